/*
 * Shows one position on a Mapbox street map. A caller passes latitude and longitude as intent
 * extras, and once the map and its style have loaded, a marker is placed there and the camera
 * eases to it. Setup happens only when a network is active; without one, a dialog offers to
 * restart the activity or close it. The map view is created in onCreate, receives the lifecycle
 * calls forwarded below, and calls back into onMapReady, which loads the style and then hands
 * control to locationComponent.
 */
package com.example.numberlocator;

import android.Manifest.permission;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.mapbox.mapboxsdk.Mapbox;
import com.mapbox.mapboxsdk.annotations.MarkerOptions;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.location.LocationComponent;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.OnMapReadyCallback;
import com.mapbox.mapboxsdk.maps.Style;

public class Map extends AppCompatActivity implements OnMapReadyCallback {
    MapView mapView;
    MapboxMap mapboxMap;
    LocationComponent locationComponent;
    double latitude,longitude;
    Dialog d;
    String Pre_Activity;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The SDK gets its access token before setContentView because the layout holds the
        // MapView, which needs an initialized Mapbox instance when it is inflated.
        Mapbox.getInstance(getApplicationContext(),getResources().getString(R.string.mapbox_access_token));
        setContentView(R.layout.activity_map);
        if (isNetworkConnected()) {
            mapView=findViewById(R.id.mapview);
            // The saved state goes to the map view before the map is requested; getMapAsync later
            // calls onMapReady on this activity.
            mapView.onCreate(savedInstanceState);
            mapView.getMapAsync(this);
            Intent intent = getIntent();
            // A missing extra falls back to 2.0, so a caller that sends neither coordinate gets a
            // marker at 2.0, 2.0. These fields are read only later, when the style has loaded.
            latitude = intent.getDoubleExtra("latitude", 2.0);
            longitude = intent.getDoubleExtra("longitude", 2.0);
            // Names the calling screen; NumberLocation sends "NumberLocation".
            Pre_Activity = intent.getStringExtra("Activity");
        }else {
            dailog();
        }
    }

    @Override
    public void onMapReady(@NonNull MapboxMap mapboxMap) {
        this.mapboxMap = mapboxMap;
        // The marker, the camera move and the location layer all wait for this style to finish
        // loading, since the location component is activated against the loaded style.
        mapboxMap.setStyle("mapbox://styles/mapbox/streets-v11", new Style.OnStyleLoaded() {
            @Override
            public void onStyleLoaded(@NonNull Style style) {
                locationComponent(style);
            }
        });
    }
    @SuppressLint("MissingPermission")
    private void locationComponent(Style style) {
        locationComponent = mapboxMap.getLocationComponent();

        // The device's location layer needs a location permission; the marker and the camera,
        // at the given position, do not.
        if (ActivityCompat.checkSelfPermission(this, permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this, permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            locationComponent.activateLocationComponent(this, style);
        }
        LatLng position = new LatLng(latitude, longitude);
        mapboxMap.addMarker(new MarkerOptions().position(position));
        // The camera centres on the marker at zoom level 6 and eases there over 3000 milliseconds.
        CameraPosition cameraPosition = new CameraPosition.Builder().target(position).zoom(6).build();
        mapboxMap.easeCamera(CameraUpdateFactory.newCameraPosition(cameraPosition), 3000);
    }

    // The map view follows the activity's lifecycle. With no network it was never set up.
    @Override
    protected void onStart() {
        super.onStart();
        if (mapView != null) {
            mapView.onStart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mapView != null) {
            mapView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mapView != null) {
            mapView.onPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mapView != null) {
            mapView.onStop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mapView != null) {
            mapView.onDestroy();
        }
    }

    private void dailog() {
        d = new Dialog(Map.this);
        d.setContentView(R.layout.internet_alertbox);
        Button retry=d.findViewById(R.id.internet_retry);
        Button exit=d.findViewById(R.id.internet_exit);
        d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Outside touches do not close the dialog, but the back key can, which leaves this
        // activity open with no map view.
        d.setCanceledOnTouchOutside(false);
        d.setCancelable(true);
        d.show();
        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry finishes this activity and starts the same intent again with transitions
                // turned off, so onCreate reruns the network check with the original coordinates.
                d.dismiss();
                finish();
                overridePendingTransition(0, 0);
                startActivity(getIntent());
                overridePendingTransition(0, 0);
            }
        });
        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
                finish();
            }
        });
    }
    @SuppressLint("MissingPermission")
    private boolean isNetworkConnected() {
        // Any active network counts as connected; whether it reaches the internet is not checked.
        return ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo() != null;

    }
}
