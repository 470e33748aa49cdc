/*
 * Shows a list of procedure names where each non-null entry becomes a clickable name row and each
 * null entry becomes an indeterminate progress row. Only the row at position 0 shows the
 * suggested-searches label. Tapping a name opens the procedure brief screen when the come-from
 * string is "procedures" and the new-symptoms screen otherwise, passing the name and slug at that
 * position. When the context is an ActivityProcedures, each click also sends an analytics event
 * through that activity after the screen is started.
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

import com.torrolin.Activities.SelfHelpPak.ProceduresPak.ActivityProcedures;
import com.torrolin.Activities.SelfHelpPak.ProceduresPak.ActivityProceduresBrief;
import com.torrolin.Activities.profilePak.mySymptomsPak.ActivityUserNewSymptoms;
import com.torrolin.Global.Utilities;
import com.torrolin.R;
import com.torrolin.Utils.CustomTextView;
import com.torrolin.Utils.MySharedPreferences;

import java.util.ArrayList;

public class AllProceduresAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    /**
     * Passed as the first argument of sendAnalytics on each click.
     */
    private final String TAG = "AllProceduresAdapter";
    private final int VIEW_PROG = 0;
    private final int VIEW_ITEM = 1;
    private Context mContext = null;

    /**
     * Name and slug lists are read at the same adapter position on click, so any index valid in
     * the name list must also be valid in the slug list.
     */
    private ArrayList<String> mProceduresNameList = new ArrayList<>();
    private ArrayList<String> mProceduresSlugList = new ArrayList<>();
    /**
     * Compared with "procedures" on every click by calling equals on it, so it must not be null.
     */
    private String mUserComeFrom = "";

    /**
     * Keeps the caller's list objects rather than copies; the name list sets the row count and
     * view types.
     */
    public AllProceduresAdapter(Context context, ArrayList<String> mProceduresNameList, ArrayList<String> mProceduresSlugList,
                                String mUserComeFrom) {
        this.mContext = context;
        this.mProceduresNameList = mProceduresNameList;
        this.mProceduresSlugList = mProceduresSlugList;
        this.mUserComeFrom = mUserComeFrom;
    }

    @Override
    public int getItemViewType(int position) {
        // A null name marks a loading placeholder. For example, names ["X", null] give one
        // procedure row and a progress row at position 1.
        if (mProceduresNameList.get(position) != null)
            return VIEW_ITEM;
        else
            return VIEW_PROG;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder vh;
        View v;
        if (viewType == VIEW_ITEM) {
            // Uses the symptoms row layout, which is why the holder looks up symptomsNameText for
            // the procedure name.
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.all_symptoms_adapter_row,
                    parent, false);
            vh = new AllProceduresViewHolder(v);
        } else {
            //we have a different ProgressViewHolder implemented for the FooterView
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.more_progress_item,
                    parent, false);
            vh = new ProgressViewHolder(v);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof AllProceduresViewHolder) {
            // Recycled holders need the label hidden again off position 0; otherwise a holder
            // first bound at 0 would keep showing it.
            if (position == 0) {
                ((AllProceduresViewHolder) holder).mSuggestedSearchesText.setVisibility(View.VISIBLE);
            } else {
                ((AllProceduresViewHolder) holder).mSuggestedSearchesText.setVisibility(View.GONE);
            }

            ((AllProceduresViewHolder) holder).mProcedureNameText.setText(mProceduresNameList.get(position));
        } else {
            ((ProgressViewHolder) holder).progressBar.setIndeterminate(true);
        }
    }

    @Override
    public int getItemCount() {
        // Null placeholders are counted, so a trailing null adds a progress row.
        return mProceduresNameList.size();
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Holder for a single procedure row
     */
    public class AllProceduresViewHolder extends RecyclerView.ViewHolder {

        private CustomTextView mProcedureNameText, mSuggestedSearchesText;

        public AllProceduresViewHolder(View v) {
            super(v);

            // IDs come from the symptoms row layout inflated in onCreateViewHolder.
            mProcedureNameText = (CustomTextView) v.findViewById(R.id.symptomsNameText);
            mSuggestedSearchesText = (CustomTextView) v.findViewById(R.id.suggedtedSearchesText);

            mProcedureNameText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition is read separately for each list access at click time, so
                    // the name and slug come from the row the holder currently shows.
                    if (mUserComeFrom.equals("procedures")) {
                        //Open Procedures Brief Activity
                        Intent intent = new Intent(mContext, ActivityProceduresBrief.class);
                        Bundle bundle = new Bundle();
                        //passing all important details.
                        bundle.putString(Utilities.M_PROCEDURES_NAME_KEY, mProceduresNameList.get(getAdapterPosition()));
                        bundle.putString(Utilities.M_PROCEDURES_SLUG_KEY, mProceduresSlugList.get(getAdapterPosition()));
                        intent.putExtras(bundle);
                        mContext.startActivity(intent);

                        // The instanceof check guards the cast. Under any other host context the
                        // screen still opens, but no analytics event is sent.
                        if (mContext instanceof ActivityProcedures) {
                            // Reads the "age" and "gender" values to append to the event text
                            // after the procedure name.
                            MySharedPreferences mMySharedPreferences = new MySharedPreferences(mContext);
                            ActivityProcedures activityProcedures = (ActivityProcedures) mContext;
                            activityProcedures.sendAnalytics(TAG, "Clicked on procedure name text", "User clicked on procedure "
                                    + mProceduresNameList.get(getAdapterPosition()) + " text to open ActivityProceduresBrief " +
                                    mMySharedPreferences.getString("age") + " " + mMySharedPreferences.getString("gender")
                            );
                        }
                    } else {
                        //Open Symptoms New Activity
                        Intent intent = new Intent(mContext, ActivityUserNewSymptoms.class);
                        Bundle bundle = new Bundle();
                        //passing all important details.
                        bundle.putString(Utilities.M_COME_FROM_SAVED_INFO, mUserComeFrom);
                        bundle.putString(Utilities.M_PROCEDURES_NAME_KEY, mProceduresNameList.get(getAdapterPosition()));
                        bundle.putString(Utilities.M_PROCEDURES_SLUG_KEY, mProceduresSlugList.get(getAdapterPosition()));
                        intent.putExtras(bundle);
                        mContext.startActivity(intent);

                        // This branch's event text has no procedure name or profile values, unlike
                        // the brief branch.
                        if (mContext instanceof ActivityProcedures) {
                            ActivityProcedures activityProcedures = (ActivityProcedures) mContext;
                            activityProcedures.sendAnalytics(TAG, "Clicked on procedure name text", "User clicked on procedure name text" +
                                    " to open ActivityUserNewSymptoms");
                        }
                    }
                }
            });

        }
    }

    /**
     * Holds the footer row shown while more items load; binding only sets the bar to
     * indeterminate.
     */
    public class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.progressBarPagination);
        }
    }
}
