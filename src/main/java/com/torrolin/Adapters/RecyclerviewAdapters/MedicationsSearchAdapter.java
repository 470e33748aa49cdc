/*
 * Backs a RecyclerView of medication search results kept in four parallel lists (name, id,
 * many-salt flag, type) that share one index per row. A null name makes that row a loading
 * spinner. Any other row shows the name, and only row 0 also shows the suggested-searches heading.
 * Tapping a name reads all four lists at the holder's current adapter position. It then starts one
 * of three activities, chosen by the row's many-salt flag and by the origin string given to the
 * constructor. The adapter keeps the caller's lists rather than copies, so later changes to them
 * show up here once the RecyclerView is notified.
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

import com.torrolin.Activities.SelfHelpPak.MedicationsPak.ActivityMedications;
import com.torrolin.Activities.SelfHelpPak.MedicationsPak.ActivityMedicationsBrief;
import com.torrolin.Activities.SelfHelpPak.MedicationsPak.ActivityMedicationsMultipleSalt;
import com.torrolin.Activities.profilePak.mySymptomsPak.ActivityUserNewSymptoms;
import com.torrolin.Global.Utilities;
import com.torrolin.R;
import com.torrolin.Utils.CustomTextView;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;

public class MedicationsSearchAdapter extends RecyclerView.Adapter implements View.OnClickListener {


    /**
     * Label passed to sendAnalytics when the hosting context is ActivityMedications.
     */
    private final String TAG = "MedicationsSearchAdapter";
    /**
     * getItemViewType returns VIEW_ITEM for non-null names and VIEW_PROG for null ones;
     * onCreateViewHolder builds a progress holder for any type other than VIEW_ITEM.
     */
    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;
    private Context mContext = null;
    private TagAdapter<String> mTagAdapter;
    private LayoutInflater mInflater;
    /**
     * The four lists are indexed together: a tap on row 3 reads name, id, many-salt flag and type
     * at index 3, so each list must have an entry for every clickable row or the click throws
     * IndexOutOfBoundsException.
     */
    private ArrayList<String> mMedicationsNameList = new ArrayList<>();
    private ArrayList<Integer> mMedicationsIdList = new ArrayList<>();
    private ArrayList<Boolean> mMedicationsIsManyList = new ArrayList<>();
    private ArrayList<String> mMedicationsTypeList = new ArrayList<>();
    private LinearLayoutManager mLayoutManager;
    /**
     * Compared with "medications" on every tap to pick the branch; any other value, including an
     * empty string, takes the second branch.
     */
    private String mUserComeFrom = "";


    /**
     * Keeps references to the caller's lists, so the caller and adapter share one set of data.
     */
    public MedicationsSearchAdapter(Context context, ArrayList<String> allMedicationsNameList,
                                    ArrayList<Integer> allMedicationsIdList, ArrayList<Boolean> allMedicationsIsManyList,
                                    ArrayList<String> mMedicationsTypeList, String mUserComeFrom) {
        this.mContext = context;
        this.mMedicationsNameList = allMedicationsNameList;
        this.mMedicationsIdList = allMedicationsIdList;
        this.mMedicationsIsManyList = allMedicationsIsManyList;
        this.mMedicationsTypeList = mMedicationsTypeList;
        this.mUserComeFrom = mUserComeFrom;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the name list decides the row type; for example, names [A, B, null] give types 1,
        // 1, 0, and the third row is a spinner whose other list entries are never read.
        return mMedicationsNameList.get(position) != null ? VIEW_ITEM : VIEW_PROG;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;

        if (viewType == VIEW_ITEM) {

            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.all_medications_adapter_row, parent, false);
            vh = new AllMedicationsSearchViewHolder(v);

        } else {

            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.more_progress_item, parent, false);
            vh = new ProgressViewHolder(v);

        }
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof AllMedicationsSearchViewHolder) {

            // Both branches set visibility because holders are reused. A holder first bound at
            // position 0 and later rebound at position 5 would otherwise keep the heading visible.
            // The previous-searches container is hidden in every case.
            if (position == 0) {
                ((AllMedicationsSearchViewHolder) holder).mSuggestedSearchesText.setVisibility(View.VISIBLE);
                ((AllMedicationsSearchViewHolder) holder).mPreviousSearchesCont.setVisibility(View.GONE);
            } else {
                ((AllMedicationsSearchViewHolder) holder).mPreviousSearchesCont.setVisibility(View.GONE);
                ((AllMedicationsSearchViewHolder) holder).mSuggestedSearchesText.setVisibility(View.GONE);
            }

            ((AllMedicationsSearchViewHolder) holder)
                    .mMedicationNameText.setText(mMedicationsNameList.get(position));
        } else {
            ((ProgressViewHolder) holder).progressBar.setIndeterminate(true);
        }
    }

    @Override
    public int getItemCount() {
        // The count includes null spinner entries, and it is taken from the name list alone.
        return mMedicationsNameList.size();
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Finds its views once at creation and attaches the tap handler there. The handler looks up
     * the position only when tapped, so it follows the holder through recycling.
     */
    public class AllMedicationsSearchViewHolder extends RecyclerView.ViewHolder {

        private TagFlowLayout mFlowLayout;
        private LinearLayout mPreviousSearchesCont;
        private CustomTextView mMedicationNameText, mSuggestedSearchesText;


        public AllMedicationsSearchViewHolder(View itemView) {
            super(itemView);

            mFlowLayout = (TagFlowLayout) itemView.findViewById(R.id.flow_layout_medications);
            mPreviousSearchesCont = (LinearLayout) itemView.findViewById(R.id.previousSearchesCont);
            mMedicationNameText = (CustomTextView) itemView.findViewById(R.id.medicationsNameText);
            mSuggestedSearchesText = (CustomTextView) itemView.findViewById(R.id.suggedtedSearchesText);

            mMedicationNameText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // mUserComeFrom must be non-null here, since equals is called on it. The
                    // "medications" origin may log analytics; the multi-salt screen gets the
                    // origin under M_COME_FROM_SAVED_INFO from every origin. For any other origin,
                    // single-salt items open ActivityUserNewSymptoms instead of the brief screen.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                        // NO_POSITION (-1) shows up when the row was removed or the data changed
                        // before the next layout. Returning here keeps -1 from being used as a
                        // list index.
                        return;
                    }
                    if (mUserComeFrom.equals("medications")) {

                        // The flag is unboxed from a Boolean, so a null entry at this index throws
                        // NullPointerException.
                        if (mMedicationsIsManyList.get(getAdapterPosition())) {
                            Intent intentMultipleMedications = new Intent(mContext, ActivityMedicationsMultipleSalt.class);
                            Bundle bundleMedicationsMany = new Bundle();
                            bundleMedicationsMany.putString(Utilities.M_COME_FROM_SAVED_INFO, mUserComeFrom);
                            bundleMedicationsMany.putInt(Utilities.M_MEDICATIONS_ID_KEY, mMedicationsIdList.get(getAdapterPosition()));
                            bundleMedicationsMany.putString(Utilities.M_MEDICATIONS_NAME_KEY, mMedicationsNameList.get(getAdapterPosition()));
                            bundleMedicationsMany.putString(Utilities.M_MEDICATIONS_TYPE_KEY, mMedicationsTypeList.get(getAdapterPosition()));
                            bundleMedicationsMany.putBoolean(Utilities.M_MEDICATIONS_IS_MANY_KEY, mMedicationsIsManyList.get(getAdapterPosition()));
                            intentMultipleMedications.putExtras(bundleMedicationsMany);
                            mContext.startActivity(intentMultipleMedications);

                            // The instanceof check means that hosts other than ActivityMedications
                            // open the screen without logging analytics.
                            if (mContext instanceof ActivityMedications) {
                                ((ActivityMedications) mContext).sendAnalytics(TAG, "Clicked on medications text", "User clicked on medications button");

                            }
                        } else {
                            Intent intentMedicationBrief = new Intent(mContext, ActivityMedicationsBrief.class);
                            // Unlike the many-salt branch, this bundle carries no
                            // M_COME_FROM_SAVED_INFO entry. The brief screen gets only the
                            // medication's id, name, type and flag.
                            Bundle bundleMedicationsMany = new Bundle();
                            bundleMedicationsMany.putInt(Utilities.M_MEDICATIONS_ID_KEY, mMedicationsIdList.get(getAdapterPosition()));
                            bundleMedicationsMany.putString(Utilities.M_MEDICATIONS_NAME_KEY, mMedicationsNameList.get(getAdapterPosition()));
                            bundleMedicationsMany.putString(Utilities.M_MEDICATIONS_TYPE_KEY, mMedicationsTypeList.get(getAdapterPosition()));
                            bundleMedicationsMany.putBoolean(Utilities.M_MEDICATIONS_IS_MANY_KEY, mMedicationsIsManyList.get(getAdapterPosition()));
                            intentMedicationBrief.putExtras(bundleMedicationsMany);
                            mContext.startActivity(intentMedicationBrief);
                            if (mContext instanceof ActivityMedications) {

                                ((ActivityMedications) mContext).sendAnalytics(TAG, "Clicked on medications text", "User clicked on medications button");

                            }
                        }
                    } else {

                        if (mMedicationsIsManyList.get(getAdapterPosition())) {
                            Intent intentMultipleMedications = new Intent(mContext, ActivityMedicationsMultipleSalt.class);
                            Bundle bundleMedicationsMany = new Bundle();
                            bundleMedicationsMany.putString(Utilities.M_COME_FROM_SAVED_INFO, mUserComeFrom);
                            bundleMedicationsMany.putInt(Utilities.M_MEDICATIONS_ID_KEY, mMedicationsIdList.get(getAdapterPosition()));
                            bundleMedicationsMany.putString(Utilities.M_MEDICATIONS_NAME_KEY, mMedicationsNameList.get(getAdapterPosition()));
                            bundleMedicationsMany.putString(Utilities.M_MEDICATIONS_TYPE_KEY, mMedicationsTypeList.get(getAdapterPosition()));
                            bundleMedicationsMany.putBoolean(Utilities.M_MEDICATIONS_IS_MANY_KEY, mMedicationsIsManyList.get(getAdapterPosition()));
                            intentMultipleMedications.putExtras(bundleMedicationsMany);
                            mContext.startActivity(intentMultipleMedications);

                        } else {


                            // Carries the same four medication values plus the origin, so the
                            // symptoms screen receives the chosen medication and where the search
                            // was started.
                            Intent intentMedicationBrief = new Intent(mContext, ActivityUserNewSymptoms.class);
                            Bundle bundleMedicationsMany = new Bundle();
                            bundleMedicationsMany.putString(Utilities.M_COME_FROM_SAVED_INFO, mUserComeFrom);
                            bundleMedicationsMany.putInt(Utilities.M_MEDICATIONS_ID_KEY, mMedicationsIdList.get(getAdapterPosition()));
                            bundleMedicationsMany.putString(Utilities.M_MEDICATIONS_NAME_KEY, mMedicationsNameList.get(getAdapterPosition()));
                            bundleMedicationsMany.putString(Utilities.M_MEDICATIONS_TYPE_KEY, mMedicationsTypeList.get(getAdapterPosition()));
                            bundleMedicationsMany.putBoolean(Utilities.M_MEDICATIONS_IS_MANY_KEY, mMedicationsIsManyList.get(getAdapterPosition()));
                            intentMedicationBrief.putExtras(bundleMedicationsMany);
                            mContext.startActivity(intentMedicationBrief);

                        }


                    }
                }
            });
        }
    }

    /**
     * Holds only the pagination spinner; onBindViewHolder sets it to indeterminate on every bind
     * because no progress amount is known.
     */
    public class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.progressBarPagination);
        }
    }


}
