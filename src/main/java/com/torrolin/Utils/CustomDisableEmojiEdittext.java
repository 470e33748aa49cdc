/*
 * An EditText that blocks emoji and symbol input with an extra InputFilter and applies a Poppins
 * typeface chosen by a keyword. Each constructor calls super first, then init to add the filter,
 * then a setCustomFont overload. The code-only constructor passes the keyword directly, while the
 * XML constructors read it from the CustomTextView styleable.
 */
package com.torrolin.Utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.EditText;

import java.util.Arrays;

import com.torrolin.R;

public class CustomDisableEmojiEdittext extends EditText {
    public CustomDisableEmojiEdittext(Context context, String font){
        super(context);
        init();
        setCustomFont(context, font);
    }

    public CustomDisableEmojiEdittext(Context context, AttributeSet attrs){
        super(context, attrs);
        init();
        setCustomFont(context,attrs);
    }

    public CustomDisableEmojiEdittext(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        init();
        setCustomFont(context,attrs);
    }



    private void init() {
        // Appends to the existing filter array, so a filter set up by the XML constructor, such as one
        // from android:maxLength, still applies.
        InputFilter[] filters = getFilters();
        // The copy is one slot longer; with one length filter already present, combined ends up as
        // [length filter, emoji filter].
        InputFilter[] combined = Arrays.copyOf(filters, filters.length + 1);
        combined[filters.length] = new EmojiExcludeFilter();
        setFilters(combined);
    }



    private void setCustomFont(Context ctx, AttributeSet attrs){
        // Reads the styleable's first attribute; when it has no value, no typeface is set and the
        // view keeps its default.
        TypedArray array= ctx.obtainStyledAttributes(attrs, R.styleable.CustomTextView);
        String customFont = array.getString(0);
        if (customFont != null) {
            setCustomFont(ctx,customFont);
        }
        // The TypedArray has to be recycled after use, and it is recycled whether or not a font
        // was found.
        array.recycle();
    }

    /**
     * Maps five keywords to font assets. Any other string leaves tf null, and setTypeface(null)
     * falls back to the default typeface. It returns true in every case, and a null asset throws
     * NullPointerException at equals.
     */
    public boolean setCustomFont(Context ctx, String asset) {
        Typeface tf=null;
        if (asset.equals("bold")){
            tf= Typeface.createFromAsset(ctx.getAssets(),"fonts/Poppins-Bold.ttf");
        }
        else if (asset.equals("light")){
            tf= Typeface.createFromAsset(ctx.getAssets(),"fonts/Poppins-Light.ttf");
        }
        else if (asset.equals("medium")){
            tf= Typeface.createFromAsset(ctx.getAssets(),"fonts/Poppins-Medium.ttf");
        }
        else if (asset.equals("regular")){
            tf= Typeface.createFromAsset(ctx.getAssets(),"fonts/Poppins-Regular.ttf");
        }
        else if (asset.equals("semibold")){
            tf= Typeface.createFromAsset(ctx.getAssets(),"fonts/Poppins-SemiBold.ttf");
        }


        setTypeface(tf);
        return true;
    }


    /**
     * Accepts or rejects each inserted chunk as a whole, based on the character types it contains.
     */
    private class EmojiExcludeFilter implements InputFilter {

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            for (int index = start; index < end; index++) {

                // Checks UTF-16 chars one at a time. An emoji outside the basic plane arrives as a
                // surrogate pair and matches SURROGATE, while single-char symbols match
                // OTHER_SYMBOL.
                int type = Character.getType(source.charAt(index));

                if (type == Character.SURROGATE || type == Character.OTHER_SYMBOL) {
                    // An empty string drops the whole insertion, so pasting "hi" followed by an
                    // emoji inserts nothing, not just "hi".
                    return "";
                }
            }

            // null tells the framework to keep the source text unchanged.
            return null;
        }
    }
}
