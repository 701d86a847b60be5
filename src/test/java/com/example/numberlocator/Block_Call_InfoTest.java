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

    @Before
    public void startTheApp() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Robolectric.buildActivity(MainActivity.class).setup();
    }

    private Block_Call_Info open(String number) {
        Intent intent = new Intent("com.company.package.FOO").putExtra("number", number);
        Block_Call_Info activity = Robolectric.buildActivity(Block_Call_Info.class, intent).setup().get();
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
        RuntimeEnvironment.getApplication().getSharedPreferences("MyPREFERENCES", Context.MODE_PRIVATE)
                .edit().putString("country", "Pakistan").apply();
        assertEquals("Country: Pakistan\nProvince: Punjab\nCity: Lahore\nNumber: +923331234567\n"
                + "Carrier: Ufone\nAddress: Lahore,Punjab,Pakistan\n", shown(open("0333 1234567")));
    }

    @Test
    public void backGoesBackWhileTheAppRunsAndElseOffersToExit() {
        Block_Call_Info whileRunning = open("+92 300 1234567");
        whileRunning.onBackPressed();
        assertTrue(whileRunning.isFinishing());

        Constants.appRunnig = false;
        Block_Call_Info fromACall = open("+92 300 1234567");
        fromACall.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.yes).performClick();
        assertTrue(fromACall.isFinishing());
    }
}
