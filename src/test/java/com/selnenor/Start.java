package com.selnenor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.selnenor.home.Navigation_drawer;
import com.selnenor.registration.RegistrationActivity;
import com.selnenor.registration.RegistrationVerifyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

import stubserver.StandInServer;

/**
 * The start command (README): the stand-in server on 127.0.0.1, the manifest's launcher activity
 * under Robolectric, registration of the data file's first employee through the screens, and each
 * screen printed as text and saved as a PNG under target/. Not a test of a job: surefire runs it only
 * when asked for with -Dtest=Start.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

    @Test
    public void run() throws Exception {
        StandInServer server = AppHost.start();
        System.out.println("Stand-in server at " + server.baseUrl());
        Navigation_drawer launcher = Robolectric.buildActivity(Navigation_drawer.class).setup().get();
        RegistrationActivity registration = AppHost.follow(launcher, RegistrationActivity.class).get();
        show(registration, "1-registration");
        ActivityController<RegistrationVerifyActivity> verify = AppHost.register(server, AppHost.PHONE, AppHost.COUNTRY);
        show(verify.get(), "2-verify");
        AppHost.runUntil(() -> shadowOf(verify.get()).peekNextStartedActivity() != null, 15000);
        Navigation_drawer home = AppHost.follow(verify.get(), Navigation_drawer.class).get();
        AppHost.runUntil(() -> home.homeFragment != null && home.homeFragment.getView() != null, 15000);
        show(home, "3-home");
        server.stop();
    }

    private static void show(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("==== " + activity.getClass().getSimpleName() + " ====\n" + AppHost.screenText(root));
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream("target/screen-" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved target/screen-" + name + ".png");
    }
}
