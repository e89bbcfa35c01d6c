/*
 * Holds one tip as four strings (a type, Param1, and Chinese and English text) behind plain
 * getters and setters that do no checks or conversion.
 */
package com.evmero.service.json.bean;

public class HealthTipBean {
	// Type 类型
	// Value_ch 中文文字
	// Value_en 英文文字

	private String Type, Param1;
	private String Value_ch, Value_en;

	public String getType() {
		return Type;
	}

	public void setType(String type) {
		Type = type;
	}

	public String getParam1() {
		return Param1;
	}

	public void setParam1(String param1) {
		Param1 = param1;
	}

	public String getValue_ch() {
		return Value_ch;
	}

	public void setValue_ch(String value_ch) {
		Value_ch = value_ch;
	}

	public String getValue_en() {
		return Value_en;
	}

	public void setValue_en(String value_en) {
		Value_en = value_en;
	}

	@Override
	public String toString() {
		return "HealthTipBean [Type=" + Type + ", Param1=" + Param1 + ", Value_ch=" + Value_ch + ", Value_en="
				+ Value_en + "]";
	}

}
