/*
 * Edits one train entry of a schedule's traffic arrangement. The fragment reads the vehicle and
 * schedule ids from its TrafficActivity host, fills a working ELeHuiAgendaTrainBean and a list of
 * ride rows, and shows the rows in a ListView sized to its content. When the host supplies an
 * existing arrangement, setInitViewValue converts it into model, SetModelDate turns its rides into
 * list rows, and setDate copies everything into the views. The bottom button either posts the
 * whole form, with its rows as JSON, to the save endpoint or deletes the vehicle, depending on
 * whether a vehicle id is present. Row actions go through a slide-up layout keyed by the shared
 * position field, and network replies reach the views through handler.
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
import com.loopj.android.http.RequestParams;
import com.elvonex.android.elehui.ELeHuiApplication;
import com.elvonex.android.elehui.ELeHuiBaseFragment;
import com.elvonex.android.elehui.R;
import com.elvonex.android.elehui.agenda.activity.TrafficActivity;
import com.elvonex.android.elehui.agenda.activity.TrainMoreActivity;
import com.elvonex.android.elehui.agenda.adapter.AgendaListViewAdapter;
import com.elvonex.android.elehui.agenda.inteface.ELeHuiAdapterInterface;
import com.elvonex.android.elehui.agenda.inteface.FoodValuesInterface;
import com.elvonex.android.elehui.bean.agenda.ELeHuiAgendaArrangement;
import com.elvonex.android.elehui.bean.agenda.ELeHuiAgendaInfoBean;
import com.elvonex.android.elehui.bean.agenda.ELeHuiAgendaTrainBean;
import com.elvonex.android.elehui.bean.agenda.ELeHuiAgendaUserInfoBean;
import com.elvonex.android.elehui.bean.agenda.ELeHuiVehicleBean;
import com.elvonex.android.elehui.bean.agenda.PersonVo;
import com.elvonex.android.elehui.internet.util.ELeHuiHttpClient;
import com.elvonex.android.elehui.internet.util.ELeHuiHttpResponseHandler;
import com.elvonex.android.elehui.internet.util.ResponseEntity;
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
import java.util.List;

/**
 * Discription:火车
 *
 */
public class TrafficTrainFragment extends ELeHuiBaseFragment implements
        View.OnClickListener {

    /**
     * Shows the chosen time range and opens the date picker when tapped; its text is rebuilt from
     * bean.startTime and bean.endTime, so the two must stay in step.
     */
    private TextView time;
    private ELeHuiEditText etstartsite, etebdsite;
    private EditText etdepict;
    private RelativeLayout rl;
    /**
     * Working copy that is sent to the server and handed to the listener; its times must be in
     * yyyy-MM-dd HH:mm form because the picker slices them by fixed character positions.
     */
    private ELeHuiAgendaTrainBean bean;
    /**
     * Ride rows shown in listview. The same list object is stored in the application's maplist
     * under bean.type, so anything reading that map entry sees these rows and every change made to
     * them here.
     */
    private List<ELeHuiAgendaInfoBean> list;
    private ImageView iv_more;
    private TextView tv_program, tv_cancel;
    private ListView listview;
    private AgendaListViewAdapter adapter;
    private Button savenext;
    /**
     * Empty for a new entry, which makes the bottom button save; a non-empty id turns it into a
     * delete button.
     */
    private String vehicleId;
    private String scheduleId;
    private RelativeLayout goneLayout;
    private TextView tv_info, tv_delete, tv_bgtitle;
    /**
     * Index of the row whose action layout is open; -1 means none, and -1 is also what is sent
     * when opening TrainMoreActivity for a new row.
     */
    private int position = -1;
    private View maskView;
    private DateSelWindow menuWindow;
    private RelativeLayout roomlistrl;
    /**
     * Source record for filling the form, either built from the host's arrangement or parsed from
     * a server reply; SetModelDate and setDate both read it.
     */
    private ELeHuiAgendaTrainBean model;
    private ImageView iv_background;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Kept in mView so hideKey can later reach the view tree when the date picker opens.
        mView = inflater.inflate(R.layout.elehui_trainagenda_layout, container, false);
        return mView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bean = new ELeHuiAgendaTrainBean();
        list = new ArrayList<ELeHuiAgendaInfoBean>();
        // bean.type also serves as the key into maplist, and it is sent both as the TYPE extra and
        // as the type request parameter.
        bean.type = "火车";
        ELeHuiApplication.getApplication().maplist.put(bean.type, list);
        // The ids are read before FindById because FindById uses vehicleId to choose the bottom
        // button's label.
        vehicleId = ((TrafficActivity) getActivity()).getVehicleId();
        scheduleId = ((TrafficActivity) getActivity()).getScheduleId();
        FindById(view);
        // Runs after FindById because it writes into the views found there.
        setInitViewValue();
        // Skin backgrounds are applied only when a skin path has been chosen.
        if (!TextUtils.isEmpty(SkinUtil.choosedSkinPath)) {
            Common.debugE("路径--" + SkinUtil.choosedSkinPath);
            changeSkin();
        }
    }

    /**
     * Swaps in skin resources for the save button and the add icon; the button passes the same
     * file name for all three of its resource arguments.
     */
    private void changeSkin() {
        SkinUtil.setViewBackGroundRes(savenext, "next_button.xml", "next_button.xml", "next_button.xml");
        SkinUtil.setViewBackGroundRes(iv_more, "elehui_add.png", null, null);
    }

    private void FindById(View view) {
        time = (TextView) view.findViewById(R.id.time);
        etstartsite = (ELeHuiEditText) view.findViewById(R.id.etstartsite);
        etebdsite = (ELeHuiEditText) view.findViewById(R.id.etebdsite);
        etdepict = (EditText) view.findViewById(R.id.etdepict);
        rl = (RelativeLayout) view.findViewById(R.id.main);
        listview = (ListView) view.findViewById(R.id.listview);
        iv_more = (ImageView) view.findViewById(R.id.iv_more);
        tv_program = (TextView) view.findViewById(R.id.tv_program);
        savenext = (Button) view.findViewById(R.id.savenext);
        tv_info = (TextView) view.findViewById(R.id.tv_info);
        tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        tv_delete = (TextView) view.findViewById(R.id.tv_delete);
        goneLayout = (RelativeLayout) view.findViewById(R.id.goneLayout);
        maskView = view.findViewById(R.id.maskView);
        roomlistrl = (RelativeLayout) view.findViewById(R.id.roomlistrl);
        iv_background = (ImageView) view.findViewById(R.id.iv_background);
        tv_bgtitle = (TextView) view.findViewById(R.id.tv_bgtitle);

        // Listeners are attached here, so onClick only receives taps from the views registered in
        // this block.
        savenext.setOnClickListener(this);
        tv_program.setOnClickListener(this);
        time.setOnClickListener(this);
        goneLayout.setOnClickListener(this);
        maskView.setOnClickListener(this);

        savenext.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
        tv_delete.setOnClickListener(this);
        tv_info.setOnClickListener(this);
        // The label follows the same rule onClick uses: no vehicle id means save, otherwise
        // delete.
        if (TextUtils.isEmpty(vehicleId)) {
            savenext.setText("保存并继续添加");
        } else {
            savenext.setText("删除");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.savenext:
                if (TextUtils.isEmpty(vehicleId)) {
                    saveOrUpdateVehicle();
                } else {
                    DeleteVehicle(vehicleId);
                }
                break;
            case R.id.tv_delete:
                // Only rows that already have a ride id exist on the server, so only those trigger
                // a delete request, and rows added locally are simply dropped. The local removal
                // happens at once and does not wait for the request to finish.
                if (!TextUtils.isEmpty(list.get(position).getRideId())) {
                    DeleteVehicleDetail(list.get(position).getRideId());
                }
                list.remove(position);
                // A new adapter is built rather than notifying the old one, and the list height is
                // recomputed so the fixed-height area shrinks to fit.
                adapter = new AgendaListViewAdapter(getActivity(), list);
                listview.setAdapter(adapter);
                fixListViewHeight(listview);
                // With no rows left, the empty-state picture returns and the area is reset to 145
                // dip.
                if (list.size() == 0) {
                    iv_background.setVisibility(View.VISIBLE);
                    tv_bgtitle.setVisibility(View.VISIBLE);
                    listview.setVisibility(View.GONE);
                    setRelativelayoutparams(145, true);
                } else {
                    listview.setVisibility(View.VISIBLE);
                    iv_background.setVisibility(View.GONE);
                    tv_bgtitle.setVisibility(View.GONE);
                }
                ELeHuiUtils.setListViewHeightBasedOnChildren(listview, getActivity());
                // falls through to hide the action layout
            case R.id.maskView:
            case R.id.tv_cancel:
                // Clearing position to -1 marks that no row is selected; this is reached from
                // cancel, from the mask, and after a delete falls through.
                position = -1;
                goneLayout.setVisibility(View.GONE);
                maskView.setVisibility(View.GONE);

                break;
            case R.id.time:
                // Hides the keyboard before the picker window appears over rl.
                ELeHuiUtils.hideKey(mContext, mView);
                menuWindow = new DateSelWindow(getActivity());
                // The stored times are sliced by fixed positions of yyyy-MM-dd HH:mm: 0-4 year,
                // 5-7 month, 8-10 day, 11-13 hour, 14-16 minute. The month is lowered by one
                // before it is passed. A time in another format makes substring or parseInt throw.
                menuWindow.InitSetTimeDate(Integer.parseInt(bean.startTime.substring(0, 4)), Integer.parseInt(bean.startTime.substring(5, 7)) - 1,
                        Integer.parseInt(bean.startTime.substring(8, 10)), Integer.parseInt(bean.startTime.substring(11, 13)), Integer.parseInt(bean.startTime.substring(14, 16)),
                        Integer.parseInt(bean.endTime.substring(0, 4)), Integer.parseInt(bean.endTime.substring(5, 7)) - 1,
                        Integer.parseInt(bean.endTime.substring(8, 10)), Integer.parseInt(bean.endTime.substring(11, 13)), Integer.parseInt(bean.endTime.substring(14, 16)));
                menuWindow.showAtLocation(rl, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                menuWindow.setOnAppointDateCheckedListener(new DateSelWindow.OnAppointDateCheckedListener() {
                    @Override
                    public void onDateChecked(int year, int month, int day, int hour, int minute, int yearEnd, int monthEnd, int dayEnd, int hourEnd, int minuteEnd) {
                        // Each part below 10 gets a leading zero. For example, month 3, day 5,
                        // hour 9 and minute 7 become 03, 05, 09 and 07, which keeps the
                        // fixed-width form that the rest of the code slices and compares.
                        String starttime = year + "-" + (month < 10 ? ("0" + month) : month) + "-"
                                + (day < 10 ? ("0" + day) : day) + " " + (hour < 10 ? ("0" + hour) : hour) + ":"
                                + (minute < 10 ? ("0" + minute) : minute);
                        String endtime = yearEnd + "-" + (monthEnd < 10 ? ("0" + monthEnd) : monthEnd) + "-"
                                + (dayEnd < 10 ? ("0" + dayEnd) : dayEnd) + " " + (hourEnd < 10 ? ("0" + hourEnd) : hourEnd) + ":"
                                + (minuteEnd < 10 ? ("0" + minuteEnd) : minuteEnd);
                        if (year < Integer.parseInt(starttime.substring(0, 4))) {
                            ELeHuiToast.show(mContext, "开始时间不能早于日程开始时间");
                        } else if (yearEnd > Integer.parseInt(endtime.substring(0, 4))) {
                            ELeHuiToast.show(mContext, "结束时间不能晚于日程结束时间");
                        } else if (((TrafficActivity) getActivity()).getScheduleStartime().compareTo(starttime) > 0) {
                            ELeHuiToast.show(mContext, "开始时间不能早于日程开始时间");
                        } else if (endtime.compareTo(((TrafficActivity) getActivity()).getScheduleEndtime()) > 0) {
                            ELeHuiToast.show(mContext, "结束时间不能晚于日程结束时间");
                        } else {
                            // Only a range inside the schedule is stored in bean, shown in time
                            // and passed to the listener.
                            bean.startTime = starttime;
                            bean.endTime = endtime;
                            time.setText(ELeHuiUtils.showTimeRule(starttime, endtime));
                            listener.getvalue(bean);
                        }


                    }
                });
                break;
            case R.id.tv_program:
                // Opens the ride editor for a new row, marked by position -1.
                Intent it = new Intent(getActivity(), TrainMoreActivity.class);
                it.putExtra("scheduleId", scheduleId);
                it.putExtra("vehicleId", vehicleId);
                it.putExtra("TYPE", bean.type);
                it.putExtra("position", -1);
                startActivity(it);
                break;
            case R.id.tv_info:
                // Opens the ride editor for the selected row and closes the action layout;
                // position is left as it was, so it still names that row.
                Intent it2 = new Intent(getActivity(), TrainMoreActivity.class);
                it2.putExtra("scheduleId", scheduleId);
                it2.putExtra("vehicleId", vehicleId);
                it2.putExtra("TYPE", bean.type);
                it2.putExtra("position", position);
                startActivity(it2);
                goneLayout.setVisibility(View.GONE);
                maskView.setVisibility(View.GONE);

                break;

            default:
                break;
        }
    }

    /**
     * Registers the receiver that gets bean each time the picker accepts a range.
     */
    public void setTrainBeanlistener(FoodValuesInterface.getTrafficValue listener) {
        this.listener = listener;
    }

    private FoodValuesInterface.getTrafficValue listener;

    /**
     * Copies the current text of the three input fields into bean and returns that same instance,
     * so the caller also sees any later changes made to it.
     */
    public ELeHuiAgendaTrainBean getValue() {
        bean.describe = etdepict.getText().toString();
        bean.destination = etebdsite.getEditTextText();
        bean.fromPlace = etstartsite.getEditTextText();
        return bean;
    }

    /**
     * Every message first dismisses the progress dialog if it is showing. Only what 0, sent after
     * a successful save, also clears the form; any other value, such as 99, does nothing more.
     */
    private Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            if (progress.isShowing()) {
                progress.dismiss();
            }
            switch (msg.what) {
                case 0:
                    time.setText("");
                    time.setHint("时间");
                    etstartsite.setText("");
                    etebdsite.setText("");
                    etdepict.setText("");
                    // The shared list is emptied in place, so the map entry registered in
                    // onViewCreated becomes empty too; the bean's times are left as they were.
                    list.clear();
                    iv_background.setVisibility(View.VISIBLE);
                    tv_bgtitle.setVisibility(View.VISIBLE);
                    listview.setVisibility(View.GONE);
                    setRelativelayoutparams(145, true);
                    break;

                default:
                    break;
            }
        }
    };


    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds the adapter on each resume, so the rows are shown as list holds them when the
        // fragment returns.
        setListViewAdapter();
    }

    /**
     * Starts a 200 ms fade-in, then a 250 ms slide from the screen height up to the layout's own
     * place, and makes goneLayout visible at once.
     */
    private void setVisiAnimation() {
        setDesalinationAnimation(true);
        Animation a = new TranslateAnimation(0, 0, ELeHuiApplication
                .getApplication().getScreenHeigh(), 0);
        a.setDuration(250);
        goneLayout.startAnimation(a);
        goneLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Fades goneLayout in or out over 200 ms and sets its final visibility in onAnimationEnd, so a
     * fade-out leaves it GONE only after the animation has run.
     */
    private void setDesalinationAnimation(final boolean isVisi) {
        Animation alphaAnim = null;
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

                if (isVisi) {
                    goneLayout.setVisibility(View.VISIBLE);
                } else {
                    goneLayout.setVisibility(View.GONE);
                }

            }
        });
    }

    /**
     * 保存或者更新交通信息
     */
    private void saveOrUpdateVehicle() {
        // The checks run in this order: both times present, start place, destination, then the
        // order of the two times. The first failure shows a toast and stops the save.
        if (!TextUtils.isEmpty(bean.startTime)
                && !TextUtils.isEmpty(bean.endTime)) {
            if (TextUtils.isEmpty(etstartsite.getEditTextText())) {
                ELeHuiToast.show(getActivity(), "请输入出发地");
                return;
            }
            if (TextUtils.isEmpty(etebdsite.getEditTextText())) {
                ELeHuiToast.show(getActivity(), "请输入目的地");
                return;
            }
            // Start minus end in milliseconds; zero or less means the start is not after the end,
            // so equal times pass.
            long time = ELeHuiDate_TimeUtils.getTimeUtils().getDate(bean.startTime, "yyyy-MM-dd HH:mm").getTime() - ELeHuiDate_TimeUtils.getTimeUtils().getDate(bean.endTime, "yyyy-MM-dd HH:mm").getTime();
            if (time <= 0) {
                // The progress dialog stays up until handler receives a message from the reply.
                if (!progress.isShowing()) {
                    progress.show();
                }
                List<ELeHuiVehicleBean> ls = new ArrayList<ELeHuiVehicleBean>();
                // Each list row becomes an ELeHuiVehicleBean, and empty or null text fields are
                // sent as empty strings.
                for (int i = 0; i < list.size(); i++) {
                    List<PersonVo> lis = new ArrayList<PersonVo>();
                    ELeHuiVehicleBean vb = new ELeHuiVehicleBean();
                    vb.setRideId(TextUtils.isEmpty(list.get(i).getRideId()) ? "" : list.get(i).getRideId());
                    vb.setTrainNumber(TextUtils.isEmpty(list.get(i).getTrainNumber()) ? "" : list.get(i).getTrainNumber());
                    vb.setSeatNumber(TextUtils.isEmpty(list.get(i).getSeatNumber()) ? "" : list.get(i).getSeatNumber());
                    vb.setDriver(TextUtils.isEmpty(list.get(i).getDriver()) ? "" : list.get(i).getDriver());
                    vb.setTelephone(TextUtils.isEmpty(list.get(i).getTelephone()) ? "" : list.get(i).getTelephone());
                    vb.setVehicleInfor(TextUtils.isEmpty(list.get(i).getVehicleInfor()) ? "" : list.get(i).getVehicleInfor());
                    // Person type 1 marks a row whose only user has the fixed head name checked
                    // here; any other user list gives 0.
                    if (list.get(i).getUserList().size() == 1 && "全部人员".equals(list.get(i).getUserList().get(0).getHeadName())) {
                        vb.setPersonType("1");
                    } else {
                        vb.setPersonType("0");
                    }
                    if (list.get(i).getUserList() != null) {
                        lis.clear();
                        // Each user becomes a PersonVo carrying type, id and nick name; lis is
                        // created fresh for each row, so rows never share a person list.
                        for (int j = 0; j < list.get(i).getUserList().size(); j++) {
                            PersonVo p = new PersonVo();
                            p.setType(list.get(i).getUserList().get(j).getType());
                            p.setPersonId(list.get(i).getUserList().get(j).getUserId());
                            p.setPersonName(list.get(i).getUserList().get(j).getNickName());
                            lis.add(p);
                        }
                        vb.setPersons(lis);
                    } else {
                        vb.setPersons(lis);
                    }
                    ls.add(vb);
                }
                // moreArranges carries a JSON array of the rows, or an empty string when there are
                // none.
                Gson gson = new Gson();
                String str = "";
                if (ls.size() > 0) {
                    str = gson.toJson(ls);
                }
                // Place and description are read from the fields at send time, while the times
                // come from bean; longitude, latitude and otherType are sent empty.
                RequestParams params = new RequestParams();
                params.put("vehicleId", vehicleId);
                params.put("scheduleId", scheduleId);
                params.put("type", bean.type);
                params.put("otherType", "");
                params.put("startTime", bean.startTime);
                params.put("endTime", bean.endTime);
                params.put("fromPlace", etstartsite.getEditTextText());
                params.put("longitude", "");
                params.put("latitude", "");
                params.put("destination", etebdsite.getEditTextText());
                params.put("describe", etdepict.getText().toString());
                params.put("direction", TrafficActivity.DIRECTION);
                params.put("moreArranges", str);
                ELeHuiHttpClient.post("/mobile/Arrangement/saveOrUpdateVehicle", params,
                        new ELeHuiHttpResponseHandler() {

                            @Override
                            public void onReceiveResult(ResponseEntity result) {
                                // A null result or a failure sends 99, which only closes the
                                // progress dialog; success sends 0, which clears the form.
                                if (result == null) {
                                    ELeHuiToast.show(getActivity(), "请检查网络");
                                    handler.sendEmptyMessage(99);
                                } else if (result.isSuccess()) {
                                    ELeHuiToast.show(getActivity(), result.getMessage());
                                    handler.sendEmptyMessage(0);
                                }

                            }


                            @Override
                            public void onFail(String reason) {
                                ELeHuiToast.show(getActivity(), reason);
                                handler.sendEmptyMessage(99);
                            }
                        });
            } else {
                ELeHuiToast.show(getActivity(), "开始时间不能大于结束时间");
            }
        } else {
            ELeHuiToast.show(getActivity(), "请输入时间");
            return;
        }

    }

    /**
     * 通过Id显示具体的添加项
     */
    private void FindVehicle(String vehicleId) {
        // An empty id returns without sending a request. On success the reply is parsed into
        // model, and SetModelDate appends its rides to list and refreshes the views.
        if (TextUtils.isEmpty(vehicleId)) {
            return;
        } else {
            RequestParams params = new RequestParams();
            params.put("vehicleId", vehicleId);
            ELeHuiHttpClient.post("/mobile/Arrangement/findVehicle", params,
                    new ELeHuiHttpResponseHandler() {

                        @Override
                        public void onReceiveResult(ResponseEntity result) {
                            if (result == null) {
                                ELeHuiToast.show(getActivity(), "请检查网络");
                                handler.sendEmptyMessage(99);
                            } else if (result.isSuccess()) {
                                // fastjson maps the reply's response object onto
                                // ELeHuiAgendaTrainBean, replacing any model built earlier.
                                model = JSON.parseObject(
                                        result.getResponseObject(),
                                        ELeHuiAgendaTrainBean.class);
                                SetModelDate();
                            }
                        }


                        @Override
                        public void onFail(String reason) {
                            ELeHuiToast.show(getActivity(), reason);
                            handler.sendEmptyMessage(99);
                        }
                    });
        }

    }

    /**
     * 通过Id删除交通信息
     */
    private void DeleteVehicle(String vehicleId) {
        // Posts the vehicle id for deletion; on success the host activity is finished. getActivity
        // is checked for null first because the reply can arrive after the fragment is detached.
        RequestParams params = new RequestParams();
        params.put("vehicleId", vehicleId);
        ELeHuiHttpClient.post("/mobile/Arrangement/deleteVehicle", params,
                new ELeHuiHttpResponseHandler() {

                    @Override
                    public void onReceiveResult(ResponseEntity result) {
                        if (result == null) {
                            ELeHuiToast.show(getActivity(), "请检查网络");
                        } else if (result.isSuccess()) {
                            if (getActivity() != null) {
                                ELeHuiToast.show(getActivity(), result.getMessage());
                                getActivity().finish();
                            }
                        }
                    }

                    @Override
                    public void onFail(String reason) {
                        ELeHuiToast.show(getActivity(), reason);
                    }
                });
    }

    /**
     * 通过Id删除乘车详情里面的数据
     */
    private void DeleteVehicleDetail(String rideId) {
        // Asks the server to drop one ride. Only a toast reports the result, because the caller
        // has already changed the list.
        RequestParams params = new RequestParams();
        params.put("rideId", rideId);
        ELeHuiHttpClient.post("/mobile/Arrangement/deleteVehicleDetail",
                params, new ELeHuiHttpResponseHandler() {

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

    /**
     * 通过Id显示具体的添加项显示在界面上
     */
    private void setDate() {
        // Copies model into bean and into the input fields, so later saves start from the loaded
        // values, then rebuilds the adapter from list.
        if (progress.isShowing()) {
            progress.dismiss();
        }
        bean.startTime = model.getStartTime();
        bean.endTime = model.getEndTime();
        bean.describe = model.getDescribe();
        bean.fromPlace = model.getFromPlace();
        bean.destination = model.getDestination();
        time.setText(ELeHuiUtils.showTimeRule(model.getStartTime(),
                model.getEndTime()));
        etebdsite.setText(model.getDestination());
        etdepict.setText(model.getDescribe());
        etstartsite.setText(model.getFromPlace());
        setListViewAdapter();
    }

    /**
     * 添加适配器
     */
    private void setListViewAdapter() {
        // A new adapter is made on every call and sized before the visibility switch. In the empty
        // case, the 145 dip reset overrides the zero height that fixListViewHeight gave the area.
        adapter = new AgendaListViewAdapter(getActivity(), list);
        listview.setAdapter(adapter);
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
        adapter.setOnCtrlBtnListener(new ELeHuiAdapterInterface() {

            @Override
            public void onCtrlBtnListener(int iposition) {
                // Tapping a row's control stores its index for tv_delete and tv_info, then opens
                // the action layout over the mask.
                position = iposition;
                goneLayout.setVisibility(View.VISIBLE);
                maskView.setVisibility(View.VISIBLE);
                setVisiAnimation();
            }
        });
    }

    /**
     * 计算listview的高度
     */
    public void fixListViewHeight(ListView listView) {
        // 如果没有设置数据适配器，则ListView没有子项，返回。
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        int len = listAdapter.getCount();
        // measure(0, 0) asks for an unspecified width and height, so each row takes its natural
        // size, and dividers are not added. For example, three rows of 120 px give 360 px.
        for (int index = 0; index < len; index++) {
            View listViewItem = listAdapter.getView(index, null, listView);
            // 计算子项View的宽高
            listViewItem.measure(0, 0);
            // 计算所有子项的高度和
            totalHeight += listViewItem.getMeasuredHeight();
        }
        // The ListView and roomlistrl both get the summed height; roomlistrl takes it as raw
        // pixels.
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight;
        listView.setLayoutParams(params);
        setRelativelayoutparams(totalHeight, false);
    }

    private void setRelativelayoutparams(int height, boolean boo) // 设置列表区域的高度，boo为true时height按dip换算
    {

        // With boo true the height goes through ELeHuiDisplayUtil.dip2px, so 145 stays 145 dip on
        // any screen density; with false it is used as pixels.
        ViewGroup.LayoutParams parapms = roomlistrl.getLayoutParams();
        if (boo) {
            parapms.height = ELeHuiDisplayUtil.dip2px(getActivity(), height);
        } else {
            parapms.height = height;
        }
        roomlistrl.setLayoutParams(parapms);

    }

    private void setInitViewValue() {
        // No arrangement from the host means a new entry: bean takes the schedule's start and end,
        // and nothing else is loaded.
        ELeHuiAgendaArrangement ment = ((TrafficActivity) getActivity()).getAgendaMent();
        if (ment == null) {
            bean.startTime = ((TrafficActivity) getActivity()).getScheduleStartime();
            bean.endTime = ((TrafficActivity) getActivity()).getScheduleEndtime();
            time.setText(ELeHuiUtils.showTimeRule(bean.startTime,
                    bean.endTime));
            return;
        }
        if (model == null) {
            model = new ELeHuiAgendaTrainBean();
        }
        // Otherwise model is filled from the arrangement. Both type and otherType take its type
        // id, and missing times fall back to the schedule bounds.
        model.setVehicleId(vehicleId);
        model.setScheduleId(scheduleId);
        model.setType(ment.getTypeId());
        model.setOtherType(ment.getTypeId());
        model.setStartTime(!TextUtils.isEmpty(ment.getStartTime()) ? ment.getStartTime() : ((TrafficActivity) getActivity()).getScheduleStartime());
        model.setEndTime(!TextUtils.isEmpty(ment.getEndTime()) ? ment.getEndTime() : ((TrafficActivity) getActivity()).getScheduleEndtime());
        model.setFromPlace(ment.getPlace());
        model.setLatiude(ment.getLatitude());
        model.setLongitude(ment.getLongitude());
        model.setDescribe(ment.getDescribe());
        model.setDestination(ment.getDestination());
        List<ELeHuiVehicleBean> lis = new ArrayList<ELeHuiVehicleBean>();
        // Each arranged ride is copied field by field, with its ride id going into both id and
        // rideId; a null arrange list leaves the ride list empty.
        if (ment.getArrange() != null) {
            int len = ment.getArrange().size();
            for (int i = 0; i < len; i++) {
                ELeHuiVehicleBean ban = new ELeHuiVehicleBean();
                ban.setDriver(ment.getArrange().get(i).getDriver());
                ban.setId(ment.getArrange().get(i).getRideId());
                ban.setRideId(ment.getArrange().get(i).getRideId());
                ban.setPersons(ment.getArrange().get(i).getPersons());
                ban.setPersonType(ment.getArrange().get(i).getPersonType());
                ban.setSeatNumber(ment.getArrange().get(i).getSeatNumber());
                ban.setTelephone(ment.getArrange().get(i).getTelephone());
                ban.setTrainNumber(ment.getArrange().get(i).getTrainNumber());
                ban.setVehicleInfor(ment.getArrange().get(i).getVehicleInfor());
                lis.add(ban);
            }
        }
        model.setMoreArranges(lis);
        // SetModelDate then turns these rides into list rows and ends by calling setDate.
        SetModelDate();

    }

    private void SetModelDate() {
        // Rows are appended to list, and any rows already there are kept.
        for (int i = 0; i < model.getMoreArranges().size(); i++) {
            ELeHuiAgendaInfoBean infobean = new ELeHuiAgendaInfoBean();
            ELeHuiVehicleBean vehicle = model.getMoreArranges().get(i);
            infobean.setDriver(vehicle.getDriver());
            infobean.setRideId(vehicle.getRideId());
            infobean.setSeatNumber(vehicle.getSeatNumber());
            infobean.setPersonType(vehicle.getPersonType());
            infobean.setTelephone(vehicle.getTelephone());
            // The title joins the seat number, a fixed label and the train number in parentheses.
            infobean.setTitle(vehicle.getSeatNumber() + "-" + "人员" + "(" + vehicle.getTrainNumber() + ")");
            infobean.setTrainNumber(vehicle.getTrainNumber());
            infobean.setVehicleInfor(vehicle.getVehicleInfor());
            ArrayList<ELeHuiAgendaUserInfoBean> lisvo = new ArrayList<ELeHuiAgendaUserInfoBean>();
            if (vehicle.getPersons() != null) {
                for (PersonVo vo : vehicle.getPersons()) {
                    ELeHuiAgendaUserInfoBean userinfobean = new ELeHuiAgendaUserInfoBean();
                    userinfobean.setType(vo.getType());
                    userinfobean.setUserId(vo.getPersonId());
                    userinfobean.setHeadImage(vo.getPhoto());
                    String name = vo.getPersonName();
                    userinfobean.setNickName(name);
                    String s = "";
                    // The head name is the last two characters of a longer name, or the single
                    // character of a one-character name: ABC gives BC, and A gives A.
                    if (name.length() > 1) {
                        s = name.substring(name.length() - 2, name.length());
                    } else {
                        s = name.substring(0, 1);
                    }

                    // A space is appended before the pinyin conversion, and the resulting value
                    // picks the avatar color, so the color follows from those head-name
                    // characters.
                    int value = ELeHuiUniCodeChange.AscllValue(ELeHuiUniCodeChange.getPingYin(s + " "));
                    userinfobean.setAscllColor(ELeHuiUniCodeChange.getColorValue(getActivity(), value));
                    userinfobean.setHeadName(s);
                    lisvo.add(userinfobean);

                }

            }

            infobean.setUserList(lisvo);
            list.add(infobean);
        }
        // setDate runs last, so the views show both the copied fields and the new rows.
        setDate();

    }


}
