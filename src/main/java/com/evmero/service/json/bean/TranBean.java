/*
 * Groups one transfer's data: identifying strings, two lists of TRate samples, a TSport total,
 * lists of TSleep and TBlood records, and a TBasicData block. Setters store the references they
 * are given, so a list passed in and the one later returned by its getter are the same object.
 */
package com.evmero.service.json.bean;

import java.util.List;

public class TranBean {
	private String UUID;
	private String Date;
	private String DataVersion;
	/**
	 * Hearts and FiveHearts share the element type TRate, so only the field used keeps the two
	 * series apart. A list passed to the wrong setter compiles without complaint.
	 */
	private List<TRate> Hearts;
	private List<TRate> FiveHearts;
	private TSport Sport;
	private List<TSleep> Sleeps;
	private List<TBlood> Bloods;
	
	//自测信息
	private TBasicData BasicData;
	
	 public TBasicData getBasicData() {
		return BasicData;
	}
	public void setBasicData(TBasicData basicData) {
		BasicData = basicData;
	}
	public String getUUID() {
		return UUID;
	}
	public void setUUID(String uUID) {
		UUID = uUID;
	}
	public String getDate() {
		return Date;
	}
	public void setDate(String date) {
		Date = date;
	}
	public String getDataVersion() {
		return DataVersion;
	}
	public void setDataVersion(String dataVersion) {
		DataVersion = dataVersion;
	}
	public List<TRate> getHearts() {
		return Hearts;
	}
	public void setHearts(List<TRate> hearts) {
		Hearts = hearts;
	}
	public List<TRate> getFiveHearts() {
		return FiveHearts;
	}
	public void setFiveHearts(List<TRate> fiveHearts) {
		FiveHearts = fiveHearts;
	}
	public TSport getSport() {
		return Sport;
	}
	public void setSport(TSport sport) {
		Sport = sport;
	}
	
	public List<TSleep> getSleeps() {
		return Sleeps;
	}

	public void setSleeps(List<TSleep> sleeps) {
		Sleeps = sleeps;
	}

	public List<TBlood> getBloods() {
		return Bloods;
	}
	public void setBloods(List<TBlood> bloods) {
		Bloods = bloods;
	}
 

	@Override
	public String toString() {
		// BasicData is left out of this string, so a logged TranBean does not show the self-test
		// scores. The nested beans and lists print through their own toString methods.
		return "TranBean [UUID=" + UUID + ", Date=" + Date + ", DataVersion="
				+ DataVersion + ", Hearts=" + Hearts + ", FiveHearts="
				+ FiveHearts + ", sport=" + Sport + ", sleeps=" + Sleeps
				+ ", bloods=" + Bloods + "]";
	}
	
}
