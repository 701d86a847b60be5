// Stand-in for the device's hidden telephony interface, which the SDK that the app compiles
// against does not show; on a device (and under Robolectric) the framework's own one is loaded.
package com.android.internal.telephony;

public interface ITelephony {
    boolean endCall();
}
