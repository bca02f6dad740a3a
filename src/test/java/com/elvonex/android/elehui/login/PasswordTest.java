/*
 * Covers the login screen's two code-based paths, login by SMS code and password reset, each
 * reached through codeScreen and each passing through the password-setting screen. The code to
 * type is read back from the test server's store with codeFor after the code-sent toast. A wrong
 * code is made by putting 0 in front of the right one.
 */
package com.elvonex.android.elehui.login;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.elvonex.android.elehui.ELeHuiApplication;
import com.elvonex.android.elehui.R;
import com.elvonex.android.elehui.addresslist.ELeHuiOrganizationCreateActivity;
import com.elvonex.android.elehui.homepage.ELeHuiMainFragmentActivity;

import org.junit.Test;

/** Logging in with an SMS code, and resetting a forgotten password, from the login screen. */
public class PasswordTest extends LoginScreenTest {

    /** From the login screen with the phone typed, through a code screen's code request. */
    private static <T extends Activity> T codeScreen(ELeHuiLoginActivity login, String phone, int link, Class<T> screen) {
        // The phone is typed on the login screen before the link is touched; the test never gives
        // the number to the code screen itself.
        type(login, R.id.loginName, phone);
        touch(login, link);
        T codes = next(login, screen);
        click(codes, R.id.getIdentifyingcode);
        // Callers read the code from the store only after this toast has shown.
        waitForToast("验证码已发送");
        return codes;
    }

    @Test
    public void codeLoginWithWrongThenRightCodeThenSkip() throws Exception {
        register("15871082001", "钱一", "abc12345", "验证码登录组织");
        ELeHuiLoginActivity login = loginScreen();
        ELeHuiIdentifyingCodeLoginActivity codes = codeScreen(login, "15871082001", R.id.identifyingCodeLogin,
                ELeHuiIdentifyingCodeLoginActivity.class);
        // A leading 0 turns the right code into a wrong one that is one character longer.
        type(codes, R.id.identifyingCodes, "0" + server.store.codeFor("15871082001"));
        click(codes, R.id.finishBtn);
        waitForToast("验证码错误");
        type(codes, R.id.identifyingCodes, server.store.codeFor("15871082001"));
        click(codes, R.id.finishBtn);

        ELeHuiSettingPasswordActivity setting = next(codes, ELeHuiSettingPasswordActivity.class);
        // button_forward skips setting a password and still reaches home.
        click(setting, R.id.button_forward);
        next(setting, ELeHuiMainFragmentActivity.class);
        assertEquals("验证码登录组织", ELeHuiApplication.getApplication().getLoginBeen().getOrganization());
    }

    @Test
    public void codeLoginWithoutOrganisationSetsPasswordThenCreatesOne() throws Exception {
        registerWithoutOrganisation("15871082002", "abc12345");
        ELeHuiLoginActivity login = loginScreen();
        ELeHuiIdentifyingCodeLoginActivity codes = codeScreen(login, "15871082002", R.id.identifyingCodeLogin,
                ELeHuiIdentifyingCodeLoginActivity.class);
        type(codes, R.id.identifyingCodes, server.store.codeFor("15871082002"));
        click(codes, R.id.finishBtn);

        ELeHuiSettingPasswordActivity setting = next(codes, ELeHuiSettingPasswordActivity.class);
        // On this screen, phoneNumber and identifyingCodess take the new password and its repeat.
        type(setting, R.id.phoneNumber, "new12345");
        type(setting, R.id.identifyingCodess, "new12345");
        click(setting, R.id.finishBtn);
        next(setting, ELeHuiOrganizationCreateActivity.class);
        // The new password must reach both the local passWord share and the server's account
        // record.
        assertEquals("new12345", ELeHuiApplication.getApplication().getShare("passWord"));
        assertEquals("new12345", server.accounts.byPhone("15871082002").getString("password"));
        waitFor(() -> ELeHuiApplication.getApplication().getOrganizationType() != null);
    }

    @Test
    public void resetForgottenPassword() throws Exception {
        register("15871082003", "钱三", "abc12345", "找回密码组织");
        ELeHuiLoginActivity login = loginScreen();
        ELeHuiForgetPassWordActivity forget = codeScreen(login, "15871082003", R.id.forgetPassWord,
                ELeHuiForgetPassWordActivity.class);
        type(forget, R.id.identifyingCodes, server.store.codeFor("15871082003"));
        click(forget, R.id.finishBtn);

        ELeHuiSettingPasswordActivity setting = next(forget, ELeHuiSettingPasswordActivity.class);
        type(setting, R.id.phoneNumber, "new12345");
        type(setting, R.id.identifyingCodess, "new12345");
        click(setting, R.id.finishBtn);
        waitForToast("密码设置成功");
        // After the success toast the screen returns to login, where the old password is refused
        // and the new one gets through.
        ELeHuiLoginActivity again = next(setting, ELeHuiLoginActivity.class);
        logInOnScreen(again, "15871082003", "abc12345");
        waitForToast("账号或密码错误");
        logInOnScreen(again, "15871082003", "new12345");
        next(again, ELeHuiMainFragmentActivity.class);
    }
}
