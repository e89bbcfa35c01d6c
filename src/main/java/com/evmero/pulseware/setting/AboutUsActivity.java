/*
 * Shows the installed version name beside the last server version saved in preferences, and lets
 * the user start an update. A tap on the update row compares the two versions. It then either
 * installs an APK already at the download path, or fetches version JSON and offers a download when
 * the JSON's md5 differs from the local file's. After a download, the APK's signing certificates
 * must equal the running app's before install. The new version is then saved under
 * "app_version_intent" and the process exits.
 */
package com.evmero.pulseware.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.velrivia.config.Constant;
import com.velrivia.config.HttpUrl;
import com.evmero.application.Version;
import com.evmero.pulsewave.R;
import com.evmero.util.LoggerUtil;
import com.evmero.util.MD5;
import com.evmero.util.SharedPreferencesUtil;
import com.evmero.util.StringUtils;
import com.evmero.util.ToastUtil;
import com.evmero.util.VeeUtil;

import java.io.File;
import java.util.Arrays;

public class AboutUsActivity extends Activity {
	/**
	 * Download target. Its presence in onClick decides between installing at once and asking the
	 * server, and checkAPPVerison hashes it to decide whether a download is offered.
	 */
	private String filepath_app = Constant.DirPath+"Hbracelet.apk";//apk储存路径
	/**
	 * Read in onCreate from the "app_version_intent" preference, which downLoadApp writes after a
	 * successful download, so it is "" until one has been stored.
	 */
	private String versionInterNet;
	private String versionLocal;
	@ViewInject(R.id.version_local) private TextView versionLocalTv;
	@ViewInject(R.id.version_internet) private TextView versionInternetTv;
	@ViewInject(R.id.about_us_update) private RelativeLayout mUpdate;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_aboutus);
		// Must follow setContentView so the @ViewInject fields and the @OnClick handler bind to
		// views of this layout; before it the TextView fields are null.
		ViewUtils.inject(this);
		versionLocal = getAppVersion();
		//从sharedpreference取出服务器上的版本号
		versionInterNet= SharedPreferencesUtil.getString(this, "app_version_intent", "");
		versionLocalTv.setText(getString(R.string.about_us_activity_title)+versionLocal);
		versionInternetTv.setText(versionInterNet);
	}

	@OnClick({R.id.title_back,R.id.about_us_update}) public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.title_back:
			finish();
			break;
		//检测更新
		case R.id.about_us_update:
			/**服务器的版本不大于本地版本时，不更新*/
			if(!VeeUtil.newVersion(versionLocal, versionInterNet)){
				ToastUtil.toastShort(AboutUsActivity.this,getString(R.string.about_us_activity_now_version));
				return;
			}
			File mFile=new File(filepath_app);
			// An existing file is installed without asking the server, so a file left from an
			// earlier download is reused; InstallAPP still checks the signature of the file it
			// installs.
			if(mFile.exists()){
				InstallAPP();
			}else{
				checkAPPVerison();
			}
			break;

		default:
			break;
		}
	}
	
	/** APP的更新 */
	private void checkAPPVerison() {
		
		HttpUtils http = new HttpUtils();
		String url = HttpUrl.GET_VERSION_APP;
		http.send(HttpRequest.HttpMethod.GET,url,new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				LoggerUtil.d("Launch-onFailure=" + arg0.getExceptionCode());
			}
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
 				LoggerUtil.d("Launch-下载json" + arg0.result.toString());
 				Gson gson = new Gson ();  
 				// Only the keys are lowercased before parsing, so JSON keys are matched in lower
 				// case; values such as the md5 and url keep their case.
 				final Version json = gson.fromJson(Version.lowerKeys(arg0.result), Version.class);
 				LoggerUtil.d("Launch-json=" + json.toString());
 				/**获取MD5用来判断是否下载*/
 				File mFile=new File(filepath_app);
 				// Stays empty when no file exists, so any non-null server md5 then differs and the
 				// dialog is offered.
 				String localMD5= "";
 				if (mFile.exists()) {
					localMD5 = MD5.md5sum(filepath_app);
 				}
 				
 				/**判断md5是否相等*/
				if (json.getMd5() != null
						&& !StringUtils.isEquals(localMD5, json
								.getMd5())) {
 				/**当前Application的Version不是最新，将显示一dialog供下载*/
					String appSize=json.getSize();
					float size = VeeUtil.getFloatValue(appSize);
					// The cast applies to size before the divisions, so bytes become whole
					// megabytes by truncating integer division: 5242880 gives 5, 1500000 gives 1,
					// anything under 1048576 gives 0.
					int sizeM=(int) size/1024/1024;
					// Built inside the HTTP callback; only the positive button acts, passing the
					// parsed Version on to downLoadApp, while the negative button just closes the
					// dialog.
					new AlertDialog.Builder(AboutUsActivity.this)
							.setTitle(getString(R.string.launch_activity_warring))
							.setIconAttribute(android.R.attr.alertDialogIcon)
							.setMessage(getString(R.string.about_us_activity_get_new_version)+sizeM+getString(R.string.launch_activity_download_new_version))
							.setPositiveButton(getString(R.string.launch_activity_ok),
									new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {

									// 下载最新的版本程序
									downLoadApp(json);
								}
							})
							.setNegativeButton(getString(R.string.launch_activity_cancle),
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int whichButton) {
										}
									})
							.create()// 创建对话框
							.show();// 显示对话框
				}
			}						
		});
		
		
	}
	/** 下载新的apk */
	private void downLoadApp(final Version json) {
		HttpUtils http = new HttpUtils();
		String url = json.getUrl();
		http.download(url, filepath_app, new RequestCallBack<File>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				LoggerUtil.d("Launch-download onFailure=" + error.getExceptionCode());
				ToastUtil.toastShort(AboutUsActivity.this, getString(R.string.login_activity_net_err));
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				super.onLoading(total, current, isUploading);
			}

			@Override
			public void onSuccess(ResponseInfo<File> arg0) {
				LoggerUtil.d("show Launch-下载了新的APP");
				File apkFile = new File(filepath_app);
				// A file whose certificates differ is deleted, so the next tap fetches version
				// info again instead of reusing it.
				if (!hasSameSignature(apkFile)) {
					LoggerUtil.d("Launch-apk signature mismatch");
					apkFile.delete();
					return;
				}
				/**安装*/
				InstallAPP();
				/**更新本地Sharedpreference*/
				SharedPreferencesUtil.saveString(getApplicationContext(),"app_version_intent",json.getVersion());
				SharedPreferencesUtil.saveBoolean(getApplicationContext(), "is_firstime_use", true);
				/**退出应用*/
				System.exit(0);
			}
		});
	}
	
	// 获取版本信息
	public String getAppVersion() {
		String versionName = "";
		try {
			PackageManager pm = getPackageManager();
			PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
			// On any failure the method returns "", which onCreate shows after the title text.
			versionName = pi.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return versionName;
	}
	private void InstallAPP(){
		// 安装apk文件
		File apkFile = new File(Environment
				.getExternalStorageDirectory(), "/Hbracelet/Hbracelet.apk");
		if (!hasSameSignature(apkFile)) {
			LoggerUtil.d("Launch-apk signature mismatch");
			apkFile.delete();
			return;
		}
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
		startActivity(intent);
	}

	/**
	 * True only when the archive parses, has at least one signature, and its signature array
	 * equals the running package's in count and order. Arrays.equals compares each pair with
	 * Signature.equals. Any null, an empty array or an exception gives false, and both callers
	 * then delete the file.
	 */
	private boolean hasSameSignature(File apkFile) {
		try {
			PackageManager pm = getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			PackageInfo own = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null || archive.signatures.length == 0
					|| own.signatures == null) {
				return false;
			}
			return Arrays.equals(archive.signatures, own.signatures);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
