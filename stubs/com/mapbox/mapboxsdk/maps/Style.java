// Stand-in for Mapbox's map style (see Mapbox.java): a style loads at once and draws nothing.
package com.mapbox.mapboxsdk.maps;

public class Style {
    public interface OnStyleLoaded {
        void onStyleLoaded(Style style);
    }
}
