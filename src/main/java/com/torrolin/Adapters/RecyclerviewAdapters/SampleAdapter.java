/*
 * Lists condition names, and a null entry in the name list stands for a loading row that shows an
 * indeterminate progress bar. getItemViewType picks the row type from whether the name at a
 * position is null, onCreateViewHolder inflates the matching layout and holder, and
 * onBindViewHolder fills the holder. The name and slug lists are parallel: tapping a name opens
 * ActivityConditionsBrief with the name and slug found at the tapped position. Only the first row
 * shows the suggested-searches heading.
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
import com.torrolin.Global.Utilities;
import com.torrolin.R;
import com.torrolin.Utils.CustomTextView;

import java.util.ArrayList;

public class SampleAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    /**
     * View type codes returned by getItemViewType and tested in onCreateViewHolder to choose the
     * layout.
     */
    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;
    private Context mContext = null;
    private ArrayList<String> mConditionsNameList = new ArrayList<>();
    private ArrayList<String> mConditionsSlugList = new ArrayList<>();


    /**
     * Keeps the caller's list objects. The slug list needs an entry at every position that has a
     * non-null name, because a click reads both lists at the same index.
     */
    public SampleAdapter(Context context, ArrayList<String> conditionNameList, ArrayList<String> conditionSlugList) {
        mContext = context;
        mConditionsNameList = conditionNameList;
        mConditionsSlugList = conditionSlugList;
    }

    @Override
    public int getItemViewType(int position) {
        // Example: names ["Asthma", null] give types 1 and 0, so the second row is inflated from
        // more_progress_item as a loading row.
        return mConditionsNameList.get(position) != null ? VIEW_ITEM : VIEW_PROG;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        RecyclerView.ViewHolder vh;

        if (viewType == VIEW_ITEM) {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.all_symptoms_adapter_row, viewGroup, false);
            vh = new SampleViewHolder(v);
        } else {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.more_progress_item, viewGroup, false);
            vh = new ProgressViewHolder(v);
        }

        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        // The holder class, chosen earlier from the view type, decides how the row is bound, so
        // the name list is not checked for null again here.
        if (viewHolder instanceof SampleViewHolder) {

            // Only position 0 shows the heading. Other rows hide it explicitly because holders are
            // recycled between positions.
            if (position == 0){
                ((SampleViewHolder) viewHolder).mSuggestedSearchesText.setVisibility(View.VISIBLE);
            } else {
                ((SampleViewHolder) viewHolder).mSuggestedSearchesText.setVisibility(View.GONE);
            }

            ((SampleViewHolder) viewHolder).mConditionNameText.setText(mConditionsNameList.get(position));
        } else {
            ((ProgressViewHolder) viewHolder).progressBar.setIndeterminate(true);
        }
    }

    @Override
    public int getItemCount() {
        // Null placeholder entries are counted too, so a trailing loading row takes up a slot in
        // the list.
        return mConditionsNameList.size();
    }


    /**
     * Declared as an inner class so its click handler can reach the adapter's context and lists.
     */
    public class SampleViewHolder extends RecyclerView.ViewHolder {

        private CustomTextView mConditionNameText;
        private CustomTextView mSuggestedSearchesText;

        public SampleViewHolder(View v) {

            super(v);

            mConditionNameText = (CustomTextView) v.findViewById(R.id.symptomsNameText);
            mSuggestedSearchesText = (CustomTextView) v.findViewById(R.id.suggedtedSearchesText);

            mConditionNameText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, so the index matches the row's current
                    // place. NO_POSITION occurs while the item is being removed or while a data
                    // change waits for layout, and the click is ignored in that case.
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    Intent intent = new Intent(mContext, ActivityConditionsBrief.class);

                    // The name and slug are sent as string extras under keys defined in Utilities.
                    Bundle bundle = new Bundle();
                    bundle.putString(Utilities.M_CONDITIONS_NAME_KEY, mConditionsNameList.get(position));
                    bundle.putString(Utilities.M_CONDITIONS_SLUG_KEY, mConditionsSlugList.get(position));
                    intent.putExtras(bundle);

                    mContext.startActivity(intent);
                }
            });
        }
    }

    public class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            // Looked up in more_progress_item; onBindViewHolder sets this bar to indeterminate on
            // every bind.
            progressBar = (ProgressBar) v.findViewById(R.id.progressBarPagination);
        }
    }

    @Override
    public void onClick(View v) {
    }
}
