/*
 * Progress dialog with an animated spinner that uses the cm_dialog style by default and cannot be
 * dismissed by touching outside it.
 */
package com.elvonex.android.elehui.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;

import com.elvonex.android.elehui.R;

public class TWProgressDialog extends Dialog{

      private View progress;

    public TWProgressDialog(Context context, int theme) {
        super(context, theme);
    }

    public TWProgressDialog(Context context) {
        super(context, R.style.cm_dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.cm_dialog_progress);
        this.setCanceledOnTouchOutside(false);
        // The progress view's background must be an AnimationDrawable, and the animation is
        // started once, when the dialog is first created.
        progress=findViewById(R.id.dialog_progress);
        AnimationDrawable drawable= (AnimationDrawable) progress.getBackground();
        drawable.start();

    }
}
