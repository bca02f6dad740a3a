/*
 * Shows one organization's departments and members in an expandable tree, with a bottom action
 * panel. onCreate reads the 'organization' extra, which must be present because initView and the
 * request both read it. It then posts the organization's id to the find-organization endpoint. The
 * reply's department and person lists decide which group labels setData passes to ExpAdapter, and
 * every group starts expanded. The 'more' button slides the panel up while the overlay viewTr
 * fades in; tapping the overlay or any panel button slides it down, and isGoning blocks repeat
 * taps until shortly after the fade ends.
 */
package com.elvonex.android.elehui.addresslist;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestParams;
import com.elvonex.android.elehui.ELeHuiApplication;
import com.elvonex.android.elehui.ELeHuiBaseActivity;
import com.elvonex.android.elehui.R;
import com.elvonex.android.elehui.addresslist.adapter.ExpAdapter;
import com.elvonex.android.elehui.addresslist.been.ELeHuiAddressListDepartMentBeen;
import com.elvonex.android.elehui.bean.address.ELeHuiAddressOrgManagementModel;
import com.elvonex.android.elehui.internet.util.ELeHuiHttpClient;
import com.elvonex.android.elehui.internet.util.ELeHuiHttpResponseHandler;
import com.elvonex.android.elehui.internet.util.ResponseEntity;
import com.elvonex.android.elehui.login.view.ELeHuiToast;
import com.elvonex.android.elehui.util.ELeHuiUtils;
import com.elvonex.android.elehui.view.IphoneTreeView;

/**
 * 显示组织机构信息
 */
public class ELeHuiShowOrganization extends ELeHuiBaseActivity implements View.OnClickListener{
	
	private Context mContext;
	/**
	 * Passed in as the 'organization' extra. Its name fills the header, and its org id goes to the
	 * server and to the detail screen.
	 */
	private ELeHuiAddressListDepartMentBeen organizationBean;
	private IphoneTreeView mIphoneTreeView;
	private ExpAdapter mExpAdapter;
	private TextView text_title; //topbar中间标题
	private Button button_backward; //topbar返回按钮
	private Button button_forward; //topbar更多按钮
	
	private View viewTr;
	private TextView organizationName;	// 组织机构名称
	private Button exitOrganization; 				// 退出组织按钮
	private Button invitationMore; 				// 继续邀请
	private Button cancelBtn; 						// 取消
	private RelativeLayout topRl; 				// top布局
	private RelativeLayout bottomLayout;	// 底部布局
	/**
	 * True while the panel is hiding. It is set before the hide starts and cleared 100 ms after
	 * the overlay fade ends, so only the first of several quick taps starts a hide.
	 */
	private boolean isGoning = false;
	
	//测试数据
	private String[][] children = {
		{"软件研发部","管理层","项目实施部","打酱油部"},		
		{"AlexWang","이수진","王小明","B-Star","李小红","张小丽","박지은","陈晓东"},
	};	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		// Read before initView, which uses it to show the organization name.
		organizationBean = (ELeHuiAddressListDepartMentBeen)getIntent().getSerializableExtra("organization");
		setContentView(R.layout.elehui_show_organization);
		initView();
		getOrganizationMsg();
	}
	
	private void initView() {
		text_title = (TextView)findViewById(R.id.text_title);
		button_backward = (Button)findViewById(R.id.button_backward);
		button_forward = (Button)findViewById(R.id.button_forward);
		organizationName = (TextView)findViewById(R.id.organizationName);
		mIphoneTreeView = (IphoneTreeView)findViewById(R.id.iphone_tree_view);
		topRl = (RelativeLayout)findViewById(R.id.topRl);
		bottomLayout = (RelativeLayout)findViewById(R.id.bottomLayout);
		invitationMore = (Button)findViewById(R.id.invitationMore);
		exitOrganization = (Button)findViewById(R.id.exitOrganization);
		cancelBtn = (Button)findViewById(R.id.cancelBtn);
		viewTr = findViewById(R.id.viewTr);
		
		
		text_title.setText("组织信息");
		button_forward.setText("更多");
		organizationName.setText(organizationBean.getName());
		
		button_backward.setVisibility(View.VISIBLE);
		button_forward.setVisibility(View.VISIBLE);
		
		button_backward.setOnClickListener(this);
		button_forward.setOnClickListener(this);
		invitationMore.setOnClickListener(this);
		exitOrganization.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
		viewTr.setOnClickListener(this);
		topRl.setOnClickListener(this);
	}
	
	/**
	 * 获取组织机构信息
	 */
	private void getOrganizationMsg() {
		RequestParams params = new RequestParams();
		params.put("organizationId", organizationBean.getOrgaId());
		ELeHuiHttpClient.post("/mobile/Organization/findOrganization", params,
				new ELeHuiHttpResponseHandler() {

					@Override
					public void onReceiveResult(ResponseEntity result) {
						if (result == null) {
							ELeHuiToast.show(mContext, "请检查网络");
						} else if (result.isSuccess()) {
							ELeHuiAddressOrgManagementModel model = JSON.parseObject(result.getResponseObject(),
											ELeHuiAddressOrgManagementModel.class);
							// Group labels follow which lists are non-empty: departments only
							// gives '机构', persons only gives '成员', and both give both in that
							// order. When both are empty, setData is not called and the tree gets
							// no adapter.
							if (model.getDepartments().size()==0 && model.getPersons().size()==0) { }
							else if (model.getDepartments().size()!=0 && model.getPersons().size()==0) {
								String[] groups = { "机构" };// 初始化数据源
								setData(groups, model);																// 设置数据
							}
							else if (model.getDepartments().size()==0&&model.getPersons().size()!=0) {
								String[] groups = { "成员" };// 初始化数据源
								setData(groups, model);																// 设置数据
							}else if (model.getDepartments().size()!=0&&model.getPersons().size()!=0) {
								String[] groups = { "机构", "成员" };// 初始化数据源
								setData(groups, model);																// 设置数据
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
	 * 设置展示数据
	 * @param groups
	 * @param model 
	 */
	private void setData(String[] groups, ELeHuiAddressOrgManagementModel model) {
		// The header view is inflated with the tree as parent but not attached, and the default
		// group arrow is removed.
		mIphoneTreeView.setHeaderView(LayoutInflater
				.from(mContext)
				.inflate(R.layout.elehui_constact_head_view,mIphoneTreeView, false));
		mIphoneTreeView.setGroupIndicator(null);
		mExpAdapter = new ExpAdapter(mContext,mIphoneTreeView,groups,model);
		mIphoneTreeView.setAdapter(mExpAdapter);
		// Every group is expanded, so departments and members show without a tap.
		for (int i = 0; i < mExpAdapter.getGroupCount(); i++) {
			mIphoneTreeView.expandGroup(i);
		}

	}
	
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.button_backward: //返回
			finish();
			break;
		case R.id.button_forward: //显示底部弹层
			// 收起软键盘
			ELeHuiUtils.hideKey(mContext, mView);
			setVisiAnimation();
			break;
		case R.id.viewTr: // 透明图层
		    // The overlay, exit, invite and cancel taps all share this hide path. The isGoning
		    // check makes a second tap during the hide do nothing.
		    if(!isGoning){
		    	isGoning = true;
		    	setGoneAnimation();
		    }
			break;
		case R.id.exitOrganization:  //退出组织
			if(!isGoning){
				isGoning = true;
				setGoneAnimation();
			}
			break;
		case R.id.invitationMore:  //邀请
			if(!isGoning){
				isGoning = true;
				setGoneAnimation();
			}
			break;
		case R.id.cancelBtn: //取消
			if(!isGoning){
				isGoning = true;
				setGoneAnimation();
			}
			break;
		case R.id.topRl:  //top点击响应事件
			// Opens the organization detail screen, passing the id under the key 'organizationID'.
			Intent intent = new Intent(mContext, ELeHuiShowOrganizationMsgActivity.class);
			intent.putExtra("organizationID", organizationBean.getOrgaId());
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	
	private void setGoneAnimation() {
		//取消灰色遮罩
				setDesalinationAnimation(false);
				//底部弹层消失
				TranslateAnimation an = new TranslateAnimation(0, 0, 0,ELeHuiApplication.getApplication().getScreenHeigh());
				an.setDuration(250);
				an.setAnimationListener(new Animation.AnimationListener() {
					
					@Override
					public void onAnimationStart(Animation arg0) {

					}
					
					@Override
					public void onAnimationRepeat(Animation arg0) {

					}
					
					@Override
					public void onAnimationEnd(Animation arg0) {
						bottomLayout.setVisibility(View.GONE);
					}
				});
				bottomLayout.startAnimation(an);
	}
	
	/**
	 * 消隐动画
	 * @param isVisi 灰色动画
	 */
	private void setDesalinationAnimation(boolean isVisi) {
		Animation alphaAnim;
		// isVisi true fades the overlay in from transparent, and false fades it out. Both take 250
		// ms, the same as the panel slide.
		if (isVisi) {
			alphaAnim = new AlphaAnimation(0f, 1f);
		} else {
			alphaAnim = new AlphaAnimation(1f, 0f);
		}
		alphaAnim.setDuration(250);
		viewTr.startAnimation(alphaAnim);
		alphaAnim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {

			}

			@Override
			public void onAnimationRepeat(Animation arg0) {

			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				// Visibility is set only when the fade ends, so a fading-out overlay stays visible
				// until the fade finishes.
				if (isVisi) {
					viewTr.setVisibility(View.VISIBLE);
				} else {
					viewTr.setVisibility(View.GONE);
				}
				// isGoning is cleared 100 ms after the fade ends rather than at once, which leaves
				// a short window where taps on the overlay still do nothing.
				Handler h = new Handler();
				Runnable run = new Runnable() {

					@Override
					public void run() {
						isGoning = false;
					}
				};
				h.postDelayed(run, 100);
			}
		});

	}


	/**
	 * 底部布局出现动画
	 */
	private void setVisiAnimation() {
		//底部弹层出现
		TranslateAnimation a = new TranslateAnimation(0,0,ELeHuiApplication.getApplication().getScreenHeigh(),0);
		// Slides the panel up from one screen height below its place over 250 ms. It is made
		// visible right after the animation starts, so it is drawn while moving, and the overlay
		// fades in at the same time.
		a.setDuration(250);
		bottomLayout.startAnimation(a);
		bottomLayout.setVisibility(View.VISIBLE);
		//显示灰色动画
		setDesalinationAnimation(true);
	}
	
	
}
