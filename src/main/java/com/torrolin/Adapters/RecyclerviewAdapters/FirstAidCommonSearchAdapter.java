/*
 * Lists first aid conditions from a search, where each null name is drawn as an indeterminate
 * loading row instead of a condition. The first row also shows the suggested searches label.
 * Tapping a name opens ActivityAllAboutAidDetail with that condition's id and title, marked as
 * coming from the common list. When the hosting context is ActivityFirstAid, the tap is also sent
 * to analytics with the stored age and gender.
 */
package com.torrolin.Adapters.RecyclerviewAdapters;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.torrolin.Activities.FirstAidPak.ActivityAllAboutAidDetail;
import com.torrolin.Activities.FirstAidPak.ActivityFirstAid;
import com.torrolin.Global.Utilities;
import com.torrolin.R;
import com.torrolin.Utils.CustomTextView;
import com.torrolin.Utils.MySharedPreferences;

import java.util.ArrayList;

/**
 * A simple RecyclerView Adapter
 */

public class FirstAidCommonSearchAdapter extends RecyclerView.Adapter implements View.OnClickListener {


    /**
     * Values returned by getItemViewType and checked in onCreateViewHolder to choose the row
     * layout.
     */
    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;
    //Using Context
    private Context mContext = null;

    //creating data members for the first aid conditions
    private ArrayList<String> mSearchFirstAidNameList = new ArrayList<>();
    /**
     * Must stay parallel to the name list, because a tap reads both lists at the same index.
     */
    private ArrayList<Integer> mSearchFirstAidIdList = new ArrayList<>();
    private ArrayList<String> mSuggestedAllAboutAidNameList = new ArrayList<>();
    private ArrayList<String> mSuggestedAllAboutAidSlugList = new ArrayList<>();
    private ArrayList<Integer> mSuggestedAllAboutAidIdList = new ArrayList<>();
    /**
     * Stored by the constructor but not read by the code here.
     */
    private String mUserComeFrom = "";

    /**
     * this is the constructor function to initialise and get the informations that which  mode user comes from to view the first aid information
     *
     * @param searchFirstAidNameList
     * @param searchFirstAidIdList
     */
    public FirstAidCommonSearchAdapter(Context context, ArrayList<String> searchFirstAidNameList, ArrayList<Integer> searchFirstAidIdList, String userComeFrom) {
        this.mContext = context;
        this.mSearchFirstAidNameList = searchFirstAidNameList;
        this.mSearchFirstAidIdList = searchFirstAidIdList;
        this.mUserComeFrom = userComeFrom;
    }

    @Override
    public int getItemViewType(int position) {
        // A null name marks a loading row: for ["Burns", null], position 0 is an item and position
        // 1 is a spinner.
        return mSearchFirstAidNameList.get(position) != null ? VIEW_ITEM : VIEW_PROG;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        // Item rows reuse the symptoms row layout; every other type gets the pagination progress
        // layout.
        if (viewType == VIEW_ITEM) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.all_symptoms_adapter_row, parent, false);
            vh = new AllCommonFirstViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.more_progress_item, parent, false);
            vh = new ProgressViewHolder(v);
        }
        return vh;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The holder type comes from getItemViewType, so the cast in each branch matches the
        // layout inflated for it.
        if (holder instanceof AllCommonFirstViewHolder) {
            // The label is hidden on every other row because recycled holders may still have it
            // visible from position 0.
            if (position == 0)
                ((AllCommonFirstViewHolder) holder).mSuggestedSearchesText.setVisibility(View.VISIBLE);
            else
                ((AllCommonFirstViewHolder) holder).mSuggestedSearchesText.setVisibility(View.GONE);

            ((AllCommonFirstViewHolder) holder).mSymptomNameText.setText(mSearchFirstAidNameList.get(position));
        } else
            ((ProgressViewHolder) holder).progressBar.setIndeterminate(true);

    }


    @Override
    public int getItemCount() {
        // The count includes null loading entries, so spinner rows are counted as items.
        return mSearchFirstAidNameList.size();
    }

    @Override
    public void onClick(View v) {


    }

    //Creating a ViewHolder which extends the RecyclerView View Holder
    //ViewHolder are used to to store the inflated views in order to recycle them
    public class AllCommonFirstViewHolder
            extends RecyclerView.ViewHolder {

        private CustomTextView mSymptomNameText;
        private CustomTextView mSuggestedSearchesText;


        public AllCommonFirstViewHolder(View v) {
            super(v);
            mSymptomNameText = (CustomTextView) v.findViewById(R.id.symptomsNameText);
            mSuggestedSearchesText = (CustomTextView) v.findViewById(R.id.suggedtedSearchesText);
            // The listener is attached once per holder and reads the adapter position at click
            // time, so it follows the row the holder currently shows.
            mSymptomNameText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Returns early while the holder has no valid adapter position, for example
                    // during a pending layout update.
                    if (AllCommonFirstViewHolder.this.getAdapterPosition() == RecyclerView.NO_POSITION)
                        return;
                    Intent intent = new Intent(mContext, ActivityAllAboutAidDetail.class);
                    Bundle bundle = new Bundle();
                    // The id and title come from the same index in the two parallel lists.
                    bundle.putInt("all_aid_id", mSearchFirstAidIdList.get(AllCommonFirstViewHolder.this.getAdapterPosition()));
                    bundle.putString("aid_title", mSearchFirstAidNameList.get(AllCommonFirstViewHolder.this.getAdapterPosition()));
                    // Tells the detail screen the tap came from the common list rather than the
                    // all-about list.
                    bundle.putString(Utilities.AID_COME_FROM, Utilities.FROM_COMMON);
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                    // Analytics run only when the context is ActivityFirstAid; the label appends
                    // the age straight after the name, then a space and the gender, so "Burns",
                    // "30", "male" gives "...Burns30 male".
                    if (mContext instanceof ActivityFirstAid) {
                        MySharedPreferences mySharedPreferences = new MySharedPreferences(mContext);
                        ActivityFirstAid activityFirstAid = (ActivityFirstAid) mContext;
                        activityFirstAid.sendAnalytics("FirstAidCommonSearchAdapter", "FirstAid Condition Selected", "User Selected FirstAid Condition " + mSearchFirstAidNameList.get(AllCommonFirstViewHolder.this.getAdapterPosition())
                                + mySharedPreferences.getString("age") +
                                " " + mySharedPreferences.getString("gender"));
                    }
                }
            });

        }


    }


    /**
     * Holder for the loading row shown where the name list holds null.
     */
    public class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            // Set to indeterminate on each bind, since it shows no measured progress.
            progressBar = (ProgressBar) v.findViewById(R.id.progressBarPagination);
        }
    }
}
