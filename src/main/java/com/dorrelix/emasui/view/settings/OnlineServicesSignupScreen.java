/*
 * Shows an online-service sign-up page inside an in-app WebView, with a progress indicator in the
 * title bar. OnlineServicesSignupController is created in onCreate and supplies the page through
 * showSignupWebpage. The app-wide connection management and the controller follow this activity's
 * lifecycle: start and stop with onStart and onStop, and resume and pause with onResume and
 * onPause. The Up button closes the screen.
 */
package com.dorrelix.emasui.view.settings;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.dorrelix.emasui.EmasApplication;
import com.dorrelix.emasui.controller.settings.OnlineServicesSignupController;

public class OnlineServicesSignupScreen extends AppCompatActivity {

    WebView mWebView;

    OnlineServicesSignupController mController;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Window features must be requested before super.onCreate and setContentView, because the
        // window rejects feature requests once content has been added.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        requestWindowFeature(Window.FEATURE_PROGRESS);

        super.onCreate(savedInstanceState);

        mWebView = constructWebView();
        setContentView(mWebView);

        mController = new OnlineServicesSignupController(this);

        // Up navigation is handled in onOptionsItemSelected, which simply finishes the activity.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    }

    private WebView constructWebView() {
        final WebView webView = new WebView(this);
        WebSettings webSettings = webView.getSettings();
        // JavaScript is turned on so that scripted sign-up pages can run.
        webSettings.setJavaScriptEnabled(true);

        String ua = webSettings.getUserAgentString();
        webSettings.setUserAgentString(ua);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // WebView reports progress from 0 to 100, while the window progress bar runs from
                // 0 to 10000. For example, 50 percent loaded becomes 5000.
                setSupportProgress(100 * newProgress);
            }
        });

        // Keep every link inside this WebView.
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true after loading the URL here stops the system from handing the link
                // to another app.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Errors are only reported with a short toast; the page stays as it is.
                Toast.makeText(OnlineServicesSignupScreen.this, "Error: " + description, Toast.LENGTH_SHORT).show();
            }
        });

        return webView;
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The application-wide connection manager is started and stopped with this activity, just
        // as the controller is.
        EmasApplication.getConnectionManagement().start(this);
        mController.start();
    }

    @Override
    protected void onStop() {
        super.onStop();

        EmasApplication.getConnectionManagement().stop(this);
        mController.stop();
    }

    @Override
    protected void onResume() {
        super.onResume();

        EmasApplication.getConnectionManagement().resume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        EmasApplication.getConnectionManagement().pause(this);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem pMenuItem) {
        // Returning false for other items leaves them unhandled.
        if (pMenuItem.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Replaces whatever page is showing; the WebView must already exist, so this works only after
     * onCreate.
     */
    public void showSignupWebpage(String url) {
        mWebView.loadUrl(url);
    }
}
