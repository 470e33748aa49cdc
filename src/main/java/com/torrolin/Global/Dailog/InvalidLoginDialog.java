/*
 * Shows a centred notice with no title and a transparent window background on the
 * dialog_invalid_login layout; tapping OK dismisses it.
 */
package com.torrolin.Global.Dailog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;

import com.torrolin.R;

/**
 * Tells the user that the login details were not accepted. Its only button, OK, closes it.
 */
public class InvalidLoginDialog extends Dialog implements View.OnClickListener {

    public InvalidLoginDialog(Context context) {
        super(context, R.style.MyCustomDialogTheme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        setContentView(R.layout.dialog_invalid_login);
        getWindow().setGravity(Gravity.CENTER);
        findViewById(R.id.tv_ok).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only tv_ok is given this listener, so no id check is needed.
        dismiss();
    }
}
