/*
 * Holds one country of the dial-code list. ISD_CodesTest shows Pakistan as "+92", "PK" and
 * "Pakistan", and a tap on it sends 24.87, 67.05 to the map as the marker position.
 */
package com.example.numberlocator;

/**
 * One country of country_codes.json: dial code, two-letter code, name and average position.
 */
public class ISD_Model {
    String country_code, country_name_code, country_name;
    /**
     * The position has getters but no setters, so after the five-argument constructor it changes
     * only through direct field access within this package.
     */
    double latitude, longitude;

    /**
     * Leaves every string null and both coordinates 0.0.
     */
    public ISD_Model() {
    }

    public ISD_Model(String country_code, String country_name_code, String country_name, double latitude, double longitude) {
        this.country_code = country_code;
        this.country_name_code = country_name_code;
        this.country_name = country_name;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String getCountry_code() {
        return country_code;
    }

    public void setCountry_code(String country_code) {
        this.country_code = country_code;
    }

    public String getCountry_name_code() {
        return country_name_code;
    }

    public void setCountry_name_code(String country_name_code) {
        this.country_name_code = country_name_code;
    }

    public String getCountry_name() {
        return country_name;
    }

    public void setCountry_name(String country_name) {
        this.country_name = country_name;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
