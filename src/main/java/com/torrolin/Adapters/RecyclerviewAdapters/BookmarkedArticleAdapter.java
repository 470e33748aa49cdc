/*
 * Shows a list of bookmarked articles in a RecyclerView, where null entries appear as a loading
 * spinner row. Each article row opens DetailsPostActivity with the article's id, category, media
 * id and title in a Bundle. The row's bookmark icon sends a toggle request through Retrofit's
 * PostApi that carries the inverse of the item's current bookmark flag. When the server reports
 * the item as no longer bookmarked, the item is removed from the shared list and the empty-state
 * views given at construction are shown or hidden. The icon is made unclickable while a request is
 * pending and is made clickable again on every outcome.
 */
package com.torrolin.Adapters.RecyclerviewAdapters;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.torrolin.API.postapis.PostApi;
import com.torrolin.Activities.healtharticlepack.DetailsPostActivity;
import com.torrolin.Global.ConnectionDetector;
import com.torrolin.Global.HandleAPIUtility;
import com.torrolin.Global.Utilities;
import com.torrolin.Models.SelfHelpModels.BookMarkModel.BookMarkResponseModel;
import com.torrolin.Models.healtharticlemodels.BookMarkRequestModel;
import com.torrolin.Models.healtharticlemodels.BookMarkedDetailModel;
import com.torrolin.R;
import com.torrolin.Utils.CustomTextView;
import com.torrolin.Utils.MySharedPreferences;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class BookmarkedArticleAdapter extends RecyclerView.Adapter implements View.OnClickListener {


    private final String TAG = BookmarkedArticleAdapter.class.getSimpleName();

    /**
     * VIEW_ITEM marks a real article and VIEW_PROG a null placeholder entry; getItemViewType
     * chooses between them.
     */
    private final int VIEW_ITEM = 1, VIEW_PROG = 0;
    /**
     * Holds the body of the latest toggle response and is overwritten on each 200 response.
     */
    private BookMarkResponseModel mBookMarkmodel;
    private  Context mContext = null;
    private String mUserComeFrom = "";
    /**
     * This is the caller's list reference, not a copy, so removals made here also change the
     * caller's data.
     */
    private ArrayList<BookMarkedDetailModel> mList;
    private HandleAPIUtility mHandleAPIUtility;
    private  String mResponseAccessToken;
    private MySharedPreferences mySharedPreferences;
    private ConnectionDetector mConnectionDetector;
    /**
     * Holds the bookmark flag from the most recent successful response and starts as true.
     */
    private Boolean mIsBookMarked = true;
    /**
     * The constructor replaces this array with its argument; only indexes 5 and 6 are used, to
     * show or hide the empty state.
     */
    private View[] errorViews= new View[7];

    /**
     * The context is used to inflate rows, start activities, show toasts and load drawables. The
     * error view array must have entries at indexes 5 and 6.
     */
    public BookmarkedArticleAdapter(Context mContext, View[] mErrorLayoutViews, ArrayList<BookMarkedDetailModel> list) {
        this.mContext = mContext;
        mHandleAPIUtility = HandleAPIUtility.getInstance();
        mConnectionDetector = new ConnectionDetector(mContext);
        mList = list;
        errorViews = mErrorLayoutViews;
        mySharedPreferences = new MySharedPreferences(mContext);
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry stands for a pagination slot, so a list [a, b, null] yields view types 1, 1
        // and 0.
        return mList.get(position) != null ? VIEW_ITEM : VIEW_PROG;
    }

    // Return the size arraylist
    @Override
    public int getItemCount() {
        return mList.size();
    }

    // Create new views (invoked by the layout manager)
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder vh;
        // viewType comes from getItemViewType: 1 inflates the article row and any other value
        // inflates the progress row.
        if (viewType == VIEW_ITEM) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.saved_info_file_row, parent, false);
            vh = new BookmarkedDocViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.more_progress_item, parent, false);
            vh = new ProgressViewHolder(v);
        }
        return vh;
    }

    /**
     * Left empty because row clicks are handled by the listeners set in the view holder and in
     * onBindViewHolder.
     */
    @Override
    public void onClick(View view) {

    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        // Any other holder is a ProgressViewHolder, because onCreateViewHolder creates only these
        // two kinds.
        if (holder instanceof BookmarkedDocViewHolder) {
            ((BookmarkedDocViewHolder) holder).mBookMarkIV.setVisibility(View.VISIBLE);
            ((BookmarkedDocViewHolder) holder).mSavedInfoNameText.setText(mList.get(position).getTitle());
            ((BookmarkedDocViewHolder) holder).mSavedInfoDateText.setText(mList.get(position).getCreatedAt());

            ((BookmarkedDocViewHolder) holder).mBookMarkIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((BookmarkedDocViewHolder) holder).mBookMarkIV.setClickable(false);
                    // The icon is disabled first so that repeated taps cannot queue a second
                    // toggle for the same row. The row's position is passed so the request can be
                    // built from that list entry.
                    hitBookMarkApi(false, mList.get(position).getArticleId(), ((BookmarkedDocViewHolder) holder).mBookMarkIV, position, holder);
                    // Analytics are sent only when the host is DetailsPostActivity; other hosts
                    // just send the request.
                    if (mContext instanceof DetailsPostActivity){
                        ((DetailsPostActivity) mContext).sendAnalytics(TAG,"Bookmark Doctor","User is calling bookmark doctor api");
                    }

                }
            });
        } else {
            ((ProgressViewHolder) holder).progressBar.setIndeterminate(true);
        }
    }

    /**
     * Holder for an article row; the notes text is always hidden and tapping the row container
     * opens the article.
     */
    public class BookmarkedDocViewHolder extends RecyclerView.ViewHolder{
        private CustomTextView mSavedInfoNameText, mSavedInfoDateText, mSavedInfoNotesText;
        private LinearLayout mSavedInfoCont;
        private ImageView mBookMarkIV;


        public BookmarkedDocViewHolder(View v) {
            super(v);

            mSavedInfoNameText = (CustomTextView) v.findViewById(R.id.savedInfoNameCTV);
            mSavedInfoDateText = (CustomTextView) v.findViewById(R.id.dateCTV);
            mSavedInfoNotesText = (CustomTextView) v.findViewById(R.id.notesCTV);
            mSavedInfoNotesText.setVisibility(View.GONE);
            mSavedInfoCont = (LinearLayout) v.findViewById(R.id.savedInfoCont);
            mBookMarkIV = (ImageView) v.findViewById(R.id.bookmarkIV);

            mSavedInfoCont.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // NO_POSITION occurs while a row is being removed or is not yet laid out, and
                    // reading mList with it would throw.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // The extras tell DetailsPostActivity that it was opened from the bookmarks
                    // list, and which article, category and media to load.
                    Intent intent = new Intent(mContext, DetailsPostActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("come_from","from_bookmarked_article");
                    bundle.putInt(Utilities.POST_ID,mList.get(getAdapterPosition()).getArticleId());
                    bundle.putString(Utilities.CATEGORY_NAME,mList.get(getAdapterPosition()).getCategoryName());
                    bundle.putInt("category_id",mList.get(getAdapterPosition()).getCategoryId());
                    bundle.putInt("media_id",mList.get(getAdapterPosition()).getMediaId());
                    bundle.putString("post_title",mList.get(getAdapterPosition()).getTitle());
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                }
            });
        }

    }
    /**
     * Holder for the spinner row shown for null entries; onBindViewHolder sets its progress bar to
     * indeterminate.
     */
    public class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.progressBarPagination);
        }
    }

    /**
     * The holder must be a BookmarkedDocViewHolder, because every callback path casts it to reset
     * the icon's clickability.
     */
    private void hitBookMarkApi(final Boolean mBookmarkDoc, Integer mArticleId, final ImageView mImageView,
                                final Integer mItemPos, final RecyclerView.ViewHolder holder) {


        Retrofit retrofit = mHandleAPIUtility.getRetrofit();

        PostApi hitbookmarkApi = retrofit.create(PostApi.class);
        // The access token is read from shared preferences on each call, so a refreshed token is
        // picked up.
        mResponseAccessToken = HandleAPIUtility.getAccesstoken(mySharedPreferences);

        // A reference to the tapped object is kept so it can be found by identity when the
        // response arrives, since mItemPos may be out of date by then.
        final BookMarkedDetailModel mTappedItem = mList.get(mItemPos);
        // The request sends the negated flag, so an item with isBookmark true asks for false,
        // which means removal.
        final BookMarkRequestModel bookMarkRequestModel = new BookMarkRequestModel(mList.get(mItemPos).getArticleId(),
                mList.get(mItemPos).getTitle(), !mList.get(mItemPos).getIsBookmark(),mList.get(mItemPos).getCategoryId(),
                mList.get(mItemPos).getCategoryName(),mList.get(mItemPos).getMediaId());
        Call<BookMarkResponseModel> call = hitbookmarkApi.postBookMarkArticle(mResponseAccessToken, bookMarkRequestModel);

        // Connectivity is checked after the call is built but before it is enqueued; when offline
        // the call is never sent.
        boolean connected = mConnectionDetector.isInternetConnected();
        if (connected) {
            call.enqueue(new Callback<BookMarkResponseModel>() {
                @Override
                public void onResponse(Call<BookMarkResponseModel> call, Response<BookMarkResponseModel> response) {

                    // mstatusCode stays 0 if reading the code throws, which sends the flow into
                    // the error branch.
                    int mstatusCode = 0;
                    try {
                        mstatusCode = response.code();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (mstatusCode == 200) {

                        ((BookmarkedDocViewHolder) holder).mBookMarkIV.setClickable(true);

                        mBookMarkmodel = response.body();
                        // The icon follows the state the server returns, not the value that was
                        // requested.
                        mIsBookMarked = mBookMarkmodel.getBookmark();
                        if (mIsBookMarked) {
                            mImageView.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.bookmark_fill));
                        } else {
                            mImageView.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.bookmark));
                            // The index is found before removal so that notifyItemRemoved targets
                            // the old slot. For example, a tapped item at index 2 of five items
                            // gives mCurrentPos 2 and leaves four items.
                            final int mCurrentPos = mList.indexOf(mTappedItem);
                            mList.remove(mTappedItem);

                            // The empty-state views 5 and 6 appear once the last bookmark is
                            // removed and are hidden while any items remain.
                            if (mList.size() == 0) {
                                errorViews[5].setVisibility(View.VISIBLE);
                                errorViews[6].setVisibility(View.VISIBLE);

                            } else {
                                errorViews[5].setVisibility(View.GONE);
                                errorViews[6].setVisibility(View.GONE);

                            }

                            mList.remove(mItemPos);
                            mList.remove(mItemPos);
                            notifyItemRemoved(mCurrentPos);
                            // Rebinding the rows from mCurrentPos onward refreshes the position
                            // captured by each bookmark listener in onBindViewHolder.
                            notifyItemRangeChanged(mCurrentPos, mList.size());

                            if (mContext instanceof DetailsPostActivity){
                                ((DetailsPostActivity) mContext).sendAnalytics(TAG,"Bookmark Article Success","User has called bookmark doctor api successfully");
                            }
                        }
                    } else {
                        ((BookmarkedDocViewHolder) holder).mBookMarkIV.setClickable(true);
                        // Any status other than 200, including the 0 left by a failed read, shows
                        // a generic error toast.
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.something_went_wrong_txt), Toast.LENGTH_SHORT).show();
                        if (mContext instanceof DetailsPostActivity){
                            ((DetailsPostActivity) mContext).sendAnalytics(TAG,"Bookmark Article Failed","User has called bookmark doctor api failed");
                        }
                    }


                }

                @Override
                public void onFailure(Call<BookMarkResponseModel> call, Throwable t) {

                    ((BookmarkedDocViewHolder) holder).mBookMarkIV.setClickable(true);

                    // A network failure re-enables the icon and logs analytics but shows no toast.
                    if (mContext instanceof DetailsPostActivity){
                        ((DetailsPostActivity) mContext).sendAnalytics(TAG,"Bookmark Article Failed","User has called bookmark doctor api failed");
                    }


                }
            });

        } else {
            ((BookmarkedDocViewHolder) holder).mBookMarkIV.setClickable(true);
            // When offline, no request is made; the icon is re-enabled and a no-connection toast
            // is shown.
            Toast.makeText(mContext, mContext.getResources().getString(R.string.no_internet_connection_string), Toast.LENGTH_SHORT).show();
        }

    }



}
