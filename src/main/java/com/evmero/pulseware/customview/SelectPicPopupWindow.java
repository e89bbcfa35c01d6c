/*
 * Shows a full-width pop-up with a take-photo and a pick-photo button, both wired to the caller's
 * single listener, which tells them apart by view id.
 */
package com.evmero.pulseware.customview;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.evmero.pulsewave.R;

/**
 * 选择头像来源的弹出窗口：拍照或从相册选，点击交给调用者处理
 */
public class SelectPicPopupWindow extends PopupWindow {

	public SelectPicPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context);
		// Inflated without a parent, so the size comes from setWidth and setHeight below.
		View view = LayoutInflater.from(context).inflate(R.layout.pop_select_pic, null);
		view.findViewById(R.id.takePhotoBtn).setOnClickListener(itemsOnClick);
		view.findViewById(R.id.pickPhotoBtn).setOnClickListener(itemsOnClick);
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		// 点窗口外面关闭
		setBackgroundDrawable(new ColorDrawable(0));
		setOutsideTouchable(true);
	}
}
