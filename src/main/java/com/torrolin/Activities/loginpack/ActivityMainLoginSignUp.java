/*
 * Entry screen offering login or sign-up: each button opens LoginActivity or SignupActivity and
 * logs an analytics event for the choice.
 */
package com.torrolin.Activities.loginpack;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.torrolin.R;
import com.torrolin.firebase.FirebaseAnalyticsHelper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ActivityMainLoginSignUp extends AppCompatActivity implements View.OnClickListener {
    private final String TAG = "ActivityMainLoginSignUp";

    private TextView mLoginTxt = null, mSignUpTxt = null;
    private ExecutorService executorService;
    private FirebaseAnalyticsHelper.Builder firebaseAnalyticsHelperBuilder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_login_sign_up);

        findViewById(R.id.loginTxt).setOnClickListener(this);
        findViewById(R.id.signUpTxt).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        Intent intentActivity;
        // This screen stays on the back stack after either launch, so back from login or sign-up
        // returns here.
        switch (view.getId()) {
            case R.id.loginTxt:
                intentActivity = new Intent(ActivityMainLoginSignUp.this, LoginActivity.class);
                startActivity(intentActivity);

                //sending Firebase Analytics
                sendAnalytics("ActivityMainLoginSignUp", "Login Clicked", "User has clicked login button");

                break;
            case R.id.signUpTxt:
                intentActivity = new Intent(ActivityMainLoginSignUp.this, SignupActivity.class);
                startActivity(intentActivity);

                //sending Firebase Analytics
                sendAnalytics("ActivityMainLoginSignUp", "SignUp Clicked", "User has clicked signup button");

                break;
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    /**
     * Runs the analytics helper on a newly created cached thread pool to keep logging off the UI
     * thread; every event here uses the custom event "LoginSignUp" with this class name as content
     * type.
     */
    private void sendAnalytics(String itemName, String itemCotegory, String contentDecription)
    {

        executorService = Executors.newCachedThreadPool();
        firebaseAnalyticsHelperBuilder = new FirebaseAnalyticsHelper.Builder().setContext(this).setItemName(itemName).setItemCotegory(itemCotegory).setContentType("ActivityMainLoginSignUp").setContentDescription(contentDecription).setCustomEvent("LoginSignUp");
        executorService.execute(firebaseAnalyticsHelperBuilder.build());
    }
}
