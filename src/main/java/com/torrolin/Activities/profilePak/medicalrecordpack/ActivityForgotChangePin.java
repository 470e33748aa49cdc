/*
 * Shows two rows and routes the user from them. The forgot row starts the mobile number screen
 * with the forgot mode under Sign_Up_Mode_Key, and the change row starts ActivityChangePin with no
 * extras. This screen never finishes itself after either start, so it stays on the back stack
 * beneath the next screen. The toolbar navigation closes it. Each choice is logged through
 * sendAnalytics after its activity has been started.
 */
package com.torrolin.Activities.profilePak.medicalrecordpack;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.torrolin.Activities.loginpack.ActivityEnterMobileForOtpGenerate;
import com.torrolin.Global.Utilities;
import com.torrolin.R;
import com.torrolin.firebase.FirebaseAnalyticsHelper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Opened from the locker PIN screen. "Forgot PIN" starts the OTP reset flow on the mobile-number
 * screen in mode 5, and "Change PIN" opens ActivityChangePin, which needs the old PIN.
 */
public class ActivityForgotChangePin extends AppCompatActivity implements View.OnClickListener {

    private final String TAG = "ActivityForgotChangePin";
    /**
     * Sign_Up_Mode value with which ActivityEnterMobileForOtpGenerate runs the forgot-PIN flow.
     */
    private static final int FORGOT_PIN_MODE = 5;
    private ExecutorService executorService;
    private FirebaseAnalyticsHelper.Builder firebaseAnalyticsHelperBuilder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_change_pin);
        // View setup must follow setContentView, or the toolbar and both rows would not be found.
        initViews();
    }

    private void initViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The up arrow is handled by this navigation listener, which finishes the screen, rather
        // than through onOptionsItemSelected.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.rl_forgot_pin).setOnClickListener(this);
        findViewById(R.id.rl_change_pin).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_forgot_pin:
                Intent intentForgotPin = new Intent(ActivityForgotChangePin.this, ActivityEnterMobileForOtpGenerate.class);
                // The mode travels as an int extra, so the receiving screen must read it with the
                // same key and type.
                intentForgotPin.putExtra(Utilities.Sign_Up_Mode_Key, FORGOT_PIN_MODE);
                startActivity(intentForgotPin);
                sendAnalytics(TAG, "Forgot PIN", "User opts to reset locker pin through OTP");
                break;
            case R.id.rl_change_pin:
                Intent intentChangePin = new Intent(ActivityForgotChangePin.this, ActivityChangePin.class);
                // No extras are passed, so ActivityChangePin starts with only its own input.
                startActivity(intentChangePin);
                sendAnalytics(TAG, "Change PIN", "User opts to change locker pin");
                break;
        }
    }

    private void sendAnalytics(String itemName, String itemCategory, String contentDescription) {
        // Each call creates its own pool, and the built helper runs on it so analytics stays off
        // the UI thread.
        executorService = Executors.newCachedThreadPool();
        // The builder is kept in a field but only read here, and TAG is sent as the content type
        // for both events.
        firebaseAnalyticsHelperBuilder = new FirebaseAnalyticsHelper.Builder()
                .setContext(this)
                .setItemName(itemName)
                .setItemCotegory(itemCategory)
                .setContentType(TAG)
                .setContentDescription(contentDescription);
        executorService.execute(firebaseAnalyticsHelperBuilder.build());
    }
}
