/*
 * Part of the backend stand-in: the "me" tab. The profile (kept on the account record under the
 * names ELeHuiUserBean reads), the avatar upload, push switches and reminder times per account,
 * changing the password, binding an e-mail, changing the phone number with an SMS code, feedback.
 * My collections (DetailPaths' table "collection") and my recycle bin (its table "recycle"), listed
 * page by page, newest first, as SelfCollectBean rows; restoring a deleted agenda puts it back into
 * "schedule" as it was.
 */
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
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

        // What I collected and still exists (a deleted agenda waits in the recycle bin).
        server.route("/mobile/myInfo/getMyAttention", r -> {
            String me = r.user().getString("personId");
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject collection : store.where("collection", c -> me.equals(c.getString("personId")))) {
                JSONObject schedule = store.get("schedule", collection.getString("scheduleId"));
                JSONObject item = "schedule".equals(collection.getString("type")) ? null : store.get("arrangement", collection.getString("id"));
                if (schedule != null && (item != null || "schedule".equals(collection.getString("type")))) {
                    rows.add(attention(collection.getString("type"), collection.getString("id"), schedule, item, collection.getString("time")));
                }
            }
            return page(r, rows);
        });
        server.route("/mobile/myInfo/getMyRecycled", r -> {
            String me = r.user().getString("personId");
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject recycled : store.where("recycle", d -> me.equals(d.getString("personId")))) {
                rows.add(attention(recycled.getString("type"), recycled.getString("id"), recycled.getJSONObject("record"), null, recycled.getString("time")));
            }
            return page(r, rows);
        });
        server.route("/mobile/myInfo/getRightRecycled", r -> {
            String me = r.user().getString("personId");
            JSONObject recycled = store.first("recycle", d -> me.equals(d.getString("personId"))
                    && r.p("types").equals(d.getString("type")) && r.p("typeId").equals(d.getString("id")));
            if (recycled == null) {
                throw new BackendServer.Fail("回收站中没有该项");
            }
            store.table("schedule").put(recycled.getString("id"), recycled.getJSONObject("record"));
            store.remove("recycle", recycled.getString("recycleId"));
            return new BackendServer.Answer("恢复成功", null);
        });
        server.route("/mobile/myInfo/deleteAllRecycled", r -> {
            String me = r.user().getString("personId");
            store.table("recycle").values().removeIf(d -> me.equals(d.getString("personId")));
            return new BackendServer.Answer("回收站已清空", null);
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

    /** The rows of one page: page is the offset of the first row, countPage the number of rows. */
    private static List<JSONObject> page(BackendServer.Request r, List<JSONObject> rows) {
        Collections.reverse(rows);
        int from = Math.min(rows.size(), Integer.parseInt(r.p("page")));
        return new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + Integer.parseInt(r.p("countPage")))));
    }

    /**
     * A SelfCollectBean row: the agenda, or the arrangement item (null for an agenda) of it; the
     * creator is the agenda's organiser, the time when it was collected or deleted.
     */
    private JSONObject attention(String type, String id, JSONObject schedule, JSONObject item, String time) {
        JSONObject organizer = store.get("account", schedule.getJSONObject("organizer").getString("personId"));
        JSONObject of = item == null ? schedule : item;
        JSONObject content = new JSONObject();
        content.put("activityType", type);
        content.put("scheduleImage", schedule.getString("imgUrl"));
        content.put("subject", of.getString("subject"));
        content.put("describes", of.getString("describe"));
        content.put("place", of.getString("place"));
        content.put("diningType", of.getString("typeId"));
        content.put("accommodationStartTime", of.getString("startTime"));
        content.put("accommodationEndTime", of.getString("endTime"));
        content.put("vehicleDirection", of.getString("direction"));
        content.put("vehicleDestination", of.getString("destination"));
        JSONObject row = new JSONObject();
        row.put("attentionType", type);
        row.put("attentionId", id);
        row.put("scheduleId", schedule.getString("scheduleId"));
        row.put("creativePersonName", organizer.getString("name"));
        row.put("image", organizer.getString("photo") == null ? "" : organizer.getString("photo"));
        row.put("collectTime", time);
        row.put("attentionContent", content);
        return row;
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
