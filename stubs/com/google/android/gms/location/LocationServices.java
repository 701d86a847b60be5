// Stand-in for Google Play services' location API, which no machine here has: the fused
// provider answers from Android's own LocationManager (see FusedLocationProviderClient.java).
package com.google.android.gms.location;

import android.content.Context;

public class LocationServices {
    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }
}
