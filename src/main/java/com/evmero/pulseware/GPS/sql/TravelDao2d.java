/*
 * Wraps ActiveAndroid queries over the Travel and LocationPoint tables, matching rows on the
 * travelIds column, and returns coordinates as the com.amap.api.maps2d LatLng type. Records and
 * points are written with their own save calls and removed with Delete queries per travel id.
 * Lookups of the last point sort points by LocationPoint's natural order and use the first
 * element, falling back to the zero-distance point's time or to null when fewer than two points
 * exist.
 */
package com.evmero.pulseware.GPS.sql;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.amap.api.maps2d.model.LatLng;
import com.evmero.pulseware.GPS.bean.LocationPoint;
import com.evmero.pulseware.GPS.bean.Travel;

import java.util.Collections;
import java.util.List;

public class TravelDao2d {
	private static final String TAG = "TravelDao";
	private static volatile TravelDao2d instance;
	/**
	 * Creates the shared instance on first call and reuses it afterwards.
	 */
	public static TravelDao2d getInstance() {
		if (instance == null) {
			synchronized (TravelDao2d.class) {
				instance = new TravelDao2d();
			}
		}
		return instance;
	}
	public TravelDao2d() {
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
		// Returns records in database order; no sort is applied here.
		return new Select().from(Travel.class).execute();
	}

	public List<LocationPoint> getLoactionPoint(String travelId) {
		List<LocationPoint> list= new Select().from(LocationPoint.class)
				.where("travelIds = ?", travelId).execute();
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
		// Matches on both travelIds and a distances value of 0; the empty string is returned when
		// no row matches.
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
		Collections.sort(locationPoints);
		String time;
		// Two or more points take the time of the first sorted point; fewer fall back to the
		// zero-distance point's time.
		if (locationPoints != null && locationPoints.size() > 1) {
			LocationPoint point = locationPoints.get(0);
			time=point.getTime();
		} else {
			time = getFistPointTime(travelId);
		}
		return time;
	}
	public LatLng getLastLatLng(String travelId) {
		LatLng pt = null;
		List<LocationPoint> locationPoints = new Select()
				.from(LocationPoint.class).where("travelIds = ?", travelId)
				.execute();
		Collections.sort(locationPoints);
		// Null comes back for a record with zero or one stored point.
		if (locationPoints != null && locationPoints.size() > 1) {
			LocationPoint point = locationPoints.get(0);
			pt = new LatLng(point.getLatitude(), point.getLongitutde());
		}
		return pt;
	}

	public List<Travel> getTravel(int year, int month) {
		List<Travel> travels;
		// Month 3 becomes "-03" while month 12 stays "-12", so the prefix lines up with
		// zero-padded start times in the LIKE query.
		String yearMonth = year + "-" + (month < 10 ? "0" : "") + month;
		travels = new Select().from(Travel.class)
				.where("startTimes like ?", yearMonth + "%").execute();
		return travels;
	}
}
