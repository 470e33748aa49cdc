/*
 * Fetches health-article categories from the blog API and lays them out as two tabs: a "latest"
 * tab and a tab listing the other categories. onCreate wires the toolbar, pager and error
 * overlays, logs an analytics event, then calls hitApi. hitApi seeds the parallel lists with the
 * latest entry (id -1), shows a progress layout and enqueues a Retrofit call. On success up to
 * four categories are appended and setupViewPager builds the two fragments. On failure or an empty
 * result an overlay is shown, and its retry button goes through onClick back into hitApi.
 */
package com.torrolin.Activities.healtharticlepack;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.torrolin.API.postapis.PostApi;
import com.torrolin.Adapters.ViewPagerAdapters.HomePagerAdapter;
import com.torrolin.Global.ConnectionDetector;
import com.torrolin.Global.HandleAPIUtility;
import com.torrolin.Global.Utilities;
import com.torrolin.Models.healtharticlemodels.categories.CategoriesModel;
import com.torrolin.R;
import com.torrolin.firebase.FirebaseAnalyticsHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HealthArticleActivity extends AppCompatActivity implements  View.OnClickListener {


    private final String TAG = "HealthArticleActivity";

    /**
     * Tab labels, index-aligned with category_id; after hitApi seeds them, index 0 is the latest
     * entry.
     */
    private ArrayList<String> tabTitle;

    private ViewPager viewPager;

    private TabLayout tabLayout;
    /**
     * Slots: 0 no internet, 1 slow internet, 2 server error, 3 no data, 4 full-screen progress, 5
     * the group holding them. The whole array is handed to HandleAPIUtility's isResponseOK and
     * handleFailure.
     */
    private View[] errorViews = new View[6];
    private HandleAPIUtility handleAPIUtility;
    private ConnectionDetector mconConnectionDetector;
    private ProgressDialog progressDialog;
    private ArrayList<Integer> category_id;
    private Toolbar toolbar;
    private ExecutorService executorService;
    private FirebaseAnalyticsHelper.Builder firebaseAnalyticsHelperBuilder;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_healtharticle);

        // Must precede hitApi, which uses the connection detector, the lists and errorViews
        // created here.
        initViews();
        sendAnalytics("HealthArticleActivity","Opening and Calling Api to get categories","User is opening HealthArticleActivity and calling Api to get categories");
        hitApi();
    }

    private void initErrorViews() {

        errorViews[0] = findViewById(R.id.noInternetLayout);
        errorViews[1] = findViewById(R.id.slowInternetLayout);
        errorViews[2] = findViewById(R.id.serverErrorLayout);
        errorViews[3] = findViewById(R.id.noDataFoundLayout);
        errorViews[0].findViewById(R.id.try_again_button_internet).setOnClickListener(this);
        errorViews[1].findViewById(R.id.try_again_button_slownet).setOnClickListener(this);
        errorViews[2].findViewById(R.id.try_again_button_server).setOnClickListener(this);
        errorViews[3].findViewById(R.id.try_again_button_no_data).setOnClickListener(this);
        errorViews[4] = (RelativeLayout) findViewById(R.id.full_screen_progress_layout);
        errorViews[5] = findViewById(R.id.error_views_group_layout);
        // The group container is made visible once; individual overlays inside it are then
        // toggled.
        errorViews[5].setVisibility(View.VISIBLE);

    }


    private void initViews()
    {
        toolbar	=	(Toolbar)	findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // The up arrow simply finishes the activity; the title is hidden above.
        toolbar.setNavigationOnClickListener(new View.OnClickListener()	{
            @Override
            public  void onClick(View	v)	{
                finish();
            }
        });
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        handleAPIUtility = HandleAPIUtility.getInstance();
        mconConnectionDetector = new ConnectionDetector(HealthArticleActivity.this);
        tabTitle = new ArrayList<>();
        category_id = new ArrayList<>();
        initErrorViews();
    }


    /**
     * Example: with categories A and B returned, category_id is [-1, idA, idB] and tabTitle is
     * [latest, A, B]. LatestPostFragment gets the single id -1 and the "latest" label. Index 0 is
     * then removed from both lists, leaving [idA, idB] and [A, B] for CategoriesPostFragment.
     */
    private void setupViewPager() {
        HomePagerAdapter adapter = new HomePagerAdapter(getSupportFragmentManager());
        android.support.v4.app.Fragment latestFragment = new LatestPostFragment();
        Bundle args = new Bundle();
        args.putInt(Utilities.POST_CATEGORY_ID, category_id.get(0));
        latestFragment.setArguments(args);
        adapter.addFragment(latestFragment, tabTitle.get(0));
        // Both lists drop index 0 together so ids and names stay aligned for the category tab.
        tabTitle.remove(0);
        category_id.remove(0);

        Bundle args1 = new Bundle();
        args1.putIntegerArrayList(Utilities.POST_CATEGORY_ID, category_id);
        args1.putStringArrayList(Utilities.POST_CATEGORY_NAME,tabTitle);
        android.support.v4.app.Fragment categoryFragment = new CategoriesPostFragment();
        categoryFragment.setArguments(args1);
        adapter.addFragment(categoryFragment, getString(R.string.categories_string));

        viewPager.setAdapter(adapter);
    }

    public void hitApi() {
        // Without a connection no call is made; only the no-internet overlay (slot 0) is shown.
        if (mconConnectionDetector.isInternetConnected()) {
            // start over on retry so the "latest" entry stays the only first item
            tabTitle.clear();
            category_id.clear();
            // Id -1 is paired with the "latest" label; setupViewPager passes it to
            // LatestPostFragment.
            category_id.add(-1);
            tabTitle.add(getString(R.string.latest_string));
            // The progress layout stays up until either callback hides it.
            errorViews[4].setVisibility(View.VISIBLE);
                PostApi apiService = handleAPIUtility.getBlogRetrofit().create(PostApi.class);
                Call<List<CategoriesModel>> call = apiService.getCategories();
                call.enqueue(new Callback<List<CategoriesModel>>() {

                    @Override
                    public void onResponse(Call<List<CategoriesModel>> call, Response<List<CategoriesModel>> response) {
                        int mresponsecode = response.code();
                        errorViews[4].setVisibility(View.INVISIBLE);
                        // The code is cast to short and checked together with the error views;
                        // only when this returns true is the body read. Either branch logs an
                        // analytics event.
                        if (handleAPIUtility.isResponseOK((short) mresponsecode, errorViews) == true)
                        {
                            if (response.body().size() > 0) {
                                // At most four categories are taken. With six returned, both lists
                                // end with five entries: latest plus four.
                                for (int i = 0; i < 4 && i < response.body().size(); i++) {
                                    tabTitle.add(response.body().get(i).getName());
                                    category_id.add(response.body().get(i).getId());
                                }
                                // setupViewPager must run first, because setupWithViewPager builds
                                // the tabs from the adapter it sets.
                                setupViewPager();
                                tabLayout.setupWithViewPager(viewPager);

                            } else {
                                // An empty list shows the no-data overlay and no pager is built.
                                errorViews[3].setVisibility(View.VISIBLE);
                            }

                            sendAnalytics("HealthArticleActivity","Called Api to get categories Success","User called Api to get categories succuessfully");
                        }
                        else
                        {
                            sendAnalytics("HealthArticleActivity","Called Api to get categories Failed","User called Api to get categories failed");
                        }
                    }

                    @Override
                    public void onFailure(Call<List<CategoriesModel>> call, Throwable t) {
                        // String.valueOf turns a null message into the text "null" for the log.
                        Log.d(TAG, String.valueOf(t.getMessage()));
                        errorViews[4].setVisibility(View.INVISIBLE);
                        // The Throwable is passed as an Exception, with the error views, so
                        // HandleAPIUtility can show the matching overlay.
                        handleAPIUtility.handleFailure((Exception) t, errorViews);
                        sendAnalytics("HealthArticleActivity","Called Api to get categories Failed","User called Api to get categories failed");
                    }
                });
        }
        else {
            errorViews[0].setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onClick(View view) {
        // Each retry hides its own overlay and then calls hitApi, which clears and reseeds the
        // lists before the new request.
        switch (view.getId()) {
            case R.id.try_again_button_internet:
                errorViews[0].setVisibility(View.INVISIBLE);
                hitApi();
                break;
            case R.id.try_again_button_slownet:
                errorViews[1].setVisibility(View.INVISIBLE);
                hitApi();
                break;
            case R.id.try_again_button_server:
                errorViews[2].setVisibility(View.INVISIBLE);
                hitApi();
                break;
            case R.id.try_again_button_no_data:
                errorViews[3].setVisibility(View.INVISIBLE);
                hitApi();
                break;
            default:
                break;
        }
    }

    private void sendAnalytics(String itemName,String itemCategory,String contentDescription) {
        // Same pattern as the category fragment: a new cached pool per event, with the content
        // type set to this activity's name.
        executorService = Executors.newCachedThreadPool();
        firebaseAnalyticsHelperBuilder = new FirebaseAnalyticsHelper.Builder()
                .setContext(HealthArticleActivity.this)
                .setItemName(itemName)
                .setItemCotegory(itemCategory)
                .setContentType("HealthArticleActivity")
                .setCustomEvent("HealthArticle")
                .setContentDescription(contentDescription);
        executorService.execute(firebaseAnalyticsHelperBuilder.build());
    }
}
