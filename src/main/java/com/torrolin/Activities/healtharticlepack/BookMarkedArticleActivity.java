/*
 * Shows the user's bookmarked health articles in a vertical list. onCreate sets up the toolbar and
 * a fixed array of status layouts, then checkUserLoggedInRefreshToken decides whether a token
 * refresh must finish before hitBookmarkedArticleListApi runs. That method requests the list
 * through Retrofit. Its callbacks switch the progress, error and empty-state layouts in
 * errorViews, fill the shared mList and attach the adapter. Each outcome of the request also sends
 * an analytics event through sendAnalytics on a background executor.
 */
package com.torrolin.Activities.healtharticlepack;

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
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;

import com.torrolin.API.postapis.PostApi;
import com.torrolin.Adapters.RecyclerviewAdapters.BookmarkedArticleAdapter;
import com.torrolin.Global.ConnectionDetector;
import com.torrolin.Global.HandleAPIUtility;
import com.torrolin.Global.LoginTracker;
import com.torrolin.Models.healtharticlemodels.BookMarkedDetailModel;
import com.torrolin.R;
import com.torrolin.Utils.CustomEditText;
import com.torrolin.Utils.CustomTextView;
import com.torrolin.Utils.MySharedPreferences;
import com.torrolin.firebase.FirebaseAnalyticsHelper;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

public class BookMarkedArticleActivity extends AppCompatActivity {

    private CustomTextView mActivityTitleCTV, mNoAddedInfoCTV, mNoAddedInfoMsgCTV;
    private ImageView mNoAddedInfoIV;
    private CustomEditText mSearchCET;
    private RecyclerView mAllBookmarkedDocRecycler;
    private BookmarkedArticleAdapter mDataAdapter;
    private LinearLayoutManager mLayoutManager;
    private Menu mItem;
    private String mResponseAccessToken;
    private MySharedPreferences mySharedPreferences;
    private String TAG = "string";
    private Toolbar mToolbar;
    private HandleAPIUtility mHandleAPIUtility = null;
    private ConnectionDetector mConnectionDetector = null;
    /**
     * Status layouts by index: 0 no internet, 1 slow network, 2 server error, 3 no data, 4
     * full-screen progress, 5 container of the error layouts, 6 empty-bookmark view. The whole
     * array is handed to LoginTracker, HandleAPIUtility and the adapter, so they all see these
     * same slots.
     */
    private View errorViews[] = new View[7];
    /**
     * Rows given to the adapter; a response body is appended here with addAll, and the adapter is
     * built over this list instance.
     */
    private ArrayList<BookMarkedDetailModel> mList = new ArrayList<>();
    private String mComeFrom = "";
    private Integer mHitApiCounter = 0;
    private FirebaseAnalyticsHelper.Builder firebaseAnalyticsHelperBuilder;
    private ExecutorService executorService;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_marked_article);
        mySharedPreferences = new MySharedPreferences(BookMarkedArticleActivity.this);

        mToolbar = (Toolbar) findViewById(R.id.bookmarkedDocToolbar);
        mActivityTitleCTV = (CustomTextView) findViewById(R.id.toolBarTitle);//toolBarTitle
        mActivityTitleCTV.setText(getString(R.string.bookmarked_articles));
        mSearchCET = (CustomEditText) findViewById(R.id.search_CET);
        setSupportActionBar(mToolbar);
        final Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.back_button_icon);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {

            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // Tapping the navigation icon only closes the activity.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        mConnectionDetector = new ConnectionDetector(this);
        mHandleAPIUtility = HandleAPIUtility.getInstance();
        errorViews[0] = findViewById(R.id.noInternetLayout);//no_internet_layout
        errorViews[1] = findViewById(R.id.slowInternetLayout);//slow_network_layout
        errorViews[2] = findViewById(R.id.serverErrorLayout);//server_Error_Layout
        errorViews[3] = findViewById(R.id.noDataFoundLayout);//no_dataFound_layout
        errorViews[4] = findViewById(R.id.full_screen_progress_layout);
        errorViews[5] = findViewById(R.id.error_views_layout);
        errorViews[6] = findViewById(R.id.no_saved_info_found);
        // The shared empty-state layout gets a bookmark-specific image and texts here, so it reads
        // correctly when the list response comes back empty.
        mNoAddedInfoIV = (ImageView) errorViews[6].findViewById(R.id.savedInfoImage);
        mNoAddedInfoCTV = (CustomTextView) errorViews[6].findViewById(R.id.not_added_CTV);
        mNoAddedInfoMsgCTV = (CustomTextView) errorViews[6].findViewById(R.id.no_data_found_message_CTV);
        mNoAddedInfoIV.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.no_bookmark_image));
        mNoAddedInfoCTV.setText(R.string.no_articles_bookmarked);
        mNoAddedInfoMsgCTV.setText(R.string.no_bookmark_article_msg_string);
        mAllBookmarkedDocRecycler = (RecyclerView) findViewById(R.id.myBookmarkedDocRecycler);

        // The request starts only after every view and errorViews slot is found, because its
        // callbacks change their visibility.
        checkUserLoggedInRefreshToken();


    }


    /**
     * Chooses when to load the list. A logged-in user with an expired token first gets a refresh
     * through LoginTracker, and the list loads from the Handler only if isRefTokenReceived is
     * true; otherwise nothing is requested. A valid token, or a user who is not logged in, loads
     * at once.
     */
    private void checkUserLoggedInRefreshToken() {

        mConnectionDetector = new ConnectionDetector(BookMarkedArticleActivity.this);
        final LoginTracker loginTracker = new LoginTracker(BookMarkedArticleActivity.this, mConnectionDetector, errorViews, true);
        if (loginTracker.isUserLoggedIn()) {
            if (loginTracker.isTokenExpired()) {
                // Bound to the main looper, so handleMessage, and with it the request and its view
                // changes, runs on the UI thread.
                Handler handler = new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        if (loginTracker.isRefTokenReceived()) {
                            hitBookmarkedArticleListApi();
                        }
                    }
                };
                loginTracker.getRefreshToken(handler);
            } else {
                hitBookmarkedArticleListApi();
            }
        } else {
            hitBookmarkedArticleListApi();
        }

    }


    private void hitBookmarkedArticleListApi() {

        // The token is read from preferences at call time, after any refresh above has completed.
        mResponseAccessToken = HandleAPIUtility.getAccesstoken(mySharedPreferences);

        errorViews[5].setVisibility(View.VISIBLE);
        errorViews[4].setVisibility(View.VISIBLE);
        Retrofit retrofit = mHandleAPIUtility.getRetrofit();
        PostApi hitBookMarkedArticleApi = retrofit.create(PostApi.class);
        Call<ArrayList<BookMarkedDetailModel>> call = hitBookMarkedArticleApi.getBookMarkArticleList(mResponseAccessToken
                , 0);
        // The call object is built before the connectivity check; when offline it is never
        // enqueued, progress is hidden, and the container and no-internet layout stay visible.
        boolean isConnected = mConnectionDetector.isInternetConnected();
        if (isConnected) {
            call.enqueue(new retrofit2.Callback<ArrayList<BookMarkedDetailModel>>() {
                @Override
                public void onResponse(Call<ArrayList<BookMarkedDetailModel>> call, final Response<ArrayList<BookMarkedDetailModel>> response) {
                    // If reading the code throws, 0 remains and is what the short cast passes to
                    // isResponseOK.
                    int mstatusCode= 0;
                    try {
                        mstatusCode = response.code();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // On a non-OK status only the failure event is sent here; the progress overlay
                    // and container are not hidden in that branch.
                    if(mHandleAPIUtility.isResponseOK((short) mstatusCode, errorViews)){

                        errorViews[4].setVisibility(View.GONE);
                        errorViews[5].setVisibility(View.GONE);
                        // A non-empty body creates a new adapter and layout manager over mList. An
                        // empty body instead reopens the container and shows the empty-bookmark
                        // view configured in onCreate.
                        if (response.body().size() > 0) {
                            mList.addAll(response.body());


                            mDataAdapter = new BookmarkedArticleAdapter(BookMarkedArticleActivity.this, errorViews, mList);
                            mAllBookmarkedDocRecycler.setLayoutManager(new LinearLayoutManager(BookMarkedArticleActivity.this,
                                    LinearLayoutManager.VERTICAL, false));
                            mAllBookmarkedDocRecycler.setAdapter(mDataAdapter);
                            mDataAdapter.notifyDataSetChanged();

                        } else {
                            //show empty bookmark section view
                            errorViews[5].setVisibility(View.VISIBLE);
                            errorViews[6].setVisibility(View.VISIBLE);
                        }
                        sendAnalytics(TAG, "Get Bookmarked Post List Success", "User has called bookmark doctor list api successfully");
                    }else {
                        sendAnalytics(TAG, "Get Bookmarked Post List Failed", "User has called bookmark doctor list api failed");
                    }
                }

                @Override
                public void onFailure(Call<ArrayList<BookMarkedDetailModel>> call, Throwable t) {
                    // The Throwable is rewrapped as an Exception carrying only its message, so its
                    // stack and cause are not passed to handleFailure; progress is hidden
                    // afterwards.
                    mHandleAPIUtility.handleFailure(new Exception(t.getMessage()),errorViews);
                    errorViews[4].setVisibility(View.GONE);
                    sendAnalytics(TAG, "Get Bookmarked Post List Failed", "User has called bookmark doctor list api failed");
                }
            });
        } else {

            errorViews[5].setVisibility(View.VISIBLE);
            errorViews[0].setVisibility(View.VISIBLE);
            errorViews[4].setVisibility(View.GONE);
        }

    }


    /**
     * Builds an event tagged with this screen's content type and runs the built helper as a
     * Runnable on a newly created cached thread pool, keeping sending off the calling thread;
     * every call creates its own pool. setCustomEvent is called twice on the builder, the later
     * call with "MyBookmarkedArticles".
     */
    public void sendAnalytics(String TAG, String itemCategory, String description) {
        executorService = Executors.newCachedThreadPool();

        firebaseAnalyticsHelperBuilder = new FirebaseAnalyticsHelper.Builder()
                .setContext(BookMarkedArticleActivity.this)
                .setItemName(TAG)
                .setItemCotegory(itemCategory)
                .setContentType("BookMarkedArticleActivity")
                .setCustomEvent("HealthArticle")
                .setContentDescription(description)
                .setCustomEvent("MyBookmarkedArticles");
        executorService.execute(firebaseAnalyticsHelperBuilder.build());

    }
}
