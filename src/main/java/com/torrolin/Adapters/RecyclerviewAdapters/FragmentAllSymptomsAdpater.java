/*
 * Lists symptom names in a RecyclerView, with a null name becoming an indeterminate progress row
 * and any other name a tappable row. Positions index the name, slug and MSP-flag lists in step. A
 * tap first submits a Firebase analytics event to an executor. It then picks a destination from
 * mUserComeFrom: exactly "symptoms" opens ActivityInnerSymptoms, and any other value opens
 * ActivityUserNewSymptoms and also passes the come-from value on. Both paths pass the name, slug,
 * flag and a fixed "male" gender. Both then report to the host when it is ActivityAddNewSymptoms
 * or ActivitySymptoms.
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
import com.torrolin.Activities.SelfHelpPak.SymptomsPak.ActivitySymptoms;
import com.torrolin.Activities.profilePak.mySymptomsPak.ActivityAddNewSymptoms;
import com.torrolin.Activities.profilePak.mySymptomsPak.ActivityUserNewSymptoms;
import com.torrolin.Global.Utilities;
import com.torrolin.R;
import com.torrolin.Utils.CustomTextView;
import com.torrolin.Utils.MySharedPreferences;
import com.torrolin.firebase.FirebaseAnalyticsHelper;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FragmentAllSymptomsAdpater extends RecyclerView.Adapter implements View.OnClickListener {

    private final String TAG = "FragmentAllSymptomsAdpater";
    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;
    private Context mContext=null;
    private ArrayList<String> mSymptomsNameList = new ArrayList<>();
    private ArrayList<String> mSymptomsSlugList = new ArrayList<>();
    /**
     * One flag per name position, read at click time and passed through putBoolean. An entry must
     * be non-null wherever a name is clickable, or unboxing it throws.
     */
    private ArrayList<Boolean> mSymptomsMspEnabledList = new ArrayList<>();
    /**
     * Decides which activity a tap opens. It must not be null, because the click handler calls
     * equals on it.
     */
    private String mUserComeFrom = "";

    public FragmentAllSymptomsAdpater(Context mContext, ArrayList<String> mSymptomsNameList,
                                      ArrayList<String> mSymptomsSlugList, ArrayList<Boolean> mSymptomsMspEnabledList,
                                      String mUserComeFrom) {
        this.mContext = mContext;
        this.mSymptomsNameList = mSymptomsNameList;
        this.mSymptomsSlugList = mSymptomsSlugList;
        this.mSymptomsMspEnabledList = mSymptomsMspEnabledList;
        this.mUserComeFrom = mUserComeFrom;
    }

    @Override
    public int getItemViewType(int position) {
        // A null name marks a loading placeholder row. For example, ["Cough", "Fever", null] gives
        // types 1, 1, 0.
        return mSymptomsNameList.get(position) != null ? VIEW_ITEM : VIEW_PROG;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        if (viewType == VIEW_ITEM) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.all_symptoms_adapter_row, parent, false);
            vh = new AllSymptomsViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.more_progress_item, parent, false);

            vh = new ProgressViewHolder(v);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof  AllSymptomsViewHolder) {
            // Only the first row shows the suggested-searches header. The explicit GONE stops a
            // recycled holder that once showed row 0 from keeping the header on another row.
            if(position == 0) {
                ((AllSymptomsViewHolder) holder).mSuggestedSearchesText.setVisibility(View.VISIBLE);
            }else {
                ((AllSymptomsViewHolder) holder).mSuggestedSearchesText.setVisibility(View.GONE);
            }
            ((AllSymptomsViewHolder) holder).mSymptomNameText.setText(mSymptomsNameList.get(position));
        }else {
            ((ProgressViewHolder) holder).progressBar.setIndeterminate(true);
        }
    }

    @Override
    public int getItemCount() {
        // The count includes null placeholders, so the progress row occupies a position.
        return mSymptomsNameList.size();
    }

    @Override
    public void onClick(View v) {

    }

    public class AllSymptomsViewHolder extends RecyclerView.ViewHolder {

        private CustomTextView mSymptomNameText, mSuggestedSearchesText;

        public AllSymptomsViewHolder(View v) {
            super(v);
            mSymptomNameText = v.findViewById(R.id.symptomsNameText);
            mSuggestedSearchesText = v.findViewById(R.id.suggedtedSearchesText);
            mSymptomNameText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Saved age and gender are read here only to build the analytics description.
                    MySharedPreferences mySharedPreferences = new MySharedPreferences(mContext);
                    // A cached thread pool is created on each click, and the built analytics task
                    // runs there instead of on the UI thread.
                    ExecutorService executor = Executors.newCachedThreadPool();
                    FirebaseAnalyticsHelper.Builder builder = new FirebaseAnalyticsHelper.Builder()
                            .setContext(mContext)
                            .setItemName("FragmentAllSymptomAdapter")
                            .setItemCotegory("SymptomsSelected")
                            .setContentType("ActivityAvatarSymptoms")
                            .setContentDescription("Clicked symptoms "+mSymptomsNameList.get(getAdapterPosition())+
                                    mySharedPreferences.getString("age")+" "+mySharedPreferences.getString("gender"))
                            .setCustomEvent("Symptoms");

                    executor.execute(builder.build());
                    // This comparison is exact and case-sensitive, so a value such as "Symptoms"
                    // takes the else branch.
                    if(mUserComeFrom.equals("symptoms")) {
                        Intent intent = new Intent(mContext, ActivityInnerSymptoms.class);
                        Bundle bundle = new Bundle();
                        bundle.putString(Utilities.M_SYMPTOMS_NAME_KEY, mSymptomsNameList.get(getAdapterPosition()));
                        bundle.putString(Utilities.M_SYMPTOMS_SLUG_KEY, mSymptomsSlugList.get(getAdapterPosition()));
                        // The flag is unboxed here, so the flags list needs a non-null Boolean at
                        // this position.
                        bundle.putBoolean(Utilities.M_SYMPTOMS_MSP_ENABLED_KEY, mSymptomsMspEnabledList.get(getAdapterPosition()));
                        // Both branches send "male" as the gender key, whatever the saved gender
                        // is.
                        bundle.putString(Utilities.M_MALE_OR_FEMALE_KEY, "male");
                        intent.putExtras(bundle);
                        mContext.startActivity(intent);
                        // Hosts other than these two activities get no extra analytics;
                        // ActivitySymptoms receives the event through its all-symptoms fragment.
                        if(mContext instanceof ActivityAddNewSymptoms) {
                            ((ActivityAddNewSymptoms) mContext).sendAnalytics("FragmentAllSymptomsAdpater",
                                    "Clicked on symptom name text", "User clicked on symptoom name text to open ActivityInnerSymptoms");
                        }else if(mContext instanceof  ActivitySymptoms) {
                            ((ActivitySymptoms) mContext).getFragmentAllSymptoms().sendAnalytics("FragmentAllSymptomsAdpater",
                                    "Clicked on symptom name text", "User clicked on symptoom name text to open ActivityInnerSymptoms");
                        }
                    }else {
                        // Any come-from value other than "symptoms", including an empty string,
                        // leads here.
                        Intent intent = new Intent(mContext, ActivityUserNewSymptoms.class);
                        Bundle bundle = new Bundle();
                        // Only this branch forwards the come-from value, so the opened activity
                        // can tell which screen started it.
                        bundle.putString(Utilities.M_COME_FROM_SAVED_INFO, mUserComeFrom);
                        bundle.putString(Utilities.M_SYMPTOMS_NAME_KEY, mSymptomsNameList.get(getAdapterPosition()));
                        bundle.putString(Utilities.M_SYMPTOMS_SLUG_KEY, mSymptomsSlugList.get(getAdapterPosition()));
                        bundle.putBoolean(Utilities.M_SYMPTOMS_MSP_ENABLED_KEY, mSymptomsMspEnabledList.get(getAdapterPosition()));
                        bundle.putString(Utilities.M_MALE_OR_FEMALE_KEY, "male");
                        intent.putExtras(bundle);
                        mContext.startActivity(intent);
                        // These host checks mirror the first branch, with only the event's action
                        // text differing.
                        if(mContext instanceof ActivityAddNewSymptoms) {
                            ((ActivityAddNewSymptoms) mContext).sendAnalytics("FragmentAllSymptomsAdpater",
                                    "Clicked on symptoom name text", "User clicked on symptoom name text to open ActivityInnerSymptoms");
                        }else if(mContext instanceof ActivitySymptoms) {
                            ((ActivitySymptoms) mContext).getFragmentAllSymptoms().sendAnalytics("FragmentAllSymptomsAdpater",
                                    "Clicked on symptoom name text", "User clicked on symptoom name text to open ActivityInnerSymptoms");
                        }
                    }
                }
            });
        }
    }

    public class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            // Row layout for null placeholders; onBindViewHolder makes it indeterminate every time
            // it is bound.
            progressBar = (ProgressBar) v.findViewById(R.id.progressBarPagination);
        }
    }
}
