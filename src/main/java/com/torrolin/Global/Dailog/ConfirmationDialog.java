/*
 * Asks the user to confirm a message with two buttons and reports the answer to a YesNoListener
 * before closing. The optional third constructor argument picks the button labels in onCreate. The
 * listener must be set with setonYesNoListener before a tap, since onClick calls it directly.
 */
package com.torrolin.Global.Dailog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.torrolin.R;
import com.torrolin.Utils.CustomTextView;

public class ConfirmationDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private String msg;
    /**
     * The default origin matches neither label case in onCreate, so the layout's own button texts
     * are kept.
     */
    private String mDailogOpenedFrom = "regular";
    private ConfirmationDialog.YesNoListener yesNoListener;

    public ConfirmationDialog(Context context, String msg) {
        super(context,R.style.MyCustomDialogTheme);
        this.context = context;
        this.msg = msg;
    }

    /**
     * The origin string must not be null, because onCreate compares it with equals.
     */
    public ConfirmationDialog(Context context, String msg, String DailogOpenedFrom) {
        super(context,R.style.MyCustomDialogTheme);
        this.context = context;
        this.msg = msg;
        mDailogOpenedFrom=DailogOpenedFrom;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        setContentView(R.layout.dialog_deleterecord);
        ((CustomTextView) findViewById(R.id.tv_msg)).setText(msg);

        // Only these two exact, case-sensitive origins relabel the buttons; for example
        // "patientinformation" shows Cancel and the app's ok string, while any other value leaves
        // the labels from the layout.
        if (mDailogOpenedFrom.equals("patientinformation")) {
            ((CustomTextView) findViewById(R.id.tv_no)).setText("Cancel");
            ((CustomTextView) findViewById(R.id.tv_yes)).setText(context.getString(R.string.ok));
        } else if (mDailogOpenedFrom.equals("doctorDetail")) {
            ((CustomTextView) findViewById(R.id.tv_no)).setText("No");
            ((CustomTextView) findViewById(R.id.tv_yes)).setText("Yes");
        }

        findViewById(R.id.tv_yes).setOnClickListener(this);
        findViewById(R.id.tv_no).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_yes:
                yesNoListener.onYesClicked();
                break;
            case R.id.tv_no:
                yesNoListener.onNoClicked();
                break;
        }
        // Closes after either answer, so each show yields at most one callback.
        dismiss();
    }

    public void setonYesNoListener(ConfirmationDialog.YesNoListener yesNoListener) {
        this.yesNoListener = yesNoListener;
    }

    public interface YesNoListener {
        void onYesClicked();

        void onNoClicked();
    }

}
