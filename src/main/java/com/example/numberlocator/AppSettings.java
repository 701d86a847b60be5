/*
 * Inflates the settings layout and makes its block-list button start the Contacts activity, which
 * is how ContactsTest reaches the block list.
 */
package com.example.numberlocator;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

/**
 * Settings screen, opened from the home screen. Its button opens the block list.
 */
public class AppSettings extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_settings);
        Button block_list_btn = findViewById(R.id.block_list_btn);
        block_list_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // AppSettings.this is required because, inside the anonymous listener, plain this
                // is the listener, which is not a Context.
                startActivity(new Intent(AppSettings.this, Contacts.class));
            }
        });
    }
}
