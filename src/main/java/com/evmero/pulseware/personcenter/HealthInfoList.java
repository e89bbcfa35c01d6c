/*
 * Shows the current account's health articles and keeps them in step with the server. initListView
 * loads the account's rows from the local database, drops rows flagged as deleted, fills the list
 * adapter and records the first row's article id. That id is sent to the server to request
 * articles, either automatically once per activity or on each tap of refresh. A successful
 * response is parsed on the HTTP callback, then passed through mHandler, where the articles are
 * saved as rows and initListView rebuilds the list. Taps and the read/delete context menu index
 * into mHealthInfoList, which must stay aligned with the adapter rows.
 */
package com.evmero.pulseware.personcenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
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
import com.evmero.adapter.HealthInfoListAdpapter;
import com.evmero.fragment.HealthFragment;
import com.evmero.pulsewave.R;
import com.evmero.service.bean.HealthInfoListBean;
import com.evmero.service.json.bean.THealthInfoBean;
import com.evmero.util.LoggerUtil;
import com.evmero.util.SharedPreferencesUtil;
import com.evmero.util.ToastUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class HealthInfoList extends Activity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    private String mAccounts = "";
    /**
     * Set once the first automatic fetch has started, so that later calls to initListView (after a
     * download is saved or an article is deleted) only reload from the database and do not start
     * another request.
     */
    private boolean isLoadNew = false;



    /**
     * Sent as the Authorization header on every fetch. It is an empty string when no value was
     * ever stored under "http_authorzation".
     */
    private String mAuthrozion;
    private HttpUtils mHttpUtils;

    /**
     * 本地健康文章bean
     */
    List<HealthInfoListBean> mHealthInfoList;

    @ViewInject(R.id.myhealth_list)
    private ListView mHealthList;

    @ViewInject(R.id.my_healthinfo_progress)
    private ProgressBar mProgress;

    @ViewInject(R.id.my_healthinfo_refresh)
    private TextView mRefreshView;
    private String mLocaleLanguage;

    /**
     * 保存已下载的最大文章id
     */
    private int MAX_INFO_ID = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_health_list);
        ViewUtils.inject(this);
        // Rows are both filtered by and saved with this value, so an unbound user reads and writes
        // rows under the default "unBinder".
        mAccounts = SharedPreferencesUtil.getString(HealthInfoList.this, "info_person_account", "unBinder");

        mAuthrozion = SharedPreferencesUtil.getString(HealthInfoList.this, "http_authorzation", "");
        // Request timeout of 30000 ms.
        mHttpUtils = new HttpUtils(30000);
        // A value of exactly "zh" selects the Chinese title, summary and URL fields here and in
        // startPosition; any other language gets the English fields.
        mLocaleLanguage = getResources().getConfiguration().locale.getLanguage();
        initListView();
        mRefreshView.setVisibility(View.VISIBLE);
    }


    /**
     * 初始化
     */
    private void initListView() {
        //得到查询本地的对象
        if (mHealthInfoList != null && !mHealthInfoList.isEmpty()) mHealthInfoList.clear();
        // Loads every row for the account, including ones flagged as deleted; those are filtered
        // out below.
        mHealthInfoList = new Select().from(HealthInfoListBean.class).where("accounts=?", mAccounts).execute();
        if (mHealthInfoList != null && !mHealthInfoList.isEmpty()) {
            // The order comes from HealthInfoListBean's own comparison, and the list position
            // shown to the user follows it.
            Collections.sort(mHealthInfoList);
            Iterator<HealthInfoListBean> iterList = mHealthInfoList.iterator();
            if (!mHealthInfoList.isEmpty()) {
                // Read before deleted rows are removed, so a deleted article's id can still be the
                // one sent to the server.
                MAX_INFO_ID = mHealthInfoList.get(0).getINFORID();
            }
            // Removing through the iterator filters the list in place, so list index i matches
            // adapter row i. onItemClick and onContextItemSelected rely on this.
            try {
                while (iterList.hasNext()) {
                    if (iterList.next().isDelete()) iterList.remove();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            //数据初始化
            List<HashMap<String, String>> mData = new ArrayList<HashMap<String, String>>();
            if (mData != null && !mData.isEmpty()) mData.clear();
            //数据加载
            for (int i = 0; i < mHealthInfoList.size(); i++) {
                HashMap<String, String> mItem = new HashMap<String, String>();
                HealthInfoListBean mHealthInfo = mHealthInfoList.get(i);
                // Each row map carries the keys "title", "briefly", "date" and "img", which the
                // adapter consumes.
                if (mLocaleLanguage.equals("zh")) {
                    mItem.put("title", mHealthInfo.getTITLE_CH());
                    mItem.put("briefly", mHealthInfo.getBRIEFLY_CH());
                } else {
                    mItem.put("title", mHealthInfo.getTITLE_EN());
                    mItem.put("briefly", mHealthInfo.getBRIEFLY_EN());
                }
                mItem.put("date", mHealthInfo.getCREATEDATETIME());
                mItem.put("img", mHealthInfo.getICON());
                mData.add(mItem);
            }
            HealthInfoListAdpapter hil = new HealthInfoListAdpapter(this, mData);
            mHealthList.setAdapter(hil);
            mHealthList.setOnItemClickListener(this);
            mHealthList.setOnItemLongClickListener(this);

            // The first visit always triggers one download, whether or not local rows exist.
            if (!isLoadNew) {
                new Thread(new GetHealthList(MAX_INFO_ID)).start();
                isLoadNew = true;
            }

        } else {
            // With no local rows, MAX_INFO_ID keeps its last value, which is 0 on a fresh
            // activity, so the request asks from id 0.
            if (!isLoadNew) {
                new Thread(new GetHealthList(MAX_INFO_ID)).start();
                isLoadNew = true;
            }
        }
    }

    /**
     * Refresh ignores isLoadNew and fetches on every tap. The progress bar is hidden after a fixed
     * 2000 ms, not when the response arrives.
     */
    @OnClick({R.id.my_healthinfo_refresh, R.id.title_back})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.my_healthinfo_refresh:
                mProgress.setVisibility(View.VISIBLE);
                new Thread(new GetHealthList(MAX_INFO_ID)).start();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mProgress.setVisibility(View.GONE);
                    }
                }, 2000);
                break;
            case R.id.title_back:
                finish();
                break;
        }
    }

    /**
     * 将文章保存至数据库
     *
     * @param heathInfoList
     */
    private void saveToSql(ArrayList<THealthInfoBean> heathInfoList) {
        // Each downloaded article becomes a new row tied to the current account, with its delete
        // flag cleared.
        for (THealthInfoBean healthInfoBean : heathInfoList) {
            HealthInfoListBean healthlist = new HealthInfoListBean(mAccounts,
                    false,
                    healthInfoBean.getINFORID(),
                    healthInfoBean.getTITLE_CH(),
                    healthInfoBean.getTITLE_EN(),
                    healthInfoBean.getBRIEFLY_CH(),
                    healthInfoBean.getBRIEFLY_EN(),
                    healthInfoBean.getURL_CH(),
                    healthInfoBean.getURL_EN(),
                    healthInfoBean.getCREATEDATETIME(),
                    healthInfoBean.getCREATEMAN(),
                    healthInfoBean.getICON());
            healthlist.save();
        }
    }

    /**
     * 通过网络请求文章
     *
     * @param maxDownLoadLength
     */
    public void getHeathInfoList(int maxDownLoadLength) {
        RequestParams mParam = new RequestParams();
        mParam.addHeader("Authorization", mAuthrozion);

        // The id is appended directly to the base URL and the language is added as a query
        // parameter, e.g. id 12 with language "en" gives base + "12&Ltype=en".
        String url = HttpUrl.GET_HEALTH_NEW_INFO_LIST_CONTENT + maxDownLoadLength;
        String urlAddLanguage = url + "&Ltype=" + mLocaleLanguage;

        mHttpUtils.send(HttpRequest.HttpMethod.GET, urlAddLanguage, mParam, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException exception, String str) {
                LoggerUtil.i("请求失败");
                ToastUtil.toastShort(HealthInfoList.this.getApplication(), HealthInfoList.this.getResources().getString(R.string.feed_back_activity_net_err_try_again));
            }

            @Override
            public void onSuccess(ResponseInfo<String> result) {
                // Resets the static counter in HealthFragment as soon as any successful response
                // arrives, before parsing is attempted.
                HealthFragment.healthInfoCount = 0;
                try {

                    Gson mHealthInfoGson = new Gson();
                    // Keys are upper-cased first, so the JSON maps onto THealthInfoBean whatever
                    // key case the server uses. Any parse exception shows the server-error toast
                    // and saves nothing.
                    ArrayList<THealthInfoBean> heathInfoList = mHealthInfoGson.fromJson(upperCaseKeys(new JsonParser().parse(result.result)), new TypeToken<ArrayList<THealthInfoBean>>() {
                    }.getType());
                    // The list is handed to mHandler so that saving and rebuilding the list run on
                    // the thread that created the handler, the UI thread of this activity.
                    Message msg = Message.obtain();
                    msg.obj = heathInfoList;
                    mHandler.sendMessage(msg);
                } catch (Exception e) {
                    ToastUtil.toastShort(HealthInfoList.this, getString(R.string.sever_err));

                }

            }
        });
    }

    /**
     * Rebuilds the JSON tree recursively, upper-casing every object key at every depth while
     * leaving arrays and primitive values as they are. For example, [{"title_ch":"a"}] becomes
     * [{"TITLE_CH":"a"}]. If two keys differ only in case, the one added later replaces the
     * earlier.
     */
    private static JsonElement upperCaseKeys(JsonElement element) {
        if (element.isJsonArray()) {
            JsonArray array = new JsonArray();
            for (JsonElement item : element.getAsJsonArray()) array.add(upperCaseKeys(item));
            return array;
        }
        if (element.isJsonObject()) {
            JsonObject object = new JsonObject();
            for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet())
                object.add(entry.getKey().toUpperCase(), upperCaseKeys(entry.getValue()));
            return object;
        }
        return element;
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            ArrayList<THealthInfoBean> heathInfoList = (ArrayList<THealthInfoBean>) msg.obj;
            // A null list, as when the response body is JSON null, changes nothing.
            if (heathInfoList != null) {
                //获取成功，保存到本地数据库
                saveToSql(heathInfoList);
                //初始化
                initListView();
            }
        }
    };

    @Override
    public void onItemClick(AdapterView<?> adapterview, View view, int position, long id) {
        // The position indexes the filtered mHealthInfoList, which matches the displayed rows.
        startPosition(position);
    }

    /**
     * Runs the request off the UI thread with the id captured when the runnable was created, not a
     * later MAX_INFO_ID.
     */
    class GetHealthList implements Runnable {
        private int max = 0;

        public GetHealthList(int max) {
            this.max = max;
        }

        @Override
        public void run() {
            getHeathInfoList(max);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {

        // A fresh menu listener is installed on each long press so that it captures this row's
        // position. The position is stored as each menu item's order, and onContextItemSelected
        // reads it back from there.
        mHealthList.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
            @Override
            public void onCreateContextMenu(ContextMenu menu, View v,
                                            ContextMenu.ContextMenuInfo menuInfo) {
                String read = HealthInfoList.this.getApplication().getResources().getString(R.string.healthinfo_list_read);
                String delete = HealthInfoList.this.getApplication().getResources().getString(R.string.healthinfo_list_delete);
                String cancel = HealthInfoList.this.getApplication().getResources().getString(R.string.healthinfo_list_cancel);
                menu.add(0, 0, position, read);
                menu.add(0, 1, position, delete);
                menu.add(0, 2, position, cancel);
            }

        });

        // Returning false lets the list go on to open its context menu, which the listener above
        // builds.
        return false;
    }
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        // The menu items were added with the row position as their order, so getOrder recovers
        // that position. Item ids are 0 for read, 1 for delete and 2 for cancel.
        int position = item.getOrder();
        switch (item.getItemId()) {
            case 0:
                startPosition(position);
                break;
            case 1:

                // Deleting only sets the row's delete flag and saves it. The row stays in the
                // database, and initListView hides it on reload.
                HealthInfoListBean hilbean = mHealthInfoList.get(position);
                hilbean.setDelete(true);
                hilbean.save();
                initListView();
                break;

            default:
                break;
        }

        return super.onContextItemSelected(item);
    }


    /**
     * item的点击事件
     *
     * @param position
     */
    private void startPosition(int position) {
        String title = getIntent().getStringExtra("title");
        String url = getIntent().getStringExtra("url");
        Intent intent = new Intent(HealthInfoList.this, HealthWebViewActivity.class);
        if (mLocaleLanguage.equals("zh")) {
            intent.putExtra("title", mHealthInfoList.get(position).getTITLE_CH());
            intent.putExtra("url", mHealthInfoList.get(position).getURL_CH());
        } else {
            intent.putExtra("title", mHealthInfoList.get(position).getTITLE_EN());
            intent.putExtra("url", mHealthInfoList.get(position).getURL_EN());
        }
        startActivity(intent);
    }

}
