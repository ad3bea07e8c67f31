package com.selnenor.home;

import static com.selnenor.AppHost.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.selnenor.AppHost;
import com.selnenor.registration.RegistrationActivity;
import com.selnenor.registration.RegistrationVerifyActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubserver.StandInServer;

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
        ActivityController<RegistrationVerifyActivity> verify = AppHost.register(server, AppHost.PHONE, AppHost.COUNTRY);
        runUntil(() -> shadowOf(verify.get()).peekNextStartedActivity() != null, 15000);
        Navigation_drawer home = AppHost.follow(verify.get(), Navigation_drawer.class).get();
        assertEquals(0, Navigation_drawer.viewPager.getCurrentItem());
        assertTrue(home.homeFragment.isAdded());
        System.out.println(AppHost.screenText(home.getWindow().getDecorView()));
    }
}
