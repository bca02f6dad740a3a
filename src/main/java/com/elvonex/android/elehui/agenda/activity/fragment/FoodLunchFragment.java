/*
 * Runs the lunch entry form inside FoodActivity, where the user edits a dining item's time range,
 * place, description and list of tables, then saves or deletes it on the server. onViewCreated
 * takes the schedule and dining ids from the host, wires the views, and fills the form either from
 * the host's arrangement (setInitViewValue, SetModelDate, setDate, setListViewAdapter) or from
 * today's 12:00 to 13:00 default. The table list is shared through the application's maplistdining
 * under the type key, FoodMoreActivity is opened to add or view tables, and onResume reloads the
 * list from that map. Save and delete post to the server, and replies end in the handler, which
 * dismisses the progress dialog and, after a save, resets the form.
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

//午餐
public class FoodLunchFragment extends ELeHuiBaseFragment implements View.OnClickListener {

    /**
     * Clicks on rladd open FoodMoreActivity, and rl is the anchor view for the bottom date picker
     * window.
     */
    private RelativeLayout rladd, rl;
    private TextView tvtime;
    private EditText etdepict;
    private ListView listview;
    private ELeHuiEditText etsite;
    private ELeHuiAgendaFoodListViewAdapter adapter;
    /**
     * Holds the tables of this dining item, and the list shown in the ListView; the same object is
     * kept in maplistdining under the type key so other screens reading that map see it.
     */
    private List<ELeHuiAgendaDiningTableBean> list;//桌位
    private DateSelWindow menuWindow;
    private ImageView iv_more, iv_background;
    private TextView tv_cancel, tv_delete, tv_info, tv_bgtitle;
    private RelativeLayout goneLayout;
    private RelativeLayout roomlistrl;                    //桌位详情布局
    private View maskView;
    /**
     * Index into list of the table whose action sheet is open, or -1 when none is selected;
     * tv_info and tv_delete rely on it being set by the adapter callback first.
     */
    private int position = -1;                            //本次操作的item位置
    private Button savenext;
    private String type;                                //就餐类型
    private String scheduleId, diningId;
    /**
     * Values being edited (times, place, description), returned by getValue and passed to listener
     * whenever a valid time range is picked.
     */
    private ELeHuiAgendaFoodBean bean;                    //存值类
    /**
     * Dining data built from the host's arrangement; SetModelDate and setDate read the tables and
     * form values from it.
     */
    private ELeHuiAgendaDiningBean model;                //存值类
    /**
     * Set by setGetDiningValue; the time picker callback calls it with no null check, so it must
     * be set before the user picks a time.
     */
    private FoodValuesInterface.getDiningValue listener;            //提供接口，保存时可获取到餐饮中设置的值 对象

    /**
     * Reloads the table list from the shared map each time the fragment resumes, so whatever list
     * is stored under this type at that moment is shown and list points at that object.
     */
    @Override
    public void onResume() {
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
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This string is the key for maplistdining and is also posted as diningType when saving.
        type = "午餐";
        bean = new ELeHuiAgendaFoodBean();
        list = new ArrayList<ELeHuiAgendaDiningTableBean>();
        // Registers an empty list under the type key so onResume, which runs after this, finds an
        // entry even when no arrangement is loaded.
        ELeHuiApplication.getApplication().maplistdining.put(type, list);
        // Casts the host to FoodActivity, so this fragment only works when attached to that
        // activity.
        scheduleId = ((FoodActivity) getActivity()).getScheduleid();
        diningId = ((FoodActivity) getActivity()).getDiningId();
        // Views must be bound before setInitViewValue, which writes into tvtime, etsite and the
        // list views.
        FindById(view);
        setInitViewValue();
        // Skin resources are applied only when a skin path has been chosen; otherwise the layout's
        // default backgrounds stay.
        if (!TextUtils.isEmpty(SkinUtil.choosedSkinPath)) {
            Common.debugE("路径--" + SkinUtil.choosedSkinPath);
            changeSkin();
        }
    }

    private void changeSkin() {
        SkinUtil.setViewBackGroundRes(savenext, "next_button.xml", "next_button.xml", "next_button.xml");
        SkinUtil.setViewBackGroundRes(iv_more, "elehui_add.png", null, null);
    }

    /**
     * 功能描述：控件findviewbyid初始化
     *
     * @param view
     * @return void
     */
    private void FindById(View view) {
        // Binds every view this fragment uses and registers this fragment as the click listener
        // for the save button, time field, add row, action sheet and mask.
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
        // An empty diningId means a new dining item, so the bottom button saves and lets the user
        // add another; otherwise it deletes the existing item, and onClick makes the same choice.
        if (TextUtils.isEmpty(diningId)) {
            savenext.setText("保存并继续添加");
        } else {
            savenext.setText("删除");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.savenext:        //保存并继续添加或删除
                // Same test as the button label: a new item is saved, an existing one is deleted.
                if (TextUtils.isEmpty(diningId)) {
                    // Copies the text fields into bean right before saving, because only the time
                    // picker updates bean as the user edits.
                    bean.place = etsite.getEditTextText();
                    bean.describe = etdepict.getText().toString();
                    SaveDining(scheduleId, diningId, type, bean.starttime, bean.endtime, bean.place, bean.describe);
                } else {
                    DeleteDining(diningId);
                }
                break;
            case R.id.maskView:
                // Tapping the mask or cancel closes the action sheet and clears the selection.
                position = -1;
                goneLayout.setVisibility(View.GONE);
                maskView.setVisibility(View.GONE);
                break;
            case R.id.tv_cancel:
                position = -1;
                goneLayout.setVisibility(View.GONE);
                maskView.setVisibility(View.GONE);
                break;
            case R.id.time:            //时间
                // Hides the soft keyboard so the date picker window is not covered.
                ELeHuiUtils.hideKey(mContext, mView);
                menuWindow = new DateSelWindow(getActivity());
                // Reopens the picker at the current range by slicing the fixed "yyyy-MM-dd HH:mm"
                // strings: chars 0-4 year, 5-7 month, 8-10 day, 11-13 hour, 14-16 minute; the
                // month is reduced by one to match Calendar's zero-based months.
                if (!TextUtils.isEmpty(bean.starttime) && !TextUtils.isEmpty(bean.endtime)) {
                    menuWindow.InitSetTimeDate(Integer.parseInt(bean.starttime.substring(0, 4)), Integer.parseInt(bean.starttime.substring(5, 7)) - 1, Integer.parseInt(bean.starttime.substring(8, 10)), Integer.parseInt(bean.starttime.substring(11, 13)), Integer.parseInt(bean.starttime.substring(14, 16)), Integer.parseInt(bean.endtime.substring(0, 4)), Integer.parseInt(bean.endtime.substring(5, 7)) - 1, Integer.parseInt(bean.endtime.substring(8, 10)), Integer.parseInt(bean.endtime.substring(11, 13)), Integer.parseInt(bean.endtime.substring(14, 16)));
                } else {
                    // With no range set yet, the picker starts at today from 12:00 to 13:00.
                    Calendar cal = Calendar.getInstance();
                    int year = cal.get(Calendar.YEAR);
                    int month = cal.get(Calendar.MONTH);
                    int day = cal.get(Calendar.DAY_OF_MONTH);
                    menuWindow.InitSetTimeDate(year, month, day, 12, 00, year, month, day, 13, 00);
                }
                menuWindow.showAtLocation(rl, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                menuWindow.setOnAppointDateCheckedListener(new DateSelWindow.OnAppointDateCheckedListener() {

                    @Override
                    public void onDateChecked(int year, int month, int day, int hour,
                                              int minute, int yearend, int monthend, int dayend,
                                              int hourend, int minuteend) {
                        // Builds "yyyy-MM-dd HH:mm" strings with each field zero-padded to two
                        // digits, so month 3 becomes "03" and minute 5 becomes "05"; the fixed
                        // width is what lets the plain string comparisons below order times
                        // correctly.
                        String starttime = year + "-" + (month < 10 ? ("0" + month) : month) + "-" + (day < 10 ? "0" + day : day) + " " + (hour < 10 ? "0" + hour : hour) + ":" + (minute < 10 ? "0" + minute : minute);
                        String endtime = yearend + "-" + (monthend < 10 ? ("0" + monthend) : monthend) + "-" + (dayend < 10 ? "0" + dayend : dayend) + " " + (hourend < 10 ? "0" + hourend : hourend) + ":" + (minuteend < 10 ? "0" + minuteend : minuteend);
                        if (year < Integer.parseInt(starttime.substring(0, 4))) {
                            ELeHuiToast.show(mContext, "开始时间不能早于日程开始时间");
                        } else if (yearend > Integer.parseInt(endtime.substring(0, 4))) {
                            ELeHuiToast.show(mContext, "结束时间不能晚于日程结束时间");
                        } else if (((FoodActivity) getActivity()).getScheduleStartime().compareTo(starttime) > 0) {
                            ELeHuiToast.show(mContext, "开始时间不能早于日程开始时间");
                        } else if (endtime.compareTo(((FoodActivity) getActivity()).getScheduleEndtime()) > 0) {
                            ELeHuiToast.show(mContext, "结束时间不能晚于日程结束时间");
                        } else {
                            // Only a range inside the schedule is stored, shown in tvtime and
                            // pushed to the listener.
                            bean.starttime = starttime;
                            bean.endtime = endtime;
                            tvtime.setText(ELeHuiUtils.showTimeRule(starttime, endtime));
                            listener.getvalue(bean);
                        }
                    }

                });
                break;
            case R.id.tv_info: //用餐详情
                // Opens the detail screen for the selected table, passing its index in position so
                // FoodMoreActivity can find it in the shared list.
                Intent it = new Intent(getActivity(), FoodMoreActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("scheduleId", scheduleId);
                bundle.putString("diningId", diningId);
                bundle.putString("type", type);
                bundle.putInt("position", position);
                it.putExtras(bundle);
                startActivity(it);
                goneLayout.setVisibility(View.GONE);
                maskView.setVisibility(View.GONE);
                break;
            case R.id.tv_delete: //删除
                // Sends the server delete for the selected table and removes it from the local
                // list at once, without waiting for the reply.
                DeleteTabel(list.get(position).getTableId());
                list.remove(position);
                // When the last table is removed, the empty placeholder is shown and the container
                // is set back to its fixed 145 dp height.
                if (list.size() == 0) {
                    iv_background.setVisibility(View.VISIBLE);
                    tv_bgtitle.setVisibility(View.VISIBLE);
                    listview.setVisibility(View.GONE);
                    setRelativelayoutparams(145, true);
                } else {
                    listview.setVisibility(View.VISIBLE);
                    iv_background.setVisibility(View.GONE);
                    tv_bgtitle.setVisibility(View.GONE);
                    // Puts the list back under the type key, refreshes the adapter and recomputes
                    // the ListView height for the remaining rows.
                    ELeHuiApplication.getApplication().maplistdining.put(type, list);
                    adapter.notifyDataSetChanged();
                    fixListViewHeight(listview);
                }
                // Clears the selection and closes the sheet in both branches.
                position = -1;
                goneLayout.setVisibility(View.GONE);
                maskView.setVisibility(View.GONE);
                break;
            case R.id.rladd:
                // Opens FoodMoreActivity with position -1, the same value used when no table is
                // selected, along with the schedule, dining id and type.
                Intent itadd = new Intent(getActivity(), FoodMoreActivity.class);
                Bundle b = new Bundle();
                b.putString("scheduleId", scheduleId);
                b.putString("diningId", diningId);
                b.putString("type", type);
                b.putInt("position", -1);
                itadd.putExtras(b);
                startActivity(itadd);
                break;
        }
    }

    /**
     * 功能描述：提供获取保存时设置的值 对象
     */
    public ELeHuiAgendaFoodBean getValue() {
        // Reads the current text fields into bean before returning it, so callers see the latest
        // place and description along with the picked times; the returned object is the fragment's
        // own bean.
        bean.describe = etdepict.getText().toString();
        bean.place = etsite.getEditTextText();
        return bean;
    }

    /**
     * 功能描述：显示对话框，平移动画，同时设置背景变暗
     *
     * @return void
     */
    private void setVisiAnimation() {
        // Starts a 200 ms fade on the action sheet and then slides it up from the bottom of the
        // screen to its resting place over 250 ms.
        setDesalinationAnimation(true);
        // The Y offset starts at the screen height, so the sheet begins fully below the visible
        // area.
        Animation a = new TranslateAnimation(0, 0, ELeHuiApplication.getApplication().getScreenHeigh(), 0);
        a.setDuration(250);
        goneLayout.startAnimation(a);
        goneLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 功能描述：背景变暗
     *
     * @param isVisi true:变暗，透明效果从0-1变化
     * @return void
     */
    private void setDesalinationAnimation(boolean isVisi) {
        // true fades the sheet in (alpha 0 to 1) and false fades it out; the listener sets the
        // final visibility once the fade ends.
        Animation alphaAnim;
        if (isVisi) {
            alphaAnim = new AlphaAnimation(0, 1);
        } else {
            alphaAnim = new AlphaAnimation(1, 0);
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
                // After a fade-in the sheet stays VISIBLE, after a fade-out it becomes GONE.
                if (isVisi) {
                    goneLayout.setVisibility(View.VISIBLE);
                } else {
                    goneLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 功能描述：新增餐饮日程接口
     *
     * @return void
     */
    private void SaveDining(String scheduleId, String diningid, String diningtype,
                            String starttime, String endtime, String place, String describe) {

        // Parses both times with the "yyyy-MM-dd HH:mm" pattern and compares their millisecond
        // values; a positive difference means start is after end, so the save is refused with a
        // toast.
        if (ELeHuiDate_TimeUtils.getTimeUtils().getDate(starttime, "yyyy-MM-dd HH:mm").getTime() -
                ELeHuiDate_TimeUtils.getTimeUtils().getDate(endtime, "yyyy-MM-dd HH:mm").getTime() > 0) {
            ELeHuiToast.show(getActivity(), "开始时间不能大于结束时间");
        } else if (TextUtils.isEmpty(place)) {
            ELeHuiToast.show(getActivity(), "地点不能为空");
        } else {
            // The progress dialog opened here is dismissed by the handler once a reply arrives.
            if (!progress.isShowing()) {
                progress.show();
            }
            List<ELeHuiAgendaDiningTableBean> ls = new ArrayList<ELeHuiAgendaDiningTableBean>();
            // Rebuilds every table into a new request bean, turning its user list into PersonVo
            // entries (type, id, nick name) for the server.
            for (int i = 0; i < list.size(); i++) {
                List<PersonVo> lis = new ArrayList<PersonVo>();
                ELeHuiAgendaDiningTableBean vb = new ELeHuiAgendaDiningTableBean();
                vb.setTableNumber(list.get(i).getTableNumber());
                vb.setTableId(list.get(i).getTableId());
                // A table without a user list is still sent, with an empty persons list and an
                // empty personType.
                if (list.get(i).getUserList() != null) {
                    //给personType赋值  0已定的，1未定的
                    if (list.get(i).getUserList().size() == 1) {
                        if (TextUtils.isEmpty(list.get(i).getUserList().get(0).getUserId())) {
                            vb.setPersonType("1");
                        } else {
                            vb.setPersonType("0");
                        }
                    } else {   //>1
                        vb.setPersonType("0");
                    }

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
            // Tables are sent as a Gson JSON array; with no tables tableArranges is posted as an
            // empty string rather than "[]".
            Gson gson = new Gson();
            String str = "";
            if (ls.size() > 0) {
                str = gson.toJson(ls);
            }
            RequestParams params = new RequestParams();
            params.put("scheduleId", scheduleId);
            // An empty or null dining id is sent as an empty string.
            params.put("diningId", TextUtils.isEmpty(diningid) ? "" : diningid);
            // The dining type is taken from the type field, so the diningtype argument does not
            // affect the request.
            params.put("diningType", type);
            params.put("diningStartTime", starttime);
            params.put("diningEndTime", endtime);
            params.put("diningPlace", place);
            params.put("diningDescribe", describe);
            params.put("tableArranges", str);

            ELeHuiHttpClient.post("/mobile/Arrangement/saveOrUpdateDining", params, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int stat, String json) {
                    // The raw reply is parsed with fastjson into LoginBeen, and only its success
                    // flag and message fields are read.
                    LoginBeen session = JSON.parseObject(json, LoginBeen.class);
                    if (session != null) {
                        if (session.isSuccess()) {
                            // Message 0 makes the handler dismiss the progress dialog and reset
                            // the form for the next entry.
                            handler.sendEmptyMessage(0);
                            ELeHuiToast.show(getActivity(), session.getMessage());
                        } else {
                            // Message 999 has no case in the handler, so it only dismisses the
                            // progress dialog.
                            handler.sendEmptyMessage(999);
                            ELeHuiToast.show(getActivity(), session.getErrorMessage());
                        }
                    }
                }

                @Override
                public void onFailure(Throwable arg0, String txt) {
                    handler.sendEmptyMessage(999);
                    ELeHuiToast.show(getActivity(), txt);
                }
            });
        }
    }

    /**
     * 功能描述：查询餐饮日程接口
     *
     * @return void
     */
    private void FindDining(String diningId) {
        if (!TextUtils.isEmpty(diningId)) {
            if (!progress.isShowing()) {
                progress.show();
            }
            RequestParams params = new RequestParams();
            params.put("diningId", diningId);
            ELeHuiHttpClient.post("/mobile/Arrangement/findDining", params, new ELeHuiHttpResponseHandler() {

                @Override
                public void onReceiveResult(ResponseEntity result) {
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
    }

    /**
     * 功能描述：删除餐饮日程接口
     *
     * @return void
     */
    private void DeleteDining(String diningId) {
        // Deletes the whole dining item; the progress dialog is dismissed directly in both
        // callbacks rather than through the handler.
        if (!progress.isShowing()) {
            progress.show();
        }
        RequestParams params = new RequestParams();
        params.put("diningId", diningId);
        ELeHuiHttpClient.post("/mobile/Arrangement/deleteDining", params, new ELeHuiHttpResponseHandler() {

            @Override
            public void onReceiveResult(ResponseEntity result) {
                // Dismisses the progress dialog before any outcome is handled.
                if (progress.isShowing()) {
                    progress.dismiss();
                }
                if (result == null) {
                    ELeHuiToast.show(getActivity(), "请检查网络");
                } else if (result.isSuccess()) {
                    // On success the host activity is closed, but only while the fragment is still
                    // attached; the message toast is shown after finish is called.
                    if (getActivity() != null) {
                        getActivity().finish();
                        ELeHuiToast.show(getActivity(), result.getMessage());
                    }
                } else {
                    // A failed result shows the server's message and leaves the screen open.
                    ELeHuiToast.show(getActivity(), result.getMessage());
                }
            }

            @Override
            public void onFail(String reason) {
                if (progress.isShowing()) {
                    progress.dismiss();
                }
                ELeHuiToast.show(getActivity(), reason);
            }
        });
    }

    /**
     * 功能描述：删除餐桌接口
     *
     * @return void
     */
    private void DeleteTabel(String tableId) {
        // Posts the table deletion and only reports the outcome with a toast; the caller has
        // already removed the row from the list.
        RequestParams params = new RequestParams();
        params.put("tableId", tableId);
        ELeHuiHttpClient.post("/mobile/Arrangement/Dining/deleteTable", params, new ELeHuiHttpResponseHandler() {
            @Override
            public void onReceiveResult(ResponseEntity result) {
                // A null result is treated as a network problem.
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

    /**
     * 接口回调事件和listview刷新
     */
    private Handler handler = new Handler() {

        @Override
        public void dispatchMessage(Message msg) {

            // Every message dismisses the progress dialog first; only what == 0 does more.
            super.dispatchMessage(msg);
            if (progress.isShowing()) {
                progress.dismiss();
            }
            // Case 0 follows a successful save: the form is reset so the user can enter another
            // lunch item.
            switch (msg.what) {
                case 0:        //保存并添加日程：清空页面数据，日程类型，开始及结束时间改为默认时间
                    Calendar cal = Calendar.getInstance();
                    int year = cal.get(Calendar.YEAR);
                    int month = cal.get(Calendar.MONTH);
                    int day = cal.get(Calendar.DAY_OF_MONTH);
                    // Calendar.MONTH is zero-based, so one is added before padding; March gives 2
                    // + 1 = 3, written "03".
                    month = month + 1;
                    bean.starttime = year + "-" + (month > 9 ? month : "0" + month) + "-" + (day > 9 ? day : "0" + day) + " " + "12:00";
                    bean.endtime = year + "-" + (month > 9 ? month : "0" + month) + "-" + (day > 9 ? day : "0" + day) + " " + "13:00";
                    tvtime.setText(ELeHuiUtils.showTimeRule(bean.starttime, bean.endtime));
                    etsite.setText("");
                    etdepict.setText("");
                    iv_background.setVisibility(View.VISIBLE);
                    tv_bgtitle.setVisibility(View.VISIBLE);
                    listview.setVisibility(View.GONE);
                    setRelativelayoutparams(145, true);
                    // Clears the list stored under the type key in place, so list, if it is the
                    // same object, is emptied too.
                    ELeHuiApplication.getApplication().maplistdining.get(type).clear();
                    break;
            }
        }
    };

    /**
     * 功能描述：设置值
     *
     * @return void
     */
    private void setDate() {
        // Copies the model's times, place and description into both bean and the form views, then
        // rebuilds the table list.
        if (progress.isShowing()) {
            progress.dismiss();
        }
        bean.starttime = model.getDiningStartTime();
        bean.endtime = model.getDiningEndTime();
        bean.place = model.getDiningPlace();
        bean.describe = model.getDiningDescribe();
        tvtime.setText(ELeHuiUtils.showTimeRule(model.getDiningStartTime(), model.getDiningEndTime()));
        etsite.setText(model.getDiningPlace());
        etdepict.setText(model.getDiningDescribe());

        // Rebuilds the table list from list, which SetModelDate has just set.
        setListViewAdapter();
    }

    /**
     * 功能描述：设置adapter并动态改变listview高度
     *
     * @return void
     */
    private void setListViewAdapter() {
        // A new adapter is created on every call, so the list shown is whatever list points to at
        // that moment.
        adapter = new ELeHuiAgendaFoodListViewAdapter(getActivity(), list);
        listview.setAdapter(adapter);
        // The ListView is sized to show every row at once before the empty or non-empty views are
        // chosen.
        fixListViewHeight(listview);
        // A null or empty list shows the placeholder and gives the container the fixed 145 dp
        // height.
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
        adapter.setOnCtrlBtnListener(new ELeHuiAdapterInterface() {

            @Override
            public void onCtrlBtnListener(int iposition) {
                // A row's control button stores its index and opens the action sheet over the
                // mask.
                position = iposition;
                goneLayout.setVisibility(View.VISIBLE);
                maskView.setVisibility(View.VISIBLE);
                setVisiAnimation();
            }
        });
    }

    /**
     * 功能描述：动态改变listview的高度。解决listview在ScrollView 只显示一行的问题
     *
     * @param listView ListView
     */
    public void fixListViewHeight(ListView listView) {
        // 如果没有设置数据适配器，则ListView没有子项，返回。
        ListAdapter listAdapter = listView.getAdapter();
        // With no adapter there are no rows to measure, so the heights stay as they are.
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        int len = listAdapter.getCount();
        for (int index = 0; index < len; index++) {
            // Builds and measures each row with no size limit and adds up their natural heights;
            // three rows of 120 pixels give a totalHeight of 360.
            View listViewItem = listAdapter.getView(index, null, listView);
            // 计算子项View 的宽高
            listViewItem.measure(0, 0);
            // 计算所有子项的高度和
            totalHeight += listViewItem.getMeasuredHeight();
        }
        // The ListView and its container both get the summed height so the full list shows without
        // its own scrolling.
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // params.height最后得到整个ListView完整显示需要的高度
        params.height = totalHeight;
        listView.setLayoutParams(params);
        // The height is already in pixels, so it is passed with boo false to skip the dp
        // conversion.
        setRelativelayoutparams(totalHeight, false);
    }

    /**
     * 功能描述：动态更改相对布局的高度
     *
     * @param height
     * @param boo    是否转换
     * @return void
     */
    private void setRelativelayoutparams(int height, boolean boo) {
        // boo true treats height as dp and converts it to pixels with ELeHuiDisplayUtil.dip2px;
        // false uses it as pixels directly.
        ViewGroup.LayoutParams parapms = roomlistrl.getLayoutParams();
        if (boo) {
            parapms.height = ELeHuiDisplayUtil.dip2px(getActivity(), height);
        } else {
            parapms.height = height;
        }
        roomlistrl.setLayoutParams(parapms);
    }

    /**
     * 功能描述：接口引用，给该类设置接口
     */
    public void setGetDiningValue(FoodValuesInterface.getDiningValue valuelistener) {
        // Stores the callback that receives bean whenever a valid time range is picked.
        this.listener = valuelistener;
    }

    private void setInitViewValue() {
        // An arrangement on the host means an existing dining item: the model is filled from it
        // and the form is loaded through SetModelDate.
        ELeHuiAgendaArrangement ment = ((FoodActivity) getActivity()).getAgendaMent();
        if (ment != null) {
            if (model == null) {
                model = new ELeHuiAgendaDiningBean();
            }
            // Dining id and schedule id come from the host, while description, times, place and
            // subject come from the arrangement.
            model.setDiningId(diningId);
            model.setScheduleId(scheduleId);
            model.setDiningDescribe(ment.getDescribe());
            model.setDiningEndTime(ment.getEndTime());
            model.setDiningStartTime(ment.getStartTime());
            model.setDiningPlace(ment.getPlace());
            model.setDiningSubject(ment.getSubject());
            model.setDiningType(type);

            List<ELeHuiAgendaDiningTableBean> lis = new ArrayList<ELeHuiAgendaDiningTableBean>();

            // Each arranged table is copied into a new table bean with its id, number, persons and
            // personType.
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
            //设置时间
            if (TextUtils.isEmpty(bean.starttime) || TextUtils.isEmpty(bean.endtime)) {
                Calendar cal = Calendar.getInstance();
                int year = cal.get(Calendar.YEAR);
                int month = cal.get(Calendar.MONTH);
                int day = cal.get(Calendar.DAY_OF_MONTH);
                month = month + 1;
                bean.starttime = year + "-" + (month > 9 ? month : "0" + month) + "-" + (day > 9 ? day : "0" + day) + " " + "12:00";
                bean.endtime = year + "-" + (month > 9 ? month : "0" + month) + "-" + (day > 9 ? day : "0" + day) + " " + "13:00";
            }
            tvtime.setText(ELeHuiUtils.showTimeRule(bean.starttime, bean.endtime));
        }
    }

    private void SetModelDate() {
        // Takes the model's tables as the working list and builds each one's display user list
        // from its persons.
        list = model.getTableArranges();
        if (list != null && list.size() >= 1) {
            for (int i = 0; i < list.size(); i++) {
                ArrayList<ELeHuiAgendaUserInfoBean> UserList = new ArrayList<ELeHuiAgendaUserInfoBean>();
                // Tables with a null persons list keep whatever user list they already had.
                if (list.get(i).getPersons() != null) {
                    int len = list.get(i).getPersons().size();
                    for (int j = 0; j < len; j++) {
                        PersonVo vo = list.get(i).getPersons().get(j);
                        ELeHuiAgendaUserInfoBean userinfobean = new ELeHuiAgendaUserInfoBean();
                        userinfobean.setHeadImage(vo.getPhoto());
                        userinfobean.setUserId(vo.getPersonId());
                        String name = vo.getPersonName();
                        userinfobean.setNickName(name);
                        String s;
                        // The avatar label is the last two characters of the name, or the whole
                        // name when it has one character; a three-character name gives its last
                        // two.
                        if (name.length() > 1) {
                            s = name.substring(name.length() - 2, name.length());
                        } else {
                            s = name.substring(0, 1);
                        }
                        // The label plus a trailing space is turned to pinyin, reduced to a number
                        // and mapped to an avatar color.
                        int value = ELeHuiUniCodeChange.AscllValue(ELeHuiUniCodeChange.getPingYin(s + " "));
                        userinfobean.setAscllColor(ELeHuiUniCodeChange.getColorValue(getActivity(), value));
                        userinfobean.setHeadName(s);
                        userinfobean.setType(vo.getType());
                        UserList.add(userinfobean);
                    }
                    list.get(i).setUserList(UserList);
                }
            }
            // Replaces the list stored under the type key with the model's tables, so onResume
            // keeps showing them.
            ELeHuiApplication.getApplication().maplistdining.put(type, list);
            setDate();
        } else {
            // With no tables the map keeps the empty list registered in onViewCreated, and setDate
            // still fills the time, place and description.
            setDate();
        }
    }
}
