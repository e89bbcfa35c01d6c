/*
 * Wraps ActiveAndroid queries over the Travel and LocationPoint tables, keyed by the travelIds
 * column that links each point to its record. Callers reach it through getInstance, save rows
 * through the model's own save, and read back whole records, the points of one record, or single
 * derived values such as a point time or a com.amap.api.maps LatLng. Methods that pick a "last"
 * point sort by LocationPoint's natural order and take the first element, falling back to the
 * zero-distance point or to null when fewer than two points exist.
 */
package com.evmero.pulseware.GPS.sql;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.amap.api.maps.model.LatLng;
import com.evmero.pulseware.GPS.bean.LocationPoint;
import com.evmero.pulseware.GPS.bean.Travel;
import com.evmero.util.LoggerUtil;

import java.util.Collections;
import java.util.List;

public class TravelDao {
	private static final String TAG = "TravelDao";
	private static volatile TravelDao instance;
	/**
	 * Lazily creates the shared instance on first use; the constructor stays public, so separate
	 * instances can also be created.
	 */
	public static TravelDao getInstance() {
		if (instance == null) {
			synchronized (TravelDao.class) {
				instance = new TravelDao();
			}
		}
		return instance;
	}
	public TravelDao() {
		super();
	}
	/**
	 * 查找travelIds等于传入值的记录
	 */
	public List<Travel> getTravel(String travelId) {
		return new Select().from(Travel.class).where("travelIds = ?", travelId)
				.execute();
	}

	public List<Travel> getTravel() {
		List<Travel> travels = new Select().from(Travel.class).execute();
		// Sorted with Travel.compareTo, so the record whose start-time string is greatest comes
		// first.
		Collections.sort(travels);
		return travels;
	}

	public List<LocationPoint> getLoactionPoint(String travelId) {
		List<LocationPoint> list= new Select().from(LocationPoint.class)
				.where("travelIds = ?", travelId).execute();
		LoggerUtil.i(TAG,"size:"+list.size());
		return list;
	}

	public void saveTravel(Travel travel) {
		travel.save();
	}

	public List<Travel> deleteTravel(String travelId) {
		List<Travel> list = new Delete().from(Travel.class)
				.where("travelIds = ?", travelId).execute();
		return list;
	}

	public void saveLoactionPoint(LocationPoint locationPoint) {
		locationPoint.save();
	}

	public void deleteLocationPoint(String travelId) {
		new Delete().from(LocationPoint.class).where("travelIds = ?", travelId)
				.execute();
	}

	public String getFistPointTime(String travelId) {
		String time = "";
		// Looks for the point of this record whose distances column equals 0 and returns its time,
		// or an empty string when no such point exists.
		LocationPoint locationPoint = (LocationPoint) (new Select()
				.from(LocationPoint.class)
				.where("travelIds = ?", travelId)
				.where("distances = ?", 0)).executeSingle();
		if (locationPoint != null) {
			time = locationPoint.getTime();
		}
		return time;
	}
	public String getLastPointTime(String travelId) {
		List<LocationPoint> locationPoints = new Select()
				.from(LocationPoint.class)
				.where("travelIds = ?", travelId).execute();
		LoggerUtil.i(TAG,"TravelDao:"+locationPoints.size());
		Collections.sort(locationPoints);
		String time;
		// With two or more points the first element after sorting supplies the time; with zero or
		// one point the time comes from getFistPointTime, which may be an empty string.
		if (locationPoints != null && locationPoints.size() > 1) {
			LoggerUtil.i(TAG,"TravelDao:1");
			LocationPoint point = locationPoints.get(0);
			time=point.getTime();
			LoggerUtil.i(TAG,"最后一条记录的时间1:"+time);
		} else {
			LoggerUtil.i(TAG,"TravelDao1:2");
			time = getFistPointTime(travelId);
			LoggerUtil.i(TAG,"最后一条记录的时间:"+time);
		}
		return time;
	}
	public LatLng getLastLatLng(String travelId) {
		LatLng pt = null;
		List<LocationPoint> locationPoints = new Select()
				.from(LocationPoint.class).where("travelIds = ?", travelId)
				.execute();
		Collections.sort(locationPoints);
		// Returns null unless at least two points exist, so a record with exactly one point yields
		// no coordinate.
		if (locationPoints != null && locationPoints.size() > 1) {
			LocationPoint point = locationPoints.get(0);
			pt = new LatLng(point.getLatitude(), point.getLongitutde());
		}
		return pt;
	}

	public LatLng getLastLatLng(String travelId, String startTime) {
		LatLng pt = null;
		List<LocationPoint> locationPoints = new Select()
				.from(LocationPoint.class).where("travelIds = ?", travelId)
				.execute();
		// No sort is applied, so the point taken is whichever the query returns first.
		if (locationPoints != null && locationPoints.size() > 1) {
			LocationPoint point = locationPoints.get(0);
			pt = new LatLng(point.getLatitude(), point.getLongitutde());
		}
		return pt;
	}

	public List<Travel> getTravel(int year, int month) {
		List<Travel> travels;
		// Zero-pads single-digit months: year Y with month 5 gives "Y-05", month 11 gives "Y-11";
		// the LIKE pattern then matches every start time beginning with that prefix, in database
		// order.
		String yearMonth = year + "-" + (month < 10 ? "0" : "") + month;
		travels = new Select().from(Travel.class)
				.where("startTimes like ?", yearMonth + "%").execute();
		return travels;
	}
}
