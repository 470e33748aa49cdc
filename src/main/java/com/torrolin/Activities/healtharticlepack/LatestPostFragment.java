/*
 * Loads posts one page at a time into a RecyclerView. The first page is requested when the view is
 * built, and later pages are requested when the adapter reports a load-more event. The lists
 * handed to the adapter are read by position. Each post's image URL and category are filled in
 * afterwards by a media call and then a category call, both asynchronous. A few fields record
 * which call failed last and with which arguments, so the try-again buttons on the error layouts
 * repeat only that call. Page requests also send a Firebase analytics event on a background
 * executor.
 */
package com.torrolin.Activities.healtharticlepack;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.torrolin.API.postapis.PostApi;
import com.torrolin.Adapters.RecyclerviewAdapters.LatestPostRecyclerAdapter;
import com.torrolin.Global.HandleAPIUtility;
import com.torrolin.Global.listener.OnLoadMoreListener;
import com.torrolin.Models.healtharticlemodels.categories.CategoriesModel;
import com.torrolin.Models.healtharticlemodels.media.MediaModel;
import com.torrolin.Models.healtharticlemodels.post.PostModel;
import com.torrolin.R;
import com.torrolin.firebase.FirebaseAnalyticsHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shows the latest posts page by page. Each post needs three chained calls (post list, then media,
 * then category list), and their results are set at the post's position in parallel lists that the
 * adapter reads by position.
 */
public class LatestPostFragment extends Fragment implements View.OnClickListener {

    /**
     * Singleton that supplies the blog Retrofit instance and checks each response code or failure
     * against errorViews.
     */
    private HandleAPIUtility handleAPIUtility;
    private RecyclerView recyclerView;
    private ArrayList<Integer> postid;
    /**
     * Holds post titles, plus one trailing null that onLoadMore adds before a next-page request;
     * hitApi removes it when that page answers.
     */
    private ArrayList<String> slugTitle;
    private ArrayList<String> postImageUrl;
    private ArrayList<String> totalLikeCount;
    private ArrayList<Integer> categoryId;
    private ArrayList<String> categoryName;
    private LatestPostRecyclerAdapter mAdapter;
    /**
     * Records which call failed last: 1 for the post list, 2 for media, 4 for categories. It
     * starts at 0, which matches no branch in checkAndHitFailurApi, so a try-again click before
     * any failure sends nothing.
     */
    private int countTOCheckApi;

    private final String TAG = "CategoriesPostFragment";
    /**
     * Holds the media id parsed for each post during the page loop, and also the id saved for a
     * retry after a media call fails.
     */
    private int media_id;
    /**
     * Slots 0–3 are the no-internet, slow-internet, server-error and no-data layouts, slot 4 is
     * the full-screen progress and slot 5 is their group; initErrorViews fixes these indexes.
     */
    private View[] errorViews = new View[6];

    private int page = 1;
    /**
     * Stays two above the last page that returned posts. Example: page 1 with posts raises it to
     * 3; if page 2 is empty, page 3 is still requested, and then 3 < 3 stops further loads.
     */
    private int totalpage = 2;
    /**
     * Is true from a load-more request until its answer; it blocks more load-more calls and tells
     * the response to drop the trailing placeholder.
     */
    private boolean isScrolled;
    /**
     * Holds the category of the post being parsed, then the category saved for a retry.
     */
    private int category_id;
    /**
     * The list slot of the post whose media or category call failed last, which the retry fills.
     */
    private int failedIndex;
    private ExecutorService executorService;
    private FirebaseAnalyticsHelper.Builder firebaseAnalyticsHelperBuilder;

    public LatestPostFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.latest_post_fragment, container, false);
        initViews(view);
        return view;
    }

    /**
     * The lists must exist before the adapter, which receives these same list objects; later
     * writes to them appear only after a notify call.
     */
    private void initViews(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.postList);
        handleAPIUtility = HandleAPIUtility.getInstance();
        postid = new ArrayList<>();
        postImageUrl = new ArrayList<>();
        totalLikeCount = new ArrayList<>();
        slugTitle = new ArrayList<>();
        categoryName = new ArrayList<>();
        categoryId = new ArrayList<>();

        initErrorViews(view);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

        mAdapter = new LatestPostRecyclerAdapter(recyclerView, getActivity(), postid, slugTitle, postImageUrl, totalLikeCount, categoryName, categoryId);
        recyclerView.setAdapter(mAdapter);

        mAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (!isScrolled) {
                    if (page < totalpage) {

                        isScrolled = true;
                        // The null goes in before page++ and the request, and the response removes
                        // the last element, so nothing else may be appended to slugTitle in
                        // between.
                        slugTitle.add(null);
                        mAdapter.notifyItemInserted(slugTitle.size() - 1);
                        page++;
                        hitApi(page);
                    }
                }
            }
        });
    }

    /**
     * Besides finding the views, this shows the progress overlay and sends the first request, so
     * page 1 is requested from onCreateView.
     */
    private void initErrorViews(View mView) {
        errorViews[0] = mView.findViewById(R.id.noInternetLayout);
        errorViews[1] = mView.findViewById(R.id.slowInternetLayout);
        errorViews[2] = mView.findViewById(R.id.serverErrorLayout);
        errorViews[3] = mView.findViewById(R.id.noDataFoundLayout);
        errorViews[0].findViewById(R.id.try_again_button_internet).setOnClickListener(this);
        errorViews[1].findViewById(R.id.try_again_button_slownet).setOnClickListener(this);
        errorViews[2].findViewById(R.id.try_again_button_server).setOnClickListener(this);
        errorViews[3].findViewById(R.id.try_again_button_no_data).setOnClickListener(this);
        errorViews[4] = (RelativeLayout) mView.findViewById(R.id.full_screen_progress_layout);
        errorViews[5] = mView.findViewById(R.id.error_views_group_layout);
        errorViews[5].setVisibility(View.VISIBLE);
        errorViews[4].setVisibility(View.VISIBLE);
        sendAnalytics(TAG, "Opening and calling Api to get all latest posts", "User is opening LatestPostFragment and calling Api to get all latest posts");
        hitApi(page);
    }

    /**
     * A successful non-empty answer appends to the shared lists; nothing here checks whether the
     * page was already loaded.
     */
    public void hitApi(int page) {
        PostApi apiService = handleAPIUtility.getBlogRetrofit().create(PostApi.class);
        Call<List<PostModel>> call = apiService.getAllLatestPosts(page);
        call.enqueue(new Callback<List<PostModel>>() {
            @Override
            public void onResponse(Call<List<PostModel>> call, Response<List<PostModel>> response) {
                int mresponsecode = response.code();
                if (handleAPIUtility.isResponseOK((short) mresponsecode, errorViews)) {
                    if (response.body().size() > 0) {
                        if (isScrolled) {
                            // The loading placeholder is removed before appending, so the new
                            // titles follow straight after the previous page.
                            slugTitle.remove((slugTitle.size() - 1));
                            isScrolled = false;
                        }
                        for (int i = 0; i < response.body().size(); i++) {
                            postid.add(response.body().get(i).getId());
                            slugTitle.add(response.body().get(i).getTitle().getRendered());
                            if (response.body().get(i).getLinks().getWpFeaturedmedia() != null) {
                                // The media id is the last path segment of the first
                                // featured-media link; for example, an href ending in /media/532
                                // gives 532. Only the first category of the post is used.
                                String url = response.body().get(i).getLinks().getWpFeaturedmedia().get(0).getHref();
                                media_id = Integer.parseInt(url.substring(url.lastIndexOf('/') + 1));
                                category_id = response.body().get(i).getCategories().get(0);
                                // Only posts with featured media start the image and category
                                // chain; each keeps a slot in those lists, filled when its calls end.
                                postImageUrl.add(null);
                                categoryName.add(null);
                                categoryId.add(null);
                                // The index is the slot just added, fixed before the loop adds
                                // more. Each chain therefore writes back to its own post even when
                                // answers arrive out of order.
                                hitApitoFetchImageUrl(media_id, category_id, categoryName.size() - 1);
                            } else {
                                // A post without featured media keeps empty slots, so the lists stay aligned.
                                postImageUrl.add("");
                                categoryName.add("");
                                categoryId.add(0);
                            }
                        }
                        // With no image chain pending, nothing else refreshes the list.
                        if (!categoryName.contains(null)) {
                            errorViews[4].setVisibility(View.INVISIBLE);
                            mAdapter.notifyDataSetChanged();
                            mAdapter.setLoaded();
                        }
                        totalpage++;
                    } else {
                        // An empty page during load-more removes the placeholder and reports its
                        // removal at the old last position, and totalpage is not raised.
                        if (isScrolled) {
                            slugTitle.remove((slugTitle.size() - 1));
                            mAdapter.notifyItemRemoved(slugTitle.size());
                            mAdapter.setLoaded();
                            isScrolled = false;
                        }
                    }
                    sendAnalytics(TAG, "Called Api to get all latest posts Success", "User called Api to get all latest posts succuessfully");
                } else {
                    countTOCheckApi = 1;
                    sendAnalytics(TAG, "Called Api to get all latest posts Failed", "User called Api to get all latest posts failed");
                }
            }

            @Override
            public void onFailure(Call<List<PostModel>> call, Throwable t) {
                Log.d(TAG, String.valueOf(t.getMessage()));
                countTOCheckApi = 1;
                errorViews[4].setVisibility(View.INVISIBLE);
                handleAPIUtility.handleFailure(((Exception) t), errorViews);
                sendAnalytics(TAG, "Called Api to get all latest posts Failed", "User called Api to get all latest posts failed");
            }
        });
    }

    /**
     * Fetches the whole category list and searches it for category_id. If no entry matches, the
     * slot stays null and the refresh check below stays false.
     */
    private void hitApiToGetCategoryName(final int category_id, final int index) {
        PostApi apiService = handleAPIUtility.getBlogRetrofit().create(PostApi.class);
        Call<List<CategoriesModel>> call = apiService.getCategories();
        call.enqueue(new Callback<List<CategoriesModel>>() {
            @Override
            public void onResponse(Call<List<CategoriesModel>> call, Response<List<CategoriesModel>> response) {
                int mresponsecode = response.code();
                if (handleAPIUtility.isResponseOK((short) mresponsecode, errorViews)) {

                    for (int i = 0; i < response.body().size(); i++) {
                        if (category_id == response.body().get(i).getId()) {
                            categoryName.set(index, response.body().get(i).getName());
                            categoryId.set(index, response.body().get(i).getId());
                            break;
                        }
                    }
                    // Equal sizes mean no loading placeholder is pending, because every post adds
                    // one entry to each list. The list is refreshed only once every category slot
                    // is filled.
                    if (slugTitle.size() == categoryName.size() && !categoryName.contains(null)) {
                        // The progress overlay is kept while a load-more request is pending.
                        if (!isScrolled)
                            errorViews[4].setVisibility(View.INVISIBLE);
                        mAdapter.notifyDataSetChanged();
                        mAdapter.setLoaded();

                    }
                } else {
                    countTOCheckApi = 4;
                    // These arguments are saved in fields so the try-again handler can repeat this
                    // lookup. A later failure for another post overwrites them, so only the last
                    // failed post is retried.
                    LatestPostFragment.this.category_id = category_id;
                    failedIndex = index;
                }
            }

            @Override
            public void onFailure(Call<List<CategoriesModel>> call, Throwable t) {
                Log.d(TAG, String.valueOf(t.getMessage()));
                errorViews[4].setVisibility(View.INVISIBLE);
                countTOCheckApi = 4;
                LatestPostFragment.this.category_id = category_id;
                failedIndex = index;
                handleAPIUtility.handleFailure(((Exception) t), errorViews);
            }
        });
    }


    /**
     * Starts the chain for one post: it stores the medium-large source URL in the post's slot and
     * then starts the category call with the same index. On failure, the category call is not
     * made; the retry repeats the media call, which in turn makes the category call.
     */
    private void hitApitoFetchImageUrl(final int media_id, final int category_id, final int index) {
        PostApi apiService = handleAPIUtility.getBlogRetrofit().create(PostApi.class);
        Call<MediaModel> call = apiService.getMedia(media_id);
        call.enqueue(new Callback<MediaModel>() {
            @Override
            public void onResponse(Call<MediaModel> call, Response<MediaModel> response) {
                int mresponsecode = response.code();
                if (handleAPIUtility.isResponseOK((short) mresponsecode, errorViews)) {
                    postImageUrl.set(index, response.body().getMediaDetails().getSizes().getMediumLarge().getSourceUrl());
                    hitApiToGetCategoryName(category_id, index);
                } else {
                    countTOCheckApi = 2;
                    LatestPostFragment.this.media_id = media_id;
                    LatestPostFragment.this.category_id = category_id;
                    failedIndex = index;
                }
            }

            @Override
            public void onFailure(Call<MediaModel> call, Throwable t) {
                Log.d(TAG, String.valueOf(t.getMessage()));
                countTOCheckApi = 2;
                LatestPostFragment.this.media_id = media_id;
                LatestPostFragment.this.category_id = category_id;
                failedIndex = index;
                errorViews[4].setVisibility(View.INVISIBLE);
                handleAPIUtility.handleFailure(((Exception) t), errorViews);
            }
        });
    }

    /**
     * Each try-again button hides its own error layout, but countTOCheckApi, not the button
     * pressed, decides which call is repeated.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.try_again_button_internet: {
                errorViews[0].setVisibility(View.INVISIBLE);
                checkAndHitFailurApi();
                break;
            }
            case R.id.try_again_button_slownet: {
                errorViews[1].setVisibility(View.INVISIBLE);
                checkAndHitFailurApi();
                break;
            }
            case R.id.try_again_button_server: {
                errorViews[2].setVisibility(View.INVISIBLE);
                checkAndHitFailurApi();
                break;
            }
            case R.id.try_again_button_no_data: {
                errorViews[3].setVisibility(View.INVISIBLE);
                checkAndHitFailurApi();
                break;
            }
        }
    }

    /**
     * Retries with the media_id and category_id fields and the slot of the post whose call
     * failed.
     */
    private void checkAndHitFailurApi() {
        // countTOCheckApi is not reset on success, so later clicks repeat this same call until
        // another failure changes it.
        if (countTOCheckApi == 1) {
            errorViews[4].setVisibility(View.VISIBLE);
            // Retries the current page, which load-more has already advanced, so a failed next
            // page is requested again rather than skipped; isScrolled is still true, so the
            // placeholder is removed on success.
            hitApi(page);
        } else if (countTOCheckApi == 2) {
            errorViews[4].setVisibility(View.VISIBLE);
            hitApitoFetchImageUrl(media_id, category_id, failedIndex);
        } else if (countTOCheckApi == 4) {
            errorViews[4].setVisibility(View.VISIBLE);
            hitApiToGetCategoryName(category_id, failedIndex);
        }
    }

    @Override
    public void onDestroyView() {
        // Only page is reset here; initViews recreates the lists when the view is rebuilt, while
        // totalpage, isScrolled and countTOCheckApi keep their values.
        page = 1;
        super.onDestroyView();
    }

    /**
     * Builds an analytics event and runs it on a newly created cached thread pool. build() is
     * called twice, and the second result is the one executed. Exceptions thrown while building or
     * submitting are printed and swallowed, so they do not reach the network callbacks.
     */
    private void sendAnalytics(String itemName, String itemCategory, String contentDescription) {
        try {
            executorService = Executors.newCachedThreadPool();
            firebaseAnalyticsHelperBuilder = new FirebaseAnalyticsHelper.Builder()
                    .setContext(getActivity())
                    .setItemName(itemName)
                    .setItemCotegory(itemCategory)
                    .setContentType("LatestPostFragment")
                    .setCustomEvent("HealthArticle")
                    .setContentDescription(contentDescription);

            if (executorService != null) {
                if (firebaseAnalyticsHelperBuilder.build() != null) {
                    executorService.execute(firebaseAnalyticsHelperBuilder.build());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
