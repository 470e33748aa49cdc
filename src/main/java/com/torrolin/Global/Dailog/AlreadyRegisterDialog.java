package com.torrolin.Global.Dailog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;

import com.torrolin.R;
import com.torrolin.Utils.CustomTextView;

/**
 * Notice with one OK button on the dialog_already_register layout. OK reports to OkListerner and
 * then dismisses the dialog.
 */
public class AlreadyRegisterDialog extends Dialog implements View.OnClickListener {
    private String msg;
    private AlreadyRegisterDialog.OkListerner okListener;

    public AlreadyRegisterDialog(Context context, String msg) {
        super(context, R.style.MyCustomDialogTheme);
        this.msg = msg;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        setContentView(R.layout.dialog_already_register);
        getWindow().setGravity(Gravity.CENTER);
        ((CustomTextView) findViewById(R.id.tv_msg)).setText(msg);
        findViewById(R.id.tv_ok).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The listener may be set after show(), but it must be set before OK is tapped.
        if (v.getId() == R.id.tv_ok) {
            okListener.onYesClicked();
        }
        dismiss();
    }

    public void setonOkListener(AlreadyRegisterDialog.OkListerner okListener) {
        this.okListener = okListener;
    }

    public interface OkListerner {
        void onYesClicked();
    }
}
