/*
 * Opens Block_Call_Info with a caller's number, as a call would, and reads back its six text
 * views. Numbers are normalised before the lookup: spaces drop out, a leading 00 becomes +, and a
 * local number takes the dial code of the home country saved in MyPREFERENCES. Each country hands
 * out its cities in turn. Back either just closes the screen or asks before exiting, depending on
 * whether the home screen is still running.
 */
package com.example.numberlocator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class Block_Call_InfoTest {
    private MainActivity home;

    @Before
    public void startTheApp() {
        // Runs every AsyncTask inline, so the lookup has finished before the looper is idled.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Starting the home screen first makes the app count as running, which the first half of
        // the back test depends on.
        home = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private Block_Call_Info open(String number) {
        // The number travels in the "number" extra, the same key CallReceiverTest finds on the
        // intent started for a blocked call.
        Intent intent = new Intent("com.company.package.FOO").putExtra("number", number);
        Block_Call_Info activity = Robolectric.buildActivity(Block_Call_Info.class, intent).setup().get();
        // Delivers the lookup's results, which are posted to the main thread, before any view is
        // read.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private String shown(Block_Call_Info activity) {
        int[] ids = {R.id.block_country_name, R.id.block_province_name, R.id.block_city_name,
                R.id.block_mobile_number, R.id.block_carrier, R.id.block_addres};
        StringBuilder text = new StringBuilder();
        for (int id : ids) {
            text.append(((TextView) activity.findViewById(id)).getText()).append('\n');
        }
        return text.toString();
    }

    @Test
    public void aPlusNumberShowsItsCountryACityOfItAndItsCarrier() {
        // Example: "+92 300 1234567" loses its spaces to become +923001234567, and the address
        // joins city, province and country with bare commas.
        assertEquals("Country: Pakistan\nProvince: Punjab\nCity: Lahore\nNumber: +923001234567\n"
                + "Carrier: Jazz\nAddress: Lahore,Punjab,Pakistan\n", shown(open("+92 300 1234567")));
    }

    @Test
    public void aDoubleZeroNumberIsReadAsAPlusNumber() {
        assertEquals("Country: United Kingdom\nProvince: England\nCity: London\nNumber: +447400123456\n"
                + "Carrier: Three\nAddress: London,England,United Kingdom\n", shown(open("00447400123456")));
    }

    @Test
    public void aLocalNumberTakesTheSavedHomeCountryAndItsDialCode() {
        // With "Pakistan" saved as the home country, "0333 1234567" drops its trunk zero and gains
        // +92, giving +923331234567.
        RuntimeEnvironment.getApplication().getSharedPreferences("MyPREFERENCES", Context.MODE_PRIVATE)
                .edit().putString("country", "Pakistan").apply();
        assertEquals("Country: Pakistan\nProvince: Punjab\nCity: Lahore\nNumber: +923331234567\n"
                + "Carrier: Ufone\nAddress: Lahore,Punjab,Pakistan\n", shown(open("0333 1234567")));
        // Without the trunk zero too, and however short.
        assertEquals("Carrier: Jazz", ((TextView) open("3001234567").findViewById(R.id.block_carrier)).getText().toString());
        // Even three digits get the dial code: "121" becomes +92121.
        assertEquals("Number: +92121", ((TextView) open("121").findViewById(R.id.block_mobile_number)).getText().toString());
    }

    @Test
    public void eachCallerTakesItsCountrysNextCityAndAfterItsLastItsFirst() {
        // Calls advance a separate city cursor for each country and wrap around. The United
        // Kingdom goes London, Manchester, Edinburgh, London, and the 0044 call counts as the same
        // country.
        String[][] calls = {{"+44 7400 123456", "London"}, {"0044 7973 123456", "Manchester"},
                {"+92 300 1234567", "Lahore"}, {"+1 212 555 0100", "Toronto"}, {"+92 301 7654321", "Karachi"},
                {"+44 7400 123457", "Edinburgh"}, {"+44 7400 123458", "London"}, {"+1 212 555 0101", "Vancouver"},
                {"+1 212 555 0102", "Toronto"}};
        for (String[] call : calls) {
            assertEquals("City: " + call[1], ((TextView) open(call[0]).findViewById(R.id.block_city_name)).getText().toString());
        }
    }

    @Test
    public void backGoesBackWhileTheAppRunsAndElseOffersToExit() {
        Block_Call_Info whileRunning = open("+92 300 1234567");
        whileRunning.onBackPressed();
        assertTrue(whileRunning.isFinishing());

        // Answering yes on the home screen's exit dialog ends the running app, so the next info
        // screen behaves as one opened by a call.
        home.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        Block_Call_Info fromACall = open("+92 300 1234567");
        fromACall.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.yes).performClick();
        assertTrue(fromACall.isFinishing());
    }
}
