/*
 * Shows the user's bookmarked doctors in a searchable list; for any other launch source it is
 * titled as bookmarked articles and only shows the no-data view, with nothing fetched. In doctors
 * mode a login check may first refresh an expired token, then the list request runs. A successful
 * response fills four index-aligned lists that back the adapter, the name search and removal. A
 * shared array of seven overlay views reports progress, connectivity, server and empty states, and
 * its retry buttons rerun the login check and fetch. Analytics events go out on background threads
 * when the screen opens and after each fetch.
 */
package com.torrolin.Activities.BookmarkedDocPak;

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
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.torrolin.API.ProfileAPis.ProfileApis;
import com.torrolin.Activities.homePak.ActivityHome;
import com.torrolin.Adapters.RecyclerviewAdapters.BookmarkedDocAdapter;
import com.torrolin.Global.ConnectionDetector;
import com.torrolin.Global.HandleAPIUtility;
import com.torrolin.Global.LoginTracker;
import com.torrolin.Global.Utilities;
import com.torrolin.Models.ProfileModels.MyBookmarkedDocModel;
import com.torrolin.R;
import com.torrolin.Utils.CustomEditText;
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

/**
 * Acts as the click listener for the retry buttons of the error overlays.
 */
public class ActivityBookmarkedDoctors extends AppCompatActivity implements View.OnClickListener
{
    private String TAG="BookmarkedDoctors";
    private String mResponseAccessToken;
    private MySharedPreferences mySharedPreferences;
    private HandleAPIUtility mHandleAPIUtility=null;
    private ConnectionDetector mConnectionDetector=null;
    private RecyclerView mAllBookmarkedDocRecycler;
    private Toolbar mToolbar;
    private BookmarkedDocAdapter mDataAdapter;
    /**
     * Overlay slots by index: 0 no internet, 1 slow internet, 2 server error, 3 no data, 4
     * full-screen progress, 5 the container that must be visible for any of them to show, and 6
     * the nothing-saved view. The array is also handed to the login tracker, the API helper and
     * each adapter, so they toggle the same views.
     */
    private View errorViews[]=new View[7];
    /**
     * Stays null until a response passes the status check, and the search action stays disabled
     * until then.
     */
    private List<MyBookmarkedDocModel> mSavedInfoBody;
    private CustomEditText mSearchCET;
    private String mUserComeFrom="";
    /**
     * These four lists are parallel: entry i of each describes the same bookmark, so filtering and
     * removal must always touch the same index in all four.
     */
    private ArrayList<String> mSavedNameList=new ArrayList<>();
    private ArrayList<String> mSavedBookmarkedDateList=new ArrayList<>();
    private ArrayList<Integer> mSavedBookmarkedDocIdList=new ArrayList<>();
    private ArrayList<Integer> mSavedBookmarkedDocUIdList=new ArrayList<>();
    private android.support.v7.widget.LinearLayoutManager mLayoutManager;
    private CustomTextView mActivityTitleCTV,mNoAddedInfoCTV,mNoAddedInfoMsgCTV;
    private ImageView mNoAddedInfoIV;
    /**
     * Kept from the options menu callback so the search and close items can swap visibility later.
     */
    private Menu mItem;
    /**
     * The launch source; "from_bookmarked_doc" also makes back and up navigation restart the home
     * screen instead of simply closing.
     */
    private String mComeFrom="";
    private Integer mHitApiCounter=0;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bookmarked_doctors);
        mySharedPreferences = new MySharedPreferences(this);
            mToolbar = (Toolbar) findViewById(R.id.bookmarkedDocToolbar);
            mActivityTitleCTV=(CustomTextView)findViewById(R.id.toolBarTitle);
            mSearchCET = (CustomEditText) findViewById(R.id.search_CET);
            // The watcher is attached before any data exists; it reads the full lists only when
            // text changes, so typing before the fetch finishes just shows the no-data view.
            addTextWatcher();
        setSupportActionBar(mToolbar);
            Drawable upArrow = ContextCompat.getDrawable(this,R.drawable.back_button_icon);
            getSupportActionBar().setHomeAsUpIndicator(upArrow);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null)
            {
                actionBar.setHomeButtonEnabled(true);
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
        mConnectionDetector=new ConnectionDetector(this);
        mHandleAPIUtility=HandleAPIUtility.getInstance();
            errorViews[0]=findViewById(R.id.noInternetLayout);
            errorViews[1]=findViewById(R.id.slowInternetLayout);
            errorViews[2]=findViewById(R.id.serverErrorLayout);
            errorViews[3]=findViewById(R.id.noDataFoundLayout);
            errorViews[4]=findViewById(R.id.full_screen_progress_layout);
            errorViews[5]=findViewById(R.id.error_views_layout);
            errorViews[6]=findViewById(R.id.no_saved_info_found);
            // These three views sit inside the nothing-saved overlay and get mode-specific image
            // and texts below.
            mNoAddedInfoIV = (ImageView)errorViews[6].findViewById(R.id.savedInfoImage);
            mNoAddedInfoCTV=(CustomTextView)errorViews[6].findViewById(R.id.not_added_CTV);
            mNoAddedInfoMsgCTV=(CustomTextView)errorViews[6].findViewById(R.id.no_data_found_message_CTV);
        // The bookmark-source extra picks the mode; both the doctors constant and the literal
        // "from_bookmarked_doc" count as doctors mode.
        Bundle bundle = getIntent().getExtras();
            mComeFrom = bundle.getString(Utilities.M_COME_FROM_BOOKMARK);
            if (mComeFrom.equals(Utilities.M_FROM_DOCTORS) || mComeFrom.equals("from_bookmarked_doc"))
            {
                mActivityTitleCTV.setText(getString(R.string.bookmarked_doc));
                mHitApiCounter = 0;
                mNoAddedInfoIV.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.no_bookmark_image));
                mNoAddedInfoCTV.setText(R.string.no_bookmarked_doc_string);
                mNoAddedInfoMsgCTV.setText(R.string.no_bookmark_doc_msg_string);
            }
            else
            {
                mHitApiCounter=1;
                mActivityTitleCTV.setText(getString(R.string.bookmarked_articles));
                mNoAddedInfoIV.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.no_bookmark_image));
                mNoAddedInfoCTV.setText(R.string.no_bookmark_article_string);
                mNoAddedInfoMsgCTV.setText(R.string.no_bookmark_article_msg_string);
            }
            errorViews[0].findViewById(R.id.try_again_button_internet).setOnClickListener(this);
            errorViews[1].findViewById(R.id.try_again_button_slownet).setOnClickListener(this);
            errorViews[2].findViewById(R.id.try_again_button_server).setOnClickListener(this);
            errorViews[3].findViewById(R.id.try_again_button_no_data).setOnClickListener(this);
            mAllBookmarkedDocRecycler=(android.support.v7.widget.RecyclerView)findViewById(R.id.myBookmarkedDocRecycler);
            mLayoutManager = new LinearLayoutManager(this);
            mLayoutManager.setOrientation(android.support.v7.widget.LinearLayoutManager.VERTICAL);
            mAllBookmarkedDocRecycler.setLayoutManager(mLayoutManager);
            // Only doctors mode fetches; the other mode goes straight to the container plus
            // no-data overlay.
            if (mComeFrom.equals(Utilities.M_FROM_DOCTORS) || mComeFrom.equals("from_bookmarked_doc"))
            {
                checkUserLoggedInRefreshToken();
            }
            else
            {
                errorViews[5].setVisibility(View.VISIBLE);
                errorViews[3].setVisibility(View.VISIBLE);
            }
        // The description joins the stored age and gender values with spaces.
        sendAnalytics(TAG,"Open Bookmarked Doctors", "User is calling get bookmarked doctors list "+mySharedPreferences.getString("age")+" "+mySharedPreferences.getString("gender"));
    }


    private void addTextWatcher()
    {
        mSearchCET.addTextChangedListener(new TextWatcher()
        {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // The query is lowercased and trimmed, and each name gets the same treatment, so
                // matching ignores case and outer spaces. Example: names "Anna Rao", "Arun",
                // "Bela" and query " AR " give "ar", which matches only "arun", so index 1 is
                // copied from all four lists. An empty query matches every name.
                String query = s.toString().toLowerCase().trim();

                ArrayList<String> mSavedNameFilteredList = new ArrayList<>();
                ArrayList<String> mSavedBookmarkedDateFilteredList = new ArrayList<>();
                ArrayList<Integer> mSavedBookmarkedDocIdFilteredList = new ArrayList<>();
                ArrayList<Integer> mSavedBookmarkedDocUIdFilteredList = new ArrayList<>();

                for (int j = 0; j < mSavedNameList.size(); j++)
                {
                    final String text = mSavedNameList.get(j).toLowerCase().trim();

                    // Only a prefix of the whole name matches; "rao" would not find "Anna Rao".
                    if (text.startsWith(query))
                    {
                        mSavedNameFilteredList.add(mSavedNameList.get(j));
                        mSavedBookmarkedDateFilteredList.add(mSavedBookmarkedDateList.get(j));
                        mSavedBookmarkedDocIdFilteredList.add(mSavedBookmarkedDocIdList.get(j));
                        mSavedBookmarkedDocUIdFilteredList.add(mSavedBookmarkedDocUIdList.get(j));
                    }

                }
                // An empty result shows the no-data view over the list; any match hides it again,
                // and the nothing-saved view that unbookmarking a filtered list's last doctor shows.
                if(mSavedNameFilteredList.size() == 0) {
                    errorViews[5].setVisibility(View.VISIBLE);
                    errorViews[3].setVisibility(View.VISIBLE);
                } else {
                    errorViews[5].setVisibility(View.GONE);
                    errorViews[3].setVisibility(View.GONE);
                    errorViews[6].setVisibility(View.GONE);
                }
                    // Each keystroke builds a fresh layout manager and adapter over new filtered
                    // copies, so the full lists are never changed by filtering.
                    mAllBookmarkedDocRecycler.setHasFixedSize(true);
                    mLayoutManager = new LinearLayoutManager(ActivityBookmarkedDoctors.this);
                    mLayoutManager.setOrientation(android.support.v7.widget.LinearLayoutManager.VERTICAL);
                    mAllBookmarkedDocRecycler.setLayoutManager(mLayoutManager);
                    // Create adapter with the filtered bookmarks
                    mDataAdapter = new BookmarkedDocAdapter(ActivityBookmarkedDoctors.this, mSavedNameFilteredList, mSavedBookmarkedDateFilteredList,mSavedBookmarkedDocIdFilteredList,errorViews,mSavedBookmarkedDocUIdFilteredList);
                    // Attach the adapter to the recyclerview to populate items
                    mAllBookmarkedDocRecycler.setAdapter(mDataAdapter);

            }
        });
    }


    /**
     * The adapter of a filtered list removes an unbookmarked doctor from its copies only, so it is
     * removed from the full lists here too, and a cleared query does not show it again.
     */
    public void removeBookmarkedDoc(Integer docId)
    {
        // Ids are boxed, so indexOf compares by value; only the first entry with that id is
        // removed, and an id not found (-1) leaves all four lists as they are.
        int i = mSavedBookmarkedDocIdList.indexOf(docId);
        if (i >= 0)
        {
            mSavedNameList.remove(i);
            mSavedBookmarkedDateList.remove(i);
            mSavedBookmarkedDocIdList.remove(i);
            mSavedBookmarkedDocUIdList.remove(i);
        }
    }

    /**
     * The token is read from preferences only when the fetch runs, so after a refresh the new
     * token is the one sent.
     */
    private void checkUserLoggedInRefreshToken()
    {
        mConnectionDetector=new ConnectionDetector(this);
        // The tracker gets the error views, so a failed refresh can show its own overlay.
        final LoginTracker loginTracker=new LoginTracker(this,mConnectionDetector,errorViews,true);
        if(loginTracker.isUserLoggedIn())
        {
            if(loginTracker.isTokenExpired())
            {
                // The handler runs on the main looper, so the fetch it starts touches views on the
                // UI thread.
                Handler handler = new Handler(Looper.getMainLooper())
                {
                    @Override
                    public void handleMessage(Message msg)
                    {
                        super.handleMessage(msg);
                        // If the refresh did not yield a token, nothing is fetched and the screen
                        // stays as the tracker left it.
                        if(loginTracker.isRefTokenReceived())
                        {
                            hitBookmarkedDocListApi();
                        }
                    }
                };

                loginTracker.getRefreshToken(handler);
            }
            else
                hitBookmarkedDocListApi();

        }
        else
            hitBookmarkedDocListApi();
    }


        /**
         * Shows the progress overlay, builds the list call with the access token, and enqueues it
         * only when a connection is detected; otherwise the no-internet overlay replaces the
         * progress.
         */
        private void hitBookmarkedDocListApi()
        {
                mResponseAccessToken = HandleAPIUtility.getAccesstoken(mySharedPreferences);
                // The container plus progress stay up until the callback or the offline branch
                // hides the progress.
                errorViews[5].setVisibility(View.VISIBLE);
                errorViews[4].setVisibility(View.VISIBLE);
                Retrofit retrofit = mHandleAPIUtility.getRetrofit();
                ProfileApis hitBookMarkedDocApi = retrofit.create(ProfileApis.class);
                Call<List<MyBookmarkedDocModel>> call=hitBookMarkedDocApi.getBookmarkedDocList(mResponseAccessToken);
                // Connectivity is checked after the call is built but before it is enqueued, so an
                // offline attempt sends nothing.
                boolean connected = mConnectionDetector.isInternetConnected();
                if (connected)
                {
                    call.enqueue(new Callback<List<MyBookmarkedDocModel>>()
                    {
                        @Override
                        public void onResponse(Call<List<MyBookmarkedDocModel>> call, Response<List<MyBookmarkedDocModel>> response)
                        {
                            // If reading the code throws, 0 is passed to the status check.
                            int mstatusCode=0;
                            try
                            {
                                mstatusCode= response.code();
                            }
                            catch(Exception e)
                            {
                                e.printStackTrace();
                            }

                            // The API helper decides success from the status code, cast to short
                            // (200 stays 200), and shows any matching error overlay itself; only
                            // on success is the overlay cleared here.
                            if (mHandleAPIUtility.isResponseOK((short)mstatusCode,errorViews))
                            {
                                errorViews[4].setVisibility(View.GONE);
                                errorViews[5].setVisibility(View.GONE);
                                mSavedInfoBody = response.body();
                                // A non-empty body replaces all four lists in response order,
                                // keeping them index-aligned.
                                if (mSavedInfoBody.size() > 0)
                                {
                                    mSavedNameList.clear();
                                    mSavedBookmarkedDateList.clear();
                                    mSavedBookmarkedDocIdList.clear();
                                    mSavedBookmarkedDocUIdList.clear();
                                    for (int i = 0; i < mSavedInfoBody.size(); i++)
                                    {
                                        mSavedNameList.add(mSavedInfoBody.get(i).getName());
                                        mSavedBookmarkedDateList.add(mSavedInfoBody.get(i).getBookmarkedAt());
                                        mSavedBookmarkedDocIdList.add(mSavedInfoBody.get(i).getId());
                                        mSavedBookmarkedDocUIdList.add(mSavedInfoBody.get(i).getuId());
                                    }

                                    // Create adapter with the fetched bookmarks
                                    mDataAdapter = new BookmarkedDocAdapter(ActivityBookmarkedDoctors.this, mSavedNameList, mSavedBookmarkedDateList,mSavedBookmarkedDocIdList,errorViews,mSavedBookmarkedDocUIdList);
                                    // Attach the adapter to the recyclerview to populate items
                                    mAllBookmarkedDocRecycler.setAdapter(mDataAdapter);
                                    // An empty body shows the nothing-saved view rather than the
                                    // no-data view used by search.
                                    mDataAdapter.notifyDataSetChanged();
                                }
                                else
                                {
                                    errorViews[5].setVisibility(View.VISIBLE);
                                    errorViews[6].setVisibility(View.VISIBLE);
                                }
                                // The success event is sent after the list or empty view is in
                                // place; a failed status check sends the failure event instead.
                                sendAnalytics(TAG,"Get Bookmarked Doctor List Success", "User has called bookmark doctor list api successfully "+mySharedPreferences.getString("age")+" "+mySharedPreferences.getString("gender"));
                            }
                            else
                                sendAnalytics(TAG,"Get Bookmarked Doctor List Failed", "User has called bookmark doctor list api failed "+mySharedPreferences.getString("age")+" "+mySharedPreferences.getString("gender"));
                        }
                        @Override
                        public void onFailure(Call<List<MyBookmarkedDocModel>> call, Throwable t)
                        {

                            // The throwable's message is wrapped in a new exception for the
                            // helper, which picks the error overlay; the progress is hidden
                            // afterwards.
                            mHandleAPIUtility.handleFailure(new Exception(t.getMessage()),errorViews);
                            errorViews[4].setVisibility(View.GONE);
                            sendAnalytics(TAG,"Get Bookmarked Doctor List Failed", "User has called bookmark doctor list api failed "+mySharedPreferences.getString("age")+" "+mySharedPreferences.getString("gender"));
                        }
                    });
                }
                else
                {
                    // Offline: the container stays visible with the no-internet overlay, whose
                    // retry button reruns the login check.
                    errorViews[5].setVisibility(View.VISIBLE);
                    errorViews[0].setVisibility(View.VISIBLE);
                    errorViews[4].setVisibility(View.GONE);
                }
        }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // The search menu holds both the search and close items; only the menu reference is kept
        // here.
        mItem = menu;
        getMenuInflater().inflate(R.menu.search_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        // The default back handling runs first; for this source the home screen is then started
        // with its extra and every activity in the task is finished.
        if(mComeFrom.equals("from_bookmarked_doc"))
        {
            Intent intent=new Intent(ActivityBookmarkedDoctors.this,ActivityHome.class);
            intent.putExtra("to_open_home","from_my_appointment_back");
            startActivity(intent);
            finishAffinity();
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch(item.getItemId())
        {
            case android.R.id.home:
                // Up from this source does the same home restart directly; other sources fall back
                // to the back handling.
                if(mComeFrom.equals("from_bookmarked_doc"))
                {
                    Intent intent=new Intent(ActivityBookmarkedDoctors.this,ActivityHome.class);
                    intent.putExtra("to_open_home","from_my_appointment_back");
                    startActivity(intent);
                    finishAffinity();
                }
                else
                    onBackPressed();
                break;
            case R.id.search:
                // Search opens only after a successful response; until then a please-wait toast is
                // shown.
                if (mSavedInfoBody!=null)
                {
                    mItem.findItem(R.id.search).setVisible(false);
                    mItem.findItem(R.id.search_cross).setVisible(true);
                    mSearchCET.setVisibility(View.VISIBLE);
                    mSearchCET.startAnimation(AnimationUtils.loadAnimation(this, R.anim.edit_text_slide_right_anim));
                    mActivityTitleCTV.setVisibility(View.GONE);
                } else {
                    Toast.makeText(this, getResources().getString(R.string.please_wait_string), Toast.LENGTH_SHORT).show();
                }break;
            // Closing search hides the field and shows the title again, but the typed text and the
            // list it filtered stay as they are.
            case R.id.search_cross:
                mItem.findItem(R.id.search_cross).setVisible(false);
                mItem.findItem(R.id.search).setVisible(true);
                mSearchCET.setVisibility(View.GONE);
                mActivityTitleCTV.setVisibility(View.VISIBLE);
                mActivityTitleCTV.startAnimation(AnimationUtils.loadAnimation(this, R.anim.edit_text_slide_left_anim));
                break;


        }
        return true;
    }

    @Override
    public void onClick(View v)
    {
        // Each retry hides the container and its own overlay, then reruns the login check and
        // fetch whatever the launch mode.
        switch (v.getId())
        {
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


    private ExecutorService executorService;
    private FirebaseAnalyticsHelper.Builder firebaseAnalyticsHelperBuilder;

    /**
     * Each call makes a new cached thread pool and runs the built helper on it as a Runnable, so
     * the event is sent off the calling thread. Both fields are overwritten on every call.
     */
    public void sendAnalytics(String itemName, String itemCategory, String contentDescription)
    {
        executorService= Executors.newCachedThreadPool();
        firebaseAnalyticsHelperBuilder = new FirebaseAnalyticsHelper.Builder()
                .setContext(this)//activity context
                .setItemName(itemName)
                .setItemCotegory(itemCategory)
                .setContentType("ActivityBookmarkedDoctors") //activity's class name
                .setContentDescription(contentDescription)
                .setCustomEvent("MyBookmarkedDoctors"); // custom event name
        executorService.execute(firebaseAnalyticsHelperBuilder.build());
    }
}
