/*
 * Drives the address tab and the organisation settings screens end to end, each test starting from
 * accounts that it registers on the backend server and ending by checking both what the screens
 * show and what the server stored. Every test follows the same order: it builds people,
 * organisations and departments with direct server calls or `join` and `place`, logs in through
 * `addressTab` to reach the home screen, and then moves from screen to screen with `next`, which
 * asserts the class of each activity started. Waits go through `waitFor`, which polls and runs the
 * main looper, because the app's answers arrive from the HTTP client's threads. The server is
 * started once and keeps its store across tests, so each test uses phone numbers of its own.
 */
package com.elvonex.android.elehui.addresslist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.elvonex.android.elehui.R;
import com.elvonex.android.elehui.bean.address.ELeHuiAddressInviteSortModel;
import com.elvonex.android.elehui.homepage.ELeHuiMainFragmentActivity;
import com.elvonex.android.elehui.skin.util.Common;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.util.List;

import javax.imageio.ImageIO;

/** The jobs of the address tab and of the organisation settings, each from where a user starts it. */
public class ContactJobsTest extends AddressTest {

    /** My organisations on the address tab, filtered as the user types; a row opens its tree. */
    @Test
    public void browseMyOrganisations() throws Exception {
        // The second owner registers their own organisation and then joins the first as role "2",
        // so that account belongs to two organisations; this is why `addressTab` waits for a count
        // of 2.
        String north = owner("13677000101", "北方会长", "北方联盟").getString("organizationId");
        String east = owner("13677000102", "华东会长", "华东分会").getString("organizationId");
        join(north, account("13677000102").getString("personId"), "2");
        ELeHuiMainFragmentActivity home = addressTab("13677000102", 2);
        ListView list = home.findViewById(R.id.organizationListView);
        // The expected text puts 管理 right after 华东分会 and nothing after 北方联盟, so the button shows
        // on the row of the organisation this user owns and not on the one joined as "2".
        assertTrue(shown(home), shown(home).contains("华东分会 | 管理 | 北方联盟 |"));

        // The search field only appears after this tap; the typing below narrows the list at once,
        // and the count is already 1 before any search action is sent.
        click(home, R.id.layout_txt);
        type(home, R.id.serchTxt, "北方");
        assertEquals(1, list.getCount());
        ((EditText) home.findViewById(R.id.serchTxt).findViewById(R.id.editText)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ELeHuiShowOrganizationManagement tree = openTree(home, "北方联盟");
        waitRow(tree, "华东会长");
        // The owner is listed before the joined member.
        assertEquals(List.of("北方会长", "华东会长"), rows(tree));

        // Cancelling the search brings the whole list back, and each row opens its own organisation.
        click(home, R.id.searchLayout_no);
        // Waited for rather than asserted at once, so that a reload of the list has time to finish
        // before the count is read.
        waitFor(() -> list.getCount() == 2);
        tapRow(list, row(home, "华东分会"));
        // `getNextStartedActivity` takes the intent without starting the screen; its extra must
        // name the second organisation, proving that the row's position maps to its own
        // organisation after the list is refilled.
        assertEquals(east, shadowOf(home).getNextStartedActivity().getStringExtra("organizationID"));
    }

    /** Create an organisation with a logo from the address tab, then edit it from its details. */
    @Test
    public void createAndEditOrganisation() throws Exception {
        owner("13677000201", "李创", "创始会");
        ELeHuiMainFragmentActivity home = addressTab("13677000201", 1);
        // On the address tab this button opens the create screen.
        click(home, R.id.button_forward);
        ELeHuiOrganizationCreateActivity create = next(home, ELeHuiOrganizationCreateActivity.class);
        type(create, R.id.organizationName, "新创联盟");
        click(create, R.id.organizationType);
        // The wheel index is stored plus one: index 1 here becomes typeId "2" in the check below,
        // and index 2 for the industry becomes industryId "3".
        pick(1);
        click(create, R.id.organizationIndustry);
        pick(2);
        type(create, R.id.organizationA, "杭州");
        click(create, R.id.organizationLogo);
        // Moves the looper's clock on so the delayed steps after the logo tap have run before the
        // next view is clicked.
        later(300);
        click(create, R.id.invitationMore);
        // The gallery intent is only started after this delay, so it is read only once the clock
        // has moved on.
        later(500);
        Intent gallery = shadowOf(create).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        // Hands back a content Uri as the picked picture, which makes the screen go on to a crop
        // request.
        shadowOf(create).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent crop = shadowOf(create).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // Writes a 100×100 PNG to the path the crop asked for, so there is a file to upload; the
        // width read back from the stored logo URL must then be 100.
        ImageIO.write(new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB), "png",
                new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        shadowOf(create).receiveResult(crop, Activity.RESULT_OK, new Intent());
        click(create, R.id.button_forward);
        // The save is answered asynchronously, so the test waits for the screen to close itself
        // before reading the toast.
        waitFor(create::isFinishing);
        assertEquals("组织创建成功", lastToast());
        JSONObject org = stored("organization", o -> "新创联盟".equals(o.getString("name")));
        assertEquals("2", org.getString("typeId"));
        assertEquals(100, ImageIO.read(new URL(org.getString("logo"))).getWidth());

        // The class name is needed because the local `home` hides the static controller; pausing
        // and resuming it makes the tab reload its list, which must then count the new
        // organisation too.
        AddressTest.home.pause().resume();
        waitFor(() -> ((ListView) home.findViewById(R.id.organizationListView)).getCount() == 2);
        ELeHuiManagementOrgActivity settings = openSettings(home, "新创联盟");
        click(settings, R.id.orgnamerl);
        ELeHuiShowOrganizationMsgActivity details = next(settings, ELeHuiShowOrganizationMsgActivity.class);
        waitFor(() -> shown(details).contains("杭州"));
        // 政府机关 and 金融 are the names behind the wheel indexes picked at creation.
        assertTrue(shown(details), shown(details).contains("新创联盟 | 政府机关 | 金融 | 杭州"));
        click(details, R.id.button_forward);
        // Editing reuses the create screen.
        ELeHuiOrganizationCreateActivity edit = next(details, ELeHuiOrganizationCreateActivity.class);
        type(edit, R.id.organizationA, "宁波");
        click(edit, R.id.button_forward);
        waitFor(edit::isFinishing);
        assertEquals("宁波", org.getString("address"));
        // The industry picked at creation is kept through the edit: index 2 is still "3".
        assertEquals("3", org.getString("industryId"));
    }

    /** An organisation's tree: departments with their counts, drilling down, the breadcrumb back. */
    @Test
    public void browseOrganisationTree() throws Exception {
        JSONObject boss = owner("13677000301", "赵总", "三号会");
        String org = boss.getString("organizationId");
        // 前端组 is made under 研发部; 钱程 is placed in 研发部 and 孙悟 in 前端组.
        String dev = department(boss, "", "研发部");
        place(boss, dev, person("13677000302", "钱程", org, "2"));
        place(boss, department(boss, dev, "前端组"), person("13677000303", "孙悟", org, "2"));
        ELeHuiShowOrganizationManagement tree = openTree(addressTab("13677000301", 1), "三号会");
        waitRow(tree, "赵总");
        // At the top level departments come first, then every member, including those placed in
        // sub-departments.
        assertEquals(List.of("研发部", "赵总", "钱程", "孙悟"), rows(tree));
        // The count on 研发部 covers its sub-department: 钱程 plus 孙悟 gives 2人.
        assertTrue(shown(tree), shown(tree).contains("研发部 | 2人"));

        tapInTree(tree, "研发部");
        waitRow(tree, "前端组");
        // Inside a department, its sub-departments come first, then only the members placed
        // directly in it, so 孙悟 is absent.
        assertEquals(List.of("前端组", "钱程"), rows(tree));
        tapInTree(tree, "前端组");
        // An exact list is compared here so that no rows from the level above are left over.
        waitFor(() -> rows(tree).equals(List.of("孙悟")));
        assertEquals("三号会 > 研发部 > 前端组", crumbs(tree));
        // Breadcrumb item 1 is 研发部; item 0, tapped next, is the organisation itself, which brings
        // back the top level.
        tapRow(tree.findViewById(R.id.gvorgname), 1);
        waitRow(tree, "钱程");
        tapRow(tree.findViewById(R.id.gvorgname), 0);
        waitRow(tree, "赵总");
        assertEquals("三号会", crumbs(tree));
    }

    /** A member opens the organisation's details from the tree's header; only admins may edit. */
    @Test
    public void organisationDetails() throws Exception {
        JSONObject boss = owner("13677000401", "周董", "四号会");
        // The organisation's details are set straight through the server, so that the member's
        // screen has values to show.
        as(boss, "/mobile/Organization/saveOrUpdateOrganization", "organizationId", boss.getString("organizationId"),
                "type", "社会团体", "industry", "教育", "place", "苏州", "describe", "读书会", "logo", "", "photo", "");
        person("13677000402", "吴用", boss.getString("organizationId"), "2");
        // The member also has an organisation of their own, so 2.
        ELeHuiShowOrganizationManagement tree = openTree(addressTab("13677000402", 2), "四号会");
        waitRow(tree, "吴用");
        click(tree, R.id.toporgRl);
        ELeHuiShowOrganizationMsgActivity details = next(tree, ELeHuiShowOrganizationMsgActivity.class);
        waitFor(() -> shown(details).contains("苏州"));
        for (String text : new String[] {"四号会", "社会团体", "教育", "读书会"}) {
            assertTrue(shown(details), shown(details).contains(text));
        }
        // Plain members (role "2") see no edit button.
        assertEquals(View.GONE, details.findViewById(R.id.button_forward).getVisibility());
    }

    /** Settings: the switches for joining and members' invitations; an admin leaves, the owner dissolves. */
    @Test
    public void organisationSettings() throws Exception {
        JSONObject boss = owner("13677000501", "郑总", "五号会");
        String org = boss.getString("organizationId");
        String admin = person("13677000502", "王管", org, "1");
        String member = person("13677000503", "冯员", org, "2");
        // The owner joins the member's own organisation, so the owner's tab also lists two
        // organisations.
        join(account("13677000503").getString("organizationId"), boss.getString("personId"), "2");
        ELeHuiMainFragmentActivity home = addressTab("13677000501", 2);
        ELeHuiManagementOrgActivity settings = openSettings(home, "五号会");
        // The owner's button dissolves the organisation; an administrator's button, checked below,
        // leaves it.
        assertEquals("删除并解散组织", ((TextView) settings.findViewById(R.id.savenext)).getText().toString());
        click(settings, R.id.iv_onjoin);
        waitFor(() -> "已关闭申请加入".equals(lastToast()));
        click(settings, R.id.iv_oninvite);
        waitFor(() -> "已允许成员邀请".equals(lastToast()));
        // The two switches are stored as public "no" and switchs "1".
        assertEquals("no", stored("organization", org).getString("public"));
        assertEquals("1", stored("organization", org).getString("switchs"));

        // A fresh `addressTab` logs in as the administrator and replaces the static controller.
        ELeHuiManagementOrgActivity adminSettings = openSettings(addressTab("13677000502", 2), "五号会");
        assertEquals("退出组织", ((TextView) adminSettings.findViewById(R.id.savenext)).getText().toString());
        // Administrators do not get the administrator settings entry.
        assertEquals(View.GONE, adminSettings.findViewById(R.id.setting).getVisibility());
        click(adminSettings, R.id.savenext);
        // The leave request only goes out after the question dialog is confirmed.
        confirm();
        waitFor(adminSettings::isFinishing);
        assertNull(membership(org, admin));

        ELeHuiManagementOrgActivity again = openSettings(addressTab("13677000501", 2), "五号会");
        click(again, R.id.savenext);
        confirm();
        waitFor(again::isFinishing);
        assertEquals("组织已解散", lastToast());
        // Dissolving removes the organisation and the memberships of the members left in it.
        assertNull(stored("organization", org));
        assertNull(membership(org, member));
    }

    /** The owner adds and removes an administrator, then hands the ownership over. */
    @Test
    public void administratorsAndTransfer() throws Exception {
        JSONObject boss = owner("13677000601", "冯总", "六号会");
        String org = boss.getString("organizationId");
        String deputy = person("13677000602", "陈副", org, "1");
        String clerk = person("13677000603", "褚员", org, "2");
        ELeHuiManagementOrgActivity settings = openSettings(addressTab("13677000601", 1), "六号会");
        click(settings, R.id.setting);
        ELeHuiAddressSetAdminActivity admins = next(settings, ELeHuiAddressSetAdminActivity.class);
        ListView list = admins.findViewById(R.id.listview);
        // The list starts with two entries, the owner and the deputy.
        waitFor(() -> list.getAdapter() != null && list.getCount() == 2);

        // `tv_more` opens the menu holding the add and change actions.
        click(admins, R.id.tv_more);
        click(admins, R.id.tv_add);
        ELeHuiShowOrganizationManagement picker = next(admins, ELeHuiShowOrganizationManagement.class);
        waitRow(picker, "褚员");
        tapInTree(picker, "褚员");
        // Picking the clerk in the tree adds them at once: three administrators, and the clerk's
        // stored role becomes "1".
        waitFor(() -> list.getCount() == 3);
        assertEquals("1", membership(org, clerk).getString("role"));

        // The test does not rely on the order of rows 1 and 2, so it finds the deputy by the name
        // shown and uses that row.
        int row = "陈副".equals(((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.tv_name)).getText().toString()) ? 1 : 2;
        // The listener is called directly with no view; the long press switches the change
        // action's label to 删除管理员.
        list.getOnItemLongClickListener().onItemLongClick(list, null, row, row);
        assertEquals("删除管理员", ((TextView) admins.findViewById(R.id.tv_change)).getText().toString());
        click(admins, R.id.tv_change);
        waitFor(() -> list.getCount() == 2);
        // Removing an administrator turns them back into a plain member, role "2".
        assertEquals("2", membership(org, deputy).getString("role"));

        click(admins, R.id.tv_more);
        click(admins, R.id.tv_change);
        ELeHuiShowOrganizationManagement transfer = next(admins, ELeHuiShowOrganizationManagement.class);
        waitRow(transfer, "陈副");
        tapInTree(transfer, "陈副");
        waitFor(admins::isFinishing);
        // The admin list finishes first; this short clock step lets the settings screen beneath it
        // finish as well.
        later(10);
        assertTrue(settings.isFinishing());
        assertEquals("0", membership(org, deputy).getString("role"));
        // The transfer swaps the roles: the deputy becomes "0" and the former owner becomes "1".
        assertEquals("1", membership(org, boss.getString("personId")).getString("role"));
    }

    /** The owner sees the people invited and approves one with the row's button. */
    @Test
    public void approveFromPendingList() throws Exception {
        JSONObject boss = owner("13677000701", "卫总", "七号会");
        // Only the second invited phone belongs to a registered account; the first is unknown to
        // the server.
        String registered = owner("13677000703", "沈老", "沈老会").getString("personId");
        invite(boss, "13677000702", "蒋新");
        invite(boss, "13677000703", "沈老");
        ELeHuiAddAddressListActivity pending = pending("13677000701", "七号会", 2);
        ListView list = pending.findViewById(R.id.listview);
        assertTrue(shown(pending), shown(pending).contains("蒋新") && shown(pending).contains("沈老"));
        // Pending rows are found by name, since their order is not fixed here.
        int row = "沈老".equals(((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_name)).getText()) ? 0 : 1;
        list.getAdapter().getView(row, null, list).findViewById(R.id.bt_ok).performClick();
        // The row leaves the list at once, while the membership only appears once the server
        // answers, so that part is waited for.
        assertEquals(1, list.getCount());
        waitFor(() -> membership(boss.getString("organizationId"), registered) != null);
        assertEquals("2", membership(boss.getString("organizationId"), registered).getString("role"));
    }

    /** One invitation is approved and another rejected on the examination screen. */
    @Test
    public void examineInvitations() throws Exception {
        JSONObject boss = owner("13677000751", "韩总", "七乙会");
        String org = boss.getString("organizationId");
        invite(boss, "13677000752", "韩梅");
        invite(boss, "13677000753", "杨柳");
        ELeHuiAddAddressListActivity pending = pending("13677000751", "七乙会", 2);
        ListView list = pending.findViewById(R.id.listview);
        // The first pass approves and the second rejects; row 0 is tapped each time because the
        // list shrinks after each decision.
        for (String button : new String[] {"on", "off"}) {
            tapRow(list, 0);
            ELeHuiPersonInviteExamineActivity examine = next(pending, ELeHuiPersonInviteExamineActivity.class);
            // The phone shown on the examination screen is looked up among the server's accounts;
            // inviting a phone creates an account for it, so both lookups succeed.
            String userId = account(((TextView) examine.findViewById(R.id.tv_phonenumber)).getText().toString()).getString("personId");
            click(examine, "on".equals(button) ? R.id.on : R.id.off);
            waitFor(examine::isFinishing);
            int before = list.getCount();
            // The examination's result is delivered to the pending list by hand, and the list
            // drops the row only when it receives it.
            shadowOf(pending).receiveResult(examine.getIntent(), Activity.RESULT_OK, shadowOf(examine).getResultIntent());
            assertEquals(before - 1, list.getCount());
            assertEquals("on".equals(button), membership(org, userId) != null);
        }
        // Approving or rejecting, both invitations leave the store.
        assertTrue(storedAll("invitation", i -> i.getString("organizationId").equals(org)).isEmpty());
    }

    /** Invite by phone: a registered phone brings its name, locked; an unknown one takes a typed name. */
    @Test
    public void inviteByPhone() throws Exception {
        JSONObject boss = owner("13677000801", "朱总", "八号会");
        owner("13677000802", "秦琴", "秦琴会");
        ELeHuiAddAddressListActivity pending = pending("13677000801", "八号会", 0);
        ELeHuiAddAddressListInfoActivity invite = phoneInvite(pending);
        type(invite, R.id.et_number, "13677000802");
        // Typing a registered number fills in that account's name and locks the field.
        waitFor(() -> "秦琴".equals(field(invite, R.id.et_name)));
        assertFalse(invite.findViewById(R.id.et_name).findViewById(R.id.editText).isEnabled());
        click(invite, R.id.save);
        waitFor(invite::isFinishing);
        assertEquals("邀请已发送，等待管理员审核", lastToast());

        ELeHuiAddAddressListInfoActivity another = phoneInvite(pending);
        type(another, R.id.et_number, "13677000803");
        waitFor(() -> "该手机号还未注册，请输入姓名".equals(lastToast()));
        type(another, R.id.et_name, "许新");
        // This button sends the invitation and clears the form for another, keeping the screen
        // open, unlike `save` above.
        click(another, R.id.savenext);
        waitFor(() -> field(another, R.id.et_number).isEmpty());
        assertFalse(another.isFinishing());
        JSONObject invited = account("13677000803");
        // The unknown phone now has an account, with the state the test expects to be "0".
        assertEquals("0", invited.getString("state"));
        // Two invitations: the registered phone and the new one.
        assertEquals(2, storedAll("invitation", i -> i.getString("organizationId").equals(boss.getString("organizationId"))).size());
    }

    /** Invite by QR code: the code names the organisation; it is saved and shared. */
    @Test
    public void inviteByQrCode() throws Exception {
        JSONObject boss = owner("13677000851", "孔总", "八乙会");
        // External storage is reported as mounted so the screen can save the code's picture.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ELeHuiAddAddressListActivity pending = pending("13677000851", "八乙会", 0);
        click(pending, R.id.code);
        ELeHuiAddAddressListInfoActivity invite = next(pending, ELeHuiAddAddressListInfoActivity.class);
        // The organisation's stored QR code must become the same URL that the screen keeps for
        // sharing.
        waitFor(() -> stored("organization", boss.getString("organizationId")).getString("qrcode") != null
                && stored("organization", boss.getString("organizationId")).getString("qrcode").equals(Common.SharedImgUrl));
        BufferedImage image = ImageIO.read(new URL(Common.SharedImgUrl));
        // `getRGB` gives the pixels row by row as packed ARGB ints, the input that zxing's
        // luminance source takes.
        int[] pixels = image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(image.getWidth(), image.getHeight(), pixels)))).getText();
        // The decoded text must end with this organisation's id.
        assertTrue(text, text.endsWith("organizationId=" + boss.getString("organizationId")));

        click(invite, R.id.save);
        waitFor(() -> "保存成功".equals(lastToast()));
        click(invite, R.id.share);
        PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(share.isShowing());
        AdapterView<?> grid = share.getContentView().findViewById(R.id.share_gridview);
        // Tapping the first share target must close the popup.
        tapRow(grid, 0);
        assertFalse(share.isShowing());
    }

    /** Whether a contacts row shows "已添加" (true) or the "添加" button (false). */
    private static boolean added(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        // Each call builds a fresh row view, so the marks reflect the adapter's current data.
        return row.findViewById(R.id.tv_ok).getVisibility() == View.VISIBLE && row.findViewById(R.id.bt_ok).getVisibility() == View.GONE;
    }

    /** Invite from the phone's contacts; members show as added, and the marks follow a filter. */
    @Test
    public void inviteFromContacts() throws Exception {
        JSONObject boss = owner("13677000861", "孙总", "八丙会");
        // 曹操 is already a member, so his contact row must show as added.
        person("13677000862", "曹操", boss.getString("organizationId"), "2");
        PhoneBook.fill("曹操", "13677000862", "刘备", "13677000863", "关羽", "13677000864");
        ELeHuiAddAddressListActivity pending = pending("13677000861", "八丙会", 0);
        click(pending, R.id.address);
        ELeHuiAddAddressListInfoActivity invite = next(pending, ELeHuiAddAddressListInfoActivity.class);
        ListView list = invite.findViewById(R.id.country_lvcountry);
        waitFor(() -> list.getAdapter() != null && list.getCount() == 3);
        assertEquals("曹操", ((ELeHuiAddressInviteSortModel) list.getItemAtPosition(0)).getName());
        // 刘备 does not come second here, so the list is sorted and not kept in the order the
        // contacts were entered.
        assertEquals("关羽", ((ELeHuiAddressInviteSortModel) list.getItemAtPosition(1)).getName());
        assertTrue(added(list, 0));
        assertFalse(added(list, 1));

        list.getAdapter().getView(1, null, list).findViewById(R.id.bt_ok).performClick();
        waitFor(() -> added(list, 1));
        // The invitation made from the contacts row belongs to 关羽's phone.
        assertNotNull(stored("invitation", i -> i.getString("personId").equals(account("13677000864").getString("personId"))));
        type(invite, R.id.filter_edit, "刘");
        assertEquals(1, list.getCount());
        // With the filter applied, row 0 is 刘备, who has not been invited; after the next filter
        // row 0 is 关羽, who now shows as added, so the marks follow the contact and not the
        // position.
        assertFalse(added(list, 0));
        type(invite, R.id.filter_edit, "关");
        assertTrue(added(list, 0));
    }

    /** The phone invitation's contact picker fills the phone and the name. */
    @Test
    public void pickContact() throws Exception {
        owner("13677000901", "尤总", "九号会");
        PhoneBook.fill("许褚", "13677000902", "典韦", "13677000903");
        ELeHuiAddAddressListInfoActivity invite = phoneInvite(pending("13677000901", "九号会", 0));
        // The contact picker button shows on the phone invitation screen.
        assertEquals(View.VISIBLE, invite.findViewById(R.id.iv_choose).getVisibility());
        click(invite, R.id.iv_choose);
        ELeHuiSelAddressActivity picker = next(invite, ELeHuiSelAddressActivity.class);
        ListView list = picker.findViewById(R.id.country_lvcountry);
        waitFor(() -> list.getAdapter() != null && list.getCount() == 2);
        type(picker, R.id.filter_edit, "典");
        assertEquals(1, list.getCount());
        tapRow(list, 0);
        // Tapping a contact closes the picker, and the invitation screen's phone and name fields
        // hold that contact without any result being delivered by hand.
        assertTrue(picker.isFinishing());
        assertEquals("13677000903", field(invite, R.id.et_number));
        assertEquals("典韦", field(invite, R.id.et_name));
        click(invite, R.id.save);
        waitFor(invite::isFinishing);
        // Saving creates the invited account under the name taken from the contacts.
        assertEquals("典韦", account("13677000903").getString("name"));
    }

    /** A member looks at a colleague: department, position and phone; no managing. */
    @Test
    public void viewMember() throws Exception {
        JSONObject boss = owner("13677001001", "何总", "十号会");
        String org = boss.getString("organizationId");
        String money = department(boss, "", "财务部");
        String lv = person("13677001002", "吕布", org, "2");
        // The member's department, position and phone are set straight through the server, with
        // flag "2".
        as(boss, "/mobile/myInfo/upOrganizationPersonaInfo", "organizationId", org, "userId", lv, "flag", "2",
                "departmentId", money, "position", "会计", "callphone", "13677001002");
        // The viewer is a plain member with an organisation of their own, hence 2 below.
        person("13677001003", "施恩", org, "2");
        ELeHuiShowOrganizationManagement tree = openTree(addressTab("13677001003", 2), "十号会");
        waitRow(tree, "吕布");
        tapInTree(tree, "吕布");
        ELeHuiPersonInfoActivity info = next(tree, ELeHuiPersonInfoActivity.class);
        waitFor(() -> shown(info).contains("会计"));
        assertTrue(shown(info), shown(info).contains("吕布 | 财务部 | 会计 | 13677001002"));
        // The menu for managing the member stays hidden for a plain member.
        assertEquals(View.GONE, info.findViewById(R.id.title_more).getVisibility());
    }

    /** The owner edits a member (position, department, admin) and removes another. */
    @Test
    public void editAndRemoveMember() throws Exception {
        JSONObject boss = owner("13677001101", "张总", "十一会");
        String org = boss.getString("organizationId");
        String market = department(boss, "", "市场部");
        String ma = person("13677001102", "马超", org, "2");
        String huang = person("13677001103", "黄忠", org, "2");
        ELeHuiManagementOrgActivity settings = openSettings(addressTab("13677001101", 1), "十一会");
        click(settings, R.id.management);
        // Reached through settings, the tree offers the managing actions used below.
        ELeHuiShowOrganizationManagement tree = next(settings, ELeHuiShowOrganizationManagement.class);
        waitRow(tree, "马超");
        tapInTree(tree, "马超");
        ELeHuiPersonInfoActivity info = next(tree, ELeHuiPersonInfoActivity.class);
        waitFor(() -> shown(info).contains("13677001102"));
        click(info, R.id.title_more);
        click(info, R.id.tv_info);
        ELeHuiPersonInfoUpdateActivity update = next(info, ELeHuiPersonInfoUpdateActivity.class);
        waitFor(() -> shown(update).contains("13677001102"));
        type(update, R.id.etjob, "队长");
        click(update, R.id.departmentrl);
        ListView departments = ShadowDialog.getLatestDialog().findViewById(R.id.checkOrganList);
        waitFor(() -> departments.getAdapter() != null && departments.getCount() == 1);
        // Ticking the check image of the only department row chooses it, and the screen's
        // department label updates.
        departments.getAdapter().getView(0, null, departments).findViewById(R.id.checkOrganImg).performClick();
        departments.getAdapter().getView(0, null, departments);
        assertEquals("市场部", ((TextView) update.findViewById(R.id.tv_departmentinfo)).getText().toString());
        // Turning on the admin switch stores role "1" for the member, as the combined check below
        // shows.
        click(update, R.id.iv_admin);
        click(update, R.id.title_save);
        waitFor(update::isFinishing);
        JSONObject member = membership(org, ma);
        // One string compares position, department id and role together, so a failure shows all
        // three at once.
        assertEquals("队长 " + market + " 1", member.getString("position") + " " + member.getString("departmentId") + " " + member.getString("role"));

        // The managing tree is still open under the closed screens, so it can be tapped again.
        tapInTree(tree, "黄忠");
        ELeHuiPersonInfoActivity other = next(tree, ELeHuiPersonInfoActivity.class);
        waitFor(() -> shown(other).contains("13677001103"));
        click(other, R.id.title_more);
        click(other, R.id.tv_delete);
        waitFor(other::isFinishing);
        assertNull(membership(org, huang));
    }

    /** Add a department, edit a sub-department (it keeps its parent), delete it. */
    @Test
    public void addEditDeleteDepartment() throws Exception {
        JSONObject boss = owner("13677001201", "孙总", "十二会");
        String top = department(boss, "", "总部");
        String lab = department(boss, top, "研究院");
        ELeHuiManagementOrgActivity settings = openSettings(addressTab("13677001201", 1), "十二会");
        click(settings, R.id.management);
        ELeHuiShowOrganizationManagement tree = next(settings, ELeHuiShowOrganizationManagement.class);
        waitRow(tree, "总部");
        // At the top of the tree the new department gets an empty parentId, and wheel index 0 is
        // stored as typeId "1".
        click(tree, R.id.tv_addchild);
        ELeHuiAddChildOrganizationActivity add = next(tree, ELeHuiAddChildOrganizationActivity.class);
        type(add, R.id.etname, "后勤部");
        click(add, R.id.ettype);
        pick(0);
        click(add, R.id.title_save);
        waitFor(add::isFinishing);
        JSONObject made = stored("department", d -> "后勤部".equals(d.getString("name")));
        assertEquals("", made.getString("parentId"));
        assertEquals("1", made.getString("typeId"));

        // Tapping the organisation in the breadcrumb reloads the top level, where the new
        // department then shows.
        tapRow(tree.findViewById(R.id.gvorgname), 0);
        waitRow(tree, "后勤部");
        tapInTree(tree, "总部");
        waitRow(tree, "研究院");
        tapInTree(tree, "研究院");
        // The edit action is only tapped once the department's loading dialog is gone.
        waitFor(() -> !progressShown());
        click(tree, R.id.tv_update);
        ELeHuiAddChildOrganizationActivity edit = next(tree, ELeHuiAddChildOrganizationActivity.class);
        waitFor(() -> "研究院".equals(field(edit, R.id.etname)));
        type(edit, R.id.etname, "研究中心");
        click(edit, R.id.title_save);
        waitFor(edit::isFinishing);
        assertEquals("研究中心", stored("department", lab).getString("name"));
        // Renaming keeps the department under its parent.
        assertEquals(top, stored("department", lab).getString("parentId"));

        click(tree, R.id.tv_update);
        ELeHuiAddChildOrganizationActivity delete = next(tree, ELeHuiAddChildOrganizationActivity.class);
        waitFor(() -> "研究中心".equals(field(delete, R.id.etname)));
        // On the edit screen this button deletes the department.
        click(delete, R.id.savenext);
        waitFor(delete::isFinishing);
        shadowOf(tree).receiveResult(delete.getIntent(), Activity.RESULT_OK, shadowOf(delete).getResultIntent());
        // Once handed the delete screen's result, the tree steps back to the parent department.
        assertEquals("十二会 > 总部", crumbs(tree));
        assertNull(stored("department", lab));
    }

    /** Add members of the organisation to a department from the department's add-member screen. */
    @Test
    public void addMembersToDepartment() throws Exception {
        JSONObject boss = owner("13677001301", "钱总", "十三会");
        String org = boss.getString("organizationId");
        String tech = department(boss, "", "技术部");
        String qin = person("13677001302", "秦明", org, "2");
        String hua = person("13677001303", "花荣", org, "2");
        ELeHuiManagementOrgActivity settings = openSettings(addressTab("13677001301", 1), "十三会");
        click(settings, R.id.management);
        ELeHuiShowOrganizationManagement tree = next(settings, ELeHuiShowOrganizationManagement.class);
        waitRow(tree, "技术部");
        tapInTree(tree, "技术部");
        // The add-person action only becomes visible inside a department, after its load finishes.
        waitFor(() -> !progressShown() && tree.findViewById(R.id.tv_addperson).getVisibility() == View.VISIBLE);
        click(tree, R.id.tv_addperson);
        ELeHuiAddressAddPersonListActivity add = next(tree, ELeHuiAddressAddPersonListActivity.class);
        click(add, R.id.tv_person);
        ELeHuiShowOrganizationManagementInvite choose = next(add, ELeHuiShowOrganizationManagementInvite.class);
        // The member chooser starts at the organisation's top level.
        assertEquals("十三会", crumbs(choose));
        waitRow(choose, "花荣");
        tapInTree(choose, "秦明");
        // Each tap in the chooser selects a member; `check_ok` then puts both into the department.
        tapInTree(choose, "花荣");
        click(choose, R.id.check_ok);
        waitFor(choose::isFinishing);
        assertEquals(tech, membership(org, qin).getString("departmentId"));
        assertEquals(tech, membership(org, hua).getString("departmentId"));
    }
}
