/*
 * Shows a pickable list of cities read from the bundled cityCode.plist asset. When a row is
 * tapped, it stores that city under key "ADD" in the "my_message" preferences and closes. onCreate
 * inflates the layout and calls initView. initView parses the plist with PlistHandler, turns one
 * map entry's value into a Weather_p list, copies it into mHlistdata and binds it through
 * HmyAdapter. The adapter is given the mHlistdata object itself, so a clicked row position indexes
 * that list directly.
 */
package com.elvonex.android.elehui.agenda;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.androidquery.AQuery;
import com.google.gson.Gson;
import com.elvonex.android.elehui.ELeHuiBaseActivity;
import com.elvonex.android.elehui.R;
import com.elvonex.android.elehui.agenda.been.Weather_p;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

public class ELeHuiAgendaDetailsWeather_pie extends ELeHuiBaseActivity implements View.OnClickListener{
	private Button button_backward;
	private TextView text_title;
	private ListView li;
	private Context mContext;
	/**
	 * Typed city list produced from the plist; it is only read when copied into mHlistdata.
	 */
	private List<Weather_p> hListdata;
	/**
	 * Backing list shared with HmyAdapter; both rendering and click handling read from it.
	 */
	private List<Weather_p> mHlistdata;
	private SharedPreferences sp;
	SharedPreferences.Editor ed;
	private HmyAdapter hAdapter;
	AQuery aq;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.elehui_agenda_details_weather_pie);
		mContext = this;
		aq = new AQuery(mContext);
		initView();
	}
	private void initView() {
		text_title = (TextView)findViewById(R.id.text_title);
		text_title.setText("城市");
		button_backward = (Button)findViewById(R.id.button_backward);
		button_backward.setVisibility(View.VISIBLE);
		button_backward.setOnClickListener(this);
		li = (ListView) findViewById(R.id.listview);
		sp = getSharedPreferences("my_message", MODE_PRIVATE);
		ed = sp.edit();
		mHlistdata = new ArrayList<Weather_p>();

		SAXParserFactory factorys = SAXParserFactory.newInstance();
		//获取SAXParser对象
		SAXParser saxparser = null;
		try {
			saxparser = factorys.newSAXParser();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		}
		//实例化自定义的PlistHandler
		PlistHandler plistHandler = new PlistHandler();
		//开始解析
		try {
			// The asset is parsed synchronously during onCreate; parse and IO exceptions are only
			// printed to the log.
			saxparser.parse(getAssets().open("cityCode.plist"), plistHandler);
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		//得到解析的结果
		HashMap<String,Object> hash = plistHandler.getMapResult();

		// Each entry of the parsed top-level dictionary is visited, but cc makes only the first
		// one yielded count; HashMap iteration order is unspecified.
		Iterator<Map.Entry<String, Object>> iter = hash.entrySet().iterator();
		int cc = 0;
		while (iter.hasNext()) {
			Map.Entry entry = (Map.Entry) iter.next();
			Object key = entry.getKey();
			Object val = entry.getValue();
			String str = String.valueOf(key);
			String valstr = String.valueOf(val);
			if (cc == 0) {
				Gson gson = new Gson();
				// The plist value is serialized to JSON with Gson and read back by fastjson as a
				// Weather_p array, turning the generic parsed structure into typed objects; this
				// needs the value to serialize as a JSON array.
				String json = gson.toJson(val);
				hListdata = JSON.parseArray(json, Weather_p.class);
				Log.e("TAG999", "==123=="+cc+"==="+json);
				cc++;
			} else {
				cc++;
			}
			// The listener is installed again on each loop pass; every installed instance behaves
			// the same, so the last one set is the one that stays.
			li.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
					//按条目添加对应数据
					ed.putString("ADD", mHlistdata.get(position).getCity());
					// commit writes the preference synchronously, so the value is stored before
					// the activity finishes.
					ed.commit();
					finish();
				}
			});
		}
		// initView runs once from onCreate, so hAdapter is null here and the first branch creates
		// and attaches the adapter.
		if (hAdapter == null) {
			mHlistdata.clear();
			mHlistdata.addAll(hListdata);
			hAdapter = new HmyAdapter(mHlistdata);
			li.setAdapter(hAdapter);
		} else {
			mHlistdata.addAll(hListdata);
			hAdapter.notifyDataSetChanged();
		}

	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_backward:
			finish();
			break;
		default:
			break;
		}

	}
	/**
	 * Caches the row's TextView in the view tag so recycled rows skip findViewById.
	 */
	class ViewHolder {
		TextView textView;
	}
	public class HmyAdapter extends BaseAdapter {

		private List<Weather_p> items;

		public HmyAdapter(List<Weather_p> home) {
			items = home;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are simply positions, since Weather_p items carry no id used here.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				// Inflating with a null parent creates a new row only when the ListView has none
				// to recycle.
				convertView = getLayoutInflater().inflate(
						R.layout.elehui_agenda_details_weather_pie_it, null);
				holder = new ViewHolder();

				holder.textView = (TextView) convertView.findViewById(R.id.tv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Weather_p home = items.get(position);
			Log.e("TAG","666"+home.getCity());
			holder.textView.setText(home.getCity());
			return convertView;
		}
	}
}
