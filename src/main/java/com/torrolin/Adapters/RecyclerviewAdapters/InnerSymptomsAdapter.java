/*
 * Lists inner symptom names in a RecyclerView, where a null name becomes a progress-spinner row.
 * Names and slugs are parallel lists read by the holder's adapter position. Tapping a name opens
 * the symptom brief screen with that name and slug, then queues an analytics event on a background
 * thread.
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

import com.torrolin.Activities.SelfHelpPak.SymptomsPak.symptoms_brief_pak.ActivitySymptomsBrief;
import com.torrolin.Global.Utilities;
import com.torrolin.R;
import com.torrolin.Utils.CustomTextView;
import com.torrolin.Utils.MySharedPreferences;
import com.torrolin.firebase.FirebaseAnalyticsHelper;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class InnerSymptomsAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    private Context mContext = null;
    /**
     * The slug list is indexed with the same positions as the name list and must be at least as
     * long, since only the name list sets the row count.
     */
    private ArrayList<String> mInnerSymptomsNameList = new ArrayList<>();
    private ArrayList<String> mInnerSymptomsSlugList = new ArrayList<>();

    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;

    public InnerSymptomsAdapter(Context mContext, ArrayList<String> mInnerSymptomsNameList,
                                ArrayList<String> mInnerSymptomsSlugList) {
        this.mContext = mContext;
        this.mInnerSymptomsNameList = mInnerSymptomsNameList;
        this.mInnerSymptomsSlugList = mInnerSymptomsSlugList;
    }

    @Override
    public int getItemViewType(int position) {
        // A null name selects the progress row. For example, names ["Cough", null] give view types
        // 1 then 0.
        return mInnerSymptomsNameList.get(position) != null ? VIEW_ITEM : VIEW_PROG;
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * ViewHolder Classes
     */

    public class InnerSymptomsViewHolder extends RecyclerView.ViewHolder {

        private CustomTextView mInnerSymptomNameText = null;
        private CustomTextView mConsultDocText = null;
        private CustomTextView mCausesText = null;

        public InnerSymptomsViewHolder(View v) {
            super(v);

            mInnerSymptomNameText = v.findViewById(R.id.innerSymptomsText);

            // Set once per holder; the row is resolved with getAdapterPosition when the tap
            // happens, not when the holder is bound.
            mInnerSymptomNameText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The brief screen is started first, and the analytics event is queued
                    // afterwards. The event is therefore built after startActivity has been
                    // called.
                    Intent intent = new Intent(mContext, ActivitySymptomsBrief.class);
                    Bundle bundle = new Bundle();
                    bundle.putString(Utilities.M_SYMPTOMS_NAME_KEY, mInnerSymptomsNameList.get(getAdapterPosition()));
                    bundle.putString(Utilities.M_SYMPTOMS_SLUG_KEY, mInnerSymptomsSlugList.get(getAdapterPosition()));
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);

                    MySharedPreferences mySharedPreferences = new MySharedPreferences(mContext);
                    // A new pool per tap runs the analytics task off the main thread.
                    ExecutorService executorService = Executors.newCachedThreadPool();

                    // The description places the symptom name directly before the stored age, then
                    // a space, then the gender.
                    FirebaseAnalyticsHelper.Builder firebaseAnalyticsHelperBuilder =
                            new FirebaseAnalyticsHelper.Builder()
                            .setContext(mContext)
                            .setItemName("InnerSymptomAdapter")
                            .setItemCotegory("SymptomsSelected")
                            .setContentType("ActivityInnerSymptoms")
                            .setContentDescription("Clicked symptoms " + mInnerSymptomsNameList.get(getAdapterPosition()) +
                                    mySharedPreferences.getString("age") + " " + mySharedPreferences.getString("gender"))
                            .setCustomEvent("Symptoms");

                    executorService.execute(firebaseAnalyticsHelperBuilder.build());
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
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder viewHolder;

        // viewType comes from getItemViewType. Anything other than VIEW_ITEM gets the shared
        // progress layout.
        if (viewType == VIEW_ITEM) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.inner_symptoms_card_row,
                    parent, false);
            viewHolder = new InnerSymptomsViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.more_progress_item, parent, false);
            viewHolder = new ProgressViewHolder(v);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {

        // Only the name text is set here. The click behaviour was already attached when the holder
        // was created.
        if (viewHolder instanceof InnerSymptomsViewHolder) {

            ((InnerSymptomsViewHolder)viewHolder).mInnerSymptomNameText.setText(mInnerSymptomsNameList.get(i));
        }else {
            ((ProgressViewHolder)viewHolder).progressBar.setIndeterminate(true);
        }

    }

    @Override
    public int getItemCount() {
        // Placeholder nulls are counted, so a loading row occupies its own position.
        return mInnerSymptomsNameList.size();
    }

}
