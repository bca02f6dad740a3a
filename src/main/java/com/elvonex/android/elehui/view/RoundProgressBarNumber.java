/*
 * Draws a ring whose grey base circle is always full and whose coloured arc sweeps clockwise from
 * twelve o'clock in proportion to progress/max. An integer percentage can be shown in the centre.
 * Attributes are read once in the constructor. Each setter stores one field and posts a redraw, so
 * onDraw always paints from the latest values. One Paint is shared by the ring, arc and text
 * steps, so each step sets the style, colour and width it needs before drawing.
 */
package com.elvonex.android.elehui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.elvonex.android.elehui.R;

/**
 * 圆环进度条：底色圆环上按 progress/max 画进度弧，中间显示百分比。属性见 R.styleable.RoundProgressBar。
 */
public class RoundProgressBarNumber extends View {

	/** style 属性：空心弧 */
	public static final int STROKE = 0;
	/** style 属性：实心扇形 */
	public static final int FILL = 1;

	/**
	 * Reused by every drawing step; the text step leaves stroke width 0 and FILL style behind,
	 * which is why the ring step sets both again on every draw.
	 */
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int roundColor;
	private int roundProgressColor;
	private int textColor;
	private float textSize;
	private float roundWidth;
	private int max;
	private int progress;
	private boolean textIsDisplayable;
	private int style;

	public RoundProgressBarNumber(Context context) {
		this(context, null);
	}

	public RoundProgressBarNumber(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundProgressBarNumber(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);
		// Defaults apply only when the attribute is absent; the textSize and roundWidth defaults
		// are raw pixel values, not scaled by density.
		roundColor = a.getColor(R.styleable.RoundProgressBar_roundColor, 0xffdddddd);
		roundProgressColor = a.getColor(R.styleable.RoundProgressBar_roundProgressColor, 0xff33aa33);
		textColor = a.getColor(R.styleable.RoundProgressBar_textColor, 0xff333333);
		textSize = a.getDimension(R.styleable.RoundProgressBar_TextSize, 15);
		roundWidth = a.getDimension(R.styleable.RoundProgressBar_roundWidth, 5);
		max = a.getInteger(R.styleable.RoundProgressBar_max, 100);
		textIsDisplayable = a.getBoolean(R.styleable.RoundProgressBar_textIsDisplayable, true);
		// Any value other than FILL is drawn as a hollow arc by the else branch in onDraw.
		style = a.getInt(R.styleable.RoundProgressBar_style, STROKE);
		a.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float centreX = getWidth() / 2f;
		float centreY = getHeight() / 2f;
		// The radius is inset by half the stroke so the ring stays inside the view: a 200x100 view
		// with roundWidth 10 gives min(100, 50) - 5 = 45.
		float radius = Math.min(centreX, centreY) - roundWidth / 2;
		// A view too small for its stroke draws nothing at all, percentage included.
		if (radius <= 0) {
			return;
		}
		// 底色圆环
		paint.setColor(roundColor);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(roundWidth);
		canvas.drawCircle(centreX, centreY, radius, paint);

		// 进度
		float sweep = max > 0 ? 360f * progress / max : 0;
		paint.setColor(roundProgressColor);
		RectF oval = new RectF(centreX - radius, centreY - radius, centreX + radius, centreY + radius);
		// The sector uses the centre and FILL_AND_STROKE, so it also covers the half stroke that
		// lies outside the radius.
		if (style == FILL) {
			paint.setStyle(Paint.Style.FILL_AND_STROKE);
			if (sweep != 0) {
				canvas.drawArc(oval, -90, sweep, true, paint);
			}
		} else {
			if (sweep != 0) {
				// Start angle -90 is the top of the circle; a zero sweep is skipped so an empty
				// bar shows only the base ring.
				canvas.drawArc(oval, -90, sweep, false, paint);
			}
		}

		// 中间的百分比
		if (textIsDisplayable) {
			// The cast truncates, so 2 of 3 shows 66, not 67.
			int percent = max > 0 ? (int) (100f * progress / max) : 0;
			paint.setStyle(Paint.Style.FILL);
			paint.setStrokeWidth(0);
			paint.setColor(textColor);
			paint.setTextSize(textSize);
			paint.setTextAlign(Paint.Align.CENTER);
			Paint.FontMetrics fm = paint.getFontMetrics();
			// Ascent is negative, so subtracting half of ascent plus descent moves the baseline
			// down until the glyphs sit centred on centreY.
			canvas.drawText(percent + "%", centreX, centreY - (fm.ascent + fm.descent) / 2, paint);
		}
	}

	public void setMax(int max) {
		this.max = max;
		// postInvalidate queues the redraw on the UI thread, so these setters can be called from a
		// worker thread.
		postInvalidate();
	}

	public void setProgress(int progress) {
		this.progress = progress;
		postInvalidate();
	}

	public void setCricleColor(int cricleColor) {
		this.roundColor = cricleColor;
		postInvalidate();
	}

	public void setCricleProgressColor(int cricleProgressColor) {
		this.roundProgressColor = cricleProgressColor;
		postInvalidate();
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
		postInvalidate();
	}

	/** 中间文字大小，像素 */
	public void setTextSize(float textSize) {
		this.textSize = textSize;
		postInvalidate();
	}

	/** 圆环宽度，像素 */
	public void setRoundWidth(float roundWidth) {
		this.roundWidth = roundWidth;
		postInvalidate();
	}
}
