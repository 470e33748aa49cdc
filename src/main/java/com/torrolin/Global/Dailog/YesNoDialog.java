package com.torrolin.Global.Dailog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;

import com.torrolin.Activities.profilePak.medicalrecordpack.ActivityMedicalRecordFile;
import com.torrolin.Adapters.MedicalRecordAdapter.FamilyMemberRecordsAdapter;
import com.torrolin.R;
import com.torrolin.Utils.CustomTextView;

/**
 * Confirms deleting a medical record, on the dialog_deleterecord layout. context must be the
 * ActivityMedicalRecordFile showing the records: Yes and No go to the YesNoDialogCommunicator that
 * its list's FamilyMemberRecordsAdapter returns from getViewHolder, which is the row whose delete
 * was tapped. Either button dismisses the dialog.
 */
public class YesNoDialog extends Dialog implements View.OnClickListener {
    private Context context;

    public YesNoDialog(Context context) {
        super(context, R.style.MyCustomDialogTheme);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        setContentView(R.layout.dialog_deleterecord);
        getWindow().setGravity(Gravity.CENTER);
        ((CustomTextView) findViewById(R.id.tv_msg)).setText(context.getString(R.string.delete_record_confirm_string));
        findViewById(R.id.tv_yes).setOnClickListener(this);
        findViewById(R.id.tv_no).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        FamilyMemberRecordsAdapter adapter = (FamilyMemberRecordsAdapter)
                ((ActivityMedicalRecordFile) context).getRecyclerView().getAdapter();
        YesNoDialogCommunicator communicator = (YesNoDialogCommunicator) adapter.getViewHolder();
        switch (v.getId()) {
            case R.id.tv_yes:
                communicator.delete();
                break;
            case R.id.tv_no:
                communicator.cancel();
                break;
        }
        dismiss();
    }

    public interface YesNoDialogCommunicator {
        void delete();

        void cancel();
    }
}
