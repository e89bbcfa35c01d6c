/*
 * Shows a non-cancelable dialog for choosing public or personal mode, highlights the chosen
 * button, and hands the choice to a DialogCallBack. One instance keeps its dialog: calling
 * selectAngioModel again while the dialog exists only restyles the existing buttons, and closing
 * it clears mDialog so the next call inflates fresh views. Personal mode is refused while
 * mHighValue is 0 or 255, and the settings screen opens instead.
 */
package com.evmero.pulseware.piemenu;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.evmero.pulseware.myveepoo.AngioSettingActivity;
import com.evmero.pulsewave.R;
import com.evmero.util.ToastUtil;

public class AngioDialogUtils {

	private int mCheckcolor;
	private int mWhite;
	private TextView mPrivateModle;
	private TextView mPublicModle;
	private TextView mOK;
	/**
	 * Current choice, updated by setDefaultView and passed to the callback.
	 */
	public int selectModle = AngiocarpyActivity.MODEL_PUBLIC;// 0 公共模式, 1 个人模式
	public int mHighValue = 0;
	Dialog mDialog;
	Context mContext;
	DialogCallBack mBack;

	public AngioDialogUtils() {
	}

	/**
	 * 模式弹窗
	 * 
	 * @param context
	 * @param model
	 *            默认模式
	 * @param back
	 *            回调
	 * @param highValue
	 *            High
	 */
	public void selectAngioModel(Context context, int model,
			DialogCallBack back, int highValue) {
		mContext = context;
		mHighValue = highValue;
		mBack = back;
		// Views are inflated only when no dialog exists; setDefaultView below needs the TextViews
		// and the colors to be set first.
		View view = mDialog == null ? initView(context) : null;
		getColor(context);
		setDefaultView(model);
		if (mDialog == null) {
			mDialog = new Dialog(context, R.style.dialog);
			mDialog.setCancelable(false);
			mDialog.setContentView(view);
			mDialog.show();
		}
	}

	private View initView(Context context) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.dialog_angio_select_model, null);
		mPrivateModle = (TextView) view.findViewById(R.id.tv_private_modle);
		mPublicModle = (TextView) view.findViewById(R.id.tv_public_modle);
		mOK = (TextView) view.findViewById(R.id.tv_ok);
		setOnClick();
		return view;
	}

	private void getColor(Context context) {
		mCheckcolor = context.getResources().getColor(R.color.model_color);
		mWhite = context.getResources().getColor(R.color.white);
	}

	private void setOnClick() {
		mPublicModle.setOnClickListener(mOnClick);
		mPrivateModle.setOnClickListener(mOnClick);
		mOK.setOnClickListener(mOnClick);
	}

	final View.OnClickListener mOnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_public_modle:
				setDefaultView(0);
				break;
			case R.id.tv_private_modle:
				// With mHighValue at 0 or 255 the settings screen opens, the dialog closes, and
				// the callback still gets the unchanged selection.
				if (mHighValue == 255 || mHighValue == 0) {
					ToastUtil
							.toastShort(
									mContext,
									mContext.getString(R.string.angio_personal_need_setting));
					mContext.startActivity(new Intent(mContext,
							AngioSettingActivity.class));
					if (mDialog != null) {
						mDialog.dismiss();
						mDialog = null;
					}
					if (mBack != null)
						mBack.doPositiveButtonthing(selectModle);
				} else
					setDefaultView(1);
				break;
			case R.id.tv_ok:
				// Clearing mDialog lets the next selectAngioModel build a new dialog.
				if (mDialog != null) {
					mDialog.dismiss();
					mDialog = null;
				} else {
					ToastUtil.toastShort(mContext, "窗口无法关闭!");
				}
				if (mBack != null)
					mBack.doPositiveButtonthing(selectModle);
				else {
					ToastUtil.toastShort(mContext, " 无法回退到测量界面!");
				}
				break;

			default:
				break;
			}
		}

	};

	/**
	 * The selected button gets the pressed drawable and white text, the other one the normal
	 * drawable and the model color; an unknown mode only shows a toast, and its value is still
	 * stored.
	 */
	private void setDefaultView(int model) {
		selectModle = model;
		if (model == AngiocarpyActivity.MODEL_PUBLIC) {
			mPrivateModle.setBackgroundResource(R.drawable.button_shape_right_normal);
			mPrivateModle.setTextColor(mCheckcolor);
			mPublicModle.setBackgroundResource(R.drawable.button_shape_left_press);
			mPublicModle.setTextColor(mWhite);
		} else if (model == AngiocarpyActivity.MODEL_PRIVATE) {
			mPublicModle.setBackgroundResource(R.drawable.button_shape_left_normal);
			mPublicModle.setTextColor(mCheckcolor);
			mPrivateModle.setBackgroundResource(R.drawable.button_shape_right_press);
			mPrivateModle.setTextColor(mWhite);
		} else {
			ToastUtil.toastShort(mContext, "未知模式!");
		}
	}

	public boolean isShow() {
		boolean flag = false;
		if (mDialog != null)
			flag = mDialog.isShowing();
		return flag;
	}

	public void disMiss() {
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
	}

	public interface DialogCallBack {
		public void doPositiveButtonthing(int selectModel);
	}
}
