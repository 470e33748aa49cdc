/*
 * Runs the illness step of the walkthrough: the user says whether they have any illnesses, picks
 * them in AddAllActivity, and sees the picks as tags. Display names and slugs are kept in two
 * lists that are filled from, and saved back to, shared preferences as sets. Submitting checks
 * that the user is logged in, refreshes an expired token through LoginTracker and a main-looper
 * Handler, then posts the slug list with saveUserDisease. The errorViews array is shared by
 * LoginTracker, HandleAPIUtility and this screen to show progress and error layouts, and each
 * retry button reruns the whole check-and-post sequence. After a successful post, the "come_from"
 * mode decides between closing the screen and opening ActivityHome as a new task root.
 */
package com.torrolin.Activities.walkthrough;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrolin.API.loginsignupapis.OnBoardApis;
import com.torrolin.Activities.homePak.ActivityHome;
import com.torrolin.Activities.walkthrough.addwalkthrough.AddAllActivity;
import com.torrolin.Global.ConnectionDetector;
import com.torrolin.Global.Dailog.DoItLaterSecondDialog;
import com.torrolin.Global.HandleAPIUtility;
import com.torrolin.Global.LoginTracker;
import com.torrolin.Global.Utilities;
import com.torrolin.Models.loginsignupmodels.signup.SuccessResponse;
import com.torrolin.Models.onboardmodels.IllnessRequest;
import com.torrolin.R;
import com.torrolin.Utils.CustomTextView;
import com.torrolin.Utils.MySharedPreferences;
import com.torrolin.firebase.FirebaseAnalyticsHelper;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class IllnessWalkActivity extends AppCompatActivity implements View.OnClickListener {
    private TextView yesTV;
    private TextView noTV;
    private RelativeLayout doneTV;
    private RelativeLayout backTV;
    private ImageView crossIV;
    private TagFlowLayout addedDataFLOW;
    private TextView addmoreIllness;
    /**
     * Created with the field so the tag adapter can keep a reference to it. It is always changed
     * in place, never replaced, so the adapter sees every change.
     */
    private ArrayList<String> addedNameList = new ArrayList<>();
    /**
     * Holds the slugs for the names in addedNameList; its contents are what get sent to the
     * server.
     */
    private ArrayList<String> addedSlugList;
    private LayoutInflater mInflater;
    private TagAdapter<String> tagAdapter;
    private ConnectionDetector mConnectionDetector;
    /**
     * Indexes 0 to 3 are the no-internet, slow-internet, server-error and no-data layouts, 4 is
     * the full-screen progress and 5 is their container.
     */
    private View[] errorViews = new View[6];
    private ProgressBar progressBar;
    private CustomTextView progressTV;
    private Drawable draw;
    private MySharedPreferences mySharedPreferences;
    private OnBoardApis apis;
    private LinearLayout yesnoLL;
    private RelativeLayout showAddedIllnessRL;
    private HandleAPIUtility mHandleAPIUtility;
    private RelativeLayout skipRL, doneRL;
    private CustomTextView doneskipTV;
    /**
     * Identifies the AddAllActivity result in onActivityResult.
     */
    private final int REQUEST_CODE = 100;
    private String TAG = "IllnessWalkActivity";
    private String comefrom = "";
    private ExecutorService executorService;
    private FirebaseAnalyticsHelper.Builder firebaseAnalyticsHelperBuilder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_illness_walk);
        // A missing extras bundle would make getExtras() return null, so any exception falls back
        // to "", which keeps the mode checks working.
        try {
            comefrom = getIntent().getExtras().getString("come_from");
        } catch (Exception e) {
            comefrom = "";
        }
        initViews();
    }

    private void initViews() {
        yesTV = (TextView) findViewById(R.id.tv_yes);
        noTV = (TextView) findViewById(R.id.tv_no);
        doneTV = (RelativeLayout) findViewById(R.id.tv_done);
        backTV = (RelativeLayout) findViewById(R.id.tv_back);
        crossIV = (ImageView) findViewById(R.id.iv_cross);
        addedDataFLOW = (TagFlowLayout) findViewById(R.id.flow_addedData);
        addmoreIllness = (TextView) findViewById(R.id.tv_addIllness);
        yesnoLL = (LinearLayout) findViewById(R.id.ll_yesno);
        showAddedIllnessRL = (RelativeLayout) findViewById(R.id.rl_showAddedIllness);
        doneskipTV = (CustomTextView) findViewById(R.id.tv_doneskip);
        doneTV.setOnClickListener(this);
        backTV.setOnClickListener(this);
        crossIV.setOnClickListener(this);
        addedSlugList = new ArrayList<>();
        mConnectionDetector = new ConnectionDetector(this);
        progressBar = (ProgressBar) findViewById(R.id.progress_walkthrough);
        draw = ContextCompat.getDrawable(this, R.drawable.custom_progress_drawable);
        progressTV = (CustomTextView) findViewById(R.id.tv_progress);
        mySharedPreferences = new MySharedPreferences(this);
        skipRL = (RelativeLayout) findViewById(R.id.rl_skip);
        doneRL = (RelativeLayout) findViewById(R.id.rl_done);
        if (comefrom.equals("complete_profile")) {
            doneRL.setVisibility(View.VISIBLE);
            doneRL.setOnClickListener(this);
        } else {
            skipRL.setVisibility(View.VISIBLE);
        }

        initErrorViews();
        addmoreIllness.setOnClickListener(this);
        mInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

        // getView reads from the addedNameList field by position, which matches the list the
        // adapter was given because that list is only cleared and refilled.
        tagAdapter = new TagAdapter<String>(addedNameList) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                View v = mInflater.inflate(R.layout.inflater_text_blue_stroke, null, false);
                TextView tv = (TextView) v.findViewById(R.id.tv_inflatertext);
                tv.setText(addedNameList.get(position));
                return v;
            }
        };
        addedDataFLOW.setAdapter(tagAdapter);
        // Must run after the adapter exists, since it appends the saved illnesses and calls
        // notifyDataChanged. The size check below then sees the restored list.
        showProgressBarwithPercentage();
        // With saved illnesses the yes/no question is skipped and the tags are shown; the yes and
        // no listeners are attached only when the question is shown.
        if (addedNameList.size() > 0) {
            yesnoLL.setVisibility(View.GONE);
            showAddedIllnessRL.setVisibility(View.VISIBLE);
        } else {
            yesnoLL.setVisibility(View.VISIBLE);
            yesTV.setOnClickListener(this);
            noTV.setOnClickListener(this);
        }
    }

    /**
     * Indexes 0 to 3 get the retry buttons routed to onClick, and the container at index 5 is made
     * visible so that its child layouts can appear when they are turned on.
     */
    private void initErrorViews() {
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
        errorViews[5].setVisibility(View.VISIBLE);
        mHandleAPIUtility = HandleAPIUtility.getInstance();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_cross:
                if (comefrom.equals("complete_profile")) {
                    finish();
                } else {
                    DoItLaterSecondDialog dd = new DoItLaterSecondDialog(this);
                    dd.show();
                }
                break;
            case R.id.tv_back:
                // Opens the surgery step without finishing this one.
                Intent alcIntent = new Intent(this, SurgeryWalkActivity.class);
                alcIntent.putExtra("come_from", "walk_through");
                startActivity(alcIntent);
                sendAnalytics(TAG, "Clicked back text", "User clicked on back text to open SurgeryWalkActivity");
                break;
            case R.id.tv_yes:
                // Sends the current names and slugs so AddAllActivity receives what is already
                // chosen, and waits for its result under REQUEST_CODE.
                Intent i = new Intent(this, AddAllActivity.class);
                i.putExtra("come_from", Utilities.ADD_ILLNESS);
                i.putStringArrayListExtra("illness_string_list", addedNameList);
                i.putStringArrayListExtra("illness_id_list", addedSlugList);
                startActivityForResult(i, REQUEST_CODE);
                sendAnalytics(TAG, "Clicked yes text", "User clicked on yes text to open AddAllActivity");
                break;
            case R.id.tv_no:
                if (comefrom.equals("complete_profile")) {
                    finish();
                } else {
                    // finishAffinity closes this activity and those below it in the task that
                    // share its affinity, so back does not return into the walkthrough.
                    Intent homeIntent = new Intent(this, ActivityHome.class);
                    startActivity(homeIntent);
                    finishAffinity();
                    sendAnalytics(TAG, "Clicked no text", "User clicked on no text to open ActivityHome");
                }
                break;
            case R.id.tv_done:
                // tv_done posts even when the list is empty.
                checkUserLoggedInRefreshToken();
                break;
            case R.id.tv_addIllness:
                Intent ii = new Intent(this, AddAllActivity.class);
                ii.putExtra("come_from", Utilities.ADD_ILLNESS);
                ii.putStringArrayListExtra("illness_string_list", addedNameList);
                ii.putStringArrayListExtra("illness_id_list", addedSlugList);
                startActivityForResult(ii, REQUEST_CODE);
                sendAnalytics(TAG, "Clicked add illness text", "User clicked on add illness text to open AddAllActivity");
                break;
            // Each retry button hides its own error layout and repeats the login check before
            // posting.
            case R.id.try_again_button_internet:
                errorViews[0].setVisibility(View.INVISIBLE);
                checkUserLoggedInRefreshToken();
                break;
            case R.id.try_again_button_slownet:
                errorViews[1].setVisibility(View.INVISIBLE);
                checkUserLoggedInRefreshToken();
                break;
            case R.id.try_again_button_server:
                errorViews[2].setVisibility(View.INVISIBLE);
                checkUserLoggedInRefreshToken();
                break;
            case R.id.try_again_button_no_data:
                errorViews[3].setVisibility(View.INVISIBLE);
                checkUserLoggedInRefreshToken();
                break;
            case R.id.rl_done:
                // In complete_profile mode nothing is posted when no illness was picked; the
                // screen just returns RESULT_OK.
                if (addedNameList.size() > 0) {
                    checkUserLoggedInRefreshToken();
                } else {
                    setResult(RESULT_OK);
                    finish();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result from the picker replaces the selection; a cancel keeps the current
        // lists.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            // Both lists are emptied first so the result replaces the old selection instead of
            // adding to it. Names are copied into the existing list, which keeps the adapter's
            // reference, while the slug field takes the returned list itself.
            addedSlugList.clear();
            addedNameList.clear();
            addDataToList(data.getStringArrayListExtra("illness_string_list"));
            addedSlugList = data.getStringArrayListExtra("illness_id_list");
            // Saved as sets, so duplicates collapse and order is not kept: names ["A", "B", "A"]
            // are stored as two entries.
            Set<String> slugset = new HashSet<String>(addedSlugList);
            Set<String> nameSet = new HashSet<String>(addedNameList);
            mySharedPreferences.putStringSet(Utilities.ILLNESS_NAME, nameSet);
            mySharedPreferences.putStringSet(Utilities.ILLNESS_SLUG, slugset);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The parameter shadows the field, so the copy targets this.addedNameList explicitly. It swaps
     * the yes/no question for the tag area and relabels the button with next_txt.
     */
    private void addDataToList(ArrayList<String> addedNameList) {
        if (yesnoLL.getVisibility() == View.VISIBLE) {
            yesnoLL.setVisibility(View.GONE);
        }
        showAddedIllnessRL.setVisibility(View.VISIBLE);
        for (int i = 0; i < addedNameList.size(); i++) {
            this.addedNameList.add(addedNameList.get(i));
        }
        tagAdapter.notifyDataChanged();
        doneskipTV.setText(getResources().getString(R.string.next_txt));
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Draws the stored percentage without changing it. When a name set is stored, the saved names
     * and slugs are appended to both lists, which restores an earlier selection when the screen is
     * opened again.
     */
    private void showProgressBarwithPercentage() {
        int per = mySharedPreferences.getInt("profile_percentag", 0);
        progressBar.setProgressDrawable(draw);
        progressBar.setProgress(per);
        progressTV.setText(String.valueOf(per) + "%");
        Set<String> allergiesSLug = mySharedPreferences.getStringSet(Utilities.ILLNESS_SLUG);
        Set<String> allergiesName = mySharedPreferences.getStringSet(Utilities.ILLNESS_NAME);
        if (allergiesName != null) {
            addedNameList.addAll(allergiesName);
            addedSlugList.addAll(allergiesSLug);
            tagAdapter.notifyDataChanged();
        }
    }

    /**
     * Nothing happens when the user is not logged in. When the token has expired, the full-screen
     * progress stays up until the refresh handler runs, and the post goes ahead only if
     * LoginTracker reports a new token.
     */
    private void checkUserLoggedInRefreshToken() {
        final LoginTracker loginTracker = new LoginTracker(this, mConnectionDetector, errorViews, false);
        if (loginTracker.isUserLoggedIn()) {
            if (loginTracker.isTokenExpired()) {
                errorViews[4].setVisibility(View.VISIBLE);
                // Bound to the main looper so the message is handled on the UI thread, where the
                // views and the post can safely be touched.
                Handler handler = new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        if (loginTracker.isRefTokenReceived()) {
                            errorViews[4].setVisibility(View.GONE);
                            postUserIlness();
                        }
                    }
                };
                loginTracker.getRefreshToken(handler);
            } else {
                postUserIlness();
            }
        }
    }

    /**
     * Each call builds a new service from the shared Retrofit instance and reads the access token
     * from preferences at that moment, so a token refreshed just before is used.
     */
    private void postUserIlness() {
        Retrofit retrofit = HandleAPIUtility.getInstance().getRetrofit();
        apis = retrofit.create(OnBoardApis.class);
        IllnessRequest illnessRequest = new IllnessRequest();
        illnessRequest.setIllness(addedSlugList);
        // The request carries slugs, not names. With no connection the call is built but never
        // enqueued, and the no internet layout is shown.
        Call<SuccessResponse> call = apis.saveUserDisease(HandleAPIUtility.getAccesstoken(mySharedPreferences), illnessRequest);
        if (mConnectionDetector.isConnectingToInternet()) {
            // The progress layout is shown before enqueueing, and both callbacks hide it.
            errorViews[4].setVisibility(View.VISIBLE);
            call.enqueue(new Callback<SuccessResponse>() {
                @Override
                public void onResponse(Call<SuccessResponse> call, Response<SuccessResponse> response) {
                    errorViews[4].setVisibility(View.INVISIBLE);
                    // Stays 0 if reading the code throws; the code is cast to short because that
                    // is the type isResponseOK takes.
                    short statusCode = 0;
                    try {
                        statusCode = (short) response.code();
                    } catch (Exception e) {
                        Log.e(TAG, "onResponse: -->> Exception -->> " + e.getMessage());
                    }
                    // A 401 is checked before the general status check and sends the user to login
                    // through HandleAPIUtility.
                    if (response.code() == 401) {
                        mHandleAPIUtility.startLoginActivity(IllnessWalkActivity.this);
                        sendAnalytics(TAG, "Call save user desease api failed", "User called save user desease api failed");
                    } else if (mHandleAPIUtility.isResponseOK(statusCode, errorViews)) {
                        // On success, complete_profile mode just closes this screen; the
                        // walkthrough goes to ActivityHome and closes the activities behind it.
                        if (comefrom.equals("complete_profile")) {
                            finish();
                        } else {
                            Intent i = new Intent(IllnessWalkActivity.this, ActivityHome.class);
                            startActivity(i);
                            finishAffinity();
                        }
                        sendAnalytics(TAG, "Call save user desease api success", "User called save user desease api success");
                    } else {
                        sendAnalytics(TAG, "Call save user desease api failed", "User called save user desease api failed");
                    }
                }

                @Override
                public void onFailure(Call<SuccessResponse> call, Throwable t) {
                    // A network failure hides the progress and shows the slow internet layout with
                    // its retry button.
                    errorViews[4].setVisibility(View.INVISIBLE);
                    errorViews[1].setVisibility(View.VISIBLE);
                    sendAnalytics(TAG, "Call save user desease api failed", "User called save user desease api failed");
                }
            });
        } else {
            errorViews[0].setVisibility(View.VISIBLE);
        }
    }

    /**
     * Creates a new cached thread pool on each call and runs the built analytics helper on it,
     * tagged with this screen's content type, so the caller is not blocked.
     */
    private void sendAnalytics(String itemName, String itemCategory, String contentDescription) {
        executorService = Executors.newCachedThreadPool();
        firebaseAnalyticsHelperBuilder = new FirebaseAnalyticsHelper.Builder()
                .setContext(this)
                .setItemName(itemName)
                .setItemCotegory(itemCategory)
                .setContentType("IllnessWalkActivity")
                .setContentDescription(contentDescription);
        executorService.execute(firebaseAnalyticsHelperBuilder.build());
    }
}
