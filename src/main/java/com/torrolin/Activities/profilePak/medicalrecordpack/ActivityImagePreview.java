/*
 * Shows one image full screen. onCreate reads the URL from the intent, shows the progress bar and
 * hands the URL to Glide, which loads it into mPreviewIV; its listener hides the bar once the load
 * either succeeds or fails. An analytics event for opening the screen is sent off the main thread,
 * and the cross, the one view with a click listener here, finishes the activity.
 */
package com.torrolin.Activities.profilePak.medicalrecordpack;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.torrolin.Global.Utilities;
import com.torrolin.R;
import com.torrolin.firebase.FirebaseAnalyticsHelper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Full-screen preview of a medical record image. The image is loaded from the "file_download_url"
 * extra with a progress bar until it arrives, and the cross closes the screen.
 */
public class ActivityImagePreview extends AppCompatActivity implements View.OnClickListener {

    private final String TAG = "ActivityImagePreview";
    private ImageView mPreviewIV;
    private ProgressBar mProgressBar;
    private String mImageUrl;
    private ExecutorService executorService;
    private FirebaseAnalyticsHelper.Builder firebaseAnalyticsHelperBuilder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_preview);

        mPreviewIV = (ImageView) findViewById(R.id.iv_preview);
        mProgressBar = (ProgressBar) findViewById(R.id.progress_preview);
        findViewById(R.id.iv_cross).setOnClickListener(this);

        // getStringExtra gives null when the screen is opened without the extra; Glide then
        // reports a failed load and the progress bar is hidden.
        mImageUrl = getIntent().getStringExtra(Utilities.FILE_DOWNLOAD_URL_KEY);

        // The bar goes up before the request starts; both listener callbacks below hide it again.
        mProgressBar.setVisibility(View.VISIBLE);
        Glide.with(this)
                .load(mImageUrl)
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target,
                                               boolean isFirstResource) {
                        mProgressBar.setVisibility(View.GONE);
                        // Returning false leaves the failure to Glide's own handling instead of
                        // marking it as consumed.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target,
                                                   boolean isFromMemoryCache, boolean isFirstResource) {
                        mProgressBar.setVisibility(View.GONE);
                        // Returning false lets Glide still put the drawable into mPreviewIV; true
                        // would mean the listener had handled it, and the view would stay empty.
                        return false;
                    }
                })
                .into(mPreviewIV);

        sendAnalytics(TAG, "Open ActivityImagePreview", "User opens medical record image preview");
    }

    @Override
    public void onClick(View v) {
        // Only iv_cross is registered with this listener, so the switch has one case.
        switch (v.getId()) {
            case R.id.iv_cross:
                finish();
                break;
        }
    }

    /**
     * Builds an event whose content type is always TAG and runs the built object on a newly
     * created cached thread pool, so the call returns at once.
     */
    private void sendAnalytics(String itemName, String itemCategory, String contentDescription) {
        executorService = Executors.newCachedThreadPool();
        firebaseAnalyticsHelperBuilder = new FirebaseAnalyticsHelper.Builder()
                .setContext(this)
                .setItemName(itemName)
                .setItemCotegory(itemCategory)
                .setContentType(TAG)
                .setContentDescription(contentDescription);
        executorService.execute(firebaseAnalyticsHelperBuilder.build());
    }
}
