/*
 * Part of the backend stand-in: agendas (schedules). An agenda is kept in the table "schedule" under
 * ELeHuiAgendaBean's wire names, with its organisation, creator, sponsor (the organisation or one of
 * its departments), attendees (persons, and departments that stand for their members in the
 * contacts tables "member"/"department"; a department id equal to the organisation's id stands for
 * the whole organisation), times ("yyyy-MM-dd HH:mm"), type, reminders and picture. The list, the
 * filter and the search find the agendas of an organisation that the caller made or attends (an
 * attendee sees an agenda once it is published); state is worked out from the times: "0" not
 * started, "1" under way, "2" ended (the search filter's 未开始/进行中/已结束), and collection from
 * the caller's records in DetailPaths' table "collection". Also the switch of the account's current
 * organisation.
 */
package stubserver;

import static stubserver.BackendServer.array;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class SchedulePaths {
    private static final List<String> REMINDS = Arrays.asList("0", "5", "15", "30", "1h", "1d", "3d", "1w");

    private final BackendServer server;
    private final Store store;
    private final JSONArray types;

    SchedulePaths(BackendServer server) throws IOException {
        this.server = server;
        store = server.store;
        types = JSON.parseObject(new String(Files.readAllBytes(Paths.get("stubs/server/query-types.json")), StandardCharsets.UTF_8)).getJSONArray("ScheduleType");

        server.route("/mobile/myInfo/organizationSwitch", r -> {
            JSONObject account = r.user();
            if (membership(r.p("organizationId"), account.getString("personId")) == null) {
                throw new BackendServer.Fail("您不是该组织成员");
            }
            account.put("organizationId", r.p("organizationId"));
            return new BackendServer.Answer("切换成功", null);
        });
        // Creates (scheduleId "") or saves again; sent by FinalHttp, multipart when a picture comes.
        server.route("/mobile/schedule/saveOrUpdateScheduleInfor", r -> {
            JSONObject account = r.user();
            JSONObject schedule;
            if (r.p("scheduleId").isEmpty()) {
                schedule = new JSONObject();
                schedule.put("organizationId", r.p("organizationId"));
                schedule.put("organizer", person(account.getString("personId")));
            } else {
                schedule = mine(r, r.p("scheduleId"));
            }
            String orgId = schedule.getString("organizationId");
            if (membership(orgId, account.getString("personId")) == null) {
                throw new BackendServer.Fail("您不是该组织成员");
            }
            if (r.p("subject").trim().isEmpty() || r.p("place").trim().isEmpty()) {
                throw new BackendServer.Fail("请填写日程主题和地点");
            }
            if (types.stream().noneMatch(t -> ((JSONObject) t).getString("id").equals(r.p("type")))) {
                throw new BackendServer.Fail("日程类型不存在");
            }
            String[] times = times(r.p("startTime"), r.p("endTime"));
            JSONObject sponsor = new JSONObject();
            sponsor.put("departmentId", unit(orgId, r.p("sponsor"), "主办方不存在"));
            JSONArray persons = new JSONArray();
            for (Object o : array(r.p("persons"))) {
                String id = ((JSONObject) o).getString("userId");
                if (membership(orgId, id) == null) {
                    throw new BackendServer.Fail("参与人不在组织中");
                }
                persons.add(person(id));
            }
            JSONArray departments = new JSONArray();
            for (Object o : array(r.p("department"))) {
                JSONObject department = new JSONObject();
                department.put("departmentId", unit(orgId, ((JSONObject) o).getString("id"), "参与机构不存在"));
                departments.add(department);
            }
            boolean remind = "1".equals(r.p("remind"));
            if (remind && (!REMINDS.contains(r.p("scheduleRemind")) || !REMINDS.contains(r.p("activityRemind")))) {
                throw new BackendServer.Fail("提醒时间错误");
            }
            schedule.put("subject", r.p("subject").trim());
            schedule.put("type", r.p("type"));
            schedule.put("startTime", times[0]);
            schedule.put("endTime", times[1]);
            schedule.put("place", r.p("place").trim());
            schedule.put("longitude", r.p("longitude"));
            schedule.put("latitude", r.p("latitude"));
            schedule.put("describe", r.p("describe"));
            schedule.put("sponsor", sponsor);
            schedule.put("persons", persons);
            schedule.put("departments", departments);
            schedule.put("remind", remind ? "1" : "0");
            schedule.put("scheduleRemind", remind ? r.p("scheduleRemind") : "");
            schedule.put("activityRemind", remind ? r.p("activityRemind") : "");
            if (!"1".equals(schedule.getString("publish"))) {
                schedule.put("publish", "1".equals(r.p("publish")) ? "1" : "0");
            }
            if (schedule.getString("scheduleId") == null) {
                store.insert("schedule", "scheduleId", schedule);
            }
            if (r.file("picture") != null) {
                schedule.put("imgUrl", server.keep(r.file("picture"), "schedule" + schedule.getString("scheduleId") + ".png"));
            }
            return schedule.getString("scheduleId");
        });
        server.route("/mobile/schedule/updateScheduleInfor", r -> {
            JSONObject schedule = mine(r, r.p("scheduleId"));
            if (r.p("place").trim().isEmpty()) {
                throw new BackendServer.Fail("地点不能为空");
            }
            String[] times = times(r.p("startTime"), r.p("endTime"));
            JSONObject sponsor = new JSONObject();
            sponsor.put("departmentId", unit(schedule.getString("organizationId"), r.p("sponsor"), "主办方不存在"));
            // The subject is locked once the agenda is published.
            if (!"1".equals(schedule.getString("publish")) && !r.p("subject").trim().isEmpty()) {
                schedule.put("subject", r.p("subject").trim());
            }
            schedule.put("startTime", times[0]);
            schedule.put("endTime", times[1]);
            schedule.put("place", r.p("place").trim());
            schedule.put("sponsor", sponsor);
            return new BackendServer.Answer("修改成功", null);
        });
        server.route("/mobile/Schedule/publicSchedule", r -> {
            mine(r, r.p("scheduleId")).put("publish", "1");
            return new BackendServer.Answer("发布成功", null);
        });
        server.route("/mobile/Schedule/saveOrUpdateScheduleDes", r -> {
            mine(r, r.p("scheduleId")).put("describe", r.p("describe"));
            return new BackendServer.Answer("保存成功", null);
        });
        server.route("/mobile/Schedule/findSchedule", r -> {
            JSONObject schedule = store.need("schedule", r.p("scheduleId"), "日程不存在");
            if (!visible(schedule, r.user().getString("personId"))) {
                throw new BackendServer.Fail("日程不存在");
            }
            return row(schedule, r.user().getString("personId"));
        });
        // The agenda tab (source, page, countPage) and the search screen's filter (times, state).
        server.route("/mobile/Schedule/findScheduleList", r -> {
            String me = r.user().getString("personId");
            List<String> states = r.p("state").isEmpty() ? null : Arrays.asList(r.p("state").split(","));
            Date[] period = period(r.p("times"));
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject schedule : listed(r)) {
                boolean created = me.equals(schedule.getJSONObject("organizer").getString("personId"));
                if ("1".equals(r.p("source")) && !created || "2".equals(r.p("source")) && !attends(schedule, me)) {
                    continue;
                }
                if (period != null && (date(schedule.getString("endTime")).before(period[0]) || !date(schedule.getString("startTime")).before(period[1]))) {
                    continue;
                }
                JSONObject row = row(schedule, me);
                if (states == null || states.contains(row.getString("state"))) {
                    rows.add(row);
                }
            }
            if (r.p("countPage").isEmpty()) {
                return rows;
            }
            int count = Integer.parseInt(r.p("countPage"));
            int from = Math.min(rows.size(), Integer.parseInt(r.p("page").isEmpty() ? "0" : r.p("page")) * count);
            return rows.subList(from, Math.min(rows.size(), from + count));
        });
        // By a word of the subject or the place.
        server.route("/mobile/Schedule/searchSchedule", r -> {
            String me = r.user().getString("personId");
            String word = r.p("searchKey").trim();
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject schedule : listed(r)) {
                if (schedule.getString("subject").contains(word) || schedule.getString("place").contains(word)) {
                    rows.add(row(schedule, me));
                }
            }
            return rows;
        });
    }

    /** The agendas of the organisation sent (or the current one) that the caller may see, newest first. */
    private List<JSONObject> listed(BackendServer.Request r) {
        String me = r.user().getString("personId");
        String orgId = r.p("organizationId").isEmpty() ? r.user().getString("organizationId") : r.p("organizationId");
        List<JSONObject> found = store.where("schedule", s -> s.getString("organizationId").equals(orgId) && visible(s, me));
        found.sort((a, b) -> b.getString("startTime").compareTo(a.getString("startTime")));
        return found;
    }

    /** The agenda, refused unless the caller made it. */
    private JSONObject mine(BackendServer.Request r, String scheduleId) {
        JSONObject schedule = store.need("schedule", scheduleId, "日程不存在");
        if (!schedule.getJSONObject("organizer").getString("personId").equals(r.user().getString("personId"))) {
            throw new BackendServer.Fail("只有日程的组织者可以修改日程");
        }
        return schedule;
    }

    boolean visible(JSONObject schedule, String personId) {
        return personId.equals(schedule.getJSONObject("organizer").getString("personId"))
                || "1".equals(schedule.getString("publish")) && attends(schedule, personId);
    }

    /** Named among the persons, or a member of an attending department (or of the whole organisation). */
    boolean attends(JSONObject schedule, String personId) {
        for (Object p : schedule.getJSONArray("persons")) {
            if (personId.equals(((JSONObject) p).getString("personId"))) {
                return true;
            }
        }
        JSONObject member = membership(schedule.getString("organizationId"), personId);
        if (member == null) {
            return false;
        }
        for (Object d : schedule.getJSONArray("departments")) {
            String id = ((JSONObject) d).getString("departmentId");
            if (id.equals(schedule.getString("organizationId"))) {
                return true;
            }
            for (JSONObject in = store.get("department", member.getString("departmentId")); in != null; in = store.get("department", in.getString("parentId"))) {
                if (in.getString("id").equals(id)) {
                    return true;
                }
            }
        }
        return false;
    }

    JSONObject membership(String orgId, String personId) {
        return store.first("member", m -> m.getString("organizationId").equals(orgId) && m.getString("personId").equals(personId));
    }

    /** The organisation's id or one of its departments' ids, refused otherwise. */
    String unit(String orgId, String id, String message) {
        JSONObject department = store.get("department", id);
        if (!id.equals(orgId) && (department == null || !department.getString("organizationId").equals(orgId))) {
            throw new BackendServer.Fail(message);
        }
        return id;
    }

    private JSONObject person(String personId) {
        JSONObject person = new JSONObject();
        person.put("personId", personId);
        return person;
    }

    /** Both times checked and written as "yyyy-MM-dd HH:mm"; the end may not come before the start. */
    private static String[] times(String start, String end) {
        Date from = date(start);
        Date to = date(end);
        if (from == null || to == null) {
            throw new BackendServer.Fail("日程时间格式不正确");
        }
        if (to.before(from)) {
            throw new BackendServer.Fail("结束时间不能早于开始时间");
        }
        SimpleDateFormat out = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return new String[] {out.format(from), out.format(to)};
    }

    private static Date date(String text) {
        SimpleDateFormat in = new SimpleDateFormat("yyyy-M-d H:m");
        in.setLenient(false);
        try {
            return in.parse(text.trim());
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * The filter's period: 6000 today, 6001 this month, 6002 this year, 6003 last year, 6004 before
     * last year, 6005 lately (from 30 days ago on); null for no filter.
     */
    private static Date[] period(String times) {
        if (times.isEmpty()) {
            return null;
        }
        Calendar from = Calendar.getInstance();
        from.set(Calendar.HOUR_OF_DAY, 0);
        from.set(Calendar.MINUTE, 0);
        from.set(Calendar.SECOND, 0);
        from.set(Calendar.MILLISECOND, 0);
        Calendar to = (Calendar) from.clone();
        switch (times) {
            case "6000":
                to.add(Calendar.DAY_OF_MONTH, 1);
                break;
            case "6001":
                from.set(Calendar.DAY_OF_MONTH, 1);
                to.setTime(from.getTime());
                to.add(Calendar.MONTH, 1);
                break;
            case "6002":
            case "6003":
                from.set(Calendar.DAY_OF_YEAR, 1);
                from.add(Calendar.YEAR, "6003".equals(times) ? -1 : 0);
                to.setTime(from.getTime());
                to.add(Calendar.YEAR, 1);
                break;
            case "6004":
                to.set(Calendar.DAY_OF_YEAR, 1);
                to.add(Calendar.YEAR, -1);
                from.setTimeInMillis(0);
                break;
            case "6005":
                from.add(Calendar.DAY_OF_MONTH, -30);
                to.add(Calendar.YEAR, 1000);
                break;
            default:
                throw new BackendServer.Fail("筛选时间错误");
        }
        return new Date[] {from.getTime(), to.getTime()};
    }

    /** ELeHuiAgendaBean's fields for the caller, with the sponsor's and organizer's names. */
    private JSONObject row(JSONObject schedule, String personId) {
        JSONObject row = new JSONObject();
        for (String key : Arrays.asList("scheduleId", "subject", "type", "startTime", "endTime", "place", "describe", "publish",
                "organizationId", "longitude", "latitude", "remind", "scheduleRemind", "activityRemind")) {
            row.put(key, schedule.getString(key));
        }
        row.put("imgUrl", schedule.getString("imgUrl") == null ? "" : schedule.getString("imgUrl"));
        Date now = new Date();
        row.put("state", now.before(date(schedule.getString("startTime"))) ? "0" : now.after(date(schedule.getString("endTime"))) ? "2" : "1");
        String organizerId = schedule.getJSONObject("organizer").getString("personId");
        row.put("isOrganizer", organizerId.equals(personId) ? "1" : "0");
        row.put("collection", server.details.collected(personId, "schedule", schedule.getString("scheduleId")) ? "1" : "0");
        String sponsorId = schedule.getJSONObject("sponsor").getString("departmentId");
        JSONObject unit = store.get("department", sponsorId);
        if (unit == null) {
            unit = store.get("organization", sponsorId);
        }
        JSONObject sponsor = new JSONObject();
        sponsor.put("departmentId", sponsorId);
        sponsor.put("departmentName", unit == null ? "" : unit.getString("name"));
        row.put("sponsor", sponsor);
        JSONObject account = store.get("account", organizerId);
        JSONObject organizer = new JSONObject();
        organizer.put("personId", organizerId);
        organizer.put("personName", account.getString("name"));
        organizer.put("cellphone", account.getString("phoneNumber"));
        organizer.put("imaccount", account.getString("IMAccount"));
        row.put("organizer", organizer);
        return row;
    }
}
