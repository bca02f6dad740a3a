/*
 * Edits one dining arrangement of a schedule (time range, place, description and a list of tables)
 * and sends it to the server to save, or deletes it when a dining id already exists. The table
 * list lives in the application-wide maplistdining map under this fragment's type key, so onResume
 * re-reads it and rebuilds the adapter, and the table screen opened from here is given the same
 * schedule id, dining id and type. Initial values come from the hosting FoodActivity: its
 * arrangement, when present, is copied into model, converted by SetModelDate and written to the
 * views by setDate. Network replies report back through handler, where message 0 resets the form
 * after a save and every message dismisses the progress dialog.
 */
package com.elvonex.android.elehui.agenda.activity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvonex.android.elehui.ELeHuiApplication;
import com.elvonex.android.elehui.ELeHuiBaseFragment;
import com.elvonex.android.elehui.R;
import com.elvonex.android.elehui.agenda.activity.FoodActivity;
import com.elvonex.android.elehui.agenda.activity.FoodMoreActivity;
import com.elvonex.android.elehui.agenda.adapter.ELeHuiAgendaFoodListViewAdapter;
import com.elvonex.android.elehui.agenda.inteface.ELeHuiAdapterInterface;
import com.elvonex.android.elehui.agenda.inteface.FoodValuesInterface;
import com.elvonex.android.elehui.bean.agenda.ELeHuiAgendaArrangement;
import com.elvonex.android.elehui.bean.agenda.ELeHuiAgendaDiningBean;
import com.elvonex.android.elehui.bean.agenda.ELeHuiAgendaDiningTableBean;
import com.elvonex.android.elehui.bean.agenda.ELeHuiAgendaFoodBean;
import com.elvonex.android.elehui.bean.agenda.ELeHuiAgendaUserInfoBean;
import com.elvonex.android.elehui.bean.agenda.PersonVo;
import com.elvonex.android.elehui.internet.util.ELeHuiHttpClient;
import com.elvonex.android.elehui.internet.util.ELeHuiHttpResponseHandler;
import com.elvonex.android.elehui.internet.util.ResponseEntity;
import com.elvonex.android.elehui.login.been.LoginBeen;
import com.elvonex.android.elehui.login.view.ELeHuiEditText;
import com.elvonex.android.elehui.login.view.ELeHuiToast;
import com.elvonex.android.elehui.skin.util.Common;
import com.elvonex.android.elehui.skin.util.SkinUtil;
import com.elvonex.android.elehui.util.ELeHuiDate_TimeUtils;
import com.elvonex.android.elehui.util.ELeHuiDisplayUtil;
import com.elvonex.android.elehui.util.ELeHuiUniCodeChange;
import com.elvonex.android.elehui.util.ELeHuiUtils;
import com.elvonex.android.elehui.view.DateSelWindow;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Must be hosted by FoodActivity, because onViewCreated, setInitViewValue and the time check all
 * cast getActivity() to it to read the schedule id, dining id, arrangement and schedule bounds.
 */
public class FoodDinnerBiteFragment extends ELeHuiBaseFragment implements View.OnClickListener {

    private ImageView             iv_background;
    /**
     * rl is the root layout that the date window is shown over, anchored at its bottom centre.
     */
    private RelativeLayout        rladd,rl;                                 // 添加包含了计时器与添加按钮的线性布局
    private TextView              tvtime;                                          // 显示时间控件TextView
    private ELeHuiEditText          etsite;                                          // 设置地点
    private EditText              etdepict;                                        // 设置描述
    private ListView              listview;                                        // 餐桌列表布局
    private ImageView             iv_more;                                         // 编辑餐桌更多列表展示图标
    private Button                savenext;                                        // 下一步按钮
    /**
     * Key into maplistdining and the diningType sent on save; it is set once, in onViewCreated,
     * before anything reads it.
     */
    private String                type;
    private ELeHuiAgendaFoodBean    bean;                                            // 界面所有数据包含时间，主题，地点，描述
    /**
     * After onViewCreated, onResume, SetModelDate or a table delete, this is the same list object
     * the shared map holds under type, and the adapter renders it directly.
     */
    private List<ELeHuiAgendaDiningTableBean> list;                                            // 餐桌列表组成的List
    private DateSelWindow         menuWindow;                                      // 日期选择器
    /**
     * Receives bean after each accepted time pick; it is assigned only through setGetDiningValue.
     */
    private FoodValuesInterface.getDiningValue listener;                                     // 界面接口回调中的 传递值
    private TextView              tv_cancel, tv_delete, tv_info;          // 取消，删除，查看
    private RelativeLayout        goneLayout;                                      // 显示的布局
    /**
     * Container around the table list; setRelativelayoutparams sets its height to 145 dp when the
     * list is empty, or to the summed row height in pixels otherwise.
     */
    private RelativeLayout        roomlistrl;
    /**
     * Shown together with goneLayout; a tap on it does the same as cancel and clears the selected
     * row.
     */
    private View                  maskView;
    /**
     * -1 means no table is chosen; the value is set from the adapter's row button and reset after
     * cancel or delete.
     */
    private int                   position = -1;                                   // 选中餐桌的位置
    private ELeHuiAgendaFoodListViewAdapter adapter;
    private View                  mView;
    private String                scheduleId;
    /**
     * An empty diningId means a new dining, so the bottom button saves; otherwise it deletes the
     * whole dining.
     */
    private String                diningId;
    /**
     * Dining details, copied from the activity's arrangement or parsed from a server reply;
     * SetModelDate turns its table list into list.
     */
    private ELeHuiAgendaDiningBean  model;
    private TextView              tv_bgtitle;

    @Override
    public void onResume() {
        // Runs each time the fragment returns to the foreground, so any change made to the map's
        // entry while another screen was on top shows here. The adapter is rebuilt rather than
        // notified because list may now be a different object.
        super.onResume();
        list = ELeHuiApplication.getApplication().maplistdining.get(type);
        setListViewAdapter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.elehui_foodfragmentagenda_layout, container, false);
        return mView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // type must be set first, because the map entry, later saves and the table screen all use
        // it as their key.
        type = "宵夜";
        bean = new ELeHuiAgendaFoodBean();
        list = new ArrayList<ELeHuiAgendaDiningTableBean>();
        // Each new view starts with an empty table list in the shared map, replacing whatever was
        // stored under this type.
        ELeHuiApplication.getApplication().maplistdining.put(type, list);
        // Both ids are read before FindById runs, because FindById chooses the button label from
        // diningId.
        scheduleId = ((FoodActivity) getActivity()).getScheduleid();
        diningId = ((FoodActivity) getActivity()).getDiningId();
        FindById(view);
        // Must run after FindById, since it writes into the views looked up there.
        setInitViewValue();
        // Skin resources are applied only when a skin path has been chosen; otherwise the layout's
        // own drawables stay.
        if (!TextUtils.isEmpty(SkinUtil.choosedSkinPath)) {
            Common.debugE("路径--" + SkinUtil.choosedSkinPath);
            changeSkin();//皮肤发生改变
        }
    }

    private void changeSkin() {
        // Uses the same skin file for all three background states of the next button, and swaps
        // the add icon's image.
        SkinUtil.setViewBackGroundRes(savenext, "next_button.xml", "next_button.xml", "next_button.xml");
        SkinUtil.setViewBackGroundRes(iv_more, "elehui_add.png", null, null);
    }

    private void FindById(View view) {
        rladd = (RelativeLayout) view.findViewById(R.id.rladd);
        tvtime = (TextView) view.findViewById(R.id.time);
        etsite = (ELeHuiEditText) view.findViewById(R.id.etsite);
        etdepict = (EditText) view.findViewById(R.id.etdepict);
        listview = (ListView) view.findViewById(R.id.listview);
        iv_more = (ImageView) view.findViewById(R.id.iv_more);
        rl = (RelativeLayout) view.findViewById(R.id.main);
        savenext = (Button) view.findViewById(R.id.savenext);
        savenext.setOnClickListener(this);
        tvtime.setOnClickListener(this);
        rladd.setOnClickListener(this);
        tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        tv_delete = (TextView) view.findViewById(R.id.tv_delete);
        tv_info = (TextView) view.findViewById(R.id.tv_info);
        goneLayout = (RelativeLayout) view.findViewById(R.id.goneLayout);
        maskView = view.findViewById(R.id.maskView);
        roomlistrl = (RelativeLayout) view.findViewById(R.id.roomlistrl);
        goneLayout.setOnClickListener(this);
        maskView.setOnClickListener(this);
        tv_info.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
        tv_delete.setOnClickListener(this);
        iv_background = (ImageView) view.findViewById(R.id.iv_background);
        tv_bgtitle = (TextView) view.findViewById(R.id.tv_bgtitle);

        // The label matches the mode onClick uses: with no dining id the button saves, and with an
        // existing id it deletes.
        if (TextUtils.isEmpty(diningId)) {
            savenext.setText("保存并继续添加");
        } else {
            savenext.setText("删除");
        }
    }

    @Override
    public void onClick(View v) {
        // Every clickable view in the layout shares this handler, and the case is chosen by view
        // id.
        switch (v.getId()) {
            case R.id.savenext: // 保存或删除
                // Uses the same test as the label in FindById, so the action matches the text
                // shown on the button.
                if (TextUtils.isEmpty(diningId)) {
                    // Place and description are read from the fields at click time. The times come
                    // from bean as last set by the picker, setInitViewValue or setDate.
                    bean.place = etsite.getEditTextText();
                    bean.describe = etdepict.getText().toString();
                    SaveDining(scheduleId, diningId, type, bean.starttime, bean.endtime, bean.place, bean.describe);
                } else {
                    DeleteDining(diningId);
                }
                break;
            case R.id.maskView:
            case R.id.tv_cancel: // 取消删除
                // Clearing position here stops a later delete or view action from using a stale
                // row.
                position = -1;
                goneLayout.setVisibility(View.GONE);
                maskView.setVisibility(View.GONE);
                break;
            case R.id.tv_delete: // 删除餐桌
                // position must be a valid index set by the adapter callback. The server delete is
                // sent without waiting for its reply, and the row is removed from the local list
                // right away.
                DeleteTabel(list.get(position).getTableId());
                list.remove(position);
                // With no rows left, the empty-state picture and title replace the list and the
                // container shrinks to 145 dp. Otherwise the shared map is refreshed, the adapter
                // is notified and the height is recomputed from the remaining rows.
                if (list.size() == 0) {
                    iv_background.setVisibility(View.VISIBLE);
                    tv_bgtitle.setVisibility(View.VISIBLE);
                    listview.setVisibility(View.GONE);
                    setRelativelayoutparams(145, true);
                } else {
                    listview.setVisibility(View.VISIBLE);
                    iv_background.setVisibility(View.GONE);
                    tv_bgtitle.setVisibility(View.GONE);
                    ELeHuiApplication.getApplication().maplistdining.put(type, list);
                    adapter.notifyDataSetChanged();
                    fixListViewHeight(listview);
                }
                position = -1;
                goneLayout.setVisibility(View.GONE);
                maskView.setVisibility(View.GONE);
                break;
            case R.id.time:// 时间选择
                // Hides the soft keyboard before the date window opens.
                ELeHuiUtils.hideKey(mContext, mView);
                menuWindow = new DateSelWindow(getActivity());
                // Existing times are split at fixed offsets of the yyyy-MM-dd HH:mm form: 0-4
                // year, 5-7 month, 8-10 day, 11-13 hour, 14-16 minute. The month is lowered by one
                // to match the else branch, which passes Calendar.MONTH unchanged, so a stored 03
                // becomes 2.
                if (!TextUtils.isEmpty(bean.starttime) && !TextUtils.isEmpty(bean.endtime)) {
                    menuWindow.InitSetTimeDate(Integer.parseInt(bean.starttime.substring(0, 4)),
                            Integer.parseInt(bean.starttime.substring(5, 7)) - 1,
                            Integer.parseInt(bean.starttime.substring(8, 10)),
                            Integer.parseInt(bean.starttime.substring(11, 13)),
                            Integer.parseInt(bean.starttime.substring(14, 16)),
                            Integer.parseInt(bean.endtime.substring(0, 4)),
                            Integer.parseInt(bean.endtime.substring(5, 7)) - 1,
                            Integer.parseInt(bean.endtime.substring(8, 10)),
                            Integer.parseInt(bean.endtime.substring(11, 13)),
                            Integer.parseInt(bean.endtime.substring(14, 16)));
                } else {
                    // Without saved times, the window opens on today from 22:00 to 23:00;
                    // Calendar.MONTH is zero-based and is passed as is.
                    Calendar cal = Calendar.getInstance();
                    int year = cal.get(Calendar.YEAR);
                    int month = cal.get(Calendar.MONTH);
                    int day = cal.get(Calendar.DAY_OF_MONTH);
                    menuWindow.InitSetTimeDate(year, month, day, 22, 0, year, month, day, 23, 0);
                }
                menuWindow.showAtLocation(rl, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                menuWindow.setOnAppointDateCheckedListener(new DateSelWindow.OnAppointDateCheckedListener() {
                    @Override
                    public void onDateChecked(int year, int month, int day, int hour, int minute, int yearEnd,
                            int monthEnd, int dayEnd, int hourEnd, int minuteEnd) {
                        // Each part below 10 gets a leading zero, so month 7 and minute 5 give
                        // -07- and :05. The text then has the same fixed width as the stored times
                        // and compares correctly as a string.
                        String starttime = year + "-" + (month < 10 ? "0" + month : month) + "-"
                                + (day < 10 ? "0" + day : day) + " " + (hour < 10 ? "0" + hour : hour) + ":"
                                + (minute < 10 ? "0" + minute : minute);
                        String endtime = yearEnd + "-" + (monthEnd < 10 ? "0" + monthEnd : monthEnd) + "-"
                                + (dayEnd < 10 ? "0" + dayEnd : dayEnd) + " " + (hourEnd < 10 ? "0" + hourEnd : hourEnd)
                                + ":" + (minuteEnd < 10 ? "0" + minuteEnd : minuteEnd);
                        if (year < Integer.parseInt(starttime.substring(0, 4))) {
                            ELeHuiToast.show(mContext, "开始时间不能早于日程开始时间");
                        } else if (yearEnd > Integer.parseInt(endtime.substring(0, 4))) {
                            ELeHuiToast.show(mContext, "结束时间不能晚于日程结束时间");
                        } else if (((FoodActivity) getActivity()).getScheduleStartime().compareTo(starttime) > 0) {
                            ELeHuiToast.show(mContext, "开始时间不能早于日程开始时间");
                        } else if (endtime.compareTo(((FoodActivity) getActivity()).getScheduleEndtime()) > 0) {
                            ELeHuiToast.show(mContext, "结束时间不能晚于日程结束时间");
                        } else {
                            // Only an accepted range is stored in bean, shown in tvtime and passed
                            // to the listener, which must have been set through setGetDiningValue
                            // before this point.
                            bean.starttime = starttime;
                            bean.endtime = endtime;
                            tvtime.setText(ELeHuiUtils.showTimeRule(starttime, endtime));
                            listener.getvalue(bean);
                        }
                    }
                });
                break;
            case R.id.rladd: // 添加餐桌
                // Opens the table screen with position -1, the value this fragment uses for no
                // existing row, passing the same schedule id, dining id and type it uses itself.
                Intent it = new Intent(getActivity(), FoodMoreActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("scheduleId", scheduleId);
                bundle.putString("diningId", diningId);
                bundle.putString("type", type);
                bundle.putInt("position", -1);
                it.putExtras(bundle);
                startActivity(it);
                break;
            case R.id.tv_info: // 查看
                // Opens the same table screen for the selected row by passing position instead of
                // -1, then hides the action panel and mask.
                Intent it2 = new Intent(getActivity(), FoodMoreActivity.class);
                bundle = new Bundle();
                bundle.putString("scheduleId", scheduleId);
                bundle.putString("diningId", diningId);
                bundle.putString("type", type);
                bundle.putInt("position", position);
                it2.putExtras(bundle);
                startActivity(it2);
                goneLayout.setVisibility(View.GONE);
                maskView.setVisibility(View.GONE);
            default:
                break;
        }
    }

    public ELeHuiAgendaFoodBean getValue() {
        // Copies the current place and description fields into bean before returning it, so the
        // caller gets text typed since the last save; the times are whatever bean last held.
        bean.describe = etdepict.getText().toString();
        bean.place = etsite.getEditTextText();
        return bean;
    }

    /** 操作布局滑入动画 */
    private void setVisiAnimation() {
        // Hides the keyboard, runs the fade helper, then slides the panel up over 250 ms from a
        // full screen height below its resting place.
        ELeHuiUtils.hideKey(mContext, mView);
        setDesalinationAnimation(true);
        Animation slideAnim = new TranslateAnimation(0, 0, ELeHuiApplication.getApplication().getScreenHeigh(), 0);
        slideAnim.setDuration(250);
        goneLayout.startAnimation(slideAnim);
        goneLayout.setVisibility(View.VISIBLE);
    }

    /** 半透明动画 */
    private void setDesalinationAnimation(final boolean isVisi) {
        // isVisi picks the direction: alpha goes from 0 to 1 when showing and from 1 to 0 when
        // hiding, over 200 ms. The final visibility is set when the animation ends.
        AlphaAnimation alphaAnim = null;
        if (isVisi) {
            alphaAnim = new AlphaAnimation(0f, 1f);
        } else {
            alphaAnim = new AlphaAnimation(1f, 0f);
        }
        alphaAnim.setDuration(200);
        goneLayout.startAnimation(alphaAnim);
        alphaAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                if (isVisi) {
                    goneLayout.setVisibility(View.VISIBLE);
                } else {
                    goneLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Overrides dispatchMessage instead of handleMessage, so the progress dialog is dismissed for
     * every message before the switch; only what 0 does anything more.
     */
    private Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            if (progress.isShowing()) {
                progress.dismiss();
            }
            switch (msg.what) {
                // Message 0 follows a successful save; 999 and any other value only close the
                // progress dialog.
                case 0:
                    // 保存成功后重置界面
                    tvtime.setText("");
                    Calendar cal = Calendar.getInstance();
                    int year = cal.get(Calendar.YEAR);
                    // Calendar.MONTH is zero-based, so 1 is added for the stored text; a raw value
                    // of 2 becomes 03 after padding.
                    int month = cal.get(Calendar.MONTH) + 1;
                    int day = cal.get(Calendar.DAY_OF_MONTH);
                    bean.starttime = year + "-" + (month > 9 ? month : "0" + month) + "-" + (day > 9 ? day : "0" + day)
                            + " 22:00";
                    bean.endtime = year + "-" + (month > 9 ? month : "0" + month) + "-" + (day > 9 ? day : "0" + day)
                            + " 23:00";
                    tvtime.setText(ELeHuiUtils.showTimeRule(bean.starttime, bean.endtime));
                    etsite.setText("");
                    etdepict.setText("");
                    iv_background.setVisibility(View.VISIBLE);
                    tv_bgtitle.setVisibility(View.VISIBLE);
                    listview.setVisibility(View.GONE);
                    setRelativelayoutparams(145, true);
                    // Empties the shared list for this type so the next save starts without
                    // tables; the empty state is already shown above.
                    ELeHuiApplication.getApplication().maplistdining.get(type).clear();
                    break;
            }
        }
    };

    /** 保存 */
    private void SaveDining(final String scheduleId, String diningid, String diningtype, String starttime,
            String endtime, String place, String describe) {
        // Start minus end in milliseconds. A positive value means the start lies after the end; an
        // equal start and end passes.
        Long second = ELeHuiDate_TimeUtils.getTimeUtils().getDate(starttime, "yyyy-MM-dd HH:mm").getTime()
                - ELeHuiDate_TimeUtils.getTimeUtils().getDate(endtime, "yyyy-MM-dd HH:mm").getTime();
        if (second > 0) {
            ELeHuiToast.show(getActivity(), "开始时间不能大于结束时间");
            return;
        }
        // A missing place stops the save before the progress dialog appears, so there is nothing
        // to dismiss.
        if (TextUtils.isEmpty(place)) {
            ELeHuiToast.show(getActivity(), "地点不能为空");
            return;
        }
        if (!progress.isShowing()) {
            progress.show();
        }
        // Builds a separate copy of each table for upload, taking only number, id, persons and a
        // person type from the display list.
        List<ELeHuiAgendaDiningTableBean> ls = new ArrayList<ELeHuiAgendaDiningTableBean>();
        for (int i = 0; i < list.size(); i++) {
            List<PersonVo> lis = new ArrayList<PersonVo>();
            ELeHuiAgendaDiningTableBean vb = new ELeHuiAgendaDiningTableBean();
            vb.setTableNumber(list.get(i).getTableNumber());
            vb.setTableId(list.get(i).getTableId());
            if (list.get(i).getUserList() != null) {

                // personType is "1" only when the table has exactly one user and that user's id is
                // empty. It is "0" for any other non-null user list, and an empty string when the
                // user list is null.
                if (list.get(i).getUserList().size() == 1) {
                    if (TextUtils.isEmpty(list.get(i).getUserList().get(0).getUserId())) {
                        vb.setPersonType("1");
                    } else {
                        vb.setPersonType("0");
                    }
                } else {
                    vb.setPersonType("0");
                }

                // Each display user is mapped back to a PersonVo with its type, user id and
                // nickname.
                for (int j = 0; j < list.get(i).getUserList().size(); j++) {
                    PersonVo p = new PersonVo();
                    p.setType(list.get(i).getUserList().get(j).getType());
                    p.setPersonId(list.get(i).getUserList().get(j).getUserId());
                    p.setPersonName(list.get(i).getUserList().get(j).getNickName());
                    lis.add(p);
                }
                vb.setPersons(lis);
                ls.add(vb);
            } else {
                vb.setPersons(lis);
                vb.setPersonType("");
                ls.add(vb);
            }
        }
        Gson gson = new Gson();
        String str = "";
        // With no tables, tableArranges is sent as an empty string rather than a JSON array.
        if (ls.size() > 0) {
            str = gson.toJson(ls);
        }
        RequestParams params = new RequestParams();
        params.put("scheduleId", scheduleId);
        // An empty or null dining id is sent as an empty string.
        params.put("diningId", TextUtils.isEmpty(diningid) ? "" : diningid);
        // diningType is taken from the field type, not the diningtype argument; the call in
        // onClick passes that same field, so both hold the same value.
        params.put("diningType", type);
        params.put("diningStartTime", starttime);
        params.put("diningEndTime", endtime);
        params.put("diningPlace", place);
        params.put("diningDescribe", describe);
        params.put("tableArranges", str);
        ELeHuiHttpClient.post("/mobile/Arrangement/saveOrUpdateDining", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int stat, String json) {
                // The reply is parsed as LoginBeen. On success, message 0 resets the form and the
                // server message is shown; on failure, the error message is shown and the dialog
                // is only closed.
                LoginBeen session = JSON.parseObject(json, LoginBeen.class);
                if (session != null) {
                    if (session.isSuccess()) {
                        handler.sendEmptyMessage(0);
                        ELeHuiToast.show(getActivity(), session.getMessage());
                    } else {
                        handler.sendEmptyMessage(999);
                        ELeHuiToast.show(getActivity(), session.getErrorMessage());
                    }
                }
            }

            @Override
            public void onFailure(Throwable arg0, String txt) {
                // Failure shows the library's text and closes the dialog, leaving the form as
                // entered.
                handler.sendEmptyMessage(999);
                ELeHuiToast.show(getActivity(), txt);
            }
        });
    }

    /** 查找 */
    private void FindDining(String diningId) {
        // Does nothing without an id. Otherwise it fetches the dining, parses it into model and
        // hands it to SetModelDate, which fills the list and the views.
        if (TextUtils.isEmpty(diningId)) {
            return;
        }
        if (!progress.isShowing()) {
            progress.show();
        }
        RequestParams params = new RequestParams();
        params.put("diningId", diningId);
        ELeHuiHttpClient.post("/mobile/Arrangement/findDining", params, new ELeHuiHttpResponseHandler() {
            @Override
            public void onReceiveResult(ResponseEntity result) {
                // A null result is treated as a network problem.
                if (result == null) {
                    ELeHuiToast.show(getActivity(), "请检查网络");
                    handler.sendEmptyMessage(999);
                } else if (result.isSuccess()) {
                    model = JSON.parseObject(result.getResponseObject(), ELeHuiAgendaDiningBean.class);
                    SetModelDate();
                } else {
                    handler.sendEmptyMessage(999);
                }
            }

            @Override
            public void onFail(String reason) {
                ELeHuiToast.show(getActivity(), reason);
                handler.sendEmptyMessage(999);
            }
        });
    }

    /** 删除整个 */
    private void DeleteDining(String diningId) {
        // Deletes the whole dining by id. On success the hosting activity is finished, guarded
        // against the fragment no longer being attached.
        if (!progress.isShowing()) {
            progress.show();
        }
        RequestParams params = new RequestParams();
        params.put("diningId", diningId);
        ELeHuiHttpClient.post("/mobile/Arrangement/deleteDining", params, new ELeHuiHttpResponseHandler() {
            @Override
            public void onReceiveResult(ResponseEntity result) {
                if (result == null) {
                    ELeHuiToast.show(getActivity(), "请检查网络");
                    handler.sendEmptyMessage(999);
                } else if (result.isSuccess()) {
                    if (getActivity() != null) {
                        getActivity().finish();
                        ELeHuiToast.show(getActivity(), result.getMessage());
                    }
                } else {
                    handler.sendEmptyMessage(999);
                }
            }

            @Override
            public void onFail(String reason) {
                ELeHuiToast.show(getActivity(), reason);
                handler.sendEmptyMessage(999);
            }
        });
    }

    /** 单个删除餐桌 */
    private void DeleteTabel(String tableId) {
        // Sends a single table deletion with no progress dialog. The caller has already removed
        // the row locally, so the outcome is only reported by a toast.
        RequestParams params = new RequestParams();
        params.put("tableId", tableId);
        ELeHuiHttpClient.post("/mobile/Arrangement/Dining/deleteTable", params, new ELeHuiHttpResponseHandler() {
            @Override
            public void onReceiveResult(ResponseEntity result) {
                if (result == null) {
                    ELeHuiToast.show(getActivity(), "请检查网络");
                } else if (result.isSuccess()) {
                    ELeHuiToast.show(getActivity(), result.getMessage());
                }
            }

            @Override
            public void onFail(String reason) {
                ELeHuiToast.show(getActivity(), reason);
            }
        });
    }

    private void setDate() {
        // Closes the dialog opened by a fetch, then fills bean and the views from model. It falls
        // back to today 22:00 to 23:00 when either time is missing, and finally rebuilds the
        // adapter on the list set by SetModelDate.
        if (progress.isShowing()) {
            progress.dismiss();
        }
        bean.starttime = model.getDiningStartTime();
        bean.endtime = model.getDiningEndTime();
        bean.place = model.getDiningPlace();
        bean.describe = model.getDiningDescribe();
        if (TextUtils.isEmpty(bean.starttime) || TextUtils.isEmpty(bean.endtime)) {
            Calendar cal = Calendar.getInstance();
            int year = cal.get(Calendar.YEAR);
            int month = cal.get(Calendar.MONTH) + 1;
            int day = cal.get(Calendar.DAY_OF_MONTH);
            bean.starttime = year + "-" + (month > 9 ? month : "0" + month) + "-" + (day > 9 ? day : "0" + day)
                    + " 22:00";
            bean.endtime = year + "-" + (month > 9 ? month : "0" + month) + "-" + (day > 9 ? day : "0" + day)
                    + " 23:00";
        }
        tvtime.setText(ELeHuiUtils.showTimeRule(bean.starttime, bean.endtime));
        etsite.setText(model.getDiningPlace());
        etdepict.setText(model.getDiningDescribe());
        setListViewAdapter();
    }

    /** 设置ListView */
    private void setListViewAdapter() {
        // Creates a new adapter over the current list on each call; onResume and setDate both rely
        // on this to show a list object that may have been replaced.
        adapter = new ELeHuiAgendaFoodListViewAdapter(getActivity(), list);
        listview.setAdapter(adapter);
        // Sets the height before the visibility switch; for an empty list, the branch below then
        // resets the container to 145 dp.
        fixListViewHeight(listview);
        if (list != null && list.size() > 0) {
            iv_background.setVisibility(View.GONE);
            tv_bgtitle.setVisibility(View.GONE);
            listview.setVisibility(View.VISIBLE);
        } else {
            iv_background.setVisibility(View.VISIBLE);
            tv_bgtitle.setVisibility(View.VISIBLE);
            listview.setVisibility(View.GONE);
            setRelativelayoutparams(145, true);
        }
        // The adapter's row button reports its index here. The index is kept in position for the
        // delete and view actions of the panel it opens.
        adapter.setOnCtrlBtnListener(new ELeHuiAdapterInterface() {
            @Override
            public void onCtrlBtnListener(int iposition) {
                position = iposition;
                goneLayout.setVisibility(View.VISIBLE);
                maskView.setVisibility(View.VISIBLE);
                setVisiAnimation();
            }
        });
    }

    /** 设置ListViewHeight */
    public void fixListViewHeight(ListView listView) {
        // Measures every row with an unspecified size (0, 0 is MeasureSpec.UNSPECIFIED), sums the
        // heights and sets the total as the list height, so all rows show at full size; three rows
        // of 120 px give 360 px.
        ListAdapter listAdapter = listView.getAdapter();
        int totalHeight = 0;
        if (listAdapter != null) {
            int len = listAdapter.getCount();
            for (int index = 0; index < len; index++) {
                View listViewItem = listAdapter.getView(index, null, listView);
                listViewItem.measure(0, 0); // 计算子项View 的宽高
                totalHeight += listViewItem.getMeasuredHeight(); // 统计所有子项的总高度
            }
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            params.height = totalHeight;
            listView.setLayoutParams(params);
            // The same pixel total, without conversion, becomes the container height.
            setRelativelayoutparams(totalHeight, false);
        }
    }

    private void setRelativelayoutparams(int height, boolean boo) {
        ViewGroup.LayoutParams parapms = roomlistrl.getLayoutParams();
        // If boo is true, height is treated as dp and converted to pixels with
        // ELeHuiDisplayUtil.dip2px; if false, height is already in pixels.
        if (boo) {
            parapms.height = ELeHuiDisplayUtil.dip2px(getActivity(), height);
        } else {
            parapms.height = height;
        }
        roomlistrl.setLayoutParams(parapms);
    }

    /** 设置回调 */
    public void setGetDiningValue(FoodValuesInterface.getDiningValue valuelistener) {
        // Must be called before the user confirms a time, because the date callback passes bean to
        // this listener.
        listener = valuelistener;
    }

    private void setInitViewValue() {
        // When the activity holds an arrangement, its fields and tables are copied into model and
        // displayed through SetModelDate; otherwise only default times are shown.
        ELeHuiAgendaArrangement ment = ((FoodActivity) getActivity()).getAgendaMent();
        if (ment != null) {
            if (model == null) {
                model = new ELeHuiAgendaDiningBean();
            }
            model.setDiningId(diningId);
            model.setScheduleId(scheduleId);
            model.setDiningDescribe(ment.getDescribe());
            model.setDiningEndTime(ment.getEndTime());
            model.setDiningStartTime(ment.getStartTime());
            model.setDiningPlace(ment.getPlace());
            model.setDiningSubject(ment.getSubject());
            model.setDiningType(type);
            // Copies each arranged table into a new table bean with id, number, persons and person
            // type; getArrange() must return a non-null list here.
            List<ELeHuiAgendaDiningTableBean> lis = new ArrayList<ELeHuiAgendaDiningTableBean>();
            int len = ment.getArrange().size();
            for (int i = 0; i < len; i++) {
                ELeHuiAgendaDiningTableBean ban = new ELeHuiAgendaDiningTableBean();
                ban.setTableId(ment.getArrange().get(i).getTableId());
                ban.setTableNumber(ment.getArrange().get(i).getTableNumber());
                ban.setPersons(ment.getArrange().get(i).getPersons());
                ban.setPersonType(ment.getArrange().get(i).getPersonType());
                lis.add(ban);
            }
            model.setTableArranges(lis);
            SetModelDate();
        } else {
            // Falls back to today from 22:00 to 23:00 only when bean has no times yet.
            if (TextUtils.isEmpty(bean.starttime) || TextUtils.isEmpty(bean.endtime)) {
                Calendar cal = Calendar.getInstance();
                int year = cal.get(Calendar.YEAR);
                int month = cal.get(Calendar.MONTH) + 1;
                int day = cal.get(Calendar.DAY_OF_MONTH);
                bean.starttime = year + "-" + (month > 9 ? month : "0" + month) + "-" + (day > 9 ? day : "0" + day)
                        + " 22:00";
                bean.endtime = year + "-" + (month > 9 ? month : "0" + month) + "-" + (day > 9 ? day : "0" + day)
                        + " 23:00";
            }
            tvtime.setText(ELeHuiUtils.showTimeRule(bean.starttime, bean.endtime));
        }
    }

    /** 组装Model */
    private void SetModelDate() {
        // Replaces list with model's tables, then builds display users for each table from its
        // persons.
        list = model.getTableArranges();
        if (list != null && list.size() >= 1) {
            for (int i = 0; i < list.size(); i++) {
                ArrayList<ELeHuiAgendaUserInfoBean> UserList = new ArrayList<ELeHuiAgendaUserInfoBean>();
                if (list.get(i).getPersons() != null) {
                    int len = list.get(i).getPersons().size();
                    for (int j = 0; j < len; j++) {
                        PersonVo vo = list.get(i).getPersons().get(j);
                        ELeHuiAgendaUserInfoBean userinfobean = new ELeHuiAgendaUserInfoBean();
                        userinfobean.setHeadImage(vo.getPhoto());
                        userinfobean.setUserId(vo.getPersonId());
                        String name = vo.getPersonName();
                        userinfobean.setNickName(name);
                        // The head name is the last two characters of the name, or the single
                        // character of a one-character name; a three-letter name ABC gives BC.
                        String s = null;
                        if (name.length() > 1) {
                            s = name.substring(name.length() - 2, name.length());
                        } else {
                            s = name.substring(0, 1);
                        }
                        // The avatar colour comes from ELeHuiUniCodeChange: the head name plus a
                        // space goes through getPingYin, AscllValue turns the result into a
                        // number, and getColorValue maps that number to a colour.
                        int value = ELeHuiUniCodeChange.AscllValue(ELeHuiUniCodeChange.getPingYin(s + " "));
                        userinfobean.setAscllColor(ELeHuiUniCodeChange.getColorValue(getActivity(), value));
                        userinfobean.setHeadName(s);
                        userinfobean.setType(vo.getType());
                        UserList.add(userinfobean);
                    }
                    // Tables whose persons are null keep their existing user list.
                    list.get(i).setUserList(UserList);
                }
            }
            // Stores the converted list in the shared map, so later reads of the map by onResume
            // get this same object.
            ELeHuiApplication.getApplication().maplistdining.put(type, list);
            setDate();
        } else {
            // An empty or null table list still fills the time, place and description fields
            // through setDate.
            setDate();
        }
    }
}
