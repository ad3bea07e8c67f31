/*
 * Shows a web login page inside the app under a toolbar with an up button. onCreate inflates the
 * layout and adds a centered spinner built by setupProgressDialog to the main RelativeLayout. It
 * then enables JavaScript, starts the page load and installs a client whose onPageFinished hides
 * the spinner. The up button is routed to the normal back action in onOptionsItemSelected.
 */
package com.selnenor.home;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.selnenor.R;

public class MobilicConnector extends AppCompatActivity {
    /**
     * Builds an indeterminate spinner that is not yet attached to any parent. The caller must add
     * it to a RelativeLayout, because the centering rule is a RelativeLayout parameter and other
     * parents ignore it.
     */
    public static ProgressBar setupProgressDialog(Context context) {
        ProgressBar progressBar = new ProgressBar(context);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        // -1 is the value of RelativeLayout.TRUE, which switches the centering rule on.
        params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        progressBar.setLayoutParams(params);

        return progressBar;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mobilic_connector);
        Toolbar toolbar = findViewById(R.id.toolbartitle);
        RelativeLayout mainLayout = findViewById(R.id.main_layout);
        setSupportActionBar(toolbar);
        String titleText = "Connect to Mobilic";
        toolbar.setTitle(titleText);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle(titleText);
        }
        // Create progress dialog
        ProgressBar mobilicProgressDialog = setupProgressDialog(this);
        WebView mobilicWebView = findViewById(R.id.mobilic_webView);
        // addView appends the spinner as the last child of the RelativeLayout, so it draws above
        // the WebView until it is hidden.
        mainLayout.addView(mobilicProgressDialog);
        mobilicProgressDialog.setVisibility(View.VISIBLE);
        mobilicWebView.getSettings().setJavaScriptEnabled(true);
        mobilicWebView.loadUrl("https://sandbox.mobilic.beta.gouv.fr/login");
        mobilicWebView.setWebViewClient(new WebViewController());
        // On page finished, hide the progress indicator
        mobilicWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // GONE rather than INVISIBLE, so the spinner also stops taking layout space. This
                // callback fires after every finished page, including later navigations.
                mobilicProgressDialog.setVisibility(View.GONE);
            }
        });
    }
    /**
     * Keeps each clicked link in the same WebView. It loads the URL itself and returns true, so
     * the system does not hand the link to another app.
     */
    public class WebViewController extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow arrives as android.R.id.home because
            // setDisplayHomeAsUpEnabled is on, and it then behaves like the back key.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
