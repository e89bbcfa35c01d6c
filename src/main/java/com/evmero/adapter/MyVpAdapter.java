/*
 * Builds settings rows from maps with the optional keys img_left, txt, oad_txt and img_right; each
 * row has a ToggleButton whose checked and enabled state comes from SharedPreferences, chosen by
 * position. Clicks on a toggle go to the Callback given at construction, and the row position is
 * stored as the button's tag so the callback can tell rows apart. Rows 0, 1 and 6 mirror the
 * binder_account, set_alarm and time_format preferences. Rows 2 to 5 that have an img_right show
 * that image and are disabled, and every toggle is disabled while is_device_pass_word is false.
 */
package com.evmero.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.velrivia.config.SharePre;
import com.evmero.pulsewave.R;
import com.evmero.util.LoggerUtil;
import com.evmero.util.SharedPreferencesUtil;

import java.util.List;
import java.util.Map;

public class MyVpAdapter extends BaseAdapter implements View.OnClickListener, SharePre {
	// 回调接口对象
	private Callback mCallback;
	private List<Map<String, Object>> mData;
	private Context context;
	private LayoutInflater mLayoutInflater;
	private Map<String, Object> mItemData;
	/**
	 * Static, so every instance shares it; getView writes the last preference it read here, while
	 * the enabled check further down uses a local of the same name that hides it.
	 */
	private static boolean flag = false;

	public interface Callback {
		/**
		 * Receives the clicked ToggleButton, whose tag is the Integer row position set in getView.
		 */
		public void click(View v);
	}

	@SuppressWarnings("unused")
	public MyVpAdapter(Context context, List<Map<String, Object>> data, Callback callback) {
		this.context = context;
		mData = data;
		mCallback = callback;
		mLayoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	/**
	 * getItemViewType是与getViewTypeCount同时使用的,为了多布局显示的.
	 */
	@Override
	public int getItemViewType(int position) {
		return super.getItemViewType(position);
	}

	/**
	 * getViewTypeCount是布局的个数.
	 */
	@Override
	public int getViewTypeCount() {
		return super.getViewTypeCount() + 1;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("static-access")
	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.item_my_evmero, null);
			viewHolder.LeftImg = (ImageView) convertView.findViewById(R.id.item_myvp_img_left);
			viewHolder.Name = (TextView) convertView.findViewById(R.id.item_myvp_tv);
			viewHolder.RightImg = (ToggleButton) convertView.findViewById(R.id.item_myvp_img_right);
			viewHolder.OADversion = (TextView) convertView.findViewById(R.id.item_myvp_version);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		mItemData = mData.get(position);
		if (mItemData.containsKey("img_left")) {
			// The stored value must be an Integer resource id; any other type makes this cast
			// throw ClassCastException.
			int id_left = (int) mData.get(position).get("img_left");
			viewHolder.LeftImg.setImageResource(id_left);
		}
		if (mItemData.containsKey("txt")) {
			String text = (String) mData.get(position).get("txt");
			viewHolder.Name.setText(text);
		}

		if (mItemData.containsKey("oad_txt")) {
			String text = (String) mData.get(position).get("oad_txt");
			viewHolder.OADversion.setText(text);
		}

		// Only positions 0, 1 and 6 follow saved preferences; time_format defaults to true and the
		// others to false. Every other row is reset to unchecked so a recycled toggle does not
		// keep an earlier row's state.
		switch (position) {
		case 0:
			LoggerUtil.i(position + "---" + false);
			flag = SharedPreferencesUtil.getBoolean(context, "binder_account", false);
			viewHolder.RightImg.setChecked(flag);
			break;
		case 1:
			LoggerUtil.i(position + "---" + false);
			flag = SharedPreferencesUtil.getBoolean(context, "set_alarm", false);
			viewHolder.RightImg.setChecked(flag);
			break;
		case 6:
			LoggerUtil.i(position + "---" + false);
			flag = SharedPreferencesUtil.getBoolean(context, "time_format", true);
			viewHolder.RightImg.setChecked(flag);
			break;
		default:
			viewHolder.RightImg.setChecked(false);
			break;
		}

		// Enabled is reset on each bind because rows are recycled, and the checks below can only
		// disable it. Example: position 3 with img_right gets that background and is disabled,
		// while position 0 stays enabled unless is_device_pass_word is false.
		viewHolder.RightImg.setEnabled(true);
		if (position > 1 && position < 6) {
			if (mItemData.containsKey("img_right")) {
				int id_right = (int) mData.get(position).get("img_right");
				viewHolder.RightImg.setBackgroundResource(id_right);
				viewHolder.RightImg.setEnabled(false);
			}
		}
		boolean flag = SharedPreferencesUtil.getBoolean(context, "is_device_pass_word", false);
		if (!flag) {
			viewHolder.RightImg.setEnabled(false);
		}

		// 为button设置监听器
		viewHolder.RightImg.setOnClickListener(this);
		// The tag is reset on every bind so a recycled button reports its current row, not the row
		// it was first created for.
		viewHolder.RightImg.setTag(position);

		return convertView;
	}

	/**
	 * 监听按钮的点击事件，使用回调.
	 */
	@Override
	public void onClick(View v) {
		// 实现回调
		mCallback.click(v);
	}

	/**
	 * 布局.
	 */
	public final class ViewHolder {
		public ImageView LeftImg;
		public TextView Name;
		public ToggleButton RightImg;
		public TextView OADversion;
	}

}
