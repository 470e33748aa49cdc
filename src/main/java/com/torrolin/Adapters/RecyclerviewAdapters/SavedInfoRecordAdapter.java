/*
 * Lists a user's saved health records, and a null name stands for a loading row shown with an
 * indeterminate progress bar. The name, date, notes, bookmark and id lists are read at the same
 * position, so each needs an entry wherever the name is non-null. Tapping a row opens
 * ActivityUserNewSymptoms with a mode string and a name key chosen from mUserComeFrom, plus the
 * record id. When the host is ActivityMySymptoms, the tap also sends an analytics event.
 */
package com.torrolin.Adapters.RecyclerviewAdapters;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.torrolin.Activities.profilePak.mySymptomsPak.ActivityMySymptoms;
import com.torrolin.Activities.profilePak.mySymptomsPak.ActivityUserNewSymptoms;
import com.torrolin.Global.TimeFormatHelper;
import com.torrolin.Global.Utilities;
import com.torrolin.R;
import com.torrolin.Utils.CustomTextView;

import java.util.ArrayList;

public class SavedInfoRecordAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    /**
     * Passed as the first argument of every sendAnalytics call in the click handler.
     */
    private final String TAG = "SavedInfoRecordAdapter";
    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;
    private Context mContext = null;
    private ArrayList<String> mSavedInfoNameList = new ArrayList<>();
    private ArrayList<String> mSavedInfoDocList = new ArrayList<>();
    private ArrayList<String> mSavedInfoNotesList = new ArrayList<>();
    private ArrayList<String> mSavedInfoDateList = new ArrayList<>();
    private ArrayList<String> mSavedInfoSlugList = new ArrayList<>();
    private ArrayList<Integer> mSavedInfoIdList = new ArrayList<>();
    private ArrayList<Boolean> mSavedInfoIsMspEnabled = new ArrayList<>();
    private ArrayList<Boolean> mIsBookmark = new ArrayList<>();
    /**
     * Compared in the click handler against five values; it decides which mode string and which
     * name key go into the launch bundle.
     */
    private String mUserComeFrom = "";
    /**
     * A single helper shared by all rows to reformat dates during binding.
     */
    private TimeFormatHelper mTimeFormatHelper = new TimeFormatHelper();

    /**
     * Stores the caller's list objects. mUserComeFrom must not be null, because the click handler
     * calls equals on it.
     */
    public SavedInfoRecordAdapter(Context mContext, ArrayList<String> mSavedInfoNameList, ArrayList<String> mSavedInfoDocList, ArrayList<String> mSavedInfoNotesList,
                                  ArrayList<String> mSavedInfoDateList, ArrayList<String> mSavedInfoSlugList, ArrayList<Integer> mSavedInfoIdList,
                                  ArrayList<Boolean> mSavedInfoIsMspEnabled, ArrayList<Boolean> mIsBookmark, String mUserComeFrom) {

        this.mContext = mContext;
        this.mSavedInfoNameList = mSavedInfoNameList;
        this.mSavedInfoDocList = mSavedInfoDocList;
        this.mUserComeFrom = mUserComeFrom;
        this.mSavedInfoNotesList = mSavedInfoNotesList;
        this.mSavedInfoDateList = mSavedInfoDateList;
        this.mSavedInfoSlugList = mSavedInfoSlugList;
        this.mSavedInfoIdList = mSavedInfoIdList;
        this.mSavedInfoIsMspEnabled = mSavedInfoIsMspEnabled;
        this.mIsBookmark = mIsBookmark;
    }

    @Override
    public int getItemViewType(int position) {
        // A null name makes this position a progress row; any other value, including an empty
        // string, gives a record row.
        return mSavedInfoNameList.get(position) != null ? VIEW_ITEM : VIEW_PROG;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        RecyclerView.ViewHolder vh;

        if (viewType == VIEW_ITEM) {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.saved_info_file_row, viewGroup, false);
            vh = new SavedInfoViewHolder(v);
        } else {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.more_progress_item, viewGroup, false);
            vh = new ProgressViewHolder(v);
        }

        return vh;
    }

    /**
     * Dates are passed to TimeFormatHelper with yyyy-MM-dd as the input pattern and dd MMMM, yyyy
     * as the output pattern before they are shown.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        if (viewHolder instanceof SavedInfoViewHolder) {

            // mIsBookmark holds Boolean objects that are unboxed here, so a null entry throws
            // during binding. The GONE branch clears the icon on recycled rows that were
            // bookmarked before.
            if (mIsBookmark.get(position)){
                ((SavedInfoViewHolder) viewHolder).mBookMarkIV.setVisibility(View.VISIBLE);
            } else {
                ((SavedInfoViewHolder) viewHolder).mBookMarkIV.setVisibility(View.GONE);
            }

            ((SavedInfoViewHolder) viewHolder).mSavedInfoNameText.setText(mSavedInfoNameList.get(position));
            ((SavedInfoViewHolder) viewHolder).mSavedInfoDateText.setText(mTimeFormatHelper.convertDateFormmat(mSavedInfoDateList.get(position),
                    "yyyy-MM-dd","dd MMMM, yyyy"));
            ((SavedInfoViewHolder) viewHolder).mSavedInfoNotesText.setText(mSavedInfoNotesList.get(position));
        } else {
            ((ProgressViewHolder) viewHolder).progressBar.setIndeterminate(true);
        }
    }

    @Override
    public int getItemCount() {
        // The count follows the name list and includes null loading entries.
        return mSavedInfoNameList.size();
    }


    /**
     * Declared as an inner class so the click handler can read the adapter's context, lists and
     * mUserComeFrom.
     */
    public class SavedInfoViewHolder extends RecyclerView.ViewHolder {

        private CustomTextView mSavedInfoNameText, mSavedInfoDateText, mSavedInfoNotesText;
        private LinearLayout mSavedInfoCont;
        private ImageView mBookMarkIV;

        public SavedInfoViewHolder(View v) {

            super(v);

            mSavedInfoNameText = (CustomTextView) v.findViewById(R.id.savedInfoNameCTV);
            mSavedInfoDateText = (CustomTextView) v.findViewById(R.id.dateCTV);
            mSavedInfoNotesText = (CustomTextView) v.findViewById(R.id.notesCTV);
            mSavedInfoCont = (LinearLayout) v.findViewById(R.id.savedInfoCont);
            mBookMarkIV = (ImageView) v.findViewById(R.id.bookmarkIV);

            // Taps are taken on the whole row container, not only on the name text.
            mSavedInfoCont.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A row that is being removed or waiting for layout has no position, so the
                    // tap is dropped. The later calls rely on the position staying the same for
                    // the rest of this handler.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    Intent intent = new Intent(mContext, ActivityUserNewSymptoms.class);

                    Bundle bundle = new Bundle();

                    // Each branch stores a mode string under M_COME_FROM_SAVED_INFO and the record
                    // name under a key specific to the record kind. If mUserComeFrom matches none
                    // of the five values, the bundle carries only the id.
                    if (mUserComeFrom.equals("mysymptoms")){
                        bundle.putString(Utilities.M_COME_FROM_SAVED_INFO, "updatesymptoms");
                        bundle.putString(Utilities.M_SYMPTOMS_NAME_KEY, mSavedInfoNameList.get(getAdapterPosition()));

                        // Analytics are sent only when the host is ActivityMySymptoms. From any
                        // other context the screen still opens without an event.
                        if (mContext instanceof ActivityMySymptoms){
                            ((ActivityMySymptoms)mContext).sendAnalytics(TAG,
                                    "Open User New Symptoms", "User taps on list to open ActivityUserNewSymptoms");
                        }

                    }else if (mUserComeFrom.equals("myconditions")){
                        bundle.putString(Utilities.M_COME_FROM_SAVED_INFO, "updateconditions");
                        bundle.putString(Utilities.M_CONDITIONS_NAME_KEY, mSavedInfoNameList.get(getAdapterPosition()));

                        // The conditions branch uses the same host check as the others; only the
                        // event labels differ from branch to branch.
                        if (mContext instanceof ActivityMySymptoms){
                            ((ActivityMySymptoms)mContext).sendAnalytics(TAG,
                                    "Open User New Conditions", "User taps on list to open ActivityUserNewConditions");
                        }

                    } else if (mUserComeFrom.equals("myprocedures")){
                        bundle.putString(Utilities.M_COME_FROM_SAVED_INFO, "updateprocedures");
                        bundle.putString(Utilities.M_PROCEDURES_NAME_KEY, mSavedInfoNameList.get(getAdapterPosition()));

                        if (mContext instanceof ActivityMySymptoms){
                            ((ActivityMySymptoms)mContext).sendAnalytics(TAG,
                                    "Open User New Procedures", "User taps on list to open ActivityUserNewProcedures");
                        }

                    }else if (mUserComeFrom.equals("mymedications")){
                        bundle.putString(Utilities.M_COME_FROM_SAVED_INFO, "updatemedications");
                        bundle.putString(Utilities.M_MEDICATIONS_NAME_KEY, mSavedInfoNameList.get(getAdapterPosition()));

                        if (mContext instanceof ActivityMySymptoms){
                            ((ActivityMySymptoms)mContext).sendAnalytics(TAG,
                                    "Open User New Medications", "User taps on list to open ActivityUserNewMedications");
                        }

                    } else if (mUserComeFrom.equals("myallergies")){
                        // The allergies mode string is allergiesupdt, while the other four follow
                        // the update-plus-kind pattern.
                        bundle.putString(Utilities.M_COME_FROM_SAVED_INFO, "allergiesupdt");
                        bundle.putString(Utilities.M_ALLERGIES_NAME_KEY, mSavedInfoNameList.get(getAdapterPosition()));

                        if (mContext instanceof ActivityMySymptoms){
                            ((ActivityMySymptoms)mContext).sendAnalytics(TAG,
                                    "Open User New Alleries", "User taps on list to open ActivityUserNewAllergies");
                        }

                    }

                    // The id is added after the branches in every case, so each launch carries the
                    // record id. A null id entry throws when it is unboxed for putInt.
                    bundle.putInt(Utilities.M_SAVED_INFO_ID, mSavedInfoIdList.get(getAdapterPosition()));

                    intent.putExtras(bundle);

                    // The target is always ActivityUserNewSymptoms; only the bundle contents
                    // change with the mode.
                    mContext.startActivity(intent);
                }
            });
        }
    }

    public class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            // Looked up in more_progress_item; the bar is set to indeterminate on each bind of a
            // loading row.
            progressBar = (ProgressBar) v.findViewById(R.id.progressBarPagination);
        }
    }

    @Override
    public void onClick(View v) {
    }
}
