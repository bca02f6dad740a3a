package com.elvonex.android.elehui.addresslist;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elvonex.android.elehui.AppTest;
import com.elvonex.android.elehui.ELeHuiApplication;
import com.elvonex.android.elehui.R;
import com.elvonex.android.elehui.addresslist.been.ELeHuiAddressListDepartMentBeen;
import com.elvonex.android.elehui.bean.address.OrgManagementBean;
import com.elvonex.android.elehui.homepage.ELeHuiMainFragmentActivity;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;


import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/** Helpers for the contacts and organisation screens: people in organisations, rows to tap. */
abstract class AddressTest extends AppTest {
    /** The home screen of the last addressTab. */
    static ActivityController<ELeHuiMainFragmentActivity> home;

    /**
     * Lets the answers to requests still on their way arrive within this test: the address tab keeps
     * its list in static fields, which a late answer would fill in the next test.
     */
    @After
    public void letAnswersArrive() throws InterruptedException {
        for (int i = 0; i < 6; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }


    /** Registers a person (with an organisation of their own) and gives them a role in org. */
    static String person(String phone, String name, String orgId, String role) throws Exception {
        String id = owner(phone, name, name + "的组织" + phone).getString("personId");
        join(orgId, id, role);
        return id;
    }

    static void join(String orgId, String personId, String role) {
        synchronized (server.store) {
            server.accounts.join(orgId, personId, role);
        }
    }


    /** A department made by the admin through the server; answers its id. */
    static String department(JSONObject admin, String parentId, String name) throws Exception {
        assertTrue(as(admin, "/mobile/ActivityCollection/saveOrUpdateDepartment", "organizationId", admin.getString("organizationId"),
                "departmentId", "", "deprName", name, "typeId", "1", "description", "", "parentId", parentId).getBooleanValue("success"));
        return stored("department", d -> d.getString("name").equals(name)).getString("id");
    }

    /** Puts members into a department, as the add-members screen does. */
    static void place(JSONObject admin, String departmentId, String personId) throws Exception {
        assertTrue(as(admin, "/mobile/ActivityCollection/organiInvite", "organizationId", admin.getString("organizationId"),
                "departmentId", departmentId, "userId", "\"" + personId + "\"").getBooleanValue("success"));
    }

    /** The login answer of an account, with a new session. */
    static JSONObject session(String phone) throws Exception {
        return JSON.parseObject(call("/mobile/login/login", "account", phone, "password", PASSWORD, "loginType", "0").getString("responseObject"));
    }

    /** The person's membership record in the organisation, or null. */
    static JSONObject membership(String orgId, String personId) {
        return stored("member", m -> m.getString("organizationId").equals(orgId) && m.getString("personId").equals(personId));
    }

    static JSONObject stored(String table, String id) {
        synchronized (server.store) {
            return server.store.get(table, id);
        }
    }

    static List<JSONObject> storedAll(String table, Predicate<JSONObject> test) {
        synchronized (server.store) {
            return server.store.where(table, test);
        }
    }

    static JSONObject account(String phone) {
        synchronized (server.store) {
            return server.accounts.byPhone(phone);
        }
    }

    /** Logs in and opens the home screen's address tab; waits for the user's organisations. */
    static ELeHuiMainFragmentActivity addressTab(String phone, int organisations) throws Exception {
        logIn(phone, PASSWORD);
        home = Robolectric.buildActivity(ELeHuiMainFragmentActivity.class).setup();
        ELeHuiMainFragmentActivity screen = home.get();
        ((ViewGroup) screen.findViewById(R.id.view_tab)).getChildAt(2).performClick();
        waitFor(() -> screen.findViewById(R.id.organizationListView) != null
                && ((ListView) screen.findViewById(R.id.organizationListView)).getCount() == organisations
                && ELeHuiApplication.getApplication().getDepartmentType() != null);
        return screen;
    }

    /** The pending list of an organisation's settings, with the people invited. */
    static ELeHuiAddAddressListActivity pending(String bossPhone, String org, int count) throws Exception {
        ELeHuiManagementOrgActivity settings = openSettings(addressTab(bossPhone, 1), org);
        click(settings, R.id.invite);
        ELeHuiAddAddressListActivity pending = next(settings, ELeHuiAddAddressListActivity.class);
        waitFor(() -> !progressShown() && ((ListView) pending.findViewById(R.id.listview)).getCount() == count);
        return pending;
    }

    static void invite(JSONObject admin, String phone, String name) throws Exception {
        assertTrue(as(admin, "/mobile/invite/phoneInvite", "organizationId", admin.getString("organizationId"),
                "phoneNumber", phone, "name", name).getBooleanValue("success"));
    }

    /** The phone invitation screen, opened from the pending list. */
    static ELeHuiAddAddressListInfoActivity phoneInvite(ELeHuiAddAddressListActivity pending) {
        click(pending, R.id.phonenumber);
        return next(pending, ELeHuiAddAddressListInfoActivity.class);
    }

    static String field(Activity screen, int id) {
        return ((EditText) screen.findViewById(id).findViewById(R.id.editText)).getText().toString();
    }

    /** The row of the organisation on the address tab. */
    static int row(ELeHuiMainFragmentActivity screen, String organisation) {
        ListView list = screen.findViewById(R.id.organizationListView);
        for (int i = 0; i < list.getCount(); i++) {
            if (organisation.equals(((ELeHuiAddressListDepartMentBeen) list.getItemAtPosition(i)).getName())) {
                return i;
            }
        }
        throw new AssertionError("no row " + organisation);
    }

    /** Taps the organisation on the address tab: its tree. */
    static ELeHuiShowOrganizationManagement openTree(ELeHuiMainFragmentActivity screen, String organisation) {
        tapRow(screen.findViewById(R.id.organizationListView), row(screen, organisation));
        return next(screen, ELeHuiShowOrganizationManagement.class);
    }

    /** Taps the organisation's 管理 button on the address tab: its settings. */
    static ELeHuiManagementOrgActivity openSettings(ELeHuiMainFragmentActivity screen, String organisation) {
        ListView list = screen.findViewById(R.id.organizationListView);
        View ctrl = list.getAdapter().getView(row(screen, organisation), null, list).findViewById(R.id.organizationCtrl);
        assertTrue("no 管理 button", ctrl.getVisibility() == View.VISIBLE && ctrl.performClick());
        ELeHuiManagementOrgActivity settings = next(screen, ELeHuiManagementOrgActivity.class);
        waitFor(() -> !progressShown());
        return settings;
    }

    static boolean progressShown() {
        return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
    }

    /** The names of the departments and members the screen's tree shows, in order. */
    static List<String> rows(Activity screen) {
        List<String> names = new ArrayList<>();
        ExpandableListView tree = screen.findViewById(R.id.iphone_tree_view);
        ExpandableListAdapter adapter = tree.getExpandableListAdapter();
        for (int g = 0; adapter != null && tree.getVisibility() == View.VISIBLE && g < adapter.getGroupCount(); g++) {
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                OrgManagementBean row = (OrgManagementBean) adapter.getChild(g, c);
                names.add(row.getPersonId() == null ? row.getDepartmentName() : row.getPersonName());
            }
        }
        return names;
    }

    /** Waits until the tree shows a row with the name. */
    static void waitRow(Activity screen, String name) {
        waitFor(() -> rows(screen).contains(name));
    }

    /** Taps the department or member with this name in the screen's tree. */
    static void tapInTree(Activity screen, String name) {
        ExpandableListView tree = screen.findViewById(R.id.iphone_tree_view);
        ExpandableListAdapter adapter = tree.getExpandableListAdapter();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                OrgManagementBean row = (OrgManagementBean) adapter.getChild(g, c);
                if (name.equals(row.getPersonId() == null ? row.getDepartmentName() : row.getPersonName())) {
                    View view = adapter.getChildView(g, c, false, null, tree);
                    tree.performItemClick(view, tree.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c)), 0);
                    later(10);
                    return;
                }
            }
        }
        assertNotNull("no row " + name + " in " + rows(screen), null);
    }

    /** The breadcrumb of a tree screen. */
    static String crumbs(Activity screen) {
        AdapterView<?> grid = screen.findViewById(R.id.gvorgname);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            text.append(i == 0 ? "" : " > ").append(grid.getAdapter().getItem(i));
        }
        return text.toString();
    }


    /** The phone's contacts under Robolectric: a contacts provider that keeps the rows put in. */
    public static class PhoneBook extends ContentProvider {
        private final List<ContentValues> rows = new ArrayList<>();

        /** Puts contacts (name, number, name, number, ...) into the phone's contacts provider. */
        static void fill(String... contacts) {
            Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
            for (int i = 0; i < contacts.length; i += 2) {
                ContentValues row = new ContentValues();
                row.put(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, contacts[i]);
                row.put(ContactsContract.CommonDataKinds.Phone.NUMBER, contacts[i + 1]);
                RuntimeEnvironment.getApplication().getContentResolver().insert(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, row);
            }
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (ContentValues row : rows) {
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    values[i] = row.get(projection[i]);
                }
                cursor.addRow(values);
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            rows.add(values);
            return Uri.withAppendedPath(uri, String.valueOf(rows.size()));
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
