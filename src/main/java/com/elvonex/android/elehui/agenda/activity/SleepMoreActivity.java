/*
 * Edits the room list of one accommodation arrangement, with a form for room number, place and
 * occupants plus a list of rooms already entered. The room list is the same object as the static
 * SleepActivity.list, so rows added, replaced or removed here are seen by that screen. The
 * position field ties everything together: onCreate, a list tap or a row's control button set it,
 * and save, delete and the server response all read it to find the row they act on. Saving first
 * updates the local list through setDateInit and then posts the room to the server, which returns
 * the room id. Occupants come from CardAttendPersonActivity through a listener registered on the
 * application object.
 */
package com.elvonex.android.elehui.agenda.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.elvonex.android.elehui.ELeHuiApplication;
import com.elvonex.android.elehui.ELeHuiBaseActivity;
import com.elvonex.android.elehui.R;
import com.elvonex.android.elehui.agenda.CardAttendPersonActivity;
import com.elvonex.android.elehui.agenda.adapter.ELeHuiAgendaSleepListViewAdapter;
import com.elvonex.android.elehui.bean.address.ELeHuiAddressInviteSortModel;
import com.elvonex.android.elehui.bean.agenda.ELeHuiAgendaUserInfoBean;
import com.elvonex.android.elehui.bean.agenda.ELeHuiSleepBean;
import com.elvonex.android.elehui.bean.agenda.PersonVo;
import com.elvonex.android.elehui.internet.util.ELeHuiHttpClient;
import com.elvonex.android.elehui.internet.util.ELeHuiHttpResponseHandler;
import com.elvonex.android.elehui.internet.util.ResponseEntity;
import com.elvonex.android.elehui.login.view.ELeHuiEditText;
import com.elvonex.android.elehui.login.view.ELeHuiToast;
import com.elvonex.android.elehui.skin.util.Common;
import com.elvonex.android.elehui.skin.util.SkinUtil;
import com.elvonex.android.elehui.util.ELeHuiUtils;

import java.util.ArrayList;
import java.util.List;

public class SleepMoreActivity extends ELeHuiBaseActivity implements View.OnClickListener {
    private ImageView ivback, iv_more;
    private TextView title_save, tvperson, tv_cancel, tv_delete, tv_info;
    private ELeHuiEditText etroom, etsite;
    private ListView listview;
    private RelativeLayout title, goneLayout;
    /**
     * Assigned from SleepActivity.list in onCreate, so changes made here are visible to that
     * activity without passing data back.
     */
    private List<ELeHuiSleepBean> list;
    private ELeHuiAgendaSleepListViewAdapter adapter;
    private Context mContext;
    private View maskView;
    private String scheduleId, accommodationId;
    /**
     * -1 means a new room is being entered; any other value is the index in list of the row being
     * edited or acted on.
     */
    private int position = -1; //判断是添加住宿还是修改住宿
    /**
     * Row being edited; null while a new room is being added.
     */
    private ELeHuiSleepBean sleepbean = null;
    /**
     * Server id of the selected room; an empty value makes the save request a create rather than
     * an update.
     */
    private String roomId;
    /**
     * Occupants returned by the person picker; null means no new pick, so an existing row keeps
     * its stored users.
     */
    private List<ELeHuiAddressInviteSortModel> model;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mView = View.inflate(this, R.layout.elehui_sleepmoreagenda_layout, null);
        setContentView(mView);
        mContext = this;
        Bundle bundle = new Bundle();
        // The extras bundle must be present; getString gives null for a missing id.
        bundle = getIntent().getExtras();
        accommodationId = bundle.getString("accommodationId");
        scheduleId = bundle.getString("scheduleId");

        findbyID();
        // Bundle.getInt returns 0 for a missing key, which is treated as editing row 0 rather than
        // adding.
        position = bundle.getInt("position");
        list = SleepActivity.list;

        if (position > -1) {
            sleepbean = list.get(position);
        }

        if (sleepbean != null) {
            roomId = sleepbean.getRoomId();
            etroom.setText(sleepbean.getRoomNumber());
            etsite.setText(sleepbean.getRoomPlace());
            // Joins nicknames and drops the trailing comma, e.g. "Li,Wang," becomes "Li,Wang"; an
            // empty or null user list leaves the field blank.
            String name = "";
            if (sleepbean.getUserList() != null) {
                int len = sleepbean.getUserList().size();
                for (int i = 0; i < len; i++) {
                    name += sleepbean.getUserList().get(i).getNickName() + ",";
                }
            }
            tvperson.setText(TextUtils.isEmpty(name) ? "" : name.substring(0, name.length() - 1));
        }

        // Creating the list and publishing it back to SleepActivity.list keeps both screens on one
        // shared object for later additions.
        if (list == null) {
            list = new ArrayList<ELeHuiSleepBean>();
            SleepActivity.list = list;
        }

        // With no rows there is no adapter yet; setDateInit builds one after the first room is
        // added.
        if (list.size() > 0) {
            adapter = new ELeHuiAgendaSleepListViewAdapter(SleepMoreActivity.this, list, false);
            listview.setAdapter(adapter);
        }

        // The title bar is reskinned only when a custom skin path has been chosen.
        if (!TextUtils.isEmpty(SkinUtil.choosedSkinPath)) {
            Common.debugE("路径--" + SkinUtil.choosedSkinPath);
            changeSkin();
        }
    }

    private void changeSkin() {
        changeSkin(title, "title.png");
    }

    /**
     * Binds the views and routes every clickable control to onClick; the list item listener loads
     * a tapped row into the form.
     */
    private void findbyID() {
        listview = (ListView) findViewById(R.id.listview);
        title = (RelativeLayout) findViewById(R.id.add_title);
        ivback = (ImageView) findViewById(R.id.iv_back);
        iv_more = (ImageView) findViewById(R.id.iv_more);
        tvperson = (TextView) findViewById(R.id.person);
        title_save = (TextView) findViewById(R.id.title_save);
        etroom = (ELeHuiEditText) findViewById(R.id.etroom);
        etsite = (ELeHuiEditText) findViewById(R.id.etsite);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        tv_delete = (TextView) findViewById(R.id.tv_delete);
        tv_info = (TextView) findViewById(R.id.tv_info);
        goneLayout = (RelativeLayout) findViewById(R.id.goneLayout);
        maskView = findViewById(R.id.maskView);

        if (sleepbean != null) {
            tv_info.setVisibility(View.GONE);
        }

        goneLayout.setOnClickListener(this);
        maskView.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
        tv_delete.setOnClickListener(this);
        title_save.setOnClickListener(this);
        ivback.setOnClickListener(this);
        iv_more.setOnClickListener(this);
        ivback.setOnClickListener(this);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // Loads the tapped row, so a later save replaces this row instead of appending.
                sleepbean = list.get(arg2);
                etroom.setText(sleepbean.getRoomNumber());
                etsite.setText(sleepbean.getRoomPlace());
                String name = "";
                if (sleepbean.getUserList() != null) {
                    int len = sleepbean.getUserList().size();
                    for (int i = 0; i < len; i++) {
                        name += sleepbean.getUserList().get(i).getNickName() + ",";
                    }
                    // Without a user list the text is cleared and the hint shown instead of
                    // leaving the previous row's names.
                    tvperson.setText(TextUtils.isEmpty(name) ? "" : name.substring(0, name.length() - 1));
                } else {
                    tvperson.setText("");
                    tvperson.setHint("人员");
                }
                roomId = sleepbean.getRoomId();
                position = arg2;
                // Clearing the picked occupants means saving this row keeps its stored users
                // unless the picker is used again.
                model = null; //重置返回的list
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.title_save:
                // Re-reads the row at position, since a row's control button may have changed
                // position after the form was filled.
                if (position > -1) {
                    sleepbean = list.get(position);
                }
                // Order matters: setDateInit updates the shared list and, for a new room, sets
                // position to the appended row, which the save response then uses to store the
                // returned room id.
                setDateInit(sleepbean);
                SaveOrUpdateRoomArrange(roomId);
                break;
            case R.id.tv_delete:
                // The row is removed locally without waiting for the server reply; DeleteRoom
                // sends no request for a room that has no id yet. There is no break, so control
                // continues into the cancel branch below.
                DeleteRoom(list.get(position).getRoomId());
                list.remove(position);
                adapter.notifyDataSetChanged();
                ELeHuiUtils.setListViewHeightBasedOnChildren(listview, mContext);
            case R.id.maskView:
            case R.id.tv_cancel:
                // Tapping the mask, pressing cancel, or finishing a delete clears the selection,
                // hides the mask and fades the action panel out.
                position = -1;
                maskView.setVisibility(View.GONE);
                setDesalinationAnimation(false);
                break;
            case R.id.iv_more:
                // The listener is set before the picker starts so the selection can be delivered
                // back; names are joined without a trailing comma, e.g. ["Li","Wang"] gives
                // "Li,Wang".
                ELeHuiApplication.getApplication().setOnPersonValueListLinstener(new ELeHuiApplication.OnPersonValueListLinstener() {

                    @Override
                    public void getPersonValueList(List<ELeHuiAddressInviteSortModel> lis) {
                        model = lis;
                        String sname = "";
                        int len = lis.size();
                        for (int i = 0; i < len; i++) {
                            if (i == len - 1) {
                                sname += lis.get(i).getName();
                            } else {
                                sname += lis.get(i).getName() + ",";
                            }
                        }
                        tvperson.setText(sname);

                    }
                });
                Intent it = new Intent(mContext, CardAttendPersonActivity.class);
                it.putExtra("scheduleId", scheduleId);
                // Ids sent as the picker's preselection: from the last pick when adding a room
                // whose person field is filled, otherwise from the edited row's stored users.
                ArrayList<String> slis = new ArrayList<String>();
                if (sleepbean == null) {
                    if (!TextUtils.isEmpty(tvperson.getText().toString())) {
                        int len = model.size();
                        for (int i = 0; i < len; i++) {
                            slis.add(model.get(i).getId());
                        }
                    }
                } else {
                    if (sleepbean.getUserList() != null) {
                        int len = sleepbean.getUserList().size();
                        for (int i = 0; i < len; i++) {
                            slis.add(sleepbean.getUserList().get(i).getUserId());
                        }
                    }
                }
                it.putStringArrayListExtra("personid", slis);
                startActivity(it);

                break;
        }
    }

    /**
     * 新增或修改房间初始化
     */
    private void setDateInit(ELeHuiSleepBean sleepbean) {
        // Turns the picked occupants into user info beans; with no pick the list stays empty.
        ArrayList<ELeHuiAgendaUserInfoBean> userList = new ArrayList<ELeHuiAgendaUserInfoBean>();
        if (model != null) {
            int len = model.size();
            for (int i = 0; i < len; i++) {
                ELeHuiAgendaUserInfoBean userinfo = new ELeHuiAgendaUserInfoBean();
                userinfo.setHeadImage(model.get(i).getHeadImg());
                userinfo.setNickName(model.get(i).getName());
                userinfo.setAscllColor(model.get(i).getHeadColor());
                userinfo.setHeadName(model.get(i).getHeadName());
                userinfo.setUserId(model.get(i).getId());
                userinfo.setType(model.get(i).getType());
                userList.add(userinfo);
            }
        }

        // Editing branch: if room number or place is empty it returns without touching the list,
        // and SaveOrUpdateRoomArrange then shows the matching prompt.
        if (sleepbean != null) {
            if (TextUtils.isEmpty(etroom.getEditTextText()) || TextUtils.isEmpty(etsite.getEditTextText())) {
                return;
            }
            sleepbean.setRoomNumber(etroom.getEditTextText());
            sleepbean.setRoomPlace(etsite.getEditTextText());
            if (model == null) {
                sleepbean.setUserList(sleepbean.getUserList());
            } else {
                sleepbean.setUserList(userList);
            }
            // When list and SleepActivity.list are the same object, the second remove and add pair
            // replaces the row with itself, so the size stays the same.
            if (list != null) {
                list.remove(position);
                list.add(position, sleepbean);
            }
            if (SleepActivity.list != null) {
                SleepActivity.list.remove(position);
                SleepActivity.list.add(position, sleepbean);
            }

        } else {
            if (TextUtils.isEmpty(etroom.getEditTextText()) || TextUtils.isEmpty(etsite.getEditTextText())) {
                return;
            }
            // A new room has no roomId yet; position is set to its index so the response handler
            // can attach the id the server returns.
            ELeHuiSleepBean bean = new ELeHuiSleepBean();
            bean.setRoomNumber(etroom.getEditTextText());
            bean.setRoomPlace(etsite.getEditTextText());
            bean.setUserList(userList);
            list.add(bean);
            position = list.size() - 1;
        }

        // The adapter is rebuilt so it shows the updated list and carries the control button
        // listener, which selects a row and slides the action panel in.
        adapter = new ELeHuiAgendaSleepListViewAdapter(SleepMoreActivity.this, list, false);
        listview.setAdapter(adapter);

        adapter.setOnCtrlBtnListener(new ELeHuiAgendaSleepListViewAdapter.OnCtrlBtnListener() {
            @Override
            public void onCtrlBtnListener(int iposition) {
                position = iposition;
                maskView.setVisibility(View.VISIBLE);
                setVisiAnimation(goneLayout);
            }
        });
    }

    /**
     * Hides the keyboard, fades the panel in and slides it from the bottom of the screen, i.e.
     * from screen height to 0, over 250 ms.
     */
    private void setVisiAnimation(RelativeLayout goneLayout) {
        ELeHuiUtils.hideKey(mContext, mView);
        setDesalinationAnimation(true);
        Animation anim = new TranslateAnimation(0, 0, ELeHuiApplication.getApplication().getScreenHeigh(), 0);
        anim.setDuration(250);
        goneLayout.startAnimation(anim);
        goneLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Runs a 200 ms fade on the panel; its visibility is set only when the fade ends, so a
     * fading-out panel stays visible until the animation finishes.
     */
    private void setDesalinationAnimation(final boolean isVisi) {
        Animation alphaAnim;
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

    private void SaveOrUpdateRoomArrange(String roomid) {
        // Checks run in order: room number, then place, then accommodation id; with no
        // accommodation id the screen just closes, keeping only the local changes setDateInit
        // already made.
        if (TextUtils.isEmpty(etroom.getEditTextText())) {
            ELeHuiToast.show(mContext, "请输入房间号");
        } else if (TextUtils.isEmpty(etsite.getEditTextText())) {
            ELeHuiToast.show(mContext, "请输入地点");
        } else if (TextUtils.isEmpty(accommodationId)) {
            finish();
        } else {
            List<PersonVo> lis = new ArrayList<PersonVo>();
            // With no room id the occupants come only from the new pick; for an existing room a
            // non-empty pick wins, otherwise the row's stored users are sent.
            if (TextUtils.isEmpty(roomid)) {
                if (model != null) {
                    for (int j = 0; j < model.size(); j++) {
                        PersonVo p = new PersonVo();
                        p.setPersonId(model.get(j).getId());
                        p.setPersonName(model.get(j).getName());
                        p.setPhoto(model.get(j).getHeadImg());
                        p.setType(model.get(j).getType());
                        p.setType(TextUtils.isEmpty(model.get(j).getType()) ? "" : model.get(j).getType());
                        lis.add(p);
                    }
                }
            } else {
                if (model != null && model.size() > 0) {
                    for (int j = 0; j < model.size(); j++) {
                        PersonVo p = new PersonVo();
                        p.setPersonId(model.get(j).getId());
                        p.setPersonName(model.get(j).getName());
                        p.setPhoto(model.get(j).getHeadImg());
                        p.setType(TextUtils.isEmpty(model.get(j).getType()) ? "" : model.get(j).getType());
                        lis.add(p);
                    }
                } else {
                    if (sleepbean.getUserList() != null) {
                        for (int j = 0; j < sleepbean.getUserList().size(); j++) {
                            PersonVo p = new PersonVo();
                            p.setPersonId(sleepbean.getUserList().get(j).getUserId());
                            p.setPersonName(sleepbean.getUserList().get(j).getNickName());
                            p.setPhoto(sleepbean.getUserList().get(j).getHeadImage());
                            p.setType(TextUtils.isEmpty(sleepbean.getUserList().get(j).getType()) ? "" : sleepbean.getUserList().get(j).getType());
                            lis.add(p);
                        }
                    }
                }
            }
            RequestParams params = new RequestParams();
            // personType is "1" only when exactly one person is sent and that person has no id;
            // otherwise it is "0".
            if (lis.size() == 1) {
                if (TextUtils.isEmpty(lis.get(0).getPersonId())) {
                    params.put("personType", "1");
                } else {
                    params.put("personType", "0");
                }
            } else {
                params.put("personType", "0");
            }
            Gson gson = new Gson();
            // Persons go to the server as a JSON array of PersonVo objects.
            String str = gson.toJson(lis);
            params.put("accommodationId", accommodationId);
            params.put("roomId", roomid);
            params.put("roomNumber", etroom.getEditTextText());
            params.put("roomPlace", etsite.getEditTextText());
            params.put("persons", str);
            ELeHuiHttpClient.post("/mobile/Arrangement/Accommodation/saveOrUpdateRoomArrange", params, new ELeHuiHttpResponseHandler() {
                @Override
                public void onReceiveResult(ResponseEntity result) {
                    // A null result means no connection; a successful result carries the new or
                    // existing room id in its response object. A non-null unsuccessful result
                    // shows nothing.
                    if (result == null) { // 网络连接失败
                        ELeHuiToast.show(mContext, "请检查网络");
                    } else if (result.isSuccess()) {// 请求成功
                        ELeHuiToast.show(mContext, result.getMessage());
                        // The returned ID is stored on the edited row, or on the last entry in the
                        // list, which is where setDateInit appends a new room.
                        list.get(position > -1 ? position : list.size() - 1).setRoomId(result.getResponseObject());
                        SleepMoreActivity.this.finish();
                    }
                }

                @Override
                public void onFail(String reason) {
                    ELeHuiToast.show(mContext, reason);
                }
            });
        }
    }

    private void DeleteRoom(String roomId) {
        // A room without an id was never saved on the server, so no delete request is sent.
        if (!TextUtils.isEmpty(roomId)) {
            RequestParams params = new RequestParams();
            params.put("roomId", roomId);
            ELeHuiHttpClient.post("/mobile/Arrangement/Accommodation/deleteRoom", params, new ELeHuiHttpResponseHandler() {
                @Override
                public void onReceiveResult(ResponseEntity result) {
                    if (result == null) { // 网络连接失败
                        ELeHuiToast.show(mContext, "请检查网络");
                    } else if (result.isSuccess()) {// 请求成功
                        ELeHuiToast.show(mContext, result.getMessage());
                    }
                }

                @Override
                public void onFail(String reason) {
                    ELeHuiToast.show(mContext, reason);
                }
            });
        }
    }
}
