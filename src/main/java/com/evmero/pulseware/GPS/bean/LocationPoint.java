/*
 * Stores one position of a recorded trip as an ActiveAndroid row linked to its trip by travelId,
 * with its time text, coordinates and running distance; points sort newest first.
 */
package com.evmero.pulseware.GPS.bean;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * 一次运动记录中的一个位置点，按travelIds归属于Travel
 */
@Table(name = "LocationPoint")
public class LocationPoint extends Model implements Comparable {
	/** 所属记录 */
	@Column(name = "travelIds")
	private String travelId;
	/** 记录时间 yyyy-MM-dd HH:mm:ss */
	@Column(name = "times")
	private String time;
	@Column(name = "latitudes")
	private double latitude;
	@Column(name = "longitudes")
	private double longitutde;
	/** 距起点的累计距离，起点为0 */
	@Column(name = "distances")
	private double distance;

	public LocationPoint() {
		super();
	}

	public LocationPoint(String travelId, String time, double latitude, double longitutde, double distance) {
		super();
		this.travelId = travelId;
		this.time = time;
		this.latitude = latitude;
		this.longitutde = longitutde;
		this.distance = distance;
	}

	public String getTime() {
		return time;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitutde() {
		return longitutde;
	}

	/**
	 * 按照时间排序，最新的排在前面
	 */
	@Override
	public int compareTo(Object another) {
		// Fixed-width time text compares like the time itself, so negating puts later points
		// first; a null time or a non-LocationPoint argument throws.
		return -time.compareTo(((LocationPoint) another).getTime());
	}
}
