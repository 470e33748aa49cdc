/*
 * Shows a terms page inside a WebView, with a progress bar fed by a WebChromeClient that hides
 * once loading reaches 100. Connectivity is checked once in onCreate: when online the page loads
 * at once, otherwise the no-internet panel and its retry button are shown. Retry buttons hide
 * their panel and call populateActivity again, and the toolbar's up arrow acts as Back.
 */
package com.torrolin.Activities.loginpack;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;

import com.torrolin.Global.ConnectionDetector;
import com.torrolin.Global.HandleAPIUtility;
import com.torrolin.R;

public class ActivityTermsAndConditions extends AppCompatActivity implements View.OnClickListener {


    private Toolbar mToolbar;

    private WebView webView;

    private ProgressBar mProgress;

    /**
     * Index mapping used by onClick: 0 no internet, 1 slow internet, 2 server error, 3 no data
     * found.
     */
    private View[] errorViews = new View[4];

    private HandleAPIUtility mHandleAPIUtility = null;

    private ConnectionDetector mConnectionDetector = null;

    private String url = "https://termsportal.example/home/terms-and-conditions";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_terms_and_conditions);

        mToolbar = (Toolbar) findViewById(R.id.termsAndConditionsToolbar);

        setSupportActionBar(mToolbar);

        setTitle(R.string.termscondition_title_string);

        Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.back_button_icon);

        getSupportActionBar().setHomeAsUpIndicator(upArrow);


        /**
         * here onBackPressed Click handle and this callback is receive in
         * onOptionsItemSelected(item) call back method
         */
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        //init ConnectionDetector
        mConnectionDetector = new ConnectionDetector(this);

        //get instance of handle api
        mHandleAPIUtility = HandleAPIUtility.getInstance();

        errorViews[0] = findViewById(R.id.noInternetLayout);
        errorViews[1] = findViewById(R.id.slowInternetLayout);
        errorViews[2] = findViewById(R.id.serverErrorLayout);
        errorViews[3] = findViewById(R.id.noDataFoundLayout);

        // Checked only at creation; a later loss of connection is not detected here.
        boolean connected = mConnectionDetector.isInternetConnected();

        if (connected) {
            populateActivity();
        } else {
            findViewById(R.id.noInternetLayout).setVisibility(View.VISIBLE);
            Button retryButton = (Button) findViewById(R.id.try_again_button_internet);
            // Only the no-internet retry button gets this activity as its listener here.
            retryButton.setOnClickListener(this);
        }

    }

    /**
     * Binds the WebView and progress bar, then starts loading; it runs again on each retry,
     * reloading the page from the start.
     */
    private void populateActivity() {
        webView = (WebView) findViewById(R.id.webView);
        webView.setWebChromeClient(new MyWebViewClient());
        mProgress = (ProgressBar) findViewById(R.id.progressBar);
        mProgress.setMax(100);
        WebSettings webSettings = webView.getSettings();
        // The page needs both JavaScript and DOM storage to work.
        webSettings.setJavaScriptEnabled(true);
        webSettings = webView.getSettings();
        webSettings.setDomStorageEnabled(true);
        // Setting a plain WebViewClient keeps link navigation inside this WebView instead of
        // handing URLs to an external browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
        // Reset after loadUrl so the bar starts empty; onProgressChanged then moves it forward.
        mProgress.setProgress(0);
    }


    /**
     * Receives loading progress from 0 to 100 and passes it to setValue before the default
     * handling.
     */
    private class MyWebViewClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            setValue(newProgress);
            super.onProgressChanged(view, newProgress);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.try_again_button_internet:
                errorViews[0].setVisibility(View.GONE);
                populateActivity();
                break;
            case R.id.try_again_button_server:
                errorViews[2].setVisibility(View.GONE);
                populateActivity();
                break;
            case R.id.try_again_button_slownet:
                errorViews[1].setVisibility(View.GONE);
                populateActivity();
                break;
        }
    }

    /**
     * Mirrors WebView progress on the bar and hides the bar once the page reports 100.
     */
    public void setValue(int progress) {
        this.mProgress.setProgress(progress);
        if (progress == 100) {
            mProgress.setVisibility(ProgressBar.GONE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow closes this screen the same way the back key does.
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
