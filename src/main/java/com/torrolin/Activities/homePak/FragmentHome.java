/*
 * Builds the home tab: it greets the user by first name, opens the feature screens from four tile
 * buttons and fetches doctor, hospital and first-aid counts from the server to fill the tiles.
 * onCreateView wires the views and starts the count request at once. onActivityCreated then
 * creates the thread pool and analytics builder that onClick needs, so clicks depend on that later
 * callback. Each tile click and search tap starts its screen or page and logs an analytics event
 * on the pool. Six overlay views, kept in errorViews by fixed index, show progress, offline,
 * slow-network, server-error and empty states, and the retry buttons on them reissue the request.
 */
package com.torrolin.Activities.homePak;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.torrolin.API.HomeApis.HomeApis;
import com.torrolin.Activities.FirstAidPak.ActivityFirstAid;
import com.torrolin.Activities.SelfHelpPak.ActivitySelfHelp;
import com.torrolin.Activities.SelfHelpPak.ConsultOnlinePak.ActivitySearchSpeciality;
import com.torrolin.Activities.healtharticlepack.HealthArticleActivity;
import com.torrolin.Global.ConnectionDetector;
import com.torrolin.Global.HandleAPIUtility;
import com.torrolin.Models.homeModels.HomeCountModels;
import com.torrolin.R;
import com.torrolin.Utils.CustomTextView;
import com.torrolin.Utils.MySharedPreferences;
import com.torrolin.firebase.FirebaseAnalyticsHelper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class FragmentHome extends Fragment implements View.OnClickListener {

    private final String TAG = "FragmentHome";

    private HandleAPIUtility mHandleAPIUtility=null;
    private ConnectionDetector mConnectionDetector=null;
    /**
     * Slot order is fixed by onCreateView: 0 no internet, 1 slow internet, 2 server error, 3 no
     * data, 4 full-screen progress, 5 the container holding them. The retry cases in onClick and
     * getHomeCountData index by these positions, so the order must not change.
     */
    private View[] errorViews=new View[6];
    private HomeApis apis;
    private View mView;
    private LinearLayout mConsultOnlineButton, mSelfHelpButton, mFirstAidButton, mHealthArticlesButton;
    private CustomTextView mWelcomeUserTV;
    private MySharedPreferences mySharedPreferences;
    private String mUsername;

    private ExecutorService executorService;
    /**
     * One builder is shared by every click; each analytics case overwrites its fields before
     * calling build().
     */
    private FirebaseAnalyticsHelper.Builder firebaseAnalyticsHelperBuilder;

    public FragmentHome() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, since the fragment manager adds the returned view to the
        // container itself.
        mView = inflater.inflate(R.layout.fragment_home, container, false);
        mHandleAPIUtility=HandleAPIUtility.getInstance();
        mConnectionDetector=new ConnectionDetector(getActivity());
        mConsultOnlineButton = (LinearLayout) mView.findViewById(R.id.consultOnlineButton);
        mSelfHelpButton = (LinearLayout) mView.findViewById(R.id.selfHelpButton);
        mFirstAidButton = (LinearLayout) mView.findViewById(R.id.firstAidButton);
        mHealthArticlesButton = (LinearLayout)mView.findViewById(R.id.healthArticlesButton);
        mWelcomeUserTV = (CustomTextView) mView.findViewById(R.id.welcomeUserTV);

        mConsultOnlineButton.setOnClickListener(this);
        mSelfHelpButton.setOnClickListener(this);
        mFirstAidButton.setOnClickListener(this);
        mHealthArticlesButton.setOnClickListener(this);

        mConsultOnlineButton.setOnClickListener(this);
        mySharedPreferences = new MySharedPreferences(getActivity());
        // The greeting reads the "name" key, while the analytics events read "user_name".
        mUsername = mySharedPreferences.getString("name");
        // Upper-cases only the first character and keeps the rest as stored, so "ab cd" becomes
        // "Ab cd".
        mUsername = (""+mUsername.charAt(0)).toUpperCase() + mUsername.substring(1);

        // Greet with the first name only; fall back to the whole name when it has no space
        try {
            // With no space, indexOf returns -1 and substring throws
            // StringIndexOutOfBoundsException, which lands in the catch. For "Ab cd" the text is
            // the greeting string followed by " Ab,".
            mWelcomeUserTV.setText(getString(R.string.hello_string)+" "+ mUsername.substring(0, mUsername.indexOf(" ")) + ",");
        }catch (Exception e) {
            e.printStackTrace();
            mWelcomeUserTV.setText(getString(R.string.hello_string) + " " + mUsername + ",");
        }

        mView.findViewById(R.id.home_tab_search_ET).setOnClickListener(this);

        //HOOKUP VIEWS NO INTERNET,SLOW NET,SERVER ERROR,NOT FOUND,FULLSCREEN PROGRESS LAYOUT
        errorViews[0]=mView.findViewById(R.id.noInternetLayout);
        errorViews[1]=mView.findViewById(R.id.slowInternetLayout);
        errorViews[2]=mView.findViewById(R.id.serverErrorLayout);
        errorViews[3]=mView.findViewById(R.id.noDataFoundLayout);
        errorViews[4]=mView.findViewById(R.id.full_screen_progress_layout);
        errorViews[5]=mView.findViewById(R.id.error_views_layout);

        errorViews[0].findViewById(R.id.try_again_button_internet).setOnClickListener(this);
        errorViews[1].findViewById(R.id.try_again_button_slownet).setOnClickListener(this);
        errorViews[2].findViewById(R.id.try_again_button_server).setOnClickListener(this);
        errorViews[3].findViewById(R.id.try_again_button_no_data).setOnClickListener(this);
        // The container is shown up front so that each overlay inside it only needs its own
        // visibility toggled later.
        errorViews[5].setVisibility(View.VISIBLE);

        // Runs before onActivityCreated, which is fine because the request path uses neither the
        // executor nor the analytics builder.
        getHomeCountData();

        return mView;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A cached pool reuses idle threads, so each analytics event built in onClick runs off the
        // main thread.
        executorService = Executors.newCachedThreadPool();
        firebaseAnalyticsHelperBuilder = new FirebaseAnalyticsHelper.Builder().setContext(getActivity());
    }

    @Override
    public void onClick(View v) {
        // Tile cases start the target screen first, then log an event. The try-again cases hide
        // their own overlay by its errorViews index.
        switch (v.getId()){
            case R.id.selfHelpButton:
                Intent intentToSelfHelp = new Intent(getActivity(), ActivitySelfHelp.class);
                startActivity(intentToSelfHelp);
                // Every analytics case sets the same five fields: item name, content type,
                // category, description and custom event.
                firebaseAnalyticsHelperBuilder.setItemName(TAG)
                        .setContentType("ActivityHome")
                        .setItemCotegory(getString(R.string.self_help_string))
                        .setContentDescription(mySharedPreferences.getString("user_name"))
                        .setCustomEvent("Appointments");
                executorService.execute(firebaseAnalyticsHelperBuilder.build());
                break;
            case R.id.consultOnlineButton:
                Intent intentToConsultOnline = new Intent(getActivity(), ActivitySearchSpeciality.class);
                // The extra tells ActivitySearchSpeciality it was opened from this tab.
                intentToConsultOnline.putExtra("from_home_to_speciality", "fromHome");
                startActivity(intentToConsultOnline);
                firebaseAnalyticsHelperBuilder.setItemName(TAG)
                        .setContentType("ActivityHome")
                        .setItemCotegory(getString(R.string.consult_online))
                        .setContentDescription(mySharedPreferences.getString("user_name"))
                        .setCustomEvent("ConsultOnline");
                executorService.execute(firebaseAnalyticsHelperBuilder.build());

                break;
            case R.id.firstAidButton:
                Intent intentToFirstAid = new Intent(getActivity(), ActivityFirstAid.class);
                startActivity(intentToFirstAid);
                firebaseAnalyticsHelperBuilder.setItemName(TAG)
                        .setContentType("ActivityHome")
                        .setItemCotegory(getString(R.string.first_aid_string))
                        .setContentDescription(mySharedPreferences.getString("user_name"))
                        .setCustomEvent("FirstAidInfo");
                executorService.execute(firebaseAnalyticsHelperBuilder.build());
                break;
            case R.id.healthArticlesButton:
                Intent healthIntent = new Intent(getActivity(), HealthArticleActivity.class);
                startActivity(healthIntent);
                firebaseAnalyticsHelperBuilder.setItemName(TAG)
                        .setContentType("ActivityHome")
                        .setItemCotegory(getString(R.string.health_articles_string))
                        .setContentDescription(mySharedPreferences.getString("user_name"))
                        .setCustomEvent("HealthFeed");
                executorService.execute(firebaseAnalyticsHelperBuilder.build());
                break;
            // The search box does not start an activity. It casts the host to ActivityHome and
            // moves its pager to page 1, so this fragment must be hosted by ActivityHome.
            case R.id.home_tab_search_ET:
                ((ActivityHome) getActivity()).mViewPager.setCurrentItem(1);
                firebaseAnalyticsHelperBuilder.setItemName(TAG)
                        .setContentType("ActivityHome")
                        .setItemCotegory("SearchClick")
                        .setContentDescription(mySharedPreferences.getString("user_name") + " Clicked MainSearch EditText.")
                        .setCustomEvent("MainSearch");
                executorService.execute(firebaseAnalyticsHelperBuilder.build());
                break;
            case R.id.try_again_button_internet:
                // Retry buttons hide their own layout; the network and server ones also re-issue the request.
                errorViews[0].setVisibility(View.INVISIBLE);
                getHomeCountData();
                break;
            case R.id.try_again_button_no_data:
                // An empty result is not re-requested; the overlay is only dismissed.
                errorViews[3].setVisibility(View.INVISIBLE);
                break;
            case R.id.try_again_button_server:
                errorViews[2].setVisibility(View.INVISIBLE);
                getHomeCountData();
                break;
            case R.id.try_again_button_slownet:
                errorViews[1].setVisibility(View.INVISIBLE);
                getHomeCountData();
                break;

            default:
                break;
        }
    }

    private void getHomeCountData(){
        Retrofit retrofit=mHandleAPIUtility.getRetrofit();
        // A fresh HomeApis proxy is created from the shared Retrofit instance on every call,
        // including each retry.
        apis=retrofit.create(HomeApis.class);
        Call<HomeCountModels> call=apis.getHomeCountData();

        // Offline, no request is made; only the no-internet overlay is shown, and its retry button
        // calls back here.
        if (mConnectionDetector.isInternetConnected()) {
            enableDisableViews(false);
            // The full-screen progress overlay stays visible until either callback hides it.
            errorViews[4].setVisibility(View.VISIBLE);
            call.enqueue(new Callback<HomeCountModels>() {
                @Override
                public void onResponse(Call<HomeCountModels> call, Response<HomeCountModels> response) {
                    // Pairs with the enableDisableViews(false) call made before the request was
                    // queued.
                    enableDisableViews(true);
                    errorViews[4].setVisibility(View.INVISIBLE);
                    // Stays 0 if reading the code throws. HTTP status codes fit in a short, so the
                    // cast loses nothing for them.
                    short httpResponceCode=0;
                    try {
                        // With the code in hand, 401 goes to login. Any other code goes to
                        // isResponseOK along with the overlays, and the count texts are filled
                        // only when that returns true; the articles tile always gets the fixed
                        // "150 Articles".
                        httpResponceCode = (short) response.code();
                    }catch (Exception e){
                    }
                    // 401: session expired, send the user back to login
                    if (httpResponceCode == 401)
                        mHandleAPIUtility.startLoginActivity(getActivity());
                    else if (mHandleAPIUtility.isResponseOK(httpResponceCode, errorViews))
                    {
                        ((CustomTextView)  mView.findViewById(R.id.doctorsCountText)).setText(response.body().getDoctorCount()+ " Doctors");
                        ((CustomTextView)  mView.findViewById(R.id.hospitalsCountText)).setText(response.body().getFacilityCount()+ " Hospitals");
                        ((CustomTextView)  mView.findViewById(R.id.firstAidCountText)).setText(response.body().getAidCount()+" Available");
                        ((CustomTextView)  mView.findViewById(R.id.servicesCountText)).setText("150 Articles");
                    }

                }

                // Retrofit calls this when no HTTP response arrives, as with a network error or a
                // failure to read the body.
                @Override
                public void onFailure(Call<HomeCountModels> call, Throwable t) {
                    errorViews[4].setVisibility(View.INVISIBLE);
                    // The progress overlay is hidden first, then HandleAPIUtility receives the
                    // exception together with the overlay array.
                    mHandleAPIUtility.handleFailure((Exception) t,errorViews);
                }
            });
        }else {
            // The progress overlay and disabled state are never set on this branch, so nothing has
            // to be undone.
            errorViews[0].setVisibility(View.VISIBLE);
        }

    }

    /**
     * Called with false just before the request is queued and with true once a response arrives.
     */
    private void enableDisableViews(boolean check) {
    }
}
