package com.example.numberlocator;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.view.MotionEvent;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void pressingAHomeButtonOpensItsScreenAndReleasingRestoresItsColours() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        int orange = ContextCompat.getColor(activity, R.color.Orange);
        int white = ContextCompat.getColor(activity, R.color.white);
        int[] buttons = {R.id.contacts_btn, R.id.number_location_id, R.id.settings_btn_id, R.id.isd_btn};
        Class<?>[] screens = {Contacts_Show.class, NumberLocation.class, AppSettings.class, ISD_Codes.class};
        for (int i = 0; i < buttons.length; i++) {
            Button button = activity.findViewById(buttons[i]);
            button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
            assertEquals(orange, ((ColorDrawable) button.getBackground()).getColor());
            assertEquals(white, button.getCurrentTextColor());

            button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
            assertEquals(white, ((ColorDrawable) button.getBackground()).getColor());
            assertEquals(orange, button.getCurrentTextColor());
        }
    }
}
