/*
 * Shows one chat session: onCreate reads the stored history for ChatID from ChatMessageProvide
 * into chatlist, and ChattingAdapter displays it. Messages pushed through the two IMChatHelper
 * listeners are appended to the same list, and the adapter is rebuilt each time. Outgoing text,
 * gallery images, photo-wall paths and camera shots all go through imchathelper. The input bar
 * switches among keyboard, emoji panel and voice RecordButton, and the "1"/"2" tags on iv_face and
 * iv_voice hold which mode is showing. onCreate's order matters: the history must load before
 * findbyid builds the adapter, and findbyid must bind views before setTitlee, initface and
 * changeSkin use them. Leaving by the back icon or the back key marks the session read and posts
 * message 10 to the application handler.
 */
package com.elvonex.android.elehui.message;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elvonex.android.elehui.ELeHuiApplication;
import com.elvonex.android.elehui.ELeHuiBaseActivity;
import com.elvonex.android.elehui.R;
import com.elvonex.android.elehui.bean.chat.ChatMessageBean;
import com.elvonex.android.elehui.bean.chat.ELeHuiChatListBean;
import com.elvonex.android.elehui.bean.chat.ELeHuiGroupInfo;
import com.elvonex.android.elehui.bean.chat.ELeHuiUserBean;
import com.elvonex.android.elehui.dao.chat.Config;
import com.elvonex.android.elehui.dao.chat.GoToSDCard;
import com.elvonex.android.elehui.dao.chat.IMChatHelper;
import com.elvonex.android.elehui.homepage.ELeHuiMainFragmentActivity;
import com.elvonex.android.elehui.message.adapter.ChattingAdapter;
import com.elvonex.android.elehui.message.adapter.HorizontalScrollViewAdapter;
import com.elvonex.android.elehui.message.emoji.ParseEmojiMsgUtil;
import com.elvonex.android.elehui.message.emoji.SelectFaceHelper;
import com.elvonex.android.elehui.message.photoview.PhotoWallActivity;
import com.elvonex.android.elehui.provide.ChatMessageProvide;
import com.elvonex.android.elehui.skin.util.Common;
import com.elvonex.android.elehui.skin.util.SkinUtil;
import com.elvonex.android.elehui.util.ELeHuiDisplayUtil;
import com.elvonex.android.elehui.util.ELeHuiFileUtils;
import com.elvonex.android.elehui.util.ELeHuiUtils;
import com.elvonex.android.elehui.view.DelayDialog;
import com.elvonex.android.elehui.view.PullToRefreshBase;
import com.elvonex.android.elehui.view.PullToRefreshListView;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECImageMessageBody;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;
import com.yuntongxun.ecsdk.im.ECVoiceMessageBody;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Handles clicks for the back, mask, more, info, voice, camera and photo views. Every
 * ChattingAdapter built here shares the same chatlist instance.
 */
public class ELeHuiChattingActivity extends ELeHuiBaseActivity implements
		View.OnClickListener {
	private RelativeLayout rl_picture, title;
	private Button btcancel, btphoto, btcamera;
	private LinearLayout ll_send;
	private ImageView iv_left, iv_info, iv_more, iv_face, iv_voice;
	private PopupWindow popupWindow;
	private ChattingAdapter lvadapter;// 内容显示适配器
	private HorizontalScrollViewAdapter adapter;// 弹出sd卡图片列表适配器
	/**
	 * Paths from getLatestImagePaths, newest first. Index i matches position i in the gallery
	 * adapter's selection map read by sendImage(). Null when the media query returns no rows.
	 */
	private ArrayList<String> list = null;// sd卡图片路径集合
	private View maskView;// 蒙版背景
	private TextView tvsend, title_Name;// 发送消息按钮,标题名称
	private ELeHuiMyHorizontalScrollView lv_image;// 列表部分
	private EditText et_send;// 提示
	private RecordButton tv_send;// 按住说话，默认隐藏
	private PullToRefreshListView lv;
	private ListView mScrollView;
	/**
	 * Used as the ROOMID filter when loading and marking read, as the session id compared in the
	 * change listener, and as the send target.
	 */
	private String ChatID;// 会话id（单聊即个人id，群和讨论组即群id或者讨论组id）
	private String NickName;// 群名称或人名
	private String myperson;// 消息发送人
	/**
	 * Taken from the ISREADNUM extra. It can raise ipage and is passed to every ChattingAdapter.
	 */
	private int msgnum = 0;// 未读消息数量
	/**
	 * Replaced in onCreate by the ISGROUP extra, which may be null. setChatListDate treats null or
	 * empty like "0".
	 */
	private String isGroup = "0";// 判断是否是群或讨论组[1群2讨论组]
	private IMChatHelper imchathelper = null;
	/**
	 * Starts at 10 and becomes msgnum when that is larger. For example, 25 unread gives 25, and 4
	 * unread keeps 10.
	 */
	private int ipage = 10;
	/**
	 * Kept oldest-first: setChatListDate inserts each row of a newest-first cursor at index 0, and
	 * updateChatDateInfo appends at the end.
	 */
	private List<ELeHuiChatListBean> chatlist = new ArrayList<ELeHuiChatListBean>();// 会话内容数据
	/**
	 * Drives the visibility of iv_tfree. It comes from the launch intent, and a result with code 2
	 * refreshes the icon.
	 */
	private boolean isNotify = false;

	/**
	 * The emoji panel. setrlface sets its height in dp, where 0 collapses it and 200 opens it.
	 */
	private View addFaceToolView;
	private RelativeLayout rl_face;
	private SelectFaceHelper mFaceHelper;

	private Context mContext;


	/**
	 * The order below is required: chatlist is filled before findbyid builds the adapter from it,
	 * and the views must exist before the title, emoji bar and skin are set.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 创建控件属于自己的view
		mContext = this;
		mView = View.inflate(this, R.layout.elehui_chatting_layout, null);
		// 将自己创建的view设置给基类作为子view
		setContentView(mView);
		// Assigned before any listener runs, because nearly every input toggle calls imm.
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imchathelper = IMChatHelper.getInstance(ELeHuiChattingActivity.this);
		// The "ExitChatting" receiver registered here must stay paired with the unregister in
		// onDestroy, or the activity leaks or throws on teardown.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("ExitChatting");
		registerReceiver(broadcastReceiver, intentFilter);
		Intent it = getIntent();
		ChatID = it.getStringExtra("CHATID");
		isNotify = it.getBooleanExtra("isNotify", false);
		NickName = it.getStringExtra("NickName");
		isGroup = it.getStringExtra("ISGROUP");
		msgnum = it.getIntExtra("ISREADNUM", 0);
		// The logged-in IM account. It is the sender of outgoing messages and the MYID value in
		// markRead.
		myperson = ELeHuiApplication.getApplication().getLoginBeen().getIMAccount();
		// Lets a session with many unread messages raise ipage. For example, msgnum 15 sets ipage
		// to 15.
		if (msgnum > ipage) {
			ipage = msgnum;
		}

		setChatListDate();
		getNewData();
		findbyid();
		setTitlee();
		initface();
		// Only messages whose session id equals ChatID are appended, always with state "0".
		imchathelper.setChatMessageChangedListener(new IMChatHelper.ChatMessageChangedListener() {
			@Override
			public void ChatListChanged(ECMessage msg) {
				System.err.println("================setChatMessageChangedListener====数据有变动。。。state:ECMessage msg");
				if (ChatID.equals(msg.getSessionId())) {
					updateChatDateInfo(msg, "0");
				}
			}
		});
		// This listener has no session check: each update is appended with the state the helper
		// passes.
		imchathelper.setChatMessageUpdateListener(new IMChatHelper.ChatMessageUpdateListener() {
			@Override
			public void ChatListUpdate(ECMessage msg, String state) {
				System.err.println("================setChatMessageUpdateListener====数据有变动。。。state:"
						+ state);
				updateChatDateInfo(msg, state);
			}
		});
		// The skin is applied only when a skin path has been chosen. It runs after findbyid
		// because it needs the title view.
		if(!TextUtils.isEmpty(SkinUtil.choosedSkinPath)){
			Common.debugE("路径--" + SkinUtil.choosedSkinPath);
			//更换皮肤
			changeSkin();
		}
	}
	/**
	 * Paints "title.png" from the chosen skin onto the title bar through the base-class overload.
	 */
	private void changeSkin() {
		changeSkin(title, "title.png");

	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the shared Config.CHATTINGID before unregistering the exit receiver.
		Config.CHATTINGID = "";
		unregisterReceiver(broadcastReceiver);
	}

	/**
	 * 退出聊天接受
	 * */
	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Any "ExitChatting" broadcast closes this screen. onDestroy then unregisters the
			// receiver.
			finish();
		}
	};

	/**
	 * 各聊天详情页拥有并初始化自己的表情工具条 addFaceToolView.
	 */
	private void initface() {
		// Binds the emoji send button, which sends the same way as the keyboard's send action, and
		// starts with the panel collapsed.
		addFaceToolView = findViewById(R.id.add_tool);
		tvsend = (TextView) findViewById(R.id.emoji_send);
		tvsend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// convertToMsg turns emoji spans back into message text. An empty result only
				// shows a toast, and the field is cleared either way.
				String emojiMsg = ParseEmojiMsgUtil.convertToMsg(
						et_send.getText(), ELeHuiChattingActivity.this);
				if (TextUtils.isEmpty(emojiMsg)) {
					Toast.makeText(ELeHuiChattingActivity.this, "不能发送空白消息",
							Toast.LENGTH_SHORT).show();
				} else {
					imchathelper.sendText(emojiMsg, myperson, ChatID, false);
				}
				et_send.setText("");
			}
		});
		setrlface(0);
	}

	private void getNewData() {

	}

	private void setTitlee() {
		title_Name.setText(NickName);
	}

	/**
	 * 初始化控件，绑定监听
	 * 
	 */
	private void findbyid() {
		// Binds every view and listener, sizes the input row from the screen width, and prepares
		// the voice file path. It needs chatlist, isNotify, msgnum and ChatID already set.
		title = (RelativeLayout) findViewById(R.id.add_title);
		maskView = findViewById(R.id.maskView);
		iv_left = (ImageView) findViewById(R.id.iv_back);
		iv_info = (ImageView) findViewById(R.id.iv_info);
		iv_more = (ImageView) findViewById(R.id.iv_more);
		iv_face = (ImageView) findViewById(R.id.iv_face);
		iv_voice = (ImageView) findViewById(R.id.iv_voice);
		et_send = (EditText) findViewById(R.id.et_send);
		tv_send = (RecordButton) findViewById(R.id.tv_send);

		// The RecordButton shares this activity's handler.
		tv_send.setHandler(handler);
		lv = (PullToRefreshListView) findViewById(R.id.listview);
		mScrollView = lv.getRefreshableView();
		title_Name = (TextView) findViewById(R.id.title_Name);
		ll_send = (LinearLayout) findViewById(R.id.ll_send);
		rl_picture = (RelativeLayout) findViewById(R.id.bottomLayout);
		btcancel = (Button) findViewById(R.id.checkCancel);
		btphoto = (Button) findViewById(R.id.checkFromPhoto);
		btcamera = (Button) findViewById(R.id.checkFromCamera);
		lv_image = (ELeHuiMyHorizontalScrollView) findViewById(R.id.lv_image);
		btcancel.setOnClickListener(this);
		btphoto.setOnClickListener(this);
		btcamera.setOnClickListener(this);
		maskView.setOnClickListener(this);
		iv_left.setOnClickListener(this);
		iv_info.setOnClickListener(this);
		iv_more.setOnClickListener(this);
		iv_face.setOnClickListener(faceClick);
		iv_voice.setOnClickListener(this);

		// The notify flag from the launch intent decides whether iv_tfree shows. onActivityResult
		// repeats this rule with the returned flag.
		if (isNotify) {
			findViewById(R.id.iv_tfree).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.iv_tfree).setVisibility(View.INVISIBLE);
		}

		// The adapter wraps chatlist itself. The selection jumps to the last, newest row, and with
		// an empty list the index passed is -1.
		lvadapter = new ChattingAdapter(mContext, chatlist,
				msgnum,ChatID);
		lv.setAdapter(lvadapter);
		lv.setDividerHeight(0);
		lv.setSelection(chatlist.size() - 1);
		// Touching the message list resets the input to text mode, collapses the emoji panel,
		// hides the keyboard and makes et_send non-focusable. Returning false lets the list still
		// scroll.
		lv.mListView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				switch (arg1.getAction()) {
				case MotionEvent.ACTION_DOWN:
					iv_face.setTag("1");
					iv_face.setBackgroundResource(R.drawable.facial_expression_icon);
					et_send.setVisibility(View.VISIBLE);
					tv_send.setVisibility(View.GONE);
					setrlface(0);

					imm.hideSoftInputFromWindow(et_send.getWindowToken(), 0);
					// Because focus is disabled here, et_send's own touch listener must re-enable
					// focusability before the field can take input again.
					et_send.setFocusable(false);
					et_send.setFocusableInTouchMode(false);
					et_send.clearFocus();

					break;
				}

				return false;
			}
		});
		// A pull-down only ends the refresh and scrolls to the top; no older rows are queried. A
		// pull-up does nothing.
		lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				lv.onPullDownRefreshComplete();
				mScrollView.scrollTo(0, 0);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
			}
		});
		et_send.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				// Gaining focus shows the keyboard and rebuilds the adapter so the list lands on
				// its last row. Losing focus hides the keyboard.
				if (hasFocus) {
					imm.showSoftInputFromInputMethod(et_send.getWindowToken(), 0);

					lvadapter = new ChattingAdapter(mContext,
							chatlist, msgnum,ChatID);
					lv.setAdapter(lvadapter);
					lv.setSelection(chatlist.size() - 1);
				} else {
					imm.hideSoftInputFromWindow(et_send.getWindowToken(), 0);
				}
				// When et_send is clickable, the keyboard is shown and the adapter rebuilt again,
				// even after focus was lost.
				if (et_send.isClickable()) {
					imm.showSoftInputFromInputMethod(et_send.getWindowToken(), 0);

					lvadapter = new ChattingAdapter(mContext,
							chatlist, msgnum,ChatID);
					lv.setAdapter(lvadapter);
					lv.setSelection(chatlist.size() - 1);
				}
			}
		});

		et_send.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
                 // Restores the focusability that the list's touch listener removed, before the
                 // event reaches the EditText.
                 et_send.setFocusable(true);
                 et_send.setFocusableInTouchMode(true);
				switch (event.getAction()) {
				// On finger-up the emoji panel collapses and the list is rebuilt and scrolled to
				// the bottom. Returning false keeps the EditText's normal touch handling.
				case MotionEvent.ACTION_UP:
					iv_face.setTag("1");
					iv_face.setBackgroundResource(R.drawable.facial_expression_icon);
					setrlface(0);

					lvadapter = new ChattingAdapter(mContext,
							chatlist,
							msgnum,ChatID);
					lv.setAdapter(lvadapter);
					lv.setSelection(chatlist.size() - 1);
					break;
				}
				return false;
			}
		});
		et_send.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// The keyboard's send action follows the same rule as the emoji send button, and
				// returning true consumes the action.
				if (actionId == EditorInfo.IME_ACTION_SEND) {
					String emojiMsg = ParseEmojiMsgUtil.convertToMsg(
							et_send.getText(), ELeHuiChattingActivity.this);
					if (TextUtils.isEmpty(emojiMsg)) {
						Toast.makeText(ELeHuiChattingActivity.this, "不能发送空白消息",
								Toast.LENGTH_SHORT).show();
					} else {
						imchathelper.sendText(emojiMsg, myperson, ChatID, false);
					}
					et_send.setText("");
					return true;
				}
				return false;
			}
		});

		// The voice file path is the SD root plus Config.DBFILEURL plus "/<millis>.amr", for
		// example ".../1700000000000.amr". It is computed once when views are bound, and the file
		// is created if missing.
		String path = GoToSDCard.getsdCURL() + Config.DBFILEURL;
		path = path + "/" + System.currentTimeMillis() + ".amr";
		if (!ELeHuiFileUtils.getFileUtils().isFileExist(path)) {
			ELeHuiFileUtils.getFileUtils().createrFile(path);
		}

		tv_send.setSavePath(path);
		tv_send.setPersonNO(ChatID);
		// This listener only logs the saved path.
		tv_send.setOnFinishedRecordListener(new RecordButton.OnFinishedRecordListener() {
			@Override
			public void onFinishedRecord(String audioPath) {
				Log.i("RECORD!!!", "finished!!!!!!!!!! save to " + audioPath);
			}
		});

		// The input row gets the screen width minus the three icon widths minus 50dp. For example,
		// at 1080px with 100px icons and density 3, that is 1080-300-150=630px. This relies on
		// fixed pixel widths, since wrap_content reports -2.
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		int width = metric.widthPixels; // 屏幕宽度（像素）
		int ckwidth = 0;
		ViewGroup.LayoutParams lp = iv_face.getLayoutParams();
		iv_face.requestLayout();
		ckwidth = ckwidth + lp.width;

		// lp is reassigned twice, so the row height and left margin below use iv_voice's width.
		// With 100px and density 3, the height is 130px and the left margin 160px.
		lp = iv_more.getLayoutParams();
		iv_more.requestLayout();
		ckwidth = ckwidth + lp.width;

		lp = iv_voice.getLayoutParams();
		iv_voice.requestLayout();
		ckwidth = ckwidth + lp.width;
		// 按屏幕宽度和底部按钮宽度动态设置输入区域的大小
		RelativeLayout.LayoutParams menuLinerLayoutParames = new RelativeLayout.LayoutParams(
				(width - ckwidth - ELeHuiDisplayUtil.dip2px(this, 50)),
				(lp.width + ELeHuiDisplayUtil.dip2px(this, 10)));
		menuLinerLayoutParames.leftMargin = lp.width
				+ ELeHuiDisplayUtil.dip2px(this, 20);
		menuLinerLayoutParames.topMargin = ELeHuiDisplayUtil.dip2px(this, 5);
		ll_send.setLayoutParams(menuLinerLayoutParames);
	}

	private void setrlface(int height) {
		// The height is given in dp and converted to pixels. For example, 200dp at density 3 is
		// 600px.
		int iw = ELeHuiDisplayUtil.dip2px(this, height);
		RelativeLayout.LayoutParams menuLinerLayoutParames = (RelativeLayout.LayoutParams) addFaceToolView
				.getLayoutParams();
		menuLinerLayoutParames.height = iw;
		addFaceToolView.setLayoutParams(menuLinerLayoutParames);

	}

	/**
	 * Tag "1" means the panel is closed. A click creates SelectFaceHelper once, hides the
	 * keyboard, sets tag "2" and opens the panel to 200dp. Tag "2" reverses this and forces the
	 * keyboard up. Either way the voice toggle returns to its text state, "1".
	 */
	View.OnClickListener faceClick = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			String stag = (String) iv_face.getTag();
			if ("1".equals(stag)) {
				if (mFaceHelper == null) {
					mFaceHelper = new SelectFaceHelper(
							ELeHuiChattingActivity.this, addFaceToolView);
					mFaceHelper
							.setFaceOpreateListener(mOnFaceOprateListener);
				}
				imm.hideSoftInputFromWindow(et_send.getWindowToken(), 0);
				iv_face.setTag("2");

				iv_face.setBackgroundResource(R.drawable.keyboard_icon);
				et_send.setVisibility(View.VISIBLE);
				tv_send.setVisibility(View.GONE);
				setrlface(200);
				addFaceToolView.setVisibility(View.VISIBLE);
				// Hides the keyboard again through the view that holds focus, in case it is not
				// et_send.
				hideInputManager(ELeHuiChattingActivity.this);
				setrlface(200);
			} else {
				iv_face.setTag("1");
				iv_face.setBackgroundResource(R.drawable.facial_expression_icon);
				et_send.setVisibility(View.VISIBLE);
				tv_send.setVisibility(View.GONE);
				setrlface(0);
				// The flag 2 is InputMethodManager.SHOW_FORCED.
				imm.showSoftInput(et_send, 2);
				setrlface(0);
			}
			iv_voice.setBackgroundResource(R.drawable.chat_voice_icon);
			iv_voice.setTag("1");
		}
	};

	/**
	 * 选中表情
	 * 
	 */
	SelectFaceHelper.OnFaceOprateListener mOnFaceOprateListener = new SelectFaceHelper.OnFaceOprateListener() {

		@Override
		public void onFaceSelected(SpannableString spanEmojiStr) {
			if (spanEmojiStr != null) {
				// The selected emoji span is appended at the end of the text, not at the cursor.
				et_send.append(spanEmojiStr);
			}
		}

		@Override
		public void onFaceDeleted() {
			// Deletes the character before the cursor, or a whole bracketed token when the text
			// from cursor-1 to the end is exactly "]". For example, "hi[ab]" with the cursor at 6
			// deletes "[ab]" from the last "[", at 2, through 6. With "a]b" and the cursor at 2
			// only "]" goes, since "]b" is not "]". Nothing happens at cursor 0.
			int selection = et_send.getSelectionStart();
			String text = et_send.getText().toString();
			if (selection > 0) {
				String text2 = text.substring(selection - 1);
				if ("]".equals(text2) && text.lastIndexOf("[") >= 0) {
					int start = text.lastIndexOf("[");
					int end = selection;
					et_send.getText().delete(start, end);

				} else {
					et_send.getText().delete(selection - 1, selection);
				}

			}

		}
	};

	/**
	 * 收起图片列表并处理点击的按钮
	 */
	private void setGoneAnimation(final int clickBtn) {
		// Slides the picture sheet down by the screen height over 250ms. The click is acted on
		// only once the animation ends: 1 opens PhotoWallActivity, 2 takes a photo or sends the
		// selection, and anything else resets the label and clears the strip.
		Animation ani = new TranslateAnimation(0, 0, 0, ELeHuiApplication
				.getApplication().getScreenHeigh());
		ani.setDuration(250);
		ani.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				rl_picture.setVisibility(View.GONE);
				maskView.setVisibility(View.GONE);
				if (clickBtn == 1) {
					Intent intent = new Intent(mContext,
							PhotoWallActivity.class);
					startActivity(intent);
				} else if (clickBtn == 2) {
					// The camera button's label carries state. "相机" means nothing is selected, so
					// the camera opens. Otherwise the label reads "发送(n)" and the selection is
					// sent. Changing these strings changes the branch taken.
					if ("相机".equals(ELeHuiChattingActivity.this.btcamera.getText().toString())) {
						String path = GoToSDCard.getsdCURL() + Config.FILEPATH
								+ Config.FILEIMAGE;
						// name and fileName are kept in fields because onActivityResult sends the
						// captured file under them.
						name = DateFormat.format("yyyyMMdd_hhmmss", Calendar
								.getInstance(Locale.CHINA))
								+ ".jpg";
						File file = new File(path);
						file.mkdirs();
						fileName = path + "/" + name;
						Intent intents = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						intents.putExtra(MediaStore.EXTRA_OUTPUT,
								Uri.fromFile(new File(fileName)));
						// The request code 1 is not checked on return; onActivityResult branches
						// only on resultCode.
						startActivityForResult(intents, 1);
					} else {
						btcamera.setText("相机");
						sendImage();
					}
				} else {
					btcamera.setText("相机");
					lv_image.clear();
				}
			}
		});
		rl_picture.startAnimation(ani);
	}

	private void setVisiAnimation() {
		// Hides the keyboard, then slides the picture sheet up from the screen bottom over 250ms
		// and shows the mask.
		ELeHuiUtils.hideKey(mContext, mView);
		Animation videoOutAnimation = new TranslateAnimation(0, 0,
				ELeHuiApplication.getApplication().getScreenHeigh(), 0);
		videoOutAnimation.setDuration(250);
		rl_picture.startAnimation(videoOutAnimation);
		rl_picture.setVisibility(View.VISIBLE);
		maskView.setVisibility(View.VISIBLE);
	}

	/**
	 * 初始化sd卡图片列表
	 */
	private void initLoadImageListView() {
		// 获取最新的30张图片
		list = getLatestImagePaths(30);
		// Each change in the selection count rewrites the camera button label. setGoneAnimation
		// later reads that label to choose between camera and send.
		adapter = new HorizontalScrollViewAdapter(ELeHuiChattingActivity.this,
				list, handler);
		adapter.setSelectImageChangeLinstener(new HorizontalScrollViewAdapter.SelectImageChangeLinstener() {

			@Override
			public void ImageChangeCount(int count) {
				if (count == 0) {
					btcamera.setText("相机");
				} else {
					btcamera.setText("发送(" + count + ")");
				}
			}
		});
		lv_image.initDatas(adapter);
	}

	/**
	 * 获取相册中最新图片的路径List
	 * 
	 * @param unm
	 *            最多返回的图片数量
	 * @return ArrayList<String> 图片路径集合
	 */
	private ArrayList<String> getLatestImagePaths(int unm) {
		// The media query is sorted ascending by DATE_MODIFIED, and the loop walks back from the
		// last row. The result is therefore newest first and holds at most unm paths. For example,
		// 100 images with unm 30 gives the 30 newest, and 5 images gives 5.
		Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		String key_MIME_TYPE = MediaStore.Images.ImageColumns.MIME_TYPE;
		String key_DATA = MediaStore.Images.ImageColumns.DATA;
		ContentResolver mContentResolver = getContentResolver();

		// 只查询jpg和png的图片
		Cursor cursor = mContentResolver.query(mImageUri, new String[] { key_DATA },
				key_MIME_TYPE + "=? or " + key_MIME_TYPE + "=? or " + key_MIME_TYPE + "=?",
				new String[] { "image/jpg", "image/jpeg", "image/png" }, MediaStore.Images.ImageColumns.DATE_MODIFIED);

		ArrayList<String> latestImagePaths = null;
		// A null cursor or one with no rows returns null rather than an empty list.
		if (cursor != null) {
			if (cursor.moveToLast()) {
				latestImagePaths = new ArrayList<String>();
				do {
					String path = cursor.getString(0);
					latestImagePaths.add(path);
				} while (latestImagePaths.size() < unm && cursor.moveToPrevious());
			}
			cursor.close();
		}
		return latestImagePaths;
	}

	private void sendImage() {
		ArrayList<String> selectedImageList = new ArrayList<String>();
		// SparseBooleanArray.get returns false for unset keys, so only positions marked selected
		// are sent, in list order.
		SparseBooleanArray map = adapter.getSelectionMap();
		for (int i = 0; i < list.size(); i++) {
			if (map.get(i)) {
				selectedImageList.add(list.get(i));
			}
		}
		sendImage(selectedImageList);
	}

	private void sendImage(List<String> listimg) {

		// At most 9 images are sent. With more than 9 paths, only the first 9 are sent and a limit
		// toast is shown.
		if (listimg.size() > 9) {
			for (int i = 0; i < 9; i++) {
				Toast.makeText(this, "最多发送9张图片", Toast.LENGTH_SHORT).show();
				String str = listimg.get(i);
				// The file name is the text after the last "/". For example, "/sdcard/a.jpg" gives
				// "a.jpg", and a path with no slash is used whole, because -1+1=0.
				imchathelper.sendImage(myperson, ChatID,
						str.substring(str.lastIndexOf("/") + 1, str.length()),
						str, false);
			}
		} else {
			for (String str : listimg) {
				imchathelper.sendImage(myperson, ChatID,
						str.substring(str.lastIndexOf("/") + 1, str.length()),
						str, false);
			}
		}
	}

	/**
	 * Written in the camera branch of setGoneAnimation and read when the capture result returns.
	 */
	String name, fileName;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// RESULT_OK comes from the camera; name and fileName were filled in just before
		// the capture intent was started. Result code 2 comes back from the group details screen
		// with the current isNotify flag.
		if (resultCode == RESULT_OK) {
			imchathelper.sendImage(myperson, ChatID, name, fileName, handler);
		} else if (resultCode == 2) {
			if (data.getBooleanExtra("isNotify", false)) {
				findViewById(R.id.iv_tfree).setVisibility(View.VISIBLE);
			} else {
				findViewById(R.id.iv_tfree).setVisibility(View.INVISIBLE);
			}
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Only code 100 is handled. The "paths" list then goes through the same 9-image cap and
		// must not be null, because its size is read.
		int code = intent.getIntExtra("code", -1);
		if (code == 100) {
			ArrayList<String> listimg = intent.getStringArrayListExtra("paths");
			sendImage(listimg);
		}
	}

	/**
	 * handler.
	 */
	public Handler handler = new Handler() {

		// Passes everything to the superclass. The handler is still handed to RecordButton, the
		// gallery adapter and camera-image sends.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};

	// 隐藏软件键盘
	public void hideInputManager(Context ct) {
		// ct must be an Activity. Any failure, such as no focused view making getCurrentFocus
		// null, is swallowed and leaves the keyboard unchanged.
		try {
			((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(((Activity) ct).getCurrentFocus()
							.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {
		}
	}

	/**
	 * 查询会话信息
	 * */
	private void setChatListDate() {
		// Rows must match the login account, the room and the group flag.
		String swhere = "";
		String Svalue[] = null;
		swhere = ChatMessageBean.MYID + " = ?  and "
				+ ChatMessageBean.ROOMID + " = ? and  "
				+ ChatMessageBean.ISGROUP + " = ? ";
		// Both branches build the same three arguments. An isGroup value other than null, "", "0"
		// or "1", such as "2", leaves Svalue null.
		if (TextUtils.isEmpty(isGroup) || isGroup.equals("0")) {
			Svalue = new String[] {
					ELeHuiApplication.getApplication().getLoginBeen().getIMAccount(), ChatID,
					isGroup };

			System.err.println("========getIMAccount====" + Svalue[0]);
			System.err.println("========ChatID====" + Svalue[1]);
			System.err.println("========isGroup====" + Svalue[2]);
			System.err.println("========swhere====" + swhere);
		} else if (isGroup.equals("1")) {
			Svalue = new String[] {
					ELeHuiApplication.getApplication().getLoginBeen().getIMAccount(), ChatID,
					isGroup };
		}

		// Rows come newest first because of TIMESTAMP DESC.
		Cursor cchat = getContentResolver()
				.query(ChatMessageProvide.CONTENT_URI,
						new String[] { ChatMessageBean.ID,
								ChatMessageBean.FROMID, ChatMessageBean.TOID,
								ChatMessageBean.ISGROUP,
								ChatMessageBean.ISREAD,
								ChatMessageBean.MESSAGEID,
								ChatMessageBean.TEXTBODY,
								ChatMessageBean.ISDISTURB,
								ChatMessageBean.NICKNAME,
								ChatMessageBean.USERDATE,
								ChatMessageBean.TIMESTAMP,
								ChatMessageBean.MESSAGETYPE,
								ChatMessageBean.SERVERPATH,
								ChatMessageBean.ISREAD,
								ChatMessageBean.MESSAGESTATE,
								ChatMessageBean.LOCALPATH }, swhere, Svalue,
						ChatMessageBean.TIMESTAMP + " DESC");
		// This only guards against null; any rows already in the list are kept.
		if (chatlist == null) {
			chatlist = new ArrayList<ELeHuiChatListBean>();
		}
		while (cchat.moveToNext()) {
			ELeHuiChatListBean chatbean = new ELeHuiChatListBean();
			String type = cchat.getString(cchat
					.getColumnIndex(ChatMessageBean.MESSAGETYPE));
			String personid = cchat.getString(cchat
					.getColumnIndex(ChatMessageBean.FROMID));
			String personReceiveId = cchat.getString(cchat
					.getColumnIndex(ChatMessageBean.TOID));
			String isgroup = cchat.getString(cchat
					.getColumnIndex(ChatMessageBean.ISGROUP));
			String personReceive = cchat.getString(cchat
					.getColumnIndex(ChatMessageBean.TOID));
			String isdisturb = cchat.getString(cchat
					.getColumnIndex(ChatMessageBean.ISDISTURB));
			String nickname = cchat.getString(cchat
					.getColumnIndex(ChatMessageBean.NICKNAME));

			// Type "0" reads TEXTBODY, and types "1" (image) and "2" (voice) read LOCALPATH. Any
			// other type leaves the content unset.
			if ("0".equals(type)) {
				chatbean.setContent(cchat.getString(cchat
						.getColumnIndex(ChatMessageBean.TEXTBODY)));
			} else if ("1".equals(type)) {
				chatbean.setContent(cchat.getString(cchat
						.getColumnIndex(ChatMessageBean.LOCALPATH)));
			} else if ("2".equals(type)) {
				chatbean.setContent(cchat.getString(cchat
						.getColumnIndex(ChatMessageBean.LOCALPATH)));
			}
			System.err.println("=================chatting===content:======="+chatbean.getContent());
			chatbean.setMessageType(type);
			chatbean.setPersonId(personid);
			chatbean.setPersonReceiveId(personReceiveId);
			// The id here is the sender's FROMID, whereas updateChatDateInfo stores ChatID.
			chatbean.setId(personid);
			chatbean.setIsGroup(isgroup);
			chatbean.setMessageState(cchat.getString(cchat
					.getColumnIndex(ChatMessageBean.MESSAGESTATE)));
			chatbean.setSendTime(cchat.getString(cchat
					.getColumnIndex(ChatMessageBean.TIMESTAMP)));

			// Single-chat rows take their avatar and names from usermap. Group rows look up
			// groupmap with the sender id, and a miss leaves those fields unset.
			if ("0".equals(isgroup)) {
				ELeHuiUserBean user = ELeHuiChatMessageFragment.usermap.get(personid);
				if (user != null) {
					chatbean.setHeadColor(user.getHeadColor());
					chatbean.setHeadName(user.getHeadName());
					chatbean.setHeadImage(user.getHeadImage());
					chatbean.setPersonName(user.getNickName());
				}
				chatbean.setIsNotice("0");
				if (user != null) {
					chatbean.setNickName(user.getHeadName());
				}
			} else {
				ELeHuiGroupInfo group = ELeHuiChatMessageFragment.groupmap.get(personid);
				if (group != null) {
					chatbean.setIsNotice(isdisturb);
					chatbean.setNickName(group.getNickName());
					chatbean.setHeadImage(group.getHeadImage());
					chatbean.setPersonName(group.getNickName());
				}

			}
			// Inserting at index 0 reverses the newest-first cursor. For example, timestamps 30,
			// 20, 10 end up as 10, 20, 30.
			chatlist.add(0, chatbean);
		}

		if (cchat != null) cchat.close();
	}

	private void updateChatDateInfo(ECMessage msg, String sstate) {
		// Converts an SDK message into a list bean, appends it, then rebuilds the adapter and
		// jumps to the bottom. Types other than TXT, IMAGE and VOICE keep type "" and have no
		// content.
		ELeHuiChatListBean chatbean = new ELeHuiChatListBean();
		String type = "";
		if (msg.getType() == ECMessage.Type.TXT) {
			type = "0";
		} else if (msg.getType() == ECMessage.Type.IMAGE) {
			type = "1";
		} else if (msg.getType() == ECMessage.Type.VOICE) {
			type = "2";
		}
		String personid = msg.getForm();
		String toid = msg.getSessionId();
		String theMe = msg.getNickName();
		String isgroup = "";
		// A session id beginning with "g" counts as a group, so "g12" gives "1" and "u12" gives
		// "0".
		if (toid.indexOf("g") == 0) {
			isgroup = "1";
		} else {
			isgroup = "0";
		}
		if ("0".equals(type)) {
			ECTextMessageBody textMessageBody = (ECTextMessageBody) msg.getBody();
			chatbean.setContent(textMessageBody.getMessage());
		} else if ("1".equals(type)) {
			ECImageMessageBody imageMsgBody = (ECImageMessageBody) msg.getBody();
			// An image with no local URL points to the SD root plus DBFILEIMAGEURL plus "/" plus
			// the SDK file name.
			if (imageMsgBody.getLocalUrl() == null) {
				chatbean.setContent(GoToSDCard.getsdCURL()
						+ Config.DBFILEIMAGEURL + "/"
						+ imageMsgBody.getFileName());
			} else {
				chatbean.setContent(imageMsgBody.getLocalUrl());
			}
		} else if ("2".equals(type)) {
			ECVoiceMessageBody voiceMsgBody = (ECVoiceMessageBody) msg
					.getBody();
			// Voice content is always rebuilt under DBFILEURL, the same folder the recording path
			// uses.
			chatbean.setContent(GoToSDCard.getsdCURL() + Config.DBFILEURL
					+ "/" + voiceMsgBody.getFileName());
		}
		chatbean.setMessageType(type);
		ELeHuiUserBean user = ELeHuiChatMessageFragment.usermap.get(personid);
		if (user != null) {
			chatbean.setHeadColor(user.getHeadColor());
			chatbean.setHeadImage(user.getHeadImage());
			chatbean.setHeadName(user.getHeadName());
		}
		chatbean.setId(ChatID);
		chatbean.setPersonId(personid);
		chatbean.setIsGroup(isgroup);
		if ("0".equals(isgroup)) {
			chatbean.setIsNotice("0");
			if (user != null) {
				chatbean.setNickName(user.getHeadName());
			}
		} else {
			// Group details are looked up by the sender id, and a miss leaves the group name and
			// avatar empty.
			ELeHuiGroupInfo group = ELeHuiChatMessageFragment.groupmap.get(msg.getForm());
			if (group != null) {
				chatbean.setIsNotice("0");
				chatbean.setNickName(group.getNickName());
				chatbean.setRoomName(group.getNickName());
				chatbean.setHeadImage(group.getHeadImage());
			}
		}
		chatbean.setMessageState(sstate);
		if (user != null) {
			chatbean.setPersonName(user.getNickName());
		}
		// The SDK message time is stored as its decimal string.
		chatbean.setSendTime(msg.getMsgTime() + "");
		chatbean.setPersonReceiveId(msg.getTo());
		// Appending at the end keeps chatlist oldest-first. A new adapter is created for every
		// message, rather than notifying the existing one.
		chatlist.add(chatbean);
		lvadapter = new ChattingAdapter(mContext,
				chatlist, msgnum,ChatID);

		lv.setAdapter(lvadapter);
		lv.setSelection(chatlist.size() - 1);
	}

	/**
	 * @param sendPerson
	 *            发送人
	 * @param toPerson
	 *            接收人
	 * @param messageid
	 *            消息ID
	 * @param messagestate
	 *            发送状态接收状态
	 * @param isread
	 *            是否读过此消息【0表示未读，1表示已读】
	 * @param messagetype
	 *            消息类型【0表示文本，1表示图片，2表示语言,3视频,4文件】
	 * @param body
	 *            消息体
	 * @param localpath
	 *            消息体对应的文件本地路径
	 * @param serverpath
	 *            消息体对应的文件服务器路径
	 * @param downloadstate
	 *            消息体对应的文件下载状态[0未下载1下载成功-1下载失败]
	 * @param thumlocalpath
	 *            缩略图路径
	 * @param thumserverpath
	 *            缩略图服务器路径
	 * @param thumdownloadstate
	 *            缩略图下载状态[0未下载1下载成功-1下载失败]
	 */
	public void saveDBmessage(String sendPerson, String toPerson,
			String messageid, String messagestate, String isread,
			String messagetype, String body, String localpath,
			String serverpath, String downloadstate, String thumlocalpath,
			String thumserverpath, String thumdownloadstate) {
		// A receiver id starting with "g" stores ISGROUP "1". Image and voice bodies are replaced
		// by the Config.SMS_IMAGE and Config.SMS_VOICE texts, and any other type stores an empty
		// body.
		boolean boo = false;
		if (toPerson.indexOf("g") == 0) {
			boo = true;
		}
		String sbody = "";
		if ("0".equals(messagetype)) {
			sbody = body;
		} else if ("1".equals(messagetype)) {
			sbody = Config.SMS_IMAGE;
		} else if ("2".equals(messagetype)) {
			sbody = Config.SMS_VOICE;
		}
		ContentValues cv = new ContentValues();
		cv.put(ChatMessageBean.FROMID, sendPerson);
		cv.put(ChatMessageBean.TOID, toPerson);
		cv.put(ChatMessageBean.SESSIONID, toPerson);// 发送时，会话ID和接收人ID一致
		cv.put(ChatMessageBean.MESSAGEID, messageid);
		// The timestamp is the insert time, not a time carried by the message.
		cv.put(ChatMessageBean.TIMESTAMP, System.currentTimeMillis());
		cv.put(ChatMessageBean.MESSAGESTATE, messagestate);
		cv.put(ChatMessageBean.ISGROUP, boo ? "1" : "0");
		cv.put(ChatMessageBean.ISREAD, isread);
		cv.put(ChatMessageBean.MESSAGETYPE, messagetype);
		cv.put(ChatMessageBean.TEXTBODY, sbody);
		cv.put(ChatMessageBean.LOCALPATH, localpath);
		cv.put(ChatMessageBean.SERVERPATH, serverpath);
		cv.put(ChatMessageBean.DOWNLOADSTATE, downloadstate);
		cv.put(ChatMessageBean.THUMLOCALPATH, thumlocalpath);
		cv.put(ChatMessageBean.THUMSERVERPATH, thumserverpath);
		cv.put(ChatMessageBean.THUMDOWNLOADSTATE, thumdownloadstate);
		// MYID ties the row to the logged-in account, which the load and mark-read filters both
		// require.
		cv.put(ChatMessageBean.MYID, ELeHuiApplication.getApplication().getLoginBeen()
				.getIMAccount());
		getContentResolver().insert(ChatMessageProvide.CONTENT_URI, cv);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.iv_back:
			// Stops any voice playback, hides the keyboard, marks the session read and posts
			// message 10 to the application handler before finishing. This is the same sequence
			// the back key runs.
			if (null != lvadapter)
				lvadapter.stopvoice();
			imchathelper = null;
			imm.hideSoftInputFromWindow(et_send.getWindowToken(), 0);
			et_send.setFocusable(false);
			et_send.setFocusableInTouchMode(false);
			et_send.clearFocus();
			markRead();
			ELeHuiApplication.getHandler().sendEmptyMessage(10);
			Intent intent = new Intent(ELeHuiChattingActivity.this, ELeHuiMainFragmentActivity.class);
			this.finish();

			break;
		case R.id.maskView:
			setGoneAnimation(0);
			break;
		case R.id.iv_more:
			// Shows the picture sheet, then reloads up to 30 newest images into the strip.
			setVisiAnimation();
			initLoadImageListView();
			imm.hideSoftInputFromWindow(et_send.getWindowToken(), 0);
			break;
		case R.id.iv_info:
			// When the SDK is not initialized, a notice dialog is built instead of opening
			// details, and only its right button dismisses it. Otherwise group details open with
			// request code 2, and a result code of 2 brings back the isNotify flag.
			if (!ECDevice.isInitialized()) {
				final DelayDialog dialog = new DelayDialog(mContext);
				// Config.ERROR.errorCode 175004 selects the Config.IMERRORKICKEDOFF text; any
				// other code selects Config.IMERRORLINEOFF.
				if (Config.ERROR.errorCode == 175004) {
					dialog.setCenterText(Config.IMERRORKICKEDOFF);
				} else {
					dialog.setCenterText(Config.IMERRORLINEOFF);
				}
				dialog.isShowCancelBtn(false);
				dialog.setMessageTitle("提示");
				dialog.setGoneListView();
				dialog.setOnBtnListener(new DelayDialog.DelayBtnListener() {
					@Override
					public void rightBtnListener(List<String> code) {
						dialog.dismiss();
					}
					@Override
					public void rightBtnListener(int code) {
					}
					@Override
					public void cancelBtnListener(List<String> code) {
					}
				});
			} else {

				Intent intentDetails = new Intent(mContext,
						ELeHuiChattingGroupDetails.class);
				intentDetails.putExtra("groupID", ChatID);
				startActivityForResult(intentDetails, 2);
			}
			break;
		case R.id.iv_voice:
			String stag = (String) iv_voice.getTag();
			// Tag "1" switches to voice: RecordButton shows and the keyboard hides. Tag "2"
			// returns to text, forces the keyboard and focuses et_send. Both paths close the emoji
			// panel and reset iv_face to "1".
			if ("1".equals(stag)) {
				iv_voice.setTag("2");
				iv_voice.setBackgroundResource(R.drawable.keyboard_icon);
				et_send.setVisibility(View.GONE);
				tv_send.setVisibility(View.VISIBLE);
				imm.hideSoftInputFromWindow(et_send.getWindowToken(), 0);
			} else {
				iv_voice.setTag("1");
				iv_voice.setBackgroundResource(R.drawable.chat_voice_icon);
				et_send.setVisibility(View.VISIBLE);
				tv_send.setVisibility(View.GONE);
				imm.showSoftInput(et_send, 2);
				et_send.setFocusable(true);
				et_send.setFocusableInTouchMode(true);
				et_send.requestFocus();
			}
			iv_face.setBackgroundResource(R.drawable.facial_expression_icon);
			iv_face.setTag("1");
			setrlface(0);
			break;
		case R.id.iv_face:
			String stag1 = (String) iv_face.getTag();
			// Uses the same tag toggle as faceClick but never creates SelectFaceHelper.
			if ("1".equals(stag1)) {
				imm.hideSoftInputFromWindow(et_send.getWindowToken(), 0);
				iv_face.setTag("2");
				iv_face.setBackgroundResource(R.drawable.keyboard_icon);
				et_send.setVisibility(View.VISIBLE);
				tv_send.setVisibility(View.GONE);
				setrlface(200);
			} else {
				iv_face.setTag("1");
				iv_face.setBackgroundResource(R.drawable.facial_expression_icon);
				et_send.setVisibility(View.VISIBLE);
				tv_send.setVisibility(View.GONE);
				setrlface(0);
				imm.showSoftInput(et_send, 2);
			}
			iv_voice.setBackgroundResource(R.drawable.chat_voice_icon);
			iv_voice.setTag("1");
			break;
		case R.id.checkFromCamera:
			// The camera and photo buttons map to action codes 2 and 1, run after the sheet
			// finishes sliding away.
			setGoneAnimation(2);
			break;
		case R.id.checkFromPhoto:
			setGoneAnimation(1);
			break;
		default:
			break;
		}
	}

	/**
	 * Assigned in onCreate before any view listener can fire.
	 */
	InputMethodManager imm;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event marks read and posts 10, because repeats are skipped. super
		// then performs the normal back handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			markRead();
			ELeHuiApplication.getHandler().sendEmptyMessage(10);
		}
		return super.onKeyDown(keyCode, event);
	}

	/** 离开会话时，这个会话里收到的消息（含打开期间收到的）都算已读。 */
	private void markRead() {
		// Sets ISREAD "1" on every row for this room and account. Unlike the load query, ISGROUP
		// is not filtered here.
		ContentValues cv = new ContentValues();
		cv.put(ChatMessageBean.ISREAD, "1");
		getContentResolver().update(ChatMessageProvide.CONTENT_URI, cv,
				ChatMessageBean.ROOMID + "=? and " + ChatMessageBean.MYID + "=?",
				new String[] { ChatID, myperson });
	}
}
