/*
 * Runs the home screen: four buttons open the contacts, number location, settings and ISD code
 * screens, and startup asks for location, contacts and phone permissions and seeds carriers and
 * cities through DatabaseManager when its city table is empty. Each onResume checks that a
 * location provider is on; if none is, a dialog offers the location settings or closing the app,
 * otherwise the last known fix and its geocoded country, province and city go into Constants.
 * Returning from the location settings makes onResume recreate the activity, guided by the
 * Activty_status flag.
 */
package com.example.numberlocator;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnSuccessListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {

    private Button settings_btn, contacts_btn, number_loc_btn, ISD_btn;
    private CardView cardView1, cardView2, cardView3, cardView4;
    /**
     * Never set to false in this class, so back always brings up the exit dialog.
     */
    private boolean cancel = true;
    /**
     * Kept across onResume calls: if isProviderEnabled throws, the flag keeps its last value,
     * false before the first successful check.
     */
    boolean gps_enabled = false;
    boolean network_enabled = false;
    /**
     * One Dialog reused by every onResume that finds location off; its content view is set again
     * each time.
     */
    Dialog dialog;
    LocationManager lm;
    FusedLocationProviderClient fusedLocationClient;
    DatabaseManager databaseManager;

    /**
     * Written by the location success listener and read by the background geocoding task that
     * follows it.
     */
    double latitude, longitude;
    String country, province, city, address, street;

    /**
     * True once this instance has run onCreate; the Enable button clears it, and the next onResume
     * then recreates the activity, whose onCreate sets it true again.
     */
    public boolean Activty_status = false;

    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        dialog = new Dialog(this);

        settings_btn = findViewById(R.id.settings_btn_id);
        number_loc_btn = findViewById(R.id.number_location_id);
        ISD_btn = findViewById(R.id.isd_btn);
        contacts_btn = findViewById(R.id.contacts_btn);
        cardView1 = findViewById(R.id.cardView1);
        cardView2 = findViewById(R.id.cardView2);
        cardView3 = findViewById(R.id.cardView3);
        cardView4 = findViewById(R.id.cardView4);

        Activty_status= true;
        // Block_Call_Info reads this to tell whether the app is running.
        Constants.appRunnig = true;
        // The location, contacts, phone state and call log that the screens and CallReceiver use,
        // and ending calls, are asked for here.
        ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.READ_CONTACTS,
                android.Manifest.permission.READ_PHONE_STATE, android.Manifest.permission.READ_CALL_LOG,
                android.Manifest.permission.CALL_PHONE, android.Manifest.permission.ANSWER_PHONE_CALLS}, 1);

        // The carriers and cities that the number lookups read are stored in Realm once.
        databaseManager = new DatabaseManager(this);
        // A load that fails while parsing inserts nothing, so the table stays empty and seeding is
        // tried again on the next start.
        if (databaseManager.readCities().isEmpty()) {
            loadCarriersAndCities();
        }

        // On ACTION_DOWN the button is recolored and the contacts screen opens at once. ACTION_UP,
        // or ACTION_CANCEL when the new screen takes the gesture, restores the idle look.
        // Returning false lets the button's normal touch handling run as well.
        contacts_btn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    contacts_btn.setBackgroundColor(ContextCompat.getColor(MainActivity.this, R.color.Orange));
                    contacts_btn.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.white));
                    contacts_btn.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_image_contact, 0);
                    Intent contact_activity = new Intent(MainActivity.this, Contacts_Show.class);
                    startActivity(contact_activity);
                }
                if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    contacts_btn.setBackgroundColor(ContextCompat.getColor(MainActivity.this, R.color.white));
                    contacts_btn.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.Orange));
                    contacts_btn.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_image_contact_colored, 0);

                }

                return false;
            }
        });
        // Same press handling as the contacts button, opening NumberLocation and using the
        // location icons.
        number_loc_btn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    number_loc_btn.setBackgroundColor(ContextCompat.getColor(MainActivity.this, R.color.Orange));
                    number_loc_btn.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.white));
                    number_loc_btn.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_image_location, 0);
                    Intent Number_loc_activity = new Intent(MainActivity.this, NumberLocation.class);
                    startActivity(Number_loc_activity);
                }
                if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    number_loc_btn.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.Orange));
                    number_loc_btn.setBackgroundColor(ContextCompat.getColor(MainActivity.this, R.color.white));
                    number_loc_btn.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_image_location_colored, 0);
                }
                return false;
            }
        });


        // Same press handling, opening AppSettings; the white gear shows while pressed and the
        // plain gear after.
        settings_btn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    settings_btn.setBackgroundColor(ContextCompat.getColor(MainActivity.this, R.color.Orange));
                    settings_btn.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.white));
                    settings_btn.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_gear_white, 0);
                    Intent Setting_Activity = new Intent(MainActivity.this, AppSettings.class);
                    startActivity(Setting_Activity);
                }
                if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    settings_btn.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.Orange));
                    settings_btn.setBackgroundColor(ContextCompat.getColor(MainActivity.this, R.color.white));
                    settings_btn.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_gear, 0); // left, top, right, bottom

                }
                return false;
            }
        });
        // Same press handling, opening the ISD_Codes country list.
        ISD_btn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    ISD_btn.setBackgroundColor(ContextCompat.getColor(MainActivity.this, R.color.Orange));
                    ISD_btn.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.white));
                    ISD_btn.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_image_isd, 0);
                    Intent ISD_Activity = new Intent(MainActivity.this, ISD_Codes.class);
                    startActivity(ISD_Activity);

                }
                if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    ISD_btn.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.Orange));
                    ISD_btn.setBackgroundColor(ContextCompat.getColor(MainActivity.this, R.color.white));
                    ISD_btn.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_image_isd_colored, 0);


                }
                return false;
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();

            // After the Enable button sent the user to location settings, the activity is finished
            // and started again with its own intent, transitions suppressed, so the checks below
            // run on a fresh instance; the return keeps this finishing instance from showing the
            // dialog or requesting a location.
            if (!Activty_status){
                finish();
                overridePendingTransition(0, 0);
                startActivity(getIntent());
                overridePendingTransition(0, 0);
                return;
            }
        lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        try {
            // Each provider check is wrapped on its own, so one failing lookup does not skip the
            // other.
            gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception ex) {
        }

        try {
            network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception ex) {
        }

        // The dialog shows only when both providers are off; one enabled provider is enough to ask
        // for a fix.
        if (!gps_enabled && !network_enabled) {

            dialog.setContentView(R.layout.location_alert);
            Button enable = dialog.findViewById(R.id.enable);
            Button exit = dialog.findViewById(R.id.exit);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Touches outside cannot close it, but the back key can, leaving the app open with
            // location still off until the next onResume check.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(true);
            dialog.show();

            enable.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Activty_status=false;
                    dialog.dismiss();
                    startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));

                }
            });

            exit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    Constants.appRunnig = false;
                    // appRunnig is cleared first, then finishAffinity closes this activity and
                    // those below it in the task with the same affinity.
                    finishAffinity();
                }
            });

        } else {
            fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
            // With neither location permission granted nothing is requested; holding either one is
            // enough to go on.
            if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            // The success listener runs on the main thread, and the geocoding is handed off from
            // there.
            fusedLocationClient.getLastLocation().addOnSuccessListener(new OnSuccessListener<Location>() {
                @Override
                public void onSuccess(Location location) {
                    // getLastLocation can succeed with a null Location when no fix is cached; the
                    // earlier coordinates and Constants then stay as they were.
                    if (location != null) {
                        latitude = location.getLatitude();
                        longitude = location.getLongitude();
                        // The origin coordinates are stored before geocoding, so they are set even
                        // if no address is found.
                        Constants.origin_latitude = latitude;
                        Constants.origin_longitude = longitude;

                        Geocoder geocoder = new Geocoder(getApplicationContext());
                        // The geocoder may wait on the network, so it runs off the main thread.
                        new AsyncTask() {
                            @Override
                            protected Object doInBackground(Object[] objects) {
                                try {
                                    // At most one address is requested, and only index 0 is read
                                    // below.
                                    List<Address> listAddresses = geocoder.getFromLocation(latitude, longitude, 1);
                                    // the geocoder may find no address for this position
                                    if (listAddresses == null || listAddresses.isEmpty()) {
                                        return null;
                                    }
                                    country = listAddresses.get(0).getCountryName();
                                    province = listAddresses.get(0).getAdminArea();
                                    city = listAddresses.get(0).getLocality();
                                    // Parts are joined as city, province, country; a part the
                                    // Address lacks is joined as the text "null" by string
                                    // concatenation.
                                    address = city + ", " + province + ", " + country;
                                    street = listAddresses.get(0).getFeatureName();
                                    Constants.country = country;
                                    // Block_Call_Info takes this as the country of local numbers.
                                    getSharedPreferences("MyPREFERENCES", MODE_PRIVATE).edit().putString("country", country).apply();
                                    Constants.province = province;
                                    Constants.city = city;
                                    Constants.address = address;
                                    Constants.street = street;
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                return null;
                            }
                        }.execute();
                    }
                }
            });
        }

    }


    /**
     * Reads the bundled carriers.json and cities.json into Constants and stores them in Realm.
     */
    private void loadCarriersAndCities() {
        // Both lists are replaced before parsing, so a failed load leaves them holding only the
        // entries read before the failure.
        Constants.CarrierDBarrayList = new ArrayList<>();
        Constants.CitiesDBarrayList = new ArrayList<>();
        try {
            JSONArray carriers = new JSONArray(readAsset("carriers.json"));
            for (int i = 0; i < carriers.length(); i++) {
                JSONObject carrier = carriers.getJSONObject(i);
                // getString and getDouble throw JSONException when a key is missing or its value
                // cannot be coerced, which abandons the whole load.
                Constants.CarrierDBarrayList.add(new CarrierModel(carrier.getString("callingCode"),
                        carrier.getString("carrierName"), carrier.getString("countryName"), carrier.getString("fullCode")));
            }
            JSONArray cities = new JSONArray(readAsset("cities.json"));
            for (int i = 0; i < cities.length(); i++) {
                JSONObject city = cities.getJSONObject(i);
                Constants.CitiesDBarrayList.add(new CitiesModel(city.getString("country"), city.getString("province"),
                        city.getString("city"), city.getDouble("latitude"), city.getDouble("longitude")));
            }
        } catch (IOException | JSONException e) {
            e.printStackTrace();
            // Returning here skips both inserts, so a parse error in either file stores neither
            // carriers nor cities.
            return;
        }
        // Inserts run only after both files parsed fully, from the lists just built in Constants.
        databaseManager.insertCarrier(Constants.CarrierDBarrayList);
        databaseManager.insertCities(Constants.CitiesDBarrayList);
    }

    /**
     * The \A delimiter matches only at the start of input, so next() returns the whole asset as
     * one token; try-with-resources closes the Scanner and the stream under it.
     */
    private String readAsset(String name) throws IOException {
        try (Scanner scanner = new Scanner(getAssets().open(name), "UTF-8")) {
            return scanner.useDelimiter("\\A").next();
        }
    }

    @Override
    public void onBackPressed() {


        if (cancel == true) {
            // A new Dialog is built on every back press, separate from the location dialog field.
            Dialog d = new Dialog(MainActivity.this);
            d.setContentView(R.layout.exit_alertbox);
            d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            d.setCanceledOnTouchOutside(false);
            d.setCancelable(true);
            Button yes_btn = d.findViewById(R.id.yes);
            Button no_btn = d.findViewById(R.id.no);
            Button rate_btn = d.findViewById(R.id.rateus);
            d.show();

            yes_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    d.dismiss();
                    Constants.appRunnig = false;
                    finishAffinity();
                }
            });
            // No only dismisses, so the app keeps running.
            no_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    d.dismiss();
                }
            });
            rate_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    d.dismiss();
                    final String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
                    Log.d("abc", "onClick: " + appPackageName);
                    try {
                        // The market: link opens a store app; if none handles it,
                        // ActivityNotFoundException falls back to the web page for the same
                        // package.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                    } catch (ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                    }
                }
            });
        }
    }

}
