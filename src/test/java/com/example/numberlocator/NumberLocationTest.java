/*
 * Drives the number search. A typed number is checked, looked up for the picked country's carrier
 * and next city, shown on seven cards, and kept so that the same number again reuses the result.
 * setUp clears the static location fields, enables both providers, starts MainActivity so the
 * shipped carriers and cities are stored, and then opens NumberLocation with the United Kingdom
 * picked. Unregistered users are sent to Signup on the sixth search, so the tests that search more
 * than five times set Register.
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
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.hbb20.CountryCodePicker;
import com.mapbox.mapboxsdk.maps.MapView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NumberLocationTest {
    private NumberLocation activity;

    @Before
    public void openFromHome() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Constants fields are static, so values left by earlier tests are cleared.
        Constants.country = Constants.province = Constants.city = null;
        LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Robolectric.buildActivity(MainActivity.class).setup();
        // Drops the start requests made by MainActivity, so later checks see only this screen's
        // requests.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        activity = Robolectric.buildActivity(NumberLocation.class).setup().get();
        pickCountry("GB");
    }

    private void pickCountry(String code) {
        ((CountryCodePicker) activity.findViewById(R.id.ccp)).setCountryForNameCode(code);
    }

    private void search(String typed) {
        ((EditText) activity.findViewById(R.id.search_text)).setText(typed);
        activity.findViewById(R.id.search_image).performClick();
        // The search's results arrive through the main looper.
        ShadowLooper.idleMainLooper();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void theAppStartStoresTheShippedCarriersAndCitiesOnce() {
        Robolectric.buildActivity(MainActivity.class).setup();
        DatabaseManager databaseManager = new DatabaseManager(activity);
        // Starting MainActivity a second time still leaves 13 carriers and 16 cities, so the
        // shipped rows are not added twice.
        assertEquals(13, databaseManager.readCarriers().size());
        assertEquals(16, databaseManager.readCities().size());
        assertEquals("London", databaseManager.readCities().get(0).getCity());
    }

    @Test
    public void aValidNumberShowsTheSevenCardsAndTheSameNumberAgainShowsTheSavedResult() {
        search("07400 123456");
        for (int card : new int[]{R.id.cardView1, R.id.cardView2, R.id.cardView3, R.id.cardView4,
                R.id.cardView5, R.id.cardView6, R.id.cardView7}) {
            assertEquals(View.VISIBLE, activity.findViewById(card).getVisibility());
        }
        assertEquals("Country: United Kingdom", text(R.id.country_name));
        assertEquals("Province: England", text(R.id.province_name));
        assertEquals("City: London", text(R.id.city_name));
        // The number is shown in international form with digit groups, unlike the bare
        // +447400123456 that Block_Call_Info shows.
        assertEquals("Phone: +44 7400 123456", text(R.id.mobile_number));
        assertEquals("Carrier: Three", text(R.id.carrier));
        // Here the address parts are separated by a comma and a space.
        assertEquals("Address: London, England, United Kingdom", text(R.id.addres));

        // A new lookup would move on to the next city; the saved result keeps London.
        search("07400 123456");
        assertEquals("City: London", text(R.id.city_name));
    }

    @Test
    public void eachNewNumberTakesItsCountrysNextCityAndAfterItsLastItsFirst() {
        // Register is set, so seven searches do not open Signup.
        activity.getSharedPreferences("MyPREFERENCES", Context.MODE_PRIVATE).edit().putBoolean("Register", true).apply();
        String[][] searches = {{"GB", "London"}, {"DE", "Berlin"}, {"GB", "Manchester"}, {"GB", "Edinburgh"},
                {"DE", "Munich"}, {"GB", "London"}, {"DE", "Berlin"}};
        for (int i = 0; i < searches.length; i++) {
            pickCountry(searches[i][0]);
            // A last digit taken from the loop index makes every number new, so none reuses a
            // saved result. Each country's city cursor wraps after its last city.
            search(searches[i][0].equals("GB") ? "07400 12345" + i : "0151 2345678" + i);
            assertEquals("City: " + searches[i][1], text(R.id.city_name));
        }
    }

    @Test
    public void aLookupThatFindsNothingShowsNullAndNoEarlierPosition() {
        pickCountry("DE");
        search("0151 23456789");
        assertEquals("Carrier: Telekom", text(R.id.carrier));
        // The earlier German result must not carry over into this search.
        pickCountry("FR");
        search("06 12 34 56 78");
        assertEquals("Country: France", text(R.id.country_name));
        assertEquals("Province: null", text(R.id.province_name));
        assertEquals("City: null", text(R.id.city_name));
        // A lookup that finds nothing shows the literal text null in each field.
        assertEquals("Carrier: null", text(R.id.carrier));
        activity.findViewById(R.id.mapbutton).performClick();
        // The default of 1 makes this assertion prove that latitude 0.0 was actually sent, not an
        // earlier position.
        assertEquals(0.0, shadowOf(activity).getNextStartedActivity().getDoubleExtra("latitude", 1), 0);
    }

    @Test
    public void theCarrierIsTheOneWhosePrefixStartsTheNumberWithOrWithoutTheTrunkZero() {
        pickCountry("PK");
        search("0333 1234567");
        // 0333 matches the carrier prefix once the trunk zero is removed.
        assertEquals("Carrier: Ufone", text(R.id.carrier));
        assertEquals("Phone: +92 333 1234567", text(R.id.mobile_number));
        // The same prefix rule holds for a number typed without the trunk zero.
        search("345 1234567");
        assertEquals("Carrier: Telenor", text(R.id.carrier));
        assertEquals("Phone: +92 345 1234567", text(R.id.mobile_number));
    }

    @Test
    public void anEmptyShortOrInvalidNumberIsRefused() {
        search("");
        assertEquals("Please Enter Number", ShadowToast.getTextOfLatestToast());
        // Too short to be a valid United Kingdom number.
        search("0740");
        assertEquals("Invalid Number", ShadowToast.getTextOfLatestToast());
        // Clears the earlier toast, so the next assertion sees only this search's message.
        ShadowToast.reset();
        // Long enough, but still refused as invalid, and no card appears.
        search("06000 000000");
        assertEquals("Invalid Number", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.cardView1).getVisibility());
    }

    @Test
    public void withoutANetworkTheSearchAsksForOne() {
        // With no active network, the search shows a toast and no cards.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        search("07400 123456");
        assertEquals("Please Connect Internet", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.cardView1).getVisibility());
    }

    @Test
    public void withLocationOffTheSearchShowsTheLocationDialog() {
        // Only the network provider is turned off, and that alone brings up the location dialog.
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        search("07400 123456");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(dialog.findViewById(R.id.enable));
        assertEquals(View.GONE, activity.findViewById(R.id.cardView1).getVisibility());
    }

    @Test
    public void aPositionTheGeocoderCannotNameLeavesTheSearchWorking() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, new Location(LocationManager.GPS_PROVIDER));
        // The screen is rebuilt after granting permission and setting a last location, so the
        // reverse lookup of this 0,0 position runs when it opens.
        activity = Robolectric.buildActivity(NumberLocation.class).setup().get();
        ShadowLooper.idleMainLooper();
        pickCountry("GB");
        search("07400 123456");
        // The search still works when that lookup names no place.
        assertEquals("City: London", text(R.id.city_name));
    }

    @Test
    public void theSixthSearchOfAnUnregisteredUserOpensSignup() {
        for (int i = 0; i < 5; i++) {
            search("07400 123456");
            // The first five searches start nothing.
            assertNull(shadowOf(activity).getNextStartedActivity());
        }
        search("07400 123456");
        assertEquals(Signup.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Afterwards the stored NumSearchCount reads 1, so the count starts over.
        assertEquals(1, activity.getSharedPreferences("MyPREFERENCES", Context.MODE_PRIVATE).getInt("NumSearchCount", 0));
    }

    @Test
    public void aRegisteredUserHasNoSearchLimit() {
        activity.getSharedPreferences("MyPREFERENCES", Context.MODE_PRIVATE).edit().putBoolean("Register", true).apply();
        for (int i = 0; i < 7; i++) {
            search("07400 123456");
        }
        // Seven searches with Register set open nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void theMapShowsTheLastResultWithAMarkerAndTheCamera() {
        search("07400 123456");
        activity.findViewById(R.id.mapbutton).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The permission is granted before Map is built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Map map = Robolectric.buildActivity(Map.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        String shown = ((MapView) map.findViewById(R.id.mapview)).getText().toString();
        // The marker and camera sit on the London result's position at zoom 6.0.
        assertEquals("Marker: 51.5074, -0.1278\nCamera: 51.5074, -0.1278, zoom 6.0", shown);
    }

    @Test
    public void withoutANetworkTheMapOffersARetryThatStartsItAgain() {
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // With no network, building Map shows the retry dialog.
        Map map = Robolectric.buildActivity(Map.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.internet_retry).performClick();
        // Retry finishes this Map and starts a new one, which checks the network again.
        assertTrue(map.isFinishing());
        assertEquals(Map.class.getName(), shadowOf(map).getNextStartedActivity().getComponent().getClassName());
    }
}
