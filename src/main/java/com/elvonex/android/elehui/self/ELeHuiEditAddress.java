/*
 * Reuses the name-editing screen for the address, overriding only the title label, the submitted
 * parameter name and the prefilled value.
 */
package com.elvonex.android.elehui.self;

import com.elvonex.android.elehui.self.bean.ELeHuiUserBean;

/**
 * 修改地址，与修改姓名相同，只是字段不同。
 */
public class ELeHuiEditAddress extends ELeHuiEditName {

	@Override
	protected String label() {
		return "地址";
	}

	@Override
	protected String field() {
		return "address";
	}

	@Override
	protected String current(ELeHuiUserBean userBean) {
		return userBean.getAddress();
	}
}
