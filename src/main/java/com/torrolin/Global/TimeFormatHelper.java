package com.torrolin.Global;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date and time text conversions. Times with AM/PM use English markers ("AM", "PM") because the
 * reminder screens parse them back by those letters.
 */
public class TimeFormatHelper {

    private static final String TAG = "TimeFormatHelper";

    /**
     * Rewrites a date from one pattern to another, e.g. "2019-03-07" from "yyyy-MM-dd" to
     * "dd MMMM, yyyy" gives "07 March, 2019". Text that does not parse is returned unchanged.
     */
    public String convertDateFormmat(String date, String inputFormat, String outputFormat) {
        SimpleDateFormat inputDateFormat = new SimpleDateFormat(inputFormat, Locale.ENGLISH);
        SimpleDateFormat outputDateFormat = new SimpleDateFormat(outputFormat, Locale.getDefault());
        try {
            Date parsedDate = inputDateFormat.parse(date);
            return outputDateFormat.format(parsedDate);
        } catch (ParseException e) {
            Log.e(TAG, "convertDateFormmat: -->> ParseException -->> " + e.getMessage());
            return date;
        }
    }

    /**
     * A 24-hour time slot such as "14:30" or "14:30:00" (anything after the minutes is ignored)
     * as "02:30 PM". Text that does not parse is returned unchanged.
     */
    public String getFormattedTimeSlot(String time) {
        SimpleDateFormat inputTimeFormat = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
        SimpleDateFormat outputTimeFormat = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
        try {
            Date parsedTime = inputTimeFormat.parse(time);
            return outputTimeFormat.format(parsedTime);
        } catch (ParseException e) {
            Log.e(TAG, "getFormattedTimeSlot: -->> ParseException -->> " + e.getMessage());
            return time;
        }
    }

    /**
     * Hour of day (0-23) and minute as "hh:mm AM/PM", e.g. (13, 5) gives "01:05 PM" and (0, 0)
     * gives "12:00 AM".
     */
    public String getAmPmTime(int hourOfDay, int minute) {
        int hour = hourOfDay % 12;
        if (hour == 0) {
            hour = 12;
        }
        String amPm = hourOfDay < 12 ? "AM" : "PM";
        return getTwoDigitsTime(hour, minute) + " " + amPm;
    }

    /**
     * Hour and minute with two digits each, e.g. (9, 5) gives "09:05".
     */
    public String getTwoDigitsTime(int hour, int minute) {
        return String.format(Locale.ENGLISH, "%02d:%02d", hour, minute);
    }

    /**
     * A "hh:mm AM/PM" time as 24-hour "HH:mm", e.g. "09:30 PM" gives "21:30" and "12:15 AM" gives
     * "00:15". Text that does not parse is returned unchanged.
     */
    public String get24HourFormattedTime(String amPmTime) {
        SimpleDateFormat inputTimeFormat = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
        SimpleDateFormat outputTimeFormat = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
        try {
            Date parsedTime = inputTimeFormat.parse(amPmTime.trim());
            return outputTimeFormat.format(parsedTime);
        } catch (ParseException e) {
            Log.e(TAG, "get24HourFormattedTime: -->> ParseException -->> " + e.getMessage());
            return amPmTime;
        }
    }
}
