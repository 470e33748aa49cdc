/*
 * Shows the text of one first aid entry, picked by the id and title passed in the launching
 * intent's extras. onCreate sets up the toolbar, seven status views and their retry buttons.
 * checkUserLoggedInRefreshToken then loads at once, or after a token refresh, and
 * getAllAboutAidDetail makes the Retrofit call and renders the HTML description. The errorViews
 * array is shared state: the load, failure and retry paths switch its entries by index, so the
 * index order set in onCreate must stay fixed. Analytics events are sent on a background executor.
 */
package com.torrolin.Activities.FirstAidPak;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.torrolin.API.FirstAidApi.FirstAidApi;
import com.torrolin.Global.ConnectionDetector;
import com.torrolin.Global.HandleAPIUtility;
import com.torrolin.Global.LoginTracker;
import com.torrolin.Global.Utilities;
import com.torrolin.Models.FirstAidModels.AllAboutFirstAidDetailModel;
import com.torrolin.R;
import com.torrolin.Utils.CustomTextView;
import com.torrolin.Utils.MySharedPreferences;
import com.torrolin.firebase.FirebaseAnalyticsHelper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

public class ActivityAllAboutAidDetail extends AppCompatActivity implements View.OnClickListener{

    //TODO INSTENCE VARIABLES
    private Toolbar mToolbar;
    private CustomTextView mActivityTitle;
    private TextView mDetailTV;

    //TODO VARIABLES
    private Integer mAllAidId;
    private String mAidName;
    private String mFirstAidName;

    private HandleAPIUtility mHandleAPIUtility=null;
    private ConnectionDetector mConnectionDetector=null;

    //TODO ERROR STATE VIEW
    private View[] errorViews=new View[7];

    /**
     * Path segment passed to getAllFirstAidDetail, set once in onCreate from the origin extra; the
     * access token is kept alongside for the current request.
     */
    private String mApiHitPath="",mResponseAccessToken;

    //TODO ANALYTICS
    private FirebaseAnalyticsHelper.Builder firebaseAnalyticsHelperBuilder;
    private ExecutorService executorService;

    //TODO MY SHARED PREFERENCES
    private MySharedPreferences mySharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_about_aid_detail);

        mAllAidId=getIntent().getExtras().getInt("all_aid_id");
        mAidName=getIntent().getExtras().getString("aid_title");

        // Any origin other than FROM_ALL_AID loads through common_aid_detail instead of aiddetail.
        if (getIntent().getExtras().getString(Utilities.AID_COME_FROM).equals(Utilities.FROM_ALL_AID)){
          mApiHitPath="aiddetail";
        }else {
            mApiHitPath="common_aid_detail";
        }

        mToolbar=findViewById(R.id.allAidToolbar);
        setSupportActionBar(mToolbar);

        final Drawable upArrow = ContextCompat.getDrawable(this,R.drawable.back_button_icon);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        ActionBar actionBar=getSupportActionBar();
        if (actionBar!=null){
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        mActivityTitle=findViewById(R.id.coordinatorToolbarTitle);
        mActivityTitle.setText(mAidName);

        mConnectionDetector=new ConnectionDetector(this);
        mHandleAPIUtility=HandleAPIUtility.getInstance();

        mySharedPreferences=new MySharedPreferences(this);

        mDetailTV=findViewById(R.id.detailText);


        // Index order matters: 0 no internet, 1 slow internet, 2 server error, 3 no data, 4
        // full-screen progress, 5 the container holding them, 6 no location; the other methods
        // refer to these only by number.
        errorViews[0]=findViewById(R.id.noInternetLayout);
        errorViews[1]=findViewById(R.id.slowInternetLayout);
        errorViews[2]=findViewById(R.id.serverErrorLayout);
        errorViews[3]=findViewById(R.id.noDataFoundLayout);
        errorViews[4]=findViewById(R.id.full_screen_progress_layout);
        errorViews[5]=findViewById(R.id.error_views_layout);
        errorViews[6]=findViewById(R.id.no_location_found);

        // Each retry button is handled in onClick, which hides its own layout and the container
        // before loading again.
        errorViews[0].findViewById(R.id.try_again_button_internet).setOnClickListener(this);
        errorViews[1].findViewById(R.id.try_again_button_slownet).setOnClickListener(this);
        errorViews[2].findViewById(R.id.try_again_button_server).setOnClickListener(this);
        errorViews[3].findViewById(R.id.try_again_button_no_data).setOnClickListener(this);
        errorViews[6].findViewById(R.id.noLocationFoundButton).setOnClickListener(this);

        // Loading starts only after every error view is found, since the login check and the
        // request may switch them.
        checkUserLoggedInRefreshToken();

        // The description appends the age and gender values stored in shared preferences,
        // separated by spaces.
        sendAnalytics("ActivityFirstAidDetail","Opened Screen","User Opened FirstAid Detail Screen "+mySharedPreferences.getString("age")+" "+mySharedPreferences.getString("gender"));
    }

    /**
     * Loads only for a logged-in user: at once with a valid token, or only after the refresh
     * handler finds a new token when it has expired. For a user who is not logged in, this method
     * requests nothing and shows no progress.
     */
    private void checkUserLoggedInRefreshToken() {
        final LoginTracker loginTracker=new LoginTracker(this,mConnectionDetector,errorViews,true);
        if (loginTracker.isUserLoggedIn()){
            if (loginTracker.isTokenExpired()){
                // Bound to the main looper so the load, which touches views, runs on the UI thread
                // when the refresh result arrives.
                Handler handler=new Handler(Looper.getMainLooper()){
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        if (loginTracker.isRefTokenReceived()) {
                            getAllAboutAidDetail();
                        }
                    }
                };
                loginTracker.getRefreshToken(handler);
            }else {
                getAllAboutAidDetail();
            }
        }
    }

    /**
     * Shows progress and builds the call with the stored access token. It then either enqueues the
     * call or, with no connection, swaps progress for the no-internet layout without sending
     * anything.
     */
    private void getAllAboutAidDetail() {


        //TODO SHOW PROGRESS
        errorViews[5].setVisibility(View.VISIBLE);
        errorViews[4].setVisibility(View.VISIBLE);


        Retrofit retrofit=mHandleAPIUtility.getRetrofit();
        FirstAidApi getDetail=retrofit.create(FirstAidApi.class);

        // Read on each load, so a token refreshed just before this call is the one sent.
        mResponseAccessToken = HandleAPIUtility.getAccesstoken(mySharedPreferences);

        Call<AllAboutFirstAidDetailModel> call=getDetail.getAllFirstAidDetail(mResponseAccessToken,mApiHitPath,mAllAidId);


        boolean connected = mConnectionDetector.isInternetConnected();
        if (connected) {
            call.enqueue(new retrofit2.Callback<AllAboutFirstAidDetailModel>() {
                @Override
                public void onResponse(Call<AllAboutFirstAidDetailModel> call, Response<AllAboutFirstAidDetailModel> response) {
                    // Stays 0 if reading the code throws; the value is then narrowed to short for
                    // isResponseOK, e.g. 200 stays 200.
                    int mstatusCode = 0;
                    try {
                        mstatusCode = response.code();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Progress and the container are hidden only when isResponseOK accepts the
                    // status; it also receives the error views for the other cases.
                    if (mHandleAPIUtility.isResponseOK((short) mstatusCode, errorViews)) {
                        //TODO HIDE PROGRESS
                        errorViews[4].setVisibility(View.GONE);
                        errorViews[5].setVisibility(View.GONE);

                        AllAboutFirstAidDetailModel mResponse = response.body();
                        // FROM_HTML_MODE_LEGACY exists only from API 24 (N); older versions use
                        // the one-argument fromHtml.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            mDetailTV.setText(Html.fromHtml(mResponse.getDescription(), Html.FROM_HTML_MODE_LEGACY));
                        } else {
                            mDetailTV.setText(Html.fromHtml(mResponse.getDescription()));
                        }
                    }
                }


                @Override
                public void onFailure(Call<AllAboutFirstAidDetailModel> call, Throwable t) {
                    // The throwable is wrapped in a new Exception carrying only its message; only
                    // progress is hidden here, and unlike on success the container at index 5
                    // stays visible.
                    mHandleAPIUtility.handleFailure(new Exception(t.getMessage()), errorViews);
                    errorViews[4].setVisibility(View.GONE);
                }



            });
        }else {
            errorViews[5].setVisibility(View.VISIBLE);
            errorViews[0].setVisibility(View.VISIBLE);
            errorViews[4].setVisibility(View.GONE);

        }

    }


    /**
     * Returns true for every item, consuming it; only the Up (home) item acts, by going back.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                onBackPressed();
        }
        return true;
    }

    @Override
    public void onClick(View v) {
      // Each retry hides the container and the layout that offered it, then reruns the login check
      // so an expired token is refreshed before reloading.
      switch (v.getId()){

          case R.id.try_again_button_internet:
              //TODO HIDE NET ERROR LAYOUT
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
              //TODO HIDE SLOW NET ERROR LAYOUT
              errorViews[5].setVisibility(View.GONE);
              errorViews[1].setVisibility(View.GONE);
              checkUserLoggedInRefreshToken();
              break;
      }
    }

    /**
     * Builds the event with this screen's content type and the FirstAid custom event, then runs
     * the built object on a new cached thread pool so the UI thread does not wait; each call
     * replaces the stored executor and builder.
     */
    public void sendAnalytics(String itemName,String itemCategory,String contentDescription){
        executorService= Executors.newCachedThreadPool();
        firebaseAnalyticsHelperBuilder=new FirebaseAnalyticsHelper.Builder().setContext(this).setItemName(itemName).setItemCotegory(itemCategory)
                .setContentType("ActivityFirstAidDetail").setContentDescription(contentDescription).setCustomEvent("FirstAid");
        executorService.execute(firebaseAnalyticsHelperBuilder.build());
    }
}
