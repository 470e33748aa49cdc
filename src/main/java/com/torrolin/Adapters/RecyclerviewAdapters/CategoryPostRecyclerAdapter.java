/*
 * Shows a paged list of health posts and opens DetailsPostActivity for the tapped one. Titles,
 * dates, ids and category data arrive as parallel lists kept by reference; a null title marks a
 * loading row drawn with a spinner. When the RecyclerView uses a LinearLayoutManager, a scroll
 * listener calls the registered OnLoadMoreListener once the last visible row is within five rows
 * of the end. It then stops calling it until the owner calls setLoaded after adding the next page.
 */
package com.torrolin.Adapters.RecyclerviewAdapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torrolin.Activities.healtharticlepack.CategoriesPostActivity;
import com.torrolin.Activities.healtharticlepack.DetailsPostActivity;
import com.torrolin.Global.Utilities;
import com.torrolin.Global.listener.OnLoadMoreListener;
import com.torrolin.R;

import java.util.ArrayList;

public class CategoryPostRecyclerAdapter extends RecyclerView.Adapter {
    //Store the correct list pass from from the user
    private  ArrayList<String> postdate;
    /**
     * Static, so all instances share one id list, and each new adapter replaces it for every
     * existing instance.
     */
    private static ArrayList<Integer> postid;
    private ArrayList<String> postTitle;
    private Context context;
    private ArrayList<String> imageUrl;
    private ArrayList<Integer> categoryId;
    private ArrayList<String> categoryName;
    private OnLoadMoreListener onLoadMoreListener;
    /**
     * Number of rows from the end at which the next page is requested.
     */
    private int visibleThreshold = 5;
    private int lastVisibleItem, totalItemCount;
    /**
     * Set to true when a load is triggered and reset to false only by setLoaded; while it is true,
     * scrolling requests no further pages.
     */
    private boolean loading;


    public CategoryPostRecyclerAdapter(RecyclerView recyclerView, ArrayList<Integer> postID, ArrayList<String> postTitle,
                                       ArrayList<String> postDate, ArrayList<String> categoriName, Context mcontext, ArrayList<Integer> categoriIds) {

        this.postdate = postDate;
        CategoryPostRecyclerAdapter.postid = postID;
        this.postTitle = postTitle;
        this.context = mcontext;
        this.categoryName = categoriName;
        this.categoryId = categoriIds;

        // The load-more listener is attached only for a LinearLayoutManager; with any other layout
        // manager, scrolling never calls onLoadMore.
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    totalItemCount = linearLayoutManager.getItemCount();
                    lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();

                    // Example: with 20 items and last visible position 15, 20 <= 15 + 5 holds and
                    // a load starts. At position 14, 20 <= 19 fails and nothing happens.
                    if (!loading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                        // End has been reached
                        if (onLoadMoreListener != null) {
                            onLoadMoreListener.onLoadMore();
                        }
                        // The flag is set even when no listener is registered, so setLoaded must
                        // still be called before another trigger can fire.
                        loading = true;
                    }
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // vh stays null for any view type other than 0 or 1; getItemViewType returns only those
        // two values.
        RecyclerView.ViewHolder vh = null;
        View v;

        switch (viewType) {
            case 1:
                /**
                 * @ { setting the xml file to the view. }
                 */
                //Inflate your layout and pass it to view holder
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_categories_list_item, parent, false);
                vh = new MyViewHolder(v);
                break;

            case 0:
                /**
                 * @ { setting the progress bar xml file to the view. }
                 */
                //Inflate your layout and pass it to view holder
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.progressbar_item, parent, false);
                vh = new ProgressTypeViewHolder(v);
                break;
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof MyViewHolder) {
            ((MyViewHolder) holder).titleTV.setText(postTitle.get(position));
            ((MyViewHolder) holder).timeTV.setText(postdate.get(position));
            ((MyViewHolder) holder).rowRL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // The id is taken from the shared static list at the position bound to
                        // this row.
                        int id = postid.get(position);
                        Intent intent = new Intent(context, DetailsPostActivity.class);

                        final ArrayList<Integer> postidList = postid;
                        final ArrayList<String> postTitleList = postTitle;
                        final ArrayList<String> category = categoryName;
                        final ArrayList<Integer> categoryid = categoryId;

                        // The full id, title and category lists are passed together with the
                        // tapped position, so the details screen gets the same ordering as shown
                        // here.
                        intent.putExtra("come_from", "other");
                        intent.putExtra(Utilities.POST_ID, id);
                        intent.putIntegerArrayListExtra(Utilities.POST_ID_LIST, postidList);
                        intent.putExtra(Utilities.POSITION, position);
                        intent.putStringArrayListExtra(Utilities.CATEGORY_TITLE, postTitleList);
                        intent.putIntegerArrayListExtra(Utilities.CATEGORIES_ID_LIST, categoryid);
                        intent.putStringArrayListExtra(Utilities.CATEGORY_NAME, category);
                        // After the details screen starts, the host is finished by casting the
                        // context to CategoriesPostActivity. With any other context the cast
                        // throws and is caught below, after the new activity has already been
                        // started.
                        context.startActivity(intent);
                        ((CategoriesPostActivity) context).finish();
                    } catch (Exception e) {
                        // Failures are only logged; the user sees nothing and stays on the list.
                        Log.e("CategoryPostAdapter", "Failed to open post details", e);
                    }
                }
            });


        } else {

            ((ProgressTypeViewHolder) holder).progressBar.setIndeterminate(true);

        }

    }

    @Override
    public int getItemCount() {
        // The count follows the title list, including any null placeholder rows.
        return postTitle.size();
    }


    /**
     * Returns 0 for a null title, which is a placeholder row, and 1 for a post; these match the
     * cases in onCreateViewHolder.
     */
    @Override
    public int getItemViewType(int position) {

        /**
         * @return 0 for the progress bar and 1 for items in the list.
         */


        return postTitle.get(position) == null ? 0 : 1;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    /**
     * The owner must call this once the requested page has been added, or the scroll listener
     * never asks for another page.
     */
    public void setLoaded() {
        loading = false;
    }



    /**
     * Holder for the placeholder row; onBindViewHolder only sets its spinner to indeterminate.
     */
    class ProgressTypeViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;

        public ProgressTypeViewHolder(View itemView) {
            super(itemView);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar);
        }
    }

    /**
     * Holder for a post row: the title, the date text, and the clickable container that opens the
     * details screen.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView titleTV, timeTV;
        LinearLayout rowRL;


        public MyViewHolder(View view) {
            super(view);
            titleTV = (TextView) view.findViewById(R.id.postTitle);
            timeTV = (TextView) view.findViewById(R.id.postTime);
            rowRL = (LinearLayout) view.findViewById(R.id.rl_row);
        }
    }
}
