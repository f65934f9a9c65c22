/*
 * Checks the city chooser using lists built from "name initial" strings and passed as the listCity
 * extra. The tests read the adapter order after the screen sorts it and check which rows show
 * their group letter. They drive the SideBar by touching at a letter's computed height. Clicking a
 * row checks both the updateCity broadcast and the activity result.
 */
package com.welrara.org.base.util.city;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.welrara.org.R;
import com.welrara.org.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.welrara.org.TestHelpers.lastBroadcast;
import static com.welrara.org.TestHelpers.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The city chooser: the listCity extra sorted by initial, the letter bar, and a pick. */
@RunWith(RobolectricTestRunner.class)
public class CityChooseDetailActivityTest {

	/** Cities from "name initial" pairs, comma-separated. */
	private static ArrayList<CityPubModel> cities(String spec) {
		ArrayList<CityPubModel> cities = new ArrayList<CityPubModel>();
		// Each entry is split on its space; an entry with no space makes [1] throw
		// ArrayIndexOutOfBoundsException.
		for (String city : spec.split(",")) {
			CityPubModel model = new CityPubModel();
			model.setCityName(city.split(" ")[0]);
			model.setFirstName(city.split(" ")[1]);
			cities.add(model);
		}
		return cities;
	}

	@Test
	public void citiesSortByInitialAndAPickIsBroadcast() {
		// @ and # are not letters: the sorted order puts @ first and # last, with the three C
		// cities grouped together.
		ArrayList<CityPubModel> cities = cities("南京 N,其他 #,北京 B,常州 C,上海 S,当前城市 @,重庆 C,杭州 H,广州 G,成都 C,青岛 Q,武汉 W");
		CityChooseDetailActivity chooser = TestSupport.open(CityChooseDetailActivity.class, new Intent().putExtra("listCity", cities));
		assertEquals("城市列表", TestSupport.text(chooser, R.id.title_center_text));
		ListView list = chooser.findViewById(R.id.country_lvcountry);
		List<String> order = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			order.add(((CityPubModel) list.getAdapter().getItem(i)).getFirstName());
		}
		assertEquals("[@, B, C, C, C, G, H, N, Q, S, W, #]", order.toString());
		// the letter heads only the first city of its group
		assertEquals("C", text(list.getAdapter().getView(2, null, list), R.id.default_text_title));
		// Row 3, the second C city, hides its letter.
		assertEquals(View.GONE, list.getAdapter().getView(3, null, list).findViewById(R.id.default_text_title).getVisibility());

		// touching G on the letter bar brings the G city to the top; Z (no city) leaves the list there
		touchLetter(chooser, "G");
		// Index 5 is the G city, since @, B and the three C cities come first.
		assertEquals(5, list.getFirstVisiblePosition());
		touchLetter(chooser, "Z");
		// Z has no city, so the list is left where the G touch put it.
		assertEquals(5, list.getFirstVisiblePosition());

		touchLetter(chooser, "N");
		// After the N touch the N city is the first visible child.
		View nanjing = list.getChildAt(0);
		assertEquals("南京", text(nanjing, R.id.default_text));
		nanjing.performClick();
		assertEquals("南京", lastBroadcast("updateCity").getStringExtra("cityName"));
		assertTrue(chooser.isFinishing());
		// the caller gets the pick as the result
		assertEquals(1, shadowOf(chooser).getResultCode());
		assertEquals("南京", shadowOf(chooser).getResultIntent().getStringExtra("cityName"));
	}

	@Test
	public void citiesWithTheSameMarkKeepTheirOrder() {
		// Cities with the same mark keep their given order, and @ still sorts before B and # after
		// it.
		ArrayList<CityPubModel> cities = cities("其他 #,海外 #,北京 B,当前城市 @,定位城市 @");
		ListView list = TestSupport.open(CityChooseDetailActivity.class, new Intent().putExtra("listCity", cities))
				.findViewById(R.id.country_lvcountry);
		List<String> order = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			order.add(((CityPubModel) list.getAdapter().getItem(i)).getCityName());
		}
		assertEquals("[当前城市, 定位城市, 北京, 其他, 海外]", order.toString());
	}

	private static void touchLetter(CityChooseDetailActivity chooser, String letter) {
		// Idling first lets the bar be laid out, so its height is known.
		shadowOf(Looper.getMainLooper()).idle();
		SideBar bar = chooser.findViewById(R.id.sidrbar);
		// The bar is split evenly among SideBar.LETTERS and the touch lands mid-slot; for example,
		// index 2 on a 600 px bar of 30 letters gives 2.5 * 20 = 50 px.
		float y = (Arrays.asList(SideBar.LETTERS).indexOf(letter) + 0.5f) * bar.getHeight() / SideBar.LETTERS.length;
		long t = SystemClock.uptimeMillis();
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 5, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}
}
