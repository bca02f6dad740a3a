/*
 * Checks the role, membership and department rules of organisations from end to end. Each test
 * sets up accounts, organisations and departments through helpers inherited from AddressTest, and
 * drives the contacts screens under Robolectric. It also calls server endpoints directly as a
 * chosen session, to read back the exact refusal message. Screen results are read from view
 * visibility, toasts and the next started activity. Server state is read back through membership
 * and stored-record lookups. Screens are opened in order: address tab, then organisation row, then
 * tree or settings, then person screens, with `next` called right after the click that opens each
 * one.
 */
package com.elvonex.android.elehui.addresslist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.elvonex.android.elehui.R;
import com.elvonex.android.elehui.homepage.ELeHuiMainFragmentActivity;
import com.elvonex.android.elehui.login.ELeHuiLoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** What each role may do in an organisation, and the refusals of the contacts screens and server. */
public class OrganisationRulesTest extends AddressTest {

    /** A member sees no managing controls, the server refuses what they would do, and they may leave. */
    @Test
    public void membersCannotManage() throws Exception {
        // The owner's JSON answer carries the new organisation's id, which every later call in
        // this test is scoped to.
        JSONObject boss = owner("13677010101", "甲总", "规则一会");
        String org = boss.getString("organizationId");
        // Role "2" is the plain member role throughout this class; `other` gives the delete
        // request a real target and later shows that leaving removes only `me`.
        String me = person("13677010102", "乙员", org, "2");
        String other = person("13677010103", "丙员", org, "2");
        ELeHuiMainFragmentActivity home = addressTab("13677010102", 2);
        ListView list = home.findViewById(R.id.organizationListView);
        // The row control is INVISIBLE rather than GONE for a member, so the row keeps its layout
        // space.
        assertEquals(View.INVISIBLE, list.getAdapter().getView(row(home, "规则一会"), null, list).findViewById(R.id.organizationCtrl).getVisibility());
        ELeHuiShowOrganizationManagement tree = openTree(home, "规则一会");
        waitRow(tree, "丙员");
        assertEquals(View.GONE, tree.findViewById(R.id.lladd).getVisibility());
        assertEquals(View.GONE, tree.findViewById(R.id.invitationMore).getVisibility());

        // From here the member's session calls the server directly, so each rule is shown to hold
        // on the server and not only through the hidden controls.
        JSONObject member = session("13677010102");
        assertEquals("没有权限", refused(member, "/mobile/invite/searchInviteSoldiers", "organizationId", org, "flag", "1"));
        assertEquals("没有权限", refused(member, "/mobile/ActivityCollection/saveOrUpdateDepartment", "organizationId", org,
                "departmentId", "", "deprName", "二部", "parentId", ""));
        assertEquals("没有权限", refused(member, "/mobile/myInfo/deleteDepartmentPersonaInfo", "organizationId", org, "userId", other));
        assertEquals("没有权限", refused(member, "/mobile/invite/searchUncheckPeople", "organizationId", org));
        // QR invitation fails for a different reason than a missing permission: the organisation
        // has not opened member invitations.
        assertEquals("组织未开放成员邀请", refused(member, "/mobile/invite/QRcodeInvite", "organizationId", org));
        // An outsider, created as owner of a separate organisation, is refused even a read of this
        // one.
        assertEquals("您不是该组织成员", refused(owner("13677010104", "丁外", "外人会"), "/mobile/Organization/findOrganization", "organizationId", org));
        // The same search is made by the owner, for contrast with the member's refusal above.
        as(boss, "/mobile/invite/searchInviteSoldiers", "organizationId", org, "flag", "1");
        // Phone invitation, unlike the QR route, is open to a member and answers success true.
        assertTrue(as(member, "/mobile/invite/phoneInvite", "organizationId", org, "phoneNumber", "13677010105", "name", "戊新").getBooleanValue("success"));

        // Leaving takes three steps in this order: the title's forward button, the exit item, then
        // the confirm dialog; the tree finishes after the server answers.
        click(tree, R.id.button_forward);
        click(tree, R.id.exitOrganization);
        confirm();
        waitFor(tree::isFinishing);
        // Only the leaver's membership is gone; the other member's remains.
        assertNull(membership(org, me));
        assertNotNull(membership(org, other));
    }

    /** Admins manage members, but not other admins, the owner, or the ownership; their "dissolve" is leaving. */
    @Test
    public void adminsCannotTouchOwnership() throws Exception {
        JSONObject boss = owner("13677010201", "甲老板", "规则二会");
        String org = boss.getString("organizationId");
        // Both people added with role "1" act as admins here; the second is the peer the first
        // must not manage.
        String admin = person("13677010202", "乙管", org, "1");
        person("13677010203", "丙管", org, "1");
        String member = person("13677010204", "丁员", org, "2");
        ELeHuiManagementOrgActivity settings = openSettings(addressTab("13677010202", 2), "规则二会");
        click(settings, R.id.management);
        ELeHuiShowOrganizationManagement tree = next(settings, ELeHuiShowOrganizationManagement.class);
        waitRow(tree, "丙管");
        tapInTree(tree, "丙管");
        // Another admin's detail screen hides the delete entry.
        assertEquals(View.GONE, next(tree, ELeHuiPersonInfoActivity.class).findViewById(R.id.tv_delete).getVisibility());
        tapInTree(tree, "丁员");
        ELeHuiPersonInfoActivity info = next(tree, ELeHuiPersonInfoActivity.class);
        assertEquals(View.VISIBLE, info.findViewById(R.id.tv_delete).getVisibility());
        click(info, R.id.title_more);
        click(info, R.id.tv_info);
        // The admin row is hidden on a member's edit screen for an admin viewer, matching the
        // server rule below that only the owner sets admins.
        assertEquals(View.GONE, next(info, ELeHuiPersonInfoUpdateActivity.class).findViewById(R.id.adminrl).getVisibility());

        JSONObject a = session("13677010202");
        String bossId = boss.getString("personId");
        assertEquals("没有权限", refused(a, "/mobile/Organization/organTransferPrivilege", "organizationId", org, "userId", member));
        assertEquals("只有创建者可以设置管理员", refused(a, "/mobile/myInfo/upOrganizationPersonaInfo", "organizationId", org, "userId", member, "flag", "1"));
        // Deleting the owner gets its own message, not the generic permission refusal.
        assertEquals("没有权限删除该成员", refused(a, "/mobile/myInfo/deleteDepartmentPersonaInfo", "organizationId", org, "userId", bossId));
        // The owner is limited too: it can't delete itself, and it can't step down through flag
        // "2", because ownership can only be transferred.
        assertEquals("不能删除自己", refused(boss, "/mobile/myInfo/deleteDepartmentPersonaInfo", "organizationId", org, "userId", bossId));
        assertEquals("创建者的权限只能移交", refused(boss, "/mobile/myInfo/upOrganizationPersonaInfo", "organizationId", org, "userId", bossId, "flag", "2"));
        // The transfer target "404" is not a member, so the owner's transfer is refused.
        assertEquals("该成员不在组织中", refused(boss, "/mobile/Organization/organTransferPrivilege", "organizationId", org, "userId", "404"));

        // An admin's dissolve request answers that it has left the organisation: only the admin's
        // membership goes, and the owner keeps role "0".
        assertEquals("已退出组织", as(a, "/mobile/Organization/deleteOrganization", "organizationId", org).getString("message"));
        assertNull(membership(org, admin));
        assertEquals("0", membership(org, bossId).getString("role"));
    }

    /** Inviting a member again, or a phone already invited, is refused on the phone screen. */
    @Test
    public void invitationsRefused() throws Exception {
        JSONObject boss = owner("13677010301", "甲邀", "规则三会");
        String org = boss.getString("organizationId");
        String member = person("13677010302", "乙在", org, "2");
        invite(boss, "13677010303", "丙等");
        ELeHuiAddAddressListInfoActivity invite = phoneInvite(pending("13677010301", "规则三会", 1));
        type(invite, R.id.et_number, "13677010302");
        // The name is filled in after the number is looked up, so the test polls for it before
        // saving.
        waitFor(() -> "乙在".equals(field(invite, R.id.et_name)));
        click(invite, R.id.save);
        waitFor(() -> "该手机号已是组织成员".equals(lastToast()));
        type(invite, R.id.et_number, "13677010303");
        waitFor(() -> "丙等".equals(field(invite, R.id.et_name)));
        // For a phone that is only pending, the name field stays editable.
        assertTrue(invite.findViewById(R.id.et_name).findViewById(R.id.editText).isEnabled());
        click(invite, R.id.save);
        waitFor(() -> "该手机号已邀请，等待管理员审核".equals(lastToast()));
        // A ten-digit number is rejected on the device: the toast is checked without waiting, and
        // the screen stays open.
        type(invite, R.id.et_number, "1367701030");
        type(invite, R.id.et_name, "丁");
        click(invite, R.id.save);
        assertEquals("手机号码输入有误", lastToast());
        assertFalse(invite.isFinishing());
        // With flag "1" the call acts on a pending application, and an established member has
        // none.
        assertEquals("没有该成员的待审核申请", refused(boss, "/mobile/myInfo/deleteOrganizationPersonaInfo", "organizationId", org, "userId", member, "flag", "1"));
        // the invited phone that had no account may still register itself
        assertEquals("丙自己", register("13677010303", "丙自己", "abc12345", "丙的会").getString("personName"));
    }

    /** The organisation a login answers follows dissolving and leaving; leaving the last one asks to create one. */
    @Test
    public void currentOrganisationFollowsMemberships() throws Exception {
        JSONObject mover = owner("13677010401", "甲迁", "规则四会");
        JSONObject host = owner("13677010402", "乙主", "规则四乙会");
        invite(host, "13677010401", "甲迁");
        // The host settles the pending application with flag "1"; later lines show that this
        // admits the mover.
        as(host, "/mobile/myInfo/deleteOrganizationPersonaInfo", "organizationId", host.getString("organizationId"), "userId", mover.getString("personId"), "flag", "1");
        // A department is added so that dissolving can be shown to delete it.
        department(mover, "", "规则四部");
        // Dissolving by the owner answers that the organisation is dissolved and removes every
        // department stored under its id.
        assertEquals("组织已解散", as(mover, "/mobile/Organization/deleteOrganization", "organizationId", mover.getString("organizationId")).getString("message"));
        assertTrue(storedAll("department", d -> d.getString("organizationId").equals(mover.getString("organizationId"))).isEmpty());
        // The login's current organisation moves to the one membership left.
        assertEquals(host.getString("organizationId"), session("13677010401").getString("organizationId"));

        ELeHuiShowOrganizationManagement tree = openTree(addressTab("13677010401", 1), "规则四乙会");
        waitRow(tree, "甲迁");
        click(tree, R.id.button_forward);
        click(tree, R.id.exitOrganization);
        confirm();
        // Leaving the last organisation starts two activities in order, login and then
        // organisation creation; each one is polled for because both follow server answers.
        waitFor(() -> shadowOf(tree).peekNextStartedActivity() != null);
        assertEquals(ELeHuiLoginActivity.class.getName(), shadowOf(tree).getNextStartedActivity().getComponent().getClassName());
        waitFor(() -> shadowOf(tree).peekNextStartedActivity() != null);
        assertEquals(ELeHuiOrganizationCreateActivity.class.getName(), shadowOf(tree).getNextStartedActivity().getComponent().getClassName());
        // With no membership left, the current organisation is the empty string.
        assertEquals("", session("13677010401").getString("organizationId"));
    }

    /** At most five organisations each; names are unique. */
    @Test
    public void organisationLimitAndNames() throws Exception {
        JSONObject many = owner("13677010501", "甲多", "规则五会1");
        // Counting the first organisation, the loop makes attempts two to six: two through five
        // succeed with an empty errorMessage, and the sixth exceeds the limit of five.
        for (int i = 2; i <= 6; i++) {
            JSONObject answer = as(many, "/mobile/Organization/saveOrUpdateOrganization", "name", "规则五会" + i, "type", "企业",
                    "industry", "互联网", "place", "", "logo", "", "describe", "", "photo", "");
            assertEquals(i <= 5 ? "" : "组织数量已上限", answer.getString("errorMessage"));
        }
        ELeHuiMainFragmentActivity home = addressTab("13677010501", 5);
        // The home forward button checks the limit before opening the create screen, so only a
        // toast follows and no activity starts.
        click(home, R.id.button_forward);
        assertEquals("组织数量已上限", lastToast());
        assertNull(shadowOf(home).getNextStartedActivity());

        // A second owner tries to reuse the first owner's organisation name.
        owner("13677010502", "乙重", "规则五乙会");
        ELeHuiMainFragmentActivity other = addressTab("13677010502", 1);
        click(other, R.id.button_forward);
        ELeHuiOrganizationCreateActivity create = next(other, ELeHuiOrganizationCreateActivity.class);
        type(create, R.id.organizationName, "规则五会1");
        // The type is checked on the device before any request is sent.
        click(create, R.id.button_forward);
        assertEquals("请选择组织类型", lastToast());
        click(create, R.id.organizationType);
        pick(0);
        click(create, R.id.organizationIndustry);
        pick(0);
        click(create, R.id.button_forward);
        // The duplicate name is refused by the server, and the create screen stays open.
        waitFor(() -> "组织名称已存在".equals(lastToast()));
        assertFalse(create.isFinishing());
    }

    /** A department can't move below itself; deleting one takes its sub-departments, the members stay. */
    @Test
    public void departmentRules() throws Exception {
        JSONObject boss = owner("13677010601", "甲部", "规则六会");
        String org = boss.getString("organizationId");
        // `top` has an empty parent, so it is a root department; `sub` sits under it.
        String top = department(boss, "", "甲部门");
        String sub = department(boss, top, "乙部门");
        String member = person("13677010602", "丙员", org, "2");
        place(boss, sub, member);
        // Moving `top` under its own child would make a cycle, so it is refused.
        assertEquals("上级机构不能是自己或下级", refused(boss, "/mobile/ActivityCollection/saveOrUpdateDepartment", "organizationId", org,
                "departmentId", top, "deprName", "甲部门", "typeId", "1", "description", "", "parentId", sub));
        // Another organisation's owner, scoped to its own organisation id, is told the department
        // does not exist.
        assertEquals("机构不存在", refused(owner("13677010603", "丁别", "规则六乙会"), "/mobile/ActivityCollection/deleteDepartment",
                "organizationId", account("13677010603").getString("organizationId"), "departmentId", top));

        ELeHuiManagementOrgActivity settings = openSettings(addressTab("13677010601", 1), "规则六会");
        click(settings, R.id.management);
        ELeHuiShowOrganizationManagement tree = next(settings, ELeHuiShowOrganizationManagement.class);
        waitRow(tree, "甲部门");
        click(tree, R.id.tv_addchild);
        ELeHuiAddChildOrganizationActivity add = next(tree, ELeHuiAddChildOrganizationActivity.class);
        // An empty name is refused on the device before saving.
        click(add, R.id.title_save);
        assertEquals("请输入机构名称", lastToast());

        // This endpoint puts its answer in responseObject rather than message.
        assertEquals("机构已删除", as(boss, "/mobile/ActivityCollection/deleteDepartment", "organizationId", org, "departmentId", top).getString("responseObject"));
        // The sub-department goes with its parent, while the member stays with departmentId
        // cleared to empty.
        assertNull(stored("department", sub));
        assertEquals("", membership(org, member).getString("departmentId"));
    }

    /** Settings of an organisation dissolved while its row is on screen: the refusal closes the progress dialog, and a closed settings screen stops listening. */
    @Test
    public void settingsOfAnOrganisationDissolvedMeanwhile() throws Exception {
        JSONObject boss = owner("13677019101", "甲老板", "规则九会");
        String org = boss.getString("organizationId");
        person("13677019102", "乙管", org, "1");
        ELeHuiMainFragmentActivity home = addressTab("13677019102", 2);
        // The organisation is dissolved after the home screen has loaded, so its row is stale.
        as(boss, "/mobile/Organization/deleteOrganization", "organizationId", org);
        ELeHuiManagementOrgActivity settings = openSettings(home, "规则九会");
        assertEquals("组织不存在", lastToast());

        // The receiver count is taken before and after a fresh settings screen is set up and
        // destroyed with the same intent; equal counts mean that closing the screen leaves no Exit
        // listener behind.
        long listening = exitReceivers();
        Robolectric.buildActivity(ELeHuiManagementOrgActivity.class, settings.getIntent()).setup().destroy();
        assertEquals(listening, exitReceivers());
    }

    /**
     * Counts the application's registered receivers whose filter includes the "Exit" action, as a
     * long from the stream count.
     */
    private static long exitReceivers() {
        return shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream().filter(r -> r.intentFilter.hasAction("Exit")).count();
    }
}
