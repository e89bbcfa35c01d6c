/*
 * Persists one exercise record as a row of the ActiveAndroid table "Travel", each field mapped to
 * the column named in its @Column annotation. Start, end and duration are stored as text, distance
 * and calories as doubles. Queries elsewhere filter on the column names such as travelIds and
 * startTimes, not on the field names. Natural ordering compares start times as strings and
 * reverses the result, so sorting puts the greatest start-time string first.
 */
package com.evmero.pulseware.GPS.bean;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * 一次运动记录，包含所有的数据
 */
@Table(name = "Travel")
public class Travel extends Model implements Comparable {
	/** 唯一记录 */
	@Column(name = "travelIds")
	private String travelId;
	/** 开始时间 */
	@Column(name = "startTimes")
	private String startTime;
	/** 结束时间 */
	@Column(name = "endTimes")
	private String endTime;
	/** 累计总距离 */
	@Column(name = "distnces")
	private double distnce;
	/** 这次行程的备注 */
	@Column(name = "descriptions")
	private String description;
	/** 消耗卡路里 */
	@Column(name = "cals")
	private double cal;
	/** 总使用时间 */
	@Column(name = "useTimes")
	private String useTime;
	/** 配速 */
	@Column(name = "peiSus")
	private String peiSu;

	public String getTravelId() {
		return travelId;
	}

	public void setTravelId(String travelId) {
		this.travelId = travelId;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public double getDistnce() {
		return distnce;
	}

	public void setDistnce(double distnce) {
		this.distnce = distnce;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public double getCal() {
		return cal;
	}

	public void setCal(double cal) {
		this.cal = cal;
	}

	public String getUseTime() {
		return useTime;
	}

	public void setUseTime(String useTime) {
		this.useTime = useTime;
	}

	public String getPeiSu() {
		return peiSu;
	}

	public void setPeiSu(String peiSu) {
		this.peiSu = peiSu;
	}

	@Override
	public String toString() {
		return "Travel [travelId=" + travelId + ", startTime=" + startTime
				+ ", endTime=" + endTime + ", distnce=" + distnce
				+ ", description=" + description + ", cal=" + cal
				+ ", useTime=" + useTime + ", peiSu=" + peiSu + "]";
	}

	public Travel() {
		super();
	}

	/**
	 * 按照开始时间排序
	 * 最新的记录排在前面
	 */
	@Override
	public int compareTo(Object another) {
		int state;
		// Comparing against anything that is not a Travel throws ClassCastException.
		Travel singleBean = (Travel) another;
		// Plain String comparison, so the order is chronological only when all start times share
		// one zero-padded format; a null startTime on either side throws NullPointerException.
		state = (this.startTime).compareTo(singleBean.getStartTime());
		// Negating reverses the order: if this start time compares greater than the other, a
		// negative value puts this record first.
		return -state;
	}
}
