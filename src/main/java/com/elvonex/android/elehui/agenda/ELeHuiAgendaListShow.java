/*
 * Shows the agenda list of the logged-in user's current organization, with three filter tabs that
 * send source "0", "1" or "2", and lets the user switch organization through a popup list.
 * Creating the view wires the tabs, requests both the agenda list and the organization list, and
 * registers two callbacks with the application. It then clicks the first tab, which styles it and
 * requests the list again. Each list request carries the organization id from the shared login
 * bean, so a switch that updates that bean and reloads makes the list follow the new organization.
 * A request counter drops replies of superseded list requests.
 */
package com.elvonex.android.elehui.agenda;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.loopj.android.http.RequestParams;
import com.elvonex.android.elehui.ELeHuiApplication;
import com.elvonex.android.elehui.R;
import com.elvonex.android.elehui.addresslist.been.ELeHuiAddressListDepartMentBeen;
import com.elvonex.android.elehui.agenda.adapter.AgendaOrgListViewAdapter;
import com.elvonex.android.elehui.agenda.adapter.ShowAgendaAdapter;
import com.elvonex.android.elehui.agenda.been.ELeHuiAgendaBean;
import com.elvonex.android.elehui.homepage.ELeHuiMainFragmentActivity;
import com.elvonex.android.elehui.internet.util.ELeHuiHttpClient;
import com.elvonex.android.elehui.internet.util.ELeHuiHttpResponseHandler;
import com.elvonex.android.elehui.internet.util.ResponseEntity;
import com.elvonex.android.elehui.login.view.ELeHuiToast;
import com.elvonex.android.elehui.skin.util.Common;
import com.elvonex.android.elehui.skin.util.SkinUtil;
import com.elvonex.android.elehui.util.ELeHuiDisplayUtil;
import com.elvonex.android.elehui.util.ELeHuiUtils;
import com.elvonex.android.elehui.view.TWProgressDialog;

import java.util.ArrayList;
import java.util.List;

public class ELeHuiAgendaListShow extends Fragment implements View.OnClickListener {
    private Context mContext;
    private RelativeLayout allrl;
    private RelativeLayout createrl;
    private RelativeLayout joinrl;
    private View viewall;
    private View viewcreate;
    private View viewjoin;
    private TextView tvinfo;
    private TextView tvall;
    private TextView tvcreate;
    private TextView tvjoin;
    private ListView listView;
    private TWProgressDialog progress;
    /**
     * Rows of the last accepted list reply; row clicks index into it by position, so it must stay
     * the same list the current adapter shows.
     */
    private List<ELeHuiAgendaBean> departmentList;
    /**
     * Source filter for list requests; onClick sets it, and the refresh callback and onResume
     * reuse it.
     */
    private String sources = "0";
    private View mView;
    private ELeHuiApplication mApplication;

    //    选择组织
    private ListView orglistview;
    private AgendaOrgListViewAdapter organizationAdapter;
    private PopupWindow dialog;
    /**
     * Popup content, inflated once in onCreateView and reused by every PopupWindow that
     * showpopwindow builds.
     */
    private View views;
    /**
     * Organizations from the last successful getMyOrganization reply; both the popup adapter and
     * organizationSwitch index into this list by position.
     */
    private List<ELeHuiAddressListDepartMentBeen> listBeen = new ArrayList<ELeHuiAddressListDepartMentBeen>();

    /**
     * page and pageCount never change here, so every request asks for page 0 with 20 rows.
     */
    private int page = 0;
    private int pageCount = 20;
    /**
     * Incremented once per list request; a success reply is applied only if the number it captured
     * still equals this field.
     */
    private int agendaRequest = 0;

    private ArrayList<String> skinFils = new ArrayList<String>();
    /**
     * Tab highlight choice: 1 uses redfond and 2 uses home_txt_blue; initView sets it from the
     * skin files.
     */
    int skinNum = 1;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Context and application must be set before initView and the requests, which both use
        // them.
        mContext = getActivity();
        mApplication = ELeHuiApplication.getApplication();
        mView = View.inflate(mContext, R.layout.elehui_show_agenda_list, null);
        initView();
        departmentList = new ArrayList<ELeHuiAgendaBean>();
        // The progress dialog must exist before the first getAgendaListData call, which checks and
        // shows it.
        progress = new TWProgressDialog(getActivity());
        getAgendaListData(sources);
        // Type 0 is the initial load, which may also switch automatically to the first
        // organization.
        getOrganziationList(0);
        // Registered under this key so other code can trigger a reload with the currently selected
        // source.
        mApplication.setOnRefreshData("ELeHuiAgendaListShow", new ELeHuiApplication.OnRefreshDatas() {
            @Override
            public void onRefreshDatas() {
                getAgendaListData(sources);
            }
        });
        // When the "agenda" forward listener fires, organizations are fetched again with type 1,
        // which opens the popup only if there is more than one.
        mApplication.setOnTextViewForwardListener("agenda", new ELeHuiApplication.OnTextViewForwardListener() {
            @Override
            public void onClickListener() {
                getOrganziationList(1);
            }
        });
        //   选择组织
        views = View.inflate(mContext, R.layout.cr_dialog_occupy_detail, null);
        orglistview = (ListView) views.findViewById(R.id.orgList);
        orglistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int position, long arg3) {
                // The popup is the only place orglistview is shown, so by the time a row is
                // clicked showpopwindow has already set dialog.
                organizationSwitch(position);
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        // performClick runs onClick for the first tab, which issues a second list request. For
        // example, the request at 86 captures 1 and this one captures 2, so a late reply to the
        // first one is ignored.
        allrl.performClick();
        return mView;
    }

    private void initView() {
        // No skin files gives 1. Two or more give 1 if the saved path equals the second entry, or
        // 2 if it equals the first. With exactly one file, or no match, the initial 1 stays.
        skinFils = SkinUtil.skinFileHandler(Common.i8CHAT_SKIN_CACHE_PATH);
        String SkinPath = Common.get(getActivity(), "lehuiSkin");
        if (skinFils.size() == 0) {
            skinNum = 1;
        } else if (skinFils.size() > 1) {
            if (SkinPath.equals(skinFils.get(1))) {
                skinNum = 1;
            } else if (SkinPath.equals(skinFils.get(0))) {
                skinNum = 2;
            }
        }
        allrl = (RelativeLayout) mView.findViewById(R.id.allrl);
        createrl = (RelativeLayout) mView.findViewById(R.id.createrl);
        joinrl = (RelativeLayout) mView.findViewById(R.id.joinrl);
        viewall = mView.findViewById(R.id.viewall);
        viewcreate = mView.findViewById(R.id.viewcreate);
        viewjoin = mView.findViewById(R.id.viewjoin);
        tvinfo = (TextView) mView.findViewById(R.id.tvinfo);
        tvall = (TextView) mView.findViewById(R.id.tvall);
        tvcreate = (TextView) mView.findViewById(R.id.tvcreate);
        tvjoin = (TextView) mView.findViewById(R.id.tvjoin);
        allrl.setOnClickListener(this);
        createrl.setOnClickListener(this);
        joinrl.setOnClickListener(this);

        listView = (ListView) mView.findViewById(R.id.agendaShowList);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                // arg2 is the row position in departmentList, whose scheduleId is passed to the
                // details screen.
                Intent intent = new Intent(mContext, ELeHuiAgendaDetails.class);
                intent.putExtra("scheduleId", departmentList.get(arg2).getScheduleId());
                startActivity(intent);
            }
        });
    }

    private void getAgendaListData(String sources) {
        // The guard keeps overlapping requests from showing the dialog again.
        if (!progress.isShowing()) {
            progress.show();
        }
        RequestParams params = new RequestParams();
        params.put("organizationId", ELeHuiApplication.getApplication().getLoginBeen().getOrganizationId());
        params.put("source", sources);
        // Pre-increment, then capture. If the third call captures 3, a later success reply that
        // captured 2 is skipped.
        final int request = ++agendaRequest;
        params.put("page", page + "");
        params.put("countPage", pageCount + "");
        ELeHuiHttpClient.post("/mobile/Schedule/findScheduleList", params, new ELeHuiHttpResponseHandler() {
            @Override
            public void onReceiveResult(ResponseEntity result) {
                // Dismissed on every reply, stale ones included.
                progress.dismiss();
                // The callback stored under "ELeHuiAgendaFragment" is invoked on every reply,
                // before the result is checked.
                ELeHuiApplication.getApplication().getOnRefreshData("ELeHuiAgendaFragment").onRefreshDatas();
                if (result == null) {
                    ELeHuiToast.show(mContext, "请检查网络");
                } else if (result.isSuccess()) {
                    // Only success replies are filtered. Error toasts still appear for stale
                    // requests.
                    if (request == agendaRequest) {
                        departmentList = JSON.parseObject(result.getResponseObject(), new TypeReference<List<ELeHuiAgendaBean>>() {
                        });
                        setData(departmentList);
                    }
                } else {
                    ELeHuiToast.show(mContext, result.getErrorMessage());
                }
            }

            @Override
            public void onFail(String reason) {
                progress.dismiss();
                ELeHuiToast.show(mContext, reason);
            }
        });
    }

    private void setData(List<ELeHuiAgendaBean> departmentList) {
        // Moves focus to the first tab.
        allrl.setFocusable(true);
        allrl.setFocusableInTouchMode(true);
        allrl.requestFocus();
        // An empty reply hides the list and shows tvinfo instead.
        if (departmentList.size() > 0) {
            tvinfo.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            ShowAgendaAdapter adapter = new ShowAgendaAdapter(mContext, departmentList);
            listView.setAdapter(adapter);
            // Sets the list's height from its rows after the adapter is attached.
            ELeHuiUtils.setListViewHeightBasedOnChildren(listView, mContext);
        } else {
            tvinfo.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // redfond is the default. Skin 2 switches to blue, and any other value keeps red.
        int red = getActivity().getResources().getColor(R.color.redfond);
        if (skinNum == 1) {
            red = getActivity().getResources().getColor(R.color.redfond);
        } else if (skinNum == 2) {
            red = getActivity().getResources().getColor(R.color.home_txt_blue);
        }
        int other = getActivity().getResources().getColor(R.color.background);
        int black_txt = getActivity().getResources().getColor(R.color.black_txt);
        switch (v.getId()) {
            // Each case highlights its own tab, resets the other two, stores the source and
            // reloads.
            case R.id.allrl:
                sources = "0";
                viewall.setBackgroundColor(red);
                viewcreate.setBackgroundColor(other);
                viewjoin.setBackgroundColor(other);
                tvall.setTextColor(red);
                tvcreate.setTextColor(black_txt);
                tvjoin.setTextColor(black_txt);
                getAgendaListData(sources);
                break;
            case R.id.createrl:
                sources = "1";
                viewall.setBackgroundColor(other);
                viewcreate.setBackgroundColor(red);
                viewjoin.setBackgroundColor(other);
                tvall.setTextColor(black_txt);
                tvcreate.setTextColor(red);
                tvjoin.setTextColor(black_txt);
                getAgendaListData(sources);
                break;
            case R.id.joinrl:
                sources = "2";
                viewall.setBackgroundColor(other);
                viewcreate.setBackgroundColor(other);
                viewjoin.setBackgroundColor(red);
                tvall.setTextColor(black_txt);
                tvcreate.setTextColor(black_txt);
                tvjoin.setTextColor(red);
                getAgendaListData(sources);
                break;
        }
    }

    private void getOrganziationList(final int type) {
        RequestParams params = new RequestParams();
        params.put("sessionId", mApplication.getLoginBeen().getSessionId());
        ELeHuiHttpClient.post("/mobile/myInfo/getMyOrganization", params, new ELeHuiHttpResponseHandler() {
            @Override
            public void onReceiveResult(ResponseEntity result) {
                if (result == null) {
                    ELeHuiToast.show(mContext, "请检查网络");
                } else if (result.isSuccess()) {
                    listBeen = JSON.parseObject(result.getResponseObject(), new TypeReference<List<ELeHuiAddressListDepartMentBeen>>() {
                    });
                    // Stored globally before the switch below, because getFlagOrgDel reads this
                    // same global list.
                    ELeHuiApplication.setListOrgBeen(listBeen);
                    organizationAdapter = new AgendaOrgListViewAdapter(mContext, listBeen);
                    orglistview.setAdapter(organizationAdapter);
                    ELeHuiUtils.setListViewHeightBasedOnChildren(orglistview, mContext);
                    // Type 0 comes from the initial load and type 1 from the forward listener.
                    switch (type) {
                        case 0:
                            // The title indicator is shown only when there is more than one
                            // organization to choose from.
                            if (listBeen != null && listBeen.size() > 1) {
                                ELeHuiMainFragmentActivity.setImgSrc_TitlePic_Show(true);
                            } else {
                                ELeHuiMainFragmentActivity.setImgSrc_TitlePic_Show(false);
                            }
                            // Switching needs at least one organization to switch to
                            if (listBeen != null && listBeen.size() > 0 && getFlagOrgDel()) {
                                organizationSwitch(0);
                            }
                            break;
                        case 1:
                            if (listBeen != null && listBeen.size() > 1) {
                                showpopwindow();
                                ELeHuiMainFragmentActivity.setImgSrc_TitlePic_Show(true);
                            } else {
                                ELeHuiMainFragmentActivity.setImgSrc_TitlePic_Show(false);
                            }
                            break;
                        default:
                            break;
                    }
                } else {
                    ELeHuiToast.show(mContext, result.getErrorMessage());
                }
            }

            @Override
            public void onFail(String reason) {
                ELeHuiToast.show(mContext, reason);
            }
        });
    }

    /**
     * Returns false if any entry's orgaId equals the login organization id. Otherwise it returns
     * true, and that includes an empty list. The loop checks every entry and does not stop at the
     * first match.
     */
    private boolean getFlagOrgDel() {
        boolean flagbool = true;
        String orgidString = ELeHuiApplication.getApplication().getLoginBeen().getOrganizationId();
        System.err.println("===========Applica的组织id=====" + orgidString);
        List<ELeHuiAddressListDepartMentBeen> listorg = ELeHuiApplication.getListOrgBeen();

        if (listorg.size() != 0) {
            for (int i = 0; i < listorg.size(); i++) {
                if (orgidString.equals(listorg.get(i).getOrgaId())) {
                    flagbool = false;
                }
            }
            return flagbool;
        }
        return flagbool;
    }

    private void organizationSwitch(final int position) {
        RequestParams params = new RequestParams();
        params.put("sessionId", mApplication.getLoginBeen().getSessionId());
        // position must be a valid index into listBeen. The reply handler reads listBeen again by
        // the same position when it runs.
        params.put("organizationId", listBeen.get(position).getOrgaId());
        ELeHuiHttpClient.post("/mobile/myInfo/organizationSwitch", params, new ELeHuiHttpResponseHandler() {
            @Override
            public void onReceiveResult(ResponseEntity result) {
                if (result == null) {
                    ELeHuiToast.show(mContext, "请检查网络");
                } else if (result.isSuccess()) {
                    // The title is updated only while the fragment is attached to its activity.
                    if (getActivity() != null) {
                        ((ELeHuiMainFragmentActivity) (getActivity())).getTitleViewsvalue(listBeen.get(position).getName());
                    }
//                    在全局中切换组织更改对应属性
                    mApplication.getLoginBeen().setOrganization(listBeen.get(position).getName());
                    // Both login-bean fields are updated first, so the reload below sends the new
                    // organization id.
                    mApplication.getLoginBeen().setOrganizationId(listBeen.get(position).getOrgaId());
                    if (getActivity() != null) {
                        getAgendaListData(sources);
                    }
                } else {
                    ELeHuiToast.show(mContext, result.getErrorMessage());
                }
            }

            @Override
            public void onFail(String reason) {
                ELeHuiToast.show(mContext, reason);
            }
        });
    }

    //    筛选组织
    private void showpopwindow() {
        // Without an attached activity there is no title view to anchor the popup to.
        if (getActivity() == null) {
            return;
        }

        // A popup of 230 by 410 dp, converted to pixels for this screen.
        int w = ELeHuiDisplayUtil.dip2px(mContext, 230.0F);
        int h = ELeHuiDisplayUtil.dip2px(mContext, 410.0F);
        dialog = new PopupWindow(views, w, h);
        // With outside touch, focus and a background drawable all set, a touch outside the popup
        // dismisses it.
        dialog.setOutsideTouchable(true);
        dialog.setFocusable(true);
        dialog.setBackgroundDrawable(getResources().getDrawable(R.drawable.cr_drawable_transet));
        int[] location = new int[2];
        TextView Tv = ((ELeHuiMainFragmentActivity) getActivity()).getTitleView();
        Tv.getLocationOnScreen(location);

        int x = location[0];
        int y = location[1] - dialog.getHeight();
        // The same array is reused for window coordinates. The popup is centred under the title at
        // left + width/2 − popupWidth/2. For example, a title with left 300 and width 200 and a
        // popup 460 wide gives x = 300 + 100 − 230 = 170, with y just below the title.
        Tv.getLocationInWindow(location);
        dialog.showAtLocation(Tv, Gravity.NO_GRAVITY, location[0] + Tv.getWidth() / 2 - dialog.getWidth() / 2, Tv.getHeight() + location[1]);

        // The title indicator stays on while the popup is open, and the dismiss listener turns it
        // off.
        ELeHuiMainFragmentActivity.setImgSrc_TitlePic(true);
        dialog.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                ELeHuiMainFragmentActivity.setImgSrc_TitlePic(false);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume. On first display this adds another request, and the counter
        // keeps only the newest reply.
        getAgendaListData(sources);
    }

}
