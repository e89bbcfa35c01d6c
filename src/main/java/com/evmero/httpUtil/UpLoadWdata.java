/*
 * Pushes locally recorded daily data for one device address and account to the server, one day per
 * request. run first asks getDateList for the days that need sending, dropping days with an
 * invalid byte length and days whose saved sleep count still matches the sleep table.
 * packOrginalDayDate then gathers each day's rows from several tables and computes basic health
 * data through CalcHealthRepo. It builds the JSON with TransForUpload and queues one upload task
 * per day. After a past day uploads successfully, a DataVersion row is saved with its version and
 * sleep count, and the next getDateList run compares against that row.
 */
package com.evmero.httpUtil;

import android.content.Context;

import com.activeandroid.query.Select;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.velrivia.config.HttpUrl;
import com.evmero.http.bean.UserInfoForUploadData;
import com.evmero.service.bean.AngiocarpyBean;
import com.evmero.service.bean.BasicData;
import com.evmero.service.bean.DataVersion;
import com.evmero.service.bean.HalfHourRate;
import com.evmero.service.bean.OriginalDailyBean;
import com.evmero.service.bean.OriginalDayBean;
import com.evmero.service.bean.SleepBean;
import com.evmero.service.bean.SportBean;
import com.evmero.service.json.TransForUpload;
import com.evmero.util.CalcHealthRepo;
import com.evmero.util.DateUtil;
import com.evmero.util.LoggerUtil;
import com.evmero.util.VeeUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/**
 * 同步数据 上传数据到网络服务器
 * 
 */
public class UpLoadWdata implements Runnable {
	private String auth;
	private int age;
	private String height;
	private int aimSportCount;
	private String account;
	private String address;
	private Context mContext;

	/**
	 * A byte length equal to this or to ZERO marks a day as invalid in getDateList.
	 */
	private static final int FF = 0xFF; // 错误的数据
	private static final int ZERO = 0;

	/**
	 * 构造函数
	 *
	 * @param auth
	 */
	public UpLoadWdata(String auth, UserInfoForUploadData user, Context context) {
		this.auth = auth;
		this.age = user.getAge();
		this.height = user.getHeight();
		this.aimSportCount = user.getAimSportCount();
		this.account = user.getAccount();
		this.address = user.getAddress();
		this.mContext = context;
	}

	@Override
	public void run() {
		List<OriginalDayBean> dayDateList = getDateList(); // 获取需要上传的日期数据
		if (dayDateList != null && !dayDateList.isEmpty()) { // 有基础数据
			packOrginalDayDate(dayDateList);
		}

	}

	private void packOrginalDayDate(List<OriginalDayBean> dayDate) {
		// The cached pool lets every day's upload run in parallel. The payload itself is built
		// here on the calling thread; only the send happens in the pool.
		ExecutorService cacheThreadPool = Executors.newCachedThreadPool(); // 缓存线程池
		for (int i = 0; i < dayDate.size(); i++) {
			// Version used when no DataVersion row exists for this day. A stored row replaces it,
			// and today's date replaces it with "0".
			String dataVersion = "1";// 默认是1，数据库中有修改
			OriginalDayBean odb = dayDate.get(i);
			String dates = odb.getmTime().getDateForDb();

			// **************组装对应某一天的数据************************
			List<OriginalDailyBean> daily = new Select().from(OriginalDailyBean.class)
					.where("BluetoothAddresss=?", address).where("Dates=?", dates).execute();
			SportBean sport = new Select().from(SportBean.class).where("BluetoothAddresss=?", address).where("Dates=?", dates)
					.executeSingle();
			List<HalfHourRate> halfRate = new Select().from(HalfHourRate.class).where("BluetoothAddresss=?", address)
					.where("Dates=?", dates).execute();
			List<SleepBean> sleep = new Select().from(SleepBean.class).where("BluetoothAddresss=?", address)
					.where("Dates=?", dates).execute();
			// Sent along with the upload and saved on success, so a later getDateList can tell
			// whether new sleep rows have appeared.
			int sleepCount = 0;
			if (sleep != null && !sleep.isEmpty()) {
				sleepCount = sleep.size();
			}
			List<AngiocarpyBean> angio = new Select().from(AngiocarpyBean.class).where("BluetoothAddresss=?", address)
					.where("Dates=?", dates).execute();
			DataVersion dateVersionLs = new Select().from(DataVersion.class).where("Accounts=?", account)
					.where("Dates=?", dates).executeSingle();
			if (dateVersionLs != null) {
				dataVersion = dateVersionLs.getVersion();
			}

			// Today is always sent as version "0", and the success callback never writes today to
			// DataVersion, so no row saved by this class makes getDateList skip today.
			String today = DateUtil.getToday(); // 当天的数据版本号为0
			boolean istoday = dates.equals(today);
			if (istoday) {
				dataVersion = "0";
			}

			// The basic health figures depend on the age and aimSportCount copied in the
			// constructor as well as on the date and account.
			CalcHealthRepo healthRepo = new CalcHealthRepo(age, aimSportCount, dates, account, mContext);
			BasicData mHealthData = healthRepo.getBasicData();
			
			TransForUpload transObject = new TransForUpload(mContext, address, dates, dataVersion, daily,sport, halfRate, sleep, angio, mHealthData);
			
			JSONObject converToJson = transObject.converToJson(height);
			// 发送请求，每天一个任务
			cacheThreadPool.execute(new UploadOneDayJsonRun(converToJson, dates, dataVersion, sleepCount));
		}

	}

	private void uploadOneDayJson(JSONObject converToJson, final String date, final String version,
			final int sleepCount) {
		// One-second timeout for each day's POST.
		HttpUtils mHttpUtils = new HttpUtils(1000);
		RequestParams requestParams = new RequestParams();
		requestParams.addHeader("Authorization", auth);
		requestParams.addHeader("content-type", "application/json");
		try {
			// If building the entity throws, the error is only printed and the request still goes
			// out without the JSON body.
			StringEntity mStringEntity = new StringEntity(converToJson.toString(), "UTF-8");
			mStringEntity.setContentEncoding("UTF-8"); // 此设置该entity的内容被编码为UTF-8
			mStringEntity.setContentType("application/json");
			requestParams.setBodyEntity(mStringEntity);
		} catch (Exception e) {
			e.printStackTrace();
		}
		mHttpUtils.send(HttpRequest.HttpMethod.POST, HttpUrl.UPLOAD_ONEDATE_DATA, requestParams,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException excetion, String arg1) {
						int code = excetion.getExceptionCode();
						LoggerUtil.i("异常信息代码 exceptionCode:" + code);
						// Code 401 only logs a re-login message; nothing is retried.
						if (code == 401) {
							LoggerUtil.i("请重新登录", 1000);
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> data) {
						String today = DateUtil.getToday(); // 当天的数据不记录数据库
						boolean istoday = date.equals(today);
						// Saving a DataVersion with the sent version and sleep count gives
						// getDateList the record it compares against on the next run.
						if (!istoday) { // 不必把今天的数据版本号放入到数据库中
							DataVersion dv = new DataVersion(account, date, version, true, "CONTENT", sleepCount);
							dv.save();
						}
					}
				});
	}

	private List<OriginalDayBean> getDateList() {
		List<OriginalDayBean> dayDateList = new Select().from(OriginalDayBean.class)
				.where("BluetoothAddresss=?", address).execute();
		List<OriginalDayBean> removedayDate = new ArrayList<OriginalDayBean>();
		for (int i = 0; i < dayDateList.size(); i++) {
			OriginalDayBean odb = dayDateList.get(i);
			String dates = odb.getmTime().getDateForDb();
			DataVersion dateVersionLs = new Select().from(DataVersion.class).where("Accounts=?", account)
					.where("Dates=?", dates).executeSingle();
			// Days whose byte length is 0xFF or 0 are dropped. The check below can add the same
			// day a second time, and removeAll copes with that duplicate.
			if (odb.getByteLength() == FF || odb.getByteLength() == ZERO) { // 去除无效数据（长度为0xff或0）
				removedayDate.add(dayDateList.get(i));
				LoggerUtil.i("remove: " + dates);
			}

			/****
			 * 非今天读取的数据，如果数据库已有版本记录，则根据睡眠条数决定是否重新发送
			 */
			if (!odb.isTodayRead() && dateVersionLs != null) {
				/** start -(一旦发现原始数据的睡眠包含的数据和睡眠表中的数据不相同，则上传数据；反之不上传) **/
				List<SleepBean> sleep = new Select().from(SleepBean.class).where("BluetoothAddresss=?", address)
						.where("Dates=?", dates).execute();
				int sleepListCount;
				if (sleep != null && !sleep.isEmpty()) {
					sleepListCount = sleep.size();
				} else {
					sleepListCount = 0;
				}
				// Compares the sleep rows now in the table with the count saved at the last
				// upload. If they are equal the day is dropped. If there are more rows now, the
				// stored version goes up by one and the day is kept. If there are fewer, the day
				// is dropped. Example: saved count 2 and 3 rows now turns version "4" into "5" and
				// saves it, so packOrginalDayDate reads "5" back and sends it. Days read today, or
				// with no version row, skip this check and stay in the list.
				int dataVerSleepCount = dateVersionLs.getSleepCount();
				if (dataVerSleepCount == sleepListCount) { // 数据表中睡觉条数和在数据版本中记录保持一致，则不作操作
					removedayDate.add(dayDateList.get(i));
				} else if (dataVerSleepCount < sleepListCount) {
					int version = VeeUtil.getInterValue(dateVersionLs.getVersion());
					version++;
					dateVersionLs.setVersion("" + version);
					dateVersionLs.save();
				} else {
					removedayDate.add(dayDateList.get(i)); // 移除此条数据,为异常情况设置此处
				}
				/** end-(一旦发现原始数据的睡眠包含的数据和睡眠表中的数据不相同，则上传数据；反之不上传) **/
				LoggerUtil.i("remove: " + dates);
			}
		}
		dayDateList.removeAll(removedayDate);
		return dayDateList;
	}

	/**
	 * Carries one day's prepared payload into the pool. run only forwards to uploadOneDayJson,
	 * which reads auth and account from the outer instance.
	 */
	class UploadOneDayJsonRun implements Runnable {
		private JSONObject converToJson;
		private String date;
		private String dataVersion;
		private int sleepCount;

		public UploadOneDayJsonRun(JSONObject converToJson, String date, String dataVersion, int sleepCount) {
			super();
			this.converToJson = converToJson;
			this.date = date;
			this.dataVersion = dataVersion;
			this.sleepCount = sleepCount;
		}

		@Override
		public void run() {
			uploadOneDayJson(converToJson, date, dataVersion, sleepCount);
		}
	}
}
