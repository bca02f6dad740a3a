/*
 * Shows the contacts page: the user's organization list, plus a search that spreads its results
 * over four titled sections. When the view is created and on each resume, getOrganziationList
 * resets the sections and posts for the organizations. It stores the reply in the static listBeen
 * and in the application, then builds the adapter whose control-button listener setData attaches.
 * Typing in the search box, or its key action, sends three searchMessage posts (organizations,
 * departments, groups), and each reply fills its own title and list; clearing the text or tapping
 * the cancel label brings back the organization list. mSearchSeq links the two paths: each reload
 * raises it, and search replies carrying an older number are dropped.
 */
package com.elvonex.android.elehui.addresslist;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.loopj.android.http.RequestParams;
import com.elvonex.android.elehui.ELeHuiApplication;
import com.elvonex.android.elehui.ELeHuiBaseFragment;
import com.elvonex.android.elehui.R;
import com.elvonex.android.elehui.addresslist.adapter.ELeHuiGroupListAdapter;
import com.elvonex.android.elehui.addresslist.adapter.OrganizationListAdapter;
import com.elvonex.android.elehui.addresslist.adapter.SearchAdapter;
import com.elvonex.android.elehui.addresslist.been.AddressSearBeen;
import com.elvonex.android.elehui.addresslist.been.ELeHuiAddressListDepartMentBeen;
import com.elvonex.android.elehui.addresslist.been.ELeHuiAddressListGroupBean;
import com.elvonex.android.elehui.internet.util.ELeHuiHttpClient;
import com.elvonex.android.elehui.internet.util.ELeHuiHttpResponseHandler;
import com.elvonex.android.elehui.internet.util.ResponseEntity;
import com.elvonex.android.elehui.login.view.ELeHuiEditText;
import com.elvonex.android.elehui.login.view.ELeHuiToast;
import com.elvonex.android.elehui.util.ELeHuiUtils;
import com.elvonex.android.elehui.view.PullToRefreshBase;
import com.elvonex.android.elehui.view.PullToRefreshScrollView;
import com.elvonex.android.elehui.view.SerchLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述: 通讯录Fragment
 */
public class ELeHuiAddressListFragment extends ELeHuiBaseFragment implements ELeHuiEditText.OnKeyOptions {
    /**
     * Static so other classes can reach the list, the adapter and the loaded data; these fields
     * hold whatever the latest onCreateView, initView or reload assigned.
     */
    public static ListView lv_organization;
    /**
     * Adapter built from listBeen by the latest reload; the item-click guard in initListener
     * compares against it to tell the organization list apart from search results shown in the
     * same ListView.
     */
    public static OrganizationListAdapter organizationAdapter;
    public static ListView lv_departments;
    /**
     * Organizations from the last successful getMyOrganization reply; null until the first one
     * arrives, and item positions in lv_organization index into it.
     */
    public static List<ELeHuiAddressListDepartMentBeen> listBeen;
    /**
     * Result of the latest search reply of any type; each reply overwrites it, as it does adapter.
     */
    private List<AddressSearBeen> listdata = new ArrayList<AddressSearBeen>();
    private SearchAdapter adapter;
    /**
     * Section titles for users, organizations, departments and groups, paired in that order with
     * lv_people, lv_organization, lv_departments and lv_myGroup.
     */
    private TextView lv_t1, lv_t2, lv_t3, lv_t4;
    private ListView lv_people;
    private ListView lv_myGroup;
    private SerchLayout serchLayout;
    private TextView searchLayout_no;
    private PullToRefreshScrollView mPullScrollView;
    private ScrollView mScrollView;
    /**
     * Subset of listBeen whose names contain the text given to AddressListRefreshShow; its click
     * handlers index into this list, not listBeen.
     */
    private List<ELeHuiAddressListDepartMentBeen> listBeenEd;
    /**
     * Generation counter for search replies: only getOrganziationList raises it, so searches sent
     * between two reloads share one number and are not told apart from each other.
     */
    private int mSearchSeq;
    public static Context mContext;

    /**
     * 得到通讯录的数据
     */
    public static List<ELeHuiAddressListDepartMentBeen> getListBeen() {
        return listBeen;
    }

    public void setListBeen(List<ELeHuiAddressListDepartMentBeen> listBeen) {
        ELeHuiAddressListFragment.listBeen = listBeen;
    }

    @Override
    public void onResume() {
        super.onResume();
        // onViewCreated also calls this, so on first display the organization list is requested
        // twice; clearing the search text here starts each resume from the plain list.
        getOrganziationList();
        serchLayout.settTextcanEdit("");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept in a static field and used by every HTTP callback and click handler for toasts,
        // adapters and intents.
        mContext = getActivity();
        // 构建pulllist
        mPullScrollView = new PullToRefreshScrollView(getActivity());

        // The refresh header is hidden, and the listener set in onViewCreated completes at once,
        // so pulling never reloads data.
        mPullScrollView.setGoneHeard();
        mScrollView = mPullScrollView.getRefreshableView();

        // The ListViews in this layout sit inside the ScrollView, and each time an adapter is set
        // their height is passed to ELeHuiUtils.setListViewHeightBasedOnChildren.
        mScrollView.addView(View.inflate(mContext, R.layout.elehui_address_fragment, null));

        return mPullScrollView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mPullScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {

                // Ends the gesture immediately with no request, and the pull-up case below does
                // the same.
                mPullScrollView.onPullDownRefreshComplete();

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {

                mPullScrollView.onPullUpRefreshComplete();
            }
        });
        // Must run before getOrganziationList, which calls setVisibility on the views that
        // initView finds.
        initView(view);
        getOrganziationList();
    }

    /**
     * 描述: 搜索框的输入动作的回调方法
     */
    @Override
    public void onKeyOptions() {
    }
    @Override
    public void onKeyOptions(String textString) {
        System.err.println("=================ELeHuiAddressListFragment==textString:==" + textString);
        // The same three searches as a non-empty text change; the users type is not requested
        // here.
        searchMessage(textString, "1", "organizations");
        searchMessage(textString, "1", "departments");
        searchMessage(textString, "1", "groups");
    // Shows the cancel label, whose click handler in initListener hides it again and reloads the
    // organization list.
    searchLayout_no.setVisibility(View.VISIBLE);
}
    /**
     * 描述： 初始化控件
     */
    private void initView(View view) {
        serchLayout = (SerchLayout) view.findViewById(R.id.serchLayout);
        searchLayout_no = (TextView)view.findViewById(R.id.searchLayout_no);
        lv_t1 = (TextView) view.findViewById(R.id.lv_t1);
        lv_t2 = (TextView) view.findViewById(R.id.lv_t2);
        lv_t3 = (TextView) view.findViewById(R.id.lv_t3);
        lv_t4 = (TextView) view.findViewById(R.id.lv_t4);
        lv_people = (ListView) view.findViewById(R.id.lv_people);
        lv_organization = (ListView) view.findViewById(R.id.lv_organization);
        lv_departments = (ListView) view.findViewById(R.id.lv_departments);
        lv_myGroup = (ListView) view.findViewById(R.id.lv_myGroup);

        // Initial state matches the reset in getOrganziationList: only the organization list is
        // visible, with no section titles.
        lv_t1.setVisibility(View.GONE);
        lv_t2.setVisibility(View.GONE);
        lv_t3.setVisibility(View.GONE);
        lv_t4.setVisibility(View.GONE);

        lv_people.setVisibility(View.GONE);
        lv_organization.setVisibility(View.VISIBLE);
        lv_departments.setVisibility(View.GONE);
        lv_myGroup.setVisibility(View.GONE);
        initListener();
    }
    /**
     * 描述： 绑定事件监听
     */
    private void initListener() {

        searchLayout_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchLayout_no.setVisibility(View.GONE);
                // Closes the keyboard before the reload, which raises mSearchSeq so late search
                // replies are dropped.
                SerchLayout.setInputMethodDone(getActivity(), mContext);
                getOrganziationList();
            }
        });

        mApplication.setForwardBtnOnClickListener("address", new ELeHuiApplication.OnButtonForwardListener() {
            @Override
            public void onClickListener() {
                // listBeen is null until the first organization reply, so the forward button does
                // nothing before then.
                if (listBeen == null) {
                    return;
                }
                // Allows creating an organization only below five: with 4 loaded the create screen
                // opens, with 5 or more a limit toast appears.
                if (listBeen.size() < 5) {
                    Intent intent = new Intent(mContext, ELeHuiOrganizationCreateActivity.class);
                    startActivity(intent);
                } else {
                    Toast.makeText(mContext, "组织数量已上限", Toast.LENGTH_SHORT).show();
                }
            }
        });
        lv_organization.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // While search results fill this ListView through a SearchAdapter, taps are
                // ignored, because arg2 would not index listBeen then.
                if (arg0.getAdapter() != organizationAdapter) {
                    return;
                }
                Intent it = new Intent(mContext, ELeHuiShowOrganizationManagement.class);
                // arg2 indexes listBeen, which matches the rows because organizationAdapter was
                // built from that same list in the same reply.
                it.putExtra("organizationID", listBeen.get(arg2).getOrgaId());
                it.putExtra("ISFIRST", true);
                it.putExtra("TITLENAME", listBeen.get(arg2).getName());
                it.putExtra("TITLE", "组织信息");
                it.putExtra("ROLE", listBeen.get(arg2).getLouType());
                it.putExtra("ISDISPLAY", true);
                it.putExtra("IMAGE",listBeen.get(arg2).getLogo());
                it.putExtra("IDSMORE", "0");
                startActivity(it);
            }
        });

        serchLayout.setOnKeyOptions(this);
        serchLayout.setLayoutOnTextChangedListener(new ELeHuiEditText.OnTextChangedListener() {
            @Override
            public void afterTextChanged() {

            }

            @Override
            public void beforeTextChanged() {

            }

            @Override
            public void onTextChanged(String s) {
                System.err.println("==============检测的文字=======" + s);
                // An empty box resets to the organization list and invalidates pending searches;
                // any other text sends one search per section.
                if (s.equals("")) {
                    getOrganziationList();
                } else {
                    searchMessage(s, "1", "organizations");
                    searchMessage(s, "1", "departments");
                    searchMessage(s, "1", "groups");
                }
            }

            @Override
            public void onTextChanged() {

            }
        });
    }

    /**
     * 搜索通讯录数据
     */
    private void searchMessage(final String searchWord, final String flag, final String type) {
        // Captures the current generation; if getOrganziationList runs before the reply arrives,
        // e.g. seq 3 taken and the box cleared making it 4, the reply is discarded.
        final int seq = mSearchSeq;
        RequestParams params = new RequestParams();
        params.put("searchWord", searchWord);
        params.put("flag", flag);
        params.put("type", type);

        ELeHuiHttpClient.post("/mobile/searchMessage", params, new ELeHuiHttpResponseHandler() {
            @Override
            public void onReceiveResult(ResponseEntity result) {
                // Only successful replies pass this check, and onFail still shows its toast even
                // for a stale request.
                if (seq != mSearchSeq) {
                    return;
                }
                if (result == null) {
                    ELeHuiToast.show(mContext, "请检查网络");
                } else {
                    System.err.println("============通讯录搜索模块:===" + type + "===============" + result.toString());
                    if (result.isSuccess()) {
                        // The reply holds one array per type under a key equal to type, e.g.
                        // "departments", and that key's value is read as a string and then parsed
                        // into the list.
                        String listdataString = JSONObject.parseObject(result.getResponseObject()).getString(type);
                        listdata = JSON.parseObject(listdataString, new TypeReference<List<AddressSearBeen>>() {
                        });

                        // Each type drives one section: an empty result hides its title and list,
                        // otherwise both are shown and a SearchAdapter is built with a section
                        // number of 1 to 4 matching the order users, organizations, departments,
                        // groups.
                        if (type.equals("users")) {
                            if (listdata.size() == 0) {
                                lv_t1.setVisibility(View.GONE);
                                lv_people.setVisibility(View.GONE);
                            } else {
                                lv_t1.setVisibility(View.VISIBLE);
                                lv_people.setVisibility(View.VISIBLE);
                                adapter = new SearchAdapter(mContext, listdata, 1, searchWord);
                                lv_people.setAdapter(adapter);
                                ELeHuiUtils.setListViewHeightBasedOnChildren(lv_people, mContext);
                            }
                        } else if (type.equals("organizations")) {
                            if (listdata.size() == 0) {
                                lv_t2.setVisibility(View.GONE);
                                lv_organization.setVisibility(View.GONE);
                            } else {
                                lv_t2.setVisibility(View.VISIBLE);
                                lv_organization.setVisibility(View.VISIBLE);
                                // Replaces organizationAdapter in this ListView, so the item-click
                                // guard ignores taps until the next reload restores it.
                                adapter = new SearchAdapter(mContext, listdata, 2, searchWord);
                                lv_organization.setAdapter(adapter);
                                ELeHuiUtils.setListViewHeightBasedOnChildren(lv_organization, mContext);
                            }
                        } else if (type.equals("departments")) {
                            if (listdata.size() == 0) {
                                lv_t3.setVisibility(View.GONE);
                                lv_departments.setVisibility(View.GONE);
                            } else {
                                lv_t3.setVisibility(View.VISIBLE);
                                lv_departments.setVisibility(View.VISIBLE);
                                adapter = new SearchAdapter(mContext, listdata, 3, searchWord);
                                lv_departments.setAdapter(adapter);
                                ELeHuiUtils.setListViewHeightBasedOnChildren(lv_departments, mContext);
                            }
                        } else if (type.equals("groups")) {
                            if (listdata.size() == 0) {
                                lv_t4.setVisibility(View.GONE);
                                lv_myGroup.setVisibility(View.GONE);
                            } else {
                                lv_t4.setVisibility(View.VISIBLE);
                                lv_myGroup.setVisibility(View.VISIBLE);
                                adapter = new SearchAdapter(mContext, listdata, 4, searchWord);
                                lv_myGroup.setAdapter(adapter);
                                ELeHuiUtils.setListViewHeightBasedOnChildren(lv_myGroup, mContext);
                            }
                        }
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

    /**
     * 描述： 得到本人组织列表
     */
    private void getOrganziationList() {

        // Raising the generation first makes any search reply already in flight stale before the
        // views are reset below.
        mSearchSeq++;
        lv_t1.setVisibility(View.GONE);
        lv_t2.setVisibility(View.GONE);
        lv_t3.setVisibility(View.GONE);
        lv_t4.setVisibility(View.GONE);

        lv_people.setVisibility(View.GONE);
        lv_organization.setVisibility(View.VISIBLE);
        lv_departments.setVisibility(View.GONE);
        lv_myGroup.setVisibility(View.GONE);

        RequestParams params = new RequestParams();
        ELeHuiHttpClient.post("/mobile/myInfo/getMyOrganization", params, new ELeHuiHttpResponseHandler() {
            @Override
            public void onReceiveResult(ResponseEntity result) {
                if (result == null) {
                    ELeHuiToast.show(mContext, "请检查网络");
                } else {
                    if (result.isSuccess()) {
                        // Replaces the shared static list; the application copy, the adapter and
                        // setData's listener all follow the new list in this order.
                        listBeen = JSON.parseObject(result.getResponseObject(), new TypeReference<List<ELeHuiAddressListDepartMentBeen>>() {
                        });
                        System.err.println("============通讯录=size:===" + listBeen.size());
                        ELeHuiApplication.setListOrgBeen(listBeen);
                        organizationAdapter = new OrganizationListAdapter(mContext, listBeen);
                        lv_organization.setAdapter(organizationAdapter);
                        ELeHuiUtils.setListViewHeightBasedOnChildren(lv_organization, mContext);
                        // Must follow creation of organizationAdapter, since setData attaches its
                        // listener to that object; each reload builds a new adapter and so
                        // re-attaches it.
                        setData();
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

    private void getGroupList() {
        RequestParams params = new RequestParams();
        ELeHuiHttpClient.post("/mobile/contacts/getGroup", params, new ELeHuiHttpResponseHandler() {
            @Override
            public void onReceiveResult(ResponseEntity result) {
                if (result == null) {
                    ELeHuiToast.show(mContext, "请检查网络");
                } else {
                    if (result.isSuccess()) {
                        // This local list shadows the static listBeen, so loading groups leaves
                        // the organization data untouched.
                        List<ELeHuiAddressListGroupBean> listBeen = JSON.parseObject(result.getResponseObject(), new TypeReference<List<ELeHuiAddressListGroupBean>>() {
                        });
                        // With no groups the list is hidden, but the adapter is still set and its
                        // height updated.
                        if (listBeen.size() < 1) {
                            lv_myGroup.setVisibility(View.GONE);

                        } else {
                            lv_myGroup.setVisibility(View.VISIBLE);
                        }
                        lv_myGroup.setAdapter(new ELeHuiGroupListAdapter(mContext, listBeen));
                        ELeHuiUtils.setListViewHeightBasedOnChildren(lv_myGroup, mContext);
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

    /*
    监听
     */
    private void setData() {
        organizationAdapter.setCtrlBtnListener(new OrganizationListAdapter.OnCtrlBtnListener() {
            @Override
            public void onCtrlBtnListener(int position) {
                // position indexes listBeen, the list this adapter was built from; the extras pass
                // the organization's id, name, logo and role to the management screen.
                Intent it = new Intent(mContext, ELeHuiManagementOrgActivity.class);
                it.putExtra("organizationID", listBeen.get(position).getOrgaId());
                it.putExtra("organizationName", listBeen.get(position).getName());
                it.putExtra("organizationLogo", listBeen.get(position).getLogo());
                it.putExtra("organizationRole", listBeen.get(position).getLouType());
                mContext.startActivity(it);
            }
        });

    }

    /**
     * 拉取通讯录刷新搜索的结果
     */
    private void AddressListRefreshShow(final Context context, String textString) {
        // Reassigns listBeen from its own getter, then collects organizations whose name contains
        // textString as a case-sensitive substring, e.g. "Al" keeps "Alpha" but not "alpha" or
        // "Beta".
        listBeen = getListBeen();
        listBeenEd = new ArrayList<ELeHuiAddressListDepartMentBeen>();
        if (listBeen == null || listBeen.size() == 0) {
        } else {
            for (int i = 0; i < listBeen.size(); i++) {
                String nameD = listBeen.get(i).getName();
                if (nameD.contains(textString)) {
                    listBeenEd.add(listBeen.get(i));
                }
            }
        }
        // When nothing matches, the list keeps its current adapter and listeners.
        if (listBeenEd.size() == 0) {
        } else {
            // A separate adapter over the filtered list, so its button and item positions index
            // listBeenEd.
            final OrganizationListAdapter organizationAdapterS = new OrganizationListAdapter(context, listBeenEd);
            lv_organization.setAdapter(organizationAdapterS);
            organizationAdapterS.notifyDataSetChanged();
            ELeHuiUtils.setListViewHeightBasedOnChildren(lv_organization, context);
            organizationAdapterS.setCtrlBtnListener(new OrganizationListAdapter.OnCtrlBtnListener() {
                @Override
                public void onCtrlBtnListener(int position) {
                    Intent it = new Intent(context, ELeHuiManagementOrgActivity.class);
                    it.putExtra("organizationID", listBeenEd.get(position).getOrgaId());
                    it.putExtra("organizationName", listBeenEd.get(position).getName());
                    it.putExtra("organizationLogo", listBeenEd.get(position).getLogo());
                    it.putExtra("organizationRole", listBeenEd.get(position).getLouType());
                    context.startActivity(it);
                }
            });
            // Replaces the listener from initListener, so from here on taps open the filtered
            // organization without the organizationAdapter check.
            lv_organization.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                    Intent it = new Intent(context, ELeHuiShowOrganizationManagement.class);
                    it.putExtra("organizationID", listBeenEd.get(arg2).getOrgaId());
                    it.putExtra("ISFIRST", true);
                    it.putExtra("TITLENAME", listBeenEd.get(arg2).getName());
                    it.putExtra("TITLE", "组织信息");
                    it.putExtra("ROLE", listBeenEd.get(arg2).getLouType());
                    it.putExtra("ISDISPLAY", true);
                    it.putExtra("IMAGE", listBeenEd.get(arg2).getLogo());
                    it.putExtra("IDSMORE", "0");
                    context.startActivity(it);
                }
            });
        }
    }
}
