// Stand-in for Mapbox's map position (see Mapbox.java).
package com.mapbox.mapboxsdk.geometry;

public class LatLng {
    private final double latitude, longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /**
     * Prints latitude, longitude unlabelled, e.g. "1.5, 2.0".
     */
    @Override
    public String toString() {
        return latitude + ", " + longitude;
    }
}
