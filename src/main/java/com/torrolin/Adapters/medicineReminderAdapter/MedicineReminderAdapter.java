/*
 * Lists medicine reminders from six parallel lists that the caller fills one value at a time
 * through the add methods, each index forming one reminder. Binding reads days, start time,
 * amount, type and name at the row position, and taps read the reminder id at the adapter
 * position. Tapping the row opens the reminder detail screen. Edit and delete call back into
 * ActivityAddMedicineReminder with the id and a flag that separates edit from delete.
 */
package com.torrolin.Adapters.medicineReminderAdapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.torrolin.Activities.profilePak.medicineReminderPak.ActivityAddMedicineReminder;
import com.torrolin.Activities.profilePak.medicineReminderPak.ActivityReminderDetail;
import com.torrolin.R;
import com.torrolin.Utils.CustomTextView;

import java.util.ArrayList;

public class MedicineReminderAdapter extends RecyclerView.Adapter {
    private final String TAG = "MedicineReminderAdapter";
    /**
     * Passed unchanged for edit and negated for delete, so the receiver gets true for edit and
     * false for delete.
     */
    private boolean COME_FROM_MODIFY_REMINDER = true;
    /**
     * Overwritten with the parent's context in onCreateViewHolder. The click handlers call back
     * only when this context is an ActivityAddMedicineReminder.
     */
    private Context mContext = null;
    private ArrayList<String> mAlarmDaysList;
    private ArrayList<String> mAlarmStartTimeList;
    private ArrayList<String> mAmountList;
    private ArrayList<String> mMedicationNameList;
    private ArrayList<String> mMedicationTypeList;
    private ArrayList<Integer> mAlarmIdList = null;

    /**
     * The boolean carries true for edit and false for delete, matching how the delete case negates
     * COME_FROM_MODIFY_REMINDER.
     */
    public interface AdapterCommunicator {
        void onReminderDeleteEdit(int reminderId, boolean COME_FROM_MODIFY_REMINDER);
    }

    public MedicineReminderAdapter(Context mContext) {
        this.mContext = mContext;
        mAlarmDaysList = new ArrayList<>();
        mAlarmStartTimeList = new ArrayList<>();
        mAmountList = new ArrayList<>();
        mMedicationNameList = new ArrayList<>();
        mMedicationTypeList = new ArrayList<>();
        mAlarmIdList = new ArrayList<>();
    }

    /**
     * Each add method appends to one list. The caller must call every one of them once per
     * reminder so that entries line up by index.
     */
    public void addReminderDay(String day) {
        mAlarmDaysList.add(day);
    }

    public void addReminderTime(String startTime) {
        mAlarmStartTimeList.add(startTime);
    }

    public void addReminderId(int reminderId) {
        mAlarmIdList.add(reminderId);
    }

    public void addMedicationName(String medicationName) {
        mMedicationNameList.add(medicationName);
    }

    public void addMedicationType(String medicationType) {
        mMedicationTypeList.add(medicationType);

    }

    public void addAmount(String amount) {
        mAmountList.add(amount);

    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The context is taken from the parent, so the detail intent and the activity checks in
        // onClick use the hosting activity.
        mContext = parent.getContext();
        View view =
                LayoutInflater.from(mContext).inflate(R.layout.medicine_reminder_row, parent, false);
        MedicineViewHolder medicineViewHolder = new MedicineViewHolder(view);
        return medicineViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof MedicineViewHolder) {
            // Day and time are joined as "days | time"; for example "Mon,Wed" and "08:00" give
            // "Mon,Wed | 08:00". The capacity of 24 is only a starting size and grows when needed.
            StringBuilder sbAlarmDayTime = new StringBuilder(24);
            sbAlarmDayTime.replace(0, sbAlarmDayTime.length(), mAlarmDaysList.get(position) + " | " + mAlarmStartTimeList.get(position));
            // The amount comes first, then the type; for example "2" and "Tablets" give "2
            // Tablets".
            String medicationTypeAmount = mAmountList.get(position) + " " + mMedicationTypeList.get(position);

            ((MedicineViewHolder) holder).mAlarmDaysTxt.setText(sbAlarmDayTime.toString().trim());
            ((MedicineViewHolder) holder).mMedicineNameTxt.setText(mMedicationNameList.get(position));
            ((MedicineViewHolder) holder).mMedicineQuantityTxt.setText(medicationTypeAmount);
        }
    }

    @Override
    public int getItemCount() {
        // The row count follows the start-time list alone. The other lists must be at least this
        // long, or binding and clicks throw IndexOutOfBoundsException.
        return mAlarmStartTimeList.size();
    }

    /**
     * One holder acts as the listener for the row container and its edit and delete views.
     */
    class MedicineViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private CustomTextView mMedicineNameTxt = null;
        private CustomTextView mMedicineQuantityTxt = null;
        private CustomTextView mAlarmTimeTxt;
        private CustomTextView mAlarmDaysTxt;
        private LinearLayout mParentMedicineReminderContainer = null;

        public MedicineViewHolder(View itemView) {
            super(itemView);
            mMedicineNameTxt = (CustomTextView) itemView.findViewById(R.id.medicineNameTxt);
            mMedicineQuantityTxt = (CustomTextView) itemView.findViewById(R.id.medicineQuantityTxt);
            mAlarmDaysTxt = (CustomTextView) itemView.findViewById(R.id.alarmDaysTxt);

            // All three views share this listener, and onClick tells them apart by view id.
            itemView.findViewById(R.id.parentMedicineReminderContainer).setOnClickListener(this);
            itemView.findViewById(R.id.editReminderTxt).setOnClickListener(this);
            itemView.findViewById(R.id.deleteReminderTxt).setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Every case looks up the id of the row at tap time through getAdapterPosition.
            int reminderId = 0;
            switch (view.getId()) {
                case R.id.parentMedicineReminderContainer:
                    reminderId = mAlarmIdList.get(getAdapterPosition());

                    Intent intentReminderDetail = new Intent(mContext, ActivityReminderDetail.class);
                    // CLEAR_TOP makes an existing detail screen in the task come to the front
                    // instead of stacking a second one.
                    intentReminderDetail.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intentReminderDetail.putExtra("REMINDER_ID", reminderId);
                    mContext.startActivity(intentReminderDetail);

                    // Analytics is sent only when the context is the add-reminder activity,
                    // because sendAnalytics is called on that class.
                    if(mContext instanceof ActivityAddMedicineReminder){
                        ((ActivityAddMedicineReminder)mContext).sendAnalytics(TAG, "Reminder Detail", "User clicked on a reminder container layout from reminder list");
                    }
                    break;

                case R.id.editReminderTxt:
                    reminderId = mAlarmIdList.get(getAdapterPosition());
                    if (mContext instanceof ActivityAddMedicineReminder) {
                        ActivityAddMedicineReminder activityAddMedicineReminder = (ActivityAddMedicineReminder) mContext;
                        activityAddMedicineReminder.onReminderDeleteEdit(reminderId, COME_FROM_MODIFY_REMINDER);
                        activityAddMedicineReminder.sendAnalytics(TAG, "Edit Reminder", "User clicked on Edit from reminder list");
                    }
                    break;

                case R.id.deleteReminderTxt:
                    reminderId = mAlarmIdList.get(getAdapterPosition());
                    if (mContext instanceof ActivityAddMedicineReminder) {
                        ActivityAddMedicineReminder activityAddMedicineReminder = (ActivityAddMedicineReminder) mContext;
                        // Negating the flag tells the activity this is a delete rather than an
                        // edit.
                        activityAddMedicineReminder.onReminderDeleteEdit(reminderId, !COME_FROM_MODIFY_REMINDER);
                        activityAddMedicineReminder.sendAnalytics(TAG, "Delete Reminder", "User clicked on Delete from reminder list");
                    }
                    // The toast is shown after the context check, whatever type the context is.
                    Toast.makeText(mContext, R.string.reminder_deleted_txt, Toast.LENGTH_SHORT).show();
                    break;


            }
        }
    }
}
