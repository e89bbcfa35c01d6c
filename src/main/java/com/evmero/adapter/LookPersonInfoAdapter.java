/*
 * Shows one row per map, giving a nickname and a round icon loaded by Picasso. Tapping a row opens
 * PersonHealthInfoActivity with that row's fields as intent extras. The blacklist is read once
 * from EMContactManager in the constructor. Any bound row whose HXUserName appears in that
 * snapshot is removed from the blacklist during getView, so binding a row can call into the chat
 * SDK.
 */
package com.evmero.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.chat.EMContactManager;
import com.easemob.easeui.utils.CircleTransform;
import com.easemob.exceptions.EaseMobException;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.squareup.picasso.Picasso;
import com.evmero.pulseware.group.PersonHealthInfoActivity;
import com.evmero.pulsewave.R;

import java.util.List;
import java.util.Map;

public class LookPersonInfoAdapter extends BaseAdapter {
	private List<Map<String, String>> mCareData;
	private Context context;
	private LayoutInflater mLayoutInflater;
	private String beUserName;
	private List<String> blackListUsernames;
	/**
	 * Universal Image Loader options with no memory or disc cache and a 5-pixel rounded-corner
	 * displayer; getView loads its icons through Picasso, not with these options.
	 */
	private DisplayImageOptions options;
	private List<Map<String, String>> Data;

	// 构造方法.
	@SuppressWarnings("unused")
	public LookPersonInfoAdapter(Context context, List<Map<String, String>> data) {
		this.context = context;
		mCareData = data;
		new RoundedBitmapDisplayer(5);
		mLayoutInflater = LayoutInflater.from(context);

		options = new DisplayImageOptions.Builder().cacheInMemory(false).cacheOnDisc(false)
				.displayer(new RoundedBitmapDisplayer(5)) // 设置用户加载图片task(这里是圆角图片显示)
				.build();

		// This snapshot is taken once at construction, and getView checks rows against it rather
		// than querying the contact manager again.
		blackListUsernames = EMContactManager.getInstance().getBlackListUsernames();

	}

	@Override
	public int getCount() {
		return mCareData.size();
	}

	@Override
	public Object getItem(int position) {
		return mCareData.get(position);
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
		// BaseAdapter reports one type, so this returns 2, while getItemViewType returns the base
		// value 0 for every row.
		return super.getViewTypeCount() + 1;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.item_care, null);
			viewHolder.careName = (TextView) convertView.findViewById(R.id.item_group_tv1);
			viewHolder.careIcon = (ImageView) convertView.findViewById(R.id.item_group_img_left);
			viewHolder.btn_statue = convertView.findViewById(R.id.item_group_img_right);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// If this row's chat username is in the blacklist snapshot, it is removed from the
		// blacklist; a failure is only printed, and the row still binds.
		String hxName = mCareData.get(position).get("HXUserName");
		if (blackListUsernames.contains(hxName)) {
			try {
				EMContactManager.getInstance().deleteUserFromBlackList(hxName);
			} catch (EaseMobException e) {
				e.printStackTrace();
			}
		}

		// The placeholder is set first so a recycled row does not show the previous user's icon
		// while loading; Picasso's into() then replaces any earlier request for this ImageView.
		viewHolder.careIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.find_one));
		String urlIcon = mCareData.get(position).get("Icon");
		Picasso.with(context).load(urlIcon).transform(new CircleTransform()).into(viewHolder.careIcon);
		String Nickname = mCareData.get(position).get("Nickname");
		viewHolder.careName.setText(Nickname);

		String userId = mCareData.get(position).get("UserId");
		// The field is overwritten on every bind, so it holds the value of the most recently bound
		// row; the click listener reads BeUserName from the map instead.
		beUserName = mCareData.get(position).get("BeUserName");
		viewHolder.btn_statue.setBackgroundResource(R.drawable.find_right);
		// A new listener is made on each bind and captures the id, icon and nickname now. The
		// remaining extras are read from mCareData at the captured position when the row is
		// tapped.
		convertView.setOnClickListener(new LookPersonInfoListener(userId, urlIcon, Nickname, position));
		return convertView;
	}

	/**
	 * 点击监听.
	 */
	class LookPersonInfoListener implements View.OnClickListener {

		private String userId;
		private String urlIcon;
		private String nickname;
		private int position;

		public LookPersonInfoListener(String userId, String urlIcon, String nickname, int position) {
			this.userId = userId;
			this.urlIcon = urlIcon;
			this.nickname = nickname;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// The intent carries no new-task flag, so the context passed to the constructor needs
			// to be an Activity for startActivity to launch it.
			Intent intent = new Intent(context, PersonHealthInfoActivity.class);
			intent.putExtra("userId", userId);
			intent.putExtra("urlIcon", urlIcon);
			intent.putExtra("nickname", nickname);
			intent.putExtra("beUserName", mCareData.get(position).get("BeUserName"));
			intent.putExtra("HXUserName", mCareData.get(position).get("HXUserName"));
			intent.putExtra("HXUserPassword", mCareData.get(position).get("HXUserPassword"));
			intent.putExtra("Sex", mCareData.get(position).get("Sex"));
			intent.putExtra("Weight", mCareData.get(position).get("Weight"));
			intent.putExtra("Stature", mCareData.get(position).get("Stature"));
			context.startActivity(intent);
		}

	}

	/**
	 * 布局.
	 */
	public final class ViewHolder {
		/**
		 * getView stores these references in the row tag so findViewById runs only when a row is
		 * first inflated.
		 */
		public ImageView careIcon;
		public TextView careName;
		/**
		 * Kept as a plain View because only its background is set.
		 */
		public View btn_statue;
	}
}
