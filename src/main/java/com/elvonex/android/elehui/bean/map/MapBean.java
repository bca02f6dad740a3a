/*
 * Wraps one address string, null until set; no coordinates are kept.
 */
package com.elvonex.android.elehui.bean.map;

/**
 * 地图上选中的地址。
 */
public class MapBean {
	private String address;

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
}
