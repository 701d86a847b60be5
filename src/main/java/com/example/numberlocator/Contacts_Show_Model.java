package com.example.numberlocator;

/**
 * One contact row of Contacts_Show: name, number and the country found for the number.
 */
public class Contacts_Show_Model {
    String contact_name, contact_number, contact_country;

    public Contacts_Show_Model(String contact_name, String contact_number, String contact_country) {
        this.contact_name = contact_name;
        this.contact_number = contact_number;
        this.contact_country = contact_country;
    }

    public String getContact_name() {
        return contact_name;
    }

    public String getContact_number() {
        return contact_number;
    }

    public String getContact_country() {
        return contact_country;
    }
}
