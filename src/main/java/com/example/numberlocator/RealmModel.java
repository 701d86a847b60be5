/*
 * Realm-stored object holding one name; Realm needs the public no-argument constructor to create
 * instances.
 */
package com.example.numberlocator;

import io.realm.RealmObject;

public class RealmModel extends RealmObject {
 String name;

    public RealmModel() {
    }

    public RealmModel(String name) {

        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
