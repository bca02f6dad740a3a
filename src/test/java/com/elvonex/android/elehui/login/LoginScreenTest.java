package com.elvonex.android.elehui.login;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.elvonex.android.elehui.AppTest;
import com.elvonex.android.elehui.R;

/** The login screens' tests start at the login screen, pointed at the stand-in through its server field. */
abstract class LoginScreenTest extends AppTest {

    static ELeHuiLoginActivity loginScreen() {
        ELeHuiLoginActivity login = open(ELeHuiLoginActivity.class, new Intent());
        type(login, R.id.ethost, server.host());
        click(login, R.id.bthost);
        return login;
    }

    static void logInOnScreen(ELeHuiLoginActivity login, String phone, String password) {
        type(login, R.id.loginName, phone);
        type(login, R.id.passWord, password);
        click(login, R.id.loginBtn);
    }

    static void waitForToast(String text) {
        waitFor(() -> text.equals(lastToast()));
    }

    /** Registers an account, then has it leave its organisation, as a user without one. */
    static void registerWithoutOrganisation(String phone, String password) throws Exception {
        String personId = register(phone, "无组织", password, "将离开的组织" + phone).getString("personId");
        server.store.get("account", personId).put("organizationId", "");
        for (JSONObject member : server.store.where("member", m -> personId.equals(m.getString("personId")))) {
            server.store.remove("member", member.getString("id"));
        }
    }

    /** Moves the focus from one field to another, as a tap on the second would. */
    static void leave(Activity screen, int from, int to) {
        View field = screen.findViewById(from).findViewById(R.id.editText);
        field.requestFocus();
        screen.findViewById(to).findViewById(R.id.editText).requestFocus();
    }
}
