/*
 * Groups a list of arrangements under one title. Despite being a list, message is null until set,
 * and that null is distinct from an empty group.
 */
package com.elvonex.android.elehui.bean.agenda;

import java.util.List;

/**
 * 议程安排的一组：标题和其下的安排。
 */
public class ELeHuiAgendDetailsInfoBean {
	private String title;
	private List<ELeHuiAgendaArrangement> message;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public List<ELeHuiAgendaArrangement> getMessage() {
		return message;
	}

	public void setMessage(List<ELeHuiAgendaArrangement> message) {
		this.message = message;
	}
}
