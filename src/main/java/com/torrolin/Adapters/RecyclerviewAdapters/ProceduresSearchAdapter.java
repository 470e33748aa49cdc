/*
 * Lists procedure names returned by a search, with loader rows marked by null names, and opens a
 * screen for the tapped procedure. The name and slug lists are parallel: a row's position indexes
 * both, and the tap handler reads them when clicked. The tap's target depends on the origin string
 * given at construction: procedures opens the procedure brief screen, and any other value opens
 * the new-symptoms screen with that origin passed along.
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

public class ProceduresSearchAdapter extends RecyclerView.Adapter implements View.OnClickListener{
    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;
    private Context mContext = null;

    /**
     * These empty initial lists are replaced by the constructor's arguments, which are kept by
     * reference, so the adapter sees later changes the caller makes to those lists.
     */
    private ArrayList<String> mProceduresNameList = new ArrayList<>();
    private ArrayList<String> mProceduresSlugList = new ArrayList<>();

    /**
     * Origin of the user; it is compared with procedures on each tap to choose the destination
     * screen.
     */
    private String mUserComeFrom = "";


    public ProceduresSearchAdapter(Context context, ArrayList<String> proceduresNameList, ArrayList<String> proceduresSlugList, String userComeFrom) {

        this.mContext = context;
        this.mProceduresNameList = proceduresNameList;
        this.mProceduresSlugList = proceduresSlugList;
        this.mUserComeFrom = userComeFrom;
    }

    // A null procedure name marks the loading (progress) row
    @Override
    public int getItemViewType(int position) {
        return mProceduresNameList.get(position) != null ? VIEW_ITEM : VIEW_PROG;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        // Item rows reuse the symptoms row layout, whose symptom name view holds the procedure
        // name.
        if (viewType == VIEW_ITEM) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.all_symptoms_adapter_row, parent, false);

            vh = new AllProceduresSearchViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.more_progress_item, parent, false);

            vh = new ProgressViewHolder(v);
        }

        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof AllProceduresSearchViewHolder) {

            // Only the first row shows the suggested-searches heading, so it sits above the list.
            // Other rows must hide it explicitly because holders are recycled.
            if (position == 0) {
                ((AllProceduresSearchViewHolder) holder).mSuggestedSearchesText.setVisibility(View.VISIBLE);
            } else {
                ((AllProceduresSearchViewHolder) holder).mSuggestedSearchesText.setVisibility(View.GONE);
            }

            ((AllProceduresSearchViewHolder) holder).mProcedureNameText.setText(mProceduresNameList.get(position));

        } else {
            ((ProgressViewHolder) holder).progressBar.setIndeterminate(true);
        }
    }

    @Override
    public int getItemCount() {
        // Includes loader rows, since they are null entries of the same name list.
        return mProceduresNameList.size();
    }


    /**
     * Row holder for one procedure. The click listener is attached once here and reads the row
     * position when tapped.
     */
    public class AllProceduresSearchViewHolder extends RecyclerView.ViewHolder {
        private CustomTextView mSuggestedSearchesText;
        private CustomTextView mProcedureNameText;

        public AllProceduresSearchViewHolder(View itemView) {
            super(itemView);
            mProcedureNameText = (CustomTextView) itemView.findViewById(R.id.symptomsNameText);
            mSuggestedSearchesText = (CustomTextView) itemView.findViewById(R.id.suggedtedSearchesText);

            mProcedureNameText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // An exact match on procedures opens the brief screen with the procedure's
                    // name and slug. Analytics are logged only when the hosting context is
                    // ActivityProcedures, and they include the stored age and gender.
                    if (mUserComeFrom.equals("procedures")) {

                        Intent i = new Intent(mContext, ActivityProceduresBrief.class);
                        Bundle mBundle = new Bundle();
                        mBundle.putString(Utilities.M_PROCEDURES_NAME_KEY, mProceduresNameList.get(getAdapterPosition()));
                        mBundle.putString(Utilities.M_PROCEDURES_SLUG_KEY, mProceduresSlugList.get(getAdapterPosition()));
                        i.putExtras(mBundle);
                        mContext.startActivity(i);

                        if (mContext instanceof ActivityProcedures) {
                            MySharedPreferences mySharedPreferences = new MySharedPreferences(mContext);
                            ActivityProcedures activityProcedures = (ActivityProcedures) mContext;
                            activityProcedures.sendAnalytics("ProceduresSearchAdapter", "Clicked on procedure name text", "User clicked on procedure " + mProceduresNameList.get(getAdapterPosition()) + " text to open ActivityProceduresBrief " + mySharedPreferences.getString("age") + " " + mySharedPreferences.getString("gender"));
                        }

                    } else {
                        // Any other origin opens ActivityUserNewSymptoms, passing the origin
                        // string along with the name and slug.
                        Intent i = new Intent(mContext, ActivityUserNewSymptoms.class);
                        Bundle mBundle = new Bundle();
                        mBundle.putString(Utilities.M_COME_FROM_SAVED_INFO, mUserComeFrom);
                        mBundle.putString(Utilities.M_PROCEDURES_NAME_KEY, mProceduresNameList.get(getAdapterPosition()));
                        mBundle.putString(Utilities.M_PROCEDURES_SLUG_KEY, mProceduresSlugList.get(getAdapterPosition()));
                        i.putExtras(mBundle);
                        mContext.startActivity(i);

                    }
                }
            });

        }


    }


    /**
     * Loader row holder, built on the shared pagination progress layout.
     */
    public class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.progressBarPagination);
        }
    }

    @Override
    public void onClick(View view) {

    }
}
