/*
 * Lists country dialing codes loaded from the bundled country_codes.json asset and lets the user
 * filter them by country name. onCreate wires the adapter to the activity's own list before
 * gettingData fills it, so each added entry shows after notifyDataSetChanged. Typing in the search
 * box builds a filtered list and hands it to ISD_Adapter.update. Tapping a row reaches the
 * callback built here, which opens the Map screen with the entry's coordinates and an Activity
 * extra of "ISD_CODES".
 */
package com.example.numberlocator;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.EditText;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ISD_Codes extends AppCompatActivity {
    RecyclerView recyclerView;
    ISD_Adapter isd_adapter;
    EditText search_box;
    /**
     * The adapter begins with this same instance, which is why entries added in gettingData show
     * without passing the list again.
     */
    ArrayList<ISD_Model> isd_modelArrayList = new ArrayList<>();
    ISD_Interface isd_interface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_isd__codes);
        isd_interface = new ISD_Interface() {
            @Override
            public void callBack(double latitude, double longitude) {
                Intent activity_comm = new Intent(ISD_Codes.this, Map.class);
                activity_comm.putExtra("latitude", latitude);
                activity_comm.putExtra("longitude", longitude);
                activity_comm.putExtra("Activity", "ISD_CODES");
                startActivity(activity_comm);
            }
        };
        recyclerView = findViewById(R.id.isd_recyclerview);
        search_box = findViewById(R.id.search_isd_codes);
        isd_adapter = new ISD_Adapter(this, isd_modelArrayList, isd_interface);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(isd_adapter);
        // Runs after setAdapter, since gettingData notifies isd_adapter after each entry it adds.
        gettingData();

        search_box.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filtering always scans the full loaded list, not the last filtered one.
                // Both sides are lower-cased, so "ind" matches "India". An empty query matches
                // every country, so clearing the box restores the full list.
                ArrayList<ISD_Model> filterList = new ArrayList<>();
                for (ISD_Model isd_model : isd_modelArrayList) {
                    String name = isd_model.country_name;
                    if (name.toLowerCase().contains(s.toString().toLowerCase())) {
                        filterList.add(isd_model);
                    }
                    isd_adapter.update(filterList);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

    }


    @SuppressLint("ByteOrderMark")
    private void gettingData() {
        try {

            // loadJSONFromAsset gives null when the asset cannot be read; a null or malformed text
            // fails here and lands in the outer catch, which logs it and shows the exception text
            // in a toast.
            JSONObject jsonObject = new JSONObject(loadJSONFromAsset());
            if (jsonObject.has("country")) {
                JSONArray jsonArray = jsonObject.getJSONArray("country");

                for (int i = 0; i < jsonArray.length(); i++) {
                    // Declared per entry, so an entry missing a key keeps the empty value.
                    String ISD_code = "";
                    String Country_name_code = "";
                    String Country_name = "";
                    double latitude = 0.0;
                    double longitude = 0.0;
                    ISD_Model isd_model = new ISD_Model();
                    try {
                        // The country key is matched with a leading byte-order mark character in
                        // front. The lookups are nested: dial_code is read only when the country
                        // is present, and the two-letter code and coordinates only when dial_code
                        // is present.
                        if (jsonArray.getJSONObject(i).has("\uFEFFCountry")) {
                            Country_name = jsonArray.getJSONObject(i).getString("\uFEFFCountry");
                            isd_model.setCountry_name(Country_name);
                            if (jsonArray.getJSONObject(i).has("dial_code")) {
                                ISD_code = jsonArray.getJSONObject(i).getString("dial_code");
                                isd_model.setCountry_code(ISD_code);
                                if (jsonArray.getJSONObject(i).has("Alpha-2 code")) {
                                    Country_name_code = jsonArray.getJSONObject(i).getString("Alpha-2 code");
                                    isd_model.setCountry_name_code(Country_name_code);
                                }
                                // Coordinates arrive as strings; a value Double.parseDouble
                                // rejects throws NumberFormatException, the inner catch logs it,
                                // and only that entry is dropped while the loop goes on.
                                if (jsonArray.getJSONObject(i).has("Latitude (average)")) {
                                    String lat = jsonArray.getJSONObject(i).getString("Latitude (average)");
                                    latitude = Double.parseDouble(lat);

                                }
                                if (jsonArray.getJSONObject(i).has("Longitude (average)")) {
                                    String longi = jsonArray.getJSONObject(i).getString("Longitude (average)");
                                    longitude = Double.parseDouble(longi);
                                }
                            }
                        }
                        // The entry is added even when keys were missing, with "" for absent text
                        // and 0.0 for absent coordinates; for example an entry lacking dial_code
                        // still appears, with its name, an empty code and position 0.0, 0.0.
                        ISD_Model isd_model1 = new ISD_Model(
                                ISD_code, Country_name_code, Country_name, latitude, longitude);

                        isd_modelArrayList.add(isd_model1);
                        // The adapter still shares isd_modelArrayList while this runs from
                        // onCreate, so the new entry becomes visible through this call.
                        isd_adapter.notifyDataSetChanged();

                    } catch (Exception e) {
                        Log.d("abc", "abc: " + e);

                    }
                }
            } else {
                Toast.makeText(this, "No Json", Toast.LENGTH_SHORT).show();
                return;
            }

        } catch (Exception e) {
            Log.d("abc", "gettingData: " + e);

            Toast.makeText(this, "" + e, Toast.LENGTH_SHORT).show();

        }

    }

    /**
     * Reads the whole asset into a buffer sized from available() and decodes it as UTF-8; on
     * IOException it prints the trace and returns null.
     */
    public String loadJSONFromAsset() {
        String json = null;
        try {
            InputStream is = getApplication().getAssets().open("country_codes.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }
}
