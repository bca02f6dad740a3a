/*
 * Drives the start-a-chat path from end to end: two accounts share one organisation on the server,
 * with the colleague placed in a new department. The first account then picks the colleague
 * through the picker's organisation list and department tree, sends a text, and both phones'
 * message tabs are checked. The rows and tap helpers read and click the expandable tree by name,
 * turning names into flat and group positions.
 */
package com.elvonex.android.elehui.message;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.elvonex.android.elehui.R;
import com.elvonex.android.elehui.bean.address.OrgManagementBean;
import com.elvonex.android.elehui.homepage.ELeHuiMainFragmentActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Starting a chat by picking a colleague from one of my organisations. */
public class SelectChatPersonTest extends ImTest {

    @Test
    public void aColleaguePickedInADepartmentGetsTheChat() throws Exception {
        JSONObject me = register("13930000001", "张三", "pw1234", "选人会");
        String li = account("13930000002", "李四");
        String org = me.getString("organizationId");
        String liId;
        // The colleague's person id is read from the server's account store, and the colleague is
        // joined to 张三's organisation under the store's lock before any department exists.
        synchronized (server.store) {
            liId = server.accounts.byPhone("13930000002").getString("personId");
            server.accounts.join(org, liId, "2");
        }
        call("/mobile/ActivityCollection/saveOrUpdateDepartment", "sessionId", me.getString("sessionId"), "organizationId", org,
                "departmentId", "", "deprName", "销售部", "typeId", "1", "description", "", "parentId", "");
        String department;
        // The save call's answer is not used, so the department id is looked up as the first
        // department stored for this organisation; only one has been made.
        synchronized (server.store) {
            department = server.store.first("department", d -> org.equals(d.getString("organizationId"))).getString("id");
        }
        call("/mobile/ActivityCollection/organiInvite", "sessionId", me.getString("sessionId"), "organizationId", org,
                "departmentId", department, "userId", liId);

        ELeHuiMainFragmentActivity home = home("13930000001");
        click(home, R.id.iv_forward_add);
        ELeHuiSelectChatPerson pick = next(home, ELeHuiSelectChatPerson.class);
        ListView orgs = pick.findViewById(R.id.orglist);
        waitFor(() -> orgs.getAdapter() != null && orgs.getCount() == 1);
        orgs.performItemClick(orgs.getAdapter().getView(0, null, orgs), 0, 0);
        // At organisation level the tree lists the new department and both members; tapping the
        // department narrows it to its one member.
        waitFor(() -> rows(pick).equals(Arrays.asList("销售部", "张三", "李四")));
        tap(pick, "销售部");
        waitFor(() -> rows(pick).equals(Arrays.asList("李四")));
        tap(pick, "李四");
        click(pick, R.id.check_ok);

        ELeHuiChattingActivity chat = next(pick, ELeHuiChattingActivity.class);
        // The picker starts the chat screen itself, so the input focus that openChat would set is
        // set here instead.
        shadowOf(chat).setCurrentFocus(chat.findViewById(R.id.et_send));
        assertEquals(li, chat.getIntent().getStringExtra("CHATID"));
        assertEquals("李四", text(chat.getWindow().getDecorView(), R.id.title_Name));
        type(chat, R.id.et_send, "明天见");
        click(chat, R.id.emoji_send);
        click(chat, R.id.iv_back);
        later(10);
        // Listed at once, named after the colleague, though the colleague hasn't written yet.
        assertEquals(Arrays.asList("李四 明天见"), conversations(home));
        // Logging 李四 in on this phone shows the message arriving from 张三 as one unread.
        assertEquals(Arrays.asList("张三 明天见 (1)"), conversations(home("13930000002")));
    }

    /** The names of the departments and people the picker's tree shows. */
    private static List<String> rows(ELeHuiSelectChatPerson pick) {
        List<String> names = new ArrayList<>();
        ExpandableListAdapter tree = ((ExpandableListView) pick.findViewById(R.id.iphone_tree_view)).getExpandableListAdapter();
        for (int g = 0; tree != null && g < tree.getGroupCount(); g++) {
            for (int c = 0; c < tree.getChildrenCount(g); c++) {
                OrgManagementBean row = (OrgManagementBean) tree.getChild(g, c);
                // A child with no person id is a department, so it is named by its department
                // name.
                names.add(row.getPersonId() == null ? row.getDepartmentName() : row.getPersonName());
            }
        }
        return names;
    }

    private static void tap(ELeHuiSelectChatPerson pick, String name) {
        ExpandableListView tree = pick.findViewById(R.id.iphone_tree_view);
        List<String> names = rows(pick);
        // Example: with groups holding 1 and 2 children, flat index 2 loses 1 for group 0, leaving
        // child 1 of group 1.
        int at = names.indexOf(name);
        ExpandableListAdapter adapter = tree.getExpandableListAdapter();
        int g = 0;
        while (at >= adapter.getChildrenCount(g)) {
            at -= adapter.getChildrenCount(g++);
        }
        // The click needs the flat list position, so the group and child are packed and then
        // mapped back through the list.
        tree.performItemClick(adapter.getChildView(g, at, false, null, tree),
                tree.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, at)), 0);
        later(10);
    }
}
