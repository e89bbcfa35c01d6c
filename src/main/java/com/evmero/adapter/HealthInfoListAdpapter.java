/*
 * Shows a list of string maps as rows of R.layout.item_health_info with "title", "briefly" and
 * "date" texts and an image. getView inflates a new row for every call, so nothing is recycled. An
 * "img" URL is loaded asynchronously through ImageLoader with rounded corners and memory and disc
 * caching; a null URL shows a fixed drawable instead.
 */
package com.evmero.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.evmero.font.HelveticaNeueLtFont;
import com.evmero.pulsewave.R;

import java.util.HashMap;
import java.util.List;

/**
 * 健康资讯listview适配器
 * 
 */
public class HealthInfoListAdpapter extends BaseAdapter {
	private List<HashMap<String, String>> mHealthInfoListData;
	private Context context;  
	/**
	 * Shared display options, built once in the constructor and used for every image load.
	 */
	private DisplayImageOptions options;    								//异步加载图片 

	public HealthInfoListAdpapter(Context context, List<HashMap<String, String>> HeartData) {
		this.mHealthInfoListData=HeartData;
		this.context=context;
		//图片异步加载的设置
		this.options = new DisplayImageOptions.Builder()
				  .cacheInMemory(true)// 设置下载的图片是否缓存在内存中
				  .cacheOnDisc(true)// 设置下载的图片是否缓存在SD卡中
				  .displayer(new RoundedBitmapDisplayer(5))
				  .build();// 构建完成
	}

	@Override
	public int getCount() {
		return mHealthInfoListData.size();
	}

	@Override
	public Object getItem(int position) {
		return mHealthInfoListData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored and a new holder and view are made on every call, so the holder
		// only groups lookups and is never stored as a tag.
		ViewHolder holder = new ViewHolder();  

		View view =LayoutInflater.from(context).inflate(R.layout.item_health_info, null);
		holder.healthTitle=(HelveticaNeueLtFont)view.findViewById(R.id.item_healthinfo_title);
		holder.healthBriefly=(HelveticaNeueLtFont)view.findViewById(R.id.item_healthinfo_briefly);
		holder.healthDate=(HelveticaNeueLtFont)view.findViewById(R.id.item_healthinfo_date);
		holder.healthImg=(ImageView) view.findViewById(R.id.item_healthinfo_img);
		String  title =  mHealthInfoListData.get(position).get("title");
		String  briefly =  mHealthInfoListData.get(position).get("briefly");
		String  date =  mHealthInfoListData.get(position).get("date");
		String  img =  mHealthInfoListData.get(position).get("img");
		// Surrounding whitespace is cut: " a.jpg " becomes "a.jpg". A blank string becomes "" and
		// still goes to the loader; only null picks the fallback drawable.
		String  imgUrl =  img == null ? null : img.trim();
		holder.healthTitle.setText(title);
		holder.healthBriefly.setText(briefly);
		holder.healthDate.setText(date);
		// 网络图片异步加载
		if(imgUrl!=null){
			ImageLoader imageLoader = ImageLoader.getInstance();
			ImageLoaderConfiguration mConfig = ImageLoaderConfiguration.createDefault(context);
			// The singleton gets a default configuration before displayImage, so loading does not
			// rely on configuration done elsewhere.
			imageLoader.init(mConfig);
			imageLoader.displayImage(imgUrl, holder.healthImg,options);
		}else{
			// Rows without an image URL show the add_public_group drawable.
			holder.healthImg.setImageDrawable(context.getResources().getDrawable(R.drawable.add_public_group));
		}
		return view;
	}

	static class ViewHolder {
		HelveticaNeueLtFont healthTitle;
		HelveticaNeueLtFont healthBriefly;
		HelveticaNeueLtFont healthDate;
		ImageView healthImg;
	}
	
	

}
