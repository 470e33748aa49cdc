/*
 * Turns each Message's type and its progress, failure, success and file-exists flags into a chat
 * row, and reads the same flags again on a tap to choose an action. onCreateViewHolder only
 * chooses between two layouts, so onBindViewHolder first hides every optional view and then shows
 * just those the type needs. Taps go from ChatViewHolder to onRowClicked. That method finds the
 * row's position through the RecyclerView given to the constructor. It then hands retries and
 * downloads to ChatActivity with that position, and opens finished own files through the viewer or
 * ChatActivity.openFile.
 */
package com.torrolin.Adapters.RecyclerviewAdapters;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.torrolin.Global.Utilities;
import com.torrolin.Activities.SelfHelpPak.ConsultOnlinePak.consultDocPak.ActivityFileViewer;
import com.torrolin.Activities.SelfHelpPak.ConsultOnlinePak.consultDocPak.ChatActivity;
import com.torrolin.Models.SelfHelpModels.consultonlineModel.Message;
import com.torrolin.R;
import com.torrolin.Utils.CustomTextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Rows of one chat, in list order. The message type picks the row: own text (3) and own file (5)
 * sit on the right with their delivery state, received text (0), received file (2) and location
 * (8) on the left. The list is ChatActivity's own list; it calls the notify methods itself.
 * Taps: an own file opens, or is uploaded again after a failure unless the consultation has
 * expired; a received file is opened, or downloaded first, through ChatActivity.downloadFile; a
 * location opens directions in a maps app.
 */
public class ChatListAdapter extends RecyclerView.Adapter<ChatListAdapter.ChatViewHolder> {

    /**
     * These codes double as the RecyclerView view types and as the cases of the bind and click
     * switches. Any other type binds as received text and does nothing on a tap.
     */
    private static final int TYPE_OTHER_TEXT = 0;
    private static final int TYPE_OTHER_FILE = 2;
    private static final int TYPE_MY_TEXT = 3;
    private static final int TYPE_MY_FILE = 5;
    private static final int TYPE_LOCATION = 8;

    private final ArrayList<Message> mMessages;
    private final ChatActivity mActivity;
    /**
     * Fixed for the adapter's life. When true, a failed own file shows "not sent" instead of "tap
     * to retry", and tapping it does nothing.
     */
    private final boolean mIsExpired;
    /**
     * Used only to turn a tapped row view into its adapter position.
     */
    private final RecyclerView mRecyclerView;

    public ChatListAdapter(ArrayList<Message> messages, ChatActivity activity, boolean isExpired, RecyclerView recyclerView) {
        mMessages = messages;
        mActivity = activity;
        mIsExpired = isExpired;
        mRecyclerView = recyclerView;
    }

    @Override
    public int getItemViewType(int position) {
        return mMessages.get(position).getType();
    }

    @Override
    public ChatViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only types 3 and 5 get the right-side layout. Every other type, unknown ones included,
        // gets the received layout, which has no status text view.
        boolean mine = viewType == TYPE_MY_TEXT || viewType == TYPE_MY_FILE;
        View view = LayoutInflater.from(parent.getContext())
                .inflate(mine ? R.layout.chat_row_mine : R.layout.chat_row_other, parent, false);
        return new ChatViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ChatViewHolder holder, int position) {
        Message message = mMessages.get(position);
        holder.mTimeTxt.setText(message.getTime());

        // Text and file messages share one layout, so a recycled holder still shows the last
        // message's image, progress or action text unless everything is hidden first.
        holder.mMessageTxt.setVisibility(View.GONE);
        holder.mFileImage.setVisibility(View.GONE);
        holder.mFileNameTxt.setVisibility(View.GONE);
        holder.mFileProgress.setVisibility(View.GONE);
        holder.mFileActionTxt.setVisibility(View.GONE);
        // The direction view exists only in the received layout; on own rows findViewById left it
        // null.
        if (holder.mDirectionTxt != null) {
            holder.mDirectionTxt.setVisibility(View.GONE);
        }

        switch (message.getType()) {
            case TYPE_MY_TEXT:
                holder.mMessageTxt.setVisibility(View.VISIBLE);
                holder.mMessageTxt.setText(message.getMessage());
                holder.mStatusTxt.setText(deliveryState(message));
                break;

            case TYPE_MY_FILE:
                bindFile(holder, message);
                // The order decides the state. A running upload wins over a failure flag, so
                // progress true with failure true still shows "uploading". Only a finished upload
                // that did not fail shows the delivery state.
                if (message.getIs_progress_bar_showing()) {
                    holder.mFileProgress.setVisibility(View.VISIBLE);
                    holder.mStatusTxt.setText(R.string.chat_uploading_string);
                } else if (message.getIs_failure()) {
                    holder.mFileActionTxt.setVisibility(View.VISIBLE);
                    holder.mFileActionTxt.setText(mIsExpired ? R.string.chat_not_sent_string : R.string.chat_tap_to_retry_string);
                    holder.mStatusTxt.setText(R.string.chat_failed_string);
                } else {
                    holder.mStatusTxt.setText(deliveryState(message));
                }
                break;

            case TYPE_OTHER_FILE:
                bindFile(holder, message);
                holder.mFileActionTxt.setVisibility(View.VISIBLE);
                // Two flags give the state. Success false with failure false means the download is
                // running. Failure true means it failed, whatever success says. Otherwise
                // file-exists picks "tap to open" or "tap to download".
                if (!message.getSuccess() && !message.getIs_failure()) {
                    // Download running.
                    holder.mFileProgress.setVisibility(View.VISIBLE);
                    holder.mFileActionTxt.setText(R.string.chat_downloading_string);
                } else if (message.getIs_failure()) {
                    holder.mFileActionTxt.setText(R.string.chat_download_failed_string);
                } else if (message.getIs_file_exist()) {
                    holder.mFileActionTxt.setText(R.string.chat_tap_to_open_string);
                } else {
                    holder.mFileActionTxt.setText(R.string.chat_tap_to_download_string);
                }
                break;

            case TYPE_LOCATION:
                holder.mMessageTxt.setVisibility(View.VISIBLE);
                holder.mMessageTxt.setText(message.getMessage());
                holder.mDirectionTxt.setVisibility(View.VISIBLE);
                break;

            default:
                // TYPE_OTHER_TEXT
                holder.mMessageTxt.setVisibility(View.VISIBLE);
                holder.mMessageTxt.setText(message.getMessage());
                break;
        }
    }

    @Override
    public int getItemCount() {
        return mMessages.size();
    }

    /**
     * "Sending" until the server confirmed the message, then "Sent", or "Read" once the doctor
     * has read it.
     */
    private int deliveryState(Message message) {
        // Success is checked first, so an unconfirmed message shows "Sending" even when is_read is
        // already set.
        if (!message.getSuccess()) {
            return R.string.chat_sending_string;
        }
        return message.is_read ? R.string.chat_read_string : R.string.chat_sent_string;
    }

    /**
     * Shows the file's name, and a preview when it is an image stored on this device.
     */
    private void bindFile(ChatViewHolder holder, Message message) {
        // With no file path the row shows only its time and, on own rows, its status.
        String path = message.getFile();
        if (path == null) {
            return;
        }
        holder.mFileNameTxt.setVisibility(View.VISIBLE);
        // Shows the last path segment, e.g. "/storage/x/IMG_1.jpg" gives "IMG_1.jpg". A path
        // without a slash is shown whole, because lastIndexOf returns -1 and the substring starts
        // at 0.
        holder.mFileNameTxt.setText(path.substring(path.lastIndexOf("/") + 1));
        File file = new File(path);
        // Only an absolute path to an image that exists on this device gets a preview. Otherwise
        // the row shows just the name.
        if (isImage(path) && file.isAbsolute() && file.exists()) {
            holder.mFileImage.setVisibility(View.VISIBLE);
            Glide.with(mActivity).load(file).into(holder.mFileImage);
        }
    }

    private static boolean isImage(String path) {
        // Locale.US keeps lower-casing the same in every device language. The check goes by
        // extension alone, so "SCAN.JPG" counts as an image.
        String lower = path.toLowerCase(Locale.US);
        return lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".png");
    }

    private void onRowClicked(View itemView) {
        // The position is looked up at tap time rather than fixed at bind, so rows moved by later
        // inserts still map to the right message. NO_POSITION, as during a pending adapter update,
        // ends the tap.
        int position = mRecyclerView.getChildAdapterPosition(itemView);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        Message message = mMessages.get(position);
        switch (message.getType()) {
            case TYPE_MY_FILE:
                // A tap while the upload runs is ignored.
                if (message.getIs_progress_bar_showing()) {
                    return;
                }
                if (message.getIs_failure()) {
                    // Once the consultation has expired, a failed file stays failed and the tap
                    // does nothing.
                    if (!mIsExpired) {
                        mActivity.uploadFile(position, message.getFile());
                    }
                } else if (isImage(message.getFile())) {
                    // A picture opens in the app's own viewer, which zooms it.
                    Intent viewer = new Intent(mActivity, ActivityFileViewer.class);
                    // The viewer gets the file's path under CHAT_PIC_URL.
                    viewer.putExtra(Utilities.CHAT_PIC_URL, message.getFile());
                    mActivity.startActivity(viewer);
                } else {
                    mActivity.openFile(message.getFile());
                }
                break;

            case TYPE_OTHER_FILE:
                // Nothing to do while the download runs.
                if (!message.getSuccess() && !message.getIs_failure()) {
                    return;
                }
                // A failed download and a finished one both go here, with the row position, and
                // ChatActivity decides whether to open or fetch.
                mActivity.downloadFile(message.getFile(), position);
                break;

            case TYPE_LOCATION:
                // Builds a directions link from the stored coordinates. For latitude 12.9 and
                // longitude 77.6 the query ends "daddr=12.9,77.6". ACTION_VIEW lets any app that
                // handles the link answer it.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?daddr="
                        + message.getLatitude() + "," + message.getLongitude()));
                try {
                    mActivity.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(mActivity, R.string.chat_no_maps_app_string, Toast.LENGTH_SHORT).show();
                }
                break;

            default:
                break;
        }
    }

    /**
     * An inner, non-static class, so its click handler can reach the adapter's onRowClicked.
     */
    class ChatViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final CustomTextView mMessageTxt;
        private final ImageView mFileImage;
        private final CustomTextView mFileNameTxt;
        private final ProgressBar mFileProgress;
        private final CustomTextView mFileActionTxt;
        private final CustomTextView mTimeTxt;
        /** Only on own rows. */
        private final CustomTextView mStatusTxt;
        /** Only on received rows. */
        private final CustomTextView mDirectionTxt;

        ChatViewHolder(View itemView) {
            super(itemView);
            mMessageTxt = (CustomTextView) itemView.findViewById(R.id.tv_chat_message);
            mFileImage = (ImageView) itemView.findViewById(R.id.iv_chat_file);
            mFileNameTxt = (CustomTextView) itemView.findViewById(R.id.tv_chat_file_name);
            mFileProgress = (ProgressBar) itemView.findViewById(R.id.pb_chat_file);
            mFileActionTxt = (CustomTextView) itemView.findViewById(R.id.tv_chat_file_action);
            mTimeTxt = (CustomTextView) itemView.findViewById(R.id.tv_chat_time);
            mStatusTxt = (CustomTextView) itemView.findViewById(R.id.tv_chat_status);
            mDirectionTxt = (CustomTextView) itemView.findViewById(R.id.tv_chat_direction);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Every tap on the row passes the row's root view, which is what the position lookup
            // expects.
            onRowClicked(itemView);
        }
    }
}
