/*
 * Lets the user find registered users among the device contacts, using either phone numbers or
 * email addresses as chosen by the "addCareWay" intent extra. initData shows a progress dialog and
 * reads the contacts on a worker thread, then messages handler, which either reports an empty
 * result or starts another thread that sends the list to the server. The JSON reply is turned into
 * maps appended to Data, the list the adapter displays, and the progress dialog is closed on each
 * reply path. phoneList and emalList collect the contacts, and dataList holds whichever of them
 * was chosen.
 */
package com.evmero.pulseware.group;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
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
import com.evmero.adapter.BaseCareAdapter;
import com.evmero.pulseware.customview.CustomProgressDialog;
import com.evmero.pulsewave.R;
import com.evmero.util.LoggerUtil;
import com.evmero.util.SharedPreferencesUtil;
import com.evmero.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手机号或者邮箱联系人
 * 
 */
public class CareAddByNumberActivity extends Activity {

    private static final String TAG = "CareAddByNumberActivity";
    private HttpUtils httpUtils;
    /**
     * Contacts chosen for upload; written by the worker thread in initData before it messages
     * handler, which reads it.
     */
    private ArrayList<String> dataList;
    /**
     * Rows shown by the list; the adapter gets this same list, so rows added in handlerJson show
     * after notifyDataSetChanged.
     */
    private List<Map<String, String>> Data;
    private CustomProgressDialog mProgressDialog;
    @ViewInject(R.id.lv_add_care)
    // 找到ListView控件
    private ListView listView;
    private BaseCareAdapter adapter;
    private String pPhone;
    private String pNickname;
    private String pIsMyFrind;
    private String pIcon;
    private String pEmail;
    private String pUserId;
    /**
     * Both readers append to these lists and nothing clears them, so each holds every number or
     * email read during this activity's life.
     */
    private ArrayList<String> phoneList;
    private ArrayList<String> emalList;
    private Map<String, String> dataItem;
    /**
     * "phone" selects phone numbers; any other value, including a missing extra, makes the readers
     * return emails.
     */
    private String addCareWay;
    @ViewInject(R.id.tv_add_head)
    private TextView mHeadText;
    /**
     * Created with the activity on the main thread, so handleMessage runs there; the message
     * content is ignored and only dataList is checked.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (dataList.size() == 0) {
                mProgressDialog.dismiss();
                ToastUtil.toastShort(CareAddByNumberActivity.this, CareAddByNumberActivity.this.getString(R.string.care_add_by_number_activity_tongxunlu_no));
            } else {
                // The upload is started from a new thread, so getContactsList does not run on the
                // main thread.
                new Thread(new Runnable() {
                    public void run() {
                        getContactsList(dataList);
                    }
                }).start();

            }
        };
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_add_by_number);
        // Injection must come before initData, which uses listView and mHeadText.
        ViewUtils.inject(this);
        initData();
    }

    private void initData() {
        // initList must run before the adapter is built, because the adapter is given Data.
        initList();
        addCareWay = getIntent().getStringExtra("addCareWay");
        if ("phone".equals(addCareWay)) {
            mHeadText.setText(getString(R.string.care_add_by_number_activity_tongxunlu));
        } else if ("email".equals(addCareWay)) {
            mHeadText.setText(getString(R.string.care_add_by_number_activity_mail));
        }

        httpUtils = new HttpUtils();
        httpUtils.configCurrentHttpCacheExpiry(1000);
        mProgressDialog = new CustomProgressDialog(this);
        // The dialog stays up until handler finds no contacts or the server reply has been
        // handled.
        mProgressDialog.show(getString(R.string.care_add_by_number_activity_getting_data));
        listView.setDivider(null);
        adapter = new BaseCareAdapter(this, Data, "Care");
        listView.setAdapter(adapter);
        new Thread() {
            public void run() {
                try {
                    // If the ContactsContract query throws, the raw_contacts reader is tried; it
                    // appends to the same lists, so entries read before the failure remain.
                    dataList = getAllContacts(addCareWay);
                    handler.sendEmptyMessage(0);
                } catch (Exception e) {
                    dataList = getPhoneNumber(addCareWay);
                    handler.sendEmptyMessage(0);
                }
            };
        }.start();
    }

    /**
     * Only the back button in the title is wired; it closes the activity.
     */
    @OnClick({ R.id.title_back, })
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back :
                finish();
                break;

            default :
                break;
        }

    }

    private void initList() {
        phoneList = new ArrayList<String>();
        emalList = new ArrayList<String>();
        Data = new ArrayList<Map<String, String>>();
    }

    // 将手机的通讯号码上传服务器获取对应的信息
    public void getContactsList(ArrayList<String> dataList) {
        // Each entry is sent as a repeated "Phone" form field, also when the entries are email
        // addresses, so two numbers give Phone=a and Phone=b in one POST body.
        LoggerUtil.i("dataList:" + dataList);
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        for (int i = 0; i < dataList.size(); i++) {
            params.add(new BasicNameValuePair("Phone",dataList.get(i)));
        }
        Log.i(TAG, params + "");
        // 操作sharePrefer获取权限码
        String Authorization = SharedPreferencesUtil.getString(this, "http_authorzation", "");
        // The Authorization header takes the stored value, or an empty string if none is saved.
        RequestParams postParams = new RequestParams();
        postParams.addHeader("Authorization", Authorization);
        postParams.addBodyParameter(params);

        // send returns at once; one of the callbacks below runs when the request ends, and each of
        // their paths dismisses the progress dialog.
        httpUtils.send(HttpRequest.HttpMethod.POST, HttpUrl.GET_SYSTEM_USER_LIST, postParams, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException error, String arg1) {
                int code = error.getExceptionCode();
                LoggerUtil.i("请求失败！：" + code);
                // A 401 code shows the login error message; any other failure shows the network
                // error message.
                if (code == 401) {
                    mProgressDialog.dismiss();
                    ToastUtil.toastShort(CareAddByNumberActivity.this, CareAddByNumberActivity.this.getString(R.string.mian_activity_login_err));

                } else {
                    mProgressDialog.dismiss();
                    ToastUtil.toastShort(CareAddByNumberActivity.this, CareAddByNumberActivity.this.getString(R.string.login_activity_net_err));

                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> resonse) {
                String result = resonse.result;
                try {
                    // A reply that is not a JSON array, or an item missing one of the six keys,
                    // raises JSONException here; items added before it stay in the list.
                    handlerJson(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                    mProgressDialog.dismiss();
                    ToastUtil.toastShort(CareAddByNumberActivity.this, CareAddByNumberActivity.this.getString(R.string.login_activity_net_err));
                }
            }

        });
    }

    /**
     * Turns the reply into list rows: an empty body or empty array shows the no-contacts message,
     * otherwise each object becomes one map.
     */
    public void handlerJson(String result) throws JSONException {

        if (result.isEmpty()) {
            mProgressDialog.dismiss();
            runOnUiThread(new Runnable() {
                public void run() {
                    ToastUtil.toastShort(CareAddByNumberActivity.this, CareAddByNumberActivity.this.getString(R.string.care_add_by_number_activity_tongxunlu_no));
                }
            });
        }
        else {
            JSONArray mJsonData = new JSONArray(result);
            int length = mJsonData.length();
            if (length == 0) {
                mProgressDialog.dismiss();
                runOnUiThread(new Runnable() {

                    public void run() {
                        ToastUtil.toastShort(CareAddByNumberActivity.this, CareAddByNumberActivity.this.getString(R.string.care_add_by_number_activity_tongxunlu_no));
                    }
                });
            } else {
                for (int i = 0; i < length; i++) {
                    JSONObject mJsonItem = mJsonData.getJSONObject(i);
                    // getString throws JSONException when a key is absent, so each of these six
                    // fields is required per item.
                    pPhone = mJsonItem.getString("Mobile");
                    pNickname = mJsonItem.getString("Nickname");
                    pIsMyFrind = mJsonItem.getString("IsMyFrind");
                    pIcon = mJsonItem.getString("Icon");
                    pEmail = mJsonItem.getString("Email");
                    pUserId = mJsonItem.getString("UserId");
                    LoggerUtil.i("------------------------------");
                    Log.i(TAG, "Phone=" + pPhone);
                    LoggerUtil.i("Nickname=" + pNickname);
                    LoggerUtil.i("IsMyFrind=" + pIsMyFrind);
                    LoggerUtil.i("Icon=" + pIcon);
                    LoggerUtil.i("Email=" + pEmail);
                    LoggerUtil.i("UserId=" + pUserId);
                    LoggerUtil.i("------------------------------");
                    // A new map per item so rows already added to Data are not overwritten by
                    // later items.
                    dataItem = new HashMap<String, String>();
                    // 将每次遍历的结果放在Map中
                    dataItem.put("Mobile", pPhone);
                    dataItem.put("Nickname", pNickname);
                    dataItem.put("IsMyFrind", pIsMyFrind);
                    dataItem.put("Icon", pIcon);
                    dataItem.put("Email", pEmail);
                    dataItem.put("UserId", pUserId);
                    // Besides the six server fields, each row carries the chosen way and the fixed
                    // value "addCare".
                    dataItem.put("addCareWay", addCareWay);
                    dataItem.put("Way", "addCare");
                    // HashMap equality compares all eight entries, so an item is skipped only when
                    // a row with identical values already exists, e.g. the server returning the
                    // same user twice.
                    if (!Data.contains(dataItem)) {
                        Data.add(dataItem);
                        adapter.notifyDataSetChanged();
                    }
                }
                // The dialog may already be gone, so it is dismissed only if still showing.
                if (mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
            }

        }

    }

    /**
     * Fallback reader: lists raw contact ids, then for each id reads its data rows and sorts them
     * by MIME type into emalList or phoneList.
     */
    private ArrayList<String> getPhoneNumber(String addCareWay) {
        ContentResolver resolver = this.getContentResolver();
        // 第一步，得到uriRawContacts和uriData的字符串常量。或者直接使用uri。
        Uri uriRawContacts = Uri.parse("content://com.android.contacts/raw_contacts");
        Uri uriData = Uri.parse("content://com.android.contacts/data");
        // 第二步，根据uriRawContacts得到所有的联系人的id
        Cursor cursor = resolver.query(uriRawContacts, new String[] { "_id" }, null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                int id = cursor.getInt(0);
                // 第三步，通过联系人的id，查询联系人的对应的所有联系方式的信息
                String where = "raw_contact_id = ?";
                // The id is bound as a selection argument rather than placed into the where text.
                String[] selectionArgs = { id + "" };
                // 第四步，分别取得DATA1,MIMETYPE["data1","mimetype"]
                Cursor cursor2 = getContentResolver().query(uriData, new String[] { "data1", "mimetype" }, where, selectionArgs, null);
                if (cursor2 != null && cursor2.getCount() > 0) {
                    while (cursor2.moveToNext()) {
                        // Only rows of the email and phone MIME types are kept; names and other
                        // data kinds are skipped.
                        String mimetype = cursor2.getString(1);
                        // 如果用户取得是电子邮件
                        if (mimetype.equals("vnd.android.cursor.item/email_v2")) {
                            String email = cursor2.getString(0);
                            Log.i(TAG, "email:" + email);
                            emalList.add(email);
                        }
                        // 如果用户取得是电话信息
                        if (mimetype.equals("vnd.android.cursor.item/phone_v2")) {
                            String phone = cursor2.getString(0);
                            Log.i(TAG, "number:" + phone);
                            // Spaces and hyphens are removed, so "12-34 56" is stored as "123456".
                            if (phone.contains(" ")) {
                                phone = phone.replace(" ", "");
                            }
                            if(phone.contains("-")){
                                phone = phone.replace("-","");   
                            }
                            phoneList.add(phone);
                        }
                    }
                }
                cursor2.close();
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        LoggerUtil.i("emalList:" + emalList);
        LoggerUtil.i("phoneList:" + phoneList);

        // Both lists are filled whatever the way; the argument only picks which one is returned.
        return "phone".equals(addCareWay)?phoneList:emalList;
    }

    // 获得所有联系人的email和号码
    public ArrayList<String> getAllContacts(String addCareWay) {
        // Primary reader: walks the ContactsContract contacts and, per contact id, queries its
        // phone numbers and emails.
        ContentResolver cr = this.getContentResolver();
        Cursor pCur = cr.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
        // When the full-projection query yields no cursor, it retries asking only for _ID; if that
        // also yields none it shows a toast and returns null.
        if (pCur == null) {
            pCur = cr.query(ContactsContract.Contacts.CONTENT_URI, new String[] { ContactsContract.Contacts._ID }, null, null, null);
        }
        if (pCur == null) {
            ToastUtil.toastShort(this, "null");
            return null;
        }
        int count = pCur.getCount();
        int id1 = 0, id2 = 0;
        int disname = 0;
        // Column indexes are looked up only when rows exist; with zero rows the loop below does
        // not run.
        if (count > 0) {
            id1 = pCur.getColumnIndex(ContactsContract.Contacts._ID);
            disname = pCur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
        }
        while (pCur.moveToNext()) {
            String contactid = pCur.getString(id1);

            String name = pCur.getString(disname);
            Log.i(TAG, name);
            // The contact id is written directly into the selection; each contact costs two extra
            // queries, one for phones and one for emails.
            Cursor pCur_p = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + contactid, null, null);
            // id2 is shared by the phone and email cursors and reassigned before each is read.
            if (pCur_p.getCount() > 0) {
                id2 = pCur_p.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
            }
            while (pCur_p.moveToNext()) {
                // Numbers are trimmed and stripped of spaces and hyphens, the same cleanup as the
                // fallback reader.
                String number = pCur_p.getString(id2).trim();
                if (number.contains(" ")) {
                    number = number.replace(" ", "");
                }
                if(number.contains("-")){
                    number = number.replace("-","");
                }
                phoneList.add(number);
            }

            Cursor pCur_e = cr.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null,
                    ContactsContract.CommonDataKinds.Email.CONTACT_ID + "=" + contactid, null, null);
            if (pCur_e.getCount() > 0) {
                id2 = pCur_e.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA);
            }

            while (pCur_e.moveToNext()) {
                String email = pCur_e.getString(id2);
                emalList.add(email);
            }
            // Both per-contact cursors are closed each iteration; the outer cursor is closed after
            // the loop.
            pCur_p.close();
            pCur_e.close();
            
        }
        pCur.close();
        return "phone".equals(addCareWay)?phoneList:emalList;

    }

    @Override
    protected void onPause() {
        // Finishing in onPause closes this screen whenever it leaves the foreground, so returning
        // to it starts a fresh contact load.
        finish();
        super.onPause();
    }

}
