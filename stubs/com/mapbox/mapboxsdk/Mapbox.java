// Stand-in for the Mapbox map renderer, which is not rebuilt here: the map shows its marker and
// camera as plain text (see maps/MapView.java). No access token is needed or checked.
package com.mapbox.mapboxsdk;

import android.content.Context;

public class Mapbox {
    public static Mapbox getInstance(Context context, String accessToken) {
        return new Mapbox();
    }
}
