/*
 * Lists medication names with optional loading rows and, on a name tap, opens either a medication
 * brief screen or a user symptoms screen, depending on the origin string. A null entry in the name
 * list yields a spinner row. getItemViewType, onCreateViewHolder and onBindViewHolder cooperate by
 * view type: the type picked from the entry decides which layout is inflated and which holder is
 * bound. The id list runs parallel to the name list, and each holder's click listener reads both
 * at the tapped position. Both destinations receive the fixed type "s" and a false many-flag.
 */
package com.torrolin.Adapters.RecyclerviewAdapters;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.torrolin.Activities.SelfHelpPak.MedicationsPak.ActivityMedicationsBrief;
import com.torrolin.Activities.SelfHelpPak.MedicationsPak.ActivityMedicationsMultipleSalt;
import com.torrolin.Activities.profilePak.mySymptomsPak.ActivityUserNewSymptoms;
import com.torrolin.Global.Utilities;
import com.torrolin.R;
import com.torrolin.Utils.CustomTextView;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;

public class MedicationsMultipleSaltAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    private final String TAG = "MedicationsMultipleSaltAdapter";
    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;
    private Context mContext = null;
    private ArrayList<String> mMedicationsNameList = new ArrayList<>();
    /**
     * Indexed like the name list; entry i is the id sent when name i is tapped.
     */
    private ArrayList<Integer> mMedicationsIdList = new ArrayList<>();
    private LayoutInflater mInflater;
    private TagAdapter<String> mTagAdapter;
    private LinearLayoutManager mLayoutManager;
    /**
     * "medications" sends taps to the brief screen; any other value goes to the symptoms screen
     * and is forwarded there as the origin extra.
     */
    private String mUserComeFrom;


    public MedicationsMultipleSaltAdapter(Context mContext, ArrayList<String> mMedicationsNameList,
                                          ArrayList<Integer> mMedicationsIdList, String mUserComeFrom) {

        this.mContext = mContext;
        this.mMedicationsNameList = mMedicationsNameList;
        this.mMedicationsIdList = mMedicationsIdList;
        this.mUserComeFrom = mUserComeFrom;

    }

    @Override
    public int getItemViewType(int position) {
        // a null entry marks the pagination progress row
        if (mMedicationsNameList.get(position) != null) {
            return VIEW_ITEM;
        } else {
            return VIEW_PROG;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;

        // Any view type other than VIEW_ITEM gets the progress layout, matching the VIEW_PROG
        // returned for null entries.
        if (viewType == VIEW_ITEM) {

            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.all_medications_adapter_row,
                    parent, false);

            vh = new MedicationsMultipleSaltViewHolder(v);
        } else {

            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.more_progress_item,
                    parent, false);

            vh = new ProgressViewHolder(v);

        }

        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // The holder class reflects the view type chosen in onCreateViewHolder, so a row is never
        // bound with the other kind's views.
        if (holder instanceof MedicationsMultipleSaltViewHolder) {
            ((MedicationsMultipleSaltViewHolder) holder).mPreviousSearchesCont.setVisibility(View.GONE);
            ((MedicationsMultipleSaltViewHolder) holder).mSuggestedSearchesText.setVisibility(View.GONE);
            ((MedicationsMultipleSaltViewHolder) holder).mMedicationNameText.setText(mMedicationsNameList.get(position));
        } else {
            ((ProgressViewHolder) holder).progressBar.setIndeterminate(true);
        }
    }

    @Override
    public int getItemCount() {
        // The count includes any null loading entries, so the id list must cover those positions
        // too for its indices to stay aligned.
        return mMedicationsNameList.size();
    }

    public class MedicationsMultipleSaltViewHolder extends RecyclerView.ViewHolder {


        private LinearLayout mPreviousSearchesCont;
        private CustomTextView mMedicationNameText;
        private CustomTextView mSuggestedSearchesText;
        private TagFlowLayout mFlowLayout;

        public MedicationsMultipleSaltViewHolder(View v) {
            super(v);

            mFlowLayout = (TagFlowLayout) v.findViewById(R.id.flow_layout_medications);
            mPreviousSearchesCont = (LinearLayout) v.findViewById(R.id.previousSearchesCont);
            mMedicationNameText = (CustomTextView) v.findViewById(R.id.medicationsNameText);
            mSuggestedSearchesText = (CustomTextView) v.findViewById(R.id.suggedtedSearchesText);

            mMedicationNameText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // NO_POSITION (-1) means the holder is no longer bound to an item, for example
                    // after removal before the next layout pass. Returning here avoids calling
                    // get(-1) on the lists.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // A null origin string would throw NullPointerException here on the first tap.
                    if (mUserComeFrom.equals("medications")) {
                        Intent task = new Intent(mContext, ActivityMedicationsBrief.class);
                        Bundle extras = new Bundle();
                        // The Integer id is unboxed by putInt, so a null id at the tapped position
                        // throws NullPointerException.
                        extras.putInt(Utilities.M_MEDICATIONS_ID_KEY, mMedicationsIdList.get(getAdapterPosition()));
                        extras.putString(Utilities.M_MEDICATIONS_NAME_KEY, mMedicationsNameList.get(getAdapterPosition()));
                        extras.putString(Utilities.M_MEDICATIONS_TYPE_KEY, "s");
                        extras.putBoolean(Utilities.M_MEDICATIONS_IS_MANY_KEY, false);
                        task.putExtras(extras);

                        mContext.startActivity(task);

                        // Analytics are sent only when this adapter is hosted by
                        // ActivityMedicationsMultipleSalt; any other host context opens the screen
                        // with no event.
                        if (mContext instanceof ActivityMedicationsMultipleSalt) {
                            ((ActivityMedicationsMultipleSalt) mContext).sendAnalytics("MedicationsMultipleSaltAdapter",
                                    "Click Medications Text",
                                    "User clicked on medications text to open ActivityMedicationsBrief");
                        }
                    } else {
                        Intent task = new Intent(mContext, ActivityUserNewSymptoms.class);
                        Bundle extras = new Bundle();
                        // The symptoms screen receives the origin string as well, so it can tell
                        // which flow launched it.
                        extras.putString(Utilities.M_COME_FROM_SAVED_INFO, mUserComeFrom);
                        extras.putInt(Utilities.M_MEDICATIONS_ID_KEY, mMedicationsIdList.get(getAdapterPosition()));
                        extras.putString(Utilities.M_MEDICATIONS_NAME_KEY, mMedicationsNameList.get(getAdapterPosition()));
                        extras.putString(Utilities.M_MEDICATIONS_TYPE_KEY, "s");
                        extras.putBoolean(Utilities.M_MEDICATIONS_IS_MANY_KEY, false);
                        task.putExtras(extras);

                        mContext.startActivity(task);

                        if (mContext instanceof ActivityMedicationsMultipleSalt) {
                            ((ActivityMedicationsMultipleSalt) mContext).sendAnalytics("MedicationsMultipleSaltAdapter",
                                    "Click Medications Text",
                                    "User clicked on medications text to open ActivityUserNewSymptoms");
                        }
                    }
                }
            });
        }
    }

    public class ProgressViewHolder extends RecyclerView.ViewHolder {
        /**
         * The spinner found in the loading-row layout, set to indeterminate on each bind.
         */
        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.progressBarPagination);
        }
    }

    /**
     * Row taps are handled by the listener on each holder's name text, not here; this method has
     * an empty body.
     */
    @Override
    public void onClick(View v) {

    }
}
