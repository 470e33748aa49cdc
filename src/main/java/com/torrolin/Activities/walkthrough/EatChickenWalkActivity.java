/*
 * Runs the chicken-eating step of the profile walkthrough. It offers four frequency answers, saves
 * the chosen one under "eat_chicken", and in the normal flow moves forward to
 * ExerciseWalkActivity. Back leads to SmokeWalkActivity. The "come_from" extra switches between
 * walkthrough mode (Skip shown, each answer advances) and complete-profile mode (Done shown, the
 * screen stays). A single executor for analytics is created lazily and shut down in onDestroy.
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

import com.torrolin.Global.Dailog.DoItLaterSecondDialog;
import com.torrolin.R;
import com.torrolin.Utils.CustomTextView;
import com.torrolin.Utils.MySharedPreferences;
import com.torrolin.firebase.FirebaseAnalyticsHelper;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class EatChickenWalkActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Set from the "come_from" extra; "complete_profile" keeps the screen open after an answer and
     * makes the cross close it.
     */
    private String comefrom = "";
    private ProgressBar progressBar;
    /**
     * Answer views in the order never, 0-1, 2-4, more than 4 times a week; this order must match
     * getViewPosition and the indices passed in onClick.
     */
    private ArrayList<CustomTextView> views;
    private Drawable draw;
    private final String TAG = "EatChickenWalkActivity";
    private CustomTextView progressTV;
    private MySharedPreferences mySharedPreferences;
    private RelativeLayout skipTV,backTV;
    private RelativeLayout skipRL,doneRL;
    private ImageView crossIV;
    /**
     * Created on the first sendAnalytics call and reused afterwards; onDestroy shuts it down if it
     * exists.
     */
    private ExecutorService executorService;
    private FirebaseAnalyticsHelper.Builder firebaseAnalyticsHelperBuilder;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eat_chicken_walk);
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
        findViewById(R.id.tv_inevereat).setOnClickListener(this);
        findViewById(R.id.tv_onetime).setOnClickListener(this);
        findViewById(R.id.tv_twotimes).setOnClickListener(this);
        findViewById(R.id.tv_greaterfourtime).setOnClickListener(this);
        // The adds fix indices 0 to 3, for example tv_twotimes at index 2, which getViewPosition
        // returns for "2-4 TIMES/WEEK".
        views.add((CustomTextView)findViewById(R.id.tv_inevereat));
        views.add((CustomTextView)findViewById(R.id.tv_onetime));
        views.add((CustomTextView)findViewById(R.id.tv_twotimes));
        views.add((CustomTextView)findViewById(R.id.tv_greaterfourtime));
        mySharedPreferences = new MySharedPreferences(this);
        skipRL = findViewById(R.id.rl_skip);
        doneRL = findViewById(R.id.rl_done);
        if(getIntent() != null){
            comefrom = getIntent().getExtras().getString("come_from");
        }
        // Done is shown and wired only in the complete-profile flow; otherwise only Skip is made
        // visible.
        if(comefrom.equals("complete_profile")) {
            doneRL.setVisibility(View.VISIBLE);
            doneRL.setOnClickListener(this);
        }
        else {
            skipRL.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        // Back and skip both launch a fresh screen with "walk_through", finish this one, and then
        // log the click.
        switch (view.getId()){
            case R.id.tv_back:
                Intent smokeIntent = new Intent(this, SmokeWalkActivity.class);
                smokeIntent.putExtra("come_from","walk_through");
                startActivity(smokeIntent);
                finish();
                sendAnalytics(TAG,"Clicked Back Text","User hac clicked on back text to open SmokeWalkActivity");
                break;
            case R.id.tv_skip:
                Intent intent = new Intent(this, ExerciseWalkActivity.class);
                intent.putExtra("come_from","walk_through");
                startActivity(intent);
                finish();
                sendAnalytics(TAG,"Clicked Skip Text","User hac clicked on skip text to open ExerciseWalkActivity");
                break;
            // The stored strings here must match the cases in getViewPosition exactly, or a saved
            // answer will not be highlighted on resume.
            case R.id.tv_inevereat:
                addtoSharedPreference("I NEVER EAT");
                setBackground(0);
                break;
            case R.id.tv_onetime:
                addtoSharedPreference("0-1 TIMES/WEEK");
                setBackground(1);
                break;
            case R.id.tv_twotimes:
                addtoSharedPreference("2-4 TIMES/WEEK");
                setBackground(2);
                break;
            case R.id.tv_greaterfourtime:
                addtoSharedPreference(">4 TIMES/WEEK");
                setBackground(3);
                break;
            // In walkthrough mode the cross shows DoItLaterSecondDialog instead of closing.
            case R.id.iv_cross:
                if(comefrom.equals("complete_profile"))
                    finish();
                else {
                    DoItLaterSecondDialog dd = new DoItLaterSecondDialog(this);
                    dd.show();
                }
                break;
            case R.id.rl_done:
                finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning to this screen redraws the percentage and the saved
        // answer.
        showProgressBarwithPercentage();
    }

    @Override
    protected void onDestroy() {
        // Null when no analytics event was sent, in which case there is nothing to shut down.
        if(executorService != null)
            executorService.shutdown();
        super.onDestroy();
    }

    private void showProgressBarwithPercentage(){
        // Example: a percentage of 50 with a saved "0-1 TIMES/WEEK" shows "50%" and highlights
        // index 1.
        String eatchicken = mySharedPreferences.getString("eat_chicken","");
        int per = mySharedPreferences.getInt("profile_percentag",0);
        progressBar.setProgressDrawable(draw);
        progressBar.setProgress(per);
        progressTV.setText(String.valueOf(per)+"%");
        if(!eatchicken.equals("")){
            int position = getViewPosition(eatchicken);
            // -1 for an unrecognised value skips highlighting, keeping setBackground within the
            // list bounds.
            if(position != -1)
                setBackground(position);
        }
    }

    // Maps a stored answer to the index of its option view, or -1 if unknown
    private int getViewPosition(String bloodtype){
        int i = 0;
        switch (bloodtype){
            case "I NEVER EAT":
                i = 0;
                break;
            case "0-1 TIMES/WEEK":
                i = 1;
                break;
            case "2-4 TIMES/WEEK":
                i = 2;
                break;
            case ">4 TIMES/WEEK":
                i = 3;
                break;
            default:
                i = -1;
                break;
        }
        return i;
    }

    private void setBackground(int selected){
        // All four answers are reset to the outlined style before the chosen one is filled, so a
        // change of answer leaves exactly one filled option.
        for(int i=0;i<views.size();i++){
            views.get(i).setBackground(ContextCompat.getDrawable(this,R.drawable.button_blue_bg_stroke));
            views.get(i).setTextColor(ContextCompat.getColor(this,R.color.text_blue_color));
        }
        views.get(selected).setBackground(ContextCompat.getDrawable(this,R.drawable.button_blue_fill_bg_color));
        views.get(selected).setTextColor(ContextCompat.getColor(this,R.color.colorWhite));
    }

    private void addtoSharedPreference(String value){
        // Runs before the new value is written, because the increment depends on "eat_chicken"
        // still being empty.
        addPercentagetoSharedPreference();
        mySharedPreferences.putString("eat_chicken",value);
        // In walkthrough mode an answer moves straight to ExerciseWalkActivity; in
        // complete-profile mode the screen stays so the highlight can be seen.
        if(!comefrom.equals("complete_profile")) {
            Intent intent = new Intent(EatChickenWalkActivity.this, ExerciseWalkActivity.class);
            intent.putExtra("come_from","walk_through");
            startActivity(intent);
            finish();
        }
    }

    // Profile percentage only grows the first time an answer is chosen
    private void addPercentagetoSharedPreference(){
        // Example: an empty answer with a percentage of 50 becomes 60; switching later from "I
        // NEVER EAT" to ">4 TIMES/WEEK" leaves it at 60.
        String eatChicken = mySharedPreferences.getString("eat_chicken","");
        int per = mySharedPreferences.getInt("profile_percentag",0);
        if(eatChicken.equals("")) {
            mySharedPreferences.putInt("profile_percentag", per + 10);
        }
    }

    private void sendAnalytics(String itemName,String itemCategory,String contentDescription){
        // Creating the pool lazily means a screen that never logs anything never creates one.
        if(executorService == null)
            executorService =  Executors.newCachedThreadPool();
        firebaseAnalyticsHelperBuilder = new FirebaseAnalyticsHelper.Builder()
                .setContext(this)
                .setItemName(itemName)
                .setItemCotegory(itemCategory)
                .setContentType(TAG)
                .setContentDescription(contentDescription);
        // The built helper is handed to the pool as a Runnable, so the analytics call runs off the
        // UI thread.
        executorService.execute(firebaseAnalyticsHelperBuilder.build());
    }
}
