/*
 * Shows the current account's stored weekly reports, omitting those flagged as deleted, and opens
 * a report on tap. initListView queries the database, builds one string map per visible report for
 * the adapter and keeps a matching bean list, so a list position maps to the same report in both.
 * A long press registers a read/delete/cancel context menu that carries the tapped position as
 * each item's order. Deleting only sets the report's delete flag, saves it and rebuilds the list
 * from the database.
 */
package com.evmero.pulseware.weekrepo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.evmero.adapter.WeekRepoInfoListAdpapter;
import com.evmero.pulseware.MainActivity;
import com.evmero.pulsewave.R;
import com.evmero.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WeekRepoListActivity extends Activity implements
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

	boolean isLoadNew = false;
	String titleStr = "";
	@ViewInject(R.id.infolist_title)
	private TextView mTitle;
	@ViewInject(R.id.myhealth_list)
	private ListView mWeekRepoList;
	private String week;
	private String di;

	/**
	 * After initListView this holds only the reports still shown, in row order, so a ListView
	 * position can index it directly.
	 */
	List<WeekRepoBean> mWeekRepoInfoList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_health_list);
		ViewUtils.inject(this);
		titleStr = getString(R.string.person_center_person_weekrepo);
		mTitle.setText(titleStr);
		di = getResources().getString(R.string.weekrepo_week_di);
		week = getResources().getString(R.string.weekrepo_week);
		initListView();
	}

	@OnClick(R.id.title_back)
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.title_back:
			this.finish();
			break;

		default:
			break;
		}
	}

	private void initListView() {
		// Zeroes MainActivity's static weekInfoCount on every build of the list, including the
		// rebuild after a delete.
		MainActivity.weekInfoCount = 0;

		if (mWeekRepoInfoList != null && !mWeekRepoInfoList.isEmpty()) {
			mWeekRepoInfoList.clear();
		}
		// With no stored account the query uses the literal "unBinder", so only reports saved
		// under that value appear.
		String mAccounts = SharedPreferencesUtil.getString(this,
				"info_person_account", "unBinder");
		mWeekRepoInfoList = new Select().from(WeekRepoBean.class)
				.where("accounts=?", mAccounts).execute();
		List<HashMap<String, String>> mData = new ArrayList<HashMap<String, String>>();
		if (mData != null && !mData.isEmpty()) {
			mData.clear();
		}
		// Only the reports that are shown, so list positions match the rows
		List<WeekRepoBean> mShownList = new ArrayList<WeekRepoBean>();
		for (int i = 0; i < mWeekRepoInfoList.size(); i++) {
			HashMap<String, String> mItem = new HashMap<String, String>();
			WeekRepoBean mWeekRepoInfo = mWeekRepoInfoList.get(i);

			// Deleted reports stay in the table and are skipped here, so they produce no row and
			// no bean.
			if (!mWeekRepoInfo.isDelete()) {
				mItem.put("date", mWeekRepoInfo.getDateDown());
				mItem.put("title", mWeekRepoInfo.getDescrpte());
				mItem.put("briefly", mWeekRepoInfo.getDate());
				// The week number is wrapped by two resource strings, di before it and week after
				// it.
				mItem.put("week", di + mWeekRepoInfo.getWeek() + week);
				mItem.put("year", mWeekRepoInfo.getYear());
				mData.add(mItem);
				mShownList.add(mWeekRepoInfo);
			}

		}
		// Replacing the full query result keeps indices aligned: with stored reports A (deleted)
		// and B, row 0 shows B and get(0) returns B.
		mWeekRepoInfoList = mShownList;

		WeekRepoInfoListAdpapter hil = new WeekRepoInfoListAdpapter(this, mData);
		mWeekRepoList.setAdapter(hil);
		mWeekRepoList.setOnItemClickListener(this);
		mWeekRepoList.setOnItemLongClickListener(this);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			final int position, long id) {
		// The menu listener is installed at long-press time so it can capture this position;
		// returning false leaves the long click unconsumed, letting the list open its context
		// menu.
		mWeekRepoList
				.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {

					@Override
					public void onCreateContextMenu(ContextMenu menu, View v,
							ContextMenu.ContextMenuInfo menuInfo) {
						String read = getApplication().getResources().getString(
								R.string.healthinfo_list_read);
						String delete = getApplication()
								.getResources()
								.getString(R.string.healthinfo_list_delete);
						String cancel = getApplication()
								.getResources()
								.getString(R.string.healthinfo_list_cancel);
						// Item ids 0, 1 and 2 select read, delete and cancel, and the row position
						// is stored as the item's order for onContextItemSelected to read back.
						menu.add(0, 0, position, read);
						menu.add(0, 1, position, delete);
						menu.add(0, 2, position, cancel);
					}
				});

		return false;
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		// The position comes from the order set when the menu was built, not from the menu info.
		int position = item.getOrder();
		switch (item.getItemId()) {
		case 0:
			this.readWeekRepo(position);
			break;
		case 1:
			// Cancel (id 2) matches no case and does nothing; delete saves the flag, then
			// initListView re-queries so the row and its bean disappear together.
			WeekRepoBean hilbean = mWeekRepoInfoList.get(position);
			hilbean.setDelete(true);
			hilbean.save();
			initListView();
			break;
		}

		return super.onContextItemSelected(item);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		this.readWeekRepo(position);
	}

	private void readWeekRepo(int position) {
		WeekRepoBean wrb = mWeekRepoInfoList.get(position);

		// WeekRepoActivity receives only the report's content string under the "content" extra.
		Intent mIntent = new Intent(this, WeekRepoActivity.class);
		mIntent.putExtra("content", wrb.getContent());
		startActivity(mIntent);
	}

}
