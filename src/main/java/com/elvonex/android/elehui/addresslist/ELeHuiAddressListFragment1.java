/*
 * Shows the signed-in user's organizations in a list inside a pull-to-refresh scroll view and
 * narrows that list by name as search text is entered. The full list is fetched from the server
 * when the view is created, on every resume and when the search cancel control is tapped; each
 * successful fetch rebuilds the adapter and its manage-button listener. Filtering builds a subset
 * from the static full list and swaps in a new adapter and new click listeners that index into
 * that subset. mContext must be set in onCreateView before any request callback or filter runs.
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
import com.alibaba.fastjson.TypeReference;
import com.loopj.android.http.RequestParams;
import com.elvonex.android.elehui.ELeHuiApplication;
import com.elvonex.android.elehui.ELeHuiBaseFragment;
import com.elvonex.android.elehui.R;
import com.elvonex.android.elehui.addresslist.adapter.ELeHuiGroupListAdapter;
import com.elvonex.android.elehui.addresslist.adapter.OrganizationListAdapter;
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

public class ELeHuiAddressListFragment1 extends ELeHuiBaseFragment implements ELeHuiEditText.OnKeyOptions {
  private ScrollView mScrollView;
  private PullToRefreshScrollView mPullScrollView;
  private SerchLayout serchLayout;
  private TextView searchLayout_no;
  private View titleView;
  private ListView myGroupListView;

  /**
   * Full organization list from the last successful fetch, kept static so the static getter
   * returns it; null until the first fetch succeeds.
   */
  public static List<ELeHuiAddressListDepartMentBeen> listBeen;
  public static ListView organizationListView;
  public static OrganizationListAdapter organizationAdapter;
  public static Context mContext;


  public static List<ELeHuiAddressListDepartMentBeen> getListBeen() {
    return listBeen;
  }

  public void setListBeen(List<ELeHuiAddressListDepartMentBeen> listBeen) {
    ELeHuiAddressListFragment1.listBeen = listBeen;
  }

  @Override
  public void onResume() {
    super.onResume();
    getOrganziationList();
    // Clearing the search box on resume keeps the box in line with the unfiltered list that the
    // fetch above restores.
    serchLayout.settTextcanEdit("");

  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    mContext = getActivity();
    mPullScrollView = new PullToRefreshScrollView(getActivity());
    // The view is only used as a scroll container, so the refresh header is hidden.
    mPullScrollView.setGoneHeard();
    mScrollView = mPullScrollView.getRefreshableView();
    // The fragment layout goes inside the refreshable ScrollView; the pull wrapper is what the
    // fragment returns as its root.
    mScrollView.addView(View.inflate(mContext, R.layout.elehui_address_fragment1, null));
    return mPullScrollView;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    mPullScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
      @Override
      public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // Neither pull direction reloads anything; both callbacks end the refresh straight away so
        // the indicator does not stay visible.
        mPullScrollView.onPullDownRefreshComplete();
      }

      @Override
      public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        mPullScrollView.onPullUpRefreshComplete();
      }
    });
    // Views must be looked up before the fetch, because the response callback writes into
    // organizationListView.
    initView(view);
    getOrganziationList();
  }


  @Override
  public void onKeyOptions(final String textString) {
    System.err.println("=================onKeyOptions1==textString:==" + textString);
    // Shows the cancel control, which clears the search and restores the full list when tapped.
    searchLayout_no.setVisibility(View.VISIBLE);
    AddressListRefreshShow(mContext, textString);
  }


  @Override
  public void onKeyOptions() {

  }

  private void initView(View view) {
    titleView = View.inflate(mContext, R.layout.elehui_address_list_headview, null);
    serchLayout = (SerchLayout) view.findViewById(R.id.serchLayout);
    searchLayout_no = (TextView) view.findViewById(R.id.searchLayout_no);
    organizationListView = (ListView) view.findViewById(R.id.organizationListView);
    myGroupListView = (ListView) view.findViewById(R.id.myGroupListView);
    // The header must be added here, before any adapter is set; the group list starts hidden until
    // a group response reports at least one group.
    myGroupListView.addHeaderView(titleView);
    myGroupListView.setVisibility(View.GONE);
    initListener();
  }

  private void initListener() {
    searchLayout_no.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Tapping cancel hides itself, closes the input method and reloads the full list from the
        // server.
        searchLayout_no.setVisibility(View.GONE);
        SerchLayout.setInputMethodDone(getActivity(), mContext);
        getOrganziationList();

      }
    });
    mApplication.setForwardBtnOnClickListener("address", new ELeHuiApplication.OnButtonForwardListener() {
      @Override
      public void onClickListener() {
        // Before the first successful load, the button triggers a fetch instead of opening
        // anything.
        if (listBeen == null) {
          getOrganziationList();
          return;
        }
        // At most five organizations are allowed: with 4 loaded, the create screen opens; with 5
        // or more, a limit message is shown instead.
        if (listBeen.size() < 5) {
          Intent intent = new Intent(mContext, ELeHuiOrganizationCreateActivity.class);
          startActivity(intent);
        } else {
          Toast.makeText(mContext, "组织数量已上限", Toast.LENGTH_SHORT).show();
        }

      }
    });

    organizationListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        Intent it = new Intent(mContext, ELeHuiShowOrganizationManagement.class);
        // This listener indexes the full list; a later filter replaces it with one that indexes
        // the filtered subset.
        it.putExtra("organizationID", listBeen.get(arg2).getOrgaId());
        it.putExtra("ISFIRST", true);
        it.putExtra("TITLENAME", listBeen.get(arg2).getName());
        it.putExtra("TITLE", "组织信息");
        it.putExtra("ROLE", listBeen.get(arg2).getLouType());
        it.putExtra("ISDISPLAY", true);
        it.putExtra("IMAGE", listBeen.get(arg2).getLogo());
        it.putExtra("IDSMORE", "0");
        startActivity(it);

      }
    });
    serchLayout.setOnKeyOptions(this);
    serchLayout.setLayoutOnTextChangedListener(new ELeHuiEditText.OnTextChangedListener() {
      @Override
      public void onTextChanged(String s) {
        System.err.println("==============检测的文字=======" + s);
        // Every text change re-filters from the full list, so deleting characters widens the
        // result again.
        AddressListRefreshShow(mContext, s);
      }

      @Override
      public void beforeTextChanged() {

      }

      @Override
      public void onTextChanged() {

      }

      @Override
      public void afterTextChanged() {

      }
    });
  }


  //获取用户下的所有组织
  private void getOrganziationList() {
    RequestParams params = new RequestParams();
    // The call needs a logged-in session, because it reads the session id from the application's
    // login bean.
    params.put("sessionId", mApplication.getLoginBeen().getSessionId());
    ELeHuiHttpClient.post("/mobile/myInfo/getMyOrganization", params,
      new ELeHuiHttpResponseHandler() {

        @Override
        public void onReceiveResult(ResponseEntity result) {
          // A null result is reported as a connectivity problem, separate from a server-side
          // failure, which shows the server's error message.
          if (result == null) {
            ELeHuiToast.show(mContext, "请检查网络");
          } else {
            if (result.isSuccess()) {
              listBeen = JSON.parseObject(result.getResponseObject(),
                new TypeReference<List<ELeHuiAddressListDepartMentBeen>>() {
                });
              // The same list is published to the application as well as kept in the static field.
              ELeHuiApplication.setListOrgBeen(listBeen);
              organizationAdapter = new OrganizationListAdapter(mContext, listBeen);
              organizationListView.setAdapter(organizationAdapter);
              // Resetting the filtered list to the full list keeps any item-click listener left
              // over from an earlier filter valid, since that listener indexes listBeenEd.
              listBeenEd = listBeen;
              // Recomputed after each adapter swap, because the list sits inside a ScrollView and
              // its height has to follow the new item count.
              ELeHuiUtils.setListViewHeightBasedOnChildren(organizationListView, mContext);
              // Must run after organizationAdapter is assigned, since setData attaches its
              // listener to that adapter.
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
    params.put("sessionId", mApplication.getLoginBeen().getSessionId());
    ELeHuiHttpClient.post("/mobile/contacts/getGroup", params,
      new ELeHuiHttpResponseHandler() {

        @Override
        public void onReceiveResult(ResponseEntity result) {
          if (result == null) {
            ELeHuiToast.show(mContext, "请检查网络");
          } else {
            if (result.isSuccess()) {
              // This local list holds groups and hides the static organization list field inside
              // this callback.
              List<ELeHuiAddressListGroupBean> listBeen = JSON.parseObject(result.getResponseObject(),
                new TypeReference<List<ELeHuiAddressListGroupBean>>() {
                });
              // An empty group list hides the view, header included; any group makes it visible.
              if(listBeen.size()<1){
                myGroupListView.setVisibility(View.GONE);
              }else{
                myGroupListView.setVisibility(View.VISIBLE);
              }
              myGroupListView.setAdapter(new ELeHuiGroupListAdapter(mContext, listBeen));
              ELeHuiUtils.setListViewHeightBasedOnChildren(myGroupListView,mContext);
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

  private void setData() {

    // Positions passed to this listener index the full list, matching the unfiltered adapter built
    // from it.
    organizationAdapter.setCtrlBtnListener(new OrganizationListAdapter.OnCtrlBtnListener() {
      @Override
      public void onCtrlBtnListener(int position) {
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
   * Subset of organizations currently shown; the click handlers built during filtering look up
   * positions in it.
   */
  List<ELeHuiAddressListDepartMentBeen> listBeenEd;

  private void AddressListRefreshShow(final Context context, String textString) {
    listBeen = getListBeen();
    // The subset is rebuilt from scratch each time, so earlier searches never accumulate.
    listBeenEd = new ArrayList<>();
    if (listBeen != null && listBeen.size() != 0) {
      for (int i = 0; i < listBeen.size(); i++) {
        String nameD = listBeen.get(i).getName();
        // The match is a case-sensitive substring test: with names "Sales" and "Dev" and text
        // "Sa", only "Sales" is kept. An empty text matches every name, which restores the full
        // list.
        if (nameD.contains(textString)) {
          listBeenEd.add(listBeen.get(i));
        }
      }
    }

    // Before the organizations are first loaded, the list keeps whatever adapter and listeners it
    // already had.
    if (listBeen != null) {
      // A new adapter is built for the subset, so the manage-button listener attached in setData
      // does not carry over and is attached again below.
      final OrganizationListAdapter organizationAdapterS = new OrganizationListAdapter(context, listBeenEd);
      organizationListView.setAdapter(organizationAdapterS);
      organizationAdapterS.notifyDataSetChanged();
      ELeHuiUtils.setListViewHeightBasedOnChildren(organizationListView, context);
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
      // Replaces the item listener set in initListener so a tapped row opens the organization at
      // that position in the subset rather than in the full list.
      organizationListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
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
