/*
 * Shows a paged list of a user's online doctor consultations in a RecyclerView, with one row per
 * consultation and a spinner row for entries that have no doctor name. The constructor adds a
 * scroll listener that calls the registered OnLoadMoreListener when the user nears the end of the
 * list. It then ignores further triggers until the owner calls setLoaded. onBindViewHolder fills
 * each row from its ConsultationDoctorList entry: type icon, remaining pack time, availability,
 * patient, photo and unread badge. Taps on the row or on the type icon write values to
 * MySharedPreferences, then open ChatActivity or VideoAudioChatActivity, or show a
 * VideoMessageDialog.
 */
package com.torrolin.Adapters.RecyclerviewAdapters;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.torrolin.Activities.SelfHelpPak.ConsultOnlinePak.ActivityOnlineConsultations;
import com.torrolin.Activities.SelfHelpPak.ConsultOnlinePak.consultDocPak.ChatActivity;
import com.torrolin.Activities.SelfHelpPak.ConsultOnlinePak.consultDocPak.VideoAudioChatActivity;
import com.torrolin.Global.Dailog.VideoMessageDialog;
import com.torrolin.Global.Urls;
import com.torrolin.Global.Utilities;
import com.torrolin.Global.listener.OnLoadMoreListener;
import com.torrolin.Models.ConsultOnlineModels.ProfileConsultOnline.ConsultationDoctorList;
import com.torrolin.R;
import com.torrolin.Utils.CustomTextView;
import com.torrolin.Utils.MySharedPreferences;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class OnlineConsultationAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    /**
     * View type for a real consultation row; getItemViewType returns it when the entry has a
     * doctor name.
     */
    private final int VIEW_ITEM = 1;
    /**
     * View type for the pagination spinner row, used for list entries whose doctor name is null.
     */
    private final int VIEW_PROG = 0;
    private final String TAG = "OnlineConsultationAdapter";
    /**
     * Used for resources, preferences and launching activities. showDialog also casts it to
     * ActivityOnlineConsultations, so the adapter must be built with that activity wherever a
     * dialog can appear.
     */
    private Context mContext = null;
    /**
     * The caller's list is used directly, so adding or removing spinner placeholders in the
     * caller's list changes what this adapter shows once it is notified.
     */
    private ArrayList<ConsultationDoctorList> mConsultationDoctorList = new ArrayList<>();
    private String mUserComeFrom = "";
    private MySharedPreferences mySharedPreferences;
    private OnLoadMoreListener onLoadMoreListener;
    private RecyclerView recyclerView;
    /**
     * How many rows before the end the last visible row may be before a load-more is requested.
     */
    private int visibleThreshold = 5;
    private int lastVisibleItem, totalItemCount;
    /**
     * True from the moment a load-more fires until setLoaded is called; it stops every later
     * scroll event from firing again while a page is in flight.
     */
    private boolean loading;

    /**
     * The RecyclerView must already have its layout manager set. Without a LinearLayoutManager (or
     * a subclass such as GridLayoutManager), no scroll listener is added and load-more never
     * fires.
     */
    public OnlineConsultationAdapter(Context context, ArrayList<ConsultationDoctorList> ConsultationDoctorList, RecyclerView recyclerView) {
        mContext = context;
        mConsultationDoctorList = ConsultationDoctorList;
        mySharedPreferences = new MySharedPreferences(context);
        this.recyclerView = recyclerView;
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {

            // Captured once here, so replacing the layout manager later leaves the listener
            // reading the old one.
            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView
                    .getLayoutManager();

            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    // Both values are read again on every scroll callback. This includes
                    // placeholder spinner entries, because the layout manager counts every adapter
                    // item.
                    totalItemCount = linearLayoutManager.getItemCount();
                    lastVisibleItem = linearLayoutManager
                            .findLastVisibleItemPosition();
                    // Example: with 20 items and row 15 as the last visible one, 20 <= 15 + 5
                    // holds, so a load fires; with row 14 visible it does not.
                    if (!loading
                            && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                        // End has been reached

                        if (onLoadMoreListener != null) {
                            onLoadMoreListener.onLoadMore();
                        }
                        // Set even when no listener is registered, so a listener added later gets
                        // no callback until setLoaded resets the flag.
                        loading = true;
                    }
                }
            });
        }
    }

    // Entries without a doctor name are placeholders for the loading row
    @Override
    public int getItemViewType(int position) {
        // A null doctor name marks an entry as a spinner placeholder rather than a consultation.
        return mConsultationDoctorList.get(position).getDoc_name() != null ? VIEW_ITEM : VIEW_PROG;
    }

    /**
     * Inflates the consultation row layout for VIEW_ITEM and the pagination progress layout for
     * any other type.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        if (viewType == VIEW_ITEM) {

            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.online_consultation_adapter_row, parent, false);

            vh = new AllConsultationsViewHolder(v);
        }else{
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.more_progress_item, parent, false);

            vh = new ProgressViewHolder(v);
        }
        return vh;
    }

    /**
     * Consultation rows are bound field by field. Spinner rows only get their ProgressBar set to
     * indeterminate.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof AllConsultationsViewHolder) {

            // The section label shows only on the first row. Recycled holders need it hidden
            // again, so the else branch is required.
            if( position == 0 ){
                ((AllConsultationsViewHolder) holder).mAllConsultationCTV.setVisibility(View.VISIBLE);
            }else{
                ((AllConsultationsViewHolder) holder).mAllConsultationCTV.setVisibility(View.GONE);
            }

            // The badge appears only for a positive unread count and shows the number itself; zero
            // or a negative count hides it.
            if( mConsultationDoctorList.get(position).getUnreaded_msg_count() > 0){
               ((AllConsultationsViewHolder) holder).unreadedMsgCountTV.setVisibility(View.VISIBLE);
                ((AllConsultationsViewHolder) holder).unreadedMsgCountTV.setText(String.valueOf(mConsultationDoctorList.get(position).getUnreaded_msg_count()));
            }else{
                ((AllConsultationsViewHolder) holder).unreadedMsgCountTV.setVisibility(View.GONE);
            }

           // Any type other than "text" or "audio" falls through to the video icon and wording.
           if (mConsultationDoctorList.get(position).getConsultation_type().equals("text")) {
               ((AllConsultationsViewHolder) holder).mConsultTypeIV.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.chat_large));

               // A time_to_up of zero or less shows the expired text in the pink colour. Otherwise
               // the raw time_to_up value is shown in green, followed by the text-pack string,
               // with no minute formatting.
               if (mConsultationDoctorList.get(position).getTime_to_up() <= 0) {
                   ((AllConsultationsViewHolder) holder).mConsultPackgTimeLeft.setTextColor(ContextCompat.getColor(mContext, R.color.first_aid_pink_end));
                   ((AllConsultationsViewHolder) holder).mConsultPackgTimeLeft.setText(mContext.getResources().getString(R.string.expired_string));
               }
               else {
                   ((AllConsultationsViewHolder) holder).mConsultPackgTimeLeft.setTextColor(ContextCompat.getColor(mContext, R.color.self_help_green_end));
                   ((AllConsultationsViewHolder) holder).mConsultPackgTimeLeft.setText(mConsultationDoctorList.get(position).getTime_to_up()+" "+mContext.getResources().getString(R.string.text_packg_left_string_to_be_removed));
               }
           }
            else if (mConsultationDoctorList.get(position).getConsultation_type().equals("audio")) {
               ((AllConsultationsViewHolder) holder).mConsultTypeIV.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.audio_large));


               // For audio, the remaining time is treated as seconds and formatted by
               // getTimeinMinsAndSec. For example, 125 shows as "2 minutes 5 seconds".
               if (mConsultationDoctorList.get(position).getTime_to_up() <= 0) {
                   ((AllConsultationsViewHolder) holder).mConsultPackgTimeLeft.setTextColor(ContextCompat.getColor(mContext, R.color.first_aid_pink_end));
                   ((AllConsultationsViewHolder) holder).mConsultPackgTimeLeft.setText(mContext.getResources().getString(R.string.expired_string));
               }
               else {
                   ((AllConsultationsViewHolder) holder).mConsultPackgTimeLeft.setTextColor(ContextCompat.getColor(mContext, R.color.self_help_green_end));
                   ((AllConsultationsViewHolder) holder).mConsultPackgTimeLeft.setText(getTimeinMinsAndSec(mConsultationDoctorList.get(position).getTime_to_up())+" "+mContext.getResources().getString(R.string.audio_packg_left_string_to_be_removed));
               }
           }
           else {
               ((AllConsultationsViewHolder) holder).mConsultTypeIV.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.video_large));
               // Same as the audio branch, but with the video icon and video-pack wording.
               if (mConsultationDoctorList.get(position).getTime_to_up() <= 0) {
                   ((AllConsultationsViewHolder) holder).mConsultPackgTimeLeft.setTextColor(ContextCompat.getColor(mContext, R.color.first_aid_pink_end));
                   ((AllConsultationsViewHolder) holder).mConsultPackgTimeLeft.setText(mContext.getResources().getString(R.string.expired_string));
               }
               else {
                   ((AllConsultationsViewHolder) holder).mConsultPackgTimeLeft.setTextColor(ContextCompat.getColor(mContext, R.color.self_help_green_end));
                   ((AllConsultationsViewHolder) holder).mConsultPackgTimeLeft.setText(getTimeinMinsAndSec(mConsultationDoctorList.get(position).getTime_to_up())+" "+mContext.getResources().getString(R.string.video_packg_left_string_to_be_removed));
               }
           }


            // The availability block appears only while the pack still has time_to_up left, so
            // expired rows never show online or offline.
            if (mConsultationDoctorList.get(position).getTime_to_up() > 0) {
                ((AllConsultationsViewHolder) holder).docAvailabilityRL.setVisibility(View.VISIBLE);
                // The doctor is shown offline only when none of video, audio or chat is available.
                // Any single true flag gives the green online indicator.
                if (!mConsultationDoctorList.get(position).getAvailable_for_video() && !mConsultationDoctorList.get(position).getAvailable_for_audio() && !mConsultationDoctorList.get(position).getAvailable_for_video() && !mConsultationDoctorList.get(position).getAvailable_for_chat()) {
                    ((AllConsultationsViewHolder) holder).indicatorTV.setBackground(ContextCompat.getDrawable(mContext, R.drawable.red_rounded));
                    ((AllConsultationsViewHolder) holder).availabilityTV.setTextColor(ContextCompat.getColor(mContext, R.color.first_aid_pink_end));
                    ((AllConsultationsViewHolder) holder).availabilityTV.setText(R.string.offline_string);
                } else {
                    ((AllConsultationsViewHolder) holder).indicatorTV.setBackground(ContextCompat.getDrawable(mContext, R.drawable.green_rounded_online_bg));
                    ((AllConsultationsViewHolder) holder).availabilityTV.setTextColor(((AllConsultationsViewHolder) holder).availabilityDefaultColors);
                    ((AllConsultationsViewHolder) holder).availabilityTV.setText(R.string.online_string);
                }
            }else{
                ((AllConsultationsViewHolder) holder).docAvailabilityRL.setVisibility(View.GONE);
            }

            // For a consultation the user booked for themselves the self label is shown; otherwise
            // the patient's name from the entry is used.
            if (mConsultationDoctorList.get(position).getIs_self()) {
                ((AllConsultationsViewHolder) holder).mConsultationForOtherSelf.setText(R.string.self_string);
            } else
                {
                ((AllConsultationsViewHolder) holder).mConsultationForOtherSelf.setText(mConsultationDoctorList.get(position).getPatient_name());
                }

            // The doctor photo path is appended to the shared image base URL. The ic_profile
            // placeholder shows while the image loads.
            Glide.with(mContext).load(Urls.mImageBaseUrl+mConsultationDoctorList.get(position).getDoctor_profile_pic())
                    .asBitmap()
                    .centerCrop()
                    .placeholder(R.drawable.ic_profile)
                    .into(new BitmapImageViewTarget(((AllConsultationsViewHolder) holder).docIV) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            // Wraps the loaded bitmap in a circular drawable before setting it,
                            // instead of letting the target set the square bitmap.
                            RoundedBitmapDrawable circularBitmapDrawable =
                                    RoundedBitmapDrawableFactory.create(mContext.getResources(), resource);
                            circularBitmapDrawable.setCircular(true);
                            ((AllConsultationsViewHolder) holder).docIV.setImageDrawable(circularBitmapDrawable);
                        }
                    });
            ((AllConsultationsViewHolder) holder).docNameTV.setText("Dr. " + mConsultationDoctorList.get(position).getDoc_name());
            ((AllConsultationsViewHolder) holder).parenttapLL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // is_expired depends only on time_to_live. time_to_up decides the message
                    // below, so the two can disagree.
                    boolean is_expired = false;
                    if( mConsultationDoctorList.get(position).getTime_to_live() <= 0 ){
                        is_expired = true;
                    }

                    String expire_message = "";
                    // The pack-expired message takes priority. For example, time_to_up 0 with
                    // time_to_live 10 gives "Your pack has been expired" while is_expired stays
                    // false.
                    if( mConsultationDoctorList.get(position).getTime_to_up() <= 0 ){
                        expire_message = "Your pack has been expired";
                    }else if( mConsultationDoctorList.get(position).getTime_to_live() <= 0){
                        expire_message = "Your message limit has been exceeded";

                    }
                    // Stores the doctor's and the user's pictures in shared preferences before the
                    // chat opens, rather than passing them as extras.
                    mySharedPreferences.putString(Utilities.DOC_PIC,mConsultationDoctorList.get(position).getDoctor_profile_pic());
                    mySharedPreferences.putString("current_user_chat_pic",mConsultationDoctorList.get(position).getProfile_pic());
                    // Clears the unread count in the model and rebinds the row, so the badge hides
                    // as the chat opens.
                    mConsultationDoctorList.get(position).setUnreaded_msg_count(0);
                    notifyItemChanged(position);
                    Intent chatIntent = new Intent(mContext, ChatActivity.class);
                    chatIntent.putExtra(Utilities.DOC_U_ID, mConsultationDoctorList.get(position).getDoc_id());
                    chatIntent.putExtra(Utilities.DOC_NAME, mConsultationDoctorList.get(position).getDoc_name());
                    chatIntent.putExtra(Utilities.CONSULTATION_ID, mConsultationDoctorList.get(position).getConsultation_id());
                    chatIntent.putExtra("come_from", "old");
                    // Text consultations pass the computed expiry flag and message. Any type other
                    // than text, video or audio starts nothing.
                    if(mConsultationDoctorList.get(position).getConsultation_type().equals("text")) {
                        chatIntent.putExtra("expire_message",expire_message);
                        chatIntent.putExtra(Utilities.IS_EXPIRED,is_expired);
                        mContext.startActivity(chatIntent);
                    }
                    else if(mConsultationDoctorList.get(position).getConsultation_type().equals("video")) {
                        // When the call is not expired, the call type and remaining time_to_live
                        // are saved to preferences. The message then tells the user that text chat
                        // is possible during a call.
                        if(is_expired){
                            chatIntent.putExtra("expire_message",expire_message);
                        }else {
                            mySharedPreferences.putBoolean("is_audio",false);
                            mySharedPreferences.putInt("call_time",mConsultationDoctorList.get(position).getTime_to_live());
                            chatIntent.putExtra("expire_message","You can do text chat during call !");
                        }
                        // For video rows this screen is always opened with IS_EXPIRED true,
                        // whatever is_expired holds.
                        chatIntent.putExtra(Utilities.IS_EXPIRED,true);
                        mContext.startActivity(chatIntent);
                    }  else if(mConsultationDoctorList.get(position).getConsultation_type().equals("audio")) {
                        if(is_expired){
                            chatIntent.putExtra("expire_message",expire_message);
                        }else {
                            // Same as the video branch, with is_audio saved as true.
                            mySharedPreferences.putBoolean("is_audio",true);
                            mySharedPreferences.putInt("call_time",mConsultationDoctorList.get(position).getTime_to_live());
                            chatIntent.putExtra("expire_message","You can do text chat during call !");
                        }
                        chatIntent.putExtra(Utilities.IS_EXPIRED,true);
                        mContext.startActivity(chatIntent);
                        // Analytics are sent only when the context is the consultations activity,
                        // which avoids a bad cast from other hosts.
                        if(mContext instanceof ActivityOnlineConsultations){
                            ((ActivityOnlineConsultations)mContext).sendAnalytics("OnlineConsultationAdapter","Open VideoAudioChatActivity","User has clicked on list to open VideoAudioChatActivity");
                        }
                    }
                }
            });
            ((AllConsultationsViewHolder) holder).mConsultTypeIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    boolean is_expired = false;
                    if( mConsultationDoctorList.get(position).getTime_to_live() <= 0 ){
                        is_expired = true;
                    }

                    String expire_message = "";
                    if( mConsultationDoctorList.get(position).getTime_to_up() <= 0 ){
                        expire_message = "Your pack has been expired";
                    }else if( mConsultationDoctorList.get(position).getTime_to_live() <= 0){
                        expire_message = "Your message limit has been exceeded";

                    }
                    // Text icon taps mirror the row tap for text, including clearing the unread
                    // badge.
                    if(mConsultationDoctorList.get(position).getConsultation_type().equals("text")) {
                        mConsultationDoctorList.get(position).setUnreaded_msg_count(0);
                        notifyItemChanged(position);
                        Intent chatIntent = new Intent(mContext, ChatActivity.class);
                        chatIntent.putExtra(Utilities.DOC_U_ID, mConsultationDoctorList.get(position).getDoc_id());
                        chatIntent.putExtra(Utilities.DOC_NAME, mConsultationDoctorList.get(position).getDoc_name());
                        chatIntent.putExtra(Utilities.CONSULTATION_ID, mConsultationDoctorList.get(position).getConsultation_id());
                        chatIntent.putExtra("come_from", "old");
                        chatIntent.putExtra("expire_message",expire_message);
                        chatIntent.putExtra(Utilities.IS_EXPIRED,is_expired);
                        mContext.startActivity(chatIntent);
                        if(mContext instanceof ActivityOnlineConsultations){
                            ((ActivityOnlineConsultations)mContext).sendAnalytics("OnlineConsultationAdapter","Open ChatActivity Text","User has clicked (Text) on list to open ChatActivity");
                        }
                    }
                    else if(mConsultationDoctorList.get(position).getConsultation_type().equals("video")) {
                        // A call starts only when time_to_live is positive and the doctor is
                        // available for video. Otherwise a dialog explains which check failed,
                        // with expiry checked first.
                        if(!is_expired) {
                            if(mConsultationDoctorList.get(position).getAvailable_for_video()) {

                                Intent videoIntent = new Intent(mContext, VideoAudioChatActivity.class);
                                videoIntent.putExtra(Utilities.DOC_U_ID, mConsultationDoctorList.get(position).getDoc_id());
                                videoIntent.putExtra(Utilities.DOC_NAME, mConsultationDoctorList.get(position).getDoc_name());
                                videoIntent.putExtra(Utilities.CONSULTATION_ID, mConsultationDoctorList.get(position).getConsultation_id());
                                videoIntent.putExtra("come_from", "old");
                                videoIntent.putExtra(Utilities.IS_EXPIRED, is_expired);
                                videoIntent.putExtra("is_audio", false);
                                // The call length passed is time_to_up, not the time_to_live value
                                // the row tap stores as call_time.
                                videoIntent.putExtra("total_time_call", mConsultationDoctorList.get(position).getTime_to_up());
                                mContext.startActivity(videoIntent);
                                if(mContext instanceof ActivityOnlineConsultations){
                                    ((ActivityOnlineConsultations)mContext).sendAnalytics("OnlineConsultationAdapter","Open VideoAudioChatActivity Video","User has clicked (Video) on list to open VideoAudioChatActivity");
                                }
                            }
                            else{
                                // The dialog message is built from "Dr. ", the doctor name and the
                                // not-available string.
                                showDialog("Dr. "+mConsultationDoctorList.get(position).getDoc_name()+" "+mContext.getString(R.string.not_available_for_video_chat));
                            }
                        }
                        else{
                            showDialog(mContext.getResources().getString(R.string.pack_expired_msg_string));
                        }
                    }
                    else if(mConsultationDoctorList.get(position).getConsultation_type().equals("audio")) {

                        // Same checks as video, using the audio availability flag and the
                        // voice-call message.
                        if(!is_expired) {
                            if(mConsultationDoctorList.get(position).getAvailable_for_audio()) {

                                Intent audioIntent = new Intent(mContext, VideoAudioChatActivity.class);
                                audioIntent.putExtra(Utilities.DOC_U_ID, mConsultationDoctorList.get(position).getDoc_id());
                                audioIntent.putExtra(Utilities.DOC_NAME, mConsultationDoctorList.get(position).getDoc_name());
                                audioIntent.putExtra(Utilities.CONSULTATION_ID, mConsultationDoctorList.get(position).getConsultation_id());
                                audioIntent.putExtra("come_from", "old");
                                audioIntent.putExtra(Utilities.IS_EXPIRED, is_expired);
                                // VideoAudioChatActivity gets is_audio true here and false in the
                                // video branch; this is how one activity serves both call kinds.
                                audioIntent.putExtra("is_audio", true);
                                audioIntent.putExtra("total_time_call", mConsultationDoctorList.get(position).getTime_to_up());
                                mContext.startActivity(audioIntent);

                                if(mContext instanceof ActivityOnlineConsultations){
                                    ((ActivityOnlineConsultations)mContext).sendAnalytics("OnlineConsultationAdapter","Open ChatActivity Audio```````````````","User has clicked (Audio) on list to open VideoAudioChatActivity");
                                }
                            }else{
                                showDialog("Dr. "+mConsultationDoctorList.get(position).getDoc_name()+" "+mContext.getString(R.string.not_available_for_voice_call));
                            }
                        }
                        else{
                            showDialog(mContext.getResources().getString(R.string.pack_expired_msg_string));
                        }
                    }
                }
            });
            ((AllConsultationsViewHolder) holder).mspecialityTV.setText(mConsultationDoctorList.get(position).getSpeciality());
            ((AllConsultationsViewHolder) holder).mdatestartedatTV.setText(mConsultationDoctorList.get(position).getStarted_at());
        } else {
            ((ProgressViewHolder) holder).progressBar.setIndeterminate(true);
        }
    }

    /**
     * Spinner placeholders are list entries too, so they are included in this count.
     */
    @Override
    public int getItemCount() {
        return mConsultationDoctorList.size();
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Called by the owning screen to receive load-more callbacks from the scroll listener.
     */
    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    /**
     * Must be called after each page finishes loading; otherwise loading stays true and no further
     * page is ever requested.
     */
    public void setLoaded() {
        loading = false;
    }

    /**
     * Removes the entry from the shared list and then notifies. The range update rebinds later
     * rows so their click listeners pick up shifted positions.
     */
    public void removeItem(int position) {
        mConsultationDoctorList.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, mConsultationDoctorList.size());
    }

    /**
     * Converts a count of seconds into minutes and seconds text. Examples: 120 gives "2 minutes",
     * 125 gives "2 minutes 5 seconds", and 45 gives "45 seconds".
     */
    private String getTimeinMinsAndSec(int seconds){

        int mins = seconds/60;
        // The remainder left after taking out whole minutes, so 125 gives mins 2 and second 5.
        int second = seconds - (60*mins);
        String text = mins+" minutes";

        if( second == 0 ){
            text = mins+" minutes";
        }else{
            text = mins+" minutes "+second+" seconds";
        }

        // Anything under a minute is replaced by plain seconds, which also avoids output like "0
        // minutes 45 seconds".
        if(seconds < 60){
            text = seconds+" seconds";
        }

        return text;
    }

    /**
     * Holds the views of one consultation row, looked up once so rebinding does not search the
     * layout again.
     */
    public class AllConsultationsViewHolder extends RecyclerView.ViewHolder {
        private CustomTextView mAllConsultationCTV;
        private CustomTextView mConsultationForOtherSelf;
        private ImageView mConsultTypeIV;
        private CustomTextView mConsultPackgTimeLeft;
        private CircleImageView docIV;
        private RelativeLayout docAvailabilityRL;
        private CustomTextView docNameTV, indicatorTV, availabilityTV, mspecialityTV, mdatestartedatTV;
        private LinearLayout parenttapLL;
        private TextView unreadedMsgCountTV;
        private ColorStateList availabilityDefaultColors;

        public AllConsultationsViewHolder(View v) {
            super(v);
            mAllConsultationCTV = (CustomTextView) v.findViewById(R.id.allConsultationsCTV);
            mConsultationForOtherSelf = (CustomTextView) v.findViewById(R.id.consultForSelfOrOther);
            mConsultTypeIV = (ImageView) v.findViewById(R.id.consultTypeIcon);
            mConsultPackgTimeLeft = (CustomTextView) v.findViewById(R.id.docConsultPackgDaysCTV);
            docIV = (CircleImageView) v.findViewById(R.id.online_consult_doc_pic);
            mspecialityTV = (CustomTextView) v.findViewById(R.id.docSpecialityText);
            mdatestartedatTV = (CustomTextView) v.findViewById(R.id.docConsultDateTimeCTV);
            docNameTV = (CustomTextView) v.findViewById(R.id.docNameText);
            parenttapLL = (LinearLayout) v.findViewById(R.id.ll_tapParent);
            unreadedMsgCountTV = (TextView) v.findViewById(R.id.tv_unreadedMsgCount);
            indicatorTV = (CustomTextView) v.findViewById(R.id.tv_indicator);
            availabilityTV = (CustomTextView) v.findViewById(R.id.tv_Availability);
            // Saved before any binding changes the colour, so onBindViewHolder can restore the
            // layout's original text colour for online rows.
            availabilityDefaultColors = availabilityTV.getTextColors();
            docAvailabilityRL = (RelativeLayout) v.findViewById(R.id.rl_docAvailability);
        }
    }

    /**
     * Holds the pagination spinner shown for placeholder entries.
     */
    public class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.progressBarPagination);
        }
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder{


        public HeaderViewHolder(View v){
            super(v);
        }
    }

    /**
     * Shows a VideoMessageDialog whose OK button only dismisses it. The cast requires the
     * adapter's context to be ActivityOnlineConsultations.
     */
    private void showDialog(String msg){
        final  VideoMessageDialog videoMessageDialog = new VideoMessageDialog((ActivityOnlineConsultations) mContext, msg);
        videoMessageDialog.setonOkListener(new VideoMessageDialog.OkListener() {
            @Override
            public void onOkClicked() {
                // The dialog is declared final so the anonymous listener can dismiss the same
                // instance it belongs to.
                videoMessageDialog.dismiss();
            }
        });
        videoMessageDialog.show();

    }
}
