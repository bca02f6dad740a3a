package com.elvonex.android.elehui.login;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import com.elvonex.android.elehui.AppTest;
import com.elvonex.android.elehui.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start: the launcher that the manifest names, on a first run, leads through the guide
 * to the login screen; a later start goes straight to the login screen. Also the README's start command, which prints the screen it reaches.
 */
public class LaunchTest extends AppTest {

    @Test
    public void firstRunReachesGuideThenLoginLaterRunsLogin() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.elvonex.android.elehui");
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();

        later(3000);
        GuideActivity guide = next(splash, GuideActivity.class);
        click(guide, R.id.start);
        ELeHuiLoginActivity login = next(guide, ELeHuiLoginActivity.class);

        Activity again = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        later(3000);
        next(again, ELeHuiLoginActivity.class);

        System.out.println("Screen reached: " + login.getClass().getName() + "\nShown: " + shown(login)
                + "\nBackend stand-in at " + server.host() + " (type it into the server field)");
    }
}
