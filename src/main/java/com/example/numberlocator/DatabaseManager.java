/*
 * Stores carrier and city records in Realm and reads them back as lists. The constructor and
 * openRealm both initialize Realm with a default configuration that deletes the database instead
 * of migrating it when its schema changes. The insert methods open an instance, write one
 * transaction per element and close it. The read methods open an instance and leave it open, and
 * the lists they return hold that instance's managed objects.
 */
package com.example.numberlocator;

import android.content.Context;
import android.util.Log;

import com.android.volley.VolleyLog;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmResults;

import java.util.ArrayList;

public class DatabaseManager {
    Context context;
    Realm realm;
    CarrierModel carrierModels;
    RealmModel model;
    ArrayList<CarrierModel> carrierModelArrayList = new ArrayList<>();
    ArrayList<CitiesModel> citiesModelArrayList = new ArrayList<>();

    public DatabaseManager(Context context) {
        this.context = context;
        Realm.init(context);
        // deleteRealmIfMigrationNeeded means a changed model class wipes all stored carriers and
        // cities on the next open.
        Realm.setDefaultConfiguration(new RealmConfiguration.Builder().deleteRealmIfMigrationNeeded().build());
        realm = Realm.getDefaultInstance();
    }
    /**
     * Each call initializes Realm again and returns an instance that the caller must close.
     */
    public Realm openRealm(){
        Realm.init(context);
        Realm.setDefaultConfiguration(new RealmConfiguration.Builder().deleteRealmIfMigrationNeeded().build());
        realm = Realm.getDefaultInstance();
        return realm;
    }

    public void insertCarrier(ArrayList<CarrierModel> carrierModelArrayList){
        final Realm transactionRealm = openRealm();
        Log.d(VolleyLog.TAG, "executeSize: "+ carrierModelArrayList.size());
        // One transaction per element: when one fails, executeTransaction cancels only that one
        // and rethrows, so elements written before it stay stored.
        for (int i = 0;i<carrierModelArrayList.size();i++){
            int finalI = i;
            transactionRealm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                     // Each new Realm object gets its fields copied from the given element; the
                     // given objects themselves are not stored.
                     CarrierModel model = transactionRealm.createObject(CarrierModel.class);
                     model.setCallingCode(carrierModelArrayList.get(finalI).getCallingCode());
                     model.setCarrierName(carrierModelArrayList.get(finalI).getCarrierName());
                     model.setCountryName(carrierModelArrayList.get(finalI).getCountryName());
                     model.setFullCode(carrierModelArrayList.get(finalI).getFullCode());


                }
            });
        }
        // Closes the instance opened above once every element is written.
        transactionRealm.close();
    }
    public void insertCities(ArrayList<CitiesModel> citiesModels){
        final Realm transactionRealm = openRealm();
        Log.d(VolleyLog.TAG, "city: "+citiesModels.size());
        // Uses the same per-element transactions as insertCarrier, here for city records.
        for (int i = 0;i<citiesModels.size();i++) {
            int finalI = i;
            transactionRealm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    CitiesModel model = transactionRealm.createObject(CitiesModel.class);
                    model.setCountry(citiesModels.get(finalI).getCountry());
                    model.setCity(citiesModels.get(finalI).getCity());
                    model.setLattitude(citiesModels.get(finalI).getLattitude());
                    model.setLongitude(citiesModels.get(finalI).getLongitude());
                    model.setProvince(citiesModels.get(finalI).getProvince());
                }
            });
        }
        transactionRealm.close();
    }

    /**
     * Returns every stored carrier. The list is a new ArrayList, but its elements are managed
     * objects of the Realm opened here, which stays open.
     */
    public ArrayList<CarrierModel> readCarriers(){

        Realm realm = openRealm();

        RealmResults<CarrierModel> results = realm.where(CarrierModel.class).findAll();
        Log.d(VolleyLog.TAG, "readCarriers: "+results.size());
        return new ArrayList<>(results);

    }
    /**
     * Returns every stored city, in the same way as readCarriers.
     */
    public ArrayList<CitiesModel> readCities(){

        Realm realm = openRealm();

        RealmResults<CitiesModel> results = realm.where(CitiesModel.class).findAll();
        Log.d(VolleyLog.TAG, "readCities: "+results.size());
        return new ArrayList<>(results);

    }
}
