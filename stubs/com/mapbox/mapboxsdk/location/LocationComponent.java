// Stand-in for Mapbox's device-location layer (see Mapbox.java): it draws nothing.
package com.mapbox.mapboxsdk.location;

import android.content.Context;

import com.mapbox.mapboxsdk.maps.Style;

public class LocationComponent {
    public void activateLocationComponent(Context context, Style style) {
    }
}
