/*
 * Pulls recent health data from the server for one account in two stages. run posts the account
 * name and a 30-day window to the version endpoint. Each returned day with no local DataVersion
 * row for this account, or one whose version string differs, is queued. Each queued day gets its
 * own DownOneData task, which posts the account and date and hands the reply to TransForDownload
 * for saving into the local database. The auth token, address and user name are set once in the
 * constructor and read by both stages, and failures are only logged.
 */
package com.evmero.httpUtil;

import com.activeandroid.query.Select;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.velrivia.config.HttpUrl;
import com.evmero.service.bean.DataVersion;
import com.evmero.service.json.TransForDownload;
import com.evmero.util.LoggerUtil;

import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 从网络下载健康星球数据
 * 
 *
 */
public class DownLoadWdata implements Runnable{
	private String auth;
	private String address;
	private String userName;
	
	/**
	 * Sent as the Days body parameter of the version request; the dates that come back are
	 * whatever the server lists for this window.
	 */
	private static final String DOWNLOAD_DATA_DAYS = "30";
	/** 时间超时时间 3秒钟 */
	private static final int DWON_LOAD_ONE_DATA = 3 * 1000;
	/**
	 * Timeout given to HttpUtils for the version request; the per-day requests use the shorter
	 * value above.
	 */
	private static final int DWON_LOAD_VERSION = 10 * 1000;

	/**
	 * 构造函数
	 * 
	 * @param auth
	 * @param address
	 * @param userName
	 */
	public DownLoadWdata(String auth, String address, String userName) {
		this.auth = auth;
		this.userName = userName;
		this.address = address;
	}

	@Override
	public void run() {
		downDateVersion();
	}

	private void downDateVersion() {
		HttpUtils mHttpUtils = new HttpUtils(DWON_LOAD_VERSION);
		RequestParams requestParams = new RequestParams();
		requestParams.addHeader("Authorization", auth);
		requestParams.addBodyParameter("UserName", userName);
		requestParams.addBodyParameter("Days", DOWNLOAD_DATA_DAYS);
		// The send is asynchronous and handelVersionResult runs from the success callback, so run
		// returns before any day has been queued.
		mHttpUtils.send(HttpRequest.HttpMethod.POST, HttpUrl.DOWN_LOAD_VERSION, requestParams,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException err, String result) {
						LoggerUtil.d("result.result.err=" + err.getExceptionCode());
					}

					@Override
					public void onSuccess(ResponseInfo<String> data) {
						String result = data.result;
						handelVersionResult(result);
					}
				});
	}

	/**
	 * 处理最新的数据 版本
	 * 
	 * @param result
	 */
	public void handelVersionResult(String result) {
		ArrayList<String> pDownloadData = new ArrayList<String>(); // 需要下载的某天的数据
		try {
			// Expects a JSON array of objects that have Date and DataVersion. Date is cut to its
			// first 10 characters to match the Dates column. The catch sits outside the loop, so a
			// malformed item stops parsing, but days collected before it are still downloaded.
			JSONArray data = new JSONArray(result);
			for (int i = 0; i < data.length(); i++) {
				JSONObject ItemData = (JSONObject) data.get(i);
				String date = ItemData.getString("Date").substring(0, 10);
				String dataVersion = ItemData.getString("DataVersion");
				boolean flag=isNeedDown(date, dataVersion);
				if (flag) {
					pDownloadData.add(date);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (!pDownloadData.isEmpty()) {
			// One thread per date so every queued day starts at once. shutdown only refuses new
			// tasks and lets the submitted ones finish.
			ScheduledExecutorService scheduledThreadPool = Executors.newScheduledThreadPool(pDownloadData.size());
			for (String date : pDownloadData) {
				scheduledThreadPool.execute(new DownOneData(date));
			}
			scheduledThreadPool.shutdown();
		}

	}

	// 版本号
	public boolean isNeedDown(String date, String dataVersion) {
		// A download is needed unless a stored row for this date and account has an equal version
		// string. Example: stored "2" with server "2" gives false; server "3", or no row at all,
		// gives true.
		boolean flag=true;
		DataVersion ls = new Select().from(DataVersion.class)
				.where("Dates=?", date).where("Accounts=?", userName)
				.executeSingle();
		if (ls!= null) { // 数据库有本地数据
			boolean isHaveDownLaod = ls.getVersion().equals(dataVersion); // 本地版号和下载数据的版号一致，不需要下载
			if (isHaveDownLaod) {
				flag=false;
			}
		}
		return flag;
	}
	
	
	/**
	 * 下载某一天的数据
	 *
	 */
	class DownOneData implements Runnable{
		
		private String date;

		public DownOneData(String date) {
			this.date = date;
		}

		@Override
		public void run() {
			HttpUtils mHttpUtils=new HttpUtils(DWON_LOAD_ONE_DATA);
			// A cache expiry of 0 makes each request go to the server instead of reusing a cached
			// reply for the same date.
			mHttpUtils.configCurrentHttpCacheExpiry(0);
			RequestParams requestParams = new RequestParams();
			requestParams.addHeader("Authorization", auth);
			requestParams.addBodyParameter("UserName", userName);
			requestParams.addBodyParameter("Date", date);
			mHttpUtils.send(HttpRequest.HttpMethod.POST, HttpUrl.GET_HEALTH_DATA_NO_TWO_MINUTE, requestParams,
					new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException err, String result) {
							LoggerUtil.d("result.result.err=" + err.getExceptionCode());
						}

						@Override
						public void onSuccess(ResponseInfo<String> data) {
							String result = data.result;
							// TransForDownload gets the raw body together with the address and
							// account, so it can store the rows under the right device and user.
							TransForDownload mTOFD = new TransForDownload(result, address, userName);
							mTOFD.saveToSQL();
						}

					});
		}
	}
}
