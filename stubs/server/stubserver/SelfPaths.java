/*
 * Part of the backend stand-in: the "me" tab. The profile (kept on the account record under the
 * names ELeHuiUserBean reads), the avatar upload, push switches and reminder times per account,
 * changing the password, binding an e-mail, changing the phone number with an SMS code, feedback.
 */
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

public class SelfPaths {
    private static final List<String> PROFILE = Arrays.asList("name", "sex", "birthday", "address", "qq", "wechat");
    private static final List<String> REMINDS = Arrays.asList("schedule", "dining", "accommodation", "vehicle", "activity");

    private final Store store;

    SelfPaths(BackendServer server) {
        store = server.store;

        server.route("/mobile/myInfo/getPersonalInfo", r -> profile(r.user()));
        server.route("/mobile/myInfo/updatePersonalInfo", r -> {
            JSONObject account = r.user();
            // The simple editors send their fields URL-encoded once inside the multipart text.
            for (String key : PROFILE) {
                if (r.params.containsKey(key)) {
                    account.put(key, URLDecoder.decode(r.p(key), StandardCharsets.UTF_8));
                }
            }
            File photo = r.file("photo");
            if (photo != null) {
                String url = server.keep(photo, account.getString("personId") + ".png");
                account.put("photo", url);
                account.put("centralGraph", url);
                account.put("thumbnails", url);
            }
            return new BackendServer.Answer("修改成功", profile(account));
        });

        server.route("/mobile/myInfo/viewMessagePushInstall", r -> push(r.user()));
        server.route("/mobile/myInfo/messagePushSwitch", r -> {
            JSONObject push = push(r.user());
            push.put("1".equals(r.p("typeFlag")) ? "scheduleFlag" : "arrangeFlag", "1".equals(r.p("flag")) ? "1" : "0");
            return push;
        });
        server.route("/mobile/myInfo/messagePushInstall", r -> {
            JSONObject push = push(r.user());
            if (!REMINDS.contains(r.p("type"))) {
                throw new BackendServer.Fail("提醒类型错误");
            }
            push.put(r.p("type") + "Remind", r.p("time"));
            return push;
        });

        server.route("/mobile/findPassword/changePassword", r -> {
            JSONObject account = r.user();
            if (!account.getString("password").equals(r.p("originalPassword"))) {
                throw new BackendServer.Fail("原密码错误");
            }
            if (r.p("newPassword").isEmpty() || !r.p("newPassword").equals(r.p("confirmPassword"))) {
                throw new BackendServer.Fail("两次输入密码不一致");
            }
            account.put("password", r.p("newPassword"));
            return new BackendServer.Answer("密码修改成功", null);
        });
        server.route("/mobile/myInfo/bindingMail", r -> {
            JSONObject account = r.user();
            String email = r.p("newEmail");
            if (email.isEmpty() || !email.equals(r.p("confirmEmail"))) {
                throw new BackendServer.Fail("邮箱不一致");
            }
            JSONObject other = server.accounts.byLogin(email);
            if (other != null && other != account) {
                throw new BackendServer.Fail("该邮箱已被绑定");
            }
            account.put("email", email);
            return new BackendServer.Answer("绑定成功", null);
        });
        server.route("/mobile/myInfo/changePhoneNumber", r -> {
            JSONObject account = r.user();
            String phone = r.p("phoneNumber");
            if (!store.checkCode(phone, r.p("verificationCode"))) {
                throw new BackendServer.Fail("验证码错误");
            }
            if (server.accounts.byPhone(phone) != null) {
                throw new BackendServer.Fail("10003", "手机号已存在！");
            }
            account.put("phoneNumber", phone);
            return new BackendServer.Answer("绑定成功", null);
        });

        server.route("/mobile/myInfo/feedback", r -> {
            JSONObject feedback = new JSONObject();
            feedback.put("personId", r.user().getString("personId"));
            for (String key : Arrays.asList("feedback", "contactNumber", "type", "email")) {
                feedback.put(key, r.p(key));
            }
            store.insert("feedback", "id", feedback);
            return new BackendServer.Answer("感谢您的反馈", null);
        });
    }

    /** ELeHuiUserBean's fields for the account. */
    private static JSONObject profile(JSONObject account) {
        JSONObject profile = new JSONObject();
        profile.put("userId", account.getString("personId"));
        profile.put("cellphone", account.getString("phoneNumber"));
        for (String key : PROFILE) {
            profile.put(key, account.getString(key));
        }
        profile.put("photo", account.getString("photo"));
        profile.put("centralGraph", account.getString("centralGraph"));
        profile.put("thumbnails", account.getString("thumbnails"));
        return profile;
    }

    /** The account's push settings (SelfMessagePuBean), kept by its id, everything on at first use. */
    private JSONObject push(JSONObject account) {
        return store.table("push").computeIfAbsent(account.getString("personId"), id -> {
            JSONObject push = new JSONObject();
            push.put("scheduleFlag", "1");
            push.put("arrangeFlag", "1");
            for (String type : REMINDS) {
                push.put(type + "Remind", "15");
            }
            return push;
        });
    }
}
