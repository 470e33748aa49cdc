package com.torrolin.Adapters.medicineReminderAdapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torrolin.Global.Dailog.SetTimeCustomDialog;
import com.torrolin.R;
import com.torrolin.Utils.CustomTextView;

import java.util.ArrayList;

/**
 * One row per reminder time, for example "10:00 AM". Tapping a row opens SetTimeCustomDialog for
 * it; a time set there replaces that entry of the list, which is the caller's own list. The
 * RecyclerView's context must implement SetTimingsAdapterCommunicator.
 */
public class SetTimingsAdapter extends RecyclerView.Adapter<SetTimingsAdapter.TimingViewHolder>
        implements SetTimeCustomDialog.SetTimeDialogActivityCommunicator {

    /**
     * Told each time the time dialog closes, whether a time was set or not.
     */
    public interface SetTimingsAdapterCommunicator {
        void setTimingSpinnerListener();
    }

    private final RecyclerView mRecyclerView;
    private final ArrayList<String> mTimingList;

    public SetTimingsAdapter(RecyclerView recyclerView, ArrayList<String> timingList) {
        mRecyclerView = recyclerView;
        mTimingList = timingList;
    }

    @Override
    public TimingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.set_timings_row, parent, false);
        return new TimingViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TimingViewHolder holder, int position) {
        holder.mTimeTxt.setText(mTimingList.get(position));
    }

    @Override
    public int getItemCount() {
        return mTimingList.size();
    }

    /**
     * The times joined with ", ", for example "10:00 AM, 10:00 PM", or null when there are none.
     */
    public String getSelectedTimeStr() {
        if (mTimingList.isEmpty()) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < mTimingList.size(); i++) {
            if (i > 0) {
                sb.append(", ");
            }
            sb.append(mTimingList.get(i));
        }
        return sb.toString();
    }

    @Override
    public void onTimeSet(String selectedTime, int adapterViewPosition) {
        mTimingList.set(adapterViewPosition, selectedTime);
        notifyItemChanged(adapterViewPosition);
        ((SetTimingsAdapterCommunicator) mRecyclerView.getContext()).setTimingSpinnerListener();
    }

    @Override
    public void onTimeCancel(int adapterViewPosition) {
        ((SetTimingsAdapterCommunicator) mRecyclerView.getContext()).setTimingSpinnerListener();
    }

    class TimingViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final CustomTextView mTimeTxt;

        TimingViewHolder(View itemView) {
            super(itemView);
            mTimeTxt = (CustomTextView) itemView.findViewById(R.id.timingTxt);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            Context context = view.getContext();
            new SetTimeCustomDialog(context, position, SetTimingsAdapter.this, mTimingList.get(position)).show();
        }
    }
}
