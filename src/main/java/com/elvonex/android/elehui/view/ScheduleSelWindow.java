/*
 * Shows a full-screen popup with a wheel picker over a string array and reports the chosen
 * position when the OK text is tapped. The constructor inflates the layout, wires the wheel's
 * change listener through setDefaultView and sets the popup options. Callers then call
 * initschedule to supply the values before setDefultSelect(String), which searches that array. The
 * wheel listener keeps index current, and onClick passes that index to OnRightClickListener before
 * dismissing. Cancel, a tap on pop_layout, or a touch that reaches the root view dismisses the
 * popup without a callback.
 */
package com.elvonex.android.elehui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elvonex.android.elehui.R;
import com.elvonex.android.elehui.util.ELeHuiUtils;

public class ScheduleSelWindow extends PopupWindow implements View.OnClickListener {

    private Context context;
    private View mMenuView;
    private TextView tvcancel;
    private TextView tvok;
    private TextView title;
    private LinearLayout pop_layout;
    private WheelView schedule;
    private String[] data;
    private OnRightClickListener onClickListener;
    /**
     * Last position reported by the wheel's change listener; starts at 0.
     */
    private int index;

    public interface OnRightClickListener {
        public void onRightClickListener(int index);
    }

    @SuppressWarnings("deprecation")
    public ScheduleSelWindow(Context con, View anchor) {
        super(con);
        context = con;
        ELeHuiUtils.hideKey(context, anchor);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.elehui_scheduleselwindow, null);
        initview(mMenuView);
        setDefaultView(con);
        setContentView(mMenuView);
        setWidth(ViewGroup.LayoutParams.FILL_PARENT);
        setHeight(ViewGroup.LayoutParams.FILL_PARENT);
        setFocusable(true);
        setAnimationStyle(R.style.AnimBottom);
        // This semi-transparent background replaces the transparent one set in setDefaultView just
        // above, because the later call wins.
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        setBackgroundDrawable(dw);
        mMenuView.setOnTouchListener(new View.OnTouchListener() {
            // Returning true consumes the touch, and any touch that reaches the root view closes
            // the popup.
            public boolean onTouch(View v, MotionEvent event) {
                dismiss();
                return true;
            }
        });
    }

    private void initview(View view) {
        pop_layout = (LinearLayout) view.findViewById(R.id.pop_layout);
        tvcancel = (TextView) view.findViewById(R.id.tv_cancel);
        tvok = (TextView) view.findViewById(R.id.tv_ok);
        title = (TextView) view.findViewById(R.id.title);
        tvcancel.setOnClickListener(this);
        tvok.setOnClickListener(this);
        schedule = (WheelView) view.findViewById(R.id.schedule);
        schedule.setTextSize(18);
        int icolor = context.getResources().getColor(R.color.text_title_color);
        schedule.setTextColor(icolor);
        icolor = context.getResources().getColor(R.color.redfond);
        schedule.setValueTextColor(icolor);
        schedule.setShadowsColors(new int[]{Color.parseColor("#00000000"), Color.parseColor("#00000000"), Color.parseColor("#00000000")});
        schedule.setBgColor(0xffe44d2a);
        pop_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dismiss();
            }
        });
    }

    public void initschedule(String[] c) {
        this.data = c;
        // Resets the wheel to row 0 with five rows visible; call this before
        // setDefultSelect(String), which reads data.
        schedule.setAdapter(new ArrayWheelAdapter<String>(c, 5));
        schedule.setVisibleItems(5);
        schedule.setCurrentItem(0);
    }

    public void initTitle(String stitle) {
        title.setText(stitle);
    }

    public void setCyclicTag(boolean tag) {
        schedule.setCyclic(tag);
    }

    public void setDefultSelect(String d) {
        // Linear search using equals; if nothing matches, index stays 0 and the first value is
        // selected. d must be non-null.
        int index = 0;
        for (int i = 0; i < data.length; i++) {
            if (d.equals(data[i])) {
                index = i;
                break;
            }
        }
        schedule.setCurrentItem(index);
    }

    public void setDefultSelect(int d) {
        schedule.setCurrentItem(d);
    }

    public void setDefaultView(Context context) {
        schedule.addChangingListener(new WheelView.OnWheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Tracks the latest value so onClick can report it.
                index = newValue;
            }
        });
        this.setOutsideTouchable(true);
        this.setBackgroundDrawable(new ColorDrawable(0));
        this.setFocusable(true);
    }

    public String append(int n) {
        // Pads one-digit values with a leading 0: 5 gives "05", and 12 gives "12".
        if (n > -10 && n < 10) {
            return "0" + n;
        } else {
            return String.valueOf(n);
        }
    }

    public void setOnRightClickListener(OnRightClickListener c) {
        onClickListener = c;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == tvok.getId()) {
            // A missing listener is allowed; the window still closes.
            if (onClickListener != null) {
                onClickListener.onRightClickListener(index);
            }
            dismiss();
        } else if (id == tvcancel.getId()) {
            dismiss();
        } else if (id == pop_layout.getId()) {
            dismiss();
        }
    }

}
