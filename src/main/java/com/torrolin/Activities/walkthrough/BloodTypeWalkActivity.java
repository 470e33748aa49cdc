/*
 * Runs the blood-type step of a profile walkthrough. The user picks one of eight types, which is
 * saved under "blood_type", and in the normal flow the app moves on to TallWalkActivity. onCreate
 * binds the option views into a list whose order must match the indices used by getViewPosition
 * and onClick. onResume redraws the progress bar from "profile_percentag" and highlights any saved
 * type. When "come_from" is "complete_profile", the screen shows Done and stays open after a
 * choice; otherwise it shows Skip and navigates away on each answer.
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

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BloodTypeWalkActivity extends AppCompatActivity implements View.OnClickListener{
    /**
     * Holds the "come_from" extra; the value "complete_profile" means a single answer is being
     * edited, so a choice does not advance and the cross just closes the screen.
     */
    private String comefrom = "";
    private ProgressBar progressBar;
    /**
     * Option views in the fixed order A+, A-, B+, B-, AB+, AB-, O+, O-; setBackground,
     * getViewPosition and onClick all rely on these positions, so adding an option means updating
     * all three.
     */
    private ArrayList<CustomTextView> views;
    /**
     * Progress drawable, loaded once in initViews and re-applied on every resume.
     */
    private Drawable draw;
    private CustomTextView progressTV;
    private MySharedPreferences mySharedPreferences;
    private RelativeLayout skipTV,backTV;
    /**
     * initViews makes exactly one of these visible, chosen by comefrom.
     */
    private RelativeLayout skipRL,doneRL;
    private ImageView crossIV;
    private final String TAG = "BloodTypeWalkActivity";
    /**
     * Replaced by a fresh cached pool on each sendAnalytics call.
     */
    private ExecutorService executorService;
    private FirebaseAnalyticsHelper.Builder firebaseAnalyticsHelperBuilder;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blood_type_walk);
        initViews();
    }

    private void initViews(){
        backTV = findViewById(R.id.tv_back);
        skipTV = findViewById(R.id.tv_skip);
        crossIV = findViewById(R.id.iv_cross);
        progressBar = findViewById(R.id.progress_walkthrough);
        views = new ArrayList<>();
        draw = ContextCompat.getDrawable(this, R.drawable.custom_progress_drawable);
        progressTV = findViewById(R.id.tv_progress);
        skipTV.setOnClickListener(this);
        backTV.setOnClickListener(this);
        crossIV.setOnClickListener(this);
        findViewById(R.id.tv_ap).setOnClickListener(this);
        findViewById(R.id.tv_an).setOnClickListener(this);
        findViewById(R.id.tv_bp).setOnClickListener(this);
        findViewById(R.id.tv_bn).setOnClickListener(this);
        findViewById(R.id.tv_abp).setOnClickListener(this);
        findViewById(R.id.tv_abn).setOnClickListener(this);
        findViewById(R.id.tv_op).setOnClickListener(this);
        findViewById(R.id.tv_on).setOnClickListener(this);
        // The order of these adds fixes the indices 0 to 7; for example tv_abp lands at index 4,
        // which is what both getViewPosition("AB+") and the tv_abp click pass to setBackground.
        views.add((CustomTextView)findViewById(R.id.tv_ap));
        views.add((CustomTextView)findViewById(R.id.tv_an));
        views.add((CustomTextView)findViewById(R.id.tv_bp));
        views.add((CustomTextView)findViewById(R.id.tv_bn));
        views.add((CustomTextView)findViewById(R.id.tv_abp));
        views.add((CustomTextView)findViewById(R.id.tv_abn));
        views.add((CustomTextView)findViewById(R.id.tv_op));
        views.add((CustomTextView)findViewById(R.id.tv_on));
        mySharedPreferences = new MySharedPreferences(this);
        skipRL = findViewById(R.id.rl_skip);
        doneRL = findViewById(R.id.rl_done);
        // Every navigation inside this walkthrough puts "come_from" on its intent, so the extra is
        // read unconditionally here.
        if(getIntent() != null){
            comefrom = getIntent().getExtras().getString("come_from");
        }
        // Only the complete-profile flow gets a visible Done control wired to onClick; in the
        // walkthrough flow Done stays hidden and without a listener.
        if(comefrom.equals("complete_profile")) {
            doneRL.setVisibility(View.VISIBLE);
            doneRL.setOnClickListener(this);
        }
        else {
            skipRL.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Done on each resume rather than only in onCreate, so the bar and the highlight reflect
        // any changes saved while this screen was in the background.
        showProgressBarwithPercentage();
    }

    private void showProgressBarwithPercentage(){
        // Example: a stored percentage of 40 sets the bar to 40 and the label to "40%"; a stored
        // "B-" then highlights index 3.
        String bloodtype = mySharedPreferences.getString("blood_type","");
        int per = mySharedPreferences.getInt("profile_percentag",0);
        progressBar.setProgressDrawable(draw);
        progressBar.setProgress(per);
        progressTV.setText(String.valueOf(per)+"%");
        // An empty value means nothing has been chosen yet, so every option keeps its layout
        // styling.
        if(!bloodtype.equals("")){
            int position = getViewPosition(bloodtype);
            // An unrecognised stored string yields -1 and is skipped, rather than being used as a
            // list index that would be out of range.
            if(position != -1)
                setBackground(position);
        }
    }

    // Maps a stored blood type to the index of its option view, or -1 if unknown
    private int getViewPosition(String bloodtype){
        int i = 0;
        switch (bloodtype){
            case "A+":
                i = 0;
                break;
            case "A-":
                i = 1;
                break;
            case "B+":
                i = 2;
                break;
            case "B-":
                i = 3;
                break;
            case "AB+":
                i = 4;
                break;
            case "AB-":
                i = 5;
                break;
            case "O+":
                i = 6;
                break;
            case "O-":
                i = 7;
                break;

            default:
                i = -1;
                break;
        }

        return i;
    }

    private void setBackground(int selected){
        // Every option is first reset to the outlined style, so after the call only one option
        // looks selected.
        for(int i=0;i<views.size();i++){
            views.get(i).setBackground(ContextCompat.getDrawable(this,R.drawable.button_blue_bg_stroke));
            views.get(i).setTextColor(ContextCompat.getColor(this,R.color.text_blue_color));
        }
        // selected must lie between 0 and views.size() - 1; callers pass either a constant or a
        // position already checked against -1.
        views.get(selected).setBackground(ContextCompat.getDrawable(this,R.drawable.button_blue_fill_bg_color));
        views.get(selected).setTextColor(ContextCompat.getColor(this,R.color.colorWhite));
    }
    @Override
    public void onClick(View view) {
        // Each blood-type case saves before highlighting; in walkthrough mode the save has already
        // started TallWalkActivity and called finish, so the highlight matters mainly in the
        // complete-profile flow.
        switch (view.getId()){
            case R.id.tv_abn:
                addtoSharedPreference("AB-");
                setBackground(5);
                break;
            case R.id.tv_abp:
                addtoSharedPreference("AB+");
                setBackground(4);
                break;
            case R.id.tv_an:
                addtoSharedPreference("A-");
                setBackground(1);
                break;
            case R.id.tv_ap:
                addtoSharedPreference("A+");
                setBackground(0);
                break;
            case R.id.tv_bn:
                addtoSharedPreference("B-");
                setBackground(3);
                break;
            case R.id.tv_bp:
                addtoSharedPreference("B+");
                setBackground(2);
                break;
            case R.id.tv_on:
                addtoSharedPreference("O-");
                setBackground(7);
                break;
            case R.id.tv_op:
                addtoSharedPreference("O+");
                setBackground(6);
                break;
            case R.id.tv_back:
                // Back relaunches BirthdayWalkActivity with "walk_through" instead of popping the
                // back stack, so that screen opens in walkthrough mode.
                Intent birthdayIntent = new Intent(this, BirthdayWalkActivity.class);
                birthdayIntent.putExtra("come_from","walk_through");
                startActivity(birthdayIntent);
                finish();
                // finish() only schedules the activity's end, so the analytics call after it still
                // runs.
                sendAnalytics(TAG,"Clicked Back Text","User hac clicked on back text to open BirthdayWalkActivity");
                break;
            case R.id.tv_skip:
                // Skip advances without saving an answer or changing the percentage.
                Intent intent = new Intent(this,TallWalkActivity.class);
                intent.putExtra("come_from","walk_through");
                startActivity(intent);
                finish();
                sendAnalytics(TAG,"Clicked Skip Text","User hac clicked on skip text to open TallWalkActivity");
                break;
            case R.id.iv_cross:
                // Outside the complete-profile flow, the cross opens DoItLaterDialog and leaves
                // this screen in place.
                if(comefrom.equals("complete_profile"))
                    finish();
                else {
                    DoItLaterDialog dd = new DoItLaterDialog(this);
                    dd.show();
                }
                break;
            case R.id.rl_done:
                finish();
                break;
        }
    }

    private void addtoSharedPreference(String value){
        // This must come before putString, because the percentage step checks whether "blood_type"
        // is still empty; saving first would stop the first choice from ever adding its 10 points.
        addPercentagetoSharedPreference();
        mySharedPreferences.putString("blood_type",value);
        // In walkthrough mode every answer moves straight on to TallWalkActivity.
        if(!comefrom.equals("complete_profile")){
            Intent intent = new Intent(this,TallWalkActivity.class);
            intent.putExtra("come_from","walk_through");
            startActivity(intent);
            finish();
        }
    }

    // Profile percentage only grows the first time a blood type is chosen
    private void addPercentagetoSharedPreference(){
        // Example: a stored "" with a percentage of 30 becomes 40; a later change from "A+" to
        // "O-" reads "A+" and leaves the value at 40.
        String bloodtype = mySharedPreferences.getString("blood_type","");
        int per = mySharedPreferences.getInt("profile_percentag",0);
        if(bloodtype.equals("")) {
            mySharedPreferences.putInt("profile_percentag", per + 10);
        }
    }

    private void sendAnalytics(String itemName,String itemCategory,String contentDescription){
        // The built helper is passed to execute, so it is a Runnable and the analytics work runs
        // on a pool thread rather than the UI thread.
        executorService =  Executors.newCachedThreadPool();
        // TAG is used both as the item name passed by callers and as the content type; the
        // category carries the action label.
        firebaseAnalyticsHelperBuilder = new FirebaseAnalyticsHelper.Builder()
                .setContext(this)
                .setItemName(itemName)
                .setItemCotegory(itemCategory)
                .setContentType(TAG)
                .setContentDescription(contentDescription);
        executorService.execute(firebaseAnalyticsHelperBuilder.build());
    }
}
