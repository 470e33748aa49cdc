/*
 * Shows first-aid search suggestions in a RecyclerView. A null entry in the name list becomes an
 * indeterminate progress row, and any other entry becomes a tappable text row. Positions index the
 * name and id lists in step. Tapping a name starts the detail activity with that row's id and
 * title. When the host is ActivityFirstAid, the tap also sends an analytics event built from the
 * name and the saved age and gender.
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

public class FragmentAllAboutAidSearchAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    /**
     * View-type codes returned by getItemViewType and tested in onCreateViewHolder; only VIEW_ITEM
     * is tested, so any other type gets a progress row.
     */
    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;
    private Context mContext=null;
    private ArrayList<String> mSuggestedAllAboutAidNameList = new ArrayList<>();
    private ArrayList<String> mSuggestedAllAboutAidSlugList = new ArrayList<>();
    private ArrayList<Integer> mSuggestedAllAboutAidIdList  = new ArrayList<>();
    private String mUserComeFrom = "";

    public FragmentAllAboutAidSearchAdapter(Context mContext, ArrayList<String> mSuggestedAllAboutAidNameList,
                                            ArrayList<String> mSuggestedAllAboutAidSlugList, ArrayList<Integer> mSuggestedAllAboutAidIdList,
                                            String mUserComeFrom) {
        this.mContext = mContext;
        // The lists are stored by reference, so changes the caller makes to them later show up
        // here once the adapter is notified.
        this.mSuggestedAllAboutAidNameList = mSuggestedAllAboutAidNameList;
        this.mSuggestedAllAboutAidSlugList = mSuggestedAllAboutAidSlugList;
        this.mSuggestedAllAboutAidIdList = mSuggestedAllAboutAidIdList;
        this.mUserComeFrom = mUserComeFrom;
    }

    @Override
    public int getItemViewType(int position) {
        // A null name marks a loading placeholder. For example, ["Burns", null] gives type 1 at
        // position 0 and type 0 at position 1.
        return mSuggestedAllAboutAidNameList.get(position) != null ? VIEW_ITEM : VIEW_PROG;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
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
        if(holder instanceof AllCommonFirstViewHolder) {
            // Only position 0 shows the suggested-searches header. The else branch must reset it
            // to GONE, because a recycled holder that once showed row 0 would otherwise keep the
            // header visible.
            if(position == 0) {
                ((AllCommonFirstViewHolder) holder).mSuggestedSearchesText.setVisibility(View.VISIBLE);
            }else {
                ((AllCommonFirstViewHolder) holder).mSuggestedSearchesText.setVisibility(View.GONE);
            }
            ((AllCommonFirstViewHolder) holder).mSymptomNameText.setText(mSuggestedAllAboutAidNameList.get(position));
        } else {
            ((ProgressViewHolder) holder).progressBar.setIndeterminate(true);
        }
    }

    @Override
    public int getItemCount() {
        // The count includes null placeholders, so the progress row takes a position like any
        // other item.
        return mSuggestedAllAboutAidNameList.size();
    }

    @Override
    public void onClick(View v) {

    }

    public class AllCommonFirstViewHolder extends RecyclerView.ViewHolder {

        private CustomTextView mSymptomNameText, mSuggestedSearchesText;

        public AllCommonFirstViewHolder(View v) {
            super(v);
            mSymptomNameText = v.findViewById(R.id.symptomsNameText);
            mSuggestedSearchesText = v.findViewById(R.id.suggedtedSearchesText);
            mSymptomNameText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                        // NO_POSITION means the row has no current adapter position, for example
                        // after removal. Returning early keeps the list lookups below from using
                        // an invalid index.
                        if (getAdapterPosition() == RecyclerView.NO_POSITION)
                            return;
                        Intent intent = new Intent(mContext, ActivityAllAboutAidDetail.class);
                        Bundle bundle = new Bundle();
                        // The id list must hold an entry at every position the name list has, or
                        // this lookup throws IndexOutOfBoundsException.
                        bundle.putInt("all_aid_id", mSuggestedAllAboutAidIdList.get(getAdapterPosition()));
                        bundle.putString("aid_title", mSuggestedAllAboutAidNameList.get(getAdapterPosition()));
                        bundle.putString(Utilities.AID_COME_FROM, Utilities.FROM_ALL_AID);
                        intent.putExtras(bundle);
                        mContext.startActivity(intent);
                    // For Analytics
                    if(mContext instanceof ActivityFirstAid) {
                        // The description puts the age straight after the condition name with no
                        // separator, then a space, then the gender.
                        MySharedPreferences mySharedPreferences = new MySharedPreferences(mContext);
                        ((ActivityFirstAid) mContext).sendAnalytics(
                                "FirstAidAllAboutSearchAdapter",
                                "FirstAid Condition Selected",
                                "User Selected FirstAid Condition "+mSuggestedAllAboutAidNameList.get(getAdapterPosition())+
                                        mySharedPreferences.getString("age")+" "+mySharedPreferences.getString("gender"));
                    }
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

}
