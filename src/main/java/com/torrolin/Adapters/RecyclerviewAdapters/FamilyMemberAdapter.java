/*
 * Shows one row per family member, with the name and a circular profile picture loaded by Glide,
 * and lets the user pick at most one member. The pick lives in the shared MemberCheckModel, where
 * -1 means nobody is picked, so the caller that owns that model can read the choice. Each bind
 * stores the row's check overlay in checkList by position, so a tap can hide the old pick's
 * overlay and show the new one. Tapping a picture picks that member, tapping the overlay clears
 * the pick, and both report to the ImageClickListener.
 */
package com.torrolin.Adapters.RecyclerviewAdapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.torrolin.Global.Urls;
import com.torrolin.Models.SelfHelpModels.consultonlineModel.MemberCheckModel;
import com.torrolin.R;
import com.torrolin.Utils.CustomTextView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class FamilyMemberAdapter extends RecyclerView.Adapter<FamilyMemberAdapter.MyViewHolder> {

    private String TAG = "FamilyMemberAdapter";

    private Context mcontext;
    private ArrayList<String> nameList;
    private ArrayList<Integer> memberIdList;
    private ArrayList<String> profilePicList;
    private MemberCheckModel memberCheckModel;
    /**
     * Overlays indexed by adapter position, filled as rows are bound; each entry is the overlay of
     * the holder bound most recently at that position.
     */
    private RelativeLayout[] checkList;
    private ImageClickListener imageClickListener;

    public FamilyMemberAdapter(Context mcontext, ArrayList<String> nameList,
                               ArrayList<String> profilePicList, ArrayList<Integer> idList, MemberCheckModel memberCheckModel) {
        this.mcontext = mcontext;
        this.nameList = nameList;
        this.profilePicList = profilePicList;
        this.memberIdList = idList;
        this.memberCheckModel = memberCheckModel;
        // The array length is fixed here from the id list, so that list must not grow while this
        // adapter is in use.
        checkList = new RelativeLayout[memberIdList.size()];
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.inflater_familymember_row, viewGroup, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        holder.nameTV.setText(nameList.get(position));
        // The image URL is the base URL plus the stored path; the placeholder shows until it
        // loads, and any exception is only printed, leaving the name visible.
        try {
            Glide.with(mcontext)
                    .load(Urls.mBaseUrl + profilePicList.get(position))
                    .placeholder(R.drawable.ic_profile)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .dontAnimate()
                    .into(holder.profileIV);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Holders are recycled, so the entry is overwritten with the holder now showing this
        // position.
        checkList[position] = holder.checkRL;
        // Resets a recycled row: if member 2 is picked and a holder that last showed row 2 is
        // rebound to row 5, its visible overlay is hidden here.
        if (memberCheckModel.getPosition() != position) {

            if (checkList[position].getVisibility() == View.VISIBLE)
                checkList[position].setVisibility(View.GONE);
        } else {

            checkList[memberCheckModel.getPosition()].setVisibility(View.VISIBLE);
        }
        holder.profileIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Example: member 1 is picked and row 3 is tapped, so checkList[1] is hidden, the
                // model becomes 3, and checkList[3] is shown.
                if (memberCheckModel.getPosition() != -1) {

                    checkList[memberCheckModel.getPosition()].setVisibility(View.GONE);
                    memberCheckModel.setPosition(position);
                    checkList[memberCheckModel.getPosition()].setVisibility(View.VISIBLE);
                } else {

                    // Nothing was picked (-1), so only this row's overlay needs showing.
                    holder.checkRL.setVisibility(View.VISIBLE);
                    memberCheckModel.setPosition(position);
                }

                // Called after the model is updated; setOnImageClickListener must have run before
                // the first tap.
                imageClickListener.onImageClicked(position, true);
            }
        });

        holder.checkRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the pick always returns the model to -1, whichever row was picked.
                holder.checkRL.setVisibility(View.GONE);
                memberCheckModel.setPosition(-1);

                imageClickListener.onImageClicked(position, false);
            }
        });
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public CustomTextView nameTV;
        protected CircleImageView profileIV;
        protected RelativeLayout checkRL;

        public MyViewHolder(View view) {
            super(view);

            nameTV = (CustomTextView) view.findViewById(R.id.tv_name);
            profileIV = (CircleImageView) view.findViewById(R.id.iv_profile);
            checkRL = (RelativeLayout) view.findViewById(R.id.rl_check);
        }
    }

    @Override
    public int getItemCount() {

        // The id list sets the row count; the name and picture lists need at least as many
        // entries.
        return memberIdList.size();
    }

    public void setOnImageClickListener(ImageClickListener listener) {

        imageClickListener = listener;
    }

    /**
     * Receives the tapped position and whether that member is now picked (true) or cleared
     * (false).
     */
    public interface ImageClickListener {

        void onImageClicked(int position, boolean isChecked);
    }
}
