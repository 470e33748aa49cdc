/*
 * Shows a vertical list of post categories handed in through the fragment arguments, and logs a
 * screen-open analytics event. onCreateView reads the parallel id and name lists from the
 * arguments before building the views, because the adapter is created with those lists.
 * onActivityCreated then posts an analytics event on a background executor. In this document the
 * arguments come from HealthArticleActivity.setupViewPager, which passes the categories left after
 * the first "latest" entry.
 */
package com.torrolin.Activities.healtharticlepack;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torrolin.Adapters.RecyclerviewAdapters.CategoryListPostAdapter;
import com.torrolin.Global.Utilities;
import com.torrolin.R;
import com.torrolin.firebase.FirebaseAnalyticsHelper;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CategoriesPostFragment extends android.support.v4.app.Fragment {

    private final String TAG = "CategoriesPostFragment";



    private RecyclerView recyclerView;
    private LinearLayoutManager linearLayoutManager;
    private CategoryListPostAdapter mAdapter;
    /**
     * Category ids, index-aligned with category_name; both are read from the arguments in
     * getCategoryId.
     */
    private ArrayList<Integer> category_id;
    private ArrayList<String>category_name;
    private ExecutorService executorService;
    private FirebaseAnalyticsHelper.Builder firebaseAnalyticsHelperBuilder;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);



    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_categories_post, container, false);
        // Must run before initViews: the adapter is built from category_id and category_name,
        // which are still null until this call assigns them.
        getCategoryId();
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_list);
        linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        mAdapter = new CategoryListPostAdapter(getActivity(),category_id,category_name);
        recyclerView.setAdapter(mAdapter);
    }

    private void getCategoryId() {
        // Same keys HealthArticleActivity writes with putIntegerArrayList and putStringArrayList,
        // so the two lists arrive with matching order and length.
        category_id = getArguments().getIntegerArrayList(Utilities.POST_CATEGORY_ID);
        category_name=getArguments().getStringArrayList(Utilities.POST_CATEGORY_NAME);
    }


    @Override
    public void onActivityCreated( @Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Logged once per activity creation, after the view hierarchy is in place.
        sendAnalytics("CategoriesPostFragment","Open CategoriesPostFragment","User opens CategoriesPostFragment");
    }



    private void sendAnalytics(String itemName,String itemCategory,String contentDescription) {
        // Each call makes a new cached pool and runs the built analytics task on it, keeping the
        // logging off the main thread.
        executorService = Executors.newCachedThreadPool();
        firebaseAnalyticsHelperBuilder = new FirebaseAnalyticsHelper.Builder()
                .setContext(getActivity())
                .setItemName(itemName)
                .setItemCotegory(itemCategory)
                .setContentType("CategoriesPostFragment")
                .setCustomEvent("HealthArticle")
                .setContentDescription(contentDescription);
        executorService.execute(firebaseAnalyticsHelperBuilder.build());

    }
}
