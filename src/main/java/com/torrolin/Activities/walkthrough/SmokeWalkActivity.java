/*
 * Walkthrough step that asks how often the user smokes and offers five answers. On each resume it
 * reads the stored profile percentage and any saved answer from MySharedPreferences, then
 * highlights that answer. Picking an answer raises the percentage only the first time, saves the
 * answer under "smoke", and moves on to EatChickenWalkActivity unless come_from is
 * "complete_profile". In that mode a done control closes the screen, and the skip control is not
 * shown.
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

public class SmokeWalkActivity extends AppCompatActivity implements View.OnClickListener {

    private RelativeLayout backTV;
    private RelativeLayout skipTV;
    private ImageView crossIV;
    private ProgressBar progressBar;
    private Drawable draw;
    private CustomTextView progressTV;
    /**
     * The five answer views, in the order no, regularly, occasionally, given up, live with a
     * smoker. The indexes 0 to 4 used by getViewPosition and onClick point into this list, so the
     * add order below must match.
     */
    private ArrayList<CustomTextView> views;
    private MySharedPreferences mySharedPreferences;
    private RelativeLayout skipRL;
    /**
     * Starts as an empty string so the equals checks still work when there is no intent. Otherwise
     * it holds the "come_from" extra, where "complete_profile" selects the profile-edit mode.
     */
    private String comefrom="";
    private RelativeLayout doneRL;
    private ExecutorService executorService;
    private FirebaseAnalyticsHelper.Builder firebaseAnalyticsHelperBuilder;
    private final String TAG="SmokeWalkActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smoke_walk);
        initViews();
    }

    private void initViews() {
        skipTV=findViewById(R.id.tv_skip);
        crossIV=findViewById(R.id.iv_cross);
        progressBar=findViewById(R.id.progress_walkthrough);
        views=new ArrayList<>();
        draw= ContextCompat.getDrawable(this,R.drawable.custom_progress_drawable);
        progressTV=findViewById(R.id.tv_progress);
        skipTV.setOnClickListener(this);
        crossIV.setOnClickListener(this);
        findViewById(R.id.tv_noidont).setOnClickListener(this);
        findViewById(R.id.tv_regularly).setOnClickListener(this);
        findViewById(R.id.tv_ocassionaly).setOnClickListener(this);
        findViewById(R.id.tv_givenup).setOnClickListener(this);
        findViewById(R.id.tv_livewithsmoker).setOnClickListener(this);
        views.add((CustomTextView) findViewById(R.id.tv_noidont));
        views.add((CustomTextView) findViewById(R.id.tv_regularly));
        views.add((CustomTextView) findViewById(R.id.tv_ocassionaly));
        views.add((CustomTextView) findViewById(R.id.tv_givenup));
        views.add((CustomTextView) findViewById(R.id.tv_livewithsmoker));
        mySharedPreferences=new MySharedPreferences(this);
        skipRL=findViewById(R.id.rl_skip);
        doneRL=findViewById(R.id.rl_done);
        if(getIntent()!=null){
            comefrom=getIntent().getExtras().getString("come_from");
        }
        // Only one of the done and skip containers is made visible. The done container gets its
        // listener here because it is not set above.
        if(comefrom.equals("complete_profile")){
            doneRL.setVisibility(View.VISIBLE);
            doneRL.setOnClickListener(this);
        }else{
            skipRL.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume rather than once, so the bar and the highlight show what is stored
        // each time the screen comes back.
        showProgressBarwithPercentage();
    }

    private void showProgressBarwithPercentage() {
        String smoke = mySharedPreferences.getString("smoke", "");
        int per=mySharedPreferences.getInt("profile_percentag",0);
        progressBar.setProgressDrawable(draw);
        progressBar.setProgress(per);
        progressTV.setText(String.valueOf(per)+"%");
        // An empty stored answer means nothing has been chosen yet. An unknown string gives -1,
        // and in both cases no view is highlighted.
        if(!smoke.equals("")) {
            int position = getViewPosition(smoke);
            if(position!=-1) {
                setBackground(position);
            }
        }
    }

    /**
     * Maps a stored answer back to its view index, e.g. "REGULARLY" gives 1 and any other string
     * gives -1. The strings must match exactly what onClick writes.
     */
    private int getViewPosition(String bloodtype) {
        switch (bloodtype){
            case "NO, I DON'T":
                return 0;
            case "REGULARLY":
                return 1;
            case "OCASSIONALLY":
                return 2;
            case "I USED TO, BUT HAVE GIVEN UP":
                return 3;
            case "NO, BUT I LIVE WITH A SMOKER":
                return 4;
        }
        return -1;
    }


    /**
     * First resets all five views to the outlined style, so only the selected view ends up filled
     * with white text. selected must be between 0 and 4.
     */
    private void setBackground(int selected) {
        for(int i=0;i<views.size();i++){
            views.get(i).setBackground(ContextCompat.getDrawable(this,R.drawable.button_blue_bg_stroke));
            views.get(i).setTextColor(ContextCompat.getColor(this,R.color.text_blue_color));
        }
        views.get(selected).setBackground(ContextCompat.getDrawable(this,R.drawable.button_blue_fill_bg_color));
        views.get(selected).setTextColor(ContextCompat.getColor(this,R.color.colorWhite));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.rl_done: {
                finish();
            }
            break;
            case R.id.tv_givenup: {
                addtoSharedPreference("I USED TO, BUT HAVE GIVEN UP");
                setBackground(3);
            }
            break;
            case R.id.tv_livewithsmoker: {
                addtoSharedPreference("NO, BUT I LIVE WITH A SMOKER");
                setBackground(4);
            }
            break;
            case R.id.tv_noidont: {
                addtoSharedPreference("NO, I DON'T");
                setBackground(0);
            }
            break;
            case R.id.tv_ocassionaly: {
                addtoSharedPreference("OCASSIONALLY");
                setBackground(2);
            }
            break;
            case R.id.tv_regularly: {
                addtoSharedPreference("REGULARLY");
                setBackground(1);
            }
            break;
            // Skip leaves the answer and the percentage unchanged. finish only schedules the
            // close, so the analytics call after it still runs.
            case R.id.tv_skip: {
                Intent intent = new Intent(this, EatChickenWalkActivity.class);
                intent.putExtra("come_from", "walk_through");
                startActivity(intent);
                finish();
                sendAnalytics(TAG,"Clicked Skip","User clicked on skip text to open EatChickenWalkActivity");
            }
            break;
            case R.id.iv_cross:{
                if(comefrom.equals("complete_profile")){
                    finish();
                }else {
                    DoItLaterSecondDialog dd = new DoItLaterSecondDialog(this);
                    dd.show();
                }
            }
            break;
            default:
        }
    }

    /**
     * The percentage is raised before the answer is stored, because
     * addPercentagetoSharedPreference checks whether "smoke" is still empty. In the other order
     * the 15 would never be added.
     */
    private void addtoSharedPreference(String value) {
        addPercentagetoSharedPreference();
        mySharedPreferences.putString("smoke",value);
        if(!comefrom.equals("complete_profile")) {
            Intent intent = new Intent(this, EatChickenWalkActivity.class);
            intent.putExtra("come_from", "walk_through");
            startActivity(intent);
            finish();
        }
    }

    /**
     * Adds 15 only when no answer was stored before, so changing the answer later does not count
     * twice. For example, 30 becomes 45 on the first pick and stays 45 on later picks.
     */
    private void addPercentagetoSharedPreference() {
        String smoke = mySharedPreferences.getString("smoke", "");
        int per=mySharedPreferences.getInt("profile_percentag",0);
        if(smoke.equals("")){
            mySharedPreferences.putInt("profile_percentag",per+15);
        }
    }

    /**
     * The body is empty, so the back key does nothing. The screen is left only through done, skip,
     * the cross or an answer.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Each call creates a new cached thread pool and runs the built FirebaseAnalyticsHelper on it,
     * so the report is sent off the main thread.
     */
    private void sendAnalytics(String itemName,String itemCategory,String contentDescription) {
        executorService= Executors.newCachedThreadPool();
        firebaseAnalyticsHelperBuilder=new FirebaseAnalyticsHelper.Builder()
                .setContext(this)
                .setItemName(itemName)
                .setItemCotegory(itemCategory)
                .setContentType(TAG)
                .setContentDescription(contentDescription)
        ;
        executorService.execute(firebaseAnalyticsHelperBuilder.build());
    }
}
