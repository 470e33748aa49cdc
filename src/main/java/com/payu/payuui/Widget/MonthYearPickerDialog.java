package com.payu.payuui.Widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.NumberPicker;

import com.payu.payuui.R;

import java.util.Calendar;

/**
 * Picks a card's expiry month and year. The month runs 1 to 12 and the year from the current year
 * onwards; both start at today's month and year. Done reports the pair to the listener and closes
 * the dialog.
 */
public class MonthYearPickerDialog extends Dialog implements View.OnClickListener {

    /**
     * How many years after the current one can be picked.
     */
    private static final int YEARS_AHEAD = 20;
    private NumberPicker monthPicker, yearPicker;
    private onDateSelectedListener listener;

    public MonthYearPickerDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        setContentView(R.layout.dialog_month_year_picker);

        Calendar calendar = Calendar.getInstance();
        int currentYear = calendar.get(Calendar.YEAR);

        monthPicker = (NumberPicker) findViewById(R.id.picker_month);
        monthPicker.setMinValue(1);
        monthPicker.setMaxValue(12);
        // Calendar months count from 0.
        monthPicker.setValue(calendar.get(Calendar.MONTH) + 1);

        yearPicker = (NumberPicker) findViewById(R.id.picker_year);
        yearPicker.setMinValue(currentYear);
        yearPicker.setMaxValue(currentYear + YEARS_AHEAD);
        yearPicker.setValue(currentYear);

        findViewById(R.id.tv_picker_done).setOnClickListener(this);
        findViewById(R.id.tv_picker_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_picker_done) {
            listener.onDateSelected(monthPicker.getValue(), yearPicker.getValue());
            dismiss();
        } else if (v.getId() == R.id.tv_picker_cancel) {
            dismiss();
        }
    }

    public void setListener(onDateSelectedListener listener) {
        this.listener = listener;
    }

    public interface onDateSelectedListener {
        void onDateSelected(int monthSelected, int yearSelected);
    }
}
