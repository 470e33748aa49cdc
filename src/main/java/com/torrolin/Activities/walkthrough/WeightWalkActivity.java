/*
 * Collects the user's weight as a whole number and stores it in shared preferences as text under
 * "weight", as the walkthrough step after TallWalkActivity. The "come_from" extra chooses the
 * mode. "complete_profile" shows a done button that saves and closes; any other value shows skip,
 * and next saves and opens LocationWalkActivity. On each resume the shared "profile_percentag"
 * value fills the progress bar and any saved weight moves the picker. The first saved weight adds
 * 5 to that percentage.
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

public class WeightWalkActivity extends AppCompatActivity implements View.OnClickListener {


    private NumberPicker number_weight;
    private MySharedPreferences mySharedPreferences;
    private final String TAG = "WeightWalkActivity";
    private ProgressBar progressBar;
    private CustomTextView progressTV;
    private Drawable draw;
    private RelativeLayout nextTV, backTV, skipTV, skipRL, doneRL;
    private ImageView crossIV;
    private ExecutorService executorService;
    private FirebaseAnalyticsHelper.Builder firebaseAnalyticsHelperBuilder;
    /**
     * Read from the intent in initViews; "complete_profile" selects the done-and-close mode in
     * both initViews and onClick.
     */
    private String comefrom = "";

    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weight_walk);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        showProgressBarwithPercentage();
    }

    private void showProgressBarwithPercentage() {
        String weight = mySharedPreferences.getString("weight", "");
        int per = mySharedPreferences.getInt("profile_percentag", 0);
        progressBar.setProgressDrawable(draw);
        progressBar.setProgress(per);
        progressTV.setText(String.valueOf(per) + "%");
        // The stored text is parsed as a float and cast, which drops any fraction: "72.9" gives
        // 72, and the integer text this class writes, such as "72", comes back unchanged.
        if (!weight.equals("")) {
            number_weight.setValue((int) Float.parseFloat(weight));
        }
    }

    private void initViews() {
        number_weight = findViewById(R.id.numberpicker_weight);
        number_weight.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        // Weight can be picked from 2 to 150 with a default of 50, and wrapping lets scrolling
        // past 150 return to 2.
        number_weight.setMinValue(2);
        number_weight.setMaxValue(150);
        number_weight.setValue(50);
        number_weight.setWrapSelectorWheel(true);
        number_weight.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {

            }
        });
        progressBar = findViewById(R.id.progress_walkthrough);
        progressTV = findViewById(R.id.tv_progress);
        draw = ContextCompat.getDrawable(this, R.drawable.custom_progress_drawable);
        mySharedPreferences = new MySharedPreferences(this);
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

        // Profile mode swaps next for done, keeping next's layout space; the walkthrough shows the
        // skip row instead.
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
            // In profile mode the cross just closes; in the walkthrough it shows DoItLaterDialog
            // instead of leaving.
            case R.id.iv_cross:
                if (comefrom.equals("complete_profile")) {
                    finish();
                } else {
                    DoItLaterDialog dd = new DoItLaterDialog(this);
                    dd.show();
                }
                break;
            // Saves the weight, then returns to the screen that launched this one.
            case R.id.rl_done:
                addtoSharedPreference();
                finish();
                break;
            // Back reopens the height step without saving the current pick, passing "walk_through"
            // so TallWalkActivity shows its walkthrough mode.
            case R.id.tv_back:
                Intent tallIntent = new Intent(this, TallWalkActivity.class);
                tallIntent.putExtra("come_from", "walk_through");
                startActivity(tallIntent);
                finish();
                sendAnalytics(TAG, "Clicked on back", "User clicked on back to open TallWalkActivity");
                break;
            // Saving runs before the next screen starts, so LocationWalkActivity is opened only
            // after the weight and percentage are stored.
            case R.id.tv_next:
                addtoSharedPreference();
                Intent lintent = new Intent(this, LocationWalkActivity.class);
                lintent.putExtra("come_from", "walk_through");
                startActivity(lintent);
                finish();
                sendAnalytics(TAG, "Clicked on next", "User clicked on next to open LocationWalkActivity");
                break;
            // Skip leaves the stored weight and percentage unchanged.
            case R.id.tv_skip:
                Intent locationintent = new Intent(this, LocationWalkActivity.class);
                locationintent.putExtra("come_from", "walk_through");
                startActivity(locationintent);
                finish();
                sendAnalytics(TAG, "Clicked on skip", "User clicked on skip to open LocationWalkActivity");
                break;
            default:
                break;
        }
    }

    /**
     * addPercentagetoSharedPreference must read the old value before putString replaces it, or the
     * empty check would never pass. Example: with no weight and percentage 45, saving 72 stores
     * "72" and 50; saving again leaves 50.
     */
    private void addtoSharedPreference() {
        int weight = number_weight.getValue();
        Log.d(TAG, "addtoSharedPreference: " + String.valueOf(weight));
        addPercentagetoSharedPreference();
        mySharedPreferences.putString("weight", String.valueOf(weight));
    }

    private void addPercentagetoSharedPreference() {
        String weight = mySharedPreferences.getString("weight", "");
        int per = mySharedPreferences.getInt("profile_percentag", 0);
        if (weight.equals("")) {
            mySharedPreferences.putInt("profile_percentag", (per + 5));
        }
    }


    /**
     * The event's content type is TAG; each call creates a new cached thread pool and hands it the
     * built task.
     */
    private void sendAnalytics(String ITEM_NAME, String ITEM_CATEGORY, String CONTENT_DESCRIPTION) {
        executorService = Executors.newCachedThreadPool();
        firebaseAnalyticsHelperBuilder = new FirebaseAnalyticsHelper.Builder()
                .setContext(WeightWalkActivity.this)
                .setItemName(ITEM_NAME)
                .setItemCotegory(ITEM_CATEGORY)
                .setContentType(TAG)
                .setContentDescription(CONTENT_DESCRIPTION);
        executorService.execute(firebaseAnalyticsHelperBuilder.build());
    }
}
