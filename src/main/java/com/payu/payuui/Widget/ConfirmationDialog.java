package com.payu.payuui.Widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.payu.payuui.R;

/**
 * Yes/No dialog asking whether a saved card should be deleted. The choice goes to the
 * YesNoListener, which decides whether to dismiss.
 */
public class ConfirmationDialog extends Dialog implements View.OnClickListener {

    private YesNoListener yesNoListener;

    public ConfirmationDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        setContentView(R.layout.dialog_payu_confirmation);

        findViewById(R.id.tv_payu_yes).setOnClickListener(this);
        findViewById(R.id.tv_payu_no).setOnClickListener(this);
    }

    /**
     * The listener is set after show() by the caller, so it is only read when a button is tapped.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_payu_yes) {
            yesNoListener.onYesClicked();
        } else if (v.getId() == R.id.tv_payu_no) {
            yesNoListener.onNoClicked();
        }
    }

    public void setonYesNoListener(YesNoListener yesNoListener) {
        this.yesNoListener = yesNoListener;
    }

    public interface YesNoListener {
        void onYesClicked();

        void onNoClicked();
    }
}
