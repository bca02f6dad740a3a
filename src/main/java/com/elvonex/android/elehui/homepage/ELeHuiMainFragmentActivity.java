/*
 * Hosts the home screen, where a tab bar swaps four content fragments (message, agenda, address,
 * self) into one container and reconfigures a shared title bar for each. onCreate builds the
 * views, links the chat helper, requests type lists from the server into the application object,
 * and applies the skin. onResume re-reads the chosen skin path and applies it again, which relies
 * on setupViews having already found the title and tab views. The string fragmentName, set by
 * onTabChange, is the key the title bar click handlers use to pick a registered callback or an
 * activity to launch. Static setters let other code change the top title image.
 */
package com.elvonex.android.elehui.homepage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestParams;
import com.elvonex.android.elehui.ELeHuiApplication;
import com.elvonex.android.elehui.ELeHuiBaseFragmentActivity;
import com.elvonex.android.elehui.FragmentCallback;
import com.elvonex.android.elehui.FragmentUtils;
import com.elvonex.android.elehui.R;
import com.elvonex.android.elehui.addresslist.ELeHuiAddressListFragment1;
import com.elvonex.android.elehui.agenda.ELeHuiAgendaFragment;
import com.elvonex.android.elehui.agenda.ELeHuiCreateAgenda;
import com.elvonex.android.elehui.agenda.ELeHuiQueryAgendaActivity;
import com.elvonex.android.elehui.bean.login.ELeHuiTypeBean;
import com.elvonex.android.elehui.dao.chat.IMChatHelper;
import com.elvonex.android.elehui.homepage.view.TabView;
import com.elvonex.android.elehui.internet.util.ELeHuiHttpClient;
import com.elvonex.android.elehui.internet.util.ELeHuiHttpResponseHandler;
import com.elvonex.android.elehui.internet.util.ResponseEntity;
import com.elvonex.android.elehui.login.view.ELeHuiToast;
import com.elvonex.android.elehui.message.ELeHuiChatMessageFragment;
import com.elvonex.android.elehui.message.ELeHuiSelectChatPerson;
import com.elvonex.android.elehui.self.ELeHuiSelfFragment;
import com.elvonex.android.elehui.skin.util.Common;
import com.elvonex.android.elehui.skin.util.SkinUtil;
import com.elvonex.android.elehui.util.ELeHuiDialogUtils;

import java.io.File;

public class ELeHuiMainFragmentActivity extends ELeHuiBaseFragmentActivity implements TabView.OnTabChangeListener, FragmentCallback {
    private Context mContext;
    private TabView mTabView;
    /**
     * Tab indexes follow tab order: message 0, agenda 1, address 2, self 3; onTabChange copies the
     * current index here before overwriting it.
     */
    private int mPreviousTabIndex;
    private int mCurrentTabIndex;
    private Fragment mCurrentFragment;
    private FragmentManager mFragmentManager;
    private TextView mTitleTextView;
    private Button button_forward;
    private Button button_backward;
    private ImageView iv_backward;
    private ImageView iv_forward_add;
    /**
     * Key of the visible tab, one of "message", "agenda", "address" or "self"; setupViews starts
     * it at "message" and the click handlers read it at click time, not at setup time.
     */
    private String fragmentName;
    /**
     * Static so that setImgSrc_TitlePic and setImgSrc_TitlePic_Show can be called without an
     * activity reference. It holds the view from the most recent setupViews until that activity is
     * destroyed, and both setters need setupViews to have run first.
     */
    public static ImageView tTopImg;
    /**
     * Time in milliseconds of the last back press that showed the exit prompt; starting at 0 makes
     * the first press always prompt, since current time minus 0 exceeds 2000.
     */
    private long exitTime = 0;
    private RelativeLayout titleBg;
    private String stag;
    /**
     * Points SkinUtil at this activity, takes the saved "lehuiSkin" path or falls back to the
     * built-in red skin directory, then applies the skin again, so a skin chosen while away shows
     * on return.
     */
    protected void onResume() {
        super.onResume();
        SkinUtil.context = this;
        SkinUtil.packageName = getPackageName();
        String skinPath = Common.get(this, "lehuiSkin");
        if (!TextUtils.isEmpty(skinPath)) {
            SkinUtil.choosedSkinPath = Common.get(this, "lehuiSkin");
            Common.debugE("===========路径--" + SkinUtil.choosedSkinPath);
        }else {
            SkinUtil.choosedSkinPath = "/data/data/com.elvonex.android.elehui/skin/skin_red/";
        }
        setSkin();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static field only if it still holds this activity's view, so a view published
        // by a newer instance's setupViews is kept.
        if (tTopImg != null && tTopImg.getContext() == this) {
            tTopImg = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = ELeHuiMainFragmentActivity.this;
        mFragmentManager = getSupportFragmentManager();
        mCurrentTabIndex = 0;
        mPreviousTabIndex = 0;
        mApplication.removeOtherActivity(this);

        //皮肤包存放的文件夹
        File file = new File(Common.i8CHAT_SKIN_CACHE_PATH);
        // The skin cache directory is created here so that SkinUtil.skinFileHandler below has a
        // folder to work on.
        if (!file.exists()) {
            file.mkdirs();
        }

        // Must run before setSkin, which reads titleBg and mTabView found here.
        setupViews();
        IMChatHelper.getInstance(mContext).LinCatSDK(mContext);
        findQueryType();
        TextUtils.isEmpty(ELeHuiApplication.getApplication().getLoginBeen().getOrganizationId());
        SkinUtil.skinFileHandler(Common.i8CHAT_SKIN_CACHE_PATH);
        // Same fallback as onResume, so choosedSkinPath is never empty when setSkin runs.
        if (!TextUtils.isEmpty(SkinUtil.choosedSkinPath)) {
            Common.debugE("===========路径--" + SkinUtil.choosedSkinPath);
        }else {
            SkinUtil.choosedSkinPath = "/data/data/com.elvonex.android.elehui/skin/skin_red/";
        }
        setSkin();
    }

    /**
     * Inflates the layout, caches the title bar views, publishes tTopImg for the static setters,
     * fills the content container with the message fragment and wires click handlers.
     */
    private void setupViews() {
        setContentView(R.layout.activity_homepage);
        titleBg = (RelativeLayout) findViewById(R.id.titleBg);
        mTitleTextView = (TextView) findViewById(R.id.text_title);
        button_forward = (Button) findViewById(R.id.button_forward);
        button_backward = (Button) findViewById(R.id.button_backward);
        iv_backward = (ImageView) findViewById(R.id.iv_backward);
        iv_forward_add = (ImageView) findViewById(R.id.iv_forward_add);
        tTopImg = (ImageView) findViewById(R.id.tTopImg);
        mTabView = (TabView) findViewById(R.id.view_tab);
        button_backward.setVisibility(View.INVISIBLE);
        mTabView.setOnTabChangeListener(this);
        mTabView.setCurrentTab(mCurrentTabIndex);
        mCurrentFragment = new ELeHuiChatMessageFragment();
        fragmentName = "message";

        // Loads the message fragment directly so the container is filled on start, matching
        // fragmentName "message" set above.
        FragmentUtils.replaceFragment(mFragmentManager, R.id.layout_content,
                ELeHuiChatMessageFragment.class, null, false);

        button_forward.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Calls the refresh callback the application holds under the current tab key;
                // onTabChange makes this button visible only on the address tab.
                mApplication.getOnRefreshDatas(fragmentName).onClickListener();
            }
        });

        iv_backward.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ELeHuiMainFragmentActivity.this, ELeHuiQueryAgendaActivity.class);
                ELeHuiMainFragmentActivity.this.startActivity(intent);
            }
        });

        iv_forward_add.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Message opens the chat person picker and agenda opens agenda creation; the
                // address and self tabs hide this icon, so other keys do nothing.
                if ("message".equals(fragmentName)) {
                    Intent intent = new Intent(mContext, ELeHuiSelectChatPerson.class);
                    ELeHuiMainFragmentActivity.this.startActivity(intent);
                } else if ("agenda".equals(fragmentName)) {
                    Intent intent = new Intent(mContext, ELeHuiCreateAgenda.class);
                    ELeHuiMainFragmentActivity.this.startActivity(intent);
                }
            }
        });

        mTitleTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The callback is optional; a null lookup means the current tab registered none
                // and the click is ignored.
                if (mApplication.gettvOnRefreshDatas(fragmentName) != null) {
                    mApplication.gettvOnRefreshDatas(fragmentName).onClickListener();
                }
            }
        });
    }

    /**
     * Needs SkinUtil.choosedSkinPath set and setupViews already run, which both callers ensure.
     */
    private void setSkin() {
        SkinUtil.setViewBackGroundRes(titleBg, "title.png", null, null);
        mTabView.setTabSkin();
    }

    @Override
    public void onFragmentCallback(Fragment fragment, int id, Bundle args) {
        // Ignores the fragment, id and args and returns the tab bar to the first tab.
        mTabView.setCurrentTab(0);
    }

    /**
     * A null or unknown tag changes nothing. Each branch records the old and new index, sets
     * fragmentName, adjusts title bar widgets and replaces the content fragment; for example,
     * going from agenda to address sets previous to 1 and current to 2.
     */
    @Override
    public void onTabChange(String tag) {
        if (tag != null) {
            if (tag.equals("message")) {
                fragmentName = "message";
                mPreviousTabIndex = mCurrentTabIndex;
                mCurrentTabIndex = 0;
                button_forward.setText("+");
                tTopImg.setVisibility(View.GONE);
                button_forward.setVisibility(View.GONE);
                iv_forward_add.setVisibility(View.VISIBLE);
                mTitleTextView.setText(R.string.text_tab_message);
                iv_backward.setVisibility(View.GONE);
                FragmentUtils.replaceFragment(mFragmentManager, R.id.layout_content, ELeHuiChatMessageFragment.class, null,
                        false);
            } else if ("agenda".equals(tag)) {
                fragmentName = "agenda";
                mPreviousTabIndex = mCurrentTabIndex;
                mCurrentTabIndex = 1;
                iv_backward.setVisibility(View.VISIBLE);
                button_forward.setVisibility(View.INVISIBLE);
                iv_forward_add.setVisibility(View.VISIBLE);
                // The agenda title shows the organization name from the login bean instead of a
                // string resource.
                mTitleTextView.setText(ELeHuiApplication.getApplication().getLoginBeen().getOrganization());
                FragmentUtils.replaceFragment(mFragmentManager, R.id.layout_content, ELeHuiAgendaFragment.class, null,
                        false);
            } else if (tag.equals("address")) {
                fragmentName = "address";
                mPreviousTabIndex = mCurrentTabIndex;
                mCurrentTabIndex = 2;
                button_forward.setText("创建组织");
                tTopImg.setVisibility(View.GONE);
                button_forward.setVisibility(View.VISIBLE);
                iv_backward.setVisibility(View.INVISIBLE);
                mTitleTextView.setText(R.string.text_tab_profile);
                FragmentUtils.replaceFragment(mFragmentManager, R.id.layout_content, ELeHuiAddressListFragment1.class, null,
                        false);
                iv_forward_add.setVisibility(View.GONE);
            } else if (tag.equals("self")) {
                fragmentName = "self";
                mPreviousTabIndex = mCurrentTabIndex;
                mCurrentTabIndex = 3;
                tTopImg.setVisibility(View.GONE);
                button_forward.setVisibility(View.INVISIBLE);
                iv_backward.setVisibility(View.INVISIBLE);
                mTitleTextView.setText(R.string.text_tab_setting);
                iv_forward_add.setVisibility(View.GONE);
                FragmentUtils.replaceFragment(mFragmentManager, R.id.layout_content, ELeHuiSelfFragment.class, null, false);
            }

        }
    }

    /**
     * Switches from mCurrentFragment to the new class and stores the returned fragment, so the
     * next switch starts from it.
     */
    private void replaceFragment(Class<? extends Fragment> newFragment) {
        mCurrentFragment = FragmentUtils.switchFragment(mFragmentManager, R.id.layout_content, mCurrentFragment, newFragment,
                null, false);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        // Only the back key's down action is handled here; all other keys go to the superclass.
        // With exitTime 0, a press at 10000 ms prompts and sets exitTime to 10000; a press at
        // 11500 ms (1500 apart, not over 2000) finishes and ends the process, while one at 12500
        // ms would prompt again.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            flag = true;
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                ELeHuiDialogUtils.showToast(ELeHuiMainFragmentActivity.this, "再按一次退出程序");
                exitTime = System.currentTimeMillis();
            } else {
                finish();
                System.exit(0);
            }
        } else
            flag = super.onKeyDown(keyCode, event);
        return flag;
    }

    /**
     * Posts empty params to the type query endpoint. On success the response is parsed into
     * ELeHuiTypeBean and its five type lists are copied into the application; a null result shows
     * a network toast, and a server error or failure shows its message.
     */
    private void findQueryType() {
        RequestParams mParams = new RequestParams();
        ELeHuiHttpClient.post("/mobile/contacts/findQueryType", mParams, new ELeHuiHttpResponseHandler() {
            @Override
            public void onReceiveResult(ResponseEntity result) {
                if (null == result) {
                    ELeHuiToast.show(mContext, "请检查网络");
                    return;
                }
                if (result.isSuccess()) {
                    ELeHuiTypeBean mELeHuiTypeBean = JSON.parseObject(result.getResponseObject(), ELeHuiTypeBean.class);
                    ELeHuiApplication.getApplication().setDepartmentType(mELeHuiTypeBean.getDepartmentType());
                    ELeHuiApplication.getApplication().setIndustryType(mELeHuiTypeBean.getIndustryType());
                    ELeHuiApplication.getApplication().setOrganizationType(mELeHuiTypeBean.getOrganizationType());
                    ELeHuiApplication.getApplication().setScheduleType(mELeHuiTypeBean.getScheduleType());
                    ELeHuiApplication.getApplication().setVehicleType(mELeHuiTypeBean.getVehicleType());
                } else {
                    ELeHuiToast.show(mContext, result.getErrorMessage());
                }
            }

            @Override
            public void onFail(String failMsg) {
                ELeHuiToast.show(mContext, failMsg);
            }
        });
    }

    public TextView getTitleView() {
        return mTitleTextView;

    }

    /**
     * Despite the name, sets the title text to the given value instead of returning anything.
     */
    public void getTitleViewsvalue(String svalue) {
        mTitleTextView.setText(svalue);
    }

    /**
     * Does nothing when no activity has published its view; otherwise true picks agenda_t and
     * false picks agenda_b.
     */
    public static void setImgSrc_TitlePic(boolean top) {
        if (tTopImg == null) {
            return;
        }
        if (top) {
            tTopImg.setImageResource(R.drawable.agenda_t);
        } else {
            tTopImg.setImageResource(R.drawable.agenda_b);
        }
    }

    /**
     * Does nothing when no view is published; true shows the title image, false removes it from
     * layout.
     */
    public static void setImgSrc_TitlePic_Show(boolean top) {
        if (tTopImg == null) {
            return;
        }
        if (top) {
            tTopImg.setVisibility(View.VISIBLE);
        } else {
            tTopImg.setVisibility(View.GONE);
        }
    }
}
