/*
 * Broadcast receiver for phone state changes that ends incoming calls from numbers the user stored
 * in DataBaseHelper. Each broadcast reloads the blocked list. On RINGING, it gets ITelephony
 * through reflection on TelephonyManager and compares the incoming number with each blocked one.
 * On the first match, it ends the call and starts whatever activity handles the
 * "com.company.package.FOO" action, passing the number along. The OFFHOOK and IDLE states are only
 * logged.
 */
package com.example.numberlocator;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.android.internal.telephony.ITelephony;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class CallReceiver extends BroadcastReceiver {
    private static final String TAG = "CallReceiver";
    /**
     * Rebuilt on every broadcast, so database changes take effect on the next call.
     */
    ArrayList<String> blocked;
    DataBaseHelper dataBaseHelper;

    @Override
    public void onReceive(Context context, Intent intent){
        dataBaseHelper = new DataBaseHelper(context);
        blocked = new ArrayList<>();
        // Must fill blocked before the matching loop below reads it.
        getData();
        //get the state of the phone
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
            //we can get the incoming number on RINGING
            String incomingNumber = intent.getExtras().getString("incoming_number");
            // This listener only logs state changes.
            tm.listen(new PhoneStateListener(){
                @Override
                public void onCallStateChanged(int state, String incomingNumber) {
                    super.onCallStateChanged(state, incomingNumber);
                    Log.d(TAG, "onCallStateChanged: "+incomingNumber);

                }
            }, PhoneStateListener.LISTEN_CALL_STATE);
            Log.d(TAG, "onReceive: "+incomingNumber);

            // A broadcast without EXTRA_STATE makes this throw, and the outer catch handles it.
            if (state.equalsIgnoreCase(TelephonyManager.EXTRA_STATE_RINGING)){

                try {
                    Class telephonyClass = tm.getClass();
                    // getITelephony is a hidden method; any reflection or endCall failure is
                    // caught below.
                    Method getITelephonyMethod = telephonyClass.getDeclaredMethod("getITelephony");
                    getITelephonyMethod.setAccessible(true);
                    ITelephony iTelephony = (ITelephony) getITelephonyMethod.invoke(tm);
                    for (int i = 0; i < blocked.size(); i++) {
                        String incoming = incomingNumber.replace(" ", "");
                        String blocks = blocked.get(i).replace(" ", "");
                        // Numbers longer than nine characters are compared by their last nine. For
                        // example, "+92 300 1234567" and "03001234567" both reduce to "001234567"
                        // and match. Shorter numbers must be equal as they are.
                        if (incoming.length() > 9 && blocks.length() > 9) {
                            incoming = incoming.substring(incoming.length() - 9);
                            blocks = blocks.substring(blocks.length() - 9);
                            Log.d(TAG, "abc: " + incoming + "..." + blocks);
                        }
                        if (incoming.equals(blocks)) {
                            iTelephony.endCall();
                            Intent intent1= new Intent();
                            intent1.setAction("com.company.package.FOO");
                            intent1.putExtra("number",incomingNumber);
                            // A receiver context is not an activity, so a new task is needed to
                            // start one.
                            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent1);
                            Log.d(TAG, "hello: " + incoming + "..." + blocks);
                            Log.e(TAG, "Ending Call from: " + incomingNumber);
                            break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.e(TAG, "Ring: "+incomingNumber);

            }
            if (state.equalsIgnoreCase(TelephonyManager.EXTRA_STATE_OFFHOOK )){
                Log.e(TAG, "Received: "+incomingNumber);
            }
            if (state.equalsIgnoreCase(TelephonyManager.EXTRA_STATE_IDLE)){
                Log.e(TAG, "Idle: "+incomingNumber);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds every stored NUMBER, with spaces removed, to blocked. A null cursor leaves the list
     * empty, and an exception leaves it with the rows read so far.
     */
    public void getData() {
        try {
            Cursor cursor = dataBaseHelper.getData();
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String number = cursor.getString(cursor.getColumnIndex(DataBaseHelper.NUMBER)).replace(" ", "");
                    Log.d(TAG, "getData: " + number);
                    blocked.add(number);
                    Log.d(TAG, "getData: " + blocked.size());
                }
                cursor.close();
            }
        } catch (Exception e) {
        }
    }
}
