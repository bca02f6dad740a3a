/*
 * Checks the rules the server and the detail screens apply to an agenda: organiser-only changes,
 * sign-in, favourites and the grid's counts, plus the weather screen when lookups fail. Each test
 * creates an organiser and members, builds agendas with agenda(), then calls endpoints through
 * as() or the private helpers and compares the returned text. upload, sign and collect return
 * message when success is true and errorMessage otherwise, so one assertEquals covers both
 * outcomes. Some tests write rows straight into server.store under its lock, and one stops the
 * shared weather server, restarting it in finally so later tests still have it.
 */
package com.elvonex.android.elehui.agenda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.elvonex.android.elehui.ELeHuiConstant;
import com.elvonex.android.elehui.R;
import com.elvonex.android.elehui.internet.util.ELeHuiHttpClient;
import com.elvonex.android.elehui.view.PullToRefreshListView;

import org.junit.Test;

import stubweather.WeatherServer;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The rules an agenda's details rest on: what only the organiser may do, who signs in, favourites, counts. */
public class DetailsRulesTest extends DetailsTest {

    /** An attendee may not delete, publish, change the people, the picture or the materials, nor start the sign-in. */
    @Test
    public void onlyTheOrganiserChangesTheAgenda() throws Exception {
        JSONObject zhou = owner("13588220101", "周一", "规则一号会");
        JSONObject wu = member("13588220102", "吴二", zhou.getString("organizationId"));
        String id = agenda(zhou, "内部会", at(3, 9), at(3, 18), "1", persons(wu), "");
        assertEquals("上传成功", upload(zhou, id, "material_pdf"));
        assertEquals("只有日程的组织者可以上传资料", upload(wu, id, "material_pdf"));
        // Each row pairs an endpoint with the refusal a non-organiser gets; the loop sends every
        // call the same parameters as the attendee, so only the caller differs from an organiser's
        // call.
        String[][] refused = {
                {"/mobile/Schedule/deleteSchedule", "只有日程的组织者可以删除日程"},
                {"/mobile/Schedule/publicSchedule", "只有日程的组织者可以修改日程"},
                {"/mobile/Schedule/addSchedulePersons", "只有日程的组织者可以添加参与人"},
                {"/mobile/Schedule/deleteSchedulePersons", "只有日程的组织者可以删除参与人"},
                {"/mobile/Schedule/deleteSchedulePictures", "只有日程的组织者可以修改图片"},
                {"/mobile/ActivityParticipants/QRcodeInviteSign", "只有日程的组织者可以发起签到"}};
        for (String[] call : refused) {
            assertEquals(call[1], as(wu, call[0], "scheduleId", id, "personId", zhou.getString("personId")).getString("errorMessage"));
        }
        // The organiser is refused too when the person to remove is himself, the agenda's creator.
        assertEquals("创建者不可删除", as(zhou, "/mobile/Schedule/deleteSchedulePersons", "scheduleId", id, "personId", zhou.getString("personId")).getString("errorMessage"));

        ELeHuiAgendaDetails details = details("13588220102", "内部会").get();
        // Position 1 of the grid opens the materials screen.
        grid(details, 1);
        ELeHuiAgendaDetailsUpload upload = next(details, ELeHuiAgendaDetailsUpload.class);
        ListView list = ((PullToRefreshListView) upload.findViewById(R.id.lvPull_pic)).getRefreshableView();
        // Exactly one material is listed because the attendee's upload above was refused.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        // The upload button is hidden for anyone but the organiser.
        assertEquals(View.GONE, upload.findViewById(R.id.title_uploadButton).getVisibility());
        // A long press and its confirmation ask to delete the material; the server refuses, so the
        // row and the agenda both remain.
        press(list, 0);
        confirm();
        waitFor(() -> "".equals(lastToast())); // the refusal comes back; the screen toasts its (empty) message
        assertEquals(1, list.getAdapter().getCount());
        assertNotNull(schedule(id));
    }

    /** Only those attending a published agenda, and its organiser, sign in, with its own code, once. */
    @Test
    public void onlyAttendeesSignInOnce() throws Exception {
        JSONObject zhou = owner("13588220201", "周一", "规则二号会");
        String org = zhou.getString("organizationId");
        JSONObject wu = member("13588220202", "吴二", org);
        JSONObject qian = member("13588220203", "钱三", org);
        JSONObject sun = member("13588220204", "孙四", org);
        String finance = department(zhou, "", "财务部", sun);
        // Attendees are the attendee listed in persons plus everyone in the finance department;
        // the third member is in neither.
        String id = agenda(zhou, "季度会", at(0, 0), at(3, 18), "0", persons(wu), "[{\"id\":\"" + finance + "\"}]");
        String other = agenda(zhou, "另一会", at(0, 0), at(3, 18), "1", persons(wu), "");
        // Before publishing, even a listed attendee gets the not-attendee refusal; after
        // publishing, the same bad code gets the invalid-code one.
        assertEquals("您不是该日程的参与人", sign(wu, id, "x"));
        as(zhou, "/mobile/Schedule/publicSchedule", "scheduleId", id);
        assertEquals("二维码无效", sign(wu, id, "x"));
        // The sign-in endpoint answers an image URL; qrText reads the code back out of the
        // picture.
        String code = qrText(as(zhou, "/mobile/ActivityParticipants/QRcodeInviteSign", "scheduleId", id).getString("responseObject"));
        String otherCode = qrText(as(zhou, "/mobile/ActivityParticipants/QRcodeInviteSign", "scheduleId", other).getString("responseObject"));
        // Being in the organisation is not enough: with the right code, a member outside the list
        // and the department is refused.
        assertEquals("您不是该日程的参与人", sign(qian, id, code));
        // A code started for another agenda does not sign into this one.
        assertEquals("二维码无效", sign(wu, id, otherCode));
        assertEquals("签到成功", sign(wu, id, code));
        // A second sign-in with the same code is refused.
        assertEquals("你已签到", sign(wu, id, code));
        // Attendance through the department counts, and the organiser may sign in as well.
        assertEquals("签到成功", sign(sun, id, code));
        assertEquals("签到成功", sign(zhou, id, code));
        JSONArray states = JSON.parseArray(as(zhou, "/mobile/ActivityParticipants/getParticipantsSignList", "scheduleId", id).getString("responseObject"));
        // The non-attendee never appears; each listed person shows name:signState, in the order
        // the server returns them.
        assertEquals("[周一:1, 吴二:1, 孙四:1]", states.stream().map(s -> ((JSONObject) s).getString("name") + ":" + ((JSONObject) s).getString("signState")).toList().toString());
    }

    /** Favourites: of what the caller sees, an agenda or an item of its plan, once; taking back what was never favoured is refused. */
    @Test
    public void favourites() throws Exception {
        JSONObject zhou = owner("13588220301", "周一", "规则三号会");
        JSONObject wu = member("13588220302", "吴二", zhou.getString("organizationId"));
        String id = agenda(zhou, "年会", at(3, 9), at(3, 18), "1", "", "");
        String other = agenda(zhou, "春游", at(3, 9), at(3, 18), "1", "", "");
        String item;
        // The store is shared with the server's threads, so the row is inserted under its lock;
        // insert answers the row with its generated id.
        synchronized (server.store) {
            JSONObject dinner = new JSONObject();
            dinner.put("scheduleId", other);
            item = server.store.insert("arrangement", "id", dinner).getString("id");
        }
        // An unknown favourite type is refused before anything is looked up.
        assertEquals("收藏类型错误", collect(zhou, id, "prize", id));
        // The item must belong to the agenda named: another agenda's id, or a plan item of another
        // agenda, is not found.
        assertEquals("收藏的内容不存在", collect(zhou, id, "schedule", other));
        assertEquals("收藏的内容不存在", collect(zhou, id, "dining", item));
        // For a member not attending it, the agenda reads as not existing.
        assertEquals("日程不存在", collect(wu, other, "dining", item));
        assertEquals("收藏成功", collect(zhou, other, "dining", item));
        assertEquals("您已收藏", collect(zhou, other, "dining", item));
        // Favouring a plan item leaves the agenda's own collection flag at "0".
        assertEquals("0", bean(zhou, other).getCollection());
        assertEquals("已取消收藏", as(zhou, "/mobile/ActivityCollection/deleteCollection", "scheduleId", other, "collectionTypeId", item).getString("message"));
        // Taking back the same item again, here without the agenda id, is refused as never
        // favoured.
        assertEquals("您未收藏", as(zhou, "/mobile/ActivityCollection/deleteCollection", "collectionTypeId", item).getString("errorMessage"));
    }

    /** The grid counts what is stored: plan items, materials, everyone attending, and my sign-in. */
    @Test
    public void gridCountsWhatIsStored() throws Exception {
        JSONObject zhou = owner("13588220401", "周一", "规则四号会");
        String org = zhou.getString("organizationId");
        JSONObject wu = member("13588220402", "吴二", org);
        // People come to 4: the organiser, the listed attendee and the department's two members.
        String logistics = department(zhou, "", "后勤部", member("13588220403", "钱三", org), member("13588220404", "孙四", org));
        String id = agenda(zhou, "运动会", at(0, 0), at(3, 18), "1", persons(wu), "[{\"id\":\"" + logistics + "\"}]");
        upload(zhou, id, "material_jpg");
        upload(zhou, id, "material_video");
        synchronized (server.store) {
            JSONObject item = new JSONObject();
            item.put("scheduleId", id);
            server.store.insert("arrangement", "id", item);
        }
        String code = qrText(as(zhou, "/mobile/ActivityParticipants/QRcodeInviteSign", "scheduleId", id).getString("responseObject"));
        sign(wu, id, code);
        // Same agenda, after the attendee signed in: the attendee's grid shows sign-in 0, the
        // organiser's shows 1.
        assertEquals("活动1 资料2 人员4 签到0 印象0 精彩分享0 消息中心0", counts(wu, id));
        assertEquals("活动1 资料2 人员4 签到1 印象0 精彩分享0 消息中心0", counts(zhou, id));
    }

    /** A place in no known city: the weather screen says so and names today's weekday. */
    @Test
    public void weatherWhereThePlaceIsNotFound() {
        ELeHuiAgendaDetailsWeather weather = open(ELeHuiAgendaDetailsWeather.class, new Intent().putExtra("age", "三楼会议室"));
        // A filled date means the screen has finished its lookups.
        waitFor(() -> !text(weather, R.id.wea_tv_data).isEmpty());
        assertEquals(View.VISIBLE, weather.findViewById(R.id.wea_tv_no).getVisibility());
        assertEquals("三楼会议室", text(weather, R.id.wea_tv_address));
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so minus 1 indexes the seven
        // characters starting at Sunday; a Wednesday is 4, giving index 3.
        assertEquals("星期" + "日一二三四五六".charAt(Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1), text(weather, R.id.wea_tv_week));
    }

    /** The weather services can't be reached: the screen names the place and says it has no weather. */
    @Test
    public void weatherWhenTheServicesCannotBeReached() throws Exception {
        // Stops the server shared by the whole class; finally restarts it and puts it back in the
        // static field for the tests that follow.
        weather.stop();
        try {
            ELeHuiAgendaDetailsWeather screen = open(ELeHuiAgendaDetailsWeather.class, new Intent().putExtra("age", "上海国际会议中心"));
            waitFor(() -> text(screen, R.id.wea_tv_address).equals("上海国际会议中心"));
            assertEquals(View.VISIBLE, screen.findViewById(R.id.wea_tv_no).getVisibility());
        } finally {
            weather = WeatherServer.start();
        }
    }

    /** Uploads a file as the app's materials screen does; answers the server's message. */
    private static String upload(JSONObject login, String id, String type) throws Exception {
        // Only types ending in jpg get a .jpg name; the content is 100 zero bytes, as only the
        // upload path is under test.
        File file = File.createTempFile("material", type.endsWith("jpg") ? ".jpg" : ".bin");
        Files.write(file.toPath(), new byte[100]);
        Map<String, String> fields = new HashMap<>();
        fields.put("type", type);
        fields.put("scheduleId", id);
        fields.put("sessionId", login.getString("sessionId"));
        // Posts the fields and file as a multipart request through the app's own client, the same
        // route the materials screen takes.
        JSONObject answer = JSON.parseObject(ELeHuiHttpClient.postWithFiles(ELeHuiConstant.HOST_URL + "/mobile/ActivityMaterials/uploadActivityMaterials", fields, List.of(file.getPath())));
        return answer.getBooleanValue("success") ? answer.getString("message") : answer.getString("errorMessage");
    }

    /**
     * Signs into the agenda with a code's text, answering the success message or the refusal.
     */
    private static String sign(JSONObject login, String id, String code) throws Exception {
        JSONObject answer = as(login, "/mobile/ActivityParticipants/participantsSign", "scheduleId", id, "QRcodeId", code);
        return answer.getBooleanValue("success") ? answer.getString("message") : answer.getString("errorMessage");
    }

    /**
     * Favours what, of the given type, within the agenda, answering the message or the refusal.
     */
    private static String collect(JSONObject login, String id, String type, String what) throws Exception {
        JSONObject answer = as(login, "/mobile/ActivityCollection/addCollection", "scheduleId", id, "type", type, "collectionTypeId", what);
        return answer.getBooleanValue("success") ? answer.getString("message") : answer.getString("errorMessage");
    }

    /**
     * Joins each grid entry's typeName and num, space-separated in the server's order, so one
     * string compares all counts.
     */
    private static String counts(JSONObject login, String id) throws Exception {
        StringBuilder out = new StringBuilder();
        for (Object type : JSON.parseArray(as(login, "/mobile/Schedule/findAllDetails", "scheduleId", id).getString("responseObject"))) {
            out.append(out.length() > 0 ? " " : "").append(((JSONObject) type).getString("typeName")).append(((JSONObject) type).getString("num"));
        }
        return out.toString();
    }
}
