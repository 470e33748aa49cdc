/*
 * Lists medication reminders as rows of name, time and combined amount-and-type text. Callers
 * append values one field at a time into four linked lists. getItemCount copies those lists into
 * arrays, and onBindViewHolder reads from those arrays. Binding therefore shows whatever the most
 * recent count call built, so values added after that call appear only once the count is requested
 * again.
 */
package com.torrolin.Adapters.MedicalRecordAdapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torrolin.R;
import com.torrolin.Utils.CustomTextView;

import java.util.LinkedList;

public class ReminderAdapter extends RecyclerView.Adapter<ReminderAdapter.ReminderViewHolder> {

    private String[] medicationNameArr;
    private String[] medicationTypeArr;
    private String[] amountArr;
    private String[] timingArr;
    private Context context;

    /**
     * Four parallel lists: entry i of each belongs to reminder i, so callers add one value to
     * every list per reminder.
     */
    private LinkedList<String> medicationNameList;
    private LinkedList<String> medicationTypeList;
    private LinkedList<String> amountList;
    private LinkedList<String> timingList;

    public ReminderAdapter(Context context) {
        this.context = context;
        medicationNameList = new LinkedList<>();
        medicationTypeList = new LinkedList<>();
        amountList = new LinkedList<>();
        timingList = new LinkedList<>();
    }

    /**
     * Only appends, and nothing here notifies the RecyclerView, so the caller must refresh the
     * adapter after adding values.
     */
    public void addMedicationName(String medicationName) {
        medicationNameList.add(medicationName);
    }

    public void addMedicationType(String medicationType){
        medicationTypeList.add(medicationType);
    }

    public void addMedicationAmount(String medicationAmount){
        amountList.add(medicationAmount);
    }

    public void addMedicationTiming(String medicationTiming){
        timingList.add(medicationTiming);
    }

    @Override
    public ReminderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.reminder_popup_row, parent, false);
        ReminderViewHolder reminderViewHolder = new ReminderViewHolder(view);
        return reminderViewHolder;
    }

    @Override
    public void onBindViewHolder(ReminderViewHolder holder, int position) {

        holder.mMedicationNameTxt.setText(medicationNameArr[position]);
        holder.mMedicineTimeTxt.setText(timingArr[position]);
        // Amount and type are joined with a space; for example, "2" and "tablets" show as "2
        // tablets".
        holder.mMedicationTypeTxt.setText(amountArr[position] + " " + medicationTypeArr[position]);
    }

    @Override
    public int getItemCount() {

        // Rebuilds the arrays on every count request so that values added since the last call are
        // included; toArray fills the given array when it is large enough.
        medicationNameArr = new String[medicationNameList.size()];
        medicationTypeArr = new String[medicationTypeList.size()];
        amountArr = new String[amountList.size()];
        timingArr = new String[amountList.size()];

        medicationNameArr = medicationNameList.toArray(medicationNameArr);
        medicationTypeArr = medicationTypeList.toArray(medicationTypeArr);
        amountArr = amountList.toArray(amountArr);
        timingArr = timingList.toArray(timingArr);

        // The row count follows the names list only, and the other lists are expected to match it
        // in length, because binding indexes every array by the same position.
        return medicationNameArr.length;
    }

    /**
     * Holds the three text views of one reminder row, looked up once when the row is created.
     */
    class ReminderViewHolder extends RecyclerView.ViewHolder {

        CustomTextView mMedicationNameTxt;
        CustomTextView mMedicineTimeTxt;
        CustomTextView mMedicationTypeTxt;

        public ReminderViewHolder(View itemView) {
            super(itemView);
            mMedicationNameTxt = (CustomTextView) itemView.findViewById(R.id.medicationNameTxt);
            mMedicineTimeTxt = (CustomTextView) itemView.findViewById(R.id.medicineTimeTxt);
            mMedicationTypeTxt = (CustomTextView) itemView.findViewById(R.id.medicationTypeTxt);
        }
    }
}
