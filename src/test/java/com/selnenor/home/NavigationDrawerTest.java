package com.selnenor.home;

import static com.selnenor.AppHost.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.selnenor.AppHost;
import com.selnenor.activity.ChatWebActivity;
import com.selnenor.event.PunchInEvent;
import com.selnenor.event.PunchOutEvent;
import com.selnenor.registration.RegistrationActivity;
import com.selnenor.registration.RegistrationVerifyActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import de.greenrobot.event.EventBus;
import stubserver.StandInServer;
import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class NavigationDrawerTest {

    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = AppHost.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void anUnregisteredDeviceIsSentToRegistration() {
        Navigation_drawer launcher = Robolectric.buildActivity(Navigation_drawer.class).setup().get();
        assertEquals(RegistrationActivity.class.getName(),
                shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void aRegisteredDeviceLandsOnTheHomeTab() {
        Navigation_drawer home = registeredHome().get();
        assertEquals(0, Navigation_drawer.viewPager.getCurrentItem());
        assertTrue(home.homeFragment.isAdded());
    }

    @Test
    public void punchIntentsFromPromptsAndNotificationsReachThePunch() {
        ActivityController<Navigation_drawer> home = registeredHome();
        AppHost.prefs().edit().putBoolean("has_extras", true).commit();
        home.newIntent(new Intent().putExtra("key", 1008).putExtra("job_number", "100").putExtra("jobName", "Main Office")
                .putExtra("task_number", "1").putExtra("taskName", "Cleaning").putExtra("notes", "from the prompt")
                .putExtra("lastinoutaction", "PPIPunch_NotActiveState"));
        runUntil(() -> logs().size() == 1, 15000);
        assertEquals("LOG IN", logs().get(0).type);
        assertEquals("100", logs().get(0).job);
        assertEquals("from the prompt", logs().get(0).notes);
        AppHost.settle(2000);

        AppHost.prefs().edit().putBoolean("has_extras", true).commit();
        home.newIntent(new Intent().putExtra("key", 1004));
        runUntil(() -> logs().size() == 2, 15000);
        assertEquals("LOG OUT", logs().get(1).type);
    }

    @Test
    public void postedPunchEventsReachThePunch() {
        registeredHome();
        EventBus.getDefault().post(new PunchInEvent("", "", "Warehouse", "200", "Inspection", "3", false,
                "PPIPunch_ActiveState", "", "", "", ""));
        runUntil(() -> logs().size() == 1, 15000);
        assertEquals("200", logs().get(0).job);
        assertEquals("3", logs().get(0).task);
        AppHost.settle(2000);
        EventBus.getDefault().post(new PunchOutEvent("", "", "manual_punch", "", "SPPONotification_ActiveState", "", "", ""));
        runUntil(() -> logs().size() == 2, 15000);
        assertEquals("LOG OUT", logs().get(1).type);
    }

    @Test
    public void scheduleAndChatIntentsOpenTheirScreens() {
        ActivityController<Navigation_drawer> home = registeredHome();
        home.newIntent(new Intent("Schedule").putExtra("Schedule", 2));
        runUntil(() -> Navigation_drawer.viewPager.getCurrentItem() != 0, 5000);
        assertTrue(Navigation_drawer.viewPager.getAdapter().getPageTitle(Navigation_drawer.viewPager.getCurrentItem())
                .toString().startsWith(home.get().getString(com.selnenor.R.string.schedule)));

        home.newIntent(new Intent().putExtra("notificationdata", "privatechat"));
        runUntil(() -> shadowOf(home.get()).peekNextStartedActivity() != null, 5000);
        assertEquals(ChatWebActivity.class.getName(),
                shadowOf(home.get()).getNextStartedActivity().getComponent().getClassName());
    }

    private ActivityController<Navigation_drawer> registeredHome() {
        ActivityController<RegistrationVerifyActivity> verify = AppHost.register(server, AppHost.PHONE, AppHost.COUNTRY);
        runUntil(() -> shadowOf(verify.get()).peekNextStartedActivity() != null, 15000);
        ActivityController<Navigation_drawer> home = AppHost.follow(verify.get(), Navigation_drawer.class);
        runUntil(() -> home.get().homeFragment != null && home.get().homeFragment.getView() != null, 15000);
        return home;
    }

    private List<Store.Log> logs() {
        return server.logs(AppHost.COMPANY, AppHost.EMPLOYEE);
    }
}
