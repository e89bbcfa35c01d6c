/*
 * Stores, in the ActiveAndroid table "DataVersions", one record per account and date. Each record
 * holds a version string, an upload flag, a content string and a sleep count. The key
 * DataVersionFlag is built as Account-date and uses REPLACE on conflict. Saving again for the same
 * account and date therefore replaces the earlier row rather than adding one.
 */
package com.evmero.service.bean;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "DataVersions")
public class DataVersion extends Model {
	/**
	 * REPLACE means a second save with the same flag overwrites the stored row.
	 */
	@Column(name = "DVFLAGS", onUniqueConflict = Column.ConflictAction.REPLACE, unique = true)
	public String  DataVersionFlag;
	@Column(name = "Dates")
	public String Date;
	@Column(name = "Versions")
	public String Version;
	@Column(name = "Accounts")
	public String Account;
	/**
	 * Saved as a column, so the upload state is kept across app restarts.
	 */
	@Column(name = "isUploads")
	public boolean isUpload;
	@Column(name = "Contents")
	public String Content;
	@Column(name = "sleepCounts")
	public int sleepCount;
	
	/**
	 * Default constructor for ActiveAndroid when it reads rows.
	 */
	public DataVersion() {
		super();
	}
	
	public DataVersion(String Account,String date, String version, boolean isUpload, String content, int sleepCount) {
		super();
		Date = date;
		this.Account= Account;
		// Example: Account "u1" and date D give "u1-D". setAccount and setDate do not rebuild it.
		DataVersionFlag=Account+"-"+date;
		Version = version;
		this.isUpload = isUpload;
		Content = content;
		this.sleepCount = sleepCount;
	}
	
	
	public String getDataVersionFlag() {
		return DataVersionFlag;
	}

	public void setDataVersionFlag(String dataVersionFlag) {
		DataVersionFlag = dataVersionFlag;
	}

	public int getSleepCount() {
		return sleepCount;
	}

	public void setSleepCount(int sleepCount) {
		this.sleepCount = sleepCount;
	}

	public String getAccount() {
		return Account;
	}

	public void setAccount(String account) {
		Account = account;
	}

	public String getDate() {
		return Date;
	}

	public void setDate(String date) {
		Date = date;
	}

	public String getVersion() {
		return Version;
	}

	public void setVersion(String version) {
		Version = version;
	}

	public boolean isUpload() {
		return isUpload;
	}

	public void setUpload(boolean isUpload) {
		this.isUpload = isUpload;
	}

	public String getContent() {
		return Content;
	}

	public void setContent(String content) {
		Content = content;
	}

	@Override
	public String toString() {
		return "DataVersion [DataVersionFlag=" + DataVersionFlag + ", Date=" + Date + ", Version=" + Version + ", Account=" + Account
				+ ", isUpload=" + isUpload + ", Content=" + Content + ", sleepCount=" + sleepCount + "]";
	}

	
	
	
}
