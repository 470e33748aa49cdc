/*
 * Builds a RecyclerView for a doctor's detail page from a single DoctorDetailModel. The
 * constructor flattens the model once, through getDataFromResponseBody, into fields and
 * position-indexed lists, and binding mostly reads those fields rather than the model. Row order
 * comes from the caller's view-type list, and mUserComeFrom decides what each type number means,
 * so the same numbers map to different row kinds in the two modes. Clinic rows are addressed by
 * adapter position, which is why every per-clinic list and map is padded with two or three leading
 * entries for the rows that come before the clinics. Row buttons open other activities with the
 * doctor, package or clinic ids, store payment details in MySharedPreferences, and send analytics
 * only when the host is an ActivityDoctorsDetail.
 */
package com.torrolin.Adapters.RecyclerviewAdapters;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.torrolin.Activities.SelfHelpPak.ConsultOnlinePak.ActivityAllTimings;
import com.torrolin.Activities.SelfHelpPak.ConsultOnlinePak.ActivityDoctorsDetail;
import com.torrolin.Activities.SelfHelpPak.ConsultOnlinePak.ActivityOnlineConsultations;
import com.torrolin.Activities.SelfHelpPak.ConsultOnlinePak.ActivitySelfOrFamilySelect;
import com.torrolin.Activities.SelfHelpPak.ConsultOnlinePak.consultDocPak.DoctorTimingActivity;
import com.torrolin.Global.Dailog.ConfirmationDialog;
import com.torrolin.Global.Urls;
import com.torrolin.Global.Utilities;
import com.torrolin.Models.ConsultOnlineModels.DocDetailModel.DoctorDetailModel;
import com.torrolin.Models.ConsultOnlineModels.DocDetailModel.Timing;
import com.torrolin.Models.ConsultOnlineModels.DocDetailModel.Timing_;
import com.torrolin.R;
import com.torrolin.Utils.CustomTextView;
import com.torrolin.Utils.MySharedPreferences;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class DoctorDetailViewAdapter extends RecyclerView.Adapter implements View.OnClickListener,OnMapReadyCallback {
    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;
    /**
     * Host activity, used as the context for inflation, images, strings and intents, and cast to
     * ActivityDoctorsDetail for analytics when it is one.
     */
    private Activity mContext = null;
    private LinearLayout parentConsultLL;
    /**
     * One entry per row: its value is the view type returned for that position, and its size is
     * the item count, so rows are added or reordered only by the caller that builds this list.
     */
    private ArrayList<Integer> mViewTypeList = new ArrayList<>();
    private ArrayList<String> mConditionsSlugList = new ArrayList<>();
    /**
     * Compared against "consult", "from_bookmarked_doc" and "from_bookmark_doc_speciality". Any of
     * these selects the ordering where consultation packages come before the clinics, and the
     * per-clinic lists then assume three rows ahead of the first clinic. Any other value,
     * including an empty string, assumes two.
     */
    private String mUserComeFrom = "";
    private DoctorDetailModel mResponseBody;
    /**
     * Copies of the model's speciality and degree lists, kept to produce the comma-separated
     * strings shown in the header row.
     */
    private ArrayList<String> mDocSpecialityList = new ArrayList<>();
    private ArrayList<String> mDocDegreeList = new ArrayList<>();
    /**
     * Pack lists are parallel, with one element per pack in response order. The consultation row
     * reads index 0 as text, 1 as audio and 2 as video, so the response needs at least three packs
     * whenever that row is bound or tapped.
     */
    private ArrayList<String> mPackValidityList = new ArrayList<>();
    private ArrayList<String> mPackUnitList = new ArrayList<>();
    private ArrayList<Integer> mPackIdList = new ArrayList<>();
    /**
     * Per-clinic lists are indexed directly by adapter position. The leading slots hold empty
     * names, empty addresses and zero fees for the rows above the clinics, and clinic i follows at
     * index i + 2 or i + 3, depending on mUserComeFrom.
     */
    private ArrayList<String> mDetailClinicNameList = new ArrayList<>();
    private ArrayList<String> mDetailClinicAddressList = new ArrayList<>();
    private ArrayList<Integer> mDetailConsultationFeeList = new ArrayList<>();
    /**
     * Maps an adapter position to that clinic's list of today's opening times. The closing-time
     * map uses the same keys, and the two lists are index-aligned, so slot j of one pairs with
     * slot j of the other.
     */
    private LinkedHashMap<Integer, ArrayList<String>> mDetailTodayOpeningTimeHashmap = new LinkedHashMap<Integer, ArrayList<String>>();
    private LinkedHashMap<Integer, ArrayList<String>> mDetailTodayClosingTimeHashmap = new LinkedHashMap<Integer, ArrayList<String>>();
    /**
     * Working lists filled while parsing. The initial pair holds a single empty string and is
     * shared by every leading placeholder key, while each clinic gets a freshly created pair.
     */
    private ArrayList<String> mDetailTodayOpeningTimeList = new ArrayList<>();
    private ArrayList<String> mDetailTodayClosingTimeList = new ArrayList<>();
    /**
     * Latitude and longitude per adapter position for the clinic-detail map markers. The leading
     * slots hold 45.0, so the padded positions still find an element.
     */
    private ArrayList<Double> mDetailLatitudeList = new ArrayList<>();
    private ArrayList<Double> mDetailLongitudeList = new ArrayList<>();
    /**
     * Facility id per adapter position, sent with a booking; the leading slots hold 0.
     */
    private ArrayList<Integer> mFacIdListForDocClinicList = new ArrayList<>();
    private String mSelectedSpecialityName = "";
    private String mSelectedSpeciality = "";
    /**
     * Per-pack day counts shown after "till" in the consultation row, parallel to the other pack
     * lists.
     */
    private ArrayList<Integer> mTillDateValidity = new ArrayList<>();
    /**
     * Scratch string that GetClinicDetailTodayTimingString resets and rebuilds on each call.
     */
    private String mDetailTimeString = "";
    private MySharedPreferences mySharedPreferences;
    private FragmentManager mManager;
    private String mProfilePicUrl, mOverviewString = "", mServicesString = "", mOtherInfoEducationString = "",
            mOtherInfoSpecializationString = "",
            mDocExpRatingString,mDetailClosingTimeString,mDocNameString,mDocSpecialityString,
        mDocDegreeString,mDocExpString,mDocRatingString;
    private Integer mAudioPackageFees, mVideoPackageFees,mTextPackageFees,mDocId,mDocUId,mDocFacId,
            mDefaultConsultationFee;
    private Boolean mIsAvailableForAudio,mIsAvailableForVideo,mIsAvailableForText;
    private String mDefaultClinicName,mDefaultClinicAddress,mDefaultOpeningTime,mDefaultClosingTime;
    private Double mDefaultClinicLatitude,mDefaultClinicLongitude;
    /**
     * Indexed by adapter position and sized in the constructor to the clinic count plus five. The
     * default-clinic row records its map container here when it is bound.
     */
    private LinearLayout[] view;
    private CustomTextView[] showHideMapList;
    /**
     * Sized alongside view, so positions from 0 up to the clinic count plus four are valid. A
     * larger position throws ArrayIndexOutOfBoundsException when the clinic-detail row reads its
     * flag.
     */
    private boolean[] isExpanded;

    /**
     * All model parsing happens here, once, so a later change to the model does not change what is
     * shown. The exception is anything binding or clicks read from mResponseBody directly: clinic
     * count, purchase status, timing lists and name. The model must be non-null, because the array
     * sizing below reads its clinic list.
     */
    public DoctorDetailViewAdapter(Activity mContext, ArrayList<Integer> mViewTypeList,
                                   ArrayList<String> mConditionsSlugList, String mUserComeFrom,
                                   DoctorDetailModel mResponseBody, FragmentManager mManager,
                                   String mSelectedSpecialityName, String mSelectedSpeciality) {
        // Created before getDataFromResponseBody runs, because parsing writes the profile picture
        // path into these preferences.
        mySharedPreferences = new MySharedPreferences(mContext);
        this.mContext = mContext;
        this.mViewTypeList = mViewTypeList;
        this.mConditionsSlugList = mConditionsSlugList;
        this.mUserComeFrom = mUserComeFrom;
        this.mResponseBody = mResponseBody;
        this.mManager = mManager;
        this.mSelectedSpecialityName = mSelectedSpecialityName;
        this.mSelectedSpeciality = mSelectedSpeciality;
        // Runs after every field above is assigned, because parsing reads mUserComeFrom to choose
        // the padding and writes through mySharedPreferences.
        getDataFromResponseBody();

        // Clinic count plus five gives one slot for each of up to three leading rows, each clinic
        // row and the rows after them, with room to spare. For example, two clinics give arrays of
        // length 7, valid for positions 0 to 6.
        view = new LinearLayout[mResponseBody.getClinicList().size() + 5];
        showHideMapList = new CustomTextView[mResponseBody.getClinicList().size() + 5];
        isExpanded=new boolean[mResponseBody.getClinicList().size()+5];
    }

    @Override
    public int getItemViewType(int position) {
        // Types come from the caller's list rather than from the data, so a type number means
        // nothing until onCreateViewHolder interprets it for the current mode.
        return mViewTypeList.get(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        // Both branches inflate the same five layouts; only the number tied to each layout
        // differs. Editing one branch without the other changes the meaning of a row in one mode
        // only.
        if (mUserComeFrom.equals("consult") || mUserComeFrom.equals("from_bookmarked_doc") || mUserComeFrom.equals("from_bookmark_doc_speciality")) {
            // Three-row modes: 0 is the doctor header, 1 the consultation packages, 2 the default
            // clinic, 3 a clinic detail and 4 the overview.
            if (viewType == 0) {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.consult_doctor_top_row, parent, false);
                vh = new ConsultDoctorPicViewHolder(v);
            } else if (viewType == 1) {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.consult_doctor_group_row, parent, false);
                vh = new DoctorConsultationViewHolder(v);
            } else if (viewType == 2) {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.clinic_appointment_group_row, parent, false);
                vh = new DoctorAppointmentViewHolder(v);
            } else if (viewType == 3) {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.consultonline_clinic_details_row, parent, false);
                vh = new DoctorClinicDetailViewHolder(v);
            } else if (viewType == 4) {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.consultonline_overview_row, parent, false);
                vh = new DoctorOverviewViewHolder(v);
            } else {
                // Any type number outside 0 to 4 gets a progress row, which onBindViewHolder
                // leaves untouched.
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.more_progress_item, parent, false);
                vh = new ProgressViewHolder(v);
            }
        } else {
            // Other modes: 0 is the doctor header, 1 the default clinic, 2 a clinic detail, 3 the
            // consultation packages and 4 the overview, so here the consultation row comes after
            // the clinic rows.
            if (viewType == 0) {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.consult_doctor_top_row, parent, false);
                vh = new ConsultDoctorPicViewHolder(v);
            } else if (viewType == 1) {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.clinic_appointment_group_row, parent, false);
                vh = new DoctorAppointmentViewHolder(v);
            } else if (viewType == 2) {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.consultonline_clinic_details_row, parent, false);
                vh = new DoctorClinicDetailViewHolder(v);
            } else if (viewType == 3) {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.consult_doctor_group_row, parent, false);
                vh = new DoctorConsultationViewHolder(v);
            } else if (viewType == 4) {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.consultonline_overview_row, parent, false);
                vh = new DoctorOverviewViewHolder(v);
            } else {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.more_progress_item, parent, false);
                vh = new ProgressViewHolder(v);
            }
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Each row kind is chosen by the holder's class, not by the view type, so the
        // mode-dependent numbering is resolved only once, in onCreateViewHolder.
        if (holder instanceof ConsultDoctorPicViewHolder) {
            try {
                // The URL was built from the image base URL and the model's picture path. The
                // placeholder shows until the load finishes, and any exception from the load call
                // is only logged, so the text fields below still bind.
                Glide.with(mContext)
                        .load(mProfilePicUrl)
                        .placeholder(R.drawable.ic_profile)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .dontAnimate()
                        .into(((ConsultDoctorPicViewHolder) holder).mDocProfilePic);
            } catch (Exception e) {
                e.printStackTrace();
            }
            ((ConsultDoctorPicViewHolder) holder).mDocNameCTV.setText(mDocNameString);
            ((ConsultDoctorPicViewHolder) holder).mDocSpecialityCTV.setText(mDocSpecialityString);
            ((ConsultDoctorPicViewHolder) holder).mDocDegreeCTV.setText(mDocDegreeString);

            // With no experience value, the experience text is left as inflated. The singular
            // string is used only for exactly "1": for example, "1" gets the year string and "12"
            // gets the plural experience string.
            if (mDocExpString != null) {
                if (mDocExpString.equals("1")) {
                    ((ConsultDoctorPicViewHolder) holder).mDocExpAndRatingCTV.setText(mDocExpString + " " + mContext.getString(R.string.doc_exp_year));
                } else {
                    ((ConsultDoctorPicViewHolder) holder).mDocExpAndRatingCTV.setText(mDocExpString + " " + mContext.getString(R.string.doc_experience_string));
                }
            }

        } else if (holder instanceof DoctorConsultationViewHolder) {

            // The availability flags are Boolean objects unboxed here, so they must have been
            // filled from the model. With all three false the whole consultation block is hidden;
            // otherwise each option shows or hides on its own flag.
            if (!mIsAvailableForText && !mIsAvailableForAudio && !mIsAvailableForVideo) {
                ((DoctorConsultationViewHolder) holder).mAllConsultLinear.setVisibility(View.GONE);
            } else {
                ((DoctorConsultationViewHolder) holder).mAllConsultLinear.setVisibility(View.VISIBLE);
            }

            if (mIsAvailableForText) {
                ((DoctorConsultationViewHolder) holder).mTextConsultLinear.setVisibility(View.VISIBLE);
            } else {
                ((DoctorConsultationViewHolder) holder).mTextConsultLinear.setVisibility(View.GONE);
            }

            if (mIsAvailableForAudio) {
                ((DoctorConsultationViewHolder) holder).mAudioConsultLinear.setVisibility(View.VISIBLE);
            } else {
                ((DoctorConsultationViewHolder) holder).mAudioConsultLinear.setVisibility(View.GONE);
            }

            if (mIsAvailableForVideo) {
                ((DoctorConsultationViewHolder) holder).mVideoConsultLinear.setVisibility(View.VISIBLE);
            } else {
                ((DoctorConsultationViewHolder) holder).mVideoConsultLinear.setVisibility(View.GONE);
            }

            // Shows the text pack's validity count and a message built from its unit and day
            // count. For example, validity "3", unit "10" and 7 days give "3" and " message 10
            // till 7 days".
            if (mPackValidityList.get(0).equals("1")) {
                try {
                    ((DoctorConsultationViewHolder) holder).mFirstCTV3.setText(mPackValidityList.get(0));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ((DoctorConsultationViewHolder) holder).mFirstPart2CTV3.setText(" message " + mPackUnitList.get(0) + " till " + String.valueOf(mTillDateValidity.get(0)) + " days");
            } else {
                try {
                    ((DoctorConsultationViewHolder) holder).mFirstCTV3.setText(String.valueOf(mPackValidityList.get(0)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ((DoctorConsultationViewHolder) holder).mFirstPart2CTV3.setText(" message " + mPackUnitList.get(0) + " till " + String.valueOf(mTillDateValidity.get(0)) + " days");
            }

            // For the audio pack, a validity of exactly "1" picks the single-duration string and
            // anything else the multiple-duration string, followed by " till N days". For example,
            // validity "15" with 30 days shows "15" beside the multiple-duration string and " till
            // 30 days".
            if (mPackValidityList.get(1).equals("1")) {
                try {
                    ((DoctorConsultationViewHolder) holder).mSecondCTV3.setText(String.valueOf(mPackValidityList.get(1)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ((DoctorConsultationViewHolder) holder).mSecondPart2CTV3.setText(mContext.getResources().getString(R.string.single_min_call_duration) + " till " + String.valueOf(mTillDateValidity.get(1)) + " days");
            } else {
                try {
                    ((DoctorConsultationViewHolder) holder).mSecondCTV3.setText(String.valueOf(mPackValidityList.get(1)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ((DoctorConsultationViewHolder) holder).mSecondPart2CTV3.setText(mContext.getResources().getString(R.string.multi_min_call_duration) + " till " + String.valueOf(mTillDateValidity.get(1)) + " days");
            }
            // Same choice for the video pack, reading index 2; this block and the audio block
            // differ only in the index and the views they write.
            if (mPackValidityList.get(2).equals("1")) {
                try {
                    ((DoctorConsultationViewHolder) holder).mThirdCTV3.setText(String.valueOf(mPackValidityList.get(2)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ((DoctorConsultationViewHolder) holder).mThirdPart2CTV3.setText(mContext.getResources().getString(R.string.single_min_call_duration) + " till " + String.valueOf(mTillDateValidity.get(2)) + " days");
            } else {
                try {
                    ((DoctorConsultationViewHolder) holder).mThirdCTV3.setText(String.valueOf(mPackValidityList.get(2)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ((DoctorConsultationViewHolder) holder).mThirdPart2CTV3.setText(mContext.getResources().getString(R.string.multi_min_call_duration) + " till " + String.valueOf(mTillDateValidity.get(2)) + " days");
            }
            ((DoctorConsultationViewHolder) holder).mFirstCTV4.setText(mContext.getString(R.string.rupee_string) + " " + mTextPackageFees);
            ((DoctorConsultationViewHolder) holder).mSecondCTV4.setText(mContext.getString(R.string.rupee_string) + " " + mAudioPackageFees);
            ((DoctorConsultationViewHolder) holder).mThirdCTV4.setText(mContext.getString(R.string.rupee_string) + " " + mVideoPackageFees);

        } else if (holder instanceof DoctorAppointmentViewHolder) {
            try {
                // Any exception while checking the clinic list hides the header, which is the same
                // result as an empty list.
                if (mResponseBody.getClinicList().size()>0){
                    ((DoctorAppointmentViewHolder) holder).mClinicDetailsHeadLinear.setVisibility(View.VISIBLE);
                }else {
                    ((DoctorAppointmentViewHolder) holder).mClinicDetailsHeadLinear.setVisibility(View.GONE);
                }
            }catch (Exception e){
                e.printStackTrace();
                ((DoctorAppointmentViewHolder) holder).mClinicDetailsHeadLinear.setVisibility(View.GONE);
            }
            view[position] = ((DoctorAppointmentViewHolder) holder).mapView;
            showHideMapList[position] = ((DoctorAppointmentViewHolder) holder).showhidemapTV;
            ((DoctorAppointmentViewHolder) holder).mClinicNameCTV.setText(mDefaultClinicName);
            ((DoctorAppointmentViewHolder) holder).mClinicAddressCTV.setText(mDefaultClinicAddress);

            // The default fee is an Integer unboxed by this comparison. A fee of 0 hides the fee
            // block entirely instead of showing a zero amount.
            if (mDefaultConsultationFee != 0) {
                ((DoctorAppointmentViewHolder) holder).mConsultFeeLinear.setVisibility(View.VISIBLE);
                ((DoctorAppointmentViewHolder) holder).mConsultationFeeCTV.setText(mContext.getString(R.string.rupee_string) + " " + mDefaultConsultationFee);
            } else {
                ((DoctorAppointmentViewHolder) holder).mConsultFeeLinear.setVisibility(View.GONE);
            }

            // A null opening time means getDataFromResponseBody found no first slot for today, so
            // the closed string is shown. Otherwise the first slot's times are joined, as in
            // "10:00 - 14:00".
            if (mDefaultOpeningTime == null) {
                ((DoctorAppointmentViewHolder) holder).mTodayTimingCTV.setText(R.string.closed_string);
            } else {
                ((DoctorAppointmentViewHolder) holder).mTodayTimingCTV.setText(mDefaultOpeningTime + " - " + mDefaultClosingTime);
            }

            ((DoctorAppointmentViewHolder) holder).showhidemapTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The toggle decides from the label's current text, compared without regard to
                    // case, and flips the map container and the label together. Any label text
                    // other than "Show map" makes the tap hide the map and reset the label to
                    // "Show map".
                    if (((DoctorAppointmentViewHolder) holder).showhidemapTV.getText().toString().equalsIgnoreCase("Show map")) {
                        ((DoctorAppointmentViewHolder) holder).mapView.setVisibility(View.VISIBLE);
                        ((DoctorAppointmentViewHolder) holder).showhidemapTV.setText("Hide map");
                    } else {
                        ((DoctorAppointmentViewHolder) holder).mapView.setVisibility(View.GONE);
                        ((DoctorAppointmentViewHolder) holder).showhidemapTV.setText("Show map");
                    }
                }
            });

        } else if (holder instanceof DoctorClinicDetailViewHolder) {
            ((DoctorClinicDetailViewHolder) holder).mMapView.onCreate(new Bundle());
            ((DoctorClinicDetailViewHolder) holder).mMapView.onResume();
            ((DoctorClinicDetailViewHolder) holder).mMapView.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {
                    try {
                        // Runs once the MapView, which is created and resumed with a new Bundle on
                        // every bind, has its map ready. It reads the coordinates at this row's
                        // position from the padded lists and zooms to level 15. Any exception,
                        // such as a position past the end of the lists, is only logged.
                        googleMap.addMarker(new MarkerOptions()
                                .position(new LatLng(mDetailLatitudeList.get(position), mDetailLongitudeList.get(position)))
                                .title("Clinic"));
                        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(mDetailLatitudeList.get(position), mDetailLongitudeList.get(position)), 15));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Restores the stored expansion state before the listener is attached again, so a
            // recycled holder shows this position's state rather than the state of the row it last
            // displayed.
            setClinicDetailExpanded((DoctorClinicDetailViewHolder) holder, isExpanded[position]);
            ((DoctorClinicDetailViewHolder) holder).updownIV.setOnClickListener(new View.OnClickListener() {
                // Expansion state is kept per adapter position in isExpanded, not in the holder.
                // It starts false, so the first tap expands. Collapsing makes feeIV
                // INVISIBLE rather than GONE, so the icon keeps its space.
                @Override
                public void onClick(View v) {
                    //Expand or Collapse View
                    isExpanded[position] = !isExpanded[position];
                    setClinicDetailExpanded((DoctorClinicDetailViewHolder) holder, isExpanded[position]);
                }
            });

            ((DoctorClinicDetailViewHolder) holder).clinicdetailshowHIdeMapTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unlike the default-clinic row, this comparison is case-sensitive: only the
                    // exact text "Show map" reveals the map, and any other text hides it and
                    // resets the label.
                    if (((DoctorClinicDetailViewHolder) holder).clinicdetailshowHIdeMapTV.getText().toString().equals("Show map")) {
                        ((DoctorClinicDetailViewHolder) holder).mapview.setVisibility(View.VISIBLE);
                        ((DoctorClinicDetailViewHolder) holder).clinicdetailshowHIdeMapTV.setText("Hide map");
                    } else {
                        ((DoctorClinicDetailViewHolder) holder).mapview.setVisibility(View.GONE);
                        ((DoctorClinicDetailViewHolder) holder).clinicdetailshowHIdeMapTV.setText("Show map");
                    }
                }
            });

            // Each text field is set in its own try block, so a failure on one, such as a position
            // past the end of a list, still lets the others bind.
            try {
                ((DoctorClinicDetailViewHolder) holder).mDetailClinicNameCTV.setText(mDetailClinicNameList.get(position));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                ((DoctorClinicDetailViewHolder) holder).mDetailClinicAddressCTV.setText(mDetailClinicAddressList.get(position));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The fee is shown as a bare number, without the currency prefix used in the
            // default-clinic row. A null fee throws on toString and leaves the field as it was.
            try {
                ((DoctorClinicDetailViewHolder) holder).mDetailConsultationFeeCTV.setText(mDetailConsultationFeeList.get(position).toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Today's timing lines for this position come from the per-position time maps;
            // GetClinicDetailTodayTimingString sets the format.
            try {
                ((DoctorClinicDetailViewHolder) holder).mDetailTodayTimingCTV.setText(GetClinicDetailTodayTimingString(position));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (holder instanceof DoctorOverviewViewHolder) {

            // The overview is hidden when null or empty; otherwise its heading and text both show.
            // The services and education strings below start as "" and are only appended to, so
            // they are never null and need only the empty check.
            if (mOverviewString != null) {
                if (mOverviewString.equals("")) {
                    ((DoctorOverviewViewHolder) holder).mOverviewHeadCTV.setVisibility(View.GONE);
                    ((DoctorOverviewViewHolder) holder).mOverviewCTV.setVisibility(View.GONE);
                } else {
                    ((DoctorOverviewViewHolder) holder).mOverviewHeadCTV.setVisibility(View.VISIBLE);
                    ((DoctorOverviewViewHolder) holder).mOverviewCTV.setVisibility(View.VISIBLE);
                    ((DoctorOverviewViewHolder) holder).mOverviewCTV.setText(mOverviewString);
                }
            }else {
                ((DoctorOverviewViewHolder) holder).mOverviewHeadCTV.setVisibility(View.GONE);
                ((DoctorOverviewViewHolder) holder).mOverviewCTV.setVisibility(View.GONE);
            }

            // Services text holds one procedure per line, each followed by a newline, so a
            // two-item list shows as two lines with a trailing line break.
            if (mServicesString.equals("")) {
                ((DoctorOverviewViewHolder) holder).mServicesHeadCTV.setVisibility(View.GONE);
                ((DoctorOverviewViewHolder) holder).mServicesCTV.setVisibility(View.GONE);
            } else {
                ((DoctorOverviewViewHolder) holder).mServicesHeadCTV.setVisibility(View.VISIBLE);
                ((DoctorOverviewViewHolder) holder).mServicesCTV.setVisibility(View.VISIBLE);
                ((DoctorOverviewViewHolder) holder).mServicesCTV.setText(mServicesString);
            }

            // Education is hidden when empty. The specialization text after it is set
            // unconditionally, with no visibility change, so an empty speciality list just leaves
            // that view blank.
            if (mOtherInfoEducationString.equals("")) {
                ((DoctorOverviewViewHolder) holder).mOtherInfoEducationHeadCTV.setVisibility(View.GONE);
                ((DoctorOverviewViewHolder) holder).mOtherInfoEducationCTV.setVisibility(View.GONE);
            } else {
                ((DoctorOverviewViewHolder) holder).mOtherInfoEducationHeadCTV.setVisibility(View.VISIBLE);
                ((DoctorOverviewViewHolder) holder).mOtherInfoEducationCTV.setVisibility(View.VISIBLE);
                ((DoctorOverviewViewHolder) holder).mOtherInfoEducationCTV.setText(mOtherInfoEducationString);
            }

            ((DoctorOverviewViewHolder) holder).mOtherInfoSpecializationCTV.setText(mOtherInfoSpecializationString);
        }
    }

    @Override
    public int getItemCount() {
        // Row count follows the caller's view-type list, not the number of clinics.
        return mViewTypeList.size();
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {

    }

    public class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            // The progress row only looks up its bar; binding never changes it.
            progressBar = (ProgressBar) v.findViewById(R.id.progressBarPagination);
        }
    }

    public class ConsultDoctorPicViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView mDocProfilePic;
        private CustomTextView mDocNameCTV, mDocSpecialityCTV, mDocDegreeCTV, mDocExpAndRatingCTV;

        public ConsultDoctorPicViewHolder(View v) {
            super(v);
            // Header row views for picture, name, speciality, degree and experience, bound from
            // the strings prepared in getDataFromResponseBody.
            mDocProfilePic = (CircleImageView) v.findViewById(R.id.doc_detail_SDV);
            mDocNameCTV = (CustomTextView) v.findViewById(R.id.docNameCTV);
            mDocSpecialityCTV = (CustomTextView) v.findViewById(R.id.docSpecialityCTV);
            mDocDegreeCTV = (CustomTextView) v.findViewById(R.id.docDegreeCTV);
            mDocExpAndRatingCTV = (CustomTextView) v.findViewById(R.id.docExperienceCTV);
        }
    }

    /**
     * Holds the three consultation option blocks. The First, Second and Third views belong to
     * text, audio and video in that order, matching pack indexes 0, 1 and 2.
     */
    public class DoctorConsultationViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        //Main linearlayout
        private LinearLayout mTextConsultLinear, mAudioConsultLinear, mVideoConsultLinear, mAllConsultLinear;

        private CustomTextView mFirstCTV3, mFirstPart2CTV3, mFirstCTV4, mSecondCTV3, mSecondPart2CTV3,
                mSecondCTV4, mThirdCTV3, mThirdPart2CTV3, mThirdCTV4;

        public DoctorConsultationViewHolder(View v) {
            super(v);
            mTextConsultLinear = (LinearLayout) v.findViewById(R.id.textConsultLinear);
            mAudioConsultLinear = (LinearLayout) v.findViewById(R.id.PhoneConsultLinear);
            mVideoConsultLinear = (LinearLayout) v.findViewById(R.id.videoConsultLinear);
            mAllConsultLinear = (LinearLayout) v.findViewById(R.id.consultDocCont);

            mTextConsultLinear.setOnClickListener(this);
            mAudioConsultLinear.setOnClickListener(this);
            mVideoConsultLinear.setOnClickListener(this);

            mFirstCTV3 = (CustomTextView) v.findViewById(R.id.validityCTV);
            mFirstPart2CTV3 = (CustomTextView) v.findViewById(R.id.validityMsgCTV);
            mFirstCTV4 = (CustomTextView) v.findViewById(R.id.consultationCTV);

            mSecondCTV3 = (CustomTextView) v.findViewById(R.id.validityCTV1);
            mSecondPart2CTV3 = (CustomTextView) v.findViewById(R.id.validityMsgCTV1);
            mSecondCTV4 = (CustomTextView) v.findViewById(R.id.consultationCTV1);

            mThirdCTV3 = (CustomTextView) v.findViewById(R.id.validityCTV2);
            mThirdPart2CTV3 = (CustomTextView) v.findViewById(R.id.validityMsgCTV2);
            mThirdCTV4 = (CustomTextView) v.findViewById(R.id.consultationCTV2);

            mTextConsultLinear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Purchase status is read from the model on each tap. When it is true only the
                    // dialog appears, and nothing is stored or launched.
                    if (mResponseBody.getTextConsultStatus()) {
                        showDialog("You have already purchased text package with Dr. "+mDocNameString);
                    }else {
                        mySharedPreferences.putString("doc_name_payment", mDocNameString);
                        mySharedPreferences.putString("doc_degree_payment", mDocDegreeString);
                        mySharedPreferences.putString("doc_speciality", mDocSpecialityString);
                        mySharedPreferences.putString("doc_ratings", mDocRatingString);
                        mySharedPreferences.putString("doc_pic_payment", mProfilePicUrl);
                        // The stored duration is the validity and message text currently shown in
                        // this row, joined with a space. With the earlier example it becomes "3
                        // message 10 till 7 days", with a double space from the message's leading
                        // blank.
                        mySharedPreferences.putString("doc_consultation_duration", mFirstCTV3.getText().toString() + " " + mFirstPart2CTV3.getText().toString());
                        mySharedPreferences.putInt("doc_consultation_amount", mTextPackageFees);

                        // The next screen receives the doctor's ids and name, the text pack's id
                        // from index 0 and the type "text". The audio and video handlers below
                        // differ only in the pack index, the type, and which labels and fee they
                        // store.
                        Intent intent = new Intent(mContext, (ActivitySelfOrFamilySelect.class));
                        intent.putExtra(Utilities.DOC_ID, mDocId);
                        intent.putExtra(Utilities.DOC_NAME, mDocNameString);
                        intent.putExtra(Utilities.DOC_U_ID, mDocUId);
                        intent.putExtra("activity_come_from", "activity_consultation");
                        intent.putExtra(Utilities.PACK_ID, mPackIdList.get(0));
                        intent.putExtra("consultation_type", "text");
                        mContext.startActivity(intent);

                        // Analytics is sent only when the host activity is an
                        // ActivityDoctorsDetail; any other host skips it.
                        if (mContext instanceof ActivityDoctorsDetail) {
                            ((ActivityDoctorsDetail) mContext).sendAnalytics("DoctorDetailViewAdapter", "Clicked on text consult", "User clicked on text consult button");
                        }
                    }
                }
            });

            mAudioConsultLinear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same flow for the audio pack: the stored amount is the audio fee, and the
                    // next screen gets the pack id at index 1 with type "phone".
                    if (mResponseBody.getAudioConsultStatus()){
                        showDialog("You have already purchased audio package with Dr. "+mDocNameString);
                    }else {
                        mySharedPreferences.putString("doc_name_payment", mDocNameString);
                        mySharedPreferences.putString("doc_degree_payment", mDocDegreeString);
                        mySharedPreferences.putString("doc_speciality", mDocSpecialityString);
                        mySharedPreferences.putString("doc_ratings", mDocRatingString);
                        mySharedPreferences.putString("doc_pic_payment", mProfilePicUrl);
                        mySharedPreferences.putString("doc_consultation_duration", mSecondCTV3.getText().toString() + " " + mSecondPart2CTV3.getText().toString());
                        mySharedPreferences.putInt("doc_consultation_amount", mAudioPackageFees);

                        Intent intent = new Intent(mContext, (ActivitySelfOrFamilySelect.class));
                        intent.putExtra(Utilities.DOC_ID, mDocId);
                        intent.putExtra(Utilities.DOC_NAME, mDocNameString);
                        intent.putExtra(Utilities.DOC_U_ID, mDocUId);
                        intent.putExtra("activity_come_from", "activity_consultation");
                        intent.putExtra(Utilities.PACK_ID, mPackIdList.get(1));
                        intent.putExtra("consultation_type", "phone");
                        mContext.startActivity(intent);

                        if (mContext instanceof ActivityDoctorsDetail) {
                            ((ActivityDoctorsDetail) mContext).sendAnalytics("DoctorDetailViewAdapter", "Clicked on audio consult", "User clicked on audio consult button");
                        }
                    }
                }
            });

            mVideoConsultLinear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Video form of the same flow, using the pack id at index 2 and type "video".
                    if (mResponseBody.getVideoConsultStatus()) {
                        showDialog("You have already purchased video package with Dr. "+mDocNameString);
                    }else {
                        mySharedPreferences.putString("doc_name_payment", mDocNameString);
                        mySharedPreferences.putString("doc_degree_payment", mDocDegreeString);
                        mySharedPreferences.putString("doc_speciality", mDocSpecialityString);
                        mySharedPreferences.putString("doc_ratings", mDocRatingString);
                        mySharedPreferences.putString("doc_pic_payment", mProfilePicUrl);
                        mySharedPreferences.putString("doc_consultation_duration", mThirdCTV3.getText().toString() + " " + mThirdPart2CTV3.getText().toString());
                        mySharedPreferences.putInt("doc_consultation_amount", mVideoPackageFees);

                        Intent intent = new Intent(mContext, (ActivitySelfOrFamilySelect.class));
                        intent.putExtra(Utilities.DOC_ID, mDocId);
                        intent.putExtra(Utilities.DOC_NAME, mDocNameString);
                        intent.putExtra(Utilities.DOC_U_ID, mDocUId);
                        intent.putExtra("activity_come_from", "activity_consultation");
                        intent.putExtra(Utilities.PACK_ID, mPackIdList.get(2));
                        intent.putExtra("consultation_type", "video");
                        mContext.startActivity(intent);

                        if (mContext instanceof ActivityDoctorsDetail) {
                            ((ActivityDoctorsDetail) mContext).sendAnalytics("DoctorDetailViewAdapter", "Clicked on video consult", "User clicked on video consult button");
                        }
                    }

                }
            });
        }

        @Override
        public void onClick(View view) {
            view.getId();
        }
    }

    /**
     * Binds the doctor's default clinic from the model's top-level fields rather than from the
     * clinic list.
     */
    public class DoctorAppointmentViewHolder extends RecyclerView.ViewHolder {
        private MapFragment map;
        private LinearLayout mClinicDetailsHeadLinear,mapView;
        private CustomTextView showhidemapTV,mClinicNameCTV,mClinicAddressCTV,mConsultationFeeCTV,
                mTodayTimingCTV,mAllTimingCTV;
        private LinearLayout mConsultFeeLinear;

        public DoctorAppointmentViewHolder(View v) {
            super(v);
            mClinicDetailsHeadLinear = (LinearLayout) v.findViewById(R.id.clinicDetailsHeadLinear);
            // The map fragment is looked up by id in the host activity's fragment manager, not
            // inside this row's view. When none is found, the getMapAsync call below throws and
            // the exception is only logged.
            map = (MapFragment) mContext.getFragmentManager().findFragmentById(R.id.mapFragment);
            mapView = (LinearLayout) v.findViewById(R.id.mapView);
            showhidemapTV = (CustomTextView) v.findViewById(R.id.showHideCTV);
            mClinicNameCTV = (CustomTextView) v.findViewById(R.id.clinicNameCTV);
            mClinicAddressCTV = (CustomTextView) v.findViewById(R.id.clinicAddressCTV);
            mConsultationFeeCTV = (CustomTextView) v.findViewById(R.id.consultationFeeCTV);
            mTodayTimingCTV = (CustomTextView) v.findViewById(R.id.todayTimingCTV);
            mAllTimingCTV = (CustomTextView) v.findViewById(R.id.showTimingCTV);
            mConsultFeeLinear=(LinearLayout) v.findViewById(R.id.consultFeeLinear);
            mAllTimingCTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, ActivityAllTimings.class);
                    Bundle bundle = new Bundle();
                    // Sends the doctor-level timing list tagged "Overview". The cast needs the
                    // model to return an ArrayList, because putParcelableArrayList takes one.
                    ArrayList<Timing_> mTimingResponse = (ArrayList<Timing_>) mResponseBody.getTiming();
                    bundle.putString("clinicDetails", "Overview");
                    bundle.putParcelableArrayList("all_timing_list", mTimingResponse);
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);

                    if (mContext instanceof ActivityDoctorsDetail) {
                        ((ActivityDoctorsDetail) mContext).sendAnalytics("DoctorDetailViewAdapter", "Clicked on All Timings", "User clicked on doctor appointment all timings button.");
                    }
                }
            });
            try {
                map.getMapAsync(new OnMapReadyCallback() {
                    @Override
                    public void onMapReady(GoogleMap googleMap) {
                        // Places one marker at the default clinic's coordinates and zooms to level
                        // 15. This runs when the holder is created, not on each bind.
                        googleMap.addMarker(new MarkerOptions()
                                .position(new LatLng(mDefaultClinicLatitude, mDefaultClinicLongitude))
                                .title("Clinic"));
                        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(mDefaultClinicLatitude, mDefaultClinicLongitude), 15));
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Clinic-detail row; its adapter position is mapped back to a clinic by subtracting the number
     * of leading rows.
     */
    public class DoctorClinicDetailViewHolder extends RecyclerView.ViewHolder {
        LinearLayout clinicdetailshowHiddenLL;
        CustomTextView clinicdetailshowHIdeMapTV, clicnicdetailBookTV,clinicDetailBookLargeCTV;
        ImageView updownIV,feeIV;
        CustomTextView mDetailClinicNameCTV, mDetailClinicAddressCTV, mDetailConsultationFeeCTV,
                mDetailTodayTimingCTV, mAllTimingsCTV;
        SupportMapFragment mapFrag;
        GoogleMap mMap;
        FrameLayout mMapLayout;
        MapView mMapView;
        LinearLayout mapview;
        View topView,bottomView,midView;

        public DoctorClinicDetailViewHolder(View v) {
            super(v);
            // Finds the MapView whose lifecycle calls are made from onBindViewHolder, together
            // with the expandable section, its toggles, the dividers and the two booking buttons.
            mMapView = (MapView) v.findViewById(R.id.fragment_embedded_map_view_mapview);
            clinicdetailshowHiddenLL = (LinearLayout) v.findViewById(R.id.ll_hiddenViewCont);
            clinicdetailshowHIdeMapTV = (CustomTextView) v.findViewById(R.id.tv_showHideCTV);
            clicnicdetailBookTV = (CustomTextView) v.findViewById(R.id.bookBtnSmall);
            clinicDetailBookLargeCTV=(CustomTextView) v.findViewById(R.id.tv_bookBtn);
            updownIV = (ImageView) v.findViewById(R.id.iv_updown);
            feeIV=(ImageView) v.findViewById(R.id.iv_fee);
            mapview=(LinearLayout) v.findViewById(R.id.mapView);
            bottomView=v.findViewById(R.id.view_bottom);
            topView=v.findViewById(R.id.view_top);
            midView=v.findViewById(R.id.view_mid);
            mDetailClinicNameCTV = (CustomTextView) v.findViewById(R.id.detailClinicNameCTv);
            mDetailClinicAddressCTV = (CustomTextView) v.findViewById(R.id.detailClinicAddressCTV);
            mDetailConsultationFeeCTV = (CustomTextView) v.findViewById(R.id.detailConsultationFeeCTV);
            mDetailTodayTimingCTV = (CustomTextView) v.findViewById(R.id.todayTimingCTV);
            mAllTimingsCTV = (CustomTextView) v.findViewById(R.id.showTimingCTV);
            mAllTimingsCTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, ActivityAllTimings.class);
                    // With no clinics, the timing screen is not opened and a toast is shown
                    // instead.
                    if (mResponseBody.getClinicList().size() > 0) {
                        Bundle bundle = new Bundle();
                        ArrayList<Timing> mTimingResponse;
                        if (mUserComeFrom.equals("consult") || mUserComeFrom.equals("from_bookmarked_doc") || mUserComeFrom.equals("from_bookmark_doc_speciality")) {
                            // Converts the adapter position back to a clinic index by removing the
                            // leading rows. In the three-row modes the first clinic, at position
                            // 3, becomes index 0; in the other mode, position 2 becomes index 0.
                            mTimingResponse = (ArrayList<Timing>) mResponseBody.getClinicList().get(getAdapterPosition() - 3).getTiming();
                        } else {
                            mTimingResponse = (ArrayList<Timing>) mResponseBody.getClinicList().get(getAdapterPosition() - 2).getTiming();
                        }
                        bundle.putString("clinicDetails", "Details");
                        bundle.putParcelableArrayList("all_timing_list", mTimingResponse);
                        intent.putExtras(bundle);
                        mContext.startActivity(intent);
                        if (mContext instanceof ActivityDoctorsDetail) {
                            ((ActivityDoctorsDetail) mContext).sendAnalytics("DoctorDetailViewAdapter", "Clicked on All Timings", "User clicked on doctor clinic detail all timings button.");
                        }
                    } else {
                        Toast.makeText(mContext, "Timing data not available", Toast.LENGTH_LONG).show();
                    }
                }
            });

            clicnicdetailBookTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intentToTiming = new Intent(mContext, DoctorTimingActivity.class);
                    Bundle bundle = new Bundle();
                    // The come-from value is passed through for the two bookmark modes. Every
                    // other mode, including "consult", is sent as "appointment".
                    if (mUserComeFrom.equals("from_bookmarked_doc")) {
                        bundle.putString(Utilities.M_COME_FROM_CONSULT_APPOINTMENT, "from_bookmarked_doc");
                    } else if (mUserComeFrom.equals("from_bookmark_doc_speciality")) {
                        bundle.putString(Utilities.M_COME_FROM_CONSULT_APPOINTMENT, "from_bookmark_doc_speciality");
                    } else {
                        bundle.putString(Utilities.M_COME_FROM_CONSULT_APPOINTMENT, "appointment");
                    }
                    bundle.putInt(Utilities.DOC_ID, mDocId);
                    try {
                        // The facility id is read at the raw adapter position because that list is
                        // padded. If the lookup fails, the extra is left out of the bundle.
                        bundle.putInt(Utilities.DOC_FAC_ID, mFacIdListForDocClinicList.get(getAdapterPosition()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    bundle.putString(Utilities.DOC_NAME, mResponseBody.getName());
                    bundle.putString(Utilities.SPECIALITY_NAME, mSelectedSpecialityName);
                    bundle.putString(Utilities.SPECIALITY_SLUG, mSelectedSpeciality);
                    // The timing screen is opened as a new booking, with is_from_appointment false
                    // and appointment id 0.
                    bundle.putBoolean("is_from_appointment", false);
                    bundle.putInt("appointment_id", 0);
                    intentToTiming.putExtras(bundle);
                    mContext.startActivity(intentToTiming);

                    if (mContext instanceof ActivityDoctorsDetail) {
                        ((ActivityDoctorsDetail) mContext).sendAnalytics("DoctorDetailViewAdapter", "Clicked on book appointment", "User clicked on doctor book appointment button.");
                    }
                }
            });

            // The large booking button builds exactly the same bundle as the small one above, so a
            // change to the booking extras has to be made in both.
            clinicDetailBookLargeCTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intentToTiming = new Intent(mContext, DoctorTimingActivity.class);
                    Bundle bundle = new Bundle();
                    if (mUserComeFrom.equals("from_bookmarked_doc")) {
                        bundle.putString(Utilities.M_COME_FROM_CONSULT_APPOINTMENT, "from_bookmarked_doc");
                    } else if (mUserComeFrom.equals("from_bookmark_doc_speciality")) {
                        bundle.putString(Utilities.M_COME_FROM_CONSULT_APPOINTMENT, "from_bookmark_doc_speciality");
                    } else {
                        bundle.putString(Utilities.M_COME_FROM_CONSULT_APPOINTMENT, "appointment");
                    }
                    bundle.putInt(Utilities.DOC_ID, mDocId);
                    try {
                        bundle.putInt(Utilities.DOC_FAC_ID, mFacIdListForDocClinicList.get(getAdapterPosition()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    bundle.putString(Utilities.DOC_NAME, mResponseBody.getName());
                    bundle.putString(Utilities.SPECIALITY_NAME, mSelectedSpecialityName);
                    bundle.putString(Utilities.SPECIALITY_SLUG, mSelectedSpeciality);
                    bundle.putBoolean("is_from_appointment", false);
                    bundle.putInt("appointment_id", 0);
                    intentToTiming.putExtras(bundle);
                    mContext.startActivity(intentToTiming);
                    if (mContext instanceof ActivityDoctorsDetail) {
                        ((ActivityDoctorsDetail) mContext).sendAnalytics("DoctorDetailViewAdapter", "Clicked on All Timings", "User clicked on doctor book appointment large button.");
                    }
                }
            });
        }
    }

    public class DoctorOverviewViewHolder extends RecyclerView.ViewHolder {
        private CustomTextView mOverviewCTV, mServicesCTV, mServicesHeadCTV, mOtherInfoEducationCTV, mOtherInfoSpecializationCTV,
                mOverviewHeadCTV, mOtherInfoEducationHeadCTV;

        public DoctorOverviewViewHolder(View v) {
            super(v);
            mOverviewCTV = (CustomTextView) v.findViewById(R.id.overviewTextCTV);
            mServicesCTV = (CustomTextView) v.findViewById(R.id.servicesTextCTV);
            mServicesHeadCTV = (CustomTextView) v.findViewById(R.id.servicesHeadCTV);
            mOtherInfoEducationCTV = (CustomTextView) v.findViewById(R.id.educationTextCTV);
            mOtherInfoSpecializationCTV = (CustomTextView) v.findViewById(R.id.specializationTextCTV);
            mOverviewHeadCTV = (CustomTextView) v.findViewById(R.id.overviewHeadCTV);
            // The heading views are looked up so that a section's heading can be hidden together
            // with its text.
            mOtherInfoEducationHeadCTV = (CustomTextView) v.findViewById(R.id.educationHeadCTV);
        }
    }

    /**
     * Called once from the constructor. Every field read while binding is derived here, so a new
     * value shown in a row has to be filled here too.
     */
    private void getDataFromResponseBody() {
        if (mResponseBody != null) {
            // Builds the full picture URL by prefixing the image base URL; the raw path is also
            // saved in preferences under DOC_PIC.
            mProfilePicUrl = Urls.mImageBaseUrl + mResponseBody.getProfilePic();
            mTextPackageFees = mResponseBody.getTextConsultationFee();
            mAudioPackageFees = mResponseBody.getAudioConsultationFee();
            mVideoPackageFees = mResponseBody.getVideoConsultationFee();
            mDocId = mResponseBody.getId();
            mDocUId = mResponseBody.getDocUId();
            mDocFacId = mResponseBody.getFacId();
            mySharedPreferences.putString(Utilities.DOC_PIC, mResponseBody.getProfilePic());

            for (int i = 0; i < mResponseBody.getSpeciality().size(); i++) {
                mDocSpecialityList.add(mResponseBody.getSpeciality().get(i));
            }
            // List.toString gives "[a, b]", and removing the brackets leaves a comma-separated
            // line such as "Cardiology, General Medicine". Brackets inside a value are removed as
            // well.
            mDocSpecialityString = mDocSpecialityList.toString().replace("[", "");
            mDocSpecialityString = mDocSpecialityString.replace("]", "");

            mDocNameString = mResponseBody.getName();
            // Shortened to two capitalised words by getFormattedDocName; this formatted name is
            // what dialogs, intents and preferences receive.
            mDocNameString=getFormattedDocName(mDocNameString);

            for (int i = 0; i < mResponseBody.getDegree().size(); i++) {
                mDocDegreeList.add(mResponseBody.getDegree().get(i));
            }
            mDocDegreeString = mDocDegreeList.toString().replace("[", "");
            mDocDegreeString = mDocDegreeString.replace("]", "");

            // The flags and the experience string are copied as given; binding unboxes the flags,
            // so they must be non-null by then.
            mDocExpString = mResponseBody.getExperience();
            mIsAvailableForText = mResponseBody.getIsAvailableForText();
            mIsAvailableForAudio = mResponseBody.getIsAvailableForAudio();
            mIsAvailableForVideo = mResponseBody.getIsAvailableForVideo();

            // Packs keep response order, which fixes the text, audio and video meaning of indexes
            // 0, 1 and 2 for binding and clicks.
            for (int i = 0; i < mResponseBody.getPackList().size(); i++) {
                mPackIdList.add(mResponseBody.getPackList().get(i).getId());
                mPackValidityList.add(mResponseBody.getPackList().get(i).getValidity());
                mPackUnitList.add(mResponseBody.getPackList().get(i).getUnit());
                mTillDateValidity.add(mResponseBody.getPackList().get(i).getTillDateForCall());
            }

            // These top-level fields describe the default clinic shown in the default-clinic row.
            mDefaultConsultationFee = mResponseBody.getConsultationFee();
            mDefaultClinicLatitude = mResponseBody.getLatitude();
            mDefaultClinicLongitude = mResponseBody.getLongitude();
            mDefaultClinicName = mResponseBody.getClinicName();
            mDefaultClinicAddress = mResponseBody.getAddress();

            try {
                // Only the first slot of today's timing is used for the default clinic. Missing
                // timing or an empty slot list leaves the value null, which binding shows as
                // closed. Opening and closing times are read in separate try blocks, so one can be
                // set without the other.
                mDefaultOpeningTime = mResponseBody.getTodayTiming().getTime().get(0).getOpeningTimings();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                mDefaultClosingTime = mResponseBody.getTodayTiming().getTime().get(0).getClosingTimings();
            } catch (Exception e) {
                e.printStackTrace();
            }

            //Placeholder entries for the rows that come before the clinic list
            mDetailTodayOpeningTimeList.add("");
            // The single empty string makes each placeholder position format as " - \n" instead of
            // failing, since its list has exactly one element.
            mDetailTodayClosingTimeList.add("");

            // The number of padding entries must match the rows placed before the first clinic in
            // each mode, as onCreateViewHolder orders them: three here and two otherwise.
            if (mUserComeFrom.equals("consult") || mUserComeFrom.equals("from_bookmarked_doc") || mUserComeFrom.equals("from_bookmark_doc_speciality")) {
                for (int i = 0; i < 3; i++) {
                    mDetailClinicNameList.add("");
                    mDetailClinicAddressList.add("");
                    mDetailConsultationFeeList.add(0);
                    mDetailTodayOpeningTimeHashmap.put(i, mDetailTodayOpeningTimeList);
                    mDetailTodayClosingTimeHashmap.put(i, mDetailTodayClosingTimeList);
                    mFacIdListForDocClinicList.add(0);
                    // Placeholder coordinates for the leading rows; only clinic-detail rows read
                    // these lists.
                    mDetailLatitudeList.add(45.0);
                    mDetailLongitudeList.add(45.0);
                }
            } else {
                for (int i = 0; i < 2; i++) {
                    mDetailClinicNameList.add("");
                    mDetailClinicAddressList.add("");
                    mDetailConsultationFeeList.add(0);
                    mDetailTodayOpeningTimeHashmap.put(i, mDetailTodayOpeningTimeList);
                    mDetailTodayClosingTimeHashmap.put(i, mDetailTodayClosingTimeList);
                    mFacIdListForDocClinicList.add(0);
                    mDetailLatitudeList.add(45.0);
                    mDetailLongitudeList.add(45.0);
                }
            }


            try {
                // The whole clinic loop sits in one try block. An exception from one clinic stops
                // the loop and leaves that clinic and every later one out of the lists, while
                // clinics already added stay.
                for (int i = 0; i < mResponseBody.getClinicList().size(); i++) {
                    mDetailClinicNameList.add(mResponseBody.getClinicList().get(i).getName());
                    mDetailClinicAddressList.add(mResponseBody.getClinicList().get(i).getAddress());
                    mDetailConsultationFeeList.add(mResponseBody.getClinicList().get(i).getConsultationFee());
                    // Fresh lists for each clinic, so clinics never share time lists with each
                    // other or with the placeholders.
                    mDetailTodayOpeningTimeList = new ArrayList<>();
                    mDetailTodayClosingTimeList = new ArrayList<>();
                    try {
                        // Collects all of today's slots in order. If the timing data is missing,
                        // the lists stay empty and the clinic shows no timing lines.
                        for (int j = 0; j < mResponseBody.getClinicList().get(i).getTodayTiming().getTime().size(); j++) {
                            mDetailTodayOpeningTimeList.add(mResponseBody.getClinicList().get(i).getTodayTiming().getTime().get(j).getOpeningTimings());
                            mDetailTodayClosingTimeList.add(mResponseBody.getClinicList().get(i).getTodayTiming().getTime().get(j).getClosingTimings());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Map keys use the same offset as the padded lists, so each key is the clinic
                    // index plus 3 or plus 2. For example, the second clinic (i = 1) is stored
                    // under key 4 in the three-row modes.
                    if (mUserComeFrom.equals("consult") || mUserComeFrom.equals("from_bookmarked_doc") || mUserComeFrom.equals("from_bookmark_doc_speciality")) {
                        mDetailTodayOpeningTimeHashmap.put(i + 3, mDetailTodayOpeningTimeList);
                        mDetailTodayClosingTimeHashmap.put(i + 3, mDetailTodayClosingTimeList);
                    } else {
                        mDetailTodayOpeningTimeHashmap.put(i + 2, mDetailTodayOpeningTimeList);
                        mDetailTodayClosingTimeHashmap.put(i + 2, mDetailTodayClosingTimeList);
                    }

                    mDetailLatitudeList.add(mResponseBody.getClinicList().get(i).getLatitude());
                    mDetailLongitudeList.add(mResponseBody.getClinicList().get(i).getLongitude());
                    mFacIdListForDocClinicList.add(mResponseBody.getClinicList().get(i).getFacId());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            mOverviewString = mResponseBody.getOverview();

            // Each procedure is appended with a trailing newline. An empty list leaves the string
            // as "", so the services section is hidden.
            for (int i = 0; i < mResponseBody.getProcedureList().size(); i++) {
                mServicesString += mResponseBody.getProcedureList().get(i) + "\n";
            }

            for (int i = 0; i < mResponseBody.getDegree().size(); i++) {
                mOtherInfoEducationString += mResponseBody.getDegree().get(i) + "\n";
            }

            // Specialities are repeated here as newline-separated text for the overview, separate
            // from the comma-separated header string.
            for (int i = 0; i < mResponseBody.getSpeciality().size(); i++) {
                mOtherInfoSpecializationString += mResponseBody.getSpeciality().get(i) + "\n";
            }
        }
    }

    /**
     * Applies one expansion state to every affected view of a clinic-detail row: the arrow icon,
     * the hidden section, the map toggle, the three dividers and the fee icon. The small booking
     * button shows only while the row is collapsed.
     */
    private void setClinicDetailExpanded(DoctorClinicDetailViewHolder h, boolean expanded) {
        h.updownIV.setImageDrawable(ContextCompat.getDrawable(mContext, expanded ? R.drawable.ic_up : R.drawable.ic_down));
        h.clinicdetailshowHiddenLL.setVisibility(expanded ? View.VISIBLE : View.GONE);
        h.clicnicdetailBookTV.setVisibility(expanded ? View.GONE : View.VISIBLE);
        h.clinicdetailshowHIdeMapTV.setVisibility(expanded ? View.VISIBLE : View.GONE);
        h.topView.setVisibility(expanded ? View.VISIBLE : View.GONE);
        h.bottomView.setVisibility(expanded ? View.VISIBLE : View.GONE);
        h.midView.setVisibility(expanded ? View.VISIBLE : View.GONE);
        h.feeIV.setVisibility(expanded ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Formats today's timing lines for a position as "open - close" per slot, each line ending in
     * a newline. For example, opening ["09:00", "17:00"] and closing ["13:00", "20:00"] give
     * "09:00 - 13:00\n17:00 - 20:00\n".
     */
    private String GetClinicDetailTodayTimingString(Integer pos) {
        mDetailTimeString = "";
        // The single-slot branch produces the same text the loop would, and an empty list goes to
        // the loop and returns "". The closing list needs at least as many entries as the opening
        // list for the same key.
        if (mDetailTodayOpeningTimeHashmap.get(pos).size() == 1) {
            mDetailTimeString = mDetailTimeString + mDetailTodayOpeningTimeHashmap.get(pos).get(0) + " - " + mDetailTodayClosingTimeHashmap.get(pos).get(0) + "\n";
        } else {
            for (int i = 0; i < mDetailTodayOpeningTimeHashmap.get(pos).size(); i++) {
                mDetailTimeString = mDetailTimeString + mDetailTodayOpeningTimeHashmap.get(pos).get(i) + " - " + mDetailTodayClosingTimeHashmap.get(pos).get(i) + "\n";
            }
        }
        return mDetailTimeString;
    }

    /**
     * Shown when a package is already bought: Yes opens the online consultations screen and No
     * dismisses the dialog.
     */
    private void showDialog(String msg) {
        final ConfirmationDialog confirmationDialog = new ConfirmationDialog(mContext, msg);

        confirmationDialog.setonYesNoListener(new ConfirmationDialog.YesNoListener() {
            @Override
            public void onYesClicked() {
                // Yes starts the consultations screen without calling dismiss here.
                Intent onlineConsultIntent=new Intent(mContext, ActivityOnlineConsultations.class);
                mContext.startActivity(onlineConsultIntent);
            }

            @Override
            public void onNoClicked() {
                confirmationDialog.dismiss();
            }
        });
        confirmationDialog.show();
    }

    /**
     * Capitalises the first letter of the first two space-separated words and keeps only those
     * two; for example, "aaa bbb ccc" becomes "Aaa Bbb". A single word throws on the second index
     * and an empty first word throws on charAt; in either case the catch returns the input
     * unchanged.
     */
    private String getFormattedDocName(String s){
        try {
            String[] mName=s.split(" ");
            String mUserFirstName=mName[0];
            mUserFirstName = ("" + mUserFirstName.charAt(0)).toUpperCase() + mUserFirstName.substring(1);
            String mUserLastName=mName[1];
            mUserLastName = ("" + mUserLastName.charAt(0)).toUpperCase() + mUserLastName.substring(1);
            s=mUserFirstName+" "+mUserLastName;
        }catch (Exception e){
            e.printStackTrace();
        }
        return s;
    }

    private class MapReadyCallback implements OnMapReadyCallback {
        @Override
        public void onMapReady(GoogleMap googleMap) {
        }
    }
}
