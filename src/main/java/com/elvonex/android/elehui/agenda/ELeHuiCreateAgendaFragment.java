/*
 * Collects the fields of a new schedule entry and posts them to the server's
 * saveOrUpdateScheduleInfor endpoint. onCreateView inflates the form, prepares a camera file path
 * and runs initView, which fills a default time range and organizer and routes every clickable
 * view to onClick. Pickers and child activities write their choices back into fields such as
 * sTime, eTime, index, checkOrganizationId and the reminder IDs, and saveAgenda later reads them
 * into an AjaxParams. After a confirmation dialog the post runs, and its response reaches the
 * Handler, which opens a details screen. The photo sheet's slide and fade animations share the
 * isGoning flag.
 */
package com.elvonex.android.elehui.agenda;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.elvonex.android.elehui.ELeHuiApplication;
import com.elvonex.android.elehui.ELeHuiConstant;
import com.elvonex.android.elehui.R;
import com.elvonex.android.elehui.agenda.been.ELeHuiCheckPersonBean;
import com.elvonex.android.elehui.bean.login.ScheduleTypeBean;
import com.elvonex.android.elehui.dao.chat.Config;
import com.elvonex.android.elehui.dao.chat.GoToSDCard;
import com.elvonex.android.elehui.internet.util.ResponseEntity;
import com.elvonex.android.elehui.login.view.ELeHuiEditText;
import com.elvonex.android.elehui.login.view.ELeHuiToast;
import com.elvonex.android.elehui.util.ELeHuiFileUtils;
import com.elvonex.android.elehui.util.ELeHuiUtils;
import com.elvonex.android.elehui.view.DateSelWindow;
import com.elvonex.android.elehui.view.DelayDialog;
import com.elvonex.android.elehui.view.ScheduleSelWindow;
import com.elvonex.android.elehui.view.TWProgressDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

@SuppressLint({"SimpleDateFormat","HandlerLeak"}) 
public class ELeHuiCreateAgendaFragment extends Fragment implements View.OnClickListener {
  private Context mContext;
  // Root of the inflated form; it anchors the bottom popups and is passed to hideKey.
  private View mView;
 
  //日程类型
  private TextView agendaType;
  //日程主题
  private ELeHuiEditText agendaThem ;
  //日程时间
  private TextView agendaTime ;
  //日程地点
  private EditText agendaAddress ;
  //日程主办方
  private TextView agendaZhuBan ;
  //日程参会人
  private TextView agendaPerson ;
  //日程通知
  private TextView agendaCall ;
  //日程照片
  private ImageView agendaAddImg ;
  private RelativeLayout agendaAddImgRl;
  //日程备注
  private EditText agendaMsg ;
  
  private LinearLayout agendaTimeRl;
  private RelativeLayout agendaZhuBanRl;
  private RelativeLayout notifyRl;
  private RelativeLayout agendaPersonRl;
  //保存
  private Button agendaSaveBtn;
  
  
  
  private ScheduleSelWindow menuWindow; // 自定义的日程类型弹出框
  private DateSelWindow dateWindow; // 自定义的日期弹出框
  // Position in scheduleType of the chosen type; saveAgenda sends that entry's id, so it must
  // match the list the type popup last loaded.
  private int index;
  //主办方选择
  ELeHuiCheckOrganDialog dialog;
  
  //全局透明阴影
  private View viewTr;
  private RelativeLayout bottomLayout;
  // 返回键
  private Button cancelBtn;
  // 相册
  private Button invitationMore;
  // 拍照
  private Button exitOrganization;
  
  // Request codes for the gallery and the camera; onActivityResult also handles codes 1 and 2, so
  // these must not collide with them.
  private final int CHOOSE_PICTURE = 7;
  private final int CAMERA_PICTURE = 9;
  // Starts as the camera target built in onCreateView; a gallery pick replaces it with the picked
  // image's path, and saveAgenda uploads whatever it holds while isPhoto is set.
  private String IMAGE_FILE_LOCATION = "";// 图片文件地址
  // True while the photo sheet is being hidden; it blocks further hide clicks until it is cleared
  // 100 ms after the overlay fade ends.
  private boolean isGoning=false;
  private Uri imageUri;
  
  private String sTime;
  private String eTime;
  // End time parts, with a 0-based month as Calendar uses it; they seed the date picker each time
  // it opens.
  private int yearEnde;
  private int monthEnde;
  private int dayEnde;
  private int hourEnde;
  private int minuteEnde;
  
  // Start time parts, also with a 0-based month; initView overwrites the -1 before any picker can
  // read them.
  private int years = -1;
  private int months;
  private int days;
  private int hours;
  private int minutes;
  
  private List<ScheduleTypeBean> scheduleType;
  
  //日程通知是否开启
  private boolean notifyIsOpen=true;
  
  // Organization id sent as sponsor; it starts as the login organization, and saveAgenda sets
  // lordFlag to 1 only while it still equals that id.
  private String checkOrganizationId="";
  
  // Built in saveAgenda and read later by the dialog's confirm callback, so the post sends the
  // values captured when save was pressed.
  private AjaxParams params;
  private TWProgressDialog progress;
  
  private DelayDialog ddialog;
  
  // Reminder choices sent as scheduleRemind and activityRemind while notifications are on; both
  // start at "30" and change only when the notification screen returns with isOpen true.
  private String agendaTimeID="30";
  private String activityTimeID="30";
  
  // Decides where the handler navigates after a save: true for the forward button, false for the
  // save button. It is set just before each saveAgenda call.
  private boolean saveAgendaboo;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    mContext = getActivity();
    mView = View.inflate(mContext, R.layout.elehui_agenda_create_child, null);
    initView(mView);
    // Runs once per form, before any attendee screen opens; the attendee label, onActivityResult
    // and saveAgenda all read the application's getCheckBean list.
    ELeHuiApplication.getApplication().clearAllAttendList();
    progress = new TWProgressDialog(getActivity());
    // The timestamp is precise to the second, so a form opened at 14:05:09 gets a name ending in
    // _140509.png.
    String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()); //时间来作为图片名称
    IMAGE_FILE_LOCATION = GoToSDCard.getsdCURL() + Config.DBFILEFILEURL
        + "/" + timeStamp + ".png";// 图片名称 和地址
    // Runs before the camera can be launched with imageUri as EXTRA_OUTPUT, so the camera writes
    // to this path.
    ELeHuiFileUtils.getFileUtils().createrFile(IMAGE_FILE_LOCATION);
    imageUri = Uri.fromFile(new File(IMAGE_FILE_LOCATION));
    return mView;
  }

  private void initView(View view) {
    agendaType  = (TextView)view.findViewById(R.id.agendaType);
    agendaThem  = (ELeHuiEditText)view.findViewById(R.id.agendaThem);
    agendaThem.setETGravity(5);
    agendaTime  = (TextView)view.findViewById(R.id.agendaTime);
    agendaAddress  = (EditText)view.findViewById(R.id.agendaAddress);
    agendaZhuBan  = (TextView)view.findViewById(R.id.agendaZhuBan);
    agendaPerson  = (TextView)view.findViewById(R.id.agendaPerson);
    agendaCall  = (TextView)view.findViewById(R.id.agendaCall);
    agendaAddImgRl = (RelativeLayout)view.findViewById(R.id.agendaAddImgRl);
    agendaMsg = (EditText)view.findViewById(R.id.agendaMsg);
    
    agendaTimeRl = (LinearLayout)view.findViewById(R.id.agendaTimeRl);
    agendaZhuBanRl = (RelativeLayout)view.findViewById(R.id.agendaZhuBanRl);
    notifyRl = (RelativeLayout)view.findViewById(R.id.notifyRl);
    agendaPersonRl = (RelativeLayout)view.findViewById(R.id.agendaPersonRl);
    agendaSaveBtn = (Button)view.findViewById(R.id.agendaSaveBtn);
    
    bottomLayout=(RelativeLayout)view.findViewById(R.id.bottomLayout);
    invitationMore=(Button)view.findViewById(R.id.invitationMore);
    exitOrganization=(Button)view.findViewById(R.id.exitOrganization);
    cancelBtn=(Button)view.findViewById(R.id.cancelBtn);
    viewTr=view.findViewById(R.id.viewTrs);
    
    agendaAddImg=(ImageView)view.findViewById(R.id.agendaAddImg);
    Calendar cal = Calendar.getInstance();
    // Rounds the default start up to a half hour with a one-hour span. For example, 14:10 gives
    // 14:30 to 15:30, 14:45 gives 15:00 to 16:00, and exactly 14:30 stays 14:30. Calendar carries
    // the hours past midnight into the next day, so 23:45 gives 00:00 to 01:00 of the next day.
    if(cal.get(Calendar.MINUTE)>30){
      cal.add(Calendar.HOUR_OF_DAY, 1);
      cal.set(Calendar.MINUTE, 0);
    }else{
      cal.set(Calendar.MINUTE, 30);
    }
    // End is a clone, so adding the hour to it leaves cal at the start time.
    Calendar end = (Calendar) cal.clone();
    end.add(Calendar.HOUR_OF_DAY, 1);
    sTime = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(cal.getTime());
    eTime = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(end.getTime());
    agendaTime.setText(ELeHuiUtils.showTimeRule(sTime,eTime));     
    
    // Stored with Calendar's 0-based month, which is the form DateSelWindow.InitSetTimeDate
    // receives.
    years = cal.get(Calendar.YEAR);
    months = cal.get(Calendar.MONTH);
    days = cal.get(Calendar.DAY_OF_MONTH);
    hours = cal.get(Calendar.HOUR_OF_DAY);
    minutes = cal.get(Calendar.MINUTE);
    yearEnde = end.get(Calendar.YEAR);
    monthEnde = end.get(Calendar.MONTH);
    dayEnde = end.get(Calendar.DAY_OF_MONTH);
    hourEnde = end.get(Calendar.HOUR_OF_DAY);
    minuteEnde = end.get(Calendar.MINUTE);
    
    agendaType.setOnClickListener(this);
    agendaTimeRl.setOnClickListener(this);
    agendaZhuBanRl.setOnClickListener(this);
    notifyRl.setOnClickListener(this);
    agendaPersonRl.setOnClickListener(this);
    agendaSaveBtn.setOnClickListener(this);
    invitationMore.setOnClickListener(this);
    exitOrganization.setOnClickListener(this);
    cancelBtn.setOnClickListener(this);
    viewTr.setOnClickListener(this);
    agendaAddImgRl.setOnClickListener(this);
    
    // Matches the notifyIsOpen default of true.
    agendaCall.setText("开启");
    
    // The login organization is the default organizer; the organizer dialog replaces the id and
    // the label together.
    checkOrganizationId = ELeHuiApplication.getApplication().getLoginBeen().getOrganizationId();
    agendaZhuBan.setText(ELeHuiApplication.getApplication().getLoginBeen().getOrganization());
    
    
    // The forward button registered under this key publishes the agenda. It sets saveAgendaboo to
    // true so the handler opens ELeHuiAgendaDetails, and saveAgenda sends publish=1.
    ELeHuiApplication.getApplication().setForwardBtnOnClickListener("ELeHuiCreateAgenda", new ELeHuiApplication.OnButtonForwardListener() {
      
      @Override
      public void onClickListener() {
        saveAgendaboo = true;
        saveAgenda(saveAgendaboo); 
      }
    });
    
  }
  
  
  
  //日程类型
  private void showOrganizationServicePop() {
    // Reloaded on each open. saveAgenda reads scheduleType.get(index), so a type must be chosen
    // through this popup before saving.
    scheduleType = ELeHuiApplication.getInstance().getScheduleType();
    List<String> listS = new ArrayList<String>();
    for (int i = 0; i < scheduleType.size(); i++) {
      listS.add(scheduleType.get(i).getName());
    }
    menuWindow = new ScheduleSelWindow(mContext, mView);
    menuWindow.initTitle("日程类型");
    menuWindow.setCyclicTag(false);
    menuWindow.initschedule(ELeHuiUtils.listToArray(listS));
    // With no type chosen yet, the first entry is preselected; otherwise the wheel is set to the
    // current label text.
    if (TextUtils.isEmpty(agendaType.getText().toString())) {
      menuWindow.setDefultSelect(0);
    } else {
      menuWindow.setDefultSelect(agendaType.getText().toString());
    }
    menuWindow.showAtLocation(mView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    menuWindow.setOnRightClickListener(new ScheduleSelWindow.OnRightClickListener() {

      @Override
      public void onRightClickListener(int i) {
        // index and the label are updated together, so the sent type id matches the shown name.
        index = i;
        agendaType.setText(scheduleType.get(i).getName());
      }
    });
  }
  
  private void showTimePicker() {
    dateWindow = new DateSelWindow(getActivity());
    // Months passed here are 0-based, either from Calendar or from the month - 1 stored below.
    dateWindow.InitSetTimeDate(years,months,days,
        hours,minutes,yearEnde,monthEnde,dayEnde,hourEnde,minuteEnde);
    dateWindow.showAtLocation(mView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    dateWindow
        .setOnAppointDateCheckedListener(new DateSelWindow.OnAppointDateCheckedListener() {

          @Override
          public void onDateChecked(int year, int month, int day, int hour,int minute
              , int yearEnd, int monthEnd, int dayEnd, int hourEnd, int minuteEnd) {
            
            // The listener's month is compared with the current month plus one, so it is treated
            // as 1-based. Each part under 10 gets a leading zero, so month 3 at 9:05 becomes
            // "-03-" and "09:05".
            String startTime = year+"-"+(month>9?month:"0"+month)+"-"+(day>9?day:"0"+day)
                +" "+(hour>9?hour:"0"+hour)+":"+(minute>9?minute:"0"+minute);
            
            //当前时间
            Calendar cal = Calendar.getInstance();
            int  iyear = cal.get(Calendar.YEAR);
            int  imonth =cal.get(Calendar.MONTH);
            int iday =cal.get(Calendar.DAY_OF_MONTH);
            int ihour = cal.get(Calendar.HOUR_OF_DAY);
            int iminute = cal.get(Calendar.MINUTE);
            String stime = iyear+"-"+(imonth+1>9?(imonth+1):"0"+(imonth+1))+"-"+(iday>9?iday:"0"+iday)
                +" "+(ihour>9?ihour:"0"+ihour)+":"+(iminute>9?iminute:"0"+iminute);
            
            // Both strings share the zero-padded "yyyy-MM-dd HH:mm" layout, so string order equals
            // time order; on the same day "09:30" sorts before "10:00". A start in the current
            // minute compares equal and is accepted. The end time is not compared with the start
            // here.
            if(stime.compareTo(startTime)>0) {
                ELeHuiToast.show(mContext, "开始日期不能小于当前日期！");
            }else {
              years = year;
              // month - 1 turns the picker's 1-based month back into the 0-based form that
              // InitSetTimeDate is given on the next open.
              months = month - 1;
              days = day;
              hours = hour;
              minutes = minute;
              
              yearEnde = yearEnd;
              monthEnde = monthEnd -1 ;
              dayEnde =dayEnd;
              hourEnde = hourEnd;
              minuteEnde = minuteEnd;
              // These strings are what saveAgenda sends as startTime and endTime, and what the
              // handler passes on as STARTTIME and ENDTIME.
              String starttime = year+"-"+(month<10?("0"+month):month)+"-"+(day<10?("0"+day):day)
                  +" "+(hour<10?("0"+hour):hour)+":"+(minute<10?("0"+minute):minute);
              
              String endtime = yearEnd+"-"+(monthEnd<10?("0"+monthEnd):monthEnd)+"-"+(dayEnd<10?("0"+dayEnd):dayEnd)
                  +" "+(hourEnd<10?("0"+hourEnd):hourEnd)+":"+(minuteEnd<10?("0"+minuteEnd):minuteEnd);
              
              sTime = starttime;
              eTime = endtime;
              
              agendaTime.setText(ELeHuiUtils.showTimeRule(starttime,endtime));   
              
            }
          }
        });
  }
  
  
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only the photo cases need RESULT_OK; the attendee and notification cases below run for any
    // result code.
    if (resultCode == Activity.RESULT_OK) {
      switch (requestCode) {
        case CHOOSE_PICTURE:
          // Asks the media scanner to scan the picked image, then reads its file path from the
          // DATA column of MediaStore so the file can be uploaded.
          Intent mediaScanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
          mediaScanIntent.setData(data.getData());
          getActivity().sendBroadcast(mediaScanIntent);
          String[] proj = {MediaStore.Images.Media.DATA};
          Cursor cursor = getActivity().getContentResolver()
                                       .query(data.getData(), proj, null, null, null);
          int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
          cursor.moveToFirst();
          String path = cursor.getString(column_index);
          cursor.close();
          // Replaces the camera file path, so a later upload sends the gallery file.
          IMAGE_FILE_LOCATION = path;
          Glide.with(this)
               .load(path)
               .placeholder(R.drawable.elehui_add_null)//占位图
               .into(agendaAddImg);
          // Tells saveAgenda to attach IMAGE_FILE_LOCATION as picture.
          isPhoto = true;
          break;
        case CAMERA_PICTURE:
          mediaScanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
          // The camera wrote to imageUri, the path prepared in onCreateView.
          IMAGE_FILE_LOCATION = imageUri.getPath();
          mediaScanIntent.setData(imageUri);
          getActivity().sendBroadcast(mediaScanIntent);
          
          Glide.with(this)
               .load(IMAGE_FILE_LOCATION)
               .placeholder(R.drawable.elehui_add_null)//占位图
               .into(agendaAddImg);
          isPhoto =true;
          break;
        default:
          break;
          
      }

    }
    
    // Case 1 also runs when the attendee screen is cancelled, and rebuilds the label from the
    // application's current selection.
    switch (requestCode) {
      case 1:
        String checkPeople = "";
        if(ELeHuiApplication.getApplication().getCheckBean()!=null){
          for(ELeHuiCheckPersonBean bean : ELeHuiApplication.getApplication().getCheckBean()){
            // Names are joined with a trailing comma that is cut off below: A and B give "A,B,"
            // and then "A,B". An empty or null selection clears the label.
            checkPeople+=bean.getName()+",";
          }  
        }
        if(checkPeople.length()!=0){
          agendaPerson.setText(checkPeople.substring(0, checkPeople.length()-1));
        }else{
          agendaPerson.setText("");
        }
        break;
      case 2:
        // A null result leaves the notification settings as they were.
        if(data!=null){
          boolean isOpen = data.getBooleanExtra("isOpen", false);
          if(isOpen){
            agendaCall.setText("开启");
            notifyIsOpen = true;
            // The reminder IDs are taken only while notifications stay on. Turning them off keeps
            // the old IDs, and saveAgenda then leaves them out.
            agendaTimeID = data.getStringExtra("agendaTime");
            activityTimeID = data.getStringExtra("activityTime");
          }else{
            notifyIsOpen = false;
            agendaCall.setText("关闭");
          }
        }
        break;
      default:
        break;
    }
    
  }
  
  
  // Set by the handler from the server response and passed on as scheduleId.
  private String agendaId;
  //是否选择了照片
  private boolean isPhoto;
  
  // isOpen sets publish to 1 or 0 and picks the dialog text. The checks run in form order and stop
  // at the first empty field with a toast, so nothing is sent until type, subject, time, place and
  // organizer are filled; notes and attendees may stay empty.
  private void saveAgenda(boolean isOpen){
    if(TextUtils.isEmpty(agendaType.getText().toString())){
      ELeHuiToast.show(mContext, "请选择日程类型");
    }else if(TextUtils.isEmpty(agendaThem.getEditTextText())){
      ELeHuiToast.show(mContext, "请输入日程主题");
    }else if(TextUtils.isEmpty(agendaTime.getText().toString())){
      ELeHuiToast.show(mContext, "请选择日程时间");
    }else if(TextUtils.isEmpty(agendaAddress.getText().toString())){
      ELeHuiToast.show(mContext, "请输入日程地点");
    }else if(TextUtils.isEmpty(agendaZhuBan.getText().toString())){
      ELeHuiToast.show(mContext, "请选择日程主办方");
    }else{
      // A new params object is built on every save attempt, replacing any left from a dialog that
      // was cancelled.
      params = new AjaxParams();
      params.put("sessionId",ELeHuiApplication.getApplication().getLoginBeen().getSessionId());
      params.put("organizationId",ELeHuiApplication.getInstance().getLoginBeen().getOrganizationId());
      
      params.put("scheduleId","");
      params.put("subject",agendaThem.getEditTextText());
      params.put("startTime",sTime);
      params.put("endTime",eTime);
      
      params.put("place",agendaAddress.getText().toString());
      params.put("longitude","");
      params.put("latitude","");
      
      params.put("sponsor",checkOrganizationId);
      params.put("type",scheduleType.get(index).getId());
      params.put("describe",agendaMsg.getText().toString());
      if(isOpen){
        params.put("publish","1");
      }else{
        params.put("publish","0");
      }
      
      Gson gson=new Gson();
      String persons="";
      String department="";
      List<ELeHuiCheckPersonBean> personList=new ArrayList<ELeHuiCheckPersonBean>();
      List<ELeHuiCheckPersonBean> departmentList=new ArrayList<ELeHuiCheckPersonBean>();
      // Each checked entry is split by isSing: entries with it set go into persons with userId and
      // personName, and the rest go into department with id and department.
      if(ELeHuiApplication.getApplication().getCheckBean()!=null){
        for(ELeHuiCheckPersonBean bean : ELeHuiApplication.getApplication().getCheckBean()){
          if(bean.isSing()){
            ELeHuiCheckPersonBean pBean=new ELeHuiCheckPersonBean();
            pBean.setUserId(bean.getId());
            pBean.setPersonName(bean.getName());
            personList.add(pBean);
          }else{
            ELeHuiCheckPersonBean pBean=new ELeHuiCheckPersonBean();
            pBean.setId(bean.getId());
            pBean.setDepartment(bean.getName());
            departmentList.add(pBean);
          }
        }

        // Puts "1" and stops at the first entry with isOrgan set; every entry before it puts "0".
        // So personFlag is "1" if any entry is an organization, "0" if none is, and absent when
        // the list is null or empty.
        for(ELeHuiCheckPersonBean bean : ELeHuiApplication.getApplication().getCheckBean()){
          if(bean.isOrgan()){
            params.put("personFlag","1");//1为选择组织结构，0为其它
            break;
          }else{
            params.put("personFlag","0");//1为选择组织结构，0为其它
          }
        }
      }
      // A list that stays empty is sent as an empty string, not as "[]".
      if(personList.size()>0){
        persons = gson.toJson(personList);
      }
      if(departmentList.size()>0){
        department = gson.toJson(departmentList);
      }
      params.put("persons",persons);
      params.put("department",department);
      // With reminders off, only remind=0 is sent and the two reminder IDs are left out.
      if(notifyIsOpen){
        params.put("remind","1");
        params.put("scheduleRemind",agendaTimeID);
        params.put("activityRemind",activityTimeID);
      }else{
        params.put("remind","0");
      }
      
      if(checkOrganizationId.equals(ELeHuiApplication.getInstance().getLoginBeen().getOrganizationId())){
        params.put("lordFlag","1");
      }else{
        params.put("lordFlag","0");
      }

      // If the file cannot be opened, the exception is printed and the request goes out without a
      // picture.
      if(isPhoto) {
        try {
          params.put("picture",new File(IMAGE_FILE_LOCATION));
        } catch (FileNotFoundException e) {
          e.printStackTrace();
        }
      }
      
      // The request is sent only from the dialog's confirm button; cancel just closes the dialog
      // and nothing is posted.
      ddialog = new DelayDialog(mContext);
      ddialog.setGoneListView();
      ddialog.isShowCancelBtn(true);
      ddialog.setMessageTitle("提示");
      if(isOpen){
        ddialog.setCenterText("日程还没有添加活动，发布后，日程所有人将可以看到日程");
      }else{
        ddialog.setCenterText("保存并进行下一步，日程不会发布，日程所有人将不可以看到日程");
      }
      ddialog.setOnBtnListener(new DelayDialog.DelayBtnListener() {
        @Override
        public void rightBtnListener(List<String> code) {
          // Avoids showing the progress dialog a second time if it is already up.
          if(!progress.isShowing()){
            progress.show();
          }
          FinalHttp fh = new FinalHttp();
          fh.post(ELeHuiConstant.HOST_URL+"/mobile/schedule/saveOrUpdateScheduleInfor", params,new AjaxCallBack<Object>() {
            @Override
            public void onLoading(long count, long current) {
              super.onLoading(count, current);
            }
            @Override
            public void onSuccess(Object t) {
              progress.dismiss();
              Message msg = new Message();
              Bundle dataM = new Bundle();
              dataM.putString("response", t.toString());
              msg.setData(dataM);
              handler.sendMessage(msg);
            }
            
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
              progress.dismiss();
              super.onFailure(t, errorNo, strMsg);
              // On failure the spinner closes and the server message is shown, and the form stays
              // open for another try.
              ELeHuiToast.show(mContext, strMsg);
            }
          });
          ddialog.dismiss();
        }
        @Override
        public void rightBtnListener(int code) {
          
        }
        @Override
        public void cancelBtnListener(List<String> code) {
          ddialog.dismiss();
        }
      });
    }
  }
  
  
  
  
  // After a successful save, the forward path opens ELeHuiAgendaDetails, and the save button opens
  // ELeHuiAgendaDetailsInfo with the times, the creator as organizer and a FIRST flag. Either way,
  // the hosting activity is finished.
  private Handler handler = new Handler(){
    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      // The response can arrive after the fragment has left its activity; without this check
      // getActivity().finish() would throw a NullPointerException.
      if (getActivity() == null) {
        return;
      }
      ResponseEntity result = JSON.parseObject(msg.getData().getString("response"), ResponseEntity.class);
      // The response object is read as the saved schedule's id and passed on as scheduleId.
      agendaId = result.getResponseObject();
        if (saveAgendaboo) {
          Intent intent = new Intent(mContext, ELeHuiAgendaDetails.class);
          intent.putExtra("scheduleId", agendaId);
          startActivity(intent);
          getActivity().finish();
        } else {
          Intent it = new Intent();
          it.setClass(mContext, ELeHuiAgendaDetailsInfo.class);
          it.putExtra("scheduleId", agendaId);
          it.putExtra("STARTTIME",sTime);
          it.putExtra("ENDTIME",eTime);
          it.putExtra("ISORGANIZER","1");
          it.putExtra("FIRST", true);
          startActivity(it);
          getActivity().finish();
        }
    }
    
  };
  
  
  @Override
  public void onClick(View view) {
    switch (view.getId()) {
    case R.id.agendaType:
      showOrganizationServicePop();
      break;
    case R.id.agendaTimeRl:
      // Hides the soft keyboard so it does not cover the time picker.
      ELeHuiUtils.hideKey(mContext, mView);
      showTimePicker();
      break;
    case R.id.agendaZhuBanRl:
      // The dialog is given the current organizer id and the login organization's id and name. Its
      // back callback stores the chosen id and name together and closes it.
      dialog = new ELeHuiCheckOrganDialog(mContext);
      dialog.setOrganId(checkOrganizationId);
      dialog.setOrganIdF(ELeHuiApplication.getInstance().getLoginBeen().getOrganizationId());
      dialog.setOrganName(ELeHuiApplication.getInstance().getLoginBeen().getOrganization());
      dialog.setBackListener(new ELeHuiCheckOrganDialog.OnBackClickListener() {
        @Override
        public void setOnBackListener(String id, String name) {
          checkOrganizationId = id;
          agendaZhuBan.setText(name);
          dialog.dimiss();
        }
      });
      break;
    case R.id.agendaPersonRl:
      Intent intentP = new Intent(mContext,AgendaCreateAttendFragmentActivity.class);
      // Request code 1 matches the attendee case in onActivityResult.
      startActivityForResult(intentP,1);
      break;
    case R.id.notifyRl:
      // Passes the current reminder state so the notification screen opens with it; request code 2
      // brings its choice back.
      Intent intent = new Intent(mContext,ELeHuiNotifyActivity.class);
      intent.putExtra("agendaTime", agendaTimeID);
      intent.putExtra("activityTime", activityTimeID);
      intent.putExtra("isOpen", notifyIsOpen);
      startActivityForResult(intent,2);
      break;
    case R.id.agendaAddImgRl:
      ELeHuiUtils.hideKey(mContext, mView);
      setVisiAnimation();
      break;
    case R.id.agendaSaveBtn://保存创建活动
      saveAgendaboo = false;
      saveAgenda(saveAgendaboo);
      break;
    case R.id.viewTrs:
      // isGoning blocks a second hide while one is running. Argument 0 only hides the sheet, 1
      // also opens the gallery and 2 the camera, once the sheet is hidden.
      if(!isGoning){
        isGoning = true;
        setGoneAnimation(0);  
      }
      break;
    case R.id.invitationMore:
      if(!isGoning){
        isGoning = true;
        setGoneAnimation(1); 
      }
      break;
    case R.id.exitOrganization://拍照
      if(!isGoning){
        isGoning = true;
        setGoneAnimation(2);
      }
      break;
    case R.id.cancelBtn:
      if(!isGoning){
        isGoning = true;
        setGoneAnimation(0); 
      }
      break;
    default:
      break;
    }
  }
  
  
  // Slides the photo sheet down by one screen height over 250 ms while the overlay fades out. The
  // gallery or camera starts in onAnimationEnd, so it opens only after the sheet has left the
  // view.
  private void setGoneAnimation(final int clickBtn) {
    setDesalinationAnimation(false);
    Animation an = new TranslateAnimation(0, 0, 0, ELeHuiApplication.getApplication()
                                                                    .getScreenHeigh());
    an.setDuration(250);
    an.setAnimationListener(new Animation.AnimationListener() {
      public void onAnimationStart(Animation arg0) {
      }
      public void onAnimationRepeat(Animation arg0) {
      }
      public void onAnimationEnd(Animation arg0) {
        if(clickBtn==1){//打开相册
          Intent intent2 = new Intent(Intent.ACTION_PICK);
          intent2.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
          startActivityForResult(intent2, CHOOSE_PICTURE);
          
        }else if(clickBtn==2){//拍照
          Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
          takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
          startActivityForResult(takePictureIntent, CAMERA_PICTURE);
        }
        // GONE is set at the end so the sheet stays drawn during the slide.
        bottomLayout.setVisibility(View.GONE);
      }
    });
    bottomLayout.startAnimation(an);
  }
  
  
  // Fades the overlay in or out over 250 ms and sets its visibility when the fade ends. It also
  // clears isGoning 100 ms after each fade, including the fade-in, so the hide buttons respond
  // again.
  private void setDesalinationAnimation(final boolean isVisi){
    Animation alphaAnim = null;
    if (isVisi) {
      alphaAnim = new AlphaAnimation(0.0f, 1.0f);
    } else {
      alphaAnim = new AlphaAnimation(1.0f, 0.0f);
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
        if (isVisi) {
          viewTr.setVisibility(View.VISIBLE);
        } else {
          viewTr.setVisibility(View.GONE);
        } 
        Handler handler = new Handler();
        Runnable run = new Runnable() {
          @Override
          public void run() {
            isGoning = false;
          }
        };
        handler.postDelayed(run, 100);
      }
    });
  } 
  
  // Makes the sheet visible at once and slides it up from one screen height below over 250 ms,
  // with the overlay fading in alongside.
  private void setVisiAnimation() {
    ELeHuiUtils.hideKey(mContext, mView);
    Animation an = new TranslateAnimation(0, 0, ELeHuiApplication.getApplication()
                                                                 .getScreenHeigh(), 0);
    an.setDuration(250);
    bottomLayout.startAnimation(an);
    bottomLayout.setVisibility(View.VISIBLE);
    setDesalinationAnimation(true);
  }
  
  


}
