/*
 * Holds one sleep record as eight strings. All are passed through the single constructor, and the
 * getters and setters then store and return them unchanged.
 */
package com.evmero.service.json.bean;

public class TSleep {
	private String Deep, Light, SleepTime, WakeTime, Quality, Line, GetUpNum,
			HeartBasic;

	/**
	 * Arguments follow the order Deep, Light, SleepTime, WakeTime, Quality, Line, GetUpNum,
	 * HeartBasic. All are String, so passing two in the wrong order compiles and stores values
	 * under the wrong fields. With no no-argument constructor, every record needs all eight values
	 * up front.
	 */
	public TSleep(String deep, String light, String sleepTime, String wakeTime,
			String quality, String line, String getUpNum, String heartBasic) {
		super();
		Deep = deep;
		Light = light;
		SleepTime = sleepTime;
		WakeTime = wakeTime;
		Quality = quality;
		Line = line;
		GetUpNum = getUpNum;
		HeartBasic = heartBasic;
	}

	/**
	 * Accessor order here has no effect. HeartBasic is still the last constructor argument.
	 */
	public String getHeartBasic() {
		return HeartBasic;
	}

	public void setHeartBasic(String heartBasic) {
		HeartBasic = heartBasic;
	}

	public String getDeep() {
		return Deep;
	}

	public void setDeep(String deep) {
		Deep = deep;
	}

	public String getLight() {
		return Light;
	}

	public void setLight(String light) {
		Light = light;
	}

	public String getSleepTime() {
		return SleepTime;
	}

	public void setSleepTime(String sleepTime) {
		SleepTime = sleepTime;
	}

	public String getWakeTime() {
		return WakeTime;
	}

	public void setWakeTime(String wakeTime) {
		WakeTime = wakeTime;
	}

	public String getQuality() {
		return Quality;
	}

	public void setQuality(String quality) {
		Quality = quality;
	}

	public String getLine() {
		return Line;
	}

	public void setLine(String line) {
		Line = line;
	}

	public String getGetUpNum() {
		return GetUpNum;
	}

	public void setGetUpNum(String getUpNum) {
		GetUpNum = getUpNum;
	}

	@Override
	public String toString() {
		// Prints all eight fields as stored, and a null prints as the text null.
		return "TSleep [Deep=" + Deep + ", Light=" + Light + ", SleepTime="
				+ SleepTime + ", WakeTime=" + WakeTime + ", Quality=" + Quality
				+ ", Line=" + Line + ", GetUpNum=" + GetUpNum + ", HeartBasic="
				+ HeartBasic + "]";
	}

}
