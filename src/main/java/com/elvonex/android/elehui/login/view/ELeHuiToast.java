/*
 * Builds and shows a centred toast from R.layout.layout_toast, with text and an optional icon. The
 * static show methods create a fresh instance on each call, pick the duration from the text
 * length, and call createView before show so that the custom view is in place.
 */
package com.elvonex.android.elehui.login.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elvonex.android.elehui.R;

public class ELeHuiToast extends Toast {

	private Context context;

	public ELeHuiToast(Context context) {
		super(context);
		setGravity(Gravity.CENTER, 0, 0);
		this.context = context;
	}

	/**
	 * display text toast
	 */
	public static void show(Context context, String txt) {
		show(context, txt, null);
	}

	/**
	 * display text and icon toast
	 */
	public static void show(Context context, String txt, Drawable imgIc) {
		// A null text shows nothing.
		if (txt != null) {
			ELeHuiToast toast = new ELeHuiToast(context);
			// A text of 24 characters gets LENGTH_SHORT, and one of 25 or more gets LENGTH_LONG.
			if (txt.length() < 25) {
				toast.setDuration(Toast.LENGTH_SHORT);
			} else {
				toast.setDuration(Toast.LENGTH_LONG);
			}
			toast.createView(txt, imgIc);
			toast.show();
		}
	}

	/**
	 * create view
	 */
	public void createView(String txt, Drawable imgIc) {
		View view = View.inflate(context, R.layout.layout_toast, null);
		TextView txtTv = (TextView) view.findViewById(R.id.tv_toast_txt);
		txtTv.setText(txt);
		// The icon view is made visible only when a drawable is given; otherwise it keeps the
		// visibility set in the layout.
		if (imgIc != null) {
			ImageView imgIv = (ImageView) view.findViewById(R.id.iv_msg_ic);
			imgIv.setImageDrawable(imgIc);
			imgIv.setVisibility(View.VISIBLE);
		}
		// Replaces the default toast view, which must happen before show() is called.
		setView(view);
	}
}
