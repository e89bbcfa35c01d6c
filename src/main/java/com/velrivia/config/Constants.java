/*
 * Holds the action string and the extra keys for a location update broadcast carrying latitude,
 * longitude and accuracy.
 */
package com.velrivia.config;

public class Constants {
	public static String INTENT_ACTION_UPDATE_DATA="com.evmero.pulseware.map.service.LocationService.locationReciverAction";
	
	
	public static String  INTENT_ACTION_UPDATE_DATA_EXTRA_LATITUDE="lattude";
	public static String  INTENT_ACTION_UPDATE_DATA_EXTRA_LONGITUDE="longttued";
	public static final String  INTENT_ACTION_UPDATE_DATA_EXTRA_ACCURACY="accuracy";
}
