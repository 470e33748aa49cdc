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
 * Asks whether to send the shown request as a notification, on the dialog_send_notification
 * layout. Send reports to YesNoListener; both buttons dismiss the dialog.
 */
public class SendNotificationDialog extends Dialog implements View.OnClickListener {
    private String msg;
    private SendNotificationDialog.YesNoListener yesNoListener;

    public SendNotificationDialog(Context context, String msg) {
        super(context, R.style.MyCustomDialogTheme);
        this.msg = msg;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        setContentView(R.layout.dialog_send_notification);
        getWindow().setGravity(Gravity.CENTER);
        ((CustomTextView) findViewById(R.id.tv_msg)).setText(msg);
        findViewById(R.id.tv_yes).setOnClickListener(this);
        findViewById(R.id.tv_no).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The listener must be set before Send is tapped; No needs none.
        if (v.getId() == R.id.tv_yes) {
            yesNoListener.onYesClicked();
        }
        dismiss();
    }

    public void setonYesNoListener(SendNotificationDialog.YesNoListener yesNoListener) {
        this.yesNoListener = yesNoListener;
    }

    public interface YesNoListener {
        void onYesClicked();
    }
}
