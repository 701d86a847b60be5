/*
 * Loads the device's phone contacts into a RecyclerView list, merging numbers that differ only by
 * spaces, then reads the stored blocked numbers from DataBaseHelper into the static
 * block_list_array that the adapter shares. The compareContacts task then marks each contact whose
 * number matches a stored one as blocked and refreshes the list. Taps in the adapter come back
 * through OnBlockClickListener to insert or delete a number in the database, and each change
 * reloads the block list and reruns the comparison. onCreate must build and attach the adapter
 * before GetContactsIntoArrayList runs, because the loader notifies that adapter.
 */
package com.example.numberlocator;

import android.app.ProgressDialog;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.widget.Toast;

import java.util.ArrayList;

public class Contacts extends AppCompatActivity {
    /**
     * Owned by the activity and passed to the adapter by reference, so rows added here show up
     * after notifyDataSetChanged.
     */
    ArrayList<Contacts_Model> contacts_array_list = new ArrayList<>();
    RecyclerView recyclerView;
    Contacts_Model contacts_model;
    String name, phonenumber;
    ProgressDialog progressDialog;
    Contacts_List_Adapter contacts_list_adapter;
    /**
     * Cleared and refilled in place by getData rather than replaced, so the reference held by the
     * adapter stays current.
     */
    public static ArrayList<BlockList_Model> block_list_array = new ArrayList<>();
    BlockList_Model blockList_model;
    DataBaseHelper dataBaseHelper;
    OnBlockClickListener onBlockClickListener;
    /**
     * Holds the last value passed to numStatus.
     */
    int number_status;
    Cursor cursor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_block__call__info);
        dataBaseHelper = new DataBaseHelper(this);


        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Loading...");
        progressDialog.setCancelable(false);

        // Callbacks the adapter invokes when a row's button is tapped.
        onBlockClickListener = new OnBlockClickListener() {
            @Override
            public void blockCall(String phoneNumber) {
                insertData(phoneNumber);
            }

            @Override
            public void unBlockCall(String phoneNumber) {
                // Delete first, then reload, so the rebuilt list no longer holds the number before
                // the comparison reruns.
                dataBaseHelper.delete(phoneNumber);
                getData();
                Toast.makeText(Contacts.this, "unBlocked: " + phoneNumber, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void numStatus(int num) {

                number_status = num;

            }
        };

        blockList_model = new BlockList_Model();


        recyclerView = findViewById(R.id.policy);
        // The adapter gets both lists as live references, not copies.
        contacts_list_adapter = new Contacts_List_Adapter(this, contacts_array_list, onBlockClickListener,block_list_array);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(contacts_list_adapter);


        // Has to run after setAdapter, since it calls notifyDataSetChanged on the adapter as it
        // adds rows.
        GetContactsIntoArrayList();

    }

    public void insertData(String number) {
        // A false result is reported as the number already being blocked, and the list is reloaded
        // only when the insert succeeds.
        boolean insert = dataBaseHelper.insertData(number);
        if (insert == false) {
            Toast.makeText(this, "Already Blocked: " + number, Toast.LENGTH_SHORT).show();
        } else {
            getData();
            Toast.makeText(Contacts.this, "Blocked: " + number, Toast.LENGTH_SHORT).show();

        }
    }


    public void getData() {
        // Cleared first so a reload doesn't append duplicates of the numbers already held.
        block_list_array.clear();

        try {
            Cursor cursor = dataBaseHelper.getData();
            // A null cursor returns early, which also skips starting the comparison task at the
            // end.
            if (cursor == null) {
                Toast.makeText(this, "Empty", Toast.LENGTH_LONG).show();
                return;

            } else {

                while (cursor.moveToNext()) {
                    // All spaces are removed so the number compares equal to the contact numbers,
                    // which are stripped the same way; "+1 555 0100" becomes "+15550100".
                    String number = cursor.getString(cursor.getColumnIndex(DataBaseHelper.NUMBER)).replace(" ", "");
                    blockList_model = new BlockList_Model(number);
                    block_list_array.add(blockList_model);
                    Log.d("abc", "getData: "+block_list_array.size());

                }
                cursor.close();
                if (block_list_array.isEmpty()) {
                    Toast.makeText(this, "List is Empty", Toast.LENGTH_SHORT).show();
                }


            }
        } catch (Exception e) {
            // After any exception the comparison still runs, using whatever numbers were read
            // before it.
            Log.d("abc", "getData: "+e );
            Toast.makeText(this, "Exception Error: " + e.toString(), Toast.LENGTH_LONG).show();
        }

        // A new task is created on each call, because an AsyncTask instance can only be executed
        // once.
        new compareContacts().execute();
    }


    public void GetContactsIntoArrayList() {
        String phoneNumberWithoutSpace;
        ArrayList<String> numbersList = new ArrayList<>();
        // A null projection returns all columns, and rows come sorted by display name, ascending.
        cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, "display_name ASC");

        while (cursor.moveToNext()) {
            name = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
            phonenumber = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
            phoneNumberWithoutSpace = (phonenumber.replace(" ", ""));
            // Numbers that match once spaces are removed give one row: "+1 555 0100" and
            // "+15550100" keep only the first name in display-name order.
            if (!numbersList.contains(phoneNumberWithoutSpace)) {
                numbersList.add(phoneNumberWithoutSpace);
                contacts_model = new Contacts_Model(name, phoneNumberWithoutSpace,false);
                contacts_array_list.add(contacts_model);
                contacts_list_adapter.notifyDataSetChanged();

            }

        }

        cursor.close();

        // Once the contacts are loaded, the stored block list is read and matched against them.
        getData();

    }
    /**
     * Shows the progress dialog on the main thread, sets the blocked flags in the background, then
     * dismisses the dialog and redraws the list on the main thread.
     */
    class compareContacts extends AsyncTask{
        // A copy taken on the main thread, which may clear and refill the list while this runs.
        ArrayList<BlockList_Model> blocked = new ArrayList<>(block_list_array);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        @Override
        protected Object doInBackground(Object[] objects) {

            // Compares every stored number with every contact and sets the flag on each equal one;
            // flags are only set to true here, and the adapter clears them on unblock.
            for(int i=0; i< blocked.size(); i++){
                String newnum = blocked.get(i).number;
                for(int j=0; j<contacts_array_list.size();j++)
                {
                    if(contacts_array_list.get(j).getPhoneNum().equals(newnum))
                    {
                        contacts_array_list.get(j).setBlocked(true);
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            progressDialog.dismiss();
            // Redraws the list so the icons reflect the flags just set.
            contacts_list_adapter.notifyDataSetChanged();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the block list each time the activity comes to the foreground; on first start
        // this follows the getData call reached from onCreate.
        getData();

    }

    @Override
    protected void onDestroy() {

        super.onDestroy();

    }

    @Override
    protected void onPause() {
        super.onPause();

    }
}
