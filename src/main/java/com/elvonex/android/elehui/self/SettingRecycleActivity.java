/*
 * Shows the user's recycle bin in a swipe-menu list, loads it from the server a page at a time,
 * and lets the user restore a single row or empty the whole bin. onCreate finds the views and
 * requests the first page. It then attaches a one-item swipe menu and a scroll listener that asks
 * for the next page when the list comes to rest on its last row. getMyRecycled appends each page
 * to beanListAll, which is also the list the adapter reads. Restores remove rows from that same
 * list, so a visible row index is always its index in beanListAll. Whenever the row count reaches
 * zero, the list and the clear button are hidden and the empty text is shown.
 */
package com.elvonex.android.elehui.self;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.loopj.android.http.RequestParams;
import com.elvonex.android.elehui.ELeHuiBaseActivity;
import com.elvonex.android.elehui.R;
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

/**
 * 回收站
 */
public class SettingRecycleActivity extends ELeHuiBaseActivity implements View.OnClickListener {

    private RelativeLayout title;

    private SwipeMenuListView recycle_list ;

    private TextView recycle_text; //没有数据时显示

    //回收站list集合
    private List<SelfCollectBean> beanList=new ArrayList<>();

    /**
     * Holds every row loaded so far, across all pages. The adapter is built on this same instance,
     * so it must be changed in place and never reassigned, or the list would stop showing updates.
     */
    private List<SelfCollectBean> beanListAll=new ArrayList<>();

    private TextView title_clearButton;

    /**
     * Row offset sent as the page parameter. It starts at 0 for the first request and is later set
     * to the current row count.
     */
    private int page = 0;
    /**
     * Number of rows asked for per request, sent as countPage.
     */
    private int CountPage = 10;
    private int num = 1;

    //适配器
    private CollectRecycleAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.self_recycle);
        title = (RelativeLayout) findViewById(R.id.add_title);
        recycle_list = (SwipeMenuListView) findViewById(R.id.recycle_list);
        recycle_text = (TextView) findViewById(R.id.recycle_text);
        title_clearButton = (TextView) findViewById(R.id.title_clearButton);
        title_clearButton.setOnClickListener(this);

        findViewById(R.id.iv_back).setOnClickListener(this);


        //获取回收站
        getMyRecycled(getMyPageCountPage(page), getMyPageCountPage(CountPage));
        // Each row gets a single menu item, so the click listener only has to handle index 0.
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // create "open" item
                SwipeMenuItem openItem = new SwipeMenuItem(
                        getApplicationContext());
                // set item background
                openItem.setBackground(new ColorDrawable(Color.rgb(249, 63, 37)));
                openItem.setBackground(new ColorDrawable(getResources().getColor(R.color.transparent)));
                // set item width
                openItem.setWidth(OtherUtils.dip2px(mContext, 90));
                // set item icon
                openItem.setIcon(R.drawable.self_recycle);
                openItem.setTitle(getResources().getString(R.string.self_recycl_rec));
                // add to menu
                menu.addMenuItem(openItem);
            }
        };
        // set creator
        recycle_list.setMenuCreator(creator);
        // 设置监听
        recycle_list.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                // position is the row's index in the list view, which equals its index in
                // beanListAll because the adapter reads that list directly.
                switch (index) {
                    case 0:
                        getRightRecycled(beanListAll.get(position).getAttentionType(), beanListAll.get(position).getAttentionId(), position);//撤销回收
                        break;
                }
            }
        });

        //listView滚动监听
        recycle_list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                //当不滚动时，判断已滚动至底部
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE &&
                        view.getLastVisiblePosition() == view.getCount() - 1) {
                    System.err.println("======================以滚动到底部=========");
                    // The offset is the number of rows currently held, so rows already restored
                    // do not shift the next page.
                    page=beanListAll.size();
                    num++;
                    // For example, after 10 rows are loaded and 2 are restored, this requests
                    // offset 8 with 10 rows.
                    getMyRecycled(getMyPageCountPage(page), getMyPageCountPage(CountPage));
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
            }
        });

        // The title background is reskinned only when a skin path has been chosen.
        if (!TextUtils.isEmpty(SkinUtil.choosedSkinPath)) {
            Common.debugE("路径--" + SkinUtil.choosedSkinPath);
            changeSkin(title, "title.png");
        }
    }

    /**
     * 获取回收站信息
     *
     * @param page
     * @param countPage
     */
    private void getMyRecycled(String page, String countPage) {
        // The shared progress dialog is shown only if it is not already up; both callbacks dismiss
        // it.
        if (!progress.isShowing()) {
            progress.show();
        }
        RequestParams params = new RequestParams();
        params.put("page", page);
        params.put("countPage", countPage);
        ELeHuiHttpClient.post("/mobile/myInfo/getMyRecycled", params, new ELeHuiHttpResponseHandler() {
            @Override
            public void onReceiveResult(ResponseEntity responseEntity) {
                progress.dismiss();
                // A null response is reported as a network problem rather than as a server error.
                if (responseEntity == null) {
                    ELeHuiToast.show(mContext, "请检查网络");
                } else {
                    System.err.println("========================获取回收站接口 返回值：==========="+responseEntity.toString());

                    if (responseEntity.isSuccess()) {
                        // The parsed page replaces beanList, and only its rows are appended to
                        // beanListAll, so rows from earlier pages stay.
                        beanList = JSON.parseObject(responseEntity.getResponseObject(), new TypeReference<List<SelfCollectBean>>() {});
                        if(beanList.size()>0){
                            beanListAll.addAll(beanList);
                        }else {
                            // An empty page only shows a toast; the rows already shown stay as
                            // they are.
                            ELeHuiToast.show(mContext,getString(R.string.page_nodate));
                        }

                        // Visibility depends on the total row count, not on this page, so an empty
                        // later page leaves a filled list visible.
                        if(beanListAll.size()==0){
                            recycle_list.setVisibility(View.GONE);
                            title_clearButton.setVisibility(View.GONE);
                            recycle_text.setVisibility(View.VISIBLE);
                        }else {
                            recycle_text.setVisibility(View.GONE);
                            recycle_list.setVisibility(View.VISIBLE);
                            title_clearButton.setVisibility(View.VISIBLE);
                            // The adapter is created on the first non-empty response; after that
                            // it is only told that its shared list has grown.
                            if(mAdapter == null){
                                mAdapter = new CollectRecycleAdapter(mContext,beanListAll);
                                recycle_list.setAdapter(mAdapter);
                            }else {
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                    } else {
                        ELeHuiToast.show(mContext, responseEntity.getErrorMessage());
                    }
                }
            }

            @Override
            public void onFail(String errorMessage) {
                progress.dismiss();
                ELeHuiToast.show(mContext, errorMessage);
            }
        });
    }

    /**
     * 撤销回收
     *
     * @param types
     * @param typeId
     */
    private void getRightRecycled(String types, String typeId, final int position) {
        // Sends the row's attention type and id as types and typeId. On success, the row at the
        // captured position is removed locally, so no reload is needed.
        if (!progress.isShowing()) {
            progress.show();
        }
        RequestParams params = new RequestParams();
        params.put("types", types);
        params.put("typeId", typeId);
        ELeHuiHttpClient.post("/mobile/myInfo/getRightRecycled", params, new ELeHuiHttpResponseHandler() {
            @Override
            public void onReceiveResult(ResponseEntity responseEntity) {
                progress.dismiss();
                if (responseEntity == null) {
                    ELeHuiToast.show(mContext, "请检查网络");
                } else {
                    if (responseEntity.isSuccess()) {
                        // Removing the row also lowers the offset used for the next
                        // scroll-triggered page.
                        beanListAll.remove(position);
                        mAdapter.notifyDataSetChanged();
                        // Restoring the last row switches to the empty view, the same state an
                        // empty first load produces.
                        if(beanListAll.size()==0){
                            recycle_list.setVisibility(View.GONE);
                            title_clearButton.setVisibility(View.GONE);
                            recycle_text.setVisibility(View.VISIBLE);
                        }
                        ELeHuiToast.show(mContext, responseEntity.getMessage());
                    } else {
                        ELeHuiToast.show(mContext, responseEntity.getErrorMessage());
                    }
                }
            }

            @Override
            public void onFail(String errorMessage) {
                progress.dismiss();
                ELeHuiToast.show(mContext, errorMessage);
            }
        });
    }

    /**
     * 删除所有回收
     */
    private void deleteAllRecycled() {
        // Posts with no parameters. On success, only the views are switched to the empty state.
        if (!progress.isShowing()) {
            progress.show();
        }
        RequestParams params = new RequestParams();
        ELeHuiHttpClient.post("/mobile/myInfo/deleteAllRecycled", params, new ELeHuiHttpResponseHandler() {
            @Override
            public void onReceiveResult(ResponseEntity responseEntity) {
                progress.dismiss();
                if (responseEntity == null) {
                    ELeHuiToast.show(mContext, "请检查网络");
                } else {
                    if (responseEntity.isSuccess()) {
                        recycle_list.setVisibility(View.GONE);
                        title_clearButton.setVisibility(View.GONE);
                        recycle_text.setVisibility(View.VISIBLE);
                        ELeHuiToast.show(mContext, responseEntity.getMessage());
                    } else {
                        ELeHuiToast.show(mContext, responseEntity.getErrorMessage());
                    }
                }
            }

            @Override
            public void onFail(String errorMessage) {
                progress.dismiss();
                ELeHuiToast.show(mContext, errorMessage);
            }
        });
    }

    /**
     * Turns a count into the string form the request parameters take, clamping negatives to zero:
     * -3 gives "0" and 10 gives "10".
     */
    private String getMyPageCountPage(int page){
        return String.valueOf(page<0? 0:page);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            // The clear button empties the whole bin in one request, with no confirmation step.
            case R.id.title_clearButton://清空回收站
                deleteAllRecycled();
                break;

        }
    }
}
