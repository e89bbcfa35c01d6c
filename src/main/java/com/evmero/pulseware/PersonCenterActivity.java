/*
 * Shows the signed-in user's personal center and handles picking, cropping and uploading a new
 * avatar. Each time the screen resumes, it shows the nickname stored in SharedPreferences and
 * badge counts read from static counters in HealthFragment and MainActivity. Tapping the avatar
 * opens a popup for either the camera or the gallery; each result goes to a square 300x300 crop,
 * and the cropped bitmap is saved locally and posted on a worker thread as Base64 PNG inside JSON.
 * The avatar view is updated and the image caches are cleared only after the server answers 204.
 * Logging out broadcasts a device disconnect, turns off auto-login on the last stored login record
 * and restarts LoginActivity in a fresh task.
 */
package com.evmero.pulseware;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.activeandroid.query.Select;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.velrivia.config.HttpUrl;
import com.evmero.application.MyApplication;
import com.evmero.fragment.HealthFragment;
import com.evmero.pulseware.account.LoginActivity;
import com.evmero.pulseware.customview.CircleImg;
import com.evmero.pulseware.customview.SelectPicPopupWindow;
import com.evmero.pulseware.personcenter.HealthInfoList;
import com.evmero.pulseware.personcenter.MyEvmeroAcitivity;
import com.evmero.pulseware.personcenter.PersonInfoActivity;
import com.evmero.pulseware.weekrepo.WeekRepoListActivity;
import com.evmero.pulsewave.R;
import com.evmero.service.bean.LoginBean;
import com.evmero.util.FileUtil;
import com.evmero.util.LoggerUtil;
import com.evmero.util.SharedPreferencesUtil;
import com.evmero.util.StringUtils;
import com.evmero.util.ThreadManag;
import com.evmero.util.ToastUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.json.JSONObject;

public class PersonCenterActivity extends Activity {
    /**
     * Recreated on every avatar tap; itemsOnClick dismisses it, so the listener relies on this
     * field being set before any popup button can be pressed.
     */
    private SelectPicPopupWindow menuWindow;
    private MyApplication myApplication;
    @ViewInject(R.id.person_center_health_info_count)
    private TextView mHealthInfoCount;

    @ViewInject(R.id.person_center_week_repo_count)
    private TextView mWeekInfoCount;
    @ViewInject(R.id.person_name)
    private TextView mPersonName;
    private String[] mPerStr;
    @ViewInject(R.id.person_avatar)
    private CircleImg mAvatar;
    /**
     * Shared with uploadImageRunnable, which clears this loader's memory and disc caches after a
     * successful upload.
     */
    private ImageLoader imageLoader;
    private DisplayImageOptions options;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personcenter);
        // Must run before any click can arrive, because it fills the @ViewInject fields and binds
        // the @OnClick handler below.
        ViewUtils.inject(this);
        myApplication = ((MyApplication) getApplication());
        initAvatar();
        mAvatar.setBorderColor(getResources().getColor(R.color.white));
    }

    /**
     * Builds display options with in-memory and disc caching and 5-pixel rounded corners. It loads
     * the avatar URL saved under "person_avatar" only when one is stored; otherwise the layout's
     * own image stays.
     */
    public void initAvatar() {
        ImageLoaderConfiguration mConfig = ImageLoaderConfiguration
            .createDefault(this);
        options = new DisplayImageOptions.Builder().cacheInMemory(true)
            .cacheOnDisc(true).displayer(new RoundedBitmapDisplayer(5))
            .build();
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(mConfig);
        String avatarUrl = SharedPreferencesUtil.getString(this,
            "person_avatar", "");
        if (!StringUtils.isEmpty(avatarUrl)) {
            imageLoader.displayImage(avatarUrl, mAvatar, options);
        }

    }

    /**
     * Runs on every return to this screen, so a nickname or counts changed in a child activity
     * show up without recreating it; "xx" is shown when no nickname is stored.
     */
    @Override
    protected void onResume() {
        super.onResume();
        String nickname = SharedPreferencesUtil.getString(this,
            "person_nickname", "xx");
        mPersonName.setText(nickname);
        refreshHealthCountView();
        refreshWeekCountView();
    }

    /**
     * Any nonzero count shows the badge, and zero hides it; for example, a count of 3 becomes the
     * text "3" through string concatenation.
     */
    private void refreshHealthCountView() {
        if (HealthFragment.healthInfoCount != 0) {
            mHealthInfoCount.setVisibility(View.VISIBLE);
            mHealthInfoCount.setText("" + HealthFragment.healthInfoCount);
        } else {
            mHealthInfoCount.setVisibility(View.GONE);
        }
    }

    private void refreshWeekCountView() {
        if (MainActivity.weekInfoCount != 0) {
            mWeekInfoCount.setVisibility(View.VISIBLE);
            mWeekInfoCount.setText("" + MainActivity.weekInfoCount);
        } else {
            mWeekInfoCount.setVisibility(View.GONE);
        }
    }

    /**
     * Handles the back button, the avatar and the menu rows; ids not listed here never reach this
     * method.
     */
    @OnClick({R.id.title_back, R.id.person_avatar,
        R.id.person_center_proflit, R.id.person_center_watch,
        R.id.person_center_healthinfo, R.id.person_center_weekrepo,
        R.id.person_center_exit})
    public void OnClick(View v) {
        int ID = v.getId();

        // The first five cases only start another activity, or finish on back, and keep no state
        // here.
        switch (ID) {
            case R.id.person_avatar:
                menuWindow = new SelectPicPopupWindow(PersonCenterActivity.this,
                    itemsOnClick);
                // 显示窗口
                menuWindow.showAtLocation(
                    (View) PersonCenterActivity.this.findViewById(R.id.mainLayout),
                    Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
                break;
            case R.id.person_center_proflit:
                startActivity(new Intent(this, PersonInfoActivity.class));
                break;
            case R.id.person_center_watch:
                startActivity(new Intent(this, MyEvmeroAcitivity.class));
                break;
            case R.id.person_center_healthinfo:
                startActivity(new Intent(this, HealthInfoList.class));
                break;
            case R.id.person_center_weekrepo:
                startActivity(new Intent(this, WeekRepoListActivity.class));
                break;
            case R.id.title_back:

                finish();
                break;
            // Logout order: first tell listeners to drop the device, then clear the in-memory
            // login flag, then persist autoLogin=false so the login screen does not sign in again
            // on its own.
            case R.id.person_center_exit:
                LoggerUtil.i("PCAc-退出登录");
                sendBroadCastToUSForDisConnect();
                myApplication.setLogin(false);
                List<LoginBean> ls = new Select().from(LoginBean.class)
                    .execute();
                // The last row returned by the query is treated as the current login record.
                LoginBean LoginObj = ls.get(ls.size() - 1);
                LoginObj.setAutoLogin(false);
                LoginObj.save();
                Intent mIntent = new Intent();
                mIntent.setClass(this, LoginActivity.class);
                // NEW_TASK together with CLEAR_TASK removes every activity in the task, so
                // pressing back on the login screen cannot return to this screen.
                mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK); // 注意本行的FLAG设置
                mIntent.putExtra("autologin", false);
                startActivity(mIntent);
                finish();
                break;
        }

    }

    /**
     * Sent through LocalBroadcastManager, so only receivers in this app that are registered for
     * the "disconnect_device" action get it.
     */
    private void sendBroadCastToUSForDisConnect() {
        Intent pIntent = new Intent("disconnect_device");
        LocalBroadcastManager.getInstance(this).sendBroadcast(pIntent);
    }

    /**
     * These request codes route each result in onActivityResult: a pick or a photo leads to a
     * crop, and the crop leads to the upload.
     */
    private static final int REQUESTCODE_PICK = 0; // 相册选图标记
    private static final int REQUESTCODE_TAKE = 1; // 相机拍照标记
    private static final int REQUESTCODE_CUTTING = 2; // 图片裁切标记
    private static final String IMAGE_FILE_NAME = "avatarImage.jpg";// 头像文件名称
    private Uri photoUri;
    private String urlpath;
    // 为弹出窗口实现监听类
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            menuWindow.dismiss();
            switch (v.getId()) {
                case R.id.takePhotoBtn:// 拍照
                    Intent intentFromCapture = new Intent(
                        MediaStore.ACTION_IMAGE_CAPTURE);
                    // 判断存储卡是否可以用，可用进行存储
                    if (Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED)) {

                        // The camera writes the full-size photo to this fixed DCIM file, and
                        // onActivityResult rebuilds the same path to read it back. If storage is
                        // not mounted, no output path is set and the camera is still started.
                        File path = Environment
                            .getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);

                        intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT,
                            Uri.fromFile(new File(path,
                                IMAGE_FILE_NAME)));
                    }

                    startActivityForResult(intentFromCapture,
                        REQUESTCODE_TAKE);
                    break;
                case R.id.pickPhotoBtn:// 相册选择图片

                    // The result's data URI names the chosen image, and it is passed straight on
                    // to the crop step.
                    Intent pickIntent = new Intent(Intent.ACTION_PICK, null);

                    pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        "image/*");
                    startActivityForResult(pickIntent, REQUESTCODE_PICK);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // A cancelled pick returns null data, and the NullPointerException that follows is
            // caught, so no crop starts.
            case REQUESTCODE_PICK:// 直接从相册获取
                try {
                    startPhotoZoom(data.getData());
                } catch (NullPointerException e) {
                    e.printStackTrace();// 用户点击取消操作
                }
                break;
            case REQUESTCODE_TAKE:// 调用相机拍照
                // A cancelled capture leaves nothing to crop, so it stops here before any file
                // access.
                if (resultCode != RESULT_OK) {
                    break;
                }
                if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                    File path = Environment
                        .getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
                    File tempFile = new File(path, IMAGE_FILE_NAME);
                    startPhotoZoom(Uri.fromFile(tempFile));
                } else {
                    Toast.makeText(getApplicationContext(), "未找到存储卡，无法存储照片！",
                        Toast.LENGTH_SHORT).show();
                }
                break;
            case REQUESTCODE_CUTTING:// 取得裁剪后的图片
                // A cancelled crop returns null data, so there is nothing to read or upload.
                if (data != null) {
                    getImageToView(data);
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 裁剪图片方法实现
     *
     * @param uri
     */
    public void startPhotoZoom(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // crop=true是设置在开启的Intent中设置显示的VIEW可裁剪
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例，这里设置正方形
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, REQUESTCODE_CUTTING);
    }

    // 从Uri获取Bitmap，显示并上传
    private void setPicToView(Intent picdata) {
        Bitmap photo = getBitmapFromUri(picdata.getData(), this);
        if (photo != null) {
            Drawable drawable = new BitmapDrawable(null, photo);
            mAvatar.setImageDrawable(drawable);
            urlpath = FileUtil.saveFile(this, "head.jpg", photo);
            String mAuthorization = SharedPreferencesUtil.getString(this,
                "http_authorzation", "");

            ThreadManag.getSinglePool().execute(
                new uploadImageRunnable(photo, mAuthorization,
                    HttpUrl.UPDATE_PERSON_INFO));

        } else {
            Toast.makeText(getApplicationContext(), "tupianweikong", 1).show();
        }
    }

    /**
     * Prefers the inline "data" bitmap from the crop result and falls back to loading the returned
     * URI. It returns quietly if neither yields a bitmap or the extras are missing. Unlike
     * setPicToView, it does not show the new avatar until the upload succeeds.
     */
    private void getImageToView(Intent data) {
        Bundle extras = data.getExtras();
        if (extras != null) {
            Bitmap photo = extras.getParcelable("data");
            if (photo == null) {
                photo = getBitmapFromUri(data.getData(), this);
            }
            if (photo == null) {
                return;
            }

            // Keeps a local copy of the cropped image; the path that is returned is stored in
            // urlpath.
            urlpath = FileUtil.saveFile(this, "head.jpg", photo);
            final String mAuthorization = SharedPreferencesUtil.getString(this,
                "http_authorzation", "");

            // Handed to a thread pool because uploadImg does blocking network I/O, which must not
            // run on the UI thread.
            ThreadManag.getSinglePool().execute(
                new uploadImageRunnable(photo, mAuthorization,
                    HttpUrl.UPDATE_PERSON_INFO));

        }
    }


    /**
     * Returns null on any failure, such as a null or unreadable URI, because every exception is
     * caught and only logged.
     */
    public static Bitmap getBitmapFromUri(Uri uri, Context mContext) {
        Bitmap bitmap = null;

        try {

            bitmap = MediaStore.Images.Media.getBitmap(mContext.getContentResolver(), uri);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }


    /**
     * Holds the bitmap, authorization header and URL for one upload, and reports the outcome back
     * through the activity's views.
     */
    class uploadImageRunnable implements Runnable {
        private Bitmap photo;
        private String author;
        private String url;

        public uploadImageRunnable(Bitmap photo, String author, String url) {
            this.photo = photo;
            this.author = author;
            this.url = url;
        }

        @Override
        public void run() {
            try {
                // Returns true only for a 204 response; I/O errors are thrown instead and end in
                // the catch below.
                boolean isUpLoadSuccess = uploadImg(photo, author, url);
                if (isUpLoadSuccess) {
                    LoggerUtil.i("----uploadsuccess----");
                    // The avatar view may only be touched on the UI thread, so the update is
                    // posted there.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Drawable drawable = new BitmapDrawable(null, photo);// 将Bitmap转换为Drawable
                            mAvatar.setImageDrawable(drawable);// 显示图片
                        }
                    });

                    // Cleared so that a later displayImage of the avatar URL fetches the new
                    // picture and does not reuse the cached old one.
                    imageLoader.clearMemoryCache();
                    imageLoader.clearDiscCache();

                } else {
                    LoggerUtil.i("----uploadfail----");
                    ToastUtil.toastShort(
                        PersonCenterActivity.this,
                        PersonCenterActivity.this
                            .getString(R.string.person_center_activity_upload_err));
                }
            } catch (Exception e) {
                // Any exception, for example a network or JSON failure, shows the same upload
                // error message, posted to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.toastShort(
                            PersonCenterActivity.this,
                            PersonCenterActivity.this
                                .getString(R.string.person_center_activity_upload_err));
                    }
                });

            }
        }
    }

    /**
     * Posts {"Icon": "<base64 PNG>"} to RequestURL with the given Authorization header and returns
     * whether the server answered 204. Connection and stream errors are thrown to the caller.
     */
    public boolean uploadImg(Bitmap upbitmap, String authoriz, String RequestURL)
        throws Exception {
        boolean isSuccess = true;
        URL url = new URL(RequestURL);
        HttpURLConnection connection = (HttpURLConnection) url
            .openConnection();
        // Request method, headers and output mode must all be set here, before connect(), because
        // they cannot be changed once the connection is open.
        connection.setDoOutput(true);
        connection.setDoInput(true);
        connection.setRequestMethod("POST");
        connection.setUseCaches(false);
        connection.setInstanceFollowRedirects(true);
        connection.setRequestProperty("Content-Type",
            "application/json");
        connection.setRequestProperty("Authorization", authoriz);
        /* 连接，从上述url.openConnection()至此的配置必须要在connect()之前完成， */
        connection.connect();
        /* 将Bitmap转换为Base64码 */
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so Android ignores the quality value of 100 for this format.
        upbitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] byte_arr = baos.toByteArray();
        // Flag 0 is Base64.DEFAULT, which adds a line break every 76 characters. Every 3 bytes
        // become 4 characters, so a 30,000-byte PNG turns into 40,000 characters plus the breaks,
        // which JSONObject escapes as \n.
        String image_str = Base64.encodeToString(byte_arr, 0);
        DataOutputStream out = null;
        int responCode;
        try {
            out = new DataOutputStream(
                connection.getOutputStream());

            JSONObject obj = new JSONObject();
            obj.put("Icon", image_str);
            // writeBytes keeps only the low byte of each char; this is enough here because the
            // Base64 text and the JSON key are plain ASCII.
            out.writeBytes(obj.toString());
            out.flush();
            out.close();
            // Set to null after a normal close so the finally block does not close the stream a
            // second time.
            out = null;
            // Blocks until the server replies.
            responCode = connection.getResponseCode();
            LoggerUtil.i("UPLAOD IMG=" + responCode);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Runs on both success and failure, so the connection is released even if writing or
            // reading throws.
            connection.disconnect();
        }
        // Only 204 (No Content) counts as success; any other status, including 200, returns false.
        if (responCode == 204) {
            LoggerUtil.i("----图片上传return true----");

        } else {
            isSuccess = false;
        }

        return isSuccess;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

}
