/*
 * Shows a list of speciality names in a RecyclerView, where a null entry becomes an indeterminate
 * progress row for pagination. Only the row at position 0 shows the suggested-searches heading
 * and, when the previous-search list has entries, a flow of tag chips built from that list; every
 * other row hides both. Tapping a name opens the doctors list screen with no extras. The lists are
 * held by reference and read on each bind, so the caller changes them and then notifies the
 * adapter.
 */
package com.torrolin.Adapters.RecyclerviewAdapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torrolin.Activities.SelfHelpPak.ConsultOnlinePak.consultDocPak.ActivityDoctorsList;
import com.torrolin.R;
import com.torrolin.Utils.CustomTextView;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;

public class SearchSpecialityAdapter extends RecyclerView.Adapter implements View.OnClickListener{

    /**
     * Rebuilt each time row 0 is bound while the previous-search list has entries, so it always
     * reflects the list as it stands at that bind.
     */
    private TagAdapter<String>          mTagAdapter;
    private LayoutInflater mInflater;
    /**
     * getItemViewType returns this for non-null entries and onCreateViewHolder compares against
     * it; the progress constant below is the fallback for null entries.
     */
    private final int VIEW_ITEM=1;
    private final int VIEW_PROG=0;

    private Context mContext = null;
    private ArrayList<String> mSpecialityNameList;
    private ArrayList<String> mSpecialitySlugList;
    private ArrayList<String> mSpecialityPreviousSearchList;

    /**
     * Keeps the caller's lists rather than copies; index i of the name list is the row at adapter
     * position i.
     */
    public SearchSpecialityAdapter(Context context, ArrayList<String> mSpecialityNameList, ArrayList<String> mSpecialitySlugList,
                               ArrayList<String> mSpecialityPreviousSearchList)
    {
        this.mSpecialityNameList = new ArrayList<>();
        this.mSpecialitySlugList = new ArrayList<>();
        this.mSpecialityPreviousSearchList = new ArrayList<>();
        mContext                            = context;
        this.mSpecialityNameList            = mSpecialityNameList;
        this.mSpecialitySlugList            = mSpecialitySlugList;
        this.mSpecialityPreviousSearchList     = mSpecialityPreviousSearchList;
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
            holder=new SearchSpecialityViewHolder(v);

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
        if (holder instanceof SearchSpecialityViewHolder){
            // Row 0 doubles as the header: besides its own speciality name it carries the heading
            // and the search history above it.
            if(position == 0){
                ((SearchSpecialityViewHolder) holder).mSuggestedSearchesText.setText(mContext.getResources().getString(R.string.suggested_search_string));
                ((SearchSpecialityViewHolder) holder).mSuggestedSearchesText.setVisibility(View.VISIBLE);

                // With an empty history the container is hidden, so row 0 shows only the heading
                // and its name.
                if(mSpecialityPreviousSearchList.size() != 0) {
                    ((SearchSpecialityViewHolder) holder).mPreviousSearchesCont.setVisibility(View.VISIBLE);
                    // The context is cast to Activity here, so constructing the adapter with a
                    // non-Activity Context throws ClassCastException when row 0 binds with
                    // history.
                    mInflater = (LayoutInflater) ((Activity) mContext).getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    // Inflate a view template
                    mTagAdapter = new TagAdapter<String>(mSpecialityPreviousSearchList) {
                        @Override
                        public View getView(FlowLayout parent, int position, String s) {
                            // Inflated with a null root, so the template's own root layout
                            // parameters are not applied and the flow layout lays the chip out
                            // itself.
                            final TextView v = (TextView) mInflater.inflate(R.layout.inflater_text_view, null, false);
                            // Reads the outer list by the tag index; this matches the string
                            // argument because the tag adapter was built from the same list.
                            v.setText(mSpecialityPreviousSearchList.get(position));

                            return v;
                        }
                    };
                    ((SearchSpecialityViewHolder) holder).mFlowLayout.setAdapter(mTagAdapter);
                }
                else
                    ((SearchSpecialityViewHolder) holder).mPreviousSearchesCont.setVisibility(View.GONE);
            }
            else {
                ((SearchSpecialityViewHolder) holder).mSuggestedSearchesText.setVisibility(View.GONE);
                ((SearchSpecialityViewHolder) holder).mPreviousSearchesCont.setVisibility(View.GONE);

            }

            ((SearchSpecialityViewHolder) holder).mSpecilaityNameText.setText(mSpecialityNameList.get(position));

        }
        else {
            ((ProgressViewHolder) holder).progressBar.setIndeterminate(true);
        }
    }

    @Override
    public int getItemCount() {
        // Progress placeholders are null entries in the name list, so they count as rows too.
        return mSpecialityNameList.size();
    }

    /**
     * Holds one speciality row; the heading and history views exist in every row but are only made
     * visible for position 0.
     */
    public class SearchSpecialityViewHolder extends RecyclerView.ViewHolder{

        private CustomTextView mSpecilaityNameText;
        private CustomTextView mSuggestedSearchesText;
        private LinearLayout mPreviousSearchesCont;
        private TagFlowLayout mFlowLayout;

        public SearchSpecialityViewHolder(View v) {
            super(v);
            mSpecilaityNameText             = v.findViewById(R.id.symptomsNameText);
            mSuggestedSearchesText          = v.findViewById(R.id.suggedtedSearchesText);
            mPreviousSearchesCont           = v.findViewById(R.id.previousSearchesCont);

            mFlowLayout                     = v.findViewById(R.id.flow_layout_medications);

            // The listener is attached once when the holder is created and never reads the row
            // position, so every row opens the same screen.
            mSpecilaityNameText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, ActivityDoctorsList.class);
                    mContext.startActivity(intent);
                }
            });

        }
    }

    /**
     * Holder for the pagination row; binding only sets the bar to indeterminate.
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
