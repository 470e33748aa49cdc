/*
 * Shows one health article post with a list of recommended posts, loading everything through a
 * chain of asynchronous Retrofit calls where each success callback starts the next call. The post
 * detail, featured image, author and tags are fetched in that order. Before them comes the
 * bookmark status, and on the bookmark path also the category name and that category's post list.
 * Each step's number is written to checkApiFailureCount as it starts or by its caller, and
 * checkUserLoggedInRefreshToken dispatches on that number, so try-again buttons and token
 * refreshes resume at the recorded step. The toolbar's bookmark item toggles the saved state
 * through a separate API.
 */
package com.torrolin.Activities.healtharticlepack;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.torrolin.API.postapis.PostApi;
import com.torrolin.Adapters.RecyclerviewAdapters.RecommendedPostAdapter;
import com.torrolin.Global.ConnectionDetector;
import com.torrolin.Global.HandleAPIUtility;
import com.torrolin.Global.LoginTracker;
import com.torrolin.Global.TimeFormatHelper;
import com.torrolin.Global.Utilities;
import com.torrolin.Models.SelfHelpModels.BookMarkModel.BookMarkResponseModel;
import com.torrolin.Models.healtharticlemodels.BookMarkRequestModel;
import com.torrolin.Models.healtharticlemodels.author.AuthorDetail;
import com.torrolin.Models.healtharticlemodels.categories.CategoriesModel;
import com.torrolin.Models.healtharticlemodels.media.MediaModel;
import com.torrolin.Models.healtharticlemodels.post.PostModel;
import com.torrolin.Models.healtharticlemodels.tags.TagDetail;
import com.torrolin.R;
import com.torrolin.Utils.CustomTextView;
import com.torrolin.Utils.MySharedPreferences;
import com.torrolin.firebase.FirebaseAnalyticsHelper;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Acts as the click listener for the four try-again buttons inside the error layouts, so every
 * retry goes through onClick.
 */
public class DetailsPostActivity extends AppCompatActivity implements View.OnClickListener {

    private CustomTextView authornameTV;
    private CustomTextView dateTV;
    private CustomTextView posttitleTV;
    private CustomTextView postdetailTV;
    private CustomTextView totallikeTV;
    private ImageView likeIV;
    private ImageView shareIV;
    private TagFlowLayout postTags;
    private RecyclerView recommendedRecycler;
    private CircleImageView profileIV;
    private ImageView postIV;
    private LinearLayout parentLL;
    private ScrollView scroll;
    private Toolbar toolbar;
    private RecommendedPostAdapter recommendedPostAdapter;
    /**
     * Upper-cased tag names shown in the TagFlowLayout. hitApitoFetchTag appends to it, and the
     * tag adapter reads entries back by position.
     */
    private ArrayList<String> tagList = new ArrayList<>();
    private LayoutInflater mInflater;
    private TagAdapter<String> tagAdapter;
    /**
     * Six slots: 0 no internet, 1 slow internet, 2 server error and 3 no data, each with its own
     * try-again button; 4 the full-screen progress layout; 5 the group holding them all. The same
     * array is handed to HandleAPIUtility and LoginTracker.
     */
    private View[] errorViews;
    private String TAG = "DetailsPostActivity";
    private TimeFormatHelper timeFormatHelper;
    /**
     * recommendedpostList (titles), catName, postIdList and categoryIdList are parallel: index i
     * of each describes the same recommended post, and all four are passed to the adapter.
     */
    private ArrayList<String> recommendedpostList = new ArrayList<>();
    private ArrayList<String> catName = new ArrayList<>();
    private String mComeFrom = "";
    private ArrayList<Integer> postIdList = new ArrayList<>();
    private ArrayList<Integer> categoryIdList = new ArrayList<>();
    /**
     * postid selects the post for the detail, tag and bookmark calls. media_id and author_id come
     * from the post detail and feed the image and author steps. On the bookmark path media_id is
     * first taken from the intent.
     */
    private int media_id, author_id, postid, mpreiouspostid, category_id;
    private String mpreviouspostname = "", mpreviouscategoryname = "";
    /**
     * Starts at 1. recommendedPostTapHit sets it to 2, so the tag step scrolls back to the top
     * once the newly chosen post is shown.
     */
    private int counter = 1;
    /**
     * Bookmark state as last returned by the server. hitBookMarkApi requests the opposite value.
     */
    private Boolean mIsBookMarked = false;
    private MySharedPreferences mySharedPreferences;
    /**
     * mcConnectionDetector is built once in initViews and checked by the detail, image, author and
     * tag steps. mConnectionDetector is replaced on every checkUserLoggedInRefreshToken call and
     * checked by the two bookmark calls.
     */
    private ConnectionDetector mcConnectionDetector, mConnectionDetector = new ConnectionDetector(this);
    /**
     * Null until the bookmark status call succeeds. The bookmark menu item does nothing but show a
     * toast until then.
     */
    private com.torrolin.Models.SelfHelpModels.BookMarkModel.BookMarkResponseModel responseBody = null;
    private Boolean mBookMarkDoctor;
    /**
     * The inflated options menu, kept so the bookmark callbacks can enable the bookmark item and
     * swap its icon.
     */
    private Menu mItem;
    private HandleAPIUtility handleAPIUtility;
    /**
     * Step to run or resume: 1 post detail, 2 image, 3 author, 4 tags, 5 bookmark toggle, 6
     * bookmark status, 7 category name, 8 recommended posts.
     */
    private int checkApiFailureCount;
    private String singleCatName, title;
    private FirebaseAnalyticsHelper.Builder firebaseAnalyticsHelperBuilder;
    private ExecutorService executorService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details_post);
        mySharedPreferences = new MySharedPreferences(this);
        // initViews must run before readData, because readData writes to the views and starts
        // requests that need handleAPIUtility, which initErrorViews sets.
        initViews();
        readData();
    }

    /**
     * Binds the views and makes the toolbar arrow finish the activity. It also hides the content
     * container until the last loading step reveals it.
     */
    private void initViews() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mcConnectionDetector = new ConnectionDetector(this);
        // Also obtains handleAPIUtility, which every API method uses, so this has to come before
        // any request starts.
        initErrorViews();
        scroll = findViewById(R.id.scroll);
        authornameTV = findViewById(R.id.tv_authorname);
        dateTV = findViewById(R.id.tv_date);
        posttitleTV = findViewById(R.id.tv_posttitle);
        postdetailTV = findViewById(R.id.tv_postdetail);
        totallikeTV = findViewById(R.id.tv_totalLike);
        likeIV = findViewById(R.id.iv_like);
        shareIV = findViewById(R.id.iv_share);
        postTags = findViewById(R.id.tags);
        recommendedRecycler = findViewById(R.id.recycler_recommended);
        profileIV = findViewById(R.id.iv_profile);
        postIV = findViewById(R.id.iv_postImage);
        parentLL = findViewById(R.id.ll_parent);
        timeFormatHelper = new TimeFormatHelper();
        // Stays hidden until hitApitoFetchTag succeeds, so a half-loaded post is not shown.
        parentLL.setVisibility(View.GONE);
        sendAnalytics(TAG, "Opening and Calling Get Post Detail", "User is opening DetailsPostActivity and calling get post detail api");
    }

    /**
     * Moves the tapped entry to the end of the title, category-name and post-id lists, then
     * reloads the detail chain. Example: titles [A, B, C] with position 0 become [A, B, C, A]
     * after the append and [B, C, A] after removing index 0. categoryIdList is not changed here.
     */
    private void recommendedPostTapHit(int position) {
        this.counter = 2;
        this.mpreiouspostid = postIdList.get(position);
        this.mpreviouscategoryname = this.catName.get(position);
        this.mpreviouspostname = this.recommendedpostList.get(position);
        // When the tapped entry's category name is empty, nothing is appended, so the removal
        // below simply drops the entry.
        if (!mpreviouscategoryname.equals("")) {
            catName.add(mpreviouscategoryname);
            postIdList.add(mpreiouspostid);
            recommendedpostList.add(mpreviouspostname);
        }
        catName.remove(position);
        postIdList.remove(position);
        recommendedpostList.remove(position);
        recommendedPostAdapter.notifyDataSetChanged();
        // Content is hidden again until the tag step finishes for the reloaded post.
        parentLL.setVisibility(View.GONE);
        hitApi();
    }

    /**
     * The extras must contain come_from. Bundle.getString returns null for a missing key, and the
     * equals call below would then throw a NullPointerException.
     */
    private void readData() {
        mComeFrom = getIntent().getExtras().getString("come_from");
        // The bookmark path starts at step 7 (category name), and its chain reaches the post
        // detail through steps 8, 6 and 1. The list path starts at step 6 (bookmark status), which
        // then continues to step 1.
        if (mComeFrom.equals("from_bookmarked_article")) {
            // Bookmark path: the four lists start empty and are filled by the category lookup and
            // the recommended-post call.
            category_id = getIntent().getExtras().getInt("category_id");
            postid = getIntent().getExtras().getInt(Utilities.POST_ID);
            singleCatName = getIntent().getExtras().getString(Utilities.CATEGORY_NAME);
            media_id = getIntent().getExtras().getInt("media_id");
            title = getIntent().getExtras().getString("post_title");
            // The intent's title is shown at once. It is also what the bookmark request sends
            // until hitApi replaces it with the server's title.
            posttitleTV.setText(title);
            recommendedPostAdapter = new RecommendedPostAdapter(this, recommendedpostList, catName, postIdList, categoryIdList);
            recommendedRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            recommendedRecycler.setAdapter(recommendedPostAdapter);
            checkApiFailureCount = 7;
            checkUserLoggedInRefreshToken();
        } else {
            // List path: the caller passes the whole list, and POSITION marks the post being
            // opened.
            postIdList = getIntent().getIntegerArrayListExtra(Utilities.POST_ID_LIST);
            postid = getIntent().getExtras().getInt(Utilities.POST_ID);
            recommendedpostList = getIntent().getExtras().getStringArrayList(Utilities.CATEGORY_TITLE);
            catName = getIntent().getExtras().getStringArrayList(Utilities.CATEGORY_NAME);
            categoryIdList = getIntent().getIntegerArrayListExtra(Utilities.CATEGORIES_ID_LIST);
            int position = getIntent().getExtras().getInt(Utilities.POSITION);
            // The opened post's own category is used for the bookmark request.
            singleCatName = catName.get(position);
            category_id = categoryIdList.get(position);
            // Removes the opened post from all four lists so it is not recommended to itself. If
            // one removal throws, the rest are skipped and the exception is swallowed.
            try {
                postIdList.remove(position);
                recommendedpostList.remove(position);
                catName.remove(position);
                categoryIdList.remove(position);
            } catch (Exception e) {
            }
            checkApiFailureCount = 6;
            checkUserLoggedInRefreshToken();
            recommendedPostAdapter = new RecommendedPostAdapter(this, recommendedpostList, catName, postIdList, categoryIdList);
            recommendedRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            recommendedRecycler.setAdapter(recommendedPostAdapter);
        }
    }

    /**
     * Appends the category's posts to the recommendation lists. On success it moves on to the
     * bookmark status (step 6), which then continues to the post detail. On an error code it only
     * records step 6, so a retry starts from the bookmark status.
     */
    public void hitApiForRecommendedPost() {
        checkApiFailureCount = 8;
        // The blog Retrofit instance serves the post, category, media, author and tag calls. The
        // bookmark calls use getRetrofit instead.
        PostApi apiService = handleAPIUtility.getBlogRetrofit().create(PostApi.class);
        Call<List<PostModel>> call = apiService.getPosts(category_id, 1);
        call.enqueue(new retrofit2.Callback<List<PostModel>>() {
            @Override
            public void onResponse(Call<List<PostModel>> call, Response<List<PostModel>> response) {
                int mresponsecode = response.code();
                if (handleAPIUtility.isResponseOK((short) mresponsecode, errorViews)) {
                    if (response.body().size() > 0) {
                        for (int i = 0; i < response.body().size(); i++) {
                            // The opened post is not offered as its own recommendation.
                            if (response.body().get(i).getId() == postid) continue;
                            postIdList.add(response.body().get(i).getId());
                            recommendedpostList.add(response.body().get(i).getTitle().getRendered());
                        }
                    }
                    // Pads both lists to the length of postIdList so every index is valid for the
                    // adapter. Example: the lookup left catName [X] and categoryIdList [c], then
                    // three other posts were added; both lists become [X, X, X] and [c, c, c]. If
                    // the lookup found nothing, singleCatName is used as the name.
                    String name = catName.isEmpty() ? singleCatName : catName.get(0);
                    while (catName.size() < postIdList.size()) catName.add(name);
                    while (categoryIdList.size() < postIdList.size()) categoryIdList.add(category_id);
                    recommendedPostAdapter.notifyDataSetChanged();
                    checkApiFailureCount = 6;
                    checkUserLoggedInRefreshToken();
                    sendAnalytics(TAG, "Open and Call Get Post Success", "User called get posts api successfully");
                } else {
                    checkApiFailureCount = 6;
                    sendAnalytics(TAG, "Open and Call Get Post Failed", "User called get posts api failed");
                }
            }

            @Override
            public void onFailure(Call<List<PostModel>> call, Throwable t) {
                Log.d(TAG, String.valueOf(t.getMessage()));
                // Only the progress layout is hidden here. handleFailure receives the error views
                // to display.
                errorViews[4].setVisibility(View.INVISIBLE);
                checkApiFailureCount = 6;
                handleAPIUtility.handleFailure((Exception) t, errorViews);
                sendAnalytics(TAG, "Open and Call Get Post Failed", "User called get posts api failed");
            }
        });
    }

    /**
     * Each try-again button hides its own error layout and calls checkUserLoggedInRefreshToken,
     * which reruns the step recorded in checkApiFailureCount.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.try_again_button_internet:
                errorViews[0].setVisibility(View.INVISIBLE);
                checkUserLoggedInRefreshToken();
                break;
            case R.id.try_again_button_slownet:
                errorViews[1].setVisibility(View.INVISIBLE);
                checkUserLoggedInRefreshToken();
                break;
            case R.id.try_again_button_server:
                errorViews[2].setVisibility(View.INVISIBLE);
                checkUserLoggedInRefreshToken();
                break;
            case R.id.try_again_button_no_data:
                errorViews[3].setVisibility(View.INVISIBLE);
                checkUserLoggedInRefreshToken();
                break;
        }
    }

    private void initErrorViews() {
        errorViews = new View[6];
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
        // The group is made visible up front so the progress and error layouts inside it can
        // appear; each step then toggles them one by one.
        errorViews[5].setVisibility(View.VISIBLE);
        handleAPIUtility = HandleAPIUtility.getInstance();
    }

    /**
     * Fetches the full category list and searches it linearly for category_id. The first match
     * appends its name and id once; no match appends nothing. Only an OK response continues to the
     * recommended posts. Other codes leave the step at 7, so try-again repeats the lookup.
     */
    private void hitApiToGetCategoryName(final int category_id) {
        this.checkApiFailureCount = 7;
        PostApi apiService = handleAPIUtility.getBlogRetrofit().create(PostApi.class);
        Call<List<CategoriesModel>> call = apiService.getCategories();
        call.enqueue(new retrofit2.Callback<List<CategoriesModel>>() {
            @Override
            public void onResponse(Call<List<CategoriesModel>> call, Response<List<CategoriesModel>> response) {
                int mresponsecode = response.code();
                if (handleAPIUtility.isResponseOK((short) mresponsecode, errorViews)) {
                    for (int i = 0; i < response.body().size(); i++) {
                        if (category_id == response.body().get(i).getId()) {
                            catName.add(response.body().get(i).getName());
                            categoryIdList.add(response.body().get(i).getId());
                            break;
                        }
                    }
                    hitApiForRecommendedPost();
                }
            }

            @Override
            public void onFailure(Call<List<CategoriesModel>> call, Throwable t) {
                Log.d(TAG, String.valueOf(t.getMessage()));
                errorViews[4].setVisibility(View.INVISIBLE);
                // Unlike hitApiForRecommendedPost's failure path, this also hides the group before
                // handleFailure. The step stays 7.
                errorViews[5].setVisibility(View.GONE);
                handleAPIUtility.handleFailure((Exception) t, errorViews);
            }
        });
    }

    /**
     * Step 1: loads the post detail. On OK it fills the title, HTML body and formatted date,
     * stores the media and author ids, and starts the image step. When offline it shows the
     * no-internet layout and keeps step 1 for the retry.
     */
    public void hitApi() {
        checkApiFailureCount = 1;
        if (mcConnectionDetector.isInternetConnected()) {
            errorViews[4].setVisibility(View.VISIBLE);
            errorViews[5].setVisibility(View.VISIBLE);
            PostApi apiService = handleAPIUtility.getBlogRetrofit().create(PostApi.class);
            Call<PostModel> call = apiService.getPostDetail(postid);
            call.enqueue(new retrofit2.Callback<PostModel>() {
                @Override
                public void onResponse(Call<PostModel> call, Response<PostModel> response) {
                    int mresponsecode = response.code();
                    if (handleAPIUtility.isResponseOK((short) mresponsecode, errorViews)) {
                        // The Html.fromHtml overload with a flags argument exists from API 24;
                        // older versions use the one-argument form.
                        if (Build.VERSION.SDK_INT >= 24) {
                            postdetailTV.setText(Html.fromHtml(response.body().getContent().getRendered(), Html.FROM_HTML_MODE_LEGACY));
                        } else {
                            postdetailTV.setText(Html.fromHtml(response.body().getContent().getRendered()));
                        }
                        // Stored because hitBookMarkApi sends the title with the bookmark request.
                        title = response.body().getTitle().getRendered();
                        posttitleTV.setText(response.body().getTitle().getRendered());
                        dateTV.setText(getTimeAndDate(response.body().getDate()));
                        media_id = response.body().getFeaturedMedia();
                        author_id = response.body().getAuthor();
                        sendAnalytics(TAG, "Calling Api to fetch image url", "User calling Api to fetch image url");
                        hitApitoFetchImageUrl();
                        sendAnalytics(TAG, "Call Get Post Detail Success", "User called get post detail api successfully");
                    } else {
                        sendAnalytics(TAG, "Call Get Post Detail Failed", "User called get post detail api failed");
                    }
                }

                @Override
                public void onFailure(Call<PostModel> call, Throwable t) {
                    Log.d(TAG, String.valueOf(t.getMessage()));
                    errorViews[4].setVisibility(View.GONE);
                    errorViews[5].setVisibility(View.GONE);
                    handleAPIUtility.handleFailure((Exception) t, errorViews);
                    sendAnalytics(TAG, "Call Get Post Detail Failed", "User called get post detail api failed");
                }
            });
        } else {
            errorViews[4].setVisibility(View.GONE);
            errorViews[0].setVisibility(View.VISIBLE);
        }
    }

    /**
     * Splits the timestamp at its first 'T'. The part before it is reformatted from yyyy-MM-dd to
     * "MMM dd , yyyy", the part after it goes through getFormattedTimeSlot, and the two are joined
     * by " - ". The input must contain 'T'; otherwise indexOf returns -1 and substring(0, -1)
     * throws StringIndexOutOfBoundsException.
     */
    private String getTimeAndDate(String datetime) {
        String date;
        String time;
        date = datetime.substring(0, datetime.indexOf('T'));
        date = timeFormatHelper.convertDateFormmat(date, "yyyy-MM-dd", "MMM dd , yyyy");
        time = datetime.substring(datetime.indexOf('T') + 1);
        time = timeFormatHelper.getFormattedTimeSlot(time);
        return date + " - " + time;
    }

    /**
     * Step 2: loads the featured image. The author step starts after any response, OK or not, so a
     * missing image does not block the rest of the post. Only a transport failure stops the chain
     * here.
     */
    private void hitApitoFetchImageUrl() {
        checkApiFailureCount = 2;
        if (mcConnectionDetector.isInternetConnected()) {
            PostApi apiService = handleAPIUtility.getBlogRetrofit().create(PostApi.class);
            Call<MediaModel> call = apiService.getMedia(media_id);
            call.enqueue(new retrofit2.Callback<MediaModel>() {
                @Override
                public void onResponse(Call<MediaModel> call, Response<MediaModel> response) {
                    if (handleAPIUtility.isResponseOK((short) response.code(), errorViews)) {
                        // Guards both the nested lookup of the medium_large source URL and the
                        // Glide call. Any exception is printed and the chain goes on.
                        try {
                            Glide.with(DetailsPostActivity.this).load(response.body().getMediaDetails().getSizes().getMediumLarge().getSourceUrl()).placeholder(R.drawable.ic_profile)
                                    .diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate().into(postIV);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        sendAnalytics(TAG, "Called Api to fetch image url Success", "User called Api to fetch image url successfully");
                    } else {
                        sendAnalytics(TAG, "Called Api to fetch image url Failed", "User called Api to fetch image url failed");
                    }
                    sendAnalytics(TAG, "Calling Api to fetch author detail", "User calling Api to fetch author detail");
                    hitApitoFetchAuthorDtail();
                }

                @Override
                public void onFailure(Call<MediaModel> call, Throwable t) {
                    Log.d(TAG, String.valueOf(t.getMessage()));
                    checkApiFailureCount = 2;
                    errorViews[4].setVisibility(View.GONE);
                    errorViews[5].setVisibility(View.GONE);
                    handleAPIUtility.handleFailure((Exception) t, errorViews);
                    sendAnalytics(TAG, "Called Api to fetch image url Failed", "User called Api to fetch image url failed");
                }
            });
        } else {
            errorViews[4].setVisibility(View.GONE);
            errorViews[0].setVisibility(View.VISIBLE);
        }
    }

    /**
     * Step 3: author name and avatar. Unlike the image step, the chain continues to the tags only
     * on an OK response; any other code stops it with step 3 recorded.
     */
    private void hitApitoFetchAuthorDtail() {
        checkApiFailureCount = 3;
        if (mcConnectionDetector.isInternetConnected()) {
            PostApi apiService = handleAPIUtility.getBlogRetrofit().create(PostApi.class);
            Call<AuthorDetail> call = apiService.getAuthorDetail(author_id);
            call.enqueue(new retrofit2.Callback<AuthorDetail>() {
                @Override
                public void onResponse(Call<AuthorDetail> call, Response<AuthorDetail> response) {
                    if (handleAPIUtility.isResponseOK((short) response.code(), errorViews)) {
                        authornameTV.setText(response.body().getName());
                        // An exception while building the avatar request is printed and ignored,
                        // so the tag step still runs.
                        try {
                            Glide.with(DetailsPostActivity.this).load(response.body().getAvatarUrls().get48()).placeholder(R.drawable.ic_profile)
                                    .diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate().into(profileIV);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        sendAnalytics(TAG, "Called Api to fetch author detail Success", "User called Api to fetch author detail successfully");
                        sendAnalytics(TAG, "Calling Api to fetch tag", "User calling Api to fetch tag");
                        hitApitoFetchTag();
                    } else {
                        sendAnalytics(TAG, "Called Api to fetch author detail Failed", "User called Api to fetch author detail failed");
                    }
                }

                @Override
                public void onFailure(Call<AuthorDetail> call, Throwable t) {
                    Log.d(TAG, String.valueOf(t.getMessage()));
                    checkApiFailureCount = 3;
                    errorViews[4].setVisibility(View.GONE);
                    errorViews[5].setVisibility(View.GONE);
                    handleAPIUtility.handleFailure((Exception) t, errorViews);
                    sendAnalytics(TAG, "Called Api to fetch author detail Failed", "User called Api to fetch author detail failed");
                }
            });
        } else {
            errorViews[4].setVisibility(View.GONE);
            errorViews[0].setVisibility(View.VISIBLE);
        }
    }

    /**
     * Step 4, the last one in the chain: fetches the post's tags, builds the tag views and reveals
     * the content.
     */
    private void hitApitoFetchTag() {
        checkApiFailureCount = 4;
        if (mcConnectionDetector.isInternetConnected()) {
            PostApi apiService = handleAPIUtility.getBlogRetrofit().create(PostApi.class);
            Call<List<TagDetail>> call = apiService.getTag(postid);
            call.enqueue(new retrofit2.Callback<List<TagDetail>>() {
                @Override
                public void onResponse(Call<List<TagDetail>> call, Response<List<TagDetail>> response) {
                    // The progress and group layouts are hidden before the code is checked,
                    // because no further request follows this one.
                    errorViews[4].setVisibility(View.GONE);
                    errorViews[5].setVisibility(View.GONE);
                    if (handleAPIUtility.isResponseOK((short) response.code(), errorViews)) {
                        for (int i = 0; i < response.body().size(); i++) {
                            tagList.add(response.body().get(i).getName().toUpperCase());
                        }
                        mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        // getView inflates a fresh text view for each tag and takes its text from
                        // tagList at the same position.
                        tagAdapter = new TagAdapter<String>(tagList) {
                            @Override
                            public View getView(FlowLayout parent, int position, String s) {
                                View v = mInflater.inflate(R.layout.inflater_text_view, null, false);
                                TextView tv = v.findViewById(R.id.inflater_Text);
                                tv.setText(tagList.get(position));
                                return v;
                            }
                        };
                        postTags.setAdapter(tagAdapter);
                        parentLL.setVisibility(View.VISIBLE);
                        // Set only by recommendedPostTapHit, so the scroll happens when the view
                        // switches to a recommended post, not on the first load.
                        if (counter == 2) scroll.fullScroll(View.FOCUS_UP);
                        sendAnalytics(TAG, "Called Api to fetch tag Success", "User called Api to fetch tag successfully");
                    } else {
                        sendAnalytics(TAG, "Called Api to fetch tag Failed", "User called Api to fetch tag failed");
                    }
                }

                @Override
                public void onFailure(Call<List<TagDetail>> call, Throwable t) {
                    Log.d(TAG, String.valueOf(t.getMessage()));
                    checkApiFailureCount = 4;
                    errorViews[4].setVisibility(View.GONE);
                    errorViews[5].setVisibility(View.GONE);
                    handleAPIUtility.handleFailure((Exception) t, errorViews);
                    sendAnalytics(TAG, "Called Api to fetch tag Failed", "User called Api to fetch tag failed");
                }
            });
        } else {
            errorViews[4].setVisibility(View.GONE);
            errorViews[0].setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each call creates a new cached thread pool and runs the built analytics helper on it, so the
     * event is sent off the calling thread. Content type and custom event name are the same for
     * every event from this screen.
     */
    public void sendAnalytics(String itemName, String itemCategory, String contentDescription) {
        executorService = Executors.newCachedThreadPool();
        firebaseAnalyticsHelperBuilder = new FirebaseAnalyticsHelper.Builder()
                .setContext(this)
                .setItemName(itemName)
                .setItemCotegory(itemCategory)
                .setContentType("DetailsPostActivity")
                .setCustomEvent("HealthArticle")
                .setContentDescription(contentDescription);
        executorService.execute(firebaseAnalyticsHelperBuilder.build());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Kept so later callbacks can reach the bookmark item through findItem.
        mItem = menu;
        getMenuInflater().inflate(R.menu.bookmark_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Up navigation goes through onBackPressed. The bookmark item acts only after the status call
     * has set responseBody; before that it shows a "Please Wait" toast. Every item returns true.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.bookmark:
                if (responseBody != null) {
                    checkApiFailureCount = 5;
                    // Drawables are compared through their ConstantState: the outline bookmark
                    // icon means not bookmarked, which sets mBookMarkDoctor true. Both branches
                    // disable the item until a bookmark callback re-enables it, then run step 5
                    // through the token check.
                    if (item.getIcon().getConstantState().equals(ContextCompat.getDrawable(DetailsPostActivity.this, R.drawable.bookmark).getConstantState())) {
                        mBookMarkDoctor = true;
                        mItem.findItem(R.id.bookmark).setEnabled(false);
                        checkUserLoggedInRefreshToken();
                    } else {
                        mBookMarkDoctor = false;
                        mItem.findItem(R.id.bookmark).setEnabled(false);
                        checkUserLoggedInRefreshToken();
                    }
                } else {
                    Toast.makeText(this, "Please Wait", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Creates a fresh connection detector and LoginTracker on every call. If the user is not
     * logged in, nothing runs. With an expired token, the step runs from the handler after a
     * refresh. Otherwise it runs immediately with the progress shown. Example: a bookmark tap sets
     * step 5, so this calls hitBookMarkApi.
     */
    private void checkUserLoggedInRefreshToken() {
        mConnectionDetector = new ConnectionDetector(this);
        final LoginTracker loginTracker = new LoginTracker(this, mConnectionDetector, errorViews, true);
        if (loginTracker.isUserLoggedIn()) {
            if (loginTracker.isTokenExpired()) {
                Handler handler = new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        // checkApiFailureCount is read when the refresh message arrives, not when
                        // this method was called. If no refresh token was received, only an
                        // analytics event is sent.
                        if (loginTracker.isRefTokenReceived()) {
                            errorViews[4].setVisibility(View.VISIBLE);
                            errorViews[5].setVisibility(View.VISIBLE);
                            if (checkApiFailureCount == 1) {
                                hitApi();
                            } else if (checkApiFailureCount == 2) {
                                hitApitoFetchImageUrl();
                            } else if (checkApiFailureCount == 3) {
                                hitApitoFetchAuthorDtail();
                            } else if (checkApiFailureCount == 4) {
                                hitApitoFetchTag();
                            } else if (checkApiFailureCount == 5) {
                                hitBookMarkApi();
                            } else if (checkApiFailureCount == 6) {
                                getIsBookMarkedApi();
                            } else if (checkApiFailureCount == 7) {
                                hitApiToGetCategoryName(category_id);
                            } else if (checkApiFailureCount == 8) {
                                hitApiForRecommendedPost();
                            }
                            sendAnalytics(TAG, "Calling Get Doctor Detail Api", "User calling doctor detail api ");
                        } else
                            sendAnalytics(TAG, "Calling Get Bookmark Api", "User calling bookmark api ");
                    }
                };
                loginTracker.getRefreshToken(handler);
            } else {
                errorViews[4].setVisibility(View.VISIBLE);
                errorViews[5].setVisibility(View.VISIBLE);
                if (checkApiFailureCount == 1) {
                    hitApi();
                } else if (checkApiFailureCount == 2) {
                    hitApitoFetchImageUrl();
                } else if (checkApiFailureCount == 3) {
                    hitApitoFetchAuthorDtail();
                } else if (checkApiFailureCount == 4) {
                    hitApitoFetchTag();
                } else if (checkApiFailureCount == 5) {
                    hitBookMarkApi();
                } else if (checkApiFailureCount == 6) {
                    getIsBookMarkedApi();
                } else if (checkApiFailureCount == 7) {
                    hitApiToGetCategoryName(category_id);
                } else if (checkApiFailureCount == 8) {
                    hitApiForRecommendedPost();
                }
            }
        }
    }

    /**
     * Step 6: asks the bookmark service, with the stored access token, whether postid is
     * bookmarked. The call object is built first but is only enqueued when a connection exists. On
     * OK it stores responseBody, sets the state and icon, and moves on to step 1. Other codes
     * leave step 6 recorded.
     */
    private void getIsBookMarkedApi() {
        Retrofit retrofit = handleAPIUtility.getRetrofit();
        PostApi hitbookmarkApi = retrofit.create(PostApi.class);
        Call<BookMarkResponseModel> call = hitbookmarkApi.getIsBookMarkArticle(HandleAPIUtility.getAccesstoken(mySharedPreferences), postid);
        boolean connected = mConnectionDetector.isInternetConnected();
        if (connected) {
            errorViews[4].setVisibility(View.VISIBLE);
            errorViews[5].setVisibility(View.VISIBLE);
            call.enqueue(new retrofit2.Callback<BookMarkResponseModel>() {
                @Override
                public void onResponse(Call<BookMarkResponseModel> call, Response<BookMarkResponseModel> response) {
                    errorViews[4].setVisibility(View.GONE);
                    errorViews[5].setVisibility(View.GONE);
                    // If reading the code throws, 0 is passed to isResponseOK instead.
                    int mstatusCode = 0;
                    try {
                        mstatusCode = response.code();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Re-enabled in every response case, matching the failure path below, so the
                    // item is usable again after a bookmark tap disabled it.
                    mItem.findItem(R.id.bookmark).setEnabled(true);
                    if (handleAPIUtility.isResponseOK((short) mstatusCode, errorViews)) {
                        responseBody = response.body();
                        mIsBookMarked = response.body().getBookmark();
                        if (mIsBookMarked) {
                            mItem.findItem(R.id.bookmark).setIcon(ContextCompat.getDrawable(DetailsPostActivity.this, R.drawable.bookmark_fill));
                        } else {
                            mItem.findItem(R.id.bookmark).setIcon(ContextCompat.getDrawable(DetailsPostActivity.this, R.drawable.bookmark));
                        }
                        checkApiFailureCount = 1;
                        hitApi();
                        sendAnalytics(TAG, "Calling Get Bookamrk Api Success", "User calling bookamrk api success");
                    } else
                        sendAnalytics(TAG, "Calling Get Bookamrk Api Failed", "User calling bookamrk api failed");
                }

                @Override
                public void onFailure(Call<BookMarkResponseModel> call, Throwable t) {
                    handleAPIUtility.handleFailure(new Exception(t.getMessage()), errorViews);
                    errorViews[4].setVisibility(View.GONE);
                    errorViews[5].setVisibility(View.GONE);
                    mItem.findItem(R.id.bookmark).setEnabled(true);
                    sendAnalytics(TAG, "Calling Get Bookamrk Api Failed", "User calling bookamrk api failed");
                }
            });
        } else {
            // Offline: the group and no-internet layout are shown and the progress is hidden. The
            // step stays 6 for the try-again button.
            errorViews[5].setVisibility(View.VISIBLE);
            errorViews[0].setVisibility(View.VISIBLE);
            errorViews[4].setVisibility(View.GONE);
        }
    }

    /**
     * Step 5: asks the server to set the bookmark to the opposite of mIsBookMarked. The new state
     * is then taken from the response, not flipped locally. Example: mIsBookMarked is false, the
     * request carries true, the server returns true, and the filled icon is shown.
     */
    private void hitBookMarkApi() {
        checkApiFailureCount = 5;
        errorViews[5].setVisibility(View.VISIBLE);
        errorViews[4].setVisibility(View.VISIBLE);
        Retrofit retrofit = handleAPIUtility.getRetrofit();
        PostApi hitbookmarkApi = retrofit.create(PostApi.class);
        // Sends the post's title, category id and name, and media id together with the new state.
        // On the bookmark path these start as the intent's values.
        BookMarkRequestModel bookMarkRequestModel = new BookMarkRequestModel(postid, title, !mIsBookMarked, category_id, singleCatName, media_id);
        Call<BookMarkResponseModel> call = hitbookmarkApi.postBookMarkArticle(HandleAPIUtility.getAccesstoken(mySharedPreferences), bookMarkRequestModel);
        boolean connected = mConnectionDetector.isInternetConnected();
        if (connected) {
            errorViews[4].setVisibility(View.VISIBLE);
            errorViews[5].setVisibility(View.VISIBLE);
            call.enqueue(new retrofit2.Callback<BookMarkResponseModel>() {
                @Override
                public void onResponse(Call<BookMarkResponseModel> call, Response<BookMarkResponseModel> response) {
                    errorViews[4].setVisibility(View.GONE);
                    errorViews[5].setVisibility(View.GONE);
                    int mstatusCode = 0;
                    try {
                        mstatusCode = response.code();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Re-enabled before the code check, so the item works again whether or not the
                    // toggle succeeded.
                    mItem.findItem(R.id.bookmark).setEnabled(true);
                    if (handleAPIUtility.isResponseOK((short) mstatusCode, errorViews)) {
                        errorViews[4].setVisibility(View.GONE);
                        errorViews[5].setVisibility(View.GONE);
                        mIsBookMarked = response.body().getBookmark();
                        if (mIsBookMarked) {
                            mItem.findItem(R.id.bookmark).setIcon(ContextCompat.getDrawable(DetailsPostActivity.this, R.drawable.bookmark_fill));
                        } else {
                            mItem.findItem(R.id.bookmark).setIcon(ContextCompat.getDrawable(DetailsPostActivity.this, R.drawable.bookmark));
                        }
                        sendAnalytics(TAG, "Calling Get Bookamrk Api Success", "User calling bookamrk api success");
                    } else
                        sendAnalytics(TAG, "Calling Get Bookamrk Api Failed", "User calling bookamrk api failed");
                }

                @Override
                public void onFailure(Call<BookMarkResponseModel> call, Throwable t) {
                    handleAPIUtility.handleFailure(new Exception(t.getMessage()), errorViews);
                    errorViews[4].setVisibility(View.GONE);
                    errorViews[5].setVisibility(View.GONE);
                    mItem.findItem(R.id.bookmark).setEnabled(true);
                    sendAnalytics(TAG, "Calling Get Bookamrk Api Failed", "User calling bookamrk api failed");
                }
            });
        } else {
            // Offline: the no-internet layout is shown and step 5 stays recorded, so try-again
            // repeats the toggle.
            errorViews[5].setVisibility(View.VISIBLE);
            errorViews[0].setVisibility(View.VISIBLE);
            errorViews[4].setVisibility(View.GONE);
        }
    }
}
