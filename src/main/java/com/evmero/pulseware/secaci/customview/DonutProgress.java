/*
 * Draws a ring as two arcs, the finished part in deep purple clockwise from the top and the rest
 * in the line colour; setProgress redraws it.
 */
package com.evmero.pulseware.secaci.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.evmero.pulsewave.R;

/**
 * 运动目标完成度圆环：灰色底环上按 progress(0-100) 画出已完成的弧
 */
public class DonutProgress extends View {
	private static final int MAX = 100;
	private int progress = 0;
	private float strokeWidth;
	private Paint finishedPaint;
	private Paint unfinishedPaint;
	private RectF rect = new RectF();

	public DonutProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		strokeWidth = 10 * context.getResources().getDisplayMetrics().density;
		finishedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		finishedPaint.setStyle(Paint.Style.STROKE);
		finishedPaint.setStrokeWidth(strokeWidth);
		finishedPaint.setColor(context.getResources().getColor(R.color.deep_purple));
		// Copying the finished paint keeps the stroke style and width and changes only the colour.
		unfinishedPaint = new Paint(finishedPaint);
		unfinishedPaint.setColor(context.getResources().getColor(R.color.line_color));
	}

	public void setProgress(int progress) {
		this.progress = progress;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float half = strokeWidth / 2;
		// Insetting by half the stroke keeps the whole stroke inside the view.
		rect.set(half, half, getWidth() - half, getHeight() - half);
		// e.g. progress 25 gives a 90 degree finished arc from -90 (the top) and a 270 degree
		// remainder starting where it ends.
		float sweep = progress * 360f / MAX;
		canvas.drawArc(rect, -90 + sweep, 360 - sweep, false, unfinishedPaint);
		canvas.drawArc(rect, -90, sweep, false, finishedPaint);
	}
}
