/*
 * Shows a bottom popup with two rows of wheel pickers, a start and an end date-time, and reports
 * the chosen year, month, day, hour and minute of each to a listener when OK is tapped. The
 * constructor inflates and styles the wheels. setIsDoubleDisPlay can then hide the end row, and it
 * must run before InitSetTimeDate so the larger visible count reaches the wheels. InitSetTimeDate
 * fills every wheel through setDefaultView and applies the popup properties. Wheel change
 * listeners keep the int selection fields current and rebuild the day wheel when the year or month
 * moves. Months are held 0-based in the fields, shown 1-based on the wheels, and delivered 1-based
 * to the listener.
 */
package com.elvonex.android.elehui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elvonex.android.elehui.R;
import com.elvonex.android.elehui.util.ELeHuiDate_TimeUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

/**
 * Acts as its own click listener for the cancel and OK labels found in initview.
 */
public class DateSelWindow extends PopupWindow implements View.OnClickListener{

	/**
	 * Inflated root layout; it becomes the popup content only in InitSetTimeDate, and the
	 * constructor's touch handler is attached to it.
	 */
	private View mMenuView;
	private WheelView yearWv, monthWv, dayWv, hourWv, minuteWv;
	private WheelView yearWvEnd, monthWvEnd, dayWvEnd, hourWvEnd, minuteWvEnd;
	/**
	 * Label arrays behind the start wheels. Change listeners read years[newValue] and the like, so
	 * each array must be the one behind that wheel's current adapter, which every init method
	 * keeps by replacing both together.
	 */
	private String[] years, months, days, hours, minutes;
	private String[] yearsEnd, monthsEnd, daysEnd, hoursEnd,minutesEnd;
	private LinearLayout ll_wheel1, ll_wheel2;
	private RelativeLayout ll_text;
	private TextView tvcancel, tvok, hourandminute;

	/**
	 * Current start selection. After initialization month is 0-based, because initMonths stores
	 * tempMonth - 1, while the other fields hold the displayed values.
	 */
	private int year, month, day, hour, minute;
	/**
	 * End selection, kept the same way as the start fields, with monthEnd 0-based.
	 */
	private int yearEnd, monthEnd, dayEnd, hourEnd, minuteEnd;

	/**
	 * Year bounds shared by both modes: an inclusive span in range mode, and overwritten by
	 * initYears with today - 100 and today + 100 for the wide wheel.
	 */
	private int startYear, endYear;

	private Calendar startTime = null, endTime = null;// 自定义开始日期 && 自定义截止日期

	private boolean customRange = false;//是否自定义日期区间标志

	private Context context;

	/**
	 * Read each time a wheel is filled, so a change made by setIsDoubleDisPlay only affects wheels
	 * initialized after it.
	 */
	private int visiCount = 3;//可见条目数
	
	// 是否校验开始与结束时间的先后
	private boolean isdouble = true;

	/**
	 * Receives the selection on OK, with both months 1-based because onClick adds 1 to the stored
	 * 0-based values.
	 */
	public static interface OnAppointDateCheckedListener{
		void onDateChecked(int year, int month, int day, int hour, int minute,
				int yearEnd, int monthEnd, int dayEnd, int hourEnd, int minuteEnd);
	}
	
	/**
	 * May stay null; onClick checks it before each call.
	 */
	private OnAppointDateCheckedListener listener;
	
	public void setOnAppointDateCheckedListener(OnAppointDateCheckedListener l){
		this.listener = l ;
	}
	
	/**
	 * Shared helper taken from getTimeUtils; it supplies month lengths for the day wheels and the
	 * time difference used by timeDifference.
	 */
	private ELeHuiDate_TimeUtils date_time;
	
	@SuppressLint("InflateParams") 
	public DateSelWindow(Activity context){
		 super(context);
		 this.context = context;
		 date_time = ELeHuiDate_TimeUtils.getTimeUtils();
		 LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		 mMenuView = inflater.inflate(R.layout.elehui_dateselwindow, null);
		 initview(mMenuView);
		 mMenuView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 点击弹窗内容区域以上时关闭
				int height = mMenuView.findViewById(R.id.pop_layout).getTop();
			    int y=(int) event.getY();
			    if(event.getAction()==MotionEvent.ACTION_UP){
			        // Only a release above the top of pop_layout closes the popup. For example,
			        // with that top at 400 px, a release at y 250 dismisses and one at 450 does
			        // not.
			        if(y<height){
			            dismiss();
			        }                 
			    }                
			    // Returning true consumes every touch that reaches the root view, whether or not
			    // it dismisses.
			    return true;
			}
		});
	}
	
	/**
	 * Expects 0-based months, as from Calendar.MONTH, and adds 1 because setDefaultView expects
	 * 1-based ones; month 4 therefore shows "05". The translucent background set at the end
	 * replaces the transparent one that setDefaultView sets.
	 */
	public void InitSetTimeDate(int year, int month, int day, int hour, int minute, int yearEnd, int monthEnd, int dayEnd, int hourEnd, int minuteEnd){
		setDefaultView(context, year, month + 1, day, hour, minute, yearEnd, monthEnd + 1, dayEnd, hourEnd, minuteEnd);
		this.setContentView(mMenuView);
		this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		this.setAnimationStyle(R.style.AnimBottom);
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		this.setBackgroundDrawable(dw);
	}
	
	/**
	 * Shorthand that keeps the hour and minute wheels visible.
	 */
	public void setIsDoubleDisPlay(boolean boo){
		setIsDoubleDisPlay(boo, true);
	}
	
	/**
	 * When false, OK reports the selection without comparing start and end.
	 */
	public void setIsDouble(boolean boo) {
		isdouble = boo;
	}
	
	/**
	 * Records whether both rows are shown; timeDifference uses it to pick the toast text.
	 */
	private boolean boo = true;
	
	/**
	 * With boo false it hides the end row and, if hour is false, the start hour, minute and their
	 * label. It then doubles ll_wheel1's height and raises visiCount to 7. Each call with false
	 * doubles the height again, and a call with true only stores the flag.
	 */
	public void setIsDoubleDisPlay(boolean boo,boolean hour){
		this.boo = boo;
		if(!boo){
			ll_wheel2.setVisibility(View.GONE);
			if (!hour) {
				hourWv.setVisibility(View.GONE);
				minuteWv.setVisibility(View.GONE);
				hourandminute.setVisibility(View.GONE);
			}
			ViewGroup.LayoutParams params = ll_wheel1.getLayoutParams();
			params.height = params.height *2;
			ll_wheel1.setLayoutParams(params);
			visiCount = 7;
		}
	}
	
	/**
	 * Looks up the labels and wheels in the inflated view, routes OK and cancel to onClick, and
	 * applies the colors.
	 */
	private void initview(View view){

		tvcancel = (TextView) view.findViewById(R.id.tv_cancel);
		tvok = (TextView) view.findViewById(R.id.tv_ok);
		
		tvcancel.setOnClickListener(this);
		tvok.setOnClickListener(this);

		ll_wheel2 = (LinearLayout) view.findViewById(R.id.ll_wheel2);
		ll_wheel1 = (LinearLayout) view.findViewById(R.id.ll_wheel1);

		yearWv = (WheelView) view.findViewById(R.id.wv_year);
		monthWv = (WheelView) view.findViewById(R.id.wv_month);
		dayWv = (WheelView) view.findViewById(R.id.wv_day);
		hourWv = (WheelView) view.findViewById(R.id.wv_hour);
		minuteWv = (WheelView) view.findViewById(R.id.wv_minute);
		hourandminute = (TextView) view.findViewById(R.id.hourandminute);

		yearWvEnd = (WheelView) view.findViewById(R.id.wv_year2);
		monthWvEnd = (WheelView) view.findViewById(R.id.wv_month2);
		dayWvEnd = (WheelView) view.findViewById(R.id.wv_day2);
		hourWvEnd = (WheelView) view.findViewById(R.id.wv_hour2);
		minuteWvEnd = (WheelView) view.findViewById(R.id.wv_minute2);

		SimpleDateFormat dataFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

		// 设置文字颜色、阴影颜色、背景色
		int icolor = context.getResources().getColor(R.color.text_title_color);
		int iredcolor = context.getResources().getColor(R.color.redfond);
		yearWv.setTextColor(icolor);
		yearWv.setValueTextColor(iredcolor);
		// All three shadow colors have zero alpha, so any shadow the wheel draws is invisible; the
		// same set is applied to all ten wheels.
		yearWv.setShadowsColors(new int[] {Color.parseColor("#00000000")
				, Color.parseColor("#00000000")
				, Color.parseColor("#00000000")});
		monthWv.setTextColor(icolor);
		monthWv.setValueTextColor(iredcolor);
		monthWv.setShadowsColors(new int[] {Color.parseColor("#00000000")
				, Color.parseColor("#00000000")
				, Color.parseColor("#00000000")});
		dayWv.setTextColor(icolor);
		dayWv.setValueTextColor(iredcolor);
		dayWv.setShadowsColors(new int[] {Color.parseColor("#00000000")
				, Color.parseColor("#00000000")
				, Color.parseColor("#00000000")});
		hourWv.setTextColor(icolor);
		hourWv.setValueTextColor(iredcolor);
		hourWv.setShadowsColors(new int[] {Color.parseColor("#00000000")
				, Color.parseColor("#00000000")
				, Color.parseColor("#00000000")});
		minuteWv.setTextColor(icolor);
		minuteWv.setValueTextColor(iredcolor);
		minuteWv.setShadowsColors(new int[] {Color.parseColor("#00000000")
				, Color.parseColor("#00000000")
				, Color.parseColor("#00000000")});

		yearWvEnd.setTextColor(icolor);
		yearWvEnd.setValueTextColor(iredcolor);
		yearWvEnd.setShadowsColors(new int[] {Color.parseColor("#00000000")
				, Color.parseColor("#00000000")
				, Color.parseColor("#00000000")});
		monthWvEnd.setTextColor(icolor);
		monthWvEnd.setValueTextColor(iredcolor);
		monthWvEnd.setShadowsColors(new int[] {Color.parseColor("#00000000")
				, Color.parseColor("#00000000")
				, Color.parseColor("#00000000")});
		dayWvEnd.setTextColor(icolor);
		dayWvEnd.setValueTextColor(iredcolor);
		dayWvEnd.setShadowsColors(new int[] {Color.parseColor("#00000000")
				, Color.parseColor("#00000000")
				, Color.parseColor("#00000000")});
		hourWvEnd.setTextColor(icolor);
		hourWvEnd.setValueTextColor(iredcolor);
		hourWvEnd.setShadowsColors(new int[] {Color.parseColor("#00000000")
				, Color.parseColor("#00000000")
				, Color.parseColor("#00000000")});
		minuteWvEnd.setTextColor(icolor);
		minuteWvEnd.setValueTextColor(iredcolor);
		minuteWvEnd.setShadowsColors(new int[] {Color.parseColor("#00000000")
				, Color.parseColor("#00000000")
				, Color.parseColor("#00000000")});

		// Opaque ARGB backgrounds; the year wheels get a different color from the month wheels,
		// and the remaining wheels are white.
		yearWv.setBgColor(0xffe44d2a);
		monthWv.setBgColor(0xfff5f5f5);
		dayWv.setBgColor(0xffffffff);
		hourWv.setBgColor(0xffffffff);
		minuteWv.setBgColor(0xffffffff);

		yearWvEnd.setBgColor(0xffe44d2a);
		monthWvEnd.setBgColor(0xfff5f5f5);
		dayWvEnd.setBgColor(0xffffffff);
		hourWvEnd.setBgColor(0xffffffff);
		minuteWvEnd.setBgColor(0xffffffff);

		// Divider replacement is applied to every start and end wheel.
		setNumberPickerDividerColor(yearWv);
		setNumberPickerDividerColor(monthWv);
		setNumberPickerDividerColor(dayWv);
		setNumberPickerDividerColor(hourWv);
		setNumberPickerDividerColor(minuteWv);
		setNumberPickerDividerColor(yearWvEnd);
		setNumberPickerDividerColor(monthWvEnd);
		setNumberPickerDividerColor(dayWvEnd);
		setNumberPickerDividerColor(hourWvEnd);
		setNumberPickerDividerColor(minuteWvEnd);
	}
	
	/**
	 * Stores the passed values, with months 1-based here, then fills the wheels for the chosen
	 * mode and attaches the change listeners. In range mode only the start year, month and day
	 * wheels are filled, and the passed start values are replaced by startTime's.
	 */
	public void setDefaultView(Context context, int startTempYear, int startTempMonth, int startTempDay, int startTempHour, int startTempMinute,
			int endTempYear, int endTempMonth, int endTempDay, int endTempHour,	int endTempMinute){

		year = startTempYear;
		month = startTempMonth;
		day = startTempDay;
		hour = startTempHour;
		minute = startTempMinute;

		yearEnd = endTempYear;
		monthEnd = endTempMonth;
		dayEnd = endTempDay;
		hourEnd = endTempHour;
		minuteEnd = endTempMinute;

		// Range mode is on only when both startTime and endTime are non-null; otherwise the wide
		// wheels built from the passed values are used.
		customRange = (startTime != null) && (endTime != null);
		if(customRange){//自定义日期范围
			startYear = startTime.get(Calendar.YEAR); //开始年份
			endYear = endTime.get(Calendar.YEAR);
			year = startYear;//默认情况下开始年种
			month = startTime.get(Calendar.MONTH);
			day = startTime.get(Calendar.DAY_OF_MONTH);
			// 初始化 开始日期
			initRangYears("start");
			month = 1; //默认值
			initRangMonths("start");
			initRangDays("start");//初始化区间Day
		}else{
			//以传入日期为基础默认开始日期
			initYears(startTempYear, "start");
			initMonths(startTempMonth, "start");
			initDays(startTempDay, "start");

			initHours(startTempHour, "start");
			initMinutes(startTempMinute, "start");

			// 默认截止日期
			initYears(endTempYear, "end");
			initMonths(endTempMonth, "end");
			initDays(endTempDay, "end");
			initHours(endTempHour, "end");
			initMinutes(endTempMinute, "end");
		}

		// Each listener parses the label at the new index back to an int, so the fields always
		// mirror the wheels and OK never has to read wheel state.
		yearWv.addChangingListener(new WheelView.OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				year = Integer.parseInt(years[newValue]);
				if(customRange){//自定义开始结束日期
					initRangMonths("start");
					initRangDays("start");
				}else{
					// The day wheel is rebuilt because the month length depends on the year. The
					// current day is reused as index day - 1 after initDays limits it to the new
					// month's length.
					initDays(day, "start");
				}
			}
		});
		monthWv.addChangingListener(new WheelView.OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Labels run "01" to "12", so subtracting 1 keeps month 0-based, e.g. "05" gives
				// 4, matching initMonths.
				month = Integer.parseInt(months[newValue]) - 1;
				if(customRange){
					initRangDays("start");
				}else{
					// Rebuilds the day wheel for the new month; for example, day 31 moved into a
					// 30-day month is clamped to 30.
					initDays(day, "start");
				}
			}
		});

		dayWv.addChangingListener(new WheelView.OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				day = Integer.parseInt(days[newValue]);
			}
		});

		hourWv.addChangingListener(new WheelView.OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				hour = Integer.parseInt(hours[newValue]);
			}
		});

		minuteWv.addChangingListener(new WheelView.OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				minute = Integer.parseInt(minutes[newValue]);
			}
		});

		yearWvEnd.addChangingListener(new WheelView.OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Outside range mode, the end day wheel is rebuilt against the new yearEnd, with
				// dayEnd clamped to that month's length.
				yearEnd = Integer.parseInt(yearsEnd[newValue]);
				if(customRange){//自定义开始结束日期
					initRangMonths("start");
					initRangDays("start");
				}else{
					initDays(dayEnd, "end");
				}

			}
		});

		yearWvEnd.addScrollingListener(new WheelView.OnWheelScrollListener() {

			@Override
			public void onScrollingStarted(WheelView wheel) {

			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
			}
		});

		monthWvEnd.addScrollingListener(new WheelView.OnWheelScrollListener() {

			@Override
			public void onScrollingStarted(WheelView wheel) {
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {

			}
		});

		monthWvEnd.addChangingListener(new WheelView.OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Keeps monthEnd 0-based the same way as the start month.
				monthEnd = Integer.parseInt(monthsEnd[newValue]) - 1;
				if(customRange){
					initRangDays("start");
				}else{
					initDays(dayEnd, "end");
				}
			};
		});

		dayWvEnd.addChangingListener(new WheelView.OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				dayEnd = Integer.parseInt(daysEnd[newValue]);
			}
		});

		dayWvEnd.addScrollingListener(new WheelView.OnWheelScrollListener() {

			@Override
			public void onScrollingStarted(WheelView wheel) {

			}

			@Override
			public void onScrollingFinished(WheelView wheel) {

			}
		});

		hourWvEnd.addScrollingListener(new WheelView.OnWheelScrollListener() {

			@Override
			public void onScrollingStarted(WheelView wheel) {

			}

			@Override
			public void onScrollingFinished(WheelView wheel) {

			}
		});

		hourWvEnd.addChangingListener(new WheelView.OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				hourEnd = Integer.parseInt(hoursEnd[newValue]);
			}
		});

		minuteWvEnd.addScrollingListener(new WheelView.OnWheelScrollListener() {

			@Override
			public void onScrollingStarted(WheelView wheel) {

			}

			@Override
			public void onScrollingFinished(WheelView wheel) {

			}
		});

		minuteWvEnd.addChangingListener(new WheelView.OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				minuteEnd = Integer.parseInt(minutesEnd[newValue]);
			}
		});

		// Allows touches outside the popup. The transparent background set here is later replaced
		// by InitSetTimeDate's translucent one, because that call comes after this method.
		this.setOutsideTouchable(true);
			
		this.setBackgroundDrawable(new ColorDrawable(0x00000000));
		this.setFocusable(true);
	}

	/**
	 * 
	 * @category 初始化年份(自定义日期区间)
	 */
	private void initRangYears(String flag){

		// One label per year from startYear through endYear inclusive; bounds 5 apart give 6
		// entries. Item 0 is startYear, matching the year that setDefaultView assigns before this
		// call.
		if("start".equals(flag)){

			years = new String[endYear - startYear + 1];
			for(int i = 0; i < years.length; i++){
				years[i] = String.valueOf(startYear + i);
			}
			// 设置数据适配
			yearWv.setAdapter(new ArrayWheelAdapter<String>(years));
			yearWv.setVisibleItems(visiCount);// 设置可见条目数
			yearWv.setCyclic(true);// 可循环滚动
			yearWv.setCurrentItem(0);// 初始化时显示的条目
		}else if("end".equals(flag)){

		}

	}

	/**
	 * @category 初始化月份(自定义日期区间)
	 */
	private void initRangMonths(String flag){

		// Narrows the month span to startTime's month when the selected year is the first year,
		// and to endTime's month when it is the last. The wheel gets endMonth - startMonth + 1
		// entries, each labelled startMonth + 1 + i and padded by append.
		if("start".equals(flag)){
			int startMonth = 1,endMonth = 12;
			if(year == startYear){
				startMonth = startTime.get(Calendar.MONTH);

			}
			if(year == endYear){
				endMonth = endTime.get(Calendar.MONTH);
			}
			months = new String[endMonth - startMonth + 1];

			for(int i = 0; i < months.length; i++){
				months[i] = append(startMonth + 1 + i);
			}
			// 设置数据适配
			monthWv.setAdapter(new ArrayWheelAdapter<String>(months));
			monthWv.setVisibleItems(visiCount);// 设置可见条目数
			monthWv.setCyclic(true);// 可循环滚动
			// When the stored month lies in the span, its item index is its offset from
			// startMonth.
			if(month >= startMonth
					&& month <= endMonth){
				monthWv.setCurrentItem(month - startMonth );// 初始化时显示的条目

			}else{
				month = startMonth;
				monthWv.setCurrentItem(month - startMonth - 1);// 初始化时显示的条目
			}
		}else if("end".equals(flag)){

		}
	}

	/**
	 * @category 初始化日期(自定义日期区间)
	 */
	private void initRangDays(String flag){
		if("start".equals(flag)){
			// The day span is the whole month, except in the first or last month of the range,
			// where it starts at startTime's day or ends at endTime's day.
			int maxDayInMonth = date_time.getDaysInMonth(year, month);
			int startDay = 1, endDay = maxDayInMonth;
			int startMonth = startTime.get(Calendar.MONTH), endMonth = endTime.get(Calendar.MONTH);
			if(year == startYear && month == startMonth){//当选中的年份Month与区间初始年份Month相同，则startDay为指定区间的开始日
				startDay = startTime.get(Calendar.DAY_OF_MONTH);
			}
			if(year == endYear && month == endMonth){//当选中年份Month与区间截止年份Month相同，则endDay为指定区间的截止日
				endDay = endTime.get(Calendar.DAY_OF_MONTH);
			}
			days = new String[endDay - startDay + 1];
			for(int i = 0; i < days.length; i++){
				days[i] = append(startDay + i);
			}
			// 设置数据适配
			dayWv.setAdapter(new ArrayWheelAdapter<String>(days));
			dayWv.setVisibleItems(visiCount);// 设置可见条目数
			dayWv.setCyclic(true);// 可循环滚动
			// The index is the offset from startDay; for example, startDay 10 and day 15 give
			// index 5, labelled "15".
			if(day >= startDay
					&& day <= endDay){
				dayWv.setCurrentItem(day - startDay);
			}else{
				dayWv.setCurrentItem(startDay - 1);
				day = startDay;
			}
		}else if("end".equals(flag)){

		}
	}

	/**
	 * @category 初始化年份
	 */
	public void initYears(int tempYear, String flag){
		Calendar c = Calendar.getInstance();
		int todayYear = c.get(Calendar.YEAR);// 年
		if("start".equals(flag)){
			// Builds a 200-year window from today - 100 up to today + 99, since the loop stops
			// before endYear. The index is tempYear - startYear, so the current year lands at
			// index 100, and tempYear must fall inside the window to match an entry.
			startYear = todayYear - 100;
			endYear = todayYear + 100;
			years = new String[endYear - startYear];
			int i = 0;
			for(int y = startYear; y < endYear; y++){
				years[i] = String.valueOf(y);
				i++;
			}
			// 设置数据适配
			yearWv.setAdapter(new ArrayWheelAdapter<String>(years));
			yearWv.setVisibleItems(visiCount);// 设置可见条目数
			yearWv.setCyclic(true);// 可循环滚动
			yearWv.setCurrentItem(tempYear - startYear);// 初始化时显示的条目
		}else if("end".equals(flag)){
			// The end branch overwrites startYear and endYear with the same values the start
			// branch computes.
			startYear = todayYear - 100;
			endYear = todayYear + 100;
			yearsEnd = new String[endYear - startYear];
			int i = 0;
			for(int y = startYear; y < endYear; y++){
				yearsEnd[i] = String.valueOf(y);
				i++;
			}
			// 设置数据适配
			yearWvEnd.setAdapter(new ArrayWheelAdapter<String>(yearsEnd));
			yearWvEnd.setVisibleItems(visiCount);// 设置可见条目数
			yearWvEnd.setCyclic(true);// 可循环滚动
			yearWvEnd.setCurrentItem(tempYear - startYear);// 初始化时显示的条目
		}
	}

	/**
	 * @category 初始化月份
	 */
	public void initMonths(int tempMonth, String flag){
		if("start".equals(flag)){
			// Twelve fixed labels "01" to "12" with index tempMonth - 1, so tempMonth is 1-based
			// and the stored month ends up 0-based.
			months = new String[12];

			for(int i = 1; i <= 12; i++){
				String s;
				if(i < 10){
					s = "0" + i;
				}else{
					s = String.valueOf(i);
				}
				months[i - 1] = s;
			}
			// 设置数据适配
			monthWv.setAdapter(new ArrayWheelAdapter<String>(months));
			monthWv.setVisibleItems(visiCount);// 设置可见条目数
			monthWv.setCyclic(true);// 可循环滚动
			month = tempMonth - 1;// 初始化选中值
			monthWv.setCurrentItem(tempMonth - 1);// 初始化时显示的条目
		}else if("end".equals(flag)){
			monthsEnd = new String[12];
			for(int i = 1; i <= 12; i++){
				String s;
				if(i < 10){
					s = "0" + i;
				}else{
					s = String.valueOf(i);
				}
				monthsEnd[i - 1] = s;
			}
			// 设置数据适配
			monthWvEnd.setAdapter(new ArrayWheelAdapter<String>(monthsEnd));
			monthWvEnd.setVisibleItems(visiCount);// 设置可见条目数
			monthWvEnd.setCyclic(true);// 可循环滚动
			monthEnd = tempMonth - 1;// 初始化选中值
			monthWvEnd.setCurrentItem(tempMonth - 1);// 初始化时显示的条目
		}
	}

	/**
	 * @category 初始化日期
	 */
	public void initDays(int tempDay, String flag){
		if("start".equals(flag)){
			// Clamps tempDay to the length returned by getDaysInMonth(year, month), using the
			// current year and 0-based month fields, so initYears and initMonths must run first.
			// For example, 31 in a 30-day month becomes 30, at index 29.
			day = tempDay;
			int maxDayInMonth = date_time.getDaysInMonth(year, month);
			if(day > maxDayInMonth){
				day = maxDayInMonth;
			}
			days = new String[maxDayInMonth];
			for(int i = 0; i < maxDayInMonth; i++){
				String s;
				// The test is i < 9 because the label is i + 1: index 8 gives "09" and index 9
				// gives "10".
				if(i < 9){
					s = "0" + (i + 1);
				}else{
					s = String.valueOf(i + 1);
				}
				days[i] = s;
			}
			// 设置数据适配
			dayWv.setAdapter(new ArrayWheelAdapter<String>(days));
			dayWv.setVisibleItems(visiCount);// 设置可见条目数
			dayWv.setCyclic(true);// 可循环滚动
			dayWv.setCurrentItem(day - 1);// 初始化时显示的条目
		}else if("end".equals(flag)){
			dayEnd = tempDay;
			int maxDayInMonth = date_time.getDaysInMonth(yearEnd, monthEnd);
			if(dayEnd > maxDayInMonth){
				dayEnd = maxDayInMonth;
			}
			daysEnd = new String[maxDayInMonth];
			for(int i = 0; i < maxDayInMonth; i++){
				String s;
				if(i < 9){
					s = "0" + (i + 1);
				}else{
					s = String.valueOf(i + 1);
				}
				daysEnd[i] = s;
			}
			// 设置数据适配
			dayWvEnd.setAdapter(new ArrayWheelAdapter<String>(daysEnd));
			dayWvEnd.setVisibleItems(visiCount);// 设置可见条目数
			dayWvEnd.setCyclic(true);// 可循环滚动
			dayWvEnd.setCurrentItem(dayEnd - 1);// 初始化时显示的条目
		}
	}

	/**
	 * @category 初始化小时
	 **/
	public void initHours(int tempHour, String flag){
		if("start".equals(flag)){
			// 24 labels "00" to "23"; because each label equals its index, tempHour is used
			// directly as the item index.
			hours = new String[24];
			for(int i = 0; i <= 23; i++){
				String s;
				if(i < 10){
					s = "0" + i;
				}else{
					s = String.valueOf(i);
				}
				hours[i] = s;
			}
			// 设置数据适配
			hourWv.setAdapter(new ArrayWheelAdapter<String>(hours));
			hourWv.setVisibleItems(visiCount);// 设置可见条目数
			hourWv.setCyclic(true);// 可循环滚动
			hourWv.setCurrentItem(tempHour);// 初始化时显示的条目
		}else if("end".equals(flag)){
			hoursEnd = new String[24];
			for(int i = 0; i <= 23; i++){
				String s;
				if(i < 10){
					s = "0" + i;
				}else{
					s = String.valueOf(i);
				}
				hoursEnd[i] = s;
			}
			// 设置数据适配
			hourWvEnd.setAdapter(new ArrayWheelAdapter<String>(hoursEnd));
			hourWvEnd.setVisibleItems(visiCount);// 设置可见条目数
			hourWvEnd.setCyclic(true);// 可循环滚动
			hourWvEnd.setCurrentItem(tempHour);// 初始化时显示的条目
		}
	}

	/**
	 * @category 初始化分钟
	 **/
	public void initMinutes(int tempMintue, String flag){
		if("start".equals(flag)){
			// 60 labels "00" to "59"; as with hours, tempMintue is its own index.
			minutes = new String[60];
			for(int i = 0; i <= 59; i++){
				String s;
				if(i < 10){
					s = "0" + i;
				}else{
					s = String.valueOf(i);
				}
				minutes[i] = s;
			}
			// 设置数据适配
			minuteWv.setAdapter(new ArrayWheelAdapter<String>(minutes));
			minuteWv.setVisibleItems(visiCount);// 设置可见条目数
			minuteWv.setCyclic(true);// 可循环滚动
			minuteWv.setCurrentItem(tempMintue);// 初始化时显示的条目
		}else if("end".equals(flag)){
			minutesEnd = new String[60];
			for(int i = 0; i <= 59; i++){
				String s;
				if(i < 10){
					s = "0" + i;
				}else{
					s = String.valueOf(i);
				}
				minutesEnd[i] = s;
			}
			// 设置数据适配
			minuteWvEnd.setAdapter(new ArrayWheelAdapter<String>(minutesEnd));
			minuteWvEnd.setVisibleItems(visiCount);// 设置可见条目数
			minuteWvEnd.setCyclic(true);// 可循环滚动
			minuteWvEnd.setCurrentItem(tempMintue);// 初始化时显示的条目
		}
	}

	/**
	 * Pads single digits with a leading zero, e.g. 7 gives "07" and 12 stays "12".
	 */
	public String append(int n) {
		String append = "";
		if(n > -10 && n < 10){
			append = "0" + String.valueOf(n);
		}else{
			append = String.valueOf(n);
		}
		return append;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id == tvok.getId()) {
			if (isdouble) {
				if(timeDifference() && listener != null){
					// month + 1 and monthEnd + 1 turn the stored 0-based months back into calendar
					// months.
					listener.onDateChecked(year, month + 1, day, hour, minute, yearEnd, monthEnd + 1, dayEnd, hourEnd, minuteEnd);
				}
			}else{
				if(listener != null){
					listener.onDateChecked(year, month + 1, day, hour, minute, yearEnd, monthEnd + 1, dayEnd, hourEnd, minuteEnd);
				}
			}
			
			this.dismiss();
		} else if(id == tvcancel.getId()) {
			this.dismiss();
		}
	}
	
	
	/**
	 * Builds "y-M-d H:m:00" strings from the selections without padding, e.g. hour 9 and minute 5
	 * give "9:5:00". It passes the end string first to getSeconds and accepts only when the first
	 * four entries returned are all non-negative. On failure it shows the range-order message when
	 * both rows are shown, and the current-time message when only one row is shown.
	 */
	private boolean timeDifference(){
		boolean boo = false;
		String startTime = year+"-"+(month+1)+"-"+day+" "+hour+":"+minute+":00";
		String endTime = yearEnd+"-"+(monthEnd+1)+"-"+dayEnd+" "+hourEnd+":"+minuteEnd+":00";
		List<Integer> timeList = date_time.getSeconds(endTime, startTime, false);
		if(timeList.get(0)>=0&&timeList.get(1)>=0&&timeList.get(2)>=0&&timeList.get(3)>=0){
			boo = true;
		}else{
			if(this.boo){
				Toast.makeText(context, "开始时间不能小于结束时间", Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(context, "所选时间不能大于当前时间", Toast.LENGTH_SHORT).show();
			}
			
		}
		return boo;
	}
	
	/**
	 * Scans NumberPicker's declared fields for mSelectionDivider, sets a white ColorDrawable on
	 * the given wheel, and stops at the first match; nothing happens if no field has that name.
	 * Failures from set, such as IllegalArgumentException when the wheel is not a NumberPicker
	 * instance, are caught and printed, so construction continues.
	 */
	private void setNumberPickerDividerColor(WheelView numberPicker) {
		final WheelView picker = numberPicker;
		java.lang.reflect.Field[] pickerFields = NumberPicker.class.getDeclaredFields();
		for (java.lang.reflect.Field pf : pickerFields) {
			if (pf.getName().equals("mSelectionDivider")) {
				pf.setAccessible(true);
				try {
					pf.set(picker, new ColorDrawable(context.getResources().getColor(R.color.white)));
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (Resources.NotFoundException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
				break;
			}
		}
	}
}
