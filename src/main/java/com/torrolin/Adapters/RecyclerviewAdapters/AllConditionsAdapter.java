/*
 * Lists condition or symptom names and sends a tapped name to one of two screens, depending on a
 * mode string given at construction. A null entry in the name list is drawn as an indeterminate
 * progress row instead of a name. The first row also makes its suggested-searches text view
 * visible. Tap handling lives in each name row's holder: "conditions" opens the conditions brief
 * with name and slug. "myallergies" opens the new-symptoms screen with the name only, and any
 * other mode opens that screen with both name and slug. An analytics event is sent when the host
 * is the expected screen type.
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

import com.torrolin.Activities.SelfHelpPak.ConditionsPak.ActivityConditions;
import com.torrolin.Activities.SelfHelpPak.ConditionsPak.ActivityConditionsBrief;
import com.torrolin.Activities.profilePak.mySymptomsPak.ActivityAddNewAllergy;
import com.torrolin.Activities.profilePak.mySymptomsPak.ActivityUserNewSymptoms;
import com.torrolin.Global.Utilities;
import com.torrolin.R;
import com.torrolin.Utils.CustomTextView;
import com.torrolin.Utils.MySharedPreferences;

import java.util.ArrayList;

public class AllConditionsAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    /**
     * Passed as the analytics category from every branch of the row click.
     */
    private final String TAG = "ActivityAddNewAllergy";

    /**
     * View types returned by getItemViewType: 1 for a name row, 0 for a progress row.
     */
    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;

    private Context mContext = null;
    private ArrayList<String> mConditionsNameList = new ArrayList<>();
    /**
     * Parallel to the names list: the slug at index i belongs to the name at index i. It is read
     * only in the "conditions" branch and the default branch.
     */
    private ArrayList<String> mConditionsSlugList = new ArrayList<>();
    /**
     * Selects the tap destination; it is compared with equals, so it must not be null.
     */
    private String mUserComeFrom = "";

    /**
     * Stores the caller's lists by reference, so later changes to them appear once the caller
     * notifies the adapter.
     */
    public AllConditionsAdapter(Context context, ArrayList<String> conditionsNameList, ArrayList<String> conditionsSlugList,
                                String userComeFrom) {

        mContext = context;
        mConditionsNameList = conditionsNameList;
        mConditionsSlugList = conditionsSlugList;
        mUserComeFrom = userComeFrom;
    }

    @Override
    public int getItemViewType(int position) {
        // For example, names ["Asthma", null] give types 1 and 0, so the second row becomes a
        // progress spinner.
        return mConditionsNameList.get(position) != null ? VIEW_ITEM : VIEW_PROG;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        if (viewType == VIEW_ITEM) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.all_symptoms_adapter_row, parent, false);

            vh = new AllConditionsViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.more_progress_item, parent, false);

            vh = new ProgressViewHolder(v);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Progress holders have no text and only get their bar set to indeterminate in the else
        // branch.
        if (holder instanceof AllConditionsViewHolder) {

            // Visibility is set in both branches because holders are recycled; a holder first
            // bound at position 0 would otherwise keep the text visible at other positions.
            if (position == 0) {
                ((AllConditionsViewHolder) holder).mSuggestedSearchesText.setVisibility(View.VISIBLE);
            } else {
                ((AllConditionsViewHolder) holder).mSuggestedSearchesText.setVisibility(View.GONE);
            }
            ((AllConditionsViewHolder) holder).mConditionNameText.setText(mConditionsNameList.get(position));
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

    public class AllConditionsViewHolder extends RecyclerView.ViewHolder {
        private CustomTextView mConditionNameText;
        private CustomTextView mSuggestedSearchesText;

        public AllConditionsViewHolder(View v) {
            super(v);
            mConditionNameText = (CustomTextView) v.findViewById(R.id.symptomsNameText);
            mSuggestedSearchesText = (CustomTextView) v.findViewById(R.id.suggedtedSearchesText);

            mConditionNameText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // A holder whose item was removed or not yet laid out has no position, and
                    // using it would index the lists with -1.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }

                    if (mUserComeFrom.equals("conditions")) {
                        // Preferences are read for the age and gender added to the analytics
                        // message.
                        MySharedPreferences mySharedPreferences = new MySharedPreferences(mContext);

                        Intent intent = new Intent(mContext, ActivityConditionsBrief.class);
                        Bundle bundle = new Bundle();
                        bundle.putString(Utilities.M_CONDITIONS_NAME_KEY, mConditionsNameList.get(getAdapterPosition()));
                        bundle.putString(Utilities.M_CONDITIONS_SLUG_KEY, mConditionsSlugList.get(getAdapterPosition()));
                        intent.putExtras(bundle);
                        mContext.startActivity(intent);

                        // The cast is guarded, so other host screens open the brief without
                        // sending analytics.
                        if (mContext instanceof ActivityConditions) {
                            ((ActivityConditions) mContext).sendAnalytics(TAG, "Open Conditions Brief",
                                    "User opens ActivityConditionsBrief " + mySharedPreferences.getString("age") + " "
                                            + mySharedPreferences.getString("gender"));
                        }
                    } else if (mUserComeFrom.equals("myallergies")) {

                        // Allergy mode sends no slug, so the slug list is not read in this branch.
                        Intent intent = new Intent(mContext, ActivityUserNewSymptoms.class);
                        Bundle bundle = new Bundle();
                        bundle.putString(Utilities.M_COME_FROM_SAVED_INFO, mUserComeFrom);
                        bundle.putString(Utilities.M_ALLERGIES_NAME_KEY, mConditionsNameList.get(getAdapterPosition()));
                        intent.putExtras(bundle);
                        mContext.startActivity(intent);

                        if (mContext instanceof ActivityAddNewAllergy) {
                            ((ActivityAddNewAllergy) mContext).sendAnalytics(TAG, "Open New Symptoms", "User opens ActivityUserNewSymptoms");
                        }
                    } else {

                        // Default branch: any mode other than the two above opens the symptoms
                        // screen with both name and slug and passes the mode on.
                        Intent intent = new Intent(mContext, ActivityUserNewSymptoms.class);
                        Bundle bundle = new Bundle();
                        bundle.putString(Utilities.M_COME_FROM_SAVED_INFO, mUserComeFrom);
                        bundle.putString(Utilities.M_CONDITIONS_NAME_KEY, mConditionsNameList.get(getAdapterPosition()));
                        bundle.putString(Utilities.M_CONDITIONS_SLUG_KEY, mConditionsSlugList.get(getAdapterPosition()));
                        intent.putExtras(bundle);
                        mContext.startActivity(intent);

                        if (mContext instanceof ActivityAddNewAllergy) {
                            ((ActivityAddNewAllergy) mContext).sendAnalytics(TAG, "Open New Symptoms", "User opens ActivityUserNewSymptoms");
                        }
                    }
                }
            });
        }
    }

    /**
     * Row shown for null entries; it holds only the pagination progress bar.
     */
    public class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.progressBarPagination);
        }
    }
}
