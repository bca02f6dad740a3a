/*
 * Wraps one page of results as a list of T on top of ELeHuiBaseBean, and declares itself
 * Serializable and a java.lang.reflect.Type.
 */
package com.elvonex.android.elehui.addresslist.been;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;

public class ELeHuiPage<T> extends ELeHuiBaseBean implements Type,Serializable {

	private static final long serialVersionUID = 8452061406496106049L;

	//分页内容
	private List<T> responseObject;
	
	public List<T> getResponseObject() {
		return responseObject;
	}

	public void setResponseObject(List<T> responseObject) {
		this.responseObject = responseObject;
	}

}
