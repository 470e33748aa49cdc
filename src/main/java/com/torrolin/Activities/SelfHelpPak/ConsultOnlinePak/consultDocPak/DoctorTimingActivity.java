/*
 * Shows a doctor's bookable appointment slots for a chosen date, lets the user bookmark that
 * doctor, and hands a tapped slot on to ActivitySelfOrFamilySelect. onCreate reads the doctor,
 * facility and origin extras, selects today and calls checkUserLoggedInRefreshToken. That method
 * refreshes the token when needed, then sends the slot request or the bookmark request depending
 * on mHitCounter. An accepted slot reply refills the date and weekday lists shared with
 * DoctorTimeCalendarAdapter, the doctor header fields and three pairs of morning, afternoon and
 * evening slot lists, which FlowLayoutInflation turns into tappable tags. A date picked in the
 * strip comes back through recieveDate and repeats the slot request; back navigation and slot taps
 * both branch on mComeFrom.
 */
package com.torrolin.Activities.SelfHelpPak.ConsultOnlinePak.consultDocPak;

import android.content.Context;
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.torrolin.API.ConsultOnlineApis.ConsultOnlineApi;
import com.torrolin.Activities.BookmarkedDocPak.ActivityBookmarkedDoctors;
import com.torrolin.Activities.SelfHelpPak.ConsultOnlinePak.ActivitySelfOrFamilySelect;
import com.torrolin.Adapters.RecyclerviewAdapters.DoctorTimeCalendarAdapter;
import com.torrolin.Global.ConnectionDetector;
import com.torrolin.Global.HandleAPIUtility;
import com.torrolin.Global.LoginTracker;
import com.torrolin.Global.TimeFormatHelper;
import com.torrolin.Global.Urls;
import com.torrolin.Global.Utilities;
import com.torrolin.Models.ConsultOnlineModels.DocDetailModel.DocBookMarkPostRequest;
import com.torrolin.Models.SelfHelpModels.BookMarkModel.BookMarkResponseModel;
import com.torrolin.Models.completeprofilemodels.BookAppointmentModels.TimeSlotModel;
import com.torrolin.Models.completeprofilemodels.BookAppointmentModels.TimeSlotRequestBody;
import com.torrolin.R;
import com.torrolin.Utils.CustomTextView;
import com.torrolin.Utils.MySharedPreferences;
import com.torrolin.firebase.FirebaseAnalyticsHelper;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Implements PassUserResponse so that a date tapped in the calendar strip arrives at recieveDate,
 * and View.OnClickListener for the three section headers and the four retry buttons wired in
 * onCreate.
 */
public class DoctorTimingActivity extends AppCompatActivity implements View.OnClickListener, DoctorTimeCalendarAdapter.PassUserResponse {

    private Toolbar mToolbar;
    private MySharedPreferences mySharedPreferences;
    private String mResponseAccessToken;
    //Menu item
    private Menu mItem;
    /**
     * Bookmark state to send to the server; onOptionsItemSelected sets it to the opposite of what
     * the menu icon currently shows, just before the request starts.
     */
    private Boolean mBookMarkDoctor;
    private BookMarkResponseModel mBookMarkmodel;
    /**
     * Bookmark state last reported by the server in a slot or bookmark reply; it stays null until
     * the first accepted reply, which is why onCreateOptionsMenu tests it with
     * Boolean.TRUE.equals.
     */
    private Boolean mIsBookMarked;
    private LayoutInflater mInflater;
    //datecallaendar
    private RecyclerView mCalendarRecycler;
    private LinearLayoutManager mLayoutManager;
    /**
     * dayList and dateList are the same list objects handed to DoctorTimeCalendarAdapter in
     * onCreate, so they are cleared and refilled in place; assigning new lists here would leave
     * the adapter drawing the old ones.
     */
    private ArrayList<String> dayList = new ArrayList<>();
    private ArrayList<String> dateList = new ArrayList<>();
    private DoctorTimeCalendarAdapter doctorTimeCalendarAdapter;
    private TimeSlotModel mTimeSlotResponse;
    //timings
    private ArrayList<String> morningTimelist = new ArrayList<>();
    /**
     * Formatted slot strings from getFormattedTimeSlot, shown in the tags; index n of each list
     * matches index n of the raw list of the same period.
     */
    private ArrayList<String> eveningTimeList = new ArrayList<>();
    private ArrayList<String> afternoonTimeList = new ArrayList<>();

    /**
     * Raw slot values exactly as the server sent them, kept parallel to the formatted lists so a
     * tag tapped at position n passes the unformatted time at position n to the booking screen.
     */
    private ArrayList<String> mMorningTimeListOrignal = new ArrayList<>();
    private ArrayList<String> mAfternoonTimeListOrignal = new ArrayList<>();
    private ArrayList<String> mEveningTimeListOrignal = new ArrayList<>();
    //tagflow layout
    private TagFlowLayout morningLayout, eveningLayout, afternoonLayout;
    /**
     * Rebuilt from scratch in FlowLayoutInflation on every accepted slot reply, each bound to its
     * formatted list.
     */
    private TagAdapter<String> morningAdapter, eveningAdapter, afternoonAdapter;
    //Toolbar Textviews
    private CustomTextView mDocNameTV, mDocSpecialityTv, mDocDegreeTv, mDocExperienceNdRatingTv;
    /**
     * mSelectedDayString is the full weekday name shown in the header and passed on a slot tap;
     * mSelectedDateString is today's date in display form and only feeds the first header text.
     */
    private String mSelectedDayString, mSelectedDateString;
    //Extras String,int and so on
    private Integer mDocId, mFacId;
    /**
     * Selected date in yyyy-MM-dd form: it is sent in every slot request and prefixed to the raw
     * time on a slot tap, and recieveDate replaces it when another date is picked.
     */
    private String mCurrentDate;
    //ImageView and ScrollView
    private CircleImageView mDocProfilePic;
    private ImageView mMorningTimeIV, mAfternoonTimeIV, mEveningTimeIV;
    private ScrollView mScrollView;
    private LinearLayout mTimeCont, mNoTimeView;
    private HandleAPIUtility mHandleAPIUtility = null;
    private ConnectionDetector mConnectionDetector = null;
    /**
     * Indices used throughout the class: 0 no internet, 1 slow internet, 2 server error, 3 no
     * data, 4 full-screen progress, 5 the error views layout, which this class makes visible
     * together with the others.
     */
    private View[] errorViews = new View[6];
    private String TAG = "DoctorTimingActivity";
    /**
     * Set to 1 only by the bookmark menu item; both callbacks of both requests and recieveDate put
     * it back to 0. The offline branches do not reset it, so a retry after an offline bookmark tap
     * repeats the bookmark request instead of loading slots.
     */
    private Integer mHitCounter = 0;
    //getDocDetails Variables
    private CustomTextView mCurrentMonthDayCTV;
    private String mProfilePicUrl = "";
    private String mDocDegreeString;
    private ArrayList<String> mDocDegreeList = new ArrayList<>();
    private String mDocSpecialityString;
    private String mDocExperienceString;
    private Float mDocRating;
    private String mDocNameString;
    private TimeFormatHelper timeHelper = new TimeFormatHelper();
    /**
     * Reschedule flag and appointment id are taken from the extras and forwarded unchanged to
     * ActivitySelfOrFamilySelect on a slot tap.
     */
    private Boolean mIsFromReschdule = false;
    //FirebaseAnalytics
   private ExecutorService executorService;
    private FirebaseAnalyticsHelper.Builder firebaseAnalyticsHelperBuilder;
    private String mAppointmentId = "0";
    private String mSpecialitySlug;
    private String mSpecialityName;
    /**
     * Origin tag from the extras; it decides where back navigation goes and which
     * activity_come_from value a slot tap passes on.
     */
    private String mComeFrom = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_timing);
        mToolbar = (Toolbar) findViewById(R.id.docDetailToolBar);
        setSupportActionBar(mToolbar);
        Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.back_button_icon);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // Extras are read without a null check, so the launching screen must supply a bundle; a
        // missing DOC_ID or DOC_FAC_ID reads as 0 and a missing string key as null.
        mComeFrom = getIntent().getExtras().getString(Utilities.M_COME_FROM_CONSULT_APPOINTMENT);
        mDocId = getIntent().getExtras().getInt(Utilities.DOC_ID);
        mFacId = getIntent().getExtras().getInt(Utilities.DOC_FAC_ID);
        mSpecialityName=getIntent().getExtras().getString(Utilities.SPECIALITY_NAME);
        mSpecialitySlug=getIntent().getExtras().getString(Utilities.SPECIALITY_SLUG);
        mIsFromReschdule = getIntent().getExtras().getBoolean("is_from_appointment");
        mAppointmentId = getIntent().getExtras().getString("appointment_id");
        // Today's date is formatted, split into year, month and day, and set back on the Calendar
        // so DAY_OF_WEEK can name the weekday; the month part is reduced by one because Calendar
        // months count from 0, so a month part of "03" is set as 2.
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat mdformat = new SimpleDateFormat("yyyy-MM-dd");
        mCurrentDate = mdformat.format(calendar.getTime());
        final String[] dateArray = mCurrentDate.split("-");
        calendar.set(Integer.valueOf(dateArray[0]), Integer.valueOf(dateArray[1]) - 1, Integer.valueOf(dateArray[2]));
        int day = calendar.get(Calendar.DAY_OF_WEEK);
        // returnDayOnCurrentDate already writes mSelectedDayString as a side effect; this
        // assignment stores the same value again.
        mSelectedDayString = returnDayOnCurrentDate(day);
        // Converts the yyyy-MM-dd string to a display form with the full month name, which is
        // combined with the weekday in the header below.
        mSelectedDateString = timeHelper.convertDateFormmat(mCurrentDate, "yyyy-MM-dd", "dd MMMM, yyyy");
        mHandleAPIUtility = HandleAPIUtility.getInstance();
        mySharedPreferences = new MySharedPreferences(this);
        errorViews[0] = findViewById(R.id.noInternetLayout);//no intenet layout
        errorViews[1] = findViewById(R.id.slowInternetLayout);//slow internet layout
        errorViews[2] = findViewById(R.id.serverErrorLayout);//server error layout
        errorViews[3] = findViewById(R.id.noDataFoundLayout);
        errorViews[4] = findViewById(R.id.full_screen_progress_layout);
        errorViews[5] = findViewById(R.id.error_views_layout);
        // The retry buttons share this activity's onClick, which hides the matching error view and
        // reruns checkUserLoggedInRefreshToken.
        errorViews[0].findViewById(R.id.try_again_button_internet).setOnClickListener(this);
        errorViews[1].findViewById(R.id.try_again_button_slownet).setOnClickListener(this);
        errorViews[2].findViewById(R.id.try_again_button_server).setOnClickListener(this);
        errorViews[3].findViewById(R.id.try_again_button_no_data).setOnClickListener(this);
        mTimeCont = (LinearLayout) findViewById(R.id.ll_time);
        mNoTimeView = (LinearLayout) findViewById(R.id.ll_notimeAvailable);
        morningLayout = (TagFlowLayout) findViewById(R.id.morninglayout);
        eveningLayout = (TagFlowLayout) findViewById(R.id.eveninglayout);
        afternoonLayout = (TagFlowLayout) findViewById(R.id.afternonlayout);
        mDocProfilePic = (CircleImageView) findViewById(R.id.iv_profile);
        mDocNameTV = (CustomTextView) findViewById(R.id.docNameCTV);
        mDocSpecialityTv = (CustomTextView) findViewById(R.id.docSpecialityCTV);
        mDocDegreeTv = (CustomTextView) findViewById(R.id.docDegreeCTV);
        mDocExperienceNdRatingTv = (CustomTextView) findViewById(R.id.docExperienceCTV);
        mCurrentMonthDayCTV = (CustomTextView) findViewById(R.id.tv_date);
        // Tapping a section header shows or hides that period's tag layout, with the arrow icon
        // tracking the state.
        findViewById(R.id.rl_morning).setOnClickListener(this);
        findViewById(R.id.rl_afternoon).setOnClickListener(this);
        findViewById(R.id.rl_evening).setOnClickListener(this);
        mMorningTimeIV = (ImageView) findViewById(R.id.iv_morning);
        mAfternoonTimeIV = (ImageView) findViewById(R.id.iv_afternoon);
        mEveningTimeIV = (ImageView) findViewById(R.id.iv_evening);
        mScrollView = (ScrollView) findViewById(R.id.scrollView);
        mCurrentMonthDayCTV.setText(mSelectedDayString + ", " + mSelectedDateString);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The first two branches repeat onBackPressed: they relaunch the doctor list with
                // the speciality extras, or the bookmarked list, and finish this screen; the
                // remaining branches call onBackPressed, which for those origins falls through to
                // the default back behaviour.
                if(mComeFrom.equals("from_change")){
                    Intent intent=new Intent(DoctorTimingActivity.this,ActivityDoctorsList.class);
                    Bundle bundle=new Bundle();
                    bundle.putString(Utilities.M_COME_FROM_FILTER,"from_book_appointment_complete");
                    bundle.putString(Utilities.SPECIALITY_NAME,mSpecialityName);
                    bundle.putString(Utilities.SPECIALITY_SLUG,mSpecialitySlug);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    finish();
                }else if(mComeFrom.equals("from_bookmarked_doc")){
                    Intent intentToBookmarkDoc=new Intent(DoctorTimingActivity.this,ActivityBookmarkedDoctors.class);
                    Bundle bundle=new Bundle();
                    bundle.putString(Utilities.M_COME_FROM_BOOKMARK,"from_bookmarked_doc");
                    intentToBookmarkDoc.putExtras(bundle);
                    startActivity(intentToBookmarkDoc);
                    finish();
                }else if(mComeFrom.equals("from_bookmark_doc_speciality")){
                    onBackPressed();
                }else {
                    onBackPressed();
                }
            }
        });
        // The date strip scrolls horizontally; its adapter starts on the empty dateList and
        // dayList, which the first accepted slot reply fills before setLayoutArray and
        // notifyDataSetChanged.
        mCalendarRecycler = (RecyclerView) findViewById(R.id.recycler_calendar);
        mLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
        mCalendarRecycler.setLayoutManager(mLayoutManager);
        doctorTimeCalendarAdapter = new DoctorTimeCalendarAdapter(this, dateList, dayList, mLayoutManager, mCalendarRecycler);
        mCalendarRecycler.setAdapter(doctorTimeCalendarAdapter);
        // Runs last because the reply writes into the views and adapter set up above; mHitCounter
        // is still 0 here, so this is the slot request for today.
        checkUserLoggedInRefreshToken();
    }


    /**
     * Maps a Calendar.DAY_OF_WEEK value (1 for Sunday through 7 for Saturday) to the full English
     * weekday name and stores it in mSelectedDayString; any other value leaves both the field and
     * the returned value unchanged.
     */
    private String returnDayOnCurrentDate(Integer day) {
        switch (day) {
            case Calendar.SUNDAY:
                // Current day is Sunday
                mSelectedDayString = "Sunday";
                break;
            case Calendar.MONDAY:
                // Current day is Monday
                mSelectedDayString = "Monday";
                break;
            case Calendar.TUESDAY:
                mSelectedDayString = "Tuesday";
                break;
            case Calendar.WEDNESDAY:
                mSelectedDayString = "Wednesday";
                break;
            case Calendar.THURSDAY:
                mSelectedDayString = "Thursday";
                break;
            case Calendar.FRIDAY:
                mSelectedDayString = "Friday";
                break;
            case Calendar.SATURDAY:
                mSelectedDayString = "Saturday";
                break;
        }
        return mSelectedDayString;
    }


    // mHitCounter 0 loads the time slots, any other value sends the bookmark request
    private void checkUserLoggedInRefreshToken() {
        // A new ConnectionDetector is created on every call and kept in the field, where both
        // request methods read it for their connectivity check, so neither request may start
        // before this method has run once.
        mConnectionDetector = new ConnectionDetector(this);
        final LoginTracker loginTracker = new LoginTracker(this, mConnectionDetector, errorViews, true);
        // Three paths end in the same dispatch: a logged-in user with an expired token waits for
        // the refresh, while a logged-in user with a valid token and a logged-out user go straight
        // to the request.
        if (loginTracker.isUserLoggedIn()) {
            if (loginTracker.isTokenExpired()) {
                // The refresh result arrives as a message on the main looper, so the request and
                // the UI changes that follow start on the UI thread; if isRefTokenReceived is
                // false, nothing is sent.
                Handler handler = new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        if (loginTracker.isRefTokenReceived()) {
                            if (mHitCounter == 0) {
                                hitTimeSlotApi(mCurrentDate);
                            } else {
                                hitBookMarkApi();
                            }
                        }
                    }
                };
                loginTracker.getRefreshToken(handler);
            } else {
                if (mHitCounter == 0) {
                    hitTimeSlotApi(mCurrentDate);
                } else {
                    hitBookMarkApi();
                }
            }
        } else {
           if(mHitCounter==0){
               hitTimeSlotApi(mCurrentDate);
           }else{
               hitBookMarkApi();
           }
        }
    }


    /**
     * Sends mBookMarkDoctor for mDocId; the icon is then set from isBookmarked in the server's
     * reply, not from the value that was requested.
     */
    private void hitBookMarkApi() {
        // The progress overlay is shown before the connectivity check; the offline branch below
        // swaps it for the no-internet view.
        errorViews[5].setVisibility(View.VISIBLE);
        errorViews[4].setVisibility(View.VISIBLE);
        Retrofit retrofit = mHandleAPIUtility.getRetrofit();
        ConsultOnlineApi hitbookmarkApi = retrofit.create(ConsultOnlineApi.class);
        mResponseAccessToken = HandleAPIUtility.getAccesstoken(mySharedPreferences);
        retrofit2.Call<BookMarkResponseModel> call = hitbookmarkApi.bookmarkrequest(mResponseAccessToken, new DocBookMarkPostRequest(mBookMarkDoctor, mDocId));

        boolean connected = mConnectionDetector.isInternetConnected();
        if (connected) {
            call.enqueue(new retrofit2.Callback<BookMarkResponseModel>() {
                @Override
                public void onResponse(retrofit2.Call<BookMarkResponseModel> call, Response<BookMarkResponseModel> response) {
                    // Reset first, so any later retry or refresh-driven call loads slots again.
                    mHitCounter = 0;
                    int mstatusCode = 0;
                    // If reading the code throws, the status stays 0 and is passed to isResponseOK
                    // as 0.
                    try {
                        mstatusCode = response.code();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // No null check on mItem is needed on this path, because the bookmark request
                    // only starts from the menu item after onCreateOptionsMenu has stored the
                    // menu; the item is re-enabled before the status check, so it works again even
                    // when the reply is rejected.
                    mItem.findItem(R.id.bookmark).setEnabled(true);
                    if (mHandleAPIUtility.isResponseOK((short) mstatusCode, errorViews)) {
                        errorViews[4].setVisibility(View.GONE);
                        errorViews[5].setVisibility(View.GONE);
                        mBookMarkmodel = response.body();
                        mIsBookMarked = mBookMarkmodel.getIsBookmarked();
                        if (mIsBookMarked) {
                            mItem.findItem(R.id.bookmark).setIcon(ContextCompat.getDrawable(DoctorTimingActivity.this, R.drawable.bookmark_fill));
                        } else {
                            mItem.findItem(R.id.bookmark).setIcon(ContextCompat.getDrawable(DoctorTimingActivity.this, R.drawable.bookmark));
                        }
                    }
                }

                @Override
                public void onFailure(retrofit2.Call<BookMarkResponseModel> call, Throwable t) {
                    mHitCounter = 0;
                    mHandleAPIUtility.handleFailure(new Exception(t.getMessage()), errorViews);
                    errorViews[4].setVisibility(View.GONE);
                    // The item is re-enabled after a failed call, so the user can tap the bookmark
                    // again.
                    mItem.findItem(R.id.bookmark).setEnabled(true);
                }
            });
        } else {
            errorViews[5].setVisibility(View.VISIBLE);
            errorViews[0].setVisibility(View.VISIBLE);
            errorViews[4].setVisibility(View.GONE);
        }

    }


    /**
     * Requests the slots, doctor details, available dates and bookmark state for one yyyy-MM-dd
     * date; mConnectionDetector must already have been set by checkUserLoggedInRefreshToken.
     */
    public void hitTimeSlotApi(String mSelectedDate) {
        errorViews[5].setVisibility(View.VISIBLE);
        errorViews[4].setVisibility(View.VISIBLE);
        Retrofit retrofit = mHandleAPIUtility.getRetrofit();
        ConsultOnlineApi hitTimeSlotApi = retrofit.create(ConsultOnlineApi.class);
        mResponseAccessToken = HandleAPIUtility.getAccesstoken(mySharedPreferences);
        retrofit2.Call<TimeSlotModel> call = hitTimeSlotApi.getDocAppointmentTimeSlot(new TimeSlotRequestBody(mDocId, mFacId, mSelectedDate), mResponseAccessToken);
        boolean connected = mConnectionDetector.isInternetConnected();
        if (connected) {
            call.enqueue(new retrofit2.Callback<TimeSlotModel>() {
                @Override
                public void onResponse(retrofit2.Call<TimeSlotModel> call, Response<TimeSlotModel> response) {
                    mHitCounter = 0;
                    int mstatusCode = 0;
                    try {
                        mstatusCode = response.code();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (mHandleAPIUtility.isResponseOK((short) mstatusCode, errorViews)) {
                        errorViews[4].setVisibility(View.GONE);
                        errorViews[5].setVisibility(View.GONE);
                        // Every list is emptied before refilling, so a new date replaces the old
                        // data instead of appending to it; dateList and dayList are the adapter's
                        // own lists.
                        mDocDegreeList.clear();
                        dateList.clear();
                        dayList.clear();
                        morningTimelist.clear();
                        mMorningTimeListOrignal.clear();
                        afternoonTimeList.clear();
                        mAfternoonTimeListOrignal.clear();
                        eveningTimeList.clear();
                        mEveningTimeListOrignal.clear();
                        mTimeSlotResponse = null;
                        mTimeSlotResponse = response.body();
                        // The slot response also carries the bookmark state, so the icon is
                        // refreshed from the server on every date change. The first reply can
                        // come before the menu exists; onCreateOptionsMenu then sets the icon.
                        mIsBookMarked = mTimeSlotResponse.getIsBookmarked();
                        if (mItem != null) {
                            if (mIsBookMarked) {
                                mItem.findItem(R.id.bookmark).setIcon(ContextCompat.getDrawable(DoctorTimingActivity.this, R.drawable.bookmark_fill));
                            } else {
                                mItem.findItem(R.id.bookmark).setIcon(ContextCompat.getDrawable(DoctorTimingActivity.this, R.drawable.bookmark));
                            }
                        }
                        // A relative image path; FlowLayoutInflation prefixes it with the image
                        // base URL.
                        mProfilePicUrl = mTimeSlotResponse.getImage();
                        for (int i = 0; i < mTimeSlotResponse.getDegree().size(); i++) {
                            mDocDegreeList.add(mTimeSlotResponse.getDegree().get(i));
                        }
                        // List.toString gives a bracketed, comma-separated form, and removing the
                        // brackets leaves a display string: degrees "A" and "B" become "[A, B]"
                        // and then "A, B".
                        mDocDegreeString = mDocDegreeList.toString().replace("[", "");
                        mDocDegreeString = mDocDegreeString.replace("]", "");
                        mDocSpecialityString = mTimeSlotResponse.getSpeciality();
                        mDocExperienceString = mTimeSlotResponse.getExperienceYears();
                        mDocRating = mTimeSlotResponse.getRating();
                        mDocNameString = mTimeSlotResponse.getName();
                        // Each date is added before GetDaysFromDate(i) runs, because that method
                        // reads dateList.get(i); swapping the two lines would read past the end of
                        // the list. Each server date thus gets a two-letter weekday at the same
                        // index.
                        for (int i = 0; i < mTimeSlotResponse.getDates().size(); i++) {
                            dateList.add(mTimeSlotResponse.getDates().get(i));
                            dayList.add(GetDaysFromDate(i));
                        }
                        // The adapter is refreshed only after both lists are complete.
                        doctorTimeCalendarAdapter.setLayoutArray();
                        doctorTimeCalendarAdapter.notifyDataSetChanged();
                        // For each period, every raw slot is stored formatted for display and also
                        // raw, at the same index in both lists.
                        for (int i = 0; i < mTimeSlotResponse.getMorning().size(); i++) {
                            morningTimelist.add(timeHelper.getFormattedTimeSlot(mTimeSlotResponse.getMorning().get(i)));
                            mMorningTimeListOrignal.add(mTimeSlotResponse.getMorning().get(i));
                        }
                        for (int i = 0; i < mTimeSlotResponse.getAfternoon().size(); i++) {
                            afternoonTimeList.add(timeHelper.getFormattedTimeSlot(mTimeSlotResponse.getAfternoon().get(i)));
                            mAfternoonTimeListOrignal.add(mTimeSlotResponse.getAfternoon().get(i));
                        }
                        for (int i = 0; i < mTimeSlotResponse.getEvening().size(); i++) {
                            eveningTimeList.add(timeHelper.getFormattedTimeSlot(mTimeSlotResponse.getEvening().get(i)));
                            mEveningTimeListOrignal.add(mTimeSlotResponse.getEvening().get(i));
                        }

                        // The no-slots view replaces the slot container only when all three
                        // periods are empty; a single slot in any period is enough to show the
                        // container.
                        if (mMorningTimeListOrignal.size() == 0 && mAfternoonTimeListOrignal.size() == 0 && mEveningTimeListOrignal.size() == 0) {
                            mTimeCont.setVisibility(View.GONE);
                            mNoTimeView.setVisibility(View.VISIBLE);
                        } else {
                            mTimeCont.setVisibility(View.VISIBLE);
                            mNoTimeView.setVisibility(View.GONE);
                        }
                        // The header and tags are rebuilt only for an accepted reply; a rejected
                        // or failed reply leaves the previous content in place.
                        FlowLayoutInflation();
                    }
                }

                @Override
                public void onFailure(retrofit2.Call<TimeSlotModel> call, Throwable t) {
                    mHitCounter = 0;
                    mHandleAPIUtility.handleFailure(new Exception(t.getMessage()), errorViews);
                    errorViews[4].setVisibility(View.GONE);
                    errorViews[5].setVisibility(View.VISIBLE);
                    // Guarded here because a slot request can fail before the options menu has
                    // been created.
                    if (mItem != null) {
                        mItem.findItem(R.id.bookmark).setEnabled(true);
                    }
                }
            });
        } else {
            errorViews[5].setVisibility(View.VISIBLE);
            errorViews[0].setVisibility(View.VISIBLE);
            errorViews[4].setVisibility(View.GONE);
        }
    }

    /**
     * Builds a FirebaseAnalyticsHelper task from the given item name, category and description and
     * runs it off the UI thread; a new cached thread pool is created on every call.
     */
    private void sendAnalytics(String itemName,String itemCategory,String contentDescription){

       executorService= Executors.newCachedThreadPool();
       firebaseAnalyticsHelperBuilder=new FirebaseAnalyticsHelper.Builder()
               .setContext(DoctorTimingActivity.this)
               .setItemName(itemName)
               .setItemCotegory(itemCategory)
               .setContentType("DoctorTimingActivity")
               .setContentDescription(contentDescription);
         executorService.execute(firebaseAnalyticsHelperBuilder.build());
    }
    /**
     * Fills the header from the fields set by hitTimeSlotApi and rebuilds the three tag adapters,
     * so it must run after those fields and all six slot lists are filled.
     */
    private void FlowLayoutInflation() {
        try {
            // The image is loaded only when the path is non-empty and does not contain "null";
            // otherwise the current image stays. Exceptions from the load are caught and printed
            // so the text fields below are still filled.
            if (!mProfilePicUrl.contains("null") && !mProfilePicUrl.equals("")) {
                Glide.with(DoctorTimingActivity.this).load(Urls.mImageBaseUrl + mProfilePicUrl).asBitmap().centerCrop().placeholder(R.drawable.ic_profile).into(new BitmapImageViewTarget(mDocProfilePic));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        mDocNameTV.setText(mDocNameString);
        mDocSpecialityTv.setText(mDocSpecialityString);
        mDocDegreeTv.setText(mDocDegreeString);
        // The experience and rating line is written only when experience is non-null. Exactly "1"
        // uses the singular year string and any other value the plural: experience "5" with rating
        // 4.5 gives "5 ", the experience string, " - 4.5 ", then the rating string.
        if (mDocExperienceString != null) {
            if (mDocExperienceString.equals("1")) {
                mDocExperienceNdRatingTv.setText(mDocExperienceString + " " + getString(R.string.doc_exp_year) + " - " + mDocRating.toString() + " " + getString(R.string.rating_new_string));
            } else {
                mDocExperienceNdRatingTv.setText(mDocExperienceString + " " + getString(R.string.doc_experience_string) + " - " + mDocRating.toString() + " " + getString(R.string.rating_new_string));
            }
        }
        // Obtained once per rebuild and used by every tag's getView in the three adapters.
        mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The adapter is built on the formatted list, so the tag at position n shows formatted
        // slot n, while its click reads raw slot n from mMorningTimeListOrignal.
        morningAdapter = new TagAdapter<String>(morningTimelist) {
            @Override
            public View getView(FlowLayout parent, final int position, String s) {
                View v = mInflater.inflate(R.layout.inflater_doctor_time_textview, null, false);
                CustomTextView tv = (CustomTextView) v.findViewById(R.id.tv_time);
                tv.setText(morningTimelist.get(position));
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(DoctorTimingActivity.this, ActivitySelfOrFamilySelect.class);
                        Bundle bundle = new Bundle();
                        // Three known origins are passed through as they are; any other origin,
                        // including "from_change", is sent as "activity_appointment".
                        if(mComeFrom.equals("from_bookmarked_doc")){
                            bundle.putString("activity_come_from", "from_bookmarked_doc");
                        }else if(mComeFrom.equals("from_bookmark_doc_speciality")){
                            bundle.putString("activity_come_from", "from_bookmark_doc_speciality");
                        }else  if(mComeFrom.equals("from_my_appointments")){
                            bundle.putString("activity_come_from", "from_my_appointments");
                        } else{
                            bundle.putString("activity_come_from", "activity_appointment");
                        }
                        // The date is the current mCurrentDate joined to the raw time with one
                        // space. recieveDate hides the slot container as soon as a new date is
                        // picked, so a visible tag always belongs to mCurrentDate.
                        bundle.putString("appointment_date_time", mCurrentDate + " " + mMorningTimeListOrignal.get(position));
                        bundle.putInt(Utilities.DOC_ID, mDocId);
                        bundle.putInt(Utilities.DOC_FAC_ID, mFacId);
                        bundle.putBoolean("is_from_appointment", mIsFromReschdule);
                        bundle.putString("appointment_id", mAppointmentId);
                        bundle.putString(Utilities.SPECIALITY_NAME,mSpecialityName);
                        bundle.putString(Utilities.SPECIALITY_SLUG,mSpecialitySlug);
                        bundle.putString("appointment_selected_day",mSelectedDayString);
                        bundle.putString("appointment_selected_date",mCurrentDate);
                        bundle.putString("appointment_selected_time",mMorningTimeListOrignal.get(position));
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                });

                return v;
            }
        };
        morningLayout.setAdapter(morningAdapter);


        // Same pattern as the morning adapter, built on the afternoon lists.
        afternoonAdapter = new TagAdapter<String>(afternoonTimeList) {
            @Override
            public View getView(FlowLayout parent, final int position, String s) {
                View v = mInflater.inflate(R.layout.inflater_doctor_time_textview, null, false);
                CustomTextView tv = (CustomTextView) v.findViewById(R.id.tv_time);
                tv.setText(afternoonTimeList.get(position));
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(DoctorTimingActivity.this, ActivitySelfOrFamilySelect.class);
                        Bundle bundle = new Bundle();
                        if(mComeFrom.equals("from_bookmarked_doc")){
                            bundle.putString("activity_come_from", "from_bookmarked_doc");
                        }else if(mComeFrom.equals("from_bookmark_doc_speciality")){
                            bundle.putString("activity_come_from", "from_bookmark_doc_speciality");
                        }else  if(mComeFrom.equals("from_my_appointments")){
                            bundle.putString("activity_come_from", "from_my_appointments");
                        } else{
                            bundle.putString("activity_come_from", "activity_appointment");
                        }
                        bundle.putString("appointment_date_time", mCurrentDate + " " + mAfternoonTimeListOrignal.get(position));
                        bundle.putInt(Utilities.DOC_ID, mDocId);
                        bundle.putInt(Utilities.DOC_FAC_ID, mFacId);
                        bundle.putBoolean("is_from_appointment", mIsFromReschdule);
                        bundle.putString("appointment_id", mAppointmentId);
                        bundle.putString(Utilities.SPECIALITY_NAME,mSpecialityName);
                        bundle.putString(Utilities.SPECIALITY_SLUG,mSpecialitySlug);
                        bundle.putString("appointment_selected_day",mSelectedDayString);
                        bundle.putString("appointment_selected_date",mCurrentDate);
                        bundle.putString("appointment_selected_time",mAfternoonTimeListOrignal.get(position));
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                });

                return v;
            }
        };
        afternoonLayout.setAdapter(afternoonAdapter);


        // Same pattern as the morning adapter, built on the evening lists.
        eveningAdapter = new TagAdapter<String>(eveningTimeList) {
            @Override
            public View getView(FlowLayout parent, final int position, String s) {
                View v = mInflater.inflate(R.layout.inflater_doctor_time_textview, null, false);
                CustomTextView tv = (CustomTextView) v.findViewById(R.id.tv_time);
                tv.setText(eveningTimeList.get(position));
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(DoctorTimingActivity.this, ActivitySelfOrFamilySelect.class);

                        Bundle bundle = new Bundle();

                        if(mComeFrom.equals("from_bookmarked_doc")){
                            bundle.putString("activity_come_from", "from_bookmarked_doc");
                        }else if(mComeFrom.equals("from_bookmark_doc_speciality")){
                            bundle.putString("activity_come_from", "from_bookmark_doc_speciality");
                        }else  if(mComeFrom.equals("from_my_appointments")){
                            bundle.putString("activity_come_from", "from_my_appointments");
                        } else{
                            bundle.putString("activity_come_from", "activity_appointment");
                        }
                        bundle.putString("appointment_date_time", mCurrentDate + " " + mEveningTimeListOrignal.get(position));
                        bundle.putInt(Utilities.DOC_ID, mDocId);
                        bundle.putInt(Utilities.DOC_FAC_ID, mFacId);
                        bundle.putBoolean("is_from_appointment", mIsFromReschdule);
                        bundle.putString("appointment_id", mAppointmentId);
                        bundle.putString(Utilities.SPECIALITY_NAME,mSpecialityName);
                        bundle.putString(Utilities.SPECIALITY_SLUG,mSpecialitySlug);
                        bundle.putString("appointment_selected_day",mSelectedDayString);
                        bundle.putString("appointment_selected_date",mCurrentDate);
                        bundle.putString("appointment_selected_time",mEveningTimeListOrignal.get(position));
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                });
                return v;
            }
        };
        eveningLayout.setAdapter(eveningAdapter);
    }


    /**
     * Parses the yyyy-MM-dd entry of dateList at this position and returns its two-letter weekday.
     * The position must be valid and the entry must have three numeric parts, or get or
     * Integer.valueOf throws; a month part of "12" is set as 11 because Calendar months count from
     * 0.
     */
    private String GetDaysFromDate(Integer position) {
        String mDateAtPos = dateList.get(position);
        String[] dateArray = mDateAtPos.split("-");
        Calendar c = Calendar.getInstance();
        c.set(Integer.valueOf(dateArray[0]), Integer.valueOf(dateArray[1]) - 1, Integer.valueOf(dateArray[2]));
        int day = c.get(Calendar.DAY_OF_WEEK);

        Log.d(TAG, "FlowLayoutInflation: " + day + " Pos->> " + position);
        // Starts empty, so a DAY_OF_WEEK outside Sunday through Saturday returns an empty string.
        String dayString = "";
        switch (day) {
            case Calendar.SUNDAY:
                // Current day is Sunday
                dayString = "Su";
                break;
            case Calendar.MONDAY:
                // Current day is Monday
                dayString = "Mo";
                break;
            case Calendar.TUESDAY:
                dayString = "Tu";
                break;
            case Calendar.WEDNESDAY:
                dayString = "We";
                break;
            case Calendar.THURSDAY:
                dayString = "Th";
                break;
            case Calendar.FRIDAY:
                dayString = "Fr";
                break;
            case Calendar.SATURDAY:
                dayString = "Sa";
                break;
        }
        return dayString;
    }

    /**
     * Stores the menu so the request callbacks can change the bookmark icon later.
     * Boolean.TRUE.equals also handles a null mIsBookMarked when the menu is built before the
     * first reply; then the icon stays as the menu resource defines it.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        mItem = menu;
        getMenuInflater().inflate(R.menu.bookmark_menu, menu);
        if (Boolean.TRUE.equals(mIsBookMarked)) {
            menu.findItem(R.id.bookmark).setIcon(ContextCompat.getDrawable(this, R.drawable.bookmark_fill));
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The current icon stands for the bookmark state: if it is the outline drawable, the
            // doctor is treated as not bookmarked and true is requested; any other icon requests
            // false. Drawables are compared through their constant state.
            case R.id.bookmark:
                // A value of 1 sends the shared entry point to the bookmark request instead of the
                // slot request.
                mHitCounter = 1;
                if (item.getIcon().getConstantState().equals(ContextCompat.getDrawable(this, R.drawable.bookmark).getConstantState())) {
                    mBookMarkDoctor = true;
                    // The item stays disabled until a reply or failure callback re-enables it, so
                    // a second tap cannot start another request in the meantime.
                    mItem.findItem(R.id.bookmark).setEnabled(false);
                    checkUserLoggedInRefreshToken();
                } else {
                    mBookMarkDoctor = false;
                    mItem.findItem(R.id.bookmark).setEnabled(false);
                    checkUserLoggedInRefreshToken();
                }
                break;
        }
        // Returns true for every item id, including ones this switch does not handle.
        return true;
    }


    @Override
    public void onBackPressed() {
        // The "from_change" and "from_bookmarked_doc" origins relaunch their list screens and
        // finish this one; every other origin uses the default back behaviour.
        if(mComeFrom.equals("from_change")){
            Intent intent=new Intent(this,ActivityDoctorsList.class);
            Bundle bundle=new Bundle();
            bundle.putString(Utilities.M_COME_FROM_FILTER,"from_book_appointment_complete");
            bundle.putString(Utilities.SPECIALITY_NAME,mSpecialityName);
            bundle.putString(Utilities.SPECIALITY_SLUG,mSpecialitySlug);
            intent.putExtras(bundle);
            startActivity(intent);
            finish();
        }else if(mComeFrom.equals("from_bookmarked_doc")){
            Intent intentToBookmarkDoc=new Intent(this,ActivityBookmarkedDoctors.class);
            Bundle bundle=new Bundle();
            bundle.putString(Utilities.M_COME_FROM_BOOKMARK,"from_bookmarked_doc");
            intentToBookmarkDoc.putExtras(bundle);
            startActivity(intentToBookmarkDoc);
            finish();
        }else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_afternoon:
                // The arrow icon is the section's state: ic_up means the section is open, so a tap
                // hides it and shows ic_down; any other icon opens it and shows ic_up.
                if (mAfternoonTimeIV.getDrawable().getConstantState().equals(ContextCompat.getDrawable(this, R.drawable.ic_up).getConstantState())) {
                    afternoonLayout.setVisibility(View.GONE);
                    mAfternoonTimeIV.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_down));
                } else {
                    afternoonLayout.setVisibility(View.VISIBLE);
                    mAfternoonTimeIV.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_up));
                }
                break;

            case R.id.rl_evening:
                if (mEveningTimeIV.getDrawable().getConstantState().equals(ContextCompat.getDrawable(this, R.drawable.ic_up).getConstantState())) {
                    eveningLayout.setVisibility(View.GONE);
                    mEveningTimeIV.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_down));
                } else {
                    eveningLayout.setVisibility(View.VISIBLE);
                    mEveningTimeIV.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_up));
                }
                break;

            case R.id.rl_morning:
                if (mMorningTimeIV.getDrawable().getConstantState().equals(ContextCompat.getDrawable(this, R.drawable.ic_up).getConstantState())) {
                    morningLayout.setVisibility(View.GONE);
                    mMorningTimeIV.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_down));
                } else {
                    morningLayout.setVisibility(View.VISIBLE);
                    mMorningTimeIV.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_up));
                }
                break;

            case R.id.try_again_button_internet:
                // Each retry button hides its own error view and the error views layout, then
                // reruns the entry point with whatever mHitCounter currently holds.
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
        }
    }


    @Override
    public void recieveDate(String mSelectedDate, String mSelectedDay) {
        mCurrentDate = mSelectedDate;
        mHitCounter = 0;
        mTimeCont.setVisibility(View.GONE);
        mCurrentMonthDayCTV.setText(returnFullDay(mSelectedDay) + ", " + timeHelper.convertDateFormmat(mSelectedDate, "yyyy-MM-dd", "dd MMMM, yyyy").toString());
        mSelectedDayString = returnFullDay(mSelectedDay);
        checkUserLoggedInRefreshToken();
    }

    /**
     * Reverses the two-letter abbreviations produced by GetDaysFromDate; any other string,
     * including a full weekday name, returns an empty string, and a null argument throws in the
     * string switch.
     */
    private String returnFullDay(String halfString) {
        String returnString = "";
        switch (halfString) {
            case "Su":
                returnString = "Sunday";
                break;
            case "Mo":
                returnString = "Monday";
                break;
            case "Tu":
                returnString = "Tuesday";
                break;
            case "We":
                returnString = "Wednesday";
                break;
            case "Th":
                returnString = "Thursday";
                break;
            case "Fr":
                returnString = "Friday";
                break;
            case "Sa":
                returnString = "Saturday";
                break;
        }
        return returnString;

    }
}
