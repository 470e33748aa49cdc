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
 * Message with one OK button on the dialog_video_message layout. OK reports to OkListener and then
 * dismisses the dialog. The message can be replaced with setMessage, also while it is showing.
 */
public class VideoMessageDialog extends Dialog implements View.OnClickListener {
    private String msg;
    private CustomTextView msgTV;
    private VideoMessageDialog.OkListener okListener;

    public VideoMessageDialog(Context context, String msg) {
        super(context, R.style.MyCustomDialogTheme);
        this.msg = msg;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        setContentView(R.layout.dialog_video_message);
        getWindow().setGravity(Gravity.CENTER);
        msgTV = (CustomTextView) findViewById(R.id.tv_msg);
        msgTV.setText(msg);
        findViewById(R.id.tv_ok).setOnClickListener(this);
    }

    public void setMessage(String msg) {
        this.msg = msg;
        // Before the first show the view does not exist yet; onCreate then shows the new text.
        if (msgTV != null) {
            msgTV.setText(msg);
        }
    }

    @Override
    public void onClick(View v) {
        // The listener must be set before OK is tapped.
        if (v.getId() == R.id.tv_ok) {
            okListener.onOkClicked();
        }
        dismiss();
    }

    public void setonOkListener(VideoMessageDialog.OkListener okListener) {
        this.okListener = okListener;
    }

    public interface OkListener {
        void onOkClicked();
    }
}
