/*
 * Drives the agenda's arrangement editors through Robolectric, covering dining, accommodation,
 * transport, shows, other items and votes, as well as the plan's category tabs and the item cards
 * where attendees vote and star. Each scenario builds an organiser, sometimes an attendee, and an
 * agenda, then logs in. It opens an editor from the add panel with add or from a stored item with
 * edit, and checks what is stored with item, items and rows. Row-level changes go through a second
 * editor reached with next; the test waits for that editor to finish before checking. The outer
 * editor ends with saveAndClose, or with savenext to delete an existing item. Setup and UI helpers
 * are inherited from ArrangementTest.
 */
package com.elvonex.android.elehui.agenda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.elvonex.android.elehui.R;
import com.elvonex.android.elehui.agenda.activity.ELeHuiPrizeAgendaActivity;
import com.elvonex.android.elehui.agenda.activity.FoodActivity;
import com.elvonex.android.elehui.agenda.activity.FoodMoreActivity;
import com.elvonex.android.elehui.agenda.activity.OtherAgendaActivity;
import com.elvonex.android.elehui.agenda.activity.ProgramActivity;
import com.elvonex.android.elehui.agenda.activity.ProgramMoreActivity;
import com.elvonex.android.elehui.agenda.activity.SleepActivity;
import com.elvonex.android.elehui.agenda.activity.SleepMoreActivity;
import com.elvonex.android.elehui.agenda.activity.TrafficActivity;
import com.elvonex.android.elehui.agenda.activity.TrainMoreActivity;
import com.elvonex.android.elehui.agenda.activity.VoteAgendaActivity;
import com.elvonex.android.elehui.bean.agenda.ELeHuiProgramArrangeBean;
import com.elvonex.android.elehui.login.view.ELeHuiEditText;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The arrangement jobs, driven from the plan's add panel and the items' cards. */
public class ArrangementJobsTest extends ArrangementTest {

    /** Dining: a breakfast with two tables and who sits where; a table renamed and one removed from its card; the meal deleted. */
    @Test
    public void diningAndTables() throws Exception {
        JSONObject qian = owner("13820000101", "钱一", "安排一号会");
        // The organiser's organizationId is passed on, so the attendee belongs to the same
        // organisation as the organiser.
        JSONObject wu = member("13820000102", "吴二", qian.getString("organizationId"));
        // The fifth argument is "0" here, while the tests that log an attendee in to view the plan
        // pass "1".
        String id = agenda(qian, "年会", at(1, 8), at(3, 18), "0", persons(wu), "[]");
        logIn("13820000101", PASSWORD);

        FoodActivity food = add(id, R.id.foot, FoodActivity.class);
        type(food, R.id.etsite, "一楼餐厅");
        // Two tables are added in turn, and only the first gets a person. Each table editor
        // finishes on its own save, which the loop asserts at once.
        for (String number : Arrays.asList("1号桌", "2号桌")) {
            click(food, R.id.rladd);
            FoodMoreActivity table = next(food, FoodMoreActivity.class);
            type(table, R.id.etnumber, number);
            if (number.equals("1号桌")) {
                pickPeople(table, R.id.iv_more, wu);
            }
            click(table, R.id.title_save);
            assertTrue(table.isFinishing());
        }
        saveAndClose(food);
        JSONObject dining = item(id, "餐饮");
        // No meal tab is chosen, so the meal is saved as the tab shown first, 早餐.
        assertEquals("早餐|一楼餐厅", dining.getString("typeId") + "|" + dining.getString("place"));
        // The second table has no people, so nothing follows its colon.
        assertEquals(Arrays.asList("1号桌:吴二0", "2号桌:"), rows(dining, "tableNumber"));

        FoodActivity edit = edit(id, 0, 0, FoodActivity.class);
        // The tv_info action on row 0 opens that table's own editor over the meal editor.
        rowAction(edit, 0, R.id.tv_info);
        FoodMoreActivity table = next(edit, FoodMoreActivity.class);
        type(table, R.id.etnumber, "主桌");
        click(table, R.id.title_save);
        // The rename must be finished before row 1 is deleted; the next assertion needs both
        // changes.
        waitFor(table::isFinishing);
        rowAction(edit, 1, R.id.tv_delete);
        settle();
        // This check runs before the meal itself is saved, so the rename and the delete are stored
        // as soon as they are made.
        assertEquals(Arrays.asList("主桌:吴二0"), rows(dining, "tableNumber"));
        type(edit, R.id.etsite, "二楼餐厅");
        saveAndClose(edit);
        assertEquals("二楼餐厅", item(id, "餐饮").getString("place"));
        // Saving the meal afterwards leaves the already-stored table list as it was.
        assertEquals(Arrays.asList("主桌:吴二0"), rows(dining, "tableNumber"));

        FoodActivity delete = edit(id, 0, 0, FoodActivity.class);
        // On a stored item, savenext deletes it; the editor finishes, and no dining is left for
        // the agenda.
        click(delete, R.id.savenext);
        waitFor(delete::isFinishing);
        assertEquals(0, items(id, "餐饮").size());
    }

    /** Rooms: the back key leaves no rooms for the next opening; a room and its guest (a person, kept as such); from its card a room added and one moved; deleted. */
    @Test
    public void accommodationAndRooms() throws Exception {
        JSONObject zhao = owner("13820000111", "赵一", "安排二号会");
        JSONObject sun = member("13820000112", "孙二", zhao.getString("organizationId"));
        String id = agenda(zhao, "年会", at(1, 8), at(3, 18), "0", persons(sun), "[]");
        logIn("13820000111", PASSWORD);

        SleepActivity sleep = add(id, R.id.sleep, SleepActivity.class);
        // A room is added but the stay is never saved before the back key.
        room(sleep, "999", "旧楼", null);
        sleep.onBackPressed();
        sleep = add(id, R.id.sleep, SleepActivity.class);
        // The new editor starts with an empty room list, so the room from the abandoned editor
        // does not carry over.
        assertEquals(0, ((ListView) sleep.findViewById(R.id.listview)).getAdapter().getCount());
        type(sleep, R.id.etsite, "大酒店");
        room(sleep, "301", "东楼", sun);
        saveAndClose(sleep);
        JSONObject stay = item(id, "住宿");
        assertEquals("大酒店", stay.getString("place"));
        assertEquals(Arrays.asList("301:孙二0"), rows(stay, "roomNumber"));

        SleepActivity edit = edit(id, 0, 0, SleepActivity.class);
        // room does not wait for its editor, so this test waits before reading the stored rows.
        SleepMoreActivity added = room(edit, "302", "西楼", null);
        waitFor(added::isFinishing);
        assertEquals(Arrays.asList("301:孙二0", "302:"), rows(stay, "roomNumber"));
        rowAction(edit, 0, R.id.tv_info);
        SleepMoreActivity moved = next(edit, SleepMoreActivity.class);
        // Only the room's place changes; the assertions below show the room numbers are unchanged
        // and 301's place becomes 南楼.
        type(moved, R.id.etsite, "南楼");
        click(moved, R.id.title_save);
        waitFor(moved::isFinishing);
        saveAndClose(edit);
        assertEquals(Arrays.asList("301:孙二0", "302:"), rows(stay, "roomNumber"));
        assertEquals(Arrays.asList("南楼:孙二0", "西楼:"), rows(stay, "roomPlace"));

        SleepActivity delete = edit(id, 0, 0, SleepActivity.class);
        // With 302 as row 1, the delete is stored at once, before any outer save.
        rowAction(delete, 1, R.id.tv_delete);
        settle();
        assertEquals(Arrays.asList("301:孙二0"), rows(stay, "roomNumber"));
        click(delete, R.id.savenext);
        waitFor(delete::isFinishing);
        assertEquals(0, items(id, "住宿").size());
    }

    /**
     * Opens a room editor from rladd, fills in the number and place, adds the guest only when one
     * is given, and saves. It returns the room editor without waiting, so the caller decides
     * whether to wait for it to finish.
     */
    private static SleepMoreActivity room(SleepActivity sleep, String number, String place, JSONObject guest) {
        click(sleep, R.id.rladd);
        SleepMoreActivity room = next(sleep, SleepMoreActivity.class);
        type(room, R.id.etroom, number);
        type(room, R.id.etsite, place);
        if (guest != null) {
            pickPeople(room, R.id.iv_more, guest);
        }
        click(room, R.id.title_save);
        return room;
    }

    /** Transport: a self-drive return whose driver and passenger are picked from the attendees; from its card the ride changed and removed; deleted. */
    @Test
    public void transportAndRides() throws Exception {
        JSONObject li = owner("13820000121", "李一", "安排三号会");
        JSONObject zhou = member("13820000122", "周二", li.getString("organizationId"));
        String id = agenda(li, "年会", at(1, 8), at(3, 18), "0", persons(zhou), "[]");
        logIn("13820000121", PASSWORD);

        // The drive button opens TrafficActivity; addPanelOpensEditors shows this button passes
        // FLAG "3".
        TrafficActivity traffic = add(id, R.id.drive, TrafficActivity.class);
        type(traffic, R.id.etstartsite, "公司");
        type(traffic, R.id.etebdsite, "会场");
        click(traffic, R.id.room);
        TrainMoreActivity ride = next(traffic, TrainMoreActivity.class);
        type(ride, R.id.etdriverinfo, "黑色商务车");
        // driverselect opens a person list, where 周二 is tapped as driver; pickPeople then adds the
        // same person as passenger.
        click(ride, R.id.driverselect);
        tapPerson(next(ride, ELeHuiAgendaDetailsPeople.class), "周二");
        pickPeople(ride, R.id.iv_more, zhou);
        click(ride, R.id.title_save);
        // title_come switches the ride to the return direction, which the next assertion expects
        // as 返程.
        click(traffic, R.id.title_come);
        saveAndClose(traffic);
        JSONObject saved = item(id, "交通");
        assertEquals("自驾|返程|公司|会场", saved.getString("typeId") + "|" + saved.getString("direction") + "|" + saved.getString("place") + "|" + saved.getString("destination"));
        assertEquals(Arrays.asList("周二:周二0"), rows(saved, "driver"));
        // The ride's telephone field holds the picked driver's phone number.
        assertEquals(Arrays.asList("13820000122:周二0"), rows(saved, "telephone"));

        TrafficActivity edit = edit(id, 0, 0, TrafficActivity.class);
        rowAction(edit, 0, R.id.tv_info);
        TrainMoreActivity change = next(edit, TrainMoreActivity.class);
        type(change, R.id.etdriverinfo, "白色轿车");
        click(change, R.id.title_save);
        waitFor(change::isFinishing);
        // The changed vehicle text is stored as soon as the ride editor saves, before the
        // transport is saved.
        assertEquals(Arrays.asList("白色轿车:周二0"), rows(saved, "vehicleInfor"));
        rowAction(edit, 0, R.id.tv_delete);
        settle();
        // Deleting the only ride leaves no driver rows.
        assertEquals(0, rows(saved, "driver").size());
        click(edit, R.id.savenext);
        waitFor(edit::isFinishing);
        assertEquals(0, items(id, "交通").size());
    }

    /** Transport of the kind 其他, which has no departure place: saved with its destination, shown on its card, edited there and deleted. */
    @Test
    public void otherTransport() throws Exception {
        JSONObject qin = owner("13820000261", "秦一", "安排十二号会");
        String id = agenda(qin, "年会", at(1, 8), at(3, 18), "0", "[]", "[]");
        logIn("13820000261", PASSWORD);

        TrafficActivity traffic = add(id, R.id.trafficother, TrafficActivity.class);
        // Tapping the title opens a picker, and pick(2) chooses its third entry; the assertion
        // expects that entry to be saved as otherType 地铁.
        click(traffic, R.id.ettitle);
        pick(2);
        type(traffic, R.id.etsite, "会场");
        saveAndClose(traffic);
        JSONObject saved = item(id, "交通");
        // The start time is never typed, yet it equals the agenda's start passed to agenda, so a
        // new item takes it by default.
        assertEquals("其他|地铁|会场|" + at(1, 8), saved.getString("typeId") + "|" + saved.getString("otherType") + "|"
                + saved.getString("destination") + "|" + saved.getString("startTime"));

        // The card is reached from the organiser's plan, and button_forward on it leads to the
        // editor.
        CardMsgArrayActivity card = card(plan(id, "1"), 0, 0);
        assertTrue(shown(card), shown(card).contains("会场"));
        click(card, R.id.button_forward);
        TrafficActivity edit = next(card, TrafficActivity.class);
        type(edit, R.id.etsite, "酒店");
        saveAndClose(edit);
        assertEquals("地铁|酒店", item(id, "交通").getString("otherType") + "|" + item(id, "交通").getString("destination"));

        TrafficActivity delete = edit(id, 0, 0, TrafficActivity.class);
        click(delete, R.id.savenext);
        waitFor(delete::isFinishing);
        assertEquals(0, items(id, "交通").size());
    }

    /** Shows: the back key leaves no items for the next opening; items kept latest first while editing; from its card one item renamed (its length kept), one added once, one removed; deleted. */
    @Test
    public void showAndItems() throws Exception {
        JSONObject wang = owner("13820000131", "王一", "安排四号会");
        String id = agenda(wang, "年会", at(1, 8), at(3, 18), "0", "[]", "[]");
        logIn("13820000131", PASSWORD);

        ProgramActivity stale = add(id, R.id.program, ProgramActivity.class);
        // The stale item is added but its show is never saved; the back key follows.
        showItem(stale, "彩排", 8, -1);
        stale.onBackPressed();
        ProgramActivity show = add(id, R.id.program, ProgramActivity.class);
        // names reads ProgramActivity.list, which is static, so an empty list shows the back key
        // cleared it.
        assertEquals(0, names().size());
        type(show, R.id.ettitle, "文艺汇演");
        type(show, R.id.etsite, "礼堂");
        showItem(show, "合唱", 9, -1);
        showItem(show, "开场舞", 10, 5);
        // 开场舞 was added after 合唱 and is listed first.
        assertEquals(Arrays.asList("开场舞", "合唱"), names());
        saveAndClose(show);
        JSONObject saved = item(id, "节目");
        assertEquals("文艺汇演|礼堂", saved.getString("subject") + "|" + saved.getString("place"));
        assertEquals(Arrays.asList("30分钟:", "5分钟:"), rows(saved, "duration"));

        ProgramActivity edit = edit(id, 0, 0, ProgramActivity.class);
        assertEquals(Arrays.asList("开场舞", "合唱"), names());
        rowAction(edit, 0, R.id.tv_info);
        ProgramMoreActivity rename = next(edit, ProgramMoreActivity.class);
        type(rename, R.id.etname, "独舞");
        click(rename, R.id.title_save);
        waitFor(rename::isFinishing);
        assertEquals(Arrays.asList("独舞:", "合唱:"), rows(saved, "name"));
        // Renaming leaves the item's duration as it was.
        assertEquals(Arrays.asList("30分钟:", "5分钟:"), rows(saved, "duration"));
        // showItem returns the item editor, which must finish before rows are counted for the
        // delete.
        waitFor(showItem(edit, "谢幕", 11, -1)::isFinishing);
        // 谢幕 now sits first, so row 2 is 合唱, which the final assertion no longer lists.
        rowAction(edit, 2, R.id.tv_delete);
        settle();
        saveAndClose(edit);
        assertEquals(Arrays.asList("谢幕:", "独舞:"), rows(saved, "name"));

        ProgramActivity delete = edit(id, 0, 0, ProgramActivity.class);
        click(delete, R.id.savenext);
        waitFor(delete::isFinishing);
        assertEquals(0, items(id, "节目").size());
    }

    /** Adds a show item at an hour of today, with the duration wheel's index when not -1. */
    private static ProgramMoreActivity showItem(ProgramActivity show, String name, int hour, int duration) {
        click(show, R.id.rladd);
        ProgramMoreActivity item = next(show, ProgramMoreActivity.class);
        type(item, R.id.etname, name);
        click(item, R.id.time);
        pickHour(hour);
        // When -1 is passed, the duration wheel is not touched and the item keeps its default
        // length.
        if (duration >= 0) {
            click(item, R.id.timelong);
            pick(duration);
        }
        click(item, R.id.title_save);
        return item;
    }

    /**
     * Reads the static list behind ProgramActivity, so the result reflects whichever show editor
     * was opened last.
     */
    private static List<String> names() {
        List<String> names = new ArrayList<>();
        for (ELeHuiProgramArrangeBean item : ProgramActivity.list) {
            names.add(item.getName());
        }
        return names;
    }

    /** Other arrangements: added, shown and changed from its card, deleted. */
    @Test
    public void otherArrangement() throws Exception {
        JSONObject feng = owner("13820000141", "冯一", "安排五号会");
        String id = agenda(feng, "年会", at(1, 8), at(3, 18), "0", "[]", "[]");
        logIn("13820000141", PASSWORD);

        OtherAgendaActivity other = add(id, R.id.other, OtherAgendaActivity.class);
        type(other, R.id.ettitle, "合影");
        type(other, R.id.etsite, "广场");
        type(other, R.id.etdepict, "全体");
        saveAndClose(other);
        JSONObject saved = item(id, "其他");
        assertEquals("合影|广场|全体|" + at(1, 8), saved.getString("subject") + "|" + saved.getString("place") + "|" + saved.getString("describe") + "|" + saved.getString("startTime"));

        OtherAgendaActivity edit = edit(id, 0, 0, OtherAgendaActivity.class);
        // The reopened editor is filled from the stored item.
        assertEquals("合影", ((ELeHuiEditText) edit.findViewById(R.id.ettitle)).getEditTextText());
        type(edit, R.id.etsite, "草坪");
        saveAndClose(edit);
        assertEquals("草坪", item(id, "其他").getString("place"));

        OtherAgendaActivity delete = edit(id, 0, 0, OtherAgendaActivity.class);
        click(delete, R.id.savenext);
        waitFor(delete::isFinishing);
        assertEquals(0, items(id, "其他").size());
    }

    /** Votes: three options, up to two choices, anonymous, results closed, for one chosen person; edited from its card (the person once, the way kept); deleted. */
    @Test
    public void createEditDeleteVote() throws Exception {
        JSONObject chen = owner("13820000151", "陈一", "安排六号会");
        JSONObject wei = member("13820000152", "卫二", chen.getString("organizationId"));
        String id = agenda(chen, "年会", at(1, 8), at(3, 18), "0", persons(wei), "[]");
        logIn("13820000151", PASSWORD);

        VoteAgendaActivity vote = add(id, R.id.vote, VoteAgendaActivity.class);
        type(vote, R.id.ettheme, "晚宴菜式");
        // The list starts with two option rows; one more makes three, and the loop fills each
        // through the list's adapter.
        click(vote, R.id.iv_vote_add);
        ListView options = vote.findViewById(R.id.sellv);
        for (int i = 0; i < 3; i++) {
            ((EditText) options.getAdapter().getView(i, null, options).findViewById(R.id.et_vote)).setText(Arrays.asList("中餐", "西餐", "自助").get(i));
        }
        click(vote, R.id.wayrl);
        // Index 2 of the way wheel gives a multiple-choice vote with a limit of 2. This is saved
        // as voteType multiple, optionNumber 2, and shown later as 最多选择2项.
        pick(2);
        // The two toggles lead to anonymousVote 1 and resultOpen 0 in the stored vote.
        click(vote, R.id.iv_real);
        click(vote, R.id.iv_public);
        // Choosing other stores personType 0, with the picked person as the only one the vote is
        // for.
        click(vote, R.id.other);
        pickPeople(vote, R.id.opersonrl, wei);
        saveAndClose(vote);
        JSONObject saved = item(id, "投票");
        assertEquals("晚宴菜式|multiple|2|1|0|0|卫二", fields(saved));
        assertEquals(Arrays.asList("中餐:", "西餐:", "自助:"), rows(saved, "businessContent"));

        VoteAgendaActivity edit = edit(id, 0, 0, VoteAgendaActivity.class);
        // settle lets the editor finish filling its fields from the stored vote before they are
        // read.
        settle();
        assertEquals("卫二|最多选择2项", ((TextView) edit.findViewById(R.id.tv_operson)).getText() + "|" + ((TextView) edit.findViewById(R.id.tvway)).getText());
        type(edit, R.id.ettheme, "晚宴菜式投票");
        saveAndClose(edit);
        assertEquals("晚宴菜式投票|multiple|2|1|0|0|卫二", fields(item(id, "投票")));
        // Changing the subject leaves the stored options unchanged.
        assertEquals(Arrays.asList("中餐:", "西餐:", "自助:"), rows(saved, "businessContent"));

        VoteAgendaActivity delete = edit(id, 0, 0, VoteAgendaActivity.class);
        click(delete, R.id.savenext);
        waitFor(delete::isFinishing);
        assertEquals(0, items(id, "投票").size());
    }

    /**
     * Joins the vote's settings with "|" and appends the person names with no separator, so one
     * string comparison checks them all.
     */
    private static String fields(JSONObject vote) {
        StringBuilder people = new StringBuilder();
        for (Object p : vote.getJSONArray("persons")) {
            people.append(((JSONObject) p).getString("personName"));
        }
        return vote.getString("subject") + "|" + vote.getString("voteType") + "|" + vote.getString("optionNumber") + "|" + vote.getString("anonymousVote")
                + "|" + vote.getString("resultOpen") + "|" + vote.getString("personType") + "|" + people;
    }

    /** The plan lists the items by category for the organiser and the attendees; a category tab shows that one alone. */
    @Test
    public void planByCategory() throws Exception {
        JSONObject jiang = owner("13820000161", "蒋一", "安排七号会");
        JSONObject shen = member("13820000162", "沈二", jiang.getString("organizationId"));
        String id = agenda(jiang, "年会", at(1, 8), at(3, 18), "1", persons(shen), "[]");
        // The items are stored directly before login: one dining, two vehicles and one vote,
        // matching the counts expected below.
        dining(jiang, id, "午餐", "");
        vehicle(jiang, id, "火车", "去程", "");
        vehicle(jiang, id, "大巴", "返程", "");
        vote(jiang, id, "single", "", "1", "0", "1", "", "甲,乙");
        logIn("13820000161", PASSWORD);
        ELeHuiAgendaDetailsInfo plan = plan(id, "1");
        // groups lists each category present with its item count; categories with no items do not
        // appear.
        assertEquals(Arrays.asList("餐饮:1", "交通:2", "投票:1"), groups(plan));
        GridView tabs = plan.findViewById(R.id.gvorgname);
        // Tab 3 narrows the plan to 交通 alone.
        tabs.performItemClick(tabs.getAdapter().getView(3, null, tabs), 3, 3);
        settle();
        assertEquals(Arrays.asList("交通:2"), groups(plan));
        // Tab 6 has no items in this plan, so the empty background image shows.
        tabs.performItemClick(tabs.getAdapter().getView(6, null, tabs), 6, 6);
        settle();
        assertEquals(View.VISIBLE, plan.findViewById(R.id.iv_background).getVisibility());

        logIn("13820000162", PASSWORD);
        ELeHuiAgendaDetailsInfo seen = plan(id, "0");
        assertEquals(Arrays.asList("餐饮:1", "交通:2", "投票:1"), groups(seen));
        // The add button is hidden for an attendee.
        assertEquals(View.GONE, seen.findViewById(R.id.iv_new).getVisibility());
    }

    /** Each button of the add panel opens its editor for a new item of this agenda; a category tab's add button opens that category's editor. */
    @Test
    public void addPanelOpensEditors() throws Exception {
        JSONObject han = owner("13820000171", "韩一", "安排八号会");
        String id = agenda(han, "年会", at(1, 8), at(3, 18), "0", "[]", "[]");
        logIn("13820000171", PASSWORD);
        ELeHuiAgendaDetailsInfo plan = plan(id, "1");
        click(plan, R.id.iv_new);
        assertEquals(View.VISIBLE, plan.findViewById(R.id.goneLayout).getVisibility());
        // The button and editor arrays are parallel, so their order must match.
        int[] buttons = {R.id.foot, R.id.sleep, R.id.train, R.id.plane, R.id.bus, R.id.drive, R.id.trafficother, R.id.program, R.id.vote, R.id.other, R.id.prize};
        Class<?>[] editors = {FoodActivity.class, SleepActivity.class, TrafficActivity.class, TrafficActivity.class, TrafficActivity.class,
            TrafficActivity.class, TrafficActivity.class, ProgramActivity.class, VoteAgendaActivity.class, OtherAgendaActivity.class, ELeHuiPrizeAgendaActivity.class};
        Intent prize = null;
        for (int i = 0; i < buttons.length; i++) {
            click(plan, buttons[i]);
            Intent started = shadowOf(plan).getNextStartedActivity();
            assertEquals(editors[i].getName(), started.getComponent().getClassName());
            assertEquals(id, started.getStringExtra("scheduleId"));
            if (editors[i] == TrafficActivity.class) {
                // For transport, FLAG is the button's index minus 2: train "0", plane "1", bus
                // "2", drive "3", other "4".
                assertEquals(String.valueOf(i - 2), started.getStringExtra("FLAG"));
            }
            // Only the first ten buttons are checked for the agenda's start and end; the prize
            // button at index 10 is not.
            if (i < 10) {
                assertEquals(at(1, 8) + "~" + at(3, 18), started.getStringExtra("scheduleStarttime") + "~" + started.getStringExtra("scheduleEndtime"));
            }
            // Keeping each intent means the prize editor's intent is left after the loop, since
            // that button is last.
            prize = started;
        }
        // The prize editor is started from its own intent; its time field opens a popup window.
        ELeHuiPrizeAgendaActivity lottery = open(ELeHuiPrizeAgendaActivity.class, prize);
        click(lottery, R.id.ettime);
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());

        GridView tabs = plan.findViewById(R.id.gvorgname);
        // With tab 1 selected, the add button opens the food editor with type 早餐.
        tabs.performItemClick(tabs.getAdapter().getView(1, null, tabs), 1, 1);
        settle();
        click(plan, R.id.iv_new);
        assertEquals("早餐", next(plan, FoodActivity.class).getIntent().getStringExtra("type"));
    }

    /** The cards show each item with its rows and people, one after another; only the organiser may go on to edit. */
    @Test
    public void browseCards() throws Exception {
        JSONObject yang = owner("13820000181", "杨一", "安排九号会");
        JSONObject zhu = member("13820000182", "朱二", yang.getString("organizationId"));
        String id = agenda(yang, "年会", at(1, 8), at(3, 18), "1", persons(zhu), "[]");
        dining(yang, id, "晚餐", "[{\"tableNumber\":\"8号桌\",\"personType\":\"0\",\"persons\":" + people(zhu) + "}]");
        vehicle(yang, id, "火车", "去程", "[{\"trainNumber\":\"G101\",\"seatNumber\":\"5A\",\"personType\":\"0\",\"persons\":" + people(zhu) + "}]");
        logIn("13820000182", PASSWORD);

        // Position 1 is the second of the two cards, the train ride, so the title reads 2/2.
        CardMsgArrayActivity card = card(plan(id, "0"), 1, 0);
        assertEquals("2/2", ((TextView) card.findViewById(R.id.text_title)).getText().toString());
        // An attendee gets no forward button to the editor.
        assertEquals(View.GONE, card.findViewById(R.id.button_forward).getVisibility());
        assertTrue(shown(card), shown(card).contains("5A-人员 | (G101)") && shown(card).contains("会场"));
        ((ViewPager) card.findViewById(R.id.viewpager)).setCurrentItem(0);
        // later(10) lets the pager's page change update the title.
        later(10);
        assertEquals("1/2", ((TextView) card.findViewById(R.id.text_title)).getText().toString());
        assertTrue(shown(card), shown(card).contains("晚餐") && shown(card).contains("8号桌-人员"));

        logIn("13820000181", PASSWORD);
        CardMsgArrayActivity own = card(plan(id, "1"), 0, 0);
        assertEquals(View.VISIBLE, own.findViewById(R.id.button_forward).getVisibility());
    }

    /** An attendee ticks an option of an open vote and votes; the card then shows each option's votes out of all voters. */
    @Test
    public void voteOnCard() throws Exception {
        JSONObject he = owner("13820000191", "何一", "安排十号会");
        JSONObject lv = member("13820000192", "吕二", he.getString("organizationId"));
        String id = agenda(he, "年会", at(-1, 8), at(2, 18), "1", persons(lv), "[]");
        String voteId = vote(he, id, "single", "", "1", "0", "1", "", "湖边,山上,城里");
        List<String> options = options(voteId);
        // The organiser votes for option 1 first, so the results below count two voters.
        ok(he, "/mobile/meetingVote/makeVote", "voteId", voteId, "optionIds", options.get(1));
        logIn("13820000192", PASSWORD);

        CardMsgArrayActivity card = card(plan(id, "0"), 0, 0);
        ListView list = card.findViewById(R.id.voteType_ItemList);
        assertEquals("进行中", ((TextView) card.findViewById(R.id.voteState)).getText().toString());
        // performClick returns true only when a click listener ran, so this asserts the tick is
        // handled.
        assertTrue(list.getAdapter().getView(0, null, list).findViewById(R.id.checkOptionImg).performClick());
        click(card, R.id.nowVoting);
        settle();
        assertEquals("投票成功", lastToast());
        // The attendee's stored ballot is the ticked option 0.
        assertEquals(options.get(0), stored("arrangement", a -> voteId.equals(a.getString("id"))).getJSONObject("ballots").getString(lv.getString("personId")));
        List<String> results = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            View row = list.getAdapter().getView(i, null, list);
            results.add(((TextView) row.findViewById(R.id.optionItemCount)).getText() + "/" + ((ProgressBar) row.findViewById(R.id.progressBar)).getMax());
        }
        // Each option shows its votes out of the 2 voters, and the progress bar's maximum is that
        // voter count.
        assertEquals(Arrays.asList("1票/2", "1票/2", "0票/2"), results);
        assertEquals(View.GONE, card.findViewById(R.id.nowVoting).getVisibility());
    }

    /** An attendee stars an item on its card; the card opened again shows the star on; unstarred there. */
    @Test
    public void favouriteOnCard() throws Exception {
        JSONObject fang = owner("13820000251", "方一", "安排十一号会");
        JSONObject tang = member("13820000252", "唐二", fang.getString("organizationId"));
        String id = agenda(fang, "年会", at(1, 8), at(3, 18), "1", persons(tang), "[]");
        String dining = dining(fang, id, "午餐", "");
        logIn("13820000252", PASSWORD);

        CardMsgArrayActivity card = card(plan(id, "0"), 0, 0);
        click(card, R.id.keep);
        waitFor(() -> "收藏成功".equals(lastToast()));
        // The star is stored as a collection entry under the dining's id.
        JSONObject kept = stored("collection", c -> dining.equals(c.getString("id")));
        assertEquals(tang.getString("personId") + "|dining|" + id, kept.getString("personId") + "|" + kept.getString("type") + "|" + kept.getString("scheduleId"));
        CardMsgArrayActivity again = card(plan(id, "0"), 0, 0);
        // The star's drawable identifies its state: elehui_richengshoucang when starred,
        // elehui_richengshoucang1 when not.
        assertEquals(R.drawable.elehui_richengshoucang, star(again));
        click(again, R.id.keep);
        waitFor(() -> "已取消收藏".equals(lastToast()));
        assertEquals(R.drawable.elehui_richengshoucang1, star(again));
        // Unstarring removes the stored collection entry.
        assertEquals(null, stored("collection", c -> dining.equals(c.getString("id"))));
    }

    /**
     * Returns the resource id the keep image's drawable was created from, as the Robolectric
     * shadow records it.
     */
    private static int star(CardMsgArrayActivity card) {
        return shadowOf(((ImageView) card.findViewById(R.id.keep)).getDrawable()).getCreatedFromResId();
    }
}
