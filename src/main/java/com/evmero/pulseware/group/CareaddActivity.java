/*
 * Shows the care requests returned by the server and offers ways to add a care contact: search by
 * name, or by phone or email. On every resume, and after pull-to-refresh, the list is cleared and
 * fetched again with a GET that carries the stored Authorization token. The JSON array is turned
 * into one map per request. Maps are appended to Data, which BaseCareAdapter renders. Search sends
 * the text to SerchActivity; phone and email open CareAddByNumberActivity with an "addCareWay"
 * extra saying which.
 */
package com.evmero.pulseware.group;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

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
import com.evmero.adapter.BaseCareAdapter;
import com.evmero.fragment.customview.IconCenterEditText;
import com.evmero.pulsewave.R;
import com.evmero.util.SharedPreferencesUtil;
import com.evmero.util.StringUtils;
import com.evmero.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加关爱界面
 *
 */
public class CareaddActivity extends Activity implements RefreshableView.PullToRefreshListener {
    /**
     * Scratch values for the JSON element being parsed; handlerJson overwrites them for each
     * element.
     */
    private String pUserId;
    private String pUserName;
    private String pBeUserId;
    private String pState;
    private String pMsg;
    private String pCreatedDate;
    private String pUserIcon;

    @ViewInject(R.id.serch_nunber_edit)
    private IconCenterEditText mSerchNumer;
    private RefreshableView refreshableView;
    @ViewInject(R.id.list_view)
    private ListView listView;
    @ViewInject(R.id.icon_serch)
    private ImageView mIconSerch;
    @ViewInject(R.id.add_by_email)
    private LinearLayout mAddByEmail;
    @ViewInject(R.id.add_by_contanct)
    private LinearLayout mAddByContanct;

    /**
     * The same list instance is handed to the adapter, so every change must be followed by
     * notifyDataSetChanged.
     */
    private List<Map<String, String>> Data;
    private BaseCareAdapter adapter;
    private String authorization;
    String TAG = "CareaddActivity";
    private Map<String, String> dataItem;
    private HttpUtils httpUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_care_add);
        ViewUtils.inject(this);
        initDate();
    }

    private void initDate() {
        httpUtils = new HttpUtils();
        //设置缓存的过期时间
        httpUtils.configCurrentHttpCacheExpiry(1000);
        Data = new ArrayList<Map<String, String>>();
        authorization = SharedPreferencesUtil.getString(this, "http_authorzation", "");
        listView.setDivider(null);
        // "CareRequest" is passed to the adapter as a mode string for this list.
        adapter = new BaseCareAdapter(this, Data, "CareRequest");
        refreshableView = (RefreshableView) findViewById(R.id.refreshable_view);//刷新控件
        listView.setAdapter(adapter);
        refreshableView.setOnRefreshListener(CareaddActivity.this, 0);

    }

    @Override
    protected void onResume() {
        // 展示列表
        initDataList();
        super.onResume();
    }

    private void initDataList() {
        // The clear is posted to the UI thread because Data backs the adapter; the request itself
        // is only started from this worker thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // An empty list needs no clear and no redraw.
                        if (Data != null && !Data.isEmpty()) {
                            Data.clear();
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
                getRequestList();
            }
        })
                .start();
    }

	/*
     * 获取请求列表
	 */

    private void getRequestList() {
        RequestParams requestParams = new RequestParams();
        requestParams.addHeader("Authorization", authorization);

        httpUtils.send(
                HttpRequest.HttpMethod.GET,
                HttpUrl.GET_REQUEST_ADD_ME,
                requestParams, new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // A 400 response shows the "user does not exist" text; every other failure
                        // shows the network error text.
                        if (error.getExceptionCode() == 400) {
                            ToastUtil.toastShort(CareaddActivity.this, getString(R.string.care_add_username_not_exit));
                        } else {
                            ToastUtil.toastShort(CareaddActivity.this, getString(R.string.login_activity_net_err));
                        }
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> result) {
                        String resule = result.result;// 服务端返回的json
                        try {
                            handlerJson(resule);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

    }

    private void handlerJson(String resule) throws JSONException {
        // An empty body adds nothing; a body that is not a JSON array throws and is caught in
        // onSuccess.
        if (StringUtils.isEmpty(resule)) {
            return;
        }

        JSONArray mJsonData = new JSONArray(resule);
        // Each element must hold all seven keys; getString throws on the first missing one, which
        // stops the loop at that element.
        for (int i = 0, length = mJsonData.length(); i < length; i++) {
            JSONObject mJsonItem = mJsonData.getJSONObject(i);
            pUserId = mJsonItem.getString("UserId");
            pUserName = mJsonItem.getString("UserName");
            pBeUserId = mJsonItem.getString("BeUserId");
            pState = mJsonItem.getString("State");
            pMsg = mJsonItem.getString("Msg");
            pCreatedDate = mJsonItem.getString("CreatedDate");
            pUserIcon = mJsonItem.getString("UserIcon");

            dataItem = new HashMap<>();
            dataItem.put("UserId", pUserId);
            dataItem.put("UserName", pUserName);
            dataItem.put("BeUserId", pBeUserId);
            dataItem.put("State", pState);
            dataItem.put("Msg", pMsg);
            dataItem.put("CreatedDate", pCreatedDate);
            dataItem.put("UserIcon", pUserIcon);
			// The token is stored in every row map next to the server fields.
			dataItem.put("authorization",authorization);
			// HashMap equality compares contents, so two identical elements in one response yield
			// one row, e.g. a three-element array with one repeat shows two rows.
			if(!Data.contains(dataItem)){
				Data.add(dataItem);
				listView.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			}
        }
    }

    //设置点击事件的作用范围
    @OnClick({R.id.add_by_email, R.id.add_by_contanct, R.id.title_back, R.id.icon_serch, R.id.serch_nunber_edit})
    public void onClick(View arg0) {
        // Default target for the phone and email cases; the search branch replaces it with a
        // SerchActivity intent.
        Intent intent = new Intent(CareaddActivity.this, CareAddByNumberActivity.class);
        switch (arg0.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.serch_nunber_edit:
                mSerchNumer.setCursorVisible(true);
                break;
            case R.id.icon_serch:
                String pSerchNumber = mSerchNumer.getText().toString().trim();//获取搜索框的信息serch_nunber
                // Input is trimmed first, so a field holding only spaces counts as empty.
                if (TextUtils.isEmpty(pSerchNumber) ) {
                    ToastUtil.toastShort(CareaddActivity.this, getString(R.string.care_add_activity_serch_not_null));
                } else { //判断搜索框的非空和用户名非本人的情况
                    // Compared with the stored account name, which defaults to "unBinder" when
                    // none is saved, so a user cannot search for themselves.
                    String userName = SharedPreferencesUtil.getString(this, "info_person_account", "unBinder");
                    if (pSerchNumber.equals(userName)){
                        ToastUtil.toastShort(CareaddActivity.this, getString(R.string.care_add_activity_not_serch_yourself));
                    }else{
                        intent= new Intent(CareaddActivity.this,SerchActivity.class);
                        intent.putExtra("addCareWay","serch");
                        intent.putExtra("serchNmuber",pSerchNumber);
                        startActivity(intent);
                        mSerchNumer.setCursorVisible(false);
                    }
                }
                break;

            case R.id.add_by_contanct:
                intent.putExtra("addCareWay", "phone");
                startActivity(intent);
                break;
            case R.id.add_by_email:
                intent.putExtra("addCareWay", "email");
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onRefresh() {
        try {
            // Waits 800 ms, then starts a reload. The reload runs on its own thread, so
            // finishRefreshing runs before the server replies. finishRefreshing also runs if the
            // sleep is interrupted.
            Thread.sleep(800);
            initDataList();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        refreshableView.finishRefreshing();// 结束刷新

    }
}
