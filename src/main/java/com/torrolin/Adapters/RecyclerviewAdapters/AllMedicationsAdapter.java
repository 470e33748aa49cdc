/*
 * Shows a list of medication names where each non-null entry becomes a clickable name row and each
 * null entry becomes an indeterminate progress row. The row at position 0 also shows a
 * suggested-searches label and, when the previous-search list is non-empty, a tag flow of those
 * previous search names. Tapping a name reads the come-from string and the is-many flag at the
 * row's current position. It then opens the multiple-salt, brief or new-symptoms activity, passing
 * the id, name, type and flag in a Bundle. The name, id, is-many and type lists are indexed
 * together, so every index valid in the name list must be valid in the other three.
 */
package com.torrolin.Adapters.RecyclerviewAdapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torrolin.Activities.SelfHelpPak.MedicationsPak.ActivityMedicationsBrief;
import com.torrolin.Activities.SelfHelpPak.MedicationsPak.ActivityMedicationsMultipleSalt;
import com.torrolin.Activities.profilePak.mySymptomsPak.ActivityUserNewSymptoms;
import com.torrolin.Global.Utilities;
import com.torrolin.R;
import com.torrolin.Utils.CustomTextView;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;

public class AllMedicationsAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    /**
     * View type codes that getItemViewType returns and onCreateViewHolder compares against to pick
     * which layout to inflate.
     */
    private final int VIEW_PROG = 0;
    private final int VIEW_ITEM = 1;

    private Context mContext = null;

    /**
     * These empty lists are replaced by the constructor, so the adapter reads the caller's own
     * list objects. The name list alone sets the row count and the view types.
     */
    private ArrayList<String> mMedicationsNameList = new ArrayList<>();
    private ArrayList<Integer> mMedicationsIdList = new ArrayList<>();
    private ArrayList<Boolean> mMedicationsIsManyList = new ArrayList<>();
    private ArrayList<String> mMedicationsTypeList = new ArrayList<>();
    /**
     * Only read while binding position 0, where it feeds the tag flow of previous searches.
     */
    private ArrayList<String> mMedicationsPreviousSearchNameList = new ArrayList<>();

    /**
     * Compared with "medications" on every click by calling equals on it, so it must not be null.
     */
    private String mUserComeFrom="";

    /**
     * Both are rebuilt each time position 0 is bound with previous searches present; nothing else
     * reads them.
     */
    private LayoutInflater mInflater;
    private TagAdapter<String> mTagAdapter;

    private LinearLayoutManager mLayoutManager;

    /**
     * Stores references to the caller's lists without copying them. An index valid in the name
     * list must also be valid in the id, is-many and type lists, or a click on that row throws.
     */
    public AllMedicationsAdapter(Context context, ArrayList<String> mMedicationsNameList, ArrayList<Integer> mMedicationsIdList,
                                 ArrayList<Boolean> mMedicationsIsManyList, ArrayList<String> mMedicationsTypeList,
                                 ArrayList<String> mMedicationsPreviousSearchNameList,
                                 String mUserComeFrom) {

        this.mContext = context;
        this.mMedicationsNameList = mMedicationsNameList;
        this.mMedicationsIdList = mMedicationsIdList;
        this.mMedicationsIsManyList = mMedicationsIsManyList;
        this.mMedicationsTypeList = mMedicationsTypeList;
        this.mMedicationsPreviousSearchNameList = mMedicationsPreviousSearchNameList;
        this.mUserComeFrom = mUserComeFrom;
    }

    @Override
    public int getItemViewType(int position) {
        // A null name marks a loading placeholder. For example, names ["A", "B", null] give two
        // medication rows and a progress row at position 2.
        if(mMedicationsNameList.get(position) != null)
            return VIEW_ITEM;
        else
            return VIEW_PROG;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder vh;
        View v;
        // Any viewType other than VIEW_ITEM gets the progress layout.
        if (viewType == VIEW_ITEM){
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.all_medications_adapter_row,
                    parent, false);
            vh = new AllMedicationsViewHolder(v);
        }else{
            //we have a different ProgressViewHolder implemented for the FooterView
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.more_progress_item,
                    parent, false);
            vh = new ProgressViewHolder(v);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The holder type, not the list content, decides the branch, so it relies on
        // onCreateViewHolder having matched the view type.
        if (holder instanceof AllMedicationsViewHolder) {
            // Holders are recycled, so the else branch must hide the header views again. Without
            // it, a holder first bound at position 0 would keep showing them when reused further
            // down.
            if(position == 0){
                ((AllMedicationsViewHolder)holder).mSuggestedSearchesText.setVisibility(View.VISIBLE);
                // An empty previous-search list hides the whole container instead of leaving an
                // empty tag flow.
                if(mMedicationsPreviousSearchNameList.size() != 0){
                    ((AllMedicationsViewHolder)holder).mPreviousSearchesCont.setVisibility(View.VISIBLE);
                    // Casts mContext to Activity, so this throws ClassCastException if the adapter
                    // was built with a non-Activity context and position 0 is bound with previous
                    // searches.
                    mInflater = (LayoutInflater) ((Activity)mContext).getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    // The inner position parameter shadows onBindViewHolder's position and indexes
                    // the previous-search list, not the adapter.
                    mTagAdapter = new TagAdapter<String>(mMedicationsPreviousSearchNameList) {
                        @Override
                        public View getView(FlowLayout parent, int position, String o) {
                            // Inflates with a null parent, so the tag view gets no layout params
                            // from a parent at inflation time.
                            TextView tv = (TextView) mInflater.inflate(R.layout.inflater_text_view,null, false);
                            tv.setText(mMedicationsPreviousSearchNameList.get(position));
                            return tv;
                        }
                    };
                    ((AllMedicationsViewHolder)holder).mFlowLayout.setAdapter(mTagAdapter);
                }else{
                    ((AllMedicationsViewHolder)holder).mPreviousSearchesCont.setVisibility(View.GONE);
                }
            }else{
                ((AllMedicationsViewHolder)holder).mPreviousSearchesCont.setVisibility(View.GONE);
                ((AllMedicationsViewHolder)holder).mSuggestedSearchesText.setVisibility(View.GONE);
            }

            ((AllMedicationsViewHolder)holder).mMedicationNameText.setText(mMedicationsNameList.get(position));
        }else{
            ((ProgressViewHolder)holder).progressBar.setIndeterminate(true);
        }
    }

    @Override
    public int getItemCount() {
        // Null placeholders are counted, so a trailing null adds a progress row.
        return mMedicationsNameList.size();
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Holder for a single medication row
     */
    public class AllMedicationsViewHolder extends RecyclerView.ViewHolder {

        /**
         * Both text views are looked up in the medication row layout and are present in every
         * bound row; the label's visibility is toggled per position.
         */
        private CustomTextView mMedicationNameText,mSuggestedSearchesText;
        private TagFlowLayout mFlowLayout;
        private LinearLayout mPreviousSearchesCont;

        /**
         * The click listener is attached once per holder and reads getAdapterPosition at click
         * time, so a recycled holder always acts on the row it currently shows.
         */
        public AllMedicationsViewHolder(View v) {
            super(v);

            mFlowLayout = (TagFlowLayout)v.findViewById(R.id.flow_layout_medications);
            mPreviousSearchesCont = (LinearLayout)v.findViewById(R.id.previousSearchesCont);
            mMedicationNameText = (CustomTextView)v.findViewById(R.id.medicationsNameText);
            mSuggestedSearchesText = (CustomTextView)v.findViewById(R.id.suggedtedSearchesText);

            mMedicationNameText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // NO_POSITION is returned while the holder is not tied to a valid adapter
                    // position; returning early avoids indexing the lists with -1.
                    if(getAdapterPosition() == RecyclerView.NO_POSITION){
                        return;
                    }
                    // With "medications", a row whose flag is false opens the brief screen; with
                    // any other value, it opens the new-symptoms screen. A row whose flag is true
                    // opens the multiple-salt screen either way.
                    if(mUserComeFrom.equals("medications")){
                        // Unboxes the Boolean, so a null element in the is-many list throws here.
                        if(mMedicationsIsManyList.get(getAdapterPosition())){
                            //To check if the medications contains multiple salts or not
                            //Open Medications Multiple Salt Activity
                            Intent intent = new Intent(mContext, ActivityMedicationsMultipleSalt.class);
                            Bundle bundle = new Bundle();
                            // The multiple-salt and new-symptoms intents carry the come-from
                            // string; the brief intent does not.
                            bundle.putString(Utilities.M_COME_FROM_SAVED_INFO,mUserComeFrom);
                            //passing all important details.
                            bundle.putInt(Utilities.M_MEDICATIONS_ID_KEY,mMedicationsIdList.get(getAdapterPosition()));
                            bundle.putString(Utilities.M_MEDICATIONS_NAME_KEY,mMedicationsNameList.get(getAdapterPosition()));
                            bundle.putString(Utilities.M_MEDICATIONS_TYPE_KEY,mMedicationsTypeList.get(getAdapterPosition()));
                            bundle.putBoolean(Utilities.M_MEDICATIONS_IS_MANY_KEY,mMedicationsIsManyList.get(getAdapterPosition()));
                            intent.putExtras(bundle);
                            // mContext.startActivity is called from a plain Context reference; the
                            // list position and flags are already copied into the Bundle before
                            // it.
                            mContext.startActivity(intent);
                        }else{
                            //Open Medications Brief Activity
                            Intent intent = new Intent(mContext, ActivityMedicationsBrief.class);
                            Bundle bundle = new Bundle();
                            //passing all important details.
                            bundle.putInt(Utilities.M_MEDICATIONS_ID_KEY,mMedicationsIdList.get(getAdapterPosition()));
                            bundle.putString(Utilities.M_MEDICATIONS_NAME_KEY,mMedicationsNameList.get(getAdapterPosition()));
                            bundle.putString(Utilities.M_MEDICATIONS_TYPE_KEY,mMedicationsTypeList.get(getAdapterPosition()));
                            bundle.putBoolean(Utilities.M_MEDICATIONS_IS_MANY_KEY,mMedicationsIsManyList.get(getAdapterPosition()));
                            intent.putExtras(bundle);
                            mContext.startActivity(intent);
                        }
                    }
                    else{
                        // Reached for every come-from value other than "medications".
                        if(mMedicationsIsManyList.get(getAdapterPosition())){
                            //To check if the medications contains multiple salts or not
                            //Open Medications Multiple Salt Activity
                            Intent intent = new Intent(mContext, ActivityMedicationsMultipleSalt.class);
                            Bundle bundle = new Bundle();
                            bundle.putString(Utilities.M_COME_FROM_SAVED_INFO,mUserComeFrom);
                            //passing all important details.
                            bundle.putInt(Utilities.M_MEDICATIONS_ID_KEY,mMedicationsIdList.get(getAdapterPosition()));
                            bundle.putString(Utilities.M_MEDICATIONS_NAME_KEY,mMedicationsNameList.get(getAdapterPosition()));
                            bundle.putString(Utilities.M_MEDICATIONS_TYPE_KEY,mMedicationsTypeList.get(getAdapterPosition()));
                            bundle.putBoolean(Utilities.M_MEDICATIONS_IS_MANY_KEY,mMedicationsIsManyList.get(getAdapterPosition()));
                            intent.putExtras(bundle);
                            mContext.startActivity(intent);
                        }else{
                            //Open Symptoms New Activity
                            Intent intent = new Intent(mContext, ActivityUserNewSymptoms.class);
                            Bundle bundle = new Bundle();
                            //passing all important details.
                            bundle.putString(Utilities.M_COME_FROM_SAVED_INFO,mUserComeFrom);
                            bundle.putInt(Utilities.M_MEDICATIONS_ID_KEY,mMedicationsIdList.get(getAdapterPosition()));
                            bundle.putString(Utilities.M_MEDICATIONS_NAME_KEY,mMedicationsNameList.get(getAdapterPosition()));
                            bundle.putString(Utilities.M_MEDICATIONS_TYPE_KEY,mMedicationsTypeList.get(getAdapterPosition()));
                            bundle.putBoolean(Utilities.M_MEDICATIONS_IS_MANY_KEY,mMedicationsIsManyList.get(getAdapterPosition()));
                            intent.putExtras(bundle);
                            mContext.startActivity(intent);
                        }
                    }
                }
            });
        }
    }
    /**
     * Holds the footer row that shows while more items load; binding only sets the bar to
     * indeterminate.
     */
    public class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.progressBarPagination);
        }
    }
}
