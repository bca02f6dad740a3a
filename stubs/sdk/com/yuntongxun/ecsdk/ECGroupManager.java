// Stand-in for the IM cloud SDK (com.yuntongxun.ecsdk): groups and their members, kept in memory.
// Group ids start with "g". Every answer comes through the caller's listener on the main thread:
// 200 on success, 404 for an unknown group, 590017 when the account already is a member.
package com.yuntongxun.ecsdk;

import com.yuntongxun.ecsdk.im.ECGroup;
import com.yuntongxun.ecsdk.im.ECGroupMatch;
import com.yuntongxun.ecsdk.im.ECGroupMember;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ECGroupManager {

	public enum InvitationMode {
		FORCE_PULL
	}

	public interface OnCreateGroupListener {
		void onCreateGroupComplete(ECError error, ECGroup group);
	}

	public interface OnJoinGroupListener {
		void onJoinGroupComplete(ECError error, String groupId);
	}

	public interface OnInviteJoinGroupListener {
		void onInviteJoinGroupComplete(ECError error, String groupId, String[] members);
	}

	public interface OnSearchPublicGroupsListener {
		void onSearchPublicGroupsComplete(ECError error, List<ECGroup> groups);
	}

	public interface OnQueryGroupMembersListener {
		void onQueryGroupMembersComplete(ECError error, List<ECGroupMember> members);
	}

	public interface OnGetGroupDetailListener {
		void onGetGroupDetailComplete(ECError error, ECGroup group);
	}

	private final Map<String, ECGroup> groups = new HashMap<String, ECGroup>();
	private final Map<String, List<String>> members = new HashMap<String, List<String>>();
	private int lastId;

	ECGroupManager() {
	}

	/** Creates the group with a new id; the account logged in on this device is its first member. */
	public void createGroup(final ECGroup group, final OnCreateGroupListener listener) {
		ECDevice.post(new Runnable() {
			@Override
			public void run() {
				String id = "g" + (++lastId);
				group.setGroupId(id);
				groups.put(id, group);
				List<String> list = new ArrayList<String>();
				if (ECDevice.loggedInUser() != null) {
					list.add(ECDevice.loggedInUser());
				}
				members.put(id, list);
				listener.onCreateGroupComplete(new ECError(200), group);
			}
		});
	}

	/** Adds the account logged in on this device to the group. */
	public void joinGroup(final String groupId, String declare, final OnJoinGroupListener listener) {
		ECDevice.post(new Runnable() {
			@Override
			public void run() {
				List<String> list = members.get(groupId);
				int code;
				if (list == null || ECDevice.loggedInUser() == null) {
					code = 404;
				} else if (list.contains(ECDevice.loggedInUser())) {
					code = 590017;
				} else {
					list.add(ECDevice.loggedInUser());
					code = 200;
				}
				listener.onJoinGroupComplete(new ECError(code), groupId);
			}
		});
	}

	/** FORCE_PULL adds the accounts straight to the group. */
	public void inviteJoinGroup(final String groupId, String reason, final String[] accounts,
			InvitationMode mode, final OnInviteJoinGroupListener listener) {
		ECDevice.post(new Runnable() {
			@Override
			public void run() {
				List<String> list = members.get(groupId);
				if (list == null) {
					listener.onInviteJoinGroupComplete(new ECError(404), groupId, accounts);
					return;
				}
				for (String account : accounts) {
					if (!list.contains(account)) {
						list.add(account);
					}
				}
				listener.onInviteJoinGroupComplete(new ECError(200), groupId, accounts);
			}
		});
	}

	/** Searching by group id answers the group with that id, if there is one. */
	public void searchPublicGroups(final ECGroupMatch match, final OnSearchPublicGroupsListener listener) {
		ECDevice.post(new Runnable() {
			@Override
			public void run() {
				List<ECGroup> found = new ArrayList<ECGroup>();
				ECGroup group = groups.get(match.getKeywords());
				if (group != null) {
					found.add(group);
				}
				listener.onSearchPublicGroupsComplete(new ECError(200), found);
			}
		});
	}

	public void queryGroupMembers(final String groupId, final OnQueryGroupMembersListener listener) {
		ECDevice.post(new Runnable() {
			@Override
			public void run() {
				List<String> list = members.get(groupId);
				if (list == null) {
					listener.onQueryGroupMembersComplete(new ECError(404), null);
					return;
				}
				List<ECGroupMember> result = new ArrayList<ECGroupMember>();
				for (String account : list) {
					result.add(new ECGroupMember(account));
				}
				listener.onQueryGroupMembersComplete(new ECError(200), result);
			}
		});
	}

	public void getGroupDetail(final String groupId, final OnGetGroupDetailListener listener) {
		ECDevice.post(new Runnable() {
			@Override
			public void run() {
				ECGroup group = groups.get(groupId);
				listener.onGetGroupDetailComplete(new ECError(group == null ? 404 : 200), group);
			}
		});
	}

	/** The accounts in the group, or null when there is no such group. */
	List<String> membersOf(String groupId) {
		List<String> list = members.get(groupId);
		return list == null ? null : Collections.unmodifiableList(list);
	}

	String nameOf(String groupId) {
		ECGroup group = groups.get(groupId);
		return group == null ? null : group.getName();
	}
}
