/*
 * Shape that fills a circle of the given diameter in its own colour, ignoring the paint passed to
 * draw.
 */
package com.elvonex.android.elehui.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.drawable.shapes.Shape;

public class ViewShape extends Shape{

    private  Paint mBgPaint=new Paint();
    private int with;

    public ViewShape(int color,int with){
        mBgPaint.setColor(color);
        this.with=with;
    }
    @Override
    public void draw(Canvas canvas, Paint paint) {
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));//设置抗锯齿

        // Centre and radius use integer division, so a width of 25 gives centre (12,12) and radius
        // 12.
        canvas.drawCircle(with/2,with/2,with/2,mBgPaint);
    }
}
