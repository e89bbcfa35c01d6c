/*
 * Holds one blood reading as five strings, all set together by the constructor.
 */
package com.evmero.service.json.bean;

public class TBlood {
	/**
	 * These fields are public, so callers can read and write them directly. The getters and
	 * setters add no logic, so both routes see the same values.
	 */
	public String Time, Diastolic, Systolic, Vein, IsManual;

	/**
	 * Parameters run time, diastolic, systolic, Vein, IsManual. All are String, so a swapped pair
	 * compiles unnoticed, and there is no no-argument constructor.
	 */
	public TBlood(String time, String diastolic, String systolic, String vein,
			String isManual) {
		super();
		Time = time;
		Diastolic = diastolic;
		Systolic = systolic;
		Vein = vein;
		IsManual = isManual;
	}

	public String getTime() {
		return Time;
	}

	public void setTime(String time) {
		Time = time;
	}

	public String getDiastolic() {
		return Diastolic;
	}

	public void setDiastolic(String diastolic) {
		Diastolic = diastolic;
	}

	public String getSystolic() {
		return Systolic;
	}

	public void setSystolic(String systolic) {
		Systolic = systolic;
	}

	public String getVein() {
		return Vein;
	}

	public void setVein(String vein) {
		Vein = vein;
	}

	public String getIsManual() {
		return IsManual;
	}

	public void setIsManual(String isManual) {
		IsManual = isManual;
	}

	@Override
	public String toString() {
		return "TBlood [Time=" + Time + ", Diastolic=" + Diastolic
				+ ", Systolic=" + Systolic + ", Vein=" + Vein + ", IsManual="
				+ IsManual + "]";
	}

}
