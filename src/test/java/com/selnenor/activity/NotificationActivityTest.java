/*
 * Checks the notifications list opened from the drawer. Setup feeds three push messages into the
 * messaging service, each a notification JSON with a notify_type and a message. It then empties
 * home's queue of started activities before opening the list. One test checks newest-first order,
 * the type icons, a date header shown only when the day changes, the screens that rows open and
 * the clear-all confirmation. The other checks that a row without a target, or any row tapped
 * offline, only shows a dialog.
 */
package com.selnenor.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.messaging.RemoteMessage;
import com.selnenor.AppHost;
import com.selnenor.R;
import com.selnenor.home.Fcm_Intent_Service;
import com.selnenor.home.Navigation_drawer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StandInServer;

/**
 * The drawer's notifications opens NotificationActivity, which lists the pushes
 * Fcm_Intent_Service stored, opens the screen of each row and clears them all.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private StandInServer server;
    private NotificationActivity list;

    /** Three pushes stored (a PTO request, an offer accepted, a swap asked for), then the list opened from the drawer. */
    @Before
    public void openTheList() throws Exception {
        server = AppHost.start();
        Navigation_drawer home = AppHost.home(server, AppHost.PHONE, AppHost.COUNTRY);
        // Gives the home screen's startup work time to finish before any push arrives.
        AppHost.settle(1000);
        for (String push : new String[]{"\"notify_type\":\"pto_requests\"", "\"notify_type\":\"offer_notify\",\"action\":\"offer_accepted\"",
                "\"notify_type\":\"swap_notify\",\"action\":\"swap_received\""}) {
            // Each push goes straight to onMessageReceived of a freshly set-up service, which
            // stores it for the list.
            Robolectric.setupService(Fcm_Intent_Service.class).onMessageReceived(new RemoteMessage.Builder("push@fcm")
                    .addData("notification", "{\"title\":\"Shifts\",\"message_type\":99," + push + "}")
                    .addData("message", "Ana Ruiz: " + push.substring(15, 18)).build());
        }
        AppHost.settle(500);
        // Pushes may make home start screens; emptying that queue lets follow below find the
        // notifications screen.
        while (shadowOf(home).getNextStartedActivity() != null) {
            // earlier screens
        }
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_notifications, 0);
        list = AppHost.follow(home, NotificationActivity.class).get();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private ListView rows() {
        return list.findViewById(R.id.notifications_listview);
    }

    private View row(int position) {
        // Each row view is built fresh from the adapter rather than read from the list on screen.
        return rows().getAdapter().getView(position, null, rows());
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Taps the row; the screen it starts. */
    private Intent tap(int position) {
        row(position).findViewById(R.id.notification_item).performClick();
        return shadowOf(list).getNextStartedActivity();
    }

    @Test
    public void theListShowsThePushesNewestFirstOpensTheirScreensAndClearsThemAll() {
        assertEquals(3, rows().getAdapter().getCount());
        // Row 0 is the swap push, which was stored last, so the list runs newest first.
        assertEquals("SWAP ALERT Ana Ruiz: swa", text(row(0), R.id.notification_title) + " " + text(row(0), R.id.notification_msg));
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.swap_notification_img).getVisibility());
        assertEquals(View.VISIBLE, row(1).findViewById(R.id.offer_notification_img).getVisibility());
        // The PTO push takes the pto_requests string as its title.
        assertEquals(app.getString(R.string.pto_requests), text(row(2), R.id.notification_title));
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.head).getVisibility());
        assertEquals(View.GONE, row(1).findViewById(R.id.head).getVisibility()); // same day as the row above

        Intent swap = tap(0);
        // A received swap opens ShiftRequestsGet with the push's action as its type extra.
        assertEquals(ShiftRequestsGet.class.getName() + " swap_received", swap.getComponent().getClassName() + " " + swap.getStringExtra("type"));
        Intent offer = tap(1);
        // An accepted offer opens home with the action Schedule and the extra Schedule set to 2.
        assertEquals(Navigation_drawer.class.getName() + " Schedule 2", offer.getComponent().getClassName() + " "
                + offer.getAction() + " " + offer.getIntExtra("Schedule", 0));

        list.findViewById(R.id.clear_all_notifications).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the clearing posted by the confirm button finish.
        AppHost.settle(100);
        assertEquals(0, rows().getAdapter().getCount());
        // With no rows left, the empty-state layer shows and the clear-all button hides.
        assertEquals(View.VISIBLE, list.findViewById(R.id.no_notification_layers).getVisibility());
        assertEquals(View.GONE, list.findViewById(R.id.clear_all_notifications).getVisibility());
    }

    @Test
    public void aRowWithoutAnActionOrTappedOfflineOnlyShowsAMessage() {
        // The PTO row starts nothing and shows its message in a dialog instead.
        assertEquals(null, tap(2));
        assertEquals("Ana Ruiz: pto", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());

        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // With no active network, even the swap row, which opened a screen before, starts nothing
        // and shows the no-internet alert.
        assertEquals(null, tap(0));
        assertEquals(app.getString(R.string.error_internet_msg),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.error_alert_tvTitle)).getText().toString());
    }
}
