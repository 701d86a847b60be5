/*
 * Checks the dial-code list: all 242 countries are shown, the list is filtered as the search box
 * changes, and a tap opens Map at the country's stored position.
 */
package com.example.numberlocator;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mapbox.mapboxsdk.maps.MapView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ISD_CodesTest {

    @Test
    public void everyCountryIsListedAndFilteredByNameAndATapOpensTheMapThere() {
        ISD_Codes activity = Robolectric.buildActivity(ISD_Codes.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.isd_recyclerview);
        EditText searchBox = activity.findViewById(R.id.search_isd_codes);
        assertEquals(242, list.getAdapter().getItemCount());

        searchBox.setText("Pakis");
        ShadowLooper.idleMainLooper();
        // Filtering matches part of the name: "Pakis" leaves only Pakistan.
        assertEquals(1, list.getAdapter().getItemCount());
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("+92", ((TextView) row.findViewById(R.id.country_code_tv)).getText().toString());
        assertEquals("PK", ((TextView) row.findViewById(R.id.country_name_code_tv)).getText().toString());
        assertEquals("Pakistan", ((TextView) row.findViewById(R.id.country_name_tv)).getText().toString());
        // A click on the row view itself, not on one of its children, starts the map.
        row.performClick();
        Intent map = shadowOf(activity).getNextStartedActivity();
        assertEquals(Map.class.getName(), map.getComponent().getClassName());
        // The tap sends the entry's position as the "latitude" and "longitude" double extras.
        assertEquals(24.87, map.getDoubleExtra("latitude", 0), 0);
        assertEquals(67.05, map.getDoubleExtra("longitude", 0), 0);
        // No location permission is needed for the marker and the camera.
        Map shown = Robolectric.buildActivity(Map.class, map).setup().get();
        ShadowLooper.idleMainLooper();
        // The MapView here reports its marker and camera as text; both sit on the passed position
        // at zoom 6.0.
        assertEquals("Marker: 24.87, 67.05\nCamera: 24.87, 67.05, zoom 6.0", ((MapView) shown.findViewById(R.id.mapview)).getText().toString());

        searchBox.setText("pakis");
        // Matching ignores case, and setting the text filters at once, without idling the looper.
        assertEquals(1, list.getAdapter().getItemCount());
        searchBox.setText("");
        // Clearing the box restores all 242 rows.
        assertEquals(242, list.getAdapter().getItemCount());
    }
}
