/*
 * Shows the conditions linked to one symptom chosen on the calling screen, fetching them from a
 * self-help API whose path joins the symptom slug, gender, age band and any ticked extra-symptom
 * slugs. When the intent's MSP flag is set, a gender switch, an age spinner and up to four check
 * boxes each start a new fetch when changed; otherwise gender and age are blanked and onCreate
 * starts a single fetch itself. Each request goes through checkUserLoggedInRefreshToken, which
 * first refreshes an expired access token and then uses mHitCounter to choose between the
 * conditions fetch and the bookmark request. The seven-slot errorViews array is shared with
 * LoginTracker and HandleAPIUtility and decides which progress, error or empty layout is on
 * screen. The bookmark state is read from both responses and shown as the action-bar icon.
 */
package com.torrolin.Activities.SelfHelpPak.SymptomsPak;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.CompoundButtonCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.torrolin.API.SelfHelpApi.SelfHelpApis;
import com.torrolin.Activities.SelfHelpPak.ConsultOnlinePak.ActivitySearchSpeciality;
import com.torrolin.Adapters.RecyclerviewAdapters.InnerSymptomsAdapter;
import com.torrolin.Global.ConnectionDetector;
import com.torrolin.Global.HandleAPIUtility;
import com.torrolin.Global.LoginTracker;
import com.torrolin.Global.Utilities;
import com.torrolin.Models.SelfHelpModels.BookMarkModel.BookMarkResponseModel;
import com.torrolin.Models.SelfHelpModels.BookMarkModel.SymptomBookMarkPostBody;
import com.torrolin.Models.SelfHelpModels.SymptomsModel.InnerSymptomsModel.SymptomsInnerConditionModel;
import com.torrolin.R;
import com.torrolin.Utils.CustomTextView;
import com.torrolin.Utils.MySharedPreferences;
import com.torrolin.Utils.customswitch.SwitchButton;
import com.torrolin.firebase.FirebaseAnalyticsHelper;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Listens for clicks on the consult link and the try-again buttons, and for tick changes on the
 * four MSP check boxes; the gender switch and the age spinner have their own anonymous listeners.
 */
public class ActivityInnerSymptoms extends AppCompatActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Used as the log tag and passed as the item name for every analytics event sent from this
     * screen.
     */
    private String TAG = "ActivityInnerSymptoms";

    /**
     * Checked means "male" and unchecked means "female"; each change stores the gender and starts
     * a new request.
     */
    private SwitchButton switchButton;
    /**
     * Box n reads index n-1 of mInnerSymptomsMspEnabledSlugList and adds or removes that slug in
     * mCheckBoxesSelection.
     */
    private CheckBox mCheckBox1, mCheckBox2, mCheckBox3, mCheckBox4;

    /**
     * Latest parsed conditions response. It stays null until the first successful fetch, and the
     * bookmark menu shows a wait toast instead of acting while it is null.
     */
    private SymptomsInnerConditionModel mSymptomsInnerConditionBody;

    /**
     * Built over the two list instances below, so responses must clear and refill those same lists
     * in place rather than replace them.
     */
    private InnerSymptomsAdapter mDataAdapter;
    private RecyclerView mInnerSymptomsRecycler;
    /**
     * Index i of the names pairs with index i of the slugs; both are appended together for each
     * condition.
     */
    private ArrayList<String> mInnerSymptomsNameList = new ArrayList<>();
    private ArrayList<String> mInnerSymptomsSlugList = new ArrayList<>();

    /**
     * Names and slugs of the MSP symptoms from the latest response, in response order. The
     * check-box labels and the slugs each box adds come from them by position.
     */
    private ArrayList<String> mInnerSymptomsMspEnabledNameList = new ArrayList<>();
    private ArrayList<String> mInnerSymptomsMspEnabledSlugList = new ArrayList<>();

    //UI
    private Toolbar mToolbar;
    /**
     * Shows the symptom name taken from the intent.
     */
    private CustomTextView mActivityTitle;
    //Utils
    private HandleAPIUtility mHandleAPIUtility = null;
    /**
     * Replaced with a new instance at each checkUserLoggedInRefreshToken call, and the hit methods
     * ask this instance whether the device is online.
     */
    private ConnectionDetector mConnectionDetector = null;
    private MySharedPreferences mySharedPreferences;
    //Layout for error views
    private View errorViews[] = new View[7];

    /**
     * Display labels only; onItemSelected maps each position to its path text, so the order here
     * must match that mapping.
     */
    private ArrayList<String> mAgeList = new ArrayList<>();
    private Spinner mAgeSpinner;
    //Consult Doc
    private CustomTextView mConsultDocCTV;

    /**
     * Name and slug come from the intent; the slug is the first part of every fetch path.
     */
    private String mSymptomsNameSelected = "", mSlugSelected = "";
    /**
     * Path text "male" or "female". It starts with the intent value and is blanked when MSP is
     * off, so the path then leaves it out.
     */
    private String mGenderSelected = "";
    /**
     * The default matches spinner position 2, which is selected before the spinner listener is
     * attached. It is blanked when MSP is off, so the path then leaves it out.
     */
    private String mAgeSelected = "18-59";
    /**
     * Slugs of the ticked boxes joined with "/" in tick order, for example "a/b". It is appended
     * as the last part of the fetch path and is empty when nothing is ticked.
     */
    private String mCheckBoxesSelection = "";

    /**
     * Read with getBoolean, so a missing extra gives false. It also goes in the bookmark request
     * body.
     */
    private Boolean mIsMspEnabled;

    /**
     * The upper row holds boxes 1 and 2 and the lower row holds boxes 3 and 4; the response
     * handler shows or hides the rows according to the MSP symptom count.
     */
    private LinearLayout mFirstTwoCB;
    private LinearLayout mLastTwoCB;

    /**
     * Holds the gender and age controls; it is shown only for MSP symptoms.
     */
    private LinearLayout mGenderCheckBoxCont;

    /**
     * Parts of the no-result layout (slot 6); their image and texts are set once in onCreate.
     */
    private ImageView mNoAddedInfoIV;
    private CustomTextView mNoAddedInfoCTV, mNoAddedInfoMsgCTV;
    /**
     * Last bookmark state reported by the server, from either the conditions response or the
     * bookmark response; it decides which icon is shown.
     */
    private Boolean mIsBookMarked;
    /**
     * State asked for by the latest bookmark tap, true to add the bookmark and false to remove it.
     * It is sent in the request body.
     */
    private Boolean mBookMarkSymptom;
    /**
     * Body of the latest successful bookmark response; its isBookmarked value replaces
     * mIsBookMarked.
     */
    private BookMarkResponseModel mBookMarkmodel;

    /**
     * The options menu, stored in onCreateOptionsMenu. Both response handlers and the refresh
     * handler reach the bookmark item through it, so they depend on the menu already having been
     * created.
     */
    private Menu mItem;
    /**
     * Routes checkUserLoggedInRefreshToken: 0 sends the conditions fetch and 1 sends the bookmark
     * request. The bookmark menu sets it to 1; both bookmark callbacks, and an offline bookmark
     * tap, reset it to 0.
     */
    private int mHitCounter = 0;

    //firebase
    private ExecutorService executorService;
    /**
     * Both are replaced on every sendAnalytics call.
     */
    private FirebaseAnalyticsHelper.Builder firebaseAnalyticsHelperBuilder;

    /**
     * Read again from preferences before each request, so a token stored by a refresh is the one
     * sent.
     */
    private String mResponseAccessToken;

    /**
     * Vertical layout for the conditions list.
     */
    private LinearLayoutManager mLayoutManager;


    /**
     * Reads the symptom name, slug, MSP flag and gender from the intent extras, wires the toolbar,
     * check boxes, gender switch, age spinner, error layouts and list, and for non-MSP symptoms
     * starts the first fetch. The intent must carry extras, since getExtras returns null when
     * there are none.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inner_symptoms);

        //Utils
        mConnectionDetector = new ConnectionDetector(this);
        mHandleAPIUtility = HandleAPIUtility.getInstance();

        //Layout related
        mActivityTitle = (CustomTextView) findViewById(R.id.activity_title_CTV);
        //Toolbar
        mToolbar = (Toolbar) findViewById(R.id.innerSymptomsToolbar);
        setSupportActionBar(mToolbar);
        // Replaces the default up arrow; taps on it arrive in onOptionsItemSelected as
        // android.R.id.home.
        Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.back_button_icon);    //to change the backbutton icon on action bar
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        mySharedPreferences = new MySharedPreferences(this);

        //Get data from previous activity
        Bundle bundle = getIntent().getExtras();
        mSymptomsNameSelected = bundle.getString(Utilities.M_SYMPTOMS_NAME_KEY);
        mSlugSelected = bundle.getString(Utilities.M_SYMPTOMS_SLUG_KEY);
        mIsMspEnabled = bundle.getBoolean(Utilities.M_SYMPTOMS_MSP_ENABLED_KEY);
        mGenderSelected = bundle.getString(Utilities.M_MALE_OR_FEMALE_KEY);

        mActivityTitle.setText(mSymptomsNameSelected);
        mGenderCheckBoxCont = (LinearLayout) findViewById(R.id.checkbox_gender_age_grouped);
        // With MSP off, gender and age are blanked so hitInnerSymptomsDataApi builds a path from
        // the slug alone, for example "fever" instead of "fever/male/18-59".
        if (mIsMspEnabled) {
            mGenderCheckBoxCont.setVisibility(View.VISIBLE);
        } else {
            mGenderSelected = "";
            mAgeSelected = "";
            mGenderCheckBoxCont.setVisibility(View.GONE);
        }


        //Checkbox Liner layout
        mFirstTwoCB = (LinearLayout) findViewById(R.id.mspSymptomsFirstTwoCB);
        mLastTwoCB = (LinearLayout) findViewById(R.id.mspSymptomsLastTwoCB);

        //Checkbox
        mCheckBox1 = (CheckBox) findViewById(R.id.checkBox1);
        mCheckBox2 = (CheckBox) findViewById(R.id.checkBox2);
        mCheckBox3 = (CheckBox) findViewById(R.id.checkBox3);
        mCheckBox4 = (CheckBox) findViewById(R.id.checkBox4);

        // All four boxes share this activity's onCheckedChanged, which tells them apart by view
        // id.
        mCheckBox1.setOnCheckedChangeListener(this);
        mCheckBox2.setOnCheckedChangeListener(this);
        mCheckBox3.setOnCheckedChangeListener(this);
        mCheckBox4.setOnCheckedChangeListener(this);

        // ColorStateList uses the first entry whose states match. A checked box gets blue, and the
        // empty state set, which matches anything, gives the light black to every other case, so
        // it has to come last.
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_checked}, new int[]{}
        };

        int[] colors = new int[]{
                ContextCompat.getColor(this, R.color.blue_color),
                ContextCompat.getColor(this, R.color.text_sub_heading_color_light_black)
        };

        CompoundButtonCompat.setButtonTintList(mCheckBox1, new ColorStateList(states, colors));
        CompoundButtonCompat.setButtonTintList(mCheckBox2, new ColorStateList(states, colors));
        CompoundButtonCompat.setButtonTintList(mCheckBox3, new ColorStateList(states, colors));
        CompoundButtonCompat.setButtonTintList(mCheckBox4, new ColorStateList(states, colors));


        // Spinner Drop down elements
        mAgeList.add("00 - 05");
        mAgeList.add("06 - 17");
        mAgeList.add("18 - 59");
        mAgeList.add("60 +");

        switchButton = (SwitchButton) findViewById(R.id.pickup3);

        mAgeSpinner = (Spinner) findViewById(R.id.AgeSpinner);

        // setToogleCheckedListener reads mGenderSelected, so it runs after the intent value is
        // read and possibly blanked. It also sets the switch's starting state before attaching the
        // listener, so setting that state does not start a fetch.
        setToogleCheckedListener();
        setSpinnerSelectionListener();

        //Error views
        errorViews[0] = findViewById(R.id.noInternetLayout);
        errorViews[1] = findViewById(R.id.slowInternetLayout);
        errorViews[2] = findViewById(R.id.serverErrorLayout);
        errorViews[3] = findViewById(R.id.noDataFoundLayout);
        errorViews[4] = findViewById(R.id.full_screen_progress_layout);
        errorViews[5] = findViewById(R.id.error_views_layout);
        errorViews[6] = findViewById(R.id.no_saved_info_found);
        //Assigning onClick listener to error views buttons
        errorViews[0].findViewById(R.id.try_again_button_internet).setOnClickListener(this);
        errorViews[1].findViewById(R.id.try_again_button_slownet).setOnClickListener(this);
        errorViews[2].findViewById(R.id.try_again_button_server).setOnClickListener(this);
        errorViews[3].findViewById(R.id.try_again_button_no_data).setOnClickListener(this);

        mConsultDocCTV = (CustomTextView) findViewById(R.id.consultDocTV);
        mConsultDocCTV.setOnClickListener(this);


        //No result view
        mNoAddedInfoIV = (ImageView) errorViews[6].findViewById(R.id.savedInfoImage);
        mNoAddedInfoCTV = (CustomTextView) errorViews[6].findViewById(R.id.not_added_CTV);
        mNoAddedInfoMsgCTV = (CustomTextView) errorViews[6].findViewById(R.id.no_data_found_message_CTV);
        mNoAddedInfoIV.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.no_result));
        mNoAddedInfoCTV.setText(getString(R.string.sorry_string));
        mNoAddedInfoMsgCTV.setText(getString(R.string.no_symptom_found_string));

        mInnerSymptomsRecycler = (RecyclerView) findViewById(R.id.inner_symptoms_recycler);
        // Tells the RecyclerView that content changes do not change its own size.
        mInnerSymptomsRecycler.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mInnerSymptomsRecycler.setLayoutManager(mLayoutManager);
        // The adapter receives the list instances themselves, so notifyDataSetChanged after
        // editing them in place is enough to redraw.
        mDataAdapter = new InnerSymptomsAdapter(this, mInnerSymptomsNameList, mInnerSymptomsSlugList);
        mInnerSymptomsRecycler.setAdapter(mDataAdapter);

        // For MSP symptoms onCreate starts no fetch; requests come from the gender switch, age
        // spinner and check-box listeners.
        if (!mIsMspEnabled) {
            checkUserLoggedInRefreshToken();
        }
    }

    /**
     * Starts the switch as checked only when the gender is exactly "male"; any other value,
     * including the blank used when MSP is off, leaves it unchecked. The listener is attached
     * after that initial setChecked, so only user toggles start a fetch.
     */
    private void setToogleCheckedListener() {

        if(mGenderSelected.equals("male")) {
            switchButton.setChecked(true);
        }
        else {
            switchButton.setChecked(false);
        }

        //For toggle button to check and uncheck
        switchButton.setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() {
            // Stores the new gender and starts a request. It is a conditions fetch unless a
            // bookmark tap has set mHitCounter to 1 and no bookmark callback has reset it yet.
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mGenderSelected = "male";
                    checkUserLoggedInRefreshToken();
                } else {
                    mGenderSelected = "female";
                    checkUserLoggedInRefreshToken();
                }
            }
        });
    }

    /**
     * Binds the age labels to the spinner and preselects position 2 so it agrees with the default
     * "18-59". Each selection maps the position to its path text and starts a request.
     */
    private void setSpinnerSelectionListener() {
        //Age Spinner
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, mAgeList);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mAgeSpinner.setAdapter(dataAdapter);
        mAgeSpinner.setSelection(2);
        mAgeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position to path text: 0 gives "0-5", 1 gives "6-17", 2 gives "18-59", 3 gives
                // "60+"; for example choosing "60 +" sends "60+".
                if (position == 0) {
                    mAgeSelected = "0-5";
                } else if (position == 1) {
                    mAgeSelected = "6-17";
                } else if (position == 2) {
                    mAgeSelected = "18-59";
                } else if (position == 3) {
                    mAgeSelected = "60+";
                }
                checkUserLoggedInRefreshToken();

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }


        });
    }

    /**
     * Sends whichever request mHitCounter selects, after making sure the access token is usable. A
     * logged-out user gets the request straight away, and a logged-in user with a valid token does
     * too. With an expired token, LoginTracker refreshes it and reports back through a main-looper
     * Handler, which sends the request only if the refresh succeeded. A failed refresh during a
     * bookmark attempt resets the counter and re-enables the bookmark item; a failed refresh
     * during a fetch does nothing more in this handler.
     */
    private void checkUserLoggedInRefreshToken() {
        // A new detector is made each time, and the hit methods later use it for their online
        // check.
        mConnectionDetector = new ConnectionDetector(ActivityInnerSymptoms.this);
        final LoginTracker loginTracker = new LoginTracker(ActivityInnerSymptoms.this, mConnectionDetector, errorViews, true);

        //First check if the user is logged in
        if (loginTracker.isUserLoggedIn()) {
            //Check if access token is expired
            if (loginTracker.isTokenExpired()) {
                //if this token expired hit the api to generate a new one
                //Handler to take some action after refresh token has been received
                Handler handler = new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        // Read when the message arrives, so it reflects the outcome of the refresh
                        // that just finished.
                        if (loginTracker.isRefTokenReceived()) {
                            //Refresh api has passed.
                            if (mHitCounter == 0) {
                                hitInnerSymptomsDataApi(mSlugSelected, mGenderSelected, mAgeSelected, mCheckBoxesSelection);
                            } else {
                                hitBookMarkApi(mBookMarkSymptom);
                            }

                        } else if (mHitCounter != 0) {
                            mHitCounter = 0;
                            mItem.findItem(R.id.bookmark).setEnabled(true);
                        }
                    }
                };
                // The refresh result arrives later through the handler above, not through a return
                // value.
                loginTracker.getRefreshToken(handler);
            } else {
                //Current access token is still valid
                if (mHitCounter == 0) {
                    hitInnerSymptomsDataApi(mSlugSelected, mGenderSelected, mAgeSelected, mCheckBoxesSelection);
                } else {
                    hitBookMarkApi(mBookMarkSymptom);
                }

            }
        } else {
            if (mHitCounter == 0) {
                hitInnerSymptomsDataApi(mSlugSelected, mGenderSelected, mAgeSelected, mCheckBoxesSelection);
            } else {
                hitBookMarkApi(mBookMarkSymptom);
            }
        }
    }

    /**
     * Shows the progress layout, builds a relative path from the non-empty parts, and enqueues the
     * call if the device is online. For example, slug "fever", gender "male", age "18-59" and
     * selection "cough/cold" give "fever/male/18-59/cough/cold". With MSP off the path is just the
     * slug. A success rebuilds both lists, the check-box labels and the bookmark icon.
     */
    private void hitInnerSymptomsDataApi(final String slug, String gender, String age,
                                         String checkBoxSelection) {
        // Clears any earlier error or no-result layout, then shows the container and the progress
        // view for the new request.
        errorViews[0].setVisibility(View.GONE);
        errorViews[1].setVisibility(View.GONE);
        errorViews[2].setVisibility(View.GONE);
        errorViews[3].setVisibility(View.GONE);
        errorViews[6].setVisibility(View.GONE);
        errorViews[5].setVisibility(View.VISIBLE);
        errorViews[4].setVisibility(View.VISIBLE);

        //Retrofit API Call
        mResponseAccessToken = HandleAPIUtility.getAccesstoken(mySharedPreferences);
        //Join the non-empty path parts with "/"
        String mUrlString = "";
        if (!slug.equals("")) {
            mUrlString = slug;
        }
        if (!gender.equals("")) {
            if (!mUrlString.equals("")) {
                mUrlString = mUrlString + "/" + gender;
            } else {
                mUrlString = gender;
            }
        }
        if (!age.equals("")) {
            if (!mUrlString.equals("")) {
                mUrlString = mUrlString + "/" + age;
            } else {
                mUrlString = age;
            }
        }
        if (!checkBoxSelection.equals("") && checkBoxSelection != null) {
            if (!mUrlString.equals("")) {
                mUrlString = mUrlString + "/" + checkBoxSelection;
            } else {
                mUrlString = checkBoxSelection;
            }
        }
        // The Call is built before the online check; when offline it is never enqueued.
        Retrofit retrofit = mHandleAPIUtility.getRetrofit();
        SelfHelpApis getSymptomsInnerConditionsData = retrofit.create(SelfHelpApis.class);
        Call<SymptomsInnerConditionModel> call = getSymptomsInnerConditionsData.getSymptomsInnerConditionsData(mResponseAccessToken, mUrlString);

        boolean connected = mConnectionDetector.isInternetConnected();
        if (connected) {

            // Retrofit on Android delivers these callbacks on the main thread, so they can update
            // views directly.
            call.enqueue(new Callback<SymptomsInnerConditionModel>() {
                @Override
                public void onResponse(Call<SymptomsInnerConditionModel> call, Response<SymptomsInnerConditionModel> response) {
                    //Handle the response from the api
                    int mstatusCode = 0;
                    try {
                        mstatusCode = response.code();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (mHandleAPIUtility.isResponseOK((short) mstatusCode, errorViews)) {
                        // Hides the progress view and the container for a good response.
                        errorViews[4].setVisibility(View.GONE);
                        errorViews[5].setVisibility(View.GONE);

                        mSymptomsInnerConditionBody = response.body();
                        // Old conditions, MSP entries and labels are cleared before rebuilding, so
                        // nothing from the previous response remains. Boxes 1 and 2 are made
                        // visible again because the one-symptom case hides box 2.
                        mInnerSymptomsNameList.clear();
                        mInnerSymptomsSlugList.clear();
                        mInnerSymptomsMspEnabledNameList.clear();
                        mInnerSymptomsMspEnabledSlugList.clear();
                        mCheckBox1.setText("");
                        mCheckBox2.setText("");
                        mCheckBox3.setText("");
                        mCheckBox4.setText("");
                        mCheckBox1.setVisibility(View.VISIBLE);
                        mCheckBox2.setVisibility(View.VISIBLE);

                        // Redraws the now empty list at once; a second notify after refilling
                        // shows the new rows.
                        mDataAdapter.notifyDataSetChanged();

                        if (mSymptomsInnerConditionBody.getConditions().size() > 0) {
                            errorViews[6].setVisibility(View.GONE);
                            // The bookmark icon follows the server's state. This uses mItem, so
                            // the options menu must already have been created.
                            mIsBookMarked = mSymptomsInnerConditionBody.getIsBookMarked();
                            if (mIsBookMarked) {
                                mItem.findItem(R.id.bookmark).setIcon(ContextCompat.getDrawable(ActivityInnerSymptoms.this, R.drawable.bookmark_fill));
                            } else {
                                mItem.findItem(R.id.bookmark).setIcon(ContextCompat.getDrawable(ActivityInnerSymptoms.this, R.drawable.bookmark));
                            }
                            // Conditions are added in response order, name and slug together, so
                            // the two lists stay aligned.
                            for (int i = 0; i < mSymptomsInnerConditionBody.getConditions().size(); i++) {
                                mInnerSymptomsNameList.add(mSymptomsInnerConditionBody.getConditions().get(i).getName());
                                mInnerSymptomsSlugList.add(mSymptomsInnerConditionBody.getConditions().get(i).getSlug());
                            }
                            // Check box rows are laid out for 0, 1, 2 or 4 MSP symptoms. For any
                            // other count, row visibility stays as before and the labels stay empty
                            // after the clear above.
                            if (mSymptomsInnerConditionBody.getMspSymptoms() != null) {
                                for (int i = 0; i < mSymptomsInnerConditionBody.getMspSymptoms().size(); i++) {
                                    mInnerSymptomsMspEnabledNameList.add(mSymptomsInnerConditionBody.getMspSymptoms().get(i).getName());
                                    mInnerSymptomsMspEnabledSlugList.add(mSymptomsInnerConditionBody.getMspSymptoms().get(i).getSlug());
                                }
                                // Example: two MSP symptoms show only the upper row with both
                                // boxes labelled; four show both rows with all four labelled.
                                if (mSymptomsInnerConditionBody.getMspSymptoms().size() == 2) {
                                    mFirstTwoCB.setVisibility(View.VISIBLE);
                                    mLastTwoCB.setVisibility(View.GONE);
                                    mCheckBox1.setVisibility(View.VISIBLE);
                                    mCheckBox2.setVisibility(View.VISIBLE);
                                    mCheckBox1.setText(mInnerSymptomsMspEnabledNameList.get(0));
                                    mCheckBox2.setText(mInnerSymptomsMspEnabledNameList.get(1));
                                } else if (mSymptomsInnerConditionBody.getMspSymptoms().size() == 4) {
                                    mFirstTwoCB.setVisibility(View.VISIBLE);
                                    mLastTwoCB.setVisibility(View.VISIBLE);
                                    mCheckBox1.setText(mInnerSymptomsMspEnabledNameList.get(0));
                                    mCheckBox2.setText(mInnerSymptomsMspEnabledNameList.get(1));
                                    mCheckBox3.setText(mInnerSymptomsMspEnabledNameList.get(2));
                                    mCheckBox4.setText(mInnerSymptomsMspEnabledNameList.get(3));
                                } else if (mSymptomsInnerConditionBody.getMspSymptoms().size() == 0) {
                                    mFirstTwoCB.setVisibility(View.GONE);
                                    mLastTwoCB.setVisibility(View.GONE);
                                } else if (mSymptomsInnerConditionBody.getMspSymptoms().size() == 1) {
                                    mFirstTwoCB.setVisibility(View.VISIBLE);
                                    mLastTwoCB.setVisibility(View.GONE);
                                    mCheckBox2.setVisibility(View.GONE);
                                    mCheckBox1.setVisibility(View.VISIBLE);
                                    if (mInnerSymptomsMspEnabledNameList.get(0) != null) {
                                        mCheckBox1.setText(mInnerSymptomsMspEnabledNameList.get(0));
                                    } else {
                                        mCheckBox1.setVisibility(View.GONE);
                                    }
                                }
                            } else {
                                mFirstTwoCB.setVisibility(View.GONE);
                                mLastTwoCB.setVisibility(View.GONE);
                            }
                            // Redraws the list with the refilled rows.
                            mDataAdapter.notifyDataSetChanged();

                        } else {
                            // No conditions: the container and the no-result view are shown. The
                            // MSP boxes are still rebuilt so the ticks can be changed, and the
                            // bookmark icon is left as it was.
                            errorViews[5].setVisibility(View.VISIBLE);
                            errorViews[6].setVisibility(View.VISIBLE);
                            if (mSymptomsInnerConditionBody.getMspSymptoms() != null) {
                                for (int i = 0; i < mSymptomsInnerConditionBody.getMspSymptoms().size(); i++) {
                                    mInnerSymptomsMspEnabledNameList.add(mSymptomsInnerConditionBody.getMspSymptoms().get(i).getName());
                                    mInnerSymptomsMspEnabledSlugList.add(mSymptomsInnerConditionBody.getMspSymptoms().get(i).getSlug());
                                }
                                if (mSymptomsInnerConditionBody.getMspSymptoms().size() == 2) {
                                    mFirstTwoCB.setVisibility(View.VISIBLE);
                                    mLastTwoCB.setVisibility(View.GONE);
                                    mCheckBox1.setVisibility(View.VISIBLE);
                                    mCheckBox2.setVisibility(View.VISIBLE);
                                    mCheckBox1.setText(mInnerSymptomsMspEnabledNameList.get(0));
                                    mCheckBox2.setText(mInnerSymptomsMspEnabledNameList.get(1));
                                } else if (mSymptomsInnerConditionBody.getMspSymptoms().size() == 4) {
                                    mFirstTwoCB.setVisibility(View.VISIBLE);
                                    mLastTwoCB.setVisibility(View.VISIBLE);
                                    mCheckBox1.setText(mInnerSymptomsMspEnabledNameList.get(0));
                                    mCheckBox2.setText(mInnerSymptomsMspEnabledNameList.get(1));
                                    mCheckBox3.setText(mInnerSymptomsMspEnabledNameList.get(2));
                                    mCheckBox4.setText(mInnerSymptomsMspEnabledNameList.get(3));
                                } else if (mSymptomsInnerConditionBody.getMspSymptoms().size() == 0) {
                                    mFirstTwoCB.setVisibility(View.GONE);
                                    mLastTwoCB.setVisibility(View.GONE);
                                } else if (mSymptomsInnerConditionBody.getMspSymptoms().size() == 1) {
                                    mFirstTwoCB.setVisibility(View.VISIBLE);
                                    mLastTwoCB.setVisibility(View.GONE);
                                    mCheckBox2.setVisibility(View.GONE);
                                    mCheckBox1.setVisibility(View.VISIBLE);
                                    if (mInnerSymptomsMspEnabledNameList.get(0) != null) {
                                        mCheckBox1.setText(mInnerSymptomsMspEnabledNameList.get(0));
                                    } else {
                                        mCheckBox1.setVisibility(View.GONE);
                                    }
                                }
                            } else {
                                mFirstTwoCB.setVisibility(View.GONE);
                                mLastTwoCB.setVisibility(View.GONE);
                            }
                        }
                        // The analytics text uses the age and gender stored in preferences, not
                        // the ones picked on this screen.
                        sendAnalytics(TAG, "Called get inner symptoms api success", "User called get inner symptoms api success " + mySharedPreferences.getString("age") + " " + mySharedPreferences.getString("gender"));
                    } else {
                        sendAnalytics(TAG, "Called get inner symptoms api failed", "User called get inner symptoms api failed " + mySharedPreferences.getString("age") + " " + mySharedPreferences.getString("gender"));
                    }
                }

                @Override
                public void onFailure(Call<SymptomsInnerConditionModel> call, Throwable t) {
                    // The throwable's message is wrapped in a new Exception for handleFailure;
                    // this callback itself hides only the progress view.
                    mHandleAPIUtility.handleFailure(new Exception(t.getMessage()), errorViews);
                    errorViews[4].setVisibility(View.GONE);
                    sendAnalytics(TAG, "Called get inner symptoms api failed", "User called get inner symptoms api failed " + mySharedPreferences.getString("age") + " " + mySharedPreferences.getString("gender"));

                }
            });

        } else {
            // Internet connection is not present
            // Ask user to connect to Internet
            errorViews[5].setVisibility(View.VISIBLE);
            errorViews[0].setVisibility(View.VISIBLE);
            //Hide the full screen progress view
            errorViews[4].setVisibility(View.GONE);
        }
    }

    /**
     * Sends the bookmark add or remove request. The body is built from the fields
     * mBookMarkSymptom, mIsMspEnabled, the symptom name and the slug. Both callbacks and the
     * offline branch reset mHitCounter to 0 and enable the bookmark item again.
     */
    private void hitBookMarkApi(Boolean mIsBookMarked) {
        // Covers the screen with progress while the request runs.
        errorViews[5].setVisibility(View.VISIBLE);
        errorViews[4].setVisibility(View.VISIBLE);
        //Retrofit call
        Retrofit retrofit = mHandleAPIUtility.getRetrofit();
        SelfHelpApis hitbookmarkApi = retrofit.create(SelfHelpApis.class);

        // Read fresh so that a token refreshed just before is used.
        mResponseAccessToken = HandleAPIUtility.getAccesstoken(mySharedPreferences);

        Call<BookMarkResponseModel> call = hitbookmarkApi.symptombookmarkrequest(mResponseAccessToken, new SymptomBookMarkPostBody(mBookMarkSymptom, mIsMspEnabled, mSymptomsNameSelected, mSlugSelected));


        // When offline nothing is sent; as after a failed request, mHitCounter goes back to 0 and
        // the bookmark can be tapped again, so filter changes and try-again fetch the conditions.
        boolean connected = mConnectionDetector.isInternetConnected();
        if (connected) {

            call.enqueue(new Callback<BookMarkResponseModel>() {
                @Override
                public void onResponse(Call<BookMarkResponseModel> call, Response<BookMarkResponseModel> response) {
                    // Reset before the status is checked, so any later switch, spinner or box
                    // change fetches conditions again even after an error status.
                    mHitCounter = 0;
                    int mstatusCode = 0;
                    try {
                        mstatusCode = response.code();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Enables the item again whatever the status, undoing the disable done when it
                    // was tapped.
                    mItem.findItem(R.id.bookmark).setEnabled(true);
                    if (mHandleAPIUtility.isResponseOK((short) mstatusCode, errorViews)) {
                        errorViews[4].setVisibility(View.GONE);
                        errorViews[5].setVisibility(View.GONE);
                        mBookMarkmodel = response.body();
                        // The icon shows the state the server reports, not the one requested. For
                        // example, asking to add the bookmark and getting isBookmarked false
                        // leaves the empty icon.
                        ActivityInnerSymptoms.this.mIsBookMarked = mBookMarkmodel.getIsBookmarked();
                        if (ActivityInnerSymptoms.this.mIsBookMarked) {
                            mItem.findItem(R.id.bookmark).setIcon(ContextCompat.getDrawable(ActivityInnerSymptoms.this, R.drawable.bookmark_fill));
                        } else {
                            mItem.findItem(R.id.bookmark).setIcon(ContextCompat.getDrawable(ActivityInnerSymptoms.this, R.drawable.bookmark));
                        }
                        sendAnalytics(TAG, "Called symptoms bookmark request api success", "User Called symptoms bookmark request api success " + mySharedPreferences.getString("age") + " " + mySharedPreferences.getString("gender"));
                    } else {
                        sendAnalytics(TAG, "Called symptoms bookmark request api failed", "User Called symptoms bookmark request api failed " + mySharedPreferences.getString("age") + " " + mySharedPreferences.getString("gender"));
                    }
                }

                @Override
                public void onFailure(Call<BookMarkResponseModel> call, Throwable t) {
                    // A network failure also resets routing and enables the item again, then lets
                    // handleFailure use errorViews.
                    mHitCounter = 0;
                    mHandleAPIUtility.handleFailure(new Exception(t.getMessage()), errorViews);
                    errorViews[4].setVisibility(View.GONE);
                    mItem.findItem(R.id.bookmark).setEnabled(true);
                    sendAnalytics(TAG, "Called symptoms bookmark request api failed", "User Called symptoms bookmark request api failed " + mySharedPreferences.getString("age") + " " + mySharedPreferences.getString("gender"));

                }
            });

        } else {
            mHitCounter = 0;
            mItem.findItem(R.id.bookmark).setEnabled(true);
            // Internet connection is not present
            // Ask user to connect to Internet
            errorViews[5].setVisibility(View.VISIBLE);
            errorViews[0].setVisibility(View.VISIBLE);
            //Hide the full screen progress view
            errorViews[4].setVisibility(View.GONE);
        }
    }

    /**
     * The consult link opens the speciality search with a "from_home_to_speciality" extra. Each
     * try-again button hides the container and its own layout, then retries through
     * checkUserLoggedInRefreshToken, which chooses the fetch or the bookmark request from
     * mHitCounter.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.consultDocTV: {
                Intent intentToConsultOnline = new Intent(this, ActivitySearchSpeciality.class);
                intentToConsultOnline.putExtra("from_home_to_speciality", "fromHome");
                startActivity(intentToConsultOnline);
                sendAnalytics(TAG, "Clicked Consult Doc", "User clicked consult doctor from inner symptom screen");

                break;
            }

            // Hides the no-internet layout shown by the offline branches before retrying.
            case R.id.try_again_button_internet: {
                //Make the error layout invisible
                errorViews[5].setVisibility(View.GONE);
                //Turn only the no internet screen to gone
                errorViews[0].setVisibility(View.GONE);
                checkUserLoggedInRefreshToken();
                break;

            }
            // Hides the no-data layout (slot 3) and the container before retrying.
            case R.id.try_again_button_no_data: {
                errorViews[5].setVisibility(View.GONE);
                //Turn only the no data screen to gone
                errorViews[3].setVisibility(View.GONE);
                checkUserLoggedInRefreshToken();
                break;
            }
            // Hides the server-error layout (slot 2) and the container before retrying.
            case R.id.try_again_button_server: {
                //Make the error layout invisible
                errorViews[5].setVisibility(View.GONE);
                //Turn only the server error screen to gone
                errorViews[2].setVisibility(View.GONE);
                checkUserLoggedInRefreshToken();
                break;
            }

            // Hides the slow-internet layout (slot 1) and the container before retrying.
            case R.id.try_again_button_slownet: {
                //Make the error layout invisible
                errorViews[5].setVisibility(View.GONE);
                //Turn only the slow internet screen to gone
                errorViews[1].setVisibility(View.GONE);
                checkUserLoggedInRefreshToken();
                break;
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is stored before inflation. Its bookmark item only exists after inflate, and
        // later code reaches the item through this reference.
        mItem = menu;        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.bookmark_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Home goes back. Bookmark acts only after a conditions response has been stored, otherwise it
     * shows a wait toast. Every item returns true.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                onBackPressed();
                break;

            case R.id.bookmark: {

                if (mSymptomsInnerConditionBody != null) {
                    // Routes the next checkUserLoggedInRefreshToken call to the bookmark request.
                    mHitCounter = 1;
                    //An empty bookmark icon means the symptom is not bookmarked yet
                    if (item.getIcon().getConstantState().equals(ContextCompat.getDrawable(this, R.drawable.bookmark).getConstantState())) {
                        mBookMarkSymptom = true;
                        // Disabled to block repeat taps until a response, a failure, an offline
                        // check or a failed refresh enables it again.
                        mItem.findItem(R.id.bookmark).setEnabled(false);
                        checkUserLoggedInRefreshToken();
                    } else {
                        mBookMarkSymptom = false;
                        mItem.findItem(R.id.bookmark).setEnabled(false);
                        checkUserLoggedInRefreshToken();
                    }
                } else {
                    Toast.makeText(this, getResources().getString(R.string.please_wait_string), Toast.LENGTH_LONG).show();
                }

            }
            break;
            default:
                break;
        }
        return true;
    }

    /**
     * Box n (1 to 4) uses slug index n-1 of the current MSP list, which must hold that entry. A
     * tick appends the slug with "/"; an untick removes it; either change starts a request. For
     * example, ticking box 1 ("a") and then box 3 ("c") gives "a" and then "a/c"; unticking box 1
     * leaves "c".
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.checkBox1:
                if (isChecked) {
                    if (!mCheckBoxesSelection.equals("")) {
                        mCheckBoxesSelection = mCheckBoxesSelection + "/" + mInnerSymptomsMspEnabledSlugList.get(0);
                    } else {
                        mCheckBoxesSelection = mInnerSymptomsMspEnabledSlugList.get(0);
                    }
                    Log.d(TAG, "checkBoxSelectionAdded  " + mCheckBoxesSelection);
                    checkUserLoggedInRefreshToken();
                } else {
                    if (!mCheckBoxesSelection.equals("")) {
                        if(mCheckBoxesSelection.contains("/")) {
                            // The slug is removed as a whole "/"-separated part, with its
                            // slash. For example, unticking "b" in "a/b/c" leaves "a/c".
                            mCheckBoxesSelection = removeSlug(mCheckBoxesSelection, mInnerSymptomsMspEnabledSlugList.get(0));
                        } else {
                            // With one part only, replace deletes each occurrence of the slug
                            // text; a selection equal to the slug becomes "".
                            mCheckBoxesSelection = mCheckBoxesSelection.replace(mInnerSymptomsMspEnabledSlugList.get(0), "");
                        }
                    } else {
                        // The selection is already empty here, so replace leaves it "".
                        mCheckBoxesSelection = mCheckBoxesSelection.replace(mInnerSymptomsMspEnabledSlugList.get(0), "");
                    }

                    Log.d(TAG, "checkBoxSelectionReplaced  " + mCheckBoxesSelection);
                    checkUserLoggedInRefreshToken();
                }
                break;
            // Same steps as box 1, using slug index 1.
            case R.id.checkBox2:
                if (isChecked) {
                    if (!mCheckBoxesSelection.equals("")) {
                        mCheckBoxesSelection = mCheckBoxesSelection + "/" + mInnerSymptomsMspEnabledSlugList.get(1);
                    } else {
                        mCheckBoxesSelection = mInnerSymptomsMspEnabledSlugList.get(1);
                    }
                    Log.d(TAG, "checkBoxSelectionAdded  " + mCheckBoxesSelection);
                    checkUserLoggedInRefreshToken();
                } else {
                    if (!mCheckBoxesSelection.equals("")) {
                        if(mCheckBoxesSelection.contains("/")) {
                            mCheckBoxesSelection = removeSlug(mCheckBoxesSelection, mInnerSymptomsMspEnabledSlugList.get(1));
                        } else {
                            mCheckBoxesSelection = mCheckBoxesSelection.replace(mInnerSymptomsMspEnabledSlugList.get(1), "");
                        }
                    } else {
                        mCheckBoxesSelection = mCheckBoxesSelection.replace(mInnerSymptomsMspEnabledSlugList.get(1), "");
                    }
                    Log.d(TAG, "checkBoxSelectionReplaced  " + mCheckBoxesSelection);
                    checkUserLoggedInRefreshToken();
                }
                break;
            // Same steps as box 1, using slug index 2.
            case R.id.checkBox3:
                if (isChecked) {
                    if (!mCheckBoxesSelection.equals("")) {
                        mCheckBoxesSelection = mCheckBoxesSelection + "/" + mInnerSymptomsMspEnabledSlugList.get(2);
                    } else {
                        mCheckBoxesSelection = mInnerSymptomsMspEnabledSlugList.get(2);
                    }
                    Log.d(TAG, "checkBoxSelectionAdded  " + mCheckBoxesSelection);
                    checkUserLoggedInRefreshToken();
                } else {
                    if (!mCheckBoxesSelection.equals("")) {
                        if(mCheckBoxesSelection.contains("/")) {
                            mCheckBoxesSelection = removeSlug(mCheckBoxesSelection, mInnerSymptomsMspEnabledSlugList.get(2));
                        } else {
                            mCheckBoxesSelection = mCheckBoxesSelection.replace(mInnerSymptomsMspEnabledSlugList.get(2), "");
                        }
                    } else {
                        mCheckBoxesSelection = mCheckBoxesSelection.replace(mInnerSymptomsMspEnabledSlugList.get(2), "");
                    }
                    Log.d(TAG, "checkBoxSelectionReplaced  " + mCheckBoxesSelection);
                    checkUserLoggedInRefreshToken();
                }
                break;
            // Same steps as box 1, using slug index 3.
            case R.id.checkBox4:
                if (isChecked) {
                    if (!mCheckBoxesSelection.equals("")) {
                        mCheckBoxesSelection = mCheckBoxesSelection + "/" + mInnerSymptomsMspEnabledSlugList.get(3);
                    } else {
                        mCheckBoxesSelection = mInnerSymptomsMspEnabledSlugList.get(3);
                    }
                    Log.d(TAG, "checkBoxSelectionAdded  " + mCheckBoxesSelection);
                    checkUserLoggedInRefreshToken();
                } else {
                    if (!mCheckBoxesSelection.equals("")) {
                        if(mCheckBoxesSelection.contains("/")) {
                            mCheckBoxesSelection = removeSlug(mCheckBoxesSelection, mInnerSymptomsMspEnabledSlugList.get(3));
                        } else {
                            mCheckBoxesSelection = mCheckBoxesSelection.replace(mInnerSymptomsMspEnabledSlugList.get(3), "");
                        }
                    } else {
                        mCheckBoxesSelection = mCheckBoxesSelection.replace(mInnerSymptomsMspEnabledSlugList.get(3), "");
                    }
                    Log.d(TAG, "checkBoxSelectionReplaced  " + mCheckBoxesSelection);
                    checkUserLoggedInRefreshToken();
                }
                break;
        }
    }

    /**
     * Splits on "/", keeps every part not equal to the slug, and joins the kept parts with "/".
     * Each matching part is dropped, and a slug that is absent leaves the text rejoined unchanged.
     * For example, removing "y" from "x/y" gives "x", and removing "z" gives "x/y".
     */
    private String removeSlug(String selection, String slug) {
        StringBuilder result = new StringBuilder();
        for (String part : selection.split("/")) {
            if (!part.equals(slug)) {
                if (result.length() > 0) {
                    result.append("/");
                }
                result.append(part);
            }
        }
        return result.toString();
    }

    /**
     * Builds an analytics event from the given name, category and description, with a fixed
     * content type and the custom event "Symptoms". The built task runs on a new cached thread
     * pool, so sending does not block the UI thread; each call replaces both fields.
     */
    private void sendAnalytics(String itemName, String itemCategory, String contentDescription) {
        executorService = Executors.newCachedThreadPool();
        firebaseAnalyticsHelperBuilder = new FirebaseAnalyticsHelper.Builder().setContext(this).setItemName(itemName)
                .setItemCotegory(itemCategory).setContentType("ActivityInnerSymptoms").setContentDescription(contentDescription).setCustomEvent("Symptoms");
        executorService.execute(firebaseAnalyticsHelperBuilder.build());
    }
}
