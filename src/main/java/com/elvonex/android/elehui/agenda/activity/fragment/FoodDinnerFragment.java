/*
 * Edits one dinner entry of a schedule: a start/end time, a place, a description and a list of
 * seating tables, with a button that either saves the entry to the server or deletes it. The table
 * list is shared through ELeHuiApplication.maplistdining under this fragment's type string, so
 * FoodMoreActivity, opened for adding or viewing a table, works on the same map entry, and
 * onResume re-reads it to rebind the ListView. Initial values come from the hosting FoodActivity,
 * either its existing arrangement or a default 17:00–18:00 slot today. Network replies report back
 * through the Handler, which dismisses the progress dialog and, after a successful save, resets
 * the form for the next entry.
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
 * 晚餐
 *
 */
public class FoodDinnerFragment extends ELeHuiBaseFragment implements View.OnClickListener {

	private RelativeLayout rladd;//新增
	private RelativeLayout rl;

	private RelativeLayout roomlistrl;
	private ListView listview;
	private EditText etdepict;
	private ELeHuiEditText etsite;
	private TextView tvtime;

	private RelativeLayout goneLayout;
	private TextView tv_cancel;
	private TextView tv_delete;

	private String type;

	private ELeHuiAgendaFoodBean bean;

	private TextView tv_info;
	private Button savenext;
	/**
	 * Tables shown in the ListView; after SetModelDate or onViewCreated this is the same object
	 * stored in maplistdining, so clearing or editing the map entry changes it too.
	 */
	private List<ELeHuiAgendaDiningTableBean> list;
	private ImageView iv_more;

	private DateSelWindow menuWindow;
	/**
	 * Index of the table whose action panel is open, set by the adapter callback; -1 means none is
	 * selected, and tv_delete relies on it being a valid index.
	 */
	private int position = -1;
	private String scheduleId;

	private ELeHuiAgendaFoodListViewAdapter adapter;
	/**
	 * Empty for a new entry, so the bottom button saves; non-empty for an existing entry, so the
	 * same button deletes it.
	 */
	private String diningId;
	/**
	 * Dining record copied from the activity's arrangement; SetModelDate and setDate read it to
	 * fill the table list, the bean and the inputs.
	 */
	private ELeHuiAgendaDiningBean model;
	private TextView tv_bgtitle;
	/**
	 * Told of each accepted time range; it is called with no null check, so setGetDiningValue must
	 * run before the user picks a time.
	 */
	private FoodValuesInterface.getDiningValue listener;
	private View maskView;

	private ImageView iv_background;

	/**
	 * Re-reads the table list from the shared map on every resume, so tables stored there under
	 * this type while another screen was on top appear when the user comes back.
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

	/**
	 * The map entry is created before setInitViewValue runs, so an empty list is registered even
	 * when the activity supplies no arrangement.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		type = "晚餐";
		bean = new ELeHuiAgendaFoodBean();
		list = new ArrayList<ELeHuiAgendaDiningTableBean>();
		ELeHuiApplication.getApplication().maplistdining.put(type, list);
		scheduleId = ((FoodActivity) getActivity()).getScheduleid();
		diningId = ((FoodActivity) getActivity()).getDiningId();
		FindById(view);
		setInitViewValue();
		if(!TextUtils.isEmpty(SkinUtil.choosedSkinPath)){
			Common.debugE("路径--"+SkinUtil.choosedSkinPath);
			changeSkin();
		}
	}

	private void changeSkin() {
		SkinUtil.setViewBackGroundRes(savenext, "next_button.xml", "next_button.xml","next_button.xml");
		SkinUtil.setViewBackGroundRes(iv_more, "elehui_add.png", null, null);
	}

	private void FindById(View view){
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

		// The button label follows the same diningId test that onClick uses to choose between
		// saving and deleting.
		if (TextUtils.isEmpty(diningId)) {
			savenext.setText("保存并继续添加");
		} else {
			savenext.setText("删除");
		}
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// With no diningId the current inputs are copied into bean and saved; otherwise the
			// whole entry is deleted, and the activity closes on success.
			case R.id.savenext:
				if (TextUtils.isEmpty(diningId)) {
					bean.place = etsite.getEditTextText();
					bean.describe = etdepict.getText().toString();
					SaveDining(scheduleId, diningId, type, bean.starttime,
							bean.endtime, bean.place, bean.describe);
				} else {
					DeleteDining(diningId);
				}

				break;



			// Tapping the dimmed mask or Cancel closes the table panel and clears the selection so
			// a later delete cannot act on a stale index.
			case R.id.maskView:
			case R.id.tv_cancel:
				position=-1;
				goneLayout.setVisibility(View.GONE);
				maskView.setVisibility(View.GONE);
				break;
			case R.id.tv_delete:
				// The row is removed from the local list right away, without waiting for the
				// server's reply; DeleteTabel only shows a toast with the result.
				DeleteTabel(list.get(position).getTableId());
				list.remove(position);
				// When the last table is gone, the empty-state picture and title are shown and the
				// container is reset to 145 dp instead of being measured.
				if (list.size() == 0){
					iv_background.setVisibility(View.VISIBLE);
					tv_bgtitle.setVisibility(View.VISIBLE);
					listview.setVisibility(View.GONE);
					setRelativelayoutparams(145, true);
				}else {
					listview.setVisibility(View.VISIBLE);
					iv_background.setVisibility(View.GONE);
					tv_bgtitle.setVisibility(View.GONE);
					// The list is stored in the map again so FoodMoreActivity and onResume see the
					// shortened list.
					ELeHuiApplication.getApplication().maplistdining.put(type,
							list);
					adapter.notifyDataSetChanged();
					fixListViewHeight(listview);
				}
				position=-1;
				goneLayout.setVisibility(View.GONE);
				maskView.setVisibility(View.GONE);
				break;
			case R.id.tv_info:
				Intent it = new Intent(getActivity(), FoodMoreActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("scheduleId", scheduleId);
				bundle.putString("diningId", diningId);
				bundle.putString("type", type);
				// Passes the selected table's index so the next screen can open that table; the
				// rladd case passes -1 to mean a new table.
				bundle.putInt("position", position);
				it.putExtras(bundle);
				startActivity(it);
				goneLayout.setVisibility(View.GONE);
				maskView.setVisibility(View.GONE);
				break;
			case R.id.rladd:
				Intent intent = new Intent(getActivity(),
						FoodMoreActivity.class);
				Bundle bundles = new Bundle();
				bundles.putString("scheduleId", scheduleId);
				bundles.putString("diningId", diningId);
				bundles.putString("type", type);
				bundles.putInt("position", -1);
				intent.putExtras(bundles);
				startActivity(intent);
				break;

			case R.id.time:
				ELeHuiUtils.hideKey(mContext, mView);
				menuWindow = new DateSelWindow(getActivity());
				// Without stored times the picker opens on today from 17:00 to 18:00;
				// Calendar.MONTH is 0-based, which is the form the picker receives.
				if(TextUtils.isEmpty(bean.starttime) || TextUtils.isEmpty(bean.endtime)){
					Calendar cal=Calendar.getInstance();//使用日历类
					int year=cal.get(Calendar.YEAR);//得到年
					int month=cal.get(Calendar.MONTH);//得到月，从0开始
					int day=cal.get(Calendar.DAY_OF_MONTH);//得到天
					menuWindow.InitSetTimeDate(year, month, day, 17, 0, year, month, day,18, 0);
				}else{
					// Stored times use the layout yyyy-MM-dd HH:mm, so fixed substrings give year
					// [0,4), month [5,7), day [8,10), hour [11,13) and minute [14,16); one is
					// taken from the month to match the picker's 0-based months, so "03" becomes
					// 2.
					menuWindow.InitSetTimeDate(Integer.parseInt(bean.starttime.substring(0, 4)), Integer.parseInt(bean.starttime.substring(5, 7))-1, Integer.parseInt(bean.starttime.substring(8, 10)),
							Integer.parseInt(bean.starttime.substring(11, 13)), Integer.parseInt(bean.starttime.substring(14, 16)), Integer.parseInt(bean.endtime.substring(0, 4))
							, Integer.parseInt(bean.endtime.substring(5, 7))-1, Integer.parseInt(bean.endtime.substring(8, 10)),
							Integer.parseInt(bean.endtime.substring(11, 13)), Integer.parseInt(bean.endtime.substring(14, 16)));
				}
				menuWindow.showAtLocation(rl, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				menuWindow.setOnAppointDateCheckedListener(new DateSelWindow.OnAppointDateCheckedListener() {

					@Override
					public void onDateChecked(int year_Start, int month_Start,
											  int day_Start, int hour_Start, int minute_Start,
											  int year_End, int month_End, int day_End, int hour_End,
											  int minute_End) {
						// Builds yyyy-MM-dd HH:mm by padding every field below 10 with a leading
						// zero, so a minute of 5 becomes "05" and the strings stay the same width.
						String starttime = year_Start
								+ "-"
								+ ((month_Start < 10) ? ("0" + month_Start)
								: month_Start)
								+ "-"
								+ ((day_Start < 10) ? ("0" + day_Start)
								: day_Start)
								+ " "
								+ ((hour_Start < 10) ? ("0" + hour_Start)
								: hour_Start)
								+ ":"
								+ ((minute_Start < 10) ? ("0" + minute_Start)
								: minute_Start);
						String endtime = year_End
								+ "-"
								+ ((month_End < 10) ? ("0" + month_End)
								: month_End)
								+ "-"
								+ ((day_End < 10) ? ("0" + day_End) : day_End)
								+ " "
								+ ((hour_End < 10) ? ("0" + hour_End)
								: hour_End)
								+ ":"
								+ ((minute_End < 10) ? ("0" + minute_End)
								: minute_End);

						// Any failed test only shows a toast and keeps the old bean times. The
						// schedule tests compare strings: because both sides share the zero-padded
						// layout, string order equals time order, so a dinner cannot start before
						// the schedule starts or end after it ends.
						if (year_Start < Integer.parseInt(starttime
								.substring(0, 4))) {
							ELeHuiToast.show(mContext, "开始时间不能早于日程开始时间");
						} else if (year_End > Integer.parseInt(endtime
								.substring(0, 4))) {
							ELeHuiToast.show(mContext, "结束时间不能晚于日程结束时间");
						}else if (((FoodActivity) getActivity()).getScheduleStartime()
								.compareTo(starttime) > 0) {
							ELeHuiToast.show(mContext, "开始时间不能早于日程开始时间");
						} else if (endtime
								.compareTo(((FoodActivity) getActivity()).getScheduleEndtime()) > 0) {
							ELeHuiToast.show(mContext, "结束时间不能晚于日程结束时间");
						} else {
							// Only an accepted range reaches the bean, the label and the listener.
							bean.starttime = starttime;
							bean.endtime = endtime;
							tvtime.setText(ELeHuiUtils.showTimeRule(starttime,
									endtime));
							listener.getvalue(bean);
						}
					}
				});
				break;
		}

	}

	/**
	 * Pulls the latest text from both inputs into bean before returning it, because typing does
	 * not update the bean by itself.
	 */
	public ELeHuiAgendaFoodBean getValue() {
		bean.describe = etdepict.getText().toString();
		bean.place = etsite.getEditTextText();
		return bean;
	}

	/**
	 * Hides the keyboard, then fades the action panel in and slides it up from the bottom of the
	 * screen over 250 ms.
	 */
	private void setVisiAnimation() {
		ELeHuiUtils.hideKey(mContext, mView);
		setDesalinationAnimation(true);
		// Starting at the screen height puts the panel just below the visible area before it moves
		// to its place.
		Animation anim = new TranslateAnimation(0, 0, ELeHuiApplication
				.getApplication().getScreenHeigh(), 0);
		anim.setDuration(250);
		goneLayout.startAnimation(anim);
		goneLayout.setVisibility(View.VISIBLE);

	}

	/**
	 * Fades the panel in (0 to 1) or out (1 to 0) over 200 ms and sets its visibility when the
	 * fade ends.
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
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (isVisi) {
					goneLayout.setVisibility(View.VISIBLE);
				} else {
					goneLayout.setVisibility(View.GONE);
				}
			}
		});
	}

	/**
	 * Checks the times and the place, turns the tables into JSON and posts the whole entry; the
	 * reply goes to the Handler, message 0 for success and 999 for failure.
	 */
	private void SaveDining(String scheduleId, String diningid,
							String diningtype, String starttime, String endtime, String place,
							String describe) {
		// Both times are parsed as yyyy-MM-dd HH:mm; a start later than the end is refused, while
		// equal times pass because only a positive difference fails.
		if (ELeHuiDate_TimeUtils.getTimeUtils()
				.getDate(starttime, "yyyy-MM-dd HH:mm").getTime()
				- ELeHuiDate_TimeUtils.getTimeUtils()
				.getDate(endtime, "yyyy-MM-dd HH:mm").getTime() > 0) {
			ELeHuiToast.show(getActivity(), "开始时间不能大于结束时间");
		} else {
			// Place is required; without it no request is sent and the progress dialog is not
			// shown.
			if (!TextUtils.isEmpty(place)) {
				if (!progress.isShowing()) {
					progress.show();
				}
				// Copies each table into a new object carrying only number, id, person type and
				// persons, which are the fields the server gets.
				List<ELeHuiAgendaDiningTableBean> ls = new ArrayList<ELeHuiAgendaDiningTableBean>();
				for (int i = 0; i < list.size(); i++) {
					List<PersonVo> lis = new ArrayList<PersonVo>();
					ELeHuiAgendaDiningTableBean vb = new ELeHuiAgendaDiningTableBean();
					vb.setTableNumber(list.get(i).getTableNumber());
					vb.setTableId(list.get(i).getTableId());

					if (list.get(i).getUserList() != null) {
						// Person type is "1" only when a table has exactly one user and that user
						// has no userId; any other list, empty ones included, gives "0".
						if (list.get(i).getUserList().size() == 1) {
							if (TextUtils.isEmpty(list.get(i).getUserList()
									.get(0).getUserId())) {
								vb.setPersonType("1");
							} else {
								vb.setPersonType("0");
							}
						} else {
							vb.setPersonType("0");
						}

						// Each user turns into a PersonVo from its type, userId and nick name.
						for (int j = 0; j < list.get(i).getUserList().size(); j++) {
							PersonVo p = new PersonVo();
							p.setType(list.get(i).getUserList().get(j)
									.getType());
							p.setPersonId(list.get(i).getUserList().get(j)
									.getUserId());
							p.setPersonName(list.get(i).getUserList().get(j)
									.getNickName());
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
				// With no tables the tableArranges field is sent as an empty string, not as an
				// empty JSON array.
				if (ls.size() > 0) {
					str = gson.toJson(ls);
				}
				com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
				params.put("scheduleId", scheduleId);
				// An empty diningId is sent as "", the value used here for a new entry.
				params.put("diningId", TextUtils.isEmpty(diningid) ? ""
						: diningid);
				// The dining type comes from the type field; the diningtype argument is not read.
				params.put("diningType", type);
				params.put("diningStartTime", starttime);
				params.put("diningEndTime", endtime);
				params.put("diningPlace", place);
				params.put("diningDescribe", describe);
				params.put("tableArranges", str);
				ELeHuiHttpClient.post(
						"/mobile/Arrangement/saveOrUpdateDining", params,
						new AsyncHttpResponseHandler() {

							@Override
							public void onSuccess(int statusCode, String json) {
								LoginBeen session = JSON.parseObject(json,
										LoginBeen.class);
								// A reply that cannot be parsed into LoginBeen shows no toast,
								// sends no message and leaves the progress dialog open.
								if (session != null) {
									if (session.isSuccess()) {
										// Message 0 makes the Handler dismiss the progress dialog
										// and clear the form for another entry.
										handler.sendEmptyMessage(0);
										ELeHuiToast.show(getActivity(),
												session.getMessage());
									} else {
										// Message 999 only dismisses the progress dialog; the
										// inputs are kept so the user can retry.
										handler.sendEmptyMessage(999);
										ELeHuiToast.show(getActivity(),
												session.getErrorMessage());
									}
								}
							}

							@Override
							public void onFailure(Throwable error, String txt) {
								handler.sendEmptyMessage(999);
								ELeHuiToast.show(getActivity(), txt);
							}
						});
			} else {
				ELeHuiToast.show(getActivity(), "地点不能为空");
			}
		}
	}

	private void FindDining(String diningId) {
		if (!TextUtils.isEmpty(diningId)) {
			if (!progress.isShowing()) {
				progress.show();
			}
			com.loopj.android.http.RequestParams
					params = new com.loopj.android.http.RequestParams();
			params.put("diningId", diningId);

			ELeHuiHttpClient.post("/mobile/Arrangement/findDining", params,
					new ELeHuiHttpResponseHandler() {

						@Override
						public void onReceiveResult(ResponseEntity result) {
							if (result == null) {
								ELeHuiToast.show(getActivity(), "请检查网络");
								handler.sendEmptyMessage(999);
							} else {
								if (result.isSuccess()) {
									model = JSON.parseObject(
											result.getResponseObject(),
											ELeHuiAgendaDiningBean.class);
									SetModelDate();
								} else {
									handler.sendEmptyMessage(999);
								}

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
	 * Deletes the whole entry on the server; after success the host activity is finished, after
	 * failure the Handler dismisses the progress dialog.
	 */
	private void DeleteDining(String diningId) {
		if (!progress.isShowing()) {
			progress.show();
		}
		com.loopj.android.http.RequestParams
				params = new com.loopj.android.http.RequestParams();
		params.put("diningId", diningId);

		ELeHuiHttpClient.post("/mobile/Arrangement/deleteDining", params,
				new ELeHuiHttpResponseHandler() {

					@Override
					public void onReceiveResult(ResponseEntity result) {
						if (result == null) {
							ELeHuiToast.show(getActivity(), "请检查网络");
							handler.sendEmptyMessage(999);
						} else {
							// When the activity is already gone, success takes the else branch, so
							// the Handler still dismisses the dialog.
							if (result.isSuccess()&&getActivity()!=null) {
								getActivity().finish();
								ELeHuiToast.show(getActivity(),
										result.getMessage());
							} else {
								handler.sendEmptyMessage(999);
							}

						}
					}

					@Override
					public void onFail(String reason) {
						ELeHuiToast.show(getActivity(), reason);
						handler.sendEmptyMessage(999);
					}
				});
	}

	/**
	 * Deletes one table on the server; it uses neither the progress dialog nor the Handler and
	 * only reports the result in a toast.
	 */
	private void DeleteTabel(String tableId) {
		com.loopj.android.http.RequestParams
				params = new com.loopj.android.http.RequestParams();
		params.put("tableId", tableId);

		ELeHuiHttpClient.post("/mobile/Arrangement/Dining/deleteTable", params,
				new ELeHuiHttpResponseHandler() {

					@Override
					public void onReceiveResult(ResponseEntity result) {
						// A null result is treated as a network problem; an unsuccessful result
						// shows nothing.
						if (result == null) {
							ELeHuiToast.show(getActivity(), "请检查网络");
						} else {
							if (result.isSuccess()) {
								ELeHuiToast.show(getActivity(),
										result.getMessage());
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
	 * Dismisses any progress dialog, then copies the model's times, place and description into
	 * bean and the inputs, so a later save sends the shown values.
	 */
	private void setDate() {
		if (progress.isShowing()) {
			progress.dismiss();
		}

		bean.starttime = model.getDiningStartTime();
		bean.endtime = model.getDiningEndTime();
		bean.place = model.getDiningPlace();
		bean.describe = model.getDiningDescribe();
		tvtime.setText(ELeHuiUtils.showTimeRule(model.getDiningStartTime(),
				model.getDiningEndTime()));
		etsite.setText(model.getDiningPlace());
		etdepict.setText(model.getDiningDescribe());
		// Rebinds the list so tables loaded into the model become visible.
		setListViewAdapter();
	}

	/**
	 * Builds a new adapter on every call, then sizes the list and switches between the list and
	 * the empty-state picture.
	 */
	private void setListViewAdapter() {
		adapter = new ELeHuiAgendaFoodListViewAdapter(getActivity(), list);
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
			// With no tables the container gets a fixed 145 dp height in place of a measured one.
			setRelativelayoutparams(145, true);
		}
		adapter.setOnCtrlBtnListener(new ELeHuiAdapterInterface() {

			@Override
			public void onCtrlBtnListener(int iposition) {
				// Keeps the tapped row's index for tv_delete and tv_info, then shows the mask and
				// the panel.
				position = iposition;
				goneLayout.setVisibility(View.VISIBLE);
				maskView.setVisibility(View.VISIBLE);
				setVisiAnimation();
			}
		});
	}

	/**
	 * Makes the ListView as tall as all its rows together, so every row shows at once. For
	 * example, three rows of 120 px each give 360 px, which is set on the ListView and, as pixels,
	 * on its container.
	 */
	public void fixListViewHeight(ListView listView) {

		// 如果没有设置数据适配器，则ListView没有子项，返回。
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}

		int totalHeight = 0;
		final int len = listAdapter.getCount();
		for (int index = 0; index < len; index++) {
			// Each row is built once here only to be measured; measure(0, 0) gives both sides an
			// unspecified spec, so the row reports its natural height.
			View listViewItem = listAdapter.getView(index, null, listView);
			// 计算子项View 的宽高
			listViewItem.measure(0, 0);
			// 计算所有子项的高度总和
			totalHeight += listViewItem.getMeasuredHeight();
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight;
		listView.setLayoutParams(params);
		// The second argument is false because the summed height is already in pixels.
		setRelativelayoutparams(totalHeight, false);

	}

	/**
	 * With boo true the height is treated as dp and converted with ELeHuiDisplayUtil.dip2px; with
	 * boo false it is used as pixels.
	 */
	private void setRelativelayoutparams(int height, boolean boo) {
		ViewGroup.LayoutParams parapms = roomlistrl.getLayoutParams();
		if (boo) {
			parapms.height = ELeHuiDisplayUtil.dip2px(getActivity(), height);
		} else {
			parapms.height = height;
		}

		roomlistrl.setLayoutParams(parapms);
	}

	/**
	 * Must be called before the user picks a time, since onClick calls this listener without a
	 * null check.
	 */
	public void setGetDiningValue(
			FoodValuesInterface.getDiningValue valuelistener) {

		listener = valuelistener;
	}

	/**
	 * An arrangement from FoodActivity is copied into model and its tables, then shown through
	 * SetModelDate; without one, only the default time is shown.
	 */
	private void setInitViewValue() {
		ELeHuiAgendaArrangement ment = ((FoodActivity) getActivity())
				.getAgendaMent();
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

			List<ELeHuiAgendaDiningTableBean> lis = new ArrayList<ELeHuiAgendaDiningTableBean>();
			// Copies each arrangement table into a new table bean with the same id, number,
			// persons and person type.
			for (int i = 0, len = ment.getArrange().size(); i < len; i++) {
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
			// Fills a default 17:00–18:00 slot today only when a time is missing. Here the month
			// gets one added and is padded, so a Calendar month of 2 gives "03", while a day of 12
			// stays "12".
			if (TextUtils.isEmpty(bean.starttime) || TextUtils.isEmpty(bean.endtime)) {
				Calendar cal=Calendar.getInstance();//使用日历类
				int year=cal.get(Calendar.YEAR);//得到年
				int month=cal.get(Calendar.MONTH)+1;//得到月，因为从0开始的，所以要加1
				int day=cal.get(Calendar.DAY_OF_MONTH);//得到天
				bean.starttime = year + "-" + ((month > 9) ? month : ("0" + month))
						+ "-" + ((day > 9) ? day : ("0" + day)) + " 17:00";
				bean.endtime = year + "-" + ((month > 9) ? month : ("0" + month))
						+ "-" + ((day > 9) ? day : ("0" + day)) + " 18:00";
			}
			tvtime.setText(ELeHuiUtils.showTimeRule(bean.starttime, bean.endtime));
		}

	}

	/**
	 * Turns each table's persons into the user entries the adapter shows, stores the list in the
	 * shared map and then fills the form through setDate.
	 */
	private void SetModelDate() {
		list = model.getTableArranges();
		// With no tables the map is not updated and setDate runs at once.
		if (list == null || list.size() < 1) {
			setDate();
		} else {
			for (int i = 0; i < list.size(); i++) {
				ArrayList<ELeHuiAgendaUserInfoBean> UserList = new ArrayList<ELeHuiAgendaUserInfoBean>();
				if (list.get(i).getPersons() != null) {
					for (int j = 0, len = list.get(i).getPersons().size(); j < len; j++) {
						PersonVo vo = list.get(i).getPersons().get(j);
						ELeHuiAgendaUserInfoBean userinfobean = new ELeHuiAgendaUserInfoBean();
						userinfobean.setHeadImage(vo.getPhoto());
						userinfobean.setUserId(vo.getPersonId());
						String name = vo.getPersonName();
						userinfobean.setNickName(name);
						// The head label is the last two characters of a name, or the only
						// character of a one-character name; "ABC" gives "BC" and "A" gives "A".
						String s = name.length() > 1 ? name.substring(name
								.length() - 2, name.length()) : name.substring(
								0, 1);
						// The label's pinyin is reduced to a number, which picks the avatar
						// colour, so the same label always gets the same colour.
						int value = ELeHuiUniCodeChange.AscllValue(ELeHuiUniCodeChange
								.getPingYin(s + " "));
						userinfobean.setAscllColor(ELeHuiUniCodeChange
								.getColorValue(getActivity(), value));
						userinfobean.setHeadName(s);
						userinfobean.setType(vo.getType());
						UserList.add(userinfobean);
					}

					// A table with null persons keeps whatever user list it had.
					list.get(i).setUserList(UserList);
				}

			}
			// Storing the list under this type lets FoodMoreActivity and onResume use the tables
			// just built.
			ELeHuiApplication.getApplication().maplistdining.put(type, list);
			setDate();
		}
	}

	/**
	 * Handles the results of network calls; every message dismisses the progress dialog, and only
	 * message 0 does more.
	 */
	private Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			if (progress.isShowing()) {
				progress.dismiss();
			}
			switch (msg.what) {
				// Message 0 follows a successful save: the time label falls back to today's
				// default slot if a time is missing, and the place, description and table list are
				// cleared for the next entry.
				case 0:
					if (TextUtils.isEmpty(bean.starttime) || TextUtils.isEmpty(bean.endtime)) {
						Calendar cal=Calendar.getInstance();//使用日历类
						int year=cal.get(Calendar.YEAR);//得到年
						int month=cal.get(Calendar.MONTH)+1;//得到月，因为从0开始的，所以要加1
						int day=cal.get(Calendar.DAY_OF_MONTH);//得到天
						bean.starttime = year + "-" + ((month > 9) ? month : ("0" + month))
								+ "-" + ((day > 9) ? day : ("0" + day)) + " 17:00";
						bean.endtime = year + "-" + ((month > 9) ? month : ("0" + month))
								+ "-" + ((day > 9) ? day : ("0" + day)) + " 18:00";
					}

					tvtime.setText(ELeHuiUtils.showTimeRule(bean.starttime, bean.endtime));
					// The bean still keeps the saved times; only the inputs and the table list are
					// cleared.
					etsite.setText("");
					etdepict.setText("");
					iv_background.setVisibility(View.VISIBLE);
					tv_bgtitle.setVisibility(View.VISIBLE);
					listview.setVisibility(View.GONE);
					setRelativelayoutparams(145, true);
					// Clears the list object stored in the map, which the fragment's list field
					// also points to when it was stored from there, so both views of the tables
					// become empty.
					ELeHuiApplication.getApplication().maplistdining.get(type)
							.clear();
					break;
			}
		}
	};
}
