/*
 * Exercises the settings screens reached from the "me" tab: the hub rows, the notice switches and
 * reminder time, the chat-record rows, account security (password, email and phone), skins, about
 * and feedback, and logging out. Each test opens Settings on a freshly registered account through
 * settings(), then opens sub-screens with open(), which asserts that the expected activity was
 * started. Results are checked on screen, in toasts, and in the server's state, by calling its
 * login endpoint directly or reading its store. Sub-screens that are checked again after an edit
 * have their controllers kept so back() can return them to the front.
 */
package com.elvonex.android.elehui.self;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.elvonex.android.elehui.ELeHuiApplication;
import com.elvonex.android.elehui.R;
import com.elvonex.android.elehui.homepage.ELeHuiMainFragmentActivity;
import com.elvonex.android.elehui.login.ELeHuiLoginActivity;
import com.elvonex.android.elehui.login.view.ELeHuiEditText;
import com.elvonex.android.elehui.skin.util.Common;
import com.elvonex.android.elehui.util.ELeHuiFileUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Settings: notices, account security, skins, about, feedback and logging out. */
public class SettingsTest extends SelfTest {

    /**
     * Every account here is named 孙八, with optional key/value profile fields, and Settings is
     * opened from the tab's settingRl row.
     */
    private SettingActivity settings(String phone, String... fields) throws Exception {
        return open(meTab(phone, "孙八", fields), R.id.settingRl, SettingActivity.class).get();
    }

    private static int icon(Activity screen, int id) {
        // Gives the resource id the view's background drawable was created from, so on/off icons
        // can be compared as R.drawable ids.
        return shadowOf(screen.findViewById(id).getBackground()).getCreatedFromResId();
    }

    private static String field(Activity screen, int id) {
        // The view must be an ELeHuiEditText, or the cast throws.
        return ((ELeHuiEditText) screen.findViewById(id)).getEditTextText();
    }

    private static boolean loginWorks(String login, String password) throws Exception {
        // Calls the login endpoint directly with loginType "0" and reads its success flag. This
        // bypasses the UI and leaves the app's own login unchanged.
        return call("/mobile/login/login", "account", login, "password", password, "loginType", "0").getBooleanValue("success");
    }

    @Test
    public void settingsOpensEachPart() throws Exception {
        SettingActivity hub = settings("13900140101");
        open(hub, R.id.notifityRl, SettingNoticeActivity.class);
        open(hub, R.id.accountsSafeRl, SettingSecurityActivity.class);
        open(hub, R.id.characterSkinRl, ELeHuiSkinListActivity.class);
        open(hub, R.id.aboutRl, ELeHuiSettingAboutActivity.class);
    }

    @Test
    public void noticeSwitchesAndReminderTimesAreKept() throws Exception {
        SettingActivity hub = settings("13900140102");
        SettingNoticeActivity notice = open(hub, R.id.notifityRl, SettingNoticeActivity.class).get();
        // The reminder time starts at 15分钟. The wait covers the screen loading its settings.
        waitFor(() -> "15分钟".equals(text(notice, R.id.notice_active_timeagenda)));
        assertEquals(R.drawable.elehui_on, icon(notice, R.id.ivnotic));

        // Turning off only the agenda switch hides notice_agenda while the master icon stays on.
        // Once both are off, the master icon turns off, so it is on while either switch is on.
        click(notice, R.id.ivagenda);
        waitFor(() -> notice.findViewById(R.id.notice_agenda).getVisibility() == View.GONE);
        assertEquals(R.drawable.elehui_on, icon(notice, R.id.ivnotic));
        click(notice, R.id.ivactive);
        waitFor(() -> notice.findViewById(R.id.notice_active).getVisibility() == View.GONE);
        assertEquals(R.drawable.elehui_off, icon(notice, R.id.ivnotic));

        click(notice, R.id.ivagenda);
        waitFor(() -> notice.findViewById(R.id.notice_agenda).getVisibility() == View.VISIBLE);
        click(notice, R.id.notice_active_timeagenda);
        // Item 5 of the reminder picker is 1天前.
        pick(5);
        waitFor(() -> "1天前".equals(text(notice, R.id.notice_active_timeagenda)));

        // A new instance opened from the same hub has to read back every kept state: 1天前, the
        // active part still hidden, and the master icon on because the agenda switch is on.
        SettingNoticeActivity again = open(hub, R.id.notifityRl, SettingNoticeActivity.class).get();
        waitFor(() -> "1天前".equals(text(again, R.id.notice_active_timeagenda)));
        assertEquals(View.GONE, again.findViewById(R.id.notice_active).getVisibility());
        assertEquals(R.drawable.elehui_on, icon(again, R.id.ivnotic));
    }

    @Test
    public void masterNoticeSwitchTurnsBothOnAndIsKept() throws Exception {
        SettingActivity hub = settings("13900140119");
        SettingNoticeActivity notice = open(hub, R.id.notifityRl, SettingNoticeActivity.class).get();
        waitFor(() -> "15分钟".equals(text(notice, R.id.notice_active_timeagenda)));
        // The master switch drives both parts at once: off hides both, and on shows both again.
        click(notice, R.id.ivnotic);
        waitFor(() -> notice.findViewById(R.id.notice_agenda).getVisibility() == View.GONE
                && notice.findViewById(R.id.notice_active).getVisibility() == View.GONE);
        click(notice, R.id.ivnotic);
        waitFor(() -> notice.findViewById(R.id.notice_agenda).getVisibility() == View.VISIBLE
                && notice.findViewById(R.id.notice_active).getVisibility() == View.VISIBLE);

        SettingNoticeActivity again = open(hub, R.id.notifityRl, SettingNoticeActivity.class).get();
        // The reminder time was never changed in this test, so after reopening it still reads
        // 15分钟.
        waitFor(() -> "15分钟".equals(text(again, R.id.notice_active_timeagenda)));
        assertEquals(View.VISIBLE, again.findViewById(R.id.notice_agenda).getVisibility());
        assertEquals(View.VISIBLE, again.findViewById(R.id.notice_active).getVisibility());
        assertEquals(R.drawable.elehui_on, icon(again, R.id.ivnotic));
    }

    @Test
    public void chatRecordRowsAnswer() throws Exception {
        ELeHuiSettingChatRecordActivity record = open(settings("13900140120"), R.id.chatRecodeRl, ELeHuiSettingChatRecordActivity.class).get();
        for (int row : new int[] {R.id.setting_chat_del1, R.id.setting_chat_del2, R.id.setting_chat_del3}) {
            // Resetting before each tap makes lastToast report only that row's toast.
            ShadowToast.reset();
            click(record, row);
            // All three rows give the same 暂无此功能 toast.
            assertEquals("暂无此功能", lastToast());
        }
    }

    @Test
    public void securityShowsPhoneAndEmail() throws Exception {
        // The email is stored on the account before login, so the security screen must show the
        // server's value.
        SettingSecurityActivity security = open(settings("13900140103", "email", "sun8@example.cn"), R.id.accountsSafeRl, SettingSecurityActivity.class).get();
        assertEquals("13900140103", text(security, R.id.tvnumber));
        assertEquals("sun8@example.cn", text(security, R.id.tvemail));
    }

    @Test
    public void changedPasswordIsTheOneThatLogsIn() throws Exception {
        SettingSecurityActivity security = open(settings("13900140104"), R.id.accountsSafeRl, SettingSecurityActivity.class).get();
        SettingSecurityPWDActivity change = open(security, R.id.updatepwdrl, SettingSecurityPWDActivity.class).get();
        type(change, R.id.etoldpwd, PASSWORD);
        type(change, R.id.etnewpwd, "newpass99");
        type(change, R.id.etnewpwdorder, "newpass99");
        click(change, R.id.savenext);
        waitFor(change::isFinishing);
        assertEquals("密码修改成功", lastToast());
        assertTrue(loginWorks("13900140104", "newpass99"));

        // The login screen prefills the changed password. Typing the old one and logging in has to
        // fail.
        ELeHuiLoginActivity login = open(ELeHuiLoginActivity.class, new Intent());
        assertEquals("newpass99", field(login, R.id.passWord));
        type(login, R.id.passWord, PASSWORD);
        click(login, R.id.loginBtn);
        waitFor(() -> "账号或密码错误".equals(lastToast()));
    }

    @Test
    public void passwordRules() throws Exception {
        SettingSecurityActivity security = open(settings("13900140105"), R.id.accountsSafeRl, SettingSecurityActivity.class).get();
        SettingSecurityPWDActivity change = open(security, R.id.updatepwdrl, SettingSecurityPWDActivity.class).get();
        type(change, R.id.etoldpwd, "wrongpass1");
        // short1 has 6 characters, under the 8-20 rule. That check comes before the wrong old
        // password is noticed, and its toast is asserted without waiting, so it happens before any
        // server call.
        type(change, R.id.etnewpwd, "short1");
        click(change, R.id.savenext);
        assertEquals("密码由8-20位数字与字母组成 ", lastToast());
        type(change, R.id.etnewpwd, "newpass99");
        // The mismatch is also caught on the device first. Only the wrong old password, below,
        // needs the server round trip and so a wait.
        type(change, R.id.etnewpwdorder, "newpass98");
        click(change, R.id.savenext);
        assertEquals("两次输入密码不一致", lastToast());
        type(change, R.id.etnewpwdorder, "newpass99");
        click(change, R.id.savenext);
        waitFor(() -> "原密码错误".equals(lastToast()));
        assertFalse(change.isFinishing());
        // The refused change must leave the original password working.
        assertTrue(loginWorks("13900140105", PASSWORD));
    }

    @Test
    public void bindEmail() throws Exception {
        register("13900140116", "周九", PASSWORD, "会13900140116");
        server.accounts.byPhone("13900140116").put("email", "taken@example.cn");
        // The controller is kept so the security screen can be brought back to check the new
        // email.
        ActivityController<SettingSecurityActivity> security = open(settings("13900140106"), R.id.accountsSafeRl, SettingSecurityActivity.class);
        SettingSecurityEmailActivity bind = open(security.get(), R.id.emailrl, SettingSecurityEmailActivity.class).get();
        type(bind, R.id.etemail, "taken@example.cn");
        type(bind, R.id.etnewemali, "taken@example.cn");
        click(bind, R.id.savenext);
        waitFor(() -> "该邮箱已被绑定".equals(lastToast()));

        type(bind, R.id.etemail, "me@example.cn");
        type(bind, R.id.etnewemali, "me@example.cn");
        click(bind, R.id.savenext);
        waitFor(bind::isFinishing);
        assertEquals("绑定成功", lastToast());
        // Once bound, the email itself works as the login account.
        assertTrue(loginWorks("me@example.cn", PASSWORD));
        assertEquals("me@example.cn", text(back(security), R.id.tvemail));
    }

    /** Asks for a code for the number on the phone screen; answers the code the SMS carried. */
    private static String askCode(SettingSecurityNumberActivity screen, String phone) {
        type(screen, R.id.etnumber, phone);
        click(screen, R.id.tvgetcode);
        // The get-code label switches to its 60-second countdown after the request. The code is
        // then read from the server's store.
        waitFor(() -> "60后重新获取".equals(text(screen, R.id.tvgetcode)));
        return server.store.codeFor(phone);
    }

    @Test
    public void changePhoneWithSmsCode() throws Exception {
        ActivityController<SettingSecurityActivity> security = open(settings("13900140107"), R.id.accountsSafeRl, SettingSecurityActivity.class);
        SettingSecurityNumberActivity number = open(security.get(), R.id.numberrl, SettingSecurityNumberActivity.class).get();
        type(number, R.id.etcode, askCode(number, "13900140117"));
        click(number, R.id.save);
        waitFor(number::isFinishing);
        assertEquals("绑定成功", lastToast());
        // The app's shared "userName" follows the new number.
        assertEquals("13900140117", ELeHuiApplication.getApplication().getShare("userName"));
        assertTrue(loginWorks("13900140117", PASSWORD));
        // The old number no longer logs in, so the phone was moved rather than added.
        assertFalse(loginWorks("13900140107", PASSWORD));
        assertEquals("13900140117", text(back(security), R.id.tvnumber));
    }

    @Test
    public void phoneChangeRefusedWithWrongCodeOrTakenNumber() throws Exception {
        SettingSecurityActivity security = open(settings("13900140108"), R.id.accountsSafeRl, SettingSecurityActivity.class).get();
        SettingSecurityNumberActivity number = open(security, R.id.numberrl, SettingSecurityNumberActivity.class).get();
        String code = askCode(number, "13900140118");
        // The code typed is always different from the real one: 111111 if the real code is 000000,
        // and 000000 otherwise.
        type(number, R.id.etcode, code.equals("000000") ? "111111" : "000000");
        click(number, R.id.save);
        waitFor(() -> "验证码错误".equals(lastToast()));
        assertFalse(number.isFinishing());
        assertTrue(loginWorks("13900140108", PASSWORD));

        SettingSecurityNumberActivity taken = open(security, R.id.numberrl, SettingSecurityNumberActivity.class).get();
        // The account's own current number counts as taken, and it is refused as soon as a code is
        // requested.
        type(taken, R.id.etnumber, "13900140108");
        click(taken, R.id.tvgetcode);
        waitFor(() -> "手机号已存在！".equals(lastToast()));
    }

    @Test
    public void pickedSkinIsShownByTheScreens() throws Exception {
        for (String skin : new String[] {"skin_blue.zip", "skin_red.zip"}) {
            // Both skin archives are copied into the skin cache path before any screen loads a
            // skin.
            ELeHuiFileUtils.copyBigDataToSD(RuntimeEnvironment.getApplication(), skin, Common.i8CHAT_SKIN_CACHE_PATH);
        }
        SettingActivity hub = settings("13900140109");
        // The home screen is built before any skin is picked, so its first tab starts with the
        // msg_select resource.
        ActivityController<ELeHuiMainFragmentActivity> home = Robolectric.buildActivity(ELeHuiMainFragmentActivity.class).setup();
        assertEquals(R.drawable.msg_select, shadowOf(firstTabIcon(home.get())).getCreatedFromResId());
        ELeHuiSkinListActivity skins = open(hub, R.id.characterSkinRl, ELeHuiSkinListActivity.class).get();
        // As the paths asserted below show, skin_linear2 is the blue skin and skin_linear1 the red
        // one.
        click(skins, R.id.skin_linear2);
        assertEquals("使用中", text(skins, R.id.skin2));
        assertTrue(titleSkin(open(hub, R.id.aboutRl, ELeHuiSettingAboutActivity.class).get()).contains("skin_blue"));
        // Bringing home back to the front must reload its first tab icon from the chosen skin's
        // folder.
        assertTrue(skinPath(firstTabIcon(back(home))).endsWith("skin_blue/msg_select.png"));
        click(skins, R.id.skin_linear1);
        assertEquals("使用中", text(skins, R.id.skin1));
        assertTrue(titleSkin(open(hub, R.id.aboutRl, ELeHuiSettingAboutActivity.class).get()).contains("skin_red"));
        assertTrue(skinPath(firstTabIcon(back(home))).endsWith("skin_red/msg_select.png"));
    }

    private static String titleSkin(Activity screen) {
        return skinPath(screen.findViewById(R.id.titleBg).getBackground());
    }

    private static String skinPath(Drawable image) {
        // The drawable must be a BitmapDrawable, and the file path comes from the one it was
        // decoded from.
        return shadowOf(((BitmapDrawable) image).getBitmap()).getCreatedFromPath();
    }

    private static Drawable firstTabIcon(Activity home) {
        // The first tab's icon is the background of the first child of view_tab's first child.
        return ((ViewGroup) ((ViewGroup) home.findViewById(R.id.view_tab)).getChildAt(0)).getChildAt(0).getBackground();
    }

    @Test
    public void aboutListsTheCustomerLines() throws Exception {
        ELeHuiSettingAboutActivity about = open(settings("13900140110"), R.id.aboutRl, ELeHuiSettingAboutActivity.class).get();
        assertEquals(View.GONE, about.findViewById(R.id.questionrl).getVisibility());
        ELeHuiSettingAboutLineActivity lines = open(about, R.id.linerl, ELeHuiSettingAboutLineActivity.class).get();
        ListView list = lines.findViewById(R.id.about_list);
        // The adapter is set only after the service lines arrive, so the test waits for it.
        waitFor(() -> list.getAdapter() != null);
        // The expected lines come straight from the server with the app's own session id.
        JSONArray expected = JSON.parseArray(call("/mobile/myInfo/findService", "sessionId",
                ELeHuiApplication.getApplication().getSessionID()).getString("responseObject"));
        assertEquals(expected.size(), list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        // Only the first row's name is compared, so the server needs at least one line.
        assertEquals(expected.getJSONObject(0).getString("name"), ((TextView) row.findViewById(R.id.about_list_t1)).getText().toString());
    }

    @Test
    public void sendFeedback() throws Exception {
        ELeHuiSettingAboutActivity about = open(settings("13900140111"), R.id.aboutRl, ELeHuiSettingAboutActivity.class).get();
        ELeHuiSettingAboutIdeaActivity idea = open(about, R.id.idearl, ELeHuiSettingAboutIdeaActivity.class).get();
        // Tapping iv_error selects the feedback type stored as "error".
        click(idea, R.id.iv_error);
        type(idea, R.id.feed_back_Msg, "日程页打不开");
        type(idea, R.id.etemail, "bad-mail");
        click(idea, R.id.button_forward);
        // A malformed email is refused on the device, before any request is made.
        assertEquals("请填写正确的邮箱地址", lastToast());
        type(idea, R.id.etemail, "sun8@example.cn");
        click(idea, R.id.button_forward);
        waitFor(() -> "感谢您的反馈".equals(lastToast()));
        // After a successful send, the message field is cleared.
        assertEquals("", text(idea, R.id.feed_back_Msg));
        // The stored feedback is found by this account's personId.
        JSONObject stored = server.store.first("feedback", f -> f.getString("personId").equals(account.getString("personId")));
        assertEquals("error", stored.getString("type"));
        assertEquals("日程页打不开", stored.getString("feedback"));
        assertEquals("sun8@example.cn", stored.getString("email"));
    }

    @Test
    public void logOutGoesBackToTheLoginScreen() throws Exception {
        SettingActivity hub = settings("13900140112");
        click(hub, R.id.exitBtn);
        ELeHuiLoginActivity login = next(hub, ELeHuiLoginActivity.class);
        // The login screen opens with remove=true and the logged-out phone already filled in as
        // the login name.
        assertTrue(login.getIntent().getBooleanExtra("remove", false));
        assertEquals("13900140112", field(login, R.id.loginName));
    }
}
