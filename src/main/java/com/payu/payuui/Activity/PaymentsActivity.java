package com.payu.payuui.Activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.payu.india.Model.PayuConfig;
import com.payu.payuui.R;
import com.torrolin.Global.Urls;

/**
 * Runs the payment itself. The post data that the card and net banking screens put into the
 * "payuConfig" extra is posted to the PayU payment page in a WebView. When the transaction ends,
 * PayU posts its result to the merchant's success or failure page, and that page hands the result
 * back through the "PayU" JavaScript interface (PayU.onSuccess or PayU.onFailure). The result is
 * returned to the caller (request code 100) as the "payu_response" string. Leaving with Back
 * returns RESULT_CANCELED without data, which the caller treats as an aborted transaction.
 */
public class PaymentsActivity extends AppCompatActivity {

    /**
     * Payment page for live transactions, used when the config's environment is 0.
     */
    private static final String PRODUCTION_PAYMENT_URL = Urls.mPayuProductionPaymentUrl;
    /**
     * Payment page for test transactions, used for every other environment.
     */
    private static final String TEST_PAYMENT_URL = Urls.mPayuTestPaymentUrl;
    private static final int PRODUCTION_ENVIRONMENT = 0;

    private WebView mWebView;
    private ProgressBar mProgressBar;
    private PayuConfig payuConfig;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payments);

        mWebView = (WebView) findViewById(R.id.webview_payment);
        mProgressBar = (ProgressBar) findViewById(R.id.progress_payment);

        // Both callers put the config here after filling it with the post data.
        payuConfig = getIntent().getExtras().getParcelable("payuConfig");

        WebSettings webSettings = mWebView.getSettings();
        // The payment and bank pages need JavaScript and DOM storage.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        mWebView.addJavascriptInterface(new PayUJavaScriptInterface(), "PayU");
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                mProgressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mProgressBar.setVisibility(View.GONE);
            }
        });

        // The data is already form encoded ("key=...&txnid=...&hash=..."), so it is posted as is.
        mWebView.postUrl(getPaymentUrl(payuConfig.getEnvironment()), payuConfig.getData().getBytes());
    }

    private String getPaymentUrl(int environment) {
        return environment == PRODUCTION_ENVIRONMENT ? PRODUCTION_PAYMENT_URL : TEST_PAYMENT_URL;
    }

    /**
     * Called by the merchant's success and failure pages. The calls arrive on a WebView thread, so
     * the result is delivered on the UI thread.
     */
    private class PayUJavaScriptInterface {

        @JavascriptInterface
        public void onSuccess(final String result) {
            deliverResult(Activity.RESULT_OK, result);
        }

        @JavascriptInterface
        public void onFailure(final String result) {
            deliverResult(Activity.RESULT_CANCELED, result);
        }
    }

    /**
     * The caller reads "payu_response" whenever data comes back, and decides success from the
     * status inside it.
     */
    private void deliverResult(final int resultCode, final String result) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                intent.putExtra("payu_response", result);
                setResult(resultCode, intent);
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        mWebView.removeJavascriptInterface("PayU");
        mWebView.destroy();
        super.onDestroy();
    }
}
