/*
 * Shows a modal hour, minute and AM/PM picker for one row of a SetTimingsAdapter, preset from that
 * row's current time text, and reports the result back to the adapter. The constructor stores the
 * row position, the adapter and the starting text. onCreate builds and presets the three pickers.
 * onClick either calls onTimeCancel, or builds a "time AM/PM" string and calls onTimeSet, passing
 * the same position in both cases, and then dismisses. Back and outside touches do not close the
 * dialog, so the two buttons are the only way out.
 */
package com.torrolin.Global.Dailog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.NumberPicker;

import com.torrolin.Adapters.medicineReminderAdapter.SetTimingsAdapter;
import com.torrolin.Global.TimeFormatHelper;
import com.torrolin.R;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class SetTimeCustomDialog extends Dialog implements View.OnClickListener {


    private final String TAG = SetTimeCustomDialog.class.getSimpleName();
    private Context mContext = null;
    private NumberPicker hoursNumberPicker = null;
    private NumberPicker minutesNumberPicker = null;
    private NumberPicker ampmNumberPicker = null;
    private String mselectedTimeString = null;
    /**
     * Indices 0 and 1 match the AM/PM picker's values 0 and 1. The list form lets indexOf turn a
     * suffix back into that index, and it gives -1 for any other text.
     */
    private String[] mAmPmArray = {"AM", "PM"};
    private List<String> mAmPmList = Arrays.asList(mAmPmArray);

    /**
     * Row index handed back unchanged in both adapter callbacks, so the adapter knows which timing
     * changed.
     */
    private int mAdapterPosition = 0;
    private SetTimingsAdapter mSetTimingsAdapter = null;

    /**
     * Starting text as onCreate parses it: a two-digit hour, a colon, a two-digit minute, a space
     * and AM or PM.
     */
    private String selectedTime;

    public SetTimeCustomDialog(@NonNull Context context, int position, SetTimingsAdapter setTimingsAdapter, String selectedTime) {
        super(context);
        mContext = context;
        mAdapterPosition = position;
        mSetTimingsAdapter = setTimingsAdapter;
        this.selectedTime = selectedTime;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature must be requested before setContentView. The transparent background
        // means only the inflated layout is drawn, without the window's default background.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.custom_reminder_dialog);

        hoursNumberPicker = (NumberPicker) findViewById(R.id.hoursNumberPicker);
        minutesNumberPicker = (NumberPicker) findViewById(R.id.minutesNumberPicker);
        ampmNumberPicker = (NumberPicker) findViewById(R.id.ampmNumberPicker);

        // Blocks focus on each picker's inner text field, so values change by scrolling rather
        // than by typing.
        hoursNumberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        minutesNumberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        ampmNumberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        hoursNumberPicker.setMinValue(1);
        hoursNumberPicker.setMaxValue(12);

        // The range is 1..60 rather than 0..59. Value 60 stands for minute zero and is mapped back
        // to 0 when Set is pressed.
        minutesNumberPicker.setMinValue(1);
        minutesNumberPicker.setMaxValue(60);

        // minute 60 is shown as "00"
        String[] minutesArray = new String[minutesNumberPicker.getMaxValue()];
        // Index i labels picker value i + 1, so index 0 (value 1) shows "1" and index 59 (value
        // 60) shows "00".
        for (int i = 0; i < minutesArray.length; i++) {
            minutesArray[i] = (i + 1) == 60 ? String.valueOf("00") : String.valueOf(i + 1);
        }
        minutesNumberPicker.setDisplayedValues(minutesArray);

        ampmNumberPicker.setMinValue(0);
        ampmNumberPicker.setMaxValue(1);
        ampmNumberPicker.setDisplayedValues(mAmPmArray);

        findViewById(R.id.cancelTxt).setOnClickListener(this);
        findViewById(R.id.setTxt).setOnClickListener(this);

        // Each helper call returns the picker it was given, so reassigning the fields leaves them
        // unchanged even if reflection finds nothing.
        int dividerColor = ContextCompat.getColor(mContext, R.color.blue_color);
        hoursNumberPicker = setDeviderColor(hoursNumberPicker, dividerColor);
        minutesNumberPicker = setDeviderColor(minutesNumberPicker, dividerColor);
        ampmNumberPicker = setDeviderColor(ampmNumberPicker, dividerColor);


        try {
            // Trace for "08:30 PM": split gives ["08", "30 PM"], the suffix is "PM", the minute
            // part is cut to "30", and the pickers get 8, 30 and index 1.
            String[] timeArr = this.selectedTime.split(":");

            // Takes everything from character 6 onward, which assumes the six-character "hh:mm "
            // prefix. A shorter string throws and is only logged by the catch below.
            String ampmStr = this.selectedTime.substring(6, this.selectedTime.length()).trim();
            timeArr[1] = timeArr[1].substring(0, 2);

            int tempMinutes = Integer.valueOf(timeArr[1].trim());
            int tempHour = Integer.valueOf(timeArr[0].trim());

            hoursNumberPicker.setValue(tempHour);
            minutesNumberPicker.setValue(tempMinutes);
            ampmNumberPicker.setValue(mAmPmList.indexOf(ampmStr));
        } catch (Exception exception) {
            Log.e(TAG, "onCreate: -->> Exception -->> " + exception.getMessage());
        }

        setCancelable(false);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancelTxt:
                mSetTimingsAdapter.onTimeCancel(mAdapterPosition);
                dismiss();
                break;
            case R.id.setTxt:
                Calendar calendar = Calendar.getInstance();
                TimeFormatHelper timeFormatHelper = new TimeFormatHelper();

                int selectedHour = hoursNumberPicker.getValue();
                int selectedMinute = minutesNumberPicker.getValue();
                // Value 60 is the picker's "00" entry, so it becomes minute 0 before formatting
                // and before it goes into the calendar.
                if (selectedMinute == 60) {
                    selectedMinute = 0;
                }

                String timeString = timeFormatHelper.getTwoDigitsTime(selectedHour, selectedMinute);

                try {
                    int ampmIndex = ampmNumberPicker.getValue();
                    String ampmString = mAmPmArray[ampmIndex];


                    mselectedTimeString = timeString + " " + ampmString;
                    calendar.set(Calendar.MINUTE, selectedMinute);

                    // The AM/PM index alone decides the 24-hour field: AM keeps the hour and PM
                    // adds 12, so 3 PM becomes 15.
                    if (ampmIndex == 0) {
                        calendar.set(Calendar.HOUR_OF_DAY, selectedHour);
                    } else if (ampmIndex == 1) {
                        calendar.set(Calendar.HOUR_OF_DAY, selectedHour + 12);
                    }

                    calendar.getTimeInMillis();
                    // The adapter receives the formatted text, for example the helper's output for
                    // 3:05 followed by " PM", together with the stored row position.
                    mSetTimingsAdapter.onTimeSet(mselectedTimeString, mAdapterPosition);

                } catch (NumberFormatException nfe) {
                    Log.e(TAG, "onCreate: NumberFormatException -->> " + nfe.getMessage());
                }
                dismiss();
                break;
        }

    }

    // tints the picker's selection divider through reflection
    private NumberPicker setDeviderColor(NumberPicker mNumberPicker, int dividerColor) {
        // Scans NumberPicker's declared fields for one named mSelectionDivider and replaces it
        // with a solid drawable of the given colour. If no such field exists nothing changes, and
        // the caught access, argument and resource errors are ignored, so styling never stops the
        // dialog from opening.
        try {
            Field[] pickerFields = NumberPicker.class.getDeclaredFields();
            for (Field pf : pickerFields) {
                if (pf.getName().equals("mSelectionDivider")) {
                    pf.setAccessible(true);
                    ColorDrawable colorDrawable = new ColorDrawable(dividerColor);
                    pf.set(mNumberPicker, colorDrawable);
                    break;
                }
            }
        } catch (IllegalAccessException e) {
        } catch (IllegalArgumentException e) {
        } catch (Resources.NotFoundException e) {
        }
        return mNumberPicker;
    }

    /**
     * Callback pair matching the two adapter calls made in onClick: Set sends the formatted time
     * and the row position, Cancel sends the position alone.
     */
    public interface SetTimeDialogActivityCommunicator {
        void onTimeSet(String selectedTime, int adapterViewPosition);

        void onTimeCancel(int adapterViewPosition);
    }

    /**
     * Null until Set has been pressed; after that it holds the same "time AM/PM" text that was
     * sent to onTimeSet.
     */
    public String getSelectedTimeString() {
        return mselectedTimeString;
    }


}
