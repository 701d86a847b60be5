/*
 * Checks the contacts list. Each distinct number appears once, with the country whose dial prefix
 * it starts with, or the current Constants.country for a local number. Constants.country is static
 * and shared across screens, so each test sets it first. When it is null, the screen geocodes the
 * last known location to fill it, or shows the location dialog if location is off.
 */
package com.example.numberlocator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class Contacts_ShowTest {

    @Before
    public void inPakistan() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Local numbers that start with a trunk zero take this country.
        Constants.country = "Pakistan";
    }

    /** Each row as the list shows it: name, number and country. */
    private String rows() {
        Contacts_Show activity = Robolectric.buildActivity(Contacts_Show.class).setup().get();
        ShadowLooper.idleMainLooper();
        RecyclerView list = activity.findViewById(R.id.show_contacts_recyclerview);
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Creating and binding a holder for each position reads every row, including rows a
            // laid-out list would not have on screen.
            RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
            list.getAdapter().bindViewHolder(holder, i);
            for (int id : new int[]{R.id.contact_name, R.id.contact_number, R.id.contact_country}) {
                // Name and number each end in a space and the country in a newline, so a row with
                // no country ends in the number, a space and a newline.
                rows.append(((TextView) holder.itemView.findViewById(id)).getText()).append(id == R.id.contact_country ? "\n" : " ");
            }
        }
        return rows.toString();
    }

    @Test
    public void eachDistinctNumberIsListedOnceWithTheCountryOfItsPrefixOrTheCurrentOne() {
        TestContacts.serve(new String[]{"Ali", "+44 7400 123456"}, new String[]{"Bea", "0044 7973 123456"},
                new String[]{"Cid", "0300 1234567"}, new String[]{"Dee", "+92 300 1234567"},
                new String[]{"Eve", "+92300 1234567"});
        // Eve's number loses its spaces to +923001234567, the same as Dee's, so only the first of
        // the two is listed. Duplicates are compared as text, so Cid's 03001234567 stays. Bea
        // keeps 00 in her shown number but still maps to the United Kingdom.
        assertEquals("Ali +447400123456 United Kingdom\nBea 00447973123456 United Kingdom\n"
                + "Cid 03001234567 Pakistan\nDee +923001234567 Pakistan\n", rows());
    }

    @Test
    public void twoAndFourCharacterDialCodesMatchToo() {
        TestContacts.serve(new String[]{"Fay", "+1 416 555 0100"}, new String[]{"Gus", "00355 69 123 4567"});
        // Prefix matching is not tied to one code length: "+1" and "00355" both resolve.
        assertEquals("Fay +14165550100 United States\nGus 00355691234567 Albania\n", rows());
    }

    @Test
    public void aNumberWithNoKnownCountryGetsItsOwnRowWithNoCountryEvenFirst() {
        TestContacts.serve(new String[]{"Ann", "121"}, new String[]{"Bob", "+44 7400 123456"},
                new String[]{"Cal", "447973123456"}, new String[]{"Dan", "+999 1234"}, new String[]{"Eli", "+4"},
                new String[]{"Fox", "004"});
        // Rows with no country: 121 and 447973123456, which have neither +, 00 nor a trunk zero;
        // +999, which matches no code; and +4 and 004, which match none either. An unmatched first
        // row is still listed.
        assertEquals("Ann 121 \nBob +447400123456 United Kingdom\nCal 447973123456 \nDan +9991234 \nEli +4 \nFox 004 \n", rows());
    }

    @Test
    @Config(shadows = MainActivityTest.GeocoderAnswer.class)
    public void withNoKnownCountryTheGeocodedOneBecomesTheCountryIfThereIsOne() {
        Constants.country = null;
        LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, new Location(LocationManager.GPS_PROVIDER));
        MainActivityTest.GeocoderAnswer.address = null;
        // Serves no contacts, so only the country lookup runs.
        TestContacts.serve();
        Robolectric.buildActivity(Contacts_Show.class).setup();
        ShadowLooper.idleMainLooper();
        // An empty geocoder answer leaves the country null.
        assertNull(Constants.country);

        MainActivityTest.GeocoderAnswer.address = new Address(Locale.ENGLISH);
        MainActivityTest.GeocoderAnswer.address.setCountryName("Pakistan");
        Robolectric.buildActivity(Contacts_Show.class).setup();
        ShadowLooper.idleMainLooper();
        // When the geocoder returns an address, its country name becomes Constants.country.
        assertEquals("Pakistan", Constants.country);
    }

    @Test
    public void withNoKnownCountryAndLocationOffTheLocationDialogShows() {
        Constants.country = null;
        LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // Only GPS is turned off here, and that is enough for the dialog with its enable button.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        Robolectric.buildActivity(Contacts_Show.class).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(dialog.findViewById(R.id.enable));
    }
}
