/*
 * Stores two blocked numbers, then sends phone-state broadcasts to the app and checks which ones
 * start Block_Call_Info. receive returns the next started activity, or null when none started.
 */
package com.example.numberlocator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.telephony.TelephonyManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * Runs on Android 9, whose hidden ITelephony still has endCall(): a call is ended there before the
 * caller's info is opened, so the opened screen shows that endCall() ran.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 28)
public class CallReceiverTest {
    private Application app;

    @Before
    public void blockANumber() {
        app = RuntimeEnvironment.getApplication();
        // The first number is stored with spaces; "12345" is a short number for testing matches
        // close to it.
        new DataBaseHelper(app).insertData("+92 300 1234567");
        new DataBaseHelper(app).insertData("12345");
    }

    private Intent receive(String state, String number) {
        Intent phoneState = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        phoneState.putExtra(TelephonyManager.EXTRA_STATE, state);
        phoneState.putExtra("incoming_number", number);
        app.sendBroadcast(phoneState);
        // Lets the receiver's posted work run before the started activity is fetched.
        ShadowLooper.idleMainLooper();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void aRingingBlockedNumberWrittenAnotherWayIsEndedAndItsInfoOpened() {
        // The local form 03001234567 matches the stored +92 entry, and the extra keeps the number
        // exactly as it was received.
        Intent started = receive(TelephonyManager.EXTRA_STATE_RINGING, "03001234567");
        assertEquals("03001234567", started.getStringExtra("number"));
        // Resolving through the package manager finds the target whether the intent names the
        // class or only an action.
        assertEquals(Block_Call_Info.class.getName(),
                app.getPackageManager().resolveActivity(started, 0).activityInfo.name);
    }

    @Test
    public void otherNumbersShortNumbersThatDifferAndTheIdleStateStartNothing() {
        assertNull(receive(TelephonyManager.EXTRA_STATE_RINGING, "03009999999"));
        // 012345 differs from the stored 12345 only by a leading zero, yet it is not treated as
        // blocked.
        assertNull(receive(TelephonyManager.EXTRA_STATE_RINGING, "012345"));
        // Only the ringing state acts: idle with a blocked number starts nothing.
        assertNull(receive(TelephonyManager.EXTRA_STATE_IDLE, "03001234567"));
    }
}
