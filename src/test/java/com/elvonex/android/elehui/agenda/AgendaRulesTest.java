/*
 * Checks the rules beneath the agenda screens: a new agenda starting without earlier attendees,
 * default, malformed and reversed times, and which agendas each member is shown or may change.
 * Most checks call server endpoints directly through as, save and agenda and then read the store.
 * listed turns a findScheduleList answer into subject names, and refused asserts that an answer
 * failed and returns its error message.
 */
package com.elvonex.android.elehui.agenda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.elvonex.android.elehui.R;
import com.elvonex.android.elehui.homepage.ELeHuiMainFragmentActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

/** The rules the agenda jobs rest on: the attendee selection, the times, who sees which agenda. */
public class AgendaRulesTest extends AgendaTest {

    /** A new agenda starts with no attendees, whatever the agenda before it was given. */
    @Test
    public void newAgendaStartsWithoutThePreviousAttendees() throws Exception {
        JSONObject zhou = owner("13810001101", "周一", "日程十一号会");
        member("13810001102", "吴二", zhou.getString("organizationId"));
        ELeHuiMainFragmentActivity home = agendaTab("13810001101");
        click(home, R.id.iv_forward_add);
        ELeHuiCreateAgenda first = next(home, ELeHuiCreateAgenda.class);
        click(first, R.id.agendaPersonRl);
        AgendaCreateAttendFragmentActivity attend = started(first, AgendaCreateAttendFragmentActivity.class, new Intent[1]);
        tickPerson(attend, "吴二");
        click(attend, R.id.rightBtn);
        // Attendees are ticked on a first create screen that is then left with its back button.
        // Anything carried over from it would appear in the second agenda's persons.
        click(first, R.id.button_backward);

        click(home, R.id.iv_forward_add);
        ELeHuiCreateAgenda second = next(home, ELeHuiCreateAgenda.class);
        click(second, R.id.agendaType);
        // Type choice index 1 is saved as type "2".
        pick(1);
        type(second, R.id.agendaThem, "新人培训");
        type(second, R.id.agendaAddress, "二楼");
        // Saving through button_forward rather than agendaSaveBtn opens the details screen instead
        // of the plan screen, and stores publish "1".
        click(second, R.id.button_forward);
        confirm();
        ELeHuiAgendaDetails details = next(second, ELeHuiAgendaDetails.class);
        JSONObject saved = schedule(details.getIntent().getStringExtra("scheduleId"));
        assertEquals("新人培训|2|1", saved.getString("subject") + "|" + saved.getString("type") + "|" + saved.getString("publish"));
        assertEquals(0, saved.getJSONArray("persons").size());
        assertEquals(0, saved.getJSONArray("departments").size());
    }

    /** Late in the evening the default times run into the next day; bad or reversed times are refused. */
    @Test
    public void agendaTimes() throws Exception {
        JSONObject zhou = owner("13810001201", "周一", "日程十二号会");
        ELeHuiMainFragmentActivity home = agendaTab("13810001201");
        // lateEvening changes the default time zone. The zone it returns is put back in finally,
        // so later checks and tests see the usual zone.
        TimeZone zone = lateEvening();
        try {
            click(home, R.id.iv_forward_add);
            ELeHuiCreateAgenda create = next(home, ELeHuiCreateAgenda.class);
            click(create, R.id.agendaType);
            pick(0);
            type(create, R.id.agendaThem, "夜间演练");
            type(create, R.id.agendaAddress, "机房");
            click(create, R.id.agendaSaveBtn);
            confirm();
            ELeHuiAgendaDetailsInfo plan = next(create, ELeHuiAgendaDetailsInfo.class);
            JSONObject saved = schedule(plan.getIntent().getStringExtra("scheduleId"));
            // With no times entered, the saved defaults must equal at(1, 0) and at(1, 1), and the
            // plan screen's STARTTIME extra must carry the same start.
            assertEquals(at(1, 0) + "|" + at(1, 1), saved.getString("startTime") + "|" + saved.getString("endTime"));
            assertEquals(at(1, 0), plan.getIntent().getStringExtra("STARTTIME"));
        } finally {
            TimeZone.setDefault(zone);
        }

        // Hours 24 and 25 are out of range, so the format error is returned rather than the
        // ordering error.
        assertEquals("日程时间格式不正确", refused(save(zhou, "旧版时间", "2030-3-5 24:0", "2030-3-5 25:0", "0", "", "")));
        assertEquals("结束时间不能早于开始时间", refused(save(zhou, "倒序", at(2, 10), at(2, 9), "0", "", "")));
        // A one-digit hour and minute are accepted and stored zero-padded, as the next assert
        // shows.
        String id = agenda(zhou, "补位时间", "2030-3-5 9:5", "2030-3-5 10:30", "0", "", "");
        assertEquals("2030-03-05 09:05", schedule(id).getString("startTime"));
        // The update endpoint enforces the same end-before-start rule as creation.
        assertEquals("结束时间不能早于开始时间", refused(as(zhou, "/mobile/schedule/updateScheduleInfor", "scheduleId", id,
                "startTime", "2030-03-05 11:00", "endTime", "2030-03-05 10:00", "place", "机房", "sponsor", zhou.getString("organizationId"), "subject", "补位时间")));
    }

    /**
     * The list holds the agendas of the organisation asked for that I made ("1") or attend ("2"):
     * named, or in an attending department or one below it, or in the whole attending organisation;
     * an attendee sees an agenda once it is published. Only the organizer changes it.
     */
    @Test
    public void listShowsWhatIMadeOrAttendInTheOrganisation() throws Exception {
        JSONObject zhou = owner("13810001301", "周一", "日程十三号会");
        String org = zhou.getString("organizationId");
        JSONObject wu = member("13810001302", "吴二", org);
        JSONObject zheng = member("13810001303", "郑三", org);
        JSONObject wang = member("13810001304", "王四", org);
        String dev = department(zhou, "", "研发部");
        department(zhou, dev, "前端组", zheng);
        // This agenda names only the parent department, yet the member placed in its
        // sub-department still lists it. The next agenda names the organisation id itself as the
        // attending unit.
        agenda(zhou, "部门例会", at(1, 9), at(1, 10), "1", "", "[{\"id\":\"" + dev + "\",\"department\":\"研发部\",\"organ\":false,\"sing\":false}]");
        agenda(zhou, "全员大会", at(2, 9), at(2, 10), "1", "", "[{\"id\":\"" + org + "\",\"department\":\"日程十三号会\",\"organ\":false,\"sing\":false}]");
        String draft = agenda(zhou, "草稿", at(3, 9), at(3, 10), "0", persons(wu), "");
        String other = owner("13810001305", "钱五", "日程别的会").getString("organizationId");
        join(other, wu);
        // A copy of the member's login with organisationId changed saves into the other
        // organisation, which the member has joined, without switching the account.
        JSONObject wuThere = (JSONObject) wu.clone();
        wuThere.put("organizationId", other);
        agenda(wuThere, "别会的事", at(1, 9), at(1, 10), "1", persons(wu), "");

        // Source "1" gives what the login made, drafts included. Source "2" gives what it attends,
        // and the owner attends only the whole-organisation agenda.
        assertEquals(List.of("草稿", "全员大会", "部门例会"), listed(zhou, org, "1"));
        assertEquals(List.of("全员大会"), listed(zhou, org, "2"));
        assertEquals(List.of("全员大会", "部门例会"), listed(zheng, org, "2"));
        assertEquals(List.of("全员大会"), listed(wang, org, "0"));
        // The draft names this member but stays hidden from him until publicSchedule publishes it.
        assertEquals(List.of("全员大会"), listed(wu, org, "2"));
        as(zhou, "/mobile/Schedule/publicSchedule", "scheduleId", draft);
        assertEquals(List.of("草稿", "全员大会"), listed(wu, org, "2"));
        // Lists are scoped to the organisation asked for, so in the other organisation this member
        // sees only the agenda made there.
        assertEquals(List.of("别会的事"), listed(wu, other, "0"));
        // Several subjects contain the search character, but this member, in no department and
        // named nowhere, gets one row.
        assertEquals(1, as(wang, "/mobile/Schedule/searchSchedule", "searchKey", "会", "scheduleId", "", "organizationId", org).getJSONArray("responseObject").size());

        assertEquals("只有日程的组织者可以修改日程", refused(as(wu, "/mobile/Schedule/saveOrUpdateScheduleDes", "scheduleId", draft, "describe", "改")));
        // A person from outside the organisation among the attendees refuses the whole save.
        assertEquals("参与人不在组织中", refused(save(zhou, "外人", at(1, 9), at(1, 10), "0", persons(wu, owner("13810001306", "孙六", "日程孙家")), "")));
        assertEquals("您不是该组织成员", refused(as(wang, "/mobile/myInfo/organizationSwitch", "organizationId", other)));
    }

    /**
     * Asks for page 0 with at most 20 rows and returns the subjects in the server's order. An
     * empty responseObject gives an empty list.
     */
    static List<String> listed(JSONObject login, String org, String source) throws Exception {
        List<String> subjects = new ArrayList<>();
        JSONArray rows = as(login, "/mobile/Schedule/findScheduleList", "organizationId", org, "source", source, "page", "0", "countPage", "20").getJSONArray("responseObject");
        for (int i = 0; i < rows.size(); i++) {
            subjects.add(rows.getJSONObject(i).getString("subject"));
        }
        return subjects;
    }

    static String refused(JSONObject answer) {
        // The whole answer is the assertion message, so a call that was wrongly accepted shows
        // what came back.
        assertFalse(answer.toJSONString(), answer.getBooleanValue("success"));
        return answer.getString("errorMessage");
    }
}
