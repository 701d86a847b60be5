/*
 * Realm record for a city, with its country, province and coordinates.
 * Block_Call_Info.countryCheck finds rows by country and reads their city and province.
 */
package com.example.numberlocator;

import io.realm.RealmObject;

public class CitiesModel extends RealmObject {
    String country,province,city;
    double latitude,longitude;

    /**
     * Realm needs a public no-argument constructor.
     */
    public CitiesModel() {
    }

    public CitiesModel(String country, String province, String city, double latitude, double longitude) {
        this.country = country;
        this.province = province;
        this.city = city;
        this.latitude = latitude;
        this.longitude = longitude;
    }
    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    /**
     * getLattitude and setLattitude read and write the latitude field.
     */
    public double getLattitude() {
        return latitude;
    }

    public void setLattitude(double lattitude) {
        this.latitude = lattitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
