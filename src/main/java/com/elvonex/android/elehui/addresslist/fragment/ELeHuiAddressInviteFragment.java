/*
 * Shows the device's SIM and phone contacts as a pinyin-sorted, searchable list with a letter side
 * bar. Contacts whose number belongs to a member of the organization in the ORGID argument are
 * flagged. onViewCreated shows a progress dialog and posts the organization ID. A successful reply
 * fills model and starts a worker thread that rebuilds SourceDateList from SIM contacts first,
 * then phone contacts, and then sends message 0 to handler. The handler marks matches, sorts,
 * binds a new adapter and dismisses the dialog; until that adapter exists, search input and side
 * bar touches do nothing.
 */
package com.elvonex.android.elehui.addresslist.fragment;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.loopj.android.http.RequestParams;
import com.elvonex.android.elehui.ELeHuiBaseFragment;
import com.elvonex.android.elehui.R;
import com.elvonex.android.elehui.addresslist.adapter.ELeHuiAddressInviteSortAdapter;
import com.elvonex.android.elehui.bean.address.ELeHuiAddressInviteSortModel;
import com.elvonex.android.elehui.bean.address.ELeHuiPersonModel;
import com.elvonex.android.elehui.internet.util.ELeHuiHttpClient;
import com.elvonex.android.elehui.internet.util.ELeHuiHttpResponseHandler;
import com.elvonex.android.elehui.internet.util.ResponseEntity;
import com.elvonex.android.elehui.login.view.ELeHuiToast;
import com.elvonex.android.elehui.util.ELeHuiAddressInvitePinyinComparator;
import com.elvonex.android.elehui.util.ELeHuiCharacterParser;
import com.elvonex.android.elehui.util.ELeHuiDisplayUtil;
import com.elvonex.android.elehui.util.ELeHuiUniCodeChange;
import com.elvonex.android.elehui.view.ELeHuiAddressInviteSideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ELeHuiAddressInviteFragment extends ELeHuiBaseFragment implements View.OnClickListener {

	/**
	 * All contacts read from the device. The worker thread fills this list, and the main thread
	 * then sorts and filters it.
	 */
	private List<ELeHuiAddressInviteSortModel> SourceDateList;
	private ELeHuiCharacterParser characterParser;
	private ELeHuiAddressInvitePinyinComparator pinyinComparator;
	private ELeHuiAddressInviteSortAdapter adapter;
	private ListView sortListView;//通讯录ListView
	private TextView tvhint;//显示内容为空的字
	private ELeHuiAddressInviteSideBar sideBar;
	private TextView dialog;
	private EditText mClearEditText;
	private ImageView deleteImg;//删除
	/**
	 * Organization members parsed from the server reply; their cellphones decide which contacts
	 * are flagged.
	 */
	private List<ELeHuiPersonModel> model;
	private ProgressDialog progressDialog = null;//加载条
	private String orgid;//组织Id
	/**
	 * Shown in place of the list and side bar when no contact qualifies.
	 */
	private LinearLayout ll;//为手机联系人，暂无数据

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.elehui_address_info_addressinvite_layout, container, false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		initViews(view);
		// getArguments() must be non-null and hold an ORGID string, which is sent as
		// organizationId.
		orgid=getArguments().getString("ORGID");
		
		if (progressDialog == null){
			progressDialog = new ProgressDialog(getActivity());
		}
		progressDialog.show();
		getOrganizationPersonList(orgid);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll:
			break;
		default:
			break;
		}
	}

	//联系人
	private static final String[] PHONES_PROJECTION = new String[] { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Photo.PHOTO_ID, ContactsContract.CommonDataKinds.Phone.CONTACT_ID };

	/** 联系人显示名称 **/
	private static final int PHONES_DISPLAY_NAME_INDEX = 0;

	/** 电话号码 **/
	private static final int PHONES_NUMBER_INDEX = 1;

	/**
	 * Created when the fragment is constructed, so its messages run on that thread's looper. This
	 * is how the worker thread hands the finished contact list to the views.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case 0:
					// Flags each contact whose phone number string equals some member's cellphone,
					// comparing every member against every contact. getCellphone must be non-null.
					for (int i = 0; i < model.size(); i++) {
						for (int j = 0; j < SourceDateList.size(); j++) {
							if (model.get(i).getCellphone().equals(SourceDateList.get(j).getPhoneNumber())) {
								SourceDateList.get(j).setSelete(true);
							}
						}
					}
					if (SourceDateList.size() > 0) {
						// 根据a-z进行排序源数据
						Collections.sort(SourceDateList, pinyinComparator);
						// A fresh adapter is created on each load, and filterData and the side bar
						// listener use it from then on.
						adapter = new ELeHuiAddressInviteSortAdapter(getActivity(), SourceDateList, orgid);
						sortListView.setAdapter(adapter);
						sortListView.setVisibility(View.VISIBLE);
						sideBar.setVisibility(View.VISIBLE);
						ll.setVisibility(View.GONE);
					}else {
						sideBar.setVisibility(View.GONE);
						sortListView.setVisibility(View.GONE);
						ll.setVisibility(View.VISIBLE);
					}
					// The dialog is dismissed here, not in the HTTP callback, because the list is
					// only ready once the worker thread has finished.
					progressDialog.dismiss();
					break;
			}
		}
	};
	
	/**
	 * 得到手机SIM卡联系人人信息
	 **/
	private void getSIMContacts() {
		// Creates the list only if it is missing; the loading thread already sets a new list
		// before calling this method.
		if (SourceDateList==null) {
			SourceDateList=new ArrayList<ELeHuiAddressInviteSortModel>();
		}
		ContentResolver resolver = getActivity().getContentResolver();
		// 获取Sims卡联系人
		Uri uri = Uri.parse("content://icc/adn");
		// Queries the SIM ADN provider with the phone projection. A null cursor adds no SIM
		// contacts.
		Cursor phoneCursor = resolver.query(uri, PHONES_PROJECTION, null, null, null);
		if (phoneCursor != null) {
			while (phoneCursor.moveToNext()) {
				ELeHuiAddressInviteSortModel sortModel1 = new ELeHuiAddressInviteSortModel();
				// 得到手机号码
				String phoneNumber = phoneCursor.getString(PHONES_NUMBER_INDEX);
				// 当手机号码为空或者为空格的或者不为数字的跳过
				if (TextUtils.isEmpty(phoneNumber)|| !ELeHuiDisplayUtil.isNumeric1(phoneNumber)|| !ELeHuiDisplayUtil.isMobileNO(phoneNumber)) {
					continue;
				}else{	
					// 得到联系人名称
					String contactName = phoneCursor.getString(PHONES_DISPLAY_NAME_INDEX);
					sortModel1.setPhoneNumber(phoneNumber);
					sortModel1.setName(contactName);
					String headname = "";
					// headname is the last two characters of the name, for example "Zhang San"
					// gives "an". A one-character name uses that character, and an empty name
					// gives an empty headname. The name must be non-null.
					if (contactName.length() > 1) {
						headname = contactName.substring(contactName.length() - 2,contactName.length());
					} else if (contactName.length() > 0) {
						headname = contactName.substring(0, 1);
					}
					sortModel1.setHeadName(headname);
					
					// The head color comes from ELeHuiUniCodeChange, which is given the pinyin of
					// headname followed by a space.
					int value = ELeHuiUniCodeChange.AscllValue(ELeHuiUniCodeChange.getPingYin(headname+ " "));
					sortModel1.setHeadColor(ELeHuiUniCodeChange.getColorValue(getActivity(), value));
					// 汉字转换成拼音
					String pinyin = characterParser.getSelling(contactName);
					// The first pinyin letter is the sort section, for example "L" for "Li".
					// Anything not A to Z, including empty pinyin, goes under "#".
					String sortString = pinyin.length() > 0 ? pinyin.substring(0, 1).toUpperCase() : "#";
					// 正则表达式，判断首字母是否是英文字母
					if (sortString.matches("[A-Z]")) {
						sortModel1.setSortLetters(sortString.toUpperCase());
					} else {
						sortModel1.setSortLetters("#");
					}

					SourceDateList.add(sortModel1);
				}
			}
			phoneCursor.close();
		}
	}
	
	/**
	 * 得到手机通讯录联系人信息
	 **/
	private void getPhoneContacts() {
		ContentResolver resolver = getActivity().getContentResolver();

		// 获取手机联系人
		Cursor phoneCursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, PHONES_PROJECTION, null, null, null);

		// A null cursor adds nothing.
		if (phoneCursor != null) {
			while (phoneCursor.moveToNext()) {

				ELeHuiAddressInviteSortModel sortModel = new ELeHuiAddressInviteSortModel();
				// 得到手机号码
				String phoneNumber = phoneCursor.getString(PHONES_NUMBER_INDEX);
				// 当手机号码为空或者为空格的跳过
				if (TextUtils.isEmpty(phoneNumber)|| !ELeHuiDisplayUtil.isNumeric1(phoneNumber)|| !ELeHuiDisplayUtil.isMobileNO(phoneNumber)) {
					continue;
				}else{
					// 得到联系人名称
					String contactName = phoneCursor.getString(PHONES_DISPLAY_NAME_INDEX);
					sortModel.setPhoneNumber(phoneNumber);
					sortModel.setName(contactName);
					String headname = "";
					// headname, head color and sort letter are derived the same way as in
					// getSIMContacts.
					if (contactName.length() > 1) {
						headname = contactName.substring(contactName.length() - 2, contactName.length());
					} else if (contactName.length() > 0) {
						headname = contactName.substring(0, 1);
					}
					sortModel.setHeadName(headname);
					
					int value = ELeHuiUniCodeChange.AscllValue(ELeHuiUniCodeChange.getPingYin(headname+ " "));
					sortModel.setHeadColor(ELeHuiUniCodeChange.getColorValue(getActivity(), value));
					// 汉字转换成拼音
					String pinyin = characterParser.getSelling(contactName);
					String sortString = pinyin.length() > 0 ? pinyin.substring(0, 1).toUpperCase() : "#";
					// 正则表达式，判断首字母是否是英文字母
					if (sortString.matches("[A-Z]")) {
						sortModel.setSortLetters(sortString.toUpperCase());
					} else {
						sortModel.setSortLetters("#");
					}
					//防止手机通讯录与sim卡重复
					int ivalue = 0;
					// ivalue counts the entries with a different number, so it equals the list
					// size only when no earlier SIM or phone entry has this number. Repeats within
					// the phone contacts are skipped as well. This relies on getSIMContacts having
					// run first.
					for (int i = 0; i < SourceDateList.size(); i++) {
						if (!phoneNumber.equals(SourceDateList.get(i).getPhoneNumber())) {
							ivalue++;
						}
					}
					if (ivalue == SourceDateList.size()) {
						SourceDateList.add(sortModel);
					}
				}
			}
			phoneCursor.close();
		}
	}

	/**
	 * 搜索匹配的数据
	 * @param filterStr
	 */
	private void filterData(String filterStr) {
		// Before the contacts are loaded there is no adapter, so the input is ignored.
		if (adapter == null) {
			return;
		}
		List<ELeHuiAddressInviteSortModel> filterDateList = new ArrayList<ELeHuiAddressInviteSortModel>();

		// An empty filter shows every contact, and the source list itself is then sorted in place.
		if (TextUtils.isEmpty(filterStr)) {
			filterDateList = SourceDateList;
		} else {
			filterDateList.clear();
			for (ELeHuiAddressInviteSortModel sortModel : SourceDateList) {
				String name = sortModel.getName();
				// A contact matches when its name contains filterStr or its pinyin starts with it;
				// both checks are case-sensitive. For example, "San" matches "Zhang San" as a
				// substring.
				if (name.indexOf(filterStr.toString()) != -1|| characterParser.getSelling(name).startsWith(filterStr.toString())) {
					filterDateList.add(sortModel);
				}
			}
		}
		// 根据a-z进行排序
		Collections.sort(filterDateList, pinyinComparator);
		if (adapter!=null) {
			adapter.updateListView(filterDateList);
		}
	}

	/**
	 * 实例化控件
	 * 
	 * @param view
	 */
	private void initViews(View view) {
		characterParser = ELeHuiCharacterParser.getInstance();
		pinyinComparator = new ELeHuiAddressInvitePinyinComparator();
		ll = (LinearLayout) view.findViewById(R.id.ll);
		tvhint = (TextView) view.findViewById(R.id.tvhint);
		
		sideBar = (ELeHuiAddressInviteSideBar) view.findViewById(R.id.sidrbar);
		dialog = (TextView) view.findViewById(R.id.dialog);

		sideBar.setTextView(dialog);
		deleteImg = (ImageView) view.findViewById(R.id.deleteImg);
		// 设置右侧触摸监听
		sideBar.setOnTouchingLetterChangedListener(new ELeHuiAddressInviteSideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				if (adapter == null) return;
				// 该字母首次出现的位置
				int position = adapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					sortListView.setSelection(position);
				}
			}
		});
		sortListView = (ListView) view.findViewById(R.id.country_lvcountry);
		sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Shows the tapped contact's name as a toast.
				Toast.makeText(getActivity(), ((ELeHuiAddressInviteSortModel) adapter.getItem(position)).getName(), Toast.LENGTH_SHORT).show();
			}
		});
		mClearEditText = (EditText) view.findViewById(R.id.filter_edit);
		// 根据输入框输入值的改变来过滤搜索
		mClearEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// 当输入框里面的值为空，更新为原来的列表，否则为过滤数据列表
				if (s.length() > 0) {
					deleteImg.setVisibility(View.VISIBLE);
				} else {
					deleteImg.setVisibility(View.INVISIBLE);
				}
				// Every change to the text refilters and resorts the whole list.
				filterData(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}
	
	/**
	 * 获取当前组织通讯录人员
	 */
	private void getOrganizationPersonList(String organizationId){
		RequestParams params = new RequestParams();
		params.put("organizationId", organizationId);
		// A null result asks the user to check the network, success starts loading contacts, and
		// any other result shows the server's error message. onFail shows the failure reason. Each
		// path except success dismisses the dialog here.
		ELeHuiHttpClient.post("/mobile/contacts/getOrganizationPersonList",params, new ELeHuiHttpResponseHandler() {
			@Override
			public void onReceiveResult(ResponseEntity result) {
				if(result == null){
					progressDialog.dismiss();
					ELeHuiToast.show(getActivity(), "请检查网络");
				}else if(result.isSuccess()){
					// model is set on the main thread before the worker thread starts, and the
					// handler reads it only after that thread finishes.
					model = JSON.parseObject(result.getResponseObject(), new TypeReference<List<ELeHuiPersonModel>>() {});
					// Clearing the adapter turns search and side bar input into no-ops while the
					// list is rebuilt.
					adapter = null;
					new Thread() {
						public void run() {
							// 1.获取SIM卡电话
							SourceDateList = new ArrayList<ELeHuiAddressInviteSortModel>();
							getSIMContacts();
							// 2.获取手机通讯录联系人信息
							getPhoneContacts();
							handler.sendEmptyMessage(0);
						}
					}.start();
				}else{
					progressDialog.dismiss();
					ELeHuiToast.show(getActivity(), result.getErrorMessage());
				}
			}

			@Override
			public void onFail(String reason) {
				progressDialog.dismiss();
				ELeHuiToast.show(getActivity(), reason);
			}
		});
	}

}
