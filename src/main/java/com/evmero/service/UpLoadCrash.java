/*
 * Reads a crash log kept in the app's files directory, named from LogCollectorUtility.getMid plus
 * ".log", and posts it with device and version details to an upload endpoint. upLoadCrash builds a
 * note from the phone model, OS release, app version and stored firmware version. Only when the
 * log text is non-empty does it hand an UpLoadCrashRunnable to the short thread pool. The runnable
 * POSTs through the shared HttpUtils and deletes the log file only on success, so after a failed
 * upload the file stays in place.
 */
package com.evmero.service;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.qihoo.linker.logcollector.utils.LogCollectorUtility;
import com.velrivia.config.HttpUrl;
import com.evmero.util.FileUtil;
import com.evmero.util.LoggerUtil;
import com.evmero.util.SharedPreferencesUtil;
import com.evmero.util.StringUtils;
import com.evmero.util.ThreadManag;

import java.io.File;
import java.io.IOException;

public class UpLoadCrash {
	/**
	 * Sent as the Authorization header value of every upload request.
	 */
	private String mAuthor;//key
	private HttpUtils mHttpUtils;
	private File mFile;
	private String mFilePath;
	private Context mContext;
	public UpLoadCrash(Context context, String authors) {
		mContext = context;
		mAuthor = authors;
		// mFile and mFilePath name the same file: the path string is used for reading and the File
		// for deleting. If they ever differ, a successful upload deletes a file other than the one
		// that was sent.
		mFile = new File(context.getFilesDir(), LogCollectorUtility.getMid(context) + ".log");
		mFilePath = context.getFilesDir() + File.separator + LogCollectorUtility.getMid(context) + ".log";
		// Builds the HttpUtils with a 30000 ms timeout; one instance is shared by every runnable
		// this object creates.
		mHttpUtils = new HttpUtils(30000);
		LoggerUtil.i("UpLoadCrash-初始化完成");
	}

	public void upLoadCrash() {
		// The mac stays empty, so the Mac body parameter is always sent as an empty string.
		String mac = "";
		// Falls back to "0.0" when nothing is stored under this key.
		String LocalOADVersion = SharedPreferencesUtil.getString(mContext, "wear_oad_version_local","0.0");
		String mError = getCrashString();
		String mErrorNote =
				"手机型号=" + android.os.Build.MODEL +
				",手机版本="+android.os.Build.VERSION.RELEASE +
				",App版本="+ getAppVersion()+
				",固件版本="+ LocalOADVersion;
		// getCrashString returns "" when the file can't be read, so a missing log ends here with
		// no request.
		if (!StringUtils.isEmpty(mError)) {
			LoggerUtil.i("UpLoadCrash-开始上传");
			UpLoadCrashRunnable up = new UpLoadCrashRunnable("Android,系统崩溃", mErrorNote,mError,mac);
			// The request is built on a pool thread, not on the caller's thread.
			ThreadManag.getShortPool().execute(up);
		}else{
			LoggerUtil.i("UpLoadCrash-mError为空,不用上传");
		}
		
	}

	class UpLoadCrashRunnable implements Runnable {
		private String DataType;
		private String ErrorNote;
		private String Data;
		private String mac;

		public UpLoadCrashRunnable(String Datatype, String ErrorNote, String Data,String mac) {
			this.DataType = Datatype;
			this.ErrorNote = ErrorNote;
			this.Data = Data;
			this.mac = mac;
		}

		@Override
		public void run() {
			RequestParams requestParams = new RequestParams();
			requestParams.addHeader("Authorization", mAuthor);
			requestParams.addBodyParameter("DataType", DataType);
			requestParams.addBodyParameter("ErrorNote", ErrorNote);
			requestParams.addBodyParameter("Data", Data.toString());
			requestParams.addBodyParameter("Mac", mac);

			mHttpUtils.send(HttpRequest.HttpMethod.POST,
					HttpUrl.UPLOAD_ERROR_WATCH_INFO, requestParams,
					new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException err, String arg1) {
							LoggerUtil.i("系统报告异常，信息上传失败="+err.getExceptionCode());
						}

						@Override
						public void onSuccess(ResponseInfo<String> arg0) {
							LoggerUtil.i("系统报告异常，信息上传成功");
							LoggerUtil.i("UpLoadCrash-上传成功");
							// The log is removed only after a success callback, so a failed upload
							// keeps the same log for a later call to send again.
							deleteFile();
						}
					});
		}
	}

	/**
	 * Returns "" if the package lookup throws, so the note then ends up with an empty App version.
	 */
	public String getAppVersion() {
		String versionName = "";
		try {
			PackageManager manager = mContext.getPackageManager();
			PackageInfo info = manager.getPackageInfo(mContext.getPackageName(), 0);
			versionName = info.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionName;
	}

	/**
	 * Returns "" when FileUtil.readFile throws an IOException, for example when no crash log
	 * exists yet.
	 */
	public String getCrashString() {
		String mError = "";
		try {
			mError = FileUtil.readFile(mFilePath);
		} catch (IOException e) {
			Log.d("TAG", " 文件不存在 ");
			e.printStackTrace();
		}

		return mError;
	}

	public void deleteFile() {
		if (mFile.exists()) {
			mFile.delete();
		}
	}
}
