/*
 * Draws a touchable sleep chart of 200 equal bars, each coloured by a state 0, 1 or 2, under a
 * vertical cursor the user drags. onMeasure lays out the bars inside a 10 px margin, onDraw paints
 * bars, cursor, state label and the clock time at the cursor, and onTouchEvent moves the cursor
 * and redraws. onDraw relies on onMeasure having built the bar list first.
 */
package com.evmero.pulseware.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.evmero.pulsewave.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class SleepDLView extends View {

	private String TAG = "CustomView";
	/**
	 * Cursor x in pixels; starts at the left margin and is kept within [10, RectWidth + 10] by
	 * touch handling.
	 */
	private float Evenx = 10;
	private float Eveny;
	RectF mRectf;
	private Paint mPiant;
	private List<RectF> mRectData;
	private float RectHeigth;
	private float RectWidth;
	private float indiv;
	private int count = 200;
	private float[] rectX = new float[count + 1];
	int[] sleepDate = new int[count];

	public SleepDLView(Context context, AttributeSet attrs) {
		super(context, attrs);
		for (int i = 0; i < sleepDate.length; i++) {
			// nextInt(3) yields 0, 1 or 2, the three states onDraw colours.
			sleepDate[i] = new Random().nextInt(3);
		}
	}

	public SleepDLView(Context context) {
		this(context, null);
	}


	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		mRectData = new ArrayList<RectF>();
		int measureHeight = 0;
		int measureWidth = 0;

		measureWidth = MeasureSpec.getSize(widthMeasureSpec);
		measureHeight = MeasureSpec.getSize(heightMeasureSpec);

		// Leaves 10 px on each side; with a 420 px width, RectWidth is 400, indiv is 2 and bar i
		// spans x 10+2i to 12+2i, from y 40 to 20 px above the bottom.
		RectWidth = measureWidth - 20;
		float mRectH = measureWidth;
		indiv = RectWidth / count;
		for (int i = 0; i < count; i++) {
			rectX[i] = indiv * i;
			mRectf = new RectF(i * indiv + 10, 40, (i + 1) * indiv + 10,
					measureHeight - 20);
			mRectData.add(mRectf);
		}
		RectHeigth = measureHeight - 60;
	}
	
	public void onDraw(Canvas canvas) {
		mPiant = new Paint();
		for (int i = 0; i < count; i++) {
			mRectf = mRectData.get(i);
			if (sleepDate[i] == 0) {
				mPiant.setColor(Color.CYAN);
			} else if (sleepDate[i] == 1) {
				mPiant.setColor(Color.BLUE);
			} else {

				mPiant.setColor(Color.YELLOW);
			}
			canvas.drawRect(mRectf.left, mRectf.top, mRectf.right,
					mRectf.bottom, mPiant);
		}
		int post = getPosition(Evenx);
		// The cursor takes a colour different from its bar's fill (yellow on cyan, cyan on blue,
		// blue on yellow) so it stays visible, while the label drawn next uses the bar's own
		// colour.
		if (sleepDate[post] == 0) {
			mPiant.setColor(Color.YELLOW);
		} else if (sleepDate[post] == 1) {
			mPiant.setColor(Color.CYAN);
		} else {

			mPiant.setColor(Color.BLUE);
		}
		mPiant.setStrokeWidth(1);
		mPiant.setTextSize(30);
		// mRectf still holds the last bar after the loop, so the line ends at the bars' common
		// bottom.
		canvas.drawLine(Evenx, 0, Evenx, mRectf.bottom, mPiant);
		String ntext = getColor(sleepDate[post]);

		if (sleepDate[post] == 0) {
			mPiant.setColor(Color.CYAN);
		} else if (sleepDate[post] == 1) {
			mPiant.setColor(Color.BLUE);
		} else {

			mPiant.setColor(Color.YELLOW);
		}
		canvas.drawText(ntext, 0, ntext.length(), Evenx + 10, 30, mPiant);
		String curent = "昨天08:00";
		String today = "今天08:00";
		mPiant.setStrokeWidth(5);
		mPiant.setTextSize(15);
		mPiant.setColor(Color.BLACK);

		// The two fixed labels sit under the first and last bar, marking the ends of the 24 hour
		// span that getMiunte maps onto the width.
		canvas.drawText(curent, 0, curent.length(), mRectData.get(0).left - 10,
				mRectData.get(0).bottom + 20, mPiant);
		int t = mRectData.size() - 1;
		canvas.drawText(today, 0, today.length(), mRectData.get(t).right - 60,
				mRectData.get(t).bottom + 20, mPiant);

		String timetext = getMiunte(Evenx) + "";
		mPiant.setColor(Color.RED);
		mPiant.setStrokeWidth(5);
		mPiant.setTextSize(30);
		canvas.drawText(timetext, 0, timetext.length(), Evenx + 10,
				mRectData.get(0).bottom, mPiant);

	}

	private String getColor(int sleepDate2) {
		String color = "";
		switch (sleepDate2) {
		case 0:
			color = getContext().getString(R.string.sleep_dlview_qianshui);
			break;
		case 1:
			color = getContext().getString(R.string.sleep_dlview_shenshui);
			break;
		case 2:
			color = getContext().getString(R.string.sleep_dlview_meishui);
			break;

		default:
			break;
		}
		return color;
	}

	private String getMiunte(float evenx2) {
		// Maps the cursor offset to minutes across 24 hours from 08:00; with RectWidth 400, x 310
		// gives 300/400*1440 = 1080 minutes, 18 h, plus 8 is 26, wrapped to 2, returning "2:0"
		// since minutes are not zero-padded.
		float minute = (evenx2 - 10) / RectWidth * 24 * 60;
		int minutes = (int) minute;
		int hours = minutes / 60;
		int miuntes = minutes - hours * 60;
		hours = hours + 8;
		if (hours > 23) {
			hours = hours - 24;
		}
		return "" + hours + ":" + miuntes;
	}

	/**
	 * Converts x to a bar index by dividing the offset from the margin by the bar width, clamped
	 * to 0..count-1; with indiv 2, x 15 gives index 2.
	 */
	public int getPosition(float exx) {
		int post = 0;
		// 若拖动的位置在最左边
		if (exx < 10) {
			post = 0;
		} else {
			// 根据x位置，找出对应的i
			post = (int) ((exx - 10) / indiv);
		}
		// 若拖动的位置在最右边
		if (post >= count - 1) {
			post = count - 1;
		}
		return post;
	}

	public boolean onTouchEvent(MotionEvent event) {
		Log.w(TAG, "onTouchEvent");
		final int acition = event.getAction();
		final float touchx = event.getX();
		final float touchy = event.getY();
		switch (acition) {
		case MotionEvent.ACTION_DOWN:

			// Down and move both place the cursor at the touch x, clamped to the bar area, then
			// invalidate so onDraw repaints it.
			Evenx = event.getX();
			Eveny = event.getY();
			if (Evenx < 10) {
				Evenx = 10;
			}
			if (Evenx > RectWidth + 10) {
				Evenx = RectWidth + 10;
			}
			invalidate();
			Log.w(TAG, "Acition_down");
			break;
		case MotionEvent.ACTION_MOVE:
			Log.w(TAG, "Acition_Move");
			Evenx = event.getX();
			Eveny = event.getY();
			if (Evenx < 10) {
				Evenx = 10;
			}
			if (Evenx > RectWidth + 10) {
				Evenx = RectWidth + 10;
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			Log.w(TAG, "Acition_up");
			break;

		default:
			break;
		}
		// Returning true for every action keeps the following move and up events coming to this
		// view.
		return true;

	}

}
