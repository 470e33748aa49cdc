/*
 * Collects the user's allergies during the onboarding walkthrough or during profile completion,
 * shows them as tags and saves them to the server. On creation it restores the saved allergy names
 * and slugs from shared preferences into two parallel lists, and the names back a tag flow layout.
 * Tapping yes or the add link opens AddAllActivity for a result, and its returned names and slugs
 * replace both lists and the stored sets. Submitting goes through checkUserLoggedInRefreshToken,
 * which refreshes an expired token before postUserAllergies sends the slug list. A successful post
 * moves on to SurgeryWalkActivity, or just finishes when the screen was opened from profile
 * completion, and failures show layouts from errorViews whose retry buttons repeat the submit
 * path.
 */
package com.torrolin.Activities.walkthrough;

import android.content.Context;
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
import com.torrolin.Activities.walkthrough.addwalkthrough.AddAllActivity;
import com.torrolin.Global.ConnectionDetector;
import com.torrolin.Global.Dailog.DoItLaterSecondDialog;
import com.torrolin.Global.HandleAPIUtility;
import com.torrolin.Global.LoginTracker;
import com.torrolin.Global.Utilities;
import com.torrolin.Models.loginsignupmodels.signup.SuccessResponse;
import com.torrolin.Models.onboardmodels.AllergyRequest;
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

public class AllergiesWalkActivity extends AppCompatActivity implements View.OnClickListener {


    private String TAG = "AllergiesWalkActivity";
    private RelativeLayout backTV;
    private TextView addmoreIllness;
    private RelativeLayout doneTV;
    private ImageView crossIV;
    /**
     * Display names backing tagAdapter; the adapter was built around this same instance, so it is
     * cleared and appended in place and never reassigned.
     */
    private ArrayList<String> addedNameList = new ArrayList<>();
    /**
     * Slugs kept alongside the names and sent to the server; it must be created in initViews
     * before showProgressBarwithPercentage appends restored slugs to it.
     */
    private ArrayList<String> addedSlugList;
    private TagFlowLayout addedDataFLOW;
    private TextView yesTV;
    private TextView noTV;
    private LinearLayout yesnoLL;
    private CustomTextView doneskipTV;
    private RelativeLayout showAddedIllnessRL;
    private ProgressBar progressBar;
    private Drawable draw;
    private CustomTextView progressTV;
    private MySharedPreferences mySharedPreferences;
    private RelativeLayout skipRL;
    private RelativeLayout doneRL;
    private LayoutInflater mInflater;
    private TagAdapter<String> tagAdapter;
    private ConnectionDetector mConnectionDetector;
    private HandleAPIUtility mHandleAPIUtility;
    private OnBoardApis apis;
    /**
     * Marks the AddAllActivity result so onActivityResult ignores any other result.
     */
    private final int REQUEST_CODE = 100;
    /**
     * "complete_profile" switches the screen to close-and-return behaviour; any other value is
     * treated as the walkthrough.
     */
    private String comefrom = "";
    private ExecutorService executorService;
    private FirebaseAnalyticsHelper.Builder firebaseAnalyticsHelperBuilder;


    /**
     * Indices 3 to 5 hold the no-data layout, the full-screen progress layout and the container of
     * all error layouts, in the order initErrorViews fills them.
     */
    private View[] errorViews = new View[6]; // 0 - No Internet 1 - Slow Internet 2 - Server error

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_allergies_walk);
        // If the intent carries no extras bundle, the lookup throws and the empty string is kept,
        // which takes the walkthrough branches.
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
        crossIV.setOnClickListener(this);
        doneTV.setOnClickListener(this);
        backTV.setOnClickListener(this);

        addedSlugList = new ArrayList<>();
        mConnectionDetector = new ConnectionDetector(this);
        progressBar = (ProgressBar) findViewById(R.id.progress_walkthrough);
        draw = ContextCompat.getDrawable(this, R.drawable.custom_progress_drawable);
        progressTV = (CustomTextView) findViewById(R.id.tv_progress);
        mySharedPreferences = new MySharedPreferences(this);
        skipRL = (RelativeLayout) findViewById(R.id.rl_skip);
        doneRL = (RelativeLayout) findViewById(R.id.rl_done);
        // Profile completion shows a done button that reports back to the caller; the walkthrough
        // shows the skip area instead.
        if (comefrom.equals("complete_profile")) {
            doneRL.setVisibility(View.VISIBLE);
            doneRL.setOnClickListener(this);

        } else {
            skipRL.setVisibility(View.VISIBLE);
        }

        initErrorViews();
        addmoreIllness.setOnClickListener(this);
        mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // set data in flow layout
        tagAdapter = new TagAdapter<String>(addedNameList) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                View v = mInflater.inflate(R.layout.inflater_text_blue_stroke, null, false);
                TextView tv = (TextView) v.findViewById(R.id.tv_inflatertext);
                tv.setText(addedNameList.get(position).toUpperCase());
                return v;
            }
        };
        addedDataFLOW.setAdapter(tagAdapter);

        // Saved allergies are restored before the visibility check below, so with stored entries
        // the yes/no question is skipped and the tag area is shown.
        showProgressBarwithPercentage();
        if (addedNameList.size() > 0) {
            yesnoLL.setVisibility(View.GONE);
            showAddedIllnessRL.setVisibility(View.VISIBLE);

        } else {
            // The yes/no listeners are attached only when nothing was restored; otherwise the add
            // link is the way into the picker.
            yesnoLL.setVisibility(View.VISIBLE);
            yesTV.setOnClickListener(this);
            noTV.setOnClickListener(this);
        }
    }

    private void initErrorViews() {
        errorViews[0] = findViewById(R.id.noInternetLayout);
        errorViews[1] = findViewById(R.id.slowInternetLayout);
        errorViews[2] = findViewById(R.id.serverErrorLayout);
        errorViews[3] = findViewById(R.id.noDataFoundLayout);
        errorViews[4] = findViewById(R.id.full_screen_progress_layout);
        errorViews[5] = findViewById(R.id.error_views_layout);

        // Every retry button is routed to onClick, where it hides its own layout and calls
        // checkUserLoggedInRefreshToken again.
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
            case R.id.tv_yes:
                // The current names and slugs go along as extras, and the result is awaited under
                // REQUEST_CODE.
                Intent i = new Intent(this, AddAllActivity.class);
                i.putExtra("come_from", Utilities.ADD_ALLERY);
                i.putStringArrayListExtra("illness_string_list", addedNameList);
                i.putStringArrayListExtra("illness_id_list", addedSlugList);
                startActivityForResult(i, REQUEST_CODE);
                sendAnalytics(TAG, "Clicked Yes Text", "User has clicked on yes text to open AddAllActivity");
                break;
            case R.id.tv_no:
                // Saying no posts nothing: profile completion just closes, and the walkthrough
                // moves on to SurgeryWalkActivity.
                if (comefrom.equals("complete_profile")) {
                    finish();
                    sendAnalytics(TAG, "Clicked No Text", "User has clicked on no text to open close the this activity if user has come from complete user profile");
                } else {
                    Intent surIntent = new Intent(this, SurgeryWalkActivity.class);
                    surIntent.putExtra("come_from", "walk_through");
                    startActivity(surIntent);
                    finish();
                    sendAnalytics(TAG, "Clicked No Text", "User has clicked on no text to open close the this activity if user has come from complete user profile");
                }
                break;
            case R.id.tv_addIllness:
                Intent ii = new Intent(this, AddAllActivity.class);
                ii.putExtra("come_from", Utilities.ADD_ALLERY);
                ii.putStringArrayListExtra("illness_string_list", addedNameList);
                ii.putStringArrayListExtra("illness_id_list", addedSlugList);
                startActivityForResult(ii, REQUEST_CODE);
                sendAnalytics(TAG, "Clicked Add Illness", "User has clicked on add illness text to open AddAllActivity");
                break;

            case R.id.rl_done:
                // Done with no names returns RESULT_OK without a network call; with names it goes
                // through the login check and post.
                if (addedNameList.size() > 0) {
                    checkUserLoggedInRefreshToken();
                } else {
                    setResult(RESULT_OK);
                    finish();
                }
                break;
            case R.id.tv_done:
                // This button posts whatever slugs are held, including an empty list.
                checkUserLoggedInRefreshToken();
                break;

            case R.id.tv_back:
                // Back opens AlcoholicWalkActivity without finishing this screen.
                Intent alcIntent = new Intent(this, AlcoholicWalkActivity.class);
                alcIntent.putExtra("come_from", "walk_through");
                startActivity(alcIntent);
                sendAnalytics(TAG, "Clicked Back Text", "User has clicked on back text to open AlcoholicWalkActivity");
                break;

            case R.id.iv_cross:
                if (comefrom.equals("complete_profile")) {
                    finish();
                    sendAnalytics(TAG, "Clicked Cross Image", "User has clicked on cross image to open close the this activity if user has come from complete user profile");
                } else {
                    // In the walkthrough the cross opens DoItLaterSecondDialog instead of closing.
                    DoItLaterSecondDialog dd = new DoItLaterSecondDialog(this);
                    dd.show();
                }
                break;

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
            default:
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) { // check if activity is result from AddAllActivity after selecting item from list
            // Both lists are emptied first so the picker's result replaces the previous selection
            // instead of adding to it. For example, stored [A, B] and a returned [A, C] leave [A,
            // C].
            addedSlugList.clear();
            addedNameList.clear();
            addDataToList(data.getStringArrayListExtra("illness_string_list")); // get added names from AddAllActivity
            // The slug list is replaced by the returned list, while the names were appended in
            // place to keep the adapter's reference.
            addedSlugList = data.getStringArrayListExtra("illness_id_list");
            // The lists are stored as sets, so duplicates collapse and the order restored on the
            // next launch follows the sets' iteration, not the picked order.
            Set<String> slugset = new HashSet<>(addedSlugList);
            Set<String> nameSet = new HashSet<>(addedNameList);
            mySharedPreferences.putStringSet(Utilities.ALLERGIES_NAME, nameSet);
            mySharedPreferences.putStringSet(Utilities.ALLERGIES_SLUG, slugset);

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void addDataToList(ArrayList<String> brr) {
        // add data to flowlayout
        if (yesnoLL.getVisibility() == View.VISIBLE) {
            yesnoLL.setVisibility(View.GONE);
        }
        showAddedIllnessRL.setVisibility(View.VISIBLE);
        for (int i = 0; i < brr.size(); i++) {
            addedNameList.add(brr.get(i));
        }
        tagAdapter.notifyDataChanged();
        doneskipTV.setText(getResources().getString(R.string.next_txt));

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    private void showProgressBarwithPercentage() {
        // The shared "profile_percentag" value, 0 if unset, drives both the bar and its label, for
        // example 40 shows "40%".
        int per = mySharedPreferences.getInt("profile_percentag", Integer.valueOf(0));
        progressBar.setProgressDrawable(draw);
        progressBar.setProgress(per);
        progressTV.setText(String.valueOf(per) + "%");
        Set<String> allergiesSLug = mySharedPreferences.getStringSet(Utilities.ALLERGIES_SLUG);
        Set<String> allergiesName = mySharedPreferences.getStringSet(Utilities.ALLERGIES_NAME);
        // Only the name set is checked before both saved sets are appended to their lists.
        if (allergiesName != null) {
            addedNameList.addAll(allergiesName);
            addedSlugList.addAll(allergiesSLug);
            tagAdapter.notifyDataChanged();

        }
    }
    private void checkUserLoggedInRefreshToken() {
        // The tracker gets errorViews and the connection detector; when the user is not logged in,
        // nothing further happens here.
        final LoginTracker   loginTracker = new LoginTracker(this, mConnectionDetector, errorViews, false);
        if (loginTracker.isUserLoggedIn()) {
            if (loginTracker.isTokenExpired()) {
                // With an expired token, the full-screen progress is shown and the post waits for
                // the refresh. The handler runs on the main looper and posts only once the tracker
                // reports that a refresh token was received.
                errorViews[4].setVisibility(View.VISIBLE);
                Handler handler = new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        if (loginTracker.isRefTokenReceived()) {
                            errorViews[4].setVisibility(View.GONE);
                            postUserAllergies();
                        }
                    }
                };
                loginTracker.getRefreshToken(handler);
            } else {
                postUserAllergies();
            }

        }
    }

    private void postUserAllergies() {
        // A fresh OnBoardApis is created on every call; the request carries the slugs, not the
        // names, with the access token read from preferences.
        Retrofit retrofit = HandleAPIUtility.getInstance().getRetrofit();
        apis = retrofit.create(OnBoardApis.class);
        AllergyRequest allergyRequest = new AllergyRequest();
        allergyRequest.setAllergy(addedSlugList);
        Call<SuccessResponse> call = apis.saveUserAllergy(HandleAPIUtility.getAccesstoken(mySharedPreferences), allergyRequest);
        // The request is built first but only enqueued when connected. Offline, the no internet
        // layout is shown with its retry button.
        if (mConnectionDetector.isConnectingToInternet()) {
            errorViews[4].setVisibility(View.VISIBLE);
            call.enqueue(new Callback<SuccessResponse>() {
                @Override
                public void onResponse(Call<SuccessResponse> call, Response<SuccessResponse> response) {
                    errorViews[4].setVisibility(View.INVISIBLE);
                    // The status starts at 0 and is narrowed to short for isResponseOK; HTTP codes
                    // such as 200 or 500 fit without change.
                    short statusCode = 0;
                    try {
                        statusCode = (short) response.code();
                    } catch (Exception e) {
                        Log.e(TAG, "onResponse: -->> Exception -->> " + e.getMessage());
                    }
                    // A 401 sends the user to login before isResponseOK is consulted.
                    if (response.code() == 401) {
                        mHandleAPIUtility.startLoginActivity(AllergiesWalkActivity.this);
                        sendAnalytics(TAG, "Called save user allergy api failed", "User has called save user allergy api failed and opens AllergiesWalkActivity");
                    } else if (mHandleAPIUtility.isResponseOK(statusCode, errorViews)) {
                        if (comefrom.equals("complete_profile")) {
                            finish();
                        } else {
                            Intent i = new Intent(AllergiesWalkActivity.this, SurgeryWalkActivity.class);
                            i.putExtra("come_from", "walk_through");
                            startActivity(i);
                            finish();
                        }
                        sendAnalytics(TAG, "Called save user allergy api success", "User has called save user allergy api success");
                    } else {
                        sendAnalytics(TAG, "Called save user allergy api failed", "User has called save user allergy api failed");
                    }
                }

                @Override
                public void onFailure(Call<SuccessResponse> call, Throwable t) {
                    // A transport failure hides the progress, shows the slow internet layout with
                    // its retry button, and logs.
                    errorViews[4].setVisibility(View.INVISIBLE);
                    errorViews[1].setVisibility(View.VISIBLE);
                    sendAnalytics(TAG, "Called save user allergy api failed", "User has called save user allergy api failed");
                }
            });
        } else {
            errorViews[0].setVisibility(View.VISIBLE);
        }
    }


    private void sendAnalytics(String itemName, String itemCategory, String contentDescription) {
        // Each call builds a new cached pool and runs the helper built below on it, so the
        // analytics event is sent off the main thread. Content type is fixed to this activity's
        // name.
        executorService = Executors.newCachedThreadPool();
        firebaseAnalyticsHelperBuilder = new FirebaseAnalyticsHelper.Builder()
                .setContext(this)
                .setItemName(itemName)
                .setItemCotegory(itemCategory)
                .setContentType("AllergiesWalkActivity")
                .setContentDescription(contentDescription);
        executorService.execute(firebaseAnalyticsHelperBuilder.build());

    }
}
