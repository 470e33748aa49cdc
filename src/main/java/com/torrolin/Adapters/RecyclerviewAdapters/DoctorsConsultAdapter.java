/*
 * Feeds a RecyclerView with doctor cards built from a DoctorConsultAppointmentModel response, plus
 * progress rows used while another page loads. The constructor flattens the response through
 * extractData into parallel per-field lists that share one index per doctor, while a
 * caller-supplied list of view types sets the item count and the row kinds. A scroll listener on a
 * LinearLayoutManager calls the OnLoadMoreListener when the last visible row nears the end, then
 * sets a loading flag that only setLoaded clears. Tapping a card or its consult button saves the
 * doctor's display fields to MySharedPreferences and starts a detail or consult screen with the
 * doctor's ids in a Bundle.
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
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.torrolin.Activities.SelfHelpPak.ConsultOnlinePak.ActivityConsult;
import com.torrolin.Activities.SelfHelpPak.ConsultOnlinePak.ActivityDoctorsDetail;
import com.torrolin.Activities.SelfHelpPak.ConsultOnlinePak.consultDocPak.ActivityDoctorsList;
import com.torrolin.Activities.SelfHelpPak.ConsultOnlinePak.consultDocPak.FragmentDoctorConsult;
import com.torrolin.Global.Urls;
import com.torrolin.Global.Utilities;
import com.torrolin.Global.listener.OnLoadMoreListener;
import com.torrolin.Models.ConsultOnlineModels.DocConsultAppointment.Datum;
import com.torrolin.Models.ConsultOnlineModels.DocConsultAppointment.DoctorConsultAppointmentModel;
import com.torrolin.R;
import com.torrolin.Utils.CustomTextView;
import com.torrolin.Utils.MySharedPreferences;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class DoctorsConsultAdapter extends RecyclerView.Adapter implements View.OnClickListener{

    private final String TAG="DoctorsConsultAdapter";

    /**
     * View type codes read from mViewTypeList; onCreateViewHolder inflates a doctor row for
     * VIEW_ITEM and a progress row for any other value.
     */
    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;

    /**
     * The scroll listener reads these fields. With visibleThreshold 5 and 20 items, a last visible
     * position of 15 fires a load (20 <= 20), but 14 does not (20 > 19).
     */
    private OnLoadMoreListener onLoadMoreListener;
    private boolean loading;
    private int visibleThreshold = 5;
    private int totalItemCount;
    private int lastVisibleItem;
    private Context mContext=null;

    /**
     * The constructor stores the caller's list reference itself, so its size is the item count and
     * each entry is the row's view type.
     */
    private ArrayList<Integer> mViewTypeList=new ArrayList<Integer>();
    private ArrayList<String> mDocNameList = new ArrayList<String>();
    /**
     * Degree lists keyed by response index; extractData joins each one into a display string in
     * mDocDegreeMapList.
     */
    private LinkedHashMap<Integer, ArrayList<String>> mDocDegreeHashmap = new LinkedHashMap<>();
    private ArrayList<String> mDocDegreeList = new ArrayList<String>();
    /**
     * One joined degree string per doctor. ["MBBS", "MD"] prints as "[MBBS, MD]" and becomes
     * "MBBS, MD" once the brackets are stripped; an empty list gives "", which hides the degree
     * text.
     */
    private ArrayList<String> mDocDegreeMapList = new ArrayList<String>();
    private String mDegreeString;
    private ArrayList<String> mDocSpecialityList = new ArrayList<String>();
    private ArrayList<String> mDocSpecialityMapList=new ArrayList<String>();
    private LinkedHashMap<Integer, ArrayList<String>> mDocSpecialityHashmap = new LinkedHashMap<>();
    private String mDocSpecialityString;

    /**
     * Per-doctor lists filled in response order. Index i in every list must refer to the same
     * doctor, because binding and both click handlers read all of them with one position.
     */
    private ArrayList<String> mDocClinicNameList=new ArrayList<String>();
    private ArrayList<String> mDocAddressList=new ArrayList<String>();
    private ArrayList<String> mDocExperienceList=new ArrayList<String>();
    private ArrayList<String> mDocPicList=new ArrayList<String>();
    private ArrayList<String> mDocConsultFeesList=new ArrayList<String>();
    private ArrayList<Boolean> mIsAvailableForText=new ArrayList<Boolean>();
    private ArrayList<Boolean> mIsAvailableForAudio=new ArrayList<Boolean>();
    private ArrayList<Boolean> mIsAvailableForVideo=new ArrayList<Boolean>();
    private ArrayList<Integer> mDocIdList=new ArrayList<Integer>();
    private ArrayList<Integer> mDocFacIdLsit=new ArrayList<Integer>();

    private DoctorConsultAppointmentModel mResponseBody;
    private MySharedPreferences mySharedPreferences;
    private String mSelectedSpecialityName="";
    private String mSelectedSpeciality="";

    /**
     * extractData runs before the scroll listener is attached, so the lists are filled before any
     * bind or scroll event reads them.
     */
    public DoctorsConsultAdapter(RecyclerView recyclerView, Context context, ArrayList<Integer> viewTypeArrayList, DoctorConsultAppointmentModel response,String selectedSpecialityName, String selectedSpeciality){
        mContext = context;
        mViewTypeList = viewTypeArrayList;
        mResponseBody=response;
        mSelectedSpecialityName=selectedSpecialityName;
        mSelectedSpeciality=selectedSpeciality;
        extractData(mResponseBody);

        // Load-more only works under a LinearLayoutManager or a subclass of it; with any other
        // layout manager no scroll listener is added and onLoadMore is never called.
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {

            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView
                    .getLayoutManager();

            recyclerView
                    .addOnScrollListener(new RecyclerView.OnScrollListener() {
                        @Override
                        public void onScrolled(RecyclerView recyclerView,
                                               int dx, int dy) {
                            super.onScrolled(recyclerView, dx, dy);

                            // The layout manager's count comes from getItemCount, so it includes
                            // any progress rows in mViewTypeList.
                            totalItemCount = linearLayoutManager.getItemCount();
                            lastVisibleItem = linearLayoutManager
                                    .findLastVisibleItemPosition();
                            if (!loading
                                    && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                                // Near the end of the list: request the next page
                                if (onLoadMoreListener != null) {
                                    onLoadMoreListener.onLoadMore();
                                }
                                // The flag is set even when no listener is registered, and it
                                // blocks further load requests until the owner calls setLoaded.
                                loading = true;
                            }
                        }
                    });
        }

        // Created last but used only in the click handlers, which cannot run until rows exist.
        mySharedPreferences=new MySharedPreferences(mContext);
    }
    @Override
    public int getItemViewType(int position) {
        // Returns the caller's stored value unchanged; it must be VIEW_ITEM for rows backed by
        // doctor data.
        return mViewTypeList.get(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        if (viewType == VIEW_ITEM) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.doctor_consult_adapter_row, parent, false);

            vh = new DoctorsConsultViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.more_progress_item, parent, false);

            vh = new ProgressViewHolder(v);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The adapter position indexes the per-doctor lists directly, so a doctor row at position
        // p shows the doctor at index p from extractData.
        if (holder instanceof DoctorsConsultViewHolder) {
            ((DoctorsConsultViewHolder) holder).mDocNameCTV.setText(mDocNameList.get(position));
            try {
                // The profile picture path is appended to the image base URL. Glide shows
                // ic_profile until the image loads, and any exception is printed so one bad image
                // does not stop the rest of the row from binding.
                String url = Urls.mImageBaseUrl+mDocPicList.get(position);
                Glide.with(mContext)
                        .load(url)
                        .placeholder(R.drawable.ic_profile)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .dontAnimate()
                        .into(((DoctorsConsultViewHolder) holder).mDocPicIV);
            }catch (Exception e){
                e.printStackTrace();
            }
            // An empty joined string means the doctor has no degrees, so the text view is removed
            // from the layout instead of showing blank.
            if(!mDocDegreeMapList.get(position).equals("")){
                ((DoctorsConsultViewHolder) holder).mDocDegreeCTV.setVisibility(View.VISIBLE);
                ((DoctorsConsultViewHolder) holder).mDocDegreeCTV.setText(mDocDegreeMapList.get(position));
            }else {
                ((DoctorsConsultViewHolder) holder).mDocDegreeCTV.setVisibility(View.GONE);
            }
            if(!mDocSpecialityMapList.get(position).equals("")){
                ((DoctorsConsultViewHolder) holder).mDocSpecialityCTV.setVisibility(View.VISIBLE);
                ((DoctorsConsultViewHolder) holder).mDocSpecialityCTV.setText(mDocSpecialityMapList.get(position));
            }else {
                ((DoctorsConsultViewHolder) holder).mDocSpecialityCTV.setVisibility(View.GONE);
            }
            ((DoctorsConsultViewHolder) holder).mDocClinicNameCTV.setText(mDocClinicNameList.get(position));
            ((DoctorsConsultViewHolder) holder).mDocAddressCTV.setText(mDocAddressList.get(position));

            // Each availability flag is auto-unboxed from Boolean, so the response must supply a
            // non-null value for text, audio and video on every doctor.
            if(mIsAvailableForText.get(position)){
                ((DoctorsConsultViewHolder) holder).mForText.setVisibility(View.VISIBLE);
            }else {
                ((DoctorsConsultViewHolder) holder).mForText.setVisibility(View.GONE);
            }
            if(mIsAvailableForAudio.get(position)){
                ((DoctorsConsultViewHolder) holder).mForAudio.setVisibility(View.VISIBLE);
            }else {
                ((DoctorsConsultViewHolder) holder).mForAudio.setVisibility(View.GONE);
            }
            if(mIsAvailableForVideo.get(position)){
                ((DoctorsConsultViewHolder) holder).mForVideo.setVisibility(View.VISIBLE);
            }else {
                ((DoctorsConsultViewHolder) holder).mForVideo.setVisibility(View.GONE);
            }

            // A null experience hides both the experience text and the dash. The value "1" uses
            // the singular year string; any other value, such as "5", uses the general experience
            // string after a space.
            if(mDocExperienceList.get(position)!=null) {
                ((DoctorsConsultViewHolder) holder).mDocExpCTV.setVisibility(View.VISIBLE);
                ((DoctorsConsultViewHolder) holder).mDashCTV.setVisibility(View.VISIBLE);
                if(mDocExperienceList.get(position).equals("1")) {
                    ((DoctorsConsultViewHolder) holder).mDocExpCTV.setText(mDocExperienceList.get(position) + " " + mContext.getString(R.string.doc_exp_year));
                }else {
                    ((DoctorsConsultViewHolder) holder).mDocExpCTV.setText(mDocExperienceList.get(position) + " " + mContext.getString(R.string.doc_experience_string));
                }
            }else {
                ((DoctorsConsultViewHolder) holder).mDocExpCTV.setVisibility(View.GONE);
                ((DoctorsConsultViewHolder) holder).mDashCTV.setVisibility(View.GONE);
            }
            // Both this block and the experience block set the dash, and this one runs last, so
            // fees decide the final state. For example, experience "3" with null fees ends with
            // the dash hidden.
            if(mDocConsultFeesList.get(position)!=null && !mDocConsultFeesList.get(position).equals("")) {
                ((DoctorsConsultViewHolder) holder).mDocFeesCTV.setVisibility(View.VISIBLE);
                ((DoctorsConsultViewHolder) holder).mDashCTV.setVisibility(View.VISIBLE);
                ((DoctorsConsultViewHolder) holder).mDocFeesCTV.setText(mContext.getString(R.string.rupee_string) + " " + mDocConsultFeesList.get(position));
            }else {
                ((DoctorsConsultViewHolder) holder).mDocFeesCTV.setVisibility(View.GONE);
                ((DoctorsConsultViewHolder) holder).mDashCTV.setVisibility(View.GONE);
            }

        } else if(holder.getItemViewType()==100){
            ((ProgressViewHolder) holder).progressBar.setIndeterminate(true);
        }
    }

    @Override
    public int getItemCount() {
        // Counts every entry in the view type list, progress rows included, rather than the number
        // of doctors.
        return mViewTypeList.size();
    }

    @Override
    public void onClick(View v) {

    }


    /**
     * Holder for the pagination spinner row inflated from more_progress_item.
     */
    public class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.progressBarPagination);
        }
    }

    /**
     * The owner calls this after appending a page so the scroll listener can request the next one;
     * until then, further scrolling triggers nothing.
     */
    public void setLoaded() {
        loading = false;
    }

    /**
     * May be set after construction; the scroll listener checks for null each time, so scrolling
     * before registration just sets the loading flag.
     */
    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

        /**
         * Click listeners are attached once per holder and call getAdapterPosition when clicked,
         * so a recycled holder acts on the doctor it currently shows.
         */
        private class DoctorsConsultViewHolder extends RecyclerView.ViewHolder {
            private CustomTextView mConsultButton;
            private CustomTextView mDocNameCTV;
            private CustomTextView mDocDegreeCTV;
            private CustomTextView mDocSpecialityCTV;
            private CustomTextView mDocClinicNameCTV;
            private CustomTextView mDocAddressCTV;
            private CustomTextView mDocRatingCTV;
            private CustomTextView mDocExpCTV;
            private CustomTextView mDocFeesCTV;
            private ImageView mForText;
            private ImageView mForAudio;
            private ImageView mForVideo;
            private CustomTextView mDashCTV;
            private CircleImageView mDocPicIV;

            private DoctorsConsultViewHolder(View v) {
                super(v);

                mConsultButton=(CustomTextView) v.findViewById(R.id.consultButton);
                mDocNameCTV=(CustomTextView)v.findViewById(R.id.docNameText);
                mDocDegreeCTV=(CustomTextView)v.findViewById(R.id.docDegreeText);
                mDocSpecialityCTV=(CustomTextView)v.findViewById(R.id.docSpecialityText);
                mDocClinicNameCTV=(CustomTextView)v.findViewById(R.id.docClinicText);
                mDocAddressCTV=(CustomTextView)v.findViewById(R.id.docAddText);
                mDocRatingCTV=(CustomTextView)v.findViewById(R.id.ratingText);
                mDocExpCTV=(CustomTextView)v.findViewById(R.id.expText);
                mDocFeesCTV=(CustomTextView)v.findViewById(R.id.priceRangeText);
                mForText=(ImageView)v.findViewById(R.id.forText);
                mForAudio=(ImageView)v.findViewById(R.id.forAudio);
                mForVideo=(ImageView)v.findViewById(R.id.forVideo);
                mDashCTV=(CustomTextView)v.findViewById(R.id.dashText);
                mDocPicIV=(CircleImageView) v.findViewById(R.id.iv_profile);

                mConsultButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Stores the doctor's display fields under fixed keys so later screens can
                        // read them from shared preferences.
                        mySharedPreferences.putString("doc_name_payment", mDocNameList.get(getAdapterPosition()));
                        mySharedPreferences.putString("doc_degree_payment", mDocDegreeMapList.get(getAdapterPosition()));
                        mySharedPreferences.putString("doc_speciality", mDocSpecialityMapList.get(getAdapterPosition()));
                        mySharedPreferences.putString("doc_ratings", "4.5");
                        mySharedPreferences.putString("doc_pic_payment", mDocPicList.get(getAdapterPosition()));

                        // The consult screen receives the doctor id, facility id and name, plus a
                        // marker saying it was opened from consult.
                        Intent intent = new Intent(mContext, ActivityConsult.class);
                        Bundle bundle = new Bundle();
                        bundle.putString(Utilities.M_COME_FROM_CONSULT_APPOINTMENT, "consult");
                        bundle.putInt(Utilities.DOC_ID, mDocIdList.get(getAdapterPosition()));
                        bundle.putInt(Utilities.DOC_FAC_ID, mDocFacIdLsit.get(getAdapterPosition()));
                        bundle.putString(Utilities.DOC_NAME, mDocNameList.get(getAdapterPosition()));
                        intent.putExtras(bundle);
                        mContext.startActivity(intent);
                        // Analytics are sent only when the adapter's context is
                        // ActivityDoctorsList, through the fragment that activity returns.
                        if (mContext instanceof ActivityDoctorsList) {
                            ActivityDoctorsList activityDoctorsList = (ActivityDoctorsList) mContext;
                            FragmentDoctorConsult fragmentDoctorConsult = activityDoctorsList.getFragmentDoctorConsult();
                            fragmentDoctorConsult.sendAnalytics("DoctorsConsultAdapter", "Clicked on consult button", "User clicked on consult button to open ActivityDoctorsList");
                        }
                    }
                });


                // Tapping anywhere else on the row opens the detail screen. It saves the same
                // preferences as the consult button and also passes the speciality name and slug
                // given to the constructor.
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mySharedPreferences.putString("doc_name_payment", mDocNameList.get(getAdapterPosition()));
                        mySharedPreferences.putString("doc_degree_payment", mDocDegreeMapList.get(getAdapterPosition()));
                        mySharedPreferences.putString("doc_speciality", mDocSpecialityMapList.get(getAdapterPosition()));
                        mySharedPreferences.putString("doc_ratings", "4.5");
                        mySharedPreferences.putString("doc_pic_payment", mDocPicList.get(getAdapterPosition()));

                        Intent intent = new Intent(mContext, ActivityDoctorsDetail.class);
                        Bundle bundle = new Bundle();
                        bundle.putString(Utilities.M_COME_FROM_CONSULT_APPOINTMENT, "consult");
                        bundle.putInt(Utilities.DOC_ID, mDocIdList.get(getAdapterPosition()));
                        bundle.putInt(Utilities.DOC_FAC_ID, mDocFacIdLsit.get(getAdapterPosition()));
                        bundle.putString(Utilities.DOC_NAME, mDocNameList.get(getAdapterPosition()));
                        bundle.putString(Utilities.SPECIALITY_NAME,mSelectedSpecialityName);
                        bundle.putString(Utilities.SPECIALITY_SLUG,mSelectedSpeciality);
                        intent.putExtras(bundle);
                        mContext.startActivity(intent);
                        if (mContext instanceof ActivityDoctorsList) {
                            ActivityDoctorsList activityDoctorsList = (ActivityDoctorsList) mContext;
                            FragmentDoctorConsult fragmentDoctorConsult = activityDoctorsList.getFragmentDoctorConsult();
                            fragmentDoctorConsult.sendAnalytics("DoctorsConsultAdapter", "Tap on doctors in list", "User Tap on doctor " + mDocNameList.get(getAdapterPosition()) + " in list to open ActivityDoctorsList");
                        }
                    }
                });

            }
        }

        /**
         * Only the two maps are cleared; the per-doctor lists are appended to, so each call adds
         * the response's doctors after any already held. A null response changes nothing and sends
         * no notification.
         */
        public void extractData(DoctorConsultAppointmentModel response) {
            if (response != null) {
            mDocDegreeHashmap.clear();
            mDocSpecialityHashmap.clear();
            // getData() must be non-null, and so must each doctor's degree and speciality lists,
            // because their sizes are read in the loops.
            for(int i=0;i<response.getData().size();i++) {
                mDocNameList.add(response.getData().get(i).getName());
                mDocAddressList.add(response.getData().get(i).getAddress());
                // A new list is created for each doctor because the map keeps a reference to it;
                // reusing one list would make every key point to the same accumulated degrees.
                mDocDegreeList=new ArrayList<String>();
                for(int k=0;k<response.getData().get(i).getDegree().size();k++) {
                    mDocDegreeList.add(response.getData().get(i).getDegree().get(k));
                }
                mDocDegreeHashmap.put(i, mDocDegreeList);
                mDocSpecialityList=new ArrayList<String>();
                for(int k=0;k<response.getData().get(i).getSpeciality().size();k++) {
                    mDocSpecialityList.add(response.getData().get(i).getSpeciality().get(k));
                }

                mDocSpecialityHashmap.put(i,mDocSpecialityList);
                mDocExperienceList.add(response.getData().get(i).getExperience());
                mDocConsultFeesList.add(response.getData().get(i).getConsultationFee());
                mIsAvailableForText.add(response.getData().get(i).getIsAvailableForText());
                mIsAvailableForAudio.add(response.getData().get(i).getIsAvailableForAudio());
                mIsAvailableForVideo.add(response.getData().get(i).getIsAvailableForVideo());
                mDocClinicNameList.add(response.getData().get(i).getClinicName());
                mDocPicList.add(response.getData().get(i).getProfilePic());
                mDocIdList.add(response.getData().get(i).getId());
                mDocFacIdLsit.add(response.getData().get(i).getFacId());
            }
            // The keys are 0 to size-1 in insertion order, so get(i) walks doctors in response
            // order and the joined strings line up with the other per-doctor lists.
            for (int i = 0; i < mDocDegreeHashmap.size(); i++) {
                mDegreeString = mDocDegreeHashmap.get(i).toString().replace("[", "");
                mDegreeString=mDegreeString.replace("]","");
                mDocDegreeMapList.add(mDegreeString);
            }
            // Same bracket-stripping join for specialities, so ["Cardiology"] becomes
            // "Cardiology".
            for (int i = 0; i < mDocSpecialityHashmap.size(); i++) {
                mDocSpecialityString = mDocSpecialityHashmap.get(i).toString().replace("[", "");
                mDocSpecialityString=mDocSpecialityString.replace("]","");
                mDocSpecialityMapList.add(mDocSpecialityString);
            }
            // Rebinds all rows so the newly appended doctor data is displayed.
            notifyDataSetChanged();
        }
    }
}
