/*
 * Shows symptom names in RecyclerView rows, with a loading row for each null name and a header
 * shown only above the first row. Four parallel lists are read at the same adapter position:
 * names, slugs, MSP-enabled flags and life-threat flags. Tapping a name logs an analytics event on
 * a background thread. It then either shows a life-threat dialog or opens ActivityInnerSymptoms
 * with the symptom's name, slug, flag and the stored male-or-female value.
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
import com.torrolin.Global.Dailog.MedicalLifeThreatDailog;
import com.torrolin.Global.Utilities;
import com.torrolin.R;
import com.torrolin.Utils.CustomTextView;
import com.torrolin.Utils.MySharedPreferences;
import com.torrolin.firebase.FirebaseAnalyticsHelper;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AvatarSymptomsAdapter extends  RecyclerView.Adapter implements View.OnClickListener {

    // View Types
    private final int VIEW_ITEM = 1;
    /**
     * Type code for the loading row at a null name; names that are present use VIEW_ITEM.
     */
    private final int VIEW_PROG = 0;
    private ExecutorService executorService;
    private FirebaseAnalyticsHelper.Builder firebaseAnalyticsHelperBuilder;

    private Context mContext = null;
    /**
     * The four lists are parallel, so index i of each describes the same symptom. The slug, MSP
     * and life-threat lists must therefore be at least as long as the name list for a tap to find
     * its values.
     */
    private ArrayList<String> mSymptomsNameList = new ArrayList<>();
    private ArrayList<String> mSymptomsSlugList = new ArrayList<>();
    private ArrayList<Boolean> mSymptomsMspEnabledList = new ArrayList<>();
    private ArrayList<Boolean> mSymptomsLifeThreatList = new ArrayList<>();
    private String mMaleOrFemale = "";

    /**
     * Keeps the given lists by reference in place of the empty defaults, so their contents and
     * order are what the rows and taps read.
     */
    public AvatarSymptomsAdapter(Context mContext, ArrayList<String> mSymptomsNameList,
                                 ArrayList<String> mSymptomsSlugList , ArrayList<Boolean> mSymptomsMspEnabledList,
                                 ArrayList<Boolean> mSymptomsLifeThreatList,
                                 String mMaleOrFemale) {

        this.mContext = mContext;
        this.mSymptomsNameList = mSymptomsNameList;
        this.mSymptomsSlugList = mSymptomsSlugList;
        this.mSymptomsMspEnabledList = mSymptomsMspEnabledList;
        this.mSymptomsLifeThreatList = mSymptomsLifeThreatList;
        this.mMaleOrFemale = mMaleOrFemale;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the name list decides the type; a null name gives a loading row.
        return mSymptomsNameList.get(position) != null ? VIEW_ITEM : VIEW_PROG;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
// create a new view
        RecyclerView.ViewHolder vh;
        if (viewType == VIEW_ITEM) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.all_symptoms_adapter_row, parent, false);

            vh = new AllAvatarSymptomsViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.more_progress_item,
                    parent, false);

            vh = new ProgressViewHolder(v);
        }
        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // - get data from your itemsData at this position
        // - replace the contents of the view with that itemsData

        if (holder instanceof AllAvatarSymptomsViewHolder) {

            // The suggested-searches header shows only above row 0; hiding it on other rows also
            // clears it on a recycled holder.
            if(position ==0){
                ((AllAvatarSymptomsViewHolder) holder).mSuggestedSearchesText.setVisibility(View.VISIBLE);
            }else{
                ((AllAvatarSymptomsViewHolder) holder).mSuggestedSearchesText.setVisibility(View.GONE);
            }

            ((AllAvatarSymptomsViewHolder) holder).mSymptomNameText.setText(mSymptomsNameList.get(position));
        } else {

            ((ProgressViewHolder) holder).progressBar.setIndeterminate(true);
        }

    }


    @Override
    public void onClick(View v) {


    }


    // Return the size of your itemsData (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // Row count follows the name list alone, null loading entries included.
        return mSymptomsNameList.size();

    }

    /**
     * Holds a symptom row. Its click handler is set once here and reads getAdapterPosition at tap
     * time, so it follows whatever row the holder is bound to after recycling.
     */
    public class AllAvatarSymptomsViewHolder extends RecyclerView.ViewHolder {

        private CustomTextView mSymptomNameText;
        private CustomTextView mSuggestedSearchesText;



        public AllAvatarSymptomsViewHolder(View v) {
            super(v);
            mSymptomNameText = (CustomTextView) v.findViewById(R.id.symptomsNameText);
            mSuggestedSearchesText = (CustomTextView) v.findViewById(R.id.suggedtedSearchesText);

            mSymptomNameText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Age and gender are read from preferences only to build the event's
                    // description text.
                    MySharedPreferences mySharedPreferences = new MySharedPreferences(mContext);
                    // Each tap makes a new cached thread pool, stores it in the shared field and
                    // runs the built event on it, which keeps logging off the main thread.
                    executorService = Executors.newCachedThreadPool();
                    firebaseAnalyticsHelperBuilder = new FirebaseAnalyticsHelper.Builder()
                            .setContext(mContext)
                            .setItemName("AvatarSymptomsAdapter")
                            .setItemCotegory("SymptomsSelected")
                            .setContentType("ActivityAvatarSymptoms")
                            .setContentDescription("Clicked symptoms " + mSymptomsNameList.get(getAdapterPosition())
                                + mySharedPreferences.getString("age") + " " + mySharedPreferences.getString("gender"))
                            .setCustomEvent("Symptoms");
                    executorService.execute(firebaseAnalyticsHelperBuilder.build());

                    // A true life-threat flag at this position shows the dialog instead of opening
                    // the detail screen; the dialog gets the same name, slug, MSP flag and gender
                    // value.
                    if(mSymptomsLifeThreatList.get(getAdapterPosition())){


                        MedicalLifeThreatDailog mLifeThreatDailog = new MedicalLifeThreatDailog(mContext,
                                mSymptomsNameList.get(getAdapterPosition()),
                                mSymptomsSlugList.get(getAdapterPosition()),
                                mSymptomsMspEnabledList.get(getAdapterPosition()),
                                mMaleOrFemale);
                        mLifeThreatDailog.show();

                    }  else {

                        // Otherwise the four values go into a Bundle under the keys from
                        // Utilities, and the detail screen is started from the adapter's context.
                        Intent intent = new Intent(mContext, ActivityInnerSymptoms.class);
                        Bundle bundle = new Bundle();
                        bundle.putString(Utilities.M_SYMPTOMS_NAME_KEY, mSymptomsNameList.get(getAdapterPosition()));
                        bundle.putString(Utilities.M_SYMPTOMS_SLUG_KEY, mSymptomsSlugList.get(getAdapterPosition()));
                        bundle.putBoolean(Utilities.M_SYMPTOMS_MSP_ENABLED_KEY, mSymptomsMspEnabledList.get(getAdapterPosition()));
                        bundle.putString(Utilities.M_MALE_OR_FEMALE_KEY, mMaleOrFemale);
                        intent.putExtras(bundle);
                        mContext.startActivity(intent);
                    }
                }
            });


        }
    }

    /**
     * Holder for the loading row, whose bar is set indeterminate on bind.
     */
    public class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);

            progressBar = (ProgressBar) v.findViewById(R.id.progressBarPagination);

        }
    }

}
