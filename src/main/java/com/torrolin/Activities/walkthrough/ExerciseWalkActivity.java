/*
 * Runs the exercise-frequency step of the profile walkthrough. It offers four answers, saves the
 * chosen one under "exercise", and in the normal flow advances to AlcoholicWalkActivity. Back
 * leads to EatChickenWalkActivity. The first answer adds 15 to "profile_percentag", which onResume
 * shows on the progress bar next to the highlighted saved answer. The "come_from" extra decides
 * whether an answer navigates onward or leaves the screen open behind a Done control.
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

public class ExerciseWalkActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Holds the "come_from" extra; "complete_profile" turns off forward navigation after an answer
     * and makes the cross close the screen.
     */
    private String comefrom = "";
    private ProgressBar progressBar;
    /**
     * Answer views ordered from 5-7 times a week down to never; the positions 0 to 3 must match
     * getViewPosition and onClick.
     */
    private ArrayList<CustomTextView> views;
    private Drawable draw;
    private final String TAG = "ExerciseWalkActivity";
    private CustomTextView progressTV;
    private MySharedPreferences mySharedPreferences;
    private RelativeLayout skipTV,backTV;
    private RelativeLayout skipRL,doneRL;
    private ImageView crossIV;
    /**
     * Created lazily by sendAnalytics, reused across calls, and shut down in onDestroy.
     */
    private ExecutorService executorService;
    private FirebaseAnalyticsHelper.Builder firebaseAnalyticsHelperBuilder;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exercise_walk);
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
        findViewById(R.id.tv_fivetoseven).setOnClickListener(this);
        findViewById(R.id.tv_threetofour).setOnClickListener(this);
        findViewById(R.id.tv_onetotwo).setOnClickListener(this);
        findViewById(R.id.tv_never).setOnClickListener(this);
        // These adds set the indices, for example tv_never at index 3, which is what both
        // getViewPosition("NEVER") and the tv_never click use.
        views.add((CustomTextView)findViewById(R.id.tv_fivetoseven));
        views.add((CustomTextView)findViewById(R.id.tv_threetofour));
        views.add((CustomTextView)findViewById(R.id.tv_onetotwo));
        views.add((CustomTextView)findViewById(R.id.tv_never));
        mySharedPreferences = new MySharedPreferences(this);
        skipRL = findViewById(R.id.rl_skip);
        doneRL = findViewById(R.id.rl_done);
        if(getIntent() != null){
            comefrom = getIntent().getExtras().getString("come_from");
        }
        // Only one of Done and Skip becomes visible, and only Done gets a click listener here.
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
        // Each answer case saves first and then highlights; in walkthrough mode the save has
        // already started AlcoholicWalkActivity and finished this screen.
        switch (view.getId()){
            case R.id.tv_back:
                Intent smokeIntent = new Intent(this, EatChickenWalkActivity.class);
                smokeIntent.putExtra("come_from","walk_through");
                startActivity(smokeIntent);
                finish();
                // Logged after finish(), which only schedules closing, so the call still executes.
                sendAnalytics(TAG,"Clicked back text","User clicked on back text to open EatChickenWalkActivity");
                break;
            // Skip moves on without saving an answer or changing the percentage.
            case R.id.tv_skip:
                Intent intent = new Intent(this, AlcoholicWalkActivity.class);
                intent.putExtra("come_from","walk_through");
                startActivity(intent);
                finish();
                sendAnalytics(TAG,"Clicked skip text","User clicked on skip text to open AlcoholicWalkActivity");
                break;
            case R.id.tv_fivetoseven:
                addtoSharedPreference("5-7 TIMES/WEEK");
                setBackground(0);
                break;
            case R.id.tv_threetofour:
                addtoSharedPreference("3-4 TIMES/WEEK");
                setBackground(1);
                break;
            case R.id.tv_onetotwo:
                addtoSharedPreference("1-2 TIMES/WEEK");
                setBackground(2);
                break;
            case R.id.tv_never:
                addtoSharedPreference("NEVER");
                setBackground(3);
                break;
            // The complete-profile flow simply closes; the walkthrough flow shows
            // DoItLaterSecondDialog and stays.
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
        // Refreshing here rather than in onCreate keeps the bar current whenever the screen comes
        // back to the foreground.
        showProgressBarwithPercentage();
    }

    @Override
    protected void onDestroy() {
        // The pool exists only if an analytics event was sent from this screen.
        if (executorService != null)
            executorService.shutdown();
        super.onDestroy();
    }

    private void showProgressBarwithPercentage(){
        // Example: a percentage of 65 with a saved "3-4 TIMES/WEEK" shows "65%" and fills index 1.
        String exercise = mySharedPreferences.getString("exercise","");
        int per = mySharedPreferences.getInt("profile_percentag",0);
        progressBar.setProgressDrawable(draw);
        progressBar.setProgress(per);
        progressTV.setText(String.valueOf(per)+"%");
        if(!exercise.equals("")) {
            int position = getViewPosition(exercise);
            // -1 for a value outside the four known answers leaves all options unstyled rather
            // than indexing past the list.
            if (position != -1)
                setBackground(position);
        }
    }

    // Maps a stored answer to the index of its option view, or -1 if unknown
    private int getViewPosition(String exercise){
        int i = 0;
        switch (exercise){
            case "5-7 TIMES/WEEK":
                i = 0;
                break;
            case "3-4 TIMES/WEEK":
                i = 1;
                break;
            case "1-2 TIMES/WEEK":
                i = 2;
                break;
            case "NEVER":
                i = 3;
                break;
            default:
                i = -1;
                break;
        }
        return i;
    }

    private void setBackground(int selected){
        // Resetting all four first guarantees a single filled option after each call.
        for(int i=0;i<views.size();i++){
            views.get(i).setBackground(ContextCompat.getDrawable(this,R.drawable.button_blue_bg_stroke));
            views.get(i).setTextColor(ContextCompat.getColor(this,R.color.text_blue_color));
        }
        views.get(selected).setBackground(ContextCompat.getDrawable(this,R.drawable.button_blue_fill_bg_color));
        views.get(selected).setTextColor(ContextCompat.getColor(this,R.color.colorWhite));
    }

    private void addtoSharedPreference(String value){
        // The increment must run before "exercise" is written, since it only applies while that
        // key is still empty.
        addPercentagetoSharedPreference();
        mySharedPreferences.putString("exercise",value);
        // An answer in walkthrough mode jumps to AlcoholicWalkActivity; in complete-profile mode
        // the user stays and leaves with Done.
        if(!comefrom.equals("complete_profile")) {
            Intent intent = new Intent(this, AlcoholicWalkActivity.class);
            intent.putExtra("come_from","walk_through");
            startActivity(intent);
            finish();
        }
    }

    // Profile percentage only grows the first time an answer is chosen
    private void addPercentagetoSharedPreference(){
        String exercise = mySharedPreferences.getString("exercise","");
        int per = mySharedPreferences.getInt("profile_percentag",0);
        // This step is worth 15 points, not 10: an empty answer with a percentage of 60 becomes
        // 75, and changing the answer later leaves it at 75.
        if(exercise.equals("")) {
            mySharedPreferences.putInt("profile_percentag", per + 15);
        }
    }

    private void sendAnalytics(String itemName,String itemCategory,String contentDescription){
        // The pool is made on first use and then shared by later clicks until onDestroy shuts it
        // down.
        if (executorService == null)
            executorService =  Executors.newCachedThreadPool();
        firebaseAnalyticsHelperBuilder = new FirebaseAnalyticsHelper.Builder()
                .setContext(this)
                .setItemName(itemName)
                .setItemCotegory(itemCategory)
                .setContentType(TAG)
                .setContentDescription(contentDescription);
        // The built helper runs as a Runnable on the pool, so logging never blocks the UI thread.
        executorService.execute(firebaseAnalyticsHelperBuilder.build());
    }
}
