/*
 * Lets the user type an address, shows suggestions from the Baidu suggestion search while typing,
 * and saves the chosen text to shared preferences. Every non-empty text change sends a suggestion
 * request; the reply arrives in onGetSuggestionResult, which refills mHlistdata and shows it
 * through HmyAdapter. Tapping a row copies its address into the input, and the confirm button
 * stores the input under a key picked by the MAP extra before closing. The search objects are
 * created in onCreate and released in onDestroy.
 */
package com.elvonex.android.elehui.agenda;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.elvonex.android.elehui.R;
import com.elvonex.android.elehui.bean.map.MapBean;

import java.util.ArrayList;
import java.util.List;

public class ELeHuiAgendaDetailMapAddress extends Activity implements
		View.OnClickListener, OnGetPoiSearchResultListener,
		OnGetSuggestionResultListener {
	AQuery aq;
	private ImageView iv;
	private AutoCompleteTextView et = null;
	private TextView tv;
	private ListView listView;
	private PoiSearch mPoiSearch = null;
	private SuggestionSearch mSuggestionSearch = null;
	private ArrayAdapter<String> sugAdapter = null;
	HmyAdapter hmyAdapter;
	private List<MapBean> hListdata;
	private List<String> lis;
	/**
	 * Rows currently shown in the list view; the item click listener reads it by position, so it
	 * must stay the same list the adapter wraps.
	 */
	private List<MapBean> mHlistdata;

	// 设置sp储存起始和终点的位置
	private SharedPreferences sp;
	SharedPreferences.Editor ed;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.elehui_agenda_details_map_address);
		// 初始化搜索模块，注册事件监听
		mPoiSearch = PoiSearch.newInstance();
		mPoiSearch.setOnGetPoiSearchResultListener(ELeHuiAgendaDetailMapAddress.this);
		mSuggestionSearch = SuggestionSearch.newInstance();
		mSuggestionSearch.setOnGetSuggestionResultListener(this);
		mHlistdata = new ArrayList<MapBean>();
		aq = new AQuery(this);

		// Confirmed addresses are written to the "my_message" preferences through ed.
		sp = getSharedPreferences("my_message", MODE_PRIVATE);
		ed = sp.edit();
		iv = (ImageView) findViewById(R.id.iv_finsh);
		et = (AutoCompleteTextView) findViewById(R.id.et_content);
		tv = (TextView) findViewById(R.id.tv_que);
		listView = (ListView) findViewById(R.id.listview);
		// 点击事件
		iv.setOnClickListener(this);
		tv.setOnClickListener(this);

		Map = (String) getIntent().getSerializableExtra("MAP");
		mapaa = (String) getIntent().getSerializableExtra("MAPaa");
		mapbb = (String) getIntent().getSerializableExtra("MAPbb");
		// Prefills the input; when both extras are present the MAPbb value is set last and wins.
		if (mapaa != null) {
			et.setText(mapaa);
		}
		if (mapbb != null) {
			et.setText(mapbb);
		}

		/**
		 * 当输入关键字变化时，动态更新建议列表
		 */
		sugAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line);
		et.setAdapter(sugAdapter);
		// A threshold of 1 lets the dropdown react from the first character.
		et.setThreshold(1);
		et.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable arg0) {
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}

			@Override
			public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
				// Clearing the text empties the list instead of sending a request with an empty
				// keyword.
				if (cs.length() <= 0) {
					listView.setAdapter(null);
				} else {
					// The reply comes back asynchronously in onGetSuggestionResult.
					mSuggestionSearch.requestSuggestion((new SuggestionSearchOption()).keyword(cs.toString()).city(""));
				}
				/**
				 * 使用建议搜索服务获取建议列表，结果在onGetSuggestionResult()中更新
				 */
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes mHlistdata directly, which holds because the adapter was
				// built on this same list.
				String aa = String.valueOf(mHlistdata.get(position).getAddress());
				et.setText(aa);
			}
		});
	}

	// 销毁搜索模块
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases both search objects created in onCreate.
		mPoiSearch.destroy();
		mSuggestionSearch.destroy();
	}

	String mapaa;
	String mapbb;

	/**
	 * Selects which address slot the confirm button fills, "a" or "b"; it must be set, because
	 * onClick calls equals on it.
	 */
	String Map;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_finsh: {
			finish();
			break;
		}
		case R.id.tv_que: {
			if (Map.equals("a")) {
				// Empty input shows a toast and keeps the screen open; otherwise the text is
				// committed under MAPADDRESSA and the screen closes.
				if (!et.getText().toString().equals("")) {
					ed.putString("MAPADDRESSA", et.getText().toString());
					ed.commit();
					finish();
				} else {
					Toast.makeText(ELeHuiAgendaDetailMapAddress.this, "地址为空", Toast.LENGTH_SHORT).show();
				}

			} else if (Map.equals("b")) {
				// Same flow as slot "a" but under the key MAPADDRESSB; any other MAP value makes
				// confirm do nothing.
				if (!et.getText().toString().equals("")) {
					ed.putString("MAPADDRESSB", et.getText().toString());
					ed.commit();
					finish();
				} else {
					Toast.makeText(ELeHuiAgendaDetailMapAddress.this, "地址为空", Toast.LENGTH_SHORT).show();
				}

			}

			break;
		}

		}
	}

	private List<String> suggest;
	int el = 0;

	/**
	 * 获取在线建议搜索结果，得到requestSuggestion返回的搜索结果
	 * 
	 * @param res
	 *            Sug检索结果
	 */
	public void onGetSuggestionResult(SuggestionResult res) {
		// A null result or a null suggestion list leaves the current rows unchanged.
		if (res == null || res.getAllSuggestions() == null) {
			return;
		} else {
			el = 1;

		}
		// The shared row list is cleared and refilled in place so the click listener sees the new
		// rows; suggestions with a null key are skipped.
		mHlistdata.clear();
		suggest = new ArrayList<String>();

		for (SuggestionResult.SuggestionInfo info : res.getAllSuggestions()) {
			if (info.key != null) {
				suggest.add(info.key);
				String aa = info.key;
				MapBean mapBean = new MapBean();
				mapBean.setAddress(aa);
				mHlistdata.add(mapBean);// 添加到集合里
			}
		}

		// Either branch wraps mHlistdata in a new adapter and attaches it, replacing the rows
		// shown before.
		if (el == 0) {
			hmyAdapter = new HmyAdapter(mHlistdata);
			hmyAdapter.notifyDataSetChanged();
			listView.setAdapter(hmyAdapter);
		} else if (el == 1) {
			hmyAdapter = new HmyAdapter(mHlistdata);
			hmyAdapter.notifyDataSetChanged();
			listView.setAdapter(hmyAdapter);
		}
	}

	/**
	 * 获取POI搜索结果，包括searchInCity，searchNearby，searchInBound返回的搜索结果
	 * 
	 * @param result
	 */
	public void onGetPoiResult(PoiResult result) {
	}

	@Override
	public void onGetPoiDetailResult(PoiDetailResult result) {
		// Only a successful detail result is logged; an error result is ignored.
		if (result.error != SearchResult.ERRORNO.NO_ERROR) {

		} else {
			Log.e("TAG", "===onGetPoiDetailResult===" + result.getName() + ": " + result.getAddress());

		}
	}

	@Override
	public void onGetPoiIndoorResult(PoiIndoorResult arg0) {
	}

	public class HmyAdapter extends BaseAdapter {
		private List<MapBean> l;

		public HmyAdapter(List<MapBean> home) {
			this.l = home;
		}

		@Override
		public int getCount() {
			return this.l.size();
		}

		@Override
		public Object getItem(int position) {
			return this.l.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are inflated once and then reused; the holder stored as the view's tag saves
			// the lookups on reuse.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.elehui_agenda_details_map_address_item, null);
				holder = new ViewHolder();
				holder.tvaddress = (TextView) convertView.findViewById(R.id.tv);
				holder.tvaddress_add = (TextView) convertView.findViewById(R.id.tv_add);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			MapBean home = this.l.get(position);
			// Each row shows the address of its MapBean at that position.
			holder.tvaddress.setText(home.getAddress());

			return convertView;
		}
	}

	public class ViewHolder {
		public TextView tvaddress = null;
		public TextView tvaddress_add = null;
	}

}
