/*
 * Fills rows of R.layout.item_group_care from a list of string maps, with one of three row modes
 * set by the string given to the constructor: "CareRequest", "Care" or "lookPersonData". getView
 * inflates or reuses a row, stores its views in the shared viewHolder field, and then calls the
 * matching set…Data method, which reads that field rather than a parameter, so the field must be
 * filled first. In request mode, tapping the button runs MyListener, which sends a GET from a new
 * thread. On success it marks matching rows with State "1", posts AGREE_ADD_CARE to the handler
 * and refreshes the list through changtext. The other two modes open CareSendMsgActivity or
 * PersonHealthInfoActivity, passing row values as intent extras.
 */
package com.evmero.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.velrivia.config.HttpUrl;
import com.evmero.pulseware.group.CareSendMsgActivity;
import com.evmero.pulseware.group.PersonHealthInfoActivity;
import com.evmero.pulsewave.R;
import com.evmero.util.ToastUtil;

import java.util.List;
import java.util.Map;

/**
 * 通讯录 关注 关注请求 Adapter 自定义 BaseAdapter
 * 
 */
public class BaseCareAdapter extends BaseAdapter {
	private LayoutInflater mLayoutInflater;
	private Context context;
	private List<Map<String, String>> mCareData;
	private DisplayImageOptions options;    								//异步加载图片 
	/**
	 * Row mode compared in getView; a value other than the three known strings leaves each row's
	 * text and button as they were inflated or recycled.
	 */
	private String adpater;                 								//请求类型
	/**
	 * Message code the handler switches on once an agree request succeeds.
	 */
	protected static final int AGREE_ADD_CARE = 1;		
	/**
	 * Written by setPeronData for each row it binds, so it holds the value of the last row bound,
	 * not of the row that was tapped.
	 */
	private String beUserName;
	
	/**
	 * Holder of the row currently being bound: getView sets it and the set…Data helpers read it,
	 * so it only means something during a getView call.
	 */
	ViewHolder viewHolder = null;
	/**
	 * Set to the tapped button in MyListener.onClick and later changed by changtext; it is null
	 * until the first agree tap.
	 */
	private Button agreeButton;             								//点击同意的按钮

	//同意后改变按钮，需要handler同步
	private Handler handler = new Handler() {
		// Created without a Looper argument, so messages run on the looper of the thread that
		// built the adapter; AGREE_ADD_CARE relabels agreeButton and any other code is ignored.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case AGREE_ADD_CARE:
				changtext(context.getString(R.string.base_care_adapter_agree_finsh));
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};
	// 构造器 “CareRequest” 获取关注请求的构造器  “Care" 获取我的关心人构造器 “lookPersonData" 获取关注人
	public BaseCareAdapter(Context context, List<Map<String, String>> Data,String adpater) {
		this.context = context;
		this.mCareData=Data;

		// Rounds the corners of loaded icons with a radius of 5 pixels.
		RoundedBitmapDisplayer rounded=new RoundedBitmapDisplayer(5);
		this.mLayoutInflater = LayoutInflater.from(context);
		//图片异步加载的设置
		this.options = new DisplayImageOptions.Builder()
				  .cacheInMemory(true)// 设置下载的图片是否缓存在内存中
				  .cacheOnDisc(true)// 设置下载的图片是否缓存在SD卡中
				  .displayer(rounded)
				  .build();// 构建完成
		this.adpater=adpater;
	}

	@Override
	public int getCount() {
		return mCareData.size();
	}

	@Override
	public Object getItem(int position) {
		return mCareData.get(position);
	}

	@Override
	public int getItemViewType(int position) {
		return super.getItemViewType(position);
	}

	@Override
	public int getViewTypeCount() {
		// BaseAdapter reports one view type, so this returns 2, while getItemViewType still
		// returns 0 for every row.
		return super.getViewTypeCount() + 1;
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift when rows are added or removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup viewGroup) {
		if(convertView==null){
			viewHolder=new ViewHolder();
			convertView=mLayoutInflater.inflate(R.layout.item_group_care, null);
			viewHolder.careName=(TextView) convertView.findViewById(R.id.item_group_number); // 姓名
			viewHolder.careIcon=(ImageView) convertView.findViewById(R.id.item_group_img_left); // 头像
			viewHolder.btn_statue=(Button) convertView.findViewById(R.id.item_group_img_right); // 请求状态按钮
			// The inflated background is kept so that a recycled button, whose background another
			// state replaced, can be restored with setBackgroundDrawable.
			viewHolder.defaultBackground=viewHolder.btn_statue.getBackground();
			viewHolder.msg=(TextView) convertView.findViewById(R.id.item_group_msg); // 描述
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder) convertView.getTag();
		} 
		//判断请求类型
		if("CareRequest".equals(adpater)){
			viewHolder.msg.setVisibility(View.VISIBLE);
			setCareRequestData(position);
		}else if("Care".equals(adpater)){ // 我的关注人列表
			viewHolder.msg.setVisibility(View.GONE);
			setCareData(position);
		}else if("lookPersonData".equals(adpater)){ // 查看好友健康资料列表
			viewHolder.msg.setVisibility(View.GONE);
			// In this mode the button is only an arrow icon, 20 dp square; at density 2.0 that is
			// 40 px. Row taps are handled by the listener that setPeronData puts on convertView.
			viewHolder.btn_statue.setClickable(false);
			viewHolder.btn_statue.setWidth(dip2px(context, 20));
			viewHolder.btn_statue.setHeight(dip2px(context, 20));
			viewHolder.btn_statue.setBackgroundResource(R.drawable.find_right);
			setPeronData(position,convertView);
		}
		return convertView;
	}

	// px转换成 dp
	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds positive values to the nearest integer: 30 px at
		// density 1.5 gives 20 + 0.5 = 20.5, which becomes 20.
		return (int) (pxValue / scale + 0.5f);
	}

	// dp转换成 px
	private static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Reverse of px2dip: 20 dp at density 1.5 gives 30 + 0.5 = 30.5, which becomes 30 px.
		return (int) (dpValue * scale + 0.5f);
	}
	
	/**
	 * 设置 查看好友健康资料
	 * @param position
	 */
	private void setPeronData(final int position, View convertView) {
		// The placeholder is set first so that a recycled row whose "Icon" is null does not keep
		// the previous row's picture; a non-null URL replaces it once the loader delivers.
		viewHolder.careIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.find_one));
		final String urlIcon = mCareData.get(position).get("Icon");
		if(urlIcon!=null){
			ImageLoader imageLoader = ImageLoader.getInstance();
			// The singleton gets a default configuration before displayImage, so the call here
			// does not rely on configuration done elsewhere.
			ImageLoaderConfiguration mConfig = ImageLoaderConfiguration.createDefault(context);
			imageLoader.init(mConfig);
			imageLoader.displayImage(urlIcon, viewHolder.careIcon,options);
		}
		final String Nickname = mCareData.get(position).get("Nickname");
		viewHolder.careName.setText(Nickname);
		final String userId = mCareData.get(position).get("UserId");
		
		beUserName = mCareData.get(position).get("BeUserName");
		viewHolder.btn_statue.setBackgroundResource(R.drawable.find_right);
		// The listener goes on the whole row, because in this mode the button was made
		// non-clickable.
		convertView.setOnClickListener(new LookPersonInfoListener(userId,urlIcon,Nickname,position));
	}
	
	/**
	 * 跳转到查看好友健康资料的监听
	 *
	 */
	class LookPersonInfoListener implements View.OnClickListener{
		private String userId;
		private String urlIcon;
		private String nickname;
		private int position; 
		public LookPersonInfoListener(String userId, String urlIcon,
				String nickname,int position) {
			super();
			this.userId = userId;
			this.urlIcon = urlIcon;
			this.nickname = nickname;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(context, PersonHealthInfoActivity.class);
			intent.putExtra("userId", userId);
			intent.putExtra("urlIcon", urlIcon);
			intent.putExtra("nickname", nickname);
			
			// Read from mCareData at click time, so if the list changed after binding, these
			// values come from whichever row now sits at that position.
			intent.putExtra("beUserName", mCareData.get(position).get("BeUserName"));
			intent.putExtra("HXUserName", mCareData.get(position).get("HXUserName"));
			intent.putExtra("HXUserPassword", mCareData.get(position).get("HXUserPassword"));
			context.startActivity(intent);
		}
		
	}
	/**
	 * 设置通讯录好友数据
	 * @param position
	 */
	private void setCareData(int position) {
		viewHolder.careIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.find_one));
		final String urlIcon = mCareData.get(position).get("Icon");
		if(urlIcon!=null){
			ImageLoader imageLoader = ImageLoader.getInstance();
			ImageLoaderConfiguration mConfig = ImageLoaderConfiguration.createDefault(context);
			imageLoader.init(mConfig);
			imageLoader.displayImage(urlIcon, viewHolder.careIcon,options);
		}
		viewHolder.careName.setText(mCareData.get(position).get("Nickname"));
		final String userId = mCareData.get(position).get("UserId");
		final String addCareWay = mCareData.get(position).get("addCareWay");
		String way = mCareData.get(position).get("Way");
		// "ICARE" rows show only the arrow background, with no text, and are disabled.
		if("ICARE".equals(way)){
			viewHolder.btn_statue.setBackgroundResource(R.drawable.find_right);
			viewHolder.btn_statue.setText("");
			viewHolder.btn_statue.setEnabled(false);
		}else{
			// Values of "IsMyFrind" other than "N" or "Y", including null, leave the button's
			// text, background and listener as they were recycled.
			String isMyFrind = mCareData.get(position).get("IsMyFrind");
			if("N".equals(isMyFrind)){  // 尚未关注
				
				viewHolder.btn_statue.setText(R.string.base_adapter_add);
				viewHolder.btn_statue.setBackgroundDrawable(viewHolder.defaultBackground);
				viewHolder.btn_statue.setEnabled(true);
				// The listener captures this row's userId and addCareWay and passes them to
				// CareSendMsgActivity.
				viewHolder.btn_statue.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, CareSendMsgActivity.class);
						intent.putExtra("UserId", userId);
						intent.putExtra("addCareWay", addCareWay);
						context.startActivity(intent);
					}
				});
			} else if("Y".equals(isMyFrind)){  // 已经关注
				viewHolder.btn_statue.setText(R.string.base_adapter_add_finsh);
				viewHolder.btn_statue.setBackgroundResource(R.drawable.button_press);
				viewHolder.btn_statue.setEnabled(false);
			}				
		}
	}

	/**
	 * 设置关注请求数据
	 * @param position
	 */
	private void setCareRequestData(final int position) {
		viewHolder.careIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.find_one));
		// Request rows use the keys "UserIcon" and "UserName", unlike the "Icon"/"Nickname" keys
		// of the other two modes.
		String urlIcon = mCareData.get(position).get("UserIcon");
		if(urlIcon!=null){
			ImageLoader imageLoader = ImageLoader.getInstance();
			ImageLoaderConfiguration mConfig = ImageLoaderConfiguration.createDefault(context);
			imageLoader.init(mConfig);
			imageLoader.displayImage(urlIcon, viewHolder.careIcon,options);
		}
		final String userId = mCareData.get(position).get("UserId");
		final String beUserId = mCareData.get(position).get("BeUserId");  // 保存beUserid 同意好友请求确认请求的时候使用
		// Sent as the Authorization header when this request is agreed to.
		final String authorization = mCareData.get(position).get("authorization");
		viewHolder.careName.setText(mCareData.get(position).get("UserName"));
		viewHolder.msg.setText(mCareData.get(position).get("Msg"));
		String state = mCareData.get(position).get("State");
		// State "0" gives an enabled agree button, "1" a disabled agreed button. "2" only changes
		// the text, keeping the background, enabled state and listener of the recycled view. Any
		// other value changes nothing.
		if("0".equals(state)){
			viewHolder.btn_statue.setText(R.string.base_care_adapter_agree);
			viewHolder.btn_statue.setBackgroundDrawable(viewHolder.defaultBackground);
			viewHolder.btn_statue.setEnabled(true);
			viewHolder.btn_statue.setOnClickListener(new MyListener(userId,beUserId,authorization));
		}else if("1".equals(state)){
			viewHolder.btn_statue.setText(R.string.base_care_adapter_agree_finsh);
			viewHolder.btn_statue.setBackgroundResource(R.drawable.button_press);
			viewHolder.btn_statue.setEnabled(false);
		}else if("2".equals(state)){
			viewHolder.btn_statue.setText(R.string.base_care_adapter_unagree);
		}
	}

	// 同意请求
	class MyListener implements View.OnClickListener{
		private String userId;
		private String beUserId;
		private String authorization;
		public MyListener(String userId, String beUserId, String authorization) {
			super();
			this.userId = userId;
			this.beUserId = beUserId;
			this.authorization = authorization;
		}

		@Override
		public void onClick(View v) {
			// Remembered so changtext can relabel it later; a tap on another row before the reply
			// replaces it.
			agreeButton = (Button) v;
			// The request is started on its own thread.
			new Thread(){
				public void run() {
					HttpUtils httpUtils = new HttpUtils();  
					// Cached responses of this HttpUtils expire after 1000 ms.
					httpUtils.configCurrentHttpCacheExpiry(1000);
					RequestParams params = new RequestParams();
					params.addHeader("Authorization", authorization);
					// The URL is HttpUrl.ALLOW_ADD_CARE followed by beUserId, then friendUserId
					// set to userId and dealType set to 1.
					httpUtils.send(HttpRequest.HttpMethod.GET, HttpUrl.ALLOW_ADD_CARE+beUserId+"&friendUserId="+userId+"&dealType=1",params,new RequestCallBack<String>() {
						@Override
						public void onFailure(HttpException arg0, String arg1) {
							// Shows the network error text with the exception code appended.
							int code = arg0.getExceptionCode();
							ToastUtil.toastShort(context, context.getResources().getString(R.string.forgrt_pwd_activity_net_err)+code);
						}

						@Override
						public void onSuccess(ResponseInfo<String> arg0) {
							// Every row with the same "UserId" gets State "1", so later binds draw
							// it as agreed.
							for (Map<String, String> row : mCareData) { // 重新绑定时该请求显示已同意
								if (userId.equals(row.get("UserId"))) row.put("State", "1");
							}
							// agreeButton is relabelled twice, here directly and again when the
							// handler handles AGREE_ADD_CARE; notifyDataSetChanged then redraws
							// the row from State "1".
							handler.sendEmptyMessage(AGREE_ADD_CARE);
							changtext("已同意");
							notifyDataSetChanged();
							ToastUtil.toastShort(context, R.string.base_care_adapter_agree_finsh);				
						}
					});
				};
			}.start();
		}
		
	}
	
	/**
	 * 该属性类是存放上面listview中的每个item的一个子对象，子对象可以有很多个
	 */
	public static class ViewHolder {  
		public TextView careName;
		public ImageView careIcon;
		public TextView msg;
		public Button btn_statue;
		public Drawable defaultBackground;
	} 
	
	/**
	 * 改变按钮监听
	 * @param content
	 */
	public void changtext(String content){
		// Before any agree tap, agreeButton is null and only the list refresh happens.
		if (agreeButton != null) {
			agreeButton.setText(content);
			agreeButton.setEnabled(false);
		}
		notifyDataSetChanged();
	}
}
