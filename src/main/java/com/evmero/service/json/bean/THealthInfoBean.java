/*
 * Holds one information entry: an int id, bilingual titles, briefs and URLs, creation details and
 * an icon file name. Every accessor passes values through unchanged except the creation-time
 * getter, which returns a shortened form of the stored value. toString still prints the full
 * stored value.
 */
package com.evmero.service.json.bean;

public class THealthInfoBean {

	private int INFORID; // 编号 int
	private String TITLE_CH, TITLE_EN; // 名称 String
	private String BRIEFLY_CH, BRIEFLY_EN; // 简介 String
	private String URL_CH, URL_EN; // URL String
	private String CREATEDATETIME; // 创建时间
	private String CREATEMAN; // 创建人 String
	private String ICON; // 图标文件名

	/**
	 * This is the only constructor, so every field must be supplied at once. All but the first
	 * parameter are String, so misordered arguments compile without warning.
	 */
	public THealthInfoBean(int iNFORID, String tITLE_CH, String tITLE_EN,
			String bRIEFLY_CH, String bRIEFLY_EN, String uRL_CH, String uRL_EN,
			String cREATEDATETIME, String cREATEMAN, String iCON) {
		super();
		INFORID = iNFORID;
		TITLE_CH = tITLE_CH;
		TITLE_EN = tITLE_EN;
		BRIEFLY_CH = bRIEFLY_CH;
		BRIEFLY_EN = bRIEFLY_EN;
		URL_CH = uRL_CH;
		URL_EN = uRL_EN;
		CREATEDATETIME = cREATEDATETIME;
		CREATEMAN = cREATEMAN;
		ICON = iCON;
	}

	public int getINFORID() {
		return INFORID;
	}

	public void setINFORID(int iNFORID) {
		INFORID = iNFORID;
	}

	public String getTITLE_CH() {
		return TITLE_CH;
	}

	public void setTITLE_CH(String tITLE_CH) {
		TITLE_CH = tITLE_CH;
	}

	public String getTITLE_EN() {
		return TITLE_EN;
	}

	public void setTITLE_EN(String tITLE_EN) {
		TITLE_EN = tITLE_EN;
	}

	public String getBRIEFLY_CH() {
		return BRIEFLY_CH;
	}

	public void setBRIEFLY_CH(String bRIEFLY_CH) {
		BRIEFLY_CH = bRIEFLY_CH;
	}

	public String getBRIEFLY_EN() {
		return BRIEFLY_EN;
	}

	public void setBRIEFLY_EN(String bRIEFLY_EN) {
		BRIEFLY_EN = bRIEFLY_EN;
	}

	public String getURL_CH() {
		return URL_CH;
	}

	public void setURL_CH(String uRL_CH) {
		URL_CH = uRL_CH;
	}

	public String getURL_EN() {
		return URL_EN;
	}

	public void setURL_EN(String uRL_EN) {
		URL_EN = uRL_EN;
	}

	public String getCREATEDATETIME() {
		// Keeps only the first ten characters. A 19-character stored value comes back as
		// characters 0 to 9, and a 7-character value comes back unchanged. A null value throws
		// NullPointerException at the length call.
		String dime = CREATEDATETIME;
		if (dime.length() >= 10) {
			dime = dime.substring(0, 10);
		}
		return dime;
	}

	public void setCREATEDATETIME(String cREATEDATETIME) {
		// The full string is stored here. Truncation happens only on read, so the stored value
		// itself is never shortened.
		CREATEDATETIME = cREATEDATETIME;
	}

	public String getCREATEMAN() {
		return CREATEMAN;
	}

	public void setCREATEMAN(String cREATEMAN) {
		CREATEMAN = cREATEMAN;
	}

	public String getICON() {
		return ICON;
	}

	public void setICON(String iCON) {
		ICON = iCON;
	}

	@Override
	public String toString() {
		// The label reads HealthInfoBean, and CREATEDATETIME appears untruncated, so it can differ
		// from what getCREATEDATETIME returns.
		return "HealthInfoBean [INFORID=" + INFORID + ", TITLE_CH=" + TITLE_CH
				+ ", TITLE_EN=" + TITLE_EN + ", BRIEFLY_CH=" + BRIEFLY_CH
				+ ", BRIEFLY_EN=" + BRIEFLY_EN + ", URL_CH=" + URL_CH
				+ ", URL_EN=" + URL_EN + ", CREATEDATETIME=" + CREATEDATETIME
				+ ", CREATEMAN=" + CREATEMAN + ", ICON=" + ICON + "]";
	}

}
