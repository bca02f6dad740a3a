/*
 * Covers registration from the login screen. It runs a full sign-up with phone code, name,
 * password and organisation, and checks the refusals for a taken phone, a taken organisation and a
 * wrong code. It also opens the service agreement and tests the name field's length limit. Results
 * are checked on the test server's records as well as on the screens that follow.
 */
package com.elvonex.android.elehui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.elvonex.android.elehui.ELeHuiApplication;
import com.elvonex.android.elehui.R;
import com.elvonex.android.elehui.addresslist.ELeHuiAddAddressListActivity;
import com.elvonex.android.elehui.homepage.ELeHuiMainFragmentActivity;

import org.junit.Test;

/** Registering an account with its organisation, from the login screen's "注册". */
public class RegistTest extends LoginScreenTest {

    @Test
    public void registerThenInviteAndLogInNow() {
        ELeHuiLoginActivity login = loginScreen();
        click(login, R.id.button_forward);
        ELeHuiRegistActivity regist = next(login, ELeHuiRegistActivity.class);
        type(regist, R.id.phoneNumber, "15871081001");
        click(regist, R.id.getIdentifyingcode);
        // The code exists only once the server has made it, so the test waits for it before typing
        // it in.
        waitFor(() -> server.store.codeFor("15871081001") != null);
        type(regist, R.id.identifyingCodes, server.store.codeFor("15871081001"));
        type(regist, R.id.name, "赵一");
        type(regist, R.id.passWord, "abc12345");
        type(regist, R.id.organizationName, "注册测试组织");
        click(regist, R.id.finishBtn);

        ELeHuiSuccessActivity success = next(regist, ELeHuiSuccessActivity.class);
        // The account's organizationId links it to the organisation record, whose name must be the
        // one typed.
        String orgId = server.accounts.byPhone("15871081001").getString("organizationId");
        assertEquals("注册测试组织", server.store.get("organization", orgId).getString("name"));
        touch(success, R.id.invitation);
        // The invitation screen gets the new organisation's id in its ORGID extra.
        assertEquals(orgId, next(success, ELeHuiAddAddressListActivity.class).getIntent().getStringExtra("ORGID"));
        click(success, R.id.loginNow);
        next(success, ELeHuiMainFragmentActivity.class);
        assertEquals("注册测试组织", ELeHuiApplication.getApplication().getLoginBeen().getOrganization());
    }

    @Test
    public void takenPhoneTakenOrganisationAndWrongCodeAreRefused() throws Exception {
        register("15871081002", "赵二", "abc12345", "已有的组织");
        ELeHuiRegistActivity regist = open(ELeHuiRegistActivity.class, new Intent());
        type(regist, R.id.phoneNumber, "15871081002");
        click(regist, R.id.getIdentifyingcode);
        waitForToast("手机号已存在！");

        type(regist, R.id.organizationName, "已有的组织");
        // The taken-name toast is awaited only after focus has left the organisation field for the
        // name field.
        leave(regist, R.id.organizationName, R.id.name);
        waitForToast("组织名称已存在");

        type(regist, R.id.phoneNumber, "15871081003");
        click(regist, R.id.getIdentifyingcode);
        waitFor(() -> server.store.codeFor("15871081003") != null);
        // A 0 in front of the right code makes it wrong, and assertNull then confirms that no
        // account was made for the number.
        type(regist, R.id.identifyingCodes, "0" + server.store.codeFor("15871081003"));
        type(regist, R.id.name, "赵三");
        type(regist, R.id.passWord, "abc12345");
        type(regist, R.id.organizationName, "新的组织");
        click(regist, R.id.finishBtn);
        waitForToast("验证码错误");
        assertNull(server.accounts.byPhone("15871081003"));
    }

    @Test
    public void readServiceAgreementBeforeRegistering() {
        ELeHuiRegistActivity regist = open(ELeHuiRegistActivity.class, new Intent());
        touch(regist, R.id.readProtocol);
        ELeHuiUseProtocol protocol = next(regist, ELeHuiUseProtocol.class);
        TextView text = protocol.findViewById(R.id.protocolText);
        // Only the heading is checked: the text must begin with the agreement title followed by a
        // newline.
        waitFor(() -> text.getText().toString().startsWith("产品服务协议\n"));
    }

    /** A name typed past the default limit keeps its first 16 characters, and the screen does not crash. */
    @Test
    public void nameTypedPastSixteenCharactersKeepsSixteen() {
        ELeHuiRegistActivity regist = open(ELeHuiRegistActivity.class, new Intent());
        // The typed name is ten characters and then six more, 16 in all.
        type(regist, R.id.name, "一二三四五六七八九十甲乙丙丁戊己");
        EditText name = regist.findViewById(R.id.name).findViewById(R.id.editText);
        name.append("庚"); // one more at the end, the cursor still where type() left it: at the start
        // The 17th character is dropped and the first 16 remain as typed.
        assertEquals("一二三四五六七八九十甲乙丙丁戊己", name.getText().toString());
    }
}
