package com.selnenor.activity;

import static com.selnenor.AppHost.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;
import com.selnenor.AppHost;
import com.selnenor.R;
import com.selnenor.home.Navigation_drawer;
import com.selnenor.home.QRCodeActivity;
import com.selnenor.home.Report_WebView_Activity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;

import stubserver.StandInServer;
import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class WebScreensTest {

    private StandInServer server;
    private Navigation_drawer home;

    @Before
    public void registeredHome() throws Exception {
        server = AppHost.start();
        home = AppHost.home(server, AppHost.PHONE, AppHost.COUNTRY);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void eachScreenAsksForThePageItsCompanyEmployeeAndExtrasGive() {
        String me = "employee_number=1001";
        assertEquals("file:///android_asset/p_home.html", url(chat("private", "Private Employee Id", "1002")));

        // The company migrates to Project+ (2); the drawer's sync brings it.
        server.company(AppHost.COMPANY).info.put("project_plus_migration", "2");
        runUntil(() -> !((com.selnenor.SelneNorData) home.getApplication()).isSyncing(), 15000);
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_sync, 0);
        runUntil(() -> AppHost.prefs().getBoolean("Project plus migration", false), 15000);
        String privateChat = url(chat("private", "Private Employee Id", "1002"));
        assertTrue(privateChat, privateChat.contains("/democo/mobile_project_plus/private_chat.php?" + me)
                && privateChat.endsWith("&to_id=1002"));
        String topic = url(Robolectric.buildActivity(ProjectplusActivity.class, new Intent().putExtra("type", "Notif")
                .putExtra("Notif Job Number", "100")).setup().get());
        assertTrue(topic, topic.contains("/democo/mobile_project_plus/topics_details.php?" + me) && topic.endsWith("&job_num=100"));
        String expenses = url(Robolectric.buildActivity(JobCostingActivity.class).setup().get());
        assertTrue(expenses, expenses.contains("/democo/microsite_v2/expenses.php?" + me));

        Report_WebView_Activity reports = null;
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof Report_WebView_Activity) {
                reports = (Report_WebView_Activity) f;
            }
        }
        assertNotNull(reports);
        String report = shadowOf((WebView) reports.getView().findViewById(R.id.webView)).getLastLoadedUrl();
        assertTrue(report, report.contains("/democo/microsite_v2/reports.php?" + me));
    }

    @Test
    public void thePagesPunchStatusCallShowsThePunchMadeElsewhere() throws Exception {
        Store.Emp jane = server.employee(AppHost.COMPANY, AppHost.EMPLOYEE);
        HttpURLConnection web = (HttpURLConnection) new URL(server.baseUrl() + "democo/api/v29_9/log_add.php?employee_number=1001"
                + "&log_in_out=Log%20in&job_number=200&task_number=3&md_id=" + jane.mdId + "&reg_pin=" + jane.regPin
                + "&nkey=" + jane.nkey).openConnection();
        assertEquals(200, web.getResponseCode());
        ChatWebActivity chat = chat("chats", "type", "chats");
        Object app = shadowOf((WebView) chat.findViewById(R.id.webView)).getJavascriptInterface("app");
        Method getpunchdata = app.getClass().getMethod("getpunchdata");
        getpunchdata.invoke(app);
        runUntil(() -> AppHost.screenText(home.homeFragment.getView()).contains("Warehouse"), 15000);
        assertTrue(AppHost.screenText(home.homeFragment.getView()).contains(home.getString(R.string.punched_in)));
    }

    @Test
    public void theChatPageGetsNamesAsTextKeepsOtherSitesAwayFromItsBridgeAndViewsAPdfOnceDownloaded() throws Exception {
        ChatWebActivity chat = chat("private", "Private Employee Name", "Ana \"Ani\" Ruiz");
        WebView view = chat.findViewById(R.id.webView);
        shadowOf(view).getWebChromeClient().onProgressChanged(view, 100);
        String init = shadowOf(view).getLastLoadedUrl();
        assertTrue(init, init.startsWith("javascript:pchat_init(") && init.contains("\"Ana \\u0022Ani\\u0022 Ruiz\""));

        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "https://www.example.org/"));
        assertEquals("https://www.example.org/", shadowOf(chat).getNextStartedActivity().getDataString());

        Object app = shadowOf(view).getJavascriptInterface("app");
        app.getClass().getMethod("getdownloadpdf", String.class).invoke(app, server.baseUrl() + "report.pdf");
        assertNull(shadowOf(chat).getNextStartedActivity());
    }

    @Test
    public void theMobilicQrCodeFromTheServerIsShown() {
        QRCodeActivity qr = Robolectric.buildActivity(QRCodeActivity.class).setup().get();
        ImageView image = qr.findViewById(R.id.qr_code_imageview);
        runUntil(() -> image.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) image.getDrawable()).getBitmap() != null, 15000);
        assertEquals(168, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        assertEquals(1, server.records(AppHost.COMPANY, AppHost.EMPLOYEE, "mobilic_qr").size());
    }

    private ChatWebActivity chat(String type, String key, String value) {
        return Robolectric.buildActivity(ChatWebActivity.class, new Intent().putExtra("type", type).putExtra(key, value))
                .setup().get();
    }

    private static String url(android.app.Activity screen) {
        return shadowOf((WebView) screen.findViewById(R.id.webView)).getLastLoadedUrl();
    }
}
