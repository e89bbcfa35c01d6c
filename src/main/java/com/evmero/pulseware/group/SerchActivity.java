/*
 * Looks up one user by an entered number over HTTP and lists each result so it can be added as a
 * care contact. onCreate inflates the layout, calls initDate to build the shared HttpUtils, the
 * authorised RequestParams and the list adapter, and then starts a first search with the number
 * taken from the intent. Later searches start from the search icon in onClick. Each search runs as
 * a findResult on the single-thread pool and sends a GET. A successful response goes to
 * handlerJson, which turns it into a map, appends it to Data and refreshes the adapter. The
 * activity finishes itself whenever it is paused.
 */
package com.evmero.pulseware.group;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.velrivia.config.HttpUrl;
import com.evmero.adapter.BaseCareAdapter;
import com.evmero.fragment.customview.IconCenterEditText;
import com.evmero.pulsewave.R;
import com.evmero.util.SharedPreferencesUtil;
import com.evmero.util.ThreadManag;
import com.evmero.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SerchActivity extends Activity implements View.OnClickListener{
	private ImageView icon_serch;
	private ImageView mBack;

	private IconCenterEditText serch_nunber_edit;
	protected static final String TAG = "SerchActivity";
	/**
	 * Number passed in through the intent; it is used only for the first search started in
	 * onCreate.
	 */
	private String serchNmuber;
	private ListView list_view;
	private HttpUtils httpUtils;
	private String addCareWay;
	private RequestParams requestParams;
	
	private String pPhone;
	private String pNickname;
	private String pIsMyFrind;
	private String pIcon;
	private String pEmail;
	private String pUserId;
	/**
	 * Backing list that the adapter holds. Each entry is one user's fields keyed by the server's
	 * JSON names plus addCareWay. Entries are only ever appended.
	 */
	private List<Map<String, String>> Data;
	private Map<String, String> dataItem;
	private BaseCareAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_serch);
		mBack=(ImageView)findViewById(R.id.title_back);
		initDate();
		icon_serch.setOnClickListener(this);
		mBack.setOnClickListener(this);
		// The first search uses the intent's number directly, so the empty-input and own-account
		// checks in onClick are not applied to it.
		ThreadManag.getSinglePool().execute(new findResult(requestParams,serchNmuber));
	}

	private void initDate() {
		serchNmuber = getIntent().getStringExtra("serchNmuber");
		list_view = (ListView)findViewById(R.id.list_view);
		icon_serch = (ImageView)findViewById(R.id.icon_serch);
		serch_nunber_edit = (IconCenterEditText)findViewById(R.id.serch_nunber_edit);
		httpUtils = new HttpUtils();
	    // Sets this client's GET cache expiry to 1000 ms, so a repeated identical search within
	    // about a second can be answered from cache.
	    httpUtils.configCurrentHttpCacheExpiry(1000);        
		requestParams = new RequestParams(); 
		// A token missing from preferences yields an empty header. The one RequestParams object
		// carries this header for every search started here.
		String Authorization  = SharedPreferencesUtil.getString(this, "http_authorzation", "");
		requestParams.addHeader("Authorization", Authorization);
		Data = new ArrayList<Map<String,String>>();
		
		addCareWay = getIntent().getStringExtra("addCareWay");
		
		list_view.setDivider(null);
		// The adapter keeps a reference to Data, so rows added later appear only after
		// notifyDataSetChanged.
		adapter = new BaseCareAdapter(this, Data,"Care");
		list_view.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		// The back button is matched by id, while the search icon is matched by reference to the
		// stored view.
		final int id = v.getId();
		if(v == icon_serch) {
			// Trimming makes input of only spaces count as empty.
			String serch_number = serch_nunber_edit.getText().toString().trim();
			if(TextUtils.isEmpty(serch_number)){
				ToastUtil.toastShort(this, getString(R.string.care_add_activity_serch_not_null));
			}else{
				// When no account is stored, the default "unBinder" is used, so the self-search
				// check only blocks input equal to that word.
				String userName = SharedPreferencesUtil.getString(this, "info_person_account", "unBinder");
				if(serch_number.equals(userName)){
					ToastUtil.toastShort(this, getString(R.string.care_add_activity_not_serch_yourself));
				}else{
					ThreadManag.getSinglePool().execute(new findResult(requestParams,serch_number));
				}
			}
		}else if(id ==R.id.title_back){
			finish();
		}
	}
	
	
	
	/**
	 * One runnable per search, holding the shared request parameters and the number to look up.
	 */
	class findResult implements Runnable{
		private String serch_number;
		private RequestParams mParam;

		/**
		 * 请求头部带有验证信息的  
		 * @param requestParams
		 */
		findResult(RequestParams requestParams,String number){
			mParam = requestParams;
			serch_number = number;
		}
		@Override
		public void run() {
			// The number is percent-encoded and appended to the search URL; for example "+86 1"
			// becomes "%2B86%201".
			httpUtils.send(HttpRequest.HttpMethod.GET,HttpUrl.SERCH_CARE_PEOPLE + Uri.encode(serch_number),mParam,new RequestCallBack<String>(){

				@Override
				public void onFailure(HttpException arg0, String arg1) {
					// A 403 code is reported as "user does not exist"; every other failure gets
					// the generic network-error toast.
					if(arg0.getExceptionCode() == 403) {
						ToastUtil.toastShort(SerchActivity.this, getString(R.string.serch_activity_user_no_exit));
					}else{
						ToastUtil.toastShort(SerchActivity.this, getString(R.string.login_activity_net_err));
					}
				}

				@Override
				public void onSuccess(ResponseInfo<String> arg0) {
					String result = arg0.result;
					try {
						// A malformed body is only logged; no toast is shown and the list stays as
						// it was.
						handlerJson(result);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		}
		
	}
	
	/**
	 * Reads six keys with getString, so any missing key throws a JSONException before anything is
	 * added to Data.
	 */
	public void handlerJson(String result) throws JSONException{
		JSONObject obj = new JSONObject(result);		
		if(!result.isEmpty()) {
			pPhone = obj.getString("Mobile");
			pNickname = obj.getString("Nickname");
			pIsMyFrind = obj.getString("IsMyFrind");
			pIcon  = obj.getString("Icon");
			pEmail = obj.getString("Email");
			pUserId = obj.getString("UserId");
			dataItem = new HashMap<String, String>();
			dataItem.put("Mobile", pPhone);
			dataItem.put("Nickname", pNickname);
			dataItem.put("IsMyFrind", pIsMyFrind);
			dataItem.put("Icon", pIcon);
			dataItem.put("Email", pEmail);
			dataItem.put("UserId", pUserId);
			dataItem.put("addCareWay", addCareWay);
			//如果当前查找到的用户不在已经在数据列表中，添加到数据列表
			if(!Data.contains(dataItem)){
				Data.add(dataItem);
				adapter.notifyDataSetChanged();
			}
		}
	}
	@Override
	protected void onPause() {
		// Leaving this screen for any reason closes it, so returning to the app does not come back
		// to these results.
		finish();
		super.onPause();
	}

}
