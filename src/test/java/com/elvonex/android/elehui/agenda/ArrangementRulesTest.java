/*
 * Checks the rules the arrangement jobs rest on: which meal tab a new meal is saved as, default
 * stay times late in the evening, and transport directions and kept phones. It also checks that
 * only the organiser changes arrangements, how votes are set up and limited, and which vote
 * results each person sees. Some checks drive the editors. Others call the endpoints directly with
 * ok, whose returned text is used as an id or parsed as JSON, and with refused, whose returned
 * message is compared with the expected error.
 */
package com.elvonex.android.elehui.agenda;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elvonex.android.elehui.R;
import com.elvonex.android.elehui.agenda.activity.FoodActivity;
import com.elvonex.android.elehui.agenda.activity.FoodMoreActivity;
import com.elvonex.android.elehui.agenda.activity.SleepActivity;
import com.elvonex.android.elehui.agenda.activity.TrafficActivity;
import com.elvonex.android.elehui.agenda.activity.VoteAgendaActivity;
import com.elvonex.android.elehui.login.view.ELeHuiEditText;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

/** The rules the arrangement jobs rest on: meal types, directions, who arranges, vote limits and results. */
public class ArrangementRulesTest extends ArrangementTest {

    /** A new meal is saved as the tab it is saved from, with that tab's tables; other meal types are refused. */
    @Test
    public void mealTypes() throws Exception {
        JSONObject kong = owner("13820000201", "孔一", "安排规则一号会");
        String id = agenda(kong, "年会", at(1, 8), at(3, 18), "0", "[]", "[]");
        logIn("13820000201", PASSWORD);

        FoodActivity food = add(id, R.id.foot, FoodActivity.class);
        // Table 早1 is added on the breakfast tab, child 0. The meal is then switched to lunch and
        // saved from there.
        table(food, 0, "早1");
        click(food, R.id.lunch);
        // The lunch tab is child 1 of layout_content, and its own site field is set directly.
        ViewGroup lunch = (ViewGroup) ((ViewGroup) food.findViewById(R.id.layout_content)).getChildAt(1);
        ((ELeHuiEditText) lunch.findViewById(R.id.etsite)).setText("二楼");
        table(food, 1, "午1");
        saveAndClose(food);
        JSONObject saved = item(id, "餐饮");
        // Saved as 午餐 with only 午1, so the breakfast tab's table is dropped.
        assertEquals("午餐|二楼", saved.getString("typeId") + "|" + saved.getString("place"));
        assertEquals(Arrays.asList("午1:"), rows(saved, "tableNumber"));

        // Calling the endpoint directly with an unknown diningType is refused.
        assertEquals("用餐类型错误", refused(kong, "/mobile/Arrangement/saveOrUpdateDining", "scheduleId", id, "diningId", "", "diningType", "早午餐",
                "diningStartTime", at(1, 9), "diningEndTime", at(1, 10), "diningPlace", "餐厅", "tableArranges", ""));
    }

    /** Adds a table from the meal tab shown at this child of the screen's content. */
    private static void table(FoodActivity food, int tab, String number) {
        ((ViewGroup) food.findViewById(R.id.layout_content)).getChildAt(tab).findViewById(R.id.rladd).performClick();
        FoodMoreActivity table = next(food, FoodMoreActivity.class);
        type(table, R.id.etnumber, number);
        click(table, R.id.title_save);
    }

    /** Late in the evening a new accommodation's default times run into the next day. */
    @Test
    public void lateAccommodationTimesRunIntoTheNextDay() throws Exception {
        JSONObject ma = owner("13820000271", "马一", "安排规则七号会");
        String id = agenda(ma, "年会", at(1, 8), at(3, 18), "0", "[]", "[]");
        logIn("13820000271", PASSWORD);
        // lateEvening returns the zone in place before it; finally restores it so later tests do
        // not run in the changed zone.
        TimeZone zone = lateEvening();
        try {
            SleepActivity sleep = add(id, R.id.sleep, SleepActivity.class);
            // The expected defaults are at(1, 0) to at(1, 1).
            assertEquals(at(1, 0) + "|" + at(1, 1), text(sleep, R.id.etstartime) + "|" + text(sleep, R.id.etendtime));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    /** Out or back: a new transport after a return goes out again; an edited bus keeps its rides' phones; other directions and kinds are refused. */
    @Test
    public void directions() throws Exception {
        JSONObject cao = owner("13820000211", "曹一", "安排规则二号会");
        String id = agenda(cao, "年会", at(1, 8), at(3, 18), "0", "[]", "[]");
        // A stored outbound bus with one ride whose telephone is set, used below as the first
        // transport item.
        vehicle(cao, id, "大巴", "去程", "[{\"vehicleInfor\":\"1号车\",\"driver\":\"老王\",\"telephone\":\"13900001111\",\"personType\":\"0\",\"persons\":[]}]");
        logIn("13820000211", PASSWORD);

        TrafficActivity back = add(id, R.id.train, TrafficActivity.class);
        // The train is switched to return before saving.
        click(back, R.id.title_come);
        route(back);
        TrafficActivity out = add(id, R.id.bus, TrafficActivity.class);
        // The bus is saved without touching direction; the list below shows it is outbound, not a
        // return like the train before it.
        route(out);
        List<String> directions = new ArrayList<>();
        for (JSONObject vehicle : items(id, "交通")) {
            directions.add(vehicle.getString("typeId") + vehicle.getString("direction"));
        }
        assertEquals(Arrays.asList("大巴去程", "火车返程", "大巴去程"), directions);

        // Reopening the stored bus and saving it unchanged must keep its ride's telephone.
        saveAndClose(edit(id, 0, 0, TrafficActivity.class));
        assertEquals(Arrays.asList("13900001111:"), rows(items(id, "交通").get(0), "telephone"));

        // A direction other than out or back is refused, as is an unknown transport type below.
        assertEquals("请选择去程或返程", refused(cao, "/mobile/Arrangement/saveOrUpdateVehicle", "scheduleId", id, "type", "火车", "direction", "单程",
                "startTime", at(1, 8), "endTime", at(1, 9), "fromPlace", "站"));
        assertEquals("交通类型错误", refused(cao, "/mobile/Arrangement/saveOrUpdateVehicle", "scheduleId", id, "type", "轮船", "direction", "去程",
                "startTime", at(1, 8), "endTime", at(1, 9), "fromPlace", "港"));
    }

    private static void route(TrafficActivity traffic) {
        type(traffic, R.id.etstartsite, "车站");
        type(traffic, R.id.etebdsite, "会场");
        saveAndClose(traffic);
    }

    /** Only the organiser arranges; attendees see the plan of a published agenda, others never. */
    @Test
    public void onlyTheOrganiserArranges() throws Exception {
        JSONObject xu = owner("13820000221", "许一", "安排规则三号会");
        JSONObject he = member("13820000222", "何二", xu.getString("organizationId"));
        JSONObject lu = member("13820000223", "鲁三", xu.getString("organizationId"));
        String id = agenda(xu, "年会", at(1, 8), at(3, 18), "0", persons(he), "[]");
        // ok returns the new item's id, which the refused calls below target.
        String other = ok(xu, "/mobile/Arrangement/saveOrUpdateOther", "scheduleId", id, "otherId", "", "subject", "合影",
                "startTime", at(1, 9), "endTime", at(1, 10), "place", "广场", "describe", "");

        // An attendee can neither update nor delete the organiser's item.
        assertEquals("只有日程的组织者可以修改安排", refused(he, "/mobile/Arrangement/saveOrUpdateOther", "scheduleId", id, "otherId", other,
                "subject", "改", "startTime", at(1, 9), "endTime", at(1, 10), "place", "广场"));
        assertEquals("只有日程的组织者可以修改安排", refused(he, "/mobile/Arrangement/deleteOther", "otherId", other));
        // Before publicSchedule, the attendee is told the agenda does not exist.
        assertEquals("日程不存在", refused(he, "/mobile/Arrangement/findActivityArrangement", "scheduleId", id, "type", "all"));
        ok(xu, "/mobile/Schedule/publicSchedule", "scheduleId", id);
        // After publishing, the attendee sees the one item.
        assertEquals(1, JSON.parseArray(ok(he, "/mobile/Arrangement/findActivityArrangement", "scheduleId", id, "type", "all")).size());
        // 鲁三 is not in the agenda's persons, so the agenda stays hidden from him even after
        // publishing.
        assertEquals("日程不存在", refused(lu, "/mobile/Arrangement/findActivityArrangement", "scheduleId", id, "type", "other"));
        // Swapping the start and end times is refused.
        assertEquals("开始时间不能大于结束时间", refused(xu, "/mobile/Arrangement/saveOrUpdateOther", "scheduleId", id, "otherId", other,
                "subject", "合影", "startTime", at(1, 10), "endTime", at(1, 9), "place", "广场"));
    }

    /** A vote's options and way are checked; a vote takes one or up to its limit of options, once a person, from those it is for, within its time. */
    @Test
    public void voteChoiceLimits() throws Exception {
        JSONObject qin = owner("13820000231", "秦一", "安排规则四号会");
        JSONObject you = member("13820000232", "尤二", qin.getString("organizationId"));
        JSONObject xu = member("13820000233", "徐三", qin.getString("organizationId"));
        JSONObject outsider = member("13820000234", "施四", qin.getString("organizationId"));
        String id = agenda(qin, "年会", at(-1, 8), at(2, 18), "1", persons(you, xu), "[]");

        // A single option, a limit of 4 on three options, and an empty person list for personType
        // "0" are each refused.
        assertEquals("投票选项不能少于两项", refused(qin, "/mobile/meetingVote/saveOrUpdateVoteInfo", "scheduleId", id, "subject", "地点", "voteType", "single",
                "voteOptions", "甲", "personType", "1", "voteStartTime", at(0, 0), "voteEndTime", at(1, 0)));
        assertEquals("投票方式错误", refused(qin, "/mobile/meetingVote/saveOrUpdateVoteInfo", "scheduleId", id, "subject", "地点", "voteType", "multiple",
                "optionNumber", "4", "voteOptions", "甲,乙,丙", "personType", "1", "voteStartTime", at(0, 0), "voteEndTime", at(1, 0)));
        assertEquals("请选择参与人员", refused(qin, "/mobile/meetingVote/saveOrUpdateVoteInfo", "scheduleId", id, "subject", "地点", "voteType", "single",
                "voteOptions", "甲,乙", "personType", "0", "persons", "", "voteStartTime", at(0, 0), "voteEndTime", at(1, 0)));

        String single = vote(qin, id, "single", "", "1", "0", "1", "", "甲,乙,丙");
        List<String> a = options(single);
        // A single-choice vote refuses two options and refuses none.
        assertEquals("单选投票只能选一项", refused(you, "/mobile/meetingVote/makeVote", "voteId", single, "optionIds", a.get(0) + "," + a.get(1)));
        assertEquals("请选择投票选项", refused(you, "/mobile/meetingVote/makeVote", "voteId", single, "optionIds", ""));
        ok(you, "/mobile/meetingVote/makeVote", "voteId", single, "optionIds", a.get(0));
        // A second ballot from the same person is refused.
        assertEquals("您已投过票", refused(you, "/mobile/meetingVote/makeVote", "voteId", single, "optionIds", a.get(1)));
        assertEquals("您不在本次投票的人员中", refused(outsider, "/mobile/meetingVote/makeVote", "voteId", single, "optionIds", a.get(1)));

        // This vote names only 尤二, so 徐三 is refused below.
        String chosen = vote(qin, id, "multiple", "2", "1", "0", "0", people(you), "甲,乙,丙");
        List<String> b = options(chosen);
        // All three options exceed the limit of 2, while two options succeed.
        assertEquals("最多选择2项", refused(you, "/mobile/meetingVote/makeVote", "voteId", chosen, "optionIds", String.join(",", b)));
        assertEquals("您不在本次投票的人员中", refused(xu, "/mobile/meetingVote/makeVote", "voteId", chosen, "optionIds", b.get(0)));
        ok(you, "/mobile/meetingVote/makeVote", "voteId", chosen, "optionIds", b.get(0) + "," + b.get(2));

        // The vote window at(1, 8) to at(1, 9) is not current, so voting is refused.
        String later = ok(qin, "/mobile/meetingVote/saveOrUpdateVoteInfo", "scheduleId", id, "subject", "明天", "voteType", "single", "voteOptions", "甲,乙",
                "personType", "1", "voteStartTime", at(1, 8), "voteEndTime", at(1, 9));
        assertEquals("不在投票时间内", refused(you, "/mobile/meetingVote/makeVote", "voteId", later, "optionIds", options(later).get(0)));

        // On the card a third tick of a two-choice vote is refused before anything is sent.
        vote(qin, id, "multiple", "2", "1", "0", "1", "", "甲,乙,丙");
        logIn("13820000233", PASSWORD);
        // The third tick shows the limit toast on the card.
        ListView list = card(plan(id, "0"), 0, 2).findViewById(R.id.voteType_ItemList);
        for (int i = 0; i < 3; i++) {
            list.getAdapter().getView(i, null, list).findViewById(R.id.checkOptionImg).performClick();
        }
        assertEquals("最多选2项", lastToast());
    }

    /** 不限 on a vote of six options lets a voter take all six. */
    @Test
    public void unlimitedVoteTakesEveryOption() throws Exception {
        JSONObject lu = owner("13820000281", "鲁一", "安排规则八号会");
        JSONObject hua = member("13820000282", "华二", lu.getString("organizationId"));
        String id = agenda(lu, "年会", at(-1, 8), at(2, 18), "1", persons(hua), "[]");
        logIn("13820000281", PASSWORD);
        VoteAgendaActivity vote = add(id, R.id.vote, VoteAgendaActivity.class);
        type(vote, R.id.ettheme, "团建去处");
        ListView options = vote.findViewById(R.id.sellv);
        for (int i = 0; i < 6; i++) {
            // The list starts with two option rows, so a row is added only from the third option
            // on.
            if (i >= 2) {
                click(vote, R.id.iv_vote_add);
            }
            ((EditText) options.getAdapter().getView(i, null, options).findViewById(R.id.et_vote)).setText("地" + i);
        }
        click(vote, R.id.wayrl);
        // Wheel index 5 is the 不限 entry, which removes the limit.
        pick(5);
        saveAndClose(vote);
        JSONObject saved = item(id, "投票");
        // Every option id joined with commas is accepted.
        ok(hua, "/mobile/meetingVote/makeVote", "voteId", saved.getString("id"), "optionIds", String.join(",", options(saved.getString("id"))));
    }

    /** Counts show to attendees only when results are open, voters' names only when the vote is not anonymous; the organiser sees all. */
    @Test
    public void resultsAsTheVoteAllows() throws Exception {
        JSONObject zhang = owner("13820000241", "章一", "安排规则五号会");
        JSONObject yun = member("13820000242", "云二", zhang.getString("organizationId"));
        String id = agenda(zhang, "年会", at(-1, 8), at(2, 18), "1", persons(yun), "[]");
        String closed = vote(zhang, id, "single", "", "0", "0", "1", "", "甲,乙");
        String anonymous = vote(zhang, id, "single", "", "1", "1", "1", "", "甲,乙");
        for (String vote : Arrays.asList(closed, anonymous)) {
            ok(zhang, "/mobile/meetingVote/makeVote", "voteId", vote, "optionIds", options(vote).get(0));
            ok(yun, "/mobile/meetingVote/makeVote", "voteId", vote, "optionIds", options(vote).get(0));
        }
        // On the closed vote, the attendee sees zero counts and no names.
        assertEquals("0/0/|0/0/", results(yun, closed));
        // The organiser sees both ballots and both voters' names on the same vote.
        assertEquals("2/2/章一,云二|0/2/", results(zhang, closed));
        // On the anonymous vote, the attendee sees counts but no names.
        assertEquals("2/2/|0/2/", results(yun, anonymous));
        JSONObject seen = JSON.parseObject(ok(yun, "/mobile/meetingVote/findVote", "voteId", closed));
        // findVote still tells the attendee they voted on the closed vote, how many have voted,
        // and which option was theirs.
        assertEquals("1|2|1|甲,乙", seen.getString("hasVote") + "|" + seen.getString("hasVoteCount") + "|" + seen.getJSONArray("voteResults").getJSONObject(0).getString("voteThis")
                + "|" + seen.getString("voteOptions"));
    }

    /** Each option's votes, voters and names as findVote gives them to the person. */
    private static String results(JSONObject login, String vote) throws Exception {
        List<String> results = new ArrayList<>();
        // Each option becomes votes/total voters/names, and the options are joined with "|".
        for (Object o : JSON.parseObject(ok(login, "/mobile/meetingVote/findVote", "voteId", vote)).getJSONArray("voteResults")) {
            JSONObject option = (JSONObject) o;
            results.add(option.getString("voteCount") + "/" + option.getString("totalVoteCount") + "/" + option.getString("votePersonsNames"));
        }
        return String.join("|", results);
    }
}
