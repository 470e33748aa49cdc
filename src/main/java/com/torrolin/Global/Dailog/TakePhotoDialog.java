/*
 * Presents a centered dialog with no title bar, a caller-supplied heading and two tappable rows,
 * one for taking a photo and one for picking a file. Each tap is forwarded to the GalleryCamera
 * listener, and the dialog then dismisses itself, so setGalleryCameraListener has to be called
 * before the dialog can be used.
 */
package com.torrolin.Global.Dailog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.torrolin.R;
import com.torrolin.Utils.CustomTextView;

public class TakePhotoDialog extends Dialog
        implements android.view.View.OnClickListener {

    private final String TAG="TakePhotoDialog";
    /**
     * onClick uses this without a null check, so a tap before a listener is set throws.
     */
    private GalleryCamera gallerycameralistener;
    public Activity context;
    public Dialog d;
    private String title;
    public CustomTextView titleTV;
    private LinearLayout cameraTV, galleryTV;


    public TakePhotoDialog(Activity context,String title) {
        super(context);
        this.context = context;
        // The title is only stored here. It reaches the view in onCreate, once the layout exists.
        this.title=title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.dialog_addrecord);
        getWindow().setGravity(Gravity.CENTER);

        titleTV = (CustomTextView) findViewById(R.id.addrecord);
        cameraTV = (LinearLayout) findViewById(R.id.tv_takePhoto);
        galleryTV = (LinearLayout) findViewById(R.id.tv_uploadFile);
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
            default:
                break;
        }
        // Runs after every click, including unmatched ids, so any choice closes the dialog.
        dismiss();
    }


    public interface GalleryCamera {
        void onTakePhotoClicked();
        void onFileClicked();
        void onBackPressed();
    }

    public void setGalleryCameraListener(GalleryCamera listener) {
        gallerycameralistener = listener;
    }
}
