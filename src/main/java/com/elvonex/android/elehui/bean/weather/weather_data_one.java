package com.elvonex.android.elehui.bean.weather;

/**
 * 一天的天气（未使用）。
 */
public class weather_data_one {
}
