/*
 * Holds one day's forecast as text: date, day and night picture URLs, weather description, wind
 * and temperature. Every value is a String, so a temperature range or unit stays exactly as
 * received and must be parsed by whoever displays or compares it.
 */
package com.elvonex.android.elehui.bean.weather;

/**
 * 一天的天气。
 */
public class weather_data {
	private String date;
	/**
	 * Only URLs are stored; no picture is loaded here.
	 */
	private String dayPictureUrl;
	private String nightPictureUrl;
	private String weather;
	private String wind;
	private String temperature;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getDayPictureUrl() {
		return dayPictureUrl;
	}

	public void setDayPictureUrl(String dayPictureUrl) {
		this.dayPictureUrl = dayPictureUrl;
	}

	public String getNightPictureUrl() {
		return nightPictureUrl;
	}

	public void setNightPictureUrl(String nightPictureUrl) {
		this.nightPictureUrl = nightPictureUrl;
	}

	public String getWeather() {
		return weather;
	}

	public void setWeather(String weather) {
		this.weather = weather;
	}

	public String getWind() {
		return wind;
	}

	public void setWind(String wind) {
		this.wind = wind;
	}

	public String getTemperature() {
		return temperature;
	}

	public void setTemperature(String temperature) {
		this.temperature = temperature;
	}
}
