/*
 * Holds only a city name, which stays null until setCity is called.
 */
package com.elvonex.android.elehui.agenda.been;

/**
 * 城市列表（cityCode.plist）中的一个城市。
 */
public class Weather_p {
	private String city;

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}
}
