/*
 * Part of the backend stand-in: accounts. Registering (with the account's first organisation),
 * verification codes, logging in by password or code, resetting a password, and the reference
 * type lists of /mobile/contacts/findQueryType, read from query-types.json beside this folder, and
 * the service agreement and hotline lines of /mobile/myInfo/findService, read from service-info.json.
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashSet;
import java.util.Set;

public class AccountPaths {
    private final Store store;
    /** Phones whose last code was checked, so a new password may be set for them. */
    private final Set<String> verified = new HashSet<>();

    AccountPaths(BackendServer server) throws IOException {
        store = server.store;
        Object types = JSON.parse(new String(Files.readAllBytes(Paths.get("stubs/server/query-types.json")), StandardCharsets.UTF_8));
        Object service = JSON.parse(new String(Files.readAllBytes(Paths.get("stubs/server/service-info.json")), StandardCharsets.UTF_8));

        server.route("/mobile/regist/detectPhoneNumberGetVerificationCode", r -> {
            if (registered(r.p("phoneNumber"))) {
                throw new BackendServer.Fail("10003", "手机号已存在！");
            }
            store.newCode(r.p("phoneNumber"));
            return new BackendServer.Answer("验证码已发送", null);
        });
        server.route("/mobile/findPassword/getVerificationCode", r -> {
            if (byPhone(r.p("phoneNumber")) == null) {
                throw new BackendServer.Fail("该手机号未注册");
            }
            store.newCode(r.p("phoneNumber"));
            return new BackendServer.Answer("验证码已发送", null);
        });
        server.route("/mobile/regist/compareVerificationCode", r -> {
            if (!store.checkCode(r.p("phoneNumber"), r.p("verificationCode"))) {
                throw new BackendServer.Fail("验证码错误");
            }
            verified.add(r.p("phoneNumber"));
            return null;
        });
        server.route("/mobile/regist/detectOrganization", r -> {
            if (store.first("organization", o -> r.p("organizationName").equals(o.getString("name"))) != null) {
                throw new BackendServer.Fail("组织名称已存在");
            }
            return null;
        });
        server.route("/mobile/regist/registAccount", r -> {
            String phone = r.p("phoneNumber");
            if (registered(phone)) {
                throw new BackendServer.Fail("10003", "手机号已存在！");
            }
            if (!store.checkCode(phone, r.p("varCode"))) {
                throw new BackendServer.Fail("验证码错误");
            }
            if (store.first("organization", o -> r.p("organization").equals(o.getString("name"))) != null) {
                throw new BackendServer.Fail("组织名称已存在");
            }
            // a phone invited before it registered has an account waiting to be activated
            JSONObject account = byPhone(phone);
            if (account == null) {
                account = store.insert("account", "personId", new JSONObject());
                account.put("phoneNumber", phone);
                account.put("IMAccount", "u" + account.getString("personId"));
            }
            account.put("name", r.p("name"));
            account.put("password", r.p("password"));
            account.put("state", "1");
            JSONObject org = new JSONObject();
            org.put("name", r.p("organization"));
            org.put("public", r.p("publicc"));
            org.put("switchs", "0");
            store.insert("organization", "id", org);
            join(org.getString("id"), account.getString("personId"), "0");
            account.put("organizationId", org.getString("id"));
            return loginAnswer(account);
        });
        server.route("/mobile/login/login", r -> {
            JSONObject account;
            if ("1".equals(r.p("loginType"))) {
                account = byPhone(r.p("phoneNumber"));
                if (account == null || !store.checkCode(r.p("phoneNumber"), r.p("verificationCode"))) {
                    throw new BackendServer.Fail("验证码错误");
                }
                verified.add(r.p("phoneNumber"));
            } else {
                account = byLogin(r.p("account"));
                if (account == null || !r.p("password").equals(account.getString("password"))) {
                    throw new BackendServer.Fail("账号或密码错误");
                }
            }
            return loginAnswer(account);
        });
        server.route("/mobile/findPassword/resetPassword", r -> {
            JSONObject account = byPhone(r.p("phoneNumber"));
            if (account == null || !verified.remove(r.p("phoneNumber"))) {
                throw new BackendServer.Fail("请先验证手机号");
            }
            account.put("password", r.p("password"));
            return new BackendServer.Answer("密码设置成功", null);
        });
        server.route("/mobile/contacts/findQueryType", r -> {
            r.user();
            return types;
        });
        server.route("/mobile/myInfo/findService", r -> service);
    }

    private boolean registered(String phone) {
        JSONObject account = byPhone(phone);
        return account != null && !"0".equals(account.getString("state"));
    }

    public JSONObject byPhone(String phone) {
        return store.first("account", a -> a.getString("phoneNumber").equals(phone));
    }

    /** The account logging in under a phone number or a bound e-mail. */
    public JSONObject byLogin(String login) {
        return store.first("account", a -> login.equals(a.getString("phoneNumber")) || login.equals(a.getString("email")));
    }

    /** Makes the person a member of the organisation with a role: "0" owner, "1" admin, "2" member. */
    public JSONObject join(String organizationId, String personId, String role) {
        JSONObject member = new JSONObject();
        member.put("organizationId", organizationId);
        member.put("personId", personId);
        member.put("role", role);
        return store.insert("member", "id", member);
    }

    /** LoginBeen's fields for the account, with a new session and its current organisation. */
    private JSONObject loginAnswer(JSONObject account) {
        JSONObject org = store.get("organization", account.getString("organizationId"));
        JSONObject answer = new JSONObject();
        answer.put("sessionId", store.openSession(account.getString("personId")));
        answer.put("personId", account.getString("personId"));
        answer.put("personName", account.getString("name"));
        answer.put("IMAccount", account.getString("IMAccount"));
        answer.put("photo", account.getString("photo"));
        answer.put("email", account.getString("email"));
        answer.put("organizationId", org == null ? "" : org.getString("id"));
        answer.put("organization", org == null ? "" : org.getString("name"));
        return answer;
    }
}
