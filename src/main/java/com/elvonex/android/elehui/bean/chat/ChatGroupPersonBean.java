/*
 * Holds a group's members in two forms: the SDK's ECGroupMember list and a list of UserInfoBean
 * profiles. The two lists are set separately, so nothing keeps their order or length in step.
 */
package com.elvonex.android.elehui.bean.chat;

import com.yuntongxun.ecsdk.im.ECGroupMember;

import java.io.Serializable;
import java.util.List;

public class ChatGroupPersonBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<ECGroupMember> listPerson;
	private List<UserInfoBean> userMsg;
	public List<ECGroupMember> getListPerson() {
		return listPerson;
	}
	public void setListPerson(List<ECGroupMember> listPerson) {
		this.listPerson = listPerson;
	}
	public List<UserInfoBean> getUserMsg() {
		return userMsg;
	}
	public void setUserMsg(List<UserInfoBean> userMsg) {
		this.userMsg = userMsg;
	}

}
