/*
 * Edits one program entry of an agenda, or creates a new one, and shows every entry of the list
 * shared through ProgramActivity.list with the newest time first. onCreate loads the entry at the
 * passed position into the form, and tapping a list row loads that row instead. The time, duration
 * and person controls open pickers that write back into the labels and into the fields stime,
 * itimelong and model. Saving first applies the form to the shared list in setDateInit, then posts
 * the same values in saveOrUpdateShowMenu and closes the screen on success or when there is no
 * programId.
 */
package com.elvonex.android.elehui.agenda.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.elvonex.android.elehui.ELeHuiApplication;
import com.elvonex.android.elehui.ELeHuiBaseActivity;
import com.elvonex.android.elehui.R;
import com.elvonex.android.elehui.agenda.CardAttendPersonActivity;
import com.elvonex.android.elehui.agenda.adapter.ELeHuiAgendaPragramListViewAdapter;
import com.elvonex.android.elehui.bean.address.ELeHuiAddressInviteSortModel;
import com.elvonex.android.elehui.bean.agenda.ELeHuiProgramArrangeBean;
import com.elvonex.android.elehui.bean.agenda.PersonVo;
import com.elvonex.android.elehui.internet.util.ELeHuiHttpClient;
import com.elvonex.android.elehui.internet.util.ELeHuiHttpResponseHandler;
import com.elvonex.android.elehui.internet.util.ResponseEntity;
import com.elvonex.android.elehui.login.view.ELeHuiEditText;
import com.elvonex.android.elehui.login.view.ELeHuiToast;
import com.elvonex.android.elehui.skin.util.Common;
import com.elvonex.android.elehui.skin.util.SkinUtil;
import com.elvonex.android.elehui.util.ELeHuiUtils;
import com.elvonex.android.elehui.view.DateSelWindow;
import com.elvonex.android.elehui.view.ScheduleSelWindow;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ProgramMoreActivity extends ELeHuiBaseActivity implements View.OnClickListener{
	private RelativeLayout title;
	private ImageView ivback;
	private EditText etdepict;
	private ELeHuiEditText etname;
	private TextView time;
	private TextView timelong;
	private TextView person;
	private ImageView iv_more;
	private ListView listview;
	private RelativeLayout rl;
	private TextView title_save;
	private DateSelWindow menuWindow;
	private ELeHuiAgendaPragramListViewAdapter adapter;
	private Context mContext;
	private ScheduleSelWindow typeWindow;
	/**
	 * Persons returned by the selection screen; null means none were chosen since the current
	 * entry was loaded, so saving keeps that entry's existing persons.
	 */
	private List<ELeHuiAddressInviteSortModel> model;
	/**
	 * Same object as ProgramActivity.list once onCreate runs, so edits made here are seen by that
	 * screen too.
	 */
	private List<ELeHuiProgramArrangeBean> list;
	/**
	 * -1 means no existing row is being edited, so saving creates a new bean; after each save it
	 * is reset to the bean's index in the re-sorted list.
	 */
	private int position = -1;// 判断点击的是哪个item
	private ELeHuiProgramArrangeBean programbean = null;
	/**
	 * Time chosen in the picker as "yyyy-MM-dd HH:mm"; when empty, the time label text is used to
	 * compute the end time.
	 */
	private String stime = "";
	/**
	 * Duration picker labels; index i here pairs with itype[i] minutes.
	 */
	private String[] stype = { "5分钟", "10分钟", "15分钟", "20分钟", "25分钟", "30分钟", "45分钟","60分钟" };
	private int[] itype = {5,10,15,20,25,30,45,60};
	/**
	 * Duration in minutes, used for the end time and sent to the server; 5 matches the "5分钟" label
	 * set in findbyID.
	 */
	private int itimelong = 5;
	private String programId;
	private String scheduleId;
	/**
	 * Server id of the entry being edited; empty for a new entry, which makes the request a
	 * create.
	 */
	private String arrangeId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mView = View.inflate(this, R.layout.elehui_programmoreagenda_layout, null);
		setContentView(mView);
		mContext = ProgramMoreActivity.this;
		findbyID();
		Bundle bundle = new Bundle();
		bundle = this.getIntent().getExtras();
		programId = bundle.getString("programId");
		scheduleId = bundle.getString("scheduleId");
		position = bundle.getInt("position");//判断点击的那个item
		// Shares the caller's list rather than copying it, so list and ProgramActivity.list are
		// one object.
		list = ProgramActivity.list;
		if(position > -1){
			programbean = list.get(position);
		}
		if(programbean != null){
			arrangeId = programbean.getArrangeId();
			etname.setText(programbean.getName());
			etdepict.setText(programbean.getDescribe());
			time.setText(programbean.getTime());
			timelong.setText(programbean.getDuration());
			// Strips the "分钟" suffix, e.g. "15分钟" becomes 15, so itimelong matches the shown
			// duration.
			itimelong = Integer.parseInt(programbean.getDuration().replace("分钟", ""));
			String name = "";
			if(programbean.getPersons() != null){
				int len = programbean.getPersons().size();
				for(int i=0;i<len;i++) {
					// Names are joined with ";" and the last separator is cut below, e.g. persons
					// A and B give "A;B".
					name += programbean.getPersons().get(i).getPersonName() + ";";
				}
			}
			person.setText(TextUtils.isEmpty(name)?"":name.substring(0,name.length()-1));
		}
		/*
		 * 如果list为空，则不设置列表适配器
		 */
		if (list == null) {
			list = new ArrayList<ELeHuiProgramArrangeBean>();
			// The new list is stored back so both screens still hold the same object.
			ProgramActivity.list = list;
		}
		if (list.size() > 0) {
			/*
			 * 按照时间降序排列
			 */
			ListSort();
			adapter = new ELeHuiAgendaPragramListViewAdapter(ProgramMoreActivity.this, list, false);
			listview.setAdapter(adapter);
		}
		// Skin images are applied only when a skin path has been chosen.
		if(!TextUtils.isEmpty(SkinUtil.choosedSkinPath)){
			Common.debugE("路径--"+SkinUtil.choosedSkinPath);
			changeSkin();
		}
	}
	
	private void changeSkin(){
		changeSkin(title, "title.png");
	}
	
	private void findbyID() {
		rl = (RelativeLayout) findViewById(R.id.layout);
		title = (RelativeLayout) findViewById(R.id.add_title);
		ivback = (ImageView) findViewById(R.id.iv_back);
		etname = (ELeHuiEditText) findViewById(R.id.etname);
		etdepict = (EditText) findViewById(R.id.etdepict);
		time = (TextView) findViewById(R.id.time);
		timelong = (TextView) findViewById(R.id.timelong);
		person = (TextView) findViewById(R.id.person);
		iv_more = (ImageView) findViewById(R.id.iv_more);
		listview = (ListView) findViewById(R.id.listview);
		title_save = (TextView) findViewById(R.id.title_save);
		time.setOnClickListener(this);
		timelong.setOnClickListener(this);
		title_save.setOnClickListener(this);
		iv_more.setOnClickListener(this);
		ivback.setOnClickListener(this);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
									long arg3) {
				// Loads the tapped row into the form the same way onCreate loads the passed
				// position.
				programbean = list.get(arg2);
				arrangeId = programbean.getArrangeId();
				etname.setText(programbean.getName());
				etdepict.setText(programbean.getDescribe());
				time.setText(programbean.getTime());
				timelong.setText(programbean.getDuration());
				itimelong = Integer.parseInt(programbean.getDuration().replace("分钟", ""));
				String name = "";
				if(programbean.getPersons()!=null){
					int len = programbean.getPersons().size();
					for(int i=0;i<len;i++){
						name += programbean.getPersons().get(i).getPersonName() + ";";
					}
					person.setText(TextUtils.isEmpty(name)?"":name.substring(0,name.length()-1));
				}else{
					person.setText("");
					person.setHint("人员");
				}
				// Clears the pending time and person choice so values picked for the previous row
				// do not leak into this one.
				stime = "";
				model = null;
				// Later saves replace this row in the list.
				position = arg2;
			}
		});
		// Default duration label; findbyID runs before the extras are read, so onCreate overwrites
		// it when an entry is loaded.
		timelong.setText("5分钟");
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_back:
				finish();
				break;
			case R.id.title_save:
				// Re-reads the bean at position so the save applies to the row currently selected.
				if(position > -1){
					programbean = list.get(position);
				}
				// The local update runs first because for a new entry it creates the bean whose
				// arrangeId the success callback fills in.
				setDateInit(programbean);
				saveOrUpdateShowMenu(arrangeId);
				break;
			case R.id.iv_more:
					// The listener is registered before the selection screen starts so its result
					// comes back here; names are joined with ";" without a trailing separator.
					ELeHuiApplication.getApplication().setOnPersonValueListLinstener(new ELeHuiApplication.OnPersonValueListLinstener() {
						@Override
						public void getPersonValueList(List<ELeHuiAddressInviteSortModel> lis) {
							model = lis;
							String sname = "";
							int len = lis.size();
							for(int i=0;i<len;i++){
								if(i == len-1) {
									sname += lis.get(i).getName();
								}else{
									sname += lis.get(i).getName() + ";";
								}
							}
							person.setText(sname);
						}
					});
					Intent it = new Intent(mContext,CardAttendPersonActivity.class);
					it.putExtra("scheduleId",scheduleId);
					ArrayList<String> slis = new ArrayList<String>();
					// Preselected ids come from model for a new entry when the person label is not
					// empty, otherwise from the entry's saved persons.
					if(programbean == null){
						if(!TextUtils.isEmpty(person.getText().toString())) {
							int len = model.size();
							for(int i=0;i<len;i++){
								slis.add(model.get(i).getId());
							}
						}
					}else{
						if(programbean.getPersons()!=null){
							int len = programbean.getPersons().size();
							for(int i=0;i<len;i++){
								slis.add(programbean.getPersons().get(i).getPersonId());
							}
						}
					}
					it.putStringArrayListExtra("personid",slis);
					startActivity(it);
					break;

			case R.id.time:
				ELeHuiUtils.hideKey(mContext, mView);
				menuWindow = new DateSelWindow(this);
				Calendar cal = Calendar.getInstance();
				int year = cal.get(Calendar.YEAR);
				int month = cal.get(Calendar.MONTH);
				int day = cal.get(Calendar.DAY_OF_MONTH);
				int hour = cal.get(Calendar.HOUR_OF_DAY);
				int minute = cal.get(Calendar.MINUTE);
				String stimes = time.getText().toString();
				menuWindow.setIsDoubleDisPlay(false);
				menuWindow.setIsDouble(false);
				// An empty label starts the picker at the current time; otherwise fixed character
				// positions of "yyyy-MM-dd HH:mm" are read: 0-4 year, 5-7 month minus 1 because
				// Calendar months start at 0, 8-10 day, 11-13 hour, 14-16 minute.
				if(TextUtils.isEmpty(stimes)){
					menuWindow.InitSetTimeDate(year, month, day, hour, minute, year, month, day, hour, minute);
				}else{
					menuWindow.InitSetTimeDate(Integer.parseInt(stimes.substring(0, 4)), Integer.parseInt(stimes.substring(5, 7)) - 1, Integer.parseInt(stimes.substring(8, 10)), Integer.parseInt(stimes.substring(11, 13)),
							Integer.parseInt(stimes.substring(14, 16)), Integer.parseInt(stimes.substring(0, 4)), Integer.parseInt(stimes.substring(5, 7)) - 1, Integer.parseInt(stimes.substring(8, 10)), Integer.parseInt(stimes.substring(11, 13)),
							Integer.parseInt(stimes.substring(14, 16)));
				}
				menuWindow.showAtLocation(rl, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				menuWindow.setOnAppointDateCheckedListener(new DateSelWindow.OnAppointDateCheckedListener() {
					@Override
					public void onDateChecked(int year, int month, int day, int hour, int minute, int year1, int month1, int day1, int hour1, int minute1) {
						// Values below 10 get a leading zero, e.g. minute 5 becomes "05", keeping
						// the fixed positions the parser above depends on.
						stime = year + "-" + (month < 10 ? "0" + month : month) + "-"
								+ (day < 10 ? "0" + day : day) + " "
								+ (hour < 10 ? "0" + hour : hour) + ":"
								+ (minute < 10 ? "0" + minute : minute);
						time.setText(stime);
					}
				});
				break;
			case R.id.timelong:
				typeWindow = new ScheduleSelWindow(mContext, mView);
				typeWindow.initschedule(stype);
				typeWindow.initTitle("选择时长");
				// An empty label selects index 0 (5 minutes); otherwise the window picks the entry
				// matching the label text.
				if(TextUtils.isEmpty(timelong.getText().toString())){
					typeWindow.setDefultSelect(0);
				}else{
					typeWindow.setDefultSelect(timelong.getText().toString());
				}
				typeWindow.showAtLocation(rl, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				typeWindow.setOnRightClickListener(new ScheduleSelWindow.OnRightClickListener() {
					@Override
					public void onRightClickListener(int i) {
						// The same index is used for both arrays so the number and the label stay
						// in step.
						itimelong = itype[i];
						timelong.setText(stype[i]);
					}
				});
			default:
				break;
		}
	}

	private void setDateInit(final ELeHuiProgramArrangeBean programbean){
		// Nothing happens when name or time is empty; saveOrUpdateShowMenu then shows the matching
		// prompt.
		if (TextUtils.isEmpty(etname.getEditTextText())|| TextUtils.isEmpty(time.getText().toString())) {
		} else {
			// Converts the chosen persons to PersonVo; a missing type is stored as an empty
			// string.
			ArrayList<PersonVo> persons = new ArrayList<PersonVo>();
			if(model != null){
				int len = model.size();
				for(int i=0;i<len;i++){
					PersonVo userinfo = new PersonVo();
					userinfo.setPersonId(model.get(i).getId());
					userinfo.setPersonName(model.get(i).getName());
					userinfo.setType(TextUtils.isEmpty(model.get(i).getType())?"":model.get(i).getType());
					persons.add(userinfo);
				}
			}
			if (programbean != null) {
				programbean.setName(etname.getEditTextText());
				programbean.setTime(time.getText().toString());
				programbean.setDescribe(etdepict.getText().toString());
				programbean.setDuration(timelong.getText().toString());
				SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm");   
				long millionSeconds = 0;
				try {
					// Falls back to the label when no time was picked since this entry was loaded.
					if(TextUtils.isEmpty(stime)) stime = time.getText().toString();
					millionSeconds = sdf.parse(stime).getTime();
				} catch (ParseException e) {
					e.printStackTrace();
				}
				// Minutes to milliseconds, e.g. 15 gives 900,000, small enough for int arithmetic
				// with at most 60 minutes.
				long endmillionSeconds = (itimelong*1000*60);
				millionSeconds += endmillionSeconds;
				// The sums are equal only when parsing failed and left the start at 0; then end
				// time and duration are cleared instead of holding a meaningless instant.
				if(millionSeconds == endmillionSeconds){
					programbean.setEndtime("");
					programbean.setDuration("");
				}else{
					Date d=new Date(millionSeconds);   
					SimpleDateFormat sdf1=new SimpleDateFormat("yyyy-MM-dd HH:mm");   
					programbean.setEndtime(sdf1.format(d));
				}
				// With no new selection the entry keeps its persons; otherwise they are replaced.
				if(model == null){
					programbean.setPersons(programbean.getPersons());
				}else{
					programbean.setPersons(persons);
				}
				if(list != null){
					// Replaces the entry in place at position; when both references are the same
					// list, the second replacement puts the same bean back at the same index.
					list.remove(position);
					list.add(position, programbean);
				}
				if(ProgramActivity.list != null){
					ProgramActivity.list.remove(position);
					ProgramActivity.list.add(position, programbean);
				}
			} else {
				if(TextUtils.isEmpty(etname.getEditTextText()))return;
				ELeHuiProgramArrangeBean bean = new ELeHuiProgramArrangeBean();
				bean.setName(etname.getEditTextText());
				bean.setTime(time.getText().toString());
				bean.setDescribe(etdepict.getText().toString());
				bean.setDuration(timelong.getText().toString());
				SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm");   
				long millionSeconds = 0;
				try {
					if(TextUtils.isEmpty(stime)) stime = time.getText().toString();
					millionSeconds = sdf.parse(stime).getTime();
				} catch (ParseException e) {
					e.printStackTrace();
				}
				long endmillionSeconds = (itimelong*1000*60);
				millionSeconds += endmillionSeconds;
				if(millionSeconds == endmillionSeconds){
					bean.setEndtime("");
					bean.setDuration("");
				}else{
					Date d=new Date(millionSeconds);   
					SimpleDateFormat sdf1=new SimpleDateFormat("yyyy-MM-dd HH:mm");   
					bean.setEndtime(sdf1.format(d));
					bean.setDuration(timelong.getText().toString());
				}
				bean.setPersons(persons);
				// The new bean is appended and becomes the current entry so the success callback
				// can store its server id.
				list.add(bean);
				this.programbean = bean;
			}
			// Re-sorts, then finds the bean's new index so a second save replaces the right row;
			// the adapter is rebuilt over the re-sorted list.
			ListSort();
			position = list.indexOf(this.programbean);
			adapter = new ELeHuiAgendaPragramListViewAdapter(ProgramMoreActivity.this, list, false);
			listview.setAdapter(adapter);
		}
	}
	
	
	/*
	 * 按照时间降序排列
	 */
	private void ListSort(){
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		// Bubble sort by time, newest first: a pair is swapped when the later item is newer, so
		// each outer pass moves the oldest remaining entry to index i; e.g. 09:00 then 10:00
		// becomes 10:00 then 09:00.
		for(int i=list.size()-1 ; i>0 ;i--)
		{
			for(int j=0;j<i;j++)
			{
				try {
					Date d1 = df.parse(list.get(j + 1).getTime());
					Date d2 = df.parse(list.get(j).getTime());
					if(d1.getTime() - d2.getTime() > 0) {
						ELeHuiProgramArrangeBean bn1 = list.get(j + 1);
						ELeHuiProgramArrangeBean bn2 = list.get(j);
						// Swaps through remove and add at j+1 and then j, so the list size is the
						// same after each swap.
						list.remove(j + 1);
						list.add(j + 1, bn2);
						list.remove(j);
						list.add(j, bn1);
					}
				}catch (ParseException e){
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 新建或更新节目
	 */
	private void saveOrUpdateShowMenu(final String showMenuId) {
		if (TextUtils.isEmpty(etname.getEditTextText())) {
			ELeHuiToast.show(mContext, "请输入节目名称");
		} else if (TextUtils.isEmpty(time.getText().toString())) {
			ELeHuiToast.show(mContext, "请输入时间");
		} else if (TextUtils.isEmpty(programId)) {
			finish();
		} else {
			List<PersonVo> lis = new ArrayList<PersonVo>();
			// A new entry sends only freshly chosen persons; an existing one sends the new choice
			// if not empty, else its saved persons.
			if(TextUtils.isEmpty(arrangeId)){
				if(model != null) {
					for (int j = 0; j < model.size(); j++) {
						PersonVo p = new PersonVo();
						p.setPersonId(model.get(j).getId());
						p.setPersonName(model.get(j).getName());
						p.setPhoto(model.get(j).getHeadImg());
						p.setType(TextUtils.isEmpty(model.get(j).getType()) ? "" : model.get(j).getType());
						lis.add(p);
					}
				}
			}else{
				if(model!=null && model.size()>0){
					for (int j = 0; j < model.size(); j++) {
						PersonVo p = new PersonVo();
						p.setPersonId(model.get(j).getId());
						p.setPersonName(model.get(j).getName());
						p.setPhoto(model.get(j).getHeadImg());
						p.setType(TextUtils.isEmpty(model.get(j).getType())?"":model.get(j).getType());
						lis.add(p);
					}
				}else{
					if(programbean.getPersons()!=null) {
						lis = programbean.getPersons();
					}
				}
			}
			RequestParams params = new RequestParams();
			// personType is "1" only for exactly one person whose id is empty; every other case
			// sends "0".
			if(lis.size() == 1){
				if(TextUtils.isEmpty(lis.get(0).getPersonId())) {
					params.put("personType", "1");
				}else{
					params.put("personType", "0");
				}
			}else{
				params.put("personType", "0");
			}
			Gson gson = new Gson();
			// Persons are sent as one JSON array string.
			String str = gson.toJson(lis);
			params.put("showMenuId", showMenuId);
			params.put("showId", programId);
			params.put("name", etname.getEditTextText());
			params.put("time", time.getText().toString());
			// Sends the duration as a plain minute count, not the label text.
			params.put("duration", String.valueOf(itimelong));
			params.put("describe", etdepict.getText().toString());
			params.put("persons", str);

			ELeHuiHttpClient.post("/mobile/Arrangement/saveOrUpdateShowMenu",
					params, new ELeHuiHttpResponseHandler() {
						@Override
						public void onReceiveResult(ResponseEntity result) {
							// A null result is treated as a network problem; a result that is not
							// successful shows nothing and leaves the screen open.
							if (result == null) {
								ELeHuiToast.show(mContext, "请检查网络");
							} else if (result.isSuccess()) {
								ELeHuiToast.show(mContext, result.getMessage());
								// For a create, the server's returned object is kept as the
								// entry's arrangeId.
								if (TextUtils.isEmpty(showMenuId)) {
									programbean.setArrangeId(result.getResponseObject());
								}
								finish();
							}
						}
						@Override
						public void onFail(String reason) {
							// Transport failures show the reason and keep the screen open.
							ELeHuiToast.show(mContext, reason);
						}
					});
		}
	}
}
