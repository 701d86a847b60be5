// Stand-in for the sign-up service that the search limit sends users to: no such service is
// reached from here, so it never registers anyone and the limit stays in force.
package com.example.numberlocator;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

public class Signup extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setPadding(32, 32, 32, 32);
        text.setText("Sign-up is not available in this build: searches stay limited.");
        setContentView(text);
    }
}
