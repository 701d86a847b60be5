// Stand-in for Mapbox's camera moves (see Mapbox.java): a move is the position it goes to.
package com.mapbox.mapboxsdk.camera;

public class CameraUpdateFactory {
    public static CameraPosition newCameraPosition(CameraPosition position) {
        return position;
    }
}
