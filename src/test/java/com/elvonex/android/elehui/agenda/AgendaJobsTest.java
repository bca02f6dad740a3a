/*
 * Exercises the agenda features through the screens the home activity opens from its agenda tab.
 * Each test seeds accounts, departments and agendas through the server helpers inherited from
 * AgendaTest, then clicks through views and checks both what the lists show and what the server
 * store holds afterwards. agendaTab logs in and waits for the list to load, and subjects reads the
 * subject of each adapter row. started captures the intent of a screen launched for a result, so
 * that screen's answer can be fed back with receiveResult. Each test uses its own phone numbers
 * and organisation names.
 */
package com.elvonex.android.elehui.agenda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.elvonex.android.elehui.R;
import com.elvonex.android.elehui.homepage.ELeHuiMainFragmentActivity;
import com.elvonex.android.elehui.view.PullToRefreshBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;

import java.util.List;

import javax.imageio.ImageIO;

/** The agenda jobs, each from where a user starts it on the home screen's agenda tab. */
public class AgendaJobsTest extends AgendaTest {

    /** The agenda tab lists the agendas I made or attend, by its tabs, and a pull reloads it. */
    @Test
    public void agendaTabListsMyAgendas() throws Exception {
        // The owner's own agenda is saved unpublished ("0"). The member's agenda is published
        // ("1") and names the owner as an attendee, so the owner's default list shows both.
        JSONObject zhou = owner("13810000101", "周一", "日程一号会");
        JSONObject wu = member("13810000102", "吴二", zhou.getString("organizationId"));
        agenda(zhou, "年会筹备", at(1, 9), at(1, 10), "0", "", "");
        agenda(wu, "技术培训", at(2, 9), at(2, 11), "1", persons(zhou), "");
        ELeHuiMainFragmentActivity home = agendaTab("13810000101");
        assertEquals(List.of("技术培训", "年会筹备"), subjects(home, R.id.agendaShowList));

        // createrl narrows the list to agendas this login made, and joinrl to those it attends.
        // Each reload arrives asynchronously, hence waitFor rather than an immediate assert.
        click(home, R.id.createrl);
        waitFor(() -> subjects(home, R.id.agendaShowList).equals(List.of("年会筹备")));
        click(home, R.id.joinrl);
        waitFor(() -> subjects(home, R.id.agendaShowList).equals(List.of("技术培训")));

        // This agenda exists only on the server, so the list shows it only after the
        // pull-to-refresh below reloads.
        agenda(wu, "春游", at(3, 8), at(3, 18), "1", persons(zhou), "");
        View pull = home.findViewById(R.id.views);
        // R.id.views lies somewhere inside the pull-to-refresh container, and walking up the
        // parents finds it. The loop has no stop other than finding that class.
        while (!(pull instanceof PullToRefreshBase)) {
            pull = (View) pull.getParent();
        }
        long now = SystemClock.uptimeMillis();
        // Each pair is an action and a y position: down at 10, moves to 300 and 600, and up at
        // 600, all at x 10 with one timestamp. The drag is long enough for the container to enter
        // the refreshing state, as the next assert checks.
        for (float[] move : new float[][] {{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 300}, {MotionEvent.ACTION_MOVE, 600}, {MotionEvent.ACTION_UP, 600}}) {
            pull.dispatchTouchEvent(MotionEvent.obtain(now, now, (int) move[0], 10, move[1], 0));
        }
        assertTrue(((PullToRefreshBase<?>) pull).isPullRefreshing());
        PullToRefreshBase<?> header = (PullToRefreshBase<?>) pull;
        // Refreshing ends when the reload answer arrives. Only then does the list contain the new
        // agenda, ahead of the older one.
        waitFor(() -> !header.isPullRefreshing());
        assertEquals(List.of("春游", "技术培训"), subjects(home, R.id.agendaShowList));
    }

    /** The title's popup switches the current organisation; the list follows it. */
    @Test
    public void switchOrganisationFromTitle() throws Exception {
        JSONObject zhou = owner("13810000201", "周一", "日程甲会");
        JSONObject zheng = owner("13810000202", "郑三", "日程乙会");
        // Joining the first owner to the second owner's organisation gives the title popup two
        // organisations to offer.
        join(zheng.getString("organizationId"), zhou);
        agenda(zhou, "甲会例会", at(1, 9), at(1, 10), "1", "", "");
        agenda(zheng, "乙会年会", at(2, 9), at(2, 10), "1", persons(zhou), "");
        ELeHuiMainFragmentActivity home = agendaTab("13810000201");
        assertEquals("日程甲会", ((TextView) home.findViewById(R.id.text_title)).getText().toString());
        assertEquals(List.of("甲会例会"), subjects(home, R.id.agendaShowList));

        // The popup appears on a later step, so its presence is awaited before its organisation
        // list is read.
        click(home, R.id.text_title);
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        ListView orgs = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.orgList);
        assertEquals(2, orgs.getCount());
        // Row 1 is the second organisation. Picking it reloads the list and the title, and also
        // rewrites the organisationId stored on the login's account, which is checked last.
        tapRow(orgs, 1);
        waitFor(() -> subjects(home, R.id.agendaShowList).equals(List.of("乙会年会")));
        assertEquals("日程乙会", ((TextView) home.findViewById(R.id.text_title)).getText().toString());
        assertEquals(zheng.getString("organizationId"), stored("account", a -> a.getString("phoneNumber").equals("13810000201")).getString("organizationId"));
    }

    /**
     * Create an agenda from the tab's add icon: type, subject, place, a department as sponsor,
     * a member and a department as attendees, reminders and a photo; "save and next" opens its plan.
     */
    @Test
    public void createAgenda() throws Exception {
        JSONObject zhou = owner("13810000301", "周一", "日程三号会");
        String org = zhou.getString("organizationId");
        // Two departments with one member each, so the sponsor and attendee pickers below both
        // wait for a count of two.
        String market = department(zhou, "", "市场部", member("13810000302", "吴二", org));
        String dev = department(zhou, "", "研发部", member("13810000303", "郑三", org));
        ELeHuiMainFragmentActivity home = agendaTab("13810000301");
        click(home, R.id.iv_forward_add);
        ELeHuiCreateAgenda create = next(home, ELeHuiCreateAgenda.class);
        click(create, R.id.agendaType);
        // Type choice index 0 is saved as type "1", as the combined assert near the end shows.
        pick(0);
        type(create, R.id.agendaThem, "秋季年会");
        type(create, R.id.agendaAddress, "大礼堂");

        click(create, R.id.agendaZhuBanRl);
        ListView units = ShadowDialog.getLatestDialog().findViewById(R.id.checkOrganList);
        waitFor(() -> units.getAdapter() != null && units.getAdapter().getCount() == 2);
        tickDepartment(units, "市场部");
        units.getAdapter().getView(0, null, units); // the list draws its rows again: the ticked one answers
        assertEquals("市场部", ((TextView) create.findViewById(R.id.agendaZhuBan)).getText().toString());

        // A one-slot array lets started hand back the intent the create screen launched with, so
        // the attendee and notify screens' answers can be delivered to it through receiveResult.
        Intent[] asked = new Intent[1];
        click(create, R.id.agendaPersonRl);
        AgendaCreateAttendFragmentActivity attend = started(create, AgendaCreateAttendFragmentActivity.class, asked);
        tickPerson(attend, "吴二");
        click(attend, R.id.checkOrgan);
        ListView departments = attend.findViewById(R.id.checkPeopleList);
        waitFor(() -> departments.getAdapter() != null && departments.getAdapter().getCount() == 2);
        tickDepartment(departments, "研发部");
        assertEquals(2, ((AdapterView<?>) attend.findViewById(R.id.checkedPeople)).getAdapter().getCount());
        click(attend, R.id.rightBtn);
        // The result is delivered as cancelled with no data, yet the attendee label must still
        // show the member and then the department, joined by a comma.
        shadowOf(create).receiveResult(asked[0], Activity.RESULT_CANCELED, null);
        assertEquals("吴二,研发部", ((TextView) create.findViewById(R.id.agendaPerson)).getText().toString());

        click(create, R.id.notifyRl);
        ELeHuiNotifyActivity notify = started(create, ELeHuiNotifyActivity.class, asked);
        click(notify, R.id.agendaSNotifyTimeRl);
        pick(5);
        click(notify, R.id.button_forward);
        // The notify screen's own result code and intent are forwarded unchanged. This is how the
        // chosen reminder reaches the remind fields asserted at the end.
        shadowOf(create).receiveResult(asked[0], shadowOf(notify).getResultCode(), shadowOf(notify).getResultIntent());

        // The add-image row opens a choice whose entry with id exitOrganization launches the
        // camera intent. The pauses give each step time to run before the next click or the intent
        // check.
        click(create, R.id.agendaAddImgRl);
        later(300);
        click(create, R.id.exitOrganization);
        later(500);
        Intent shoot = shadowOf(create).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shoot.getAction());
        // An 80 by 60 PNG is written to the path of the capture intent's output Uri before
        // RESULT_OK is delivered. Its width of 80 is read back from the saved imgUrl at the end.
        ImageIO.write(new BufferedImage(80, 60, BufferedImage.TYPE_INT_RGB), "png", new File(((Uri) shoot.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        shadowOf(create).receiveResult(shoot, Activity.RESULT_OK, null);

        // Earlier launches are cleared so that the next started activity inspected is the one
        // opened by saving.
        shadowOf(create).clearNextStartedActivities();
        click(create, R.id.agendaSaveBtn);
        confirm();
        ELeHuiAgendaDetailsInfo plan = next(create, ELeHuiAgendaDetailsInfo.class);
        JSONObject saved = schedule(plan.getIntent().getStringExtra("scheduleId"));
        // The plan screen receives the saved schedule's id, start time and end time as extras, and
        // these must match the store.
        assertEquals(saved.getString("startTime"), plan.getIntent().getStringExtra("STARTTIME"));
        assertEquals(saved.getString("endTime"), plan.getIntent().getStringExtra("ENDTIME"));
        assertEquals(View.VISIBLE, plan.findViewById(R.id.iv_new).getVisibility());
        // Joining subject, place, type, publish flag and sponsor department with "|" lets one
        // assert compare them all. Saving through agendaSaveBtn stores publish "0", and the
        // sponsor is the department ticked in the sponsor picker.
        assertEquals("秋季年会|大礼堂|1|0|" + market, saved.getString("subject") + "|" + saved.getString("place") + "|" + saved.getString("type")
                + "|" + saved.getString("publish") + "|" + saved.getJSONObject("sponsor").getString("departmentId"));
        // The single attendee person is the ticked member's account, and the single attendee
        // department is the ticked department.
        assertEquals(stored("account", a -> "13810000302".equals(a.getString("phoneNumber"))).getString("personId"),
                saved.getJSONArray("persons").getJSONObject(0).getString("personId"));
        assertEquals(dev, saved.getJSONArray("departments").getJSONObject(0).getString("departmentId"));
        assertEquals("1|1d|30", saved.getString("remind") + "|" + saved.getString("scheduleRemind") + "|" + saved.getString("activityRemind"));
        assertEquals(80, ImageIO.read(new URL(saved.getString("imgUrl"))).getWidth());
    }

    /** From an agenda's details, edit and publish it, change it once published, and edit its description. */
    @Test
    public void editPublishAndDescribeAgenda() throws Exception {
        JSONObject zhou = owner("13810000401", "周一", "日程四号会");
        // The agenda starts unpublished. Saving the edit screen after the confirm step sets
        // publish to "1", which is awaited before the new subject and place are checked.
        String id = agenda(zhou, "周会", at(1, 9), at(1, 10), "0", "", "");
        ELeHuiMainFragmentActivity home = agendaTab("13810000401");
        tapRow(home.findViewById(R.id.agendaShowList), 0);
        ELeHuiAgendaDetails details = next(home, ELeHuiAgendaDetails.class);
        waitFor(() -> "周会".equals(((TextView) details.findViewById(R.id.agendaName)).getText().toString()));

        click(details, R.id.agendaNameRl);
        ELeHuiChangeAgendaActivity edit = next(details, ELeHuiChangeAgendaActivity.class);
        assertEquals("编辑日程", ((TextView) edit.findViewById(R.id.title_Name)).getText().toString());
        type(edit, R.id.etname, "周例会");
        type(edit, R.id.etdepict, "三楼");
        click(edit, R.id.title_save);
        confirm();
        waitFor(() -> "1".equals(schedule(id).getString("publish")));
        assertEquals("周例会|三楼", schedule(id).getString("subject") + "|" + schedule(id).getString("place"));

        // Opened again with the bean findSchedule now returns for the published agenda, the same
        // activity shows the change title instead of the edit title. It saves without a confirm
        // step, finishes, and toasts success.
        ELeHuiChangeAgendaActivity change = open(ELeHuiChangeAgendaActivity.class, new Intent().putExtra("AGENDA", bean(zhou, id)));
        assertEquals("变更日程", ((TextView) change.findViewById(R.id.title_Name)).getText().toString());
        type(change, R.id.etdepict, "四楼");
        click(change, R.id.title_save);
        waitFor(change::isFinishing);
        assertEquals("修改成功", lastToast());
        assertEquals("周例会|四楼", schedule(id).getString("subject") + "|" + schedule(id).getString("place"));

        // The description screen returns its text in the extra editAgendaTag and also stores it as
        // the schedule's describe field.
        click(details, R.id.agendaMsgRl);
        ELeHuiEditAgendaTag tag = next(details, ELeHuiEditAgendaTag.class);
        ((TextView) tag.findViewById(R.id.editAgendaTag)).setText("九点签到，十点开始");
        click(tag, R.id.button_forward);
        waitFor(tag::isFinishing);
        assertEquals("保存成功", lastToast());
        assertEquals("九点签到，十点开始", shadowOf(tag).getResultIntent().getStringExtra("editAgendaTag"));
        assertEquals("九点签到，十点开始", schedule(id).getString("describe"));
    }

    /** Search agendas by a word from the tab's search icon, again from the history, and filter them by state. */
    @Test
    public void searchAndFilterAgendas() throws Exception {
        JSONObject zhou = owner("13810000501", "周一", "日程五号会");
        // Two agendas contain the search word and one does not. The btover filter below keeps only
        // the one made with a negative first at argument, and btbegin keeps the two made with
        // positive ones.
        agenda(zhou, "春季运动会", at(3, 9), at(3, 17), "1", "", "");
        agenda(zhou, "秋季运动会", at(-3, 9), at(-3, 17), "1", "", "");
        agenda(zhou, "年度总结", at(4, 9), at(4, 10), "0", "", "");
        ELeHuiMainFragmentActivity home = agendaTab("13810000501");
        click(home, R.id.iv_backward);
        ELeHuiQueryAgendaActivity query = next(home, ELeHuiQueryAgendaActivity.class);
        EditText word = query.findViewById(R.id.serchTxt).findViewById(R.id.editText);
        word.setText("运动会");
        // Sending the IME search action runs the query and records the word in the search history.
        word.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> subjects(query, R.id.listview).equals(List.of("春季运动会", "秋季运动会")));

        // A fresh query screen reads the stored history. After one search it shows two rows: row 0
        // reruns the search and row 1 clears the history. After clearing, one row remains, and
        // tapping that row again leaves the count at one.
        ELeHuiQueryAgendaActivity again = open(ELeHuiQueryAgendaActivity.class, new Intent());
        ListView history = again.findViewById(R.id.lvrecord);
        assertEquals(2, history.getCount());
        tapRow(history, 0);
        waitFor(() -> subjects(again, R.id.listview).equals(List.of("春季运动会", "秋季运动会")));
        tapRow(history, 1);
        assertEquals(1, history.getCount());
        click(again, R.id.layout_txt); // focus the search box again: the cleared history's one row still clears
        tapRow(history, 0);
        assertEquals(1, history.getCount());

        // The sifting panel filters the current results by state. btreset drops the previous
        // choice before btbegin is applied, so the second filter does not combine with the first.
        click(again, R.id.siftingsll);
        click(again, R.id.btover);
        click(again, R.id.btok);
        waitFor(() -> subjects(again, R.id.listview).equals(List.of("秋季运动会")));
        click(again, R.id.btreset);
        click(again, R.id.btbegin);
        click(again, R.id.btok);
        waitFor(() -> subjects(again, R.id.listview).equals(List.of("年度总结", "春季运动会")));
    }
}
