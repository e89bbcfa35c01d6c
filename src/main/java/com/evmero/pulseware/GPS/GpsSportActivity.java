package com.evmero.pulseware.GPS;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.evmero.pulseware.GPS.bean.LocationPoint;
import com.evmero.pulseware.GPS.bean.MyExpandableListAdapter;
import com.evmero.pulseware.GPS.bean.Travel;
import com.evmero.pulseware.GPS.sql.TravelDao;
import com.evmero.pulseware.GPS.sql.TravelUtils;
import com.evmero.pulseware.GPS.utils.DialogUtils;
import com.evmero.pulseware.GPS.utils.TimeUtil;
import com.evmero.pulsewave.R;
import com.evmero.util.LoggerUtil;
import com.evmero.util.VeeUtil;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 运动轨迹：用GPS记录一次行程（位置点、距离、用时），并按月列出保存的行程
 */
public class GpsSportActivity extends Activity implements View.OnClickListener, LocationListener {
	private static final String TAG = "GpsSportActivity";

	@ViewInject(R.id.title_back)
	private View mBack;
	@ViewInject(R.id.gps_edit)
	private TextView mEditTv;
	@ViewInject(R.id.gps_distance)
	private TextView mDistanceTv;
	@ViewInject(R.id.gps_usetime)
	private TextView mUseTimeTv;
	@ViewInject(R.id.gps_start)
	private Button mStartBut;
	@ViewInject(R.id.gps_list)
	private ExpandableListView mListView;

	private LocationManager mLocationManager;
	private TravelDao mTravelDao;
	/** 正在记录的行程，未记录时为null */
	private Travel mTravel;
	private Location mLastLocation;
	/** 累计距离，公里 */
	private double mDistance;

	private MyExpandableListAdapter mAdapter;
	private List<Map<String, String>> mGroupData = new ArrayList<>();
	private List<List<Travel>> mChildData = new ArrayList<>();
	/** 编辑状态下勾选要删除的行程 */
	private Set<Travel> mCheckedTravels = new HashSet<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gps_sport);
		ViewUtils.inject(this);
		mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		mTravelDao = TravelDao.getInstance();
		mBack.setOnClickListener(this);
		mEditTv.setOnClickListener(this);
		mStartBut.setOnClickListener(this);
		mAdapter = new MyExpandableListAdapter(this, mGroupData, mChildData,
				new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						if (isChecked) {
							mCheckedTravels.add(getTravel(buttonView.getTag()));
						} else {
							mCheckedTravels.remove(getTravel(buttonView.getTag()));
						}
					}
				}, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						deleteTravel(getTravel(v.getTag()));
						initListView();
					}
				});
		mListView.setAdapter(mAdapter);
		initListView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.title_back:
				finish();
				break;
			case R.id.gps_start:
				if (mTravel == null) {
					startTravel();
				} else {
					showStopDialog();
				}
				break;
			case R.id.gps_edit:
				if (mAdapter.getFlag()) {
					// 退出编辑时删除勾选的行程
					for (Travel travel : mCheckedTravels) {
						deleteTravel(travel);
					}
					mCheckedTravels.clear();
					mAdapter.setInVisibilityFlag();
					mEditTv.setText(R.string.gps_edit);
					initListView();
				} else {
					mAdapter.setVisibilityFlag();
					mEditTv.setText(R.string.healthinfo_list_delete);
					mAdapter.notifyDataSetChanged();
				}
				break;
		}
	}

	private void startTravel() {
		mTravel = new Travel();
		mTravel.setTravelId(String.valueOf(System.currentTimeMillis()));
		mTravel.setStartTime(TimeUtil.formmaterDate(new Date()));
		mDistance = 0;
		mLastLocation = null;
		mDistanceTv.setText("0.0" + getString(R.string.gongli));
		mUseTimeTv.setText("00:00:00");
		mStartBut.setText(R.string.over_string);
		mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, this);
		LoggerUtil.d(TAG, "start travel " + mTravel.getTravelId());
	}

	/**
	 * 结束前输入行程备注，取消则继续记录
	 */
	private void showStopDialog() {
		DialogUtils.showDialog(this, getString(R.string.single_sport_is_over), "", true,
				new DialogUtils.CallBack() {
					@Override
					public void doPositiveButtonthing() {
						stopTravel(DialogUtils.getDescription());
					}

					@Override
					public void doNegativeButtonthing() {
					}
				});
	}

	private void stopTravel(String description) {
		mLocationManager.removeUpdates(this);
		mStartBut.setText(R.string.start_string);
		mTravel.setEndTime(TimeUtil.formmaterDate(new Date()));
		mTravel.setDistnce(mDistance);
		mTravel.setUseTime(getUseTime(mTravel.getTravelId()));
		mTravel.setDescription(description);
		mTravelDao.saveTravel(mTravel);
		LoggerUtil.d(TAG, "save " + mTravel);
		mTravel = null;
		initListView();
	}

	/**
	 * 第一个位置点到最后一个位置点的时间，时:分:秒
	 */
	private String getUseTime(String travelId) {
		try {
			return TimeUtil.TimeBean2String(TimeUtil.getTimeDis(
					mTravelDao.getFistPointTime(travelId), mTravelDao.getLastPointTime(travelId)));
		} catch (ParseException e) {
			LoggerUtil.e(TAG, e.toString());
			return "00:00:00";
		}
	}

	@Override
	public void onLocationChanged(Location location) {
		if (mTravel == null) {
			return;
		}
		if (mLastLocation != null) {
			mDistance += mLastLocation.distanceTo(location) / 1000;
		}
		mLastLocation = location;
		mTravelDao.saveLoactionPoint(new LocationPoint(mTravel.getTravelId(),
				TimeUtil.formmaterDate(new Date(location.getTime())), location.getLatitude(),
				location.getLongitude(), mDistance));
		mDistanceTv.setText(VeeUtil.getDoublePosition(mDistance, 2) + getString(R.string.gongli));
		mUseTimeTv.setText(getUseTime(mTravel.getTravelId()));
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	/**
	 * 按月分组，最新的月在前
	 */
	private void initListView() {
		mGroupData.clear();
		mChildData.clear();
		List<Travel> travels = mTravelDao.getTravel();
		while (!travels.isEmpty()) {
			String yearMonth = travels.get(0).getStartTime().substring(0, 7);
			List<Travel> monthList = TravelUtils.getMonthTravel(travels, yearMonth);
			travels.removeAll(monthList);
			Map<String, String> group = new HashMap<>();
			group.put("group_text", yearMonth);
			mGroupData.add(group);
			mChildData.add(monthList);
		}
		mAdapter.notifyDataSetChanged();
		if (!mGroupData.isEmpty()) {
			mListView.expandGroup(0);
		}
	}

	/** 行的tag为 "组,子" */
	private Travel getTravel(Object tag) {
		String[] position = tag.toString().split(",");
		return mChildData.get(Integer.parseInt(position[0])).get(Integer.parseInt(position[1]));
	}

	private void deleteTravel(Travel travel) {
		mTravelDao.deleteTravel(travel.getTravelId());
		mTravelDao.deleteLocationPoint(travel.getTravelId());
	}

	@Override
	protected void onDestroy() {
		if (mTravel != null) {
			stopTravel("");
		}
		super.onDestroy();
		mLocationManager.removeUpdates(this);
	}
}
