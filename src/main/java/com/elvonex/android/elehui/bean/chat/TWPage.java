/*
 * Adds a generic list payload, responseObject, to BaseBean. A populated page serializes only when
 * the list and its T elements are themselves serializable.
 */
package com.elvonex.android.elehui.bean.chat;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;

public class TWPage<T> extends BaseBean implements Type, Serializable {
	private static final long serialVersionUID = 8452061406496106049L;
	private List<T> responseObject;

	public List<T> getResponseObject() {
		return responseObject;
	}

	public void setResponseObject(List<T> responseObject) {
		this.responseObject = responseObject;
	}

}
