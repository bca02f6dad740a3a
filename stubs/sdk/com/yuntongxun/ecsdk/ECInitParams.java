// Stand-in for the IM cloud SDK (com.yuntongxun.ecsdk): the login parameters, kept in a map.
package com.yuntongxun.ecsdk;

import java.util.HashMap;
import java.util.Map;

public class ECInitParams {

	public enum LoginMode {
		FORCE_LOGIN
	}

	public enum LoginAuthType {
		NORMAL_AUTH
	}

	private final Map<String, Object> params = new HashMap<String, Object>();

	public static ECInitParams createParams() {
		return new ECInitParams();
	}

	public void setUserid(String userid) {
		params.put("userid", userid);
	}

	public void setAppKey(String appKey) {
		params.put("appKey", appKey);
	}

	public void setToken(String token) {
		params.put("token", token);
	}

	public void setMode(LoginMode mode) {
		params.put("mode", mode);
	}

	public void setAuthType(LoginAuthType authType) {
		params.put("authType", authType);
	}

	public Map<String, Object> getInitParams() {
		return params;
	}

	String getUserid() {
		return (String) params.get("userid");
	}
}
