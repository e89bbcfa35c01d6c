/*
 * Writes a watch-face image file to the connected watch in one of two modes, driving the device
 * through local broadcasts. A tap passes checks (the device flag saved under
 * "is_device_pass_word", file present, MD5 match for partial, size limit for full), then a
 * confirmation dialog starts the chosen mode. Each start sets a static busy flag and sends the
 * first erase command. Every "clear_evmero_data" acknowledgement from the device advances to the
 * next 4096-byte block until the range is erased. requestSendUI then hands the file to the
 * transfer service, and progress, end, refusal and disconnect broadcasts update or close the
 * screen.
 */
package com.evmero.pulseware.myveepoo;

import android.app.Activity;
import android.app.AlertDialog;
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
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.velrivia.config.BroadCastAction;
import com.velrivia.config.Constant;
import com.velrivia.config.SharePre;
import com.velrivia.config.UuidData;
import com.evmero.pulsewave.R;
import com.evmero.util.ConvertHelper;
import com.evmero.util.LoggerUtil;
import com.evmero.util.MD5;
import com.evmero.util.SharedPreferencesUtil;
import com.evmero.util.ToastUtil;
import com.evmero.util.VeeUtil;

import java.io.File;

/**
 * 更新表盘界面
 */
public class UpdateWatchUIActivity extends Activity implements UuidData,BroadCastAction,SharePre{
	/**
	 * Bound by ViewUtils.inject in onCreate, so these views are null until then; the two image
	 * views are the rotating progress indicators.
	 */
	@ViewInject(R.id.watchui_update_part_center_img) private ImageView mPartCenterView;
	@ViewInject(R.id.watchui_update_part_img) private ImageView mPartImg;
	@ViewInject(R.id.watchui_update_part) private TextView mPartText;
	@ViewInject(R.id.watchui_update_all_center_img) private ImageView mAllCenterView;
	@ViewInject(R.id.watchui_update_all_img) private ImageView mAllImg;
	@ViewInject(R.id.watchui_update_all) private TextView mAllText;
	@ViewInject(R.id.watch_ui_remand) private TextView mRemandText;
	
	/**
	 * Static, so they are shared by every instance of this activity; each start method sets one,
	 * and the stop methods and onDestroy clear them. Either one being true blocks starting the
	 * other mode.
	 */
	public static boolean isUpdatePartUI=false;
	public static boolean isUpdateAllUI=false;
	
	private RotateAnimation mAnimation=null;
	private UpdateUIBrocast mUpdateBrocast;
	/**
	 * Initial addresses are replaced by values parsed from preferences in getUISharepre during
	 * onCreate.
	 */
	private int UI_BASE_ADDRESS=262144;
	private int ABSOLUTE_POSITION=272344;
	private String filepath=Constant.updateUIPath;

	/**
	 * Selects which mode the dialog, progress and stop logic act on; 10 (initial) and 0 (after a
	 * stop) match neither mode, so stopUpdate and progress updates then do nothing.
	 */
	private int updateType=10;
	/**
	 * UPDATE_UI_PART and UPDATE_UI_ALL serve both as mode codes and as Handler message codes.
	 */
	private static final int UPDATE_UI_PART=11;
	private static final int UPDATE_UI_ALL=12;
	/**
	 * Full mode erases blocks 4 through 10 inclusive, seven erase commands in all.
	 */
	private static final int CLEAR_ALL_FIRST_BLOCK=4;
	private static final int CLEAR_ALL_LAST_BLOCK=10;
	private static final int UPDATE_END=20;
	
	/**
	 * Partial-mode erase cursor; it runs from clear_part_first_selector up to, but not including,
	 * clear_part_end_selector.
	 */
	private int clear_part_select_position=0;
	private int clear_all_block_position=CLEAR_ALL_FIRST_BLOCK;
	private int clear_part_first_selector=64;
	private int clear_part_end_selector=64;
	private int fileStartPosition;
	private int fileContentLength;
	private File mFile=null;
	/**
	 * 128*1000*4 = 512000 bytes; a full update is refused for a larger file.
	 */
	private static final int MAX_FILE_SIZE=128*1000*4;
	/**
	 * Captured once in onCreate and stays 0 if the file was missing then; full mode sends this
	 * length.
	 */
	private int fileLength=0;
	
	private String uiVersion;
	private String uiMark;
	private String uiBaseAddress;
	private String uiAblosuteAddress;
	private String uiFileStartPosition;
	private String uiFileContentLength; 
	
	/**
	 * Both text cases call toString on msg.obj, so those messages must carry a non-null object;
	 * UPDATE_END runs the same stop path as an error.
	 */
	private Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_UI_PART:
				mPartText.setText(msg.obj.toString());
				break;
			case UPDATE_UI_ALL:
				mAllText.setText(msg.obj.toString());
				break;
			case UPDATE_END:
				stopUpdate();
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myveepoo_updatewatchui);
		// Injection must come before getUISharepre, which writes mRemandText.
		ViewUtils.inject(this);
		
		registBroadCast();
		getUISharepre();
		getUpdateInfo(getString(R.string.update_ui_info));
		
		mFile=new File(filepath);
		if(mFile.exists()){
			fileLength=(int)mFile.length();
		}
	
	}
	
	//获取ui信息
	public void getUISharepre(){
		
		// Each value falls back to a default when the key is absent; the four address and length
		// strings are turned into ints below.
		uiVersion=SharedPreferencesUtil.getString(this, "wear_ui_version_intenet", "1.0.0");
		uiMark=SharedPreferencesUtil.getString(this, "wear_ui_version_mark", " ");
		uiBaseAddress=SharedPreferencesUtil.getString(this, "wear_ui_base_address", " ");
		uiAblosuteAddress=SharedPreferencesUtil.getString(this, "wear_ui_absolute_address", " ");
		uiFileStartPosition=SharedPreferencesUtil.getString(this, "wear_ui_file_start_address", "");
		uiFileContentLength=SharedPreferencesUtil.getString(this, "wear_ui_file_content_length", "");
		
		LoggerUtil.i("uiVersion="+uiVersion);
		LoggerUtil.i("uiMark="+uiMark);
		
		// Each '$' in the stored note becomes a blank line before it is shown.
		uiMark=uiMark.replace("$", "\n\n");
		
		mRemandText.setText(uiMark);
		
		UI_BASE_ADDRESS=VeeUtil.getInterValue(uiBaseAddress);
		ABSOLUTE_POSITION=VeeUtil.getInterValue(uiAblosuteAddress);
		
		fileStartPosition=VeeUtil.getInterValue(uiFileStartPosition);
		fileContentLength=VeeUtil.getInterValue(uiFileContentLength);
		
		LoggerUtil.i("UI_BASE_ADDRESS="+UI_BASE_ADDRESS);
		LoggerUtil.i("ABSOLUTE_POSITION="+ABSOLUTE_POSITION);
		LoggerUtil.i("fileStartPosition="+fileStartPosition);
		LoggerUtil.i("fileContentLength="+fileContentLength);
		
	}
	
	@OnClick({R.id.title_back,R.id.watchui_update_part_center_img,R.id.watchui_update_all_center_img})
	public void onClick(View v){
		
		// Read on every tap, so a connection change is picked up without reopening the screen.
		boolean isPassWord=SharedPreferencesUtil.getBoolean(UpdateWatchUIActivity.this, "is_device_pass_word", false);
		switch (v.getId()) {
		case R.id.title_back:
			callBackEvent();
			break;
		case R.id.watchui_update_part_center_img:{
			if(isPassWord==false){
				ToastUtil.toastShort(UpdateWatchUIActivity.this, getString(R.string.oad_activity_not_connect_watch));
			}else{
				if(mFile.exists()==false){
					ToastUtil.toastShort(UpdateWatchUIActivity.this, getString(R.string.update_ui_error_file_not_exit));
				}
				else{
					String netMd5=SharedPreferencesUtil.getString(this, "wear_ui_version_md5", "");
					// Only the partial path compares the file's MD5 with the stored one; full mode
					// checks only the size.
					String md5sum=MD5.md5sum(filepath);
					boolean issameMD5=VeeUtil.sameMD5(md5sum, netMd5);
					if(issameMD5==false){
						ToastUtil.toastShort(UpdateWatchUIActivity.this,"MD5 ERROR!");
						return;
					}
					updatePartUI();
				}
			}
		}
			
			break;
		case R.id.watchui_update_all_center_img:{
			if(isPassWord==false){
				ToastUtil.toastShort(UpdateWatchUIActivity.this, getString(R.string.oad_activity_not_connect_watch));
			}else{
				if(mFile.exists()==false){
					ToastUtil.toastShort(UpdateWatchUIActivity.this, getString(R.string.update_ui_error_file_not_exit));
				}else{
					// Uses the live file length here, while the transfer itself sends fileLength
					// captured in onCreate.
					if(mFile.length()>MAX_FILE_SIZE){
						ToastUtil.toastShort(UpdateWatchUIActivity.this, getString(R.string.update_ui_error_file_not_exit)+"[,102]");
					}else{
						updateAllUI();
					}
				}
			}
			
			
		}
			
			break;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Keeps the screen on while this activity is in front.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
	
	//更新部分UI
	private void updatePartUI(){
		if(isUpdateAllUI){
			ToastUtil.toastShort(UpdateWatchUIActivity.this, getString(R.string.update_ui_error_is_updating));
		}else{
			if(!isUpdatePartUI){
				updateType=UPDATE_UI_PART;
				startRemand();
			}else{
				ToastUtil.toastShort(UpdateWatchUIActivity.this, getString(R.string.update_ui_error_is_updating));
			}
		}
		
	}
	
	//更新全部UI
	private void updateAllUI(){
		if(isUpdatePartUI){
			ToastUtil.toastShort(UpdateWatchUIActivity.this, getString(R.string.update_ui_error_is_updating));
		}else{
			if(!isUpdateAllUI){
				updateType=UPDATE_UI_ALL;
				startRemand();
			}else{
				ToastUtil.toastShort(UpdateWatchUIActivity.this, getString(R.string.update_ui_error_is_updating));
			}
		}
	}
	
	//开始部分UI更新
	private void startUpdatePartUI(){
		// Computes the block range covering ABSOLUTE_POSITION to
		// ABSOLUTE_POSITION+fileContentLength. Example: position 8292, length 5000 gives first
		// 8292/4096 = 2 and end ceil(13292/4096) = 4, so blocks 2 and 3 are erased.
		updateType=UPDATE_UI_PART;
		isUpdatePartUI=true;
		
		mPartText.setText("0%");
		mPartImg.setImageDrawable(getResources().getDrawable(R.drawable.watchui_img_part));
		startAnimation(mPartImg);
		
		clear_part_first_selector=getSendUIStartSelectorByAbs(ABSOLUTE_POSITION);
		clear_part_end_selector=getSendUIStopSelectorByAbs(ABSOLUTE_POSITION, fileContentLength);
		clear_part_select_position=clear_part_first_selector;
		
		clearUI(updateType,clear_part_select_position);
	}
	
	private void stopUpdatePartUI(){
		// Setting updateType to 0 makes later progress or stop calls ignore this mode; the abort
		// broadcast tells the transfer side to halt.
		updateType=0;
		isUpdatePartUI=false;
		clear_part_select_position=0;
		mPartText.setText(getString(R.string.update_ui_update_part));
		stopAnimation(mPartImg);
		mPartImg.setImageDrawable(getResources().getDrawable(R.drawable.watchui_img_all));
		abortUpdateUI();
	}
	
	private void startRemand(){
		// The OK button dispatches on updateType, which updatePartUI or updateAllUI set just
		// before; Cancel leaves the busy flags false.
		new AlertDialog.Builder(UpdateWatchUIActivity.this)
		.setTitle(getString(R.string.launch_activity_warring))
		.setIconAttribute(android.R.attr.alertDialogIcon)
		.setMessage(getString(R.string.update_ui_sure))
		.setPositiveButton(getString(R.string.launch_activity_ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(updateType==UPDATE_UI_PART){
					startUpdatePartUI();
				}else if(updateType==UPDATE_UI_ALL){
					startUpdateAllUI();
				}
			   }
		})
	.setNegativeButton(getString(R.string.launch_activity_cancle), null)
		.create().show();
	}
	
	/**
	 * Does not set updateType itself and relies on updateAllUI having set UPDATE_UI_ALL;
	 * fileStartPosition becomes 0 so the whole file is read from its start.
	 */
	private void startUpdateAllUI(){
		isUpdateAllUI=true;
		clear_all_block_position=CLEAR_ALL_FIRST_BLOCK;
		fileStartPosition=getPartFileStartPosition(0);
		
		mAllText.setText("0%");
		mAllImg.setImageDrawable(getResources().getDrawable(R.drawable.watchui_img_part));
		startAnimation(mAllImg);
		
		LoggerUtil.i("清除所有UI");
		
		clearUI(updateType,clear_all_block_position);
	}
	
	//暂停更新
	private void stopUpdate(){
		if(updateType==UPDATE_UI_PART){
			stopUpdatePartUI();
		}else if(updateType==UPDATE_UI_ALL){
			stopUpdateAllUI();
		}
	}
	
	private void stopUpdateAllUI(){
		updateType=0;
		isUpdateAllUI=false;
		clear_all_block_position=CLEAR_ALL_FIRST_BLOCK;
		mAllText.setText(this.getString(R.string.update_ui_update_all));
		abortUpdateUI();
		stopAnimation(mAllImg);
		mAllImg.setImageDrawable(getResources().getDrawable(R.drawable.watchui_img_all));
	}
	
	//开始按钮动画
	private void startAnimation(View view){
		 // One full turn every 5 s around the view's centre, repeating without end until
		 // stopAnimation clears it.
		 mAnimation = new RotateAnimation(0.0f,360.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF , 0.5f);
		 mAnimation.setDuration(5000);      
		 mAnimation.setFillAfter(true);
		 mAnimation.setRepeatMode(Animation.RESTART);
		 mAnimation.setRepeatCount(Animation.INFINITE);
		 mAnimation.setInterpolator(new LinearInterpolator());
		 view.startAnimation(mAnimation);
	}
	
	//停止按钮动画
	private void stopAnimation(View view){
		view.clearAnimation();
	}
	
	/////////////////////////////////////广播相关/////////////////////////////////////////////////
	//发送中止UI更新
	private void abortUpdateUI(){
		// Picked up by the transfer side through LocalBroadcastManager; it carries no extras.
		Intent pIntent = new Intent("update_ui_abort");
        LocalBroadcastManager.getInstance(UpdateWatchUIActivity.this).sendBroadcast(pIntent);
	}	
	
	/**
	 * Receives device events for the running update; every error case goes through getErrorDialog,
	 * which stops the update and closes the screen on OK.
	 */
	class UpdateUIBrocast extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			String action=intent.getAction();
			if(action.equals("com.nordicsemi.nrfUART.ACTION_GATT_DISCONNECTED")){
				getErrorDialog(getString(R.string.update_ui_error_disconnect));
			}
			if(action.equals("clear_evmero_data")){
				// The acknowledgement bytes become ints for handClearData; wastetime is only
				// logged.
				byte[] value=intent.getByteArrayExtra("value");
				int[] dataInt=ConvertHelper.byte2HexToIntArr(value);
				String wastetime=intent.getStringExtra("wastetime");
				String dataString=ConvertHelper.byte2HexForShow(value);
				LoggerUtil.i("show清除数据值="+dataString+",time="+wastetime);
				handClearData(dataInt);
			}
			if(action.equals("UI_progress")){
				int progress=intent.getIntExtra("oadpackage", 0);
				if(updateType==UPDATE_UI_PART){
					// Progress goes to whichever mode is active. After a stop, updateType is 0
					// and late progress is dropped.
					mPartText.setText(progress+"%");
				}else if(updateType==UPDATE_UI_ALL){
					mAllText.setText(progress+"%");
				}
			}
			if(action.equals("UI_end")){
				// Success is also shown through getErrorDialog, so it stops the update (clearing
				// flags and sending the abort broadcast) and finishes the activity on OK.
				getErrorDialog(getString(R.string.update_ui_success));
			}
			if(action.equals("enable_ui_send")){
				byte[] value=intent.getByteArrayExtra("value");
				// A second byte of 0x01 means the device accepts the transfer; any other value
				// ends the update with an error.
				if(value[1]==0x01){
					LoggerUtil.i("可以传输UI");
				}else{
					getErrorDialog(getString(R.string.update_error_cannot_update));
				}
			}
		}
	}
	
	/**
	 * Registered in onCreate and unregistered in onDestroy; only local broadcasts within this app
	 * reach it.
	 */
	private void registBroadCast(){
		mUpdateBrocast=new UpdateUIBrocast();
		IntentFilter pFilter=new IntentFilter();
		
		pFilter.addAction("com.nordicsemi.nrfUART.ACTION_GATT_DISCONNECTED");
		pFilter.addAction("clear_evmero_data");
		pFilter.addAction("UI_progress");
		pFilter.addAction("UI_end");
		pFilter.addAction("enable_ui_send");
		
		LocalBroadcastManager.getInstance(UpdateWatchUIActivity.this).registerReceiver(mUpdateBrocast, pFilter);		
	}
	
	private void unRegisterBroadCast(){
		LocalBroadcastManager.getInstance(UpdateWatchUIActivity.this).unregisterReceiver(mUpdateBrocast);
	}
	
	
	
	/**
	 * 发送清除数据
	 */
	private void clearUI(int clear_type, int clear_position){
		// The block number goes into two bytes, low first: block 66 gives 0x42 then 0x00. Numbers
		// above 65535 do not fit in those two bytes.
		byte lowbyte=ConvertHelper.loUint16((short) (clear_position));
		byte hibyte=ConvertHelper.hiUint16((short) clear_position);
		//部分
		if(clear_type==UPDATE_UI_PART){
			byte[] clearUiCmd={(byte) 0xf2,0x00,lowbyte,hibyte};
			sendCmdBroadCastToServer("batter_server", clearUiCmd, "清除"+clear_position+"块数据(部分)");
		}
		//全部
		else if(clear_type==UPDATE_UI_ALL){
			byte[] clearUiCmd={(byte) 0xf2,0x01,lowbyte,hibyte};
			sendCmdBroadCastToServer("batter_server", clearUiCmd, "清除"+clear_position+"块数据(全部)");
		}
	}
	
	/**
	 * 询问是否可以传输UI
	 * @param point
	 * 		起始地址
	 * @param len
	 * 		长度
	 */
	private void requestSendUI(int point,int len){
		// Command layout is 0xf4, then the four bytes of the start address, then the four of the
		// length, in the order ConvertHelper.intToBytes gives.
		byte[] startPositionBytes=ConvertHelper.intToBytes(point);
		byte[] lenBytes=ConvertHelper.intToBytes(len);
		LoggerUtil.i("isAbleSendUI,fileAddress="+point+",fileLength="+len);
		byte[] isAbleSendUiCmd={
				(byte) 0xf4,
				startPositionBytes[0],startPositionBytes[1],startPositionBytes[2],startPositionBytes[3],
				lenBytes[0],lenBytes[1],lenBytes[2],lenBytes[3]
		};
		
		Intent intent = new Intent("update_ui_server");
		intent.putExtra("cmd", isAbleSendUiCmd);
		intent.putExtra("option", "UI是否可以传送");
		intent.putExtra("uifilepath", filepath);
		intent.putExtra("fileStartPosition", fileStartPosition);
		// Full mode sends the whole file length, partial mode only the stored content length.
		intent.putExtra("fileContentLength", isUpdateAllUI ? fileLength : fileContentLength);
		LocalBroadcastManager.getInstance(UpdateWatchUIActivity.this).sendBroadcast(intent);		
		LoggerUtil.i("isAbleSendUiCmd="+ConvertHelper.byte2HexForShow(isAbleSendUiCmd));
	}
	
	/**
	 * 处理清除
	 * @param dataInt
	 */
	private void handClearData(int[] dataInt){
		// Byte 2 is the erase status (0x00 failed, 0x01 succeeded) and byte 1 echoes the mode;
		// other status values are ignored.
		if(dataInt[2]==0x00){
			getErrorDialog(getString(R.string.update_ui_error_clear_error));
		}else if(dataInt[2]==0x01){
			//部分
			if(dataInt[1]==0x00){
				LoggerUtil.i("擦除第"+clear_part_select_position+"块成功【部分UI】");
				clear_part_select_position++;
				// The end selector is exclusive, so the last erased block is end-1 before the
				// transfer request.
				if(clear_part_select_position<clear_part_end_selector){
					clearUI(UPDATE_UI_PART,clear_part_select_position);
				}else{
					LoggerUtil.i("擦除结束【部分UI】");
					requestSendUI(ABSOLUTE_POSITION, fileContentLength);
				}
			} 
			//全部
			else if(dataInt[1]==0x01){
				LoggerUtil.i("擦除第"+clear_all_block_position+"块成功【全部UI】");
				clear_all_block_position++;
				if(clear_all_block_position<=CLEAR_ALL_LAST_BLOCK){
					clearUI(UPDATE_UI_ALL,clear_all_block_position);
				}else{
				   LoggerUtil.i("擦除结束【全部UI】");
				   // Full mode sends from the base address rounded down to 4096 and the file
				   // length rounded up: 10000 bytes becomes 12288.
				   requestSendUI(getSendStartPosition(0),getPartFileLength(fileLength, 0));
				}
			}
				
		}
	}
	
	/**
	 * 发送起始位置，address
	 * @param i
	 * @return
	 */
	private int getSendStartPosition(int i){
		int sendAddress=0;
		// Integer division drops the remainder: base 5000 with i 0 gives 4096.
		sendAddress=((UI_BASE_ADDRESS+i)/4096)*4096;
		return sendAddress;
	}
	
	/**
	 * 起始选择器
	 * @param i
	 * @return
	 */
	private int getSendUIStartSelector(int i){
		int selector=0;
		// Index of the 4096-byte block holding UI_BASE_ADDRESS+i.
		selector=(UI_BASE_ADDRESS+i)/4096;
		return selector;
	}
	
	/**
	 * 终止选择器
	 * @param len
	 * @return
	 */
	private int getSendUIStopSelector(int len){
		// Ceiling division giving an exclusive end block: an end address of exactly 8192 gives 2,
		// while 8193 gives 3.
		int selector=0;
		int endAddress=UI_BASE_ADDRESS+len;
		if(endAddress%4096==0){
			selector=(endAddress/4096);
		}else{
			selector=(endAddress/4096)+1;
		}
		return selector;
	}
	
	/**
	 * Same as getSendUIStartSelector but from an absolute address instead of one relative to
	 * UI_BASE_ADDRESS.
	 */
	private int getSendUIStartSelectorByAbs(int point){
		int selector=0;
		selector=point/4096;
		return selector;
	}
	
	/**
	 * Exclusive end block for point+len, rounded up; startUpdatePartUI uses it as the partial-mode
	 * stop value.
	 */
	private int getSendUIStopSelectorByAbs(int point,int len){
		int selector=0;
		int endAddress=point+len;
		if(endAddress%4096==0){
			selector=(endAddress/4096);
		}else{
			selector=(endAddress/4096)+1;
		}
		return selector;
	}
	
	/**
	 * 
	 * @param len
	 * 		总长度
	 * @param i
	 * 		绝对位置
	 * @return
	 * 		部分长度
	 */
	private int getPartFileLengthByAbs(int len,int i){
		// Rounds len-i up to a multiple of 4096; exact multiples stay unchanged. Example: len
		// 10000, i 1000 gives 9000, then 12288.
		int packageLength=len-i;
		if(packageLength%4096!=0){
			int m=packageLength/4096;
			packageLength=(m+1)*4096;
		}
		return packageLength;
	}
	
	/**
	 * 
	 * @param len
	 * 		总长度
	 * @param i
	 * 		相对位置
	 * @return
	 * 		部分长度
	 */
	private int getPartFileLength(int len,int i){
		// Rounds len up to a multiple of 4096, then subtracts i rounded down: len 10000, i 5000
		// gives 12288 - 4096 = 8192.
		int packageLength=len;
		if(packageLength%4096!=0){
			int m=packageLength/4096;
			packageLength=(m+1)*4096;
		}
		int diffPackageLength=(i/4096)*4096;
		packageLength=packageLength-diffPackageLength;
		return packageLength;
	}
	
	private int getPartFileStartPosition(int i){
		// The local shadows the field; callers must assign the result to change the field.
		int fileStartPosition=(i/4096)*4096;
		return fileStartPosition;
	}
	
	protected void sendCmdBroadCastToServer(String action,byte[] cmd,String option) {
   	 		// Every erase command goes out on this path with a readable label in "option".
   	 		final Intent intent = new Intent(action);
    		intent.putExtra("cmd", cmd);
    		intent.putExtra("option", option);
    		LocalBroadcastManager.getInstance(UpdateWatchUIActivity.this).sendBroadcast(intent);
   }
	
	@Override
	protected void onDestroy() {
		// Clearing the static flags here lets a later instance start an update; updateType returns
		// to its initial 10.
		super.onDestroy();
		unRegisterBroadCast();
		
		//destory参数初始化
		isUpdateAllUI=false;
		isUpdatePartUI=false;
		clear_part_select_position=0;
		clear_all_block_position=CLEAR_ALL_FIRST_BLOCK;
		updateType=10;
	}
	
	public void getUpdateInfo(String string){
		// Shown on every onCreate; OK only dismisses it.
		new AlertDialog.Builder(UpdateWatchUIActivity.this)
		.setTitle(getString(R.string.launch_activity_warring))
		.setIconAttribute(android.R.attr.alertDialogIcon)
		.setMessage(string)
		.setPositiveButton(getString(R.string.launch_activity_ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			   }
		})
		.create().show();
	}
	
	public void getErrorDialog(String string){
		// Stops before showing the dialog so flags, animation and text reset even if the user
		// never taps OK.
		stopUpdate();
		new AlertDialog.Builder(UpdateWatchUIActivity.this)
		.setTitle(getString(R.string.launch_activity_warring))
		.setIconAttribute(android.R.attr.alertDialogIcon)
		.setMessage(string)
		.setPositiveButton(getString(R.string.launch_activity_ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			   }
		})
		.create().show();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // The back key is consumed (returns true) and routed to callBackEvent; other keys go to
	    // the default handling.
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
	        callBackEvent();  
	    } 
	    return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
	
	public boolean callBackEvent(){
		// During an update a confirmation is required: OK stops and closes, Cancel keeps the
		// update running. Idle screens close at once. The return value is always false.
		if (isUpdatePartUI || isUpdateAllUI) {
			new AlertDialog.Builder(UpdateWatchUIActivity.this)
			.setTitle(getString(R.string.launch_activity_warring))
			.setIconAttribute(android.R.attr.alertDialogIcon)
			.setMessage(getString(R.string.update_ui_abort))
			.setPositiveButton(getString(R.string.launch_activity_ok), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				    stopUpdate();
				    finish();
				}
			})
			.setNegativeButton(getString(R.string.launch_activity_cancle), null)
			.create().show();
		}else{
			finish();
		}
		return false;
	}

}
