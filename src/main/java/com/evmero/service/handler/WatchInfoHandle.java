/*
 * Reads hardware information, the last full-charge time and the reset history from a band, and
 * uploads them to a server. getProductSeria starts a chain in which each reply, routed through
 * anaylseDate by action, issues the next command: a two-packet serial number, then the charge
 * time, then a run of reset records, after which finishServer reports code 2. Uploads run on a
 * cached thread pool through xUtils HttpUtils, using account, device address and Authorization
 * values read from preferences in the constructor. Charge and reset uploads are gated by
 * VeeUtil.diffHour on the time of the last successful upload and a 24-hour value.
 */
package com.evmero.service.handler;

import android.content.Context;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.velrivia.config.HttpUrl;
import com.evmero.service.bean.ProductBean;
import com.evmero.service.bean.TimeBean;
import com.evmero.util.ConvertHelper;
import com.evmero.util.LoggerUtil;
import com.evmero.util.SharedPreferencesUtil;
import com.evmero.util.VeeUtil;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WatchInfoHandle extends BaseDataHandle {

	private static final String TAG = "WatchInfoHandle";

	/**
	 * These hold the first and second serial-number packets until both have arrived; packageByte
	 * counts the packets received.
	 */
	private byte[] firstValue = new byte[20];
	private byte[] secondValue = new byte[20];
	private int packageByte = 0;

	private ExecutorService cacheExec;

	private HttpUtils mHttpUtils;

	/**
	 * These are read once in the constructor, so preference changes made later are not seen by
	 * this instance.
	 */
	private String buletoothAddress     = "";
	private String account              = "";
	private String mAuthroized          = "";
	private boolean isBinder = false;
	
    /**
     * The hour span passed to VeeUtil.diffHour for both the charge and the reset upload.
     */
    private static final int UPDATE_RESET_BATTERY_TIME = 24;
	
    
	public WatchInfoHandle(Context context) {
		super(context);
		if (cacheExec == null)
		 cacheExec = Executors.newCachedThreadPool();
		
		mHttpUtils = new HttpUtils();
		
		account = SharedPreferencesUtil.getString(context,
				"info_person_account", "");
		buletoothAddress = SharedPreferencesUtil.getString(context,
				"device_address", "");
		mAuthroized = SharedPreferencesUtil.getString(context, "http_authorzation", "");
		isBinder = SharedPreferencesUtil.getBoolean(context, "binder_account", false);		

	}

	/**
	 * Routes one reply packet by action and always returns 0.
	 */
	@Override
	public int anaylseDate(byte[] value, String action, String wasteTime) {
		ConvertHelper.byte2HexToStrArr(value);
		ConvertHelper.byte2HexToIntForShow(value);

		if (action == "battery_full_battery") {
			handlerBatterFull(value);
		}

		if (action == "battery_reset") {
			handlerRestRecord(value);
		}
		
		// The serial number spans two packets: at count 0 the first packet is stored, and at count
		// 1 the second is stored and the pair is parsed.
		if(action == "product_sequence_number"){
			
			if (packageByte == 0)
				firstValue = value;
			
			if (packageByte == 1){
				secondValue = value;
				handlerProductSeria(firstValue, secondValue);
			}
			packageByte++;
		}

		return 0;
	}

	@Override
	public void finishServer() {
		if (onAfterDownload != null) {
			LoggerUtil.i(TAG, "电池服务结束");
			onAfterDownload.afterDownload(2);
		}
	}
	

	/**
	 * 处理产品序列号，保存每次检测手环硬件信息
	 * 
	 * @param firstValue
	 * @param secondValue
	 */
	private void handlerProductSeria(byte[] firstValue, byte[] secondValue) {
		// Fields sit at fixed byte positions and are kept as joined hex strings, not numbers. The
		// product count takes byte 18 of the first packet plus bytes 1 and 2 of the second.
		String[] strONE = ConvertHelper.byte2HexToStrArr(firstValue);
		String[] strTWO = ConvertHelper.byte2HexToStrArr(secondValue);
		String companyName = strONE[1] + strONE[2];
		String productType = strONE[3] + strONE[4] + strONE[5] + strONE[6];
		String hardwareVersion = strONE[7];
		String oadVersion = strONE[8] + strONE[9];
		String productDate = strONE[10] + strONE[11] + strONE[12];
		String proxyNumber = strONE[13] + strONE[14] + strONE[15];
		String productBatch = strONE[16] + strONE[17];
		String productCount = strONE[18] + strTWO[1] + strTWO[2];

		ProductBean mProduct = new ProductBean(companyName, productType,
				hardwareVersion, oadVersion, productDate, proxyNumber,
				productBatch, productCount);
		packageByte = 0;

		//注册用户，加入上传值
		if (isBinder) {
			// The key joins account, device address and product string. The upload is queued only
			// when the key differs from the one saved under product_seria, which UpdateUserInfo
			// writes on a 204 reply, so an unchanged band is not sent again.
			String thisProductId = account + "-" + buletoothAddress + "-"
					+ mProduct.getProductString();
			String lastProductId = SharedPreferencesUtil.getString(context,
					"product_seria", "");
			if (!thisProductId.equals(lastProductId)) {
				cacheExec.execute(new UpdateUserInfo(
						mProduct.getProductString(), thisProductId));
			}
		}
		
	    // The chain continues whether or not an upload was queued.
	    getBatteryFullTime();
	}

	private void handlerBatterFull(byte[] value) {
		String[] str = ConvertHelper.byte2HexToStrArr(value);
		int[] batteryDay = ConvertHelper.byte2HexToIntArr(value);

		// The year is read low byte first here: bytes 1 and 2 "D0","07" give "07D0" = 2000. Bytes
		// 3 to 8 fill the rest of TimeBean.
		int years = Integer.valueOf(str[2] + str[1], 16);
		TimeBean timeBean = new TimeBean(years, batteryDay[3], batteryDay[4],
				batteryDay[5], batteryDay[6], batteryDay[7], batteryDay[8]);

		String arrayStr = getBatterJsonArrStr(timeBean);
		
		// The stored time is 0 until a first successful upload; diffHour receives it together with
		// the 24-hour span, and its result gates the upload.
		Boolean isOverOneDay = VeeUtil.diffHour(SharedPreferencesUtil.getLong(context, "battery_full_time", 0L), UPDATE_RESET_BATTERY_TIME);

		// 上传后台
		if (isOverOneDay) {
			cacheExec.execute(new UploadWatchRecord(arrayStr,
					HttpUrl.UPLOAD_BATTERY_FULL));
		}

		// Reset records are requested next, whether or not an upload was queued.
		getResetRecord();
	}
	
	/**
	 * Wraps one record with ChargeDateTime, Mac and a readable Note in a JSON array; a
	 * JSONException is printed and the array may come back empty.
	 */
	private String getBatterJsonArrStr(TimeBean timeBean){
		
		String note = "充电时间：" + timeBean.toString();

		JSONArray array = new JSONArray();
		JSONObject obj = new JSONObject();
		try {
			obj.put("ChargeDateTime", timeBean.getDateAndClockForSleep());
			obj.put("Mac", buletoothAddress);
			obj.put("Note", note);
			array.put(obj);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return array.toString();
	}
	

	/**
	 * Collects reset records across packets; getProductSeria clears the list at the start of each
	 * chain.
	 */
	ArrayList<TimeBean> mResetTimeList = new ArrayList<TimeBean>();
	private void handlerRestRecord(byte[] value) {
		String[] str = ConvertHelper.byte2HexToStrArr(value);
		int[] batteryDay = ConvertHelper.byte2HexToIntArr(value);

		int years = Integer.valueOf(str[2] + str[1], 16);
		TimeBean timeBean = new TimeBean(years, batteryDay[3], batteryDay[4],
				batteryDay[5], batteryDay[6], batteryDay[7], batteryDay[8]);

		mResetTimeList.add(timeBean);

		// Bytes 9 and 10 give the total record count and this record's position. The packet where
		// they are equal, such as 3 of 3, is taken as the last, and only then is the list uploaded
		// and the service finished.
		int allCount = batteryDay[9];
		int currentPosition = batteryDay[10];
		if (allCount == currentPosition) {
			String arrayStr = getResetJsonArrStr(mResetTimeList);
			long lastUploadSetTime = SharedPreferencesUtil.getLong(context, "battery_reset_time", 0L);
			Boolean isOverOneDay = VeeUtil.diffHour(lastUploadSetTime, UPDATE_RESET_BATTERY_TIME);
			
			
			if (isOverOneDay) {
				cacheExec.execute(new UploadWatchRecord(arrayStr,
						HttpUrl.UPLOAD_BATTERY_RESET));
			}
			finishServer();
		}
	}
	
	
	/**
	 * Each record gets RestDateTime, Mac and a Note carrying its list index; a JSONException stops
	 * the loop and keeps the records added so far.
	 */
	private String getResetJsonArrStr(ArrayList<TimeBean> timeBeanList){
		
		JSONArray array = new JSONArray();
		
		try {
			for(int i=0;i<timeBeanList.size();i++){
				TimeBean timeBean = timeBeanList.get(i);
				
				String note = "复位记录：" + timeBean.toString() + ",position=" + i;

				JSONObject obj = new JSONObject();
				obj.put("RestDateTime", timeBean.getDateAndClockForSleep());
				obj.put("Mac", buletoothAddress);
				obj.put("Note", note);
				array.put(obj);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return array.toString();
	}

	/**
	 * Posts a JSON array body to the URL passed as urlType with the stored Authorization header.
	 * Failures are ignored, and on success the current time is saved under the key that the
	 * matching 24-hour check reads.
	 */
	class UploadWatchRecord implements Runnable {

		String arrayStr;
		String urlType;

		public UploadWatchRecord(String arrayStr, String urlType) {
			this.arrayStr = arrayStr;
			this.urlType = urlType;
		}

		@Override
		public void run() {
			
			RequestParams requestParams = new RequestParams();
			requestParams.addHeader("Authorization", mAuthroized);
			
			try {
				// If building the entity fails, the request is still sent, without a body.
				StringEntity mStringEntity = new StringEntity(arrayStr, "UTF-8");
				mStringEntity.setContentEncoding("UTF-8");
				mStringEntity.setContentType("application/json");
				requestParams.setBodyEntity(mStringEntity);
			} catch (Exception e) {
				e.printStackTrace();
			}

			mHttpUtils.send(HttpRequest.HttpMethod.POST, urlType,
					requestParams, new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException arg0, String arg1) {
						}

						@Override
						public void onSuccess(ResponseInfo<String> arg0) {
							        if(urlType==HttpUrl.UPLOAD_BATTERY_FULL){
										SharedPreferencesUtil.saveLong(context, "battery_full_time", System.currentTimeMillis());
							        }else if(urlType==HttpUrl.UPLOAD_BATTERY_RESET){
										SharedPreferencesUtil.saveLong(context,"battery_reset_time", System.currentTimeMillis());
							        }
							
						}
					});
		}
	}
	

	/**
	 * Posts the product string as the form field ProductID. Only a 204 status saves the combined
	 * key, so any other result leaves it unsaved and the same reading is uploaded again next time.
	 */
	class UpdateUserInfo implements Runnable {

		private String ProductID;
		private String ProductSharePre;

		public UpdateUserInfo(String productID, String productSharePre) {
			ProductID = productID;
			ProductSharePre = productSharePre;
		}

		@Override
		public void run() {
			RequestParams requestParams = new RequestParams();
			requestParams.addHeader("Authorization", mAuthroized);
			requestParams.addBodyParameter("ProductID", ProductID);

			mHttpUtils.send(HttpRequest.HttpMethod.POST,
					HttpUrl.UPDATE_PERSON_INFO, requestParams,
					new RequestCallBack<String>() {
						@Override
						public void onFailure(HttpException err, String data) {}

						@Override
						public void onSuccess(ResponseInfo<String> data) {
							if (data.statusCode == 204) {
								SharedPreferencesUtil.saveString(context,
										"product_seria",
										ProductSharePre);
							}
						}
					});
		}
	} 
	
	public void getBatteryFullTime(){
		LoggerUtil.i("获取充电时间");
		sendCmdBroadCastToServer("batter_server",
				BLEPROTOACL_APPTOHAND_BATTERY_FULL, "获取充电时间");
	}

	/**
	 * Starts the chain and clears reset records left from a previous run, so the upload holds only
	 * this run's records.
	 */
	public void getProductSeria() {
		if (!mResetTimeList.isEmpty()) {
			mResetTimeList.clear();
		}
		LoggerUtil.i("获取产品序列号");
		sendCmdBroadCastToServer("batter_server",
				BLEPROTOACL_APPTOHAND_PRODUCE_SERIA, "获取产品序列号");
	}

	/**
	 * Its replies arrive as battery_reset actions, one record per packet.
	 */
	public void getResetRecord() {
		LoggerUtil.i("获取复位记录");
		sendCmdBroadCastToServer("batter_server",
				BLEPROTOACL_APPTOHAND_RESET_RECROD, "获取充电时间");
	}
	


}
