/*
 * Part of the backend stand-in: an agenda's arrangements, its execution plan. Each item is kept in
 * the table "arrangement" under its agenda (scheduleId) and category (餐饮 dining, 住宿 rooms, 交通
 * transport, 节目 show, 投票 vote, 其他 other) with ELeHuiAgendaArrangement's wire names; its rows
 * (tables 餐桌, rooms 房间, rides 乘车, show items 节目单, vote options 选项) are kept in
 * "arrangementRow" under the item's id, each with its people, and come back in the order sent.
 * Only the agenda's organiser changes them; the organiser and its attendees see them in the plan,
 * grouped by category, and on the cards. A vote keeps who voted for what under "ballots": one
 * ballot a person, within the vote's time, by those it is open to, with as many options as its way
 * allows; how much of the result a caller sees follows resultOpen and anonymousVote. An item's
 * "collection" flag is "1" when the caller has favourited it (DetailPaths' table "collection",
 * under the plan's filter name of its category).
 */
package stubserver;

import static stubserver.BackendServer.array;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ArrangementPaths {
    private static final List<String> CATEGORIES = Arrays.asList("餐饮", "住宿", "交通", "节目", "投票", "其他");
    /** The plan's filters, in the order of CATEGORIES. */
    private static final List<String> FILTERS = Arrays.asList("dining", "accommodation", "vehicle", "show", "vote", "other");
    private static final List<String> MEALS = Arrays.asList("早餐", "午餐", "晚餐", "宵夜");
    private static final List<String> VEHICLES = Arrays.asList("火车", "飞机", "大巴", "自驾", "其他");
    /** A category's rows: the row's category, its id's wire name, its fields. */
    private static final Map<String, String[]> ROWS = Map.of(
            "餐饮", new String[] {"餐桌", "tableId", "tableNumber"},
            "住宿", new String[] {"房间", "roomId", "roomNumber", "roomPlace"},
            "交通", new String[] {"乘车", "rideId", "trainNumber", "seatNumber", "driver", "telephone", "vehicleInfor"},
            "节目", new String[] {"节目单", "menuId", "name", "time", "duration", "describe"},
            "投票", new String[] {"选项", "businessId", "businessContent"});

    private final BackendServer server;
    private final Store store;

    ArrangementPaths(BackendServer server) {
        this.server = server;
        store = server.store;

        server.route("/mobile/Arrangement/findActivityArrangement", r -> {
            JSONObject schedule = seen(r, r.p("scheduleId"));
            int only = FILTERS.indexOf(r.p("type"));
            if (only < 0 && !"all".equals(r.p("type"))) {
                throw new BackendServer.Fail("安排类型错误");
            }
            JSONArray groups = new JSONArray();
            for (String category : CATEGORIES) {
                if (only >= 0 && !category.equals(CATEGORIES.get(only))) {
                    continue;
                }
                List<JSONObject> items = store.where("arrangement", a -> a.getString("scheduleId").equals(schedule.getString("scheduleId")) && category.equals(a.getString("category")));
                items.sort((a, b) -> a.getString("startTime").compareTo(b.getString("startTime")));
                JSONArray message = new JSONArray();
                for (JSONObject item : items) {
                    message.add(view(item, r));
                }
                if (!items.isEmpty()) {
                    JSONObject group = new JSONObject();
                    group.put("title", category);
                    group.put("message", message);
                    groups.add(group);
                }
            }
            return groups;
        });
        // A collected item (the me tab): type as the plan's filter, typeId the item's id; a list of that one item.
        server.route("/mobile/Arrangement/findTypeAllArrangement", r -> {
            int only = FILTERS.indexOf(r.p("type"));
            JSONArray found = new JSONArray();
            found.add(view(seenItem(r, r.p("typeId"), only < 0 ? "" : CATEGORIES.get(only)), r));
            return found;
        });

        // Dining: a meal with its tables.
        server.route("/mobile/Arrangement/saveOrUpdateDining", r -> {
            JSONObject item = item(r, "餐饮", r.p("diningId"), r.p("scheduleId"));
            if (!MEALS.contains(r.p("diningType"))) {
                throw new BackendServer.Fail("用餐类型错误");
            }
            fill(item, r.p("diningType"), "", r.p("diningStartTime"), r.p("diningEndTime"), r.p("diningPlace"), r.p("diningDescribe"));
            return save(item, rows(item, array(r.p("tableArranges")), "tableId"));
        });
        server.route("/mobile/Arrangement/findDining", r -> {
            JSONObject item = seenItem(r, r.p("diningId"), "餐饮");
            JSONObject bean = new JSONObject();
            bean.put("diningId", item.getString("id"));
            bean.put("scheduleId", item.getString("scheduleId"));
            bean.put("diningType", item.getString("typeId"));
            bean.put("diningSubject", item.getString("subject"));
            bean.put("diningStartTime", item.getString("startTime"));
            bean.put("diningEndTime", item.getString("endTime"));
            bean.put("diningPlace", item.getString("place"));
            bean.put("diningDescribe", item.getString("describe"));
            bean.put("tableArranges", rowViews(item));
            return bean;
        });
        // Also deletes one table when it is sent a tableId instead.
        server.route("/mobile/Arrangement/deleteDining", r -> r.p("diningId").isEmpty() && !r.p("tableId").isEmpty()
                ? deleteRow(r, r.p("tableId"), "餐桌") : delete(r, r.p("diningId"), "餐饮"));
        server.route("/mobile/Arrangement/Dining/deleteTable", r -> deleteRow(r, r.p("tableId"), "餐桌"));
        server.route("/mobile/Arrangement/saveOrUpdateTable", r -> saveRow(r, r.p("diningId"), "餐饮", r.p("tableId")));

        // Accommodation with its rooms.
        server.route("/mobile/Arrangement/saveOrUpdateAccommodation", r -> {
            JSONObject item = item(r, "住宿", r.p("accommodationId"), r.p("scheduleId"));
            fill(item, "", "", r.p("accommodationStartTime"), r.p("accommodationEndTime"), r.p("accommodationPlace"), r.p("accommodationDescribe"));
            return save(item, rows(item, array(r.p("moreArranges")), "roomId"));
        });
        server.route("/mobile/Arrangement/findAccommodation", r -> {
            JSONObject item = seenItem(r, r.p("accommodationId"), "住宿");
            JSONObject bean = new JSONObject();
            bean.put("accommodationId", item.getString("id"));
            bean.put("scheduleId", item.getString("scheduleId"));
            bean.put("accommodationStartTime", item.getString("startTime"));
            bean.put("accommodationEndTime", item.getString("endTime"));
            bean.put("accommodationPlace", item.getString("place"));
            bean.put("accommodationDescribe", item.getString("describe"));
            bean.put("moreArranges", rowViews(item));
            return bean;
        });
        server.route("/mobile/Arrangement/deleteAccommodation", r -> delete(r, r.p("accommodationId"), "住宿"));
        server.route("/mobile/Arrangement/Accommodation/deleteRoom", r -> deleteRow(r, r.p("roomId"), "房间"));
        server.route("/mobile/Arrangement/Accommodation/saveOrUpdateRoomArrange", r -> saveRow(r, r.p("accommodationId"), "住宿", r.p("roomId")));

        // Transport, out (去程) or back (返程), with its rides.
        server.route("/mobile/Arrangement/saveOrUpdateVehicle", r -> {
            JSONObject item = item(r, "交通", r.p("vehicleId"), r.p("scheduleId"));
            if (!VEHICLES.contains(r.p("type"))) {
                throw new BackendServer.Fail("交通类型错误");
            }
            if (!"去程".equals(r.p("direction")) && !"返程".equals(r.p("direction"))) {
                throw new BackendServer.Fail("请选择去程或返程");
            }
            fill(item, r.p("type"), r.p("subject"), r.p("startTime"), r.p("endTime"), r.p("fromPlace"), r.p("describe"));
            item.put("direction", r.p("direction"));
            item.put("otherType", r.p("otherType"));
            item.put("destination", r.p("destination"));
            item.put("longitude", r.p("longitude"));
            item.put("latitude", r.p("latitude"));
            return save(item, rows(item, array(r.p("moreArranges")), "rideId"));
        });
        server.route("/mobile/Arrangement/findVehicle", r -> {
            JSONObject item = seenItem(r, r.p("vehicleId"), "交通");
            JSONObject bean = new JSONObject();
            bean.put("vehicleId", item.getString("id"));
            bean.put("scheduleId", item.getString("scheduleId"));
            bean.put("type", item.getString("typeId"));
            bean.put("fromPlace", item.getString("place"));
            bean.put("latiude", item.getString("latitude"));
            for (String key : Arrays.asList("otherType", "startTime", "endTime", "describe", "destination", "longitude")) {
                bean.put(key, item.getString(key));
            }
            bean.put("moreArranges", rowViews(item));
            return bean;
        });
        server.route("/mobile/Arrangement/deleteVehicle", r -> delete(r, r.p("vehicleId"), "交通"));
        server.route("/mobile/Arrangement/deleteVehicleDetail", r -> deleteRow(r, r.p("rideId"), "乘车"));
        server.route("/mobile/Arrangement/saveOrUpdateVehicleDetail", r -> saveRow(r, r.p("vehicleId"), "交通", r.p("rideId")));

        // Shows with their items (节目单).
        server.route("/mobile/Arrangement/saveOrUpdateShow", r -> {
            JSONObject item = item(r, "节目", r.p("showId"), r.p("scheduleId"));
            if (r.p("showSubject").trim().isEmpty()) {
                throw new BackendServer.Fail("请输入主题");
            }
            fill(item, "", r.p("showSubject").trim(), r.p("showStartTime"), r.p("showEndTime"), r.p("showPlace"), r.p("showDescribe"));
            return save(item, rows(item, array(r.p("showMenu")), "arrangeId"));
        });
        server.route("/mobile/Arrangement/deleteShow", r -> delete(r, r.p("showId"), "节目"));
        server.route("/mobile/Arrangement/Shows/deleteShowMenu", r -> deleteRow(r, r.p("showMenuId"), "节目单"));
        server.route("/mobile/Arrangement/saveOrUpdateShowMenu", r -> saveRow(r, r.p("showId"), "节目", r.p("showMenuId")));

        // Other arrangements: no rows.
        server.route("/mobile/Arrangement/saveOrUpdateOther", r -> {
            JSONObject item = item(r, "其他", r.p("otherId"), r.p("scheduleId"));
            if (r.p("subject").trim().isEmpty()) {
                throw new BackendServer.Fail("请输入主题");
            }
            fill(item, "", r.p("subject").trim(), r.p("startTime"), r.p("endTime"), r.p("place"), r.p("describe"));
            return save(item, new ArrayList<>());
        });
        server.route("/mobile/Arrangement/deleteOther", r -> delete(r, r.p("otherId"), "其他"));

        // Votes: options sent as one comma-joined string; an option kept by its text keeps its votes.
        server.route("/mobile/meetingVote/saveOrUpdateVoteInfo", r -> {
            JSONObject item = item(r, "投票", r.p("voteId"), r.p("scheduleId"));
            String subject = r.p("subject").trim();
            if (subject.isEmpty() || subject.length() > 50) {
                throw new BackendServer.Fail("请输入50字以内的投票主题");
            }
            JSONArray options = new JSONArray();
            Set<String> seen = new LinkedHashSet<>();
            for (String text : r.p("voteOptions").split(",", -1)) {
                if (text.trim().isEmpty()) {
                    throw new BackendServer.Fail("请输入完整的投票选项");
                }
                if (!seen.add(text.trim())) {
                    throw new BackendServer.Fail("投票选项不能重复");
                }
                JSONObject option = new JSONObject();
                option.put("businessContent", text.trim());
                for (JSONObject old : item.getString("id") == null ? new ArrayList<JSONObject>() : rowsOf(item)) {
                    if (old.getString("businessContent").equals(text.trim())) {
                        option.put("businessId", old.getString("rowId"));
                    }
                }
                options.add(option);
            }
            if (options.size() < 2) {
                throw new BackendServer.Fail("投票选项不能少于两项");
            }
            String way = r.p("voteType");
            if (!"single".equals(way) && !("multiple".equals(way) && r.p("optionNumber").matches("[1-9][0-9]*")
                    && Integer.parseInt(r.p("optionNumber")) <= options.size())) {
                throw new BackendServer.Fail("投票方式错误");
            }
            if (!Arrays.asList("0", "1", "2").contains(r.p("personType"))) {
                throw new BackendServer.Fail("请选择参与人员");
            }
            JSONArray persons = "0".equals(r.p("personType")) ? people(array(r.p("persons"))) : new JSONArray();
            if ("0".equals(r.p("personType")) && persons.isEmpty()) {
                throw new BackendServer.Fail("请选择参与人员");
            }
            fill(item, "", subject, r.p("voteStartTime"), r.p("voteEndTime"), "", "");
            item.put("purpose", r.p("purpose"));
            item.put("voteType", way);
            item.put("optionNumber", "single".equals(way) ? "1" : r.p("optionNumber"));
            item.put("resultOpen", "1".equals(r.p("resultOpen")) ? "1" : "0");
            item.put("anonymousVote", "1".equals(r.p("anonymousVote")) ? "1" : "0");
            item.put("personType", r.p("personType"));
            item.put("persons", persons);
            if (item.getJSONObject("ballots") == null) {
                item.put("ballots", new JSONObject(true));
            }
            return save(item, rows(item, options, "businessId"));
        });
        // Read by the vote editor (ELeHuiVoteBean) and by the card (ELeHuiAgendaArrangement's voteResults).
        server.route("/mobile/meetingVote/findVote", r -> {
            JSONObject item = seenItem(r, r.p("voteId"), "投票");
            JSONObject answer = view(item, r);
            answer.put("voteId", item.getString("id"));
            answer.put("voteStartTime", item.getString("startTime"));
            answer.put("voteEndTime", item.getString("endTime"));
            // Copies: the answer's writer would send a value met twice as a reference.
            answer.put("persons", JSON.parseArray(item.getJSONArray("persons").toJSONString()));
            List<String> texts = new ArrayList<>();
            for (JSONObject option : rowsOf(item)) {
                texts.add(option.getString("businessContent"));
            }
            answer.put("voteOptions", String.join(",", texts));
            answer.put("voteResults", JSON.parseArray(answer.getJSONArray("arrange").toJSONString()));
            return answer;
        });
        server.route("/mobile/meetingVote/deleteVote", r -> delete(r, r.p("voteId"), "投票"));
        server.route("/mobile/meetingVote/makeVote", r -> {
            JSONObject vote = store.need("arrangement", r.p("voteId"), "投票不存在");
            if (!"投票".equals(vote.getString("category"))) {
                throw new BackendServer.Fail("投票不存在");
            }
            String me = r.user().getString("personId");
            if (!voter(vote, me)) {
                throw new BackendServer.Fail("您不在本次投票的人员中");
            }
            Date now = new Date();
            if (now.before(date(vote.getString("startTime"))) || now.after(date(vote.getString("endTime")))) {
                throw new BackendServer.Fail("不在投票时间内");
            }
            JSONObject ballots = vote.getJSONObject("ballots");
            if (ballots.containsKey(me)) {
                throw new BackendServer.Fail("您已投过票");
            }
            Set<String> chosen = new LinkedHashSet<>();
            for (String id : r.p("optionIds").split(",")) {
                if (id.isEmpty()) {
                    continue;
                }
                JSONObject option = store.get("arrangementRow", id);
                if (option == null || !option.getString("itemId").equals(vote.getString("id"))) {
                    throw new BackendServer.Fail("投票选项不存在");
                }
                chosen.add(id);
            }
            if (chosen.isEmpty()) {
                throw new BackendServer.Fail("请选择投票选项");
            }
            if (chosen.size() > vote.getIntValue("optionNumber")) {
                throw new BackendServer.Fail("single".equals(vote.getString("voteType")) ? "单选投票只能选一项" : "最多选择" + vote.getString("optionNumber") + "项");
            }
            ballots.put(me, String.join(",", chosen));
            return new BackendServer.Answer("投票成功", null);
        });
    }

    /** ELeHuiAgendaArrangement's fields of an item for the caller, with its rows under arrange. */
    private JSONObject view(JSONObject item, BackendServer.Request r) {
        String me = r.user().getString("personId");
        JSONObject view = (JSONObject) item.clone();
        view.remove("ballots");
        view.remove("persons");
        view.put("collection", server.details.collected(me, FILTERS.get(CATEGORIES.indexOf(item.getString("category"))), item.getString("id")) ? "1" : "0");
        view.put("arrange", rowViews(item));
        if (!"投票".equals(item.getString("category"))) {
            return view;
        }
        JSONObject ballots = item.getJSONObject("ballots");
        JSONObject schedule = store.get("schedule", item.getString("scheduleId"));
        boolean organiser = organiser(schedule, me);
        boolean shown = organiser || "1".equals(item.getString("resultOpen"));
        boolean named = shown && "0".equals(item.getString("anonymousVote"));
        for (Object o : view.getJSONArray("arrange")) {
            JSONObject option = (JSONObject) o;
            List<String> names = new ArrayList<>();
            for (String voter : ballots.keySet()) {
                if (Arrays.asList(ballots.getString(voter).split(",")).contains(option.getString("businessId"))) {
                    names.add(store.get("account", voter).getString("name"));
                }
            }
            option.put("voteCount", String.valueOf(shown ? names.size() : 0));
            option.put("totalVoteCount", String.valueOf(shown ? ballots.size() : 0));
            option.put("votePersonsNames", named ? String.join(",", names) : "");
            option.put("voteThis", ballots.containsKey(me) && Arrays.asList(ballots.getString(me).split(",")).contains(option.getString("businessId")) ? "1" : "0");
        }
        view.put("otherPerson", item.getJSONArray("persons"));
        view.put("hasVote", ballots.containsKey(me) ? "1" : "0");
        view.put("hasVoteCount", String.valueOf(ballots.size()));
        int total = 0;
        if ("0".equals(item.getString("personType"))) {
            total = item.getJSONArray("persons").size();
        } else {
            for (JSONObject member : store.where("member", m -> m.getString("organizationId").equals(schedule.getString("organizationId")))) {
                total += attends(schedule, member.getString("personId")) ? 1 : 0;
            }
        }
        view.put("totalCount", String.valueOf(total));
        return view;
    }

    /** May the person vote: a chosen person, or an attendee when the vote is for all (or the signed). */
    private boolean voter(JSONObject vote, String personId) {
        if ("0".equals(vote.getString("personType"))) {
            for (Object p : vote.getJSONArray("persons")) {
                if (personId.equals(((JSONObject) p).getString("personId"))) {
                    return true;
                }
            }
            return false;
        }
        return attends(store.get("schedule", vote.getString("scheduleId")), personId);
    }

    /** An item to save: a new one of the agenda, or the stored one of this category; the organiser's only. */
    private JSONObject item(BackendServer.Request r, String category, String id, String scheduleId) {
        JSONObject item;
        if (id.isEmpty()) {
            item = new JSONObject();
            item.put("scheduleId", scheduleId);
            item.put("category", category);
        } else {
            item = store.need("arrangement", id, "安排不存在");
            if (!category.equals(item.getString("category"))) {
                throw new BackendServer.Fail("安排不存在");
            }
        }
        JSONObject schedule = store.need("schedule", item.getString("scheduleId"), "日程不存在");
        if (!organiser(schedule, r.user().getString("personId"))) {
            throw new BackendServer.Fail("只有日程的组织者可以修改安排");
        }
        return item;
    }

    /** The fields every item has; times checked, the end not before the start. */
    private static void fill(JSONObject item, String typeId, String subject, String start, String end, String place, String describe) {
        if (date(start) == null || date(end) == null) {
            throw new BackendServer.Fail("请输入时间");
        }
        if (date(end).before(date(start))) {
            throw new BackendServer.Fail("开始时间不能大于结束时间");
        }
        // A vote has no place; transport of the kind 其他 has no departure place, only its destination.
        boolean placeless = "投票".equals(item.getString("category")) || "交通".equals(item.getString("category")) && "其他".equals(typeId);
        if (place.trim().isEmpty() && !placeless) {
            throw new BackendServer.Fail("地点不能为空");
        }
        item.put("typeId", typeId);
        item.put("subject", subject);
        item.put("startTime", start);
        item.put("endTime", end);
        item.put("place", place.trim());
        item.put("describe", describe);
    }

    /** Stores a new item, then puts its rows in place of the old ones, in the order given. */
    private BackendServer.Answer save(JSONObject item, List<JSONObject> rows) {
        if (item.getString("id") == null) {
            store.insert("arrangement", "id", item);
        }
        for (JSONObject old : rowsOf(item)) {
            store.remove("arrangementRow", old.getString("rowId"));
        }
        for (JSONObject row : rows) {
            row.put("itemId", item.getString("id"));
            if (row.getString("rowId") == null) {
                store.insert("arrangementRow", "rowId", row);
            } else {
                store.table("arrangementRow").put(row.getString("rowId"), row);
            }
        }
        return new BackendServer.Answer("保存成功", item.getString("id"));
    }

    /** The rows sent with an item, checked; one that names a row of this item keeps its id. */
    private List<JSONObject> rows(JSONObject item, JSONArray sent, String idKey) {
        List<JSONObject> rows = new ArrayList<>();
        for (Object o : sent) {
            JSONObject in = (JSONObject) o;
            JSONObject old = store.get("arrangementRow", in.getString(idKey));
            rows.add(row(item, in, old != null && old.getString("itemId").equals(item.getString("id")) ? old.getString("rowId") : null));
        }
        return rows;
    }

    /** A row of the item's category from the fields sent; its people with their type. */
    private JSONObject row(JSONObject item, Map<String, ?> in, String rowId) {
        String[] kind = ROWS.get(item.getString("category"));
        JSONObject row = new JSONObject();
        row.put("rowId", rowId);
        row.put("category", kind[0]);
        for (int i = 2; i < kind.length; i++) {
            row.put(kind[i], in.get(kind[i]) == null ? "" : String.valueOf(in.get(kind[i])).trim());
        }
        row.put("personType", in.get("personType") == null ? "0" : String.valueOf(in.get("personType")));
        row.put("persons", people(in.get("persons") instanceof JSONArray ? (JSONArray) in.get("persons") : array(in.get("persons") == null ? "" : String.valueOf(in.get("persons")))));
        String missing = null;
        switch (kind[0]) {
            case "餐桌":
                missing = row.getString("tableNumber").isEmpty() ? "请输入桌号" : null;
                break;
            case "房间":
                missing = row.getString("roomNumber").isEmpty() ? "请输入房间号" : row.getString("roomPlace").isEmpty() ? "请输入地点" : null;
                break;
            case "节目单":
                missing = row.getString("name").isEmpty() ? "请输入节目名称" : date(row.getString("time")) == null ? "请输入时间" : null;
                // "30分钟" from the show, "30" from the item alone; kept as the label.
                if (!row.getString("duration").replace("分钟", "").matches("[1-9][0-9]*")) {
                    missing = "节目时长错误";
                }
                row.put("duration", row.getString("duration").replace("分钟", "") + "分钟");
                break;
            default:
                break;
        }
        if (missing != null) {
            throw new BackendServer.Fail(missing);
        }
        return row;
    }

    /** Saves one row of an item that exists; answers the row's id. */
    private BackendServer.Answer saveRow(BackendServer.Request r, String itemId, String category, String rowId) {
        JSONObject item = item(r, category, itemId.isEmpty() ? "-" : itemId, "");
        JSONObject old = store.get("arrangementRow", rowId);
        if (!rowId.isEmpty() && (old == null || !old.getString("itemId").equals(item.getString("id")))) {
            throw new BackendServer.Fail("安排不存在");
        }
        JSONObject row = row(item, r.params, old == null ? null : rowId);
        row.put("itemId", item.getString("id"));
        if (old == null) {
            store.insert("arrangementRow", "rowId", row);
        } else {
            old.putAll(row);
        }
        return new BackendServer.Answer("保存成功", row.getString("rowId"));
    }

    private BackendServer.Answer deleteRow(BackendServer.Request r, String rowId, String category) {
        JSONObject row = store.need("arrangementRow", rowId, "安排不存在");
        if (!category.equals(row.getString("category"))) {
            throw new BackendServer.Fail("安排不存在");
        }
        JSONObject item = store.get("arrangement", row.getString("itemId"));
        item(r, item.getString("category"), item.getString("id"), "");
        store.remove("arrangementRow", rowId);
        return new BackendServer.Answer("删除成功", null);
    }

    private BackendServer.Answer delete(BackendServer.Request r, String id, String category) {
        JSONObject item = item(r, category, id.isEmpty() ? "-" : id, "");
        for (JSONObject row : rowsOf(item)) {
            store.remove("arrangementRow", row.getString("rowId"));
        }
        store.remove("arrangement", item.getString("id"));
        return new BackendServer.Answer("删除成功", null);
    }

    private List<JSONObject> rowsOf(JSONObject item) {
        return store.where("arrangementRow", row -> row.getString("itemId").equals(item.getString("id")));
    }

    /** The rows as the beans read them: the row's id under its category's name; show items latest first, as the show editor sorts them. */
    private JSONArray rowViews(JSONObject item) {
        String[] kind = ROWS.get(item.getString("category"));
        List<JSONObject> rows = rowsOf(item);
        if ("节目".equals(item.getString("category"))) {
            rows.sort((a, b) -> b.getString("time").compareTo(a.getString("time")));
        }
        JSONArray views = new JSONArray();
        for (JSONObject row : rows) {
            JSONObject view = (JSONObject) row.clone();
            view.remove("itemId");
            view.put(kind[1], view.remove("rowId"));
            views.add(view);
        }
        return views;
    }

    /** People as sent (PersonVo): id, name, photo and type ("0" a person, "1" a department). */
    private static JSONArray people(JSONArray sent) {
        JSONArray people = new JSONArray();
        for (Object o : sent) {
            JSONObject in = (JSONObject) o;
            JSONObject person = new JSONObject();
            for (String key : Arrays.asList("personId", "personName", "photo", "type")) {
                person.put(key, in.getString(key) == null ? "" : in.getString(key));
            }
            people.add(person);
        }
        return people;
    }

    /** The agenda, refused unless the caller organises it or attends it once published. */
    private JSONObject seen(BackendServer.Request r, String scheduleId) {
        JSONObject schedule = store.need("schedule", scheduleId, "日程不存在");
        String me = r.user().getString("personId");
        if (!organiser(schedule, me) && !("1".equals(schedule.getString("publish")) && attends(schedule, me))) {
            throw new BackendServer.Fail("日程不存在");
        }
        return schedule;
    }

    private JSONObject seenItem(BackendServer.Request r, String id, String category) {
        JSONObject item = store.need("arrangement", id, "安排不存在");
        if (!category.equals(item.getString("category"))) {
            throw new BackendServer.Fail("安排不存在");
        }
        seen(r, item.getString("scheduleId"));
        return item;
    }

    private static boolean organiser(JSONObject schedule, String personId) {
        return personId.equals(schedule.getJSONObject("organizer").getString("personId"));
    }

    /** The organiser, a person named on the agenda, or a member of an attending department (or of the whole organisation). */
    private boolean attends(JSONObject schedule, String personId) {
        if (organiser(schedule, personId)) {
            return true;
        }
        for (Object p : schedule.getJSONArray("persons")) {
            if (personId.equals(((JSONObject) p).getString("personId"))) {
                return true;
            }
        }
        JSONObject member = store.first("member", m -> m.getString("organizationId").equals(schedule.getString("organizationId")) && m.getString("personId").equals(personId));
        for (Object d : member == null ? new JSONArray() : schedule.getJSONArray("departments")) {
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

    /** A "yyyy-MM-dd HH:mm" time, or null. */
    private static Date date(String text) {
        if (text == null || !text.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}")) {
            return null;
        }
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(text);
        } catch (ParseException e) {
            return null;
        }
    }
}
