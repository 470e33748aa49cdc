/*
 * Collects the user's height in feet and inches as one walkthrough step and stores it in shared
 * preferences as "feet.inch" text. initViews sets up two pickers and chooses a mode from the
 * "come_from" extra. With "complete_profile" a done button saves and closes the screen; any other
 * value shows skip, and next saves and moves on to WeightWalkActivity. Each resume redraws the
 * progress bar from the shared "profile_percentag" value and moves the pickers to any saved
 * height. Saving adds 5 to that percentage only the first time a height is stored, and navigation
 * clicks log analytics events off the main thread.
 */
package com.torrolin.Activities.walkthrough;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.torrolin.Global.Dailog.DoItLaterDialog;
import com.torrolin.R;
import com.torrolin.Utils.CustomTextView;
import com.torrolin.Utils.MySharedPreferences;
import com.torrolin.firebase.FirebaseAnalyticsHelper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TallWalkActivity extends AppCompatActivity implements View.OnClickListener {

    private ProgressBar progressBar;
    private CustomTextView progressTV;
    private NumberPicker number_feet, number_inch;
    private Drawable draw;
    private RelativeLayout nextTV, backTV, skipTV, skipRL, doneRL;
    private ImageView crossIV;
    private MySharedPreferences mySharedPreferences;
    private final String TAG = "TalllWalkActivity";
    /**
     * Chooses between the done-and-close mode ("complete_profile") and the next/skip walkthrough
     * mode, in both initViews and onClick.
     */
    private String comefrom = "";
    private ExecutorService executorService;
    private FirebaseAnalyticsHelper.Builder firebaseAnalyticsHelperBuilder;

    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tall_walk);
        initViews();
    }

    private void initViews() {
        mySharedPreferences = new MySharedPreferences(this);
        progressTV = findViewById(R.id.tv_progress);
        progressBar = findViewById(R.id.progress_walkthrough);
        draw = ContextCompat.getDrawable(this, R.drawable.custom_progress_drawable);
        number_feet = findViewById(R.id.numberpicker_feet);
        // FOCUS_BLOCK_DESCENDANTS keeps the picker's inner text field from taking focus, so values
        // change only by scrolling and no keyboard appears.
        number_feet.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        // Feet range from 1 to 8 and inches from 0 to 11, so a fresh screen shows 5 ft 1 in, and
        // wrapping lets scrolling past 11 inches return to 0.
        number_feet.setMinValue(1);
        number_feet.setMaxValue(8);
        number_feet.setValue(5);
        number_feet.setWrapSelectorWheel(true);
        number_feet.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        number_inch = findViewById(R.id.numberpicker_inch);
        number_inch.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        number_inch.setMinValue(0);
        number_inch.setMaxValue(11);
        number_inch.setValue(1);
        number_inch.setWrapSelectorWheel(true);
        number_inch.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        nextTV = findViewById(R.id.tv_next);
        backTV = findViewById(R.id.tv_back);
        skipTV = findViewById(R.id.tv_skip);
        crossIV = findViewById(R.id.iv_cross);
        nextTV.setOnClickListener(this);
        backTV.setOnClickListener(this);
        skipTV.setOnClickListener(this);
        crossIV.setOnClickListener(this);
        skipRL = findViewById(R.id.rl_skip);
        doneRL = findViewById(R.id.rl_done);
        if (getIntent() != null) {
            comefrom = getIntent().getExtras().getString("come_from");
        }

        // INVISIBLE rather than GONE hides next but keeps its space in the layout.
        if (comefrom.equals("complete_profile")) {
            doneRL.setVisibility(View.VISIBLE);
            doneRL.setOnClickListener(this);
            nextTV.setVisibility(View.INVISIBLE);
        } else {
            skipRL.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The cross button closes the screen directly in profile mode; in the walkthrough it
            // asks through DoItLaterDialog instead.
            case R.id.iv_cross:
                if (comefrom.equals("complete_profile")) {
                    finish();
                } else {
                    DoItLaterDialog dd = new DoItLaterDialog(this);
                    dd.show();
                }
                break;

            // Saves the picked height, then returns to whatever screen launched this one.
            case R.id.rl_done:
                addtoSharedPreference();
                finish();
                break;
            // Going back does not save the pickers, and finish() removes this screen so it is not
            // left on the back stack.
            case R.id.tv_back:
                Intent bloodIntent = new Intent(this, BloodTypeWalkActivity.class);
                bloodIntent.putExtra("come_from", "walk_through");
                startActivity(bloodIntent);
                finish();
                // finish() only schedules teardown, so this analytics call still runs after it.
                sendAnalytics(TAG, "Clicked on back", "User clicked on back to open BloodTypeWalkActivity");
                break;
            case R.id.tv_next:
                addtoSharedPreference();
                Intent weightIntent = new Intent(this, WeightWalkActivity.class);
                weightIntent.putExtra("come_from", "walk_through");
                startActivity(weightIntent);
                finish();
                sendAnalytics(TAG, "Clicked on next", "User clicked on next to open WeightWalkActivity");
                break;
            // Skip moves on without storing a height or changing the percentage.
            case R.id.tv_skip:
                Intent weightInten = new Intent(this, WeightWalkActivity.class);
                weightInten.putExtra("come_from", "walk_through");
                startActivity(weightInten);
                finish();
                sendAnalytics(TAG, "Clicked on skip", "User clicked on skip to open WeightWalkActivity");
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only on creation, so the bar and pickers follow the values
        // currently stored.
        showProgressBarwithPercentage();
    }

    private void showProgressBarwithPercentage() {
        String height = mySharedPreferences.getString("height", "");
        int per = mySharedPreferences.getInt("profile_percentag", 0);

        progressBar.setProgressDrawable(draw);
        progressBar.setProgress(per);
        progressTV.setText(String.valueOf(per) + "%");

        // Height is "feet.inch" text split at the dot. "5.11" gives 5 feet and 11 inches, and
        // "5.1" means 5 feet 1 inch, not 5 feet 10 inches. A height without a dot is not split.
        if (height.indexOf('.') >= 0) {
            int feet = Integer.parseInt(height.substring(0, height.indexOf('.')));
            int inch = Integer.parseInt(height.substring(height.indexOf('.') + 1));
            number_feet.setValue(feet);
            number_inch.setValue(inch);
        }
    }

    /**
     * The percentage check must run before putString: it looks for an empty stored height, and
     * once the new height is written it would never find one. Example: no height and percentage 40
     * gives 45 and height "5.11"; saving again keeps 45.
     */
    private void addtoSharedPreference() {
        int feet = number_feet.getValue();
        int inch = number_inch.getValue();
        // Inches are written without padding, so 5 ft 1 in becomes "5.1", which the parser in
        // showProgressBarwithPercentage reads back as 1 inch.
        String height = feet + "." + inch;
        Log.d(TAG, "addtoSharedPreference: " + height);
        addPercentagetoSharedPreference();
        mySharedPreferences.putString("height", height);
    }


    private void addPercentagetoSharedPreference() {
        String height = mySharedPreferences.getString("height", "");
        int per = mySharedPreferences.getInt("profile_percentag", 0);
        if (height.equals("")) {
            mySharedPreferences.putInt("profile_percentag", (per + 5));
        }
    }


    /**
     * Builds an event whose content type is always "TallWalkActivity" and runs it as a task on a
     * cached thread pool created for this call.
     */
    private void sendAnalytics(String ITEM_NAME, String ITEM_CATEGORY, String CONTENT_DESCRIPTION) {
        executorService = Executors.newCachedThreadPool();
        firebaseAnalyticsHelperBuilder = new FirebaseAnalyticsHelper.Builder()
                .setContext(TallWalkActivity.this)
                .setItemName(ITEM_NAME)
                .setItemCotegory(ITEM_CATEGORY)
                .setContentType("TallWalkActivity")
                .setContentDescription(CONTENT_DESCRIPTION);
        executorService.execute(firebaseAnalyticsHelperBuilder.build());
    }
}
