/*
 * Shows a paged list of notifications in a RecyclerView, where a null entry in the shared list
 * stands for a loading row at the bottom. The constructor adds a scroll listener to the given
 * RecyclerView. When the last visible row comes within visibleThreshold of the end, that listener
 * calls the OnLoadMoreListener and sets the loading flag. The caller must call setLoaded after
 * adding the next page so that another load can fire. Tapping a row passes its position, id and
 * type to the owning FragmentNotification, so the fragment given must be of that type.
 */
package com.torrolin.Adapters.RecyclerviewAdapters;

import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torrolin.Activities.homePak.FragmentNotification;
import com.torrolin.Global.listener.OnLoadMoreListener;
import com.torrolin.Models.notificationModels.Result;
import com.torrolin.R;
import com.torrolin.Utils.CustomTextView;

import java.util.List;

public class LocalNotificationAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    private Fragment mContext = null;
    private List<Result> notificationList;
    private RecyclerView recyclerView;

    /**
     * View types: 1 is a notification row and 0 is the spinner row, which getItemViewType picks
     * when the list holds null at that position.
     */
    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;

    // The minimum amount of items to have below your current scroll position
    // before loading more.
    private int visibleThreshold = 5;
    /**
     * Refreshed from the layout manager on every scroll event and read only inside the scroll
     * listener.
     */
    private int lastVisibleItem, totalItemCount;
    /**
     * True from the moment a load is requested until setLoaded is called; while it is true,
     * further scrolling requests nothing.
     */
    private boolean loading;
    private OnLoadMoreListener onLoadMoreListener;

    public LocalNotificationAdapter(Fragment fragmentContext, List<Result> notificationList,
                                    RecyclerView recyclerViewWithThisAdapter) {
        this.mContext = fragmentContext;
        this.notificationList = notificationList;
        this.recyclerView = recyclerViewWithThisAdapter;

        // The paging listener is added only if the RecyclerView already has a LinearLayoutManager
        // when the adapter is built, so the layout manager must be set first; otherwise onLoadMore
        // never fires.
        if (recyclerViewWithThisAdapter.getLayoutManager() instanceof LinearLayoutManager) {

            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerViewWithThisAdapter
                    .getLayoutManager();

            recyclerViewWithThisAdapter.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    totalItemCount = linearLayoutManager.getItemCount();
                    lastVisibleItem = linearLayoutManager
                            .findLastVisibleItemPosition();

                    // Example: with 20 items and row 15 the last visible, 20 <= 15 + 5 holds, so a
                    // load is requested; with row 14 last visible it does not.
                    if (!loading
                            && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                        // End has been reached
                        if (onLoadMoreListener != null) {
                            onLoadMoreListener.onLoadMore();
                        }
                        // Set even when no listener is registered, so paging stays blocked until
                        // setLoaded is called.
                        loading = true;
                    }
                }
            });
        }
    }

    /** This method returns the item viewtype based on the position **/
    @Override
    public int getItemViewType(int position) {
        // A null entry marks the spinner row that the caller appends while a page is loading.
        return notificationList.get(position) == null ? VIEW_PROG : VIEW_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        if (viewType == VIEW_ITEM) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.notifctn_appntmnt_confrmtn_row, parent, false);
            vh = new NotificationMessageViewHolder(v);
        }
        else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.more_progress_item, parent, false);
            vh = new ProgressViewHolder(v);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof NotificationMessageViewHolder) {
            ((NotificationMessageViewHolder)holder).mHeaderTV.setText(notificationList.get(position).getTitle());
            ((NotificationMessageViewHolder)holder).timeTV.setText(notificationList.get(position).getCreatedAt());
            // From API 24 the fromHtml overload that takes a mode is used, and older devices use
            // the single-argument form; either way the message's HTML tags become spans.
            if (Build.VERSION.SDK_INT >= 24) {
                ((NotificationMessageViewHolder)holder).mNotificationTV.setText(Html.fromHtml(notificationList.get(position).getMessage(), Html.FROM_HTML_MODE_LEGACY), TextView.BufferType.SPANNABLE);
            } else {
                ((NotificationMessageViewHolder)holder).mNotificationTV.setText(Html.fromHtml(notificationList.get(position).getMessage()), TextView.BufferType.SPANNABLE);
            }
            // The unread marker shows only when isRead is false, and both branches set visibility
            // so that a recycled row never keeps the previous item's state.
            if (notificationList.get(position).getIsRead() == true){
                ((NotificationMessageViewHolder)holder).readedIV.setVisibility(View.GONE);
            }
            else{
                ((NotificationMessageViewHolder)holder).readedIV.setVisibility(View.VISIBLE);
            }
        } else {
            ((ProgressViewHolder)holder).progressBar.setIndeterminate(true);
        }
    }

    @Override
    public int getItemCount() {
        return notificationList.size();
    }

    @Override
    public void onClick(View v) {

    }

    public class NotificationMessageViewHolder extends RecyclerView.ViewHolder {
        private CustomTextView mNotificationTV;
        private CustomTextView mHeaderTV;
        private ImageView readedIV;
        private LinearLayout parentLL;
        private CustomTextView timeTV;
        public NotificationMessageViewHolder(View v) {
            super(v);
            mHeaderTV = (CustomTextView) v.findViewById(R.id.tv_header);
            mNotificationTV = (CustomTextView) v.findViewById(R.id.tv_notificationMsg);
            readedIV = (ImageView) v.findViewById(R.id.iv_readed);
            parentLL = (LinearLayout) v.findViewById(R.id.ll_view);
            timeTV = (CustomTextView) v.findViewById(R.id.tv_time);
            parentLL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // NO_POSITION means the row is being removed or is not yet laid out, so the
                    // tap is dropped instead of indexing the list.
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    ((FragmentNotification)mContext).readSingleNotification(position, notificationList.get(position).getId(),notificationList.get(position).getType());
                }
            });
        }
    }

    public class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;
        public ProgressViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.progressBarPagination);
        }
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    /**
     * Must be called once the requested page has been added, or no further onLoadMore will fire.
     */
    public void setLoaded() {
        loading = false;
    }
}
