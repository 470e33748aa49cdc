package com.torrolin.Utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.torrolin.R;

/**
 * TextView whose font comes from the first attribute of the CustomTextView styleable: bold, light,
 * medium, regular or semibold pick the matching Poppins file under assets/fonts. Without the
 * attribute, or with any other name, the default typeface stays.
 */
public class CustomTextView extends AppCompatTextView {

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Typeface tf = customFont(context, attrs);
        if (tf != null) {
            setTypeface(tf);
        }
    }

    /** The typeface that the view's CustomTextView attribute names, or null. */
    static Typeface customFont(Context ctx, AttributeSet attrs) {
        TypedArray array = ctx.obtainStyledAttributes(attrs, R.styleable.CustomTextView);
        // Index 0 is the font name; getString returns null when it is not set in XML.
        String asset = array.getString(0);
        array.recycle();
        if (asset == null) {
            return null;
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
        return tf;
    }
}
