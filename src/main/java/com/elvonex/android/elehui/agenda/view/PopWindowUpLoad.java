/*
 * Full-screen popup with three tappable rows inflated from one layout. The first row sets
 * MediaChooser's static limits for images and starts BucketHomeFragmentActivity, the second does
 * the same for a single video, and the third only closes the popup. The caller constructs the
 * popup with an Activity, then calls showPopupWindow with an anchor view, which toggles it open or
 * closed.
 */
package com.elvonex.android.elehui.agenda.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.learnncode.mediachooser.MediaChooser;
import com.learnncode.mediachooser.activity.BucketHomeFragmentActivity;
import com.elvonex.android.elehui.R;

public class PopWindowUpLoad extends PopupWindow {


    /**
     * Inflated layout root, kept so the three rows can be looked up after setContentView.
     */
    private View conentView;

    /**
     * The Activity is captured by the click listeners, which use it to start the chooser activity.
     */
    public PopWindowUpLoad(final Activity context) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

        conentView = inflater.inflate(R.layout.popup_dialog_upload, null);

        int h = context.getWindowManager().getDefaultDisplay().getHeight();

        int w = context.getWindowManager().getDefaultDisplay().getWidth();

        this.setContentView(conentView);

        // MATCH_PARENT on both axes makes the popup cover the window. Focusable plus
        // outside-touchable lets the back key and outside taps close it.
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.update();

        // Fully transparent background. PopupWindow routes outside touches and the back key
        // through its background, so one is set even though nothing is drawn.
        ColorDrawable dw = new ColorDrawable(0x00000000);
        this.setBackgroundDrawable(dw);
        this.setAnimationStyle(R.style.AnimationPreview2);

        LinearLayout linear_p1 = (LinearLayout) conentView.findViewById(R.id.linear_p1);
        LinearLayout linear_p2 = (LinearLayout) conentView.findViewById(R.id.linear_p2);
        LinearLayout linear_other = (LinearLayout) conentView.findViewById(R.id.linear_other);

        linear_p1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // MediaChooser settings are static and shared, so they must be set before
                // startActivity; they overwrite whatever the video row set last.
                MediaChooser.setSelectionLimit(9);//设置最多能选择多少个
                MediaChooser.setImageSize(20); //设置图片的大小
                Intent intent = new Intent(context, BucketHomeFragmentActivity.class);
                intent.putExtra("typepop", "image");
                context.startActivity(intent);

                // Dismissed after the launch, so the popup is closed when the user returns.
                dismiss();
            }
        });
        linear_p2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flow as the image row, capped at one pick. The typepop extra value video is
                // what distinguishes this launch from the image one.
                MediaChooser.setSelectionLimit(1);//设置最多能选择多少个
                MediaChooser.setVideoSize(20); //设置视频大小
                Intent intent = new Intent(context, BucketHomeFragmentActivity.class);
                intent.putExtra("typepop", "video");
                context.startActivity(intent);

                dismiss();

            }
        });
        // Only closes the popup and leaves MediaChooser untouched.
        linear_other.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Works as a toggle: a call while the popup is showing dismisses it instead of showing it
     * again.
     */
    public void showPopupWindow(View parent) {
        if (!this.isShowing()) {
            // The x offset is half the anchor's layout width. A WRAP_CONTENT width of -2 gives -1,
            // and MATCH_PARENT -1 gives 0 by integer division.
            this.showAsDropDown(parent, parent.getLayoutParams().width / 2, 0);
        } else {
            this.dismiss();
        }
    }

}
