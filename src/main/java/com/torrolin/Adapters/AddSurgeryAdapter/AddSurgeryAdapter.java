/*
 * Shows medication names in a RecyclerView, where a null entry is drawn as a spinning progress row
 * instead of a name. Row 0 also holds a tag flow of chosen suggestions, backed by parallel name
 * and slug lists that share each index. Tapping a name either adds it and its slug to those lists
 * or shakes its existing tag. Each tag's cross icon removes the pair at its index. Tapping calls
 * the tag adapter that is built only while row 0 is bound, so row 0 must be bound before any tap.
 * getNameList and getSlugList hand back the same lists this adapter edits.
 */
package com.torrolin.Adapters.AddSurgeryAdapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torrolin.R;
import com.torrolin.Utils.CustomTextView;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;

public class AddSurgeryAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    /**
     * Values returned by getItemViewType and checked in onCreateViewHolder to pick the row layout.
     */
    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;
    private String TAG = "AddSurgeryAdapter";
    /**
     * Rebuilt every time row 0 is bound. The click handlers on every row notify whichever instance
     * is current.
     */
    private TagAdapter<String> suggesionAdapter;
    /**
     * Each name list is paired with its slug list by index, so adding or removing must touch both
     * at the same position.
     */
    private ArrayList<String> mMedicationsNameList, mMedicationsSlugList,
            mSuggestionSlugList, mSuggestionNameList;
    /**
     * Placeholder text loaded from resources. A row showing it ignores taps.
     */
    private String noMatchFoundData;
    private Context mContext = null;
    private RecyclerView mrecyclerview;
    private LayoutInflater mInflater;
    private Animation shake;
    /**
     * Holds the tag views in the order the tag adapter inflated them, so an index into the
     * suggestion list finds the matching tag view. Each instance of this adapter keeps its own
     * list.
     */
    private ArrayList<View> viewLists = new ArrayList<>();

    public AddSurgeryAdapter(Context context, RecyclerView recyclerView, ArrayList<String> medicationsNameList,
                             ArrayList<String> medicationsSlugList, ArrayList<String> suggesionsNameList,
                             ArrayList<String> suggesionsSlugList) {
        this.mContext = context;
        this.mrecyclerview = recyclerView;
        this.mMedicationsNameList = medicationsNameList;
        this.mMedicationsSlugList = medicationsSlugList;
        this.mSuggestionSlugList = suggesionsSlugList;
        this.mSuggestionNameList = suggesionsNameList;
        mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        noMatchFoundData = context.getString(R.string.no_match_found_string);
    }


    @Override
    public int getItemViewType(int position) {
        // A null name marks the loading row added during pagination.
        if (mMedicationsNameList.get(position) != null)
            return VIEW_ITEM;
        else
            return VIEW_PROG;
    }


    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        if (viewType == VIEW_ITEM) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.all_suggestion_adapter_row, parent,
                            false);

            vh = new AddSurgeryViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.more_progress_item, parent, false);

            vh = new ProgressViewHolder(v);
        }
        return vh;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof AddSurgeryViewHolder) {

            // Only the first row shows the previous-searches block and owns the suggestion tags.
            if (position == 0) {
                ((AddSurgeryViewHolder) holder).mPreviousSearchesCont.setVisibility(View.VISIBLE);
                ((AddSurgeryViewHolder) holder).mSuggestedSearchesText.setVisibility(View.VISIBLE);

                // The new tag adapter refills viewLists as it inflates tags, so stale views from
                // earlier bindings must go first.
                viewLists.clear();
                suggesionAdapter = new TagAdapter<String>(mSuggestionNameList) {
                    // Called once per tag. Appending here keeps viewLists index equal to
                    // tagPosition, but only while the list is cleared before each full
                    // re-inflation.
                    public View getView(FlowLayout parent, final int tagPosition, String s) {
                        View v = mInflater.inflate(R.layout.inflater_text_view_cross_icon, null,
                                false);
                        viewLists.add(v);
                        TextView tv = (TextView) v.findViewById(R.id.inflater_Text);
                        tv.setText(mSuggestionNameList.get(tagPosition));

                        ImageView crossIV = (ImageView) v.findViewById(R.id.iv_cross_blue);

                        crossIV.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Removes the pair at the same index in both lists. For example,
                                // removing tag 1 from [A, B, C] leaves [A, C]. Clearing viewLists
                                // before notifying lets the re-inflated tags fill it again from
                                // index 0.
                                mSuggestionNameList.remove(tagPosition);
                                mSuggestionSlugList.remove(tagPosition);
                                viewLists.clear();
                                suggesionAdapter.notifyDataChanged();
                            }
                        });
                        return v;
                    }
                };
                ((AddSurgeryViewHolder) holder).searchSuggesion.setAdapter(suggesionAdapter);
            } else {
                ((AddSurgeryViewHolder) holder).mPreviousSearchesCont.setVisibility(View.GONE);
                ((AddSurgeryViewHolder) holder).mSuggestedSearchesText.setVisibility(View.GONE);
            }
            ((AddSurgeryViewHolder) holder).mMedicationNameText.setText(mMedicationsNameList.get(position));

            ((AddSurgeryViewHolder) holder).mMedicationNameText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps on the no-match placeholder do nothing.
                    if (!mMedicationsNameList.get(position).equals(noMatchFoundData)) {
                        if (mSuggestionNameList.contains(mMedicationsNameList.get(position))) {
                            // The name is already a tag. Its index in the name list is also its
                            // view's index in viewLists, so that view gets the shake animation.
                            int pos = getPositionAnimationView(mMedicationsNameList.get(position));
                            shake = AnimationUtils.loadAnimation(mContext, R.anim.shake);
                            viewLists.get(pos).startAnimation(shake);
                        } else {
                            // A new name is appended with its slug at the same index. viewLists is
                            // cleared because notifyDataChanged re-inflates every tag.
                            viewLists.clear();
                            mSuggestionNameList.add(mMedicationsNameList.get(position));
                            mSuggestionSlugList.add(mMedicationsSlugList.get(position));
                            Log.d(TAG, "onClick: " + mMedicationsNameList.get(position) + " " + mMedicationsSlugList.get(position));
                            ((AddSurgeryViewHolder) holder).searchSuggesion.setVisibility(View.VISIBLE);
                            suggesionAdapter.notifyDataChanged();
                        }
                    }
                }

            });
        } else {
            ((ProgressViewHolder) holder).progressBar.setIndeterminate(true);
        }
    }

    /**
     * The count includes any null loading entries, which bind as progress rows.
     */
    public int getItemCount() {
        return mMedicationsNameList.size();
    }


    @Override
    public void onClick(View v) {

    }


    /**
     * Returns the live list this adapter edits, not a copy.
     */
    public ArrayList<String> getNameList() {
        return mSuggestionNameList;
    }

    public ArrayList<String> getSlugList() {
        return mSuggestionSlugList;
    }

    /**
     * Linear search that returns the first index whose name equals searchtext, or -1 if there is
     * none. The only caller checks contains first.
     */
    private int getPositionAnimationView(String searchtext) {
        int pos = -1;
        for (int i = 0; i < mSuggestionNameList.size(); i++) {
            if (searchtext.equals(mSuggestionNameList.get(i))) {
                pos = i;
                break;
            }
        }
        return pos;
    }

    /**
     * Holder for the pagination spinner row.
     */
    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.progressBarPagination);
        }
    }


    /**
     * Holder for a name row. The tag flow and previous-searches views are only shown and filled
     * when the holder is bound at position 0.
     */
    public static class AddSurgeryViewHolder extends RecyclerView.ViewHolder {
        private CustomTextView mMedicationNameText;
        private TagFlowLayout searchSuggesion;
        private CustomTextView mSuggestedSearchesText;
        private LinearLayout mPreviousSearchesCont;

        public AddSurgeryViewHolder(View v) {
            super(v);
            searchSuggesion = (TagFlowLayout) v.findViewById(R.id.id_suggesionslist);
            mPreviousSearchesCont = (LinearLayout) v.findViewById(R.id.previousSearchesCont);
            mMedicationNameText = (CustomTextView) v.findViewById(R.id.medicationsNameText);
            mSuggestedSearchesText = (CustomTextView) v.findViewById(R.id.suggedtedSearchesText);

        }
    }


}
