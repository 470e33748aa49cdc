package com.torrolin.Utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

import com.torrolin.R;

/**
 * EditText whose font comes from the first attribute of the CustomTextView styleable: bold, light,
 * medium, regular or semibold pick the matching Poppins file under assets/fonts. Without the
 * attribute, or with any other name, the default typeface stays.
 */
public class CustomEditText extends AppCompatEditText {

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setCustomFont(context, attrs);
    }

    private void setCustomFont(Context ctx, AttributeSet attrs) {
        TypedArray array = ctx.obtainStyledAttributes(attrs, R.styleable.CustomTextView);
        // Index 0 is the font name; getString returns null when it is not set in XML.
        String customFont = array.getString(0);
        array.recycle();
        setCustomFont(ctx, customFont);
    }

    private void setCustomFont(Context ctx, String asset) {
        if (asset == null) {
            return;
        }
        Typeface tf = null;
        if (asset.equals("bold")) {
            tf = Typeface.createFromAsset(ctx.getAssets(), "fonts/Poppins-Bold.ttf");
        } else if (asset.equals("light")) {
            tf = Typeface.createFromAsset(ctx.getAssets(), "fonts/Poppins-Light.ttf");
        } else if (asset.equals("medium")) {
            tf = Typeface.createFromAsset(ctx.getAssets(), "fonts/Poppins-Medium.ttf");
        } else if (asset.equals("regular")) {
            tf = Typeface.createFromAsset(ctx.getAssets(), "fonts/Poppins-Regular.ttf");
        } else if (asset.equals("semibold")) {
            tf = Typeface.createFromAsset(ctx.getAssets(), "fonts/Poppins-SemiBold.ttf");
        }
        if (tf != null) {
            setTypeface(tf);
        }
    }
}
