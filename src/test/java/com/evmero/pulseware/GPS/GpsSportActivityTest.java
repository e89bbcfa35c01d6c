/*
 * Exercises GpsSportActivity with simulated GPS fixes. In the first test a trip is started, fed
 * three fixes, stopped with a description and checked in the expandable list and in TravelDao. In
 * the second, the screen is left mid-trip and the trip must still be listed with its two points on
 * the next visit.
 */
package com.evmero.pulseware.GPS;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.evmero.pulseware.GPS.bean.Travel;
import com.evmero.pulseware.GPS.sql.TravelDao;
import com.evmero.pulsewave.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;

@RunWith(RobolectricTestRunner.class)
public class GpsSportActivityTest {

	/**
	 * A fixed base for the fix timestamps, so times and durations are identical on every run.
	 */
	private static final long START = 1700000000000L;

	/** A fix the given seconds after START; the elapsed time lets each pass the 1 s update interval. */
	private static Location fix(double latitude, long second) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(121.47);
		// Wall-clock time and elapsed nanos move together: second 150 gives START plus 150000 ms
		// and 150000000000 ns.
		location.setTime(START + second * 1000);
		location.setElapsedRealtimeNanos(second * 1000000000L);
		return location;
	}

	@Test
	public void recordsTripFromGpsAndListsIt() {
		GpsSportActivity activity = Robolectric.setupActivity(GpsSportActivity.class);
		ShadowLocationManager gps = shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE));
		// The GPS provider is switched on so simulateLocation has an enabled provider to report
		// through.
		gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);

		// The same button starts the trip here and later stops it, which opens the description
		// dialog.
		activity.findViewById(R.id.gps_start).performClick();
		gps.simulateLocation(fix(31.2300, 0));
		gps.simulateLocation(fix(31.2345, 150));
		gps.simulateLocation(fix(31.2390, 330));
		shadowOf(Looper.getMainLooper()).idle();
		// Fixes at 0, 150 and 330 seconds make the trip 330 s long, shown as 00:05:30.
		assertEquals("00:05:30", ((TextView) activity.findViewById(R.id.gps_usetime)).getText().toString());

		activity.findViewById(R.id.gps_start).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.et_descriptiom)).setText("river walk");
		dialog.findViewById(R.id.btn_ok).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.gps_list);
		assertEquals(1, list.getExpandableListAdapter().getGroupCount());
		Travel travel = (Travel) list.getExpandableListAdapter().getChild(0, 0);
		// The group label is the first seven characters of the trip's start time, and the single
		// trip is its only child.
		assertEquals(travel.getStartTime().substring(0, 7), list.getExpandableListAdapter().getGroup(0));
		// Every one of the three fixes is stored as a point of this trip.
		assertEquals(3, TravelDao.getInstance().getLoactionPoint(travel.getTravelId()).size());
		View row = list.getExpandableListAdapter().getChildView(0, 0, true, null, list);
		// The saved row shows the typed description and the same 00:05:30 duration.
		assertEquals("river walk", ((TextView) row.findViewById(R.id.tv_gps_description)).getText().toString());
		assertEquals("00:05:30", ((TextView) row.findViewById(R.id.tv_gps_usetime)).getText().toString());
		// 0.009 degrees of latitude is about 1.0 km
		assertEquals(1.0, Double.parseDouble(((TextView) row.findViewById(R.id.tv_gps_distance)).getText().toString()), 0.02);
	}

	@Test
	public void tripRunningWhenTheScreenIsLeftIsSaved() {
		ActivityController<GpsSportActivity> controller = Robolectric.buildActivity(GpsSportActivity.class).setup();
		GpsSportActivity activity = controller.get();
		ShadowLocationManager gps = shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE));
		gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);

		activity.findViewById(R.id.gps_start).performClick();
		gps.simulateLocation(fix(31.2300, 0));
		gps.simulateLocation(fix(31.2345, 150));
		shadowOf(Looper.getMainLooper()).idle();
		// Back is pressed mid-trip and the activity is then run through to destroy, without the
		// stop button ever being pressed.
		activity.findViewById(R.id.title_back).performClick();
		controller.pause().stop().destroy();

		GpsSportActivity again = Robolectric.setupActivity(GpsSportActivity.class);
		ExpandableListView list = (ExpandableListView) again.findViewById(R.id.gps_list);
		assertEquals(1, list.getExpandableListAdapter().getGroupCount());
		Travel travel = (Travel) list.getExpandableListAdapter().getChild(0, 0);
		// Both fixes received before leaving are kept with the trip.
		assertEquals(2, TravelDao.getInstance().getLoactionPoint(travel.getTravelId()).size());
	}
}
