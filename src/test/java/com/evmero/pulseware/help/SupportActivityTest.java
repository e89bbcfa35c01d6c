/*
 * Checks that the support screen's list adapter holds three rows and that the second row shows the
 * support_activity_baoxiu string.
 */
package com.evmero.pulseware.help;

import static org.junit.Assert.assertEquals;

import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evmero.pulsewave.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SupportActivityTest {

	@Test
	public void supportPageListsTheAfterSaleServices() {
		SupportActivity support = Robolectric.setupActivity(SupportActivity.class);
		ListView list = (ListView) support.findViewById(R.id.support_list);
		ListAdapter adapter = list.getAdapter();
		assertEquals(3, adapter.getCount());
		// getView gets a null convertView, so the adapter builds a fresh row. Index 1 is the
		// second of the three rows.
		TextView row = (TextView) adapter.getView(1, null, list).findViewById(R.id.item_support);
		assertEquals(support.getString(R.string.support_activity_baoxiu), row.getText().toString());
	}
}
