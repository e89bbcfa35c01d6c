/*
 * Draws its drawable clipped to a circle centred in the view, with an anti-aliased ring around it
 * whose colour setBorderColor sets.
 */
package com.evmero.pulseware.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像：图片裁成圆形，外面一圈边框
 */
public class CircleImg extends ImageView {
	private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float mBorderWidth;

	public CircleImg(Context context, AttributeSet attrs) {
		super(context, attrs);
		mBorderWidth = 2 * context.getResources().getDisplayMetrics().density;
		mBorderPaint.setStyle(Paint.Style.STROKE);
		mBorderPaint.setStrokeWidth(mBorderWidth);
	}

	public void setBorderColor(int color) {
		mBorderPaint.setColor(color);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		int size = Math.min(getWidth(), getHeight());
		// With no drawable or a zero side there is nothing to clip, so plain ImageView drawing is
		// used.
		if (drawable == null || size == 0) {
			super.onDraw(canvas);
			return;
		}
		// The drawable is stretched into a square bitmap of the shorter side on each draw and
		// becomes the shader that fills the circle.
		Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		drawable.setBounds(0, 0, size, size);
		drawable.draw(new Canvas(bitmap));
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		float r = size / 2f;
		canvas.save();
		canvas.translate(getWidth() / 2f - r, getHeight() / 2f - r);
		// A stroke is centred on its path, so the ring at r minus half the width ends exactly at
		// the edge; e.g. size 100 px and width 4 px give fill radius 46 and a ring spanning 46 to
		// 50.
		canvas.drawCircle(r, r, r - mBorderWidth, paint);
		canvas.drawCircle(r, r, r - mBorderWidth / 2, mBorderPaint);
		canvas.restore();
	}
}
