/*
 * Loading-style dialog showing one caller-supplied message, whose text view is found once in the
 * constructor and reused by every later call.
 */
package com.evmero.pulseware.customview;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.evmero.pulsewave.R;

public class CustomDialog extends Dialog {
	private TextView mTx;

	public CustomDialog(Context context) {
		super(context, R.style.loading_dialog);
		setContentView(R.layout.dialog_connect_text);
		mTx = (TextView) findViewById(R.id.dialog_txt);
	}

	/**
	 * Restarts an already visible dialog so the new text appears with a fresh show.
	 */
	public void show(String text) {
		if (isShowing()) {
			dismiss();
		} 
		mTx.setText(text);

		show();
	}

	public void disMissDialog() {
		if (isShowing()) {
			mTx.setText("");
			dismiss();
		}
	}
	
	public void setTextSize(int textSize){
		mTx.setTextSize(textSize);
	}
}
