/*
 * Shows the weather for a place name passed in the launching intent, on a screen reached from an
 * agenda. The name is geocoded to coordinates, and the coordinates are reverse-geocoded to a city.
 * That city drives a forecast request, which fills the header views and a horizontal list of days,
 * and a separate humidity request. If geocoding yields no coordinates, only the date, weekday and
 * name are shown, the detail views are hidden and a no-data view appears. All requests are
 * asynchronous AQuery calls, so the views fill in whatever order responses arrive. On resume, a
 * non-empty "ADD" preference triggers one fresh load for that place.
 */
package com.elvonex.android.elehui.agenda;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ParseException;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.elvonex.android.elehui.ELeHuiBaseActivity;
import com.elvonex.android.elehui.R;
import com.elvonex.android.elehui.bean.weather.model;
import com.elvonex.android.elehui.bean.weather.weather_data;
import com.elvonex.android.elehui.bean.weather.weather_data_one;
import com.elvonex.android.elehui.view.HorizontalListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ELeHuiAgendaDetailsWeather extends ELeHuiBaseActivity implements
		View.OnClickListener {
	/**
	 * Editor and preferences for the "my_message" file, which onResume reads the "ADD" key from.
	 */
	SharedPreferences.Editor ed;
	private SharedPreferences sp;
	private TextView text_title, tv_humidity;
	private Button button_backward;
	private RequestManager rm;
	private Context mContext;
	RelativeLayout rl;
	/**
	 * Holds the last forecast day parsed by GetWeather, overwritten on each loop pass.
	 */
	public weather_data user;
	public weather_data_one user_one;
	LinearLayout ll;
	private TextView tv_data;
	private TextView tv_week;
	private TextView tv_address;
	private TextView tv_temperature;
	private TextView tv_condition;
	private TextView tv_smallbig;
	private TextView tv_qie;
	TextView tv_no;
	private TextView tv_quality;
	private ImageView iv_temperature;
	/**
	 * mHlistdata is the list the adapter holds by reference, so adding to it and calling
	 * notifyDataSetChanged is what updates the row. hListdata holds the days parsed from the
	 * latest result.
	 */
	private List<weather_data> mHlistdata, hListdata;
	private HorizontalListView horizontalListView;
	/**
	 * Stays null until the first forecast arrives. GetWeather uses that null check to choose
	 * between creating the adapter and appending to it.
	 */
	private HmyAdapter hAdapter;
	/**
	 * Place name read from the intent extra "age". It is the starting point of the geocoding
	 * chain.
	 */
	String address;
	/**
	 * Screen width in pixels, measured once in onCreate. Each forecast row takes a third of it.
	 */
	int screenWidth;
	/**
	 * Shared AQuery instance that runs every request and is recycled onto each list row.
	 */
	AQuery aq;

	/**
	 * Reloads the weather when a place name has been left under "ADD". The key is blanked right
	 * after, so the reload happens once per stored value. The forecast list is cleared first so
	 * the new days replace the old ones rather than follow them.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		sp = this.getSharedPreferences("my_message", Context.MODE_PRIVATE);
		ed = sp.edit();
		String aa = sp.getString("ADD", null);
		if (aa != null && !aa.equals("")) {
			mHlistdata.clear();
			GetWeather(aa);
			Getthumidity(aa);
			ed.putString("ADD", "");
			ed.commit();
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.elehui_agenda_details_weather);
		mContext = this;
		aq = new AQuery(mContext);
		rm = Glide.with(mContext);
		sp = this.getSharedPreferences("my_message", Context.MODE_PRIVATE);
		ed = sp.edit();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		address = getIntent().getStringExtra("age");
		initView();
	}

	/**
	 * Must run after setContentView, because it looks up views from the inflated layout. It also
	 * creates mHlistdata before the first request is sent, so that list is ready when callbacks
	 * run.
	 */
	private void initView() {
		text_title = (TextView) findViewById(R.id.text_title);
		text_title.setText("天气");
		button_backward = (Button) findViewById(R.id.button_backward);
		button_backward.setVisibility(View.VISIBLE);
		button_backward.setOnClickListener(this);
		tv_data = (TextView) findViewById(R.id.wea_tv_data);
		tv_week = (TextView) findViewById(R.id.wea_tv_week);
		tv_address = (TextView) findViewById(R.id.wea_tv_address);
		tv_qie = (TextView) findViewById(R.id.wea_tv_qie);
		tv_qie.setOnClickListener(this);
		tv_temperature = (TextView) findViewById(R.id.wea_tv_temperature);
		tv_condition = (TextView) findViewById(R.id.wea_tv_condition);
		tv_smallbig = (TextView) findViewById(R.id.wea_tv_smallbig);
		tv_quality = (TextView) findViewById(R.id.wea_tv_quality);
		tv_humidity = (TextView) findViewById(R.id.wea_tv_humidity);
		iv_temperature = (ImageView) findViewById(R.id.wea_iv_temperature);
		horizontalListView = (HorizontalListView) findViewById(R.id.horizontalListView);
		ll = (LinearLayout) findViewById(R.id.wea_ll);
		rl = (RelativeLayout) findViewById(R.id.wea_rl);
		tv_no = (TextView) findViewById(R.id.wea_tv_no);
		mHlistdata = new ArrayList<weather_data>();
		GetWeatherGEo(address);
	}

	public void GetWeatherGEo(final String address) {
		// The same name is sent as both keyword and city name. AQuery runs every callback below on
		// the UI thread, so the views are updated directly. A failed request hands a callback a
		// null body. AQuery catches what a callback throws, so the rest of that callback is
		// skipped.
		String url = "http://api.map.baidu.com/telematics/v3/geocoding?keyWord="
				+ address
				+ "&cityName="
				+ address
				+ "&output=json&ak=YOUR_BAIDU_AK&mcode=YOUR_MCODE";

		AjaxCallback<String> cb = new AjaxCallback<String>() {
			@Override
			public void callback(String url, String json, AjaxStatus status) {
				JSONObject jsonObject = JSON.parseObject(json);
				// A failed request has no body and an error status no results; both leave the
				// latitude empty.
				String res = jsonObject == null ? null : jsonObject.getString("results");
				String location = res == null ? null : JSON.parseObject(res).getString("location");
				String lat = location == null ? "" : JSON.parseObject(location).getString("lat");
				String lng = location == null ? "" : JSON.parseObject(location).getString("lng");
				// Passes longitude before latitude, joined by a comma, as the location for reverse
				// geocoding.
				if (!lat.equals("")) {
					GetWeatherGEoE(lng + "," + lat);
				} else {
					// Fallback path: the name is used directly as a weather location only to get
					// the date, and the weather detail blocks give way to the no-data view.
					GetWeatherNo(address);
					ll.setVisibility(View.GONE);
					rl.setVisibility(View.GONE);
					tv_no.setVisibility(View.VISIBLE);
				}
			}
		};
		aq.ajax(url, String.class, cb);
	}

	/**
	 * Reverse-geocodes "lng,lat" and reads the city from the top level of the response. The city
	 * then feeds both the forecast and humidity requests.
	 */
	public void GetWeatherGEoE(final String address) {
		String url = "http://api.map.baidu.com/telematics/v3/reverseGeocoding?location="
				+ address
				+ "&output=json&ak=YOUR_BAIDU_AK&mcode=YOUR_MCODE";

		AjaxCallback<String> cb = new AjaxCallback<String>() {
			@Override
			public void callback(String url, String json, AjaxStatus status) {
				String city = JSON.parseObject(json).getString("city");
				Log.e("TAG", "city" + city);
				// Drops the final character for the humidity service, so "北京市" becomes "北京"; the
				// forecast request gets the full name.
				String citya = city.substring(0, city.length() - 1);
				GetWeather(city);
				Getthumidity(citya);
			}
		};
		aq.ajax(url, String.class, cb);
	}

	/**
	 * Uses the weather service only for its top-level date, filling the date and weekday views
	 * when no forecast is shown.
	 */
	public void GetWeatherNo(final String address) {
		String url = "http://api.map.baidu.com/telematics/v3/weather?location="
				+ address + "&output=json&ak=YOUR_BAIDU_AK&mcode=YOUR_MCODE";

		AjaxCallback<String> cb = new AjaxCallback<String>() {
			@Override
			public void callback(String url, String json, AjaxStatus status) {
				JSONObject jsonObject = JSON.parseObject(json);
				// A failed request has no body: the place's name is then shown without a date.
				if (jsonObject != null) {
					String date = jsonObject.getString("date");
					getWeek(date);
					setDateNo(date);
				}
				tv_address.setText(address);
			}
		};
		aq.ajax(url, String.class, cb);
	}

	/**
	 * Parses yyyy-MM-dd, writes the weekday label to tv_week and also returns it. If parsing
	 * fails, the Calendar keeps the current time, so today's weekday is shown.
	 */
	private String getWeek(String time) {
		String Week = "星期";
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

		Calendar c = Calendar.getInstance();
		try {
			c.setTime(format.parse(time));
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (java.text.ParseException e) {
			e.printStackTrace();
		}
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so exactly one branch appends a
		// character.
		if (c.get(Calendar.DAY_OF_WEEK) == 1) {
			Week += "日";
		}
		if (c.get(Calendar.DAY_OF_WEEK) == 2) {
			Week += "一";
		}
		if (c.get(Calendar.DAY_OF_WEEK) == 3) {
			Week += "二";
		}
		if (c.get(Calendar.DAY_OF_WEEK) == 4) {
			Week += "三";
		}
		if (c.get(Calendar.DAY_OF_WEEK) == 5) {
			Week += "四";
		}
		if (c.get(Calendar.DAY_OF_WEEK) == 6) {
			Week += "五";
		}
		if (c.get(Calendar.DAY_OF_WEEK) == 7) {
			Week += "六";
		}
		tv_week.setText(Week);
		return Week;
	}

	/**
	 * Requests the forecast for a place and fills the date, address, air quality, current
	 * condition, icon, temperatures and weekday, then loads the forecast days into the horizontal
	 * list.
	 */
	public void GetWeather(String address) {
		String url = "http://api.map.baidu.com/telematics/v3/weather?location="
				+ address + "&output=json&ak=YOUR_BAIDU_AK&mcode=YOUR_MCODE";

		AjaxCallback<String> cb = new AjaxCallback<String>() {
			@Override
			public void callback(String url, String json, AjaxStatus status) {
				JSONObject jsonObject = JSON.parseObject(json);
				String date = jsonObject.getString("date");
				setDate(date);
				JSONArray jsonArray = jsonObject.getJSONArray("results");
				// Each result overwrites the header views, so with several results the last one
				// wins there. The days of every result are appended to the list.
				for (int i = 0; i < jsonArray.size(); i++) {
					JSONObject jsonObject2 = jsonArray.getJSONObject(i);
					model listObject = new model();
					List<weather_data> users = new ArrayList<weather_data>();
					listObject.setCurrentCity(jsonObject2
							.getString("currentCity"));
					listObject.setPm25(jsonObject2.getString("pm25"));
					tv_address.setText(listObject.getCurrentCity());
					String quality = listObject.getPm25();
					setQuality(quality);
					JSONArray jsonArray2 = jsonObject2
							.getJSONArray("weather_data");

					for (int j = 0; j < jsonArray2.size(); j++) {
						JSONObject jsonObject3 = jsonArray2.getJSONObject(j);
						user = new weather_data();
						user.setDate(jsonObject3.getString("date"));
						user.setDayPictureUrl(jsonObject3
								.getString("dayPictureUrl"));
						user.setNightPictureUrl(jsonObject3
								.getString("nightPictureUrl"));
						user.setWeather(jsonObject3.getString("weather"));
						user.setWind(jsonObject3.getString("wind"));
						user.setTemperature(jsonObject3
								.getString("temperature"));
						users.add(user);
					}

					// The first entry of weather_data is today, and it supplies the header's
					// range, condition and icon.
					String smallbig = users.get(0).getTemperature();
					setSmallBig(smallbig);
					tv_condition.setText(users.get(0).getWeather());
					rm.load(users.get(0).getDayPictureUrl()).into(
							iv_temperature);
					// Today's date string also carries the current temperature, which
					// setTemperatur extracts.
					String TeStr = users.get(0).getDate();
					setTemperatur(TeStr);
					String week = users.get(0).getDate().substring(0, 2);
					setWeek(week);
					// Parses the same array a second time, straight into weather_data beans, for
					// the adapter.
					String cc = jsonObject2.getString("weather_data");
					hListdata = JSON.parseArray(cc, weather_data.class);
					if (hAdapter == null) {
						mHlistdata.clear();
						mHlistdata.addAll(hListdata);
						hAdapter = new HmyAdapter(mHlistdata);
						horizontalListView.setAdapter(hAdapter);
					} else {
						mHlistdata.addAll(hListdata);
						hAdapter.notifyDataSetChanged();
					}
					listObject.setWeather_data(users);
				}
			}
		};
		aq.ajax(url, String.class, cb);
	}

	/**
	 * Queries a second weather service by place name and shows only the humidity field of its
	 * "result" object.
	 */
	private void Getthumidity(String address) {
		String url = "http://api.k780.com:88/?app=weather.today&weaid="
				+ address + "&&appkey=YOUR_APP_KEY&sign=YOUR_SIGN&format=json";

		AjaxCallback<String> cb = new AjaxCallback<String>() {
			@Override
			public void callback(String url, String json, AjaxStatus status) {
				String json1 = JSON.parseObject(json).getString("result");
				String humidity = JSON.parseObject(json1).getString("humidity");
				tv_humidity.setText("湿度：" + humidity);
			}
		};
		aq.ajax(url, String.class, cb);
	}

	/**
	 * Turns yyyy-MM-dd into yyyy/MM/dd for display.
	 */
	private void setDate(String str) {
		String date = str.replace("-", "/");
		tv_data.setText(date);
	}

	/**
	 * Same conversion as setDate, used on the fallback path.
	 */
	private void setDateNo(String str) {
		String date = str.replace("-", "/");
		tv_data.setText(date);
	}

	/**
	 * Takes the text after the last full-width colon and drops its final two characters. For
	 * example, "周一 (实时：12℃)" gives "12", shown as "12°". With no colon, lastIndexOf gives -1 and
	 * extraction starts at index 0.
	 */
	private void setTemperatur(String str) {
		if (str != null && !str.equals("")) {
			String extracted = str.substring(str.lastIndexOf("：") + 1, str
					.length() - 2);
			tv_temperature.setText(extracted + "°");
		}
	}

	/**
	 * Swapping "~" for "/" keeps the length, so cutting str.length() - 1 drops only the unit
	 * character. For example, "10 ~ 3℃" becomes "10 / 3°".
	 */
	private void setSmallBig(String str) {

		String Fsmallbig = str.replace("~", "/");
		String smallbig = Fsmallbig.substring(0, str.length() - 1);
		tv_smallbig.setText(smallbig + "°");
	}

	/**
	 * Expands a two-character weekday abbreviation to its full form. Any other text leaves tv_week
	 * as it was.
	 */
	private void setWeek(String str) {

		if (str.equals("周一")) {
			tv_week.setText("星期一");
		} else if (str.equals("周二")) {
			tv_week.setText("星期二");
		} else if (str.equals("周三")) {
			tv_week.setText("星期三");
		} else if (str.equals("周四")) {
			tv_week.setText("星期四");
		} else if (str.equals("周五")) {
			tv_week.setText("星期五");
		} else if (str.equals("周六")) {
			tv_week.setText("星期六");
		} else if (str.equals("周日")) {
			tv_week.setText("星期日");
		}
	}

	private void setQuality(String str) {
		// An empty or non-numeric pm25 counts as 0. A value of 0 or below matches no band and
		// leaves the label unchanged.
		int i = str == null || !str.matches("\\d+") ? 0 : Integer.valueOf(str).intValue();
		// Bands include their lower bound: 49 gives 优, 50 gives 良, 120 gives 轻度污染, and 250 or more
		// gives 严重污染.
		if (i > 0 && i < 50) {
			tv_quality.setText("空气质量：优");
		} else if (i >= 50 && i < 100) {
			tv_quality.setText("空气质量：良");
		} else if (i >= 100 && i < 150) {
			tv_quality.setText("空气质量：轻度污染");
		} else if (i >= 150 && i < 200) {

			tv_quality.setText("空气质量：中度污染");
		} else if (i >= 200 && i < 250) {
			tv_quality.setText("空气质量：重度污染");
		} else if (i >= 250) {
			tv_quality.setText("空气质量：严重污染");
		}
	}

	/**
	 * Caches the row's outer layout so getView can resize it without searching the row again.
	 */
	public class ViewHolder {
		public LinearLayout Lin;
	}

	/**
	 * Renders one forecast day per row over the list it was built with, which is mHlistdata.
	 */
	public class HmyAdapter extends BaseAdapter {
		private List<weather_data> l;

		public HmyAdapter(List<weather_data> home) {
			l = home;
		}

		@Override
		public int getCount() {
			return l.size();
		}

		@Override
		public Object getItem(int p) {
			return l.get(p);
		}

		@Override
		public long getItemId(int p) {
			// The position doubles as the item id.
			return p;
		}

		@Override
		@SuppressLint("NewApi")
		public View getView(int p, View cv, ViewGroup parent) {
			ViewHolder h;
			if (cv == null) {
				cv = getLayoutInflater().inflate(
						R.layout.elehui_agenda_details_weather_adap, null);
				h = new ViewHolder();
				h.Lin = (LinearLayout) cv.findViewById(R.id.weather_ll);
				cv.setTag(h);
			} else {
				h = (ViewHolder) cv.getTag();
			}
			// Points the shared AQuery at this row so the find calls below search only within it.
			AQuery aq3 = aq.recycle(cv);
			weather_data home = l.get(p);
			LinearLayout.LayoutParams lin = (LinearLayout.LayoutParams) h.Lin
					.getLayoutParams();
			// Sets the row to a third of the screen so three days fit across.
			lin.width = screenWidth / 3;
			h.Lin.setLayoutParams(lin);

			// Only today's date string is longer than the five characters of a plain weekday, so
			// it is labelled "今天". Other rows expand their abbreviation.
			if (home.getDate().length() > 5) {
				aq3.find(R.id.weather_tv_date).text("今天");
			} else if (home.getDate().equals("周一")) {
				aq3.find(R.id.weather_tv_date).text("星期一");
			} else if (home.getDate().equals("周二")) {
				aq3.find(R.id.weather_tv_date).text("星期二");
			} else if (home.getDate().equals("周三")) {
				aq3.find(R.id.weather_tv_date).text("星期三");
			} else if (home.getDate().equals("周四")) {
				aq3.find(R.id.weather_tv_date).text("星期四");
			} else if (home.getDate().equals("周五")) {
				aq3.find(R.id.weather_tv_date).text("星期五");
			} else if (home.getDate().equals("周六")) {
				aq3.find(R.id.weather_tv_date).text("星期六");
			} else if (home.getDate().equals("周日")) {
				aq3.find(R.id.weather_tv_date).text("星期日");
			}
			// Loads the day icon with memory and file caching enabled.
			aq3.find(R.id.weather_iv_temperature).image(
					home.getDayPictureUrl(), true, true, 0, 200);
			aq3.find(R.id.weather_tv_condition).text(home.getWeather());
			// Keeps the part before the space that precedes the last "~". For example, "8 ~ 2℃"
			// gives "8". A temperature without "~", such as "5℃", drops only its last character.
			String range = home.getTemperature();
			String temperature = range.substring(0,
					range.contains("~") ? range.lastIndexOf("~") - 1 : range.length() - 1);
			aq3.find(R.id.weather_tv_temperature).text(temperature + "°");

			return cv;
		}
	}

	/**
	 * The wea_tv_qie label opens the pie screen, and the back button closes this one.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.wea_tv_qie:
			Intent intentmap = new Intent(ELeHuiAgendaDetailsWeather.this,
					ELeHuiAgendaDetailsWeather_pie.class);
			startActivity(intentmap);
			break;

		case R.id.button_backward:
			finish();
			break;

		default:
			break;
		}
	}
}
