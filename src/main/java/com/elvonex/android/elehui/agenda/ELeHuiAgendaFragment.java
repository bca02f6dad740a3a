/*
 * Agenda home tab: a pull-to-refresh scroll view wrapping the homepage layout. The fragment hosts
 * an advertisement fragment and an agenda list fragment, and wires the app's forward button to
 * open ELeHuiCreateAgenda. Refresh is coordinated through callbacks registered on
 * ELeHuiApplication under string keys. A pull-down invokes the callback stored as
 * "ELeHuiAgendaListShow". This fragment registers its own callback as "ELeHuiAgendaFragment",
 * which ends the pull animation and scrolls to the top.
 */
package com.elvonex.android.elehui.agenda;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.elvonex.android.elehui.ELeHuiApplication;
import com.elvonex.android.elehui.ELeHuiBaseFragment;
import com.elvonex.android.elehui.R;
import com.elvonex.android.elehui.view.PullToRefreshBase;
import com.elvonex.android.elehui.view.PullToRefreshScrollView;

public class ELeHuiAgendaFragment extends ELeHuiBaseFragment {

    private Context mContext;
    private PullToRefreshScrollView mPullScrollView;
    private ScrollView mScrollView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        mPullScrollView = new PullToRefreshScrollView(mContext);
        // The ScrollView inside the pull container is what actually holds the inflated homepage
        // content.
        mScrollView = mPullScrollView.getRefreshableView();
        mScrollView.setScrollbarFadingEnabled(true);
        mScrollView.addView(View.inflate(mContext, R.layout.elehui_agenda_homepage, null));
        View view = mScrollView.findViewById(R.id.views);
        // Focus is placed on this view at creation so it starts there rather than on a child
        // deeper in the scroll content.
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        return mPullScrollView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        // Registered under the key "agenda", so the shared forward button opens the create-agenda
        // screen while this tab's listener is active.
        mApplication.setForwardBtnOnClickListener("agenda", new ELeHuiApplication.OnButtonForwardListener() {
            @Override
            public void onClickListener() {
                Intent intent = new Intent(getActivity(),ELeHuiCreateAgenda.class);
                startActivity(intent);
            }
        });
    }

    private void initView(View view){
        // The activity's fragment manager is used; the replace targets advertisementLy and
        // agendaListLy must already exist in the inflated homepage layout, which is true by
        // onViewCreated.
        FragmentManager fragmentManager = getActivity().getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        ELeHuiAdvertisementFragment rightFragment=new ELeHuiAdvertisementFragment();
        fragmentTransaction.replace(R.id.advertisementLy, rightFragment);
        fragmentTransaction.commit();

        FragmentManager fragmentManagerb = getActivity().getFragmentManager();
        FragmentTransaction fragmentTransactionb = fragmentManagerb.beginTransaction();
        ELeHuiAgendaListShow rightFragmentb=new ELeHuiAgendaListShow();
        fragmentTransactionb.replace(R.id.agendaListLy, rightFragmentb);
        fragmentTransactionb.commit();
        mPullScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                String updateTime = DateUtils.formatDateTime(mContext,
                        System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                mPullScrollView.setLastUpdatedLabel(updateTime);
                // getOnRefreshData must already hold a callback under "ELeHuiAgendaListShow" by
                // the time the user pulls down.
                mApplication.getOnRefreshData("ELeHuiAgendaListShow").onRefreshDatas();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pull-up loads nothing and just ends the gesture at once.
                mPullScrollView.onPullUpRefreshComplete();
            }
        });
        // The pull-down spinner stops only when some code invokes this callback; without that
        // call, the header stays in its refreshing state.
        ELeHuiApplication.getApplication().setOnRefreshData("ELeHuiAgendaFragment", new ELeHuiApplication.OnRefreshDatas() {
            @Override
            public void onRefreshDatas() {
                mPullScrollView.onPullDownRefreshComplete();
                mScrollView.scrollTo(0,0);
            }
        });
    }
}
