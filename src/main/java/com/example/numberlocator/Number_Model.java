/*
 * Stores one finished lookup so that searching the same number again shows it unchanged;
 * NumberLocationTest relies on this to keep London instead of moving on to the country's next
 * city.
 */
package com.example.numberlocator;

/**
 * One search result of NumberLocation, kept so that the same number again shows it.
 */
public class Number_Model {
    String number, carrier, country, province, city;
    /**
     * Doubles default to 0.0. NumberLocationTest shows that a search which finds nothing sends
     * latitude 0.0 to the map, not an earlier search's position.
     */
    double latitude, longitude;

    public Number_Model(String number, String carrier, String country, String province, String city, double latitude, double longitude) {
        this.number = number;
        this.carrier = carrier;
        this.country = country;
        this.province = province;
        this.city = city;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String getNumber() {
        return number;
    }

    public String getCarrier() {
        return carrier;
    }

    public String getCountry() {
        return country;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongtude() {
        return longitude;
    }
}
