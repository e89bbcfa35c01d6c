/*
 * Drives the LifeStyle screen under Robolectric. The open helper clicks one row of its list and
 * returns the activity intent that click started, and the test feeds each returned intent into a
 * real build of the target page. Rows 1 to 3 lead to the drink, food and self-check pages. The
 * self-check page opens a web page whose URL carries the saved account, so the account is stored
 * before LifeStyle is built.
 */
package com.evmero.pulseware.piemenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.evmero.pulseware.help.WebViewActivity;
import com.evmero.pulseware.lifestyle.DrinkActivity;
import com.evmero.pulseware.lifestyle.FoodActivity;
import com.evmero.pulseware.lifestyle.SelfCheckActivity;
import com.evmero.pulsewave.R;
import com.evmero.stub.server.StubServer;
import com.evmero.util.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LifeStyleTest {

	/**
	 * Passes null as the clicked view and uses the row as both position and id; the result is null
	 * when the click started nothing, which is how row 0 is checked.
	 */
	private static Intent open(LifeStyle life, int row) {
		ListView list = (ListView) life.findViewById(R.id.lifestyle_list);
		list.performItemClick(null, row, row);
		return shadowOf(life).getNextStartedActivity();
	}

	@Test
	public void rowsOpenDrinkFoodAndSelfCheckPages() {
		// The shared server is fetched here because the web page's expected URL is built from its
		// base URL.
		StubServer server = StubServer.shared();
		SharedPreferencesUtil.saveString(RuntimeEnvironment.getApplication(), "info_person_account", "life@example.com");
		LifeStyle life = Robolectric.buildActivity(LifeStyle.class).setup().get();
		// The list has five rows, but only rows 0 to 3 are clicked; row 0 starts no activity.
		assertEquals(5, ((ListView) life.findViewById(R.id.lifestyle_list)).getAdapter().getCount());
		assertNull(open(life, 0));

		DrinkActivity drink = Robolectric.buildActivity(DrinkActivity.class, open(life, 1)).setup().get();
		assertEquals(drink.getString(R.string.drink_activity_title),
				((TextView) drink.findViewById(R.id.sec_head_title)).getText().toString());

		FoodActivity food = Robolectric.buildActivity(FoodActivity.class, open(life, 2)).setup().get();
		ViewPager pager = (ViewPager) food.findViewById(R.id.food_pager);
		// Clicking the lunch tab moves the pager to page 1 and gives only that tab a background;
		// setCurrentItem(2) below checks the other direction, from pager to tabs.
		food.findViewById(R.id.food_lunch).performClick();
		assertEquals(1, pager.getCurrentItem());
		assertNotNull(food.findViewById(R.id.food_lunch).getBackground());
		assertNull(food.findViewById(R.id.food_breakfast).getBackground());
		pager.setCurrentItem(2);
		assertNotNull(food.findViewById(R.id.food_dinner).getBackground());
		assertNull(food.findViewById(R.id.food_lunch).getBackground());

		SelfCheckActivity check = Robolectric.buildActivity(SelfCheckActivity.class, open(life, 3)).setup().get();
		check.findViewById(R.id.selfcheck_two).performClick();
		Intent page = shadowOf(check).getNextStartedActivity();
		assertEquals(check.getString(R.string.ganmao), page.getStringExtra("title"));
		WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
		// The expected URL joins the server base, the cold self-check path, the saved account as
		// id, and type=en.
		assertEquals(server.baseUrl() + "/SelfIns/Cold?id=life@example.com&type=en",
				shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
		check.findViewById(R.id.selfcheck_onekey).performClick();
		// The one-key check button starts an activity carrying a textsize extra of 14; the 0
		// default would only appear if the extra were missing.
		assertEquals(14, shadowOf(check).getNextStartedActivity().getIntExtra("textsize", 0));
	}
}
