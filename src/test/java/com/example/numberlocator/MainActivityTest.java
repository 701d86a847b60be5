/*
 * Covers the home screen: its four buttons, reverse geocoding of the last known location into
 * Constants and the saved home country, the dialog shown when location is off, and the back dialog
 * with its rating link. GeocoderAnswer replaces Geocoder's reverse lookup, so a test chooses the
 * address and can see which thread asked. Both location providers start enabled, and tests turn
 * them off as needed.
 */
package com.example.numberlocator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.view.MotionEvent;
import android.widget.Button;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private Application app;
    private LocationManager locationManager;

    /** Answers every reverse lookup with the address that a test sets, if any, and notes the thread. */
    @Implements(Geocoder.class)
    public static class GeocoderAnswer {
        /**
         * Set by a test; null makes every lookup return an empty list.
         */
        static Address address;
        /**
         * The thread of the latest lookup, used to check that the lookup ran off the test thread.
         */
        static Thread thread;

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            thread = Thread.currentThread();
            return address == null ? Collections.emptyList() : Collections.singletonList(address);
        }
    }

    @Before
    public void locationOn() {
        app = RuntimeEnvironment.getApplication();
        locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // With both providers enabled, no location dialog appears unless a test turns them off.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
    }

    @Test
    public void pressingAHomeButtonOpensItsScreenAndReleasingRestoresItsColours() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        int orange = ContextCompat.getColor(activity, R.color.Orange);
        int white = ContextCompat.getColor(activity, R.color.white);
        int[] buttons = {R.id.contacts_btn, R.id.number_location_id, R.id.settings_btn_id, R.id.isd_btn};
        Class<?>[] screens = {Contacts_Show.class, NumberLocation.class, AppSettings.class, ISD_Codes.class};
        for (int i = 0; i < buttons.length; i++) {
            Button button = activity.findViewById(buttons[i]);
            // The screen opens on ACTION_DOWN, before any release, so no click is needed.
            button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
            // While pressed, a button turns orange with white text; ACTION_UP swaps the colours
            // back.
            assertEquals(orange, ((ColorDrawable) button.getBackground()).getColor());
            assertEquals(white, button.getCurrentTextColor());

            button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
            assertEquals(white, ((ColorDrawable) button.getBackground()).getColor());
            assertEquals(orange, button.getCurrentTextColor());
        }
    }

    @Test
    @Config(shadows = GeocoderAnswer.class)
    public void theLastLocationIsGeocodedIntoConstantsAndTheHomeCountry() {
        // Location permission is granted so that the last known location can be read.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(31.55);
        location.setLongitude(74.34);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        Address address = new Address(Locale.ENGLISH);
        address.setCountryName("Pakistan");
        address.setAdminArea("Punjab");
        address.setLocality("Lahore");
        address.setFeatureName("Mall Road");
        GeocoderAnswer.address = address;
        // Each AsyncTask runs on a new thread that is joined at once, so the geocoding is off the
        // test thread yet finished when setup returns.
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            Thread thread = new Thread(task);
            thread.start();
            try {
                thread.join();
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        });

        Robolectric.buildActivity(MainActivity.class).setup();
        ShadowLooper.idleMainLooper();
        // Proves the reverse lookup did not run on the test's own thread.
        assertNotSame(Thread.currentThread(), GeocoderAnswer.thread);
        assertEquals("Pakistan", Constants.country);
        assertEquals("Punjab", Constants.province);
        assertEquals("Lahore", Constants.city);
        // The address joins locality, admin area and country name with ", "; the street comes from
        // the feature name.
        assertEquals("Lahore, Punjab, Pakistan", Constants.address);
        assertEquals("Mall Road", Constants.street);
        assertEquals(31.55, Constants.origin_latitude, 0);
        // The country is also saved under "country" in MyPREFERENCES, which Block_Call_InfoTest
        // uses as the home country for local numbers.
        assertEquals("Pakistan", app.getSharedPreferences("MyPREFERENCES", Context.MODE_PRIVATE).getString("country", null));
    }

    @Test
    public void withLocationOffEnableOpensTheSettingsAndRestartsOnReturnAndExitCloses() {
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // With both providers off, the home screen shows the location dialog at once.
        ShadowDialog.getLatestDialog().findViewById(R.id.enable).performClick();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        // Returning from settings finishes this instance and starts a new MainActivity, so
        // location is checked again.
        controller.pause().resume();
        assertTrue(activity.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        MainActivity other = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Exit in the same dialog finishes the activity without opening settings.
        ShadowDialog.getLatestDialog().findViewById(R.id.exit).performClick();
        assertTrue(other.isFinishing());
    }

    @Test
    public void backOffersNoYesAndRatingInTheStoreOrElseOnItsWebPage() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // No only dismisses the dialog; the activity keeps running.
        dialog.findViewById(R.id.no).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.rateus).performClick();
        // Rate us first tries the store's market URI for this package.
        assertEquals("market://details?id=com.example.numberlocator", shadowOf(activity).getNextStartedActivity().getDataString());

        Intent webPage = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.numberlocator"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(webPage, browser);
        // checkActivities makes starting an intent that no activity handles throw. The market URI
        // now fails, so the store's web page, which the added browser resolves, is opened instead.
        shadowOf(app).checkActivities(true);
        activity.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.rateus).performClick();
        assertEquals(webPage.getDataString(), shadowOf(activity).getNextStartedActivity().getDataString());

        activity.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        // Yes finishes the home screen.
        assertTrue(activity.isFinishing());
    }
}
