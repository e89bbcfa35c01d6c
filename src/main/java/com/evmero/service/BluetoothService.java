/*
 * Keeps one BLE GATT connection to a watch and turns local broadcasts from the app into
 * characteristic writes. It also turns the watch's notifications back into local broadcasts. Most
 * exchanges have two steps: enableNotification stores a command in the characteristic's value and
 * writes the notification descriptor, then onDescriptorWrite reads that value back and writes the
 * real command to the config characteristic. Firmware (OAD) and UI-image transfers send one packet
 * per write callback, using counters and abort flags shared between the broadcast receiver and the
 * GATT callbacks. initialize must run before the receiver is active, and connect must succeed
 * before any read or write does anything.
 */
package com.evmero.service;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.IBinder;
import android.os.Vibrator;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.velrivia.config.ConstantHandler;
import com.evmero.httpUtil.UploadWadc;
import com.evmero.pulseware.piemenu.AngiocarpyActivity;
import com.evmero.pulseware.piemenu.RateActivity;
import com.evmero.service.bean.WatchADCBean;
import com.evmero.service.bean.WatchADCInfoOne;
import com.evmero.service.bean.WatchADCInfoTwo;
import com.evmero.util.ConvertHelper;
import com.evmero.util.DateUtil;
import com.evmero.util.FileUtil;
import com.evmero.util.LoggerUtil;
import com.evmero.util.ProfileUtil;
import com.evmero.util.SharedPreferencesUtil;
import com.evmero.util.TimerUtil;
import com.evmero.util.ToastUtil;
import com.evmero.util.VeeUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The service, characteristic and descriptor UUIDs and the BLEPROTOACL_* command arrays come from
 * ConstantHandler, which is why they appear without a qualifier.
 */
public class BluetoothService extends Service implements ConstantHandler{
	private final static String TAG = BluetoothService.class.getSimpleName();//输出服务打印
	/**
	 * Started on each enableNotification call and stopped on each notification; the elapsed value
	 * goes out as the "wastetime" extra.
	 */
	private TimerUtil mTimer=new TimerUtil();
	private BluetoothManager mBluetoothManager;//蓝牙服务管理器
	private BluetoothAdapter mBluetoothAdapter;//蓝牙管理器
	private BluetoothGatt mBluetoothGatt;//蓝牙客户端
	private String mBluetoothDeviceAddress;//蓝牙设备地址
	public BluetoothDevice device;
	private String mOption="无";
	/**
	 * Set from the "type" extra of connect_device and read in onServicesDiscovered to decide what
	 * follows service discovery.
	 */
	private int connectType=1;
	private LocalBroadcastManager localBroadcastManager;
	/**
	 * Built in initialize; restarted after binding and after password success, and stopped on
	 * disconnect and unbind.
	 */
	Intent mReadserver;
	/**
	 * Service的绑定服务
	 */
	private final IBinder mBinder = new LocalBinder();
	/**
	 * Created on the first connection-state callback and reused to restart AutoConnectService
	 * after failures and drops.
	 */
	private Intent AutoConnect;
	/**
	 * Set by comfirmPassword before verification, and persisted by saveSP only once the watch
	 * accepts it.
	 */
	private String mBluetoothDevicePwd;

	//初始化，返回true成功
	public boolean initialize() {
		// 蓝牙管理器
		if (mBluetoothManager == null) {
			// Returns false if there is no manager or adapter, or if Bluetooth is off. In those
			// cases the receiver is not registered and mReadserver stays unset.
			mBluetoothManager = (BluetoothManager) getSystemService(BLUETOOTH_SERVICE);
			if (mBluetoothManager == null) {
				LoggerUtil.e(TAG, "Unable to initialize BluetoothManager.");
				return false;
			}
		}

		mBluetoothAdapter = mBluetoothManager.getAdapter();
		if (mBluetoothAdapter == null) {
			LoggerUtil.e(TAG, "Unable to obtain a BluetoothAdapter.");
			return false;
		}

		if(mBluetoothAdapter!=null && mBluetoothAdapter.isEnabled()){
			// Unregistering first stops a repeated initialize call from registering the same
			// receiver twice.
			LocalBroadcastManager.getInstance(this).unregisterReceiver(UARTStatusChangeReceiver);
			LocalBroadcastManager.getInstance(this).registerReceiver(UARTStatusChangeReceiver, getFilter());
	    	mReadserver=new Intent(getApplicationContext(),ReadWearService.class);
			return true;
		}
		return false;
	}
	
	/**
	 * Every action listed here must have a matching branch in UARTStatusChangeReceiver.onReceive,
	 * or the broadcast is received and then ignored.
	 */
	private IntentFilter getFilter() {
		final IntentFilter mIntentFilter = new IntentFilter();
		mIntentFilter.addAction("com.nordicsemi.nrfUART.DEVICE_DOES_NOT_SUPPORT_UART");
		mIntentFilter.addAction("connect_device");
		mIntentFilter.addAction("read_device_data_after_binder");
		mIntentFilter.addAction("disconnect_device");
		mIntentFilter.addAction("comfirm_password");
		mIntentFilter.addAction("com.nordicsemi.nrfUART.ACTION_GATT_DISCONNECTED");
		mIntentFilter.addAction("batter_server");
		mIntentFilter.addAction("battery_server_original");
		mIntentFilter.addAction("oad_server");
		mIntentFilter.addAction("oad_server_abort");
		mIntentFilter.addAction("update_ui_server");
		mIntentFilter.addAction("update_ui_abort");//终止发送UI
		mIntentFilter.addAction("phone_vibration");
		return mIntentFilter;
	}

	/**
	 * watchAdcOne holds the header of the current raw-signal record; upLoadServer reads its time
	 * and pressures, and does nothing while it is null.
	 */
	WatchADCInfoOne watchAdcOne;
	WatchADCInfoTwo watchAdcTwo;
	private String mADCWatchFileName = "";

	//处理表的返回数据
	private void handlerADCFromWatch(byte[] value) {
		// Builds one raw-signal record from 20-byte frames: byte 0 must match the ADC head and
		// byte 1 picks the frame kind. INFO_ONE starts a new record, INFO_TWO and CONTENT_HEAD are
		// appended, and END_ONE appends and uploads. Frames with any other kind byte are dropped
		// without being stored.
		if (value == null || value.length < 20)
			return;

		byte ADCHead = value[0];
		if (ADCHead == BLEPROTOACL_WATCH_ADC_HEAD[0]) {
			byte style = value[1];

			if (style == BLEPROTOACL_WATCH_ADC_INFO_ONE[1]) {
				// 第一组信息
				clearADCList();
				addADCList(value);

				if (watchAdcOne != null) {
					watchAdcOne = null;
				}
				watchAdcOne = new WatchADCInfoOne(value);
				// The name joins the record's date and clock with the high and low pressures, for
				// example "<date>_[120_80]_WADC.txt".
				mADCWatchFileName = watchAdcOne.getTimebean()
						.getDateAndClockForADC()
						+ "_" + "["+watchAdcOne.getHighPress()+"_"+watchAdcOne.getLowPress()+"]"+"_WADC.txt";

			} else if (style == BLEPROTOACL_WATCH_ADC_INFO_TWO[1]) {
				// 第二组信息
				addADCList(value);

				if (watchAdcTwo != null) {
					watchAdcTwo = null;
				}
				watchAdcTwo = new WatchADCInfoTwo(value);

			} else if (style == BLEPROTOACL_WATCH_ADC_CONTENT_HEAD[1]) {
				// 数据表头
				addADCList(value);

			} else if (style == BLEPROTOACL_WATCH_ADC_END_ONE[1]) {
				// 传输完毕
				addADCList(value);
				// Must stay after addADCList so that the END frame is part of the uploaded string.
				saveADCList();
			}
		}
	}

	/**
	 * Empties the hex-frame buffer before a new record starts and after an upload.
	 */
	private void clearADCList() {
		if (mADCFromWatchListStr == null || !mADCFromWatchListStr.isEmpty()) {
			mADCFromWatchListStr.clear();
		}
	}

	private void addADCList(byte[] value) {
		// Each frame is stored as hex text, so the upload is the frames' hex joined in arrival
		// order.
		String str = ConvertHelper.byte2Hex(value);
		mADCFromWatchListStr.add(str);
	}

	// 用于存储由表上传回来的原始数据
	private ArrayList<String> mADCFromWatchListStr = new ArrayList<String>();

	// ADC最终存储
	private void saveADCList() {
		// Joins, uploads and then clears. Clearing last keeps the list intact while getOrgiStr
		// copies it.
		String origSignalStr = getOrgiStr(mADCFromWatchListStr);
		
		// 上传到服务器
		 upLoadServer(origSignalStr);
		clearADCList();
	}

	private void upLoadServer(String oriADCstr) {
		// The account falls back to "unBinder" and the device type to "00" when they are not saved
		// in preferences.
		String mAuthorhozied=SharedPreferencesUtil.getString(this, "http_authorzation", "");
		String mAccounts=SharedPreferencesUtil.getString(this, "info_person_account", "unBinder" );
		if (watchAdcOne == null) {
			return;
		}
		String dateTime=watchAdcOne.getTimebean().getDateAndClockForADC();
		String adcValue=watchAdcOne.getHighPress()+"/"+watchAdcOne.getLowPress();
		String deviectype=SharedPreferencesUtil.getString(this, "watch_device_type", "00");
		String dfuVersion = SharedPreferencesUtil.getString(this,"wear_oad_version_local_forupload", "");
		WatchADCBean wadcb=new WatchADCBean(mAccounts, dateTime, adcValue,oriADCstr, deviectype,mBluetoothDeviceAddress,dfuVersion);
		// The upload runs on its own thread so the network call stays off the GATT callback
		// thread.
		new Thread(new UploadWadc(wadcb, mAuthorhozied, getAppVersion(),UploadWadc.UPLOAD_FORM_TEST)).start(); 
	}
	
	/**
	 * Returns the manifest versionName of this package, or "" if the lookup throws.
	 */
	public String getAppVersion(){
    	try {
			PackageManager manager = getPackageManager();
			PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
			return info.versionName;
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
    }

	// 从array中copy数据，组合成最终数据
	private synchronized String getOrgiStr(
			ArrayList<String> pAngiOrginListStr) {
		// Concatenates the entries in list order; an empty list gives "".
		StringBuffer mStringBuf = new StringBuffer();
		for (String str : pAngiOrginListStr) {
			mStringBuf.append(str);
		}
		return mStringBuf.toString();
	}
	
	// *****************OAD***************************************************************

	private String mFilePath;
	/**
	 * Number of 20-byte UI packets, set in SendUiFirstPackage and compared with sendPackage after
	 * each write.
	 */
	private int allPacke;
	private static final int OAD_WAIT_TIME_QUICK=30;
	private static final int UPDATE_UIOAD_VERSION=10120;
	/**
	 * Delay in milliseconds between OAD block writes, taken inside the write callback before the
	 * next block is sent.
	 */
	private static int OAD_WAIT_TIME=100;
	/**
	 * Static, so once changeSendUiWaitime lowers it to 30 ms it stays at 30 for as long as the
	 * process lives.
	 */
	private static int UI_WAIT_TIME=100;
	final private  static int UI_WAIT_TIME_QUICK=30;
	/**
	 * Set by oad_server_abort. The block counter keeps advancing in onCharacteristicWrite, but no
	 * further blocks are written.
	 */
	private boolean isAbortOad = false;
	private byte[] oadBuffer = null;
	private int oadPackage = 0;
	/**
	 * Byte 0 and 1 hold the block index and bytes 2 to 17 hold 16 bytes of firmware.
	 */
	byte[] oadPackageByte = new byte[(16 + 2)];

	// *******************UI*********************************************************************

	private boolean isAbortUI = false;
	/**
	 * Holds fileStartPosition + fileContentLength bytes read from the start of the file, so the UI
	 * data begins at offset fileStartPosition.
	 */
	private byte[] updataUIBuffer;
	private byte[] uiPackageByte = new byte[(20)];
	private String mUiFilePath;
	/**
	 * Bytes before this offset are loaded but never sent; packet n covers buffer bytes
	 * fileStartPosition+20n to fileStartPosition+20n+19.
	 */
	private int fileStartPosition = 0;
	private int fileContentLength = 0;
	private int sendPackage = 0;//手机发送UI图库包数

	/**
	 * Set from the battery_server_original option; onDescriptorWrite uses it to replace the stored
	 * value with a fixed start or stop command.
	 */
	private String rateAngioOption = "";// ANGIO心率指令通道区别

	// 如果连接上了设备，就自动寻找服务

	private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {

		// Status 133 only restarts AutoConnectService and skips the newState branches. Status 257
		// closes the GATT whatever the new state is.
		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status,
				int newState) {
			LoggerUtil.i("status="+status+",newState="+newState);
			
			if(AutoConnect==null){
				AutoConnect=new Intent(BluetoothService.this, AutoConnectService.class);
			}
			if(status==133){
				LoggerUtil.i("蓝牙无法连接");
				startService(AutoConnect);
			}else{
			// Service discovery happens only after a connect; its result arrives in
			// onServicesDiscovered.
			if (newState == BluetoothProfile.STATE_CONNECTED) {
				LoggerUtil.i("discoverServices..");
				boolean discoverServices = mBluetoothGatt.discoverServices();
				LoggerUtil.i("蓝牙连接成功，开始发现服务="+discoverServices);
			}
			
			// A drop that the user did not ask for: the UI is told, the password flag is cleared,
			// the link is torn down and automatic reconnection starts.
			if (newState==BluetoothProfile.STATE_DISCONNECTED) {
				FileUtil.saveFileTxt(BluetoothService.this, "setTime.txt","###disconnect[DISCONNECTED]="+DateUtil.getSystemTimeSimple()+"\n-----------------");
				LoggerUtil.i("断开连接");
				String intentAction = "com.nordicsemi.nrfUART.ACTION_GATT_DISCONNECTED";
				broadcastUpdate(intentAction);
				SharedPreferencesUtil.saveBoolean(BluetoothService.this, "is_device_pass_word", false);

				LoggerUtil.i("--非人为主动断开,自动查找设备--");
				bluetoothDisconnect();
				startService(AutoConnect);
			}
			// 3 is BluetoothProfile.STATE_DISCONNECTING; here only the log entry and the password
			// flag are updated.
			if(newState==3){
				FileUtil.saveFileTxt(BluetoothService.this, "setTime.txt","###disconnect[DISCONNECTING]="+DateUtil.getSystemTimeSimple()+"\n-----------------");
				LoggerUtil.i("正在断开连接中。。。。");
				SharedPreferencesUtil.saveBoolean(
						BluetoothService.this, "is_device_pass_word", false);
			}
			}
			
			//***************************************************************
			//					连接出现异常时，执行bluetoothGat对象的关闭操作
			
			if (status==257) {
				mBluetoothGatt.close();
				LoggerUtil.i("蓝牙连接出现异常,崩溃");
			}
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			LoggerUtil.i("发现服务状态="+status);
			// ACTION_GATT_CONNECTED goes out before the password step, so listeners see the
			// connection before verification begins.
			if (status == BluetoothGatt.GATT_SUCCESS) {
				broadcastUpdate("com.nordicsemi.nrfUART.ACTION_GATT_CONNECTED");
				
				LoggerUtil.i("发现服务成功，弹出输入框");
				// connectType 0 re-sends the saved password automatically, and 1 lets the UI
				// prompt for one. Any other value, including the default 2 from connect_device,
				// stops after ACTION_GATT_CONNECTED.
				if (connectType==TYPE_AUTO_CONNECT) {
					String auto_Connect_Pwd = SharedPreferencesUtil.getString(BluetoothService.this, "last_connect_device_pwd", "");
					comfirmPassword(auto_Connect_Pwd);
				}
				if (connectType==TYPE_HANDLE_CONNECT) {
					LoggerUtil.i("onServicesDiscovered..");
					broadcastUpdate("com.nordicsemi.nrfUART.ACTION_GATT_SERVICES_DISCOVERED");
					
				}
			} else {
				LoggerUtil.i("发现服务失败");
			}
		}

		// Finishes the two-step exchange from enableNotification: the command that was stored with
		// setValue on the characteristic is read back here and written to the matching config or
		// identify characteristic. A non-zero status sends descripter_stautus_error and writes
		// nothing.
		@Override
		public void onDescriptorWrite(BluetoothGatt gatt,
				BluetoothGattDescriptor descriptor, int status) {
			UUID descCharacteristicUUID = descriptor.getCharacteristic()
					.getUuid();
			byte[] vauleByte=descriptor.getCharacteristic().getValue();
			LoggerUtil.i("sbluetooth 描述收到【"+ProfileUtil.getAction(descCharacteristicUUID, vauleByte)+ "】状态值-" + status);
			if (status == 0) {// GATT_SUCCESS
				//只有BATTERY_READ_UUID
				if (descCharacteristicUUID.equals(BATTERY_READ_UUID)) {
				    writeCharacteristic(BATTERY_SERVICE_UUID,BATTERY_CONFIG_UUID, vauleByte);
					
					// 只有ANGIO_READ_UUID
				} else if (descCharacteristicUUID.equals(BATTERY_READ_ORIGINAL_UUID)) {
					byte[] rateOrAngio = vauleByte;
					// Unless the option is one of the four known ones, the stored cmd is sent
					// unchanged. For Angio start and stop, mDetectModle 1 picks the PRIVATE
					// command and any other value the PUBLIC one.
					if (rateAngioOption.equals("read_anigo_current")) {// 开始测量Angio
						rateOrAngio = BLEPROTOACL_APPTOHAND_READ_ANGIO_PUBLIC;
						if(AngiocarpyActivity.mDetectModle==1){
							rateOrAngio = BLEPROTOACL_APPTOHAND_READ_ANGIO_PRIVATE;	
						}
					} else if (rateAngioOption.equals("stop_anigo_current")) {// 关闭测量Angio
						rateOrAngio = BLEPROTOACL_APPTOHAND_CLOSE_ANGIO_PUBLIC;
						if(AngiocarpyActivity.mDetectModle==1){
							rateOrAngio = BLEPROTOACL_APPTOHAND_CLOSE_ANGIO_PRIVATE;
						}
					} else if (rateAngioOption.equals("stop_read_rate_desc")) {
						rateOrAngio = BLEPROTOACL_APPTOHAND_CLOSE_RATE_CURRENT;
					} else if (rateAngioOption.equals("read_rate_desc")) {
						rateOrAngio = BLEPROTOACL_APPTOHAND_READ_RATE_CURRENT;
					}
					 writeCharacteristic(BATTERY_SERVICE_UUID,BATTERY_CONFIG_UUID, rateOrAngio);
					// 只有OAD_BLOCK_UUID
				} else if (descCharacteristicUUID.equals(OAD_BLOCK_UUID)) {
					// For OAD, the stored command goes to the identify characteristic. The watch
					// then answers with a block notification that starts the transfer in
					// onCharacteristicChanged.
					writeCharacteristic(OAD_SERVICE_UUID, OAD_IDENTI_UUID,
							vauleByte);
					LoggerUtil.i("写入声明：" + OAD_IDENTI_UUID);
				}
				
			}else{
				broadcastUpdate("descripter_stautus_error");
			}

		}

		// Drives both transfers: each completed write sends the next packet. The UI branch reacts
		// to any written value exactly 20 bytes long while isAbortUI is false, whatever its
		// characteristic.
		@Override
		public void onCharacteristicWrite(BluetoothGatt gatt,
				BluetoothGattCharacteristic characteristic, int status) {
			UUID characteristicUUID = characteristic.getUuid();
			byte[] byteValue=characteristic.getValue();
			String data=ProfileUtil.getAction(characteristicUUID, byteValue);
			LoggerUtil.i("onWrited "+DateUtil.getSystemTimeSimple()+":"+data+"-->"+ConvertHelper.byte2HexForShow(byteValue));
			//发送UI资源
			if (!isAbortUI) {
				if (byteValue.length==20) {
					try {
					    // This sleep blocks the GATT callback thread for UI_WAIT_TIME ms before
					    // each next packet.
					    Thread.sleep(UI_WAIT_TIME);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					LoggerUtil.i("show写UI收到-"+ConvertHelper.byte2HexForShow(characteristic.getValue()));
					sendPackage++;
					if ((sendPackage) < allPacke) {
						// 进度按百分比计算，每发送 allPacke/100+1 包上报一次
						if(sendPackage==(allPacke-1)){
							// Example: fileContentLength 45 gives allPacke 3; at sendPackage 2,
							// length = (start+45) - 40 - start = 5. Only 5 bytes are copied, so
							// the last 15 bytes of the reused 20-byte array still hold the
							// previous packet.
							int lastPacketlenth = updataUIBuffer.length
									- (sendPackage * 20)
									- fileStartPosition;
							System.arraycopy(updataUIBuffer,
									fileStartPosition
											+ sendPackage  * 20,
									uiPackageByte, 0, lastPacketlenth);
							LoggerUtil.i("最后一包=" + sendPackage + ","+ConvertHelper.byte2HexForShow(uiPackageByte));
							broadcastUpdate("UI_end");
							// Setting the flag after the last packet stops the callback for that
							// write from sending another.
							isAbortUI = true;
						}else{
							System.arraycopy(updataUIBuffer,fileStartPosition + sendPackage * 20,
							uiPackageByte, 0, 20);
						}
						LoggerUtil.i("当前包-" + sendPackage );
						writeCharacteristic(BATTERY_SERVICE_UUID,BATTERY_CONFIG_UUID, uiPackageByte);
						
						// The broadcast value is sendPackage divided by the step. For example, 250
						// packets gives step 3, so packet 150 reports 50.
						if(sendPackage%((allPacke/100)+1)==0){
							broadcastUpdate("UI_progress",(sendPackage/((allPacke/100)+1)));}}}
			}
			if (characteristicUUID.equals(OAD_BLOCK_UUID)) {
				LoggerUtil.i("show写固件收到"+ ConvertHelper.byte2HexForShow(byteValue));
				LoggerUtil.i("show写固件收到");
				if (status == BluetoothGatt.GATT_SUCCESS) {
					try {
						Thread.sleep(OAD_WAIT_TIME);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					int allPakeageNum = oadBuffer.length / 16;// 传表时是以16的长度来作为一包的长度的
					oadPackage++;
					if (oadPackage < allPakeageNum) {
						LoggerUtil.i("show写固件" + oadPackage);
						broadcastUpdate("oad_progress",
								oadPackage);
						// The block index is split into two bytes by ConvertHelper.loUint16 and
						// hiUint16 and prefixed to the data. Example: block 5 covers firmware
						// bytes 80 to 95.
						oadPackageByte[0] = ConvertHelper.loUint16((short) oadPackage);
						oadPackageByte[1] = ConvertHelper.hiUint16((short) oadPackage);
						System.arraycopy(oadBuffer, (oadPackage) * 16,oadPackageByte, 2, 16);
						LoggerUtil.i("show写固件准备"	+ ConvertHelper.byte2HexForShow(oadPackageByte));
						if (!isAbortOad) {
							writeCharacteristic(OAD_SERVICE_UUID,OAD_BLOCK_UUID, oadPackageByte);
						}
						// oad_end goes out when the last block is queued, before the watch
						// confirms it.
						if(oadPackage == allPakeageNum - 1){
							broadcastUpdate("oad_end");
						}
					}
				}

			}
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt,
				BluetoothGattCharacteristic characteristic) {
			LoggerUtil.i("----------onCharacteristicChanged--------");
			UUID characteristicUUID = characteristic.getUuid();
			byte[] getByte = characteristic.getValue();
			String option = ProfileUtil.getAction(characteristicUUID, getByte);
			// Measures the time since the last enableNotification call, whatever that call was.
			String wastTime = String.valueOf(mTimer.stop());
			
			if (characteristicUUID.equals(BATTERY_READ_UUID)) {
					LoggerUtil.i("onChanged 收到数据【" + option + "】-"+ConvertHelper.byte2HexForShow(getByte));
					// Byte index 4 of the hex reply picks the password sub-command: 00 verify, 01
					// change, 02 view. A reply shorter than 5 bytes or any other value gives
					// can_not_pwd.
					if (option == "passwrod_check") {//第一次连接的校验密码
						// 校验密码
						String[] ret = ConvertHelper.byte2HexToStrArr(getByte);
						if (ret == null || ret.length < 5) {
							broadcastUpdate("can_not_pwd");
						} else if (ret[4].equals("00")) {
							verifyPassWord(ret);
							LoggerUtil.i("验证密码");
							
						} else if (ret[4].equals("01")) {
							LoggerUtil.i("修改密码");
							SendBrocastToHandle("com.pulseware.change.pass.word", getByte,wastTime);
							
						} else if (ret[4].equals("02")) {
							LoggerUtil.i("查看密码");
							
						} else {
							broadcastUpdate("can_not_pwd");
						}
					} else if (option == "enable_ui_send") {//开始传UI
						// The watch allows the UI transfer with byte 1 equal to 1, but only if
						// update_ui_server has already loaded updataUIBuffer.
						if (getByte != null && getByte.length > 1 && getByte[1] == 1 && updataUIBuffer != null) {
							LoggerUtil.i("可以传输UI");
							SendUiFirstPackage();
							isAbortUI = false;
						} else {
							LoggerUtil.i("不可以传输图片UI");
							isAbortUI = true;
							ToastUtil.toastShort(BluetoothService.this, "更新手表界面失败,请重试,[错误类型101]");
						}
					} else {
					// Every other notification is rebroadcast with its action name as the intent
					// action, so each kind of data reaches only the receivers registered for it.
					SendBrocastToHandle(option, getByte,wastTime);//广播独立
					
					if (option=="read_device_storage"||option=="daily_data"||option=="sleep") {
							LoggerUtil.w("BS",ConvertHelper.byte2HexForShow(getByte));}
							
						}
					}
				if (characteristicUUID.equals(BATTERY_READ_ORIGINAL_UUID)) {// 原始信号
					LoggerUtil.w("BS_ANG", ConvertHelper.byte2HexForShow(getByte));
					// While a measurement screen is open, raw frames go live to that screen and
					// any partial ADC record is thrown away.
					if (AngiocarpyActivity.isRunning||RateActivity.isRunning) {// 测量界面是否运行着静止分包
						clearADCList();
						SendBrocastToHandle("orginal_angiocarpy", getByte,wastTime);
						
					} else {
						handlerADCFromWatch(getByte);
					}

				}
				if (characteristicUUID.equals(OAD_BLOCK_UUID)) {// OAD
					LoggerUtil.i("show写固件回执"+ ConvertHelper.byte2HexForShow(getByte));
					// A 2-byte all-zero notification on the block characteristic is the watch's
					// request for block 0.
					if (getByte.length == 2 && getByte[0] == 0 && getByte[1] == 0) {
						ConvertHelper.byte2HexForShow(getByte);
						sendOADFirstPackage();
					}
				}
			

		}
	};

	//操作和设备返回数据处理
	private final BroadcastReceiver UARTStatusChangeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String devicePwd;
			String action = intent.getAction();//操作
			final String option=intent.getStringExtra("option");
			byte[] cmd=intent.getByteArrayExtra("cmd");
			
			// 如果需要连接的设备有密码
			if (action == "connect_device") {
				// Each intent carries at most one of the actions below, so only one branch runs
				// per broadcast.
				connectType=intent.getIntExtra("type",2);
				LoggerUtil.i("连接设备,并查找服务-"+connectType);
				String deviceAddress = intent.getStringExtra("deviceaddress");
				
				connect(deviceAddress);
			}

			// 广播绑定完毕之后启动服务读书
			if (action == "read_device_data_after_binder") {
				// Stopping and then starting restarts ReadWearService. mReadserver is null if
				// initialize never succeeded.
				if (mReadserver != null) {
					stopService(mReadserver);
				}
				startService(mReadserver);
			}
			// 用户点击了断开按钮或设备不支持UART
			if (action == "disconnect_device" || action == "com.nordicsemi.nrfUART.DEVICE_DOES_NOT_SUPPORT_UART") {
				
				// Unlike an unexpected drop, a disconnect the user asks for does not start
				// AutoConnectService.
				LoggerUtil.i("--人为主动断开的,不自动查找--");
				String intentAction = "com.nordicsemi.nrfUART.ACTION_GATT_DISCONNECTED";
				 broadcastUpdate(intentAction);
				bluetoothDisconnect();
				

			}

			// 用户输入密码确定
			if (action == "comfirm_password") {
				devicePwd = intent.getStringExtra("devicepwd");
				comfirmPassword(devicePwd);

			}
			// 电池电量通道
			if (action == "batter_server") {
				writeCharacteristic(BATTERY_SERVICE_UUID,BATTERY_CONFIG_UUID, cmd);
			}
			//发启手机震动
			if (action == "phone_vibration") {
				byte[] vibrationCmd = new byte[3];
				// -15 is the byte 0xF1; the three-byte command is 0xF1, 0x00, 0x10.
				vibrationCmd[0] = -15;
				vibrationCmd[2] = 16;
				writeCharacteristic(BATTERY_SERVICE_UUID,BATTERY_CONFIG_UUID, vibrationCmd);
			}
			//更新UI界面通道
			if (action == "update_ui_server") {
				// The start command is written before the file is loaded. The watch's
				// enable_ui_send reply later needs updataUIBuffer to be non-null.
				writeCharacteristic(BATTERY_SERVICE_UUID,BATTERY_CONFIG_UUID, cmd);
				mUiFilePath = intent.getStringExtra("uifilepath");
				fileStartPosition = intent.getIntExtra("fileStartPosition", 0);
				fileContentLength = intent.getIntExtra("fileContentLength", 0);
				updataUIBuffer=getUIFileByte(mUiFilePath);
			}
			//中断发送UI
			if (action == "update_ui_abort") {
				isAbortUI = true;
			}
			// 原始信号通道
			if (action == "battery_server_original") {
				// The option is saved before enableNotification, because onDescriptorWrite reads
				// it when the descriptor write completes.
				rateAngioOption = intent.getStringExtra("option");
				enableNotification(BATTERY_SERVICE_UUID,BATTERY_READ_ORIGINAL_UUID, cmd, option);
			}
			// 发送固件通道
			if (action == "oad_server") {
				mFilePath = intent.getStringExtra("filePath");
				// The buffer is loaded before the notification is enabled, so sendOADFirstPackage
				// has the data when the watch asks for block 0.
				oadBuffer = getOADFileByte(mFilePath);
				LoggerUtil.i("收到广播+mFilePath="+mFilePath);
				enableNotification(OAD_SERVICE_UUID, OAD_BLOCK_UUID, cmd, option);
				
				isAbortOad = false;
			}
			// 终止传表固件
			if (action == "oad_server_abort") {
				isAbortOad = true;
			}
		}

	};

	/**
	 * Returns null if the file cannot be opened. A single read call fills the buffer, and any
	 * bytes it does not fill stay zero.
	 */
	private byte[] getUIFileByte(String pPath) {
		File mFile = new File(pPath);
		InputStream mInputStream = null;
		byte[] b = null;
		try {
			mInputStream = new FileInputStream(mFile);
			b = new byte[fileStartPosition + fileContentLength];
			mInputStream.read(b, 0, b.length);

			mInputStream.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			closeStream(mInputStream);
		}
		return b;

	}

	// 固件版本不低于UPDATE_UIOAD_VERSION时缩短UI包发送间隔
	private void changeSendUiWaitime() {
		// The firmware version string is turned into an int by VeeUtil.VerisonStrTranInt. When it
		// is at least 10120, UI_WAIT_TIME drops from 100 to 30 ms.
		String OADLocal = SharedPreferencesUtil.getString(this, "wear_oad_version_local", "0.0");
		if (VeeUtil.VerisonStrTranInt(OADLocal) >= UPDATE_UIOAD_VERSION) {
			UI_WAIT_TIME = UI_WAIT_TIME_QUICK;
		}
	}

	private void SendUiFirstPackage() {
		sendPackage = 0;
		// 确定包数
		if ((updataUIBuffer.length - fileStartPosition)%20 == 0) {
			allPacke = (updataUIBuffer.length - fileStartPosition)/ 20;
		} else {
			allPacke = (updataUIBuffer.length - fileStartPosition)/ 20 + 1;
		}
		
		LoggerUtil.i("文件传送起始位置=" + fileStartPosition);
		LoggerUtil.i("文件传送长度=" + fileContentLength);
		LoggerUtil.i("文件长度[343033]=" + updataUIBuffer.length);
		LoggerUtil.i("发送包数=" + allPacke);
		// 准备发送0包
		System.arraycopy(updataUIBuffer, fileStartPosition,uiPackageByte, 0, 20);
		writeCharacteristic(BATTERY_SERVICE_UUID, BATTERY_CONFIG_UUID,uiPackageByte);
			LoggerUtil.i("发送0包UI中");
	}

	private byte[] getOADFileByte(String pPath) {
		File mFile = new File(pPath);
		InputStream mInputStream = null;
		byte[] b = null;
		try {
			mInputStream = new FileInputStream(mFile);
			int leng = mInputStream.available();
			// The length is padded up to a multiple of 4096, and the padding bytes are zero.
			// Example: 10000 bytes gives (2+1)*4096 = 12288, which is 768 blocks of 16.
			if (leng % 4096 != 0) {
				leng = ((leng / 4096) + 1) * 4096;
			}
			b = new byte[leng];
			mInputStream.read(b, 0, b.length);
			mInputStream.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			closeStream(mInputStream);
		}
		return b;
		
	}

	private void closeStream(InputStream pStream) {
		if (pStream != null) {
			try {
				pStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Resets the counter to 0 and writes block 0; the write callback sends each later block in
	 * turn. Returns without writing if no firmware has been loaded.
	 */
	private void sendOADFirstPackage() {
		if (oadBuffer == null) {
			return;
		}
		LoggerUtil.i("show写固件=" + oadBuffer.length+"-"+(oadBuffer.length/16)+"包");
		LoggerUtil.i("show写固件第一包=" + oadPackage);
		oadPackage = 0;
		// 开始发送每一包
		oadPackageByte[0] = ConvertHelper.loUint16((short) oadPackage);
		oadPackageByte[1] = ConvertHelper.hiUint16((short) oadPackage);
		System.arraycopy(oadBuffer, 0, oadPackageByte, 2, 16);
		writeCharacteristic(OAD_SERVICE_UUID, OAD_BLOCK_UUID, oadPackageByte);
	}

	private void verifyPassWord(String[] ble) {
		// Byte index 3 of the reply is "01" on success. The success steps run in order: request
		// two-minute data, persist the credentials, vibrate, notify the UI, and start syncing.
		if (ble[3].equals("01")) {
			writeCharacteristic(BATTERY_SERVICE_UUID, BATTERY_CONFIG_UUID,BLEPROTOACL_APPTOHAND_OPEN_READ_TWO_MINUTE_DATA);
			// 设备密码验证成功
			// ********************************************************************************
			// 在得到密码验证通过过后，所有的服务器密码数据和最终界面的逻辑保存在这一块
			saveSP();
			shackPhone();
			broadcastUpdate("com.pulseware.pass.the.word");
			startDownLoadData();
		} else {
			broadcastUpdate("com.pulseware.the.wrong.pass.word");
		}
	}

	private void shackPhone() {
			Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
			Vibrator myVibrator = (Vibrator) getApplication() .getSystemService(Service.VIBRATOR_SERVICE);
		    // The pattern has no repeat (-1): wait 100, buzz 10, pause 100, buzz 1000 ms.
		    myVibrator.vibrate( new long[]{100, 10, 100, 1000}, -1);
	}

	/**
	 * Saves the address and password that were just accepted; auto-connect reads
	 * "last_connect_device_pwd" in onServicesDiscovered.
	 */
	private void saveSP() {
		SharedPreferencesUtil.saveBoolean(BluetoothService.this,"is_device_pass_word", true);
		// 保存当前使用的蓝牙地址，在手表没有连接上时使用，不能取得上次连接的设备的MAC
		SharedPreferencesUtil.saveString(BluetoothService.this,"device_address", mBluetoothDeviceAddress);
		SharedPreferencesUtil.saveString(BluetoothService.this,"last_connect_device_address",mBluetoothDeviceAddress);
		SharedPreferencesUtil.saveString(BluetoothService.this, "last_connect_device_pwd", mBluetoothDevicePwd);
	}

	private void startDownLoadData() {
		if (mReadserver != null) {
			stopService(mReadserver);
		}
		String binderBluetooth = SharedPreferencesUtil.getString(BluetoothService.this, "person_binder_bluetooth", "");
		// Data is synced only when the connected address equals the bound address in preferences.
		// Otherwise ReadWearService stays stopped.
		if (mBluetoothDeviceAddress.equals(binderBluetooth)) {// 如果当前绑定的蓝牙地址和连接设备的蓝牙地址一致就同步数据
			startService(mReadserver);
			SharedPreferencesUtil.saveBoolean(getApplicationContext(),"binder_account", true);
		}
	}

	//广播分包
	private void broadcastUpdate(final String action) {
		final Intent intent = new Intent(action);
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}
	//广播分包和进度值,OAD进度专用
	private void broadcastUpdate(final String action, int oadpackage) {
		final Intent intent = new Intent(action);
		intent.putExtra("oadpackage", oadpackage);
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}
	//广播分包和设备蓝牙地址和时间通道,数据独立广播
	private void SendBrocastToHandle(String option,byte[] pGetByte,String wastTime) {
		Intent pIntent=new Intent(option);
		pIntent.putExtra("value", pGetByte);
		pIntent.putExtra("wastetime", wastTime);
		pIntent.putExtra("bluetoothaddress", mBluetoothDeviceAddress);
		LocalBroadcastManager.getInstance(this).sendBroadcast(pIntent);
	}
	//发送密码进行验证
	private void comfirmPassword(String devicePwd) {
		mBluetoothDevicePwd=devicePwd;
		// The password is converted to bytes by ConvertHelper.pwdTrans with a 0x00 sub-command and
		// sent through the notification-then-write exchange.
		byte[] passwdbyte=ConvertHelper.pwdTrans(devicePwd,(byte) 0x00);
		enableNotification(BATTERY_SERVICE_UUID,BATTERY_READ_UUID, passwdbyte, "密码验证");
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, Service.START_STICKY, startId);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		// Unbinding stops the receiver, the sync service and the GATT connection together.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(
				UARTStatusChangeReceiver);
		if (mReadserver != null) {
			stopService(mReadserver);
		}
		close();
		return super.onUnbind(intent);
	}

	public class LocalBinder extends Binder {// 类
		/**
		 * Lets bound clients call connect, writeCharacteristic and the other public methods
		 * directly.
		 */
		public BluetoothService getService() {// 方法 获取BluetoothService对象；
			return BluetoothService.this;
		}
	}

	// Gatt Server断开连接
	public void bluetoothDisconnect() {
		// Keeps mBluetoothGatt set after closing it; only close() clears the field and the stored
		// address.
		FileUtil.saveFileTxt(BluetoothService.this, "setTime.txt","###disconnect[bluetoothDisconnect]="+DateUtil.getSystemTimeSimple()+"\n-----------------");
		LoggerUtil.i("--disconnect--");
		if (mBluetoothAdapter == null || mBluetoothGatt == null) {
			Log.w(TAG, "BluetoothAdapter not initialized");
			return;
		}
		mBluetoothGatt.close();
		mBluetoothGatt.disconnect();
		if (mReadserver != null) {
			stopService(mReadserver);
		}
		SharedPreferencesUtil.saveBoolean(this, "is_device_pass_word", false);
	}

	// 关闭连接
	public void close() {
		// Clearing mBluetoothDeviceAddress here makes the next connect treat any address as a new
		// device.
		FileUtil.saveFileTxt(BluetoothService.this, "setTime.txt","###disconnect[close]="+DateUtil.getSystemTimeSimple()+"\n-----------------");
		if (mBluetoothGatt != null) {
			mBluetoothDeviceAddress = null;
			mBluetoothGatt.close();
			mBluetoothGatt = null;
		}
	}

	// 使能通知
	public void enableNotification(UUID serviceUUID, UUID UUID_READ,byte[] cmdBlue, String option) {
		// Returns early and broadcasts DEVICE_DOES_NOT_SUPPORT_UART if there is no connection,
		// service or characteristic. The timer is started even in that case.
		mOption=option;
		
		mTimer.start();
		
		if (mBluetoothGatt == null) {
			LoggerUtil.i("mBluetoothGatt null" + mBluetoothGatt);
			broadcastUpdate("com.nordicsemi.nrfUART.DEVICE_DOES_NOT_SUPPORT_UART");
			return;
		}
		
		BluetoothGattService RxService = mBluetoothGatt.getService(serviceUUID);
		if (RxService == null) {
			broadcastUpdate("com.nordicsemi.nrfUART.DEVICE_DOES_NOT_SUPPORT_UART");
			return;
		}
		
		BluetoothGattCharacteristic TxChar = RxService.getCharacteristic(UUID_READ);
		if (TxChar == null) {
			broadcastUpdate("com.nordicsemi.nrfUART.DEVICE_DOES_NOT_SUPPORT_UART");
			return;
		}
		
		// The command is stored on the characteristic so that onDescriptorWrite can read it back
		// and send it once notifications are on.
		TxChar.setValue(cmdBlue);
		
		//设置通知
		mBluetoothGatt.setCharacteristicNotification(TxChar, true);

		//获取描述
		BluetoothGattDescriptor descriptor = TxChar.getDescriptor(DEC_2);
		
		//描述置为可用，触发onDescriptorWrite
		descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
		// The result arrives in onDescriptorWrite; a false return here means the descriptor write
		// was not started.
		boolean status = mBluetoothGatt.writeDescriptor(descriptor);

		LoggerUtil.i("sbluetooth 写入描述=" + status);

	}

	// 写入
	public void writeCharacteristic(UUID serviceUUID, UUID configUUID,
			byte[] cmdBlue) {
		// Returns silently when there is no connection. A missing service or characteristic also
		// broadcasts DEVICE_DOES_NOT_SUPPORT_UART.
		if (mBluetoothGatt == null) {
			LoggerUtil.i("mBluetoothGatt is null");
			return;
		}
		if (serviceUUID == null || configUUID == null) {
			LoggerUtil.i("service_UUID or  config_UUID is null");
			return;
		}

		BluetoothGattService RxService = mBluetoothGatt.getService(serviceUUID);
		if (RxService == null) {
			LoggerUtil.i("Rx service not found! 服务找不到");
			broadcastUpdate("com.nordicsemi.nrfUART.DEVICE_DOES_NOT_SUPPORT_UART");
			return;
		}
		BluetoothGattCharacteristic RxChar = RxService
				.getCharacteristic(configUUID);
		if (RxChar == null) {
			LoggerUtil.i("Rx charateristic not found!");
			broadcastUpdate("com.nordicsemi.nrfUART.DEVICE_DOES_NOT_SUPPORT_UART");
			return;
		}
		RxChar.setValue(cmdBlue);
		LoggerUtil.i("sbluetooth 写入操作"+ProfileUtil.getAction(configUUID, cmdBlue)+"及命令："+ ConvertHelper.byte2HexToIntForShow(cmdBlue));
		
		// Writes use no-response mode; the UI and OAD packet loops still advance from
		// onCharacteristicWrite.
		RxChar.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE); 
		
		boolean status = mBluetoothGatt.writeCharacteristic(RxChar);
		LoggerUtil.i("write TXchar - status=" + status);
	}

	// 获取服务
	public List<BluetoothGattService> getSupportedGattServices() {
		// Returns null until connect has created a GATT.
		if (mBluetoothGatt == null)
			return null;
		return mBluetoothGatt.getServices();
	}

	// 单片机连接
	public boolean connect(final String address) {
		// Calls initialize and still returns false, so the caller has to call connect again after
		// the adapter is ready.
		if (mBluetoothAdapter == null || address == null) {
			LoggerUtil.w(TAG,
					"BluetoothAdapter not initialized or unspecified address.");
			initialize();
			return false;
		}
		// Previously connected device. 上次连接设备
		if (mBluetoothDeviceAddress != null
				&& address.equals(mBluetoothDeviceAddress)
				&& mBluetoothGatt != null) {
			LoggerUtil.i("Trying to use an existing mBluetoothGatt for connection.");
		}

		BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
		// 存储对应机器类型
		String name_device_daze = device.getName();
		// A device name of "watch", ignoring case and spaces, is stored as "H-One"; any other name
		// is stored as it is.
		if (name_device_daze != null
				&& name_device_daze.toLowerCase().trim().equals("watch")) {
			name_device_daze = "H-One";
		}
		SharedPreferencesUtil.saveString(BluetoothService.this, "device_name",
				name_device_daze);
		if (device == null) {
			LoggerUtil.w("Device not found.  Unable to connect.");
			return false;
		}
		// We want to directly connect to the device, so we are setting the
		// autoConnect
		// parameter to false.
		if (mBluetoothGatt != null) {
			// The old connection is closed before a new one opens, so only one GATT and one
			// callback are ever active.
			mBluetoothGatt.disconnect();
			mBluetoothGatt.close();
			mBluetoothGatt = null;
		}
		mBluetoothGatt = device.connectGatt(this, false, mGattCallback);
		LoggerUtil.i("Trying to create a new connection.");
		// The address is stored only after connectGatt is called, so saveSP and the uploads refer
		// to the device being connected.
		mBluetoothDeviceAddress = address;

		return true;
	}
}
