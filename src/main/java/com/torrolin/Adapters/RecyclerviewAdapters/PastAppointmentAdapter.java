/*
 * Shows a user's past appointments in a RecyclerView, with loading rows mixed in. The constructor
 * copies each field of the appointment models into parallel lists, one list per field. The
 * facility name list passed in decides both the row count and which rows are loaders. Binding
 * reads every list at the row's position, so for each item row the facility list and the response
 * list must hold the same appointment at the same index. Tapping a row opens appointment details
 * and tapping the feedback label opens the feedback screen, each with the appointment id; inside
 * MyAppointmentActivity, both taps also log an analytics event through its upcoming-appointments
 * fragment.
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
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.torrolin.Activities.profilePak.myAppointmentsPak.AppointmentDetailsActivity;
import com.torrolin.Activities.profilePak.myAppointmentsPak.AppointmentFeedbackActivity;
import com.torrolin.Activities.profilePak.myAppointmentsPak.MyAppointmentActivity;
import com.torrolin.Activities.profilePak.myAppointmentsPak.UpcomingAppointmentFragment;
import com.torrolin.Global.TimeFormatHelper;
import com.torrolin.Global.Urls;
import com.torrolin.Models.ConsultOnlineModels.DocConsultAppointment.Appointment.myAppointment.UpcomingPastAppointmentModel;
import com.torrolin.R;
import com.torrolin.Utils.CustomTextView;
import com.torrolin.Utils.MySharedPreferences;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class PastAppointmentAdapter  extends RecyclerView.Adapter {

    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder; both
     * methods must use these same constants.
     */
    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;
    private Context mContext = null;
    private final String TAG = "PastAppointmentAdapter";

    /**
     * Parallel lists filled by extractData in response order: index i of each list holds one field
     * of the i-th appointment, and the binding and click handlers look them up by adapter
     * position.
     */
    private ArrayList<String> mDocImageList;
    private ArrayList<String> mDocNameList;
    private ArrayList<String> mDocAppointmentForList;
    private ArrayList<String> mAppointmentIdList;
    private ArrayList<Double> mLatitudeList;
    private ArrayList<Double> mLongitudeList;
    private ArrayList<String> mStatusList;
    private ArrayList<String> mDateTimeList;
    private ArrayList<String> mMobileList;
    private ArrayList<Boolean> mIsSelfList;
    private ArrayList<Integer> mFacIdList;
    private ArrayList<String> mSpecialityList;
    private ArrayList<Integer> mDocIdList;
    private ArrayList<Boolean> mIsFeedbackDone;

    /**
     * Supplied by the caller, not derived from the response. Its size is the item count and a null
     * entry turns that position into a progress row, so every non-null position needs a matching
     * response entry.
     */
    private ArrayList<String> mFacilityNameList;

    private List<UpcomingPastAppointmentModel> mResponse;
    private TimeFormatHelper mTimeFormatHelper;

    public PastAppointmentAdapter(Context context, ArrayList<String> facilityNameList, List<UpcomingPastAppointmentModel> response) {
        this.mDocImageList = new ArrayList<>();
        this.mDocNameList = new ArrayList<>();
        this.mDocAppointmentForList = new ArrayList<>();
        this.mAppointmentIdList = new ArrayList<>();
        this.mLatitudeList = new ArrayList<>();
        this.mLongitudeList = new ArrayList<>();
        this.mStatusList = new ArrayList<>();
        this.mDateTimeList = new ArrayList<>();
        this.mMobileList = new ArrayList<>();
        this.mIsSelfList = new ArrayList<>();
        this.mFacIdList = new ArrayList<>();
        this.mSpecialityList = new ArrayList<>();
        this.mTimeFormatHelper = new TimeFormatHelper();
        this.mDocIdList = new ArrayList<>();
        this.mIsFeedbackDone = new ArrayList<>();

        this.mContext = context;
        this.mFacilityNameList = facilityNameList;
        this.mResponse = response;
        // Runs after every list is created, because extractData appends to them.
        extractData(response);
    }

    // A null facility name marks the loading (progress) row
    @Override
    public int getItemViewType(int position) {
        return mFacilityNameList.get(position) != null ? VIEW_ITEM : VIEW_PROG;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        // Item rows use the past-appointment layout; the null-facility positions get the shared
        // pagination progress layout.
        if (viewType == VIEW_ITEM) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.inflater_myappointment_past, parent, false);

            vh = new UpComingViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.more_progress_item, parent, false);

            vh = new ProgressViewHolder(v);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatches by holder class rather than by view type; a ProgressViewHolder only has its
        // spinner set to indeterminate.
        if (holder instanceof UpComingViewHolder) {

            // True means the fixed Self label is shown; otherwise the row shows the
            // appointment-for value from the model.
            if (mIsSelfList.get(position)) {
                ((UpComingViewHolder) holder).mIsSelfTV.setText("Self");
            } else {

                ((UpComingViewHolder) holder).mIsSelfTV.setText(mDocAppointmentForList.get(position));
            }

            // Exceptions from setting up the Glide load are caught and printed, so binding of the
            // remaining fields still runs. The URL is the image base URL plus the model's image
            // path, with ic_profile shown until the load completes.
            try {

                Glide.with(mContext).load(mDocImageList.get(position)).placeholder(R.drawable.ic_profile).diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate().into(((UpComingViewHolder) holder).mProfilePic);

            } catch (Exception e) {
                e.printStackTrace();
            }

            ((UpComingViewHolder) holder).mDocNameTV.setText(mDocNameList.get(position));
            ((UpComingViewHolder) holder).mDocSpecialityTV.setText(mSpecialityList.get(position));
            ((UpComingViewHolder) holder).mDocFacilityTV.setText(mFacilityNameList.get(position));

            // Builds the displayed date and time; getFormattedDateTime sets the required shape of
            // the stored value.
            String formatedDateTime = getFormattedDateTime(position);
            ((UpComingViewHolder) holder).mDocDateTimeTV.setText(formatedDateTime);
            ((UpComingViewHolder) holder).mStatusTV.setText(mStatusList.get(position));

            // Only a status of exactly ATTENDED shows the feedback label; any other status hides
            // it with GONE so it takes no space. Both branches are needed because a recycled
            // holder keeps the visibility from its previous row.
            if ((mStatusList.get(position).equals("ATTENDED"))) {
                ((UpComingViewHolder) holder).mFeedbackButton.setVisibility(View.VISIBLE);
            } else {
                ((UpComingViewHolder) holder).mFeedbackButton.setVisibility(View.GONE);
            }

        } else {
            ((ProgressViewHolder) holder).progressBar.setIndeterminate(true);
        }
    }

    @Override
    public int getItemCount() {
        // Counts the facility list, so loader rows are included.
        return mFacilityNameList.size();
    }

    /**
     * Holds the views of one past-appointment row and attaches its two click listeners once per
     * holder. The handlers read the current adapter position at tap time, because recycled holders
     * are rebound to other positions.
     */
    public class UpComingViewHolder extends RecyclerView.ViewHolder {
        LinearLayout detailsLL;
        CustomTextView mIsSelfTV, mDocNameTV, mDocSpecialityTV, mDocFacilityTV, mFeedbackButton, mDocDateTimeTV, mStatusTV;
        CircleImageView mProfilePic;

        public UpComingViewHolder(View itemView) {
            super(itemView);
            mProfilePic = (CircleImageView) itemView.findViewById(R.id.iv_profile);
            detailsLL = (LinearLayout) itemView.findViewById(R.id.ll_details);
            mFeedbackButton = (CustomTextView) itemView.findViewById(R.id.feedback);
            mIsSelfTV = (CustomTextView) itemView.findViewById(R.id.is_selfTV);
            mDocNameTV = (CustomTextView) itemView.findViewById(R.id.docNameText);
            mDocSpecialityTV = (CustomTextView) itemView.findViewById(R.id.docSpecialityText);
            mDocFacilityTV = (CustomTextView) itemView.findViewById(R.id.docClinicText);
            mDocDateTimeTV = (CustomTextView) itemView.findViewById(R.id.docDateTimeText);
            mStatusTV = (CustomTextView) itemView.findViewById(R.id.tv_status);

            detailsLL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(mContext, AppointmentDetailsActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("past_or_upcoming_appointment", "past_appointment");
                    // The details screen receives this row's appointment id plus a flag marking it
                    // as a past appointment.
                    bundle.putString("appointment_id", mAppointmentIdList.get(getAdapterPosition()));
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);


                    // Analytics are sent only when the adapter runs inside MyAppointmentActivity.
                    // The event goes through that activity's upcoming-appointments fragment, with
                    // the stored age and gender appended to the label.
                    if (mContext instanceof MyAppointmentActivity) {
                        MySharedPreferences mySharedPreferences = new MySharedPreferences(mContext);
                        MyAppointmentActivity myAppointmentActivity = (MyAppointmentActivity) mContext;
                        UpcomingAppointmentFragment upcomingFragment = (UpcomingAppointmentFragment) myAppointmentActivity.getUpcomingFragment();
                        upcomingFragment.sendAnalytics("PastAppointmentAdapter", "Past Appointment Details", "User opens appointment details from Past appointments list " + mySharedPreferences.getString("age") + " " + mySharedPreferences.getString("gender"));
                    }


                }
            });

            mFeedbackButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // If feedback was already given, a long toast is shown instead. Otherwise the
                    // feedback activity gets the same past flag and appointment id as the details
                    // screen.
                    if (!mIsFeedbackDone.get(getAdapterPosition())) {

                        Intent intent = new Intent(mContext, AppointmentFeedbackActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("past_or_upcoming_appointment", "past_appointment");
                        bundle.putString("appointment_id", mAppointmentIdList.get(getAdapterPosition()));
                        intent.putExtras(bundle);
                        mContext.startActivity(intent);


                        if (mContext instanceof MyAppointmentActivity) {
                            MySharedPreferences mySharedPreferences = new MySharedPreferences(mContext);
                            MyAppointmentActivity myAppointmentActivity = (MyAppointmentActivity) mContext;
                            UpcomingAppointmentFragment upcomingFragment = (UpcomingAppointmentFragment) myAppointmentActivity.getUpcomingFragment();
                            upcomingFragment.sendAnalytics("PastAppointmentAdapter", "Past Appointment Details", "User opens appointment feedback activity from Past appointments list " + mySharedPreferences.getString("age") + " " + mySharedPreferences.getString("gender"));

                        }

                    } else {
                        Toast.makeText(mContext, R.string.feedback_done_string, Toast.LENGTH_LONG).show();
                    }

                }
            });

        }
    }


    /**
     * Holder for loader rows; it only looks up the pagination progress bar.
     */
    public class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.progressBarPagination);
        }
    }

    /**
     * Appends one entry per model to each parallel list, prefixing the image path with the base
     * image URL. An exception from any getter is caught and printed, which ends the loop and
     * leaves the lists filled only up to the failing model. An empty response adds nothing.
     */
    private void extractData(List<UpcomingPastAppointmentModel> listResponse) {
        try {
            for (int counter = 0; counter < listResponse.size(); counter++) {
                mDocImageList.add(Urls.mImageBaseUrl + listResponse.get(counter).getDocImage());
                mDocNameList.add(listResponse.get(counter).getDocName());
                mDocAppointmentForList.add(listResponse.get(counter).getAppointmentFor());
                mAppointmentIdList.add(listResponse.get(counter).getId());
                mLatitudeList.add(listResponse.get(counter).getLatitude());
                mLongitudeList.add(listResponse.get(counter).getLongitude());
                mStatusList.add(listResponse.get(counter).getStatus());
                mDateTimeList.add(listResponse.get(counter).getDateTime());
                mMobileList.add(listResponse.get(counter).getMob());
                mIsSelfList.add(listResponse.get(counter).getIsSelf());
                mFacIdList.add(listResponse.get(counter).getFacId());
                mSpecialityList.add(listResponse.get(counter).getSpeciality());
                mDocIdList.add(listResponse.get(counter).getDocId());
                mIsFeedbackDone.add(listResponse.get(counter).getIsFeedback());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Splits the stored value on spaces, so it must contain at least one space. The first token is
     * a yyyy-MM-dd date, rewritten as day, full month name and year, and the second token goes to
     * the time-slot formatter. The two parts are joined with " @ ", giving text shaped like "day
     * month, year @ time slot".
     */
    private String getFormattedDateTime(int position) {

        String mDateTime = mDateTimeList.get(position);
        String[] mSplitDateTimeArray = mDateTime.split(" ");
        String formattedDateTimeString = mTimeFormatHelper.convertDateFormmat(mSplitDateTimeArray[0], "yyyy-MM-dd", "dd MMMM, yyyy") + " @ " + mTimeFormatHelper.getFormattedTimeSlot(mSplitDateTimeArray[1]);

        return formattedDateTimeString;
    }

}
