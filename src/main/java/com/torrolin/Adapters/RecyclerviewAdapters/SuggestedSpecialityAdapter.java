/*
 * Shows speciality names in a RecyclerView, where a null entry in the name list is drawn as a
 * pagination spinner row instead of a text row. The first row also carries a suggested-searches
 * heading and, when earlier searches exist, a flow of tags built from those names. Tapping a tag
 * or a row's name starts ActivityDoctorsList with the chosen name and slug in a bundle. Tag taps
 * also post an analytics event on a background executor. Name and slug lists are read in parallel
 * by index, so each slug must sit at the same index as its name.
 */
package com.torrolin.Adapters.RecyclerviewAdapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torrolin.Activities.SelfHelpPak.ConsultOnlinePak.consultDocPak.ActivityDoctorsList;
import com.torrolin.Global.Utilities;
import com.torrolin.R;
import com.torrolin.Utils.CustomTextView;
import com.torrolin.firebase.FirebaseAnalyticsHelper;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SuggestedSpecialityAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    /**
     * Names and slugs are index-aligned: the slug at index i is sent with the name at index i. The
     * constructor replaces these empty defaults with the caller's list references.
     */
    private ArrayList<String> mSpecialityNameList = new ArrayList<>();
    private ArrayList<String> mSpecialitySlugList = new ArrayList<>();
    /**
     * Previous-search names and slugs, also index-aligned; they are read only to build the tags
     * shown on row 0.
     */
    private ArrayList<String> mSpecialityPreviousSearchNameList = new ArrayList<>();
    private ArrayList<String> mSpecialityPreviousSearchSlugList = new ArrayList<>();
    /**
     * Sent as the come-from filter value for tag taps only; row taps always send "normal" instead.
     */
    private String mComeFrom = "normal";

    /**
     * Type codes returned by getItemViewType: a non-null name maps to VIEW_ITEM and a null
     * placeholder maps to VIEW_PROG.
     */
    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;
    /**
     * Rebuilt each time row 0 is bound with previous searches, together with the inflater it uses.
     */
    private TagAdapter<String> mTagAdapter;
    private Context mContext = null;
    private LayoutInflater mInflater;
    private String mUserCurrentLocation = "";

    /**
     * Both are recreated on every tag tap, just before the analytics task is submitted.
     */
    private ExecutorService executorService;
    private FirebaseAnalyticsHelper.Builder firebaseAnalyticsHelperBuilder;

    public SuggestedSpecialityAdapter(Context mContext, ArrayList<String> mSpecialityNameList, ArrayList<String> mSpecialitySlugList, ArrayList<String> mSpecialityPreviousSearchNameList, ArrayList<String> mSpecialityPreviousSearchSlugList, String mComeFrom, String mUserCurrentLocation) {
        this.mContext = mContext;
        this.mSpecialityNameList = mSpecialityNameList;
        this.mSpecialitySlugList = mSpecialitySlugList;
        this.mSpecialityPreviousSearchNameList = mSpecialityPreviousSearchNameList;
        this.mSpecialityPreviousSearchSlugList = mSpecialityPreviousSearchSlugList;
        this.mComeFrom = mComeFrom;
        this.mUserCurrentLocation = mUserCurrentLocation;
    }

    @Override
    public int getItemViewType(int position) {
        // A null name marks the loading row. For example, the list ["Cardiology", null] gives
        // types 1 then 0, so the second row shows a spinner.
        return mSpecialityNameList.get(position) != null ? VIEW_ITEM : VIEW_PROG;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        // Type 1 gets the text row layout; any other type gets the layout holding the pagination
        // progress bar.
        if (viewType == VIEW_ITEM) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_speciality_adapter_row, parent, false);
            vh = new SearchSpecialityViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.more_progress_item, parent, false);
            vh = new ProgressViewHolder(v);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof SearchSpecialityViewHolder) {

            // Only the first row shows the heading and the previous-search area. The else branch
            // hides both on other rows, because a recycled holder may still carry the visibility
            // it had at row 0.
            if (position == 0) {
                //set previous speciality search texts
                ((SearchSpecialityViewHolder) holder).mSuggestedSearchesText.setText(mContext.getResources().getString(R.string.suggested_search_string));
                ((SearchSpecialityViewHolder) holder).mSuggestedSearchesText.setVisibility(View.VISIBLE);

                if (mSpecialityPreviousSearchNameList.size() != 0) {
                    // The cast requires the adapter's context to be an Activity; any other context
                    // throws ClassCastException here.
                    mInflater = (LayoutInflater) ((Activity) mContext).getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                    // Inside getView the tag index shadows the outer row position, so the click
                    // listener below reads the name and slug of the tapped tag, not of the row.
                    mTagAdapter = new TagAdapter<String>(mSpecialityPreviousSearchNameList) {
                        @Override
                        public View getView(FlowLayout parent, int position, String s) {
                            // The tag view is inflated without a parent; TagFlowLayout adds it
                            // itself.
                            TextView v = (TextView)
                                    mInflater.inflate(R.layout.inflater_text_view, null, false);
                            v.setText(mSpecialityPreviousSearchNameList.get(position));


                            //on previous search tag clicked open the doctors list for that speciality
                            v.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(mContext, ActivityDoctorsList.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putString(Utilities.M_COME_FROM_FILTER, mComeFrom);
                                    bundle.putString(Utilities.SPECIALITY_NAME, mSpecialityPreviousSearchNameList.get(position));
                                    bundle.putString(Utilities.SPECIALITY_SLUG, mSpecialityPreviousSearchSlugList.get(position));
                                    intent.putExtras(bundle);
                                    mContext.startActivity(intent);

                                    // The event is posted off the UI thread. Its description joins
                                    // the tag name with the user's location string.
                                    executorService = Executors.newCachedThreadPool();
                                    firebaseAnalyticsHelperBuilder = (new FirebaseAnalyticsHelper.Builder())
                                            .setContext(mContext)
                                            .setItemName("SuggestedSpecialityAdapter")
                                            .setItemCotegory("SuggestedSpecialitySelected")
                                            .setContentType("ActivitySearchSpeciality")
                                            .setContentDescription("Clicked speciality " + mSpecialityPreviousSearchNameList.get(position) + " Location : " + mUserCurrentLocation)
                                            .setCustomEvent("ConsultLive");

                                    // execute takes a Runnable, so build() must produce one for
                                    // the analytics send to run.
                                    executorService.execute(firebaseAnalyticsHelperBuilder.build());
                                }
                            });
                            return v;
                        }
                    };
                    ((SearchSpecialityViewHolder) holder).mFlowLayout.setAdapter(mTagAdapter);
                    ((SearchSpecialityViewHolder) holder).mPreviousSearchesCont.setVisibility(View.VISIBLE);
                } else
                    ((SearchSpecialityViewHolder) holder).mPreviousSearchesCont.setVisibility(View.GONE);
            } else {
                ((SearchSpecialityViewHolder) holder).mSuggestedSearchesText.setVisibility(View.GONE);
                ((SearchSpecialityViewHolder) holder).mPreviousSearchesCont.setVisibility(View.GONE);
            }

            //set the current suggested speciality name in search list
            ((SearchSpecialityViewHolder) holder).mSpecilaityNameText.setText(mSpecialityNameList.get(position));

        } else {
            //set the properties of the progressbar in recycler view
            ((ProgressViewHolder) holder).progressBar.setIndeterminate(true);
        }
    }

    @Override
    public int getItemCount() {
        // The count includes null placeholders, so each placeholder takes up a spinner row.
        return mSpecialityNameList.size();
    }


    @Override
    public void onClick(View v) {

    }

    /**
     * Holds the row views and sets up the name click once per holder. The click reads
     * getAdapterPosition at tap time, so it picks the entry the row shows now, even after the
     * holder is recycled.
     */
    public class SearchSpecialityViewHolder extends RecyclerView.ViewHolder {

        private CustomTextView mSpecilaityNameText, mSuggestedSearchesText;
        private LinearLayout mPreviousSearchesCont;
        private TagFlowLayout mFlowLayout;

        public SearchSpecialityViewHolder(View v) {
            super(v);

            //set the suggest specility search texts
            mSpecilaityNameText = (CustomTextView) v.findViewById(R.id.symptomsNameText);
            //set the suggeseted specility layout properties
            mSuggestedSearchesText = (CustomTextView) v.findViewById(R.id.suggedtedSearchesText);
            //set the layout properties
            mPreviousSearchesCont = (LinearLayout) v.findViewById(R.id.previousSearchesCont);
            //set the view group properties
            mFlowLayout = (TagFlowLayout) v.findViewById(R.id.flow_layout_medications);
            //on suggested specility clicked open the doctors list for that speciality
            mSpecilaityNameText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, ActivityDoctorsList.class);
                    Bundle bundle = new Bundle();
                    // Row taps ignore mComeFrom and always send "normal" as the filter origin.
                    bundle.putString(Utilities.M_COME_FROM_FILTER, "normal");
                    bundle.putString(Utilities.SPECIALITY_NAME, mSpecialityNameList.get(getAdapterPosition()));
                    bundle.putString(Utilities.SPECIALITY_SLUG, mSpecialitySlugList.get(getAdapterPosition()));
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                }
            });
        }
    }

    /**
     * Used for null name entries; binding only switches its bar to indeterminate mode.
     */
    public class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.progressBarPagination);
        }
    }


}
