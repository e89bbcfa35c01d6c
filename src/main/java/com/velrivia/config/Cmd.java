/*
 * Fixed command byte sequences, named for a Bluetooth LE protocol and grouped by their first byte.
 * Arrays that share a leading byte, such as the four starting with 0x90, differ only in their
 * later bytes.
 */
package com.velrivia.config;

public interface Cmd {
     /**
      * Values above 0x7F need the (byte) cast because Java bytes are signed; for example, 0xA0
      * (160) is stored as -96.
      */
     byte[] BLEPROTOCAL_READ_BATTERY = new byte[] { (byte) 0xA0, 0x00 };
     byte[] BLEPROTOCAL_PASSWOAD_SETTING = new byte[] { (byte) 0xA1, 0x00, 0x00, 0x01 };
     byte[] BLEPROTOCAL_PASSWOAD_READ = new byte[] { (byte) 0xA1, 0x00, 0x00, 0x02 };
     byte[] BLEPROTOACL_FIRMWARM_INSERT = new byte[] { (byte) 0xA2, 0x00, 0x00, 0x01 };
     byte[] BLEPROTOACL_FIRMWARM_READ_VERSION = new byte[] { (byte) 0xA2, 0x00, 0x00, 0x02 };
     /**
      * Seven bytes, all zero after the first. The array object is shared by every user of the
      * constant, so writing into it changes it for all of them.
      */
     byte[] BLEPROTOACL_SYNC_PERSON_INFO_AIM = new byte[] { (byte) 0xA3, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00 };
     byte[] BLEPROTOACL_GET_DEVICE_TYPE = new byte[] { (byte) 0xA4, 0x01 };
     byte[] BLEPROTOACL_TIME_HAND_READ = new byte[] { (byte) 0xB1, 0x00 };
     byte[] BLEPROTOACL_APPTOHAND_READSTEP_NORMAL = new byte[] { (byte)0xC0, 0x00 };
     byte[] BLEPROTOACL_APPTOHAND_READSTEP_CURRENT = new byte[] { (byte) 0xC0, 0x03 };
     byte[] BLEPROTOACL_APPTOHAND_CLOSE_STEP = new byte[] { (byte) 0xC0, 0x04 };

     byte[] BLEPROTOACL_APPTOHAND_READ_RATE_CURRENT = new byte[] { (byte) 0xD0, 0x01 };
     byte[] BLEPROTOACL_APPTOHAND_CLOSE_RATE_CURRENT = new byte[] { (byte) 0xD0, 0x00 };
     byte[] BLEPROTOACL_APPTOHAND_READ_DEVICE_INFO = new byte[] { (byte) 0xE4, 0x00 };
     byte[] BLEPROTOACL_APPTOHAND_READ_DAILY_DATA = new byte[] { (byte) 0xE5, 0x00, 0x00, 0x00, 0x00, 0x01 };
     byte[] BLEPROTOACL_APPTOHAND_READ_SLEEP = new byte[] { (byte) 0xE6, 0x00 };
     byte[] BLEPROTOACL_APPTOHAND_READ_ANGIO_PUBLIC = new byte[] { (byte) 0x90, 0x01,0x00 };
     byte[] BLEPROTOACL_APPTOHAND_READ_ANGIO_PRIVATE = new byte[] { (byte) 0x90, 0x01,0x01 };

     byte[] BLEPROTOACL_APPTOHAND_CLOSE_ANGIO_PUBLIC = new byte[] { (byte) 0x90,0x00,0x00 };
     byte[] BLEPROTOACL_APPTOHAND_CLOSE_ANGIO_PRIVATE = new byte[] { (byte) 0x90, 0x00,0x01 };
     byte[] BLEPROTOACL_APPTOHAND_READ_ANGIO_SETTING = new byte[] { (byte) 0x91, 0x02 };
     byte[] BLEPROTOACL_APPTOHAND_OPEN_READ_TWO_MINUTE_DATA=new byte[]{(byte) 0xF6, 0x01 };
     byte[] BLEPROTOACL_APPTOHAND_BATTERY_FULL = new byte[] { (byte) 0xF9, 0x00 };
     byte[] BLEPROTOACL_APPTOHAND_PRODUCE_SERIA = new byte[] { (byte) 0xfc, 0x02 };
     byte[] BLEPROTOACL_APPTOHAND_RESET_RECROD = new byte[] { (byte) 0xFA, 0x00 };
     /**
      * A single byte equal to the first byte of each of the five arrays below it.
      */
     byte[] BLEPROTOACL_WATCH_ADC_HEAD = new byte[] { (byte) 0x80 };
     byte[] BLEPROTOACL_WATCH_ADC_INFO_ONE = new byte[] { (byte) 0x80,0x00 };
     byte[] BLEPROTOACL_WATCH_ADC_INFO_TWO = new byte[] { (byte) 0x80,0x01 };
     byte[] BLEPROTOACL_WATCH_ADC_CONTENT_HEAD = new byte[] { (byte) 0x80,0x02 };
     byte[] BLEPROTOACL_WATCH_ADC_END_ONE = new byte[] { (byte) 0x80,0x03 };
     byte[] BLEPROTOACL_WATCH_ADC_END_ALL = new byte[] { (byte) 0x80,0x04 };

}
