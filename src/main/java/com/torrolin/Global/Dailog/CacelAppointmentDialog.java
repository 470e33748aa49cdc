/*
 * Shows a centred, title-less dialog with a caller-supplied title and two choice rows, forwards
 * whichever row is tapped to a listener, then closes. The caller builds it with an activity and a
 * title and must register a listener through setGalleryCameraListener before the user can tap or
 * press back. onCreate binds the views, and onClick and onBackPressed are the only places the
 * listener is called.
 */
package com.torrolin.Global.Dailog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.torrolin.R;
import com.torrolin.Utils.CustomTextView;

public class CacelAppointmentDialog extends Dialog implements
        android.view.View.OnClickListener {

    public Activity context;
    public Dialog d;
    public CustomTextView titleTV;
    private String title;
    private LinearLayout cameraTV, galleryTV;
    private TakePhotoDialog.GalleryCamera gallerycameralistener;
    private final String TAG = "TakePhotoDialog";


    public CacelAppointmentDialog(Activity a, String title) {
        super(a, R.style.MyCustomDialogTheme);
        this.context = a;
        this.title = title;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A zero colour is fully transparent, so only the layout's own background shows around the
        // content.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        setContentView(R.layout.dialog_cancelappointment);
        getWindow().setGravity(Gravity.CENTER);
        titleTV = (CustomTextView) findViewById(R.id.addrecord);
        cameraTV = (LinearLayout) findViewById(R.id.tv_takePhoto);
        galleryTV = (LinearLayout) findViewById(R.id.tv_uploadFile);
        // Only these two rows get this dialog as click listener, so onClick sees just their ids.
        cameraTV.setOnClickListener(this);
        galleryTV.setOnClickListener(this);
        titleTV.setText(title);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_takePhoto:
                gallerycameralistener.onTakePhotoClicked();
                break;
            case R.id.tv_uploadFile:
                gallerycameralistener.onFileClicked();
                break;
        }
        // Runs after either branch, so a tap on a registered row closes the dialog once the
        // listener has returned.
        dismiss();
    }

    public void setGalleryCameraListener(TakePhotoDialog.GalleryCamera galleryCameraListener) {
        this.gallerycameralistener = galleryCameraListener;
    }

    @Override
    public void onBackPressed() {
        // The listener is called here without a null check, ahead of the default handling that
        // closes the dialog, so it must be set before back can be pressed.
        gallerycameralistener.onBackPressed();
        super.onBackPressed();
    }

    public interface GalleryCamera {
        void onTakePhotoClicked();

        void onFileClicked();
        void onBackPressed();
    }
}
