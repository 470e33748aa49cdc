/*
 * Runs the gender step of the profile walkthrough, where the user picks one of three options that
 * are stored under "gender" in shared preferences as "M", "F" or "N". The "come_from" extra sets
 * the mode: "complete_profile" shows a done button and only finishes, while any other value shows
 * skip and moves on to the birthday step after a pick. The first time a gender is stored,
 * "profile_percentag" gains 10 points, and onResume redraws the progress bar and the highlighted
 * option from those two preference keys. Navigation clicks are also reported to analytics on a
 * background executor.
 */
package com.torrolin.Activities.walkthrough;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.torrolin.Global.Dailog.DoItLaterDialog;
import com.torrolin.R;
import com.torrolin.Utils.CustomTextView;
import com.torrolin.Utils.MySharedPreferences;
import com.torrolin.firebase.FirebaseAnalyticsHelper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GenderWalkActivity extends AppCompatActivity implements View.OnClickListener {
    private MySharedPreferences mySharedPreferences;
    private ProgressBar progressBar;
    private ImageView crossIV;
    private RelativeLayout backTV;
    private RelativeLayout skipTV;
    private CustomTextView progressTV, maleTV, femaleTV, neuterTV;
    private Drawable draw;
    /**
     * Starts empty and holds the "come_from" extra once initViews runs; every mode check compares
     * against "complete_profile".
     */
    private String comefrom = "";
    private RelativeLayout skipRL, doneRL;
    private ExecutorService executorService;
    private FirebaseAnalyticsHelper.Builder firebaseAnalyticsHelperBuilder;
    /**
     * Passed as the item name of each analytics event.
     */
    private final String TAG = "GenderWalkActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gender_walk);
        initViews();
    }

    private void initViews() {
        mySharedPreferences = new MySharedPreferences(this);
        progressBar = (ProgressBar) findViewById(R.id.progress_walkthrough);
        crossIV = (ImageView) findViewById(R.id.iv_cross);
        backTV = (RelativeLayout) findViewById(R.id.tv_back);
        skipTV = (RelativeLayout) findViewById(R.id.tv_skip);
        progressTV = (CustomTextView) findViewById(R.id.tv_progress);
        crossIV.setOnClickListener(this);
        backTV.setOnClickListener(this);
        skipTV.setOnClickListener(this);
        maleTV = (CustomTextView) findViewById(R.id.tv_male);
        femaleTV = (CustomTextView) findViewById(R.id.tv_female);
        neuterTV = (CustomTextView) findViewById(R.id.tv_neuter);

        maleTV.setOnClickListener(this);
        femaleTV.setOnClickListener(this);
        neuterTV.setOnClickListener(this);
        draw = ContextCompat.getDrawable(this, R.drawable.custom_progress_drawable);

        skipRL = (RelativeLayout) findViewById(R.id.rl_skip);
        doneRL = (RelativeLayout) findViewById(R.id.rl_done);
        // An extra of "complete_profile" shows only the done button and gives it a listener; any
        // other value shows only the skip layout.
        if (getIntent() != null) {
            comefrom = getIntent().getExtras().getString("come_from");
        }
        if (comefrom.equals("complete_profile")) {
            doneRL.setVisibility(View.VISIBLE);
            doneRL.setOnClickListener(this);
        } else {
            skipRL.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume rather than once in onCreate, so returning to this screen shows the
        // current percentage and selection.
        showProgressBarwithPercentage();
    }

    /**
     * Reads the stored percentage and gender; an empty gender leaves all three options in their
     * default look.
     */
    private void showProgressBarwithPercentage() {
        String gender = mySharedPreferences.getString("gender", "");
        int per = mySharedPreferences.getInt("profile_percentag", 0);
        progressBar.setProgressDrawable(draw);
        progressBar.setProgress(per);
        progressTV.setText(String.valueOf(per) + "%");
        if (!gender.equals("")) {
            setSelectableBackgroundtoBlue(gender);
        }
    }

    @Override
    public void onClick(View view) {
        // Back and skip replace this screen with a neighbouring step, each tagged "walk_through".
        // The three options store a choice, and done returns RESULT_OK.
        switch (view.getId()) {
            case R.id.iv_cross:
                if (comefrom.equals("complete_profile")) {
                    // In complete_profile mode the cross just closes the screen; otherwise the
                    // user gets the do-it-later dialog and the screen stays open.
                    finish();
                } else {
                    DoItLaterDialog dd = new DoItLaterDialog(this);
                    dd.show();
                }

                break;
            case R.id.tv_back:
                Intent profileIntent = new Intent(this, ProfilePictureWalkActivity.class);
                profileIntent.putExtra("come_from", "walk_through");
                startActivity(profileIntent);
                // finish only marks the activity to close, so the analytics call that follows
                // still runs.
                finish();
                sendAnalytics(TAG, "Clicked on back text",
                        "User clicked on back text to open ProfilePictureWalkActivity");
                break;
            case R.id.tv_skip:
                Intent birthdayintent = new Intent(this, BirthdayWalkActivity.class);
                birthdayintent.putExtra("come_from", "walk_through");
                startActivity(birthdayintent);
                finish();
                sendAnalytics(TAG, "Clicked on skip text",
                        "User clicked on skip text to open BirthdayWalkActivity");
                break;
            case R.id.tv_male:
                setSelectableBackgroundtoBlue("M");
                addtoSharedPreference("M");
                break;
            case R.id.tv_female:
                setSelectableBackgroundtoBlue("F");
                addtoSharedPreference("F");
                break;
            case R.id.tv_neuter:
                setSelectableBackgroundtoBlue("N");
                addtoSharedPreference("N");
                break;
            case R.id.rl_done:
                // Only reachable in complete_profile mode, since that is the only case where
                // rl_done gets a listener.
                setResult(RESULT_OK);
                finish();
                break;
        }
    }

    /**
     * Fills the chosen option and outlines the other two. Any value other than "M" or "F",
     * including one read from preferences, highlights the neuter option.
     */
    private void setSelectableBackgroundtoBlue(String check) {
        if (check.equals("M")) {
            maleTV.setBackground(ContextCompat.getDrawable(this, R.drawable.button_blue_fill_bg_color));
            maleTV.setTextColor(ContextCompat.getColor(this, R.color.colorWhite));

            femaleTV.setBackground(ContextCompat.getDrawable(this, R.drawable.button_blue_bg_stroke));
            femaleTV.setTextColor(ContextCompat.getColor(this, R.color.text_blue_color));

            neuterTV.setBackground(ContextCompat.getDrawable(this, R.drawable.button_blue_bg_stroke));
            neuterTV.setTextColor(ContextCompat.getColor(this, R.color.text_blue_color));
        } else if (check.equals("F")) {
            femaleTV.setBackground(ContextCompat.getDrawable(this, R.drawable.button_blue_fill_bg_color));
            femaleTV.setTextColor(ContextCompat.getColor(this, R.color.colorWhite));

            maleTV.setBackground(ContextCompat.getDrawable(this, R.drawable.button_blue_bg_stroke));
            maleTV.setTextColor(ContextCompat.getColor(this, R.color.text_blue_color));

            neuterTV.setBackground(ContextCompat.getDrawable(this, R.drawable.button_blue_bg_stroke));
            neuterTV.setTextColor(ContextCompat.getColor(this, R.color.text_blue_color));
        } else {
            neuterTV.setBackground(ContextCompat.getDrawable(this, R.drawable.button_blue_fill_bg_color));
            neuterTV.setTextColor(ContextCompat.getColor(this, R.color.colorWhite));

            femaleTV.setBackground(ContextCompat.getDrawable(this, R.drawable.button_blue_bg_stroke));
            femaleTV.setTextColor(ContextCompat.getColor(this, R.color.text_blue_color));

            maleTV.setBackground(ContextCompat.getDrawable(this, R.drawable.button_blue_bg_stroke));
            maleTV.setTextColor(ContextCompat.getColor(this, R.color.text_blue_color));
        }


    }

    /**
     * The percentage step must run before the new gender is written, because it checks whether a
     * gender was already stored. Outside complete_profile mode a pick also opens the birthday
     * step, and this screen is not finished here, so it stays under it.
     */
    private void addtoSharedPreference(String gender) {
        addPercentagetoSharedPreference();
        mySharedPreferences.putString("gender", gender);
        if (!comefrom.equals("complete_profile")) {
            Intent birthdayIntent = new Intent(this, BirthdayWalkActivity.class);
            birthdayIntent.putExtra("come_from", "walk_through");
            startActivity(birthdayIntent);
        }
    }

    /**
     * Adds 10 points only on the first pick: 40 with no stored gender becomes 50, and a later
     * change from "M" to "F" writes 50 back unchanged.
     */
    private void addPercentagetoSharedPreference() {
        String gender = mySharedPreferences.getString("gender", "");
        int per = mySharedPreferences.getInt("profile_percentag", 0);
        if (gender.equals("")) {
            mySharedPreferences.putInt("profile_percentag", per + 10);
        } else {
            mySharedPreferences.putInt("profile_percentag", per);
        }
    }

    /**
     * Builds a fresh cached thread pool on each call and runs the helper that the builder produces
     * there, so the click handler does not wait for the event to be sent.
     */
    private void sendAnalytics(String itemName, String itemCategory, String contentDescription) {
        executorService = Executors.newCachedThreadPool();
        firebaseAnalyticsHelperBuilder = new FirebaseAnalyticsHelper.Builder()
                .setContext(this)
                .setItemName(itemName)
                .setItemCotegory(itemCategory)
                .setContentType("GenderWalkActivity")
                .setContentDescription(contentDescription);
        executorService.execute(firebaseAnalyticsHelperBuilder.build());
    }
}
