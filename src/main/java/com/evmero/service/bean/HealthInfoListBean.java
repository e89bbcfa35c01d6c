/*
 * Maps one health information entry per user to the ActiveAndroid table HealthInfoList, holding
 * Chinese and English titles, summaries and links, plus the publish time, publisher and icon name.
 * The full constructor builds the unique key from the account and the entry number. The database
 * ignores any later insert that repeats that key, so the first saved row for a user and entry is
 * kept. compareTo orders entries by entry number from highest to lowest, so sorting a list puts
 * the highest numbers first.
 */
package com.evmero.service.bean;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "HealthInfoList")
public class HealthInfoListBean extends Model implements Comparable {
	/**
	 * 用户名-序号
	 */
	@Column(name = "HILBFLAGs", unique = true, onUniqueConflict = Column.ConflictAction.IGNORE)
	private String HILBFLAG;
	/**
	 * 用户名
	 */
	@Column(name = "accounts")
	private String account;
	@Column(name = "isDeletes")
	private boolean isDelete;
	/**
	 * 序号
	 */
	@Column(name = "inforids")
	private int INFORID;
	/**
	 * 中文标题
	 */
	@Column(name = "title_chs")
	private String TITLE_CH;
	/**
	 * 英文标题
	 */
	@Column(name = "title_ens")
	private String TITLE_EN;

	/**
	 * 中文简介
	 */
	@Column(name = "briefly_chs")
	private String BRIEFLY_CH;
	/**
	 * 英文简介
	 */
	@Column(name = "briefly_ens")
	private String BRIEFLY_EN;

	/**
	 * 中文网址
	 */
	@Column(name = "url_chs")
	private String URL_CH;
	/**
	 * 英文网址
	 */
	@Column(name = "url_ens")
	private String URL_EN;

	/**
	 * 发布时间
	 */
	@Column(name = "createdatetimes")
	private String CREATEDATETIME;
	/**
	 * 发布人
	 */
	@Column(name = "createmans")
	private String CREATEMAN;
	/**
	 * 图标名称
	 */
	@Column(name = "icons")
	private String ICON;

	/**
	 * ActiveAndroid builds beans through this no-argument constructor when it loads rows, so it
	 * must stay. HILBFLAG stays null until it is set.
	 */
	public HealthInfoListBean() {
	}

	public HealthInfoListBean(String account, boolean isDelete, int INFORID, String TITLE_CH, String TITLE_EN, String BRIEFLY_CH, String BRIEFLY_EN, String URL_CH, String URL_EN, String CREATEDATETIME, String CREATEMAN, String ICON) {
		// Account "user1" with INFORID 5 gives "user1-5". A null account gives "null-5" by Java
		// string concatenation.
		this.HILBFLAG = account + "-" + INFORID;
		this.account = account;
		this.isDelete = isDelete;
		this.INFORID = INFORID;
		this.TITLE_CH = TITLE_CH;
		this.TITLE_EN = TITLE_EN;
		this.BRIEFLY_CH = BRIEFLY_CH;
		this.BRIEFLY_EN = BRIEFLY_EN;
		this.URL_CH = URL_CH;
		this.URL_EN = URL_EN;
		this.CREATEDATETIME = CREATEDATETIME;
		this.CREATEMAN = CREATEMAN;
		this.ICON = ICON;
	}

	public String getHILBFLAG() {
		return HILBFLAG;
	}

	/**
	 * Setting account or INFORID later does not rebuild the key, so change the key here whenever
	 * either of those changes.
	 */
	public void setHILBFLAG(String hILBFLAG) {
		HILBFLAG = hILBFLAG;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public boolean isDelete() {
		return isDelete;
	}

	public void setDelete(boolean isDelete) {
		this.isDelete = isDelete;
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
		return CREATEDATETIME;
	}

	public void setCREATEDATETIME(String cREATEDATETIME) {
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
		return "HealthInfoListBean [HILBFLAG=" + HILBFLAG + ", account=" + account + ", isDelete=" + isDelete + ", INFORID=" + INFORID + ", TITLE_CH=" + TITLE_CH + ", TITLE_EN=" + TITLE_EN + ", BRIEFLY_CH=" + BRIEFLY_CH + ", BRIEFLY_EN=" + BRIEFLY_EN + ", URL_CH=" + URL_CH + ", URL_EN=" + URL_EN + ", CREATEDATETIME=" + CREATEDATETIME + ", CREATEMAN=" + CREATEMAN + ", ICON=" + ICON + "]";
	}

	/**
	 * The comparison is reversed: with this INFORID at 7 and the other at 3 it returns -1, so 7
	 * sorts ahead of 3 and Collections.sort yields descending entry numbers. Equal numbers return
	 * 0 whatever the other fields hold. The argument must be a non-null HealthInfoListBean,
	 * otherwise the cast or the getINFORID call throws.
	 */
	@Override
	public int compareTo(Object another) {
		HealthInfoListBean hib = (HealthInfoListBean) another;
		int state;
		if (this.INFORID > hib.getINFORID()) {
			state = -1;
		} else if (this.INFORID < hib.getINFORID()) {
			state = 1;
		} else {
			state = 0;
		}
		return state;
	}

}
