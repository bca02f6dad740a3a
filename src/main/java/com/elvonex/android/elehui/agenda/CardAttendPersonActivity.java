/*
 * Lets the user pick people and departments linked to one schedule and returns the picks through a
 * listener held by the application object. FindSchedulePersons posts the scheduleId to the server.
 * Its callback fills the two source lists, pre-selects any ids passed in under "personid", and
 * sends handler message 0. The handler then sorts the people, builds both adapters and updates the
 * start button. List clicks, header chips, the select-all row and the filter all share one running
 * count (peopleCount) and the chip bar (linearLayoutMenu). They keep the count, the button text
 * and each model's selected flag in step.
 */
package com.elvonex.android.elehui.agenda;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.loopj.android.http.RequestParams;
import com.elvonex.android.elehui.ELeHuiApplication;
import com.elvonex.android.elehui.ELeHuiBaseActivity;
import com.elvonex.android.elehui.R;
import com.elvonex.android.elehui.agenda.adapter.ELeHuiAgendaSelectPersonSortAdapter;
import com.elvonex.android.elehui.bean.address.ELeHuiAddressInviteSortModel;
import com.elvonex.android.elehui.bean.address.ELeHuiDepartmentModel;
import com.elvonex.android.elehui.bean.agenda.ELeHuiAgendadepartmentsAndPersons;
import com.elvonex.android.elehui.bean.agenda.ELeHuiPersonBean;
import com.elvonex.android.elehui.internet.util.ELeHuiHttpClient;
import com.elvonex.android.elehui.internet.util.ELeHuiHttpResponseHandler;
import com.elvonex.android.elehui.internet.util.ResponseEntity;
import com.elvonex.android.elehui.login.view.ELeHuiToast;
import com.elvonex.android.elehui.skin.util.Common;
import com.elvonex.android.elehui.skin.util.SkinUtil;
import com.elvonex.android.elehui.util.ELeHuiAddressInvitePinyinComparator;
import com.elvonex.android.elehui.util.ELeHuiCharacterParser;
import com.elvonex.android.elehui.util.ELeHuiGlideCircleTransform;
import com.elvonex.android.elehui.util.ELeHuiUniCodeChange;
import com.elvonex.android.elehui.util.ELeHuiUtils;
import com.elvonex.android.elehui.view.ELeHuiClearEditText;
import com.elvonex.android.elehui.view.ViewShape;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CardAttendPersonActivity extends ELeHuiBaseActivity implements View.OnClickListener {

	private Context mContext;
	private ImageView iv_back;
	private RelativeLayout allsel;
	private ImageView iv_sel;
	private HorizontalScrollView scrollView;
	private LinearLayout linearLayoutMenu;
	private TextView check_ok;

	/**
	 * 汉字转换成拼音的类
	 */
	private ELeHuiCharacterParser characterParser;
	/**
	 * 根据拼音来排列ListView里面的数据类
	 */
	private ELeHuiAddressInvitePinyinComparator pinyinComparator;
	private ELeHuiClearEditText mClearEditText;
	/**
	 * Running number of selected entries, people and departments together, shown on the start
	 * button as "开始(n)". deleteImage(null) resets it to 0, and the server callback recounts it
	 * from slis.
	 */
	private int peopleCount = 0;
	/**
	 * Ids handed in by the caller; entries whose id is in this list start selected after each
	 * reload. It can be null if the intent has no "personid" extra.
	 */
	private ArrayList<String> slis = new ArrayList<>();

	/**
	 * 企业列表
	 */
	private ListView sortListView;
	/**
	 * 部门列表
	 */
	private ListView departmentListView;
	// 人员
	private List<ELeHuiAddressInviteSortModel> SourceDateList;
	// 部门
	private List<ELeHuiAddressInviteSortModel> SourceDateListDepartment;
	// 当前显示的人员

	private RelativeLayout title;
	private RelativeLayout add_check_Seach_other;
	private RelativeLayout add_check_Seach;
	private TextView add_check_all_other;
	private TextView add_check_all;
	private String scheduleId;

	/**
	 * 企业通讯录的适配器
	 */
	private ELeHuiAgendaSelectPersonSortAdapter adapter;

	/**
	 * 部门的适配器
	 */
	private ELeHuiAgendaSelectPersonSortAdapter adapterdepartment;
	/**
	 * Filled from the application only when the start button is pressed; it receives the final
	 * selection.
	 */
	private ELeHuiApplication.OnPersonValueListLinstener linisterner;
	private RequestManager rm;

	/**
	 * Last parsed server reply holding the department and person lists for the schedule.
	 */
	private ELeHuiAgendadepartmentsAndPersons model;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.elehui_agenda_select_join_person_layout);
		mContext = this;
		findbyID();
		SourceDateList = new ArrayList<ELeHuiAddressInviteSortModel>();
		SourceDateListDepartment = new ArrayList<ELeHuiAddressInviteSortModel>();
		scheduleId = getIntent().getStringExtra("scheduleId");
		slis = getIntent().getStringArrayListExtra("personid");
		if (!TextUtils.isEmpty(SkinUtil.choosedSkinPath)) {
			Common.debugE("路径--" + SkinUtil.choosedSkinPath);
			changeSkin();
		}
		rm = Glide.with(mContext);
		FindSchedulePersons();
		// This must stay after FindSchedulePersons(), which calls deleteImage(null) and so sets
		// peopleCount to 0. The list request finishes later, so until then the count taken from the
		// passed-in ids is what the button shows.
		if (slis != null && slis.size() > 0) {
			peopleCount = slis.size();
			check_ok.setText("开始(" + peopleCount + ")");
			check_ok.setBackgroundResource(R.drawable.next_button);
		}
	}

	private void changeSkin() {
		changeSkin(title, "title.png");
	}

	/**
	 * Binds the views and wires the click, item-click and text-change listeners. The allsel tag is
	 * a string flag: "0" means select-all is off and "1" means it is on, and check_ok reads it to
	 * choose what to return.
	 */
	private void findbyID() {
		title = (RelativeLayout) findViewById(R.id.add_title);
		characterParser = ELeHuiCharacterParser.getInstance();
		add_check_Seach_other = (RelativeLayout) findViewById(R.id.add_check_Seach_other);
		add_check_Seach = (RelativeLayout) findViewById(R.id.add_check_Seach);
		add_check_all_other = (TextView) findViewById(R.id.add_check_all_other);
		add_check_all = (TextView) findViewById(R.id.add_check_all);
		allsel = (RelativeLayout) findViewById(R.id.allsel);
		allsel.setTag("0");
		iv_sel = (ImageView) findViewById(R.id.iv_sel);
		scrollView = (HorizontalScrollView) findViewById(R.id.horizonMenu);
		linearLayoutMenu = (LinearLayout) findViewById(R.id.linearLayoutMenu);
		check_ok = (TextView) findViewById(R.id.check_ok);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		check_ok.setOnClickListener(this);
		allsel.setOnClickListener(this);
		add_check_Seach.setOnClickListener(this);
		add_check_Seach_other.setOnClickListener(this);

		// 实例化拼音排序比较器
		pinyinComparator = new ELeHuiAddressInvitePinyinComparator();
		sortListView = (ListView) findViewById(R.id.country_lvcountry);
		departmentListView = (ListView) findViewById(R.id.department_listview);
		// Toggles one department. Any single click turns select-all off, so the returned list is
		// built from the individual flags. Selecting adds a chip and adds 1 to the count;
		// deselecting removes that chip and subtracts 1.
		departmentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ImageView checkImg = (ImageView) view.findViewById(R.id.iv_sel_department);
				iv_sel.setBackgroundResource(R.drawable.elehui_circle);
				allsel.setTag("0");
				// Positions match SourceDateListDepartment directly, since this list is never
				// filtered.
				if (SourceDateListDepartment.get(position).isSelete()) {// 点击已选中的，置换成未选中
					peopleCount--;
					SourceDateListDepartment.get(position).setSelete(false);
					checkImg.setBackgroundResource(R.drawable.elehui_circle);
					if (peopleCount > 0) {
						check_ok.setText("开始(" + peopleCount + ")");
						check_ok.setBackgroundResource(R.drawable.next_button);
					} else {
						check_ok.setText("开始");
						check_ok.setBackgroundResource(R.drawable.gary_button);
					}
					deleteImage(SourceDateListDepartment.get(position));
				} else {// 点击未选中的，置换成已选中
					peopleCount++;
					check_ok.setText("开始(" + peopleCount + ")");
					if (peopleCount > 0) {
						check_ok.setBackgroundResource(R.drawable.next_button);
					} else {
						check_ok.setBackgroundResource(R.drawable.gary_button);
					}
					SourceDateListDepartment.get(position).setSelete(true);
					showCheckImage(SourceDateListDepartment.get(position), checkImg);
				}
				if (adapterdepartment != null) {
					adapterdepartment.notifyDataSetChanged();
				}
			}
		});
		// Same toggle logic as for departments, but for people. The model is read from the
		// adapter, so a tap on a filtered row changes that same shared object in SourceDateList.
		sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ImageView checkImg = (ImageView) view.findViewById(R.id.iv_sel);
				iv_sel.setBackgroundResource(R.drawable.elehui_circle);
				allsel.setTag("0");
				// The adapter holds the list on screen, filtered or not.
				ELeHuiAddressInviteSortModel person = (ELeHuiAddressInviteSortModel) adapter.getItem(position);
				if (person.isSelete()) {// 点击已选中的，置换成未选中
					peopleCount--;
					person.setSelete(false);
					checkImg.setBackgroundResource(R.drawable.elehui_circle);
					if (peopleCount > 0) {
						check_ok.setText("开始(" + peopleCount + ")");
						check_ok.setBackgroundResource(R.drawable.next_button);
					} else {
						check_ok.setText("开始");
						check_ok.setBackgroundResource(R.drawable.gary_button);
					}
					deleteImage(person);
				} else {// 点击未选中的，置换成已选中
					peopleCount++;
					check_ok.setText("开始(" + peopleCount + ")");
					if (peopleCount > 0) {
						check_ok.setBackgroundResource(R.drawable.next_button);
					} else {
						check_ok.setBackgroundResource(R.drawable.gary_button);
					}
					person.setSelete(true);
					showCheckImage(person, checkImg);
				}
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
		});
		mClearEditText = (ELeHuiClearEditText) findViewById(R.id.filter_edit);
		// Refilters the people list on every keystroke; clearing the text shows the full list
		// again.
		mClearEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				filterData(s.toString());

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		// The first tap opens the alternate-mode row; a tap while it is open closes it and
		// reloads. The department list is shown only when the current mode label is not "人员".
		case R.id.add_check_Seach:
			if (add_check_Seach_other.getVisibility() == View.VISIBLE) {
				add_check_Seach_other.setVisibility(View.GONE);
				FindSchedulePersons();
			} else {
				add_check_Seach_other.setVisibility(View.VISIBLE);
			}
			String str = add_check_all.getText().toString();
			if ("人员".equals(str)) {
				departmentListView.setVisibility(View.GONE);
			} else {
				departmentListView.setVisibility(View.VISIBLE);
			}
			break;
		// Swaps the two mode labels, shows or hides the department list to match the new label,
		// and reloads. The reload clears every selection.
		case R.id.add_check_Seach_other:
			add_check_Seach_other.setVisibility(View.GONE);
			String str2 = add_check_all_other.getText().toString();
			add_check_all_other.setText(add_check_all.getText().toString());
			add_check_all.setText(str2);
			if ("人员".equals(str2)) {
				departmentListView.setVisibility(View.GONE);
			} else {
				departmentListView.setVisibility(View.VISIBLE);
			}
			FindSchedulePersons();
			break;
		case R.id.allsel:
			// Clears every chip and zeroes the count before either branch, so both branches start
			// from an empty bar.
			deleteImage(null);
			if ("0".equals(allsel.getTag())) {
				allsel.setTag("1");
				iv_sel.setBackgroundResource(R.drawable.elehui_circle_blue);
				// peopleCount is 0 here, so it becomes the list size. For example, 5 people plus 2
				// visible departments gives 0 + 5 + 2 = 7, and the button reads "开始(7)".
				peopleCount = peopleCount + SourceDateList.size();
				for (int idx1 = 0, len = SourceDateList.size(); idx1 < len; idx1++) {
					SourceDateList.get(idx1).setSelete(true);
					showCheckImage(SourceDateList.get(idx1), null);
				}
				// Departments join select-all only while their list is visible.
				if (departmentListView.getVisibility() == View.VISIBLE) {
					peopleCount = peopleCount + SourceDateListDepartment.size();
					for (int idx1 = 0, len = SourceDateListDepartment.size(); idx1 < len; idx1++) {
						SourceDateListDepartment.get(idx1).setSelete(true);
						showCheckImage(SourceDateListDepartment.get(idx1), null);
					}
				}
				check_ok.setText("开始(" + peopleCount + ")");
				check_ok.setBackgroundResource(R.drawable.next_button);
			} else {
				// Clears every flag. The count is already 0 from deleteImage(null), so this branch
				// always ends with the grey "开始" button.
				allsel.setTag("0");
				iv_sel.setBackgroundResource(R.drawable.elehui_circle);
				for (int idx1 = 0, len = SourceDateList.size(); idx1 < len; idx1++) {
					SourceDateList.get(idx1).setSelete(false);
				}
				for (int idx2 = 0, len = SourceDateListDepartment.size(); idx2 < len; idx2++) {
					SourceDateListDepartment.get(idx2).setSelete(false);
				}
				if (peopleCount == 0) {
					check_ok.setText("开始");
					check_ok.setBackgroundResource(R.drawable.gary_button);
				} else {
					check_ok.setText("开始(" + peopleCount + ")");
					check_ok.setBackgroundResource(R.drawable.next_button);
				}

			}
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			if (adapterdepartment != null) {
				adapterdepartment.notifyDataSetChanged();
			}
			break;
		case R.id.check_ok:
			linisterner = ELeHuiApplication.getApplication().personvaluelist;
			if (linisterner != null) {
				List<ELeHuiAddressInviteSortModel> lis = new ArrayList<>();
				// With select-all off, selected people are returned first, then selected
				// departments.
				if ("0".equals(allsel.getTag())) {
					for (int i = 0, len = SourceDateList.size(); i < len; i++) {
						boolean isselect = SourceDateList.get(i).isSelete();
						if (isselect) {
							lis.add(SourceDateList.get(i));
						}
					}
					for (int i = 0, len = SourceDateListDepartment.size(); i < len; i++) {
						boolean isselect = SourceDateListDepartment.get(i).isSelete();
						if (isselect) {
							lis.add(SourceDateListDepartment.get(i));
						}
					}
				} else {
					// With select-all on, one placeholder entry named "全部人员" with an empty id is
					// returned in place of the individual people.
					ELeHuiAddressInviteSortModel sortModel = new ELeHuiAddressInviteSortModel();
					sortModel.setId("");
					sortModel.setPosition("");
					sortModel.setName("全部人员");
					sortModel.setPhoneNumber("");
					sortModel.setHeadImg("");
					sortModel.setDepartment("");
					sortModel.setHeadName("人员");
					int value = ELeHuiUniCodeChange.AscllValue(ELeHuiUniCodeChange.getPingYin("人员" + " "));
					sortModel.setHeadColor(ELeHuiUniCodeChange.getColorValue(mContext, value));
					lis.add(sortModel);
				}
				linisterner.getPersonValueList(lis);
			}
			// Finishes in every case, whether or not a listener was registered.
			finish();
			break;
		}
	}

	/**
	 * With empty text, the adapter gets SourceDateList itself, sorted in place. Otherwise an entry
	 * is kept when its name contains the text or the spelling from characterParser.getSelling
	 * starts with it. Filtering changes only what the people adapter shows; selection flags stay
	 * on the shared models.
	 */
	private void filterData(String filterStr) {
		List<ELeHuiAddressInviteSortModel> filterDateList = new ArrayList<ELeHuiAddressInviteSortModel>();

		if (TextUtils.isEmpty(filterStr)) {
			filterDateList = SourceDateList;
		} else {
			filterDateList.clear();
			for (ELeHuiAddressInviteSortModel sortModel : SourceDateList) {
				String name = sortModel.getName();
				// The spelling match is case-sensitive, so the text must match the case getSelling
				// returns.
				if (name.indexOf(filterStr.toString()) != -1 || characterParser.getSelling(name).startsWith(filterStr.toString())) {
					filterDateList.add(sortModel);
				}
			}
		}
		// 根据a-z进行排序
		Collections.sort(filterDateList, pinyinComparator);
		if (adapter != null) {
			adapter.updateListView(filterDateList);
		}
	}

	/*
	 * 查询日程所有人员
	 */
	private void FindSchedulePersons() {
		if (!progress.isShowing()) {
			progress.show();
		}
		allsel.setTag("0");
		deleteImage(null);
		check_ok.setText("开始");
		check_ok.setBackgroundResource(R.drawable.gary_button);
		RequestParams params = new RequestParams();
		params.put("scheduleId", scheduleId);
		ELeHuiHttpClient.post("/mobile/Schedule/findSchedulePersons", params, new ELeHuiHttpResponseHandler() {

			@Override
			public void onReceiveResult(ResponseEntity result) {
				// A null result sends 999 and then 0. 999 only dismisses the progress dialog, and
				// 0 rebuilds the adapters from the lists as they stand.
				if (result == null) {
					handler.sendEmptyMessage(999);
					ELeHuiToast.show(mContext, "请检查网络");
					handler.sendEmptyMessage(0);
				} else {
					if (SourceDateList != null) {
						// The department list is cleared before the success check, so a failed
						// reply also leaves it empty when message 0 rebuilds the adapters.
						SourceDateListDepartment.clear();
					}
					if (result.isSuccess()) {
						model = JSON.parseObject(result.getResponseObject(),
								ELeHuiAgendadepartmentsAndPersons.class);
						peopleCount = 0;
						// Departments get type "1" and carry only an id and a name. With no head
						// image or head name, their chips use the fixed organisation image.
						for (int i = 0, len = model.getDepartments().size(); i < len; i++) {
							ELeHuiDepartmentModel bean = model.getDepartments().get(i);
							ELeHuiAddressInviteSortModel sortModel = new ELeHuiAddressInviteSortModel();
							sortModel.setId(bean.getId());
							sortModel.setName(bean.getName());
							sortModel.setType("1");
							// Each id found in slis adds 1 to the count and gets a chip with no
							// row image, because the rows do not exist yet.
							if(slis != null && slis.contains(bean.getId())){
								peopleCount++;
								sortModel.setSelete(true);
								showCheckImage(sortModel,null);
							}
							SourceDateListDepartment.add(sortModel);
						}
						if (SourceDateList != null) {
							SourceDateList.clear();
						}
						for (int idx = 0, len = model.getPersons().size(); idx < len; idx++) {
							ELeHuiPersonBean bean = model.getPersons().get(idx);
							ELeHuiAddressInviteSortModel sortModel = new ELeHuiAddressInviteSortModel();
							sortModel.setId(bean.getPersonId());
							sortModel.setPosition(bean.getPosition());
							sortModel.setName(bean.getPersonName());
							sortModel.setPhoneNumber(bean.getCellphone());
							sortModel.setHeadImg(bean.getPhoto());
							sortModel.setDepartment(bean.getDepartment());
							sortModel.setType("0");
							// With no photo, the chip shows the last two characters of the name,
							// or the single character if the name is one character long. For
							// example, a three-character name "ABC" gives "BC" and a name "A"
							// gives "A". The chip colour is then derived from the spelling of that
							// text.
							if (TextUtils.isEmpty(bean.getPhoto())) {
								String s;
								if (bean.getPersonName().length() > 1) {
									s = bean.getPersonName().substring(bean.getPersonName().length() - 2, bean.getPersonName().length());
								} else {
									s = bean.getPersonName().substring(0, 1);
								}
								sortModel.setHeadName(s);

								sortModel.setHeadName(s);
								int value = ELeHuiUniCodeChange.AscllValue(ELeHuiUniCodeChange.getPingYin(s + " "));
								sortModel.setHeadColor(ELeHuiUniCodeChange.getColorValue(mContext, value));

							}
							if(slis != null && slis.contains(bean.getPersonId())){
								peopleCount++;
								sortModel.setSelete(true);
								showCheckImage(sortModel,null);
							}
							// The section letter is the first letter of the name's spelling in
							// upper case. A spelling such as "zhang" gives "Z", and anything
							// outside A–Z falls into "#".
							String pinyin = characterParser.getSelling(bean.getPersonName());
							String sortString = pinyin.substring(0, 1).toUpperCase();
							if (sortString.matches("[A-Z]")) {
								sortModel.setSortLetters(sortString.toUpperCase());
							} else {
								sortModel.setSortLetters("#");
							}
							SourceDateList.add(sortModel);
						}
						// UI work is passed to the handler, and the sort and adapter rebuild
						// happen there.
						handler.sendEmptyMessage(0);

					} else {
						handler.sendEmptyMessage(0);
						ELeHuiToast.show(mContext, result.getErrorMessage());
					}
				}
			}

			@Override
			public void onFail(String reason) {
				handler.sendEmptyMessage(0);
				ELeHuiToast.show(mContext, reason);
			}
		});
	}

	/**
	 * Hides the progress dialog and, on message 0, rebuilds both lists
	 */
	private Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			if (progress.isShowing()) {
				progress.dismiss();
			}
			switch (msg.what) {
			case 0:
				Collections.sort(SourceDateList, pinyinComparator);
				// New adapters are made on each reload, so any filter text still in the box no
				// longer applies until it is edited again.
				adapter = new ELeHuiAgendaSelectPersonSortAdapter(mContext, SourceDateList, false);
				sortListView.setAdapter(adapter);
				// Both lists are sized to their full content height.
				ELeHuiUtils.setListViewHeightBasedOnChildren(sortListView, mContext);
				adapterdepartment = new ELeHuiAgendaSelectPersonSortAdapter(mContext, SourceDateListDepartment, true);
				departmentListView.setAdapter(adapterdepartment);
				ELeHuiUtils.setListViewHeightBasedOnChildren(departmentListView, mContext);
				if (peopleCount > 0) {
					check_ok.setText("开始(" + peopleCount + ")");
					check_ok.setBackgroundResource(R.drawable.next_button);
				} else {
					check_ok.setText("开始");
					check_ok.setBackgroundResource(R.drawable.gary_button);
				}
				break;
			default:
				break;
			}
		}

	};

	/**
	 * Adds one chip for the model to the horizontal bar and tags the chip with the model, so
	 * deleteImage can find it later. checkImg is the row's tick image; it is null when called for
	 * bulk or pre-selected entries, which leaves only the model's flag to drive the row's look. A
	 * model with no image but a head name gets a coloured text chip. Any other model gets a round
	 * image: its photo, or the organisation drawable when it has no photo.
	 */
	private void showCheckImage(final ELeHuiAddressInviteSortModel person, final ImageView checkImg) {
		LinearLayout.LayoutParams menuLinerLayoutParames = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
		View view = LayoutInflater.from(this).inflate(R.layout.elehui_item_header_item, null);
		view.setTag(person);
		menuLinerLayoutParames.setMargins(8, 5, 8, 5);
		if (TextUtils.isEmpty(person.getHeadImg()) && !TextUtils.isEmpty(person.getHeadName())) {

			TextView tv = (TextView) view.findViewById(R.id.tv_head);
			tv.setVisibility(View.VISIBLE);
			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Tapping a chip undoes its selection: it clears the flag, turns select-all
					// off, subtracts 1 from the count and removes the chip itself.
					person.setSelete(false);
					allsel.setTag("0");
					if (checkImg != null) {
						checkImg.setBackgroundResource(R.drawable.elehui_circle);
					}
					// The text is set from peopleCount - 1 before the decrement, so it shows the
					// new count.
					check_ok.setText("开始(" + (peopleCount - 1) + ")");
					peopleCount--;
					if (peopleCount > 0) {
						check_ok.setBackgroundResource(R.drawable.next_button);
					} else {
						check_ok.setText("开始");
						check_ok.setBackgroundResource(R.drawable.gary_button);
					}
					deleteImage(person);
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				}
			});
			tv.setText(person.getHeadName());
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tv.getLayoutParams();
			ShapeDrawable mShapeDrawable = new ShapeDrawable();
			// The round background is built from the model's head colour and the width set in the
			// chip layout.
			ViewShape vs = new ViewShape(person.getHeadColor(), params.width);
			mShapeDrawable.setShape(vs);
			tv.setBackgroundDrawable(mShapeDrawable);
			menuLinerLayoutParames.setMargins(8, 5, 8, 5);
			view.setTag(person);
		} else {
			ImageView images = (ImageView) view.findViewById(R.id.iv_avatar);
			images.setVisibility(View.VISIBLE);

			images.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					person.setSelete(false);
					allsel.setTag("0");
					if (checkImg != null) {
						checkImg.setBackgroundResource(R.drawable.elehui_circle);
					}
					check_ok.setText("开始(" + (peopleCount - 1) + ")");
					peopleCount--;
					if (peopleCount > 0) {
						check_ok.setBackgroundResource(R.drawable.next_button);
					} else {
						check_ok.setText("开始");
						check_ok.setBackgroundResource(R.drawable.gary_button);
					}
					deleteImage(person);
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
					if (adapterdepartment != null) {
						adapterdepartment.notifyDataSetChanged();
					}
				}
			});
			// Glide loads the photo URL with a circular crop and shows the placeholder person
			// image while it loads.
			if (!TextUtils.isEmpty(person.getHeadImg())) {
				rm.load(person.getHeadImg())
						.transform(new ELeHuiGlideCircleTransform(mContext)).placeholder(R.drawable.elehui_new_person).into(images);
			} else {
				rm.load(R.drawable.elehui_jigou)
						.transform(new ELeHuiGlideCircleTransform(mContext)).placeholder(R.drawable.elehui_new_person).into(images);
			}
		}
		// Marks the row ticked when a row image was given.
		if(checkImg != null) {
			checkImg.setBackgroundResource(R.drawable.elehui_circle_blue);
		}
		linearLayoutMenu.addView(view, menuLinerLayoutParames);
		// Scrolls right after the chip is added, so the newest chip is in view. The scroll runs
		// once on the next pass of the view's queue and again 5 ms later.
		scrollView.post(new Runnable() {
			@Override
			public void run() {
				scrollView.fullScroll(View.FOCUS_RIGHT);
			}
		});
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				scrollView.fullScroll(View.FOCUS_RIGHT);
			}
		}, 5);
	}

	/**
	 * A null argument removes every chip and zeroes the count. A model removes only the chip whose
	 * tag matches it and leaves the count to the caller. In both cases the select-all icon is
	 * reset to the empty circle, but the allsel tag is left alone.
	 */
	private void deleteImage(ELeHuiAddressInviteSortModel personvo) {
		iv_sel.setBackgroundResource(R.drawable.elehui_circle);
		if (personvo != null) {
			View view = linearLayoutMenu.findViewWithTag(personvo);
			linearLayoutMenu.removeView(view);
		} else {
			peopleCount = 0;
			linearLayoutMenu.removeAllViews();
		}
		scrollView.post(new Runnable() {
			@Override
			public void run() {
				scrollView.fullScroll(View.FOCUS_RIGHT);
			}
		});
	}
}
