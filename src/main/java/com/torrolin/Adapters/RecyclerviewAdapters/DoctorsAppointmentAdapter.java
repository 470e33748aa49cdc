/*
 * Shows a paged list of doctors in a RecyclerView, turning each response page into parallel
 * per-doctor lists that rows read by adapter position. extractData flattens a
 * DoctorConsultAppointmentModel page into those lists, appends it after earlier pages, and
 * refreshes the view. The caller-owned view type list sets the row count and where a progress row,
 * marked by a null entry, appears. A scroll listener asks the OnLoadMoreListener for the next page
 * as the end nears, then stays quiet until setLoaded is called. Tapping a row opens the doctor
 * detail screen, while the book button either confirms and requests an appointment through the
 * fragment or opens the timing screen, chosen by the doctor's old flag.
 */
package com.torrolin.Adapters.RecyclerviewAdapters;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.torrolin.Activities.SelfHelpPak.ConsultOnlinePak.ActivityDoctorsDetail;
import com.torrolin.Activities.SelfHelpPak.ConsultOnlinePak.consultDocPak.ActivityDoctorsList;
import com.torrolin.Activities.SelfHelpPak.ConsultOnlinePak.consultDocPak.DoctorTimingActivity;
import com.torrolin.Activities.SelfHelpPak.ConsultOnlinePak.consultDocPak.FragmentDoctorAppointment;
import com.torrolin.Global.Dailog.ConfirmationDialog;
import com.torrolin.Global.Urls;
import com.torrolin.Global.Utilities;
import com.torrolin.Global.listener.OnLoadMoreListener;
import com.torrolin.Models.ConsultOnlineModels.DocConsultAppointment.Datum;
import com.torrolin.Models.ConsultOnlineModels.DocConsultAppointment.DoctorConsultAppointmentModel;
import com.torrolin.R;
import com.torrolin.Utils.CustomTextView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * @description This adapter is used to populate doctor list in FragmentDoctorApppointment
 */

public class DoctorsAppointmentAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    /**
     * Used as the category label for the analytics events sent from the click handlers.
     */
    private final String TAG = DoctorsAppointmentAdapter.class.getSimpleName();

    /**
     * Returned by getItemViewType: 1 for a doctor row, 0 for the pagination spinner row.
     */
    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;

    private int visibleThreshold = 3;    // The minimum amount of items to have below your current scroll position before loading more.
    /**
     * Refreshed from the layout manager on each scroll event, and read only by the listener set up
     * in the constructor.
     */
    private int lastVisibleItem, totalItemCount;
    /**
     * Set true as soon as a load-more is triggered and cleared only by setLoaded, so one scroll
     * past the threshold fires the listener once rather than on every scroll event.
     */
    private boolean loading;
    private OnLoadMoreListener onLoadMoreListener;

    private Context mContext = null;
    /**
     * Replaced in the constructor by the caller's own list, so any entries the caller adds or
     * removes (null for a progress row) change getItemCount and the view types directly.
     */
    private ArrayList<Integer> mViewTypeList = new ArrayList<>();

    /**
     * Per-doctor lists hold one entry per doctor in response order, appended page after page and
     * never cleared here.
     */
    private ArrayList<String> mDocNameList = new ArrayList<>();
    /**
     * Keyed by a doctor's index within the latest page only, and cleared on each extractData call,
     * so it holds just that page's degree lists.
     */
    private LinkedHashMap<Integer, ArrayList<String>> mDocDegreeHashmap = new LinkedHashMap<>();
    /**
     * Scratch list, replaced with a fresh list for every doctor before it is stored in the degree
     * map.
     */
    private ArrayList<String> mDocDegreeList = new ArrayList<>();
    /**
     * One display string per doctor, such as "MBBS, MD", built from the degree map and read in
     * onBindViewHolder; an empty string hides the degree view.
     */
    private ArrayList<String> mDocDegreeMapList = new ArrayList<>();
    private ArrayList<String> mDocSpecialityList = new ArrayList<>();
    /**
     * Plays the same role as mDocDegreeMapList for specialities, built from mDocSpecialityHashmap.
     */
    private ArrayList<String> mDocSpecialityMapList = new ArrayList<>();
    private LinkedHashMap<Integer, ArrayList<String>> mDocSpecialityHashmap = new LinkedHashMap<>();
    private ArrayList<String> mDocClinicNameList = new ArrayList<>();
    private ArrayList<String> mDocAddressList = new ArrayList<>();
    private ArrayList<String> mDocExperienceList = new ArrayList<>();
    private ArrayList<String> mDocPicList = new ArrayList<>();
    private ArrayList<String> mDocConsultFeesList = new ArrayList<>();
    private ArrayList<Integer> mDocIdList = new ArrayList<>();
    private ArrayList<Integer> mDocFacIdLsit = new ArrayList<>();
    private ArrayList<Float> mDocRatingList = new ArrayList<>();
    /**
     * Old flag per doctor: true sends the book button to a confirmation dialog instead of the
     * timing screen.
     */
    private ArrayList<Boolean> mIsOldDocList = new ArrayList<>();

    private DoctorConsultAppointmentModel mResponseBody;
    private String mSpecialityName, mSpecialitySlug;

    /**
     * Working strings reused while the map lists are built; nothing else reads their last values.
     */
    private String mDegreeString, mDocSpecialityString;
    /**
     * Receives the appointment request from the book button's confirm path.
     */
    private FragmentDoctorAppointment mDocAppointmentFragment;

    /**
     * Extracts the first page before wiring up scrolling, so rows exist as soon as the adapter is
     * attached.
     */
    public DoctorsAppointmentAdapter(RecyclerView recyclerView, Context context,
                                     ArrayList<Integer> viewTypeList, DoctorConsultAppointmentModel body, String specialityName,
                                     String specialitySlug, FragmentDoctorAppointment fragmentDoctorAppointment) {
        this.mContext = context;
        this.mViewTypeList = viewTypeList;
        this.mResponseBody = body;
        this.mSpecialityName = specialityName;
        this.mSpecialitySlug = specialitySlug;
        this.mDocAppointmentFragment = fragmentDoctorAppointment;
        extractData(mResponseBody);
        // Pagination works only with a LinearLayoutManager or a subclass, and only if one is
        // already set on the view; otherwise the instanceof test fails and no scroll listener is
        // added.
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    totalItemCount = linearLayoutManager.getItemCount();
                    lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                    // Example: with 20 items and the last visible at position 17, 20 <= 17 + 3
                    // holds, so the next page is requested; at position 16, 20 <= 19 fails and
                    // nothing happens.
                    if (!loading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                        if (onLoadMoreListener != null) {
                            onLoadMoreListener.onLoadMore();
                        }
                        // Set even when no listener is registered, so a listener added later gets
                        // no call until setLoaded resets the flag.
                        loading = true;
                    }
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry in the caller's list marks a progress row; any non-null value means a
        // doctor row, whatever its number.
        return mViewTypeList.get(position) != null ? VIEW_ITEM : VIEW_PROG;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        View v;
        if (viewType == VIEW_ITEM) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.doc_appointment_adapter_row, parent, false);
            vh = new DoctorsAppointmentViewHolder(v);
        } else {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.more_progress_item, parent, false);
            vh = new ProgressViewHolder(v);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof DoctorsAppointmentViewHolder) {
            // Every per-doctor list is read by adapter position, so these lists and the view
            // type list must stay aligned index for index.
            // An old doctor keeps the button too: its tap asks to confirm and sends the
            // appointment request (see the button's listener).
            ((DoctorsAppointmentViewHolder) holder).bookButton.setVisibility(View.VISIBLE);
            // Each field is set in its own try block, so a missing entry or bad value for one
            // field still leaves the rest of the row filled in.
            try {
                ((DoctorsAppointmentViewHolder) holder).mDocNameCTV.setText(getFormattedDocName(mDocNameList.get(position)));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Float.toString gives text such as "4.5" or "4.0".
            try {
                ((DoctorsAppointmentViewHolder) holder).mDocRatingCTV.setText(mDocRatingList.get(position).toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // The stored picture path is appended to the image base URL; Glide shows
                // ic_profile until the image loads, caches both source and resized images on disk,
                // and skips the crossfade.
                String url = Urls.mImageBaseUrl + mDocPicList.get(position);
                Glide.with(mContext).load(url)
                        .placeholder(R.drawable.ic_profile)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .dontAnimate()
                        .into(((DoctorsAppointmentViewHolder) holder).mDocPicIV);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // The degree string is empty when the doctor has no degrees ("[]" with its
                // brackets stripped), and then the view is hidden.
                if (!mDocDegreeMapList.get(position).equals("")) {
                    ((DoctorsAppointmentViewHolder) holder).mDocDegreeCTV.setVisibility(View.VISIBLE);
                    ((DoctorsAppointmentViewHolder) holder).mDocDegreeCTV.setText(mDocDegreeMapList.get(position));
                } else {
                    ((DoctorsAppointmentViewHolder) holder).mDocDegreeCTV.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (!mDocSpecialityMapList.get(position).equals("")) {
                    ((DoctorsAppointmentViewHolder) holder).mDocSpecialityCTV.setVisibility(View.VISIBLE);
                    ((DoctorsAppointmentViewHolder) holder).mDocSpecialityCTV.setText(mDocSpecialityMapList.get(position));
                } else {
                    ((DoctorsAppointmentViewHolder) holder).mDocSpecialityCTV.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                ((DoctorsAppointmentViewHolder) holder).mDocClinicNameCTV.setText(mDocClinicNameList.get(position));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                ((DoctorsAppointmentViewHolder) holder).mDocAddressCTV.setText(mDocAddressList.get(position));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // A null experience hides both the experience text and the dash; a value shows
                // both, with the singular year string used only for exactly "1": "1" gives the
                // year string, "5" the plural one.
                if (mDocExperienceList.get(position) != null) {
                    ((DoctorsAppointmentViewHolder) holder).mDocExpCTV.setVisibility(View.VISIBLE);
                    ((DoctorsAppointmentViewHolder) holder).mDashCTV.setVisibility(View.VISIBLE);
                    if (mDocExperienceList.get(position).equals("1")) {
                        ((DoctorsAppointmentViewHolder) holder).mDocExpCTV.setText(mDocExperienceList.get(position) + " " + mContext.getString(R.string.doc_exp_year));
                    } else {
                        ((DoctorsAppointmentViewHolder) holder).mDocExpCTV.setText(mDocExperienceList.get(position) + " " + mContext.getString(R.string.doc_experience_string));
                    }
                } else {
                    ((DoctorsAppointmentViewHolder) holder).mDocExpCTV.setVisibility(View.GONE);
                    ((DoctorsAppointmentViewHolder) holder).mDashCTV.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // The fee shows unless it is null, empty or "0". The dash ends up visible only
                // when both experience and fee show: experience "5" with fee "0" hides the dash
                // that the block above had just shown.
                if (mDocConsultFeesList.get(position) != null && !mDocConsultFeesList.get(position).equals("")
                        && !mDocConsultFeesList.get(position).equals("0")) {
                    ((DoctorsAppointmentViewHolder) holder).mDocFeesCTV.setVisibility(View.VISIBLE);
                    if (mDocExperienceList.get(position) != null) {
                        ((DoctorsAppointmentViewHolder) holder).mDashCTV.setVisibility(View.VISIBLE);
                    } else {
                        ((DoctorsAppointmentViewHolder) holder).mDashCTV.setVisibility(View.GONE);
                    }
                    ((DoctorsAppointmentViewHolder) holder).mDocFeesCTV.setText(mContext.getString(R.string.rupee_string) + " " + mDocConsultFeesList.get(position));
                } else {
                    ((DoctorsAppointmentViewHolder) holder).mDocFeesCTV.setVisibility(View.GONE);
                    ((DoctorsAppointmentViewHolder) holder).mDashCTV.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            ((ProgressViewHolder) holder).progressBar.setIndeterminate(true);
        }
    }

    @Override
    public int getItemCount() {
        // Counts progress rows as well as doctors, since it is the size of the caller's view type
        // list.
        return mViewTypeList.size();
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Appends one page of doctors to every per-doctor list, builds that page's display strings,
     * and refreshes the whole list. A null body is ignored and triggers no refresh; the body's
     * data list and each doctor's degree and speciality lists must be non-null, since their sizes
     * are read directly.
     */
    public void extractData(DoctorConsultAppointmentModel responseBody) {
        if (responseBody != null) {
            // Only the maps are cleared, so the per-doctor lists keep earlier pages and this
            // page's entries follow them, keeping each index in line with its adapter position.
            mDocDegreeHashmap.clear();
            mDocSpecialityHashmap.clear();
            for (int i = 0; i < responseBody.getData().size(); i++) {
                mDocNameList.add(responseBody.getData().get(i).getName());
                mDocAddressList.add(responseBody.getData().get(i).getAddress());
                mDocRatingList.add(responseBody.getData().get(i).getRating());
                mIsOldDocList.add(responseBody.getData().get(i).getOld());
                mDocDegreeList = new ArrayList<>();
                for (int j = 0; j < responseBody.getData().get(i).getDegree().size(); j++) {
                    mDocDegreeList.add(responseBody.getData().get(i).getDegree().get(j));
                }
                mDocDegreeHashmap.put(i, mDocDegreeList);

                mDocSpecialityList = new ArrayList<>();
                for (int k = 0; k < responseBody.getData().get(i).getSpeciality().size(); k++) {
                    mDocSpecialityList.add(responseBody.getData().get(i).getSpeciality().get(k));
                }
                mDocSpecialityHashmap.put(i, mDocSpecialityList);

                mDocExperienceList.add(responseBody.getData().get(i).getExperience());
                mDocConsultFeesList.add(responseBody.getData().get(i).getConsultationFee());
                mDocClinicNameList.add(responseBody.getData().get(i).getClinicName());
                mDocPicList.add(responseBody.getData().get(i).getProfilePic());
                mDocIdList.add(responseBody.getData().get(i).getId());
                mDocFacIdLsit.add(responseBody.getData().get(i).getFacId());
            }

            // Degree Hashmap contruction
            for (int l = 0; l < mDocDegreeHashmap.size(); l++) {
                mDegreeString = mDocDegreeHashmap.get(l).toString().replace("[", "");
                mDegreeString = mDegreeString.replace("]", "");
                mDocDegreeMapList.add(mDegreeString);
            }

            // Flattens specialities the same way, so [Cardiology] becomes "Cardiology".
            for (int m = 0; m < mDocSpecialityHashmap.size(); m++) {
                mDocSpecialityString = mDocSpecialityHashmap.get(m).toString().replace("[", "");
                mDocSpecialityString = mDocSpecialityString.replace("]", "");
                mDocSpecialityMapList.add(mDocSpecialityString);
            }

            // Called once per page after all lists are filled, and also from the constructor
            // before the adapter is attached.
            notifyDataSetChanged();
        }
    }

    /**
     * The owner must call this after a requested page has been handled; until then the scroll
     * listener requests nothing more.
     */
    public void setLoaded() {
        loading = false;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    /**
     * Holds one doctor row's views and wires its two click paths; each handler reads the adapter's
     * lists at getAdapterPosition at tap time, so it follows whichever doctor the recycled row now
     * shows.
     */
    public class DoctorsAppointmentViewHolder extends RecyclerView.ViewHolder {

        private CustomTextView mDocNameCTV, mDocDegreeCTV, mDocSpecialityCTV, mDocClinicNameCTV, mDocAddressCTV,
                mDocRatingCTV, mDocExpCTV, mDocFeesCTV, mDashCTV, bookButton;
        private CircleImageView mDocPicIV;
        /**
         * Kept in a field so the yes and no callbacks can dismiss the dialog they belong to.
         */
        private ConfirmationDialog confirmationDialog;

        public DoctorsAppointmentViewHolder(View itemView) {
            super(itemView);
            bookButton = (CustomTextView) itemView.findViewById(R.id.bookButton);
            mDocNameCTV = (CustomTextView) itemView.findViewById(R.id.docNameText);
            mDocDegreeCTV = (CustomTextView) itemView.findViewById(R.id.docDegreeText);
            mDocSpecialityCTV = (CustomTextView) itemView.findViewById(R.id.docSpecialityText);
            mDocClinicNameCTV = (CustomTextView) itemView.findViewById(R.id.docClinicText);
            mDocAddressCTV = (CustomTextView) itemView.findViewById(R.id.docAddText);
            mDocRatingCTV = (CustomTextView) itemView.findViewById(R.id.ratingText);
            mDocExpCTV = (CustomTextView) itemView.findViewById(R.id.expText);
            mDocFeesCTV = (CustomTextView) itemView.findViewById(R.id.priceRangeText);
            mDashCTV = (CustomTextView) itemView.findViewById(R.id.dashText);
            mDocPicIV = (CircleImageView) itemView.findViewById(R.id.iv_profile);
            bookButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Analytics go through the fragment held by ActivityDoctorsList, so they are
                    // sent only when the adapter's context is that activity.
                    if(mContext instanceof ActivityDoctorsList){
                        ActivityDoctorsList activityDoctorsList = ( ActivityDoctorsList ) mContext;
                        FragmentDoctorAppointment fragmentDoctorAppointment = activityDoctorsList.getFragmentDoctorAppointment();
                        fragmentDoctorAppointment.sendAnalytics(TAG, "Clicked Book Button", "User clicked book button on doctor "
                                +mDocNameList.get(getAdapterPosition())+" to open DoctorTimingActivity");
                    }
                    // The old flag picks the path: true asks for confirmation and requests the
                    // appointment from the fragment without leaving the list; false opens
                    // DoctorTimingActivity.
                    if(mIsOldDocList.get(getAdapterPosition())){
                        confirmationDialog = new ConfirmationDialog(mContext, "Do you want to confirm booking with Dr. " +mDocNameList.get(getAdapterPosition()),"doctorDetail");
                        confirmationDialog.show();
                        confirmationDialog.setonYesNoListener(new ConfirmationDialog.YesNoListener() {
                            @Override
                            public void onYesClicked() {
                                confirmationDialog.dismiss();
                                // The position is read again at the moment of the yes tap, not
                                // when the dialog opened.
                                mDocAppointmentFragment.onAppointmentRequested(mDocIdList.get(getAdapterPosition()));
                            }
                            @Override
                            public void onNoClicked() {
                                confirmationDialog.dismiss();
                            }
                        });
                    }else {
                        // Carries the doctor and facility ids, the doctor's name and the adapter's
                        // speciality name and slug, plus fixed values is_from_appointment false
                        // and appointment_id 0.
                        Intent intent = new Intent(mContext, DoctorTimingActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString(Utilities.M_COME_FROM_CONSULT_APPOINTMENT, "appointment");
                        bundle.putInt(Utilities.DOC_ID, mDocIdList.get(getAdapterPosition()));
                        bundle.putInt(Utilities.DOC_FAC_ID, mDocFacIdLsit.get(getAdapterPosition()));
                        bundle.putString(Utilities.DOC_NAME, mDocNameList.get(getAdapterPosition()));
                        bundle.putString(Utilities.SPECIALITY_NAME, mSpecialityName);
                        bundle.putString(Utilities.SPECIALITY_SLUG, mSpecialitySlug);
                        bundle.putBoolean("is_from_appointment", false);
                        bundle.putInt("appointment_id", 0);
                        intent.putExtras(bundle);
                        mContext.startActivity(intent);
                    }

                }
            });
            // A tap elsewhere on the row opens ActivityDoctorsDetail with the same keys as the
            // timing screen, minus the two appointment extras; analytics are sent after
            // startActivity.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, ActivityDoctorsDetail.class);
                    Bundle bundle = new Bundle();
                    bundle.putString(Utilities.M_COME_FROM_CONSULT_APPOINTMENT, "appointment");
                    bundle.putInt(Utilities.DOC_ID, mDocIdList.get(getAdapterPosition()));
                    bundle.putInt(Utilities.DOC_FAC_ID, mDocFacIdLsit.get(getAdapterPosition()));
                    bundle.putString(Utilities.DOC_NAME, mDocNameList.get(getAdapterPosition()));
                    bundle.putString(Utilities.SPECIALITY_NAME, mSpecialityName);
                    bundle.putString(Utilities.SPECIALITY_SLUG, mSpecialitySlug);
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                    if(mContext instanceof ActivityDoctorsList){
                        ActivityDoctorsList activityDoctorsList = ( ActivityDoctorsList ) mContext;
                        FragmentDoctorAppointment fragmentDoctorAppointment = activityDoctorsList.getFragmentDoctorAppointment();
                        fragmentDoctorAppointment.sendAnalytics(TAG, "Tap on doctor layout container in doctor list", "User Tap on doctor "
                                +mDocNameList.get(getAdapterPosition())+" layout container in doctor list to open ActivityDoctorsDetail");
                    }

                }
            });
        }
    }

    /**
     * Row for the pagination spinner, shown where the view type list holds null; onBindViewHolder
     * only sets it indeterminate.
     */
    public class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = ( ProgressBar ) v.findViewById(R.id.progressBarPagination);
        }
    }

    /**
     * Capitalises the first letter of the first two space-separated words and keeps only those
     * two, so "ravi kumar singh" becomes "Ravi Kumar". A one-word or empty name throws inside the
     * try and comes back unchanged, so "ravi" stays "ravi"; a double space yields an empty word
     * and falls back the same way.
     */
    private String getFormattedDocName(String docname) {
        try {
            String[] mName = docname.split(" ");
            String mUserFirstName = mName[0];
            mUserFirstName = ("" + mUserFirstName.charAt(0)).toUpperCase() + mUserFirstName.substring(1);
            String mUserLastName = mName[1];
            mUserLastName = ("" + mUserLastName.charAt(0)).toUpperCase() + mUserLastName.substring(1);
            docname = mUserFirstName + " " + mUserLastName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return docname;
    }

    /**
     * Callback for a confirmed booking with an old doctor; the confirm path passes the doctor's id
     * from mDocIdList to the fragment's method of this name.
     */
    public interface OldAppointmentRequest{
         void onAppointmentRequested(Integer docProviderId);
    }
}
