// Stand-in for the IM cloud SDK (com.yuntongxun.ecsdk): one member of a group, by account.
package com.yuntongxun.ecsdk.im;

import java.io.Serializable;

public class ECGroupMember implements Serializable {

	private final String account;

	public ECGroupMember(String account) {
		this.account = account;
	}

	public String getVoipAccount() {
		return account;
	}
}
