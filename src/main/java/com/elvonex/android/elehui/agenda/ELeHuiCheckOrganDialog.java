/*
 * Shows a full-screen dialog for picking an organization from a hierarchy loaded over HTTP, and
 * reports the chosen ID and name through OnBackClickListener. setOrganIdF fetches the top level.
 * Tapping a row that has children fetches that department's children and raises the depth counter
 * onClickCount. Each successful fetch caches the list JSON, the parent ID and the parent name
 * under keys built from the current depth, and a row's back arrow steps the depth down and
 * rebuilds the list from that cache. Fetches and back steps all end in updateDataDepartment, which
 * rebuilds checkListOrganizationVO and installs a new ListAdapter that reads the dialog's
 * selection fields directly.
 */
package com.elvonex.android.elehui.agenda;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.loopj.android.http.RequestParams;
import com.elvonex.android.elehui.ELeHuiApplication;
import com.elvonex.android.elehui.R;
import com.elvonex.android.elehui.bean.agenda.ELeHuiDepartmentBean;
import com.elvonex.android.elehui.internet.util.ELeHuiHttpClient;
import com.elvonex.android.elehui.internet.util.ELeHuiHttpResponseHandler;
import com.elvonex.android.elehui.internet.util.ResponseEntity;
import com.elvonex.android.elehui.login.view.ELeHuiToast;
import com.elvonex.android.elehui.skin.util.SkinUtil;
import com.elvonex.android.elehui.util.ELeHuiCacheUtils;
import com.elvonex.android.elehui.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;

public class ELeHuiCheckOrganDialog {

	/**
	 * The context has to be an Activity, because getWindowHW casts it to read the display size.
	 */
	private Context context;

	private AlertDialog ad;
	private TextView text_title;
	private Button button_backward;
	private PullToRefreshView checkOrganPull;
	private ListView checkOrganList;

	private Window window;
	private ELeHuiCacheUtils cacheUtils;
	/**
	 * The selection is compared in getView against each row's ID and parent ID, so a value set
	 * through setOrganId before the rows are drawn shows that row as checked.
	 */
	private String checkedId = "";// 选中项的组织ID
	private String checkedName = "";// 选中项的组织名称

	/**
	 * Current depth in the hierarchy, 0 at the top level, and the suffix of every cache key; for
	 * example, the list at depth 2 is stored under "/mobile/contacts/getDepartment2".
	 */
	private int onClickCount = 0; // 单击次数
	/**
	 * Stays false until a check image is tapped, so rows drawn for a preselected ID do not notify
	 * the listener.
	 */
	private boolean hasClick = false; // 判断选择按钮是否单击过
	private RelativeLayout titleBg;
	/**
	 * ID and name of the organization whose children are listed; every row gets them as its parent
	 * ID and group name.
	 */
	private String organID; // 组织ID
	private String organName;// 组织名称
	private ArrayList<ELeHuiDepartmentBean> checkListOrganizationVO;
	private int screenWidth;
	private int screenHeight;

	/**
	 * The window is sized and given its layout only after show(), so the layout set here replaces
	 * the content the AlertDialog installs when it is shown.
	 */
	public ELeHuiCheckOrganDialog(Context context) {
		// 获得上下文和初始化View
		this.context = context;
		getWindowHW();
		// 创建对话框并显示
		ad = new AlertDialog.Builder(context, R.style.organ_dialog).create();
		ad.setCanceledOnTouchOutside(true);

		ad.show();

		window = ad.getWindow();
		window.setWindowAnimations(R.style.dialogWindowAnim);
		window.setLayout(screenWidth, screenHeight);// 设置弹窗大小
		// 设置弹窗布局界面
		window.setContentView(R.layout.checkorgan);
		// Clearing this flag lets views inside the dialog bring up the soft keyboard.
		ad.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

		// 获取缓存管理类实例
		cacheUtils = ELeHuiCacheUtils.get(context);

		initView();
		setSkin();
	}

	private void getWindowHW() {

		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;

	}

	private void setSkin() {
		SkinUtil.setViewBackGroundRes(titleBg, "title.png", null, null);
	}

	/**
	 * 初始化View
	 */
	private void initView() {
		titleBg = (RelativeLayout) window.findViewById(R.id.titleBg);
		text_title = (TextView) window.findViewById(R.id.text_title);
		button_backward = (Button) window.findViewById(R.id.button_backward);
		checkOrganPull = (PullToRefreshView) window.findViewById(R.id.checkOrganPull);
		checkOrganList = (ListView) window.findViewById(R.id.checkOrganList);

		text_title.setText("主办单位选择");
		button_backward.setVisibility(View.VISIBLE);

		// With header and footer hidden, and both refresh callbacks completing at once, a pull
		// never triggers a reload.
		checkOrganPull.hideFooterView();
		checkOrganPull.hideHeardView();

		checkOrganPull.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {

			@Override
			public void onFooterRefresh(PullToRefreshView view) {
				checkOrganPull.onFooterRefreshComplete();
			}
		});

		checkOrganPull.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {

			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				checkOrganPull.onHeaderRefreshComplete();
			}
		});

		checkOrganList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

				// Only rows with child departments navigate. Depth, ID and name are updated before
				// the request so that the response is cached under the new level, and a failed
				// request undoes them through restoreLevel.
				if (checkListOrganizationVO.get(position).isHasNext()) {
					onClickCount++;
					organID = checkListOrganizationVO.get(position).getId();
					organName = checkListOrganizationVO.get(position).getName();
					getMeetingPeopleListSon(checkListOrganizationVO.get(position).getId());// 进入子级
				}

			}
		});

		button_backward.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dimiss();
			}
		});

		ad.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				boolean flag = false;
				if (event.getAction() == 4) {
					dimiss();
					flag = true;
				}
				return flag;
			}
		});
	}

	/**
	 * 设置标题的值
	 * 
	 * @param stitle
	 */

	public void setTitleValue(String stitle) {
		text_title.setText(stitle);
	}

	/**
	 * 设置组织的ID
	 * 
	 * @param organId
	 */

	public void setOrganId(String organId) {
		// Only stores the preselection, which takes effect the next time rows are drawn; call it
		// before setOrganIdF so the first list already shows the check.
		this.checkedId = organId;
	}

	/**
	 * 第一级组织ID
	 * 
	 * @param organID
	 */

	public void setOrganIdF(String organID) {
		// Loads depth 0; organName is read when the response arrives, so it is cached and stamped
		// on rows only if setOrganName ran before then.
		this.organID = organID;
		getMeetingPeopleList(organID);

	}

	/**
	 * 设置组织名称
	 * 
	 * @param organName
	 */
	public void setOrganName(String organName) {
		this.organName = organName;
		// An empty or null name is replaced by the literal "organName", so group headers get no
		// empty text from this setter.
		this.organName = TextUtils.isEmpty(organName) ? "organName" : organName;
	}

	/**
	 * 隐藏对话框
	 */
	public void dimiss() {
		ad.dismiss();
	}

	/**
	 * 返回当前显示的级别，从缓存恢复该级的组织ID和名称
	 */
	private void restoreLevel() {
		// Undoes the depth step taken in onItemClick after a failed child fetch and reloads the ID
		// and name of the level still on screen; the list itself is left unchanged.
		onClickCount--;
		organID = cacheUtils.getAsString("/mobile/contacts/getDepartment" + onClickCount + "OrganID");
		organName = cacheUtils.getAsString("/mobile/contacts/getDepartment" + onClickCount + "OrganName");
	}

	/**
	 * 获取组织列表
	 * 
	 * @param orgaId
	 */
	private void getMeetingPeopleList(String orgaId) {
		// Unlike the child fetch, failures here leave the depth as it is; a null entity or an
		// error only shows a toast, and onFail shows a single placeholder row.
		RequestParams params = new RequestParams();
		params.put("sessionId", ELeHuiApplication.getInstance().getSessionID());
		params.put("organizationId", orgaId);

		ELeHuiHttpClient.post("/mobile/contacts/getDepartment", params, new ELeHuiHttpResponseHandler() {

			@Override
			public void onReceiveResult(ResponseEntity entity) {
				if (entity == null) {
					ELeHuiToast.show(context, "请检查网络");
					return;
				}
				// The cache writes use onClickCount as read when the response arrives; for a child
				// fetch, that is the level already raised in onItemClick.
				if (entity.isSuccess()) {

					// 缓存组织架构列表JSON字符串
					cacheUtils.put("/mobile/contacts/getDepartment" + onClickCount, entity.getResponseObject());
					// 缓存组织ID
					cacheUtils.put("/mobile/contacts/getDepartment" + onClickCount + "OrganID", organID);
					// 缓存组织名称
					cacheUtils.put("/mobile/contacts/getDepartment" + onClickCount + "OrganName", organName);

					List<ELeHuiDepartmentBean> departmentList = JSON.parseObject(entity.getResponseObject(),
							new TypeReference<List<ELeHuiDepartmentBean>>() {
							});
					updateDataDepartment(departmentList);
				} else {
					ELeHuiToast.show(context, entity.getErrorMessage());
				}
			}

			@Override
			public void onFail(String reason) {
				updateDataDepartment(null);
			}

		});
	}

	/**
	 * 获取组织子列
	 * 
	 * @param orgaId
	 */
	private void getMeetingPeopleListSon(String orgaId) {
		RequestParams params = new RequestParams();
		params.put("sessionId", ELeHuiApplication.getInstance().getSessionID());
		params.put("departmentId", orgaId);
		// The department is sent as "departmentId" rather than "organizationId". Every failure
		// path calls restoreLevel so the depth matches the list still shown.
		ELeHuiHttpClient.post("/mobile/contacts/getSonDepartment", params, new ELeHuiHttpResponseHandler() {

			@Override
			public void onReceiveResult(ResponseEntity entity) {
				if (entity == null) {
					restoreLevel();
					ELeHuiToast.show(context, "请检查网络");
					return;
				}
				if (entity.isSuccess()) {

					// 缓存组织架构列表JSON字符串
					cacheUtils.put("/mobile/contacts/getDepartment" + onClickCount, entity.getResponseObject());
					// 缓存组织ID
					cacheUtils.put("/mobile/contacts/getDepartment" + onClickCount + "OrganID", organID);
					// 缓存组织名称
					cacheUtils.put("/mobile/contacts/getDepartment" + onClickCount + "OrganName", organName);
					List<ELeHuiDepartmentBean> departmentList = JSON.parseObject(entity.getResponseObject(),
							new TypeReference<List<ELeHuiDepartmentBean>>() {
							});
					updateDataDepartment(departmentList);
				} else {
					restoreLevel();
					ELeHuiToast.show(context, entity.getErrorMessage());
				}
			}

			@Override
			public void onFail(String reason) {
				restoreLevel();
				ELeHuiToast.show(context, reason);
			}

		});
	}

	/**
	 * 更新UI
	 * 
	 * @param departmentList
	 */

	private void updateDataDepartment(List<ELeHuiDepartmentBean> departmentList) {

		// The backing list is replaced rather than cleared, and setMapList then installs a fresh
		// adapter to show it.
		checkListOrganizationVO = new ArrayList<ELeHuiDepartmentBean>();

		if (departmentList != null) {
			for (int i = 0; i < departmentList.size(); i++) {
				ELeHuiDepartmentBean personVo = departmentList.get(i);
				personVo.setPersonGroupVo(organName);
				personVo.setFatherId(organID);
				// A row can be expanded only when sonDepartment is non-null and non-empty; a null
				// list and an empty list both give no arrow and no navigation.
				if (departmentList.get(i).getSonDepartment() == null) {
					personVo.setHasNext(false);
				} else if (departmentList.get(i).getSonDepartment().size() == 0) {
					personVo.setHasNext(false);
				} else {
					personVo.setHasNext(true);
				}
				checkListOrganizationVO.add(personVo);
			}
		} else {
			// The placeholder has an empty ID, so getView hides its rel view and only the group
			// header with the parent's check image remains.
			ELeHuiDepartmentBean personVo = new ELeHuiDepartmentBean();
			personVo.setPersonGroupVo(organName);
			personVo.setFatherId(organID);
			personVo.setHasNext(false);
			personVo.setId("");
			checkListOrganizationVO.add(personVo);
		}
		setMapList();
	}

	/**
	 * 设置数据
	 */
	public void setMapList() {
		// Marks the first row of each run of equal group names as a header; for groups A, A, B,
		// rows 0 and 2 get headers. updateDataDepartment gives every row the same group name, so
		// normally only row 0 shows one.
		String groupName = "";
		for (int i = 0; i < checkListOrganizationVO.size(); i++) {
			if (!groupName.equals(checkListOrganizationVO.get(i).getPersonGroupVo())) {
				checkListOrganizationVO.get(i).setVisi(true);
			}
			groupName = checkListOrganizationVO.get(i).getPersonGroupVo();
		}
		ListAdapter adapter = new ListAdapter(context);
		checkOrganList.setAdapter(adapter);
	}

	private class ListAdapter extends BaseAdapter {

		private LayoutInflater inflater;

		public ListAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {

			return checkListOrganizationVO.size();
		}

		@Override
		public Object getItem(int position) {

			return checkListOrganizationVO.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.check_organ, null);
				viewHolder = new ViewHolder();
				viewHolder.name = (TextView) convertView.findViewById(R.id.organName);
				viewHolder.alpha = (TextView) convertView.findViewById(R.id.add_people_Item_alpha);
				viewHolder.check_img = (ImageView) convertView.findViewById(R.id.checkOrganImg);
				viewHolder.checkOrganTitleImg = (ImageView) convertView.findViewById(R.id.checkOrganTitleImg);
				viewHolder.titleTag = (RelativeLayout) convertView.findViewById(R.id.titleTag);
				viewHolder.titleBack = (ImageView) convertView.findViewById(R.id.titleBack);
				viewHolder.toRightArrow = (ImageView) convertView.findViewById(R.id.toRightArrow);
				viewHolder.rel = (RelativeLayout) convertView.findViewById(R.id.rel);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			String name = checkListOrganizationVO.get(position).getName();
			viewHolder.name.setText(name);
			if (checkListOrganizationVO.get(position).isVisi()) {
				viewHolder.alpha.setVisibility(View.VISIBLE);
				viewHolder.alpha.setText(checkListOrganizationVO.get(position).getPersonGroupVo());
				viewHolder.titleTag.setVisibility(View.VISIBLE);
			} else {
				viewHolder.alpha.setVisibility(View.GONE);
				viewHolder.titleTag.setVisibility(View.GONE);
			}

			// Both check images and both arrows are reset first, because a recycled view still
			// carries the state of the row it showed before.
			viewHolder.check_img.setImageResource(R.drawable.cm_ic_save_info_nomal);
			viewHolder.checkOrganTitleImg.setImageResource(R.drawable.cm_ic_save_info_nomal);
			viewHolder.titleBack.setVisibility(View.GONE);
			viewHolder.toRightArrow.setVisibility(View.GONE);
	
			// A row whose ID equals the selection is shown checked. Once hasClick is set, drawing
			// that row also calls backListener, so the callback comes from rendering and repeats
			// whenever the row is redrawn.
			if (checkedId.equals(checkListOrganizationVO.get(position).getId())) {

				viewHolder.check_img.setImageResource(R.drawable.cm_ic_save_info_checked);
				checkedId = checkListOrganizationVO.get(position).getId();
				checkedName = checkListOrganizationVO.get(position).getName();
				if (hasClick) {
					backListener.setOnBackListener(checkedId, checkedName);
				}
			}
			// The header's check image stands for the parent organization: it matches on the row's
			// parent ID and is reported with the group name.
			if (checkedId.equals(checkListOrganizationVO.get(position).getFatherId())) {

				viewHolder.checkOrganTitleImg.setImageResource(R.drawable.cm_ic_save_info_checked);
				checkedId = checkListOrganizationVO.get(position).getFatherId();
				checkedName = checkListOrganizationVO.get(position).getPersonGroupVo();
				if (hasClick) {
					backListener.setOnBackListener(checkedId, checkedName);
				}
			}

			if (checkListOrganizationVO.get(position).isHasNext()) {

				viewHolder.toRightArrow.setVisibility(View.VISIBLE);

			} else {

				viewHolder.toRightArrow.setVisibility(View.INVISIBLE);
			}
			// The back arrow appears only below the top level, since depth 0 has no cached parent
			// to return to.
			if (onClickCount <= 0) {
				viewHolder.titleBack.setVisibility(View.INVISIBLE);
			} else {
				viewHolder.titleBack.setVisibility(View.VISIBLE);
			}

			viewHolder.check_img.setVisibility(View.VISIBLE);
			// A tap stores the row's ID and name and redraws the list; the listener is then
			// notified from getView when the checked row is drawn, not from here.
			viewHolder.check_img.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					hasClick = true;
					checkedId = checkListOrganizationVO.get(position).getId();
					checkedName = checkListOrganizationVO.get(position).getName();
					notifyDataSetChanged();
				}
			});

			viewHolder.checkOrganTitleImg.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					hasClick = true;
					checkedId = checkListOrganizationVO.get(position).getFatherId();
					checkedName = checkListOrganizationVO.get(position).getPersonGroupVo();
					notifyDataSetChanged();
				}
			});

			viewHolder.titleBack.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 返回上一级，从缓存恢复该级的组织和列表
					onClickCount--;

					organID = cacheUtils.getAsString("/mobile/contacts/getDepartment" + onClickCount + "OrganID");
					organName = cacheUtils.getAsString("/mobile/contacts/getDepartment" + onClickCount + "OrganName");
					String json = cacheUtils.getAsString("/mobile/contacts/getDepartment" + onClickCount);
					List<ELeHuiDepartmentBean> departmentList = JSON.parseObject(json,
							new TypeReference<List<ELeHuiDepartmentBean>>() {
							});
					updateDataDepartment(departmentList);
				}
			});

			viewHolder.titleTag.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

				}
			});

			// Rows with an empty ID, such as the failure placeholder, hide their body and keep
			// only the header part.
			if (!TextUtils.isEmpty(checkListOrganizationVO.get(position).getId())) {

				viewHolder.rel.setVisibility(View.VISIBLE);
			} else {

				viewHolder.rel.setVisibility(View.GONE);
			}

			return convertView;
		}
	}

	/**
	 * Receives the chosen ID and name, and is called only after hasClick has been set.
	 */
	private OnBackClickListener backListener;

	public void setBackListener(OnBackClickListener backListener) {
		this.backListener = backListener;
	}

	public interface OnBackClickListener {

		public void setOnBackListener(String id, String name);
	}

	private static class ViewHolder {
		private TextView name;
		private TextView alpha;
		private ImageView check_img;
		private ImageView checkOrganTitleImg;
		private RelativeLayout titleTag;
		private ImageView titleBack;
		private ImageView toRightArrow;
		private RelativeLayout rel;
	}

}
