/*
 * Holds one rate sample as three public strings with no constructor, so each field stays null
 * until it is assigned directly or through a setter.
 */
package com.evmero.service.json.bean;

public class TRate {
	public String Time, HeartValue, SportValue;

	public String getTime() {
		return Time;
	}

	public void setTime(String time) {
		Time = time;
	}

	public String getHeartValue() {
		return HeartValue;
	}

	public void setHeartValue(String heartValue) {
		HeartValue = heartValue;
	}

	public String getSportValue() {
		return SportValue;
	}

	public void setSportValue(String sportValue) {
		SportValue = sportValue;
	}

	@Override
	public String toString() {
		return "TRate [Time=" + Time + ", HeartValue=" + HeartValue
				+ ", SportValue=" + SportValue + "]";
	}

}
