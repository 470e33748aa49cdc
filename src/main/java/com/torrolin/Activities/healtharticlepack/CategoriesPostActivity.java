/*
 * Lists the blog posts of one category, which arrives through the intent, and loads further pages
 * as the user scrolls. onCreate reads the category, builds the views and five parallel lists that
 * the adapter indexes together, then requests page 1 through hitApi. The load-more listener adds a
 * null placeholder row and requests the next page. hitApi's callback removes that placeholder,
 * appends each post's fields and hides progress. Failures set checkApiFailureCount so the
 * try-again buttons can repeat the current page, and every outcome is sent to analytics.
 */
package com.torrolin.Activities.healtharticlepack;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.torrolin.API.postapis.PostApi;
import com.torrolin.Adapters.RecyclerviewAdapters.CategoryPostRecyclerAdapter;
import com.torrolin.Global.HandleAPIUtility;
import com.torrolin.Global.TimeFormatHelper;
import com.torrolin.Global.Utilities;
import com.torrolin.Global.listener.OnLoadMoreListener;
import com.torrolin.Models.healtharticlemodels.post.PostModel;
import com.torrolin.R;
import com.torrolin.Utils.CustomTextView;
import com.torrolin.firebase.FirebaseAnalyticsHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import retrofit2.Call;
import retrofit2.Response;

public class CategoriesPostActivity extends AppCompatActivity implements View.OnClickListener{

    private final String TAG = "CategoriesPostActivity";
    private RecyclerView recyclerView;
    private CategoryPostRecyclerAdapter mAdapter;
    /**
     * postid, postTitle, posttime, cat_name and catIDs grow together, one entry per post, so index
     * i refers to the same post in each. postTitle alone may hold one extra trailing null while a
     * page loads.
     */
    private ArrayList<Integer> postid;
    private ArrayList<String> posttime, postTitle;
    /**
     * Set when a placeholder is added and cleared when a successful response removes it; while
     * set, further load-more events are ignored.
     */
    private boolean isScrolled;
    private Toolbar toolbar;
    private CustomTextView titleTV;
    private View[] errorViews = new View[6];
    /**
     * Paging bound. It starts one above page and rises after each non-empty page: page 1 with
     * results moves it from 2 to 3, so the next scroll may request page 2.
     */
    private int totalpage = 2;
    private int page = 1;
    private int media_id;
    private LinearLayoutManager linearLayoutManager;
    private HandleAPIUtility handleAPIUtility;
    private TimeFormatHelper timeFormatHelper;
    private int checkApiFailureCount;
    private FirebaseAnalyticsHelper.Builder firebaseAnalyticsHelperBuilder;
    private ExecutorService executorService;
    private ArrayList<String> cat_name = new ArrayList<>();
    private ArrayList<Integer> catIDs = new ArrayList<>();
    private int category_id;
    private String category_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_post);
        // Must run before initViews, which puts category_name into the title view. getExtras()
        // returns null when the intent carries no extras, and these calls would then throw.
        getCategoryId();
        initViews();
        errorViews[4].setVisibility(View.VISIBLE);
        postid.clear();
        postTitle.clear();
        cat_name.clear();
        catIDs.clear();
        page =1;
        sendAnalytics(TAG, "Open and Call Get Post", "User is Opening amd calling get posts api");
        hitApi(page);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initViews() {
        toolbar= findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationOnClickListener(new View.OnClickListener(
        ) {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleTV= findViewById(R.id.tv_title);
        titleTV.setText(category_name);
        recyclerView = findViewById(R.id.postList);
        handleAPIUtility = HandleAPIUtility.getInstance();
        timeFormatHelper = new TimeFormatHelper();
        postid = new ArrayList<>();
        posttime = new ArrayList<>();
        postTitle = new ArrayList<>();
        initErrorViews();
        linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        mAdapter = new CategoryPostRecyclerAdapter(recyclerView, postid, postTitle, posttime,cat_name,this, catIDs);
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                //add null , so the adapter will check view_type and show progress bar at bottom
                if(!isScrolled) {
                    if (page < totalpage) {
                        isScrolled = true;
                        postTitle.add(null);
                        mAdapter.notifyItemInserted(postTitle.size() - 1);
                        page = page + 1;
                        hitApi(page);
                    }
                }
            }
        });
    }

    /**
     * Slots 0 to 3 hold the error layouts, whose try-again buttons all route to onClick. Slot 4 is
     * the full-screen progress and slot 5 the group holding them, made visible here.
     */
    private void initErrorViews() {
     errorViews[0] = findViewById(R.id.noInternetLayout);//no_internet_layout//0
        errorViews[1] = findViewById(R.id.slowInternetLayout);//slow_network_layout//1
        errorViews[2] = findViewById(R.id.serverErrorLayout);//server_Error_Layout//2
        errorViews[3] = findViewById(R.id.noDataFoundLayout);//no_dataFound_layout//3
        //errorview..click event//
        errorViews[0].findViewById(R.id.try_again_button_internet).setOnClickListener(this);
        errorViews[1].findViewById(R.id.try_again_button_slownet).setOnClickListener(this);
        errorViews[2].findViewById(R.id.try_again_button_server).setOnClickListener(this);
        errorViews[3].findViewById(R.id.try_again_button_no_data).setOnClickListener(this);
        errorViews[4] = (RelativeLayout) findViewById(R.id.full_screen_progress_layout);
        errorViews[5] = findViewById(R.id.error_views_group_layout);
        errorViews[5].setVisibility(View.VISIBLE);
    }

    private void getCategoryId() {
        category_id= getIntent().getExtras().getInt(Utilities.POST_CATEGORY_ID);
        category_name = getIntent().getExtras().getString(Utilities.POST_CATEGORY_NAME);

    }


    public void hitApi(int page) {
        PostApi apiService = handleAPIUtility.getBlogRetrofit().create(PostApi.class);
        Call<List<PostModel>> call = apiService.getPosts(category_id,page);
        call.enqueue(new retrofit2.Callback<List<PostModel>>() {
            @Override
            public void onResponse(Call<List<PostModel>> call, Response<List<PostModel>> response) {

                int mresponsecode= response.code();
                if(handleAPIUtility.isResponseOK((short) mresponsecode, errorViews)){
                    if(response.body().size()>0) {
                        // The placeholder comes out before new titles are appended; otherwise the
                        // null row would sit among real posts.
                        if (isScrolled) {
                            postTitle.remove(postTitle.size() - 1);//remove the progressbar for last loaded item
                            isScrolled = false;
                        }
                        for (int i = 0; i < response.body().size(); i++) {
                            postid.add(response.body().get(i).getId());
                            postTitle.add(response.body().get(i).getTitle().getRendered());//add the title
                            cat_name.add(category_name);
                            catIDs.add(category_id);
                            String datetime = response.body().get(i).getDate();
                            posttime.add(getTimeAndDate(datetime));
                            // When a featured-media link exists, the number after the last '/' of
                            // the first href becomes media_id, e.g. a tail "/57" gives 57. A
                            // non-numeric tail throws NumberFormatException inside the callback.
                            if (response.body().get(i).getLinks().getWpFeaturedmedia() != null) {
                                String url = response.body().get(i).getLinks().getWpFeaturedmedia().get(0).getHref();
                                media_id = Integer.parseInt(url.substring(url.lastIndexOf('/') + 1));
                            }
                                // isScrolled is always false by this point, so progress is hidden.
                                // notifyDataSetChanged and setLoaded run once for each appended
                                // post.
                                if (!isScrolled) {

                                    errorViews[4].setVisibility(View.INVISIBLE);
                                }

                                mAdapter.notifyDataSetChanged();
                                mAdapter.setLoaded();

                        }
                        totalpage++;
                    }else{
                        errorViews[4].setVisibility(View.INVISIBLE);
                        if (isScrolled) {
                            postTitle.remove(postTitle.size() - 1);//remove the progressbar for last loaded item
                            mAdapter.notifyItemRemoved(postTitle.size());
                            mAdapter.setLoaded();
                            isScrolled = false;
                        }
                    }
                    sendAnalytics(TAG, "Open and Call Get Post Success", "User called get posts api successfully");
                }else {
                        // Marks a failure so a try-again tap can resend. The placeholder and
                        // isScrolled are left as they are in this branch.
                        checkApiFailureCount = 1;
                        sendAnalytics(TAG, "Open and Call Get Post Failed", "User called get posts api failed");
                }
            }
            @Override
            public void onFailure(Call<List<PostModel>> call, Throwable t) {

                Log.d(TAG, String.valueOf(t.getMessage()));
                errorViews[4].setVisibility(View.INVISIBLE);
                checkApiFailureCount = 1;
                // handleFailure takes an Exception, so other Throwables are wrapped with the
                // original as cause.
                handleAPIUtility.handleFailure(t instanceof Exception ? (Exception) t : new Exception(t),errorViews);
                sendAnalytics(TAG, "Open and Call Get Post Failed", "User called get posts api failed");
            }
        });
    }

    /**
     * Splits the timestamp at its first 'T'. The date part is converted from yyyy-MM-dd to "MMM dd
     * , yyyy", the rest goes to getFormattedTimeSlot, and the two are joined with " - ". Without a
     * 'T', indexOf gives -1 and substring(0, -1) throws.
     */
    private String getTimeAndDate(String datetime) {
        String date = datetime.substring(0, datetime.indexOf('T'));
        date = timeFormatHelper.convertDateFormmat(date, "yyyy-MM-dd", "MMM dd , yyyy");
        String time = datetime.substring(datetime.indexOf('T') + 1);
        time = timeFormatHelper.getFormattedTimeSlot(time);
        return date + " - " + time;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId())
        {

            case R.id.try_again_button_internet:
                errorViews[0].setVisibility(View.INVISIBLE);
                checkAndHitFailurApi();
                break;

            case R.id.try_again_button_no_data:
                errorViews[3].setVisibility(View.INVISIBLE);
                checkAndHitFailurApi();
                break;

            case R.id.try_again_button_server:
                errorViews[2].setVisibility(View.INVISIBLE);
                checkAndHitFailurApi();
                break;

            case R.id.try_again_button_slownet:
                errorViews[1].setVisibility(View.INVISIBLE);
                checkAndHitFailurApi();
                break;

        }


    }

    /**
     * Shows progress and repeats hitApi for the current page. checkApiFailureCount is only ever
     * set to 1 in this class, so after any failure every later tap retries.
     */
    private void checkAndHitFailurApi() {
        if(checkApiFailureCount==1){
            errorViews[4].setVisibility(View.VISIBLE);
            hitApi(page);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d(TAG, "onPause: ");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.d(TAG, "onPause: ");
    }



    /**
     * Same pattern as the other screens: a new cached pool per call runs the built helper off the
     * calling thread.
     */
    private void sendAnalytics(String TAG, String itemCategory, String description) {
        executorService = Executors.newCachedThreadPool();
        firebaseAnalyticsHelperBuilder = new FirebaseAnalyticsHelper.Builder()
                .setContext(this)
                .setItemName(TAG)
                .setItemCotegory(itemCategory)
                .setContentType("CategoriesPostActivity")
                .setCustomEvent("HealthArticle")
                .setContentDescription(description);
        executorService.execute(firebaseAnalyticsHelperBuilder.build());
    }
}
