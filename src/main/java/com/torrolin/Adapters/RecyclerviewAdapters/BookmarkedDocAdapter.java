/*
 * Shows the user's bookmarked doctors in a RecyclerView and lets each row be un-bookmarked or
 * opened. The caller passes parallel lists of names, dates, doctor ids and doctor user ids, which
 * the adapter keeps by reference and changes in place. A null name marks a loading-spinner row.
 * Tapping a row's bookmark icon sends a request with the bookmark flag false; on an HTTP 200 reply
 * the entry is deleted at the same index from every list, the RecyclerView is notified, and a
 * hosting ActivityBookmarkedDoctors is told through removeBookmarkedDoc. Tapping the row body
 * opens ActivityDoctorsDetail with that doctor's ids.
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

import com.torrolin.API.ConsultOnlineApis.ConsultOnlineApi;
import com.torrolin.Activities.BookmarkedDocPak.ActivityBookmarkedDoctors;
import com.torrolin.Activities.SelfHelpPak.ConsultOnlinePak.ActivityDoctorsDetail;
import com.torrolin.Global.ConnectionDetector;
import com.torrolin.Global.HandleAPIUtility;
import com.torrolin.Global.Utilities;
import com.torrolin.Models.ConsultOnlineModels.DocDetailModel.DocBookMarkPostRequest;
import com.torrolin.Models.SelfHelpModels.BookMarkModel.BookMarkResponseModel;
import com.torrolin.R;
import com.torrolin.Utils.CustomTextView;
import com.torrolin.Utils.MySharedPreferences;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Implements View.OnClickListener, but its onClick body is empty; all real clicks go through the
 * anonymous listeners set on the row body and the bookmark icon.
 */
public class BookmarkedDocAdapter extends RecyclerView.Adapter implements View.OnClickListener
{
    private final String TAG = "BookmarkedDocAdapter";
    /**
     * View type codes returned by getItemViewType and checked in onCreateViewHolder: 1 inflates a
     * doctor row, 0 inflates a progress row.
     */
    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;
    private Context mContext = null;
    private ConnectionDetector mConnectionDetector;
    /**
     * These four lists are parallel: index i in names, dates, doctor ids and doctor user ids
     * describes the same doctor, so every removal has to happen at the same index in each of them.
     */
    private ArrayList<String> mSavedNameList  = new ArrayList<>();
    private ArrayList<String> mSavedBookmarkDateList  = new ArrayList<>();
    private ArrayList<Integer> mSavedBookmarkDocIdList  = new ArrayList<>();
    private ArrayList<Integer> mSavedBookmarkDocUIdList  = new ArrayList<>();
    private ArrayList<Boolean> mIsBookmark  = new ArrayList<>();
    private String mUserComeFrom = "";
    private BookMarkResponseModel mBookMarkmodel;
    private HandleAPIUtility mHandleAPIUtility = HandleAPIUtility.getInstance();
    private MySharedPreferences mySharedPreferences;
    private String mResponseAccessToken;
    private Boolean mIsBookMarked = true;
    /**
     * Replaced by the caller's array in the constructor; only indexes 5 and 6 are used, so the
     * array passed in needs at least seven entries.
     */
    private View errorViews[] = new View[7];
    //mfetch adapter details
    public BookmarkedDocAdapter(Context context, ArrayList<String> savedInfoNameList,
                                ArrayList<String> savedInfoDateList, ArrayList<Integer> mSavedBookmarkDocIdList,
                                View[]  mErrorViews, ArrayList<Integer> mSavedBookmarkDocUIdList){
        this.mContext = context;
        mConnectionDetector = new ConnectionDetector(mContext);
        // The lists are stored by reference, so rows removed here also disappear from the caller's
        // lists, and changes the caller makes show up here.
        this.mSavedNameList = savedInfoNameList;
        this.mSavedBookmarkDateList = savedInfoDateList;
        this.mSavedBookmarkDocIdList = mSavedBookmarkDocIdList;
        errorViews = mErrorViews;
        mySharedPreferences = new MySharedPreferences(context);
        this.mSavedBookmarkDocUIdList = mSavedBookmarkDocUIdList;
    }

    public class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.progressBarPagination);
        }
    }

    @Override
    public int getItemViewType(int position)
    {
        // A null name marks a placeholder row for the pagination spinner. For example, names ["A",
        // null] give view types [1, 0].
        return mSavedNameList.get(position) != null ? VIEW_ITEM : VIEW_PROG;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        if (viewType == VIEW_ITEM) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.saved_info_file_row, parent, false);
            vh = new BookmarkedDocViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.more_progress_item, parent, false);
            vh = new ProgressViewHolder(v);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position)
    {
        // Progress rows only get an indeterminate spinner. Doctor rows get their name and date and
        // a click handler on the bookmark icon.
        if (holder instanceof BookmarkedDocViewHolder)
        {
            ((BookmarkedDocViewHolder) holder).mBookMarkIV.setVisibility(View.VISIBLE);
            ((BookmarkedDocViewHolder) holder).mSavedInfoNameText.setText(mSavedNameList.get(position));
            ((BookmarkedDocViewHolder) holder).mSavedInfoDateText.setText(mSavedBookmarkDateList.get(position));
            ((BookmarkedDocViewHolder) holder).mBookMarkIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view)
                {
                    ((BookmarkedDocViewHolder) holder).mBookMarkIV.setClickable(false);
                    // The icon is made unclickable before the request so a second tap can't fire
                    // another request while one is pending; the response and failure callbacks
                    // make it clickable again. False as the first argument asks the server to
                    // remove the bookmark.
                    hitBookMarkApi(false, mSavedBookmarkDocIdList.get(position), ((BookmarkedDocViewHolder) holder).mBookMarkIV, position, holder);
                        // Analytics are sent only when the adapter is hosted by
                        // ActivityBookmarkedDoctors; other contexts skip it.
                        if (mContext instanceof ActivityBookmarkedDoctors)
                            ((ActivityBookmarkedDoctors) mContext).sendAnalytics(TAG, "Bookmark Doctor", "User is calling bookmark doctor api");
                }
            });
        }
        else
        {
            ((ProgressViewHolder) holder).progressBar.setIndeterminate(true);
        }

    }

    @Override
    public int getItemCount() {
        // The count comes from the name list and includes any null placeholder rows.
        return mSavedNameList.size();
    }

    @Override
    public void onClick(View view) {

    }
    public class BookmarkedDocViewHolder extends RecyclerView.ViewHolder {
        // init the item view's
        private CustomTextView mSavedInfoNameText = null;
        private CustomTextView mSavedInfoDateText = null;
        private CustomTextView mSavedInfoNotesText = null;
        private LinearLayout mSavedInfoCont = null;
        private ImageView mBookMarkIV;

        public BookmarkedDocViewHolder(View mRow) {
            super(mRow);
            mSavedInfoNameText = (CustomTextView) mRow.findViewById(R.id.savedInfoNameCTV);
            mSavedInfoDateText = (CustomTextView) mRow.findViewById(R.id.dateCTV);
            mSavedInfoNotesText = (CustomTextView) mRow.findViewById(R.id.notesCTV);
            //remove notes section in this context
            mSavedInfoNotesText.setVisibility(View.GONE);
            mSavedInfoCont = (LinearLayout) mRow.findViewById(R.id.savedInfoCont);
            mBookMarkIV = (ImageView) mRow.findViewById(R.id.bookmarkIV);
            mSavedInfoCont.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //open the details activity
                    Intent intent = new Intent(mContext, ActivityDoctorsDetail.class);
                    Bundle mBundle = new Bundle();
                    mBundle.putString(Utilities.M_COME_FROM_CONSULT_APPOINTMENT, "from_bookmarked_doc");
                    // When the holder is no longer bound to a position, for example during a
                    // removal animation, the adapter position is NO_POSITION (-1), and using it as
                    // a list index would throw.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION)
                        return;
                    // The ids are read at the current adapter position rather than a position
                    // captured at bind time, so they stay correct after earlier rows have been
                    // removed.
                    mBundle.putInt(Utilities.DOC_ID, mSavedBookmarkDocIdList.get(getAdapterPosition()));
                    mBundle.putInt(Utilities.DOC_U_ID, mSavedBookmarkDocUIdList.get(getAdapterPosition()));
                    // The facility id and speciality fields are sent as 0 and empty strings; only
                    // the doctor fields are filled from this adapter's lists.
                    mBundle.putInt(Utilities.DOC_FAC_ID, 0);
                    mBundle.putString(Utilities.DOC_NAME, mSavedNameList.get(getAdapterPosition()));
                    mBundle.putString(Utilities.SPECIALITY_NAME, "");
                    mBundle.putString(Utilities.SPECIALITY_SLUG, "");
                    intent.putExtras(mBundle);
                    mContext.startActivity(intent);
                }
            });
        }
    }

    //Fetch data from API
    private void hitBookMarkApi(Boolean mBookmarkDoc, Integer mDocId, final ImageView mImageView, final Integer mItemPos, final RecyclerView.ViewHolder holder)
    {
        Retrofit retrofit = mHandleAPIUtility.getRetrofit();
        final ConsultOnlineApi hitbookmarkApi = retrofit.create(ConsultOnlineApi.class);
        // The access token is read again from shared preferences on every call, not cached between
        // calls.
        mResponseAccessToken = HandleAPIUtility.getAccesstoken(mySharedPreferences);
        // The call is built before the connectivity check. It is only enqueued when a connection
        // exists; otherwise just a toast is shown.
        Call<BookMarkResponseModel> call = hitbookmarkApi.bookmarkrequest(mResponseAccessToken, new DocBookMarkPostRequest(mBookmarkDoc,mDocId));
        boolean connected = mConnectionDetector.isInternetConnected();
        if (connected)
        {
            call.enqueue(new Callback<BookMarkResponseModel>()
            {
                @Override
                public void onResponse(Call<BookMarkResponseModel> call, Response<BookMarkResponseModel> response)
                {
                    // The status starts at 0, so if reading the response code throws, the reply
                    // falls into the failure branch.
                    int mstatusCode = 0;
                    try
                    {
                        mstatusCode = response.code();
                    }
                    catch (Exception ex)
                    {
                        ex.printStackTrace();
                    }
                    if (mstatusCode == 200)
                    {
                        ((BookmarkedDocViewHolder) holder).mBookMarkIV.setClickable(true);
                        mBookMarkmodel = response.body();
                        mIsBookMarked = mBookMarkmodel.getIsBookmarked();
                        //toggle the bookmark img
                        mImageView.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.bookmark));
                            // The row is found again by doctor id instead of by the position
                            // passed in, because a removal finishing in between shifts indexes.
                            // For example, with ids [7, 9, 4], removing 7 moves 9 from index 1 to
                            // 0. If the id is no longer present, indexOf gives -1 and nothing is
                            // removed; with duplicate ids, only the first is removed.
                            final int itemPos = mSavedBookmarkDocIdList.indexOf(mDocId);
                            if (itemPos >= 0) {
                            mSavedNameList.remove(itemPos);
                            // The empty-state views at indexes 5 and 6 are shown when the last
                            // name is removed and hidden while any rows remain.
                            if (mSavedNameList.size() == 0) {
                                errorViews[5].setVisibility(View.VISIBLE);
                                errorViews[6].setVisibility(View.VISIBLE);
                            } else {
                                errorViews[5].setVisibility(View.GONE);
                                errorViews[6].setVisibility(View.GONE);
                            }

                            //also remove in other ds
                            mSavedBookmarkDocIdList.remove(itemPos);
                            mSavedBookmarkDateList.remove(itemPos);
                            if (itemPos < mSavedBookmarkDocUIdList.size())
                                mSavedBookmarkDocUIdList.remove(itemPos);
                            // notifyItemRemoved animates the deletion. notifyItemRangeChanged then
                            // rebinds the rows from that index on, so their icon listeners capture
                            // their new positions.
                            notifyItemRemoved(itemPos);
                            notifyItemRangeChanged(itemPos, mSavedNameList.size());
                            }
                            // The host activity is told about the removal even when the id was not
                            // found in the local lists.
                            if (mContext instanceof ActivityBookmarkedDoctors)
                                ((ActivityBookmarkedDoctors) mContext).removeBookmarkedDoc(mDocId);
                            if (mContext instanceof ActivityBookmarkedDoctors)
                                ((ActivityBookmarkedDoctors) mContext).sendAnalytics(TAG, "Bookmark Doctor Success", "User has called bookmark doctor api successfully");
                    }
                    else
                    {
                        ((BookmarkedDocViewHolder) holder).mBookMarkIV.setClickable(true);
                        // Any status other than 200 shows a generic error toast and leaves the
                        // lists unchanged.
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.something_went_wrong_txt), Toast.LENGTH_SHORT).show();
                        if (mContext instanceof ActivityBookmarkedDoctors)
                            ((ActivityBookmarkedDoctors) mContext).sendAnalytics(TAG, "Bookmark Doctor Failed", "User has called bookmark doctor api failed");
                    }
                }
                // On a network or parsing failure no toast is shown; the icon is re-enabled and
                // the failure is logged to analytics.
                @Override
                public void onFailure(Call<BookMarkResponseModel> call, Throwable t)
                {
                    ((BookmarkedDocViewHolder) holder).mBookMarkIV.setClickable(true);
                    if (mContext instanceof ActivityBookmarkedDoctors)
                        ((ActivityBookmarkedDoctors) mContext).sendAnalytics(TAG, "Bookmark Doctor Failed", "User has called bookmark doctor api failed");
                }
            });
        }
        else
            Toast.makeText(mContext, mContext.getResources().getString(R.string.no_internet_connection_string), Toast.LENGTH_SHORT).show();
    }
}
