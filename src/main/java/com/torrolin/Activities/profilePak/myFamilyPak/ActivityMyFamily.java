/*
 * Shows the signed-in user and their family members in a list, reloading it from the server each
 * time the screen resumes. On resume, any rows already shown are cleared. The login check then
 * runs, refreshing an expired token first, and getFamilyMember fetches the list through Retrofit.
 * setResponsetoRecycler turns the response into six parallel lists and builds a new adapter over
 * them. One errorViews array of overlay layouts is shared with LoginTracker, HandleAPIUtility and
 * the adapter, which show or hide its entries. When the screen was opened from a push
 * notification, back and up go to the home screen instead of only closing.
 */
package com.torrolin.Activities.profilePak.myFamilyPak;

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
import android.view.View;

import com.torrolin.API.myfamilyapis.MyFamilyApi;
import com.torrolin.Activities.homePak.ActivityHome;
import com.torrolin.Adapters.RecyclerviewAdapters.MyFamilyAdapter;
import com.torrolin.Global.ConnectionDetector;
import com.torrolin.Global.HandleAPIUtility;
import com.torrolin.Global.LoginTracker;
import com.torrolin.Global.Urls;
import com.torrolin.Global.Utilities;
import com.torrolin.Models.myfamilymodels.FamilyMemberListModel;
import com.torrolin.R;
import com.torrolin.Utils.CustomTextView;
import com.torrolin.Utils.MySharedPreferences;
import com.torrolin.firebase.FirebaseAnalyticsHelper;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class ActivityMyFamily extends AppCompatActivity implements View.OnClickListener {
    private RecyclerView mFamilyMemberRecycler;
    private LinearLayoutManager mLayoutManager;
    private MyFamilyAdapter mDataAdapter;
    private Toolbar mToolbar;
    /**
     * These six lists run in parallel: the same index in each describes one person, and index 0 is
     * always the signed-in user. The adapter receives these same list objects, so clearing them
     * here changes what it shows.
     */
    private ArrayList<String> mFamilyMemberNameList=new ArrayList<>();
    private ArrayList<String> mFamilyMemberGenderList=new ArrayList<>();
    private ArrayList<String> mFamilyMemberDobList=new ArrayList<>();
    private ArrayList<Boolean> misSlefList=new ArrayList<>();
    private ArrayList<Integer> midList=new ArrayList<>();
    private ArrayList<String> mPicList=new ArrayList<>();
    private CustomTextView addmemberTV;
    /**
     * getFamilyMember is only called from checkUserLoggedInRefreshToken while this equals 1.
     */
    private int hitApiNo=1;
    private MyFamilyApi apis;
    private HandleAPIUtility mHandleAPIUtility=null;
    private MySharedPreferences mySharedPreferences;
    private ConnectionDetector mConnectionDetector=null;
    /**
     * Slots 0 to 3 are the no-internet, slow-internet, server-error and no-data layouts, slot 4 is
     * the full-screen progress and slot 5 is the container holding them.
     */
    private View[] errorViews=new View[6];
    private ExecutorService executorService;
    private FirebaseAnalyticsHelper.Builder firebaseAnalyticsHelperBuilder;
    private final String TAG=ActivityMyFamily.class.getSimpleName();
    /**
     * Set from the launching intent; it decides whether leaving this screen also starts
     * ActivityHome.
     */
    private boolean mComeFromNotification=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_family);
        try
        {
            // getExtras() returns null when the intent carries no extras, so the catch covers that
            // case and leaves the flag false. A missing key also reads as false.
            mComeFromNotification=getIntent().getExtras().getBoolean("push_notification_key");
        }catch (Exception e){mComeFromNotification=false;}
        mToolbar = (Toolbar) findViewById(R.id.myFamilyToolbar);
        setSupportActionBar(mToolbar);
        final Drawable upArrow = ContextCompat.getDrawable(this,R.drawable.back_button_icon);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
        {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // Up navigation follows the same rule as onBackPressed.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mComeFromNotification)
                {
                    startActivity(new Intent(ActivityMyFamily.this,ActivityHome.class));
                    finish();
                }
                else
                {
                    finish();
                }
            }
        });




        addmemberTV=(CustomTextView)findViewById(R.id.tv_addMember) ;
        addmemberTV.setOnClickListener(this);
        mConnectionDetector=new ConnectionDetector(this);
        mHandleAPIUtility=HandleAPIUtility.getInstance();
        mySharedPreferences=new MySharedPreferences(this);
        errorViews[0]=findViewById(R.id.noInternetLayout);
        errorViews[1]=findViewById(R.id.slowInternetLayout);
        errorViews[2]=findViewById(R.id.serverErrorLayout);
        errorViews[3]=findViewById(R.id.noDataFoundLayout);
        errorViews[4]=findViewById(R.id.full_screen_progress_layout);
        errorViews[5]=findViewById(R.id.error_views_layout);
        // Each retry button is routed to this activity's onClick, which hides that button's layout
        // and runs the login check again.
        errorViews[0].findViewById(R.id.try_again_button_internet).setOnClickListener(this);
        errorViews[1].findViewById(R.id.try_again_button_slownet).setOnClickListener(this);
        errorViews[2].findViewById(R.id.try_again_button_server).setOnClickListener(this);
        errorViews[3].findViewById(R.id.try_again_button_no_data).setOnClickListener(this);
        // The container is made visible up front so that the individual error layouts inside it
        // can appear when toggled.
        errorViews[5].setVisibility(View.VISIBLE);
        mFamilyMemberRecycler=(RecyclerView)findViewById(R.id.myFamilyRecycler);
        mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mFamilyMemberRecycler.setLayoutManager(mLayoutManager);


    }

    @Override
    protected void onResume() {
        super.onResume();
        // The lists only gain entries in setResponsetoRecycler, which also creates mDataAdapter,
        // so the adapter exists whenever this branch runs. Clearing here empties the list before
        // the reload, for example after returning from the add-member screen.
        if(midList.size()>0 || mFamilyMemberGenderList.size()>0 || mPicList.size()>0)
        {
            midList.clear();
            mFamilyMemberNameList.clear();
            mFamilyMemberDobList.clear();
            mFamilyMemberGenderList.clear();
            mPicList.clear();
            misSlefList.clear();
            mDataAdapter.notifyDataSetChanged();
        }
        checkUserLoggedInRefreshToken();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId())
        {
            case R.id.try_again_button_internet:
                errorViews[0].setVisibility(View.INVISIBLE);
                checkUserLoggedInRefreshToken();
                break;
            case R.id.try_again_button_no_data:
                errorViews[3].setVisibility(View.INVISIBLE);
                checkUserLoggedInRefreshToken();
                break;
            case R.id.try_again_button_server:
                errorViews[2].setVisibility(View.INVISIBLE);
                checkUserLoggedInRefreshToken();
                break;
            case R.id.try_again_button_slownet:
                errorViews[1].setVisibility(View.INVISIBLE);
                checkUserLoggedInRefreshToken();
                break;
            case R.id.tv_addMember:
                Intent intent=new Intent(ActivityMyFamily.this, ActivityAddFamilyMember.class);
                Bundle bundle=new Bundle();
                // The extra tells ActivityAddFamilyMember it was opened to add a new member. The
                // new member appears here because onResume reloads when this screen returns.
                bundle.putString(Utilities.COME_FROM_FAMILY,Utilities.ADD_MEMBER);
                intent.putExtras(bundle);
                startActivity(intent);
                sendAnalytics("ActivityMyFamily","Add Family Member","User opens ActivityAddFamilyMember");
                break;
        }
    }
    /**
     * Nothing happens when the user is not logged in. With an expired token, the fetch waits until
     * the refresh handler reports success; otherwise it starts at once.
     */
    private void checkUserLoggedInRefreshToken() {

        final LoginTracker loginTracker = new LoginTracker(ActivityMyFamily.this, mConnectionDetector, errorViews, false);

        if (loginTracker.isUserLoggedIn()) {
            if (loginTracker.isTokenExpired()) {
                // The progress overlay covers the screen while the token refresh is in flight.
                errorViews[4].setVisibility(View.VISIBLE);
                // The handler is bound to the main looper so its callback can touch views.
                // Returning false only reports the message as unhandled.
                loginTracker.getRefreshToken(new Handler(Looper.getMainLooper(), new Handler.Callback() {
                    @Override
                    public boolean handleMessage(Message message) {

                        // The progress overlay is hidden and the list loaded only when the refresh
                        // succeeded.
                        if (loginTracker.isRefTokenReceived()) {
                            errorViews[4].setVisibility(View.GONE);
                            if(hitApiNo==1)
                            {
                                getFamilyMember();
                            }

                        }

                        return false;
                    }
                }));
            } else {
                if(hitApiNo==1)
                {
                    getFamilyMember();
                }

            }
        }
    }
    /**
     * Called with false while a request is in flight so the user cannot add a member or tap rows
     * until the response arrives.
     */
    public void enableDisableViews(boolean check){
        addmemberTV.setEnabled(check);
        mFamilyMemberRecycler.setClickable(check);
    }

    private void getFamilyMember() {
        hitApiNo=1;
        Retrofit retrofit=mHandleAPIUtility.getRetrofit();
        apis=retrofit.create(MyFamilyApi.class);
        // The call is built before the connectivity check, but it is only enqueued when online.
        // Offline, the no-internet layout is shown and no request is made.
        Call<FamilyMemberListModel> call=apis.getFamilyMembers(HandleAPIUtility.getAccesstoken(mySharedPreferences));
        if(mConnectionDetector.isInternetConnected()){
            enableDisableViews(false);
            errorViews[4].setVisibility(View.VISIBLE);
            // Retrofit on Android delivers these callbacks on the main thread, so they update
            // views directly.
            call.enqueue(new Callback<FamilyMemberListModel>() {
                @Override
                public void onResponse(Call<FamilyMemberListModel> call, Response<FamilyMemberListModel> response) {
                    enableDisableViews(true);
                    errorViews[4].setVisibility(View.INVISIBLE);
                    // HTTP status codes fit easily in a short. If reading the code throws,
                    // statusCode stays 0 and goes to isResponseOK like any other value.
                    short statusCode=0;
                    try {  statusCode = (short) response.code(); } catch (Exception e) {}
                    // A 401 means the access token was refused, so the user is sent to log in and
                    // the list is not updated.
                    if (statusCode ==401)
                    {
                        mHandleAPIUtility.startLoginActivity(ActivityMyFamily.this);
                        sendAnalytics("ActivityMyFamily","Get Family Member Failed","User call get familymember api failed");
                    }
                    else
                    {

                        // isResponseOK decides from the status code and the error layouts. The
                        // body is only read when it returns true.
                        if(mHandleAPIUtility.isResponseOK(statusCode,errorViews)) {
                            setResponsetoRecycler(response.body());
                            sendAnalytics("ActivityMyFamily","Get Family Member Success","User call get familymember api successfully");
                        }

                    }

                }
                @Override
                public void onFailure(Call<FamilyMemberListModel> call, Throwable t) {
                    hitApiNo=1;
                    enableDisableViews(true);
                    errorViews[4].setVisibility(View.INVISIBLE);
                    mHandleAPIUtility.handleFailure((Exception)t,errorViews);
                }
            });

        }
        else
        {
            errorViews[0].setVisibility(View.VISIBLE);
        }
    }

    /**
     * Replaces the lists' contents with the response. For example, myself plus two family members
     * gives three entries in each list, with misSlefList equal to [true, false, false].
     */
    private void setResponsetoRecycler(FamilyMemberListModel familyMemberListModel) {
        midList.clear();
        mFamilyMemberNameList.clear();
        mFamilyMemberGenderList.clear();
        mFamilyMemberDobList.clear();
        misSlefList.clear();
        mPicList.clear();
        midList.add(familyMemberListModel.getMyself().getId());
        mFamilyMemberNameList.add(familyMemberListModel.getMyself().getName());
        mFamilyMemberGenderList.add(familyMemberListModel.getMyself().getGender());
        mFamilyMemberDobList.add(familyMemberListModel.getMyself().getDob());
        misSlefList.add(true);
        // without a picture the URL points at a missing image
        if (familyMemberListModel.getMyself().getProfilePic().equals(""))
            mPicList.add(Urls.mImageBaseUrl + "null");
        else
            mPicList.add(Urls.mImageBaseUrl + familyMemberListModel.getMyself().getProfilePic());
        // Family members are appended in response order after the user's own entry, each with a
        // false self flag.
        if(familyMemberListModel.getFamilyMembers().size()>0){
            for (int i=0;i<familyMemberListModel.getFamilyMembers().size();i++){
                midList.add(familyMemberListModel.getFamilyMembers().get(i).getId());
                mFamilyMemberNameList.add(familyMemberListModel.getFamilyMembers().get(i).getName());
                mFamilyMemberDobList.add(familyMemberListModel.getFamilyMembers().get(i).getDob());
                mFamilyMemberGenderList.add(familyMemberListModel.getFamilyMembers().get(i).getGender());
                // Unlike the user's own entry, an empty member picture is appended as is, giving
                // the bare image base URL.
                mPicList.add(Urls.mImageBaseUrl +familyMemberListModel.getFamilyMembers().get(i).getProfilePic());
                misSlefList.add(false);
            }
        }
        // A new adapter is created on every successful load and given the same list objects held
        // in the fields above.
        mDataAdapter = new MyFamilyAdapter(this,midList,mFamilyMemberNameList,mFamilyMemberGenderList,mPicList,misSlefList,mySharedPreferences,mHandleAPIUtility,errorViews,mFamilyMemberDobList);
        mFamilyMemberRecycler.setAdapter(mDataAdapter);
        mDataAdapter.notifyDataSetChanged();
    }
    /**
     * Builds an analytics event whose content type is this class's simple name and whose custom
     * event is "MyFamily". It then runs the built object on a newly created cached thread pool, so
     * the send never blocks the UI thread.
     */
    public void sendAnalytics(String itemName,String itemCategory,String contentDescription)
    {
        executorService= Executors.newCachedThreadPool();
        firebaseAnalyticsHelperBuilder=new FirebaseAnalyticsHelper.Builder().setContext(this).setItemName(itemName).setItemCotegory(itemCategory).setContentType(TAG).setCustomEvent("MyFamily").setContentDescription(contentDescription);
        executorService.execute(firebaseAnalyticsHelperBuilder.build());

    }

    @Override
    public void onBackPressed() {
        // When the screen came from a notification there may be nothing behind it, so the home
        // screen is started before finishing.
        if (mComeFromNotification)
        {
            startActivity(new Intent(this,ActivityHome.class));
            finish();
        }
        else
        {
            finish();
        }
    }
}
