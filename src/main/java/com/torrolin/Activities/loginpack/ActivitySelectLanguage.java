/*
 * Lets the user pick English or Hindi on a two-entry NumberPicker, applying each choice at once to
 * the app's locale and storing it in shared preferences. The picker's change listener drives
 * setLocale, which updates the resource configuration and then calls onConfigurationChanged
 * directly to redraw the three text views in the new language. The done button reads stored flags
 * (intro finished, access token, OTP verified, onboarding finished) to pick the next screen, then
 * finishes this activity.
 */
package com.torrolin.Activities.loginpack;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.torrolin.Activities.homePak.ActivityHome;
import com.torrolin.Activities.walkthrough.ProfilePictureWalkActivity;
import com.torrolin.Global.Utilities;
import com.torrolin.R;
import com.torrolin.Utils.CustomTextView;
import com.torrolin.Utils.MySharedPreferences;
import com.torrolin.firebase.FirebaseAnalyticsHelper;

import java.util.Locale;
import java.util.concurrent.ExecutorService;

public class ActivitySelectLanguage extends AppCompatActivity implements View.OnClickListener {


    private CustomTextView tvHeading, tvSubHeading, tvGetStarted;
    private ImageView crossIV;
    private RelativeLayout backTV, nextTV, doneRL, skipRL;
    private ProgressBar progressBar;
    private NumberPicker lanuages;
    private Drawable draw;
    private final String TAG = "ActivitySelectLanguage";

    private MySharedPreferences mySharedPreferences;

    private String comefrom = "";

    private String[] mLanguagesList = new String[2];
    private String mSelectedLanguage = "";

    private ExecutorService executorService;
    private FirebaseAnalyticsHelper.Builder firebaseAnalyticsHelperBuilder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_language);
        mySharedPreferences = new MySharedPreferences(this);

        // The names must be in the array before initViews passes it to setDisplayedValues; their
        // order fixes the picker mapping, so value 1 shows index 0.
        mLanguagesList[0] = "English";//add value to an already existing array
        mLanguagesList[1] = "Hindi";
        initViews();
    }



    private void initViews(){
        tvHeading = (CustomTextView) findViewById(R.id.tv_heading);
        tvSubHeading = (CustomTextView) findViewById(R.id.tv_getCurrentLocation);
        tvGetStarted = (CustomTextView) findViewById(R.id.getStartedBtn);
        lanuages = (NumberPicker) findViewById(R.id.numberpicker_lang);
        // Blocking descendant focus keeps the picker's inner text field from taking focus, so it
        // can only be scrolled, not typed into.
        lanuages.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        // The range 1..2 must match the two array entries; the listener turns a picker value back
        // into an index by subtracting one.
        lanuages.setMinValue(1);                 //--> Set min value
        lanuages.setMaxValue(2);                //-->Set max value
        lanuages.setDisplayedValues(mLanguagesList);
        // With two values, scrolling past either end cycles back to the other language.
        lanuages.setWrapSelectorWheel(true);
        lanuages.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // Worked case: value 2 gives index 1, "Hindi". The listener only runs when the
                // value changes, so if the wheel is never turned, no preference is written and the
                // locale stays as it was.
                mSelectedLanguage = mLanguagesList[picker.getValue() - 1];
                if (picker.getValue() == 1) {
                    setLocale(Utilities.ENGLISH);
                    mySharedPreferences.putString(Utilities.SELECTED_LANGUAGE, Utilities.ENGLISH);
                } else {
                    setLocale(Utilities.HINDI);
                    mySharedPreferences.putString(Utilities.SELECTED_LANGUAGE, Utilities.HINDI);
                }
            }
        });
        mySharedPreferences = new MySharedPreferences(this);
        doneRL = (RelativeLayout) findViewById(R.id.rl_done);
        doneRL.setOnClickListener(this);
    }

    /**
     * Takes a bare language code, replaces the locale on the shared Resources configuration, and
     * pushes the change to this activity's text views. It must only run after initViews, because
     * onConfigurationChanged writes to the text views bound there.
     */
    public void setLocale(String lang) {
        Locale myLocale = new Locale(lang);
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = myLocale;
        res.updateConfiguration(conf, dm);
        // Called directly so the visible labels switch language straight away, without the
        // activity being recreated.
        onConfigurationChanged(conf);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Re-reading the string resources after the configuration update makes them resolve in the
        // newly set locale.
        tvHeading.setText(R.string.select_language);
        tvSubHeading.setText(R.string.please_choose_your_preferred_language);
        tvGetStarted.setText(R.string.get_started);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_done:

                // Routing order: if the intro is not done, open it; otherwise, if a token exists
                // and OTP is verified, go home when onboarding is done or to the profile picture
                // walk when not; in every other case go to login/sign-up. Each branch finishes
                // this screen so Back does not return here.
                mySharedPreferences.putBoolean("appintro", true);
                boolean checkAppIntrodone = mySharedPreferences.getBoolean(Utilities.APPINTRO_DONE_NEW, false);
                if (checkAppIntrodone) {
                    String accesstoken = mySharedPreferences.getString("access_token", "");
                    boolean isOtpVerified = mySharedPreferences.getBoolean("is_otp_verified", false);
                    boolean isonBoardingDone = mySharedPreferences.getBoolean("is_onboarding_done", false);
                    if (!accesstoken.equals("") && isOtpVerified) {
                        if (isonBoardingDone) {
                            Intent intentMain = new Intent(ActivitySelectLanguage.this, ActivityHome.class);
                            startActivity(intentMain);
                            finish();
                        } else {
                            Intent onboardIntent = new Intent(ActivitySelectLanguage.this, ProfilePictureWalkActivity.class);
                            // The extra tells the walkthrough screen it was reached from this
                            // flow.
                            onboardIntent.putExtra("come_from", "walk_through");
                            startActivity(onboardIntent);
                            finish();
                        }
                    } else {

                        Intent intentSignInSignUp = new Intent(ActivitySelectLanguage.this, ActivityMainLoginSignUp.class);
                        startActivity(intentSignInSignUp);
                        finish();
                    }

                } else {
                    Intent appintroIntent = new Intent(ActivitySelectLanguage.this, AppIntroActivity.class);
                    startActivity(appintroIntent);
                    finish();
                }
                break;
        }
    }


}
