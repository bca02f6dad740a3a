/*
 * Holds one person's sign-in entry: name, photo, state, time, place and sortLetters. All fields
 * are Strings, so signState is compared as text. The class is Serializable with a fixed version
 * id, which lets an entry travel whole in a Bundle or Intent.
 */
package com.elvonex.android.elehui.bean.agenda;

import java.io.Serializable;

/**
 * 签到记录；signState 0 未签到，1 已签到。
 */
public class ELeHuiSignedBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name;
	private String photo;
	/**
	 * Kept as a String; only the text values 0 and 1 carry the meanings given above.
	 */
	private String signState;
	private String signTime;
	private String signPlace;
	private String sortLetters;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getSignState() {
		return signState;
	}

	public void setSignState(String signState) {
		this.signState = signState;
	}

	public String getSignTime() {
		return signTime;
	}

	public void setSignTime(String signTime) {
		this.signTime = signTime;
	}

	public String getSignPlace() {
		return signPlace;
	}

	public void setSignPlace(String signPlace) {
		this.signPlace = signPlace;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}
}
