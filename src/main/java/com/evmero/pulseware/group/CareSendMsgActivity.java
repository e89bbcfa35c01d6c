/*
 * Lets the user send a care request message to another user, identified by the "UserId" intent
 * extra. initData reads the extras and the stored Authorization token. Each send click builds new
 * request parameters and runs a sendMsg task on the single-thread pool. sendMsg POSTs the
 * parameters with the HttpUtils created in initData. On success the screen closes; on a 406
 * failure the user is sent back to the add screen that the "addCareWay" extra names.
 */
package com.evmero.pulseware.group;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.velrivia.config.HttpUrl;
import com.evmero.pulsewave.R;
import com.evmero.util.LoggerUtil;
import com.evmero.util.SharedPreferencesUtil;
import com.evmero.util.ThreadManag;
import com.evmero.util.ToastUtil;

/**
 * 关爱发送消息界面
 *
 */
public class CareSendMsgActivity extends Activity {

    protected static final String TAG = "CareSendMsgActivity";
    @ViewInject(R.id.et_send_msg)
    private EditText mSendMsg;
    @ViewInject(R.id.btn_send)
    private Button mBtnSend;
    /**
     * Cursor offset for the message field: initData moves the cursor to character index 2 of the
     * field's current text.
     */
    private int ADD_SETTIING_POSITON = 2;
    private String userId;
    private HttpUtils httpUtils;
    private RequestParams requestParams;
    private String addCareWay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_care_send_msg);
        ViewUtils.inject(this);
        initData();
    }

    private void initData() {
        // Picks where a 406 failure navigates: "serch" goes to CareaddActivity, and any other
        // value, including null, goes to CareAddByNumberActivity with the same value passed on.
        addCareWay = getIntent().getStringExtra("addCareWay");
        LoggerUtil.i("addCareWay2:" + addCareWay);
        mSendMsg.setSelection(ADD_SETTIING_POSITON);
        userId = getIntent().getStringExtra("UserId");
        LoggerUtil.i("userId:" + userId);
        // sendMsg uses this instance for every request, so initData must run before the first
        // click.
        httpUtils = new HttpUtils();
        //设置缓存的过期时间
        httpUtils.configCurrentHttpCacheExpiry(1000);
        // Each send click replaces these parameters, so the header set here is never the one sent.
        requestParams = new RequestParams();
        String Authorization = SharedPreferencesUtil.getString(this, "http_authorzation", "");
        requestParams.addHeader("Authorization", Authorization);
    }

    @OnClick({R.id.btn_send, R.id.title_back})
    public void onClick(View view) {
        if (view.getId() == R.id.title_back) {
            finish();
        } else {
            String msg = mSendMsg.getText().toString();
            // New parameters on each click keep body fields from an earlier click from piling up,
            // and the token is read again from preferences.
            requestParams = new RequestParams();
            requestParams.addHeader("Authorization", SharedPreferencesUtil.getString(this, "http_authorzation", ""));
            requestParams.addBodyParameter("BeUserId", userId);
            requestParams.addBodyParameter("Msg", msg);
            LoggerUtil.i("-------------------------------");
            LoggerUtil.i("userId:" + userId);
            LoggerUtil.i("Msg:" + msg);
            LoggerUtil.i("-------------------------------");
            // The task keeps this parameter instance, so a later click that reassigns the field
            // does not change a request already queued.
            ThreadManag.getSinglePool().execute(new sendMsg(requestParams));
        }
    }


	
	
	/*
	 * 发送消息
	 */

    class sendMsg implements Runnable {
        private RequestParams mParam;

        sendMsg(RequestParams requestParams) {
            this.mParam = requestParams;
        }

        @Override
        public void run() {
            // The call is asynchronous. run only starts the POST, and the outcome arrives through
            // the callback below.
            httpUtils.send(HttpRequest.HttpMethod.POST,
                    HttpUrl.REQUEST_ADD_CARE,
                    mParam, new RequestCallBack<String>() {
                        @Override
                        public void onFailure(HttpException error, String msg) {
                            int exceptionCode = error.getExceptionCode();
                            LoggerUtil.i("添加失败！" + exceptionCode);
                            // 406 is the only code treated as an earlier request; any other
                            // failure code shows the generic network error toast.
                            if (exceptionCode == 406) {
                                ToastUtil.toastShort(CareSendMsgActivity.this, R.string.care_send_msg_activity_shengqing_guo_le);
                                // 申请过了，返回添加界面
                                LoggerUtil.i("addCareWay:" + addCareWay);
                                if ("serch".equals(addCareWay)) {
                                    startActivity(new Intent(CareSendMsgActivity.this, CareaddActivity.class));
                                } else {
                                    Intent intent = new Intent(CareSendMsgActivity.this, CareAddByNumberActivity.class);
                                    intent.putExtra("addCareWay", addCareWay);
                                    startActivity(intent);
                                }

                            } else {
                                ToastUtil.toastShort(CareSendMsgActivity.this, getString(R.string.login_activity_net_err));
                            }
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> result) {
                            // Success closes this screen without any toast.
                            finish();
                        }
                    });
        }
    }
}
