/*
 * Names the string values used as broadcast intent actions and extra keys. Each is an interface
 * field, so it is implicitly public static final and a compile-time constant. Its value is
 * therefore copied into every class that uses it, and changing one means recompiling those
 * classes. A receiver matches on the value alone, so two constants with equal values could not be
 * told apart.
 */
package com.velrivia.config;

public interface BroadCastAction {
	   /**
	    * The first seven values share one dotted prefix, while most of the later ones are short
	    * lowercase words.
	    */
	   String  ACTION_GATT_CONNECTED       = "com.nordicsemi.nrfUART.ACTION_GATT_CONNECTED";
	    String  ACTION_GATT_DISCONNECTED    = "com.nordicsemi.nrfUART.ACTION_GATT_DISCONNECTED";
	    String  ACTION_GATT_SERVICES_DISCOVERED = "com.nordicsemi.nrfUART.ACTION_GATT_SERVICES_DISCOVERED";
	    String  ACTION_GATT_DISCONNECTING = "com.nordicsemi.nrfUART.ACTION_GATT_DISCONNECTING" ;
	    String  ACTION_DATA_AVAILABLE       = "com.nordicsemi.nrfUART.ACTION_DATA_AVAILABLE";
	    String  EXTRA_DATA                  = "com.nordicsemi.nrfUART.EXTRA_DATA";
	    String  DEVICE_DOES_NOT_SUPPORT_UART = "com.nordicsemi.nrfUART.DEVICE_DOES_NOT_SUPPORT_UART";
	    /**
	     * This value is the platform's Bluetooth adapter state-change action, so a filter on it
	     * receives adapter on and off broadcasts from the system rather than from the app.
	     */
	    String  BLUETOOTH_OPEN_CLOSE="android.bluetooth.adapter.action.STATE_CHANGED";
	    String CONNECT_DEVICE="connect_device";
	    String DESCIPTER_STATUS_ERR0R="descripter_stautus_error";
	    String DAILY_DATA="daily_data";
	    String HAVE_NEW_WEEK_REPO="have_new_week_repo";
	    String SLEEP="sleep";
	    String DISCONNECT_DIVICE="disconnect_device";
	    String TIME_READ="time_read";
	    String TIME_SETTING="time_setting";
	    String TIME_ALARM="time_alarm";
	    String READ_WERA_DATA_FINISH="read_wear_data_finish";
	    String STEP_COUNTS="read_or_close_step_counts";
	    String RATE_CURRENT_READ="rate_current_read";//读取立即心率数据
	    String RATE_ALL_DAY="rate_all_day"; //读取全天心率数据
	    String ORIGINAL_ANGIOCARPY="orginal_angiocarpy";
	    /**
	     * The value here is not derived from the constant name, so code that builds or compares
	     * action strings must use the constant rather than text typed from its name.
	     */
	    String RATE_WHILE_DAY="rate_white_day_read";
	    String BATTERY_LOW_ENERGY="battery_low_energy";
	    String BATTERY_INFO="batery_info";
	    String OAD_PROGRESS="oad_progress";
	    String OAD_END="oad_end";
	    /**
	     * These three carry a dotted prefix unlike their neighbours; only the value matters for
	     * matching.
	     */
	    String CHANGE_WATCH_PASSWORD="com.pulseware.change.pass.word";
	    String PASS_THE_WORD="com.pulseware.pass.the.word";
	    String PASS_WORD_WRONG="com.pulseware.the.wrong.pass.word";
	    String PHONE_VIBRATION="phone_vibration";
	    String UPLOAD_SET_VALUES="upload_set_values";
	    String DOWNLOAD_SET_VALUES="download_set_values";
	    String PRODUCT_SEQUENCE_NUMBER="product_sequence_number";
	    String HEART_DRINK="heart_drink";//心跳测试
	    String BATTERY_POWER_DISSIPATION="power_dissipation";
	    String DESTORY_AUTO_CONNECT="destory_auto_connect";
	    String  RATE_ALL_DAY_ONE_CMD="rate_all_day_one_cmd";
	    String BATTERY_READ_FLASH="read_flash";
	    String RATE_WHILE_DAY_ONE_CMD="rate_white_day_one_cmd";
		String BATTERY_SYNC_PERSON_INFO_AIM = "sync_person_info_aim";
		String STEP_PROTECT="read_step_protect"; //读取计步保护开关
		String BATTERY_ENABLE_UI_SEND="enable_ui_send";
		String BATTERY_CLEAR_EVMERO_DATA="clear_evmero_data";
		String BATTERY_FULLBATTERY="battery_full_battery";
		String BATTERY_RESET="battery_reset";
		String CONFIRM_PASSWORD="comfirm_password"; //前台手环密码设置
		String  CANNOT_PWD="can_not_pwd";//设备密码为空或者不是000000
		String  START_READING_WATCH_DATA="start_watch_reading_date";
		String  BATTERY_PASSWROD_CHECK="passwrod_check";
		String  BATTERY_FRAMEWARE_DFU="frammeware_dfu";
		String BATTERY_ANGIO = "read_close_angio";
		String BATTERY_READ_NUMBER_SERIAL = "read_number_serial";
		String DEVICE_STORAGE_INFO="read_device_storage";//设备有效天数内存储了几天数据
		String DEVICE_STORAGE_INFO_CURRENTDAY="read_device_storage_current"; //是否有当天数据存储
		String READ_DEVICE_DATA_AFTER_BINDER="read_device_data_after_binder"; //绑定成功以后读取设备数据
		String GET_DEVICE_TYPE="get_device_type";//获取设备型号
		String BATTERY_ANGIO_SETTING = "battery_angio_setting";//独立测量血压和睡眠
		String BATTERY_OPEN_TWO_MINUTE="open_two_minute";
		
		String HAVE_NEW_HEALTH_INFO="have_new_health_info"; //是否有新的健康评估信息

		// 升级广播
	       String UI_PROGRESS="UI_progress";
	       String UI_END="UI_end";
	        String SLEEP_GENERATE="simple_sleep";
         String SLEEP_TIME_UP_DOWN="sleep_time_up_down";
         String SLEEP_DEEP_SLOW="sleep_deep_slow";


	}
