/*
 * Posts stored Watch ADC records as JSON to the ADC_NIGHT endpoint and deletes them from the local
 * database once the server accepts them. run picks a path from uploadType. Mode 1 reads every row
 * and sends each in its own request on a thread pool. Mode 0 packs all rows into one body sent on
 * one thread. Mode 2 sends the bean given to the constructor and saves it locally only if the
 * request fails. The inner Wadc runnable does the HTTP work, and its callbacks call back into the
 * outer save and remove methods.
 */
package com.evmero.httpUtil;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.velrivia.config.HttpUrl;
import com.evmero.service.bean.WatchADCBean;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadWadc implements Runnable {
	public static final int UPLOAD_FORM_SQL_ONE = 1;//upload one data
	public static final int UPLOAD_FORM_SQL_ALL = 0;//upload all data
	public static final int UPLOAD_FORM_TEST=2;//upload data from test
	private WatchADCBean wab;
	/**
	 * Selects the branch in run; any value other than 0, 1 or 2 makes run do nothing.
	 */
	private int uploadType;
	private String appVersion;
	private String auth;
	/**
	 * Holds the rows sent in the single batch request, so a successful batch deletes exactly those
	 * rows and not ones saved afterwards.
	 */
	private List<WatchADCBean> uploadedList;
	/**
	 * Passed to each HttpUtils instance as its timeout.
	 */
	public static final int UPLOAD_ONE_ADC_DATA_TIME=10000;
	
	/**
	 * Used for the database modes; wab is left null here.
	 */
	public UploadWadc(String auth,String appVersion,int uploadType) {
		//上传数据库内数据，用的这个
		this.auth=auth;
		this.uploadType = uploadType;
		this.appVersion = appVersion;
	}

	public UploadWadc(WatchADCBean wab,String auth,String appVersion,int uploadType) {
		//测试用
		this.wab = wab;
		this.uploadType = uploadType;
		this.appVersion = appVersion;
		this.auth=auth;
	}

	@Override
	public void run() {
		if(uploadType==UPLOAD_FORM_SQL_ONE||uploadType==UPLOAD_FORM_SQL_ALL) {
			uploadWadcFromSql(uploadType);
		}else if(uploadType==UPLOAD_FORM_TEST){
			uploadADCFromTest(wab);
		}
	}

	/**
	 * 从数据库得到Watch ADC数据，如果获取不到就什么都不做
	 * 如果有数据得到就直接上传
	 * @param type 1:每条单独上传，0:所有数据一次上传
	 */
	private void uploadWadcFromSql(int type) {
		List<WatchADCBean> watchList = new Select().from(WatchADCBean.class).execute();
		if (watchList != null && !watchList.isEmpty()) {
			if (type == UPLOAD_FORM_SQL_ONE) {
				// The pool is sized one above the row count, so every row gets its own thread and
				// all uploads run at once; for example, 3 rows give 4 threads.
				ExecutorService schedPool = Executors.newFixedThreadPool(watchList.size() + 1);
				for (WatchADCBean watchADCBean : watchList) {
					String oriStr = packADCConntent(watchADCBean);
					schedPool.execute(new Wadc(auth,watchADCBean, oriStr,UPLOAD_FORM_SQL_ONE));
				}
				// queued uploads still run; the idle pool threads are released afterwards
				schedPool.shutdown();
			} else if (type == UPLOAD_FORM_SQL_ALL) {
				// Set before the thread starts so the success callback deletes this same list.
				uploadedList = watchList;
				String allOriStr = pakcADCContentAll(watchList);
				Runnable allABN=new Wadc(auth,null, allOriStr,UPLOAD_FORM_SQL_ALL);
				new Thread(allABN).start();
			}
		}
	}

	private void uploadADCFromTest(WatchADCBean watchADCBean) {
		String oriStr = packADCConntent(watchADCBean);
		Runnable abn=new Wadc(auth,watchADCBean, oriStr,UPLOAD_FORM_TEST);
		new Thread(abn).start();
	}

	
	private void saveWadc(WatchADCBean wadcb) {
			if (wadcb != null ) {
				wadcb.save();
			}
	}

	private void removeWadcOne(String wadcFlag) {
		List<WatchADCBean> watchList = new Select().from(WatchADCBean.class)
				.execute();
		if (watchList != null && !watchList.isEmpty()) {
			for (int i = 0; i < watchList.size(); i++) {
				WatchADCBean pWatchAdc = watchList.get(i);
				// Once a matching flag is found, the delete removes every row carrying that flag,
				// and the scan stops.
				if (pWatchAdc.getWADCFlag().equals(wadcFlag)) {
					new Delete().from(WatchADCBean.class)
							.where("WADCFlags=?", wadcFlag).execute();
					return;
				}
			}
		}
	}

	private void removeWadcAll() {
		for (WatchADCBean uploaded : uploadedList) {
			uploaded.delete();
		}
	}



	class Wadc implements Runnable{
		private String adcflag;
		private String origDataNightDetails;
		private WatchADCBean wadcbean;
		private String auth;
		private int uploadType;

		/**
		 * The bean may be null for the batch mode; then adcflag and wadcbean stay null, and the
		 * batch success path does not read them.
		 */
		public Wadc(String auth,WatchADCBean wabc,String oriStr,int uploadType) {
				if(wabc!=null){
					wadcbean=wabc;
					adcflag=wabc.getWADCFlag();
				}
			origDataNightDetails=oriStr;
			this.auth=auth;
			this.uploadType=uploadType;
		}

		
		/**
		 * 上传夜间数据
		 */
		@Override
		public void run() {
			// A fresh HttpUtils is created for each request.
			HttpUtils  mHttpUtils = new HttpUtils(UPLOAD_ONE_ADC_DATA_TIME);
			RequestParams requestParams = new RequestParams();
			requestParams.addHeader("Authorization", auth);
			requestParams.addHeader("content-type", "application/json");
			StringEntity mStringEntity;
			try {
				mStringEntity = new StringEntity(origDataNightDetails, "UTF-8");
				mStringEntity.setContentEncoding("UTF-8");
				mStringEntity.setContentType("application/json");
				requestParams.setBodyEntity(mStringEntity);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			// The send is asynchronous, so run returns before either callback fires.
			mHttpUtils.send(HttpRequest.HttpMethod.POST,
					HttpUrl.ADC_NIGHT,
					requestParams, new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException excetion,
								String arg1) {

							excetion.getExceptionCode();

							// Only test-mode data is saved on failure, so a later database upload
							// can resend it; database rows simply stay in place.
							if (uploadType == UPLOAD_FORM_TEST) {
								saveWadc(wadcbean);
							}

						}

						@Override
						public void onSuccess(ResponseInfo<String> data) {

							// The batch mode clears the whole uploadedList, while test mode
							// deletes nothing.
							if (uploadType == UPLOAD_FORM_SQL_ONE) {
								removeWadcOne(adcflag);
							} else if (uploadType == UPLOAD_FORM_SQL_ALL) {
								removeWadcAll();
							}

						}
					});
		}
	}

	
	/**
	 * Builds {"OrigDataNightDetails":[...],"PhoneType":"Android-"+appVersion} with one object per
	 * row; for example, two rows give a two-element array, and an empty list gives an empty array.
	 */
	public String pakcADCContentAll(List<WatchADCBean> watchList){
		JSONObject requestObject = new JSONObject();
		JSONArray wadcArr = new JSONArray();
		for(WatchADCBean watchADCBean:watchList){
		JSONObject jsonObject = new JSONObject();
		// If a put throws, the partly filled object is still appended to the array.
		try {
			jsonObject.put("OrigDataNight", watchADCBean.getwAdcContent());
			jsonObject.put("DeviceType", watchADCBean.getDeviceType());
			jsonObject.put("Mac", watchADCBean.getMac());
			jsonObject.put("DfuVersion", watchADCBean.getDfuVersion());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		wadcArr.put(jsonObject);
		}
		try {
			requestObject.put("OrigDataNightDetails", wadcArr);
			requestObject.put("PhoneType", "Android-" + appVersion);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return requestObject.toString();
	}
	
	/**
	 * Produces the same shape as the batch body but with a single-element array, so the server
	 * receives one format in every mode.
	 */
	public String packADCConntent(WatchADCBean watchADCBean) {
		JSONObject requestObject = new JSONObject();
		JSONArray wadcArr = new JSONArray();
			JSONObject jsonObject = new JSONObject();
			try {
				
				jsonObject.put("OrigDataNight", watchADCBean.getwAdcContent());
				jsonObject.put("DeviceType", watchADCBean.getDeviceType());
				jsonObject.put("Mac", watchADCBean.getMac());
				jsonObject.put("DfuVersion", watchADCBean.getDfuVersion());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			wadcArr.put(jsonObject);
		try {
			requestObject.put("OrigDataNightDetails", wadcArr);
			requestObject.put("PhoneType", "Android-" + appVersion);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return requestObject.toString();
	}

}
