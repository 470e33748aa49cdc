/*
 * Handles the birthday step of the walkthrough and is also used from profile completion. The date
 * picker is capped at the current time, and on every resume the profile percentage and any saved
 * "date_of_birth" are read from shared preferences. A saved date is put back into the picker and
 * the stored "age" is recomputed from it. Next and done write the picked date as "year-month-day"
 * with its age and add ten to the profile percentage only on the first save. Next and skip go on
 * to BloodTypeWalkActivity, back goes to GenderWalkActivity, and done returns RESULT_OK to the
 * caller.
 */
package com.torrolin.Activities.walkthrough;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.torrolin.Global.Dailog.DoItLaterDialog;
import com.torrolin.R;
import com.torrolin.Utils.CustomTextView;
import com.torrolin.Utils.MySharedPreferences;
import com.torrolin.firebase.FirebaseAnalyticsHelper;

import java.util.Calendar;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BirthdayWalkActivity extends AppCompatActivity implements View.OnClickListener{


    private final String TAG = "BirthdayWalkActivity";
    private RelativeLayout nextTV;
    private RelativeLayout backTV;
    private RelativeLayout skipTV;
    private ImageView crossIV;
    private DatePicker dob_picker;
    private Drawable draw;
    private ProgressBar progressBar;
    private CustomTextView progressTV;
    private MySharedPreferences mySharedPreferences;
    private RelativeLayout skipRL;
    private RelativeLayout doneRL;
    private String comefrom = "";
    private ExecutorService executorService;
    private FirebaseAnalyticsHelper.Builder firebaseAnalyticsHelperBuilder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_birthday_walk);

        initViews();
    }

    private void initViews() {
        nextTV = (RelativeLayout) findViewById(R.id.tv_next);
        backTV = (RelativeLayout) findViewById(R.id.tv_back);
        skipTV = (RelativeLayout) findViewById(R.id.tv_skip);
        crossIV = (ImageView) findViewById(R.id.iv_cross);
        progressBar = (ProgressBar) findViewById(R.id.progress_walkthrough);
        dob_picker = (DatePicker) findViewById(R.id.datepicker_birthday);
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int date = calendar.get(Calendar.DAY_OF_MONTH);
        // Dates after the current moment cannot be picked.
        dob_picker.setMaxDate(System.currentTimeMillis());
        // The picker's inner fields cannot take focus, so the date changes only through the
        // picker's own controls.
        dob_picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        progressTV = (CustomTextView) findViewById(R.id.tv_progress);
        draw = ContextCompat.getDrawable(this, R.drawable.custom_progress_drawable);
        skipTV.setOnClickListener(this);
        nextTV.setOnClickListener(this);
        backTV.setOnClickListener(this);
        crossIV.setOnClickListener(this);
        mySharedPreferences = new MySharedPreferences(this);
        skipRL = (RelativeLayout) findViewById(R.id.rl_skip);
        doneRL = (RelativeLayout) findViewById(R.id.rl_done);

        if (getIntent() != null) {
            comefrom = getIntent().getExtras().getString("come_from");
        }
        // From profile completion, done replaces next and reports back with a result; otherwise
        // the skip area is shown.
        if (comefrom.equals("complete_profile")) {
            doneRL.setVisibility(View.VISIBLE);
            nextTV.setVisibility(View.INVISIBLE);
            doneRL.setOnClickListener(this);
        } else {
            skipRL.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, so the picker is set again to the stored date
        // each time.
        showProgressBarwithPercentage();
    }

    private void showProgressBarwithPercentage() {
        String dob = mySharedPreferences.getString("date_of_birth", "");
        int per = mySharedPreferences.getInt("profile_percentag", Integer.valueOf(0));
        progressBar.setProgressDrawable(draw);
        progressBar.setProgress(per);
        progressTV.setText(String.valueOf(per) + "%");
        if (!dob.equals("")) {
            setDatetoDatePicker(dob);
        }
    }

    // dob is stored as "year-month-day" with a 1-based month
    private void setDatetoDatePicker(String dob) {
        // The text is split at its first and last dash. For "1990-7-15" this gives year 1990,
        // month 7 and day 15, and the picker receives month 6 because DatePicker months count from
        // 0.
        int year = Integer.parseInt(dob.substring(0, dob.indexOf('-')));
        int month = Integer.parseInt(dob.substring(dob.indexOf('-') + 1, dob.lastIndexOf('-')));
        int day = Integer.parseInt(dob.substring(dob.lastIndexOf('-') + 1));
        // The stored age is recomputed from the saved date on every display.
        mySharedPreferences.putString("age", getAge(year, month, day));

        dob_picker.updateDate(year, month-1, day);
    }

    private String getAge(int year, int month, int day) {
        Calendar dob = Calendar.getInstance();
        Calendar today = Calendar.getInstance();
        // The 1-based month is converted to Calendar's 0-based month; only the year, month and day
        // fields are compared afterwards.
        dob.set(year, month - 1, day);

        int age = today.get(Calendar.YEAR) - dob.get(Calendar.YEAR);

        // Age starts as the difference in years and drops by one if this year's month and day are
        // still before the birth month and day. Born in December and checked in June 24 years later gives
        // 24, reduced to 23.
        if (today.get(Calendar.MONTH) < dob.get(Calendar.MONTH)
                || (today.get(Calendar.MONTH) == dob.get(Calendar.MONTH)
                && today.get(Calendar.DAY_OF_MONTH) < dob.get(Calendar.DAY_OF_MONTH))) {
            age--;
        }

        // The age is returned as a decimal string, which is how it is stored under "age".
        Integer ageInt = new Integer(age);
        String ageS = ageInt.toString();
        return ageS;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_next:
                // The picked date is saved before moving on; skip below leaves the stored date
                // unchanged.
                addtoSharedPreference();
                Intent bloodtypeIntent = new Intent(this, BloodTypeWalkActivity.class);
                bloodtypeIntent.putExtra("come_from", "walk_through");
                startActivity(bloodtypeIntent);
                finish();
                sendAnalytics(TAG, "Clicked Next Text", "User hac clicked on next text to open BloodTypeWalkActivity");
                break;
            case R.id.tv_skip:
                Intent bloodtypeINtent = new Intent(this, BloodTypeWalkActivity.class);
                bloodtypeINtent.putExtra("come_from", "walk_through");
                startActivity(bloodtypeINtent);
                finish();
                sendAnalytics(TAG, "Clicked Skip Text", "User hac clicked on skip text to open BloodTypeWalkActivity");
                break;
            case R.id.tv_back:
                Intent genderIntent = new Intent(this, GenderWalkActivity.class);
                genderIntent.putExtra("come_from", "walk_through");
                startActivity(genderIntent);
                finish();
                sendAnalytics(TAG, "Clicked Back Text", "User hac clicked on back text to open GenderWalkActivity");
                break;
            case R.id.iv_cross:
                if (comefrom.equals("complete_profile")) {
                    finish();
                } else {
                    DoItLaterDialog dd = new DoItLaterDialog(this);
                    dd.show();
                }
                break;

            case R.id.rl_done:
                // Saves the picked date and returns RESULT_OK to the profile screen.
                addtoSharedPreference();
                setResult(RESULT_OK);
                finish();
                break;
            default:
                break;
        }
    }

    private void addtoSharedPreference() {
        int day = dob_picker.getDayOfMonth();
        // The picker month is 0-based, so one is added; nothing is zero-padded, and 5 March 2001
        // becomes "2001-3-5", which setDatetoDatePicker parses back.
        int month = dob_picker.getMonth() + 1;
        int year = dob_picker.getYear();
        String dob = year + "-" + month + "-" + day;
        mySharedPreferences.putString("age", getAge(year, month, day));

        // The percentage must be updated before "date_of_birth" is written, because it checks
        // whether that value is still empty.
        addPercentagetoSharedPreference();
        mySharedPreferences.putString("date_of_birth", dob);
    }

    // profile percentage grows only the first time a date of birth is saved
    private void addPercentagetoSharedPreference() {
        String dob = mySharedPreferences.getString("date_of_birth", "");
        int per = mySharedPreferences.getInt("profile_percentag", Integer.valueOf(0));
        // Only while no date is stored: 30 becomes 40 on the first save and stays 40 on later
        // saves.
        if (dob.equals("")) {
            mySharedPreferences.putInt("profile_percentag", per + 10);
        }
    }


    private void sendAnalytics(String itemName, String itemCategory, String contentDescription) {
        // A new cached pool is created per event and runs the built helper, so the event is sent
        // off the main thread. Content type is fixed to this activity's name.
        executorService = Executors.newCachedThreadPool();
        firebaseAnalyticsHelperBuilder = new FirebaseAnalyticsHelper.Builder()
                .setContext(this)
                .setItemName(itemName)
                .setItemCotegory(itemCategory)
                .setContentType("BirthdayWalkActivity")
                .setContentDescription(contentDescription);
        executorService.execute(firebaseAnalyticsHelperBuilder.build());

    }
}
