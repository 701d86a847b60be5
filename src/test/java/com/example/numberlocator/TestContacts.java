/*
 * A content provider that Robolectric registers under the contacts authority, so the app's
 * phone-number queries reach it instead of a real contacts store. query ignores the uri,
 * projection, selection and sort order and returns the stored pairs as rows in array order.
 * Inserts, updates and deletes change nothing.
 */
package com.example.numberlocator;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import org.robolectric.Robolectric;

/**
 * Serves the given contacts, already in name order, as the device's phone numbers.
 */
public class TestContacts extends ContentProvider {
    /**
     * Static because Robolectric makes the provider instance; each serve call replaces the list,
     * and a query before any serve throws on the null array.
     */
    private static String[][] contacts;

    /** Each contact is a name and a number. */
    static void serve(String[]... nameAndNumber) {
        contacts = nameAndNumber;
        Robolectric.buildContentProvider(TestContacts.class).create(ContactsContract.AUTHORITY);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Columns are name then number, so each pair must give the name first;
        // serve({"Ann","555"}) yields one row with DISPLAY_NAME Ann and NUMBER 555.
        MatrixCursor cursor = new MatrixCursor(new String[]{Phone.DISPLAY_NAME, Phone.NUMBER});
        for (String[] contact : contacts) {
            cursor.addRow(contact);
        }
        return cursor;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
