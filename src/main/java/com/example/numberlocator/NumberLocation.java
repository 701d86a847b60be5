/*
 * Looks up an entered phone number and shows a country, province, city, carrier and address for it
 * in seven cards, with a button that opens Map at the current coordinates. A search click checks a
 * free-search limit kept in SharedPreferences, the network, the location providers and the
 * number's validity, then starts NumVerify. NumVerify reads the carrier and city tables from
 * DatabaseManager on a background thread and runs checkNumber. checkNumber either reuses an
 * earlier result from this activity's history or calls countryCheck and CarrierCheck to fill the
 * shared city, province, carrier and coordinate fields. onPostExecute then updates the counter and
 * shows the new or the saved result.
 */
package com.example.numberlocator;

import android.Manifest.permission;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnSuccessListener;
import com.hbb20.CountryCodePicker;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class NumberLocation extends AppCompatActivity {
    private static final String TAG = "abc";
    /**
     * The seven result cards stay hidden until a lookup finishes; both display methods show all of
     * them.
     */
    CardView cardView1,cardView2,cardView3,cardView4,cardView5,cardView6,cardView7;
    LocationManager lm;
    TextView country_tv,province_tv,city_tv,num_tv,carrier_tv,address_tv;
    ImageButton search_btn;
    EditText search_text;
    CountryCodePicker ccp;
    String edit_text_number,country_name,country_Code,International_format,
            city="",province="",carrier="",current_country,current_province,current_city,current_address,
            total_number,saved_country,saved_num,saved_carrier,saved_city,saved_province;
    Dialog dialog;
    Number_Model number_model;
    Button show_map_btn;
    /**
     * Hold the last result of isGPSEnabled and isNetworkEnabled; each starts false.
     */
    boolean network_enabled = false,gps_enabled = false;
    /**
     * Results shown by displayData during this activity's life, searched by formatted number in
     * checkNumber; a repeated number is read from here instead of being matched again.
     */
    ArrayList<Number_Model> arrayList=new ArrayList<>();
    private FusedLocationProviderClient fusedLocationClient;
    /**
     * json_latitude and json_longitude hold the coordinates of the city row chosen by
     * countryCheck.
     */
    double latitude, longitude,json_latitude=0.0,json_longitude=0.0;
    ProgressDialog progressDialog;
    DatabaseManager databaseManager;
    /**
     * Activty_status drops to false when the user goes to location settings, which makes onResume
     * restart the activity. numberExist is set by checkNumber on a history hit.
     */
    public boolean Activty_status=false,numberExist=false;
    /**
     * NumSearchCount starts at 1 and mirrors the stored counter; city_index is the last city row
     * countryCheck took.
     */
    public int city_index=0,NumSearchCount=1;
    ArrayList<CarrierModel> carrierModelArrayList=new ArrayList<>();
    ArrayList<CitiesModel> citiesModelArrayList=new ArrayList<>();
    /**
     * Indexes of city rows already handed out by countryCheck, kept across searches and across
     * countries.
     */
    ArrayList<Integer> integerArrayList=new ArrayList<>();
    SharedPreferences sharedPreferences;
    /**
     * Set by NumVerify when either table comes back empty.
     */
    boolean noData=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_number_location);
        lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        Activty_status=true;
        dialog=new Dialog(this);
        country_tv=findViewById(R.id.country_name);
        province_tv=findViewById(R.id.province_name);
        city_tv=findViewById(R.id.city_name);
        num_tv=findViewById(R.id.mobile_number);
        carrier_tv=findViewById(R.id.carrier);
        address_tv=findViewById(R.id.addres);
        show_map_btn=findViewById(R.id.mapbutton);
        search_btn=findViewById(R.id.search_image);
        search_text=findViewById(R.id.search_text);
        ccp=findViewById(R.id.ccp);
        cardView1=findViewById(R.id.cardView1);
        cardView2=findViewById(R.id.cardView2);
        cardView3=findViewById(R.id.cardView3);
        cardView4=findViewById(R.id.cardView4);
        cardView5=findViewById(R.id.cardView5);
        cardView6=findViewById(R.id.cardView6);
        cardView7=findViewById(R.id.cardView7);
        cardView1.setVisibility(View.GONE);
        cardView2.setVisibility(View.GONE);
        cardView3.setVisibility(View.GONE);
        cardView4.setVisibility(View.GONE);
        cardView5.setVisibility(View.GONE);
        cardView6.setVisibility(View.GONE);
        cardView7.setVisibility(View.GONE);
        // The picker reads and formats what is typed in search_text, which is what
        // isValidFullNumber and getFormattedFullNumber later use.
        ccp.registerCarrierNumberEditText(search_text);
        ccp.setNumberAutoFormattingEnabled(true);
        progressDialog=new ProgressDialog(this);
        progressDialog.setTitle("Loading...");
        // The dialog cannot be cancelled, so it stays until onPostExecute dismisses it.
        progressDialog.setCancelable(false);
        // Place and coordinates start from Constants; latitude and longitude are what the map
        // button sends until a device fix or a search replaces them.
        current_country=Constants.country;
        current_province=Constants.province;
        current_city=Constants.city;
        current_address=Constants.address;
        latitude=Constants.origin_latitude;
        longitude=Constants.origin_longitude;
        country_Code=ccp.getSelectedCountryCodeWithPlus();
        databaseManager=new DatabaseManager(this);
        sharedPreferences=getSharedPreferences("MyPREFERENCES",MODE_PRIVATE);

        // Runs only when Constants holds no location, and fetches it only with a location
        // permission. The search, country and map listeners below are attached in every case.
        if (current_country==null && current_province==null && current_city==null){
            fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
            if (ActivityCompat.checkSelfPermission(this, permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    || ActivityCompat.checkSelfPermission(this, permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            fusedLocationClient.getLastLocation().addOnSuccessListener(new OnSuccessListener<Location>() {
                @Override
                public void onSuccess(Location location) {
                    if (location != null) {
                        // These replace the Constants origin, so the map button opens at the
                        // device's position until a search sets new coordinates.
                        latitude = location.getLatitude();
                        longitude = location.getLongitude();
                        Geocoder geocoder = new Geocoder(getApplicationContext());
                        // The geocoder may wait on the network, so it runs off the main thread.
                        new AsyncTask() {
                            @Override
                            protected Object doInBackground(Object[] objects) {
                                try {
                                    List<Address> addressList = geocoder.getFromLocation(latitude, longitude, 1);
                                    // the geocoder may find no address for this position
                                    if (addressList == null || addressList.isEmpty()) {
                                        return null;
                                    }
                                    // Only the first address is used, and any of its fields may
                                    // itself be null.
                                    current_country=addressList.get(0).getCountryName();
                                    current_province=addressList.get(0).getAdminArea();
                                    current_city=addressList.get(0).getLocality();
                                    current_address=current_city+", "+current_province+", "+current_country;
                                } catch (final IOException e) {
                                    Log.d(TAG, "onSuccess: " + e);
                                    // The toast is posted to the main thread because this catch
                                    // runs inside the background task.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(NumberLocation.this, "Error:" + e, Toast.LENGTH_SHORT).show();
                                        }
                                    });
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
        ccp.setOnCountryChangeListener(new CountryCodePicker.OnCountryChangeListener() {
            @Override
            public void onCountrySelected() {
                // Only the code is refreshed here; the click handler reads it again before each
                // search.
                country_Code = ccp.getSelectedCountryCodeWithPlus();
                ccp.getFullNumberWithPlus();
            }
        });
        search_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
           // Only unregistered users are limited. The counter is stored after each search as 2, 3,
           // 4, 5, 6. On the sixth click the stored 6 exceeds 5, so it resets to 1, Signup
           // opens and the search stops.
           if (!sharedPreferences.contains("Register")){
                // An unregistered user with no stored counter skips this check; the in-memory
                // count, starting at 1, is stored after the first successful search.
                if (sharedPreferences.contains("NumSearchCount")){
                    Log.d(TAG, "contains: ");
                    NumSearchCount = sharedPreferences.getInt("NumSearchCount", 0);
                    if (NumSearchCount>5){
                        NumSearchCount=1;
                        Log.d(TAG, "5 ");
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putInt("NumSearchCount", 1);
                        editor.apply();
                        Intent intent=new Intent(NumberLocation.this,Signup.class);
                        startActivity(intent);
                        // finish and return stop the search before any network or number check.
                        finish();
                        return;
                    }
                }
            }
                // The selected country name also picks the city and carrier rows in countryCheck
                // and CarrierCheck.
                country_name = ccp.getSelectedCountryName();
                if (isNetworkConnected()) {
                    // Both the GPS and the network location providers must be on; otherwise the
                    // location dialog below is shown instead of a search.
                    if (isGPSEnabled() && isNetworkEnabled()) {
                        country_Code = ccp.getSelectedCountryCodeWithPlus();
                        edit_text_number = search_text.getText().toString();
                        // The length counts every character in the field, as typed or
                        // auto-formatted, and must be 9 to 14.
                        int length= search_text.length();
                        if (!edit_text_number.isEmpty()) {
                            if (length<9||length>14){
                                Toast.makeText(NumberLocation.this, "Invalid Number", Toast.LENGTH_SHORT).show();
                            }else {
                                // A leading zero is dropped before the code is prefixed, e.g.
                                // "+44" with "07700900123" gives "+447700900123".
                                if (edit_text_number.startsWith("0")) {
                                    String withoutZero = edit_text_number.substring(1);
                                    total_number = country_Code + withoutZero;
                                } else {
                                    total_number = country_Code + edit_text_number;
                                }
                                // Validity is judged by the picker on its registered field, not on
                                // total_number.
                                if (ccp.isValidFullNumber()) {
                                    // Cleared before every lookup so an earlier history hit, or
                                    // an earlier search's fields, do not show for a new number.
                                    numberExist=false;
                                    city=province=carrier=null;
                                    json_latitude=json_longitude=0.0;
                                    // The formatted number is the key for the history in arrayList
                                    // and the text matched against carrier prefixes.
                                    International_format = ccp.getFormattedFullNumber();
                                    new NumVerify().execute();
                                } else {
                                    // An invalid number hides the previous result so it is not
                                    // read as belonging to the new entry.
                                    cardView1.setVisibility(View.GONE);
                                    cardView2.setVisibility(View.GONE);
                                    cardView3.setVisibility(View.GONE);
                                    cardView4.setVisibility(View.GONE);
                                    cardView5.setVisibility(View.GONE);
                                    cardView6.setVisibility(View.GONE);
                                    cardView7.setVisibility(View.GONE);
                                    Toast.makeText(NumberLocation.this, "Invalid Number", Toast.LENGTH_SHORT).show();
                                }
                            }
                        } else {
                            Toast.makeText(NumberLocation.this, "Please Enter Number", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        dialog.setContentView(R.layout.location_alert);
                        Button enable=dialog.findViewById(R.id.enable);
                        Button exit=dialog.findViewById(R.id.exit);
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.setCancelable(true);
                        dialog.show();
                        enable.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Cleared so that onResume, on the return from settings, restarts
                                // the activity and the providers are checked afresh.
                                Activty_status=false;
                                dialog.dismiss();
                                startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                            }
                        });
                        exit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                finish();
                            }
                        });
                    }
                } else {
                    Toast.makeText(NumberLocation.this, "Please Connect Internet", Toast.LENGTH_SHORT).show();
                }
            }
        });
        show_map_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before any search these are the origin or device coordinates; after one, those
                // of the last shown result.
                Intent intent=new Intent(NumberLocation.this,Map.class);
                intent.putExtra("latitude",latitude);
                intent.putExtra("longitude",longitude);
                intent.putExtra("Activity","NumberLocation");
                startActivity(intent);
            }
        });
    }


    /**
     * Runs on the NumVerify background thread and leaves its results in fields that onPostExecute
     * reads. A hit copies the stored result, including its coordinates, into the saved_ fields and
     * latitude and longitude. A miss, or an empty history, picks a city and a carrier afresh.
     */
    private void checkNumber() {
        boolean flag=false;
        if (!arrayList.isEmpty()) {
            for (int i =0;i<arrayList.size();i++){
                if (arrayList.get(i).getNumber().equals(International_format)){
                    // Sets both the local hit flag and numberExist, which onPostExecute uses to
                    // choose displaySavedData.
                    numberExist = flag=true;
                    Log.d(TAG, "showingData: "+address_tv);
                    saved_country = arrayList.get(i).getCountry();
                    saved_province = arrayList.get(i).getProvince();
                    saved_city = arrayList.get(i).getCity();
                    saved_num=arrayList.get(i).getNumber();
                    saved_carrier=arrayList.get(i).getCarrier();
                    // Coordinates are set here because displaySavedData does not set them.
                    latitude=arrayList.get(i).getLatitude();
                    longitude=arrayList.get(i).getLongtude();
                    break;
                }
            }
            if (!flag){
                countryCheck();
                CarrierCheck();
            }
        }else {
            countryCheck();
            CarrierCheck();
        }
    }

    /**
     * Picks a city row for country_name, using integerArrayList to skip indexes already used. If
     * rows 3 to 5 match, the searches take 3, 4, 5; once all are used they are dropped from the
     * list and the next search takes 3 again.
     */
    private void countryCheck() {
        // Any exception in the scan is caught and ignored, leaving the fields as set so far; the
        // finally block only logs city_index.
        try {
            boolean used=false;
            // Rows are scanned in table order, so the lowest unused matching index is taken.
            for (int i=0; i<citiesModelArrayList.size(); i++){
                if (citiesModelArrayList.get(i).getCountry().equals(country_name)){
                    if (integerArrayList.contains(i)){
                        // used records that a matching row was skipped; with no matching row at
                        // all it stays false, and the fields keep the values cleared before the
                        // search.
                        used=true;
                        continue;
                    }
                    city_index=i;
                    integerArrayList.add(city_index);
                    city=citiesModelArrayList.get(i).getCity();
                    province=citiesModelArrayList.get(i).getProvince();
                    json_latitude=citiesModelArrayList.get(i).getLattitude();
                    json_longitude=citiesModelArrayList.get(i).getLongitude();
                    return;
                }
            }
            if (used){
                for (int i=0; i<citiesModelArrayList.size(); i++){
                    if (citiesModelArrayList.get(i).getCountry().equals(country_name)){
                        // The cast makes remove drop the value i rather than the element at
                        // position i.
                        integerArrayList.remove((Integer) i);
                    }
                }
                // After the clear, the first matching row is unused, so this second call returns
                // on it without recursing further.
                countryCheck();
            }
        }catch (Exception e){
        }finally {
            Log.d(TAG, "countryCheck: "+city_index);
        }
    }
    /**
     * Matches the carrier by prefix. The "x" placeholders are stripped from the code and spaces
     * from the number, so "+4477xxxxxx" becomes "+4477" and matches "+44 7700 900123". With no
     * match, carrier stays null.
     */
    private void CarrierCheck() {
        Log.d(TAG, "CarrierCheck: "+carrierModelArrayList.size());
        // Rows are tried in table order and the first matching prefix wins, so a shorter code
        // listed before a longer one takes precedence.
        for (int i=0; i<carrierModelArrayList.size(); i++){
            String s1=carrierModelArrayList.get(i).getCountryName();
            Log.d(TAG, "CarrierCheck: "+s1);
            if (s1.equals(country_name)){
                String fullCode=carrierModelArrayList.get(i).getFullCode().replace("x","");
                if(International_format.replace(" ","").startsWith(fullCode)){
                    carrier=carrierModelArrayList.get(i).getCarrierName();
                    Log.d(TAG, "CarrierCheck: "+carrier);
                    break;
                }
            }
        }
    }
    /**
     * Runs one lookup: onPreExecute and onPostExecute run on the main thread around
     * doInBackground, which reads the tables and does the matching. It is started only after the
     * click handler has cleared the result fields and set International_format.
     */
    public class NumVerify extends AsyncTask{
        String temp;

        @Override
        protected void onPreExecute() {
            progressDialog.show();
        }

        @Override
        protected Object doInBackground(Object[] objects) {

            // Both tables are read again on every search, replacing the lists held in memory.
            carrierModelArrayList=databaseManager.readCarriers();
            citiesModelArrayList=databaseManager.readCities();
            Log.d(TAG, "doInBackground: "+carrierModelArrayList.size()+","+citiesModelArrayList.size());
            // If either table is empty the lookup is skipped, and onPostExecute shows an error.
            if (!carrierModelArrayList.isEmpty() && !citiesModelArrayList.isEmpty()) {
                checkNumber();
            }else {
                carrierModelArrayList=databaseManager.readCarriers();
                citiesModelArrayList=databaseManager.readCities();
                noData=true;
            }

        return null;
        }
        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
          progressDialog.dismiss();
            if (noData){
                Toast.makeText(NumberLocation.this, "Server Error! Kindly Restart App", Toast.LENGTH_SHORT).show();
            }else {
                Log.d(TAG, "apply: ");
                // The counter rises and is stored only after a lookup that had data, so a failed
                // search does not count; it is also written for registered users.
                NumSearchCount = NumSearchCount+1;
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putInt("NumSearchCount", NumSearchCount);
                editor.apply();
                if (!numberExist){
                    displayData();
                }else {
                    displaySavedData();
                }
            }
        }
    }
    /**
     * Shows the values just picked and appends them to arrayList, so the same formatted number
     * later shows the same city and carrier instead of the next city in rotation. The map
     * coordinates become the chosen row's, or 0.0, 0.0 when no row matched.
     */
    public void displayData(){
        cardView1.setVisibility(View.VISIBLE);
        cardView2.setVisibility(View.VISIBLE);
        cardView3.setVisibility(View.VISIBLE);
        cardView4.setVisibility(View.VISIBLE);
        cardView5.setVisibility(View.VISIBLE);
        cardView6.setVisibility(View.VISIBLE);
        cardView7.setVisibility(View.VISIBLE);
        Log.d(TAG, "showingData: "+address_tv);
        country_tv.setText("Country: "+country_name);
        province_tv.setText("Province: "+province);
        city_tv.setText("City: "+city);
        num_tv.setText("Phone: "+International_format);
        carrier_tv.setText("Carrier: "+carrier);
        address_tv.setText("Address: "+city+", "+province+", "+country_name);
        number_model= new Number_Model(International_format,carrier,country_name,province,city,json_latitude,json_longitude);
        arrayList.add(number_model);
        latitude=json_latitude;
        longitude=json_longitude;
    }
    /**
     * Shows the fields copied by checkNumber and adds nothing to the history, so each number is
     * stored once.
     */
    public void displaySavedData(){
        cardView1.setVisibility(View.VISIBLE);
        cardView2.setVisibility(View.VISIBLE);
        cardView3.setVisibility(View.VISIBLE);
        cardView4.setVisibility(View.VISIBLE);
        cardView5.setVisibility(View.VISIBLE);
        cardView6.setVisibility(View.VISIBLE);
        cardView7.setVisibility(View.VISIBLE);
        country_tv.setText("Country: "+saved_country);
        province_tv.setText("Province: "+saved_province);
        city_tv.setText("City: "+saved_city);
        num_tv.setText("Phone: "+saved_num);
        carrier_tv.setText("Carrier: "+saved_carrier);
        address_tv.setText("Address: "+saved_city+", "+saved_province+", "+saved_country);
    }
    /**
     * If the check throws, the previous result is returned, which is false at first.
     */
    private boolean isGPSEnabled(){
        try {
            gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception ex) {}
        return gps_enabled;
    }

    private boolean isNetworkEnabled(){
        try {
            network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception ex) {}
        return network_enabled;
    }
    @SuppressLint("MissingPermission")
    private boolean isNetworkConnected() {
        // Any active network counts as connected; whether it reaches the internet is not checked.
        return ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo() != null;

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts the activity without transition animations after a return from location
        // settings; on the first resume the flag set in onCreate is true, so nothing happens.
        if (!Activty_status)
        {
            finish();
            overridePendingTransition(0, 0);
            startActivity(getIntent());
            overridePendingTransition(0, 0);
        }
    }
}
