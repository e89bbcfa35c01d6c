package com.evmero.fragment.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 搜索框: 未获得焦点且没有输入时, 左边的图标和提示文字居中显示
 */
public class IconCenterEditText extends EditText {

	public IconCenterEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable left = getCompoundDrawables()[0];
		if (!isFocused() && getText().length() == 0 && getHint() != null) {
			float textWidth = getPaint().measureText(getHint().toString());
			float contentWidth = textWidth + (left == null ? 0 : left.getIntrinsicWidth() + getCompoundDrawablePadding());
			float offset = (getWidth() - getPaddingLeft() - getPaddingRight() - contentWidth) / 2;
			canvas.save();
			canvas.translate(Math.max(0, offset), 0);
			super.onDraw(canvas);
			canvas.restore();
		} else {
			super.onDraw(canvas);
		}
	}
}
