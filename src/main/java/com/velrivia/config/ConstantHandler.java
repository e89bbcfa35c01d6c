/*
 * Gathers five constant interfaces so implementers use their fields unqualified.
 */
package com.velrivia.config;

public interface ConstantHandler extends UuidData,Cmd,BroadCastAction,SharePre,Constant{

}
