/*
 * Realm record for one carrier: its calling code, country name, carrier name and number prefix.
 * Block_Call_Info.CarrierCheck picks rows by country name, then matches the full code with its "x"
 * characters removed.
 */
package com.example.numberlocator;

import io.realm.RealmObject;

public class CarrierModel extends RealmObject {
    String callingCode,fullCode;
    String countryName;
    String carrierName;

    /**
     * Realm needs a public no-argument constructor.
     */
    public CarrierModel() {
    }

    /**
     * The parameter order puts carrierName before countryName, unlike the field declarations.
     */
    public CarrierModel(String callingCode, String carrierName, String countryName, String fullCode) {
        this.callingCode = callingCode;
        this.carrierName = carrierName;
        this.countryName = countryName;
        this.fullCode = fullCode;
    }

    public String getCallingCode() {
        return callingCode;
    }

    public void setCallingCode(String callingCode) {
        this.callingCode = callingCode;
    }

    public String getCarrierName() {
        return carrierName;
    }

    public void setCarrierName(String carrierName) {
        this.carrierName = carrierName;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public String getFullCode() {
        return fullCode;
    }

    public void setFullCode(String fullCode) {
        this.fullCode = fullCode;
    }
}
