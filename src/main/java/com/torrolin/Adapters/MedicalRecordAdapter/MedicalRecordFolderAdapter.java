/*
 * Shows one folder row per family member from a list of locker records and, on a tap, opens the
 * medical record file screen for that member. The constructor copies every record's ID and name
 * into two parallel arrays once. The click listener sends those arrays along with the tapped
 * member's ID, so the next screen receives the whole family and not just one member. When the
 * hosting context is the folder screen, the tap is also reported through its analytics method.
 */
package com.torrolin.Adapters.MedicalRecordAdapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.torrolin.Activities.profilePak.medicalrecordpack.ActivityMedicalRecordFile;
import com.torrolin.Activities.profilePak.medicalrecordpack.ActivityMedicalRecordFolder;
import com.torrolin.Global.Utilities;
import com.torrolin.Models.completeprofilemodels.medicalrecordsmodelsprofile.activityenterlockerpin.OpenLockerResponsePojo;
import com.torrolin.R;
import com.torrolin.Utils.CustomTextView;

import java.util.ArrayList;

public class MedicalRecordFolderAdapter extends RecyclerView.Adapter<MedicalRecordFolderAdapter.MyViewHolder>
{
    /**
     * Passed as the category to the host screen's analytics call.
     */
    private final String TAG = "MedicalRecordFolderAdapter";
    private ArrayList<OpenLockerResponsePojo> familyRecordsList;
    private Context mContext;
    /**
     * Parallel arrays: index i of both holds the ID and name of familyRecordsList element i.
     */
    private int[] mMemberIdArr = null;
    private String[] mMemberNameArr = null;

    public MedicalRecordFolderAdapter(Context context, ArrayList<OpenLockerResponsePojo> familyRecordsList) {
        this.familyRecordsList = familyRecordsList;
        mContext = context;
        // Sized from the list at construction and never resized, so the arrays reflect the list as
        // it was at this point.
        mMemberIdArr = new int[familyRecordsList.size()];
        mMemberNameArr = new String[familyRecordsList.size()];
        prepareMemberData();
    }

    /**
     * Fills both arrays in list order; for example, records (id 7, "A") and (id 9, "B") give IDs
     * [7, 9] and names ["A", "B"].
     */
    private void prepareMemberData() {

        //Extracting All family member's IDs in a single integer array
        //so that they can be passed to Activity Medical Record File

        for (int i = 0; i < mMemberIdArr.length; i++) {
            mMemberIdArr[i] = familyRecordsList.get(i).getId();
            mMemberNameArr[i] = familyRecordsList.get(i).getName();
        }
    }

    protected class MyViewHolder extends RecyclerView.ViewHolder
    {
        protected CustomTextView memberNameTV;
        protected RelativeLayout folderRL;

        protected MyViewHolder(View view) {
            super(view);
            memberNameTV = (CustomTextView) view.findViewById(R.id.tv_memberName);
            folderRL = (RelativeLayout) view.findViewById(R.id.rl_folder);

            // The listener is set on the whole row view, so a tap anywhere on the row opens the
            // member's records.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the ID at the holder's current adapter position rather than a captured
                    // index, because a recycled holder is rebound to other positions.
                    int memberId = familyRecordsList.get(getAdapterPosition()).getId();
                    Intent intentMedicalRecordFile = new Intent(mContext, ActivityMedicalRecordFile.class);
                    // CLEAR_TOP means that if the file screen is already in the task stack, the
                    // screens above it are closed instead of stacking on top of them.
                    intentMedicalRecordFile.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intentMedicalRecordFile.putExtra(Utilities.FAMILY_MEMBER_ID, memberId);
                    intentMedicalRecordFile.putExtra("FAMILY_MEMBER_ID_LIST",mMemberIdArr);
                    intentMedicalRecordFile.putExtra("FAMILY_MEMBER_NAME_LIST",mMemberNameArr);
                    mContext.startActivity(intentMedicalRecordFile);
                    // Analytics are sent only when the context is the folder screen; other hosts
                    // skip the call.
                    if (mContext instanceof ActivityMedicalRecordFolder) {
                        ((ActivityMedicalRecordFolder) mContext).sendAnalytics(TAG, "View Family Memer Record", "User opts to view " +
                                "all records of a family member " + familyRecordsList.get(getAdapterPosition()).getName());
                    }
                }
            });
        }
    }

    @Override
    public MedicalRecordFolderAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.inflater_folder_view, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MedicalRecordFolderAdapter.MyViewHolder holder, int position) {
        // Only the member name is bound; the rest of the folder layout stays as inflated.
        holder.memberNameTV.setText(familyRecordsList.get(position).getName());

    }

    @Override
    public int getItemCount() {
        return familyRecordsList.size();
    }
}
