/*
 * Displays one image, named by the CHAT_PIC_URL extra, in an ImageView wrapped by
 * PhotoViewAttacher. onCreate maps the value to a file: for a value starting with "http" it uses
 * the last path segment inside the app's external files directory, and otherwise it treats the
 * value as a path. If that file exists it is scaled to 512 pixels wide and shown. If not,
 * LoadImage downloads the image in the background behind a non-cancelable progress dialog, and
 * onPostExecute shows it and writes a PNG copy through saveBitmap, using the filename field set in
 * onCreate. onDestroy releases the attacher.
 */
package com.torrolin.Activities.SelfHelpPak.ConsultOnlinePak.consultDocPak;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.torrolin.Global.Utilities;
import com.torrolin.Global.imageViewerUtil.PhotoViewAttacher;
import com.torrolin.R;
import com.torrolin.firebase.FirebaseAnalyticsHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ActivityFileViewer extends AppCompatActivity implements View.OnClickListener {
    /**
     * Either a URL beginning with "http" or a local file path.
     */
    private String mImageUrl;
    private ImageView img;
    /**
     * Written by doInBackground and returned from it; it stays null when the download or decode
     * fails.
     */
    private Bitmap bitmap;
    private ImageView crossIV;

    private final String TAG = "ActivityFileViewer";
    private ProgressDialog pDialog;
    private PhotoViewAttacher mAttacher;

    private Matrix matrix = new Matrix();
    private Matrix savedMatrix = new Matrix();
    private int mode = NONE;

    private PointF start = new PointF();
    private PointF mid = new PointF();
    private float oldDist = 1f;
    private float pinchDistance = 0;
    private float newRot = 0f;
    private float[] lastEvent = null;

    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;
    private float[] matrixValues = new float[9];
    float matrixX = 0;
    float matrixY = 0;
    float width = 0;
    float height = 0;

    private float dx, dy;

    //Firebase Analytics Variable
    private ExecutorService executorService;
    private FirebaseAnalyticsHelper.Builder firebaseAnalyticsHelperBuilder;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_viewer);
        Bundle bundle = getIntent().getExtras();
        // Assumes the intent carries extras and that the value is non-null, since startsWith is
        // called on it next.
        mImageUrl = bundle.getString(Utilities.CHAT_PIC_URL);

        img = (ImageView) findViewById(R.id.img);
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar_file);
        crossIV = (ImageView) findViewById(R.id.iv_cross);
        crossIV.setOnClickListener(this);


        mAttacher = new PhotoViewAttacher(img);
        mAttacher.setOnMatrixChangeListener(new MatrixChangeListener());
        mAttacher.setOnPhotoTapListener(new PhotoTapListener());
        mAttacher.setOnSingleFlingListener(new SingleFlingListener());


        Log.d(TAG, "onCreate: " + mImageUrl);
        File file = null;
        // The prefix test matches both http and https URLs.
        if (mImageUrl.startsWith("http")) {
            filename = mImageUrl.substring(mImageUrl.lastIndexOf("/") + 1);
            String fileLocation = this.getExternalFilesDir(null) + File.separator + filename;
            file = new File(fileLocation);
        } else {
            file = new File(mImageUrl);
            Log.d(TAG, "onCreate: else " + mImageUrl);
        }
        if (file.exists()) {
            BitmapDrawable drawable = new BitmapDrawable(this.getResources(), file.getAbsolutePath());

            // scale the image to a width of 512 keeping its aspect ratio
            int divisor = 512;
            Bitmap bmp = drawable.getBitmap();

            // The height keeps the aspect ratio at width 512. A 1024x768 image gives 768 *
            // (512/1024) = 384, and a 256x400 image gives 400 * 2 = 800, so small images are
            // enlarged.
            int height = (int) (bmp.getHeight() * ((double) divisor / bmp.getWidth()));
            bmp = Bitmap.createScaledBitmap(bmp, divisor, height, true);
            img.setImageBitmap(bmp);

        } else {
            //if path not exists download it from url.
            LoadImageUrl();
        }
        sendAnalytics("ActivityFileViewer","Open ActivityFileViewer","User opens ActivityFileViewer");
    }

    /**
     * Set only in the http branch of onCreate; onPostExecute passes it to saveBitmap as the file
     * name.
     */
    String filename;

    private void LoadImageUrl() {

        new LoadImage().execute(mImageUrl);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_cross:
                onBackPressed();
                break;
        }

    }

    private class LoadImage extends AsyncTask<String, String, Bitmap> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(ActivityFileViewer.this);
            // Not cancelable while loading, so the back key can't dismiss it before the download
            // ends.
            pDialog.setCancelable(false);
            pDialog.setMessage("Loading Your File.Please Wait!");
            pDialog.show();
        }


        protected Bitmap doInBackground(String... args) {
            InputStream in = null;
            try {
                in = (InputStream) new URL(args[0]).getContent();
                bitmap = BitmapFactory.decodeStream(in);

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (in != null) {
                        in.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return bitmap;
        }

        protected void onPostExecute(Bitmap image) {

            // On failure the dialog is only dismissed; nothing is shown and nothing is saved.
            if (image != null) {
                img.setImageBitmap(image);
                pDialog.setCancelable(true);
                pDialog.dismiss();
                // Saving happens on the main thread after the image is displayed.
                saveBitmap(filename, image);
            } else {
                pDialog.dismiss();
            }
        }
    }

    private void saveBitmap(String imageFileName, Bitmap bmp) {

        // The copy goes to a "myswaasth" folder at the root of external storage, created on first
        // use; this is not the app files directory that onCreate checks.
        File storageDir = new File(Environment.getExternalStorageDirectory().toString(), "myswaasth");

        if (!storageDir.exists())
            storageDir.mkdirs();

        File imageFile = new File(storageDir, imageFileName);
        Log.d(TAG, "saveBitmap: " + imageFile.getAbsolutePath());
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(imageFile);
            // PNG is lossless, so the quality value 100 has no effect on the output.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the attacher set up in onCreate; it runs after super.onDestroy.
        mAttacher.cleanup();
    }

    private void sendAnalytics(String itemName,String itemCategory,String contentDescription) {
        // Each call creates a new thread pool and builder and overwrites both fields; unlike the
        // doctor list, no custom event is set.
        executorService = Executors.newCachedThreadPool();
        firebaseAnalyticsHelperBuilder = new FirebaseAnalyticsHelper.Builder()
                .setContext(this)
                .setItemName(itemName)
                .setItemCotegory(itemCategory)
                .setContentType(TAG)
                .setContentDescription(contentDescription);
        executorService.execute(firebaseAnalyticsHelperBuilder.build());
    }

    private class MatrixChangeListener implements PhotoViewAttacher.OnMatrixChangedListener {

        @Override
        public void onMatrixChanged(RectF rect) {

        }
    }

    private class PhotoTapListener implements PhotoViewAttacher.OnPhotoTapListener {

        @Override
        public void onPhotoTap(View view, float x, float y) {
            float xPercentage = x * 100f;
            float yPercentage = y * 100f;
        }

        @Override
        public void onOutsidePhotoTap() {
        }
    }

    private class SingleFlingListener implements PhotoViewAttacher.OnSingleFlingListener {

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Returns true for every fling and performs no other action.
            return true;
        }
    }

}
