/*
 * Lets the user scan for BLE devices, pick one, connect to it and confirm a four-character
 * password, driving the connection only by sending local broadcasts and reacting to the ones it
 * gets back. onCreate builds the views and dialogs and registers the receiver. If Bluetooth is on,
 * it sends a disconnect and starts loadData; otherwise it asks to enable Bluetooth and loading
 * starts in onActivityResult. onLeScan collects unique devices with their signal into mDeviceInfo,
 * and a worker thread later sorts that list, turns it into rows and hands them to the main-thread
 * handler. A row tap sends connect_device, the receiver opens the password dialog once services
 * are discovered, and a passed password moves on to MainActivity.
 */
package com.evmero.pulseware;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.velrivia.config.ConstantHandler;
import com.evmero.fragment.customview.ConnectListView;
import com.evmero.fragment.customview.ConnectSlideView;
import com.evmero.pulseware.customview.CustomProgressDialog;
import com.evmero.pulsewave.R;
import com.evmero.service.handler.BatteryDataHandle;
import com.evmero.util.InflateUtil;
import com.evmero.util.LoggerUtil;
import com.evmero.util.SharedPreferencesUtil;
import com.evmero.util.StringUtils;
import com.evmero.util.ToastUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Serves as its own listener for list taps, row slides, pull-to-refresh, scan results and the
 * progress dialog's keys, so all those callbacks share this activity's fields.
 */
public class BLEConnectActivity extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener,
		ConnectSlideView.OnSlideListener, ConnectListView.OnRefreshListener, ConnectListView.OnLoadListener,
		ConnectListView.OnRefreshCompleteListener, BluetoothAdapter.LeScanCallback, ConstantHandler,
		DialogInterface.OnKeyListener{
	private static final String TAG = "MainActivity";

	/** 连接过程需要4位有效数字的连接密码 */
	private static final int PASSWOAD_LENGTH = 4;
	/** 最大搜索时间6000 */
	private static final int SEARCH_TIME = 6000;
	
	private ImageView mBack;
	private ScrollView scrollview;
	private TextView yes,no,mConnecthelp;
	private EditText mEdit;
	/**
	 * The one row currently slid open; onSlide closes it when another opens, so at most one delete
	 * button shows.
	 */
	private ConnectSlideView mLastSlideViewWithStatusOn;
	private SlideAdapter adapter;
	private ConnectListView mListView;
	private String mDeviceAddress;
	private String mDeviceName;
	private boolean bindstate = false;
	
	BatteryDataHandle mBatteryHandle;
	private final  int REQUEST_CODE = 1;
	/** 蓝牙是否打开初实化为flase */
	private boolean isBlueOpen = false;
	private boolean isScaning = false;
	/**
	 * Set while a pull-to-refresh runs and cleared in OnRefreshCompleteAs; onItemClick ignores
	 * taps meanwhile.
	 */
	private volatile boolean isRefresh = false;
	/**
	 * Set in onDestroy and read by loadData's worker thread, which stops rescheduling itself once
	 * it is true.
	 */
	private volatile boolean isClosed = false;
	/**
	 * True after the stored last-device row was deleted; list rows then map to mDeviceInfo without
	 * the one-row shift. The handler resets it whenever it posts a fresh row list, which may again
	 * start with that row.
	 */
	private boolean isLastRemoved = false;
	private BluetoothManager mBManager;
	private BluetoothDevice mBDevice;
	private BluetoothAdapter  mBAdapter;
	private List<BlueDeviceItem> mBlueDeviceItems = new ArrayList<BlueDeviceItem>();
	/**
	 * Devices already seen since the last clear, used only to skip repeated onLeScan reports.
	 */
	private Vector<BluetoothDevice> mBDeviceList = new Vector<BluetoothDevice>();
	/**
	 * One map per unique device with keys device and rssi, filled by onLeScan and sorted in place
	 * by getData; both lock on this vector.
	 */
	private Vector<HashMap<String, Object>> mDeviceInfo = new Vector<HashMap<String,Object>>();
	
	private CustomProgressDialog mInfoDialog;
	private Dialog mDialog;
	
	/**
	 * Orders by descending rssi: for -50 and -70, -50 > -70 gives -1, so the stronger -50 device
	 * comes first; equal values keep their order.
	 */
	Comparator<Map<String, Object>> comparator = new Comparator<Map<String,Object>>() {
		@Override
		public int compare(Map<String,Object> s1, Map<String, Object> s2) {
			int rssione = (int)s1.get("rssi");
			int rssitwo = (int)s2.get("rssi");
			int state = rssione == rssitwo ? 0:(rssione>rssitwo?-1:1);
			return state;
		}
	};
	
	/**
	 * Created on the main thread, so handleMessage runs there and may touch the list; msg.obj is
	 * always the non-empty list built by getData on loadData's worker thread.
	 */
	private Handler handler = new Handler(){
          @SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
        	  List<BlueDeviceItem> result = (List<BlueDeviceItem>) msg.obj;
        	  mListView.onRefreshComplete();
     		  mBlueDeviceItems.clear();
     		  isLastRemoved = false;
     		  mBlueDeviceItems.addAll(result);
     		  mListView.setResultSize(result.size());
     		  adapter.notifyDataSetChanged();
          };
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_listview_delete_main);	
		initView();
		initBLE();	
		mBatteryHandle = new BatteryDataHandle(this);
		// When Bluetooth is off, checkBLE has already asked to enable it, and loading starts from
		// onActivityResult instead.
		if(isBlueOpen){
			loadData();
			sendBroadCastToUSForDisConnect();
		}
	}
	
	 /** 初实化蓝牙 */
		private void initBLE() {
			mBManager =(BluetoothManager) this.getSystemService(Context.BLUETOOTH_SERVICE);
			mBAdapter = mBManager.getAdapter();
			isBlueOpen = checkBLE();
		}
	/**	蓝牙是否已打开，未打开则请求打开 */
	private boolean checkBLE(){
		boolean state = true;
			// A device without Bluetooth (null adapter) also gets the enable request and reports
			// false.
			if(mBAdapter == null || !mBAdapter.isEnabled()){
				Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
				startActivityForResult(enableBtIntent, REQUEST_CODE);
				state = false;
		}
		return state;
	}
	
	public void initView(){
		mListView =    (ConnectListView) findViewById(R.id.list);
		mConnecthelp = (TextView) findViewById(R.id.connect_help);
		mBack =        (ImageView) findViewById(R.id.title_back);
		adapter = new SlideAdapter();
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(this);
		mListView.setOnRefreshListener(this);
		mListView.setOnLoadListener(this);
		mListView.setOnRefreshCompleteListener(this);
		mListView.setLoadEnable(false);
		// The dialogs must be built first, because setEditDialog assigns yes and no, which are
		// used just below.
		setEditDialog();
		setInfoDialog();
		yes.setOnClickListener(this);
		no.setOnClickListener(this);	
		mBack.setOnClickListener(this);
		mConnecthelp.setOnClickListener(this);
	    // Registered here and unregistered in onDestroy; only the actions in getInterFilter reach
	    // the receiver.
	    LocalBroadcastManager.getInstance(this).registerReceiver(BlEConnnectBroadCast, getInterFilter());
	}
	
	private void setInfoDialog() {
		mInfoDialog = new CustomProgressDialog(this);
		mInfoDialog.setCanceledOnTouchOutside(false);

		// The key listener is this activity's onKey, which sends a disconnect when back is pressed
		// while connecting.
		mInfoDialog.setOnKeyListener(this);
		
	}

	/**
	 * Builds the password dialog shown after services are discovered. It cannot be cancelled by
	 * back or an outside touch, so it is closed only by the no button, a passed password or a
	 * descriptor error.
	 */
	private void setEditDialog() {
		mDialog = new Dialog(this, R.style.loading_dialog);

		View dialogView = InflateUtil.inflate(this, R.layout.dialog_connect_pop);
		mEdit = (EditText) dialogView.findViewById(R.id.conect_dialog_edit);
		yes =   (TextView) dialogView.findViewById(R.id.connect_dialog_yes);
		no =    (TextView) dialogView.findViewById(R.id.connect_dialog_no);

		mDialog.setContentView(dialogView);
	
		mDialog.setCancelable(false);
		mDialog.setCanceledOnTouchOutside(false);
	}
	
	//注册广播
	public IntentFilter getInterFilter(){
	IntentFilter mIntentFilter = new IntentFilter();
		mIntentFilter.addAction("com.nordicsemi.nrfUART.ACTION_GATT_SERVICES_DISCOVERED");
		mIntentFilter.addAction("com.pulseware.pass.the.word");
		mIntentFilter.addAction("batery_info");
		mIntentFilter.addAction("com.pulseware.the.wrong.pass.word");
		mIntentFilter.addAction("descripter_stautus_error");
		mIntentFilter.addAction("can_not_pwd");
		return mIntentFilter;
  }
	
	
	/** 加载数据 */
	private void loadData() {
		// Starts a scan only if none is running, then waits SEARCH_TIME (6 s) on a worker thread
		// and builds the rows. With no rows it calls itself again while the scan keeps running, so
		// it repeats every 6 s until the screen is destroyed. A stored last address always adds one row, so then it stops after
		// the first wait.
		LoggerUtil.i("--loadData-");
		// The guard keeps repeated calls, from the retry loop or a refresh, from starting a second
		// scan. isScaning takes the result of startLeScan, so a failed start is tried again on the
		// next call.
		if (!isScaning) {
			isScaning = mBAdapter.startLeScan(this);
			LoggerUtil.i("--startLeScan-");
		}
		final Thread th = new Thread(new Runnable() {
			public void run() {

				try {
					// An interruption only ends the wait early; the rows are still built.
					Thread.sleep(SEARCH_TIME);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
					Message msg = handler.obtainMessage();
					List<BlueDeviceItem> mScanItemDevice = getData();
					if (mScanItemDevice.size() >= 1) {
						msg.obj = mScanItemDevice;
						handler.sendMessage(msg);
					} else if (!isClosed) {
						loadData();
					}
			}
		});
		th.start();
	}
	
	  /**
	   * Builds rows under the mDeviceInfo lock: first an optional row for the stored last address
	   * and name, then one row per scanned device. Sorting in place before reading keeps
	   * mDeviceInfo indices aligned with the shown rows, which onItemClick and the delete handler
	   * rely on.
	   */
	  public List<BlueDeviceItem> getData() {
	    	
		  List<BlueDeviceItem> result = new ArrayList<BlueDeviceItem>();
		  BlueDeviceItem item = null;
		  synchronized (mDeviceInfo) {
		    changeSequence(mDeviceInfo);	
			final String titile = SharedPreferencesUtil
					.getString(this, "device_name", "");
			final String msg = SharedPreferencesUtil.getString(this,
					"last_connect_device_address", "");
			if (!StringUtils.isEmpty(msg)) {
				BlueDeviceItem lastItem = new BlueDeviceItem();
				lastItem.title =getString(R.string.ble_connect_activity_name) + titile;
				lastItem.msg = "上一次连接设备是：" + msg;
				result.add(lastItem);
			}
			
			for (int i = 0; i < mDeviceInfo.size(); i++) {
				BluetoothDevice pDevice = (BluetoothDevice) mDeviceInfo.get(i)
						.get("device");
				int rssi = (int) mDeviceInfo.get(i).get("rssi");
				String deviceName = pDevice.getName();
				// A name equal to watch after trimming and lowercasing, such as " Watch ", is
				// shown as H-One; other names appear unchanged.
				if (deviceName != null && ("watch").equals(deviceName.toLowerCase().trim())) {
					deviceName = "H-One";
				}

				item = new BlueDeviceItem();
				item.title = getString(R.string.ble_connect_activity_name) + deviceName;
				item.msg = getString(R.string.ble_connect_activity_address)
						+ pDevice.getAddress()
						+ getString(R.string.ble_connect_activity_xinhao_qian_du) + rssi;
				result.add(item);
			}
		  }
			return result;
	    }
	  
	  private void changeSequence(Vector<HashMap<String, Object>> mDeviceInfo2) {
		Collections.sort(mDeviceInfo2,comparator);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the enable request from checkBLE uses REQUEST_CODE. If the adapter is still off,
		// the refresh indicator is ended and no scan starts.
		if (requestCode == REQUEST_CODE) {
			if (!mBAdapter.isEnabled()) {
				mListView.onRefreshComplete();
				return;
			}
			loadData();
		}
	}
	
	private class SlideAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		SlideAdapter() {
			super();
			mInflater = getLayoutInflater();
		}

		@Override
		public int getCount() {
			return mBlueDeviceItems.size();
		}

		@Override
		public Object getItem(int position) {
			return mBlueDeviceItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A recycled view is always a ConnectSlideView, as only this method creates them.
			ConnectSlideView slideView = (ConnectSlideView) convertView;
			if (slideView == null) {
				View itemView = mInflater.inflate(R.layout.item_connect_device, null);

				slideView = new ConnectSlideView(BLEConnectActivity.this);
				slideView.setContentView(itemView);

				holder = new ViewHolder(slideView);
				slideView.setOnSlideListener(BLEConnectActivity.this);
				slideView.setTag(holder);
			} else {
				holder = (ViewHolder) slideView.getTag();
			}
			BlueDeviceItem item = mBlueDeviceItems.get(position);
			// shrink closes a recycled view that was left slid open on another row.
			item.slideView = slideView;
			item.slideView.shrink();
			

			holder.title.setText(item.title);
			holder.msg.setText(item.msg);
			
			// Removes the row from mBlueDeviceItems and the matching device from mDeviceInfo, so
			// later taps map to the right device. position is the one captured when this view was bound.
			holder.deleteHolder.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					
					mBlueDeviceItems.remove(position);
					// hasLast means the first row is the stored last-device row. Example: deleting
					// row 2 then removes mDeviceInfo index 1, and deleting row 0 removes no device
					// but sets isLastRemoved.
					boolean hasLast = !isLastRemoved && !StringUtils.isEmpty(SharedPreferencesUtil.getString(BLEConnectActivity.this, "last_connect_device_address", ""));
					int index = hasLast ? position - 1 : position;
					if (index < 0) {
						isLastRemoved = true;
					} else if (index < mDeviceInfo.size()) {
						mDeviceInfo.remove(index);
					}
					adapter.notifyDataSetChanged();
					
					Toast.makeText(BLEConnectActivity.this,
							getString(R.string.ble_connect_activity_delete) + position + getString(R.string.ble_connect_activity_tiao),
							Toast.LENGTH_SHORT).show();
				}
			});

			return slideView;
		}

		private ViewHolder holder;
	}

	/**
	 * Caches the three text views of a row so that recycled views skip findViewById.
	 */
	private static class ViewHolder {
		public TextView title;
		public TextView msg;
		public TextView deleteHolder;

		ViewHolder(View view) {
			title = (TextView) view.findViewById(R.id.ble_list_name);
			msg =   (TextView) view.findViewById(R.id.ble_list_addressandrssi);
			deleteHolder = (TextView) view.findViewById(R.id.connect_text_delete);
		}
	}
/**设备list中的item显示的数据*/
	public class BlueDeviceItem {
		public String title;
		public String msg;
		public ConnectSlideView slideView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		 // Taps are ignored during a refresh, since mDeviceInfo has just been cleared and is being
		 // refilled.
		 if (isRefresh) {
			return;
		}
		 // Position 0 maps to no row here; mapping starts at 1, so each row index is one less than
		 // the position.
		 if (position-1 < 0){
			 return ;
		 }
		 
		SharedPreferencesUtil.getString(this,"device_name", "");
		final String msg = SharedPreferencesUtil.getString(this,"last_connect_device_address", "");	
		if(!StringUtils.isEmpty(msg) && !isLastRemoved){
			// Example with a stored address: position 1 connects to it and position 3 to
			// mDeviceInfo index 1. Without it, or after it was deleted, position 3 maps to index
			// 2.
			if(position == 1){
				mDeviceAddress = msg;
			}else{
				if(mDeviceInfo.isEmpty()){
					return;
				}
                 //列表位置与扫描设备下标相差2
					BluetoothDevice pDevice = (BluetoothDevice) mDeviceInfo.get(position-2).get("device");
					mDeviceAddress =  pDevice.getAddress();
			}	
		}else {
			if(mDeviceInfo.isEmpty()){
				return;
			}
            //列表位置与扫描设备下标相差1
				BluetoothDevice pDevice = (BluetoothDevice) mDeviceInfo.get(position-1).get("device");
				mDeviceAddress =  pDevice.getAddress();
		}
		// The progress dialog stays up until the receiver sees services discovered, or until back
		// is pressed on it.
		sendBroadCastToUSForConnect();
		mInfoDialog.show(getString(R.string.ble_connect_activity_having_connecting));

	}

	@Override
	public void onSlide(View view, int status) {
		if (mLastSlideViewWithStatusOn != null && mLastSlideViewWithStatusOn != view) {
			mLastSlideViewWithStatusOn.shrink();
		}

		if (status == ConnectSlideView.SLIDE_STATUS_ON) {
			mLastSlideViewWithStatusOn = (ConnectSlideView) view;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.connect_help:
		   startActivity(new Intent(this, BLEConnnectHelp.class));	
		   break;
		case R.id.title_back:
			// When is_device_pass_word is true, leaving keeps the connection; otherwise a
			// disconnect is broadcast first.
			boolean passPwd = SharedPreferencesUtil.getBoolean(this, "is_device_pass_word", false);//用此标志判断是否需要密码确认
			if(!passPwd){
				sendBroadCastToUSForDisConnect();
			}
			finish();
			break;
		case R.id.connect_dialog_no:
			sendBroadCastToUSForDisConnect();
			mDialog.dismiss();
			break;
		case R.id.connect_dialog_yes:
			LoggerUtil.i("点了yes");
			String passpwd = mEdit.getText().toString();
			// Only the length is checked: "1234" is sent, while "123" or "12345" shows a hint and
			// the dialog stays open.
			if(passpwd.length()==PASSWOAD_LENGTH){
				sendBroadCastToUSForComfirPwd(passpwd);
			}else{
				ToastUtil.toastShort(this,getString(R.string.ble_connect_activity_input_password));
			}
		default:
			break;
		}
	}
	
	private void sendBroadCastToUSForConnect(){
		LoggerUtil.i("sendBroadCastToUSForConnect..");
		 Intent mIntent = new Intent("connect_device");
		 mIntent.putExtra("deviceaddress", mDeviceAddress);
		 // TYPE_HANDLE_CONNECT comes from ConstantHandler and marks this as a connect request for
		 // mDeviceAddress.
		 mIntent.putExtra("type", TYPE_HANDLE_CONNECT);//类型，1代码连接
		 LocalBroadcastManager.getInstance(this).sendBroadcast(mIntent);
	}
	
	private void sendBroadCastToUSForDisConnect(){
		 Intent pIntent = new Intent("disconnect_device");
		 LocalBroadcastManager.getInstance(this).sendBroadcast(pIntent);
	}
	private void sendBroadCastToUSForComfirPwd(String passpwd){
		LoggerUtil.i("sendBroadCastToUSForComfirPwd..");
		 Intent mIntent = new Intent("comfirm_password");
		 mIntent.putExtra("devicepwd", passpwd);
		 LocalBroadcastManager.getInstance(this).sendBroadcast(mIntent);
	}

		//下拉刷新
	@Override
	public void onRefresh() {
        // 清除当前列表
		mBDeviceList.clear();
		// Both collections are cleared so the new scan starts with no known devices; otherwise
		// onLeScan would skip devices already in mBDeviceList.
		mDeviceInfo.clear();
		// If Bluetooth was turned off, this asks again and returns false, and onActivityResult
		// then starts loading.
		isBlueOpen = checkBLE();
		isRefresh = true;
		if(isBlueOpen){
			sendBroadCastToUSForDisConnect();
		}
		LoggerUtil.i("onRefresh");
		if(isBlueOpen){
			loadData();
		}
	}

	@Override
	public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        LoggerUtil.i("device"+device + ",rssi"+rssi + ",scanRecord"+scanRecord.toString());
        LoggerUtil.i("name-"+device.getName() + ",address-" + device.getAddress() + ",uuid-"+device.getUuids() + ",bindstate" + device.getBondState()+ ",type"+device.getType());
        synchronized (mDeviceInfo) {
        // Only the first report of each device is kept, with its first rssi. Later reports with
        // other signal values are ignored until onRefresh clears the lists.
        if(!mBDeviceList.contains(device)){
        	HashMap<String, Object> deviceInfo = new HashMap<String, Object>();
        	deviceInfo.put("device", device);
            deviceInfo.put("rssi",rssi);
			mDeviceInfo.add(deviceInfo);
        	mBDeviceList.add(device);
        }
        }
	}
	/**
	 * Stops the scan only while the adapter is on; isScaning is cleared either way, since turning
	 * the adapter off ends the scan.
	 */
	@Override
	public void OnRefreshCompleteAs() {
		LoggerUtil.i("OnRefreshCompleteAs-stopLeScan");
		isRefresh = false;
		if(mBAdapter.isEnabled()){
	         mBAdapter.stopLeScan(this);
		}
		isScaning = false;
	}
	
	@Override
	public void onLoad() {
		//上拉加载未启用
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LoggerUtil.d(TAG, "onDestroy()");
		// Ends loadData's retry loop at its next check.
		isClosed = true;
		if (mBAdapter != null && isScaning) {
			mBAdapter.stopLeScan(this);
			isScaning = false;
		}
		LocalBroadcastManager.getInstance(this).unregisterReceiver(BlEConnnectBroadCast);
	}

	
	private final BroadcastReceiver BlEConnnectBroadCast = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			if(action == "com.nordicsemi.nrfUART.ACTION_GATT_CONNECTED"){
				LoggerUtil.e("connected!");
			}
			// Service discovery finished: the progress dialog gives way to the password dialog.
			if(action == "com.nordicsemi.nrfUART.ACTION_GATT_SERVICES_DISCOVERED"){
				LoggerUtil.e("discouver serivce");
				//服务搜索完成，在这里弹出为身份验证密码输入提示框
				if(mInfoDialog.isShowing()){
					mInfoDialog.dismiss();
				}
				mDialog.show();
				
			}
			// Password accepted: MainActivity opens and this screen closes.
			if(action == "com.pulseware.pass.the.word"){
				mDialog.dismiss();
						Intent mIntent = new Intent(context,MainActivity.class);
						startActivity(mIntent);
						finish();
			}
			if(action == "com.pulseware.the.wrong.pass.word"){
				ToastUtil.toastShort(context, R.string.ble_connect_activity_password_error);
			}
			// After a descriptor error the adapter is turned off, the main thread waits 1 s, and
			// the adapter is turned back on.
			if(action == "descripter_stautus_error"){
				ToastUtil.toastShort(context, R.string.ble_connect_activity_descripter_error);
				if(mDialog.isShowing()){
					mDialog.dismiss();
				}
				BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
				if(mBluetoothAdapter.isEnabled()){
					mBluetoothAdapter.disable();
				}
				try {
					Thread.sleep(1000);
				} catch (Exception e) {
				}
				mBluetoothAdapter.enable();
			}
			if(action == "can_not_pwd"){
				ToastUtil.toastShort(context, R.string.ble_connect_activity_frame_error);
			}
		}
	};


	/*
	 * 按返回键时，若密码验证标志is_device_pass_word不为true，则发送一次断开设备的广播。*/
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			boolean passPwd = SharedPreferencesUtil.getBoolean(this, "is_device_pass_word", false);//用此标志判断是否需要密码确认
			if(!passPwd){
				sendBroadCastToUSForDisConnect();
			}
		}
		return super.onKeyDown(keyCode, event);
	}


	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// Only the first back event of a press counts, so a held key sends one disconnect.
		// Returning false leaves the dialog's normal key handling in place.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			sendBroadCastToUSForDisConnect();
		}
		return false;
	}
	
}
