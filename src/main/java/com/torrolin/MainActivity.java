/*
 * Launch screen that routes the user and shows nothing lasting. It first applies the saved
 * language to the app's Resources, then reads stored flags and starts exactly one next activity
 * before finishing itself. Routing goes in this order. If the intro is not done, it opens language
 * selection. If the access token is missing or empty, or OTP is not verified, it opens login and
 * signup. If onboarding is done, it opens home. Otherwise it opens the profile-picture
 * walkthrough. The locale step runs before routing, so resources are already switched when the
 * next screen starts.
 */
package com.torrolin;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RelativeLayout;

import com.torrolin.Activities.homePak.ActivityHome;
import com.torrolin.Activities.loginpack.ActivityMainLoginSignUp;
import com.torrolin.Activities.loginpack.ActivitySelectLanguage;
import com.torrolin.Activities.walkthrough.ProfilePictureWalkActivity;
import com.torrolin.Global.ConnectionDetector;
import com.torrolin.Global.HandleAPIUtility;
import com.torrolin.Global.LoginTracker;
import com.torrolin.Global.Utilities;
import com.torrolin.Utils.MySharedPreferences;

import java.util.Locale;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    private View[] errorViews = new View[6];
    private HandleAPIUtility handleAPIUtility;
    /**
     * Assigned in initViews. onCreate declares a local variable of the same name, so the language
     * lookup there does not touch this field.
     */
    private MySharedPreferences mySharedPreferences;
    private ConnectionDetector mConnectionDetector;

    private String TAG = "MainActivity";

    /**
     * The stored language is read before the key check but compared only when the key exists. Any
     * stored value other than HINDI falls back to ENGLISH, the same as a missing key.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        MySharedPreferences mySharedPreferences = new MySharedPreferences(this);
        String mSelectedLanguage = mySharedPreferences.getString(Utilities.SELECTED_LANGUAGE);
        if (mySharedPreferences.isExistKey(Utilities.SELECTED_LANGUAGE)) {
            if (mSelectedLanguage.equals(Utilities.HINDI)) {
                setLocale(Utilities.HINDI);
            } else {
                setLocale(Utilities.ENGLISH);
            }
        } else {
            setLocale(Utilities.ENGLISH);
        }
        initViews();
    }

    /**
     * Example trace: appintro=true, access_token="abc", is_otp_verified=true and
     * is_onboarding_done=false lead to the walkthrough. Emptying the token instead sends the user
     * to login no matter what the other flags say.
     */
    private void initViews() {
        mySharedPreferences = new MySharedPreferences(this);
        boolean checkAppIntrodone = mySharedPreferences.getBoolean("appintro", false);
        if (checkAppIntrodone) {
            // A missing token defaults to "", so an absent key and an empty token both take the
            // login branch.
            String accesstoken = mySharedPreferences.getString("access_token", "");
            boolean isOtpVerified = mySharedPreferences.getBoolean("is_otp_verified", false);
            boolean isonBoardingDone = mySharedPreferences.getBoolean("is_onboarding_done", false);
            if (accesstoken.equals("") || !isOtpVerified) {
                Intent intentSignInSignUp = new Intent(this, ActivityMainLoginSignUp.class);
                startActivity(intentSignInSignUp);
                // Every branch finishes this activity right after starting the next one, so Back
                // from the next screen does not return to this blank router.
                finish();

            } else {
                if (isonBoardingDone) {
                    startActivity(new Intent(this, ActivityHome.class));
                    finish();
                } else {
                    Intent onboardIntent = new Intent(this, ProfilePictureWalkActivity.class);
                    // Tags the intent with come_from=walk_through for the receiving screen to
                    // read.
                    onboardIntent.putExtra("come_from", "walk_through");
                    startActivity(onboardIntent);
                    finish();
                }
            }
        } else {
            Intent appintroIntent = new Intent(this, ActivitySelectLanguage.class);
            startActivity(appintroIntent);
            finish();

        }
    }

    /**
     * Builds a Locale from the given language code and writes it into the existing Configuration
     * of this activity's Resources. updateConfiguration then applies it, so later string lookups
     * through these Resources use that language.
     */
    public void setLocale(String lang) {

        Locale myLocale = new Locale(lang);
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = myLocale;
        res.updateConfiguration(conf, dm);
        // Called directly rather than by the system. Here it only forwards to the superclass.
        onConfigurationChanged(conf);

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    @Override
    public void onClick(View view) {

    }

    private void initErrorViews() {
        errorViews[0] = findViewById(R.id.noInternetLayout);
        errorViews[1] = findViewById(R.id.slowInternetLayout);
        errorViews[2] = findViewById(R.id.serverErrorLayout);
        errorViews[3] = findViewById(R.id.noDataFoundLayout);
        errorViews[0].findViewById(R.id.try_again_button_internet).setOnClickListener(this);
        errorViews[1].findViewById(R.id.try_again_button_slownet).setOnClickListener(this);
        errorViews[2].findViewById(R.id.try_again_button_server).setOnClickListener(this);
        errorViews[3].findViewById(R.id.try_again_button_no_data).setOnClickListener(this);
        errorViews[4] = (RelativeLayout) findViewById(R.id.full_screen_progress_layout);
        errorViews[5] = findViewById(R.id.error_group_layout);

        handleAPIUtility = HandleAPIUtility.getInstance();
        checkUserLoggedInRefreshToken();
    }

    private void checkUserLoggedInRefreshToken() {
        mConnectionDetector = new ConnectionDetector(this);
        final LoginTracker loginTracker = new LoginTracker(this, mConnectionDetector, errorViews, true);
        if (loginTracker.isUserLoggedIn()) {
            if (loginTracker.isTokenExpired()) {
                Handler handler = new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        if (loginTracker.isRefTokenReceived()) {
                        }
                    }
                };
                loginTracker.getRefreshToken(handler);
            }
        }
    }
}
