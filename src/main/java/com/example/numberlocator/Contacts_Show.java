/*
 * Lists the device's phone contacts with a country guessed for each number. onCreate takes the
 * saved position and country from Constants; with no stored country it needs both location
 * providers on, then asks for the last position and geocodes it in the background, and otherwise
 * shows a dialog that opens location settings or closes. Loading runs gettingData, which fills
 * isd_modelArrayList from the country_codes.json asset, and then the dataGetting task, which
 * matches each contact number's prefix against that list and fills arrayList, a list the adapter
 * shares. onResume restarts the activity after a visit to settings so the checks run again.
 */
package com.example.numberlocator;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnSuccessListener;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Contacts_Show extends AppCompatActivity {
    Dialog dialog;
    ProgressDialog progressDialog;
    /**
     * Rows shown in the list; the adapter built in onCreate holds this same list, so rows that
     * dataGetting adds appear once the adapter is attached.
     */
    ArrayList<Contacts_Show_Model> arrayList = new ArrayList<>();
    RecyclerView recyclerView;
    Cursor cursor;
    /**
     * Dial code table filled by gettingData and read by dataGetting, so gettingData must run
     * first; both call sites call it synchronously before starting the task.
     */
    ArrayList<ISD_Model> isd_modelArrayList = new ArrayList<>();
    Contacts_Show_Adapter contacts_show_adapter;
    Contacts_Show_Model contacts_show_model;
    double latitude = 0.00;
    double longitude = 0.00;
    /**
     * Overwritten in onCreate from Constants.country; only a null value there starts the location
     * lookup.
     */
    String current_country = "";
    FusedLocationProviderClient fusedLocationClient;
    Location location;

    /**
     * Scratch values for the contact being processed in dataGetting; first_two, first_three and
     * first_four hold the first 2, 3 and 4 characters of a number, including its "+" sign.
     */
    String contact_name;
    String contact_phonenumber;
    String contact_country;
    String first_four = "";
    String first_three = "";
    String first_two = "";

    LocationManager lm;

    /**
     * These stay false if isProviderEnabled throws, and a false flag leads to the location dialog.
     */
    boolean gps_enabled = false;
    boolean network_enabled = false;

    /**
     * Set true in onCreate and false only when the user chooses to open location settings;
     * onResume reads it on return.
     */
    public boolean Activty_status = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacts__show);
        dialog = new Dialog(Contacts_Show.this);
        latitude = Constants.origin_latitude;
        longitude = Constants.origin_longitude;
        current_country = Constants.country;
        recyclerView = findViewById(R.id.show_contacts_recyclerview);
        // contacts_show_model is still null here; what matters is the shared arrayList, which
        // dataGetting fills later.
        contacts_show_adapter = new Contacts_Show_Adapter(Contacts_Show.this, contacts_show_model, arrayList);
        Activty_status = true;

        lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        try {
            gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception er) {
        }
        try {
            network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception ex) {
        }
        // A stored country skips the location step. Without one, both the GPS and network
        // providers must be enabled; if either is off or its check threw, the dialog below is
        // shown and nothing is loaded.
        if (current_country == null) {
            if (gps_enabled && network_enabled) {
                fusedLocationClient = LocationServices
                        .getFusedLocationProviderClient(this);
                if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION);
                }
                // The lookup is asynchronous. onSuccess stores the geocoded country in
                // current_country and Constants.country, and the last position in Constants.
                fusedLocationClient.getLastLocation()
                        .addOnSuccessListener(new OnSuccessListener<Location>() {
                            @Override
                            public void onSuccess(Location locations) {
                                if (locations != null) {
                                    latitude = locations.getLatitude();
                                    longitude = locations.getLongitude();
                                    Constants.origin_latitude = latitude;
                                    Constants.origin_longitude = longitude;
                                    Geocoder geocoder = new Geocoder(getApplicationContext());
                                    // The geocoder may wait on the network, so it runs off the
                                    // main thread.
                                    new AsyncTask() {
                                        @Override
                                        protected Object doInBackground(Object[] objects) {
                                            try {
                                                List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
                                                // the geocoder may find no address for this position
                                                if (addresses == null || addresses.isEmpty()) {
                                                    return null;
                                                }
                                                current_country = addresses.get(0).getCountryName();
                                                Log.d("Abc", "onSuccess: " + current_country);
                                                Constants.country = current_country;
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            }
                                            return null;
                                        }
                                    }.execute();
                                }
                            }
                        });
                // Loading starts right away without waiting for the location result, so
                // dataGetting uses whatever Constants.country holds when its onPreExecute runs.
                gettingData();
                new dataGetting().execute();
            } else {
                dialog.setContentView(R.layout.location_alert);
                Button enable = dialog.findViewById(R.id.enable);
                Button exit = dialog.findViewById(R.id.exit);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setCanceledOnTouchOutside(false);
                // The dialog can be dismissed with back but not by touching outside it.
                dialog.setCancelable(true);
                dialog.show();
                enable.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Lets onResume, on return from settings, restart the activity so these
                        // checks run again.
                        Activty_status = false;
                        dialog.dismiss();
                        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                });
                exit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        finish();

                    }
                });
                // Nothing is loaded while the dialog is up; loading happens only on the restart
                // that onResume performs after settings.
                return;
            }
        }
        else {
            gettingData();
            new dataGetting().execute();

        }
    }

    /**
     * Fills isd_modelArrayList from the asset's "country" array, one entry per record with dial
     * code, two-letter code, name and average coordinates. A record without the country key is
     * still added with empty strings and zero coordinates, and since a prefix is never empty it
     * matches no number. A record whose coordinate cannot be parsed throws inside the inner try
     * and is skipped. A missing "country" array or any outer failure only shows a toast and leaves
     * the list empty.
     */
    @SuppressLint("ByteOrderMark")
    private void gettingData() {
        try {
            // get JSONObject from JSON file
            JSONObject obj = new JSONObject(loadJSONFromAsset());
            if (obj.has("country")) {
                JSONArray countries = obj.getJSONArray("country");

                for (int i = 0; i < countries.length(); i++) {
                    // Declared per record, so a record missing a key keeps the empty value.
                    String Country_Name = "";
                    String Dial_Code = "";
                    String Alpha2_Code = "";
                    double latitute = 0.00;
                    double longitute = 0.00;
                    ISD_Model model = new ISD_Model();
                    try {
                        // the country key in the asset starts with a byte order mark
                        if (countries.getJSONObject(i).has("\ufeffCountry")) {
                            Country_Name = countries.getJSONObject(i).getString("\ufeffCountry");
                            model.setCountry_name(Country_Name);
                            // The two-letter code and the coordinates are read only when dial_code
                            // is present; otherwise the record keeps empty strings and zero
                            // coordinates.
                            if (countries.getJSONObject(i).has("dial_code")) {
                                Dial_Code = countries.getJSONObject(i).getString("dial_code");
                                model.setCountry_code(Dial_Code);
                                if (countries.getJSONObject(i).has("Alpha-2 code")) {
                                    Alpha2_Code = countries.getJSONObject(i).getString("Alpha-2 code");
                                    model.setCountry_name_code(Alpha2_Code);
                                }
                                if (countries.getJSONObject(i).has("Latitude (average)")) {
                                    String lat = countries.getJSONObject(i).getString("Latitude (average)");
                                    latitute = Double.parseDouble(lat);
                                }
                                if (countries.getJSONObject(i).has("Longitude (average)")) {
                                    String longitutes = countries.getJSONObject(i).getString("Longitude (average)");
                                    longitute = Double.parseDouble(longitutes);
                                }
                            }
                        }

                        // model1, built from the per-record locals, is the entry that is stored.
                        ISD_Model model1 = new ISD_Model(Dial_Code, Alpha2_Code, Country_Name, latitute, longitute);
                        isd_modelArrayList.add(model1);
                    } catch (Exception ex) {
                        Log.d("abc", "abc: " + ex);
                    }

                }

            } else {
                Toast.makeText(this, "No Json", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception ex) {
            Log.d("abc", "gettingData: " + ex);
            Toast.makeText(this, "" + ex, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Reads the whole asset as UTF-8 in one read, sizing the buffer from available(); returns null
     * if opening or reading fails.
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

    /**
     * After a trip to location settings the activity finishes and starts again with its own
     * intent, so onCreate checks the providers anew; the zero transitions hide the swap. On a
     * normal start the flag is true and nothing happens.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (Activty_status == false) {
            finish();
            overridePendingTransition(0, 0);
            startActivity(getIntent());
            overridePendingTransition(0, 0);
        }
    }

    /**
     * onPreExecute shows a progress dialog that cannot be cancelled, doInBackground builds the
     * rows off the main thread, and onPostExecute dismisses the dialog and attaches the adapter.
     */
    class dataGetting extends AsyncTask {
        ArrayList<Contacts_Show_Model> new_list = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            // Takes the country as it stands when the task starts; a geocoder result that arrives
            // later is not seen by this run.
            current_country = Constants.country;
            progressDialog = new ProgressDialog(Contacts_Show.this);
            progressDialog.setTitle("Loading...");
            progressDialog.setCancelable(false);
            progressDialog.show();
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            ArrayList<String> phonenumberList = new ArrayList<>();
            // Every phone row, sorted by display name, so a contact with several numbers yields
            // several rows.
            cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC");
            while (cursor.moveToNext()) {
                contact_name = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                contact_phonenumber = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                // Only spaces are removed; other separators stay in the number and in the prefix
                // checks.
                if (contact_phonenumber.contains(" ")) {
                    contact_phonenumber = contact_phonenumber.replace(" ", "");
                }
                // Duplicates are dropped after spaces are stripped, so the first contact in name
                // order keeps a shared number.
                if (!phonenumberList.contains(contact_phonenumber)) {
                    phonenumberList.add(contact_phonenumber);
                    // A number whose country is not found gets its own row with no country.
                    contacts_show_model = new Contacts_Show_Model(contact_name, contact_phonenumber, null);

                    // One leading zero marks a national number, which takes the current country.
                    // For example "0123456" gets current_country, while "0044..." is handled by
                    // the block below.
                    if (contact_phonenumber.startsWith("0") && !contact_phonenumber.substring(1).startsWith("0")) {
                        Log.d("abc", "hello: "+contact_phonenumber);
                        contact_country = current_country;
                        contacts_show_model = new Contacts_Show_Model(contact_name, contact_phonenumber, contact_country);
                    } else if (contact_phonenumber.startsWith("+") && contact_phonenumber.length() > 3) {
                        first_four = contact_phonenumber.substring(0, 4);
                        first_three = contact_phonenumber.substring(0, 3);
                        first_two = contact_phonenumber.substring(0, 2);
                        // Every entry is checked against all three prefixes and each match
                        // replaces the row, so the row keeps the country of the last matching
                        // entry in list order, not the longest match. For "+44123" the prefixes
                        // are "+4", "+44" and "+441", and an entry with dial code "+44" matches
                        // the middle one.
                        for (int y = 0; y < isd_modelArrayList.size(); y++) {
                            if (isd_modelArrayList.get(y).getCountry_code().equals(first_two)) {
                                contact_country = isd_modelArrayList.get(y).getCountry_name();
                                contacts_show_model = new Contacts_Show_Model(contact_name, contact_phonenumber, contact_country);

                            }
                            if (isd_modelArrayList.get(y).getCountry_code().equals(first_three)) {
                                contact_country = isd_modelArrayList.get(y).getCountry_name();
                                contacts_show_model = new Contacts_Show_Model(contact_name, contact_phonenumber, contact_country);

                            }
                            if (isd_modelArrayList.get(y).getCountry_code().equals(first_four)) {
                                contact_country = isd_modelArrayList.get(y).getCountry_name();
                                contacts_show_model = new Contacts_Show_Model(contact_name, contact_phonenumber, contact_country);

                            }
                        }
                    }
                    // A "00" prefix is treated as "+". For example, "0044123" is looked up as
                    // "+44123".
                    if (contact_phonenumber.startsWith("0")){
                        // length() > 4 leaves at least four characters after "00" becomes "+", so
                        // the substrings stay in range; a shorter "00" number keeps its row with
                        // no country.
                        if (contact_phonenumber.substring(1).startsWith("0") && contact_phonenumber.length() > 4){
                            Log.d("abc", "doInBackground: "+contact_phonenumber);
                            String numbers = contact_phonenumber.substring(2);
                            numbers = "+" + numbers;
                            first_four = numbers.substring(0, 4);
                            first_three = numbers.substring(0, 3);
                            first_two = numbers.substring(0, 2);
                            for (int y = 0; y < isd_modelArrayList.size(); y++) {
                                if (isd_modelArrayList.get(y).getCountry_code().equals(first_two)) {
                                    contact_country = isd_modelArrayList.get(y).getCountry_name();
                                    contacts_show_model = new Contacts_Show_Model(contact_name, contact_phonenumber, contact_country);

                                }
                                if (isd_modelArrayList.get(y).getCountry_code().equals(first_three)) {
                                    contact_country = isd_modelArrayList.get(y).getCountry_name();
                                    contacts_show_model = new Contacts_Show_Model(contact_name, contact_phonenumber, contact_country);

                                }
                                if (isd_modelArrayList.get(y).getCountry_code().equals(first_four)) {
                                    contact_country = isd_modelArrayList.get(y).getCountry_name();
                                    contacts_show_model = new Contacts_Show_Model(contact_name, contact_phonenumber, contact_country);

                                }
                            }
                        }
                    }
                    // Each new number adds one row, with a country or with null.
                    arrayList.add(contacts_show_model);
                    contacts_show_adapter.notifyDataSetChanged();
                }
            }
            cursor.close();
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            progressDialog.dismiss();
            // With no rows the adapter is never attached and the list stays empty.
            if (!arrayList.isEmpty()) {
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
                recyclerView.setLayoutManager(linearLayoutManager);
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                recyclerView.setAdapter(contacts_show_adapter);
            }

        }
    }
}
