/*
 * ActiveAndroid row for one downloaded weekly report in the "WeekRepo" table, holding the owner
 * account, year, week, dates, a description and the report content. Rows are keyed by a flag built
 * from account, year and week, which the table keeps unique by replacing older rows on conflict.
 */
package com.evmero.pulseware.weekrepo;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "WeekRepo")
public class WeekRepoBean extends Model {
	/**
	 * Unique with REPLACE, so saving a second report for the same account, year and week
	 * overwrites the earlier row instead of adding one.
	 */
	@Column(name = "WRBFlags", onUniqueConflict = Column.ConflictAction.REPLACE, unique = true)
	private String WRBFlag;// 去重复
	@Column(name = "accounts")
	private String Account;// 每个人账号，根据Account来存储
	@Column(name = "years")
	private String year;// 注意存数据库的年份和周次
	@Column(name = "weeks")
	private int week;
	@Column(name = "dates")
	private String date;
	@Column(name = "descriptes")
	private String descrpte;
	@Column(name = "contents")
	private String content;
	@Column(name = "isDeletes")
	private boolean isDelete;
	@Column(name = "datedowns")
	private String dateDown;//下载的时间
	@Column(name = "paramOnes")
	private String parmOne;
	@Column(name = "paramTwos")
	private String paramTwo;

	/**
	 * ActiveAndroid needs a no-argument constructor to build rows when loading; it leaves the flag
	 * null.
	 */
	public WeekRepoBean() {
	}

	public WeekRepoBean(String account, String year, int week, String date,
			String descrpte, String content, boolean isDelete, String dateDown) {
		Account = account;
		this.year = year;
		this.week = week;
		this.date = date;
		this.descrpte = descrpte;
		this.content = content;
		this.isDelete = isDelete;
		this.dateDown = dateDown;
		// The two spare parameter columns start empty; this class has no accessors for them.
		this.parmOne = "";
		this.paramTwo = "";

		// The flag joins account, year and week with hyphens; the setters below do not rebuild it,
		// so changing those fields leaves the old key.
		this.WRBFlag = Account + "-" + this.year + "-" + this.week;
	}

	public String getWRBFlag() {
		return WRBFlag;
	}

	public void setWRBFlag(String wRBFlag) {
		WRBFlag = wRBFlag;
	}

	public String getAccount() {
		return Account;
	}

	public void setAccount(String account) {
		Account = account;
	}

	public String getYear() {
		return year;
	}

	public void setYear(String year) {
		this.year = year;
	}

	public int getWeek() {
		return week;
	}

	public void setWeek(int week) {
		this.week = week;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public boolean isDelete() {
		return isDelete;
	}

	public void setDelete(boolean isDelete) {
		this.isDelete = isDelete;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getDescrpte() {
		return descrpte;
	}

	public void setDescrpte(String descrpte) {
		this.descrpte = descrpte;
	}

	public String getDateDown() {
		return dateDown;
	}

	public void setDateDown(String dateDown) {
		this.dateDown = dateDown;
	}

	@Override
	public String toString() {
		// Leaves out the two spare parameter columns.
		return "WeekRepoBean [WRBFlag=" + WRBFlag + ", Account=" + Account
				+ ", year=" + year + ", week=" + week + ", date=" + date
				+ ", descrpte=" + descrpte + ", content=" + content
				+ ", isDelete=" + isDelete + ", dateDown=" + dateDown + "]";
	}

}
