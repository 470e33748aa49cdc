/*
 * Shows the user's saved health records of one kind (symptoms, conditions, procedures, medications
 * or allergies), picked by a string extra in the launching intent. onCreate wires the toolbar, the
 * error panels and the list. prepareActivityStates then maps that string to a server path and
 * screen texts, and checkUserLoggedInRefreshToken renews the access token when needed before
 * hitsavedinfolistapi fetches the records with Retrofit. The response is appended to lists the
 * adapter shares by reference, so rows appear after notifyDataSetChanged. onClick opens the
 * matching add screen and logs an analytics event, or reruns the fetch from an error panel.
 */
package com.torrolin.Activities.profilePak.mySymptomsPak;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.torrolin.API.SavedInfoApi.SavedInfoApi;
import com.torrolin.Activities.SelfHelpPak.ConditionsPak.ActivityConditions;
import com.torrolin.Activities.SelfHelpPak.MedicationsPak.ActivityMedications;
import com.torrolin.Activities.SelfHelpPak.ProceduresPak.ActivityProcedures;
import com.torrolin.Adapters.RecyclerviewAdapters.SavedInfoRecordAdapter;
import com.torrolin.Global.ConnectionDetector;
import com.torrolin.Global.HandleAPIUtility;
import com.torrolin.Global.LoginTracker;
import com.torrolin.Global.Utilities;
import com.torrolin.Models.SavedInfoModels.SavedInfoListModel;
import com.torrolin.R;
import com.torrolin.Utils.CustomTextView;
import com.torrolin.Utils.MySharedPreferences;
import com.torrolin.firebase.FirebaseAnalyticsHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class ActivityMySymptoms extends AppCompatActivity implements View.OnClickListener {
    private String TAG = "ActivityMySymptoms";
    private CustomTextView mAddSavedInfoBTN, mActivityTitleCTV;
    private Toolbar mToolbar;
    private List<SavedInfoListModel> mSavedInfoBody;
    private RecyclerView mAllSavedInfoRecycler;
    private SavedInfoRecordAdapter mDataAdapter;
    private HandleAPIUtility mHandleAPIUtility = null;
    private ConnectionDetector mConnectionDetector = null;
    private String mResponseAccessToken;
    /**
     * Slots by index: 0 no internet, 1 slow internet, 2 server error, 3 no data, 4 full-screen
     * progress, 5 the container that must be visible for any panel to show, 6 the empty-list
     * panel. The same array is passed to LoginTracker and HandleAPIUtility, so the slot order must
     * stay as filled in onCreate.
     */
    private View errorViews[] = new View[7];
    private LinearLayoutManager mLayoutManager;
    private ImageView mNoAddedInfoIV;
    private CustomTextView mNoAddedInfoCTV, mNoAddedInfoMsgCTV;

    /**
     * Holds one of "mysymptoms", "myconditions", "myprocedures", "mymedications" or "myallergies".
     * It chooses the path, texts, response fields and add screen. Any other value leaves the
     * screen untitled and the path empty.
     */
    private String mUserComeFrom = "";
    /**
     * The list fields are given to the adapter by reference at construction, so they must be
     * filled in place and never reassigned. Name, doctor name, notes, date and id get one entry
     * per record for every kind. Slug gets entries only for symptoms, conditions and procedures.
     */
    private ArrayList<String> mSavedInfoNameList = new ArrayList<>();
    private ArrayList<String> mSavedInfoDocNameList = new ArrayList<>();
    private ArrayList<String> mSavedInfoNotesList = new ArrayList<>();
    private ArrayList<String> mSavedInfoDateList = new ArrayList<>();
    private ArrayList<String> mSavedInfoSlugList = new ArrayList<>();
    private ArrayList<Integer> mSavedInfoIdList = new ArrayList<>();
    private MySharedPreferences mySharedPreferences;
    /**
     * Filled only for symptom records; stays empty for the other kinds.
     */
    private ArrayList<Boolean> mSavedInfoIsMspEnabled = new ArrayList<>();
    /**
     * One entry per record for every kind; allergy records always get false because their response
     * is not read for a bookmark.
     */
    private ArrayList<Boolean> mIsBookmark = new ArrayList<>();
    // Firebase Analytics
    private ExecutorService executorService;
    /**
     * Replaced on each sendAnalytics call, like executorService, so it only ever holds the latest
     * event's builder.
     */
    private FirebaseAnalyticsHelper.Builder firebaseAnalyticsHelperBuilder;
    /**
     * Server path segment sent with the list request. It is set only by prepareActivityStates and
     * stays "" if the source string matches no branch.
     */
    private String mHitPath = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById below, or every lookup returns null.
        setContentView(R.layout.activity_my_symptoms);

        mySharedPreferences =new MySharedPreferences(this);
        mToolbar = findViewById(R.id.mySymptomsToolbar);
        mActivityTitleCTV = findViewById(R.id.toolBarTitle);
        mAddSavedInfoBTN = findViewById(R.id.addNewSymptomBtn);

        setSupportActionBar(mToolbar);
        // The custom back icon replaces the default up arrow; the title text is hidden because the
        // toolbar's own mActivityTitleCTV shows it.
        Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.back_button_icon);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        mConnectionDetector = new ConnectionDetector(this);
        mHandleAPIUtility = HandleAPIUtility.getInstance();

        // The error panels must be looked up before prepareActivityStates, which writes into views
        // inside errorViews[6].
        errorViews[0] = findViewById(R.id.noInternetLayout);
        errorViews[1] = findViewById(R.id.slowInternetLayout);
        errorViews[2] = findViewById(R.id.serverErrorLayout);
        errorViews[3] = findViewById(R.id.noDataFoundLayout);
        errorViews[4] = findViewById(R.id.full_screen_progress_layout);
        errorViews[5] = findViewById(R.id.error_views_layout);
        errorViews[6] = findViewById(R.id.no_saved_info_found);

        mNoAddedInfoIV = errorViews[6].findViewById(R.id.savedInfoImage);
        mNoAddedInfoCTV = errorViews[6].findViewById(R.id.not_added_CTV);
        mNoAddedInfoMsgCTV = errorViews[6].findViewById(R.id.no_data_found_message_CTV);

        // Each try-again button routes to onClick, which hides its panel and reruns the token
        // check and fetch.
        errorViews[0].findViewById(R.id.try_again_button_internet).setOnClickListener(this);
        errorViews[1].findViewById(R.id.try_again_button_slownet).setOnClickListener(this);
        errorViews[2].findViewById(R.id.try_again_button_server).setOnClickListener(this);
        errorViews[3].findViewById(R.id.try_again_button_no_data).setOnClickListener(this);
        findViewById(R.id.addSymptomLinear).setOnClickListener(this);

        // The launching intent must carry M_COME_FROM_SAVED_INFO; the value is used with equals
        // throughout without a null check.
        Bundle bundle = getIntent().getExtras();
        mUserComeFrom = bundle.getString(Utilities.M_COME_FROM_SAVED_INFO);

        // Must run after the title, button and empty-panel views are found, and before the fetch,
        // because it sets mHitPath.
        prepareActivityStates();

        mAllSavedInfoRecycler = findViewById(R.id.mySymptomsRecycler);

        mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mAllSavedInfoRecycler.setLayoutManager(mLayoutManager);
        // mUserComeFrom goes to the adapter as well, so rows can be bound per kind. The lists are
        // still empty here and are filled later by the fetch callback.
        mDataAdapter = new SavedInfoRecordAdapter(this, mSavedInfoNameList, mSavedInfoDocNameList, mSavedInfoNotesList, mSavedInfoDateList, mSavedInfoSlugList, mSavedInfoIdList, mSavedInfoIsMspEnabled, mIsBookmark,mUserComeFrom);
        mAllSavedInfoRecycler.setAdapter(mDataAdapter);
        // Starts the first load; nothing else fetches the list except the retry buttons.
        checkUserLoggedInRefreshToken();

    }

    /**
     * Sets the server path and all visible texts for the chosen kind. For example, "myconditions"
     * gives mHitPath "patientcondition", the conditions title and the conditions empty-state
     * image. Every branch reuses no_symptoms_added_msg_string as the empty-state message, and
     * "mymedications" maps to "bookmark_medication_salt".
     */
    private void prepareActivityStates() {
        if (mUserComeFrom.equals("mysymptoms")) {
            mHitPath = "patientsymptoms";
            mActivityTitleCTV.setText(getString(R.string.my_symptoms_string));
            mAddSavedInfoBTN.setText(getString(R.string.add_new_symptom_string));
            mNoAddedInfoIV.setImageDrawable(ContextCompat.getDrawable(ActivityMySymptoms.this, R.drawable.add_my_symptoms));
            mNoAddedInfoCTV.setText(getString(R.string.no_symptoms_added_string));
            mNoAddedInfoMsgCTV.setText(getString(R.string.no_symptoms_added_msg_string));
        } else if (mUserComeFrom.equals("myconditions")) {
            mHitPath = "patientcondition";
            mActivityTitleCTV.setText(getString(R.string.my_conditions_string));
            mAddSavedInfoBTN.setText(getString(R.string.add_new_condition_string));
            mNoAddedInfoIV.setImageDrawable(ContextCompat.getDrawable(ActivityMySymptoms.this, R.drawable.add_my_conditions));
            mNoAddedInfoCTV.setText(getString(R.string.no_conditions_added_string));
            mNoAddedInfoMsgCTV.setText(getString(R.string.no_symptoms_added_msg_string));
        } else if (mUserComeFrom.equals("myprocedures")) {
            mHitPath = "patientprocedure";
            mActivityTitleCTV.setText(getString(R.string.my_procedures_string));
            mAddSavedInfoBTN.setText(getString(R.string.add_new_procedure_string));
            mNoAddedInfoIV.setImageDrawable(ContextCompat.getDrawable(ActivityMySymptoms.this, R.drawable.add_my_procedures));
            mNoAddedInfoCTV.setText(getString(R.string.no_procedures_added_string));
            mNoAddedInfoMsgCTV.setText(getString(R.string.no_symptoms_added_msg_string));
        } else if (mUserComeFrom.equals("mymedications")) {
            mHitPath = "bookmark_medication_salt";
            mActivityTitleCTV.setText(getString(R.string.my_medications_string));
            mAddSavedInfoBTN.setText(getString(R.string.add_new_medication_string));
            mNoAddedInfoIV.setImageDrawable(ContextCompat.getDrawable(ActivityMySymptoms.this, R.drawable.add_my_medications));
            mNoAddedInfoCTV.setText(R.string.medication_not_added);
            mNoAddedInfoMsgCTV.setText(getString(R.string.no_symptoms_added_msg_string));
        } else if (mUserComeFrom.equals("myallergies")) {
            mHitPath = "patientallergy";
            mActivityTitleCTV.setText(getString(R.string.my_allergies_string));
            mAddSavedInfoBTN.setText(getString(R.string.add_new_allergy_string));
            mNoAddedInfoIV.setImageDrawable(ContextCompat.getDrawable(ActivityMySymptoms.this, R.drawable.add_my_allergies));
            mNoAddedInfoCTV.setText(getString(R.string.no_allergies_added_string));
            mNoAddedInfoMsgCTV.setText(getString(R.string.no_symptoms_added_msg_string));
        }
    }

    /**
     * Three routes lead to the fetch. A logged-in user with a valid token fetches at once. An
     * expired token is refreshed first. A logged-out user still fetches, with whatever token
     * HandleAPIUtility reads from preferences.
     */
    private void checkUserLoggedInRefreshToken() {
        // A fresh detector is built on every call, including retries, replacing the one from
        // onCreate.
        mConnectionDetector = new ConnectionDetector(this);
        final LoginTracker loginTracker = new LoginTracker(this, mConnectionDetector, errorViews, true);
        if (loginTracker.isUserLoggedIn()) {
            if (loginTracker.isTokenExpired()) {
                // Bound to the main looper so the fetch and its view changes run on the UI thread
                // once LoginTracker posts its result. If the refresh did not yield a token,
                // nothing is fetched here.
                Handler refreshHandler = new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        if (loginTracker.isRefTokenReceived()) {
                            hitsavedinfolistapi();
                        }
                    }
                };
                loginTracker.getRefreshToken(refreshHandler);
            } else {
                hitsavedinfolistapi();
            }
        } else {
            // hit the API without tracker
            hitsavedinfolistapi();
        }
    }

    /**
     * The access token is read at call time, so a token just refreshed by
     * checkUserLoggedInRefreshToken is used.
     */
    private void hitsavedinfolistapi() {
        mResponseAccessToken = HandleAPIUtility.getAccesstoken(mySharedPreferences);
        // Shows the container and the full-screen progress while the request is pending.
        errorViews[5].setVisibility(View.VISIBLE);
        errorViews[4].setVisibility(View.VISIBLE);
        Retrofit retrofit = mHandleAPIUtility.getRetrofit();
        SavedInfoApi getSavedInfoList = retrofit.create(SavedInfoApi.class);
        Call<List<SavedInfoListModel>> call = getSavedInfoList.getSavedInfoList(mResponseAccessToken, mHitPath);
        // Connectivity is checked before enqueueing; offline, the request is never sent and the
        // no-internet panel shows instead.
        boolean connected = mConnectionDetector.isInternetConnected();
        if (connected) {
            call.enqueue(new Callback<List<SavedInfoListModel>>() {
                @Override
                public void onResponse(Call<List<SavedInfoListModel>> call, Response<List<SavedInfoListModel>> response) {
                    // Starts at 0 so that, if reading the code throws, isResponseOK still receives
                    // a value and decides which panel, if any, to show.
                    int mstatusCode = 0;
                    try {
                        mstatusCode = response.code();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    // The short cast is needed because isResponseOK takes a short; HTTP codes such
                    // as 200 or 500 fit without change.
                    if (mHandleAPIUtility.isResponseOK((short) mstatusCode, errorViews)) {
                        // hide progress bar
                        errorViews[4].setVisibility(View.GONE);
                        errorViews[5].setVisibility(View.GONE);
                        // The body is stored in a field but only read within this callback.
                        mSavedInfoBody = response.body();
                        if (mSavedInfoBody.size() > 0) {

                            // Records are appended without clearing the lists first, so each
                            // successful load adds its rows after any already present. For two
                            // symptom records, the name, slug, doctor, MSP, bookmark, date, notes
                            // and id lists each grow by two.
                            for (int i = 0; i < mSavedInfoBody.size(); i++) {
                                // Each kind reads its name from a different getter: getSymptom,
                                // getCondition, getProcedure, or getName for allergies and
                                // medications.
                                if (mUserComeFrom.equals("mysymptoms")) {
                                    mSavedInfoNameList.add(mSavedInfoBody.get(i).getSymptom());
                                    mSavedInfoSlugList.add(mSavedInfoBody.get(i).getSlug());
                                    mSavedInfoDocNameList.add(mSavedInfoBody.get(i).getDoctor());
                                    mSavedInfoIsMspEnabled.add(mSavedInfoBody.get(i).getIsMsp());
                                    mIsBookmark.add(mSavedInfoBody.get(i).getBookmark());

                                } else if (mUserComeFrom.equals("myconditions")) {
                                    mSavedInfoNameList.add(mSavedInfoBody.get(i).getCondition());
                                    mSavedInfoSlugList.add(mSavedInfoBody.get(i).getSlug());
                                    mSavedInfoDocNameList.add(mSavedInfoBody.get(i).getDoctor());
                                    mIsBookmark.add(mSavedInfoBody.get(i).getBookmark());
                                } else if (mUserComeFrom.equals("myprocedures")) {
                                    mSavedInfoNameList.add(mSavedInfoBody.get(i).getProcedure());
                                    mSavedInfoSlugList.add(mSavedInfoBody.get(i).getSlug());
                                    mSavedInfoDocNameList.add(mSavedInfoBody.get(i).getDoctor());
                                    mIsBookmark.add(mSavedInfoBody.get(i).getBookmark());
                                } else if (mUserComeFrom.equals("myallergies")) {
                                    // Allergies put the reaction name in the doctor-name column
                                    // and add no slug, so the slug list stays shorter than the
                                    // name list.
                                    mSavedInfoNameList.add(mSavedInfoBody.get(i).getName());
                                    mSavedInfoDocNameList.add(mSavedInfoBody.get(i).getReactionName());
                                    mIsBookmark.add(false);
                                } else if (mUserComeFrom.equals("mymedications")) {
                                    mSavedInfoNameList.add(mSavedInfoBody.get(i).getName());
                                    mSavedInfoDocNameList.add(mSavedInfoBody.get(i).getDoctor());
                                    mIsBookmark.add(mSavedInfoBody.get(i).getBookmark());
                                }

                                // These three fields are added for every record whatever the kind,
                                // even when no branch above matched.
                                mSavedInfoDateList.add(mSavedInfoBody.get(i).getDate());
                                mSavedInfoNotesList.add(mSavedInfoBody.get(i).getNote());
                                mSavedInfoIdList.add(mSavedInfoBody.get(i).getId());
                            }
                            // A single notify after the loop redraws the whole list, since the
                            // adapter already holds these lists.
                            mDataAdapter.notifyDataSetChanged();
                        } else {
                            // An empty list shows the empty-state panel with the texts set in
                            // prepareActivityStates; the progress was already hidden above.
                            errorViews[5].setVisibility(View.VISIBLE);
                            errorViews[6].setVisibility(View.VISIBLE);
                        }
                    }
                }

                @Override
                public void onFailure(Call<List<SavedInfoListModel>> call, Throwable t) {
                    // The Throwable is rewrapped with only its message before handing it to
                    // handleFailure with the panel array. The progress is hidden after that call.
                    mHandleAPIUtility.handleFailure(new Exception(t.getMessage()), errorViews);
                    errorViews[4].setVisibility(View.GONE);
                }
            });
        } else {
            // Offline case: the container and the no-internet panel show, and the progress shown
            // at the top of this method is hidden again.
            errorViews[5].setVisibility(View.VISIBLE);
            errorViews[0].setVisibility(View.VISIBLE);
            errorViews[4].setVisibility(View.GONE);
        }
    }

    /**
     * The toolbar's up arrow acts like the back key. True is returned for every item, so no
     * selection goes on to default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens the add screen for the current kind and passes the same source string on under
            // M_COME_FROM_SAVED_INFO. The analytics category is "Add Symptom" for every kind. The
            // description ends with the age and gender strings stored in preferences.
            case R.id.addSymptomLinear:
                if (mUserComeFrom.equals("mysymptoms")) {
                    Intent openNewSymptoms = new Intent(this, ActivityAddNewSymptoms.class);
                    Bundle bundle = new Bundle();
                    bundle.putString(Utilities.M_COME_FROM_SAVED_INFO, mUserComeFrom);
                    openNewSymptoms.putExtras(bundle);
                    startActivity(openNewSymptoms);
                    sendAnalytics(TAG, "Add Symptom", "User opens ActivityAddNewSymptoms "+mySharedPreferences.getString("age")+" "+
                            mySharedPreferences.getString("gender"));

                } else if (mUserComeFrom.equals("myconditions")) {
                    Intent openNewConditions = new Intent(this, ActivityConditions.class);
                    Bundle bundle = new Bundle();
                    bundle.putString(Utilities.M_COME_FROM_SAVED_INFO, mUserComeFrom);
                    openNewConditions.putExtras(bundle);
                    startActivity(openNewConditions);
                    sendAnalytics(TAG, "Add Symptom", "User opens ActivityConditions "+mySharedPreferences.getString("age")+" "+
                            mySharedPreferences.getString("gender"));
                } else if (mUserComeFrom.equals("myprocedures")) {
                    Intent openNewProcedures = new Intent(this, ActivityProcedures.class);
                    Bundle bundle = new Bundle();
                    bundle.putString(Utilities.M_COME_FROM_SAVED_INFO, mUserComeFrom);
                    openNewProcedures.putExtras(bundle);
                    startActivity(openNewProcedures);
                    sendAnalytics(TAG, "Add Symptom", "User opens ActivityProcedures "+mySharedPreferences.getString("age")+" "+
                            mySharedPreferences.getString("gender"));
                } else if (mUserComeFrom.equals("mymedications")) {
                    Intent openNewMedications = new Intent(this, ActivityMedications.class);
                    Bundle bundle = new Bundle();
                    bundle.putString(Utilities.M_COME_FROM_SAVED_INFO, mUserComeFrom);
                    openNewMedications.putExtras(bundle);
                    startActivity(openNewMedications);
                    sendAnalytics(TAG, "Add Symptom", "User opens ActivityMedications "+mySharedPreferences.getString("age")+" "+
                            mySharedPreferences.getString("gender"));
                } else if (mUserComeFrom.equals("myallergies")) {
                    Intent openNewAllergies = new Intent(this, ActivityAddNewAllergy.class);
                    Bundle bundle = new Bundle();
                    bundle.putString(Utilities.M_COME_FROM_SAVED_INFO, mUserComeFrom);
                    openNewAllergies.putExtras(bundle);
                    startActivity(openNewAllergies);
                    sendAnalytics(TAG, "Add Symptom", "User opens ActivityAddNewAllergy "+mySharedPreferences.getString("age")+" "+
                            mySharedPreferences.getString("gender"));
                }
                break;
            // Each retry hides the container and its own panel before rerunning the token check,
            // which shows the progress again.
            case R.id.try_again_button_internet:
                errorViews[5].setVisibility(View.GONE);
                errorViews[0].setVisibility(View.GONE);
                checkUserLoggedInRefreshToken();
                break;
            case R.id.try_again_button_no_data:
                errorViews[5].setVisibility(View.GONE);
                errorViews[3].setVisibility(View.GONE);
                checkUserLoggedInRefreshToken();
                break;
            case R.id.try_again_button_server:
                errorViews[5].setVisibility(View.GONE);
                errorViews[2].setVisibility(View.GONE);
                checkUserLoggedInRefreshToken();
                break;
            case R.id.try_again_button_slownet:
                errorViews[5].setVisibility(View.GONE);
                errorViews[1].setVisibility(View.GONE);
                checkUserLoggedInRefreshToken();
                break;
            default:
                break;
        }
    }
    // SEND ANALYTICS
    public void sendAnalytics(String itemName,String itemCategory,String contentDescription) {
        // A new cached pool is made on every call and stored over the previous one, so each event
        // runs on its own pool.
        executorService = Executors.newCachedThreadPool();
        // The content type is always this activity's TAG, and the custom event name is always
        // "SavedInfo", whatever the caller passes.
        firebaseAnalyticsHelperBuilder = new FirebaseAnalyticsHelper.Builder()
                .setContext(ActivityMySymptoms.this)
                .setItemName(itemName)
                .setItemCotegory(itemCategory)
                .setContentType(TAG)
                .setContentDescription(contentDescription)
                .setCustomEvent("SavedInfo");
        // build() yields a Runnable that the pool runs off the main thread, so sending the event
        // does not block the click handler.
        executorService.execute(firebaseAnalyticsHelperBuilder.build());
    }
}
