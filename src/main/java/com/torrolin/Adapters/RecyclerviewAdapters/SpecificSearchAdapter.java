/*
 * Lists search results of a single kind, fixed by a type string given at construction, with null
 * entries rendered as an indeterminate progress row. Each data row shows only the result name.
 * Tapping a row picks the detail screen by that type — procedure, condition, symptom, speciality
 * or doctor — and passes the name and slug at the tapped index, plus the MSP flag for symptoms.
 * The name, slug and MSP lists are parallel by index, and a type string matching none of the five
 * cases makes taps do nothing.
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
import android.widget.RelativeLayout;

import com.torrolin.Activities.SelfHelpPak.ConditionsPak.ActivityConditionsBrief;
import com.torrolin.Activities.SelfHelpPak.ConsultOnlinePak.ActivityDoctorsDetail;
import com.torrolin.Activities.SelfHelpPak.ConsultOnlinePak.consultDocPak.ActivityDoctorsList;
import com.torrolin.Activities.SelfHelpPak.ProceduresPak.ActivityProceduresBrief;
import com.torrolin.Activities.SelfHelpPak.SymptomsPak.ActivityInnerSymptoms;
import com.torrolin.Global.Utilities;
import com.torrolin.R;
import com.torrolin.Utils.CustomTextView;

import java.util.ArrayList;

public class SpecificSearchAdapter extends RecyclerView.Adapter {

    /**
     * Returned by getItemViewType for non-null names; the progress constant below marks null
     * placeholders.
     */
    private final int VIEW_ITEM=1;
    private final int VIEW_PROG=0;

    private Context mContext = null;
    private ArrayList<String> mMedicationsNameList;
    private ArrayList<String> mMedicationsSlugList;
    /**
     * Only read for the Symptoms type, so other types can pass a list of any length.
     */
    private ArrayList<Boolean> mMedicationsMspEnabled;
    /**
     * Despite the name this is a single string for the whole adapter, matched case-sensitively
     * against fixed labels on each tap; a null value throws NullPointerException on the first tap.
     */
    private String mMedicationsTypeList;
    /**
     * Keeps the caller's lists by reference; changes made by the caller show after they notify the
     * adapter.
     */
    public SpecificSearchAdapter(Context context, ArrayList<String> mMedicationsNameList, ArrayList<String> mMedicationsSlugList, ArrayList<Boolean> mMedicationsMspEnabled, String mMedicationsTypeList)
    {
        this.mMedicationsNameList = new ArrayList<>();
        this.mMedicationsSlugList = new ArrayList<>();
        this.mMedicationsMspEnabled = new ArrayList<>();

        mContext                            = context;
        this.mMedicationsNameList            = mMedicationsNameList;
        this.mMedicationsSlugList            = mMedicationsSlugList;
        this.mMedicationsMspEnabled          = mMedicationsMspEnabled;
        this.mMedicationsTypeList = mMedicationsTypeList;

    }

    @Override
    public int getItemViewType(int position) {
        //A null entry marks the progress row, any other entry is a data row
        return mMedicationsNameList.get(position) != null ? VIEW_ITEM : VIEW_PROG;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //Data rows get the search row layout, otherwise the progress bar layout
        RecyclerView.ViewHolder holder;
        if(viewType==VIEW_ITEM)
        {
            View v= LayoutInflater.from(parent.getContext()).inflate(R.layout.search_row_adapter,parent,false);
            holder=new MainSearchViewHolder(v);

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
        // Only the name is bound; the type text view found in the holder is left as the layout
        // defines it.
        if (holder instanceof MainSearchViewHolder){
            ((MainSearchViewHolder) holder).mMedicationNameText.setText(mMedicationsNameList.get(position));
        }
        else {
            ((ProgressViewHolder) holder).progressBar.setIndeterminate(true);
        }
    }

    @Override
    public int getItemCount() {
        // Progress placeholders are null names, so they are counted as rows.
        return mMedicationsNameList.size();
    }

    /**
     * Holder for one search result; the whole row container, not just the text, takes the tap.
     */
    public class MainSearchViewHolder extends RecyclerView.ViewHolder{

        private CustomTextView mMedicationType , mMedicationNameText;
        private RelativeLayout medicationRL;

        public MainSearchViewHolder(View v) {
            super(v);

            mMedicationType              = v.findViewById(R.id.tv_mMedicationType);
            mMedicationNameText             = v.findViewById(R.id.tv_medicationsNameText);
            medicationRL = v.findViewById(R.id.rl_medication);

            // Opens the detail screen matching the kind of search result
            medicationRL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The type checks run in order and the first exact match wins; with no match
                    // the tap does nothing.
                    if(mMedicationsTypeList.equals("Procedures")) {
                        Intent intent = new Intent(mContext, ActivityProceduresBrief.class);
                        Bundle bundle = new Bundle();
                        bundle.putString(Utilities.M_PROCEDURES_NAME_KEY, mMedicationsNameList.get(getAdapterPosition()));
                        bundle.putString(Utilities.M_PROCEDURES_SLUG_KEY, mMedicationsSlugList.get(getAdapterPosition()));
                        intent.putExtras(bundle);
                        mContext.startActivity(intent);
                    }
                    else if(mMedicationsTypeList.equals("Conditions")) {
                        Intent intent = new Intent(mContext, ActivityConditionsBrief.class);
                        Bundle bundle = new Bundle();
                        bundle.putString(Utilities.M_CONDITIONS_NAME_KEY, mMedicationsNameList.get(getAdapterPosition()));
                        bundle.putString(Utilities.M_CONDITIONS_SLUG_KEY,mMedicationsSlugList.get(getAdapterPosition()));
                        intent.putExtras(bundle);
                        mContext.startActivity(intent);
                    }
                    else if(mMedicationsTypeList.equals("Symptoms")) {
                        Intent intent = new Intent(mContext, ActivityInnerSymptoms.class);
                        Bundle bundle = new Bundle();
                        bundle.putString(Utilities.M_SYMPTOMS_NAME_KEY, mMedicationsNameList.get(getAdapterPosition()));
                        bundle.putString(Utilities.M_SYMPTOMS_SLUG_KEY, mMedicationsSlugList.get(getAdapterPosition()));
                        // putBoolean unboxes the list entry, so a null Boolean at the tapped index
                        // throws NullPointerException.
                        bundle.putBoolean(Utilities.M_SYMPTOMS_MSP_ENABLED_KEY, mMedicationsMspEnabled.get(getAdapterPosition()));
                        // Always sends "male" as the gender extra, whatever result was tapped.
                        bundle.putString(Utilities.M_MALE_OR_FEMALE_KEY, "male");
                        intent.putExtras(bundle);
                        mContext.startActivity(intent);
                    }
                    else if(mMedicationsTypeList.equals("Specialities")) {
                        Intent intent = new Intent(mContext, ActivityDoctorsList.class);
                        Bundle bundle = new Bundle();
                        // Uses a fixed origin tag instead of one supplied by the caller.
                        bundle.putString(Utilities.M_COME_FROM_FILTER, "appointmentFilter");
                        bundle.putString(Utilities.SPECIALITY_NAME,mMedicationsNameList.get(getAdapterPosition()));
                        bundle.putString(Utilities.SPECIALITY_SLUG,mMedicationsSlugList.get(getAdapterPosition()));
                        intent.putExtras(bundle);
                        mContext.startActivity(intent);
                    }

                    else if(mMedicationsTypeList.equals("Doctors")){
                        // The slug list holds a doctor's numeric user id here rather than a text
                        // slug.
                        Intent intent = new Intent(mContext, ActivityDoctorsDetail.class);
                        Bundle bundle = new Bundle();
                        bundle.putString(Utilities.M_COME_FROM_CONSULT_APPOINTMENT, "from_bookmarked_doc");
                        bundle.putInt(Utilities.DOC_ID,5);
                        // parseInt turns a slug like "42" into 42; a slug that is not a plain
                        // decimal integer throws NumberFormatException and the screen is not
                        // opened.
                        bundle.putInt(Utilities.DOC_U_ID, Integer.parseInt(mMedicationsSlugList.get(getAdapterPosition())));
                        bundle.putInt(Utilities.DOC_FAC_ID, 0);
                        bundle.putString(Utilities.DOC_NAME,mMedicationsNameList.get(getAdapterPosition()));
                        // A doctor result carries no speciality, so empty strings are sent for its
                        // name and slug.
                        bundle.putString(Utilities.SPECIALITY_NAME, "");
                        bundle.putString(Utilities.SPECIALITY_SLUG, "");
                        intent.putExtras(bundle);
                        mContext.startActivity(intent);

                    }

                }
            });

        }
    }

    /**
     * Holder for the pagination row; binding only makes its bar indeterminate.
     */
    public class ProgressViewHolder extends RecyclerView.ViewHolder{
        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.progressBarPagination);
        }
    }

}
