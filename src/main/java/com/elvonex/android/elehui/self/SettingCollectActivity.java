/*
 * Shows the user's saved items in a paged list with swipe-to-delete. onCreate requests the first
 * page through getMyAttention, and each successful page is appended to beanListAll, the list that
 * backs the adapter. When scrolling stops with the last row visible, the next page is requested,
 * using the number of rows already loaded as the offset. A swipe delete calls the server and then
 * removes the row locally. Tapping a row opens schedule details directly for the "schedule" type,
 * or, for the other listed types, fetches its arrangements and opens the first one. List positions
 * from every callback index into beanListAll.
 */
package com.elvonex.android.elehui.self;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.loopj.android.http.RequestParams;
import com.elvonex.android.elehui.ELeHuiBaseActivity;
import com.elvonex.android.elehui.R;
import com.elvonex.android.elehui.agenda.ELeHuiAgendaDetails;
import com.elvonex.android.elehui.bean.agenda.ELeHuiAgendaArrangement;
import com.elvonex.android.elehui.internet.util.ELeHuiHttpClient;
import com.elvonex.android.elehui.internet.util.ELeHuiHttpResponseHandler;
import com.elvonex.android.elehui.internet.util.ResponseEntity;
import com.elvonex.android.elehui.login.view.ELeHuiToast;
import com.elvonex.android.elehui.self.adapter.CollectRecycleAdapter;
import com.elvonex.android.elehui.self.bean.SelfCollectBean;
import com.elvonex.android.elehui.skin.util.Common;
import com.elvonex.android.elehui.skin.util.SkinUtil;
import com.elvonex.android.elehui.util.gongneng.OtherUtils;
import com.elvonex.android.elehui.view.SwipeMenu;
import com.elvonex.android.elehui.view.SwipeMenuCreator;
import com.elvonex.android.elehui.view.SwipeMenuItem;
import com.elvonex.android.elehui.view.SwipeMenuListView;

import java.util.ArrayList;
import java.util.List;

//收藏
public class SettingCollectActivity extends ELeHuiBaseActivity implements View.OnClickListener {
    private RelativeLayout title;
    private SwipeMenuListView collect_list;
    private TextView collect_text;
    private CollectRecycleAdapter mAdapter = null;
    /**
     * Holds only the most recent page from the server; it is replaced on each load.
     */
    private List<SelfCollectBean> beanList = new ArrayList<SelfCollectBean>();
    /**
     * Accumulates every loaded page. The adapter is built on this same list, so appends and
     * removals followed by notifyDataSetChanged update the rows, and positions from list callbacks
     * are indexes into it.
     */
    private List<SelfCollectBean> beanListAll = new ArrayList<SelfCollectBean>();
    /**
     * Start offset sent as "page": 0 for the first request, then set to beanListAll.size(), e.g.
     * 20 after two full pages of 10.
     */
    private int page = 0;//请求参数
    /**
     * Page size sent as "countPage".
     */
    private int CountPage = 10;//请求参数
    private int num = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.self_collect);

        title = (RelativeLayout) findViewById(R.id.add_title);
        collect_text = (TextView) findViewById(R.id.collect_text);
        collect_list = (SwipeMenuListView) findViewById(R.id.collect_list);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.collect_search).setOnClickListener(this);
        // The first request sends page "0" and countPage "10".
        getMyAttention(getMyPageCountPage(page), getMyPageCountPage(CountPage));

        // 创建菜单
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {

                //删除操作
                SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
                // Transparent background, so only the delete icon and title show; the 90dp width
                // is converted to pixels for the current screen density.
                deleteItem.setBackground(new ColorDrawable(getResources().getColor(R.color.transparent)));
                deleteItem.setWidth(OtherUtils.dip2px(mContext, 90));
                deleteItem.setIcon(R.drawable.self_del);
                deleteItem.setTitle(getResources().getString(R.string.self_collec_del));
                menu.addMenuItem(deleteItem);
            }

        };
        // 给listview设置菜单
        collect_list.setMenuCreator(creator);

        // 菜单item点击事件
        collect_list.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {

                // The creator adds a single item, so index 0 is always the delete action.
                switch (index) {
                    case 0://删除
                        // The row's attentionId is sent as the collection id, and the position is
                        // kept so the row can be removed once the server confirms.
                        collectDelAgenda(beanListAll.get(position).getAttentionId(), position);
                        break;
                }
            }
        });

        collect_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                String attentionType = beanListAll.get(position).getAttentionType();
                String attentionId = beanListAll.get(position).getAttentionId();
                String scheduleId = beanListAll.get(position).getScheduleId();
                // "schedule" rows open schedule details directly with their scheduleId; the listed
                // arrangement types first need a server lookup; any other type does nothing.
                if (attentionType.equals("schedule")) {
                    Intent intent = new Intent(SettingCollectActivity.this.mContext,
                            ELeHuiAgendaDetails.class);
                    intent.putExtra("scheduleId", scheduleId);
                    startActivity(intent);
                } else if (attentionType.equals("dining") || attentionType.equals("accommodation")
                        || attentionType.equals("vehicle") || attentionType.equals("show")
                        || attentionType.equals("prize") || attentionType.equals("vote")
                        || attentionType.equals("other")) {
                    System.err.println("====================日程id=======" + beanListAll.get(position).getScheduleId());
                    findTypeAllArrangement(attentionType, attentionId, scheduleId);
                }
            }
        });

        collect_list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                // 当不滚动时
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // 判断是否滚动到底部
                    if (view.getLastVisiblePosition() == view.getCount() - 1) {
                        System.err.println("======================以滚动到底部=========");
                        // The offset is the number of rows already loaded, so the next page starts
                        // just past them.
                        page = beanListAll.size();
                        num++;
                        getMyAttention(getMyPageCountPage(page), getMyPageCountPage(CountPage));
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        /**
         * 更换皮肤背景
         */
        if (!TextUtils.isEmpty(SkinUtil.choosedSkinPath)) {
            Common.debugE("路径--" + SkinUtil.choosedSkinPath);
            changeSkin(title, "title.png");
        }
    }

    /**
     * 获取关注列表
     *
     * @param pageStr 起始位置
     * @param countPageStr 每页条数
     */
    private void getMyAttention(String pageStr, String countPageStr) {
        // The dialog is shown only if it is not already up, since a delete or another page load
        // may still be showing it.
        if (!progress.isShowing()) {
            progress.show();
        }
        RequestParams params = new RequestParams();
        params.put("page", pageStr);
        params.put("countPage", countPageStr);
        System.err.println("=======================page===" + pageStr);
        System.err.println("=======================countPage===" + countPageStr);
        ELeHuiHttpClient.post("/mobile/myInfo/getMyAttention", params, new ELeHuiHttpResponseHandler() {
            @Override
            public void onReceiveResult(ResponseEntity result) {
                // Dismissed first, so the dialog closes on every result path.
                progress.dismiss();
                if (result == null) {
                    ELeHuiToast.show(mContext, getResources().getString(R.string.internet_nonet));
                } else if (result.isSuccess()) {
                    System.err.println("========================获取关注接口返回值：===========" + result.getResponseObject().toString());
                    // The response object is parsed as a JSON array of SelfCollectBean.
                    beanList = JSON.parseObject(result.getResponseObject(), new TypeReference<List<SelfCollectBean>>() {
                    });
                    // An empty page adds nothing and only shows the "no data" toast, which is what
                    // a scroll past the final page produces.
                    if (beanList.size() > 0) {
                        beanListAll.addAll(beanList);
                    } else {
                        ELeHuiToast.show(mContext, getString(R.string.page_nodate));
                    }

                    // The empty-state text replaces the list only when nothing at all has been
                    // loaded.
                    if (beanListAll.size() == 0) {
                        collect_text.setVisibility(View.VISIBLE);
                        collect_list.setVisibility(View.GONE);
                    } else {
                        // The adapter is created on the first non-empty page; later pages only
                        // refresh it because they were appended to the same list.
                        if (mAdapter == null) {
                            mAdapter = new CollectRecycleAdapter(mContext, beanListAll);
                            collect_list.setAdapter(mAdapter);
                        } else {
                            mAdapter.notifyDataSetChanged();
                        }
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

    /**
     * 删除关注
     */
    private void collectDelAgenda(String collectionTypeId, final int position) {
        if (!progress.isShowing()) {
            progress.show();
        }
        RequestParams params = new RequestParams();
        params.put("collectionTypeId", collectionTypeId);
        ELeHuiHttpClient.post("/mobile/ActivityCollection/deleteCollection", params, new ELeHuiHttpResponseHandler() {

            @Override
            public void onReceiveResult(ResponseEntity result) {
                progress.dismiss();
                if (result == null) {
                    ELeHuiToast.show(mContext, "请检查网络");
                } else if (result.isSuccess()) {
                    // Removal waits for server success and uses the position captured when the
                    // swipe menu was tapped.
                    beanListAll.remove(position);
                    mAdapter.notifyDataSetChanged();
                    // Deleting the last remaining row switches to the empty-state text.
                    if (beanListAll.size() == 0) {
                        collect_text.setVisibility(View.VISIBLE);
                        collect_list.setVisibility(View.GONE);
                    }
                    ELeHuiToast.show(mContext, result.getMessage());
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

    /**
     * 根据当前类型以及日程查询信息
     */
    private void findTypeAllArrangement(String type, String typeId, final String scheduleId) {
        // No progress dialog here, unlike the list and delete requests.
        RequestParams params = new RequestParams();
        params.put("type", type);
        params.put("typeId", typeId);
        ELeHuiHttpClient.post("/mobile/Arrangement/findTypeAllArrangement", params, new ELeHuiHttpResponseHandler() {
            @Override
            public void onReceiveResult(ResponseEntity result) {
                if (result == null) {
                    ELeHuiToast.show(mContext, getResources().getString(R.string.internet_nonet));
                } else if (result.isSuccess()) {
                    System.err.println("==================================根据类型查询活动  接口:=====" + result.getResponseObject());
                    // The response is parsed as a JSON array of arrangements for the given type
                    // and id.
                    List<ELeHuiAgendaArrangement> modellist = JSON.parseObject(
                            result.getResponseObject(),
                            new TypeReference<List<ELeHuiAgendaArrangement>>() {
                            });
                    // Only the first arrangement is used; an empty result opens nothing and shows
                    // no message.
                    if (modellist.size() > 0) {
                        ELeHuiAgendaArrangement mode = modellist.get(0);
                        Intent it = new Intent();
                        it.setClass(mContext, SettingCollectMsgInfoActivity.class);
                        // Passing the object as an extra requires ELeHuiAgendaArrangement to be
                        // Serializable or Parcelable.
                        it.putExtra("mode", mode);
                        it.putExtra("scheduleId", scheduleId);
                        startActivity(it);
                    }
                } else {
                    ELeHuiToast.show(mContext, result.getErrorMessage());
                }
            }

            @Override
            public void onFail(String reason) {
                ELeHuiToast.show(mContext, reason); // 请求失败
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.collect_search:
                // Search only shows a fixed toast.
                ELeHuiToast.show(mContext, "暂无功能");
                break;
            default:
                break;
        }
    }

    /**
     * 分页参数转为字符串，负数按0处理
     *
     * @param pageNum 分页参数
     * @return 字符串形式的分页参数
     */
    private String getMyPageCountPage(int pageNum) {
        // Negative values are clamped before conversion: -5 gives "0" and 20 gives "20".
        return String.valueOf(pageNum < 0 ? 0 : pageNum);
    }

}
