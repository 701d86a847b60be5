// Stand-in for Mapbox's map (see Mapbox.java): it keeps the marker and the camera and shows them
// as text in its view.
package com.mapbox.mapboxsdk.maps;

import com.mapbox.mapboxsdk.annotations.MarkerOptions;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.location.LocationComponent;

import java.util.ArrayList;
import java.util.List;

public class MapboxMap {
    private final MapView view;
    private final List<MarkerOptions> markers = new ArrayList<>();
    private CameraPosition camera;

    MapboxMap(MapView view) {
        this.view = view;
    }

    public void setStyle(String uri, Style.OnStyleLoaded onStyleLoaded) {
        onStyleLoaded.onStyleLoaded(new Style());
    }

    public LocationComponent getLocationComponent() {
        return new LocationComponent();
    }

    /**
     * Returns nothing, where Mapbox returns the added Marker.
     */
    public void addMarker(MarkerOptions marker) {
        markers.add(marker);
        show();
    }

    /**
     * The duration is ignored and the camera moves at once, where Mapbox animates the move.
     */
    public void easeCamera(CameraPosition position, int durationMs) {
        camera = position;
        show();
    }

    private void show() {
        StringBuilder text = new StringBuilder();
        for (MarkerOptions marker : markers) {
            text.append("Marker: ").append(marker.position).append('\n');
        }
        if (camera != null) {
            text.append("Camera: ").append(camera.target).append(", zoom ").append(camera.zoom);
        }
        view.setText(text);
    }
}
