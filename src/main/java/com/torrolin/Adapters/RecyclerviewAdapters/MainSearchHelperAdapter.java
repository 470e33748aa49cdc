/*
 * Shows search results as one tappable row per name and, on a tap, opens a screen chosen by the
 * category string given at construction. The constructor takes three lists (names, slugs and
 * boolean flags) that are read by the same adapter position. onBindViewHolder writes only the
 * name; the click listener in each holder reads the name, the slug and, for symptoms, the flag at
 * the tapped position. The lists are stored by reference, not copied, so later changes to them
 * show up here.
 */
package com.torrolin.Adapters.RecyclerviewAdapters;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class MainSearchHelperAdapter extends RecyclerView.Adapter {
    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;
    private Context mContext = null;
    /**
     * Parallel to the name list: entry i of the slug and flag lists belongs to the row showing
     * name i.
     */
    private ArrayList<String> mMedicationsNameList = new ArrayList<>();
    private ArrayList<String> mMedicationsSlugList = new ArrayList<>();
    private ArrayList<Boolean> mMedicationsMspEnabled = new ArrayList<>();
    /**
     * Matched exactly and case-sensitively against "Procedures", "Conditions", "Symptoms",
     * "Specialities" and "Doctors"; any other value makes a row tap do nothing.
     */
    private String mMedicationsType;

    public MainSearchHelperAdapter(Context mContext, ArrayList<String> mMedicationsNameList,
                                   ArrayList<String> mMedicationsSlugList,
                                   ArrayList<Boolean> mMedicationsMspEnabled,
                                   String mMedicationsType) {

        this.mContext = mContext;
        this.mMedicationsNameList = mMedicationsNameList;
        this.mMedicationsSlugList = mMedicationsSlugList;
        this.mMedicationsMspEnabled = mMedicationsMspEnabled;
        this.mMedicationsType = mMedicationsType;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;

        // Passing the parent with attachToRoot false gives the row the parent's layout params
        // while leaving it to the RecyclerView to attach the view.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_row_adapter,
                parent, false);

        vh = new MainSearchHelperHolder(v);

        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        ((MainSearchHelperHolder) holder).mMedicationNameText.setText(mMedicationsNameList.get(position));
    }

    @Override
    public int getItemCount() {
        // Only the name list sets the row count, so the slug list (and the flag list for symptoms)
        // must be at least as long, or a tap throws IndexOutOfBoundsException.
        return mMedicationsNameList.size();
    }

    public class MainSearchHelperHolder extends RecyclerView.ViewHolder {

        public RelativeLayout medicationRL;
        public CustomTextView mMedicationType;
        public CustomTextView mMedicationNameText;

        public MainSearchHelperHolder(View v) {
            super(v);
            mMedicationType = (CustomTextView) v.findViewById(R.id.tv_mMedicationType);
            mMedicationNameText = (CustomTextView) v.findViewById(R.id.tv_medicationsNameText);

            medicationRL = (RelativeLayout) v.findViewById(R.id.rl_medication);

            // The listener is set once per holder and looks up getAdapterPosition() at tap time,
            // so a recycled holder reads the entry it currently shows, not the one it was created
            // for.
            medicationRL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // A null type would throw NullPointerException here on the first tap.
                    if (mMedicationsType.equals("Procedures")) {

                        Intent task = new Intent(mContext, ActivityProceduresBrief.class);
                        Bundle extras = new Bundle();
                        extras.putString(Utilities.M_PROCEDURES_NAME_KEY, mMedicationsNameList.get(getAdapterPosition()));
                        extras.putString(Utilities.M_PROCEDURES_SLUG_KEY, mMedicationsSlugList.get(getAdapterPosition()));
                        task.putExtras(extras);

                        mContext.startActivity(task);
                    } else if (mMedicationsType.equals("Conditions")) {

                        Intent task = new Intent(mContext, ActivityConditionsBrief.class);
                        Bundle extras = new Bundle();
                        extras.putString(Utilities.M_CONDITIONS_NAME_KEY, mMedicationsNameList.get(getAdapterPosition()));
                        extras.putString(Utilities.M_CONDITIONS_SLUG_KEY, mMedicationsSlugList.get(getAdapterPosition()));
                        task.putExtras(extras);

                        mContext.startActivity(task);
                    } else if (mMedicationsType.equals("Symptoms")) {

                        Intent task = new Intent(mContext, ActivityInnerSymptoms.class);
                        Bundle extras = new Bundle();
                        extras.putString(Utilities.M_SYMPTOMS_NAME_KEY, mMedicationsNameList.get(getAdapterPosition()));
                        extras.putString(Utilities.M_SYMPTOMS_SLUG_KEY, mMedicationsSlugList.get(getAdapterPosition()));
                        // The Boolean from the list is unboxed by putBoolean, so a null flag at
                        // this position throws NullPointerException.
                        extras.putBoolean(Utilities.M_SYMPTOMS_MSP_ENABLED_KEY, mMedicationsMspEnabled.get(getAdapterPosition()));
                        // The gender extra is always "male" on this path, whatever row is tapped.
                        extras.putString(Utilities.M_MALE_OR_FEMALE_KEY, "male");
                        task.putExtras(extras);

                        mContext.startActivity(task);
                    } else if (mMedicationsType.equals("Specialities")) {

                        Intent task = new Intent(mContext, ActivityDoctorsList.class);
                        Bundle extras = new Bundle();

                        // "normal" is the origin value handed to the doctor list, with the
                        // speciality's name and slug telling it which doctors to show.
                        extras.putString(Utilities.M_COME_FROM_FILTER, "normal");
                        extras.putString(Utilities.SPECIALITY_NAME, mMedicationsNameList.get(getAdapterPosition()));
                        extras.putString(Utilities.SPECIALITY_SLUG, mMedicationsSlugList.get(getAdapterPosition()));

                        task.putExtras(extras);

                        mContext.startActivity(task);
                    } else if (mMedicationsType.equals("Doctors")) {

                        Intent task = new Intent(mContext, ActivityDoctorsDetail.class);
                        Bundle extras = new Bundle();

                        // for doctors the slug list holds the doctor's user id
                        extras.putString(Utilities.M_COME_FROM_CONSULT_APPOINTMENT, "from_bookmarked_doc");
                        extras.putInt(Utilities.DOC_ID, 5);
                        // parseInt needs a plain decimal string: a slug of "42" gives 42, while an
                        // empty string or one like "dr-42" throws NumberFormatException.
                        extras.putInt(Utilities.DOC_U_ID, Integer.parseInt(mMedicationsSlugList.get(getAdapterPosition())));
                        extras.putInt(Utilities.DOC_FAC_ID, 0);
                        extras.putString(Utilities.DOC_NAME, mMedicationsNameList.get(getAdapterPosition()));
                        // The speciality fields are sent empty because this path starts from a
                        // doctor, not from a speciality.
                        extras.putString(Utilities.SPECIALITY_NAME, "");
                        extras.putString(Utilities.SPECIALITY_SLUG, "");

                        task.putExtras(extras);

                        mContext.startActivity(task);
                    }
                }
            });
        }
    }
}
