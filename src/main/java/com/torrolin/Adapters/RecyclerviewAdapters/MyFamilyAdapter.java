/*
 * Shows a family member list in a RecyclerView, built from parallel lists (ids, names, genders,
 * picture URLs, is-self flags, dates of birth) that all hold one entry per position. A row whose
 * name is null is drawn as a spinner row instead of a member row. Tapping a member row or its edit
 * label opens the profile screen for the user's own entry, or the add-member screen in edit mode
 * for anyone else. The delete label asks for confirmation, sends a delete request through
 * Retrofit, and on success removes the member from every list. A shared clickable flag is cleared
 * while that request runs, so all taps are ignored until a response or failure arrives.
 */
package com.torrolin.Adapters.RecyclerviewAdapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.torrolin.API.myfamilyapis.MyFamilyApi;
import com.torrolin.Activities.profilePak.completeprofilePak.CompleteProfileActivity;
import com.torrolin.Activities.profilePak.myFamilyPak.ActivityAddFamilyMember;
import com.torrolin.Activities.profilePak.myFamilyPak.ActivityMyFamily;
import com.torrolin.Global.ConnectionDetector;
import com.torrolin.Global.Dailog.ConfirmationDialog;
import com.torrolin.Global.HandleAPIUtility;
import com.torrolin.Global.TimeFormatHelper;
import com.torrolin.Global.Utilities;
import com.torrolin.Models.myfamilymodels.SuccessMessageResponse;
import com.torrolin.R;
import com.torrolin.Utils.CustomTextView;
import com.torrolin.Utils.MySharedPreferences;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Every list is read at the same adapter position, so each needs an entry for every member row.
 * The item count comes from the name list alone.
 */
public class MyFamilyAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    private ArrayList<String> mFamilyMemberNameList;
    /**
     * The empty list set here is replaced by the constructor argument.
     */
    private ArrayList<String> mFamilyMemberDobList= new ArrayList<>();
    private ArrayList<String> mFamilyGenderList;
    private ArrayList<String> mProfilePicList;
    private ArrayList<Boolean> misSelf;
    private ArrayList<Integer> mIdList;
    private Context mContext = null;
    /**
     * View type codes returned by getItemViewType and tested in onCreateViewHolder.
     */
    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;
    private ConfirmationDialog confirmationDialog;
    private HandleAPIUtility handleAPIUtility;
    private ConnectionDetector connectionDetector;
    private MyFamilyApi apis;
    /**
     * Checked by the row, edit and delete listeners before they act. It is false only while a
     * delete request is in flight.
     */
    private boolean is_clickable;
    private MySharedPreferences mySharedPreferences;
    /**
     * Index 0 is made visible when there is no connection. Index 4 is visible while a delete
     * request runs. The whole array is also handed to HandleAPIUtility for response and failure
     * handling.
     */
    private View[] errorViews;
    private String mUserComeFrom = "";
    private String TAG = "myfamilyadapter";
    private TimeFormatHelper timeFormatHelper = new TimeFormatHelper();

    /**
     * The lists are kept by reference, not copied, so the removals in deleteFamilyMember also
     * change the caller's lists.
     */
    public MyFamilyAdapter(Context context, ArrayList<Integer> alformember_id,ArrayList<String> alformember_name, ArrayList<String> alforgender, ArrayList<String> alprofile_pic, ArrayList<Boolean> alforis_self, MySharedPreferences mySharedPreferences, HandleAPIUtility handleAPIUtility, View[] errorViews, ArrayList<String> alformember_dob ) {
        this.mContext = context;
        this.mFamilyMemberNameList = alformember_name;
        this.mFamilyGenderList = alforgender;
        this.mProfilePicList = alprofile_pic;
        this.misSelf = alforis_self;
        this.mIdList = alformember_id;
        this.mySharedPreferences = mySharedPreferences;
        this.errorViews = errorViews;
        this.handleAPIUtility = handleAPIUtility;
        this.connectionDetector = new ConnectionDetector(mContext);
        this.mFamilyMemberDobList = alformember_dob;
        // Taps are accepted from the start.
        setClickable(true);
    }

    @Override
    public int getItemViewType(int position) {
        // a null name marks the loading row
        return mFamilyMemberNameList.get(position) != null ? VIEW_ITEM : VIEW_PROG;
    }

    /**
     * Member rows and spinner rows use separate layouts and holders, chosen by the view type.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder vh = null;

        if (viewType == VIEW_ITEM) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.family_row_layout, parent, false);
            vh = new FamilyViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.more_progress_item, parent, false);
            vh = new ProgressViewHolder(v);
        }

        return vh;

    }

    /**
     * Member rows get picture, name, date of birth, gender and click handlers. Spinner rows only
     * get an indeterminate progress bar.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {

        if (viewHolder instanceof FamilyViewHolder) {

            // The user's own entry has no delete label, so it can only be edited, never removed
            // from this list.
            if (misSelf.get(position)) {
                ((FamilyViewHolder) viewHolder).deleteTV.setVisibility(View.GONE);
            } else {
                ((FamilyViewHolder) viewHolder).deleteTV.setVisibility(View.VISIBLE );
            }
            // Final copy so the anonymous Glide target below can reach the holder.
            final RecyclerView.ViewHolder holder = viewHolder;

            // The placeholder icon shows until the picture loads.
            Glide.with(mContext)
                    .load(mProfilePicList.get(position))
                    .asBitmap()
                    .centerCrop()
                    .placeholder(R.drawable.ic_profile)
                    .into(new BitmapImageViewTarget(((FamilyViewHolder) viewHolder).profileIV) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            // The loaded bitmap is wrapped in a circular drawable before it is
                            // shown, instead of being set as a plain bitmap.
                            RoundedBitmapDrawable circularBitmapDrawable =
                                    RoundedBitmapDrawableFactory.create(mContext.getResources(), resource);
                            circularBitmapDrawable.setCircular(true);
                            ((FamilyViewHolder) holder).profileIV.setImageDrawable(circularBitmapDrawable);
                        }
                    });

            ((FamilyViewHolder) viewHolder).nameTV.setText(mFamilyMemberNameList.get(position));


            // Dates are expected as yyyy-MM-dd, for example 1990-03-05 becomes "05 March, 1990".
            // If conversion throws, the text view is cleared.
            try {
                ((FamilyViewHolder) viewHolder).dobTV.setText(timeFormatHelper.convertDateFormmat( mFamilyMemberDobList.get(position),"yyyy-MM-dd","dd MMMM, yyyy" ));
            } catch (Exception e) {
                e.printStackTrace();
                ((FamilyViewHolder) viewHolder).dobTV.setText("");
            }
            ((FamilyViewHolder) viewHolder).genderTV.setText("");
            try {
                // Only the codes M, F and N set a label. Any other value, or a null caught below,
                // leaves the text empty.
                if (mFamilyGenderList.get(position).equals("M")) {
                    ((FamilyViewHolder) viewHolder).genderTV.setText(mContext.getResources().getString(R.string.male_string));
                } else if (mFamilyGenderList.get(position).equals("F")) {
                    ((FamilyViewHolder) viewHolder).genderTV.setText(mContext.getResources().getString(R.string.female_string));
                } else if (mFamilyGenderList.get(position).equals("N")) {
                    ((FamilyViewHolder) viewHolder).genderTV.setText(mContext.getResources().getString(R.string.neuter_string));
                }
            } catch (Exception e) {

            }
            ((FamilyViewHolder) viewHolder).mFamilyContainer.setOnClickListener(new View.OnClickListener() {
                // Uses the position captured when the row was bound. After a delete, the range
                // change notified in deleteFamilyMember rebinds the later rows, so their captured
                // positions match again.
                @Override
                public void onClick(View v) {
                    if (is_clickable) {
                        if (misSelf.get(position)) {
                            Intent completeProfile = new Intent(mContext, CompleteProfileActivity.class);
                            mContext.startActivity(completeProfile);
                        } else {
                            Intent intent = new Intent(mContext, ActivityAddFamilyMember.class);
                            intent.putExtra(Utilities.COME_FROM_FAMILY, Utilities.EDIT_MEMBER);
                            intent.putExtra(Utilities.FAMILY_MEMBER_ID, mIdList.get(position));
                            mContext.startActivity(intent);
                        }
                    }
                }
            });
            ((FamilyViewHolder) viewHolder).editTV.setOnClickListener(new View.OnClickListener() {
                // Behaves exactly like tapping the row container above.
                @Override
                public void onClick(View view) {
                    if (is_clickable) {
                        if (misSelf.get(position)) {
                            Intent completeProfile = new Intent(mContext, CompleteProfileActivity.class);
                            mContext.startActivity(completeProfile);
                        } else {
                            Intent intent = new Intent(mContext, ActivityAddFamilyMember.class);
                            intent.putExtra(Utilities.COME_FROM_FAMILY, Utilities.EDIT_MEMBER);
                            intent.putExtra(Utilities.FAMILY_MEMBER_ID, mIdList.get(position));
                            mContext.startActivity(intent);
                        }
                    }
                }
            });
        } else {
            ((ProgressViewHolder) viewHolder).progressBar.setIndeterminate(true);
        }
    }

    @Override
    public int getItemCount() {
        return this.mFamilyMemberNameList.size();
    }

    /**
     * Holder for the spinner row shown where the name is null.
     */
    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.progressBarPagination);
        }
    }


    /**
     * Not static, so its delete listener can reach the adapter's lists, dialog and clickable flag.
     */
    public class FamilyViewHolder extends RecyclerView.ViewHolder {

        private CircleImageView profileIV;
        private CustomTextView nameTV, editTV, deleteTV, genderTV, dobTV;
        private LinearLayout mFamilyContainer;

        public FamilyViewHolder(View v) {
            super(v);
            mFamilyContainer = (LinearLayout) v.findViewById(R.id.familyCont);
            profileIV = (CircleImageView) v.findViewById(R.id.family_profile_pic);
            nameTV = (CustomTextView) v.findViewById(R.id.tv_name);
            genderTV = (CustomTextView) v.findViewById(R.id.tv_gender);
            editTV = (CustomTextView) v.findViewById(R.id.tv_edit);
            deleteTV = (CustomTextView) v.findViewById(R.id.tv_delete);
            dobTV = (CustomTextView) v.findViewById(R.id.notesCTV);


            // Set once per holder rather than at bind time, so the member is looked up with
            // getAdapterPosition when Yes is pressed, not with a captured position.
            deleteTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (is_clickable) {
                        // The dialog is kept in a field so the success path in deleteFamilyMember
                        // can dismiss it after the member is removed.
                        confirmationDialog = new ConfirmationDialog(mContext,mContext.getResources().getString(R.string.delete_member_string));
                        confirmationDialog.show();
                        confirmationDialog.setonYesNoListener(new ConfirmationDialog.YesNoListener() {
                            @Override
                            public void onYesClicked() {
                                // The position is read at confirmation time. Both the id and the
                                // index handed to the delete request come from it.
                                deleteFamilyMember(mIdList.get(getAdapterPosition()), getAdapterPosition());
                                if (mContext instanceof ActivityMyFamily) {
                                    ActivityMyFamily fContext = (ActivityMyFamily) mContext;
                                    fContext.sendAnalytics(TAG, "Delete Family Member", "User is deleting family member from members list");
                                }
                            }

                            @Override
                            public void onNoClicked() {
                                // Only No dismisses here. After Yes, the dialog stays open until a
                                // successful delete dismisses it.
                                confirmationDialog.dismiss();
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Required by the implemented interface but does nothing. Rows use their own listeners.
     */
    @Override
    public void onClick(View v) {

    }

    /**
     * Deletes one member on the server and, on success, drops it from the lists at the given
     * position. The position must still index the same member in all six lists when the response
     * arrives.
     */
    private void deleteFamilyMember(int family_member_id, final int position) {

        Retrofit retrofit = handleAPIUtility.getRetrofit();
        // A new API proxy is created from the shared Retrofit instance on each call.
        apis = retrofit.create(MyFamilyApi.class);

        // The call is built before the connectivity check but is only enqueued when connected.
        Call<SuccessMessageResponse> call = apis.deleteFamilyMember(HandleAPIUtility.getAccesstoken(mySharedPreferences), family_member_id);
        if (connectionDetector.isInternetConnected()) {
            // Taps on this list and the activity's views are blocked until the request finishes,
            // so a second delete cannot start meanwhile.
            setClickable(false);
            ((ActivityMyFamily) mContext).enableDisableViews(false);
            errorViews[4].setVisibility(View.VISIBLE);
            call.enqueue(new Callback<SuccessMessageResponse>() {
                @Override
                public void onResponse(Call<SuccessMessageResponse> call, Response<SuccessMessageResponse> response) {
                    setClickable(true);
                    ((ActivityMyFamily) mContext).enableDisableViews(true);
                    errorViews[4].setVisibility(View.INVISIBLE);
                    // Stays 0 if reading the code throws. The 0 is then passed to isResponseOK as
                    // is.
                    short errorCode = 0;
                    try {
                        errorCode = (short) response.code();
                    } catch (Exception e) {

                    }
                    // A 401 sends the user to login and leaves the lists unchanged.
                    if (errorCode == 401) {
                        handleAPIUtility.startLoginActivity(mContext);
                        if (mContext instanceof ActivityMyFamily) {
                            ActivityMyFamily fContext = (ActivityMyFamily) mContext;
                            fContext.sendAnalytics(TAG, "Delete Family Member Failed", "User delete family member from members list failed");
                        }
                    } else {
                        // HandleAPIUtility decides whether the code counts as success and is given
                        // the error views to show otherwise. Only on success is the member
                        // removed.
                        if (handleAPIUtility.isResponseOK(errorCode, errorViews)) {
                            confirmationDialog.dismiss();
                            // The member leaves every list, as they are indexed by position, and
                            // the rows after it are bound again at their new positions.
                            mIdList.remove(position);
                            mFamilyMemberNameList.remove(position);
                            mFamilyGenderList.remove(position);
                            mFamilyMemberDobList.remove(position);
                            mProfilePicList.remove(position);
                            misSelf.remove(position);
                            notifyItemRemoved(position);
                            // Rebinds the rows that moved up. For example, with 5 rows and
                            // position 1 deleted, 4 remain, so 4 - 1 = 3 rows starting at position
                            // 1 are rebound.
                            notifyItemRangeChanged(position, getItemCount() - position);
                            if (mContext instanceof ActivityMyFamily) {
                                ActivityMyFamily fContext = (ActivityMyFamily) mContext;
                                fContext.sendAnalytics(TAG, "Delete Family Member Success", "User deleted family member from members list successfully");
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<SuccessMessageResponse> call, Throwable t) {
                    // On failure, the same views are released as in onResponse. The lists and
                    // dialog are left as they are.
                    setClickable(true);
                    errorViews[4].setVisibility(View.INVISIBLE);
                    ((ActivityMyFamily) mContext).enableDisableViews(true);
                    handleAPIUtility.handleFailure((Exception) t, errorViews);
                    if (mContext instanceof ActivityMyFamily) {
                        ActivityMyFamily fContext = (ActivityMyFamily) mContext;
                        fContext.sendAnalytics(TAG, "Delete Family Member Failed", "User delete family member from members list failed");
                    }
                }
            });

        } else {
            // When offline nothing is sent, the clickable flag is never cleared, and the dialog
            // stays open.
            errorViews[0].setVisibility(View.VISIBLE);
        }
    }

    /**
     * Also cleared and set again from deleteFamilyMember around the request.
     */
    public void setClickable(boolean check) {
        this.is_clickable = check;
    }

}
