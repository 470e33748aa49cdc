/*
 * Builds a RecyclerView of search result groups, one row per category label in the type list. Each
 * row holds a nested vertical list, driven by MainSearchHelperAdapter, with that category's names,
 * slugs and msp-enabled flags looked up from the three maps. A row's view-all link opens
 * SpecificSearchActivity with a search type derived from the category and with the text currently
 * held by the owning FragmentSearch, so the fragment passed in must be of that type. The row count
 * comes from the name map, so the type list must have at least that many entries and each label
 * must be a key in every map.
 */
package com.torrolin.Adapters.RecyclerviewAdapters;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torrolin.Activities.homePak.FragmentSearch;
import com.torrolin.Activities.homePak.SpecificSearchActivity;
import com.torrolin.R;
import com.torrolin.Utils.CustomTextView;

import java.util.ArrayList;
import java.util.HashMap;

public class MainSearchAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    private Fragment mContext = null;
    private HashMap<String, ArrayList<String>> mMedicationsSearchedNameList;
    private HashMap<String, ArrayList<String>> mMedicationsSearchedSlugList;
    private HashMap<String, ArrayList<Boolean>> mMedicationsSearchedMspEnabled;
    private ArrayList<String> mMedicationsSearchedTypeList;
    private LinearLayoutManager mLinearLayoutManager;
    private String TAG = "MainSearchAdapter";
    /**
     * The maps are keyed by the category labels held in the type list, and the adapter keeps the
     * references it is given.
     */
    public MainSearchAdapter(Fragment context, HashMap<String, ArrayList<String>> medicationsSearchedNameList, HashMap<String, ArrayList<String>> medicationsSearchedSlugList, HashMap<String, ArrayList<Boolean>> medicationsSearchedMspEnabled, ArrayList<String> medicationsSearchedTypeList) {

        this.mContext = context;
        this.mMedicationsSearchedNameList = medicationsSearchedNameList;
        this.mMedicationsSearchedSlugList = medicationsSearchedSlugList;
        this.mMedicationsSearchedMspEnabled = medicationsSearchedMspEnabled;
        this.mMedicationsSearchedTypeList=medicationsSearchedTypeList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_medication_adapter_row, parent, false);
        RecyclerView.ViewHolder vh = new MainSearchViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final String keytype=mMedicationsSearchedTypeList.get(position);
        ((MainSearchViewHolder) holder).viewAllTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String type="";
                // Maps the display label to the search type string, so that for example
                // "Conditions" becomes "condition"; a label outside these six leaves the type
                // empty.
                if(keytype.equals("Symptoms"))
                    type="symptom";
                else if (keytype.equals("Conditions"))
                    type="condition";
                else if (keytype.equals("Procedures"))
                    type="procedure";
                else if (keytype.equals("Medications"))
                    type="Medication";
                else if (keytype.equals("Specialities"))
                    type="speciality";
                else if (keytype.equals("Doctors"))
                    type="doctor";

                Intent specificIntent = new Intent(mContext.getActivity(), SpecificSearchActivity.class);
                specificIntent.putExtra("search_type",type);
                specificIntent.putExtra("search_text",((FragmentSearch)mContext).getSearchedText());
                mContext.startActivity(specificIntent);
            }
        });
        ((MainSearchViewHolder) holder).typeTV.setText(keytype);
        ((MainSearchViewHolder) holder).helperRecycler.setLayoutManager(new LinearLayoutManager(mContext.getActivity(), LinearLayoutManager.VERTICAL, false));
        MainSearchHelperAdapter mainSearchHelperAdapter = new MainSearchHelperAdapter(mContext.getActivity(), mMedicationsSearchedNameList.get(keytype), mMedicationsSearchedSlugList.get(keytype), mMedicationsSearchedMspEnabled.get(keytype), keytype);
        ((MainSearchViewHolder) holder).helperRecycler.setAdapter(mainSearchHelperAdapter);
    }

    @Override
    public int getItemCount() {
        return mMedicationsSearchedNameList.size();
    }

    @Override
    public void onClick(View v) {

    }

    public class MainSearchViewHolder extends RecyclerView.ViewHolder {
        private CustomTextView typeTV,viewAllTV, mMedicationType,mMedicationNameText;
        private RecyclerView helperRecycler;


        public MainSearchViewHolder(View v) {
            super(v);
            typeTV = (CustomTextView) v.findViewById(R.id.tv_type);
            viewAllTV= (CustomTextView) v.findViewById(R.id.tv_viewAll);
            helperRecycler = (RecyclerView) v.findViewById(R.id.recycler_helper);
        }
    }
}
