/*
 * Shows condition names in a RecyclerView, where a null entry in the name list becomes an
 * indeterminate progress row instead of a name row. The name and slug lists are read side by side
 * by position, so they must stay aligned. The slug list must also be at least as long as any
 * tapped position that reads a slug. Tapping a name opens a screen chosen by mUserComeFrom:
 * "conditions" opens the condition brief and logs an analytics event, "myallergies" opens the user
 * symptoms screen with the name as an allergy, and any other value opens that same screen with
 * name and slug.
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

import com.torrolin.Activities.SelfHelpPak.ConditionsPak.ActivityConditionsBrief;
import com.torrolin.Activities.profilePak.mySymptomsPak.ActivityUserNewSymptoms;
import com.torrolin.Global.Utilities;
import com.torrolin.R;
import com.torrolin.Utils.CustomTextView;
import com.torrolin.Utils.MySharedPreferences;
import com.torrolin.firebase.FirebaseAnalyticsHelper;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ConditionsSearchAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    private Context mContext = null;
    private ArrayList<String> mConditionsNameList = new ArrayList<>();
    private ArrayList<String> mConditionsSlugList = new ArrayList<>();
    /**
     * Compared with equals on every tap, so a null value passed to the constructor would throw on
     * the first click.
     */
    private String mUserComeFrom = "";

    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;

    public ConditionsSearchAdapter(Context context, ArrayList<String> conditionsNameList,
                                   ArrayList<String> conditionsSlugList, String userComeFrom) {
        mContext = context;
        // Keeps the caller's list objects rather than copies, so later changes the caller makes
        // are what item count and binding read.
        mConditionsNameList = conditionsNameList;
        mConditionsSlugList = conditionsSlugList;
        mUserComeFrom = userComeFrom;
    }


    @Override
    public int getItemViewType(int position) {
        // A null name marks the loading row; for example ["Asthma", "Anemia", null] gives types 1,
        // 1, 0, so the third row inflates the progress layout.
        return mConditionsNameList.get(position) != null ? VIEW_ITEM : VIEW_PROG;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        if(viewType == VIEW_ITEM) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.all_symptoms_adapter_row, parent, false);

            vh = new AllConditionsSearchViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.more_progress_item, parent, false);

            vh = new ProgressViewHolder(v);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof AllConditionsSearchViewHolder) {

            // The else branch matters because holders are recycled, and a view that once showed
            // position 0 would otherwise keep the caption visible further down.
            if (position == 0) {
                ((AllConditionsSearchViewHolder) holder).mSuggestedSearchesText.setVisibility(View.VISIBLE);
            } else {
                ((AllConditionsSearchViewHolder) holder).mSuggestedSearchesText.setVisibility(View.GONE);
            }

            ((AllConditionsSearchViewHolder) holder).mConditionNameText.setText(mConditionsNameList.get(position));
        } else {
            ((ProgressViewHolder) holder).progressBar.setIndeterminate(true);
        }
    }

    @Override
    public int getItemCount() {
        return mConditionsNameList.size();
    }

    @Override
    public void onClick(View v) {

    }

    public class AllConditionsSearchViewHolder extends RecyclerView.ViewHolder {

        private CustomTextView mConditionNameText;
        private CustomTextView mSuggestedSearchesText;

        public AllConditionsSearchViewHolder(View v) {
            super(v);

            mConditionNameText = (CustomTextView) v.findViewById(R.id.symptomsNameText);
            mSuggestedSearchesText = (CustomTextView) v.findViewById(R.id.suggedtedSearchesText);

            mConditionNameText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // NO_POSITION comes back when the row was removed or the data changed before
                    // the next layout; returning early avoids calling get(-1) on the lists.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }

                    // Each branch reads the name, and slug where used, at the current adapter
                    // position rather than a bind-time index, so taps stay correct after items
                    // shift.
                    if (mUserComeFrom.equals("conditions")) {
                        Intent mIntent = new Intent(mContext, ActivityConditionsBrief.class);
                        Bundle mBundle = new Bundle();

                        mBundle.putString(Utilities.M_CONDITIONS_NAME_KEY, mConditionsNameList.get(getAdapterPosition()));
                        mBundle.putString(Utilities.M_CONDITIONS_SLUG_KEY, mConditionsSlugList.get(getAdapterPosition()));

                        mIntent.putExtras(mBundle);
                        mContext.startActivity(mIntent);
                        // The description joins the condition name with the age and gender stored
                        // in MySharedPreferences. The built helper is then run as a task on a new
                        // cached thread pool, which keeps logging off the click thread.
                        MySharedPreferences mySharedPreferences = new MySharedPreferences(mContext);
                        ExecutorService executorService = Executors.newCachedThreadPool();
                        FirebaseAnalyticsHelper.Builder firebaseAnalyticsHelperBuilder = new FirebaseAnalyticsHelper.
                                Builder().setContext(mContext).setItemName("ConditionSearchAdapter").
                                setItemCotegory("ConditionSelected").setContentType("ActivityConditions").
                                setContentDescription("Clicked condition " + mConditionsNameList.get(getAdapterPosition())
                                + mySharedPreferences.getString("age") + " " + mySharedPreferences.getString("gender"))
                                .setCustomEvent("Conditions");
                        executorService.execute(firebaseAnalyticsHelperBuilder.build());
                    } else if (mUserComeFrom.equals("myallergies") ){
                        // Sends only the name, under the allergy key, plus the origin; no slug is
                        // read on this path.
                        Intent mIntent = new Intent(mContext, ActivityUserNewSymptoms.class);
                        Bundle mBundle = new Bundle();
                        mBundle.putString(Utilities.M_COME_FROM_SAVED_INFO, mUserComeFrom);
                        mBundle.putString(Utilities.M_ALLERGIES_NAME_KEY, mConditionsNameList.get(getAdapterPosition()));
                        mIntent.putExtras(mBundle);
                        mContext.startActivity(mIntent);

                    } else {

                        // Any origin other than the two names above ends here and sends the
                        // origin, name and slug together.
                        Intent mIntent = new Intent(mContext, ActivityUserNewSymptoms.class);
                        Bundle mBundle = new Bundle();
                        mBundle.putString(Utilities.M_COME_FROM_SAVED_INFO, mUserComeFrom);
                        mBundle.putString(Utilities.M_CONDITIONS_NAME_KEY, mConditionsNameList.get(getAdapterPosition()));
                        mBundle.putString(Utilities.M_CONDITIONS_SLUG_KEY, mConditionsSlugList.get(getAdapterPosition()));
                        mIntent.putExtras(mBundle);
                        mContext.startActivity(mIntent);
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
