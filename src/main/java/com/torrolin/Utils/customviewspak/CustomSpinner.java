package com.torrolin.Utils.customviewspak;

import android.content.Context;
import android.support.v7.widget.AppCompatSpinner;
import android.util.AttributeSet;
import android.widget.AdapterView;

/**
 * Spinner that also reports picking the entry that is already selected. A plain Spinner stays
 * silent then; this one calls the listener set with setOnItemSelectedEvenIfUnchangedListener. A
 * change of selection still goes only to the normal OnItemSelectedListener.
 */
public class CustomSpinner extends AppCompatSpinner {

    private AdapterView.OnItemSelectedListener mEvenIfUnchangedListener;

    public CustomSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnItemSelectedEvenIfUnchangedListener(AdapterView.OnItemSelectedListener listener) {
        mEvenIfUnchangedListener = listener;
    }

    @Override
    public void setSelection(int position) {
        boolean unchanged = position == getSelectedItemPosition();
        super.setSelection(position);
        if (unchanged) {
            reportUnchanged(position);
        }
    }

    @Override
    public void setSelection(int position, boolean animate) {
        boolean unchanged = position == getSelectedItemPosition();
        super.setSelection(position, animate);
        if (unchanged) {
            reportUnchanged(position);
        }
    }

    private void reportUnchanged(int position) {
        // INVALID_POSITION means nothing is selected, so there is no item to report.
        if (mEvenIfUnchangedListener != null && position != INVALID_POSITION) {
            mEvenIfUnchangedListener.onItemSelected(this, getSelectedView(), position, getSelectedItemId());
        }
    }
}
