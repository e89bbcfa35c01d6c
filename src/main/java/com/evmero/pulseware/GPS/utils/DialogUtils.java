/*
 * Shows modal confirmation dialogs built from two layouts and passes the user's choice back
 * through a CallBack whose positive or negative method runs after the dialog closes. In editor
 * mode the layout's text field replaces the content text. Whatever that field holds is kept in one
 * static description shared by every dialog, which callers read with getDescription, usually from
 * inside the positive callback.
 */
package com.evmero.pulseware.GPS.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evmero.pulsewave.R;

public class DialogUtils {
	/**
	 * Last text stored by any dialog; each new showDialog call or OK press overwrites it,
	 * whichever dialog it came from.
	 */
	private static String description;
	
	/**
	 * Inflates R.layout.dialog, shows it at once and returns without waiting; the result arrives
	 * later through callBack.
	 */
	public static void showDialog(Context context, String title,String content,boolean isEditor, final CallBack callBack){
		Dialog dialog = new Dialog(context, R.style.dialog);
		View view = LayoutInflater.from(context).inflate(R.layout.dialog, null);
		Button pCancle = (Button) view.findViewById(R.id.btn_cancle);
		TextView pContent = (TextView) view.findViewById(R.id.tv_content);
		TextView pTitle = (TextView) view.findViewById(R.id.tv_title);
		EditText pDesc = (EditText) view.findViewById(R.id.et_descriptiom);
		Button pOk = (Button) view.findViewById(R.id.btn_ok);
		//如果是编辑，隐藏内容框
		if(isEditor){			
			pContent.setVisibility(View.GONE);
			pDesc.setVisibility(View.VISIBLE);
		}else{
			pContent.setVisibility(View.VISIBLE);
			pDesc.setVisibility(View.GONE);
		}
		pTitle.setText(title);
		// Content is set even in editor mode, where the text view is GONE, so it is simply not
		// visible then.
		pContent.setText(content);
		
		// Back press and outside taps do not close it, so the dialog ends only through one of the
		// two buttons below.
		dialog.setCancelable(false);
		dialog.setContentView(view);
		dialog.show();
		//取出描述内容返回
		setDescription(pDesc.getText().toString());
		
		
		// Cancel does not store the field again, so description keeps the value copied when the
		// dialog was shown.
		pCancle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Dismissed before the callback runs, so a callback that opens another dialog does
				// not stack it over this one.
				dialog.dismiss();
				callBack.doNegativeButtonthing();
			}
		});
		pOk.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// store the text the user entered before confirming
				setDescription(pDesc.getText().toString());
				// The text was stored just above, so doPositiveButtonthing can read it with
				// getDescription.
				dialog.dismiss();
				callBack.doPositiveButtonthing();
			}
		});
	}

	/**
	 * Same flow as showDialog but inflates dialog_single_sport, which also has an editor
	 * background group shown only together with the text field.
	 */
	public static void showDialogSingleSport(Context context, String title,String content,boolean isEditor, final CallBack callBack){
		Dialog dialog = new Dialog(context, R.style.dialog);
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_single_sport, null);
		Button pCancle = (Button) view.findViewById(R.id.btn_cancle);
		TextView pContent = (TextView) view.findViewById(R.id.tv_content);
		TextView pTitle = (TextView) view.findViewById(R.id.tv_title);
		EditText pDesc = (EditText) view.findViewById(R.id.et_descriptiom);
		Button pOk = (Button) view.findViewById(R.id.btn_ok);
		RelativeLayout pEidtorbackGroup = (RelativeLayout) view.findViewById(R.id.rl_editor_backgroup);
		//如果是编辑，隐藏内容框
		if(isEditor){			
			pContent.setVisibility(View.GONE);
			pDesc.setVisibility(View.VISIBLE);
			/**如果是描述就显示底部*/
			pEidtorbackGroup.setVisibility(View.VISIBLE);

		}else{
			pContent.setVisibility(View.VISIBLE);
			pDesc.setVisibility(View.GONE);
			/**如果不是，就隐藏*/
			pEidtorbackGroup.setVisibility(View.GONE);
		}
		
		pTitle.setText(title);
		pContent.setText(content);
		
		dialog.setCancelable(false);
		dialog.setContentView(view);
		dialog.show();
		//取出描述内容返回
		setDescription(pDesc.getText().toString());
		
		
		pCancle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				callBack.doNegativeButtonthing();
			}
		});
		pOk.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// store the text the user entered before confirming
				setDescription(pDesc.getText().toString());
				dialog.dismiss();
				callBack.doPositiveButtonthing();
			}
		});
	}
	
	
	public static String getDescription() {
		return description;
	}

	public static void setDescription(String description) {
		DialogUtils.description = description;
	}

	/**
	 * Exactly one of these runs per dialog, after dismissal.
	 */
	public interface CallBack{
		public void doPositiveButtonthing();
		public void doNegativeButtonthing();
	}
}
