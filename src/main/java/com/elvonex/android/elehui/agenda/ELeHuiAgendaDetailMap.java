/*
 * Map screen for one agenda place. It shows the place text from the "age" extra and the start and
 * end addresses kept in the "my_message" preferences under MAPADDRESSA and MAPADDRESSB. Tapping
 * start or end opens ELeHuiAgendaDetailMapAddress, with "a" or "b" in "MAP" and the current
 * address if one is set. onResume rereads the preferences, so an address saved while the user was
 * away shows up on return.
 */
package com.elvonex.android.elehui.agenda;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elvonex.android.elehui.ELeHuiBaseActivity;
import com.elvonex.android.elehui.R;

/**
 * 日程地点的地图页：显示地点（"age"）和 ELeHuiAgendaDetailMapAddress 存下的起点、终点
 * （"my_message" 里的 MAPADDRESSA、MAPADDRESSB），点起点或终点去那一页选地址。
 */
public class ELeHuiAgendaDetailMap extends ELeHuiBaseActivity implements
		View.OnClickListener {
	private TextView text_title;
	private Button button_backward;
	private TextView tv_site, tv_startsite, tv_endsite;
	private SharedPreferences sp;
	private String place;
	/**
	 * Filled by onResume and read by onClick, so they hold the values from the last resume.
	 */
	private String addressA, addressB;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.elehui_agenda_details_map);
		sp = getSharedPreferences("my_message", MODE_PRIVATE);
		place = getIntent().getStringExtra("age");

		text_title = (TextView) findViewById(R.id.text_title);
		text_title.setText("地图");
		button_backward = (Button) findViewById(R.id.button_backward);
		button_backward.setOnClickListener(this);
		tv_site = (TextView) findViewById(R.id.site);
		tv_startsite = (TextView) findViewById(R.id.startsite);
		tv_endsite = (TextView) findViewById(R.id.endsite);
		tv_startsite.setOnClickListener(this);
		tv_endsite.setOnClickListener(this);
		tv_site.setText(place);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 从选地址页回来时显示刚存下的起点和终点
		addressA = sp.getString("MAPADDRESSA", "");
		addressB = sp.getString("MAPADDRESSB", "");
		// A missing or empty address shows the tap prompt instead.
		tv_startsite.setText(TextUtils.isEmpty(addressA) ? "点击选择起点" : addressA);
		tv_endsite.setText(TextUtils.isEmpty(addressB) ? "点击选择终点" : addressB);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_backward:
			finish();
			break;
		case R.id.startsite: {
			Intent it = new Intent(this, ELeHuiAgendaDetailMapAddress.class);
			it.putExtra("MAP", "a");
			// The current address is sent only when it is set, under a key that differs for start
			// ("MAPaa") and end ("MAPbb").
			if (!TextUtils.isEmpty(addressA)) {
				it.putExtra("MAPaa", addressA);
			}
			// Started without a result; the labels refresh only through onResume.
			startActivity(it);
			break;
		}
		case R.id.endsite: {
			Intent it = new Intent(this, ELeHuiAgendaDetailMapAddress.class);
			it.putExtra("MAP", "b");
			if (!TextUtils.isEmpty(addressB)) {
				it.putExtra("MAPbb", addressB);
			}
			startActivity(it);
			break;
		}
		}
	}
}
