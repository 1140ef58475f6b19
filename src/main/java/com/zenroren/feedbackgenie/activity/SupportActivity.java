/*
 * Shows the support layout with a close button that finishes the screen; it keeps no state and
 * makes no calls.
 */
package com.zenroren.feedbackgenie.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.zenroren.feedbackgenie.R;

/**
 * Static help text from strings.xml, opened from the drawer's "Support" item.
 */
public class SupportActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_support);
        // Closing only finishes this activity, which returns to whichever screen opened it.
        findViewById(R.id.support_close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
