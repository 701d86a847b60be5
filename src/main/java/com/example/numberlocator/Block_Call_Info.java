/*
 * Looks up where the phone number in the "number" intent extra comes from, and shows its country,
 * province, city and carrier. onCreate removes spaces from the number and starts the getData task.
 * In the background, that task loads carrier and city rows from DatabaseManager and puts the
 * number into num_Plus. readISDJson then settles the country and dial code, countryCheck picks a
 * city and province, and CarrierCheck adds the dial code and finds a carrier. These steps pass
 * results through instance fields, so they must run in that order. onPostExecute shows the fields,
 * and the back key depends on Constants.appRunnig.
 */
package com.example.numberlocator;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Block_Call_Info extends AppCompatActivity {


    TextView address_tv,city_tv,province_tv,country_tv,number_tv,carrier_tv;
    DatabaseManager databaseManager;
    /**
     * Number as shown and matched; CarrierCheck puts the dial code in front of it when it does not
     * start with "+".
     */
    String num_Plus;
    /**
     * country comes from the saved preference or is replaced by readISDJson's prefix match; city
     * and province stay null when no city row matches, and then show as "null".
     */
    String city,country,province;
    /**
     * Dial code chosen by readISDJson, such as "+44"; CarrierCheck reads it.
     */
    String code;
    String number;
    String carrier;
    /**
     * Row index of the chosen city, saved per country so the next lookup moves on to the following
     * row.
     */
    int city_index=0;
    /**
     * Leading two to five characters of num_Plus, compared by readISDJson against each dial_code.
     */
    String first_five="",first_four="",first_three="",first_two="";
    ArrayList<CitiesModel> citiesModelArrayList=new ArrayList<>();
    ArrayList<CarrierModel> carrierModelArrayList=new ArrayList<>();
    ProgressDialog progressDialog;
    SharedPreferences sharedPreferences;
    Dialog d;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about__us);
        country_tv = findViewById(R.id.block_country_name);
        province_tv = findViewById(R.id.block_province_name);
        city_tv = findViewById(R.id.block_city_name);
        number_tv = findViewById(R.id.block_mobile_number);
        carrier_tv = findViewById(R.id.block_carrier);
        address_tv = findViewById(R.id.block_addres);
        // The caller must supply the "number" extra; without it, getStringExtra gives null and the
        // replace below throws.
        number = getIntent().getStringExtra("number");
        number = number.replace(" ","");
        // This preference file holds the user's "country" and one "index" plus country key per
        // country for city rotation.
        sharedPreferences = getSharedPreferences("MyPREFERENCES", Context.MODE_PRIVATE);
        progressDialog = new ProgressDialog(this);
        d = new Dialog(this);
        databaseManager = new DatabaseManager(this);
        // The lookup runs off the main thread; only onPostExecute touches the views.
        new getData().execute();
        }

    /**
     * Raw AsyncTask with no result; all of its output goes into the activity's fields.
     */
    class getData extends AsyncTask{
        @Override
        protected void onPreExecute() {
            progressDialog.setMessage("Loading...");
            progressDialog.show();
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            // The database is read on the background thread, and these lists replace the empty
            // ones the fields start with.
            carrierModelArrayList = databaseManager.readCarriers();
            citiesModelArrayList = databaseManager.readCities();
            // A "00" international prefix becomes "+". For example, "0044123" turns into "+44123",
            // skips the "0" branch below and takes the "+" branch, so no saved country is read.
            if (number.startsWith("00")){
                number = "+" + number.substring(2);
                num_Plus = number;
                Log.d("abc", "doInBackground: "+number);
            }
            // Example: a local "0301234567" becomes num_Plus "301234567". The country comes from
            // the saved "country" preference, and CarrierCheck later prepends the dial code.
            // A number with neither "0" nor "+" is read as a local number without its trunk zero.
            if (number.startsWith("0")){
                country = sharedPreferences.getString("country","");
                num_Plus = number;
                num_Plus = num_Plus.substring(1);
                Log.d("abc", "doInBackground: "+num_Plus+" "+country);
            }
            else if (number.startsWith("+")){
                num_Plus = number;
            }
            else {
                country = sharedPreferences.getString("country","");
                num_Plus = number;
            }
            // readISDJson must run first: countryCheck needs its country, and CarrierCheck needs
            // its code.
            readISDJson();
            countryCheck();
            CarrierCheck();
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            progressDialog.dismiss();
            // Fields that no step set show as the text "null".
            country_tv.setText("Country: "+country);
            number_tv.setText("Number: "+num_Plus);
            carrier_tv.setText("Carrier: "+carrier);
            province_tv.setText("Province: "+province);
            city_tv.setText("City: "+city);
            address_tv.setText("Address: "+city+","+province+","+country);
        }
    }

    /**
     * Reads country_codes.json and stops at the first entry that either has the same name as
     * country (this sets code) or has a dial_code equal to one of the four prefixes (this sets
     * both country and code).
     */
    @SuppressLint("ByteOrderMark")
    private void readISDJson(){
        // Example: "+441234567" gives first_two "+4", first_three "+44", first_four "+441" and
        // first_five "+4412". A shorter num_Plus gives shorter prefixes.
        first_five = num_Plus.substring(0,Math.min(5,num_Plus.length()));
        first_four = num_Plus.substring(0,Math.min(4,num_Plus.length()));
        first_three = num_Plus.substring(0,Math.min(3,num_Plus.length()));
        first_two = num_Plus.substring(0,Math.min(2,num_Plus.length()));
        try {
            JSONObject jsonObject = new JSONObject(loadISDJson());
            if (jsonObject.has("country")){
                Log.d("abc", "readISDJson: country");
                JSONArray jsonArray = jsonObject.getJSONArray("country");
                // Entries are checked in file order, so an earlier, shorter dial code wins. If
                // "+1" comes before "+1876", then "+18761234" matches "+1".
                for (int i=0;i<jsonArray.length();i++){
                    Log.d("abc", "readISDJson: country1");
                    // The name key starts with a byte order mark, in both matches below.
                    if (jsonArray.getJSONObject(i).has("\uFEFFCountry")){
                        Log.d("abc", "readISDJson: country2");
                        String name = jsonArray.getJSONObject(i).getString("\uFEFFCountry");
                        // When the number began with "+", country is still null here, so only the
                        // dial_code test below can match.
                        if (name.equals(country)){
                            code = jsonArray.getJSONObject(i).getString("dial_code");
                            Log.d("abc", "readISDJson: " + code);
                            break;
                        }
                    }
                    if (jsonArray.getJSONObject(i).has("dial_code")){
                        String theCode = jsonArray.getJSONObject(i).getString("dial_code");
                        // A prefix match overwrites any country taken from the preferences.
                        if (theCode.equals(first_two)){
                            country = jsonArray.getJSONObject(i).getString("\uFEFFCountry");
                            code = jsonArray.getJSONObject(i).getString("dial_code");
                            break;
                        }
                        else if (theCode.equals(first_three)){
                            country = jsonArray.getJSONObject(i).getString("\uFEFFCountry");
                            code = jsonArray.getJSONObject(i).getString("dial_code");
                            break;
                        }
                        else if (theCode.equals(first_four)){
                            country = jsonArray.getJSONObject(i).getString("\uFEFFCountry");
                            code = jsonArray.getJSONObject(i).getString("dial_code");
                            break;
                        }
                         else if (theCode.equals(first_five)){
                            country = jsonArray.getJSONObject(i).getString("\uFEFFCountry");
                            code = jsonArray.getJSONObject(i).getString("dial_code");
                            break;
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Puts the dial code in front of a local number, then takes the carrier of the first row for
     * this country whose full code begins num_Plus. For example, code "+92" and "301234567" give
     * "+92301234567".
     */
    private void CarrierCheck() {
        if (!num_Plus.startsWith("+")){
            num_Plus = code+num_Plus;
        }
        Log.d("abc", "Size: "+carrierModelArrayList.size());
        for (int i =0;i<carrierModelArrayList.size();i++){
            String country1 = carrierModelArrayList.get(i).getCountryName();
            Log.d("abc", "CarrierCheck: "+country+","+carrierModelArrayList.size());
            if (country1.equals(country)){
                Log.d("abc", "CarrierCheck: "+country1);
                String fullCode = carrierModelArrayList.get(i).getFullCode();
                // Removing the placeholder "x" characters leaves a plain prefix, so "+9230xxxxxxx"
                // becomes "+9230".
                fullCode = fullCode.replace("x","");
                // If no row matches, carrier stays null.
                if (num_Plus.replace(" ","").startsWith(fullCode)){
                    carrier = carrierModelArrayList.get(i).getCarrierName();
                    Log.d("abc", "CarrierCheck: "+carrier);
                    break;
                }
            }
        }
    }

    /**
     * Rotates through the cities of the matched country using the "index" saved for that country.
     * Each lookup takes the country's next row after the saved one, or its first row after its
     * last, and saves that row's index.
     */
    private void countryCheck() {
        try {
        for (int i=0;i<citiesModelArrayList.size();i++) {
                String country1 = citiesModelArrayList.get(i).getCountry();
                if (country1.equals(country)) {
                    Log.d("abc", "countryCheck: " + country1);
                    // The first lookup for a country has no saved index and takes its first row.
                    // With this country's rows at 3, 4 and 5 and a saved 4, j starts at 5 and
                    // gives row 5; a saved 5 finds no later row and falls back to row 3.
                    if (sharedPreferences.contains("index"+country)) {
                        // i is the country's first row, and stays when no row of it follows the
                        // saved one.
                        for (int j = sharedPreferences.getInt("index"+country, 1) + 1; j < citiesModelArrayList.size(); j++) {
                            if (citiesModelArrayList.get(j).getCountry().equals(country)) {
                                i = j;
                                break;
                            }
                        }
                    }
                    city = citiesModelArrayList.get(i).getCity();
                    province = citiesModelArrayList.get(i).getProvince();
                    city_index = i;
                    // Saving the chosen row makes the next lookup start after it.
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putInt("index"+country, city_index);
                    editor.apply();
                    // Stops the outer loop, which would otherwise go on from the changed i.
                    break;
                }
        }
        }catch (Exception e){
            // failures only get the index logged below
        }finally {
            Log.d("abc", "countryCheck: "+city_index);
        }
    }

    /**
     * Returns the whole asset as a UTF-8 string, or null if it cannot be read. The buffer is sized
     * by available() and filled with a single read call.
     */
    public String loadISDJson() {
        String json = null;
        try {
            InputStream inputStream = getApplication().getAssets().open("country_codes.json");
            int size = inputStream.available();
            byte[] buffer = new byte[size];
            inputStream.read(buffer);
            inputStream.close();
            json = new String(buffer,"UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return json;
    }

    @Override
    public void onBackPressed() {
        // When Constants.appRunnig is true, back works normally; when it is false, back opens the
        // exit dialog.
        if (Constants.appRunnig){
            super.onBackPressed();
        }
        else {
            // The dialog's content and listeners are set again on every back press.
            d.setContentView(R.layout.exit_alertbox);
            d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            d.setCanceledOnTouchOutside(false);
            d.setCancelable(true);
            Button btn_yes = d.findViewById(R.id.yes);
            Button btn_cancel = d.findViewById(R.id.no);
            Button btn_rate_us = d.findViewById(R.id.rateus);
            d.show();
            btn_yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    d.dismiss();
                    // Closes every activity in this task below and including this one.
                    finishAffinity();
                }
            });
            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    d.dismiss();
                }
            });
            btn_rate_us.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    d.dismiss();
                    final String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
                    try {
                        // Tries the store app first, and opens the web store page if no activity
                        // can handle the market link.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                    } catch (ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                    }
                }
            });
        }
    }
}
