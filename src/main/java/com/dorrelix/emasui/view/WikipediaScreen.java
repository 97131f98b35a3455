/*
 * Displays search results in a WebView that fills the activity, with the window progress bars
 * showing page loading and search state. A WikipediaController built in onCreate is started and
 * stopped in onStart and onStop, together with the application's connection management, which is
 * also resumed and paused with the activity. Results arrive through showSearchResult: a non-empty
 * string is loaded as a URL, otherwise an ErrorDialog is shown whose OK button closes the
 * activity.
 */
package com.dorrelix.emasui.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.dorrelix.emasui.EmasApplication;
import com.dorrelix.emasui.R;
import com.dorrelix.emasui.controller.WikipediaController;

/**
 * The Wikipedia screen.
 *
 */
@SuppressWarnings("deprecation")
public class WikipediaScreen extends AppCompatActivity
{
    public static String KEY_ARTIST = "artist";
    public static String KEY_ALBUM = "album";
    public static String KEY_GENRE = "genre";

    WebView mWebView;
    WikipediaController mController;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Window features have to be requested before any content is set, so these calls come
        // before super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        requestWindowFeature(Window.FEATURE_PROGRESS);
        super.onCreate(savedInstanceState);
        mWebView = constructWebView();
        setContentView(mWebView);
        mController = new WikipediaController(this);

        // The up arrow enabled here is handled in onOptionsItemSelected by finishing the activity.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private WebView constructWebView()
    {
        WebView webView = new WebView(this);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView aView, int aProgress)
            {
                // WebView reports progress from 0 to 100 while the window progress bar runs from 0
                // to 10000, so 45 becomes 4500 and 100 becomes 10000, a full bar.
                setSupportProgress(aProgress * 100);
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView aView, String aUrl)
            {
                // Links load in this same WebView, and returning true tells WebView the load was
                // handled, so navigation stays inside the screen.
                aView.loadUrl(aUrl);
                return true;
            }

            @Override
            public void onReceivedError(WebView aView, int aCode, String aDescription,
                    String aFailingUrl)
            {
                // A load error only shows a short toast; the activity stays open.
                Toast.makeText(WikipediaScreen.this, "Error: " + aDescription, Toast.LENGTH_SHORT).show();
            }
        });

        return webView;
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        // Connection management is started before the controller here, and both are stopped in
        // onStop.
        EmasApplication.getConnectionManagement().start(this);
        mController.start();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        EmasApplication.getConnectionManagement().stop(this);
        mController.stop();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        EmasApplication.getConnectionManagement().resume(this);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        EmasApplication.getConnectionManagement().pause(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId()) {
            case android.R.id.home:
                // this is called when the up arrow in the action bar is 
                // selected, close this screen
                finish();
                return true;
        }
        // Any other item is reported as not handled.
        return false;
    }

    public void showSearchResult(String aResult)
    {
        // Null and empty strings both count as no result: the progress spinner is turned off and
        // the error dialog is shown.
        if (aResult != null && aResult.length() > 0) {
            mWebView.loadUrl(aResult);
        } else {
            setSearchProgressVisible(false);
            showErrorMessage(R.string.wikipedia_no_info);
        }
    }

    public void setSearchProgressVisible(boolean aVisible)
    {
        setSupportProgressBarIndeterminateVisibility(aVisible);
    }

    private void showErrorMessage(int aMessage)
    {
        ErrorDialog errorDialog = ErrorDialog.newInstance(aMessage);
        errorDialog.show(getSupportFragmentManager(), "errorDialog");
    }

    public static class ErrorDialog extends DialogFragment
    {
        /**
         * The message resource id is stored in the arguments bundle rather than a field, so it
         * survives the fragment being recreated.
         */
        static ErrorDialog newInstance(int aMessage)
        {
            ErrorDialog dialog = new ErrorDialog();

            Bundle args = new Bundle();
            args.putInt("messageInt", aMessage);
            dialog.setArguments(args);

            return dialog;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState)
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            int messageInt = getArguments().getInt("messageInt");
            builder.setMessage(messageInt).setTitle(R.string.wikipedia_title);
            builder.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id)
                {
                    // Confirming the error closes the whole Wikipedia screen, not just the dialog.
                    getActivity().finish();
                }
            });
            return builder.create();
        }
    }
}
