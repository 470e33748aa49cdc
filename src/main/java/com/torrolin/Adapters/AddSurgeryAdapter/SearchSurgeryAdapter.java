/*
 * Shows a list of names in a RecyclerView, drawing a null entry as an indeterminate progress row
 * and a non-null entry as a text row. Only the first row shows the suggested-searches heading. The
 * constructor keeps the caller's lists themselves, so later changes to them appear after the
 * caller notifies the adapter.
 */
package com.torrolin.Adapters.AddSurgeryAdapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.torrolin.R;
import com.torrolin.Utils.CustomTextView;

import java.util.ArrayList;

public class SearchSurgeryAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;
    private Context mContext = null;
    /**
     * These defaults are replaced by the lists passed to the constructor.
     */
    private ArrayList<String> mNameList = new ArrayList<>(),
            mSlugList = new ArrayList<>();
    private String mUserComeFrom = "";


    public SearchSurgeryAdapter(Context context, ArrayList<String> medicationsNameList,
                                ArrayList<String> medicationsSlugList, String userComeFrom) {
        this.mContext = context;
        this.mNameList = medicationsNameList;
        this.mSlugList = medicationsSlugList;
        this.mUserComeFrom = userComeFrom;
    }


    @Override
    public int getItemViewType(int position) {
        // A null name marks a loading row, so the list's last entry can be a spinner while more
        // results arrive.
        if (mNameList.get(position) != null)
            return VIEW_ITEM;
        else
            return VIEW_PROG;
    }


    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        if (viewType == VIEW_ITEM) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.all_symptoms_adapter_row, parent,
                            false);

            vh = new AllSearchViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.more_progress_item, parent, false);

            vh = new ProgressViewHolder(v);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof AllSearchViewHolder) {

            // Holders are recycled, so a holder first bound at position 0 has to hide the heading
            // again when reused lower down.
            if (position == 0) {
                ((AllSearchViewHolder) holder).mSuggestedSearchesText.setVisibility(View.VISIBLE);
            } else {
                ((AllSearchViewHolder) holder).mSuggestedSearchesText.setVisibility(View.GONE);
            }
            ((AllSearchViewHolder) holder).mConditionNameText.setText(mNameList.get(position));
        } else {
            ((ProgressViewHolder) holder).progressBar.setIndeterminate(true);
        }

    }

    /**
     * The count includes null loading entries, each drawn with the progress layout.
     */
    public int getItemCount() {
        return mNameList.size();
    }


    @Override
    public void onClick(View v) {

    }

    /**
     * Looks up the name and heading views once when the holder is created. Its click listener is
     * set here rather than per bind.
     */
    protected class AllSearchViewHolder extends RecyclerView.ViewHolder {
        private CustomTextView mConditionNameText;
        private CustomTextView mSuggestedSearchesText;

        public AllSearchViewHolder(View v) {
            super(v);
            mConditionNameText = (CustomTextView) v.findViewById(R.id.symptomsNameText);
            mSuggestedSearchesText = (CustomTextView) v.findViewById(R.id.suggedtedSearchesText);

            mConditionNameText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }
    }

    /**
     * Holder for the loading row. onBindViewHolder puts its bar in indeterminate mode.
     */
    protected class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.progressBarPagination);
        }
    }
}
