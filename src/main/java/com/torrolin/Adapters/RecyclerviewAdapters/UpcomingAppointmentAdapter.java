/*
 * Shows a user's upcoming doctor appointments in a RecyclerView. Each row can open its details,
 * get directions, confirm a call, cancel the appointment or open the doctor's timing screen. The
 * constructor flattens the model list into parallel per-field lists indexed by row position. The
 * separately passed facility-name list sets the item count and marks which rows are loading
 * spinners. Cancelling goes through a choice dialog, then a login and token-refresh check, then a
 * Retrofit call; a successful call removes that row's entry from every list and calls updateList
 * on the host activity.
 */
package com.torrolin.Adapters.RecyclerviewAdapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.torrolin.API.ConsultOnlineApis.ConsultOnlineApi;
import com.torrolin.Activities.SelfHelpPak.ConsultOnlinePak.consultDocPak.DoctorTimingActivity;
import com.torrolin.Activities.profilePak.myAppointmentsPak.AppointmentDetailsActivity;
import com.torrolin.Activities.profilePak.myAppointmentsPak.MyAppointmentActivity;
import com.torrolin.Activities.profilePak.myAppointmentsPak.UpcomingAppointmentFragment;
import com.torrolin.Global.ConnectionDetector;
import com.torrolin.Global.Dailog.CacelAppointmentDialog;
import com.torrolin.Global.Dailog.ConfirmationDialog;
import com.torrolin.Global.Dailog.TakePhotoDialog;
import com.torrolin.Global.HandleAPIUtility;
import com.torrolin.Global.LoginTracker;
import com.torrolin.Global.TimeFormatHelper;
import com.torrolin.Global.Urls;
import com.torrolin.Global.Utilities;
import com.torrolin.Models.ConsultOnlineModels.DocConsultAppointment.Appointment.myAppointment.AppointmentFeedbackModel;
import com.torrolin.Models.ConsultOnlineModels.DocConsultAppointment.Appointment.myAppointment.AppointmentFeedbackPostBody;
import com.torrolin.Models.ConsultOnlineModels.DocConsultAppointment.Appointment.myAppointment.UpcomingPastAppointmentModel;
import com.torrolin.R;
import com.torrolin.Utils.CustomTextView;
import com.torrolin.Utils.MySharedPreferences;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * The adapter is the click listener for each row's call button; the details, cancel and directions
 * listeners are attached in UpComingViewHolder instead.
 */
public class UpcomingAppointmentAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;
    private Context mContext=null;
    private final String TAG="UpAppointmentAdapter";
    /**
     * Parallel lists filled by extractData in response order, so index i of each describes the
     * same appointment. The cancel path removes the same index from each of them to keep them
     * aligned.
     */
    private ArrayList<String> mDocImageList=new ArrayList<>();
    private ArrayList<String> mDocNameList=new ArrayList<>();
    private ArrayList<String> mDocAppointmentForList=new ArrayList<>();
    private ArrayList<String> mAppointmentIdList=new ArrayList<>();
    private ArrayList<Double> mLatitudeList=new ArrayList<>();
    private ArrayList<Double> mLongitudeList=new ArrayList<>();
    private ArrayList<String> mStatusList=new ArrayList<>();
    private ArrayList<String> mDateTimeList=new ArrayList<>();
    private ArrayList<String> mMobileList=new ArrayList<>();
    private ArrayList<Boolean> mIsSelfList=new ArrayList<>();
    private ArrayList<Integer> mFacIdList=new ArrayList<>();
    private ArrayList<String> mSpecialityList=new ArrayList<>();
    private ArrayList<Integer> mDocIdList=new ArrayList<>();
    private TimeFormatHelper mTimeFormatHelper=new TimeFormatHelper();
    private HandleAPIUtility mHandleAPIUtility=null;
    private ConnectionDetector mConnectionDetector=null;
    /**
     * This empty array is replaced by the constructor argument. Indices 3, 4 and 5 are used below,
     * so the array passed in needs at least six entries.
     */
    private View[] errorViews=new View[6];
    /**
     * Drives getItemCount and getItemViewType, and a null entry marks a loading row. It shares
     * positions with the parallel lists, so it must follow the response's order.
     */
    private ArrayList<String> mFacilityNameList;
    private List<UpcomingPastAppointmentModel> mResponse;
    private MySharedPreferences mySharedPreferences;
    /**
     * These row views are held by the adapter, not by a holder. Each new holder overwrites them,
     * and a cancel click re-points them at the tapped row, so restoreRowState acts on whichever
     * row set them last.
     */
    private LinearLayout detailsLL;
    private CustomTextView cancelTV;
    private RecyclerView mAppointmentRecycler;
    private CustomTextView mDirectionCTV;
    private String mResponseAccessToken;

    /**
     * The facility list is kept by reference, so removals in the cancel path also change the
     * caller's list. extractData runs last so the parallel lists are filled before the first bind.
     */
    public UpcomingAppointmentAdapter(Context activity, ArrayList<String> jobLists, List<UpcomingPastAppointmentModel> response, ConnectionDetector connectionDetector,
                                      HandleAPIUtility handleAPIUtility, MySharedPreferences mySharedPreferences,View[] errorViews,RecyclerView appointmentRecycler) {
        this.mContext = activity;
        this.mFacilityNameList= jobLists;
        this.mResponse=response;
        this.mConnectionDetector=connectionDetector;
        this.mHandleAPIUtility=handleAPIUtility;
        this.mySharedPreferences=mySharedPreferences;
        this.errorViews=errorViews;
        this.mAppointmentRecycler=appointmentRecycler;
        extractData(response);

    }

    @Override
    public int getItemViewType(int position) {
        // For example, three names followed by null give item rows at positions 0 to 2 and a
        // progress row at position 3.
        return mFacilityNameList.get(position) != null ? VIEW_ITEM : VIEW_PROG;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        if (viewType == VIEW_ITEM) {
            // attachToRoot is false because the RecyclerView attaches the row view itself.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.inflater_myappointment_upcoming, parent, false);
            vh = new UpComingViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.more_progress_item, parent, false);

            vh = new ProgressViewHolder(v);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only item rows read the parallel lists; progress rows just get a spinning bar.
        if (holder instanceof UpComingViewHolder) {
            ((UpComingViewHolder) holder).callTV.setOnClickListener(this);

            // Any exception while loading the image is printed, and the row still gets its text
            // fields.
            try{
                Glide.with(mContext)
                        .load(mDocImageList.get(position))
                        .placeholder(R.drawable.ic_profile)
                        .diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate().into(((UpComingViewHolder) holder).mProfilePic);
            }catch (Exception e){
                e.printStackTrace();
            }




            // Self appointments show a fixed label; other rows show who the appointment was booked
            // for.
            if(mIsSelfList.get(position)){
                ((UpComingViewHolder) holder).mIsSelfTV.setText("Self");

            }else {
                ((UpComingViewHolder) holder).mIsSelfTV.setText(mDocAppointmentForList.get(position));
            }
            ((UpComingViewHolder) holder).mDocNameTV .setText(mDocNameList.get(position));
            ((UpComingViewHolder) holder).mDocSpecialityTV .setText(mSpecialityList.get(position));
            ((UpComingViewHolder) holder).mDocFacilityTV.setText(mFacilityNameList.get(position));

            ((UpComingViewHolder) holder).mDocDateTimeTV.setText(getFormattedDateTime(position));


        } else {

            ((ProgressViewHolder) holder).progressBar.setIndeterminate(true);

        }
    }

    @Override
    public int getItemCount() {
        return mFacilityNameList.size();
    }

    @Override
    public void onClick(View v) {

        // Only the call button's id is handled; any other view id does nothing.
        switch (v.getId()){
            case R.id.callButton:

                final ConfirmationDialog confirmationDialog=new ConfirmationDialog(mContext,"Do you want to call the doctor?");
                confirmationDialog.show();

                confirmationDialog.setonYesNoListener(new ConfirmationDialog.YesNoListener() {
                    @Override
                    public void onYesClicked() {
                        // On yes, the only effects are an analytics event and closing the dialog.
                        // The event is sent only when the context is MyAppointmentActivity,
                        // because that is how its upcoming fragment is reached.
                        if(mContext instanceof MyAppointmentActivity){
                            MyAppointmentActivity myAppointmentActivity=(MyAppointmentActivity)mContext;
                            ((UpcomingAppointmentFragment) myAppointmentActivity.getUpcomingFragment()).sendAnalytics
                                    (TAG,"Upcoming Appointment Call Button Clicked","User clicked appointment call button from upcoming appointments list");

                        }
                        confirmationDialog.dismiss();
                    }

                    @Override
                    public void onNoClicked() {
                        confirmationDialog.dismiss();
                    }
                });

                break;

        }

    }

    /**
     * Finds the row's views once per inflated view and wires the click listeners. The listeners
     * read getAdapterPosition at click time, so they use the row's current position after earlier
     * removals shift rows.
     */
    public class UpComingViewHolder extends RecyclerView.ViewHolder {
        CircleImageView mProfilePic;
        CustomTextView callTV;
        CustomTextView mIsSelfTV;
        CustomTextView mDocNameTV;
        CustomTextView  mDocSpecialityTV;
        CustomTextView  mDocFacilityTV;
        CustomTextView  mDocDateTimeTV;

        public UpComingViewHolder(View v) {
            super(v);
            mProfilePic=v.findViewById(R.id.iv_profile);
            detailsLL=v.findViewById(R.id.ll_details);
            callTV=v.findViewById(R.id.callButton);
            cancelTV=v.findViewById(R.id.cancel);
            mIsSelfTV=v.findViewById(R.id.is_selfTv);
            mDocNameTV=v.findViewById(R.id.docNameText);
            mDocSpecialityTV=v.findViewById(R.id.docSpecialityText);
            mDocFacilityTV=v.findViewById(R.id.docClinicText);
            mDocDateTimeTV=v.findViewById(R.id.docDateTimeText);
            mDirectionCTV=v.findViewById(R.id.direction);




            // Opens the details screen with a bundle that marks the appointment as upcoming and
            // carries this row's appointment id.
            detailsLL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(mContext, AppointmentDetailsActivity.class);
                    Bundle bundle=new Bundle();
                    bundle.putString("past_or_upcoming_appointment","upcoming_appointment");
                    bundle.putString("appointment_id",mAppointmentIdList.get(getAdapterPosition()));

                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                    if(mContext instanceof MyAppointmentActivity){
                        MyAppointmentActivity myAppointmentActivity=(MyAppointmentActivity)mContext;
                        ((UpcomingAppointmentFragment) myAppointmentActivity.getUpcomingFragment()).sendAnalytics
                                (TAG,"Upcomming Appointment Details","User opens appointment details from upcoming appointments list");

                    }


                }
            });

            cancelTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Re-points the shared row fields at the tapped row before the list is hidden,
                    // so later disabling and restoreRowState act on this row.
                    detailsLL=itemView.findViewById(R.id.ll_details);
                    cancelTV=itemView.findViewById(R.id.cancel);
                    mDirectionCTV=itemView.findViewById(R.id.direction);
                    // The whole list stays hidden while the dialog is open. Each dialog choice, or
                    // the later API outcome, makes it visible again.
                    mAppointmentRecycler.setVisibility(View.GONE);


                    final CacelAppointmentDialog canCacelAppointmentDialog = new CacelAppointmentDialog((Activity)mContext,"Select an option");
                    // Outside touches do not dismiss the dialog, so only the listener callbacks
                    // decide what happens next.
                    canCacelAppointmentDialog.setCanceledOnTouchOutside(false);
                    canCacelAppointmentDialog.show();
                    canCacelAppointmentDialog.setGalleryCameraListener(new TakePhotoDialog.GalleryCamera() {
                        @Override
                        public void onFileClicked() {

                            // Cancel choice. The row's controls are disabled while the login check
                            // and request may still be running; restoreRowState re-enables them on
                            // each outcome.
                            detailsLL.setClickable(false);
                            cancelTV.setClickable(false);
                            mDirectionCTV.setClickable(false);
                            // The position is captured now and later used as the index to remove
                            // from every list.
                            checkUserLoggedInRefreshToken(mAppointmentIdList.get(getAdapterPosition()),getAdapterPosition());
                            canCacelAppointmentDialog.dismiss();

                        }

                        @Override
                        public void onTakePhotoClicked() {
                            // The other choice shows the list again and opens DoctorTimingActivity
                            // for this appointment's doctor, facility and id. Speciality name and
                            // slug are passed empty.
                            mAppointmentRecycler.setVisibility(View.VISIBLE);
                            Intent intent=new Intent(mContext, DoctorTimingActivity.class);
                            Bundle bundle=new Bundle();
                            bundle.putString(Utilities.M_COME_FROM_CONSULT_APPOINTMENT,"from_my_appointments");
                            bundle.putInt(Utilities.DOC_ID,mDocIdList.get(getAdapterPosition()));
                            bundle.putInt(Utilities.DOC_FAC_ID,mFacIdList.get(getAdapterPosition()));
                            bundle.putBoolean("is_from_appointment",true);
                            bundle.putString("appointment_id",mAppointmentIdList.get(getAdapterPosition()));
                            bundle.putString(Utilities.SPECIALITY_NAME,"");
                            bundle.putString(Utilities.SPECIALITY_SLUG,"");
                            intent.putExtras(bundle);
                            mContext.startActivity(intent);
                            canCacelAppointmentDialog.dismiss();

                        }

                        @Override
                        public void onBackPressed() {
                            // Backing out of the dialog restores the controls and the list without
                            // sending any request.
                            restoreRowState();
                        }
                    });





                }
            });

            mDirectionCTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The current location is stored in preferences as strings. A missing or
                    // non-numeric value makes parseDouble throw, and the catch then skips
                    // navigation without any message.
                    String mCurrentLatitude=mySharedPreferences.getString("latitude");
                    String mCurrentLongitude=mySharedPreferences.getString("longitude");


                    try {
                        double mLati=Double.parseDouble(mCurrentLatitude);
                        double mLongi=Double.parseDouble(mCurrentLongitude);

                        // The URI uses the stored location as the start and this row's coordinates
                        // as the destination.
                        Intent navigation = new Intent(android.content.Intent.ACTION_VIEW,
                                Uri.parse("http://maps.google.com/maps?saddr="+mLati+","+mLongi+"&daddr=" +mLatitudeList.get(getAdapterPosition())+","+mLongitudeList.get(getAdapterPosition())));

                        mContext.startActivity(navigation);

                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }
            });







        }
    }
    /**
     * Footer row for pagination, showing an indeterminate progress bar.
     */
    public class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.progressBarPagination);
        }
    }



    public interface UpdatePastAppointment{
        public void updateList();
    }

    private UpdatePastAppointment updatePastAppointment;



    /**
     * Appends one entry per appointment to each parallel list in a single pass. If an exception is
     * thrown partway through, it is printed and extraction stops, keeping the entries added so
     * far.
     */
    private void extractData(List<UpcomingPastAppointmentModel> upcomingAppointments){


        try {
            for (int i=0;i<upcomingAppointments.size();i++){
                // Each image URL is the image base URL joined with the model's image path.
                mDocImageList.add(Urls.mImageBaseUrl +upcomingAppointments.get(i).getDocImage());

                mDocNameList.add(upcomingAppointments.get(i).getDocName());
                mDocAppointmentForList.add(upcomingAppointments.get(i).getAppointmentFor());
                mAppointmentIdList.add(upcomingAppointments.get(i).getId());
                mLatitudeList.add(upcomingAppointments.get(i).getLatitude());
                mLongitudeList.add(upcomingAppointments.get(i).getLongitude());
                mStatusList.add(upcomingAppointments.get(i).getStatus());
                mDateTimeList.add(upcomingAppointments.get(i).getDateTime());
                mMobileList.add(upcomingAppointments.get(i).getMob());
                mIsSelfList.add(upcomingAppointments.get(i).getIsSelf());
                mFacIdList.add(upcomingAppointments.get(i).getFacId());
                mSpecialityList.add(upcomingAppointments.get(i).getSpeciality());
                mDocIdList.add(upcomingAppointments.get(i).getDocId());





            }
        }catch (Exception e){
            e.printStackTrace();
        }


    }





    // expects the date and the time separated by a space
    private String getFormattedDateTime(Integer position){
        // Splits the value on spaces and uses part 0 as the date and part 1 as the time. The date
        // is converted from yyyy-MM-dd to dd MMMM, yyyy and joined to the formatted time slot with
        // " @ ". A value with no space has no part 1, so indexing it throws during binding.
        String[] mSplitDateTimeArray = mDateTimeList.get(position).split(" ");
        String formattedDateTimeString = mTimeFormatHelper.convertDateFormmat(mSplitDateTimeArray[0],"yyyy-MM-dd","dd MMMM, yyyy") + " @ " +
                mTimeFormatHelper.getFormattedTimeSlot(mSplitDateTimeArray[1]);
        return  formattedDateTimeString;
    }

    /**
     * Re-enables the shared row controls and shows the list again. Each end of the cancel flow
     * calls this.
     */
    private void restoreRowState(){
        cancelTV.setClickable(true);
        detailsLL.setClickable(true);
        mDirectionCTV.setClickable(true);
        mAppointmentRecycler.setVisibility(View.VISIBLE);
    }


    /**
     * When no user is logged in, only the list state is restored.
     */
    private void checkUserLoggedInRefreshToken(final String mAppointmentId, final Integer pos) {
        // The tracker gets the error views and connection detector so it can report its own login
        // and refresh problems.
        final LoginTracker loginTracker = new LoginTracker(mContext,mConnectionDetector,errorViews,true);
        if(loginTracker.isUserLoggedIn()){

            if(loginTracker.isTokenExpired()){

                // The refresh result arrives as a message on the main looper, so the cancel
                // request and all view changes that follow run on the UI thread.
                Handler handler=new Handler(Looper.getMainLooper()){
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        // The request is sent only if a refresh token was received; otherwise the
                        // row is just restored.
                        if(loginTracker.isRefTokenReceived()){
                            hitCancelAppointmentApi(mAppointmentId,pos);
                        }else{
                            restoreRowState();
                        }

                    }
                };

                // The handler is created first because getRefreshToken reports back through it.
                loginTracker.getRefreshToken(handler);

            }else{
                hitCancelAppointmentApi(mAppointmentId,pos);


            }
        }else{
            restoreRowState();
        }
    }



    private void hitCancelAppointmentApi(final String mAppointmentId, final Integer pos){


        // errorViews[4] and errorViews[5] are shown while the request runs and hidden again when
        // it ends.
        errorViews[5].setVisibility(View.VISIBLE);
        errorViews[4].setVisibility(View.VISIBLE);

        // A new API instance is created from the shared Retrofit for each cancel request.
        final Retrofit retrofit=mHandleAPIUtility.getRetrofit();
        ConsultOnlineApi hitCancel =retrofit.create(ConsultOnlineApi.class);

        // The token is read here, after any refresh, so a newly refreshed token is the one sent.
        mResponseAccessToken=HandleAPIUtility.getAccesstoken(mySharedPreferences);

        // The request body carries only the appointment id; its other five fields are null.
        Call<AppointmentFeedbackModel> call = hitCancel.cancelAppointmentApi(new AppointmentFeedbackPostBody(mAppointmentId,null,null,null,null,null),mResponseAccessToken);


        // Connectivity is checked after the call is built; when offline, the call is never
        // enqueued.
        final  boolean connected = mConnectionDetector.isInternetConnected();

        if(connected){

            call.enqueue(new Callback<AppointmentFeedbackModel>() {
                @Override
                public void onResponse(Call<AppointmentFeedbackModel> call, Response<AppointmentFeedbackModel> response) {

                    // Starting at 0 means that if reading the code fails, the response takes the
                    // non-200 branch.
                    int mstatusCode=0;

                    try {
                        mstatusCode=response.code();
                    }catch (Exception e){
                        e.printStackTrace();
                    }


                    // Only status 200 counts as handled; any other code shows a generic error
                    // toast.
                    if (mstatusCode == 200){

                        errorViews[4].setVisibility(View.GONE);
                        errorViews[5].setVisibility(View.GONE);
                        restoreRowState();

                        try {
                            // The body's message is a boolean. When it is false, nothing is
                            // removed and the row keeps the state restored above. A null body
                            // makes this line throw, which the catch below handles.
                            if(response.body().getMessage()){
                                cancelTV.setClickable(true);

                                // The facility list is shortened first, so the size check below
                                // already counts the remaining rows.
                                mFacilityNameList .remove(pos.intValue());


                                // When the last row is removed, errorViews 5 and 3 are shown;
                                // otherwise both are hidden.
                                if(mFacilityNameList.size()==0){

                                    errorViews[5].setVisibility(View.VISIBLE);
                                    errorViews[3].setVisibility(View.VISIBLE);

                                }else {

                                    errorViews[5].setVisibility(View.GONE);
                                    errorViews[3].setVisibility(View.GONE);


                                }



                                mDocImageList.remove(pos.intValue());
                                mDocNameList.remove(pos.intValue());
                                mDocAppointmentForList.remove(pos.intValue());
                                mAppointmentIdList.remove(pos.intValue());
                                mLatitudeList.remove(pos.intValue());
                                mLongitudeList.remove(pos.intValue());
                                mStatusList.remove(pos.intValue());
                                mDateTimeList.remove(pos.intValue());
                                mMobileList.remove(pos.intValue());
                                mIsSelfList.remove(pos.intValue());
                                mFacIdList.remove(pos.intValue());
                                mSpecialityList.remove(pos.intValue());
                                mDocIdList.remove(pos.intValue());



                                // Example: with five rows and pos 2, notifyItemRemoved(2) animates
                                // the removal and notifyItemRangeChanged(2, 4) rebinds from
                                // position 2 on, so the shifted rows show fresh positions. The
                                // host activity's updateList runs afterwards.
                                notifyItemRemoved(pos);
                                notifyItemRangeChanged(pos,mFacilityNameList.size());




                                ((MyAppointmentActivity)mContext).updateList();

                            }
                        }catch (Exception e){
                            // If anything in the success path throws, the shared controls are
                            // re-enabled so the row stays usable.
                            e.printStackTrace();
                            cancelTV.setClickable(true);
                            detailsLL.setClickable(true);
                            mDirectionCTV.setClickable(true);


                        }












                    }else {

                        // Non-200 responses hide the request views, restore the row and show a
                        // generic error toast.
                        errorViews[4].setVisibility(View.GONE);
                        errorViews[5].setVisibility(View.GONE);
                        restoreRowState();
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.something_went_wrong_txt), Toast.LENGTH_SHORT).show();
                    }






                }

                @Override
                public void onFailure(Call<AppointmentFeedbackModel> call, Throwable t) {
                    // Network failures hide the request views and restore the row without showing
                    // a toast.
                    errorViews[4].setVisibility(View.GONE);
                    errorViews[5].setVisibility(View.GONE);

                    restoreRowState();

                }
            });
        }else {

            // Offline: nothing is sent. The row is restored and a no-connection toast is shown.
            restoreRowState();
            errorViews[4].setVisibility(View.GONE);
            errorViews[5].setVisibility(View.GONE);
            Toast.makeText(mContext,mContext.getResources().getString(R.string.no_internet_connection_string), Toast.LENGTH_SHORT).show();


        }
    }



}
