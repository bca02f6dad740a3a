package com.elvonex.android.elehui.self;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elvonex.android.elehui.ELeHuiApplication;
import com.elvonex.android.elehui.R;
import com.elvonex.android.elehui.agenda.ELeHuiAgendaDetails;
import com.elvonex.android.elehui.self.bean.SelfCollectBean;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** My collections and the recycle bin, filled by the agenda screens' own paths. */
public class CollectionsTest extends SelfTest {
    private String session;

    /** The tab of a new account; its session kept for the test's own calls. */
    private Host me(String phone, String name) throws Exception {
        Host tab = meTab(phone, name);
        session = ELeHuiApplication.getApplication().getLoginBeen().getSessionId();
        return tab;
    }

    /** A call made with the session; answers the envelope. */
    private static JSONObject as(String session, String path, String... fields) throws Exception {
        List<String> all = new ArrayList<>(Arrays.asList("sessionId", session));
        all.addAll(Arrays.asList(fields));
        return call(path, all.toArray(new String[0]));
    }

    /** A call of the tab's account; asserts it succeeded and answers its result. */
    private String ok(String path, String... fields) throws Exception {
        JSONObject answer = as(session, path, fields);
        assertTrue(answer.toJSONString(), answer.getBooleanValue("success"));
        return answer.getString("responseObject");
    }

    /** A published agenda of the organisation, under way, with the persons (as the create screen sends them); answers its id. */
    private static String agenda(String session, String org, String subject, String persons) throws Exception {
        JSONObject answer = as(session, "/mobile/schedule/saveOrUpdateScheduleInfor", "organizationId", org, "scheduleId", "",
                "subject", subject, "startTime", at(-1, 8), "endTime", at(2, 18), "place", "礼堂", "longitude", "", "latitude", "",
                "sponsor", org, "type", "1", "describe", subject + "说明", "publish", "1", "persons", persons, "department", "", "remind", "0");
        assertTrue(answer.toJSONString(), answer.getBooleanValue("success"));
        return answer.getString("responseObject");
    }

    private String agenda(String subject) throws Exception {
        return agenda(session, account.getString("organizationId"), subject, "");
    }

    /** An "other" item of the agenda's plan; answers its id. */
    private String other(String scheduleId, String subject) throws Exception {
        return ok("/mobile/Arrangement/saveOrUpdateOther", "otherId", "", "scheduleId", scheduleId, "subject", subject,
                "startTime", at(1, 9), "endTime", at(1, 10), "place", "花园", "describe", "");
    }

    /** Collects the agenda or an item of it, as the details screen's and the cards' stars do. */
    private void collect(String scheduleId, String type, String id) throws Exception {
        ok("/mobile/ActivityCollection/addCollection", "scheduleId", scheduleId, "type", type, "collectionTypeId", id);
    }

    /** The collections screen from the tab, once its first page is in. */
    private static ListView collections(Host tab) {
        SettingCollectActivity screen = open(tab, R.id.keepRl, SettingCollectActivity.class).get();
        settle();
        return screen.findViewById(R.id.collect_list);
    }

    /** The subjects (or the meals) the rows show, in order. */
    private static List<String> rows(ListView list) {
        List<String> shown = new ArrayList<>();
        for (int i = 0; list.getVisibility() == View.VISIBLE && list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            shown.add(((TextView) row.findViewById(R.id.collect_item_tv1_1)).getText().toString());
        }
        return shown;
    }

    private static void tap(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** Taps the menu a row shows when swiped open. */
    private static void swipeMenu(ListView list, int position) {
        ViewGroup row = (ViewGroup) list.getAdapter().getView(position, null, list);
        assertTrue(((ViewGroup) row.getChildAt(1)).getChildAt(0).performClick());
    }

    /** Scrolls the list to its last row and lets it come to rest there. */
    private static void scrollToEnd(ListView list) throws Exception {
        list.setSelection(list.getCount() - 1);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        assertEquals(list.getCount() - 1, list.getLastVisiblePosition());
        Field listener = AbsListView.class.getDeclaredField("mOnScrollListener");
        listener.setAccessible(true);
        ((AbsListView.OnScrollListener) listener.get(list)).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        settle();
    }

    /** My collections from the tab, newest first, each with its creator and content. */
    @Test
    public void listCollections() throws Exception {
        Host tab = me("13666140101", "郑一");
        String id = agenda("春季年会");
        String meal = ok("/mobile/Arrangement/saveOrUpdateDining", "scheduleId", id, "diningId", "", "diningType", "午餐",
                "diningStartTime", at(1, 12), "diningEndTime", at(1, 13), "diningPlace", "西餐厅", "diningDescribe", "", "tableArranges", "[]");
        collect(id, "schedule", id);
        collect(id, "dining", meal);
        ListView list = collections(tab);
        assertEquals(Arrays.asList("午餐", "春季年会"), rows(list));
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("郑一", ((TextView) row.findViewById(R.id.collect_item_tv1)).getText().toString());
        assertEquals("春季年会说明", ((TextView) row.findViewById(R.id.collect_item_tv1_2)).getText().toString());
        assertEquals("西餐厅", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.collect_item_tv1_2)).getText().toString());
    }

    /** Paging: ten rows, the next ten at the bottom of the list, and at the end a notice with the rows kept. */
    @Test
    public void collectionsComePageByPage() throws Exception {
        Host tab = me("13666140102", "郑二");
        String id = agenda("秋季年会");
        collect(id, "schedule", id);
        for (int i = 1; i <= 11; i++) {
            collect(id, "other", other(id, "事项" + i));
        }
        ListView list = collections(tab);
        assertEquals(10, rows(list).size());
        assertEquals("事项11", rows(list).get(0));
        scrollToEnd(list);
        assertEquals(12, rows(list).size());
        assertEquals(Arrays.asList("事项2", "事项1", "秋季年会"), rows(list).subList(9, 12));
        scrollToEnd(list);
        assertEquals("没有更多数据了", lastToast());
        assertEquals(12, rows(list).size());
    }

    /** A collection removed from the first page doesn't push another one past the next page. */
    @Test
    public void nextPageAfterARemovalMissesNone() throws Exception {
        Host tab = me("13666140111", "郑十一");
        String id = agenda("冬季年会");
        collect(id, "schedule", id);
        for (int i = 1; i <= 11; i++) {
            collect(id, "other", other(id, "事项" + i));
        }
        ListView list = collections(tab);
        swipeMenu(list, 0);
        waitFor(() -> "已取消收藏".equals(lastToast()));
        scrollToEnd(list);
        assertEquals(11, rows(list).size());
        assertEquals(Arrays.asList("事项10", "事项1", "冬季年会"), Arrays.asList(rows(list).get(0), rows(list).get(9), rows(list).get(10)));
    }

    /** The swipe menu's 删除 takes a collection away; the list opened again no longer has it. */
    @Test
    public void removeCollection() throws Exception {
        Host tab = me("13666140103", "郑三");
        String id = agenda("茶会");
        collect(id, "schedule", id);
        collect(id, "other", other(id, "品茶"));
        ListView list = collections(tab);
        swipeMenu(list, 0);
        waitFor(() -> "已取消收藏".equals(lastToast()));
        assertEquals(Arrays.asList("茶会"), rows(list));
        assertEquals(Arrays.asList("茶会"), rows(collections(tab)));
    }

    /** A collected agenda's row opens the agenda's details. */
    @Test
    public void openCollectedAgenda() throws Exception {
        Host tab = me("13666140104", "郑四");
        String id = agenda("诗会");
        collect(id, "schedule", id);
        ListView list = collections(tab);
        tap(list, 0);
        Intent details = shadowOf((SettingCollectActivity) list.getContext()).getNextStartedActivity();
        assertEquals(ELeHuiAgendaDetails.class.getName(), details.getComponent().getClassName());
        assertEquals(id, details.getStringExtra("scheduleId"));
    }

    /** A collected item's row opens its card (its subject, time and place); 查看 opens its agenda. */
    @Test
    public void openCollectedCard() throws Exception {
        Host tab = me("13666140105", "郑五");
        String id = agenda("书会");
        collect(id, "other", other(id, "签售"));
        ListView list = collections(tab);
        SettingCollectActivity screen = (SettingCollectActivity) list.getContext();
        tap(list, 0);
        SettingCollectMsgInfoActivity card = next(screen, SettingCollectMsgInfoActivity.class);
        assertEquals("其他", text(card, R.id.cardTitle));
        assertTrue(shown(card), shown(card).contains("签售") && shown(card).contains("花园"));
        click(card, R.id.button_forward);
        Intent details = shadowOf(card).getNextStartedActivity();
        assertEquals(ELeHuiAgendaDetails.class.getName(), details.getComponent().getClassName());
        assertEquals(id, details.getStringExtra("scheduleId"));
    }

    /** From a collected vote under way, tick an option and vote; each option then shows its votes out of all voters. */
    @Test
    public void voteFromCollection() throws Exception {
        Host tab = me("13666140106", "郑六");
        String org = account.getString("organizationId");
        JSONObject chen = register("13666140107", "陈七", PASSWORD, "会13666140107");
        synchronized (server.store) {
            server.accounts.join(org, chen.getString("personId"), "2");
        }
        String id = agenda(session, org, "选址会", "[{\"userId\":\"" + chen.getString("personId") + "\"}]");
        String vote = ok("/mobile/meetingVote/saveOrUpdateVoteInfo", "scheduleId", id, "subject", "去哪里", "purpose", "", "voteType", "single",
                "optionNumber", "", "resultOpen", "1", "anonymousVote", "0", "voteOptions", "湖边,山上,城里", "personType", "1", "persons", "",
                "voteStartTime", at(-1, 8), "voteEndTime", at(1, 20));
        collect(id, "vote", vote);
        List<String> options = new ArrayList<>();
        synchronized (server.store) {
            server.store.where("arrangementRow", r -> vote.equals(r.getString("itemId"))).forEach(r -> options.add(r.getString("rowId")));
        }
        assertTrue(as(chen.getString("sessionId"), "/mobile/meetingVote/makeVote", "voteId", vote, "optionIds", options.get(1)).getBooleanValue("success"));

        ListView list = collections(tab);
        SettingCollectActivity screen = (SettingCollectActivity) list.getContext();
        tap(list, 0);
        SettingCollectMsgInfoActivity card = next(screen, SettingCollectMsgInfoActivity.class);
        assertEquals("进行中", text(card, R.id.voteState));
        ListView choices = card.findViewById(R.id.voteType_ItemList);
        assertTrue(choices.getAdapter().getView(0, null, choices).findViewById(R.id.checkOptionImg).performClick());
        click(card, R.id.nowVoting);
        settle();
        assertEquals("投票成功", lastToast());
        synchronized (server.store) {
            assertEquals(options.get(0), server.store.get("arrangement", vote).getJSONObject("ballots").getString(account.getString("personId")));
        }
        List<String> results = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            View row = choices.getAdapter().getView(i, null, choices);
            results.add(((TextView) row.findViewById(R.id.optionItemCount)).getText() + "/" + ((ProgressBar) row.findViewById(R.id.progressBar)).getMax());
        }
        assertEquals(Arrays.asList("1票/2", "1票/2", "0票/2"), results);
        assertEquals("2人", text(card, R.id.hasVoteCount));
        assertEquals(View.GONE, card.findViewById(R.id.nowVoting).getVisibility());
    }

    /** The bin lists my deleted agendas; 恢复 puts one back with its data and plan; 清空 empties the bin. */
    @Test
    public void recycleBin() throws Exception {
        Host tab = me("13666140108", "郑八");
        String kept = agenda("旧年会");
        other(kept, "旧合影");
        ok("/mobile/Schedule/deleteSchedule", "scheduleId", kept);
        ok("/mobile/Schedule/deleteSchedule", "scheduleId", agenda("废会"));
        SettingRecycleActivity bin = open(tab, R.id.deleteRl, SettingRecycleActivity.class).get();
        settle();
        ListView list = bin.findViewById(R.id.recycle_list);
        assertEquals(Arrays.asList("废会", "旧年会"), rows(list));

        swipeMenu(list, 1);
        waitFor(() -> "恢复成功".equals(lastToast()));
        assertEquals(Arrays.asList("废会"), rows(list));
        JSONObject back = JSON.parseObject(ok("/mobile/Schedule/findSchedule", "scheduleId", kept));
        assertEquals("旧年会|礼堂|旧年会说明", back.getString("subject") + "|" + back.getString("place") + "|" + back.getString("describe"));
        assertTrue(ok("/mobile/Arrangement/findActivityArrangement", "scheduleId", kept, "type", "all").contains("旧合影"));

        click(bin, R.id.title_clearButton);
        waitFor(() -> "回收站已清空".equals(lastToast()));
        assertEquals(View.VISIBLE, bin.findViewById(R.id.recycle_text).getVisibility());
        assertEquals("[]", ok("/mobile/myInfo/getMyRecycled", "page", "0", "countPage", "10"));
    }

    /** Restoring and emptying touch only my own bin: another's deleted agenda stays in theirs, and I can't restore it. */
    @Test
    public void otherBinsAreNotTouched() throws Exception {
        me("13666140109", "郑九");
        ok("/mobile/Schedule/deleteSchedule", "scheduleId", agenda("我的会"));
        JSONObject feng = register("13666140110", "冯十", PASSWORD, "会13666140110");
        String theirs = agenda(feng.getString("sessionId"), feng.getString("organizationId"), "他的会", "");
        assertTrue(as(feng.getString("sessionId"), "/mobile/Schedule/deleteSchedule", "scheduleId", theirs).getBooleanValue("success"));

        JSONObject refused = as(session, "/mobile/myInfo/getRightRecycled", "types", "schedule", "typeId", theirs);
        assertFalse(refused.getBooleanValue("success"));
        assertEquals("回收站中没有该项", refused.getString("errorMessage"));
        ok("/mobile/myInfo/deleteAllRecycled");
        assertEquals("[]", ok("/mobile/myInfo/getMyRecycled", "page", "0", "countPage", "10"));
        List<SelfCollectBean> left = JSON.parseArray(as(feng.getString("sessionId"), "/mobile/myInfo/getMyRecycled", "page", "0", "countPage", "10")
                .getString("responseObject"), SelfCollectBean.class);
        assertEquals(1, left.size());
        assertEquals(theirs, left.get(0).getAttentionId());
        synchronized (server.store) {
            assertNull(server.store.get("schedule", theirs));
        }
    }
}
