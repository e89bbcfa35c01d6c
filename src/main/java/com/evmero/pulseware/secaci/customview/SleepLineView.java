/*
 * Draws three equal horizontal bands divided by four faint lines, and labels the bands with three
 * sleep-stage strings in white text at the left edge.
 */
package com.evmero.pulseware.secaci.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.evmero.pulsewave.R;

public class SleepLineView extends View {

	private Paint mLinePaint,mTextPaint;
	/**
	 * weight holds the measured width and height the measured height; onMeasure sets both and
	 * onDraw reads them.
	 */
	private int height,weight;
	private int white=0xffFFFFFF;
	private int line_color=0x55FFFFFF;
	public SleepLineView(Context context) {
		this(context, null);
	}
	public SleepLineView(Context context,AttributeSet attrs){
    	super(context,attrs);
    	// The two- and three-argument constructors create the paints, and the one-argument
    	// constructor chains to this one.
    	initPaints();
    }

	private void initPaints(){
    	mLinePaint=new Paint();
    	mLinePaint.setStrokeWidth(2.0f);
    	mLinePaint.setColor(line_color);
    	mLinePaint.setStyle(Paint.Style.STROKE);
    	mLinePaint.setAntiAlias(true);
    	
    	mTextPaint=new Paint();
    	mTextPaint.setStrokeWidth(1.0f);
    	mTextPaint.setColor(white);
    	mTextPaint.setTextSize(22);
    	mTextPaint.setStyle(Paint.Style.FILL_AND_STROKE);
    }
	
	public SleepLineView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initPaints();
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		height=getMeasuredHeight();
		weight=getMeasuredWidth();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int[] line=new int[4];
		// The height is split into integer thirds, so a height of 300 gives lines at 0, 100, 200
		// and 300.
		int wid=height/3;
		String text="";
		for(int i=0;i<4;i++){
  		 line[i]=i*wid;
  		 canvas.drawLine(0, line[i], weight, line[i], mLinePaint);
  		 if(i==0){
  			 text=getContext().getString(R.string.sleep_line_view_suxing);
  		 }
  		 if(i==1){
  			text=getContext().getString(R.string.sleep_line_view_qianshui);
  		 }
  		if(i==2){
  			text=getContext().getString(R.string.sleep_line_view_shenshui);
  		 }
  		 // Each label sits half a band below its line, for example at y = 150 for the second band
  		 // when the height is 300.
  		 canvas.drawText(text, 10, line[i] + wid/2, mTextPaint);
		}
	}

}
