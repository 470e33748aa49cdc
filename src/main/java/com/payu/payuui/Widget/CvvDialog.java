package com.payu.payuui.Widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.payu.payuui.R;

/**
 * Asks for the CVV of a saved card before it is charged. Pay hands the typed CVV to the
 * CVVDialogListener, which closes the dialog and starts the payment; Cancel only closes it.
 */
public class CvvDialog extends Dialog implements View.OnClickListener {

    /**
     * Card CVVs have 3 digits, or 4 for some issuers.
     */
    private static final int MIN_CVV_LENGTH = 3;
    private EditText cvvET;
    private CVVDialogListener cvvDialogListener;

    public CvvDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        setContentView(R.layout.dialog_payu_cvv);

        cvvET = (EditText) findViewById(R.id.et_dialog_cvv);
        findViewById(R.id.tv_cvv_pay).setOnClickListener(this);
        findViewById(R.id.tv_cvv_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_cvv_pay) {
            String cvv = cvvET.getText().toString().trim();
            // A CVV shorter than three digits is refused on the field and the dialog stays open.
            if (cvv.length() < MIN_CVV_LENGTH) {
                cvvET.setError(getContext().getString(R.string.payu_enter_valid_cvv));
                return;
            }
            cvvDialogListener.onCVVNo(cvv);
        } else if (v.getId() == R.id.tv_cvv_cancel) {
            dismiss();
        }
    }

    public void setOnCVVDialogListener(CVVDialogListener cvvDialogListener) {
        this.cvvDialogListener = cvvDialogListener;
    }

    public interface CVVDialogListener {
        void onCVVNo(String CVVno);
    }
}
