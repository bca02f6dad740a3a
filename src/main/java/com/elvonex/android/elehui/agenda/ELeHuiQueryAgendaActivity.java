/*
 * Screen for looking up agenda entries, either by keyword search or by a filter panel of
 * time-range and status buttons. A keyword search goes through getsearchScheduleList and a filter
 * confirmation through getFindScheduleList. Both post to the server, parse a successful reply into
 * departmentList and send message 0 to the handler, which fills listview or shows the empty text
 * and slides away any open panel. Past keywords are kept as one comma-joined string in
 * SharedPreferences, prepended on each search and split again by setserchLayout to fill the
 * history list. The view tags of the selected buttons supply the time and state request values.
 */
package com.elvonex.android.elehui.agenda;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.loopj.android.http.RequestParams;
import com.elvonex.android.elehui.ELeHuiApplication;
import com.elvonex.android.elehui.ELeHuiBaseActivity;
import com.elvonex.android.elehui.R;
import com.elvonex.android.elehui.agenda.adapter.ELeHuiAgendaRecordAdapter;
import com.elvonex.android.elehui.agenda.adapter.ShowAgendaAdapter;
import com.elvonex.android.elehui.agenda.been.ELeHuiAgendaBean;
import com.elvonex.android.elehui.internet.util.ELeHuiHttpClient;
import com.elvonex.android.elehui.internet.util.ELeHuiHttpResponseHandler;
import com.elvonex.android.elehui.internet.util.ResponseEntity;
import com.elvonex.android.elehui.login.view.ELeHuiEditText;
import com.elvonex.android.elehui.login.view.ELeHuiToast;
import com.elvonex.android.elehui.skin.util.Common;
import com.elvonex.android.elehui.skin.util.SkinUtil;
import com.elvonex.android.elehui.util.ELeHuiUtils;
import com.elvonex.android.elehui.view.SerchLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * 日程查询
 */

public class ELeHuiQueryAgendaActivity extends ELeHuiBaseActivity implements android.view.View.OnClickListener{
	
	private Context mContext; 
	private RelativeLayout title;
	private RelativeLayout gonerl;
	private View maskview;
	private View maskviewet;
	private RelativeLayout goneLayoutet;
	private SerchLayout serchLayout;
	private LinearLayout siftingsll;
	private ImageView ivsiftings; 
	private TextView title_cancel,tv_content;
	private Button btday;
	private Button btmonth;
	private Button btyear;
	private Button btoldyear;
	private Button btmore;
	private Button btlatey;
	private Button btover;
	private Button bting;
	private Button btbegin;
	private Button btreset;
	private Button btok;
	/**
	 * Selected flag per time-range button; after every time-button click iteratorMap leaves at
	 * most one of them true.
	 */
	private Map<Button, Boolean> btmap;
	/**
	 * Selected flag per status button; several can be true at once, and iteratorMapMore joins
	 * their tags into state.
	 */
	private Map<Button, Boolean> btmapstate;
	private ListView lvrecord,listview;
	/**
	 * Preference key for the comma-joined history, newest first: searching "a" then "b" stores
	 * "a," and then "b,a,".
	 */
	private String SharedKey="AgendaRecord";
	private SharedPreferences share;
	/**
	 * Tag of the selected time button, or "" when none is selected.
	 */
	private String time="";
	/**
	 * Comma-joined tags of the selected status buttons, rebuilt by iteratorMapMore; with btover
	 * and bting selected it is "2,1" or "1,2", depending on HashMap iteration order.
	 */
	private String state="";
	/**
	 * History entries shown in lvrecord, with the clear-history label as the last item; the
	 * lvrecord click handler finds that label by its position.
	 */
	private List<String> slist = null;
	private ELeHuiAgendaRecordAdapter aradapter;
	private ShowAgendaAdapter adapter;
	
	/**
	 * Gets results from both request callbacks and dismisses the progress dialog for any message,
	 * but only what 0 rebuilds the list and closes panels, so a 999 just ends the wait.
	 */
	private Handler handler = new Handler() {
		public void dispatchMessage(android.os.Message msg) {
			super.dispatchMessage(msg);
			if(progress.isShowing()){
				progress.dismiss();
			}
			switch (msg.what) {
			case 0:
				// An empty result shows tv_content instead of the list.
				if(departmentList.size()>0){ 
					listview.setVisibility(View.VISIBLE);
					tv_content.setVisibility(View.GONE);
					adapter = new ShowAgendaAdapter(mContext, departmentList);
					listview.setAdapter(adapter); 
				}else{
					listview.setVisibility(View.GONE);
					tv_content.setVisibility(View.VISIBLE);
				}
				// Each panel is slid out only when its mask is showing, so the animation does not
				// run on a panel that is already hidden.
				if(maskviewet.getVisibility()==View.VISIBLE){
				maskviewet.setVisibility(View.GONE);
				setGoneVisiAnimation(goneLayoutet);
				}
				if(maskview.getVisibility()==View.VISIBLE){
				maskview.setVisibility(View.GONE);
				setGoneVisiAnimation(gonerl);
				// elehui_bottom marks the filter panel as closed; the siftingsll click sets
				// elehui_above when it opens.
				ivsiftings.setBackgroundResource(R.drawable.elehui_bottom);	
				}
					
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
		setContentView(R.layout.elehui_queryagenda_layout);
		mContext = this;
		mView=View.inflate(mContext, R.layout.elehui_queryagenda_layout, null);
		// Both maps and share must exist before findbyID, which fills the maps and reads history
		// through setserchLayout.
		btmap = new HashMap<Button, Boolean>();
		btmapstate= new HashMap<Button, Boolean>();
		share=this.getSharedPreferences("ELeHuiAgendaRecord", Context.MODE_PRIVATE);
		findbyID();
		 //设置皮肤
        if(!TextUtils.isEmpty(SkinUtil.choosedSkinPath)){
        	// The skin is applied only when a skin path has been chosen.
        	Common.debugE("路径--"+SkinUtil.choosedSkinPath);
        	changeSkin();
        }
	}

	 /**
	  * Puts the skin's title image on the title bar through the base class overload.
	  */
	 private void changeSkin(){
	    	changeSkin(title, "title.png");
	    } 
	
	/**
	 * Binds the views, registers each filter button in its map with a tag, wires the click
	 * listeners and search callbacks, then builds the history list.
	 */
	private void findbyID(){
		title=(RelativeLayout) findViewById(R.id.add_title);
		maskview=findViewById(R.id.maskView);
		gonerl=(RelativeLayout) findViewById(R.id.goneLayout);
		tv_content=(TextView) findViewById(R.id.tv_content);
		maskviewet=findViewById(R.id.maskViewet);
		goneLayoutet=(RelativeLayout) findViewById(R.id.goneLayoutet);
		siftingsll=(LinearLayout) findViewById(R.id.siftingsll);
		ivsiftings=(ImageView) findViewById(R.id.iv_siftings);
		title_cancel=(TextView) findViewById(R.id.title_cancel);
		serchLayout=(SerchLayout) findViewById(R.id.serchLayout);
		serchLayout.setSerchHintTextcanNotEdit("搜索日程");
		serchLayout.setSerchHintTextcanEdit("搜索日程");
		btday=(Button) findViewById(R.id.btday);
		btmonth=(Button) findViewById(R.id.btmonth);
		btyear=(Button) findViewById(R.id.btyear);
		btoldyear=(Button) findViewById(R.id.btoldyear);
		btmore=(Button) findViewById(R.id.btmore);
		btlatey=(Button) findViewById(R.id.btlatey);
		btover=(Button) findViewById(R.id.btover);
		bting=(Button) findViewById(R.id.bting);
		btbegin=(Button) findViewById(R.id.btbegin);
		btreset=(Button)findViewById(R.id.btreset);
		btok=(Button)findViewById(R.id.btok);
		lvrecord=(ListView) findViewById(R.id.lvrecord);
		listview=(ListView) findViewById(R.id.listview);
		//默认select为false未选中
		btmap.put(btday, false);
		btmap.put(btmonth, false);
		btmap.put(btyear, false);
		btmap.put(btoldyear, false);
		btmap.put(btmore, false);
		btmap.put(btlatey, false);
		// Status buttons go into their own map because they are multi-select, unlike the time
		// buttons.
		btmapstate.put(btover, false);
		btmapstate.put(bting, false);
		btmapstate.put(btbegin, false);
		//定义每个index的参数
		btday.setTag("6000");
		// Tags are the raw request values: the time buttons feed the times parameter, and the
		// status buttons (2, 1, 0) feed the state parameter.
		btmonth.setTag("6001");
		btyear.setTag("6002");
		btoldyear.setTag("6003");
		btmore.setTag("6004");
		btlatey.setTag("6005");
		btover.setTag("2");
		bting.setTag("1");
		btbegin.setTag("0");
		btday.setOnClickListener(this);
		btmonth.setOnClickListener(this);
		btyear.setOnClickListener(this);
		btoldyear.setOnClickListener(this);
		btmore.setOnClickListener(this);
		btlatey.setOnClickListener(this);
		btover.setOnClickListener(this);
		bting.setOnClickListener(this);
		btbegin.setOnClickListener(this);
		siftingsll.setOnClickListener(this);
		title_cancel.setOnClickListener(this);
		btok.setOnClickListener(this);
		btreset.setOnClickListener(this);
		tv_content.setVisibility(View.GONE);
		serchLayout.setSerchHintTextcanEdit("搜索日程");
		serchLayout.setSerchHintTextcanNotEdit("搜索日程");
		// Called when a keyword is submitted from the search box.
		serchLayout.setOnKeyOptions(new ELeHuiEditText.OnKeyOptions() {
			
			@Override
			public void onKeyOptions() {
				
			}
			
			@Override
			public void onKeyOptions(String textString) {
				//隐藏软键盘
				InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				// The keyboard is hidden only while the input method is active.
				if (inputManager.isActive()) {
					inputManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
				}
				// The search runs first, then the keyword is prepended to the stored history; an
				// empty keyword adds an empty segment that setserchLayout later drops.
				getsearchScheduleList(textString);
				String value= getShare(SharedKey);
				value=textString+","+value;
				saveShare(SharedKey, value);
				serchLayout.setEditTextText("");
				serchLayout.setEditVisibility(ELeHuiQueryAgendaActivity.this, mContext);
				
				// Both panels are closed after a submit, whichever one was open.
				maskviewet.setVisibility(View.GONE);
			    setGoneVisiAnimation(goneLayoutet);
			    maskview.setVisibility(View.GONE);
				setGoneVisiAnimation(gonerl);
				ivsiftings.setBackgroundResource(R.drawable.elehui_bottom);	
			}
		});
		// Focus on the search box opens the history panel; losing focus closes it.
		serchLayout.setOnHistoryViewListener(new SerchLayout.OnHistoryViewListener() {
			
			@Override
			public void onHistoryView(boolean focus) {
				if(maskviewet.getVisibility()==View.VISIBLE){
					maskviewet.setVisibility(View.GONE);
				    setGoneVisiAnimation(goneLayoutet);
				}
				  // The filter panel is closed whether or not it was open.
				  maskview.setVisibility(View.GONE);
					setGoneVisiAnimation(gonerl);
					ivsiftings.setBackgroundResource(R.drawable.elehui_bottom);	
				if(focus){
					// Rebuilds the history list from preferences so it shows the latest searches
					// before the panel slides in.
					setserchLayout();
					maskviewet.setVisibility(View.VISIBLE);
					ELeHuiUtils.hideKey(mContext, mView);
				    setVisiAnimation(goneLayoutet);
				}else{
					maskviewet.setVisibility(View.GONE);
				    setGoneVisiAnimation(goneLayoutet);
				}
				
			}
		});
		setserchLayout();
		// Positions match departmentList, because the adapter in the handler is built from that
		// same list.
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long arg3) {
				Intent intent=new Intent(mContext, ELeHuiAgendaDetails.class);
				// The tapped entry's scheduleId is the only extra passed to the details screen.
				intent.putExtra("scheduleId", departmentList.get(position).getScheduleId());
				startActivity(intent);
			}
		});
		
	}
	
	/**
	 * Splits the stored history and drops empty pieces. When no keyword remains, lvrecord keeps
	 * whatever adapter it had before.
	 */
	private void setserchLayout(){ 
		List<String> keys = new ArrayList<String>();
		
		String[] keywords=getShare(SharedKey).split(",");
		for(String svalue:keywords){
        if(!TextUtils.isEmpty(svalue)){
        	keys.add(svalue);
        }
		} 
		if(keys.size()!=0){  
			slist = keys;
			// Appended after the keywords so its index is always slist.size()-1.
			slist.add("清除历史记录");
        	aradapter = new ELeHuiAgendaRecordAdapter(mContext, slist);
        	lvrecord.setAdapter(aradapter);
        // Registered on each rebuild, and the newest listener replaces the previous one.
        lvrecord.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
        	
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long arg3) {
                // The last row is the clear action; any other row re-runs that keyword.
                if(position==slist.size()-1){
                	//清除历史
                saveShare(SharedKey, "");
    			// Only the label is kept, so the clear row stays visible after the history is
    			// wiped.
    			slist.clear();
    			slist.add("清除历史记录");
    			aradapter.notifyDataSetChanged();
    			serchLayout.setEditVisibility(ELeHuiQueryAgendaActivity.this, mContext);
                	
                }else {
					//请求数据
				getsearchScheduleList(slist.get(position));
				//隐藏view
				if(maskviewet.getVisibility()==View.VISIBLE){
					// The history panel is closed after a keyword is chosen, but only if it is
					// showing.
					maskviewet.setVisibility(View.GONE);
				    setGoneVisiAnimation(goneLayoutet);
				}
				serchLayout.setEditVisibility(ELeHuiQueryAgendaActivity.this, mContext);
                
				}
            }
        });
		}
	}
	
	
	@Override
	public void onClick(View v) {
		// Handles clicks on every filter button, the filter toggle, cancel, reset and confirm.
		switch (v.getId()) {
		//筛选
		case R.id.siftingsll:
			 // The history panel is closed first, so at most one of the two panels is open.
			 serchLayout.setEditVisibility(this, mContext);
			if(maskviewet.getVisibility()==View.VISIBLE){
				maskviewet.setVisibility(View.GONE);
			    setGoneVisiAnimation(goneLayoutet);
			}
			// The mask's visibility serves as the filter panel's open/closed state.
			if(maskview.getVisibility()==View.GONE){
			maskview.setVisibility(View.VISIBLE);
			ELeHuiUtils.hideKey(mContext, mView);
		    setVisiAnimation(gonerl);
		    ivsiftings.setBackgroundResource(R.drawable.elehui_above);	
			}else{
		    maskview.setVisibility(View.GONE);
			setGoneVisiAnimation(gonerl);
			ivsiftings.setBackgroundResource(R.drawable.elehui_bottom);				
			}
			break;
		case R.id.title_cancel:
			finish();
			break;
		// Each time button toggles: deselecting clears time, and selecting sets time to its tag.
		// iteratorMap then repaints and clears the others, so tapping btday then btmonth gives
		// time "6000" and then "6001", with btday unselected.
		case R.id.btlatey:
			if(btmap.get(btlatey)){
				 btmap.put(btlatey, false);
				 time="";
			 }else{
		btmap.put(btlatey, true); 
		time=(String) btlatey.getTag();
		}
			 iteratorMap(btmap,btlatey);
			break;
		case R.id.btday:
			if(btmap.get(btday)){
				btmap.put(btday, false);
				time="";
			}else{
			 btmap.put(btday, true); 
			 time=(String) btday.getTag();
			}
			 iteratorMap(btmap,btday);
			break;
		case R.id.btmonth:
			if(btmap.get(btmonth)){
				btmap.put(btmonth, false);
				time="";
			}else{
			 btmap.put(btmonth, true); 
			 time=(String) btmonth.getTag();
			}
			 iteratorMap(btmap,btmonth);
			break;
		case R.id.btyear:
			if(btmap.get(btyear)){
				btmap.put(btyear, false);
				time="";
			}else{
			 btmap.put(btyear, true); 
			 time=(String) btyear.getTag();
			}
			 iteratorMap(btmap,btyear);
			break;
		case R.id.btoldyear:
			if(btmap.get(btoldyear)){
				btmap.put(btoldyear, false);
				time="";
			}else{
			 btmap.put(btoldyear, true); 
			 time=(String) btoldyear.getTag();
			}
			 iteratorMap(btmap,btoldyear);
			break;
		case R.id.btmore:
			if(btmap.get(btmore)){
				btmap.put(btmore, false);
				time="";
			}else{
			 btmap.put(btmore, true); 
			 time=(String) btmore.getTag();
			}
			 iteratorMap(btmap,btmore);
			break;
		// Status buttons only flip their own flag; iteratorMapMore rebuilds state from all three
		// flags.
		case R.id.btover:
			if(btmapstate.get(btover)){
				btmapstate.put(btover, false);
			}else{
				btmapstate.put(btover, true);
			}
			iteratorMapMore(btmapstate);
			break;
		case R.id.bting:
			if(btmapstate.get(bting)){
				btmapstate.put(bting, false);
			}else{
				btmapstate.put(bting, true);
			}
			iteratorMapMore(btmapstate);
			break;
		case R.id.btbegin:
			if(btmapstate.get(btbegin)){
				btmapstate.put(btbegin, false);
			}else{
				btmapstate.put(btbegin, true);
			}
			iteratorMapMore(btmapstate);
			break;
		case R.id.btreset:
			//reset
			btmap.put(btday, false);
			btmap.put(btmonth, false);
			btmap.put(btyear, false);
			btmap.put(btoldyear, false);
			btmap.put(btmore, false);
			btmap.put(btlatey, false);
			btmapstate.put(btover, false);
			btmapstate.put(bting, false);
			btmapstate.put(btbegin, false);
			iteratorMap(btmap,null);
			iteratorMap(btmapstate,null);
			state="";
			time="";
			break;
			case R.id.btok:
				// The text in the search box is saved to history, but the filter request itself
				// sends only time and state.
				String value= getShare(SharedKey);
				value=serchLayout.getEditTextText()+","+value;
				saveShare(SharedKey, value);
				serchLayout.setEditTextText("");
				serchLayout.setEditVisibility(this, mContext);
				getFindScheduleList();
				break;
		default:
			break;
		}
		
	}
	
	/**
	 * Slides the panel up from one screen height below into place over 250 ms.
	 */
	private void setVisiAnimation(RelativeLayout rl){
		setDesalinationAnimation(true, rl);
		Animation tAnimation = new TranslateAnimation(0,0,ELeHuiApplication.getApplication().getScreenHeigh(),0);
		tAnimation.setDuration(250);
		rl.startAnimation(tAnimation);
		rl.setVisibility(View.VISIBLE);
		
	}
	/**
	 * Slides the panel down by the screen height minus the title bar height over 250 ms.
	 */
	private void setGoneVisiAnimation(RelativeLayout rl){
		Animation tAnimation = new TranslateAnimation(0,0,0,ELeHuiApplication.getApplication()
				.getScreenHeigh()-title.getHeight());
		tAnimation.setDuration(250);
		rl.startAnimation(tAnimation);
		rl.setVisibility(View.GONE);
	}
	
	/**
	 * Fades from 0 to 1 when showing; the listener sets the final visibility when the fade ends.
	 */
	private void setDesalinationAnimation(final boolean isVisi, final RelativeLayout rl){
		Animation alphaAnim ;
		if(isVisi){
			alphaAnim= new AlphaAnimation(0,1);

		}else{
			alphaAnim= new AlphaAnimation(1,1);

		}
		alphaAnim.setDuration(200);
		rl.startAnimation(alphaAnim);

		alphaAnim.setAnimationListener(new Animation.AnimationListener(){
			public void  onAnimationStart(Animation   animation){

			}
			public void  onAnimationRepeat(Animation   animation){

			}
			public void  onAnimationEnd(Animation   animation){
				if(isVisi){
					rl.setVisibility(View.VISIBLE);

				}else{
					rl.setVisibility(View.GONE);

				}
			}
		});
	}
	
	/**
	 * With btn null, no button counts as selected. Otherwise btn's own flag decides how it looks,
	 * and every other button in the map is painted unselected and set to false.
	 */
	public void iteratorMap( Map<Button, Boolean> map,Button btn){
		 boolean select=false;
		 if(btn!=null){
		  select=map.get(btn);}
		 // The colours are looked up once per call, not once per button.
		 int red = getResources().getColor(R.color.redfond);
		 int black = getResources().getColor(R.color.black); 
	     
	        Set<Entry<Button, Boolean>> set = map.entrySet();
	        Iterator<Entry<Button, Boolean>> i = set.iterator();

	        while(i.hasNext()){
	            Map.Entry<Button, Boolean> e = i.next();
	            Button bt=e.getKey();
            if(bt==btn){
            	if(select){
	            bt.setBackgroundResource(R.drawable.btn_selector);
	            bt.setTextColor(red);
            	}else{
		            bt.setBackgroundResource(R.drawable.btn_unselector);
		            bt.setTextColor(black);
            	 }
            }else{
        		bt.setBackgroundResource(R.drawable.btn_unselector);
		        bt.setTextColor(black);   
		        // Changing the value of an existing key is not a structural change, so the
		        // entrySet iteration goes on undisturbed.
		        map.put(bt, false);
            }
	        }
	}
	/**
	 * Starts state empty and appends the tag of each selected button, painting buttons red or
	 * black to match their flags.
	 */
	public void iteratorMapMore(Map<Button, Boolean> map){
		state="";
		 int red = getResources().getColor(R.color.redfond);
		 int black = getResources().getColor(R.color.black); 
	     
	        Set<Entry<Button, Boolean>> set = map.entrySet();
	        Iterator<Entry<Button, Boolean>> i = set.iterator();

	        while(i.hasNext()){
	            Map.Entry<Button, Boolean> e = i.next();
	            Button bt=e.getKey();
            boolean select=e.getValue();
            if(select){
	            bt.setBackgroundResource(R.drawable.btn_selector);
	            bt.setTextColor(red);
	            // The first tag goes in without a leading comma.
	            if(TextUtils.isEmpty(state))
	            state=(String)bt.getTag();
	            else
	            state=state+","+bt.getTag();
            }else{
        		bt.setBackgroundResource(R.drawable.btn_unselector);
		        bt.setTextColor(black);   
            }
	        }
	}
	
	/**
	 * Result of the latest successful request, replaced on each one; read by the handler and by
	 * listview's item click.
	 */
	private List<ELeHuiAgendaBean> departmentList;
	
	//搜索日程列表
	private void getsearchScheduleList(String keyword) {
		// The shared progress dialog is shown only if it is not already up, so back-to-back
		// requests open one dialog.
		if(!progress.isShowing()){
			progress.show();
		}
		RequestParams params = new RequestParams();
		// An empty keyword falls back to the text currently in the search box.
		params.put("searchKey", TextUtils.isEmpty(keyword) ? serchLayout.getEditTextText(): keyword);
		params.put("scheduleId", "");
		// Results are scoped to the logged-in user's organization.
		params.put("organizationId", ELeHuiApplication.getApplication().getLoginBeen().getOrganizationId());
		ELeHuiHttpClient.post("/mobile/Schedule/searchSchedule", params, new ELeHuiHttpResponseHandler(){
			@Override
			public void onReceiveResult(ResponseEntity result) {
				// A null result is reported as a network problem; message 999 only dismisses the
				// progress dialog.
				if (result == null) {
					ELeHuiToast.show(mContext,"请检查网络");
					handler.sendEmptyMessage(999);
					return;
				}

				if (result.isSuccess()) 
				{
					if(departmentList != null){
						departmentList.clear();
					}
					departmentList = JSON.parseObject(result.getResponseObject(),
							new TypeReference<List<ELeHuiAgendaBean>>() {
					});
					// The list is updated on the handler's thread, through message 0.
					handler.sendEmptyMessage(0);
				} else {
					handler.sendEmptyMessage(999);
					ELeHuiToast.show(mContext, result.getErrorMessage());
				}

			}
			@Override
			public void onFail(String reason) {
				handler.sendEmptyMessage(999);
				ELeHuiToast.show(mContext, reason);
			}
		});
	}
	
	
	//获取筛选列表
	 private void getFindScheduleList() {
		if (!progress.isShowing()) {
			progress.show();
		}
		RequestParams params = new RequestParams();
			// With no time button chosen, "6005" is sent, which is the same value as btlatey's
			// tag.
			params.put("times", TextUtils.isEmpty(time) ? "6005" : time);
			// state may be "", when no status button is selected.
			params.put("state", state);
			params.put("scheduleId", "");
			params.put("organizationId",ELeHuiApplication.getApplication().getLoginBeen().getOrganizationId());
		ELeHuiHttpClient.post("/mobile/Schedule/findScheduleList", params,	new ELeHuiHttpResponseHandler() {
					@Override
					public void onReceiveResult(ResponseEntity result) {
						 if (result == null) {
								ELeHuiToast.show(mContext,"请检查网络");
								handler.sendEmptyMessage(999);
								return;
							}
							if (result.isSuccess()) 
							{
								if(departmentList != null){
									departmentList.clear();
								}
								departmentList = JSON.parseObject(result.getResponseObject(),
										new TypeReference<List<ELeHuiAgendaBean>>() {
								}); 
								handler.sendEmptyMessage(0); 
							} else {
								handler.sendEmptyMessage(999);
								ELeHuiToast.show(mContext, result.getErrorMessage());
							}
					}

					@Override
					public void onFail(String reason) {
						handler.sendEmptyMessage(999);
						ELeHuiToast.show(mContext, reason);
					}
				});
	}
	 
	 public void saveShare(String key,String value){
			// commit writes synchronously, so the history is stored before the method returns.
			share.edit().putString(key, value).commit();
	 }
	 
	 
	 public String getShare(String key){
			// Returns "" when nothing is stored, so the split in setserchLayout works on first
			// use.
			return share.getString(key, "");
	 }
	 
}
