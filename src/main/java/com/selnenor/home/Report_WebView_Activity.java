/*
 * Shows a server-hosted reports page inside a WebView tab and keeps it reloaded with the current
 * user's identity. onCreateView reads the user record from the local database, configures the
 * WebView, builds a query string from that record plus a fresh nkey and the device language, and
 * loads it, or the bundled connect.html page when offline. setUserVisibleHint repeats the same
 * load each time the pager shows the tab, and the isVisible flag stops onCreateView from loading
 * again once that has happened. Page JavaScript reaches the app through the "app" object, and
 * AppWebViewClient drives the progress bar and falls back to connect.html on errors.
 */
package com.selnenor.home;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.annotation.RequiresApi;
import androidx.fragment.app.Fragment;

import com.selnenor.R;
import com.selnenor.SelneNorData;
import com.selnenor.data.CommonMethod;
import com.selnenor.data.UserInfoData;
import com.selnenor.database.SQLiteAdapter;
import com.selnenor.event.DisableSwipeTabsEvent;

import de.greenrobot.event.EventBus;

import java.util.Locale;

public class Report_WebView_Activity extends Fragment {
    private Context context;
    private SQLiteAdapter mySQLiteAdapter;
    /**
     * Copied from UserInfoData in onCreateView and reused unchanged by setUserVisibleHint, so a
     * later visibility change sends the same identity.
     */
    private String employeeNumber, companyServerName, mdId, regPin,
            phoneNumber;

    private SelneNorData selneNorData;
    public WebView mywebView;
    private String url;
    private SharedPreferences appPreferences;
    private SharedPreferences.Editor editor;

    private View view;
    private ProgressBar progressBar;

    boolean isVisible = false;

    private String language;

    /**
     * Must run after mywebView and progressBar are looked up, because the AppWebViewClient
     * constructor touches the progress bar at once.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private void webView() {
        // The client constructor makes the progress bar visible, so it shows from setup until the
        // first onPageFinished.
        mywebView.setWebViewClient(new AppWebViewClient(progressBar));
        mywebView.onWindowFocusChanged(true);

        mywebView.setSaveEnabled(true);
        mywebView.setSaveFromParentEnabled(true);

        mywebView.getSettings().setAllowContentAccess(true);
        mywebView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        mywebView.getSettings().setDomStorageEnabled(true);
        mywebView.getSettings().setSaveFormData(true);
        mywebView.getSettings().setDatabaseEnabled(true);

        mywebView.getSettings().setAllowFileAccess(true);
        mywebView.getSettings().setJavaScriptEnabled(true);
        mywebView.getSettings().setAllowFileAccessFromFileURLs(false);
        mywebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        // Page scripts can call window.app.canvas_opened() and window.app.canvas_closed().
        mywebView.addJavascriptInterface(new WebViewJavaScriptInterface(context), "app");

        WebView.setWebContentsDebuggingEnabled(false);
        language = Locale.getDefault().getLanguage();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.reports_webview, container, false);
        // Replaces the context stored in onAttach with the hosting activity.
        context = getActivity();
        language = Locale.getDefault().getLanguage();

        mywebView = view.findViewById(R.id.webView);
        progressBar = view.findViewById(R.id.progressBar);
        // Requires the application class to be SelneNorData, or this cast throws.
        selneNorData = (SelneNorData) getContext().getApplicationContext();
        appPreferences = context.getSharedPreferences("appPreference", Context.MODE_PRIVATE);
        editor = appPreferences.edit();
        editor.apply();
        mySQLiteAdapter = SQLiteAdapter.getInstance(getActivity());
        // The singleton adapter returns one user record, and its getters supply every identity
        // value placed in the query below.
        UserInfoData userData = mySQLiteAdapter.getuserInfodata();

        employeeNumber = userData.getEmployeeNo();
        companyServerName = userData.getServerName();
        mdId = userData.getMdId();
        regPin = userData.getRegPin();
        phoneNumber = userData.getMobilenumber();

        // Set here and cleared in onDestroyView, so the flag is true only while this view exists.
        selneNorData.setReportsActive(true);
        // settings of webview
        webView();

        CommonMethod.setScreenTrack("Reports Screen", getActivity());

        // isVisible is set only by setUserVisibleHint and cleared when the view is destroyed. Once it
        // is set, loading is left to that method.
        if (!isVisible) {
            // Load the URL
            String baseUrl = context.getSharedPreferences("appPreference", Context.MODE_PRIVATE).getBoolean("IS_UK_SERVER", false) ? "https://eu.worktime-portal.example/" + companyServerName + "/microsite_v2/reports.php?" : "https://admin.worktime-portal.example/" + companyServerName + "/microsite_v2/reports.php?";

            // Each value goes through Uri.encode, so separators in the data cannot split the
            // query: an employee number "A 1&2" is sent as "A%201%262". The nkey is fetched again
            // on every build, and language is the locale code such as "en".
            String postData = "employee_number=" + Uri.encode(employeeNumber) + "&md_id=" + Uri.encode(mdId) + "&reg_pin=" + Uri.encode(regPin) + "&nkey=" + Uri.encode(CommonMethod.getnKey(context)) + "&phone_number=" + Uri.encode(phoneNumber) + "&device_type=android&device_language=" + Uri.encode(language);
            url = baseUrl + postData;
            // the query carries the PIN and key, so only the base address is logged
            CommonMethod.printLog(context, "marlowe" + baseUrl);

            // When offline, the remote page is not requested at all and the bundled asset page is
            // shown.
            if (CommonMethod.isOnline(context)) {
                mywebView.loadUrl(baseUrl + postData);
            } else {
                mywebView.loadUrl("file:///android_asset/connect.html");
            }
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        selneNorData.setReportsActive(false);
        isVisible = false;
        // Nulling the field after destroy also makes setUserVisibleHint skip loading until a new
        // view is created.
        if (mywebView != null) {
            mywebView.destroy();
            mywebView = null;
        }
    }

    public class WebViewJavaScriptInterface {
        private Context context;

        public WebViewJavaScriptInterface(Context context) {
            this.context = context;
        }

        @JavascriptInterface
        public void canvas_opened() {
            // Posts the event with false and 15000, and canvas_closed posts true and 0, so
            // subscribers get the two states as a pair.
            EventBus.getDefault().post(new DisableSwipeTabsEvent(false, 15000));
        }

        @JavascriptInterface
        public void canvas_closed() {
            DisableSwipeTabsEvent disableSwipeTabsEvent = new DisableSwipeTabsEvent(true, 0);
            EventBus.getDefault().post(disableSwipeTabsEvent);
            CommonMethod.printLog(context, "canvas closed");
        }
    }

    public class AppWebViewClient extends WebViewClient {

        private final ProgressBar progressBar;

        public AppWebViewClient(ProgressBar progressBar) {
            this.progressBar = progressBar;
            progressBar.setVisibility(View.VISIBLE);
        }

        // links are only followed inside the web view while online
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true cancels the navigation, so offline a tapped link leaves the current
            // page in place. The application object is used as context, so this does not depend on
            // the fragment still being attached.
            return !CommonMethod.isOnline(selneNorData);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            // Hides the bar after every page, including the connect.html fallback.
            progressBar.setVisibility(View.GONE);
        }

        @Override
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // Only a main-frame failure swaps in the fallback page. A failed image or script
            // leaves the page as it is and only hides the bar and logs.
            if (request.isForMainFrame()) {
                mywebView.loadUrl("file:///android_asset/connect.html");
            }

            progressBar.setVisibility(View.GONE);
            // getDescription and getErrorCode on WebResourceError need API 23, so the log line is
            // skipped below that.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                CommonMethod.printLog(context, "reports view error1 ---- " + view + "----  " + "reports view" + error.getDescription() + "  ----" + "reports" + error.getErrorCode());
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            String reportsUrl = "/reports.php";
            // Only a failing URL on the reports path triggers the fallback. For example, a failed
            // image on another path changes nothing here, and the bar stays as it was.
            if (failingUrl.contains(reportsUrl)) {
                CommonMethod.printLog(context, "reports view error" + errorCode + " ---- " + view + "----  " + description + "  ----" + failingUrl);
                mywebView.loadUrl("file:///android_asset/connect.html");
                // Re-reads the locale so the next query built in setUserVisibleHint carries the
                // current language.
                language = Locale.getDefault().getLanguage();
                progressBar.setVisibility(View.GONE);
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Shown again on every page start, so each reload from setUserVisibleHint shows
            // progress until it finishes.
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs each time the pager shows or hides this tab. Every time the tab becomes visible, the
     * page reloads with a fresh nkey. Needs context and the WebView, so nothing happens before
     * onAttach or while the view does not exist.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (context != null && mywebView != null) {
                // Set before loading, so a view created after this point leaves loading to this
                // method.
                isVisible = true;
                String baseUrl = context.getSharedPreferences("appPreference", Context.MODE_PRIVATE).getBoolean("IS_UK_SERVER", false) ? "https://eu.worktime-portal.example/" + companyServerName + "/microsite_v2/reports.php?" :

                        "https://admin.worktime-portal.example/" + companyServerName + "/microsite_v2/reports.php?";

                // Built the same way as in onCreateView, with a new nkey. language is the value
                // last read, not read again here.
                String postData = "employee_number=" + Uri.encode(employeeNumber) + "&md_id=" + Uri.encode(mdId) + "&reg_pin=" + Uri.encode(regPin) + "&nkey=" + Uri.encode(CommonMethod.getnKey(context)) + "&phone_number=" + Uri.encode(phoneNumber) + "&device_type=android&device_language=" + Uri.encode(language);
                // the query carries the PIN and key, so only the base address is logged
                CommonMethod.printLog(context, "repotwebview url postData " + baseUrl);

                if (CommonMethod.isOnline(context)) {
                    mywebView.loadUrl(baseUrl + postData);
                } else {
                    mywebView.loadUrl("file:///android_asset/connect.html");
                }
            }
        }
    }
}
