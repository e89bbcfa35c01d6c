/*
 * Loading-style dialog with the progress layout and one message line; show(String) dismisses a
 * visible dialog before setting new text, and disMissDialog clears the text only when it was
 * showing.
 */
package com.evmero.pulseware.customview;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.evmero.pulsewave.R;

public class CustomProgressDialog extends Dialog {
	private TextView mTx;

	public CustomProgressDialog(Context context) {
		super(context, R.style.loading_dialog);
		setContentView(R.layout.dialog_connect_progress);
		mTx = (TextView) findViewById(R.id.dialog_info);
	}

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
}
