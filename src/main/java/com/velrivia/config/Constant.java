/*
 * Holds storage paths, file names, report period keys and small integer codes.
 */
package com.velrivia.config;

import android.os.Environment;

import java.io.File;

public interface Constant {
     /**
      * Built from a method call, so it is not a compile-time constant; it is fixed once, when the
      * interface is first initialised, and the three paths below extend it.
      */
     String  DirPath=Environment.getExternalStorageDirectory()+File.separator+"Hbracelet"+File.separator;
     String  oadPath=DirPath+"oad.bin";
     String  updateUIPath=DirPath+"ui.bin";
     String apkPath=DirPath+"Hbracelet.apk";

     String errServerLog="errServer.txt";
     String setTimeLog="setTime.txt";

     String TYPE_WEEK="week";
     String TYPE_MONTH="month";
     String TYPE_YEAR="year";
     int httpTime=30*1000;

     int ONE=1;
     int TYPE_AUTO_CONNECT=0x00;//自动连接
     int TYPE_HANDLE_CONNECT=0x01; //手动连接
     int TWO=2;
     int THREE=3;
     int FOUR=4;
     int FIVE=5;
     int SIX=6;

}
