/*
 * Shows speciality search results in a RecyclerView, with null entries rendered as an
 * indeterminate progress row. Row 0 also shows the suggested-searches heading, and the
 * previous-searches container is hidden on every row. Tapping a name opens the doctors list with
 * the caller's origin tag and that row's name and slug, then runs an analytics event on a
 * background thread that records the name and the user's location. The name and slug lists are
 * parallel: the same index must describe the same speciality.
 */
package com.torrolin.Adapters.RecyclerviewAdapters;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.torrolin.Activities.SelfHelpPak.ConsultOnlinePak.consultDocPak.ActivityDoctorsList;
import com.torrolin.Global.Utilities;
import com.torrolin.R;
import com.torrolin.Utils.CustomTextView;
import com.torrolin.firebase.FirebaseAnalyticsHelper;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SpecialitySearchAdapter extends RecyclerView.Adapter implements View.OnClickListener{

    private TagAdapter<String>          mTagAdapter;
    private LayoutInflater mInflater;
    private final int VIEW_ITEM=1;
    private final int VIEW_PROG=0;
    /**
     * Replaced by a new cached thread pool on every tap; idle threads of such a pool end after
     * sixty seconds.
     */
    private ExecutorService executorService;

    /**
     * Also rebuilt on every tap, so it only ever holds the last event's settings.
     */
    private FirebaseAnalyticsHelper.Builder firebaseAnalyticsHelperBuilder;


    private Context mContext = null;
    private ArrayList<String> mSpecialityNameList;
    private ArrayList<String> mSpecialitySlugList;

    /**
     * Defaults are overwritten by the constructor, so a null argument is stored as null rather
     * than falling back to these values.
     */
    private String mComeFrom    = "normal";
    private String mUserCurrentLocation     = "";

    public SpecialitySearchAdapter(Context context, ArrayList<String> mSpecialityNameList, ArrayList<String> mSpecialitySlugList,
                                   String comeFrom, String userBookingLocation)
    {
        this.mSpecialityNameList = new ArrayList<>();
        this.mSpecialitySlugList = new ArrayList<>();
        mComeFrom           = "normal";
        mUserCurrentLocation = "";

        mContext                            = context;
        this.mSpecialityNameList            = mSpecialityNameList;
        this.mSpecialitySlugList            = mSpecialitySlugList;
        // Forwarded unchanged as the origin-filter extra when a row is tapped.
        this.mComeFrom                      = comeFrom;
        // Read only in the analytics description, never in the extras sent to the doctors list.
        this.mUserCurrentLocation           = userBookingLocation;
    }

    @Override
    public int getItemViewType(int position) {
        //A null entry marks the progress row, any other entry is a data row
        return mSpecialityNameList.get(position) != null ? VIEW_ITEM : VIEW_PROG;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //Data rows get the speciality layout, otherwise the progress bar layout
        RecyclerView.ViewHolder holder;
        if(viewType==VIEW_ITEM)
        {
            View v= LayoutInflater.from(parent.getContext()).inflate(R.layout.search_speciality_adapter_row,parent,false);
            holder=new SpecialitySearchViewHolder(v);

        }
        else
        {
            View v= LayoutInflater.from(parent.getContext()).inflate(R.layout.more_progress_item,parent,false);
            holder=new ProgressViewHolder(v);

        }
        return holder;
    }



    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof SpecialitySearchViewHolder){
            // Only the first row gets the heading; any other position hides it so recycled holders
            // don't keep it.
            if(position == 0){
                ((SpecialitySearchViewHolder) holder).mSuggestedSearchesText.setText(mContext.getResources().getString(R.string.suggested_search_string));
                ((SpecialitySearchViewHolder) holder).mSuggestedSearchesText.setVisibility(View.VISIBLE);

                ((SpecialitySearchViewHolder) holder).mPreviousSearchesCont.setVisibility(View.GONE);
            }
            else {
                ((SpecialitySearchViewHolder) holder).mSuggestedSearchesText.setVisibility(View.GONE);
                ((SpecialitySearchViewHolder) holder).mPreviousSearchesCont.setVisibility(View.GONE);

            }

            ((SpecialitySearchViewHolder) holder).mSpecilaityNameText.setText(mSpecialityNameList.get(position));

        }
        else {
            ((ProgressViewHolder) holder).progressBar.setIndeterminate(true);
        }
    }

    /**
     * Includes null placeholder entries used for the progress row.
     */
    @Override
    public int getItemCount() {
        return mSpecialityNameList.size();
    }

    public class SpecialitySearchViewHolder extends RecyclerView.ViewHolder{

        private CustomTextView mSpecilaityNameText;
        private CustomTextView mSuggestedSearchesText;
        private LinearLayout mPreviousSearchesCont;
        private TagFlowLayout mFlowLayout;

        public SpecialitySearchViewHolder(View v) {
            super(v);
            mSpecilaityNameText             = v.findViewById(R.id.symptomsNameText);
            mSuggestedSearchesText          = v.findViewById(R.id.suggedtedSearchesText);
            mPreviousSearchesCont           = v.findViewById(R.id.previousSearchesCont);

            mFlowLayout                     = v.findViewById(R.id.flow_layout_medications);

            // The listener is created once per holder and reads getAdapterPosition at tap time, so
            // a recycled holder always uses the row it currently shows.
            mSpecilaityNameText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, ActivityDoctorsList.class);
                    Bundle bundle = new Bundle();
                    bundle.putString(Utilities.M_COME_FROM_FILTER, mComeFrom);
                    bundle.putString(Utilities.SPECIALITY_NAME,mSpecialityNameList.get(getAdapterPosition()));
                    // The slug list must have an entry at every index the name list has, or this
                    // throws IndexOutOfBoundsException.
                    bundle.putString(Utilities.SPECIALITY_SLUG,mSpecialitySlugList.get(getAdapterPosition()));
                    intent.putExtras(bundle);
                    // The doctors list is started before the analytics work is queued, so opening
                    // the screen does not wait on it.
                    mContext.startActivity(intent);

                    executorService = Executors.newCachedThreadPool();
                    // The description joins name and location, e.g. tapping "Cardiology" with
                    // location "Delhi" gives "Clicked speciality Cardiology Location : Delhi".
                    firebaseAnalyticsHelperBuilder = new FirebaseAnalyticsHelper.Builder()
                            .setContext(mContext)
                            .setItemName("SearchSpecialityAdapter")
                            .setItemCotegory("SearchSpecialitySelected")
                            .setContentType("ActivitySearchSpeciality")
                            .setContentDescription("Clicked speciality "+mSpecialityNameList.get(getAdapterPosition())+" Location : "+mUserCurrentLocation)
                            .setCustomEvent("ConsultLive");

                    // build() must return a Runnable for execute to accept it; the event is sent
                    // on a pool thread rather than the main thread.
                    executorService.execute(firebaseAnalyticsHelperBuilder.build());



                }
            });
        }
    }

    /**
     * Holder for the pagination row, bound only to set its bar indeterminate.
     */
    public class ProgressViewHolder extends RecyclerView.ViewHolder{
        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.progressBarPagination);
        }
    }

    @Override
    public void onClick(View v) {

    }
}
