package com.evmero.fragment.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚动选择器：选中项在中间，上下拖动换项，松手时回调选中的文字
 */
public class PickerView extends View {
	/** 中间上下各显示的行数 */
	private static final int SHOW_ROWS = 2;

	private List<String> mDataList = new ArrayList<String>();
	private int mCurrentSelected;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int mColorText = 0xFFFFFFFF;
	private float mTextSize;
	private float mItemSpace;
	private float mMoveLen;
	private float mLastY;
	private onSelectListener mSelectListener;

	public interface onSelectListener {
		void onSelect(String text);
	}

	public PickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		mTextSize = 20 * density;
		mItemSpace = 36 * density;
		mPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setOnSelectListener(onSelectListener listener) {
		mSelectListener = listener;
	}

	public void setData(List<String> datas) {
		mDataList = datas;
		if (mCurrentSelected >= mDataList.size()) {
			mCurrentSelected = Math.max(0, mDataList.size() - 1);
		}
		invalidate();
	}

	public void setSelected(int selected) {
		if (selected >= 0 && selected < mDataList.size()) {
			mCurrentSelected = selected;
			mMoveLen = 0;
			invalidate();
		}
	}

	public void setSelected(String selected) {
		setSelected(mDataList.indexOf(selected));
	}

	/** 文字颜色；每行的透明度按离中间的远近另算 */
	public void setTextColor(int color) {
		mColorText = color;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float center = getHeight() / 2f;
		float range = (SHOW_ROWS + 1) * mItemSpace;
		for (int i = -SHOW_ROWS; i <= SHOW_ROWS; i++) {
			int index = mCurrentSelected + i;
			if (index < 0 || index >= mDataList.size()) {
				continue;
			}
			float y = center + i * mItemSpace + mMoveLen;
			float scale = Math.max(0f, 1 - Math.abs(y - center) / range);
			mPaint.setTextSize(mTextSize * (0.6f + 0.4f * scale));
			mPaint.setColor(mColorText);
			mPaint.setAlpha((int) (60 + 195 * scale));
			Paint.FontMetrics fm = mPaint.getFontMetrics();
			canvas.drawText(mDataList.get(index), getWidth() / 2f, y - (fm.ascent + fm.descent) / 2, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = event.getY();
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			mMoveLen += event.getY() - mLastY;
			mLastY = event.getY();
			// 往下拖出半行换上一项，往上拖出半行换下一项
			while (mMoveLen > mItemSpace / 2 && mCurrentSelected > 0) {
				mCurrentSelected--;
				mMoveLen -= mItemSpace;
			}
			while (mMoveLen < -mItemSpace / 2 && mCurrentSelected < mDataList.size() - 1) {
				mCurrentSelected++;
				mMoveLen += mItemSpace;
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mMoveLen = 0;
			invalidate();
			if (mSelectListener != null && !mDataList.isEmpty()) {
				mSelectListener.onSelect(mDataList.get(mCurrentSelected));
			}
			break;
		}
		return true;
	}
}
