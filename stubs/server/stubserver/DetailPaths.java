/*
 * Part of the backend stand-in: what an agenda's details screen reaches beyond the agenda itself
 * (SchedulePaths). The counts of its grid; favourites of agendas and of arrangement items (table
 * "collection" {collectionId, personId, type, id, scheduleId, time}, which findSchedule and the me
 * tab read); deleting an agenda into the recycle bin (table "recycle" {recycleId, personId, type,
 * id, name, time, record: the agenda as it was}); its cover picture; its materials (table
 * "material" {id, scheduleId, name, path, thumbnailsPath, materialsSize, type, uploadPerson, time},
 * the files kept and served back by URL); its attendees (the persons and departments kept on the
 * agenda); and signing in with the agenda's QR code (the code's text and image kept on the agenda
 * as signCode and signQr; table "sign" {id, scheduleId, personId, signTime, signPlace}). Exporting
 * the code mails it to the organiser, which here means printing it to the log.
 */
package stubserver;

import static stubserver.BackendServer.array;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class DetailPaths {
    /** What may be collected: the agenda, or an arrangement item of one of these categories. */
    private static final List<String> TYPES = Arrays.asList("schedule", "dining", "accommodation", "vehicle", "show", "vote", "other");
    private static final List<String> MATERIALS = Arrays.asList("material_jpg", "material_video", "material_audio", "material_flash",
            "material_pdf", "material_word", "material_txt", "material_xls", "material_ppt");

    private final BackendServer server;
    private final Store store;

    DetailPaths(BackendServer server) {
        this.server = server;
        store = server.store;

        // The grid's entries in the order of its icons; 签到 is "0" once I have signed, "1" before.
        server.route("/mobile/Schedule/findAllDetails", r -> {
            JSONObject schedule = seen(r);
            String id = schedule.getString("scheduleId");
            JSONArray types = new JSONArray();
            types.add(type("活动", store.where("arrangement", a -> id.equals(a.getString("scheduleId"))).size()));
            types.add(type("资料", store.where("material", m -> id.equals(m.getString("scheduleId"))).size()));
            types.add(type("人员", attendees(schedule).size()));
            types.add(type("签到", signIn(id, r.user().getString("personId")) == null ? 1 : 0));
            types.add(type("印象", 0));
            types.add(type("精彩分享", 0));
            types.add(type("消息中心", 0));
            return types;
        });
        server.route("/mobile/Schedule/deleteSchedule", r -> {
            JSONObject schedule = organised(r, r.p("scheduleId"), "只有日程的组织者可以删除日程");
            store.remove("schedule", schedule.getString("scheduleId"));
            JSONObject recycled = new JSONObject();
            recycled.put("personId", r.user().getString("personId"));
            recycled.put("type", "schedule");
            recycled.put("id", schedule.getString("scheduleId"));
            recycled.put("name", schedule.getString("subject"));
            recycled.put("time", now());
            recycled.put("record", schedule);
            store.insert("recycle", "recycleId", recycled);
            return new BackendServer.Answer("删除成功", null);
        });

        // The agenda (type "schedule", collectionTypeId its id) or an item of its arrangements.
        server.route("/mobile/ActivityCollection/addCollection", r -> {
            String me = r.user().getString("personId");
            String type = r.p("type");
            String id = r.p("collectionTypeId");
            if (!TYPES.contains(type)) {
                throw new BackendServer.Fail("收藏类型错误");
            }
            String scheduleId = seen(r).getString("scheduleId");
            if ("schedule".equals(type) ? !id.equals(scheduleId)
                    : store.first("arrangement", a -> id.equals(a.getString("id")) && scheduleId.equals(a.getString("scheduleId"))) == null) {
                throw new BackendServer.Fail("收藏的内容不存在");
            }
            if (collected(me, type, id)) {
                throw new BackendServer.Fail("您已收藏");
            }
            JSONObject collection = new JSONObject();
            collection.put("personId", me);
            collection.put("type", type);
            collection.put("id", id);
            collection.put("scheduleId", scheduleId);
            collection.put("time", now());
            store.insert("collection", "collectionId", collection);
            return new BackendServer.Answer("收藏成功", null);
        });
        server.route("/mobile/ActivityCollection/deleteCollection", r -> {
            String me = r.user().getString("personId");
            JSONObject collection = store.first("collection", c -> me.equals(c.getString("personId")) && r.p("collectionTypeId").equals(c.getString("id")));
            if (collection == null) {
                throw new BackendServer.Fail("您未收藏");
            }
            store.remove("collection", collection.getString("collectionId"));
            return new BackendServer.Answer("已取消收藏", null);
        });

        server.route("/mobile/Schedule/uploadSchedulePictures", r -> {
            JSONObject schedule = organised(r, r.p("scheduleId"), "只有日程的组织者可以修改图片");
            if (r.file("picture") == null) {
                throw new BackendServer.Fail("请选择图片");
            }
            schedule.put("imgUrl", server.keep(r.file("picture"), "schedule" + schedule.getString("scheduleId") + ".png"));
            return new BackendServer.Answer("上传成功", null);
        });
        server.route("/mobile/Schedule/deleteSchedulePictures", r -> {
            JSONObject schedule = organised(r, r.p("scheduleId"), "只有日程的组织者可以修改图片");
            if (schedule.getString("imgUrl") == null || schedule.getString("imgUrl").isEmpty()) {
                throw new BackendServer.Fail("日程没有图片");
            }
            schedule.put("imgUrl", "");
            return new BackendServer.Answer("删除成功", null);
        });

        // Multipart: type, scheduleId, sessionId and one part "file" per file.
        server.route("/mobile/ActivityMaterials/uploadActivityMaterials", r -> {
            JSONObject schedule = organised(r, r.p("scheduleId"), "只有日程的组织者可以上传资料");
            List<File> files = r.files.get("file");
            if (!MATERIALS.contains(r.p("type"))) {
                throw new BackendServer.Fail("资料类型错误");
            }
            if (files == null || files.isEmpty()) {
                throw new BackendServer.Fail("请选择文件");
            }
            for (File file : files) {
                String name = file.getName().substring(file.getName().indexOf('_') + 1);
                JSONObject material = new JSONObject();
                material.put("scheduleId", schedule.getString("scheduleId"));
                material.put("name", name);
                material.put("path", server.keep(file, name));
                material.put("thumbnailsPath", material.getString("path"));
                material.put("materialsSize", String.valueOf(file.length()));
                material.put("type", r.p("type"));
                material.put("uploadPerson", r.user().getString("name"));
                material.put("time", now());
                store.insert("material", "id", material);
            }
            return new BackendServer.Answer("上传成功", null);
        });
        // Newest first.
        server.route("/mobile/ActivityMaterials/findActivityMaterials", r -> {
            String id = seen(r).getString("scheduleId");
            List<JSONObject> materials = store.where("material", m -> id.equals(m.getString("scheduleId")));
            Collections.reverse(materials);
            return materials;
        });
        server.route("/mobile/ActivityMaterials/deleteActivityMaterials", r -> {
            JSONObject material = store.need("material", r.p("materialsId"), "资料不存在");
            organised(r, material.getString("scheduleId"), "只有日程的组织者可以删除资料");
            store.remove("material", material.getString("id"));
            return new BackendServer.Answer("删除成功", null);
        });

        // What the agenda was given: its departments and the persons named on it (not the organiser).
        server.route("/mobile/Schedule/findSchedulePersons", r -> {
            JSONObject schedule = seen(r);
            JSONArray departments = new JSONArray();
            for (Object d : schedule.getJSONArray("departments")) {
                String unitId = ((JSONObject) d).getString("departmentId");
                JSONObject unit = store.get("department", unitId);
                JSONObject row = new JSONObject();
                row.put("id", unitId);
                row.put("name", (unit == null ? store.get("organization", unitId) : unit).getString("name"));
                row.put("organizationId", schedule.getString("organizationId"));
                departments.add(row);
            }
            Set<String> named = new LinkedHashSet<>();
            for (Object p : schedule.getJSONArray("persons")) {
                named.add(((JSONObject) p).getString("personId"));
            }
            JSONObject answer = new JSONObject();
            answer.put("departments", departments);
            answer.put("persons", persons(schedule, named));
            return answer;
        });
        // flag "2": everyone attending; "3": those of them in the department organizationId.
        server.route("/mobile/invite/findAllPersons", r -> {
            JSONObject schedule = seen(r);
            Set<String> people = attendees(schedule);
            if ("3".equals(r.p("flag"))) {
                people.removeIf(p -> !inUnit(schedule, p, r.p("organizationId")));
            }
            return persons(schedule, people);
        });
        // persons: [{"userId"}], department: [{"id"}], as the app's Gson writes them; added to those there.
        server.route("/mobile/Schedule/addSchedulePersons", r -> {
            JSONObject schedule = organised(r, r.p("scheduleId"), "只有日程的组织者可以添加参与人");
            String orgId = schedule.getString("organizationId");
            Set<String> persons = new LinkedHashSet<>();
            for (Object o : array(r.p("persons"))) {
                String id = ((JSONObject) o).getString("userId");
                if (server.schedules.membership(orgId, id) == null) {
                    throw new BackendServer.Fail("参与人不在组织中");
                }
                persons.add(id);
            }
            Set<String> departments = new LinkedHashSet<>();
            for (Object o : array(r.p("department"))) {
                departments.add(server.schedules.unit(orgId, ((JSONObject) o).getString("id"), "参与机构不存在"));
            }
            for (String id : persons) {
                if (!id.equals(organizer(schedule)) && !listed(schedule.getJSONArray("persons"), "personId", id)) {
                    schedule.getJSONArray("persons").add(one("personId", id));
                }
            }
            for (String id : departments) {
                if (!listed(schedule.getJSONArray("departments"), "departmentId", id)) {
                    schedule.getJSONArray("departments").add(one("departmentId", id));
                }
            }
            return new BackendServer.Answer("添加成功", null);
        });
        // A person (personId) or a department (departmentId) taken off the agenda.
        server.route("/mobile/Schedule/deleteSchedulePersons", r -> {
            JSONObject schedule = organised(r, r.p("scheduleId"), "只有日程的组织者可以删除参与人");
            String personId = r.p("personId");
            String departmentId = r.p("departmentId");
            if (personId.equals(organizer(schedule))) {
                throw new BackendServer.Fail("创建者不可删除");
            }
            if (!personId.isEmpty() && !schedule.getJSONArray("persons").removeIf(p -> personId.equals(((JSONObject) p).getString("personId")))) {
                throw new BackendServer.Fail("该人员不在参与人名单中");
            }
            if (!departmentId.isEmpty() && !schedule.getJSONArray("departments").removeIf(d -> departmentId.equals(((JSONObject) d).getString("departmentId")))) {
                throw new BackendServer.Fail("该机构不在参与机构中");
            }
            return new BackendServer.Answer("删除成功", null);
        });

        // The URL of the agenda's sign-in QR image, made on first asking.
        server.route("/mobile/ActivityParticipants/QRcodeInviteSign", r -> {
            JSONObject schedule = organised(r, r.p("scheduleId"), "只有日程的组织者可以发起签到");
            if (schedule.getString("signQr") == null) {
                String code = "elehui-sign:" + schedule.getString("scheduleId") + ":" + UUID.randomUUID();
                schedule.put("signCode", code);
                schedule.put("signQr", server.keep(ContactPaths.qrImage(code), "sign" + schedule.getString("scheduleId") + ".png"));
            }
            return schedule.getString("signQr");
        });
        server.route("/mobile/ActivityParticipants/ExportQRcode", r -> {
            JSONObject schedule = organised(r, r.p("scheduleId"), "只有日程的组织者可以导出二维码");
            if (schedule.getString("signQr") == null || !schedule.getString("signQr").equals(r.p("barcodePath"))) {
                throw new BackendServer.Fail("签到二维码不存在");
            }
            String email = r.user().getString("email");
            if (email == null || email.isEmpty()) {
                throw new BackendServer.Fail("请先绑定邮箱");
            }
            System.out.println("[stub backend] mail to " + email + ": 签到二维码 " + schedule.getString("subject") + " " + schedule.getString("signQr"));
            return new BackendServer.Answer("二维码已发送到" + email, null);
        });
        // QRcodeId: the text read from the agenda's QR code. Attendees (and the organiser) sign once.
        server.route("/mobile/ActivityParticipants/participantsSign", r -> {
            String me = r.user().getString("personId");
            JSONObject schedule = store.need("schedule", r.p("scheduleId"), "日程不存在");
            if (!me.equals(organizer(schedule)) && !("1".equals(schedule.getString("publish")) && server.schedules.attends(schedule, me))) {
                throw new BackendServer.Fail("您不是该日程的参与人");
            }
            if (signIn(schedule.getString("scheduleId"), me) != null) {
                throw new BackendServer.Fail("你已签到");
            }
            if (!r.p("QRcodeId").equals(schedule.getString("signCode"))) {
                throw new BackendServer.Fail("二维码无效");
            }
            JSONObject sign = new JSONObject();
            sign.put("scheduleId", schedule.getString("scheduleId"));
            sign.put("personId", me);
            sign.put("signTime", now());
            sign.put("signPlace", schedule.getString("place"));
            store.insert("sign", "id", sign);
            return new BackendServer.Answer("签到成功", null);
        });
        // isList "1": the caller's own state.
        server.route("/mobile/ActivityParticipants/participantsSignList", r -> signRow(seen(r), r.user().getString("personId")));
        server.route("/mobile/ActivityParticipants/getParticipantsSignList", r -> {
            JSONObject schedule = seen(r);
            JSONArray rows = new JSONArray();
            for (String personId : attendees(schedule)) {
                rows.add(signRow(schedule, personId));
            }
            return rows;
        });
    }

    /** Whether the person has collected the agenda or arrangement item of this type and id. */
    public boolean collected(String personId, String type, String id) {
        return store.first("collection", c -> personId.equals(c.getString("personId")) && type.equals(c.getString("type")) && id.equals(c.getString("id"))) != null;
    }

    /** The agenda sent, refused unless the caller may see it. */
    private JSONObject seen(BackendServer.Request r) {
        JSONObject schedule = store.need("schedule", r.p("scheduleId"), "日程不存在");
        if (!server.schedules.visible(schedule, r.user().getString("personId"))) {
            throw new BackendServer.Fail("日程不存在");
        }
        return schedule;
    }

    /** The agenda, refused with the message unless the caller is its organiser. */
    private JSONObject organised(BackendServer.Request r, String scheduleId, String message) {
        JSONObject schedule = store.need("schedule", scheduleId, "日程不存在");
        if (!organizer(schedule).equals(r.user().getString("personId"))) {
            throw new BackendServer.Fail(message);
        }
        return schedule;
    }

    private static String organizer(JSONObject schedule) {
        return schedule.getJSONObject("organizer").getString("personId");
    }

    /** The organiser, the persons named, then the members the attending departments bring. */
    private Set<String> attendees(JSONObject schedule) {
        Set<String> people = new LinkedHashSet<>();
        people.add(organizer(schedule));
        for (Object p : schedule.getJSONArray("persons")) {
            people.add(((JSONObject) p).getString("personId"));
        }
        for (JSONObject m : store.where("member", m -> m.getString("organizationId").equals(schedule.getString("organizationId")))) {
            if (server.schedules.attends(schedule, m.getString("personId"))) {
                people.add(m.getString("personId"));
            }
        }
        return people;
    }

    /** Whether the person is a member of the department (or one below it), or of the organisation whose id it is. */
    private boolean inUnit(JSONObject schedule, String personId, String unitId) {
        JSONObject member = server.schedules.membership(schedule.getString("organizationId"), personId);
        if (member == null || unitId.equals(schedule.getString("organizationId"))) {
            return member != null;
        }
        for (JSONObject in = store.get("department", member.getString("departmentId")); in != null; in = store.get("department", in.getString("parentId"))) {
            if (in.getString("id").equals(unitId)) {
                return true;
            }
        }
        return false;
    }

    /** ELeHuiPersonBean rows, with the department and position each has in the agenda's organisation. */
    private JSONArray persons(JSONObject schedule, Set<String> ids) {
        JSONArray rows = new JSONArray();
        for (String id : ids) {
            JSONObject account = store.get("account", id);
            JSONObject member = server.schedules.membership(schedule.getString("organizationId"), id);
            JSONObject department = member == null ? null : store.get("department", member.getString("departmentId"));
            JSONObject row = new JSONObject();
            row.put("personId", id);
            row.put("personName", account.getString("name"));
            row.put("cellphone", account.getString("phoneNumber"));
            row.put("photo", account.getString("photo") == null ? "" : account.getString("photo"));
            row.put("position", member == null || member.getString("position") == null ? "" : member.getString("position"));
            row.put("department", department == null ? "" : department.getString("name"));
            rows.add(row);
        }
        return rows;
    }

    private JSONObject signIn(String scheduleId, String personId) {
        return store.first("sign", s -> scheduleId.equals(s.getString("scheduleId")) && personId.equals(s.getString("personId")));
    }

    /** ELeHuiSignedBean of the person: signState "1" signed, "0" not yet. */
    private JSONObject signRow(JSONObject schedule, String personId) {
        JSONObject account = store.get("account", personId);
        JSONObject sign = signIn(schedule.getString("scheduleId"), personId);
        JSONObject row = new JSONObject();
        row.put("name", account.getString("name"));
        row.put("photo", account.getString("photo") == null ? "" : account.getString("photo"));
        row.put("signState", sign == null ? "0" : "1");
        row.put("signTime", sign == null ? "" : sign.getString("signTime"));
        row.put("signPlace", sign == null ? "" : sign.getString("signPlace"));
        return row;
    }

    private static JSONObject type(String name, int num) {
        JSONObject type = new JSONObject();
        type.put("typeName", name);
        type.put("num", String.valueOf(num));
        return type;
    }

    private static JSONObject one(String key, String value) {
        JSONObject row = new JSONObject();
        row.put(key, value);
        return row;
    }

    private static boolean listed(JSONArray rows, String key, String id) {
        for (Object row : rows) {
            if (id.equals(((JSONObject) row).getString(key))) {
                return true;
            }
        }
        return false;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }
}
