/*
 * Groups a city's name and its PM2.5 reading, both as strings, with a list of weather_data
 * entries. The list field shares its element type's name, weather_data.
 */
package com.elvonex.android.elehui.bean.weather;

import java.util.List;

/**
 * 一个城市的天气。
 */
public class model {
	private String currentCity;
	private String pm25;
	private List<weather_data> weather_data;

	public String getCurrentCity() {
		return currentCity;
	}

	public void setCurrentCity(String currentCity) {
		this.currentCity = currentCity;
	}

	public String getPm25() {
		return pm25;
	}

	public void setPm25(String pm25) {
		this.pm25 = pm25;
	}

	public List<weather_data> getWeather_data() {
		return weather_data;
	}

	public void setWeather_data(List<weather_data> weather_data) {
		this.weather_data = weather_data;
	}
}
