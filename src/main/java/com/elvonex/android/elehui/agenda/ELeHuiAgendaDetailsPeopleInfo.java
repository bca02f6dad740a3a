/*
 * Lists the people attached to one schedule and lets the user search them and open one person's
 * details. onCreate reads scheduleId and organizationId from the launching intent, binds the views
 * and calls FindSchedulePersons. That method posts a request and turns each returned person into a
 * sort model in SourceDateList. It then sends message 0 to handler, which sorts the list and
 * installs a new adapter. Text typed in the filter box runs filterData over that same list, and
 * tapping a row starts ELeHuiPersonInfoActivity with that row's id and department.
 */
package com.elvonex.android.elehui.agenda;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.loopj.android.http.RequestParams;
import com.elvonex.android.elehui.ELeHuiApplication;
import com.elvonex.android.elehui.ELeHuiBaseActivity;
import com.elvonex.android.elehui.R;
import com.elvonex.android.elehui.addresslist.ELeHuiPersonInfoActivity;
import com.elvonex.android.elehui.agenda.adapter.ELeHuiAgendaSelectPersonSortAdapter;
import com.elvonex.android.elehui.bean.address.ELeHuiAddressInviteSortModel;
import com.elvonex.android.elehui.bean.agenda.ELeHuiPersonBean;
import com.elvonex.android.elehui.internet.util.ELeHuiHttpClient;
import com.elvonex.android.elehui.internet.util.ELeHuiHttpResponseHandler;
import com.elvonex.android.elehui.internet.util.ResponseEntity;
import com.elvonex.android.elehui.login.view.ELeHuiToast;
import com.elvonex.android.elehui.skin.util.Common;
import com.elvonex.android.elehui.skin.util.SkinUtil;
import com.elvonex.android.elehui.util.ELeHuiAddressInvitePinyinComparator;
import com.elvonex.android.elehui.util.ELeHuiCharacterParser;
import com.elvonex.android.elehui.util.ELeHuiUniCodeChange;
import com.elvonex.android.elehui.view.ELeHuiClearEditText;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ELeHuiAgendaDetailsPeopleInfo extends ELeHuiBaseActivity implements View.OnClickListener {

	/**
	 * Turns a name into the string that filterData prefix-matches and whose first letter becomes
	 * the row's sort letter.
	 */
	private ELeHuiCharacterParser characterParser;
	/**
	 * Holds the full, unfiltered people list; the network callback fills it, the handler sorts it
	 * and filterData reads it, so all three share this one list object.
	 */
	private List<ELeHuiAddressInviteSortModel> SourceDateList;
	private ELeHuiClearEditText mClearEditText;
	private ImageView iv_back;
	/**
	 * The raw beans parsed from the last successful response, kept only as the source for
	 * SourceDateList.
	 */
	private List<ELeHuiPersonBean> model;

    private RelativeLayout title;
    // 根据拼音来排列ListView里面的数据类
    private ELeHuiAddressInvitePinyinComparator pinyinComparator;
    /**
     * Both ids come from the launching intent and are sent unchanged as request parameters.
     */
    private String scheduleId;
    private String organizationId;
    private ListView sortListView;
    private ELeHuiAgendaSelectPersonSortAdapter adapter;
    // The list the adapter is currently showing, full or filtered.
    private Context mContext;

    /**
     * Any message dismisses the progress dialog first, so an unhandled code such as 999 still
     * stops the spinner. Only what 0 sorts the list and installs a fresh adapter. Because failure
     * paths also send 0, the list view always gets an adapter, even an empty one.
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
                    //设置排序
                    Collections.sort(SourceDateList, pinyinComparator);
                    adapter = new ELeHuiAgendaSelectPersonSortAdapter(mContext, SourceDateList, false, false);
                    sortListView.setAdapter(adapter);
                    break;
                default:

            }

        }
    };

    /**
     * The intent ids must be read before FindSchedulePersons runs, since the request sends them as
     * they stand.
     */
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.elehui_agenda_details_people_info);
        mContext=this;
        // Binds views and listeners before SourceDateList exists; this is harmless because neither
        // listener fires until the user acts.
        findbyID();
        SourceDateList = new ArrayList<ELeHuiAddressInviteSortModel>();
        scheduleId=getIntent().getStringExtra("scheduleId");
        organizationId=getIntent().getStringExtra("organizationId");
        // 获得皮肤包中保存的图片的路径
		if (!TextUtils.isEmpty(SkinUtil.choosedSkinPath)) {
			Common.debugE("路径--" + SkinUtil.choosedSkinPath);
            changeSkin();
		}
        FindSchedulePersons();

	}

	private void changeSkin() {
        //更换title颜色
        changeSkin(title, "title.png");
    }

	private void findbyID() {
        title=(RelativeLayout)findViewById(R.id.add_title);
		characterParser = ELeHuiCharacterParser.getInstance();
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		pinyinComparator = new ELeHuiAddressInvitePinyinComparator();
		sortListView = (ListView) findViewById(R.id.country_lvcountry);

        // Each row click opens the person screen with the logged-in user's organization and the
        // clicked person's id and department.
        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent it=new Intent(mContext,ELeHuiPersonInfoActivity.class);
                it.putExtra("organizationID", ELeHuiApplication.getApplication().getLoginBeen().getOrganizationId());
                it.putExtra("organizationName", ELeHuiApplication.getApplication().getLoginBeen().getOrganization());
                // Looks the person up by position in the list the adapter is currently showing.
                ELeHuiAddressInviteSortModel person = (ELeHuiAddressInviteSortModel) adapter.getItem(position);
                it.putExtra("PersonId", person.getId());
                it.putExtra("Department",person.getDepartment());
                it.putExtra("ROLE", "2");
                it.putExtra("MAKEROLE", "2");
                it.putExtra("IDSMORE", "0");
                startActivity(it);
            }
        });
		mClearEditText = (ELeHuiClearEditText) findViewById(R.id.filter_edit);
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
		}

	}


	/**
	 * Matches a person when filterStr occurs anywhere in the name, or when
	 * characterParser.getSelling(name) starts with filterStr; both checks are case-sensitive. For
	 * example, "an" matches a name containing "an", or one whose getSelling result begins with
	 * "an". An empty filter reuses SourceDateList itself, so the sort below reorders the source
	 * list in place.
	 */
	private void filterData(String filterStr) {
		List<ELeHuiAddressInviteSortModel> filterDateList = new ArrayList<ELeHuiAddressInviteSortModel>();

		if (TextUtils.isEmpty(filterStr)) {
			filterDateList = SourceDateList;
		} else {
			filterDateList.clear();
			for (ELeHuiAddressInviteSortModel sortModel : SourceDateList) {
				String name = sortModel.getName();
				if (name.indexOf(filterStr.toString()) != -1 || characterParser.getSelling(name).startsWith(filterStr.toString())) {
					filterDateList.add(sortModel);
				}
			}
		}

		// 根据a-z进行排序
		Collections.sort(filterDateList, pinyinComparator);
		// Before the first response there is no adapter, so typed text is dropped and not replayed
		// once the data arrives.
		if (adapter != null) {
			adapter.updateListView(filterDateList);
		}
	}

    /**
     * Shows the progress dialog, then asks the server for the schedule's persons with flag "3".
     * Each path in the callback ends by sending message 0, and the handler dismisses the dialog
     * when that message arrives.
     */
    private void FindSchedulePersons(){
        if (!progress.isShowing()) {
            progress.show();
        }
        RequestParams params = new RequestParams();
        params.put("organizationId", organizationId);
        params.put("scheduleId", scheduleId);
        params.put("flag", "3");
        ELeHuiHttpClient.post("/mobile/invite/findAllPersons", params, new ELeHuiHttpResponseHandler() {
            @Override
            public void onReceiveResult(ResponseEntity result) {
                // A null result is treated as a network problem: 999 only dismisses the dialog,
                // and 0 then shows whatever list is already held.
                if (result == null) {
                    handler.sendEmptyMessage(999);
                    ELeHuiToast.show(mContext, "请检查网络");
                    handler.sendEmptyMessage(0);
                } else {
                    if (result.isSuccess()) {
                        //返回数据
                        model= JSON.parseObject(result.getResponseObject(), new TypeReference<List<ELeHuiPersonBean>>() {

                        });
                        // Clearing rather than replacing keeps the same list object that an
                        // existing adapter may still reference.
                        if(SourceDateList!=null){
                            SourceDateList.clear();
                        }
                        int len=model.size();
                        for(int i=0;i<len;i++){
                            //进行转换
                            ELeHuiPersonBean person=model.get(i);
                            //转化为person界面使用
                            ELeHuiAddressInviteSortModel sortModel=new ELeHuiAddressInviteSortModel();
                            sortModel.setId(person.getPersonId());
                            sortModel.setPosition(person.getPosition());
                            sortModel.setName(person.getPersonName());
                            sortModel.setPhoneNumber(person.getCellphone());
                            sortModel.setHeadImg(person.getPhoto());
                            sortModel.setDepartment(person.getDepartment());
                            sortModel.setType("0");
                            // Without a photo, the avatar shows up to the last two characters of
                            // the name: "abc" gives "bc" and "a" gives "a". An empty name throws
                            // here, so a non-empty name is a precondition. The avatar color comes
                            // from a value computed from those characters.
                            if (TextUtils.isEmpty(person.getPhoto())) {
                                String s;
                                if (person.getPersonName().length() > 1) {
                                    s = person.getPersonName().substring(person.getPersonName().length() - 2, person.getPersonName().length());
                                } else {
                                    s = person.getPersonName().substring(0, 1);
                                }
                                sortModel.setHeadName(s);
                                sortModel.setHeadName(s);
                                int ascii = ELeHuiUniCodeChange.AscllValue(ELeHuiUniCodeChange.getPingYin(s + " "));
                                sortModel.setHeadColor(ELeHuiUniCodeChange.getColorValue(mContext, ascii));
                            }
                            // The sort letter is the upper-cased first character of getSelling's
                            // result; anything outside A–Z, such as a digit, groups under "#". An
                            // empty result would throw in substring.
                            String pinyin = characterParser.getSelling(person.getPersonName());
                            String sortString = pinyin.substring(0, 1).toUpperCase();
                            // 正则表达式，判断首字母是否是英文字母

                            if (sortString.matches("[A-Z]")) {
                                sortModel.setSortLetters(sortString.toUpperCase());
                            } else {
                                sortModel.setSortLetters("#");
                            }
                            SourceDateList.add(sortModel);
                        }
                        handler.sendEmptyMessage(0);
                    } else {
                        // On a server error the current list is shown as it is, and the server's
                        // message is shown in a toast.
                        handler.sendEmptyMessage(0);
                        ELeHuiToast.show(mContext, result.getErrorMessage());
                    }
                }
            }

            @Override
            public void onFail(String reason) {
                // A failed request still sends message 0, so the dialog closes and the list view
                // keeps an adapter.
                handler.sendEmptyMessage(0);
                ELeHuiToast.show(mContext, reason);
            }
        });

    }

}
