/*
 * Shows the reminder settings (volume, vibration, pop-up, snooze length) and an English/Hindi
 * language switch, and saves changes through PreferencesPresenter. onCreate asks a presenter to
 * fetch the preferences. When updateView is called, it fills the controls from shared preferences
 * and records the preference id, and only then attaches this activity as listener, so its own
 * programmatic changes don't come back as updates. Each later toggle or snooze choice goes through
 * updateData, which copies every control into preferencesUpdatePojo and builds a new update
 * presenter. The language switch instead stores the choice, changes the locale and relaunches the
 * activity, and user actions log analytics events on a background thread.
 */
package com.torrolin.Activities.profilePak;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.torrolin.Activities.homePak.ActivityHome;
import com.torrolin.Global.Utilities;
import com.torrolin.Models.preferencesmodels.PreferencesUpdatePojo;
import com.torrolin.R;
import com.torrolin.Utils.MySharedPreferences;
import com.torrolin.firebase.FirebaseAnalyticsHelper;
import com.torrolin.presenter.PreferencesPresenter;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ActivityPreferences extends AppCompatActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener,
        AdapterView.OnItemSelectedListener{

    private final String TAG = "ActivityPreferences";

    /**
     * These are the display labels for the spinner, loaded from a resource array. Their order must
     * match the positions 0–2, which this class maps to 5, 10 and 15 minutes.
     */
    private List<String> mSnoozeTimeList;
    private SwitchCompat mReminderValumeSwitch;
    private SwitchCompat mReminderVibrateONOFFSwitch;
    private SwitchCompat mReminderPopUpONOFFSwitch;
    private SwitchCompat mChangeLanguageONOFFSwitch;
    private Spinner mReminderSnoozeSpinner;
    private PreferencesUpdatePojo preferencesUpdatePojo;
    private PreferencesPresenter preferencesPresenter;

    private LinearLayout        mReminderVolumeContainer, mReminderSnoozeContainer;
    /**
     * Used by updateView to read the stored reminder values; the separate mySharedPreferences
     * field serves the language key and the analytics details.
     */
    private MySharedPreferences mMySharedPreferences;
    private TextView            mChangeLangTxt;

    /**
     * Six slots in the same order as in ActivityContactUs, without the no-saved-info layout; the
     * array is handed to every presenter built here.
     */
    private View[] errorViews                   = new View[6];
    /**
     * Stays 0 until updateView supplies the stored id; updateData passes the current value to each
     * update presenter.
     */
    private int    preferenceId                 = 0;
    private int    snoozeDuration               = 0;
    /**
     * -1 means no position has been recorded yet, so the first real selection always differs from
     * it. updateView sets it to the position it displays.
     */
    private int    snoozePosition               = -1;
    private boolean isValumeOn                   = false;
    private boolean isViberationOn               = false;
    private boolean isPopUpNotificationOn        = false;
    private MySharedPreferences mySharedPreferences = new MySharedPreferences(this);
    private ExecutorService executorService;
    private FirebaseAnalyticsHelper.Builder firebaseAnalyticsHelperBuilder;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preferences);

        mSnoozeTimeList = Arrays.asList(getResources().getStringArray(R.array.reminder_snooze_array));

        initViews();
        mMySharedPreferences = new MySharedPreferences(this);
        preferencesUpdatePojo = new PreferencesUpdatePojo();
        // This first presenter only fetches (update false), and at this point preferenceId is
        // still 0.
        preferencesPresenter  = new PreferencesPresenter.Builder()
                .setContext(this)
                .setErrorViews(errorViews)
                .setPreferenceId(preferenceId)
                .setUpdate(false)
                .setOperationType(Utilities.OPERATION_GET_PREFERENCES)
                .build();
        preferencesPresenter.checkUserLoggedInRefreshToken();
        // The description joins the tag with the stored age and gender values.
        sendAnalytics(TAG, "Open Preferences", "User opens "+TAG+ " "+"" +mySharedPreferences.getString(
                "age") + " "+mySharedPreferences.getString("gender"));
    }

    private void initViews() {
        mReminderValumeSwitch       = (SwitchCompat) findViewById(R.id.reminderValumeSwitch);
        mReminderVibrateONOFFSwitch = (SwitchCompat) findViewById(R.id.reminderVibrateONOFFSwitch);
        mReminderPopUpONOFFSwitch   = (SwitchCompat) findViewById(R.id.reminderPopUpONOFFSwitch);
        mChangeLanguageONOFFSwitch  = (SwitchCompat) findViewById(R.id.changeLangONOFFSwitch);
        mReminderSnoozeSpinner      = (Spinner)      findViewById(R.id.reminderSnoozeSpinner);
        mReminderSnoozeContainer    = (LinearLayout) findViewById(R.id.reminderSnoozeContainer);
        mChangeLangTxt              = (TextView)     findViewById(R.id.changeLangTxt);

        errorViews[0] = findViewById(R.id.noInternetLayout);
        errorViews[1] = findViewById(R.id.slowInternetLayout);
        errorViews[2] = findViewById(R.id.serverErrorLayout);
        errorViews[3] = findViewById(R.id.noDataFoundLayout);
        errorViews[4] = findViewById(R.id.full_screen_progress_layout);
        errorViews[5] = findViewById(R.id.error_views_layout);

        errorViews[0].findViewById(R.id.try_again_button_internet).setOnClickListener(this);
        errorViews[1].findViewById(R.id.try_again_button_slownet).setOnClickListener(this);
        errorViews[2].findViewById(R.id.try_again_button_server).setOnClickListener(this);
        errorViews[3].findViewById(R.id.try_again_button_no_data).setOnClickListener(this);

        // The overlay container is visible from the start, while the fetch begun in onCreate is
        // still pending.
        errorViews[5].setVisibility(View.VISIBLE);

        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_dropdown_item,mSnoozeTimeList);
        mReminderSnoozeSpinner.setAdapter(arrayAdapter);

        String mSelectedLanguage = mySharedPreferences.getString(Utilities.SELECTED_LANGUAGE);
        // The switch is on only when a stored language exists and equals HINDI; a missing key or
        // any other value leaves it off (English). No listener is attached yet, so this setChecked
        // does not reach onCheckedChanged.
        if(mySharedPreferences.isExistKey(Utilities.SELECTED_LANGUAGE)){
            if(mSelectedLanguage.equals(Utilities.HINDI)){
                mChangeLanguageONOFFSwitch.setChecked(true);
            } else{
                mChangeLanguageONOFFSwitch.setChecked(false);
            }
        } else{
            mChangeLanguageONOFFSwitch.setChecked(false);
        }
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        switch (compoundButton.getId()) {

            case R.id.changeLangONOFFSwitch:
                if (isChecked) { // hindi language
                    // setLocale relaunches the activity, but startActivity and finishAffinity only
                    // schedule work. So the toast, the analytics call and the putString below
                    // still run before the new instance reads SELECTED_LANGUAGE in initViews.
                    setLocale(Utilities.HINDI);
                    Toast.makeText(this, R.string.lang_hindi, Toast.LENGTH_SHORT).show();
                    sendAnalytics(TAG, "Change Language switch ON or OFF", "User has switched ON change Language");
                    mySharedPreferences.putString(Utilities.SELECTED_LANGUAGE,Utilities.HINDI);
                } else { // english
                    setLocale(Utilities.ENGLISH);
                    Toast.makeText(this, R.string.lang_english, Toast.LENGTH_SHORT).show();
                    sendAnalytics(TAG, "Change Language switch ON or OFF", "User has switched OFF change Language");
                    mySharedPreferences.putString(Utilities.SELECTED_LANGUAGE,Utilities.ENGLISH);
                }
                break;

            case R.id.reminderPopUpONOFFSwitch:
                // updateData reads all three switches and the spinner, so each toggle sends the
                // full set of values, not only the changed switch.
                updateData();
                sendAnalytics(TAG, "Reminder opoup switch ON or OFF", "User has switched ON or OFF reminder opoup");
                break;

            case R.id.reminderValumeSwitch:
                updateData();
                sendAnalytics(TAG, "Reminder volume switch ON or OFF", "User has switched ON or OFF reminder volume");
                break;

            case R.id.reminderVibrateONOFFSwitch:
                updateData();
                sendAnalytics(TAG, "Reminder vibration switch ON or OFF", "User has switched ON or OFF reminder vibration");
                break;
        }
    }

    public void setLocale(String lang) {
        // Changes the locale of this activity's resources in place, then calls
        // onConfigurationChanged directly so the screen is rebuilt with the new strings.
        Locale myLocale = new Locale(lang);
        Resources      res     = getResources();
        DisplayMetrics dm      = res.getDisplayMetrics();
        Configuration  conf    = res.getConfiguration();
        conf.locale = myLocale;
        res.updateConfiguration(conf, dm);
        onConfigurationChanged(conf);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Starting the same intent again re-inflates the layout under the new locale.
        // finishAffinity then closes this instance and the activities below it in the task that
        // share its affinity.
        Intent refresh = getIntent();
        startActivity(refresh);
        finishAffinity();
    }

    @Override
    public void onBackPressed() {
        // Back always launches ActivityHome; this activity is not finished here.
        Intent intent = new Intent(this, ActivityHome.class);
        startActivity(intent);
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
        // Filters out selection events for the position already shown. For example, with
        // snoozePosition 1 after updateView, a callback for position 1 is ignored, while choosing
        // position 2 stores "15 minutes" and sends an update. The check runs before the view id is
        // tested, so it applies to any adapter view that calls in.
        if (snoozePosition != position) {
            snoozePosition = position;

            switch (adapterView.getId()) {

                case R.id.reminderSnoozeSpinner:
                    switch (position) {
                        case 0:
                            // updateData derives the same snooze text again from the spinner
                            // position.
                            preferencesUpdatePojo.setSnooz("5 minutes");
                            updateData();
                            sendAnalytics(TAG, "Reminder snooze time 5", "User has set snooze time for 5 minutes");
                            break;
                        case 1:
                            preferencesUpdatePojo.setSnooz("10 minutes");
                            updateData();
                            sendAnalytics(TAG, "Reminder snooze time 10", "User has set snooze time for 10 minutes");
                            break;
                        case 2:
                            preferencesUpdatePojo.setSnooz("15 minutes");
                            updateData();
                            sendAnalytics(TAG, "Reminder snooze time 15", "User has set snooze time for 15 minutes");
                            break;
                    }
                    break;
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    /**
     * This must run before any update can be sent, because listeners are attached only at its end
     * and updateData sends the preferenceId recorded here.
     */
    public void updateView(Integer preferenceId) {
        this.preferenceId = preferenceId;
        // Listeners are detached first so the setChecked and setSelection calls below do not
        // trigger updateData and resend what was just loaded.
        resetListener();

        // get values from shared preferences
        isValumeOn = mMySharedPreferences.getBoolean("IS_REMINDER_VOLUME");
        isViberationOn = mMySharedPreferences.getBoolean("IS_REMINDER_VIBERATION");
        isPopUpNotificationOn = mMySharedPreferences.getBoolean("IS_REMINDER_POPUP_NOTIFICATION");
        // A missing duration defaults to 5, which maps to position 0.
        snoozeDuration = mMySharedPreferences.getInt("IS_REMINDER_SNOOZE_DURATION", 5);

        // show the values
        mReminderValumeSwitch.setChecked(isValumeOn);
        mReminderVibrateONOFFSwitch.setChecked(isViberationOn);
        mReminderPopUpONOFFSwitch.setChecked(isPopUpNotificationOn);

        // Maps stored minutes to spinner positions (5→0, 10→1, 15→2); any other value leaves the
        // current selection unchanged.
        switch (snoozeDuration) {

            case 5:
                mReminderSnoozeSpinner.setSelection(0);
                break;
            case 10:
                mReminderSnoozeSpinner.setSelection(1);
                break;
            case 15:
                mReminderSnoozeSpinner.setSelection(2);
                break;
        }
        // The position is recorded before the listeners are restored, so onItemSelected filters
        // out the callback for this same position.
        snoozePosition = mReminderSnoozeSpinner.getSelectedItemPosition();
        applyListener();
    }

    private void updateData() {
        preferencesUpdatePojo.setValume(mReminderValumeSwitch.isChecked());
        preferencesUpdatePojo.setVibrate(mReminderVibrateONOFFSwitch.isChecked());
        preferencesUpdatePojo.setPopup(mReminderPopUpONOFFSwitch.isChecked());

        // A position outside 0–2 leaves the snooze text that preferencesUpdatePojo already holds.
        int selectedSnoozePosition = mReminderSnoozeSpinner.getSelectedItemPosition();

        switch (selectedSnoozePosition){
            case 0:
                preferencesUpdatePojo.setSnooz("5 minutes");
                break;
            case 1:
                preferencesUpdatePojo.setSnooz("10 minutes");
                break;
            case 2:
                preferencesUpdatePojo.setSnooz("15 minutes");
                break;
        }

        // A new presenter is built on each change with update true. It carries the same pojo
        // instance, which keeps its values between updates.
        preferencesPresenter  = new PreferencesPresenter.Builder()
                .setContext(this)
                .setErrorViews(errorViews)
                .setPreferenceId(preferenceId)
                .setPreferencesUpdatePojo(preferencesUpdatePojo)
                .setUpdate(true)
                .setOperationType(Utilities.OPERATION_UPDATE_PREFERENCES)
                .build();
        preferencesPresenter.checkUserLoggedInRefreshToken();
    }

    private void resetListener(){
        mReminderSnoozeSpinner.setOnItemSelectedListener(null);
        mReminderValumeSwitch.setOnCheckedChangeListener(null);
        mReminderVibrateONOFFSwitch.setOnCheckedChangeListener(null);
        mReminderPopUpONOFFSwitch.setOnCheckedChangeListener(null);
        mChangeLanguageONOFFSwitch.setOnCheckedChangeListener(null);

    }

    /**
     * Reattaches the same five controls that resetListener clears; the two methods must stay in
     * step.
     */
    private void applyListener(){
        mReminderSnoozeSpinner.setOnItemSelectedListener(this);
        mReminderValumeSwitch.setOnCheckedChangeListener(this);
        mReminderVibrateONOFFSwitch.setOnCheckedChangeListener(this);
        mReminderPopUpONOFFSwitch.setOnCheckedChangeListener(this);
        mChangeLanguageONOFFSwitch.setOnCheckedChangeListener(this);

    }

    private void sendAnalytics(String itemName, String itemCategory, String contentDescription) {
        // A new cached pool is created for each event, and the built helper runs on it, off the UI
        // thread.
        executorService = Executors.newCachedThreadPool();
        firebaseAnalyticsHelperBuilder = new FirebaseAnalyticsHelper.Builder()
                .setContext(this)
                .setItemName(itemName)
                .setItemCotegory(itemCategory)
                .setContentType(TAG).setContentDescription(contentDescription)
                .setCustomEvent("UserPreferences");
        executorService.execute(firebaseAnalyticsHelperBuilder.build());
    }
}
