/*
 * Shows the manager web page for the registered employee in a WebView. onCreateView reads the
 * stored user record, marks the manager view active and configures the WebView: JavaScript on, an
 * "app" bridge object, and a client that drives the progress bar and falls back to a bundled
 * connect page. The URL joins a region-dependent base host, the company server name and query
 * parameters with the employee's credentials and device language. Offline, connect.html is loaded
 * instead. The page loads again each time the fragment becomes visible, and onDestroyView clears
 * the active flag and destroys the WebView.
 */
package com.selnenor.home;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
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

public class ManagerWebviewFragment extends Fragment {

    public WebView mywebView;
    Context context;
    SharedPreferences appPreferences;
    private ProgressBar progressBar;
    private View view;
    private SQLiteAdapter mySQLiteAdapter;
    private String employeeNumber, mdId, regPin, companyServerName, phoneNumber, language;
    private SharedPreferences.Editor editor;
    private SelneNorData selneNorData;
    private String url;
    boolean isPageCached=false;
    boolean isVisible = false;

    /**
     * Must run after onCreateView has found mywebView and progressBar and loaded the user fields,
     * because the URL uses those fields and the client constructor shows the bar at once.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private void webView() {
        context = getActivity();
        appPreferences = context.getSharedPreferences("appPreference", Context.MODE_PRIVATE);
        isPageCached = appPreferences.getBoolean("is", false);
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
        // Exposes enabled_swipe() to page scripts as app.enabled_swipe(); this needs JavaScript
        // enabled.
        mywebView.addJavascriptInterface(new WebViewJavaScriptInterface(context), "app");
        mywebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        WebView.setWebContentsDebuggingEnabled(false);
        language = Locale.getDefault().getLanguage();
        // The IS_UK_SERVER preference swaps this base host for the EU one.
        String server_url = "https://admin.punchclock.example/";

        SharedPreferences pref = context.getSharedPreferences("appPreference", Context.MODE_PRIVATE);

        if(pref.getBoolean("IS_UK_SERVER", false)){
            server_url = "https://eu.punchclock.example/";
        }

        String managerUrl = server_url + companyServerName + "/microsite_v2/manager_view.php?";
        // nkey is read fresh from CommonMethod and language is the current locale's language code,
        // e.g. "en".
        String urlParam = "employee_number=" + employeeNumber + "&md_id=" + mdId + "&reg_pin=" + regPin + "&nkey=" + CommonMethod.getnKey(context) + "&phone_number=" + phoneNumber + "&device_type=android&device_language=" + language;
        // Saved for reload(); setUserVisibleHint builds its own copy instead.
        url = managerUrl + urlParam;

        CommonMethod.printLog(context, "manager_view" + url);
        // Connectivity is checked once per load; offline shows the bundled connect.html.
        if (CommonMethod.isOnline(selneNorData)) {
            mywebView.loadUrl(managerUrl + urlParam);
        } else {
            mywebView.loadUrl("file:///android_asset/connect.html");
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.manager_webview, container, false);
        CommonMethod.hideKeyboard(getActivity());
        context = getActivity();
        mywebView = view.findViewById(R.id.webView);
        progressBar = view.findViewById(R.id.progressBar);
        selneNorData = (SelneNorData) getContext().getApplicationContext();
        language = Locale.getDefault().getLanguage();
        appPreferences = context.getSharedPreferences("appPreference", Context.MODE_PRIVATE);
        editor = appPreferences.edit();
        editor.apply();

        mySQLiteAdapter = SQLiteAdapter.getInstance(getContext());
        UserInfoData userInfoData = mySQLiteAdapter.getuserInfodata();
        employeeNumber = userInfoData.getEmployeeNo();
        companyServerName = userInfoData.getServerName();
        mdId = userInfoData.getMdId();
        regPin = userInfoData.getRegPin();
        phoneNumber = userInfoData.getMobilenumber();
        // Set while this view exists and cleared in onDestroyView.
        selneNorData.setManagerViewActive(true);
        webView();
        CommonMethod.setScreenTrack("Manager View Screen", getActivity());
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        selneNorData.setManagerViewActive(false);
        if (mywebView != null) {
            // Destroyed with the view; a later onCreateView inflates and configures a new WebView.
            mywebView.destroy();
        }
    }

    /**
     * Loads the URL saved by webView(), or the connect page when offline.
     */
    public void reload() {

        if (CommonMethod.isOnline(selneNorData)) {
            mywebView.loadUrl(url);
        } else {
            mywebView.loadUrl("file:///android_asset/connect.html");
        }
    }

    @Override

    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // context is null until onCreateView runs, so a visibility hint before then does nothing.
        // Afterwards each visible hint rebuilds the URL with a fresh nkey and reloads it.
        if (isVisibleToUser && context != null) {
            isVisible = true;


            String server_url = "https://admin.punchclock.example/";
            if(appPreferences.getBoolean("IS_UK_SERVER", false)){
                server_url = "https://eu.punchclock.example/";
            }

            String managerUrl = server_url + companyServerName + "/microsite_v2/manager_view.php?";
            String urlParam = "employee_number=" + employeeNumber + "&md_id=" + mdId + "&reg_pin=" + regPin + "&nkey=" + CommonMethod.getnKey(context) + "&phone_number=" + phoneNumber + "&device_type=android&device_language=" + language;
            CommonMethod.printLog(context, "manager_view" + managerUrl + urlParam);
            if (CommonMethod.isOnline(context)) {
                mywebView.loadUrl(managerUrl + urlParam);
            } else {
                mywebView.loadUrl("file:///android_asset/connect.html");
            }
        }
    }

    /**
     * Shows the progress bar while any page loads and hides it when loading finishes or an error
     * arrives.
     */
    public class AppWebViewClient extends WebViewClient {
        private final ProgressBar progressBar;

        public AppWebViewClient(ProgressBar progressBar) {
            this.progressBar = progressBar;
            // Made visible at construction, before the first load starts.
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            progressBar.setVisibility(View.GONE);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false lets the WebView follow the link; offline, navigation is blocked and
            // an error dialog is shown.
            if (CommonMethod.isOnline(selneNorData)) {
                return false;
            }
            CommonMethod.showServiceError(getActivity(), getString(R.string.error_internet_msg));
            return true;
        }


        @Override
        @RequiresApi(api = android.os.Build.VERSION_CODES.LOLLIPOP)
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {

            // Only a main-frame failure swaps in connect.html; failed sub-resources just hide the
            // bar.
            if (request.isForMainFrame()) {
                mywebView.loadUrl("file:///android_asset/connect.html");
            }

            language = Locale.getDefault().getLanguage();

            progressBar.setVisibility(View.GONE);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {

            // Older callback: the page is replaced only when the failing URL contains
            // "/manager_view.php".
            if (failingUrl.contains("/manager_view.php"))
                mywebView.loadUrl("file:///android_asset/connect.html");
            progressBar.setVisibility(View.GONE);
        }
    }

    public class WebViewJavaScriptInterface {

        private Context context;

        public WebViewJavaScriptInterface(Context context) {
            this.context = context;
        }

        @JavascriptInterface
        public void enabled_swipe() {
            CommonMethod.printLog(context, "enable swipe called");
            // Runs when the page calls app.enabled_swipe(); interface methods are invoked on a
            // WebView background thread, and the event is posted from there with false and 30000
            // as given.
            EventBus.getDefault().post(new DisableSwipeTabsEvent(false,30000));
        }
    }
}
