/*
 * Edits the dining tables of one agenda dining entry: a list of table beans shared through the
 * application's maplistdining map under the key passed as "type", plus a table-number field and a
 * person field. Tapping a row loads it into the fields, and a person picker reports chosen people
 * back through a listener on the application object into model. Save first merges the fields into
 * the list with setDateInit, then posts the table with saveOrUpdateTable. The adapter's control
 * button opens a sliding panel whose delete action removes the table both locally and on the
 * server. position is the cursor these steps share, with -1 meaning no row is selected.
 */
package com.elvonex.android.elehui.agenda.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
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
import com.elvonex.android.elehui.agenda.adapter.ELeHuiAgendaFoodListViewAdapter;
import com.elvonex.android.elehui.agenda.inteface.ELeHuiAdapterInterface;
import com.elvonex.android.elehui.bean.address.ELeHuiAddressInviteSortModel;
import com.elvonex.android.elehui.bean.agenda.ELeHuiAgendaDiningTableBean;
import com.elvonex.android.elehui.bean.agenda.ELeHuiAgendaUserInfoBean;
import com.elvonex.android.elehui.bean.agenda.PersonVo;
import com.elvonex.android.elehui.internet.util.ELeHuiHttpClient;
import com.elvonex.android.elehui.internet.util.ELeHuiHttpResponseHandler;
import com.elvonex.android.elehui.internet.util.ResponseEntity;
import com.elvonex.android.elehui.login.view.ELeHuiEditText;
import com.elvonex.android.elehui.login.view.ELeHuiToast;
import com.elvonex.android.elehui.skin.util.Common;
import com.elvonex.android.elehui.skin.util.SkinUtil;
import com.elvonex.android.elehui.util.ELeHuiUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：多个餐厅编辑页面
 */
public class FoodMoreActivity extends ELeHuiBaseActivity implements  View.OnClickListener{
	private Context mContext;
	private ListView listview;
	private View maskView;
	private TextView tv_cancel, tv_delete, tv_info;
	private RelativeLayout  title,goneLayout;
	private TextView person;
	private ImageView iv_more,ivback;
	private TextView  title_save;
	private ELeHuiEditText etnumber;
	private ELeHuiAgendaFoodListViewAdapter adapter;

	/**
	 * Key into maplistdining; the list for this screen is both read and stored under it.
	 */
	private String type; // 标识
	private String diningId; // 用餐Id

	/**
	 * Index of the selected row in list. Bundle.getInt returns 0 when the extra is absent, so a
	 * missing "position" extra selects the first row.
	 */
	private int position = -1; // listview position

	/**
	 * When taken from maplistdining this is the same list object held by the application, so edits
	 * made here show up for any other code reading that map entry.
	 */
	private List<ELeHuiAgendaDiningTableBean> list;
	private String scheduleId;
	/**
	 * Server id of the selected table; saveOrUpdateTable treats an empty value as a new table.
	 */
	private String tableId;
	private ELeHuiAgendaDiningTableBean dining;
	/**
	 * People picked in the picker for the current table; null means no new choice, and the table
	 * keeps its existing user list.
	 */
	private List<ELeHuiAddressInviteSortModel> model;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// mView is kept because setVisiAnimation passes it to hideKey.
		mView = View.inflate(this, R.layout.elehui_foodmoreagenda_layout, null);
		setContentView(mView);
		mContext=this;
		findbyID();
		Bundle bundle = new Bundle();
		bundle = getIntent().getExtras();
		type = bundle.getString("type");
		diningId = bundle.getString("diningId");
		scheduleId = bundle.getString("scheduleId");
		position = bundle.getInt("position");
		// Null when nothing is stored under type yet; a new empty list is then created and stored
		// below.
		list = ELeHuiApplication.getApplication().maplistdining.get(type);
		if (position > -1) {
			dining = list.get(position);
		}
		if(dining != null ){
			tableId = dining.getTableId();
			etnumber.setText(dining.getTableNumber());
			// Joins nicknames with commas and drops the trailing one: users A and B give "A,B,"
			// and then "A,B".
			String name = "";
			if(dining.getUserList() != null){
				for(int i = 0, len = dining.getUserList().size(); i <len; i ++){
					name += dining.getUserList().get(i).getNickName() + ",";
				}
			}
			person.setText(TextUtils.isEmpty(name) ? ""	: name.substring(0, name.length() -1));
		}

		if (list == null) {
			list = new ArrayList<ELeHuiAgendaDiningTableBean>();
			ELeHuiApplication.getApplication().maplistdining.put(type, list);
		}
		// The adapter is built here only when rows exist; otherwise setDateInit creates it on the
		// first save.
		if (list.size() > 0) {
			adapter = new ELeHuiAgendaFoodListViewAdapter(this, list, false);
			listview.setAdapter(adapter);
		}
		if (!TextUtils.isEmpty(SkinUtil.choosedSkinPath)) {
			Common.debugE("路径--" + SkinUtil.choosedSkinPath);
			changeSkin();
		}
	}

	// 换肤的方法
	private void changeSkin() {
		changeSkin(title, "title.png");
	}
	
	/*
	 * 初始化布局
	 */
	private void findbyID() {
		// Binds the views and routes their clicks to onClick; row taps are handled by the listener
		// below.
		title = (RelativeLayout) findViewById(R.id.add_title);
		listview = (ListView) findViewById(R.id.listview);
		ivback = (ImageView) findViewById(R.id.iv_back);
		etnumber = (ELeHuiEditText) findViewById(R.id.etnumber);
		person = (TextView) findViewById(R.id.person);
		iv_more = (ImageView) findViewById(R.id.iv_more);
		title_save = (TextView) findViewById(R.id.title_save);
		tv_cancel = (TextView) findViewById(R.id.tv_cancel);
		tv_delete = (TextView) findViewById(R.id.tv_delete);
		tv_info = (TextView) findViewById(R.id.tv_info);
		goneLayout = (RelativeLayout) findViewById(R.id.goneLayout);
		maskView = findViewById(R.id.maskView);
		if(dining!=null){
			tv_info.setVisibility(View.GONE);
		}

		goneLayout.setOnClickListener(this);
		maskView.setOnClickListener(this);
		tv_cancel.setOnClickListener(this);
		tv_delete.setOnClickListener(this);
		tv_info.setOnClickListener(this);
		title_save.setOnClickListener(this);
		ivback.setOnClickListener(this);
		iv_more.setOnClickListener(this);
		ivback.setOnClickListener(this);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// Loads the tapped row into the fields and makes it the selection.
				dining = list.get(arg2);
				etnumber.setText(dining.getTableNumber());
				String name = "";
				if(dining.getUserList() != null){
					for(int i = 0, len = dining.getUserList().size(); i <len; i ++){
						name += dining.getUserList().get(i).getNickName() + ",";
					}
					person.setText(TextUtils.isEmpty(name) ? ""	: name.substring(0, name.length() -1));
				}else{
					// With no user list the field is cleared so the hint shows.
					person.setText("");
					person.setHint("人员");
				}
				tableId = dining.getTableId();
				position = arg2;
				// Clears a picker choice made for another row so it is not applied to this one.
				model = null;
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.title_save:
			// Re-reads the row at position so the save works on the current list entry.
			if (position > -1) {
				dining = list.get(position);
			}
			// Order matters: setDateInit updates the list and, for a new table, points position at
			// it, which the save callback then uses to store the returned table id.
			setDateInit(dining);
			saveOrUpdateTable(tableId);
			break;
		case R.id.tv_info:
			
			break;
		case R.id.tv_delete:
			{
				// Removes the selected table on the server (skipped for an unsaved table) and from
				// the list; with no break, it then runs the cancel steps that reset position and
				// hide the panel.
				DeleteTable(list.get(position).getTableId());
				list.remove(position);
				adapter.notifyDataSetChanged();
				ELeHuiUtils.setListViewHeightBasedOnChildren(listview,mContext);
			}
		case R.id.maskView:
		case R.id.tv_cancel:
			// Clears the selection and fades the panel out.
			position = -1;
			maskView.setVisibility(View.GONE);
			setDesalinationAnimation(false);
			break;
		case R.id.iv_more:
			{
				// The listener is registered before the picker starts; its result replaces model
				// and fills the person field, joined by commas without a trailing one.
				ELeHuiApplication.getApplication().setOnPersonValueListLinstener(new ELeHuiApplication.OnPersonValueListLinstener() {
					
					@Override
					public void getPersonValueList(List<ELeHuiAddressInviteSortModel> lis) {
						model = lis;
						String sname = "";
						for(int i = 0,len = lis.size(); i < len; i++){
							if(i==len - 1)
								sname += lis.get(i).getName();
							else 
								sname += lis.get(i).getName() + ",";
							
						}
						person.setText(sname);
					}
				});
				Intent intent = new Intent(mContext, CardAttendPersonActivity.class);
				intent.putExtra("scheduleId", scheduleId);
				ArrayList<String> slis = new  ArrayList<String>();
				// Ids to preselect in the picker: for a new table, those in model when the person
				// field has text; for an existing table, the userIds of its user list.
				if(dining==null){
					if(!TextUtils.isEmpty(person.getText().toString())){
						for(int i = 0,len = model.size(); i < len; i++){
							slis.add(model.get(i).getId());
						}
					}
				}else{
					if(dining.getUserList()!=null){
						for(int i = 0,len = dining.getUserList().size(); i < len; i++){
							slis.add(dining.getUserList().get(i).getUserId());
						}
					}
				}
				intent.putStringArrayListExtra("personid",slis);
				startActivity(intent);
			}
			break;
		}
	}
	
	private void setDateInit(ELeHuiAgendaDiningTableBean dining) {
		// Copies each picked person into a user bean, mapping id to userId and name to nickName.
		ArrayList<ELeHuiAgendaUserInfoBean> userList = new ArrayList<ELeHuiAgendaUserInfoBean>();
		if (model != null) {
			for (int i = 0, len = model.size(); i < len; i++) {
				ELeHuiAgendaUserInfoBean userinfo = new ELeHuiAgendaUserInfoBean();
				userinfo.setHeadImage(model.get(i).getHeadImg());
				userinfo.setNickName(model.get(i).getName());
				userinfo.setAscllColor(model.get(i).getHeadColor());
				userinfo.setHeadName(model.get(i).getHeadName());
				userinfo.setUserId(model.get(i).getId());
				userinfo.setType(model.get(i).getType());
				userList.add(userinfo);
			}
		}
		
		if(dining != null){
			// An empty table number returns early, leaving the list and adapter untouched.
			if(TextUtils.isEmpty(etnumber.getEditTextText()))
				return;
			dining.setTableNumber(etnumber.getEditTextText());
			// Without a new picker choice the table keeps its current users.
			if(model==null)
				dining.setUserList(dining.getUserList());
			else
				dining.setUserList(userList);
			if(list!=null){
				// Replaces the entry at position in place so row order is kept.
				list.remove(position);
				list.add(position,dining);
			}
			if (ELeHuiApplication.getApplication().maplistdining.get(type) != null) {
				ELeHuiApplication.getApplication().maplistdining.get(type).remove(position);
				ELeHuiApplication.getApplication().maplistdining.get(type).add(position,dining);
			}
		}else{
			if(TextUtils.isEmpty(etnumber.getEditTextText()))
				return;
			ELeHuiAgendaDiningTableBean bean = new ELeHuiAgendaDiningTableBean();
			bean.setTableNumber(etnumber.getEditTextText());
			bean.setUserList(userList);
			// A new table is appended and position points at it, so the save callback can set its
			// id.
			list.add(bean);
			position = list.size() - 1;
		}

		// The adapter is rebuilt on every save, and its control-button listener is attached again.
		adapter = new ELeHuiAgendaFoodListViewAdapter(this, list, false);
		listview.setAdapter(adapter);

		adapter.setOnCtrlBtnListener(new ELeHuiAdapterInterface() {

			@Override
			public void onCtrlBtnListener(int iposition) {

				// Remembers which row's control button was pressed, then shows the mask and slides
				// in the panel.
				position = iposition;
				maskView.setVisibility(View.VISIBLE);
				setVisiAnimation(goneLayout);

			}
		});

	}

	/**
	 * 设置补间动画显示效果
	 * 
	 * @param goneLayout
	 */
	private void setVisiAnimation(RelativeLayout goneLayout) {

		// Hides the keyboard, starts the fade-in, then slides the panel up from the screen height
		// to its place over 250 ms.
		ELeHuiUtils.hideKey(mContext, mView);
		setDesalinationAnimation(true);
		// 创建TranslateAnimation。表示使用TranslateAnimation对View进行平移动画。参数意义分别是：开始的X坐标，结束的X坐标，开始的Y坐标，结束的Y坐标
		final TranslateAnimation translateAnim = new TranslateAnimation(0,
				0,
				ELeHuiApplication.getApplication().getScreenHeigh(), 0);
		// 设置动画的执行时间
		translateAnim.setDuration(250);
		goneLayout.startAnimation(translateAnim);
		goneLayout.setVisibility(View.VISIBLE);

	}

	/**
	 * 渐变动画
	 * 
	 * @param isVisi
	 */
	private void setDesalinationAnimation(boolean isVisi) {

		AlphaAnimation alphaAnim = null;
		if (isVisi)
			alphaAnim = new AlphaAnimation(0.0f, 1.0f);
		else
			
			alphaAnim = new AlphaAnimation(1.0f, 0.0f);

		// Fades over 200 ms; the panel's visibility is only set when the animation ends.
		alphaAnim.setDuration(200);
		goneLayout.startAnimation(alphaAnim);
		alphaAnim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation arg0) {
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				if (isVisi)
					goneLayout.setVisibility(View.VISIBLE);
				else
					goneLayout.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * 保存或更新用餐
	 */
	private void saveOrUpdateTable(String tableid) {
		// The table number is required; without a diningId the screen just closes, keeping only
		// the local changes.
		if(TextUtils.isEmpty(etnumber.getEditTextText())){
			ELeHuiToast.show(mContext, "请输入桌号");
			return;
		}
		if(TextUtils.isEmpty(diningId)){
			finish();
			return;
		}
		List<PersonVo> lis = new ArrayList<PersonVo>();
		// For a new table the persons come only from model; for an existing one from model when it
		// has entries, otherwise from the table's current user list.
		if(TextUtils.isEmpty(tableid)){
			if (model != null) {
				for(int j=0;j<model.size();j++){
					PersonVo p =new PersonVo();
					p.setPersonId(model.get(j).getId());
					p.setPersonName(model.get(j).getName());
					p.setPhoto(model.get(j).getHeadImg());
					p.setType(TextUtils.isEmpty(model.get(j).getType())?"":model.get(j).getType());
					lis.add(p);
				}
			}
		}else{
			if(model!=null&&model.size()>0){
				for(int j=0;j<model.size();j++){
					PersonVo p =new PersonVo();
					p.setPersonId(model.get(j).getId());
					p.setPersonName(model.get(j).getName());
					p.setPhoto(model.get(j).getHeadImg());
					p.setType(TextUtils.isEmpty(model.get(j).getType())?"":model.get(j).getType());
					lis.add(p);
				}
				
			}else{
				if(dining.getUserList()!=null){
					for(int j = 0; j < dining.getUserList().size(); j ++){
						PersonVo p =new PersonVo();
						p.setPersonId(dining.getUserList().get(j).getUserId());
						p.setPersonName(dining.getUserList().get(j).getNickName());
						p.setPhoto(dining.getUserList().get(j).getHeadImage());
						p.setType(TextUtils.isEmpty(dining.getUserList().get(j).getType())?"":dining.getUserList().get(j).getType());
						lis.add(p);
					}
				}
			}
		}
		RequestParams params = new RequestParams();
		// personType is "1" only when exactly one person is sent and that person has no id; any
		// other count, including zero, gives "0".
		if(lis.size()==1){
			if(TextUtils.isEmpty(lis.get(0).getPersonId())){
				params.put("personType","1");// 1.离线联系人 0个人
			}else{
				params.put("personType","0");
			}
		}else{
			params.put("personType","0");
		}
		Gson gson = new Gson();
		// persons is sent as a JSON array of the PersonVo objects.
		String str = gson.toJson(lis);
		params.put("diningId",diningId);
		params.put("tableId",tableid);
		params.put("tableNumber",etnumber.getEditTextText());
		params.put("persons", str);
		ELeHuiHttpClient.post("/mobile/Arrangement/saveOrUpdateTable", params, new ELeHuiHttpResponseHandler() {

			@Override
			public void onReceiveResult(ResponseEntity result) {
				// A null result means no response; on success the returned id is stored on the row
				// at position, or on the last row when none is selected, and the screen closes. A
				// non-success result does nothing.
				if(result == null){
					ELeHuiToast.show(mContext, "请检查网络");
				}else if(result.isSuccess()){
					ELeHuiToast.show(mContext, result.getMessage());
					list.get(position > -1 ? position : list.size()-1).setTableId(result.getResponseObject());
					finish();
				}
			}
			
			@Override
			public void onFail(String reason) {
				ELeHuiToast.show(mContext, reason);
			}
		});
	}
	
	
	/**
	 * 删除某个桌
	 */
	private void DeleteTable(String tableId){
		// An unsaved table has no server id, so nothing is posted for it.
		if(TextUtils.isEmpty(tableId))
			return;
		RequestParams params = new RequestParams();
		params.put("tableId", tableId);
		ELeHuiHttpClient.post("/mobile/Arrangement/deleteDining", params, new ELeHuiHttpResponseHandler() {
			
			// The response only produces toasts; the local removal in onClick does not wait for
			// it.
			@Override
			public void onReceiveResult(ResponseEntity result) {
				if(result == null){
					ELeHuiToast.show(mContext, "请检查网络");
				}else if(result.isSuccess()){
					ELeHuiToast.show(mContext, result.getMessage());
				}
			}
			
			@Override
			public void onFail(String reason) {
				ELeHuiToast.show(mContext, reason);
			}
		});
	}

}
