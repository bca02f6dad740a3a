package com.elvonex.android.elehui.agenda;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.elvonex.android.elehui.AppTest;
import com.elvonex.android.elehui.ELeHuiApplication;
import com.elvonex.android.elehui.R;
import com.elvonex.android.elehui.agenda.been.ELeHuiAgendaBean;
import com.elvonex.android.elehui.bean.address.ELeHuiPersonModel;
import com.elvonex.android.elehui.homepage.ELeHuiMainFragmentActivity;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Helpers for the agenda screens: people in organisations, agendas made through the server, rows. */
abstract class AgendaTest extends AppTest {

    /** The agenda list keeps its views in static fields: answers still on their way arrive within the test. */
    @After
    public void letAnswersArrive() {
        settle();
    }


    /** Registers a person (with an organisation of their own), makes them a member of org and switches to it. */
    static JSONObject member(String phone, String name, String orgId) throws Exception {
        JSONObject login = owner(phone, name, name + "的组织" + phone);
        join(orgId, login);
        assertTrue(as(login, "/mobile/myInfo/organizationSwitch", "organizationId", orgId).getBooleanValue("success"));
        login.put("organizationId", orgId);
        return login;
    }

    static void join(String orgId, JSONObject login) {
        synchronized (server.store) {
            server.accounts.join(orgId, login.getString("personId"), "2");
        }
    }


    /** A department of the admin's organisation, with members put into it; answers its id. */
    static String department(JSONObject admin, String parentId, String name, JSONObject... members) throws Exception {
        String org = admin.getString("organizationId");
        assertTrue(as(admin, "/mobile/ActivityCollection/saveOrUpdateDepartment", "organizationId", org, "departmentId", "",
                "deprName", name, "typeId", "1", "description", "", "parentId", parentId).getBooleanValue("success"));
        String id = stored("department", d -> d.getString("name").equals(name) && d.getString("organizationId").equals(org)).getString("id");
        for (JSONObject m : members) {
            assertTrue(as(admin, "/mobile/ActivityCollection/organiInvite", "organizationId", org, "departmentId", id,
                    "userId", "\"" + m.getString("personId") + "\"").getBooleanValue("success"));
        }
        return id;
    }

    /** Saves an agenda of the login's organisation as the create screen sends it; answers the envelope. */
    static JSONObject save(JSONObject login, String subject, String start, String end, String publish, String persons, String departments) throws Exception {
        return as(login, "/mobile/schedule/saveOrUpdateScheduleInfor", "organizationId", login.getString("organizationId"), "scheduleId", "",
                "subject", subject, "startTime", start, "endTime", end, "place", "会议室", "longitude", "", "latitude", "",
                "sponsor", login.getString("organizationId"), "type", "1", "describe", "", "publish", publish,
                "persons", persons, "department", departments, "remind", "0", "lordFlag", "1");
    }

    /** An agenda saved through the server; answers its id. */
    static String agenda(JSONObject login, String subject, String start, String end, String publish, String persons, String departments) throws Exception {
        JSONObject answer = save(login, subject, start, end, publish, persons, departments);
        assertTrue(answer.toJSONString(), answer.getBooleanValue("success"));
        return answer.getString("responseObject");
    }

    /** The persons parameter as the create screen's Gson writes it. */
    static String persons(JSONObject... people) {
        List<String> rows = new ArrayList<>();
        for (JSONObject p : people) {
            rows.add("{\"organ\":false,\"personName\":\"" + p.getString("personName") + "\",\"sing\":false,\"userId\":\"" + p.getString("personId") + "\"}");
        }
        return "[" + String.join(",", rows) + "]";
    }

    static JSONObject schedule(String id) {
        synchronized (server.store) {
            return server.store.get("schedule", id);
        }
    }

    /** The agenda as findSchedule gives it to the details screen, for the screens it passes it on to. */
    static ELeHuiAgendaBean bean(JSONObject login, String id) throws Exception {
        return com.alibaba.fastjson.JSON.parseObject(as(login, "/mobile/Schedule/findSchedule", "scheduleId", id).getString("responseObject"), ELeHuiAgendaBean.class);
    }

    /** Logs in and opens the home screen's agenda tab; waits for the agenda types and the list. */
    static ELeHuiMainFragmentActivity agendaTab(String phone) throws Exception {
        logIn(phone, PASSWORD);
        ELeHuiMainFragmentActivity home = Robolectric.buildActivity(ELeHuiMainFragmentActivity.class).setup().get();
        ((ViewGroup) home.findViewById(R.id.view_tab)).getChildAt(1).performClick();
        waitFor(() -> ELeHuiApplication.getApplication().getScheduleType() != null && home.findViewById(R.id.agendaShowList) != null && !busy());
        settle();
        return home;
    }

    static boolean busy() {
        return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
    }

    /** The subjects a list of agendas shows, in order. */
    static List<String> subjects(AdapterView<?> list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; list.getVisibility() == View.VISIBLE && list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            names.add(((ELeHuiAgendaBean) list.getAdapter().getItem(i)).getSubject());
        }
        return names;
    }

    static List<String> subjects(Activity screen, int list) {
        return subjects((ListView) screen.findViewById(list));
    }


    /** The screen started for a result, brought up; its intent stays at hand for the answer. */
    static <T extends Activity> T started(Activity from, Class<T> expected, Intent[] intent) {
        waitFor(() -> shadowOf(from).peekNextStartedActivityForResult() != null);
        intent[0] = shadowOf(from).getNextStartedActivityForResult().intent;
        shadowOf(from).getNextStartedActivity();
        assertTrue("started " + intent[0].getComponent(), intent[0].getComponent().getClassName().equals(expected.getName()));
        return Robolectric.buildActivity(expected, intent[0]).setup().get();
    }

    /** Ticks the member with this name in the attendee picker's address book, once it is loaded. */
    static void tickPerson(Activity screen, String name) {
        ExpandableListView tree = screen.findViewById(R.id.iphone_tree_view);
        waitFor(() -> tree.getExpandableListAdapter() != null);
        ExpandableListAdapter adapter = tree.getExpandableListAdapter();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                if (adapter.getChild(g, c) instanceof ELeHuiPersonModel && name.equals(((ELeHuiPersonModel) adapter.getChild(g, c)).getName())) {
                    assertTrue(adapter.getChildView(g, c, false, null, tree).findViewById(R.id.checkPeopleImg).performClick());
                    return;
                }
            }
        }
        throw new AssertionError("no member " + name);
    }

    /** Ticks the department with this name in a list of departments (attendee picker, sponsor picker). */
    static void tickDepartment(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (name.equals(((TextView) row.findViewById(R.id.organName)).getText().toString())) {
                assertTrue(row.findViewById(R.id.checkOrganImg).performClick());
                return;
            }
        }
        throw new AssertionError("no department " + name);
    }
}
