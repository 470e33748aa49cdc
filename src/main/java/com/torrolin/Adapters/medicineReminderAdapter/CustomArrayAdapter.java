package com.torrolin.Adapters.medicineReminderAdapter;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * Spinner adapter over a string array. The same layout is used for the closed spinner and the
 * drop-down rows; its root must be a TextView (such as a CustomTextView).
 */
public class CustomArrayAdapter extends ArrayAdapter<String> {

    public CustomArrayAdapter(Context context, int resource, String[] objects) {
        super(context, resource, objects);
    }
}
