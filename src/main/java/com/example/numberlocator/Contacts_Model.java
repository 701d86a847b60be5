/*
 * Holds one contact's name, its phone number with spaces removed, and a blocked flag that
 * compareContacts sets and the adapter toggles when a row's button is tapped.
 */
package com.example.numberlocator;

public class Contacts_Model {
    String myName = "";
    String myNumber = "";
    boolean blocked;

    public Contacts_Model(String name,String phoneNum,boolean blocked) {
        this.myName = name;
        this.myNumber = phoneNum;
        this.blocked = blocked;
    }

    public boolean isBlocked() {
        return blocked;
    }

    public void setBlocked(boolean blocked) {
        this.blocked = blocked;
    }

    public String getName() {
        return myName;
    }

    public void setName(String name) {
        this.myName = name;
    }
    public String getPhoneNum() {
        return myNumber;
    }


    public void setPhoneNum(String phoneNum) {
        this.myNumber = phoneNum;
    }

}
