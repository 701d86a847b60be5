/*
 * Holds the app's C2D_MESSAGE permission name as a string constant.
 */
package com.example.numberlocator;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.phone.call.number.locator.live.mobile.number.location.permission.C2D_MESSAGE";
    }
}
