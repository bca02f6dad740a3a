/*
 * Drives the password login screen, the splash screen's silent login with saved credentials, a
 * screen reopened after a restart, and the home screen's follow-up requests against the test
 * server. Each test registers its own phone number first. Results are checked on state held in
 * ELeHuiApplication, such as saved shares, the login bean and the type lists, as well as on the
 * screens reached.
 */
package com.elvonex.android.elehui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvonex.android.elehui.ELeHuiApplication;
import com.elvonex.android.elehui.ELeHuiConstant;
import com.elvonex.android.elehui.R;
import com.elvonex.android.elehui.addresslist.ELeHuiOrganizationCreateActivity;
import com.elvonex.android.elehui.homepage.ELeHuiMainFragmentActivity;
import com.elvonex.android.elehui.internet.util.ELeHuiHttpClient;
import com.elvonex.android.elehui.login.been.LoginBeen;
import com.elvonex.android.elehui.self.SettingCollectActivity;
import com.yuntongxun.ecsdk.ECDevice;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/** Logging in with a password, silently at start, and what the home screen does once there. */
public class LoginTest extends LoginScreenTest {

    @Test
    public void serverFieldThenPasswordLoginReachesHome() throws Exception {
        register("15871080001", "王一", "abc12345", "登录测试组织");
        ELeHuiLoginActivity login = open(ELeHuiLoginActivity.class, new Intent());
        click(login, R.id.btrehost);
        type(login, R.id.ethost, server.host());
        click(login, R.id.bthost);
        assertEquals("http://" + server.host() + "/lehui", ELeHuiConstant.HOST_URL);

        // The password with one extra character must be refused with the toast before the right
        // one is tried on the same screen.
        logInOnScreen(login, "15871080001", "abc12345x");
        waitForToast("账号或密码错误");
        logInOnScreen(login, "15871080001", "abc12345");
        ELeHuiMainFragmentActivity home = next(login, ELeHuiMainFragmentActivity.class);
        assertTrue(shown(home), shown(home).contains("消息 | 日程 | 通讯录 | 我的"));
        // The phone number is saved under the userName share, the same key the silent-login tests
        // below fill by hand.
        assertEquals("15871080001", ELeHuiApplication.getApplication().getShare("userName"));
    }

    @Test
    public void userWithoutOrganisationReachesOrganisationCreation() throws Exception {
        registerWithoutOrganisation("15871080002", "abc12345");
        ELeHuiLoginActivity login = loginScreen();
        logInOnScreen(login, "15871080002", "abc12345");
        next(login, ELeHuiOrganizationCreateActivity.class);
        // Reaching organisation creation is not enough: the organisation type list must also end
        // up loaded into the application.
        waitFor(() -> ELeHuiApplication.getApplication().getOrganizationType() != null);
    }

    @Test
    public void savedUserLogsInSilentlyAtStart() throws Exception {
        register("15871080003", "王三", "abc12345", "自动登录组织");
        ELeHuiApplication.saveShare("userName", "15871080003");
        ELeHuiApplication.saveShare("passWord", "abc12345");
        // No launch intent is passed; with the userName and passWord shares saved, the splash goes
        // to home after its 3000 ms without the login screen coming next.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        later(3000);
        next(splash, ELeHuiMainFragmentActivity.class);
        assertEquals("自动登录组织", ELeHuiApplication.getApplication().getLoginBeen().getOrganization());
    }

    /** A screen brought back after a restart (no session yet) logs the saved user in before its first request. */
    @Test
    public void screenAfterARestartLogsInSilentlyBeforeItsRequest() throws Exception {
        register("15871080005", "王五", "abc12345", "重启组织");
        ELeHuiApplication.saveShare("userName", "15871080005");
        ELeHuiApplication.saveShare("passWord", "abc12345");
        // A new process: its one silent login not yet spent (the flag is kept per process, not per test).
        Field once = ELeHuiHttpClient.class.getDeclaredField("flagInternetOne");
        once.setAccessible(true);
        // setBoolean(null, true) writes the static flag; without this reset, an earlier test in
        // the same process may already have used up the one silent login.
        once.setBoolean(null, true);
        SettingCollectActivity collections = open(SettingCollectActivity.class, new Intent());
        // Any toast ends the wait, so if a different message shows first, the next assertion fails
        // on it.
        waitFor(() -> lastToast() != null);
        assertEquals("没有更多数据了", lastToast());
        assertEquals(View.VISIBLE, collections.findViewById(R.id.collect_text).getVisibility());
    }

    @Test
    public void homeLogsInToImAndFetchesTypeLists() throws Exception {
        register("15871080004", "王四", "abc12345", "首页组织");
        LoginBeen been = logIn("15871080004", "abc12345");
        ELeHuiMainFragmentActivity home = Robolectric.buildActivity(ELeHuiMainFragmentActivity.class).setup().get();
        // loggedInUser is a private static method reached by reflection, so invoke(null) needs no
        // instance.
        Method user = ECDevice.class.getDeclaredMethod("loggedInUser");
        user.setAccessible(true);
        // The wait ends once the logged-in IM user equals the IM account carried in the login
        // bean.
        waitFor(() -> {
            try {
                return been.getIMAccount().equals(user.invoke(null));
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        });
        waitFor(() -> ELeHuiApplication.getApplication().getScheduleType() != null);
        assertEquals("会议", ELeHuiApplication.getApplication().getScheduleType().get(0).getName());
        assertEquals(3, ELeHuiApplication.getApplication().getOrganizationType().size());
        ViewGroup tabs = home.findViewById(R.id.view_tab);
        // The second tab's title is the organisation name given at registration, not a fixed
        // label.
        String[] titles = {"消息", "首页组织", "通讯录", "我的"};
        // Going from the last tab down to the first makes each click a change of tab, so a title
        // left over from the tab before would fail the check.
        for (int i = 3; i >= 0; i--) {
            tabs.getChildAt(i).performClick();
            assertEquals(titles[i], ((TextView) home.findViewById(R.id.text_title)).getText().toString());
        }
    }
}
