// Stand-in for Realm's query (see Realm.java): findAll returns the stored objects of its class.
package io.realm;

public class RealmQuery<E> {
    private final Class<E> clazz;

    RealmQuery(Class<E> clazz) {
        this.clazz = clazz;
    }

    public RealmResults<E> findAll() {
        return Realm.stored(clazz);
    }
}
