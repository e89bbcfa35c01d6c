/*
 * Shows and edits the permission flags between the current user and the user described by the
 * "iCareRightBean" extra. Three toggles, heart, blood and sleep, start from booleans in
 * SharedPreferences keyed by metric name plus the other user's id. Four icons show the bean's own
 * role values. Save POSTs UserId, BeUserId and four Y/N roles from the single-thread pool. Only
 * after the server accepts them are the toggle states written back to preferences.
 */
package com.evmero.pulseware.group;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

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
import com.evmero.pulseware.group.bean.ICareRightBean;
import com.evmero.pulseware.group.ui.GiveRightItem;
import com.evmero.pulseware.group.ui.GiveRightItemImage;
import com.evmero.pulsewave.R;
import com.evmero.util.SharedPreferencesUtil;
import com.evmero.util.ThreadManag;
import com.evmero.util.ToastUtil;

import org.apache.http.message.BasicNameValuePair;

/**
 * Description:赋予权限
 *
 */
public class GiveRightActivity extends Activity {

    /**
     * Editable toggles. The blood key is spelled "boold" both in preferences and in the listener
     * id.
     */
    @ViewInject(R.id.boold)
    private GiveRightItem boold;
    @ViewInject(R.id.heart)
    private GiveRightItem heart;
    @ViewInject(R.id.sleep)
    private GiveRightItem sleep;
    @ViewInject(R.id.save)
    private TextView save;
    /**
     * Display-only icons set from the bean's role strings in init.
     */
    @ViewInject(R.id.isport)
    private GiveRightItemImage isport;
    @ViewInject(R.id.iheart)
    private GiveRightItemImage iheart;
    @ViewInject(R.id.iboold)
    private GiveRightItemImage iboold;
    @ViewInject(R.id.isleep)
    private GiveRightItemImage isleep;
    /* 用户的权限bean **/
    private ICareRightBean careIRightBean;
    private RequestParams requestParams;
    private String userId;
    private HttpUtils httpUtils;
    private ICareRightBean iCareRightBean;
    private String myuserId;
    @ViewInject(R.id.sport)
    private GiveRightItemImage sport;
    @ViewInject(R.id.tv_see_me_data)
    private TextView mSeeMeData;
    @ViewInject(R.id.tv_see_care_data)
    private TextView mSeeCareData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_give_right);
        ViewUtils.inject(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // init runs on every resume, so it rereads the extras and preferences and resets the
        // toggles to their last saved values.
        init();
    }

    private void init() {
        iCareRightBean = (ICareRightBean) getIntent().getSerializableExtra(
                "iCareRightBean");
        // Without the bean nothing is set up, and the save click then just closes the screen.
        if (iCareRightBean != null) {
            myuserId = SharedPreferencesUtil.getString(this, "person_userid",
                    "");
            userId = iCareRightBean.getUserId();
            String authorization = SharedPreferencesUtil.getString(this,
                    "http_authorzation", "");
            httpUtils = new HttpUtils();
            //设置缓存的过期时间
            httpUtils.configCurrentHttpCacheExpiry(1000);
            requestParams = new RequestParams();
            requestParams.addHeader("Authorization", authorization);
            String nickname = getIntent().getStringExtra("nickname");
            mSeeMeData.setText(getString(R.string.give_right_activity_care_see) + nickname + getString(R.string.give_right_activity_see_my_data));
            mSeeCareData.setText(getString(R.string.give_right_activity_see_care) + nickname + getString(R.string.give_right_activity_data));

            // The sport item always shows the see_data icon, whatever the bean says.
            sport.setImageView(R.drawable.see_data);
            // Preference keys join the metric and the user id, e.g. userId "42" gives "heart42". A
            // key that was never saved reads as false.
            boolean isHeart = SharedPreferencesUtil.getBoolean(this, "heart"
                    + userId, false);
            boolean isBoold = SharedPreferencesUtil.getBoolean(this, "boold"
                    + userId, false);
            boolean isSleep = SharedPreferencesUtil.getBoolean(this, "sleep"
                    + userId, false);

            heart.setOnClickListener(new RightListener(heart, "heart"));
            heart.setChecked(isHeart);
            boold.setOnClickListener(new RightListener(boold, "boold"));
            boold.setChecked(isBoold);
            sleep.setOnClickListener(new RightListener(sleep, "sleep"));
            sleep.setChecked(isSleep);

            String heartRole = iCareRightBean.getHeartRole();
            String sleepRole = iCareRightBean.getSleepRole();
            String bloodRole = iCareRightBean.getBloodRole();
            String sportRole = iCareRightBean.getSportRole();

            isport.setImageView(getImageId(sportRole));
            iheart.setImageView(getImageId(heartRole));
            iboold.setImageView(getImageId(bloodRole));
            isleep.setImageView(getImageId(sleepRole));
        }
    }

    public int getImageId(String str) {
        // Only the exact string "Y" shows see_data; null, "N" or "y" show not_see_data.
        return "Y".equals(str) ? R.drawable.see_data : R.drawable.not_see_data;
    }


    @OnClick({R.id.save, R.id.title_back})
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.save:
                if (iCareRightBean == null) {
                    finish();
                    return;
                }
                boolean heartCheck = heart.isCheck();
                boolean booldCheck = boold.isCheck();
                boolean sleepCheck = sleep.isCheck();
                // Sport has no toggle, so the bean's value is sent back unchanged.
                String sportRole = iCareRightBean.getSportRole();
                // New parameters on each save replace those built in init; changRight2Care reads
                // this field when it runs.
                requestParams = new RequestParams();
                requestParams.addHeader("Authorization", SharedPreferencesUtil.getString(this,
                        "http_authorzation", ""));
                requestParams
                        .addBodyParameter(new BasicNameValuePair("UserId", myuserId));
                requestParams.addBodyParameter(new BasicNameValuePair("BeUserId",
                        userId));
                requestParams.addBodyParameter(new BasicNameValuePair("SportRole",
                        sportRole));
                requestParams.addBodyParameter(new BasicNameValuePair("HeartRole",
                        boolean2String(heartCheck)));
                requestParams.addBodyParameter(new BasicNameValuePair("BloodRole",
                        boolean2String(booldCheck)));
                requestParams.addBodyParameter(new BasicNameValuePair("SleepRole",
                        boolean2String(sleepCheck)));
                // The POST starts from the pool thread, and its result comes back through the
                // callback in changRight2Care.
                ThreadManag.getSinglePool().execute(new changRight2Care());
                break;

            case R.id.title_back:
                finish();
                break;
            default:
                break;
        }
    }

    public String boolean2String(boolean is) {
        // Same Y/N encoding that getImageId reads, so true becomes "Y" and false becomes "N".
        return is ? "Y" : "N";
    }

    class changRight2Care implements Runnable {
        @Override
        public void run() {
            httpUtils.send(
                    HttpRequest.HttpMethod.POST,
                    HttpUrl.CHANGE_RIGHT_ME_TO_CARE, requestParams,
                    new RequestCallBack<String>() {
                        @Override
                        public void onFailure(HttpException error, String msg) {
                            // On failure preferences are left as they were and the screen stays
                            // open.
                            ToastUtil.toastShort(GiveRightActivity.this, R.string.give_right_activity_save_err);
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> result) {
                            // The values saved are the toggle states read at success time, under
                            // the same metric-plus-id keys that init reads.
                            SharedPreferencesUtil.saveBoolean(GiveRightActivity.this, "heart"
                                    + userId, heart.isCheck());
                            SharedPreferencesUtil.saveBoolean(GiveRightActivity.this, "boold"
                                    + userId, boold.isCheck());
                            SharedPreferencesUtil.saveBoolean(GiveRightActivity.this, "sleep"
                                    + userId, sleep.isCheck());
                            ToastUtil.toastShort(GiveRightActivity.this, R.string.give_right_activity_save_success);
                            finish();
                        }
                    });
        }
    }

    class RightListener implements View.OnClickListener {

        private GiveRightItem item;
        private String itemId;

        public RightListener(GiveRightItem item, String itemId) {
            this.item = item;
            this.itemId = itemId;
        }

        @Override
        public void onClick(View v) {
            // Flips only the local check state; nothing is sent until save is pressed.
            if (item.isCheck()) {
                item.setChecked(false);
            } else {
                item.setChecked(true);
            }
        }
    }
}
