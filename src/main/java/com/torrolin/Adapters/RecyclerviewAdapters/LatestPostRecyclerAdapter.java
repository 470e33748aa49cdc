/*
 * Shows the latest posts, each with an image, title, category and like count taken from parallel
 * lists. It also drives endless scrolling. A scroll listener calls the registered
 * OnLoadMoreListener once the last visible row comes near the end, and a loading flag blocks
 * further requests until setLoaded is called. A null title marks a progress row. Tapping a post
 * opens the detail screen with the full id, title and category lists plus the tapped position.
 */
package com.torrolin.Adapters.RecyclerviewAdapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.torrolin.Activities.healtharticlepack.DetailsPostActivity;
import com.torrolin.Global.Utilities;
import com.torrolin.Global.listener.OnLoadMoreListener;
import com.torrolin.R;

import java.io.Serializable;
import java.util.ArrayList;

public class LatestPostRecyclerAdapter extends RecyclerView.Adapter {

    private ArrayList<Integer> postid;
    private ArrayList<Integer> categoryId;
    private ArrayList<String> postimageUrl;
    private ArrayList<String> categoryNames;
    private ArrayList<String> totalLikes;
    private ArrayList<String> slugTitle;
    private Context context;
    /**
     * A load is requested once the last visible row is within this many rows of the end.
     */
    private int visibleThreshold = 5;
    private int lastVisibleItem, totalItemCount;
    /**
     * Becomes true when a load is requested and stays true until setLoaded. While it is true,
     * scrolling requests nothing more.
     */
    private boolean loading;
    private OnLoadMoreListener onLoadMoreListener;
    private RecyclerView recyclerView;

    public LatestPostRecyclerAdapter(RecyclerView recyclerView, Context context, ArrayList<Integer> postid,
                               ArrayList<String> slugTitle, ArrayList<String> postimageUrl,
                               ArrayList<String> totalLikes, ArrayList<String> categoryNames,
                               ArrayList<Integer> categoryId) {
        this.postid = postid;
        this.postimageUrl = postimageUrl;
        this.categoryNames = categoryNames;
        this.totalLikes = totalLikes;
        this.slugTitle = slugTitle;
        this.context = context;
        this.categoryId=categoryId;


        // The load-more listener is attached only for a LinearLayoutManager, so other layout
        // managers never request more items.
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    totalItemCount = linearLayoutManager.getItemCount();
                    lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                    // Example with 20 items: if the last visible row is 15, then 20 <= 15 + 5 and
                    // a load starts; if it is 14, then 20 > 19 and nothing happens.
                    if (!loading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                        if (onLoadMoreListener != null) {
                            onLoadMoreListener.onLoadMore();
                        }
                        // This is set even when no listener is registered, so the next request
                        // still waits for setLoaded.
                        loading = true;
                    }


                }
            });
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        RecyclerView.ViewHolder viewHolder;
        RecyclerView.ViewHolder viewHolderNew;
        View view1;

        // The case values match the codes from getItemViewType: 0 for a null title, 1 for a post.
        switch (i) {

            // This is the progress bar layout
            case 0:
                view1 = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.progressbar_item, viewGroup, false);
                viewHolderNew = new ProgressTypeViewHolder(view1);
                viewHolder = viewHolderNew;
                break;

            // Post row layout
            case 1:
                view1 = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.adapter_latest_list_item, viewGroup, false);
                viewHolderNew = new MyViewHolder(view1);
                viewHolder = viewHolderNew;
                break;

            // getItemViewType returns only 0 or 1, so this branch is reached only if another type
            // code is passed in.
            default:
                viewHolder = null;
                break;
        }

        return viewHolder;

    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout rowRL;
        ImageView postIV, heartIV;
        TextView categoryTV, slugTV, totallikeTV;

        MyViewHolder(View view) {
            super(view);
            rowRL = (RelativeLayout) view.findViewById(R.id.rowRL);
            postIV = (ImageView) view.findViewById(R.id.iv_postImage);
            categoryTV = (TextView) view.findViewById(R.id.tv_categoryname);
            slugTV = (TextView) view.findViewById(R.id.tv_slugname);
            heartIV = (ImageView) view.findViewById(R.id.iv_like);
            totallikeTV = (TextView) view.findViewById(R.id.tv_totallike);

        }
    }

    class ProgressTypeViewHolder extends RecyclerView.ViewHolder {

        ProgressBar progressBar;

        ProgressTypeViewHolder(View itemView) {

            super(itemView);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar);
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {


        // A new listener is attached on every bind. It captures the position of that bind,
        // replacing the listener from any earlier binding of the recycled view.
        if (viewHolder instanceof MyViewHolder) {

            ((MyViewHolder) viewHolder).rowRL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Intent detailIntent = new Intent(context, DetailsPostActivity.class);
                        detailIntent.putExtra("come_from", "other");
                        // The boxed Integer is cast to Serializable to pick the putExtra(String,
                        // Serializable) overload.
                        detailIntent.putExtra(Utilities.POST_ID, (Serializable) postid.get(position));
                        // The whole lists are passed along with the position, so the detail screen
                        // can locate the tapped post within them.
                        detailIntent.putIntegerArrayListExtra(Utilities.POST_ID_LIST, postid);
                        detailIntent.putExtra(Utilities.POSITION, position);
                        detailIntent.putStringArrayListExtra(Utilities.CATEGORY_TITLE, slugTitle);
                        detailIntent.putStringArrayListExtra(Utilities.CATEGORY_NAME, categoryNames);
                        detailIntent.putIntegerArrayListExtra(Utilities.CATEGORIES_ID_LIST, categoryId);
                        context.startActivity(detailIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });

            // Each field is filled in its own try block. If one list is shorter or a call fails,
            // only that field is skipped and the rest of the row is still bound.
            try {
                ((MyViewHolder) viewHolder).totallikeTV.setText(totalLikes.get(position));
            } catch (Exception e) {

            }

            try {
                ((MyViewHolder) viewHolder).slugTV.setText(slugTitle.get(position));
            } catch (Exception e) {

            }

            try {
                // Glide shows the placeholder colour until the image arrives, caches with
                // DiskCacheStrategy.ALL, and skips the fade-in animation.
                Glide.with(context).load(postimageUrl.get(position))
                        .placeholder(R.color.view_color)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .dontAnimate()
                        .into(((MyViewHolder) viewHolder).postIV);
            } catch (Exception e) {
                try {
                    e.printStackTrace();
                } catch (Exception e1) {

                }
            }

            try {
                ((MyViewHolder) viewHolder).categoryTV.setText(categoryNames.get(position));
            } catch (Exception e) {

            }
        } else {
            ((ProgressTypeViewHolder) viewHolder).progressBar.setIndeterminate(true);
        }

    }

    @Override
    public int getItemCount() {
        // The row count follows the title list. Each other list must be at least this long, or
        // that row's field is left unset by the catch blocks.
        return slugTitle.size();
    }

  @Override
    public int getItemViewType(int position) {
        // A null title marks the progress row.
        return slugTitle.get(position) != null ? 1 : 0;
    }

    /**
     * The scroll listener set up in the constructor calls this listener when the list nears its
     * end.
     */
    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    /**
     * The caller must call this after adding a page, or no further load will ever be requested.
     */
    public void setLoaded() {
        loading = false;
    }
}
