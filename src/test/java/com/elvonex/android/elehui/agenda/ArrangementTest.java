package com.elvonex.android.elehui.agenda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSONObject;
import com.elvonex.android.elehui.R;
import com.elvonex.android.elehui.bean.address.ELeHuiAddressInviteSortModel;
import com.elvonex.android.elehui.view.WheelView;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Helpers for an agenda's plan and its arrangement editors: the plan screen, cards, rows, stored items. */
abstract class ArrangementTest extends AgendaTest {

    /** The plan as the create screen's "save and next" opens it; organiser "1" or "0". */
    static ELeHuiAgendaDetailsInfo plan(String scheduleId, String organiser) {
        JSONObject schedule = schedule(scheduleId);
        Intent intent = new Intent();
        intent.putExtra("scheduleId", scheduleId);
        intent.putExtra("STARTTIME", schedule.getString("startTime"));
        intent.putExtra("ENDTIME", schedule.getString("endTime"));
        intent.putExtra("ISORGANIZER", organiser);
        ELeHuiAgendaDetailsInfo plan = open(ELeHuiAgendaDetailsInfo.class, intent);
        settle();
        return plan;
    }

    /** Taps a button of the plan's add panel; answers the editor it starts. */
    static <T extends Activity> T add(String scheduleId, int button, Class<T> editor) {
        ELeHuiAgendaDetailsInfo plan = plan(scheduleId, "1");
        click(plan, R.id.iv_new);
        click(plan, button);
        return next(plan, editor);
    }

    /** The plan's groups, each as its title and its items' subjects or places. */
    static List<String> groups(ELeHuiAgendaDetailsInfo plan) {
        ExpandableListView tree = plan.findViewById(R.id.iphone_tree_view);
        List<String> groups = new ArrayList<>();
        ExpandableListAdapter adapter = tree.getExpandableListAdapter();
        for (int g = 0; tree.getVisibility() == android.view.View.VISIBLE && g < adapter.getGroupCount(); g++) {
            groups.add(adapter.getGroup(g) + ":" + adapter.getChildrenCount(g));
        }
        return groups;
    }

    /** Taps the plan's item and brings up the cards. */
    static CardMsgArrayActivity card(ELeHuiAgendaDetailsInfo plan, int group, int child) {
        ExpandableListView tree = plan.findViewById(R.id.iphone_tree_view);
        tree.performItemClick(null, tree.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)), 0);
        return next(plan, CardMsgArrayActivity.class);
    }

    /** The organiser's way to an item's editor: its card's forward button. */
    static <T extends Activity> T edit(String scheduleId, int group, int child, Class<T> editor) {
        CardMsgArrayActivity card = card(plan(scheduleId, "1"), group, child);
        click(card, R.id.button_forward);
        return next(card, editor);
    }

    /** Picks the agenda's people in the participant picker the button opens, as a user taps them, and confirms. */
    static void pickPeople(Activity screen, int button, JSONObject... people) {
        click(screen, button);
        CardAttendPersonActivity picker = next(screen, CardAttendPersonActivity.class);
        for (JSONObject p : people) {
            tapPerson(picker, p.getString("personName"));
        }
        click(picker, R.id.check_ok);
    }

    /** Taps the person with this name in a picker's list of the agenda's people, once it is loaded. */
    static void tapPerson(Activity picker, String name) {
        ListView list = picker.findViewById(R.id.country_lvcountry);
        waitFor(() -> list.getAdapter() != null);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(((ELeHuiAddressInviteSortModel) list.getAdapter().getItem(i)).getName())) {
                tapRow(list, i);
                return;
            }
        }
        throw new AssertionError("no person " + name);
    }

    /** Opens a row's settings panel in an editor's list and taps the panel's action. */
    static void rowAction(Activity screen, int row, int action) {
        ListView list = screen.findViewById(R.id.listview);
        assertTrue(list.getAdapter().getView(row, null, list).findViewById(R.id.iv_setting).performClick());
        click(screen, action);
    }

    /** Confirms the open date picker with its hour wheel at the hour. */
    static void pickHour(int hour) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((WheelView) popup.getContentView().findViewById(R.id.wv_hour)).setCurrentItem(hour);
        popup.getContentView().findViewById(R.id.tv_ok).performClick();
    }

    /** Saves through the editor's title button and waits for it to close. */
    static void saveAndClose(Activity editor) {
        click(editor, R.id.title_save);
        waitFor(editor::isFinishing);
    }

    /** The agenda's stored items of a category. */
    static List<JSONObject> items(String scheduleId, String category) {
        synchronized (server.store) {
            return server.store.where("arrangement", a -> scheduleId.equals(a.getString("scheduleId")) && category.equals(a.getString("category")));
        }
    }

    static JSONObject item(String scheduleId, String category) {
        List<JSONObject> items = items(scheduleId, category);
        assertEquals(1, items.size());
        return items.get(0);
    }

    /** An item's stored rows, each as its field's value and its people's names and types. */
    static List<String> rows(JSONObject item, String field) {
        List<String> rows = new ArrayList<>();
        synchronized (server.store) {
            for (JSONObject row : server.store.where("arrangementRow", r -> item.getString("id").equals(r.getString("itemId")))) {
                StringBuilder people = new StringBuilder();
                for (Object p : row.getJSONArray("persons")) {
                    people.append(((JSONObject) p).getString("personName")).append(((JSONObject) p).getString("type"));
                }
                rows.add(row.getString(field) + ":" + people);
            }
        }
        return rows;
    }

    /** People on a row or a vote, as the editors' Gson writes PersonVo. */
    static String people(JSONObject... people) {
        List<String> rows = new ArrayList<>();
        for (JSONObject p : people) {
            rows.add("{\"personId\":\"" + p.getString("personId") + "\",\"personName\":\"" + p.getString("personName") + "\",\"type\":\"0\",\"isCheck\":false}");
        }
        return "[" + String.join(",", rows) + "]";
    }

    /** A dining item saved as the meal screens send it; answers its id. */
    static String dining(JSONObject login, String scheduleId, String meal, String tables) throws Exception {
        return ok(login, "/mobile/Arrangement/saveOrUpdateDining", "scheduleId", scheduleId, "diningId", "", "diningType", meal,
                "diningStartTime", at(1, 7), "diningEndTime", at(1, 8), "diningPlace", "餐厅", "diningDescribe", "", "tableArranges", tables);
    }

    /** A transport item saved as the transport screen sends it; answers its id. */
    static String vehicle(JSONObject login, String scheduleId, String type, String direction, String rides) throws Exception {
        return ok(login, "/mobile/Arrangement/saveOrUpdateVehicle", "vehicleId", "", "subject", "", "scheduleId", scheduleId, "type", type,
                "otherType", "", "startTime", at(1, 8), "endTime", at(1, 12), "fromPlace", "车站", "longitude", "", "latitude", "",
                "destination", "会场", "describe", "", "direction", direction, "moreArranges", rides);
    }

    /** A vote saved as the vote screen sends it, open from yesterday to tomorrow; answers its id. */
    static String vote(JSONObject login, String scheduleId, String way, String number, String open, String anonymous, String personType,
            String persons, String options) throws Exception {
        return ok(login, "/mobile/meetingVote/saveOrUpdateVoteInfo", "scheduleId", scheduleId, "subject", "聚餐地点", "purpose", "",
                "voteType", way, "optionNumber", number, "resultOpen", open, "anonymousVote", anonymous, "voteOptions", options,
                "personType", personType, "persons", persons, "voteStartTime", at(-1, 8), "voteEndTime", at(1, 20));
    }

    /** The ids of a vote's options, in order. */
    static List<String> options(String voteId) {
        List<String> ids = new ArrayList<>();
        synchronized (server.store) {
            for (JSONObject row : server.store.where("arrangementRow", r -> voteId.equals(r.getString("itemId")))) {
                ids.add(row.getString("rowId"));
            }
        }
        return ids;
    }

    /** A test's own call as the logged-in person; asserts it succeeded and answers its result. */
    static String ok(JSONObject login, String path, String... fields) throws Exception {
        JSONObject answer = as(login, path, fields);
        assertTrue(answer.toJSONString(), answer.getBooleanValue("success"));
        return answer.getString("responseObject");
    }
}
