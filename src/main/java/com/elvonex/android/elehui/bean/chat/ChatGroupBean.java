/*
 * Pairs one ECGroup from the IM SDK with a ChatGroupPersonBean holding its members, so a group and
 * its people travel together as a single serializable object.
 */
package com.elvonex.android.elehui.bean.chat;

import com.yuntongxun.ecsdk.im.ECGroup;

import java.io.Serializable;

public class ChatGroupBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private ECGroup ecGroup;
	private ChatGroupPersonBean personBean;
	public ECGroup getEcGroup() {
		return ecGroup;
	}
	public void setEcGroup(ECGroup ecGroup) {
		this.ecGroup = ecGroup;
	}
	public ChatGroupPersonBean getPersonBean() {
		return personBean;
	}
	public void setPersonBean(ChatGroupPersonBean personBean) {
		this.personBean = personBean;
	}
}
