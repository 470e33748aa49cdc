/*
 * Fills the default search screen with a header row built from the previous-search list, followed
 * by one suggestion row per name, all inflated from one layout whose parts are shown or hidden by
 * position. Tapping a suggestion reads its type label and starts the matching detail screen,
 * passing the name and slug in a Bundle under keys from Utilities. The adapter reads the caller's
 * lists directly, so they must not change length without a notify call. The Context must be an
 * Activity, because the header casts it to get a layout inflater.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrolin.Activities.SelfHelpPak.ConditionsPak.ActivityConditionsBrief;
import com.torrolin.Activities.SelfHelpPak.ConsultOnlinePak.ActivityDoctorsDetail;
import com.torrolin.Activities.SelfHelpPak.ConsultOnlinePak.consultDocPak.ActivityDoctorsList;
import com.torrolin.Activities.SelfHelpPak.MedicationsPak.ActivityMedications;
import com.torrolin.Activities.SelfHelpPak.ProceduresPak.ActivityProceduresBrief;
import com.torrolin.Activities.SelfHelpPak.SymptomsPak.ActivityInnerSymptoms;
import com.torrolin.Global.Utilities;
import com.torrolin.R;
import com.torrolin.Utils.CustomTextView;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;

/**
 * Default search screen. Row 0 is a header holding the previous-search tags. Every later row is
 * one suggestion taken from the parallel lists at the index one below its position.
 */
public class MainSearchDefaultAdapter extends RecyclerView.Adapter {
    /**
     * Used to launch screens and, cast to Activity, to get the inflater for the tag views.
     */
    private Context mContext = null;
    private ArrayList<String> mMedicationsDefaultNameList = new ArrayList<>();
    private ArrayList<String> mMedicationsDefaultSlugList = new ArrayList<>();
    private ArrayList<Boolean> mMedicationsDefaultMspEnabled = new ArrayList<>();
    private ArrayList<String> mMedicationsDefaultTypeList = new ArrayList<>();
    private ArrayList<String> mMedicationsPreviousSearchNameList = new ArrayList<>();
    private ArrayList<Integer> mMedicationFacIdList=new ArrayList<>();
    private ArrayList<String> mMedicationDoctorSpecialityList;
    /**
     * Rebuilt on every bind of the header, wrapping the previous-search list for the
     * TagFlowLayout.
     */
    private TagAdapter<String> mTagAdapter;
    private LayoutInflater mInflater;
    private LinearLayoutManager mLayoutManager;

    /**
     * Name, slug, type and msp-enabled lists must stay aligned. Row 0 is the header, so the
     * suggestion at index i shows on row i + 1.
     */
    public MainSearchDefaultAdapter(Context context, ArrayList<String> medicationsDefaultNameList,
                                    ArrayList<String> medicationsDefaultSlugList,
                                    ArrayList<Boolean> medicationsDefaultMspEnabled,
                                    ArrayList<String> medicationsDefaultTypeList,
                                    ArrayList<String> medicationsPreviousSearchNameList,
                                    ArrayList<String> medicationDoctorSpecialityList,
                                    ArrayList<Integer> medicatinFacIdList) {
        this.mContext = context;
        this.mMedicationsDefaultNameList = medicationsDefaultNameList;
        this.mMedicationsDefaultSlugList = medicationsDefaultSlugList;
        this.mMedicationsDefaultMspEnabled=medicationsDefaultMspEnabled;
        this.mMedicationsDefaultTypeList = medicationsDefaultTypeList;
        this.mMedicationFacIdList=medicatinFacIdList;
        this.mMedicationsPreviousSearchNameList = medicationsPreviousSearchNameList;
        this.mMedicationDoctorSpecialityList = medicationDoctorSpecialityList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Header and suggestion rows share one layout, and onBindViewHolder decides which parts
        // are visible, so the adapter has a single view type.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.all_medications_adapter_row, parent, false);
        RecyclerView.ViewHolder vh = new MainSearchViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // Every branch sets the visibility of the header text, tag container and suggestion block,
        // because a holder that showed the header can be recycled for a suggestion row and the
        // reverse.
        if (position == 0) {

             ((MainSearchViewHolder) holder).mSuggestedSearchesText.setVisibility(View.VISIBLE);

            // With no previous searches the tag container is hidden, but the suggested-searches
            // text still shows.
            if (mMedicationsPreviousSearchNameList.size() != 0) {

                mInflater = (LayoutInflater) ((Activity) mContext).getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                mTagAdapter = new TagAdapter<String>(mMedicationsPreviousSearchNameList) {
                    @Override
                    public View getView(FlowLayout parent, int position, String s) {
                        // Inflated with no parent so the FlowLayout lays out each tag view itself;
                        // the tag text is read again from the list by position.
                        TextView v = (TextView) mInflater.inflate(R.layout.inflater_text_view, null, false);
                        v.setText(mMedicationsPreviousSearchNameList.get(position));
                        return v;
                    }
                };

                ((MainSearchViewHolder) holder).mFlowLayout.setAdapter(mTagAdapter);
                ((MainSearchViewHolder) holder).mPreviousSearchesCont.setVisibility(View.VISIBLE);

            } else {
                ((MainSearchViewHolder) holder).mPreviousSearchesCont.setVisibility(View.GONE);

            }
            ((MainSearchViewHolder) holder).medicationRL.setVisibility(View.GONE);
        } else {
            ((MainSearchViewHolder) holder).mPreviousSearchesCont.setVisibility(View.GONE);
            ((MainSearchViewHolder) holder).mSuggestedSearchesText.setVisibility(View.GONE);
            ((MainSearchViewHolder) holder).medicationRL.setVisibility(View.VISIBLE);

            ((MainSearchViewHolder) holder).mMedicationNameText.setText(mMedicationsDefaultNameList.get(position - 1));
            ((MainSearchViewHolder) holder).mMedicationType.setText(mMedicationsDefaultTypeList.get(position - 1));

        }

    }

    /**
     * One extra row for the header: 3 suggestions give 4 rows, and an empty name list still gives
     * the header alone.
     */
    @Override
    public int getItemCount() {
        return mMedicationsDefaultNameList.size() + 1;
    }

    public class MainSearchViewHolder extends RecyclerView.ViewHolder {

        private CustomTextView mMedicationNameText,mSuggestedSearchesText, mMedicationType;
        private TagFlowLayout mFlowLayout;
        private LinearLayout mPreviousSearchesCont;
        private RelativeLayout medicationRL;

        public MainSearchViewHolder(View v) {
            super(v);
            mFlowLayout = (TagFlowLayout) v.findViewById(R.id.flow_layout_medications);
            mPreviousSearchesCont = (LinearLayout) v.findViewById(R.id.previousSearchesCont);
            mMedicationType = (CustomTextView) v.findViewById(R.id.mMedicationTypeTV);
            mMedicationNameText = (CustomTextView) v.findViewById(R.id.medicationsNameText);
            mSuggestedSearchesText = (CustomTextView) v.findViewById(R.id.suggedtedSearchesText);
            medicationRL = (RelativeLayout) v.findViewById(R.id.rl_medication);
            // The listener is set once per holder and reads the position at tap time, so it stays
            // correct after recycling. Only suggestion rows show this block, which keeps taps on
            // the header out of this path.
            medicationRL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Row 0 is the header, so the suggestion is one index below the row.
                    int position = getAdapterPosition() - 1;

                    // The type label chooses the target screen; a label that matches none of these
                    // branches does nothing on tap.
                    if (mMedicationsDefaultTypeList.get(position).equals("Procedures")) {

                        Intent intent = new Intent(mContext, ActivityProceduresBrief.class);
                        Bundle bundle = new Bundle();

                        bundle.putString(Utilities.M_PROCEDURES_NAME_KEY, mMedicationsDefaultNameList.get(position));
                        bundle.putString(Utilities.M_PROCEDURES_SLUG_KEY, mMedicationsDefaultSlugList.get(position));
                        intent.putExtras(bundle);
                        mContext.startActivity(intent);

                    } else if (mMedicationsDefaultTypeList.get(position).equals("Conditions")) {

                        Intent intent = new Intent(mContext, ActivityConditionsBrief.class);
                        Bundle bundle = new Bundle();
                        bundle.putString(Utilities.M_CONDITIONS_NAME_KEY, mMedicationsDefaultNameList.get(position));
                        bundle.putString(Utilities.M_CONDITIONS_SLUG_KEY, mMedicationsDefaultSlugList.get(position));
                        intent.putExtras(bundle);
                        mContext.startActivity(intent);

                    } else if (mMedicationsDefaultTypeList.get(position).equals("Symptoms")) {

                        Intent intent = new Intent(mContext, ActivityInnerSymptoms.class);
                        Bundle bundle = new Bundle();
                        bundle.putString(Utilities.M_SYMPTOMS_NAME_KEY, mMedicationsDefaultNameList.get(position));
                        bundle.putString(Utilities.M_SYMPTOMS_SLUG_KEY, mMedicationsDefaultSlugList.get(position));
                        // Symptom screens also receive the msp-enabled flag at the same index and
                        // a fixed "male" value under the gender key.
                        bundle.putBoolean(Utilities.M_SYMPTOMS_MSP_ENABLED_KEY, mMedicationsDefaultMspEnabled.get(position));
                        bundle.putString(Utilities.M_MALE_OR_FEMALE_KEY,"male");
                        intent.putExtras(bundle);
                        mContext.startActivity(intent);
                    } else if (mMedicationsDefaultTypeList.get(position).equals("Specialities")) {
                        Intent intent = new Intent(mContext, ActivityDoctorsList.class);
                        Bundle bundle = new Bundle();
                        // Opens the doctors list filtered by this speciality, marked as coming
                        // from the appointment filter.
                        bundle.putString(Utilities.M_COME_FROM_FILTER, "appointmentFilter");
                        bundle.putString(Utilities.SPECIALITY_NAME, mMedicationsDefaultNameList.get(position));
                        bundle.putString(Utilities.SPECIALITY_SLUG, mMedicationsDefaultSlugList.get(position));
                        intent.putExtras(bundle);
                        mContext.startActivity(intent);
                    } else if (mMedicationsDefaultTypeList.get(position).equals("Doctors")) {
                        Intent intent = new Intent(mContext, ActivityDoctorsDetail.class);
                        Bundle bundle = new Bundle();
                        bundle.putString(Utilities.M_COME_FROM_CONSULT_APPOINTMENT, "from_bookmarked_doc");
                        bundle.putInt(Utilities.DOC_ID, 5);
                        try {
                            // For doctors the slug list holds the doctor id as text. If it does
                            // not parse as an int, the key is left out of the bundle, the trace is
                            // printed and the screen still starts.
                            bundle.putInt(Utilities.DOC_U_ID, Integer.parseInt(mMedicationsDefaultSlugList.get(position)));

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // A default suggestion carries no facility or speciality, so these entries
                        // get 0 and empty strings.
                        bundle.putInt(Utilities.DOC_FAC_ID, 0);
                        bundle.putString(Utilities.DOC_NAME, mMedicationsDefaultNameList.get(position));
                        bundle.putString(Utilities.SPECIALITY_NAME, "");
                        bundle.putString(Utilities.SPECIALITY_SLUG, "");
                        intent.putExtras(bundle);
                        mContext.startActivity(intent);

                    } else if (mMedicationsDefaultTypeList.get(position).equals("Medications")) {

                        // Medications open the general screen, as from the self-help hub, without
                        // passing a name or slug.
                        Intent comingsoonIntent = new Intent(mContext, ActivityMedications.class);
                        comingsoonIntent.putExtra(Utilities.M_COME_FROM_SAVED_INFO, "medications");
                        mContext.startActivity(comingsoonIntent);

                    }


                }
            });
        }
    }
}
