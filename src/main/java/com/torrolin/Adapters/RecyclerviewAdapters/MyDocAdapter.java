/*
 * Lists doctors with name and profile picture, styling each row as offline (faded overlay, lighter
 * name, no online badge) or online, and shows null entries as a loading spinner. Tapping an
 * offline doctor logs an analytics event and opens a dialog. Its yes button asks the hosting
 * ActivitySearchSpeciality to request that doctor come online. Tapping an online doctor opens the
 * doctor detail screen with the doctor's ids and name, then logs an event. Each event is built
 * with FirebaseAnalyticsHelper.Builder and handed to a cached thread pool, so the tap does not
 * wait for it.
 */
package com.torrolin.Adapters.RecyclerviewAdapters;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.torrolin.Activities.SelfHelpPak.ConsultOnlinePak.ActivityDoctorsDetail;
import com.torrolin.Activities.SelfHelpPak.ConsultOnlinePak.ActivitySearchSpeciality;
import com.torrolin.Global.Dailog.SendNotificationDialog;
import com.torrolin.Global.Urls;
import com.torrolin.Global.Utilities;
import com.torrolin.Models.ConsultOnlineModels.MyDocModel;
import com.torrolin.R;
import com.torrolin.Utils.CustomTextView;
import com.torrolin.firebase.FirebaseAnalyticsHelper;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MyDocAdapter extends RecyclerView.Adapter implements View.OnClickListener {


    /**
     * Row type ids: getItemViewType returns VIEW_PROG for a null list entry, and
     * onCreateViewHolder treats any type other than VIEW_ITEM as a spinner.
     */
    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;
    private Context mContext = null;
    private final String TAG = "MyDocAdapter";
    /**
     * The caller's list itself, not a copy; null entries are spinner rows.
     */
    private ArrayList<MyDocModel> mDocList;
    /**
     * Both analytics fields are reassigned on every tap and shared by all rows; each tap creates a
     * new pool.
     */
    private ExecutorService executorService;
    private FirebaseAnalyticsHelper.Builder firebaseAnalyticsHelperBuilder;

    public MyDocAdapter(Context context, ArrayList<MyDocModel> docList) {
        this.mContext = context;
        this.mDocList = docList;
    }

    @Override
    public int getItemViewType(int position) {
        // For example, [docA, docB, null] gives types 1, 1, 0, with the spinner last.
        return mDocList.get(position)!=null ? VIEW_ITEM : VIEW_PROG;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;

        if(viewType == VIEW_ITEM){

            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.inflater_my_doc_row, parent, false);
            vh = new AllConditionsViewHolder(v);

        }
        else {

            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.more_progress_item, parent, false);
            vh = new ProgressViewHolder(v);

        }


        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof AllConditionsViewHolder) {

            ((AllConditionsViewHolder) holder).nameTv.setText(mDocList.get(position).getName());

            ((AllConditionsViewHolder) holder).rowRL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (mDocList.get(position).getIsOffline()){
                        executorService = Executors.newCachedThreadPool();
                        firebaseAnalyticsHelperBuilder = new FirebaseAnalyticsHelper.Builder()
                                .setContext(mContext)
                                .setItemName(TAG)
                                .setItemCotegory("DocSelected")
                                .setContentType("ActivitySearchSpeciality")
                                .setContentDescription("Clicked Offline Doctor "+mDocList.get(position).getName())
                                .setCustomEvent("ConsultLive");
                        executorService.execute(firebaseAnalyticsHelperBuilder.build());
                        // The message puts "Dr. " before the name and a line break before "be
                        // online".
                        SendNotificationDialog sendNotificationDialog=new SendNotificationDialog(mContext,"Dr. "+mDocList.get(position).getName()+" Please \nbe online");
                        sendNotificationDialog.setonYesNoListener(new SendNotificationDialog.YesNoListener() {
                            @Override
                            public void onYesClicked() {
                                // The dialog is dismissed before the request is sent. The cast
                                // requires the hosting context to be ActivitySearchSpeciality, and
                                // the request carries the doctor's user id and name. Only a yes
                                // listener is registered here.
                                sendNotificationDialog.dismiss();
                                ((ActivitySearchSpeciality) mContext).hitRequestDocBeOnline( mDocList.get(position).getUId(),mDocList.get(position).getName());
                            }
                        });
                        sendNotificationDialog.show();

                    }else {
                        Intent intentDetailDoc = new Intent(mContext, ActivityDoctorsDetail.class);
                        Bundle bundleDocDetail = new Bundle();
                        // A fixed origin string tells the detail screen how it was opened.
                        // Facility id is passed as 0 and speciality name and slug as empty
                        // strings. From this row the screen receives only the doctor's id, user id
                        // and name.
                        bundleDocDetail.putString(Utilities.M_COME_FROM_CONSULT_APPOINTMENT, "from_bookmark_doc_speciality");
                        bundleDocDetail.putInt(Utilities.DOC_ID, mDocList.get(position).getId());
                        bundleDocDetail.putInt(Utilities.DOC_U_ID, mDocList.get(position).getUId());
                        bundleDocDetail.putInt(Utilities.DOC_FAC_ID, 0);
                        bundleDocDetail.putString(Utilities.DOC_NAME, mDocList.get(position).getName());
                        bundleDocDetail.putString(Utilities.SPECIALITY_NAME, "");
                        bundleDocDetail.putString(Utilities.SPECIALITY_SLUG, "");
                        intentDetailDoc.putExtras(bundleDocDetail);
                        mContext.startActivity(intentDetailDoc);
                        executorService = Executors.newCachedThreadPool();
                        firebaseAnalyticsHelperBuilder = new FirebaseAnalyticsHelper.Builder()
                                .setContext(mContext)
                                .setItemName(TAG)
                                .setItemCotegory("DocSelected")
                                .setContentType("ActivitySearchSpeciality")
                                .setContentDescription("Clicked Online Doctor "+mDocList.get(position).getName())
                                .setCustomEvent("ConsultLive");
                        executorService.execute(firebaseAnalyticsHelperBuilder.build());
                    }

                }
            });

            // The image address is Urls.mImageBaseUrl with the doctor's profile picture path
            // appended. ic_profile shows while the image loads, disk caching keeps both the source
            // and resized copies, and dontAnimate shows the image with no fade.
            Glide.with(mContext)
                    .load(Urls.mImageBaseUrl + mDocList.get(position).getProfilePic())
                    .placeholder(R.drawable.ic_profile)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .dontAnimate()
                    .into(((AllConditionsViewHolder) holder).profileIV);
            // Both branches set the overlay, the badge and the name color. A reused holder that
            // last showed an offline doctor would otherwise keep that styling.
            if (mDocList.get(position).getIsOffline()){
                ((AllConditionsViewHolder) holder).fadeRL.setVisibility(View.VISIBLE);
                ((AllConditionsViewHolder) holder).onlineIV.setVisibility(View.GONE);
                ((AllConditionsViewHolder) holder).nameTv.setTextColor(ContextCompat.getColor(mContext,R.color.text_sub_heading_color_light_black));
            }else {
                ((AllConditionsViewHolder) holder).fadeRL.setVisibility(View.GONE);
                ((AllConditionsViewHolder) holder).onlineIV.setVisibility(View.VISIBLE);
                ((AllConditionsViewHolder) holder).nameTv.setTextColor(ContextCompat.getColor(mContext,R.color.text_heading_color_black));
            }
        }
        else {
            ((ProgressViewHolder) holder).progressBar.setIndeterminate(true);
        }


    }

    @Override
    public int getItemCount() {
        // The count includes null spinner entries.
        return mDocList.size();
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Looks up the row's views once when the holder is created so that binding only updates them.
     * rowRL is the tap target.
     */
    public class AllConditionsViewHolder extends RecyclerView.ViewHolder {

        public CustomTextView nameTv ;
        public CircleImageView profileIV ;
        public RelativeLayout fadeRL;
        public ImageView onlineIV;
        public RelativeLayout rowRL ;


        public AllConditionsViewHolder(View v){
            super(v);

            nameTv = (CustomTextView) v.findViewById(R.id.tv_name);
            profileIV = (CircleImageView) v.findViewById(R.id.iv_profile);
            fadeRL = (RelativeLayout) v.findViewById(R.id.rl_check);
            onlineIV = (ImageView) v.findViewById(R.id.iv_online);
            rowRL = (RelativeLayout) v.findViewById(R.id.rl_row);

        }
    }

    /**
     * Holds only the pagination spinner, which is set to indeterminate on every bind.
     */
    public class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.progressBarPagination);
        }
    }


}
