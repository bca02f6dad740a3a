/*
 * Lets the user pick one phone contact to hand back to the caller, after marking which contacts
 * already belong to an organization. onCreate reads the ORGID extra, shows a progress dialog and
 * posts the id to the member-list endpoint. On success the parsed members go into model, and a
 * background thread rebuilds SourceDateList from SIM contacts and then device contacts before
 * sending message 0 to handler. handler, on the main thread, flags contacts whose number equals a
 * member's cellphone, sorts them, installs the adapter and dismisses the dialog. The search box,
 * side letter bar and item clicks all use the adapter built there, so they do nothing until it
 * exists.
 */
package com.elvonex.android.elehui.addresslist;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.loopj.android.http.RequestParams;
import com.elvonex.android.elehui.ELeHuiApplication;
import com.elvonex.android.elehui.ELeHuiBaseActivity;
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
import com.elvonex.android.elehui.view.ELeHuiClearEditText;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 选择联系人
 */
public class ELeHuiSelAddressActivity extends ELeHuiBaseActivity implements View.OnClickListener{
	
	/**
	 * Contact rows shown in the list. The loading thread replaces this list and both readers fill
	 * it; after that, handler and filterData read it on the main thread.
	 */
	private List<ELeHuiAddressInviteSortModel> SourceDateList;
	private ELeHuiClearEditText mClearEditText;
	private Context mContext;
	private ProgressDialog progressDialog = null;

	private ELeHuiCharacterParser characterParser;
	private ELeHuiAddressInvitePinyinComparator pinyinComparator;
	private ListView sortListView;
	private ELeHuiAddressInviteSideBar sideBar;

	private ELeHuiAddressInviteSortAdapter adapter;
	private TextView dialog;
	private ImageView iv_back;
	
	private TextView tvhint;
	private LinearLayout ll;
	/**
	 * Organization members parsed from the server reply. It is set before the loading thread
	 * starts, so it is already filled when handler receives message 0.
	 */
	private List<ELeHuiPersonModel> model;

	/**
	 * Organization id from the ORGID intent extra. It is sent to the server and also handed to the
	 * adapter.
	 */
	private String orgid;
	
	/**
	 * 联系人数据加载完成后刷新列表
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// This handler is built with the no-argument constructor while the activity is
			// constructed, so it runs on the main thread. That is why the loading thread posts
			// here instead of touching views itself. Message 0 is the only one handled.
			switch (msg.what) {
			case 0:
				// 标记已在组织内的联系人
				for (int i = 0; i < model.size(); i++) {
					// Every member is compared with every contact, and a contact is flagged when
					// any member has the same cellphone string. The comparison is exact, so the
					// same number written with different formatting does not match.
					for (int j = 0; j < SourceDateList.size(); j++) {
						if (model.get(i).getCellphone().equals(SourceDateList.get(j).getPhoneNumber())) {
							SourceDateList.get(j).setSelete(true);
						}
					}
				}

				// With no contacts, the list and side bar are hidden and the empty layout ll is
				// shown. In that case adapter stays null, so filtering and side-bar touches do
				// nothing.
				if (SourceDateList.size()>0) {
					// Sorting happens after flagging, with the pinyin comparator, so rows group
					// under their section letters.
					Collections.sort(SourceDateList, pinyinComparator);
					adapter = new ELeHuiAddressInviteSortAdapter(mContext, SourceDateList, orgid);
					sortListView.setAdapter(adapter);
					sortListView.setVisibility(View.VISIBLE);
					sideBar.setVisibility(View.VISIBLE);
					ll.setVisibility(View.GONE);
				}else {
					sideBar.setVisibility(View.GONE);
					sortListView.setVisibility(View.GONE);
					ll.setVisibility(View.VISIBLE);
				}
		
				// The dialog shown in onCreate is dismissed here, or when the member request fails.
				progressDialog.dismiss();
				break;
			}
		}
	};

	/**
	 * 初始化加载页面
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.elehui_address_info_addressinvite_layout_title);
		mContext = this;
		// The id is read before initViews and the request, so both the server call and the later
		// adapter get it.
		orgid = getIntent().getStringExtra("ORGID");
		initViews();
		// The dialog is shown before the request is sent, so it covers both the network call and
		// the contact scan.
		if (progressDialog == null)
			progressDialog = new ProgressDialog(mContext); // 添加进度条
		progressDialog.show();  // 显示进度条
		getOrganizationPersonList(orgid); // 获取服务器数据
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		default:
			break;
		}
	}
	
	
	// ------------------------------添加联系人相关方法------------------------------------
	private static final int PHONES_DISPLAY_NAME_INDEX = 0; // 显示姓名
	/**
	 * Both indexes follow the column order of PHONES_PROJECTION. Reordering that array would make
	 * the readers take the name from the number column, or the reverse.
	 */
	private static final int PHONES_NUMBER_INDEX = 1; // 电话号码

	/**
	 * 查询联系人时使用的列
	 */
	private static final String[] PHONES_PROJECTION = new String[] {
		android.provider.ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, //1 联系人姓名
		android.provider.ContactsContract.CommonDataKinds.Phone.NUMBER, //2 获取联系人电话号码
		android.provider.ContactsContract.CommonDataKinds.Photo.PHOTO_ID, //3 头像id
		android.provider.ContactsContract.CommonDataKinds.Phone.CONTACT_ID };//4

	/**
	 * 读取sim卡联系人
	 */
	private void getSIMContacts() {  
		// The list is created only if missing. The loading thread always assigns a fresh list
		// first, so SIM rows start an empty list.
		if(SourceDateList == null){
			SourceDateList = new ArrayList<ELeHuiAddressInviteSortModel>();
		}

		// 联系人的Uri
		ContentResolver resolver = getContentResolver();
		Uri uri = Uri.parse("content://icc/adn");
		Cursor phoneCursor = resolver.query(uri, PHONES_PROJECTION, null,null, null);
		if (phoneCursor != null) {
			while (phoneCursor.moveToNext()) {
				ELeHuiAddressInviteSortModel sortModel = new ELeHuiAddressInviteSortModel();
				String phoneNumber = phoneCursor.getString(PHONES_NUMBER_INDEX); //得到手机号码
				// Rows with an empty number are skipped, and only numbers passing both isNumeric1
				// and isMobileNO are kept. SIM rows are not checked for duplicate numbers.
				if (TextUtils.isEmpty(phoneNumber))	continue;	
				if (ELeHuiDisplayUtil.isNumeric1(phoneNumber) && ELeHuiDisplayUtil.isMobileNO(phoneNumber)) { //验证手机号
				  	String contactName = phoneCursor.getString(PHONES_DISPLAY_NAME_INDEX);// 获取sim联系人姓名
				  	if (TextUtils.isEmpty(contactName)) contactName = phoneNumber;
				  	sortModel.setPhoneNumber(phoneNumber);  				  	
				  	sortModel.setName(contactName);  
				  	// 设置联系人头像名称
				  	String headname="";
				  	// The head name is the last two characters of the name, or the single
				  	// character when the name has only one; e.g. '王小明' gives '小明' and 'A' gives
				  	// 'A'. The name is never empty here because it falls back to the non-empty
				  	// number.
				  	if (contactName.length() > 1) {
				  		headname = contactName.substring(contactName.length() - 2,contactName.length());
					}else {
						headname = contactName.substring(0,1);	
				  	}
				  	sortModel.setHeadName(headname);  //获取联系人头像名称
				  	
				  	// 获取头像颜色 先将联系人姓名转换为ASCLL码
				  	int value = ELeHuiUniCodeChange.AscllValue(ELeHuiUniCodeChange.getPingYin(headname+" "));  				  	
				  	//设置相应的颜色
				  	int colorValue = ELeHuiUniCodeChange.getColorValue(mContext, value);
				  	sortModel.setHeadColor(colorValue);

				  	// 汉字转换成拼音
				  	String pinyin = characterParser.getSelling(contactName);
				  	// Only the first character of the getSelling result decides the section. An
				  	// A–Z letter, uppercased, is used as is; anything else, such as a digit, goes
				  	// under '#'.
				  	String sortString = pinyin.substring(0, 1).toUpperCase();
				  	// 正则表达式，判断首字母是否是英文字母
				  	if (sortString.toUpperCase().matches("[A-Z]")) {
				  		sortModel.setSortLetters(sortString.toUpperCase());  
				  	} else {
				  		sortModel.setSortLetters("#");
				  	}
				  
				  	SourceDateList.add(sortModel);  // 保存到sim联系人
				}
			}
	        // The cursor is closed after the loop, so it is released before getPhoneContacts runs
	        // its own query.
	        phoneCursor.close();
		}
	}

	/**
	 * Reads device phone contacts with the same filtering and derived fields as getSIMContacts,
	 * but adds a row only if its number is not yet in SourceDateList. It does not create the list
	 * itself, so the list must already exist when it runs.
	 */
	private void getPhoneContacts() {
		// 联系人的Uri
		ContentResolver resolver = getContentResolver();
		Cursor phoneCursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,PHONES_PROJECTION, null, null, null);
		if (phoneCursor != null) {
			while (phoneCursor.moveToNext()) {
				ELeHuiAddressInviteSortModel sortModel = new ELeHuiAddressInviteSortModel();		        
				String phoneNumber = phoneCursor.getString(PHONES_NUMBER_INDEX);
				if (TextUtils.isEmpty(phoneNumber))
				    continue;		        
			        // 判断手机号
				if (ELeHuiDisplayUtil.isNumeric1(phoneNumber) && ELeHuiDisplayUtil.isMobileNO(phoneNumber)) {
				   	// 获取联系人姓名
					String contactName = phoneCursor.getString(PHONES_DISPLAY_NAME_INDEX);
					if (TextUtils.isEmpty(contactName)) contactName = phoneNumber;
			      	
					sortModel.setPhoneNumber(phoneNumber);
					sortModel.setName(contactName);
					
					// 设置联系人头像名称
					String headname="";
					if (contactName.length() > 1) {
						headname = contactName.substring(contactName.length() - 2,contactName.length());
					}else {
						headname = contactName.substring(0,1);	
					}
					sortModel.setHeadName(headname);
		      			
					// 获取头像颜色 先将联系人姓名转换为ASCLL码
					int value = ELeHuiUniCodeChange.AscllValue(ELeHuiUniCodeChange.getPingYin(headname+" "));  				  	
					//设置相应的颜色
					int colorValue=ELeHuiUniCodeChange.getColorValue(mContext, value);
					sortModel.setHeadColor(colorValue);
					
					// 汉字转换成拼音
					String pinyin = characterParser.getSelling(contactName);
					String sortString = pinyin.substring(0, 1).toUpperCase();

					// 正则表达式，判断首字母是否是英文字母
					if (sortString.toUpperCase().matches("[A-Z]")) {
						sortModel.setSortLetters(sortString.toUpperCase());
					} else {
						sortModel.setSortLetters("#");
					}
			      	
					// 只添加列表中还没有的号码
					int ivalue=0;
					// ivalue counts entries with a different number, and it equals the size only
					// when nothing matches; e.g. a list of 3 with one match gives 2, so the row is
					// dropped. SIM rows are read first, so a number stored on both the SIM and the
					// device keeps the SIM row.
					for (int i = 0; i < SourceDateList.size(); i++) {
						if (!phoneNumber.equals(SourceDateList.get(i).getPhoneNumber())) {
							ivalue++;
						}
					}
					if (ivalue==SourceDateList.size()) {
						SourceDateList.add(sortModel);
					}
			  	}
			}
			phoneCursor.close();
		}
	}
	
	
	/**
	 * 根据输入框中的值来过滤数据并更新ListView
	 * 
	 * @param filterStr
	 */
	private void filterData(String filterStr) {
		// Typing before contacts load, or when none were found, does nothing because adapter is
		// still null.
		if (adapter == null) return;
		List<ELeHuiAddressInviteSortModel> filterDateList = new ArrayList<ELeHuiAddressInviteSortModel>();

		if (TextUtils.isEmpty(filterStr)) {
			// An empty filter reuses SourceDateList itself, so the sort below also reorders the
			// master list in place.
			filterDateList = SourceDateList;
		} else {
			filterDateList.clear();
			for (ELeHuiAddressInviteSortModel sortModel : SourceDateList) {
				String name = sortModel.getName();
				// A row matches when the typed text appears anywhere in the name, or when the
				// name's getSelling form starts with it.
				if (name.indexOf(filterStr.toString()) != -1 || characterParser.getSelling(name).startsWith(filterStr.toString())) {	
					filterDateList.add(sortModel);
				}
			}
		}

		// 根据a-z进行排序
		Collections.sort(filterDateList, pinyinComparator);
		adapter.updateListView(filterDateList);
	}
	
	/**
	 * 初始化控件
	 */
	private void initViews() {
	
		iv_back = (ImageView) findViewById(R.id.iv_back);
		// 实例化汉字转拼音类
		characterParser = ELeHuiCharacterParser.getInstance();

		pinyinComparator = new ELeHuiAddressInvitePinyinComparator();

		// 中心字母右触显示
		sideBar = (ELeHuiAddressInviteSideBar) findViewById(R.id.sidrbar);
		dialog = (TextView) findViewById(R.id.dialog);
		sideBar.setTextView(dialog);
		ll=(LinearLayout) findViewById(R.id.ll);
		tvhint = (TextView) findViewById(R.id.tvhint);
		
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

		sortListView = (ListView) findViewById(R.id.country_lvcountry);
		sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 这里要利用adapter.getItem(position)来获取当前position所对应的对象
				Toast.makeText(mContext,	((ELeHuiAddressInviteSortModel) adapter.getItem(position)).getName(),Toast.LENGTH_SHORT).show();
				// The chosen name and number go to the listener held by the application object,
				// and then the activity closes. That listener is how the caller receives the
				// selection.
				String name=((ELeHuiAddressInviteSortModel) adapter.getItem(position)).getName();
				String number=((ELeHuiAddressInviteSortModel) adapter.getItem(position)).getPhoneNumber();
				ELeHuiApplication.getApplication().personlistener.getValueListener(name, number);
				finish();
			}
		});

		mClearEditText = (ELeHuiClearEditText) findViewById(R.id.filter_edit);
		// 根据输入框输入值的改变来过滤搜索
		mClearEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				// Filtering runs on every change, including clearing the box, which shows the full
				// list again.
				filterData(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,	int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}
	
	/**
	 * 获取组织机构内成员
	 */
	private void getOrganizationPersonList(String organizationId) {
		RequestParams params = new RequestParams();
		// A null result, an unsuccessful result or a transport failure each shows a message and
		// dismisses the dialog, and the contacts are then never read.
		params.put("organizationId", organizationId);
		ELeHuiHttpClient.post("/mobile/contacts/getOrganizationPersonList", params, new ELeHuiHttpResponseHandler() {
			@Override
			public void onReceiveResult(ResponseEntity result) {
				if (result == null) {
					ELeHuiToast.show(mContext, "请检查网络");
					progressDialog.dismiss();
				}else if (result.isSuccess()) {
					model = JSON.parseObject(result
							.getResponseObject(),
							new TypeReference<List<ELeHuiPersonModel>>() {
							});
					// The contact scan runs off the main thread and reports back only through
					// handler.
					new Thread(){
						public void run(){
							// 重新收集联系人数据
							SourceDateList = new ArrayList<ELeHuiAddressInviteSortModel>();
							getSIMContacts(); // 获取sim联系人
							getPhoneContacts(); // 获取联系人
							handler.sendEmptyMessage(0);
						}
					}.start();
				}else {
					
					ELeHuiToast.show(mContext, result.getErrorMessage());
					progressDialog.dismiss();
				}
			}
			
			@Override
			public void onFail(String reason) {
				ELeHuiToast.show(mContext, reason);
				progressDialog.dismiss();
			}
		});
			
	}
		
}
