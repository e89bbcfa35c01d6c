/*
 * Maps a UUID and its payload to an action name string. For the two battery UUIDs, the first
 * payload byte selects the name through a switch. The OAD block UUID gives "OAD", and any other
 * UUID gives null. The UUID constants come from the implemented UuidData interface.
 */
package com.evmero.util;

import com.velrivia.config.BroadCastAction;
import com.velrivia.config.UuidData;

import java.util.UUID;

public class ProfileUtil extends Object implements BroadCastAction,UuidData{
	
	/**
	 * 获取Action
	 * @param uuid
	 * @param data
	 * @return
	 */
	public static String getAction(UUID uuid,byte[] data){
		String action=null;
		// For these UUIDs data must hold at least one byte, or data[0] throws
		// ArrayIndexOutOfBoundsException; only that first byte is read.
		if(uuid.equals(BATTERY_READ_UUID) || uuid.equals(BATTERY_CONFIG_UUID)){
			action=getBatteryService(data[0]);
		}else if(uuid.equals(OAD_BLOCK_UUID)){
			action="OAD";
		}
		return action;
	}
	/**
	 * 根据指令首字节获取对应的Action
	 * @param data 指令首字节
	 * @return 未知指令时为null
	 */
	private static String getBatteryService(byte data){
		String str=null;
			// Java bytes are signed, so first bytes of 0x80 and above arrive negative and the
			// cases are written as negative ints; a byte with no case leaves str null, which
			// getAction returns unchanged.
			switch(data){
			case -96://a0
				str="batery_info";
				break;
			case -95://a1
				str="passwrod_check";
				break;
			case -94://a2
				str="frammeware_dfu";
				break;
			case -93://a3
				str="sync_person_info_aim";
				break;
			case -80://b0
				str="time_setting";
				break;
			case -79://b1
				str="time_read";
				break;
			case -78://b2
				str="time_alarm";
				break;
				
			case -64://c0
				str="read_or_close_step_counts";
				break;
			case -63://c1
				str="read_step_protect";
				break;
			case -48://d0
				str="rate_current_read";
				break;
			case -47://d1
				str="rate_white_day_read";
				break;
			case -46://d2
				str="rate_white_day_one_cmd";
				break;
			case -45://d3
				str="rate_all_day";
				break;
			case -44://d4
				str="rate_all_day_one_cmd";
				break;
			case -43://d5
				str="download_set_values";
				break;
			case -42://d6
				str="upload_set_values";
				break;
			case -41://d7
				str="heart_drink";
				break;
			case -32://e0
				str="simple_sleep";
				break;
			case -31://e1
				str="sleep_deep_slow";
				break;
			case -30://e2
				str="sleep_time_up_down";
				break;
			case -29://e3
				str="sleep_time_up_down";
				break;
			case -28://e4
				str="read_device_storage";
				break;
			case -27://e5
				str="daily_data";
				break;
			case -26://e6
				str="sleep";
				break;
			case -16://f0
				str="read_flash";
				break;
			case -15://f1
				str="power_dissipation";
				break;
			case -14://f2
				str="clear_evmero_data";
				break;
			case -13://f3
				str="read_number_serial";
				break;
			case -12://f4
				str="enable_ui_send";
				break;
			// Cases are not in numeric order, so check the whole list before adding a value.
			case -112://90
				str="read_close_angio";
				break;
			case -111://91
				str ="battery_angio_setting";
				break;
			case -10://f6
				str="open_two_minute";
				break;
				
			case -7://f9
				str="battery_full_battery";
				break;
			case -6://fa
				str="battery_reset";
				break;
			case -4://fc
				str="product_sequence_number";
				break;	
			case -92://a4
				str="get_device_type";
				break;
			}
		return str;
	}
}
