/*
 * Shows symptom search results in a RecyclerView, where a null entry in the name list becomes a
 * loading-spinner row instead of a symptom row. The name, slug and flag lists are parallel: the
 * entries at one index describe one symptom. Each tap reads those entries at the holder's current
 * adapter position. A tap logs an analytics event on a background thread, then opens one of two
 * screens, chosen by the caller's origin string, passing that symptom's data in a Bundle. Only the
 * first row shows the suggested-searches label.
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

import com.torrolin.Activities.SelfHelpPak.SymptomsPak.ActivityInnerSymptoms;
import com.torrolin.Activities.profilePak.mySymptomsPak.ActivityUserNewSymptoms;
import com.torrolin.Global.Utilities;
import com.torrolin.R;
import com.torrolin.Utils.CustomTextView;
import com.torrolin.Utils.MySharedPreferences;
import com.torrolin.firebase.FirebaseAnalyticsHelper;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FragmentSymptomsSearchAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    /**
     * These are the view-type codes that getItemViewType returns and onCreateViewHolder switches
     * on.
     */
    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;

    private Context mContext = null;
    /**
     * The three lists are kept by reference and indexed together. The slug and flag lists must
     * hold at least as many entries as the name list, because getItemCount counts only names.
     */
    private ArrayList<String> mSymptomsNameList = new ArrayList<>();
    private ArrayList<String> mSymptomsSlugList = new ArrayList<>();
    private ArrayList<Boolean> mSymptomsMspEnabledList = new ArrayList<>();
    /**
     * On a tap this is compared with "symptoms" to pick the target screen. Any other value,
     * including the empty string, leads to the new-symptoms screen and is forwarded to it.
     */
    private String mUserComeFrom = "";

    public FragmentSymptomsSearchAdapter(Context mContext, ArrayList<String> mSymptomsNameList,
                                         ArrayList<String> mSymptomsSlugList,
                                         ArrayList<Boolean> mSymptomsMspEnabledList,
                                         String mUserComeFrom) {
        this.mContext = mContext;
        this.mSymptomsNameList = mSymptomsNameList;
        this.mSymptomsSlugList = mSymptomsSlugList;
        this.mSymptomsMspEnabledList = mSymptomsMspEnabledList;
        this.mUserComeFrom = mUserComeFrom;
    }

    @Override
    public int getItemViewType(int position) {
        // A null name marks a placeholder row. For example, names ["Fever", null] give view types
        // 1 then 0.
        return mSymptomsNameList.get(position) != null ? VIEW_ITEM : VIEW_PROG;
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * RecyclerViewHolder Classes
     */
    public class SymptomsSearchViewHolder extends RecyclerView.ViewHolder {

        private CustomTextView mSymptomNameText = null;
        private CustomTextView mSuggestedSearchesText = null;

        public SymptomsSearchViewHolder(View v) {
            super(v);

            mSymptomNameText = v.findViewById(R.id.symptomsNameText);
            mSuggestedSearchesText = v.findViewById(R.id.suggedtedSearchesText);

            // The listener is attached once per holder, so it must read getAdapterPosition at tap
            // time to find the row it currently shows.
            mSymptomNameText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MySharedPreferences mySharedPreferences = new MySharedPreferences(mContext);
                    // Each tap creates a pool, and the analytics task built below runs on it,
                    // which keeps the send off the main thread.
                    ExecutorService executorService = Executors.newCachedThreadPool();

                    // In the description the symptom name is joined to the stored age with no
                    // separator, and the gender follows after one space.
                    FirebaseAnalyticsHelper.Builder firebaseAnalyticsHelperBuilder =
                            new FirebaseAnalyticsHelper.Builder()
                    .setContext(mContext)
                    .setItemName("FragmentSymptomSearchAdapter")
                    .setItemCotegory("SymptomsSelected")
                    .setContentType("ActivityAvatarSymptoms")
                    .setContentDescription("Clicked symptoms " + mSymptomsNameList.get(getAdapterPosition()) +
                            mySharedPreferences.getString("age") + " " + mySharedPreferences.getString("gender"))
                    .setCustomEvent("Symptoms");

                    // build() yields the task that the pool runs. The navigation below does not
                    // wait for it.
                    executorService.execute(firebaseAnalyticsHelperBuilder.build());

                    // Both branches pass the same name, slug and flag keys. They differ only in
                    // the target activity and in whether the origin string is forwarded.
                    if (mUserComeFrom.equals("symptoms")) {

                        Intent intent = new Intent(mContext, ActivityInnerSymptoms.class);
                        Bundle bundle = new Bundle();
                        bundle.putString(Utilities.M_SYMPTOMS_NAME_KEY, mSymptomsNameList.get(getAdapterPosition()));
                        bundle.putString(Utilities.M_SYMPTOMS_SLUG_KEY, mSymptomsSlugList.get(getAdapterPosition()));
                        bundle.putBoolean(Utilities.M_SYMPTOMS_MSP_ENABLED_KEY, mSymptomsMspEnabledList.get(getAdapterPosition()));
                        // The sex key is set to the literal "male" in both branches. It does not
                        // depend on the gender read from preferences above.
                        bundle.putString(Utilities.M_MALE_OR_FEMALE_KEY, "male");
                        intent.putExtras(bundle);
                        mContext.startActivity(intent);
                    } else {

                        Intent intent = new Intent(mContext, ActivityUserNewSymptoms.class);
                        Bundle bundle = new Bundle();
                        // Only this branch forwards the origin string, so the new-symptoms screen
                        // receives where the user came from.
                        bundle.putString(Utilities.M_COME_FROM_SAVED_INFO, mUserComeFrom);
                        bundle.putString(Utilities.M_SYMPTOMS_NAME_KEY, mSymptomsNameList.get(getAdapterPosition()));
                        bundle.putString(Utilities.M_SYMPTOMS_SLUG_KEY, mSymptomsSlugList.get(getAdapterPosition()));
                        bundle.putBoolean(Utilities.M_SYMPTOMS_MSP_ENABLED_KEY, mSymptomsMspEnabledList.get(getAdapterPosition()));
                        bundle.putString(Utilities.M_MALE_OR_FEMALE_KEY, "male");
                        intent.putExtras(bundle);
                        mContext.startActivity(intent);
                    }
                }
            });
        }
    }

    public class ProgressViewHolder extends RecyclerView.ViewHolder {

        public ProgressBar progressBar = null;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = v.findViewById(R.id.progressBarPagination);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        RecyclerView.ViewHolder viewHolder;

        // i is the view type here, not a position. Any value other than VIEW_ITEM, meaning a null
        // name, inflates the progress row.
        if (i == VIEW_ITEM) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.all_symptoms_adapter_row,
                    parent, false);
            viewHolder = new SymptomsSearchViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.more_progress_item, parent, false);
            viewHolder = new ProgressViewHolder(v);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        if (viewHolder instanceof SymptomsSearchViewHolder) {

            // Here i is the position. Because holders are recycled, the else branch has to hide
            // the label again on any reused holder that once showed row 0.
            if (i == 0) {
                ((SymptomsSearchViewHolder)viewHolder).mSuggestedSearchesText.setVisibility(View.VISIBLE);
            } else {
                ((SymptomsSearchViewHolder)viewHolder).mSuggestedSearchesText.setVisibility(View.GONE);
            }

            ((SymptomsSearchViewHolder)viewHolder).mSymptomNameText.setText(mSymptomsNameList.get(i));
        }
        else {
            ((ProgressViewHolder)viewHolder).progressBar.setIndeterminate(true);
        }
    }

    @Override
    public int getItemCount() {
        // Null placeholders are counted too, so a trailing spinner row takes up one position.
        return mSymptomsNameList.size();
    }


}
