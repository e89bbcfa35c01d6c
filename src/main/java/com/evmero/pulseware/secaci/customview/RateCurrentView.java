/*
 * Draws a scrolling line trace over a faint horizontal grid. startDraw runs a background task that
 * appends 17 points to a shared list each second, drops the oldest 17 once the list reaches
 * MaxDataSize, and posts a message so the view redraws. onDraw joins the points from left to
 * right. Both threads lock the list, and stopDraw ends the loop and empties the list.
 */
package com.evmero.pulseware.secaci.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.evmero.pulseware.piemenu.RateActivity;
import com.evmero.pulsewave.R;
import com.evmero.util.LoggerUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RateCurrentView extends View {
	private Canvas lastCanvas;
	private int XPoint = 0;// 原点的X坐标
	private int YPoint = 200;// 原点的Y坐标
	private int XScale = 10;// X的刻度长度
	private int YScale = 30;// Y的刻度长度

	private int XLength = 1000;// X轴的长度
	private int YLength = 240;// Y轴的
	/**
	 * Computed once from the initial XLength, so it stays 100 even after onMeasure changes
	 * XLength.
	 */
	private int MaxDataSize = XLength / XScale;

	private Paint paint;
	private Paint paintblue;
	private List<Integer> data = new ArrayList<Integer>();

	private String[] YLabel = new String[YLength / YScale];// Y坐标的的刻度的值

	private Thread mThread = null;
	DrawRunnable mDrawRunnable = null;
	/**
	 * The worker loop runs while this is true; startDraw sets it and stopDraw clears it.
	 */
	private Boolean flag = true;// 控制画点线程死亡
	private boolean isStartDraw = false;
	int flagNum = 0;

	public RateCurrentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		int color = context.getResources().getColor(R.color.deep_purple);
		paint = new Paint();// 创建画笔

		paint.setStyle(Paint.Style.STROKE);
		paint.setAntiAlias(true);// 设置画笔的锯齿效果
		paint.setStrokeWidth(5);// 设置画笔的宽度
		paint.setColor(color);

		paintblue = new Paint();
		paintblue.setStyle(Paint.Style.STROKE);
		paintblue.setAntiAlias(true);// 设置画笔的锯齿效果
		paintblue.setStrokeWidth(1);// 设置画笔的宽度
		paintblue.setColor(0x55FFFFFF);

		for (int i = 0; i < YLabel.length; i++) {
			YLabel[i] = (i + 1) + "M/s";
		}

		mDrawRunnable = new DrawRunnable();
	}

	public class DrawRunnable implements Runnable {
		int i = 1;

		@Override
		public void run() {
			while (flag) {

				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// 这里简单的制造下数据
				// 当数据到达最大的时候,把前面就的数据移除
				synchronized (data) {
				// The size climbs 17, 34 and so on up to 102 after six ticks, and from then on
				// each tick drops it to 85 and refills it to 102.
				if (data.size() >= MaxDataSize) {
					// Each remove takes the current first item, so the 17 oldest points go,
					// matching the 17 added below.
					for (int j = 0; j < 17; j++) {
						data.remove(0);
					}
				}
				
				// When isCheckRate is off, a flat run of 2s is added; otherwise a fixed 17-value
				// pulse shape is added.
				if (!RateActivity.isCheckRate) {
					for (int i = 0; i < 17; i++) {
						data.add(2);
					}
				}else {
					data.add(2);
					data.add(2);
					data.add(2);
					data.add(2);
					data.add(2);
					data.add(3);
					data.add(2);
					data.add(2);
					data.add(5);
					data.add(1);
					data.add(2);
					data.add(2);
					data.add(3);
					data.add(2);
					data.add(2);
					data.add(2);
					data.add(2);
				}
				
				}
				handler.sendEmptyMessage(0x1234);// 画点
			}
		}
	}

	/**
	 * This handler is created on the thread that builds the view, so invalidate runs there and not
	 * on the worker.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {

			if (msg.what == 0x1234) {
				invalidate();// 画点的关键
			}
		}
	};

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		LoggerUtil.d(getHeight() + "");
		LoggerUtil.d(getWidth() + "");
		XLength = getMeasuredWidth();
		YLength = getMeasuredHeight();
		// The baseline sits at four fifths of the height, for example 400 for a 500-pixel view,
		// which is the lowest grid line that drawline draws.
		YPoint = getMeasuredHeight() / 5 * 4;
	}

	/**
	 * 每次重画的时候，都会调用draw方法
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		lastCanvas = canvas;

		drawline(canvas);
		synchronized (data) {
		if (data.size() > 1) {
			// Point i is drawn at x = i * 10 and y = YPoint - value * 30, so with YPoint at 400 a
			// value of 2 sits at 340 and a value of 5 at 250.
			for (int i = 1; i < data.size(); i++) {
				// 把点用线连接
				canvas.drawLine(XPoint + (i - 1) * XScale, YPoint
						- data.get(i - 1) * YScale, XPoint + XScale * i, YPoint
						- data.get(i) * YScale, paint);

			}
		}
		}

	}

	private void drawline(Canvas canvas) {
		int[] line = new int[5];
		int height = YLength;
		int wid = height / 5;
		// Lines go at one to four fifths of the height, and the line at 0 is skipped.
		for (int i = 0; i < 5; i++) {
			line[i] = i * wid;
			if (i == 0) {
				continue;
			}
			canvas.drawLine(0, line[i], XLength, line[i], paintblue);
		}
	}

	// 开始画图
	public void startDraw() {
		flag = true;
		// Each call creates a new single-thread executor that runs the same runnable.
		newFixedThreadPool = Executors.newSingleThreadExecutor();

		newFixedThreadPool.submit(mDrawRunnable);

	}

	// 停止画图
	public void stopDraw() {
		flag = false;
		if (newFixedThreadPool != null) {
			newFixedThreadPool.shutdown();
			// shutdownNow interrupts the worker's sleep, and the loop exits the next time it
			// checks flag.
			newFixedThreadPool.shutdownNow();
		}
		clearDraw();
	}

	// 清除数据
	public void clearDraw() {
		if (this.data != null) {
			synchronized (data) { this.data.clear(); }
		}
	}

	private ExecutorService newFixedThreadPool;

}
