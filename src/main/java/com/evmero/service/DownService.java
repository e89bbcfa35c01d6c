/*
 * Keeps local health data in step with the server for the current user. Each start queues a
 * request for per-day data versions over the last Days days; every returned day is checked against
 * the DataVersion row stored for that date and account. Each day that is missing or has a
 * different version gets its own request for that day's data, and the response is handed to
 * TransForDownload on the same cached pool to be stored. HTTP failures are only logged.
 */
package com.evmero.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.activeandroid.query.Select;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.velrivia.config.HttpUrl;
import com.evmero.application.MyApplication;
import com.evmero.service.bean.DataVersion;
import com.evmero.service.json.TransForDownload;
import com.evmero.util.LoggerUtil;
import com.evmero.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

public class DownService extends Service {

	private HttpUtils mHttpUtils;
	private MyApplication mApplication;
	/**
	 * Sent as the "Days" form field, so 30 goes out as "30".
	 */
	private int Days = 30;
	ExecutorService cacheThreadExecutor;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// The constructor argument is a 2000 ms connection timeout.
		mHttpUtils =new HttpUtils(2000);
		mApplication = (MyApplication) getApplication();
		// A cached pool adds threads as needed, so several days can download and save at the same
		// time.
		cacheThreadExecutor = Executors.newCachedThreadPool();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// Every start command queues a fresh version check, so repeated starts repeat the
		// requests.
		cacheThreadExecutor.execute(new DownVersion());

		return super.onStartCommand(intent, flags, startId);
	}

	public class DownVersion implements Runnable {
		public void run() {
			RequestParams requestParams = new RequestParams();
			requestParams.addHeader("Authorization",
					mApplication.getAuthorization());
			requestParams.addBodyParameter("UserName",
					mApplication.getUserName());
			requestParams.addBodyParameter("Days", Days + "");
			mHttpUtils.send(HttpRequest.HttpMethod.POST,
					HttpUrl.DOWN_LOAD_VERSION,
					requestParams, new RequestCallBack<String>(){
				@Override
				public void onFailure(HttpException err, String result) {
					LoggerUtil.d("result.result.err="+err.getExceptionCode());
				}
				
				@Override
				public void onSuccess(ResponseInfo<String> data) {
					String result=data.result;
					LoggerUtil.d("result.result="+result);
					try {
						// Malformed JSON is caught and printed, so a bad response downloads
						// nothing.
						handelVersionResult(result);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}				
			});
		}
	}

	/**
	 * Expects a JSON array of objects with "Date" and "DataVersion"; a missing key throws and
	 * skips every remaining day.
	 */
	public void handelVersionResult(String result) throws Exception {
		ArrayList<String> pDownloadData = new ArrayList<String>(30);
		JSONArray data = new JSONArray(result);
		for (int i = 0; i < data.length(); i++) {
			JSONObject ItemData = (JSONObject) data.get(i);
			String date = ItemData.getString("Date");
			// Keeps the first 10 characters, so a timestamp with a time part reduces to its day; a
			// shorter value throws.
			date = date.substring(0, 10);
			String dataVersion = ItemData.getString("DataVersion");
			boolean flag = isNeedDown(date, dataVersion);
			if (flag) {
				pDownloadData.add(date);
			}
		}

		for (String date : pDownloadData) {
			cacheThreadExecutor.execute(new DownData(date));
		}

	}

	/**
	 * Returns true when no row matches both the date and the account, or when the stored version
	 * string differs from the server's.
	 */
	public boolean isNeedDown(String date, String dataVersion) {
		DataVersion savedVersion = new Select().from(DataVersion.class)
				.where("Dates=?", date)
				.where("Accounts=?", mApplication.getUserName())
				.executeSingle();
		if (savedVersion == null) {
			LoggerUtil.e("---------数据库内没找到这天---" + date);
			return true;
		}
		boolean isHaveDownLaod = savedVersion.getVersion().equals(dataVersion);
		if (!isHaveDownLaod) {
			LoggerUtil.e("---------版本不对，要重新下载了---");
			return true;
		}
		LoggerUtil.e("---------不用重新下载了---");
		return false;
	}

	public class DownData implements Runnable {
		private String date;

		public DownData(String date) {
			this.date = date;
		}

		@Override
		public void run() {
			httpDownData(date);
		}
	}

	/**
	 * Posts the user and one day; the raw body of a successful response is passed to a pool task
	 * so parsing and database writes run off the callback.
	 */
	private void httpDownData(String date) {

		RequestParams requestParams = new RequestParams();
		requestParams.addHeader("Authorization",
				mApplication.getAuthorization());
		requestParams.addBodyParameter("UserName", mApplication.getUserName());
		requestParams.addBodyParameter("Date", date);
		mHttpUtils.send(HttpRequest.HttpMethod.POST,
				HttpUrl.GET_HEALTH_DATA_NO_TWO_MINUTE,
				requestParams, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException err, String result) {
				LoggerUtil.d("result.result.err="+err.getExceptionCode());
			}

			@Override
			public void onSuccess(ResponseInfo<String> data) {
				String result=data.result;
				cacheThreadExecutor.execute(new SaveSQLThread(result));
			}
		});

	}

	class SaveSQLThread implements Runnable {
		public String result;

		public SaveSQLThread(String result) {
			super();
			this.result = result;
		}

		@Override
		public void run() {
			// Account and device address are read at save time, with "unBinder" and an empty
			// string as defaults.
			String mAccount = SharedPreferencesUtil.getString(
					DownService.this, "info_person_account", "unBinder");
			String mAddress = SharedPreferencesUtil.getString(
					DownService.this, "device_address", "");
			TransForDownload mTOFD = new TransForDownload(result, mAddress,
					mAccount);
			mTOFD.saveToSQL();
		}

	}
}
