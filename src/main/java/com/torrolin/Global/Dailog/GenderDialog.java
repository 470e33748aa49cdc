/*
 * Lets the user pick one of three gender options under a caller-supplied title, reports the pick
 * to a Gender listener, then closes. The listener must be set with setOnGenderListener before a
 * tap, because onClick calls it without a check.
 */
package com.torrolin.Global.Dailog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;

import com.torrolin.R;
import com.torrolin.Utils.CustomTextView;

public class GenderDialog extends Dialog
        implements
        android.view.View.OnClickListener {
    private final String TAG = "GenderDialog";
    public Activity context;
    public Dialog d;
    public CustomTextView titleTV;
    private String title;
    private CustomTextView maleTV, femaleTV,neuterTVG;
    private Gender genderListener;

    public GenderDialog(Activity a, String title) {
        // Passes no style, unlike the other dialogs here, so the window takes the default dialog
        // theme from the activity's theme.
        super(a);
        this.context = a;
        this.title = title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Zero is a fully transparent colour, which hides the window background the default theme
        // supplies.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        setContentView(R.layout.dialog_gender);
        getWindow().setGravity(Gravity.CENTER);
        titleTV = (CustomTextView) findViewById(R.id.addrecord);
        maleTV = (CustomTextView) findViewById(R.id.tv_male);
        femaleTV = (CustomTextView) findViewById(R.id.tv_female);
        neuterTVG = (CustomTextView) findViewById(R.id.tv_neuter);
        maleTV.setOnClickListener(this);
        femaleTV.setOnClickListener(this);
        neuterTVG.setOnClickListener(this);
        // The title comes from the constructor, so the same dialog serves any caller's heading.
        titleTV.setText(title);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_male:
                genderListener.onMaleClicked();
                break;
            case R.id.tv_female:
                genderListener.onFemaleClicked();
                break;
            case R.id.tv_neuter:
                genderListener.onNeuterClicked();
                break;
        }
        // Any tap on one of the three options closes the dialog after the listener returns.
        dismiss();
    }

    public void setOnGenderListener(Gender genderListener) {
        this.genderListener = genderListener;
    }

    /**
     * Exactly one method is called per tap, matching the option view that was touched.
     */
    public interface Gender {
        void onMaleClicked();

        void onFemaleClicked();

        void onNeuterClicked();
    }
}
