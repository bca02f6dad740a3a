package com.elvonex.android.elehui.self;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.alibaba.fastjson.JSONObject;
import com.elvonex.android.elehui.AppTest;
import com.elvonex.android.elehui.R;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;


/** The "me" tab's tests: a logged-in account with the tab shown, as the home screen shows it. */
public abstract class SelfTest extends AppTest {
    static final String PASSWORD = "abc12345";

    /** Hosts the tab the way the home screen's fourth tab does. */
    public static class Host extends FragmentActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ELeHuiSelfFragment()).commit();
        }
    }

    JSONObject account;

    /** Registers the account with these profile fields, logs it in and shows the tab once it shows the name. */
    Host meTab(String phone, String name, String... fields) throws Exception {
        register(phone, name, PASSWORD, "会" + phone);
        account = server.accounts.byPhone(phone);
        for (int i = 0; i < fields.length; i += 2) {
            account.put(fields[i], fields[i + 1]);
        }
        logIn(phone, PASSWORD);
        return tab(name);
    }

    /** The tab of the logged-in account, once it shows the name. */
    static Host tab(String name) {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        waitFor(() -> name.equals(text(host, R.id.hearname)));
        return host;
    }

    /** Taps a row that opens another screen and keeps that screen's controller. */
    static <T extends Activity> ActivityController<T> open(Activity from, int row, Class<T> expected) {
        click(from, row);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup();
    }

    /** The screen comes back to the front, as when the one it opened is closed. */
    static <T extends Activity> T back(ActivityController<T> screen) {
        return screen.pause().stop().restart().resume().get();
    }
}
