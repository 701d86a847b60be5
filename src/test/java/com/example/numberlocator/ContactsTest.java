/*
 * Exercises the block list that AppSettings opens. Each row of the contacts served by TestContacts
 * has a button that stores or removes its number through DataBaseHelper. The row icon shows the
 * state: ic_gear for a stored number and ic_image_search otherwise. Whether a number is already
 * stored is worked out in an AsyncTask, so icons can change after the list is drawn.
 */
package com.example.numberlocator;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

    @Before
    public void serveContacts() {
        // Runs the stored-number comparison inline unless a test replaces the executor.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        TestContacts.serve(new String[]{"Ali", "+92 300 1234567"}, new String[]{"Bea", "+44 7400 123456"});
    }

    private Contacts openBlockListFromSettings() {
        AppSettings settings = Robolectric.buildActivity(AppSettings.class).setup().get();
        // Goes through the real button, so the intent built by AppSettings is the one used.
        settings.findViewById(R.id.block_list_btn).performClick();
        Intent intent = shadowOf(settings).getNextStartedActivity();
        Contacts contacts = Robolectric.buildActivity(Contacts.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return contacts;
    }

    private ImageButton blockButton(Contacts contacts, int row) {
        RecyclerView list = contacts.findViewById(R.id.policy);
        // Needs the row laid out, because findViewHolderForAdapterPosition returns null for a row
        // that is not on screen.
        return list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.block_image_id);
    }

    private int icon(Contacts contacts, int row) {
        return shadowOf(blockButton(contacts, row).getDrawable()).getCreatedFromResId();
    }

    private List<String> storedNumbers() {
        List<String> numbers = new ArrayList<>();
        // Try-with-resources closes the cursor. Rows come back in cursor order, which the
        // assertions show is insertion order.
        try (Cursor cursor = new DataBaseHelper(RuntimeEnvironment.getApplication()).getData()) {
            while (cursor.moveToNext()) {
                numbers.add(cursor.getString(cursor.getColumnIndex(DataBaseHelper.NUMBER)));
            }
        }
        return numbers;
    }

    @Test
    public void settingsOpenTheBlockListWhereATapBlocksAndASecondTapUnblocks() {
        Contacts contacts = openBlockListFromSettings();
        blockButton(contacts, 0).performClick();
        blockButton(contacts, 1).performClick();
        // Numbers are stored without spaces, so the served "+92 300 1234567" becomes
        // +923001234567.
        assertEquals(Arrays.asList("+923001234567", "+447400123456"), storedNumbers());
        assertEquals(R.drawable.ic_gear, icon(contacts, 0));
        assertEquals(R.drawable.ic_gear, icon(contacts, 1));

        blockButton(contacts, 0).performClick();
        // A second tap on a stored number deletes it and shows a toast of "unBlocked: " plus the
        // stored form.
        assertEquals("unBlocked: +923001234567", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("+447400123456"), storedNumbers());
        assertEquals(R.drawable.ic_image_search, icon(contacts, 0));

        Contacts reopened = openBlockListFromSettings();
        // A fresh screen rebuilds its icons from the database, so the blocked state survives
        // reopening.
        assertEquals(R.drawable.ic_image_search, icon(reopened, 0));
        assertEquals(R.drawable.ic_gear, icon(reopened, 1));
    }

    @Test
    public void aStoredNumberShowsAsBlockedWhenItsComparisonEndsAfterTheListIsDrawn() {
        new DataBaseHelper(RuntimeEnvironment.getApplication()).insertData("+447400123456");
        List<Runnable> later = new ArrayList<>();
        // Queues AsyncTasks instead of running them, so the list is drawn before the comparison
        // finishes.
        ShadowPausedAsyncTask.overrideExecutor(later::add);
        Contacts contacts = openBlockListFromSettings();
        assertEquals(R.drawable.ic_image_search, icon(contacts, 1));
        later.forEach(Runnable::run);
        ShadowLooper.idleMainLooper();
        // Once the queued tasks have run and their results have reached the main thread, row 1
        // switches to blocked.
        assertEquals(R.drawable.ic_gear, icon(contacts, 1));
    }

    @Test
    public void aNumberIsStoredOnceAndOnlyAStoredNumberIsDeleted() {
        Contacts contacts = openBlockListFromSettings();
        contacts.insertData("+447400123456");
        // Inserting an already stored number is refused with an "Already Blocked: " toast and
        // leaves a single row.
        contacts.insertData("+447400123456");
        assertEquals("Already Blocked: +447400123456", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("+447400123456"), storedNumbers());

        DataBaseHelper dataBaseHelper = new DataBaseHelper(contacts);
        // delete returns the count of removed rows: 0 for a number that is not stored, 1 for one
        // that is.
        assertEquals(Integer.valueOf(0), dataBaseHelper.delete("+923001234567"));
        assertEquals(Integer.valueOf(1), dataBaseHelper.delete("+447400123456"));
        assertEquals(Arrays.asList(), storedNumbers());
    }
}
