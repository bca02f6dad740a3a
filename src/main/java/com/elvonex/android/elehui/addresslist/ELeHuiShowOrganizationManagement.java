/*
 * Shows one organization's structure as a drill-down screen, with a tree of sub-departments and
 * members. Each server reply is split into up to two expandable groups, sub-departments and
 * members, shown in an IphoneTreeView. A one-row GridView breadcrumb shows the path of names
 * drilled into. The parallel lists gvlist (names) and deplist (IDs) share indices, start with the
 * organization title and ID, and grow or shrink as the user taps a sub-department or a breadcrumb
 * item. The callbacks of getOrganizationMsg and getDepartmentMsg fill model, list and groups, then
 * post message 0 so handler resizes the breadcrumb and rebuilds the tree. A bottom sheet slides in
 * and out under the isGoning guard and offers inviting members and leaving the organization.
 */
package com.elvonex.android.elehui.addresslist;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.loopj.android.http.RequestParams;
import com.elvonex.android.elehui.ELeHuiApplication;
import com.elvonex.android.elehui.ELeHuiBaseActivity;
import com.elvonex.android.elehui.R;
import com.elvonex.android.elehui.addresslist.adapter.ELeHuiShowDepartmentGridViewAdapter;
import com.elvonex.android.elehui.addresslist.adapter.ExpOrgManagentAdapter;
import com.elvonex.android.elehui.addresslist.been.ELeHuiAddressListDepartMentBeen;
import com.elvonex.android.elehui.bean.address.ELeHuiAddressOrgManagementModel;
import com.elvonex.android.elehui.bean.address.OrgManagementBean;
import com.elvonex.android.elehui.internet.util.ELeHuiHttpClient;
import com.elvonex.android.elehui.internet.util.ELeHuiHttpResponseHandler;
import com.elvonex.android.elehui.internet.util.ResponseEntity;
import com.elvonex.android.elehui.login.SplashActivity;
import com.elvonex.android.elehui.login.view.ELeHuiToast;
import com.elvonex.android.elehui.skin.util.Common;
import com.elvonex.android.elehui.skin.util.SkinUtil;
import com.elvonex.android.elehui.util.ELeHuiUniCodeChange;
import com.elvonex.android.elehui.util.ELeHuiUtils;
import com.elvonex.android.elehui.view.DelayDialog;
import com.elvonex.android.elehui.view.IphoneTreeView;

import java.util.ArrayList;
import java.util.List;

public class ELeHuiShowOrganizationManagement extends ELeHuiBaseActivity implements View.OnClickListener {

	private Context mContext;
	private Button button_backward, button_forward;
	private IphoneTreeView mIphoneTreeView;
	/**
	 * Tree group labels, in the same order as the outer list; null when the current level has
	 * neither departments nor members, which makes setData hide the tree.
	 */
	private String[] groups = null;
	/**
	 * Scratch list reused while building each group in the response callbacks; after a load it
	 * holds the last group built.
	 */
	private List<OrgManagementBean> listbean;
	/**
	 * Outer index matches groups: the department group comes first when present, then the member
	 * group.
	 */
	private List<List<OrgManagementBean>> list;
	/**
	 * Last parsed server reply; setData and the invite button read its organization part, so it
	 * stays null until a load succeeds.
	 */
	private ELeHuiAddressOrgManagementModel model;
	private ExpOrgManagentAdapter mExpAdapter;
	private TextView tv_addperson, tv_addchild, tv_update;
	private TextView organizationName, text_title, tvnodate;
	private ImageView organizationImg;
	private LinearLayout lladd;
	private Button invitationMore, exitOrganization, cancelBtn;
	private View viewTr, line_1;
	private RelativeLayout bottomLayout, toporgRl, topRl;
	private DelayDialog ddialog;
	private RequestManager rm;
	private RelativeLayout title;

	private String organizationID;
	private String TitleName;
	private String stitle;
	private String role;
	private String idsmore;
	private String departmentid;//当前层级的部门ID
	private String parentid;//当前层级的父级部门ID
	private String logo;
	private boolean isdisplay;
	/**
	 * When true the add row is hidden, and tapping a member hands its ID to the application's
	 * personadamin and closes this screen instead of opening the person detail screen.
	 */
	private boolean disboo;
	private boolean isfirst = false;
	private GridView grid;
	/**
	 * Breadcrumb labels: index 0 is the organization title and each later entry is the name of a
	 * department drilled into; kept the same length as deplist.
	 */
	private ArrayList<String> gvlist;
	/**
	 * Department IDs parallel to gvlist; index 0 holds the organization ID, not a department ID.
	 */
	private ArrayList<String> deplist;
	private ELeHuiShowDepartmentGridViewAdapter gvadapter;
	/**
	 * Set while a bottom-sheet animation or its action is under way so repeated taps are ignored;
	 * it is cleared 100 ms after the overlay fade ends.
	 */
	private boolean isGoning = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.elehui_show_organization_management);
		mContext = ELeHuiShowOrganizationManagement.this;
		rm = Glide.with(mContext);
		// This second inflation is only passed to ELeHuiUtils.hideKey when the more button is
		// pressed.
		mView = LayoutInflater.from(mContext).inflate(R.layout.elehui_show_organization_management, null);

		organizationID = getIntent().getStringExtra("organizationID");
		TitleName = getIntent().getStringExtra("TITLE");
		stitle = getIntent().getStringExtra("TITLENAME");
		role = getIntent().getStringExtra("ROLE");
		isfirst = getIntent().getBooleanExtra("ISFIRST", false);
		isdisplay = getIntent().getBooleanExtra("ISDISPLAY", false);
		disboo = getIntent().getBooleanExtra("DISPLAY", false);
		idsmore = getIntent().getStringExtra("IDSMORE");
		logo = getIntent().getStringExtra("IMAGE");

		gvlist = new ArrayList<>();
		deplist = new ArrayList<>();

		// Seeding both lists with the root makes index 0 always mean the whole organization.
		gvlist.add(stitle);
		deplist.add(organizationID);

		initView();
		getOrganizationMsg();

		if (!TextUtils.isEmpty(SkinUtil.choosedSkinPath)) {
			Common.debugE("路径--" + SkinUtil.choosedSkinPath);
			changeSkin();
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Returning from another screen re-fetches whichever level was showing; an empty
		// departmentid means the root level.
		if (TextUtils.isEmpty(departmentid)) {
			getOrganizationMsg();
		} else {
			getDepartmentMsg(departmentid);
		}
	}

	private void changeSkin() {
		changeSkin(this.title, "title.png");
	}

	private void initView() {
		title = (RelativeLayout) findViewById(R.id.titleBg);
		text_title = (TextView) findViewById(R.id.text_title);
		tvnodate = (TextView) findViewById(R.id.tvnodate);
		button_backward = (Button) findViewById(R.id.button_backward);
		button_forward = (Button) findViewById(R.id.button_forward);
		mIphoneTreeView = (IphoneTreeView) findViewById(R.id.iphone_tree_view);
		tv_addperson = (TextView) findViewById(R.id.tv_addperson);
		tv_addchild = (TextView) findViewById(R.id.tv_addchild);
		tv_update = (TextView) findViewById(R.id.tv_update);
		lladd = (LinearLayout) findViewById(R.id.lladd);
		bottomLayout = (RelativeLayout) findViewById(R.id.bottomLayout);
		invitationMore = (Button) findViewById(R.id.invitationMore);
		exitOrganization = (Button) findViewById(R.id.exitOrganization);
		cancelBtn = (Button) findViewById(R.id.cancelBtn);
		viewTr = findViewById(R.id.viewTr);
		line_1 = findViewById(R.id.line_1);
		toporgRl = (RelativeLayout) findViewById(R.id.toporgRl);
		topRl = (RelativeLayout) findViewById(R.id.topRl);
		organizationName = (TextView) findViewById(R.id.organizationName);
		organizationImg = (ImageView) findViewById(R.id.organizationImg);
		grid = (GridView) findViewById(R.id.gvorgname);

		text_title.setText(TitleName);

		if (isfirst) {//是否是我所属机构的第一层级
			tv_addperson.setVisibility(View.GONE);
			tv_update.setVisibility(View.GONE);
		}

		if (isdisplay) {//是否显示机构信息,如果是要显示机构信息，不需要显示分组信息
			toporgRl.setVisibility(View.VISIBLE);
			topRl.setVisibility(View.INVISIBLE);
			lladd.setVisibility(View.GONE);
			organizationName.setText(stitle);
			Glide.with(mContext).load(logo).placeholder(R.drawable.elehui_jigouzhong).crossFade().into(organizationImg);
		}

		if (disboo) {
			lladd.setVisibility(View.GONE);
		}

		button_forward.setText("更多");
		button_forward.setTextSize(14);
		// Role "2" from the intent shows the more button; setData can hide it again based on the
		// role the server reports.
		if ("2".equals(role)) {
			button_forward.setVisibility(View.VISIBLE);
		} else {
			button_forward.setVisibility(View.GONE);
		}
		button_backward.setVisibility(View.VISIBLE);
		tv_addperson.setOnClickListener(this);
		tv_addchild.setOnClickListener(this);
		tv_update.setOnClickListener(this);
		button_backward.setOnClickListener(this);
		button_forward.setOnClickListener(this);
		toporgRl.setOnClickListener(this);
		invitationMore.setOnClickListener(this);
		exitOrganization.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
		viewTr.setOnClickListener(this);

		// No adapter is set on the grid yet, so loadgridview returns at its null check; the
		// breadcrumb is sized later from handler.
		loadgridview();

		gvadapter = new ELeHuiShowDepartmentGridViewAdapter(mContext, gvlist);
		grid.setAdapter(gvadapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Tapping the current (last) level does nothing. Example: with gvlist [Org, Sales,
				// East], tapping index 1 sets departmentid to deplist[1], requests Sales and trims
				// both lists to [Org, Sales].
				if (position != 0 && position == gvlist.size() - 1) {//如果点击的是最后一项，则不做改变
				} else if (position == 0) {//点击第一项
					// Clearing departmentid marks the root level for onRestart and the add
					// actions; add-person and edit stay hidden until handler sees a deeper level.
					departmentid = "";
					getOrganizationMsg();
					tv_addperson.setVisibility(View.GONE);
					tv_update.setVisibility(View.GONE);
					// The trim runs right after the request is sent and before its reply, so by
					// the time getDepartmentMsg replaces the last name, the last entry is the
					// tapped item.
					while (gvlist.size() - 1 > position) {
						gvlist.remove(gvlist.size() - 1);
					}
					while (deplist.size() - 1 > position) {
						deplist.remove(deplist.size() - 1);
					}
				} else {
					departmentid = deplist.get(position);
					getDepartmentMsg(deplist.get(position));
					while (gvlist.size() - 1 > position) {
						gvlist.remove(gvlist.size() - 1);
					}
					while (deplist.size() - 1 > position) {
						deplist.remove(deplist.size() - 1);
					}
				}
			}
		});
	}

	/**
	 * Message 0 means a level loaded; any other value, such as 999 on failure, only dismisses the
	 * progress dialog.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (progress.isShowing()) {
				progress.dismiss();
			}
			if (msg.what == 0) {
				if (gvadapter != null) {
					// The grid is resized to the new number of breadcrumb items before the adapter
					// is told to redraw.
					loadgridview();
					gvadapter.notifyDataSetChanged();
					// Below the root, add-person and edit are shown; in isdisplay mode the
					// organization header gives way to the breadcrumb bar, and the grid scrolls to
					// the newest item.
					if (gvlist.size() > 1) {
						tv_addperson.setVisibility(View.VISIBLE);
						tv_update.setVisibility(View.VISIBLE);
						if (isdisplay) {
							toporgRl.setVisibility(View.GONE);
							topRl.setVisibility(View.VISIBLE);
						}
						grid.setSelection(gvlist.size() - 1);
					} else {
						if (isdisplay) {
							toporgRl.setVisibility(View.VISIBLE);
							topRl.setVisibility(View.GONE);
						}
					}
				}
				setData();
			}
		}
	};

	/**
	 * Rebuilds the tree from groups and list on each load, making a new adapter and re-attaching
	 * the click listener.
	 */
	private void setData() {
		if (model.getOrganization() != null) {
			// Any switchs value other than "1" hides the invite option and its divider.
			if (!"1".equals(model.getOrganization().getSwitchs())) {
				line_1.setVisibility(View.INVISIBLE);
				invitationMore.setVisibility(View.GONE);
			}

			// Server roles "0" and "1" hide the more button, overriding the intent-based check in
			// initView.
			if ("0".equals(model.getOrganization().getRole()) || "1".equals(model.getOrganization().getRole())) {
				button_forward.setVisibility(View.INVISIBLE);
			}
		}

		if (groups != null) {
			mIphoneTreeView.setVisibility(View.VISIBLE);
			tvnodate.setVisibility(View.GONE);
			View headerView = LayoutInflater.from(mContext).inflate(R.layout.elehui_constact_head_view, mIphoneTreeView, false);
			mIphoneTreeView.setHeaderView(headerView);
			mIphoneTreeView.setGroupIndicator(null);
			mExpAdapter = new ExpOrgManagentAdapter(mContext, mIphoneTreeView, groups, list);
			mIphoneTreeView.setAdapter(mExpAdapter);
			// All groups start expanded.
			for (int i = 0; i < mExpAdapter.getGroupCount(); i++) {
				mIphoneTreeView.expandGroup(i);
			}
			mIphoneTreeView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
				@Override
				public boolean onChildClick(ExpandableListView parent, View view, int groupid, int position, long id) {
					// Clicks are dispatched by label, not group index, because the department
					// group may be missing, which makes the member group index 0.
					if ("机构".equals(groups[groupid])) {
						// Drilling in pushes the name and ID onto both lists before the request;
						// the reply then overwrites the pushed name with the server's department
						// name.
						if (!TextUtils.isEmpty(list.get(groupid).get(position).getDepartmentID())) {
							departmentid = list.get(groupid).get(position).getDepartmentID();
							gvlist.add(list.get(groupid).get(position).getDepartmentName());
							deplist.add(departmentid);
							getDepartmentMsg(list.get(groupid).get(position).getDepartmentID());
						}
					} else if ("成员".equals(groups[groupid])) {
						if (disboo) {
							ELeHuiApplication.getApplication().personadamin.getPersonValueList(list.get(groupid).get(position).getPersonId());
							finish();
						} else {
							Intent it = new Intent(mContext, ELeHuiPersonInfoActivity.class);
							it.putExtra("organizationID", organizationID);
							// gvlist.get(0) is the organization title seeded in onCreate.
							it.putExtra("organizationName", gvlist.get(0));
							it.putExtra("PersonId", list.get(groupid).get(position).getPersonId());
							it.putExtra("Department", departmentid);
							it.putExtra("ROLE", role);
							it.putExtra("MAKEROLE", list.get(groupid).get(position).getRole());
							// A missing IDSMORE extra is passed on as "1".
							it.putExtra("IDSMORE", TextUtils.isEmpty(idsmore) ? "1" : idsmore);
							startActivity(it);
						}
					}

					// Returning false leaves the click unconsumed, so the list's own handling
					// still runs.
					return false;
				}
			});
		} else {
			// An empty level shows the no-data text only in isdisplay mode.
			if (isdisplay) {
				tvnodate.setVisibility(View.VISIBLE);
			} else {
				tvnodate.setVisibility(View.GONE);
			}
			mIphoneTreeView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.button_forward:
				ELeHuiUtils.hideKey(mContext, mView);
				setVisiAnimation();

				break;
			case R.id.invitationMore:
				if (!isGoning) {
					isGoning = true;
					setGoneAnimation();
					Intent it = new Intent(mContext, ELeHuiAddAddressListInfoActivity.class);
					// Reads the organization from the last response, so it relies on a load having
					// succeeded.
					it.putExtra("ORGID", model.getOrganization().getId());
					it.putExtra("FLAG", "1");
					startActivity(it);
				}
				break;
			case R.id.exitOrganization:
				// Confirm dialog: confirming slides the sheet away and sends the leave request,
				// while cancelling only dismisses the dialog.
				ddialog = new DelayDialog(mContext);
				ddialog.setGoneListView();
				ddialog.isShowCancelBtn(true);
				ddialog.setMessageTitle("提示");
				ddialog.setButtonText("确定", "取消");
				ddialog.setCenterText("退出组织后，将不会通知组织其他成员，且组织所有信息将被清除");
				ddialog.setOnBtnListener(new DelayDialog.DelayBtnListener() {
					@Override
					public void rightBtnListener(List<String> code) {
						if (!isGoning) {
							isGoning = true;
							setGoneAnimation();
							getOutOrganization();
						}
						ddialog.dismiss();
					}

					@Override
					public void rightBtnListener(int code) {

					}

					@Override
					public void cancelBtnListener(List<String> code) {
						ddialog.dismiss();
					}
				});
				break;
			case R.id.cancelBtn:
				if (!isGoning) {
					isGoning = true;
					setGoneAnimation();
				}
				break;
			case R.id.viewTr:
				if (!isGoning) {
					isGoning = true;
					setGoneAnimation();
				}
				break;
			case R.id.toporgRl://点击组织机构信息区域
				Intent intent = new Intent(mContext, ELeHuiShowOrganizationMsgActivity.class);
				intent.putExtra("organizationID", organizationID);
				intent.putExtra("role", role);
				// Clearing departmentid makes onRestart reload the root after the organization
				// info screen closes.
				departmentid = "";
				startActivity(intent);
				break;
			case R.id.tv_addperson://添加成员
				Intent add_intent = new Intent(mContext, ELeHuiAddressAddPersonListActivity.class);
				add_intent.putExtra("ORGID", organizationID);
				add_intent.putExtra("DEPARTMENTID", departmentid);
				add_intent.putExtra("ORGNAME", stitle);
				startActivity(add_intent);
				break;
			case R.id.tv_addchild://添加下级
				Intent addchild_intent = new Intent(mContext, ELeHuiAddChildOrganizationActivity.class);
				addchild_intent.putExtra("ORGID", organizationID);
				// At the root an empty parent is passed, so the new child goes at the top level.
				if (gvlist.size() > 1)
					addchild_intent.putExtra("PARENTID", departmentid);
				else
					addchild_intent.putExtra("PARENTID", "");
				startActivity(addchild_intent);
				break;
			case R.id.tv_update://编辑组织
				Intent update_intent = new Intent(mContext, ELeHuiAddChildOrganizationActivity.class);
				update_intent.putExtra("ORGID", organizationID);
				update_intent.putExtra("DEPARTMENT", departmentid);
				// The parent is the entry before the current one. With deplist [orgId, A, B],
				// editing B passes A; with [orgId, A] it passes "" because index 0 is the
				// organization ID, not a department. Request code 1 is handled in
				// onActivityResult.
				parentid = deplist.size() > 2 ? deplist.get(deplist.size() - 2) : "";
				update_intent.putExtra("PARENTID", parentid);
				update_intent.putExtra("ISUPDATE", "0");
				startActivityForResult(update_intent, 1);
				break;
			case R.id.button_backward:
				finish();
				break;
		}
	}

	/**
	 * Loads the root level by posting the organization ID to findOrganization; the callback builds
	 * the tree data and hands off to handler.
	 */
	private void getOrganizationMsg() {
		if (!progress.isShowing()) {
			progress.show();
		}

		RequestParams params = new RequestParams();
		params.put("organizationId", organizationID);

		ELeHuiHttpClient.post("/mobile/Organization/findOrganization", params, new ELeHuiHttpResponseHandler() {
			@Override
			public void onReceiveResult(ResponseEntity result) {
				if (result == null) {
					ELeHuiToast.show(mContext, "请检查网络");
				} else {
					if (result.isSuccess()) {
						model = JSON.parseObject(result.getResponseObject(), ELeHuiAddressOrgManagementModel.class);

						// Departments become the first group and persons the second, each mapped
						// into OrgManagementBean rows.
						int one = model.getDepartments().size();
						int two = model.getPersons().size();
						listbean = new ArrayList<>();
						list = new ArrayList<>();
						int departmentGroupFirst = 0;
						for (int i = 0; i < one; i++) {
							OrgManagementBean bean = new OrgManagementBean();
							bean.setDepartmentID(model.getDepartments().get(i).getId());
							bean.setDepartmentName(model.getDepartments().get(i).getName());
							bean.setDepartmentNum(model.getDepartments().get(i).getNum());
							listbean.add(bean);
						}
						if (listbean.size() > 0) {
							departmentGroupFirst = 1;
							list.add(listbean);
						}

						listbean = new ArrayList<>();
						for (int i = 0; i < two; i++) {
							OrgManagementBean bean = new OrgManagementBean();
							bean.setPersonId(model.getPersons().get(i).getUserId());
							bean.setRole(model.getPersons().get(i).getRole());
							String name = model.getPersons().get(i).getName();
							bean.setPersonName(name);
							bean.setPhoneNumber(model.getPersons().get(i).getCellphone());
							String image = model.getPersons().get(i).getPhoto();
							bean.setState(model.getPersons().get(i).getState());
							// With no photo, the avatar text is the name's last two characters, or
							// its only character. For example "Alice" gives "ce". Its color comes
							// from that text through getPingYin, AscllValue and getColorValue.
							if (TextUtils.isEmpty(image.trim())) {
								String s = "";
								if (name.length() > 1) {
									s = name.substring(name.length() - 2, name.length());
								} else {
									s = name.substring(0, 1);
								}
								bean.setHeadName(s);
								int value = ELeHuiUniCodeChange.AscllValue(ELeHuiUniCodeChange.getPingYin(String.valueOf(s) + " "));
								bean.setHeadColor(ELeHuiUniCodeChange.getColorValue(mContext, value));
							} else {
								bean.setHeadImage(image);
							}
							listbean.add(bean);
						}
						// Group choice: departments and persons give both labels, only persons
						// gives the member label, only departments gives the department label, and
						// neither gives null.
						if (listbean.size() > 0) {
							list.add(listbean);
							if (departmentGroupFirst == 1) {
								groups = new String[2];
								groups[0] = "机构";
								groups[1] = "成员";
							} else {
								groups = new String[1];
								groups[0] = "成员";
							}
						} else {
							if (departmentGroupFirst == 1) {
								groups = new String[1];
								groups[0] = "机构";
							} else {
								groups = null;
							}
						}
						// The tree is built in handler's setData rather than in this callback.
						handler.sendEmptyMessage(0);

					} else {
						ELeHuiToast.show(mContext, result.getErrorMessage());
						// Message 999 only dismisses the progress dialog in handler.
						handler.sendEmptyMessage(999);
					}
				}
			}

			@Override
			public void onFail(String reason) {
				ELeHuiToast.show(mContext, reason);
				handler.sendEmptyMessage(999);
			}
		});
	}

	/**
	 * 退出
	 */
	private void getOutOrganization() {
		if (!progress.isShowing()) {
			progress.show();
		}

		RequestParams params = new RequestParams();
		params.put("organizationId", organizationID);

		// On success the user's remaining organizations are fetched to decide whether to go back
		// to login.
		ELeHuiHttpClient.post("/mobile/Organization/deleteOrganization", params, new ELeHuiHttpResponseHandler() {
			@Override
			public void onReceiveResult(ResponseEntity result) {
				progress.dismiss();
				if (result == null) {
					ELeHuiToast.show(mContext, "请检查网络");
				} else {
					if (result.isSuccess()) {
						ELeHuiToast.show(mContext, result.getMessage());
						getOrganziationList();
					} else {
						ELeHuiToast.show(mContext, result.getErrorMessage());
					}
				}
			}

			@Override
			public void onFail(String reason) {
				progress.dismiss();
				ELeHuiToast.show(mContext, reason);
			}
		});
	}

	/**
	 * 获取部门下的所有成员和子部门
	 */
	private void getDepartmentMsg(String departmentid) {
		if (!progress.isShowing()) {
			progress.show();
		}

		RequestParams params = new RequestParams();
		params.put("departmentId", departmentid);
		params.put("organizationId", organizationID);

		ELeHuiHttpClient.post("/mobile/contacts/getDepartmentContacts", params, new ELeHuiHttpResponseHandler() {
			@Override
			public void onReceiveResult(ResponseEntity result) {
				if (result == null) {
					ELeHuiToast.show(mContext, "请检查网络");
				} else {
					if (result.isSuccess()) {
						model = JSON.parseObject(result.getResponseObject(), ELeHuiAddressOrgManagementModel.class);

						// Replaces the last breadcrumb name with the requested department's server
						// name from getDepartment().get(0); drill-in and breadcrumb taps both rely
						// on this replace.
						if (gvlist != null && gvlist.size() > 0) {
							gvlist.remove(gvlist.size() - 1);
							gvlist.add(model.getDepartment().get(0).getName());
						}

						int one = model.getDepartments().size();
						int two = model.getPersons().size();
						listbean = new ArrayList<>();
						list = new ArrayList<>();
						int departmentGroupFirst = 0;
						for (int i = 0; i < one; i++) {
							OrgManagementBean bean = new OrgManagementBean();
							bean.setDepartmentID(model.getDepartments().get(i).getId());
							bean.setDepartmentName(model.getDepartments().get(i).getName());
							bean.setDepartmentNum(model.getDepartments().get(i).getNum());
							listbean.add(bean);
						}
						if (listbean.size() > 0) {
							departmentGroupFirst = 1;
							list.add(listbean);
						}

						listbean = new ArrayList<>();
						for (int i = 0; i < two; i++) {
							OrgManagementBean bean = new OrgManagementBean();
							bean.setPersonId(model.getPersons().get(i).getUserId());
							bean.setRole(model.getPersons().get(i).getRole());
							String name = model.getPersons().get(i).getName();
							bean.setPersonName(name);
							bean.setPhoneNumber(model.getPersons().get(i).getCellphone());
							String image = model.getPersons().get(i).getPhoto();
							bean.setState(model.getPersons().get(i).getState());
							// Unlike the root load, the photo is checked without trimming, so a
							// blank-but-not-empty value is used as an image.
							if (TextUtils.isEmpty(image)) {
								String s = "";
								if (name.length() > 1) {
									s = name.substring(name.length() - 2, name.length());
								} else {
									s = name.substring(0, 1);
								}
								bean.setHeadName(s);
								int value = ELeHuiUniCodeChange.AscllValue(ELeHuiUniCodeChange.getPingYin(String.valueOf(s) + " "));
								bean.setHeadColor(ELeHuiUniCodeChange.getColorValue(mContext, value));
							} else {
								bean.setHeadImage(image);
							}
							listbean.add(bean);
						}
						if (listbean.size() > 0) {
							list.add(listbean);
							if (departmentGroupFirst == 1) {
								groups = new String[2];
								groups[0] = "机构";
								groups[1] = "成员";
							} else {
								groups = new String[1];
								groups[0] = "成员";
							}
						} else {
							if (departmentGroupFirst == 1) {
								groups = new String[1];
								groups[0] = "机构";
							} else {
								groups = null;
							}
						}
						handler.sendEmptyMessage(0);
					} else {
						ELeHuiToast.show(mContext, result.getErrorMessage());
						handler.sendEmptyMessage(999);
					}
				}
			}

			@Override
			public void onFail(String reason) {
				ELeHuiToast.show(mContext, reason);
				handler.sendEmptyMessage(999);
			}
		});

	}

	/**
	 * Sizes the breadcrumb grid so all items sit in one row: width = size * (80dp + 10) pixels and
	 * columns = size. Example: density 2 with 3 items gives (160 + 10) * 3 = 510 px. Returns early
	 * when no adapter is attached.
	 */
	private void loadgridview() {
		int size = gvlist.size();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		// 获取gridview的adapter
		ListAdapter listAdapter = grid.getAdapter();
		if (listAdapter == null) {
			return;
		}

		int totalHeight = 0;
		int len = listAdapter.getCount();
		for (int i = 0; i < len; i++) {
			// Each pass overwrites totalHeight, so the grid height is one item's measured height,
			// giving a single row.
			View listItem = listAdapter.getView(0, null, grid);
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight = listItem.getMeasuredHeight(); // 子项的高度
		}

		int gridviewhigh = totalHeight;
		int gridviewWidth = (int) ((80 * dm.density + 10) * size);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) grid.getLayoutParams();
		params.width = gridviewWidth;
		params.height = gridviewhigh;
		grid.setLayoutParams(params);
		grid.setColumnWidth((int) (80 * dm.density));
		// The 10 px spacing matches the +10 per item in the width formula.
		grid.setHorizontalSpacing(10);
		grid.setStretchMode(GridView.NO_STRETCH);
		grid.setNumColumns(size);

		grid.setHorizontalScrollBarEnabled(false);
	}

	/**
	 * Fades the overlay and slides the bottom sheet down by the screen height over 250 ms; it is
	 * set GONE only at the end so it stays drawn while sliding.
	 */
	private void setGoneAnimation() {
		setDesalinationAnimation(false);
		Animation an = new TranslateAnimation(0, 0, 0, ELeHuiApplication.getApplication().getScreenHeigh());
		an.setDuration(250);
		an.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				bottomLayout.setVisibility(View.GONE);
			}
		});
		bottomLayout.startAnimation(an);
	}

	/**
	 * Fades the dim overlay viewTr in or out over 250 ms. At the end it sets the matching
	 * visibility and clears isGoning after 100 ms, in both directions.
	 */
	private void setDesalinationAnimation(final boolean isVisi) {
		AlphaAnimation alphaAnim;
		if (isVisi)
			alphaAnim = new AlphaAnimation(0, 1f);
		else
			alphaAnim = new AlphaAnimation(1, 0);
		alphaAnim.setDuration(250);
		viewTr.startAnimation(alphaAnim);
		alphaAnim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (isVisi) {
					viewTr.setVisibility(View.VISIBLE);
				} else {
					viewTr.setVisibility(View.GONE);
				}
				Handler handler = new Handler();
				Runnable run = new Runnable() {
					@Override
					public void run() {
						isGoning = false;
					}
				};
				handler.postDelayed(run, 100);
			}
		});
	}

	/**
	 * The sheet is made visible at once so the 250 ms slide up from the screen height is drawn,
	 * then the overlay fades in.
	 */
	private void setVisiAnimation() {
		Animation a = new TranslateAnimation(0, 0, ELeHuiApplication.getApplication().getScreenHeigh(), 0);
		a.setDuration(250);
		bottomLayout.startAnimation(a);
		bottomLayout.setVisibility(View.VISIBLE);
		setDesalinationAnimation(true);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// After an edit (request 1), looks up the returned department's index in deplist (0 if
		// absent) and removes entries starting there from both lists in step. departmentid then
		// becomes the last remaining ID, or empty when only the root is left, which decides what
		// onRestart reloads.
		if (1 == requestCode) {
			if (resultCode == RESULT_OK) {
				Bundle bundle = data.getExtras();
				String sdep = bundle.getString("department");

				int num = 0;
				for (int i = 0; i < deplist.size(); i++) {
					if (deplist.get(i).equals(sdep)) {
						num = i;
						break;
					}
				}

				for (int i = num; i < gvlist.size(); i++) {
					gvlist.remove(i);
					deplist.remove(i);
				}
				if (deplist.size() == 1) {
					departmentid = "";
				} else {
					departmentid = deplist.get(deplist.size() - 1);
				}
			}
		}
	}

	/**
	 * After leaving, fetches the user's remaining organizations with the session ID; the screen
	 * finishes on any successful reply.
	 */
	private void getOrganziationList() {
		RequestParams params = new RequestParams();
		params.put("sessionId", mApplication.getLoginBeen().getSessionId());

		ELeHuiHttpClient.post("/mobile/myInfo/getMyOrganization", params, new ELeHuiHttpResponseHandler() {
			@Override
			public void onReceiveResult(ResponseEntity result) {
				if (result == null) {
					ELeHuiToast.show(mContext, "请检查网络");
				} else {
					if (result.isSuccess()) {
						List<ELeHuiAddressListDepartMentBeen> listBeen =
								JSON.parseObject(result.getResponseObject(), new TypeReference<List<ELeHuiAddressListDepartMentBeen>>() {
								});

						// With no organizations left, the user is told and sent back through
						// exitToLogin and SplashActivity.login before this screen finishes.
						if (listBeen.size() == 0) {
							ELeHuiToast.show(mContext, "退出或解散组织后，您将不隶属于任何组织，确认立即退出应用");
							ELeHuiApplication.getApplication().exitToLogin(mContext);
							SplashActivity.login(mContext);
						}

						finish();
					} else {
						ELeHuiToast.show(mContext, result.getErrorMessage());
					}
				}
			}

			@Override
			public void onFail(String reason) {
				ELeHuiToast.show(mContext, reason);
			}
		});
	}

}
