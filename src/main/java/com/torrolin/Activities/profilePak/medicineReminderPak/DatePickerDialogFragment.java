/*
 * Shows a date picker whose starting date and allowed range depend on the hosting activity, and
 * returns the picked date to that activity as a zero-padded yyyy-MM-dd string. For the reminder
 * and symptom hosts, onCreateDialog reads the fragment arguments and opens the picker at today or
 * at a passed date. It then sets a lower bound of today or an upper bound one month ahead.
 * onDateSet formats the choice and calls setSelectedDate on the reminder or symptom host; other
 * hosts get no callback.
 */
package com.torrolin.Activities.profilePak.medicineReminderPak;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.widget.DatePicker;

import com.torrolin.Activities.profilePak.mySymptomsPak.ActivityUserNewSymptoms;
import com.torrolin.Global.Utilities;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

public class DatePickerDialogFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    private final String TAG = "DatePickerDialogFrgmnt";

    private ArrayList<String> mWeekDaysList = null;
    /**
     * Set to now at construction and used as today's date; onCreateDialog may move it or replace
     * it.
     */
    Calendar calendar;
    /**
     * Tells the reminder host which of its two dates the pick belongs to; read from the arguments
     * in onCreateDialog and passed back in onDateSet.
     */
    private boolean isStartDate = false;

    private String mUserComeFrom = "";

    public DatePickerDialogFragment() {
        calendar = Calendar.getInstance();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the current date as the default date in the picker
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), this, year, month, day);

        // For the reminder host the picker opens at the passed start date but never allows days
        // before today.
        if (getActivity() instanceof ActivitySaveReminder) {
            Bundle b = getArguments();
            isStartDate = b.getBoolean("REMINDER_IS_SATRT_DATE");
            String startDate = b.getString("SELECTED_REMINDER_START_DATE");
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            long minDate = 0;
            try {
                // minDate is taken before calendar moves to the parsed date, so the lower bound is
                // today whatever the start date is; if parsing fails, the picker stays at today
                // with that same bound.
                minDate = calendar.getTimeInMillis();
                Date date;
                date = sdf.parse(startDate);
                calendar.setTime(date);
                year = calendar.get(Calendar.YEAR);
                month = calendar.get(Calendar.MONTH);
                day = calendar.get(Calendar.DAY_OF_MONTH);
                datePickerDialog = new DatePickerDialog(getActivity(), this, year, month, day);

            } catch (ParseException e) {
                Log.e(TAG, "onCreateDialog: -->> ParseException -->> " + e.getMessage());
            } catch (Exception e) {
                Log.e(TAG, "onCreateDialog: -->> Exception -->> " + e.getMessage());
            }
            datePickerDialog.getDatePicker().setMinDate(minDate);
        } else if (getActivity() instanceof ActivitySetDays) {
            // Only a lower bound of today is set; the picker opens at today.
            datePickerDialog.getDatePicker().setMinDate(calendar.getTimeInMillis());
        } else if (getActivity() instanceof ActivityUserNewSymptoms) {
            Bundle b = getArguments();
            mUserComeFrom = b.getString(Utilities.M_COME_FROM_SAVED_INFO);
            String selectedDate = b.getString("selectedDate");
            // selectedDate must hold three dash-separated numbers, year, month and day, with a
            // 1-based month.
            String selectedDateArray[] = selectedDate.split("-");
            String savedYr = selectedDateArray[0];
            String savedMnth = selectedDateArray[1];
            String savedDay = selectedDateArray[2];
            int y_sv = Integer.parseInt(savedYr);
            int m_sv = Integer.parseInt(savedMnth);
            int d_sv = Integer.parseInt(savedDay);
            Log.d(TAG, "onCreateDialog: " + mUserComeFrom + "    --->> " + selectedDate + " --- > List " + Arrays.asList(selectedDateArray));
            Log.d(TAG, "onCreateDialog: year -" + y_sv + " month -" + m_sv + " day-" + d_sv);
            // The saved month is 1-based, the picker expects a 0-based month
            datePickerDialog = new DatePickerDialog(getActivity(), this, y_sv, m_sv - 1, d_sv);
            if (mUserComeFrom.equals("allergiesupdt")) {
                // Each of the three branches sets the upper bound to the same day one month after
                // today. Calendar is lenient, so a month index of 12 rolls into January of the
                // next year, and day 31 in a 30-day month rolls to the first of the month after.
                calendar = Calendar.getInstance();
                int year_sel = calendar.get(Calendar.YEAR);
                int month_sel = calendar.get(Calendar.MONTH);
                int day_sel = calendar.get(Calendar.DAY_OF_MONTH);
                calendar.set(year_sel, month_sel + 1, day_sel);
                datePickerDialog.getDatePicker().setMaxDate(calendar.getTimeInMillis());
            } else if (mUserComeFrom.contains("update")) {

                calendar = Calendar.getInstance();
                int year_sel = calendar.get(Calendar.YEAR);
                int month_sel = calendar.get(Calendar.MONTH);
                int day_sel = calendar.get(Calendar.DAY_OF_MONTH);
                calendar.set(year_sel, month_sel + 1, day_sel);
                datePickerDialog.getDatePicker().setMaxDate(calendar.getTimeInMillis());

            } else {
                calendar = Calendar.getInstance();
                int year_sel = calendar.get(Calendar.YEAR);
                int month_sel = calendar.get(Calendar.MONTH);
                int day_sel = calendar.get(Calendar.DAY_OF_MONTH);
                calendar.set(year_sel, month_sel + 1, day_sel);
                datePickerDialog.getDatePicker().setMaxDate(calendar.getTimeInMillis());
            }
        } else {
            // Other hosts get a plain picker at today with no bounds.
            datePickerDialog = new DatePickerDialog(getActivity(), this, year, month, day);
        }

        return datePickerDialog;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        String dateString = null;

        int y = view.getYear();
        int m = view.getMonth();
        int d = view.getDayOfMonth();

        // The picker's month is 0-based, hence month + 1; parsing and formatting back pads single
        // digits, so month index 2 and day 7 become -03-07.
        String dateStr = year + "-" + (month + 1) + "-" + day;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        try {
            Date date = sdf.parse(dateStr);
            dateString = sdf.format(date);
            Log.d(TAG, "onDateSet: -->> dateString -->> " + dateString);
        } catch (ParseException e) {
            Log.e(TAG, "onDateSet: -->> ParseException-- >>" + e.getMessage());
        }
        // If parsing failed, dateString is still null and is passed to the host as is.
        if (getActivity() instanceof ActivitySaveReminder) {
            ((ActivitySaveReminder) this.getActivity()).setSelectedDate(dateString, isStartDate);
        } else if (getActivity() instanceof ActivityUserNewSymptoms) {
            // The calendar is moved to the picked day at midnight before the host is told.
            calendar.set(year, month, day, 0, 0);
            ((ActivityUserNewSymptoms) this.getActivity()).setSelectedDate(dateString);
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
    }

    /**
     * Receives the selected start or end date.
     */
    public interface StartEndDateCommunicator {
        void setSelectedDate(String selectedDate, boolean isStartDate);
    }

    /**
     * Receives the selected date.
     */
    public interface DatePickerDialogFragmentActivitySetDaysCommunicator {
        void setSelectedDate(String selectedDate);
    }
}
