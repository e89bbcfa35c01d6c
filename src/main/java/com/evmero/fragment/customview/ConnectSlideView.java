package com.evmero.fragment.customview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.evmero.pulsewave.R;

/**
 * 可左滑的列表行：内容盖在删除按钮connect_text_delete上，左滑露出删除按钮
 */
public class ConnectSlideView extends FrameLayout {

	public static final int SLIDE_STATUS_OFF = 0;
	public static final int SLIDE_STATUS_START_SCROLL = 1;
	public static final int SLIDE_STATUS_ON = 2;

	private ViewGroup mContent;
	private View mDelete;
	private OnSlideListener mOnSlideListener;
	private int mStartOffset = 0;

	public interface OnSlideListener {
		void onSlide(View view, int status);
	}

	public ConnectSlideView(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.connect_slide_view, this);
		mContent = (ViewGroup) findViewById(R.id.connect_slide_content);
		mDelete = findViewById(R.id.connect_text_delete);
	}

	public void setContentView(View view) {
		mContent.addView(view);
	}

	public void setOnSlideListener(OnSlideListener listener) {
		mOnSlideListener = listener;
	}

	public void shrink() {
		mContent.setTranslationX(0);
	}

	void slideStart() {
		mStartOffset = (int) -mContent.getTranslationX();
		notifySlide(SLIDE_STATUS_START_SCROLL);
	}

	void slideBy(int dx) {
		int offset = Math.max(0, Math.min(mDelete.getWidth(), mStartOffset + dx));
		mContent.setTranslationX(-offset);
	}

	void slideEnd() {
		boolean open = -mContent.getTranslationX() > mDelete.getWidth() / 2;
		mContent.setTranslationX(open ? -mDelete.getWidth() : 0);
		notifySlide(open ? SLIDE_STATUS_ON : SLIDE_STATUS_OFF);
	}

	private void notifySlide(int status) {
		if (mOnSlideListener != null) {
			mOnSlideListener.onSlide(this, status);
		}
	}
}
