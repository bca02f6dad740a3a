/*
 * Part of the backend stand-in: contacts and organisations. Organisations, their department tree
 * and memberships (role "0" owner, "1" admin, "2" member), invitations waiting for an admin's
 * approval, the invitation QR code (drawn with zxing), and the lookups that the address tab, the
 * agenda and the chat read. Tables: "organization", "member" (shared with AccountPaths),
 * "department" {id, organizationId, parentId, name, typeId, description} and "invitation"
 * {id, organizationId, personId, departmentId}. A phone invited before it is registered gets an
 * account with state "0" (not activated).
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.imageio.ImageIO;

public class ContactPaths {
    private final BackendServer server;
    private final Store store;
    private final JSONObject types;

    ContactPaths(BackendServer server) throws IOException {
        this.server = server;
        store = server.store;
        types = JSON.parseObject(new String(Files.readAllBytes(Paths.get("stubs/server/query-types.json")), StandardCharsets.UTF_8));

        // The user's organisations, read as ELeHuiAddressListDepartMentBeen and ELeHuiOrganizationBean.
        server.route("/mobile/myInfo/getMyOrganization", r -> {
            JSONArray list = new JSONArray();
            for (JSONObject m : store.where("member", m -> m.getString("personId").equals(r.user().getString("personId")))) {
                JSONObject org = store.get("organization", m.getString("organizationId"));
                JSONObject row = new JSONObject();
                row.put("orgaId", org.getString("id"));
                row.put("name", org.getString("name"));
                row.put("louType", m.getString("role"));
                row.put("logo", org.getString("logo"));
                list.add(row);
            }
            return list;
        });
        server.route("/mobile/Organization/findOrganization", r -> {
            JSONObject org = org(r.p("organizationId"));
            JSONObject me = role(r, org, "0", "1", "2");
            JSONObject answer = new JSONObject();
            answer.put("organization", orgRow(org, me));
            answer.put("departments", departmentRows(org.getString("id"), ""));
            answer.put("persons", persons(store.where("member", m -> m.getString("organizationId").equals(org.getString("id")))));
            return answer;
        });
        server.route("/mobile/contacts/getDepartmentContacts", r -> {
            JSONObject department = department(r.p("departmentId"));
            JSONObject org = org(department.getString("organizationId"));
            JSONObject answer = new JSONObject();
            answer.put("organization", orgRow(org, role(r, org, "0", "1", "2")));
            answer.put("department", List.of(departmentRow(department)));
            answer.put("departments", departmentRows(org.getString("id"), department.getString("id")));
            answer.put("persons", persons(store.where("member", m -> department.getString("id").equals(m.getString("departmentId")))));
            return answer;
        });
        // The same tree rows are read as OrganizationVO and as ELeHuiDepartmentBean.
        server.route("/mobile/contacts/getDepartment", r -> {
            JSONObject org = org(r.p("organizationId"));
            role(r, org, "0", "1", "2");
            return tree(org, "");
        });
        server.route("/mobile/contacts/getSonDepartment", r -> {
            JSONObject department = department(r.p("departmentId"));
            JSONObject org = org(department.getString("organizationId"));
            role(r, org, "0", "1", "2");
            return tree(org, department.getString("id"));
        });
        // Read as ELeHuiOrganizationModel and as ELeHuiOrganizationMsgBean.
        server.route("/mobile/ActivityCollection/findByIdOrganization", r -> {
            JSONObject org = org(r.p("organizationId"));
            JSONObject answer = orgRow(org, role(r, org, "0", "1", "2"));
            answer.put("typeId", org.getString("typeId"));
            answer.put("industryId", org.getString("industryId"));
            answer.put("address", org.getString("address"));
            answer.put("description", org.getString("description"));
            answer.put("centralGraph", org.getString("logo"));
            return answer;
        });
        // Creates (with name) or edits (with organizationId); type and industry come as names.
        server.route("/mobile/Organization/saveOrUpdateOrganization", r -> {
            JSONObject account = r.user();
            JSONObject org;
            if (!r.p("organizationId").isEmpty()) {
                org = org(r.p("organizationId"));
                role(r, org, "0", "1");
            } else {
                if (r.p("name").trim().isEmpty()) {
                    throw new BackendServer.Fail("请输入组织名称");
                }
                if (store.first("organization", o -> o.getString("name").equals(r.p("name").trim())) != null) {
                    throw new BackendServer.Fail("组织名称已存在");
                }
                if (store.where("member", m -> m.getString("personId").equals(account.getString("personId"))).size() >= 5) {
                    throw new BackendServer.Fail("组织数量已上限");
                }
                org = new JSONObject();
                org.put("name", r.p("name").trim());
                org.put("public", "yes");
                org.put("switchs", "0");
                store.insert("organization", "id", org);
                server.accounts.join(org.getString("id"), account.getString("personId"), "0");
                current(account);
            }
            org.put("typeId", typeId("OrganizationType", r.p("type")));
            org.put("industryId", typeId("IndustryType", r.p("industry")));
            org.put("address", r.p("place"));
            org.put("description", r.p("describe"));
            if (r.file("photo") != null) {
                org.put("logo", server.keep(r.file("photo"), "logo.png"));
            }
            return new BackendServer.Answer(r.p("organizationId").isEmpty() ? "组织创建成功" : "组织信息已保存", null);
        });
        // The owner dissolves the organisation; anyone else leaves it.
        server.route("/mobile/Organization/deleteOrganization", r -> {
            JSONObject org = org(r.p("organizationId"));
            JSONObject me = role(r, org, "0", "1", "2");
            if (!"0".equals(me.getString("role"))) {
                leave(me);
                return new BackendServer.Answer("已退出组织", null);
            }
            String id = org.getString("id");
            store.remove("organization", id);
            for (JSONObject d : store.where("department", d -> d.getString("organizationId").equals(id))) {
                store.remove("department", d.getString("id"));
            }
            for (JSONObject i : store.where("invitation", i -> i.getString("organizationId").equals(id))) {
                store.remove("invitation", i.getString("id"));
            }
            for (JSONObject m : store.where("member", m -> m.getString("organizationId").equals(id))) {
                leave(m);
            }
            return new BackendServer.Answer("组织已解散", null);
        });
        server.route("/mobile/Organization/organTransferPrivilege", r -> {
            JSONObject org = org(r.p("organizationId"));
            JSONObject me = role(r, org, "0");
            JSONObject to = member(org, r.p("userId"));
            if (to == me) {
                throw new BackendServer.Fail("不能移交给自己");
            }
            to.put("role", "0");
            me.put("role", "1");
            return new BackendServer.Answer("权限已移交", null);
        });
        server.route("/mobile/invite/searchDisclosure", r -> {
            JSONObject org = org(r.p("organizationId"));
            role(r, org, "0", "1");
            org.put("public", "1".equals(r.p("flag")) ? "yes" : "no");
            return new BackendServer.Answer("1".equals(r.p("flag")) ? "已允许申请加入" : "已关闭申请加入", null);
        });
        server.route("/mobile/invite/searchInviteSoldiers", r -> {
            JSONObject org = org(r.p("organizationId"));
            role(r, org, "0", "1");
            org.put("switchs", "1".equals(r.p("flag")) ? "1" : "0");
            return new BackendServer.Answer("1".equals(r.p("flag")) ? "已允许成员邀请" : "已关闭成员邀请", null);
        });
        server.route("/mobile/invite/findAdministrator", r -> {
            JSONObject org = org(r.p("organizationId"));
            role(r, org, "0", "1");
            return persons(store.where("member", m -> m.getString("organizationId").equals(org.getString("id"))
                    && !"2".equals(m.getString("role"))));
        });
        server.route("/mobile/contacts/getOrganizationPersonList", r -> {
            JSONObject org = org(r.p("organizationId"));
            role(r, org, "0", "1", "2");
            return persons(store.where("member", m -> m.getString("organizationId").equals(org.getString("id"))));
        });
        server.route("/mobile/contacts/getPhoneNumPersonInfo", r -> {
            r.user();
            JSONObject account = server.accounts.byPhone(r.p("phoneNum"));
            if (account == null) {
                throw new BackendServer.Fail("该手机号还未注册，请输入姓名");
            }
            return person(account, null);
        });
        // An invitation waits for an admin's approval in searchUncheckPeople.
        server.route("/mobile/invite/phoneInvite", r -> {
            JSONObject org = org(r.p("organizationId"));
            invites(r, org);
            if (r.p("name").trim().isEmpty() || !r.p("phoneNumber").matches("1\\d{10}")) {
                throw new BackendServer.Fail("请输入正确的手机号和姓名");
            }
            JSONObject account = server.accounts.byPhone(r.p("phoneNumber"));
            if (account == null) {
                account = new JSONObject();
                account.put("phoneNumber", r.p("phoneNumber"));
                account.put("name", r.p("name").trim());
                account.put("password", UUID.randomUUID().toString());
                account.put("state", "0");
                account.put("organizationId", "");
                store.insert("account", "personId", account);
                account.put("IMAccount", "u" + account.getString("personId"));
            }
            String personId = account.getString("personId");
            if (store.first("member", m -> m.getString("organizationId").equals(org.getString("id")) && m.getString("personId").equals(personId)) != null) {
                throw new BackendServer.Fail("该手机号已是组织成员");
            }
            if (invitation(org, personId) != null) {
                throw new BackendServer.Fail("该手机号已邀请，等待管理员审核");
            }
            String departmentId = r.p("departmentId");
            if (!departmentId.isEmpty()) {
                inOrg(org, department(departmentId));
            }
            JSONObject invitation = new JSONObject();
            invitation.put("organizationId", org.getString("id"));
            invitation.put("personId", personId);
            invitation.put("departmentId", departmentId);
            store.insert("invitation", "id", invitation);
            return new BackendServer.Answer("邀请已发送，等待管理员审核", null);
        });
        // The URL of a QR image that carries the organisation's invitation.
        server.route("/mobile/invite/QRcodeInvite", r -> {
            JSONObject org = org(r.p("organizationId"));
            invites(r, org);
            if (org.getString("qrcode") == null) {
                org.put("qrcode", server.keep(qrImage("http://" + server.host() + "/lehui/invite?organizationId=" + org.getString("id")), "invite.png"));
            }
            return org.getString("qrcode");
        });
        server.route("/mobile/invite/searchUncheckPeople", r -> {
            JSONObject org = org(r.p("organizationId"));
            role(r, org, "0", "1");
            JSONArray list = new JSONArray();
            for (JSONObject i : store.where("invitation", i -> i.getString("organizationId").equals(org.getString("id")))) {
                list.add(person(store.get("account", i.getString("personId")), null));
            }
            return list;
        });
        // flag "1" approves an invitation (the person becomes a member), "0" rejects it.
        server.route("/mobile/myInfo/deleteOrganizationPersonaInfo", r -> {
            JSONObject org = org(r.p("organizationId"));
            role(r, org, "0", "1");
            JSONObject invitation = invitation(org, r.p("userId"));
            if (invitation == null) {
                throw new BackendServer.Fail("没有该成员的待审核申请");
            }
            store.remove("invitation", invitation.getString("id"));
            if (!"1".equals(r.p("flag"))) {
                return new BackendServer.Answer("已拒绝", null);
            }
            JSONObject member = server.accounts.join(org.getString("id"), r.p("userId"), "2");
            member.put("departmentId", invitation.getString("departmentId"));
            current(store.get("account", r.p("userId")));
            return new BackendServer.Answer("已通过", null);
        });
        server.route("/mobile/myInfo/getDepartmentPersonaInfo", r -> {
            JSONObject org = org(r.p("organizationId"));
            role(r, org, "0", "1", "2");
            JSONObject member = member(org, r.p("userId"));
            return person(store.get("account", member.getString("personId")), member);
        });
        // Changes a member's department, position and role (flag); making admins is the owner's.
        server.route("/mobile/myInfo/upOrganizationPersonaInfo", r -> {
            JSONObject org = org(r.p("organizationId"));
            JSONObject me = role(r, org, "0", "1");
            JSONObject member = member(org, r.p("userId"));
            if (!r.p("flag").isEmpty() && !r.p("flag").equals(member.getString("role"))) {
                if (!"0".equals(me.getString("role"))) {
                    throw new BackendServer.Fail("只有创建者可以设置管理员");
                }
                if (!"1".equals(r.p("flag")) && !"2".equals(r.p("flag")) || "0".equals(member.getString("role"))) {
                    throw new BackendServer.Fail("创建者的权限只能移交");
                }
                member.put("role", r.p("flag"));
            }
            if (r.params.containsKey("departmentId")) {
                if (!r.p("departmentId").isEmpty()) {
                    inOrg(org, department(r.p("departmentId")));
                }
                member.put("departmentId", r.p("departmentId"));
            }
            if (r.params.containsKey("position")) {
                member.put("position", r.p("position"));
            }
            return new BackendServer.Answer("保存成功", null);
        });
        // Removes a member from the organisation.
        server.route("/mobile/myInfo/deleteDepartmentPersonaInfo", r -> {
            JSONObject org = org(r.p("organizationId"));
            JSONObject me = role(r, org, "0", "1");
            JSONObject member = member(org, r.p("userId"));
            if (member == me) {
                throw new BackendServer.Fail("不能删除自己");
            }
            if ("0".equals(member.getString("role")) || "1".equals(me.getString("role")) && "1".equals(member.getString("role"))) {
                throw new BackendServer.Fail("没有权限删除该成员");
            }
            leave(member);
            return new BackendServer.Answer("已删除", null);
        });
        server.route("/mobile/ActivityCollection/saveOrUpdateDepartment", r -> {
            JSONObject org = org(r.p("organizationId"));
            role(r, org, "0", "1");
            if (r.p("deprName").trim().isEmpty()) {
                throw new BackendServer.Fail("请输入机构名称");
            }
            JSONObject department = r.p("departmentId").isEmpty() ? new JSONObject() : inOrg(org, department(r.p("departmentId")));
            for (String parent = r.p("parentId"); !parent.isEmpty(); parent = department(parent).getString("parentId")) {
                if (parent.equals(department.getString("id"))) {
                    throw new BackendServer.Fail("上级机构不能是自己或下级");
                }
                inOrg(org, department(parent));
            }
            department.put("organizationId", org.getString("id"));
            department.put("parentId", r.p("parentId"));
            department.put("name", r.p("deprName").trim());
            department.put("typeId", r.p("typeId"));
            department.put("description", r.p("description"));
            if (department.getString("id") == null) {
                store.insert("department", "id", department);
            }
            return new BackendServer.Answer("保存成功", null);
        });
        server.route("/mobile/ActivityCollection/findDepartment", r -> {
            JSONObject department = department(r.p("departmentId"));
            role(r, org(department.getString("organizationId")), "0", "1", "2");
            return departmentRow(department);
        });
        // Removes the department with its sub-departments; their members stay in the organisation.
        server.route("/mobile/ActivityCollection/deleteDepartment", r -> {
            JSONObject org = org(r.p("organizationId"));
            role(r, org, "0", "1");
            for (String id : subtree(inOrg(org, department(r.p("departmentId"))).getString("id"))) {
                store.remove("department", id);
                for (JSONObject m : store.where("member", m -> id.equals(m.getString("departmentId")))) {
                    m.put("departmentId", "");
                }
            }
            return "机构已删除";
        });
        // Puts members of the organisation into a department; userId is "id1","id2".
        server.route("/mobile/ActivityCollection/organiInvite", r -> {
            JSONObject org = org(r.p("organizationId"));
            role(r, org, "0", "1");
            JSONObject department = inOrg(org, department(r.p("departmentId")));
            List<JSONObject> members = new ArrayList<>();
            for (String id : r.p("userId").replace("\"", "").split(",")) {
                members.add(member(org, id.trim()));
            }
            for (JSONObject m : members) {
                m.put("departmentId", department.getString("id"));
            }
            return new BackendServer.Answer("已添加到" + department.getString("name"), null);
        });
        // Searches the user's organisations or their departments by name: {type: [{name, picture, describer}]}.
        server.route("/mobile/searchMessage", r -> {
            String word = r.p("searchWord");
            JSONArray found = new JSONArray();
            for (JSONObject m : store.where("member", m -> m.getString("personId").equals(r.user().getString("personId")))) {
                JSONObject org = store.get("organization", m.getString("organizationId"));
                if ("organizations".equals(r.p("type")) && org.getString("name").contains(word)) {
                    found.add(hit(org.getString("name"), org.getString("logo"), org.getString("description")));
                } else if ("departments".equals(r.p("type"))) {
                    for (JSONObject d : store.where("department", d -> d.getString("organizationId").equals(org.getString("id")) && d.getString("name").contains(word))) {
                        found.add(hit(d.getString("name"), "", org.getString("name")));
                    }
                }
            }
            JSONObject answer = new JSONObject();
            answer.put(r.p("type"), found);
            return answer;
        });
    }

    private JSONObject org(String id) {
        return store.need("organization", id, "组织不存在");
    }

    private JSONObject department(String id) {
        return store.need("department", id, "机构不存在");
    }

    private static JSONObject inOrg(JSONObject org, JSONObject department) {
        if (!department.getString("organizationId").equals(org.getString("id"))) {
            throw new BackendServer.Fail("机构不存在");
        }
        return department;
    }

    /** The membership of a person in the organisation. */
    private JSONObject member(JSONObject org, String personId) {
        JSONObject member = store.first("member", m -> m.getString("organizationId").equals(org.getString("id")) && m.getString("personId").equals(personId));
        if (member == null) {
            throw new BackendServer.Fail("该成员不在组织中");
        }
        return member;
    }

    /** The caller's membership, refused unless its role is one of those given. */
    private JSONObject role(BackendServer.Request r, JSONObject org, String... roles) {
        JSONObject me = store.first("member", m -> m.getString("organizationId").equals(org.getString("id")) && m.getString("personId").equals(r.user().getString("personId")));
        if (me == null) {
            throw new BackendServer.Fail("您不是该组织成员");
        }
        if (!List.of(roles).contains(me.getString("role"))) {
            throw new BackendServer.Fail("没有权限");
        }
        return me;
    }

    /** Admins may always invite; members only when the organisation's switchs is "1". */
    private void invites(BackendServer.Request r, JSONObject org) {
        JSONObject me = role(r, org, "0", "1", "2");
        if ("2".equals(me.getString("role")) && !"1".equals(org.getString("switchs"))) {
            throw new BackendServer.Fail("组织未开放成员邀请");
        }
    }

    private JSONObject invitation(JSONObject org, String personId) {
        return store.first("invitation", i -> i.getString("organizationId").equals(org.getString("id")) && i.getString("personId").equals(personId));
    }

    /** Ends a membership and keeps the person's current organisation one they still belong to. */
    private void leave(JSONObject member) {
        store.remove("member", member.getString("id"));
        current(store.get("account", member.getString("personId")));
    }

    private void current(JSONObject account) {
        String id = account.getString("organizationId");
        if (id == null || id.isEmpty() || store.first("member", m -> m.getString("organizationId").equals(id) && m.getString("personId").equals(account.getString("personId"))) == null) {
            JSONObject first = store.first("member", m -> m.getString("personId").equals(account.getString("personId")));
            account.put("organizationId", first == null ? "" : first.getString("organizationId"));
        }
    }

    /** The id of the reference type with this name, or the value itself when none has it. */
    private String typeId(String kind, String name) {
        for (Object type : types.getJSONArray(kind)) {
            if (((JSONObject) type).getString("name").equals(name)) {
                return ((JSONObject) type).getString("id");
            }
        }
        return name;
    }

    private JSONObject orgRow(JSONObject org, JSONObject me) {
        JSONObject row = new JSONObject();
        row.put("id", org.getString("id"));
        row.put("name", org.getString("name"));
        row.put("logo", org.getString("logo"));
        row.put("public", org.getString("public"));
        row.put("switchs", org.getString("switchs"));
        row.put("role", me.getString("role"));
        return row;
    }

    private JSONObject departmentRow(JSONObject department) {
        JSONObject row = new JSONObject();
        row.put("id", department.getString("id"));
        row.put("name", department.getString("name"));
        row.put("organizationId", department.getString("organizationId"));
        row.put("typeId", department.getString("typeId"));
        row.put("description", department.getString("description"));
        List<String> ids = subtree(department.getString("id"));
        row.put("num", String.valueOf(store.where("member", m -> ids.contains(m.getString("departmentId"))).size()));
        return row;
    }

    private List<JSONObject> children(String orgId, String parentId) {
        return store.where("department", d -> d.getString("organizationId").equals(orgId) && parentId.equals(d.getString("parentId")));
    }

    private JSONArray departmentRows(String orgId, String parentId) {
        JSONArray rows = new JSONArray();
        for (JSONObject d : children(orgId, parentId)) {
            rows.add(departmentRow(d));
        }
        return rows;
    }

    /** The department and every department below it. */
    private List<String> subtree(String id) {
        List<String> ids = new ArrayList<>(List.of(id));
        for (int i = 0; i < ids.size(); i++) {
            String parent = ids.get(i);
            for (JSONObject d : store.where("department", d -> parent.equals(d.getString("parentId")))) {
                ids.add(d.getString("id"));
            }
        }
        return ids;
    }

    /** Rows of the department picker, each with its sub-departments in sonDepartment. */
    private JSONArray tree(JSONObject org, String parentId) {
        JSONArray rows = new JSONArray();
        for (JSONObject d : children(org.getString("id"), parentId)) {
            JSONObject row = new JSONObject();
            row.put("id", d.getString("id"));
            row.put("name", d.getString("name"));
            row.put("orgaId", org.getString("id"));
            row.put("orgaName", org.getString("name"));
            row.put("isSelected", "0");
            row.put("sonDepartment", tree(org, d.getString("id")));
            rows.add(row);
        }
        return rows;
    }

    /** ELeHuiPersonModel rows of the members' accounts. */
    private JSONArray persons(List<JSONObject> members) {
        JSONArray rows = new JSONArray();
        for (JSONObject m : members) {
            rows.add(person(store.get("account", m.getString("personId")), m));
        }
        return rows;
    }

    private JSONObject person(JSONObject account, JSONObject member) {
        JSONObject row = new JSONObject();
        row.put("userId", account.getString("personId"));
        row.put("name", account.getString("name"));
        row.put("cellphone", account.getString("phoneNumber"));
        row.put("photo", account.getString("photo") == null ? "" : account.getString("photo"));
        row.put("imaccount", account.getString("IMAccount"));
        row.put("state", "0".equals(account.getString("state")) ? "0" : "1");
        if (member != null) {
            JSONObject department = store.get("department", member.getString("departmentId"));
            row.put("role", member.getString("role"));
            row.put("departmentName", department == null ? "" : department.getString("name"));
            row.put("position", member.getString("position") == null ? "" : member.getString("position"));
        }
        return row;
    }

    private static JSONObject hit(String name, String picture, String describer) {
        JSONObject row = new JSONObject();
        row.put("name", name);
        row.put("picture", picture == null ? "" : picture);
        row.put("describer", describer == null ? "" : describer);
        return row;
    }

    static byte[] qrImage(String text) throws IOException {
        try {
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
            BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < matrix.getWidth(); x++) {
                for (int y = 0; y < matrix.getHeight(); y++) {
                    image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
                }
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            return png.toByteArray();
        } catch (WriterException e) {
            throw new IOException(e);
        }
    }
}
