/*
 * Sets up a toolbar whose up arrow acts as Back, fills the version label from the package manager,
 * and opens the terms screen when the terms text is tapped. Opening the screen and tapping the
 * terms link are both logged through sendAnalytics, which sends TAG as the content type. The views
 * are found once in onCreate, and the two analytics fields are overwritten by each sendAnalytics
 * call.
 */
package com.torrolin.Activities.homePak;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.torrolin.Activities.loginpack.ActivityTermsAndConditions;
import com.torrolin.R;
import com.torrolin.firebase.FirebaseAnalyticsHelper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * About screen opened from the profile menu. It shows what the app offers and the installed
 * version, and links to the terms and conditions.
 */
public class AboutActivity extends AppCompatActivity implements View.OnClickListener {

    private final String TAG = "AboutActivity";
    private Toolbar mToolbar;
    private TextView mVersionTV;
    private ExecutorService executorService;
    private FirebaseAnalyticsHelper.Builder firebaseAnalyticsHelperBuilder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        mToolbar = (Toolbar) findViewById(R.id.aboutToolbar);
        setSupportActionBar(mToolbar);
        // The custom back icon replaces the default up indicator, and the title is hidden so the
        // toolbar shows only the arrow.
        Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.back_button_icon);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        mVersionTV = (TextView) findViewById(R.id.tv_version);
        // Only the terms text gets this listener, so onClick needs to handle just that one id.
        findViewById(R.id.tv_terms).setOnClickListener(this);

        // The version name comes from the installed package, so it always matches the build.
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            // about_version is a format string, and the installed version name is passed as its
            // argument.
            mVersionTV.setText(getString(R.string.about_version, packageInfo.versionName));
        } catch (PackageManager.NameNotFoundException e) {
            // If the lookup fails, the label keeps its layout text and the screen still opens
            // normally.
            e.printStackTrace();
        }
        sendAnalytics(TAG, "Open AboutActivity", "User opens about activity");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_terms:
                startActivity(new Intent(this, ActivityTermsAndConditions.class));
                // The event is logged after startActivity returns, so the terms screen opens
                // whether or not the analytics send succeeds.
                sendAnalytics(TAG, "Clicked Terms And Conditions", "User opens ActivityTermsAndConditions from about");
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow arrives as android.R.id.home and is handled like the Back
            // key, so the screen simply closes.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        // Any other menu item falls through to the default handling.
        return super.onOptionsItemSelected(item);
    }

    private void sendAnalytics(String itemName, String itemCategory, String contentDescription) {
        // Each call creates its own pool, and the built helper runs on it so analytics stays off
        // the UI thread.
        executorService = Executors.newCachedThreadPool();
        // The builder is kept in a field but only read here, and every event from this screen uses
        // TAG as its content type.
        firebaseAnalyticsHelperBuilder = new FirebaseAnalyticsHelper.Builder()
                .setContext(this)
                .setItemName(itemName)
                .setItemCotegory(itemCategory)
                .setContentType(TAG)
                .setContentDescription(contentDescription);
        executorService.execute(firebaseAnalyticsHelperBuilder.build());
    }
}
