package com.torrolin.Utils;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

/**
 * EditText whose font comes from the first attribute of the CustomTextView styleable: bold, light,
 * medium, regular or semibold pick the matching Poppins file under assets/fonts. Without the
 * attribute, or with any other name, the default typeface stays.
 */
public class CustomEditText extends AppCompatEditText {

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        Typeface tf = CustomTextView.customFont(context, attrs);
        if (tf != null) {
            setTypeface(tf);
        }
    }
}
