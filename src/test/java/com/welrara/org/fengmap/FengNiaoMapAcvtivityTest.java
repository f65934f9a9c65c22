/*
 * Drives the indoor map screen under Robolectric, opening it with a ParkModel car extra and then
 * inspecting the FMMap behind the mapview. The car's floor id sets the focused floor group and an
 * image marker at the car's x, and a hint dialog asks the user to search. pickStart opens the
 * search bar, types a keyword and completes the first suggestion, which refocuses the map on the
 * start's floor and draws the route in the first line layer. layers() filters the map's layers by
 * class. The other tests check that finishing drops the pending render callback and that a car
 * without coordinates gets no route.
 */
package com.welrara.org.fengmap;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.fengmap.android.map.FMMap;
import com.fengmap.android.map.FMMapView;
import com.fengmap.android.map.layer.FMImageLayer;
import com.fengmap.android.map.layer.FMLayer;
import com.fengmap.android.map.layer.FMLineLayer;
import com.fengmap.android.map.marker.FMLineMarker;
import com.fengmap.android.map.marker.FMSegment;
import com.welrara.org.R;
import com.welrara.org.TestSupport;
import com.welrara.org.ar.ArTesting;
import com.welrara.org.stopcar.model.ParkModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The indoor map route from a picked start to the parked car. */
@RunWith(RobolectricTestRunner.class)
public class FengNiaoMapAcvtivityTest {

	@Before
	public void setUp() {
		TestSupport.backend();
		TestSupport.freshApp();
	}

	/** The map opened from the car's detail, the car on this floor at this point. */
	private FengNiaoMapAcvtivity open(String floorId, String x, String y) {
		// The car carries only a floor and coordinates; x and y are strings, and open("1", "", "")
		// passes empty ones for a car with no position.
		ParkModel car = new ParkModel();
		car.setFloorId(floorId);
		car.setX(x);
		car.setY(y);
		// The car goes in under the extra key "parkModel", so every check below depends on the
		// screen reading it at start.
		FengNiaoMapAcvtivity map = TestSupport.open(FengNiaoMapAcvtivity.class, new Intent().putExtra("parkModel", car));
		TestSupport.settle();
		return map;
	}

	/** Shows the search bar, types the keyword and picks the first suggestion. */
	private static String pickStart(FengNiaoMapAcvtivity map, String keyword) {
		// The title's right button reveals the search bar, and the assertion fails early if it
		// stays hidden.
		TestSupport.click(map, R.id.title_right_button1);
		assertEquals(View.VISIBLE, map.findViewById(R.id.search_title_bar).getVisibility());
		AutoCompleteTextView field = (AutoCompleteTextView) map.findViewById(R.id.map_search_text);
		field.setText(keyword);
		TestSupport.settle();
		ListAdapter suggestions = field.getAdapter();
		// The first suggestion's label is read before completing it, so callers can check the
		// chosen start, e.g. "B2层, 201号车位" for the keyword "201".
		String first = ((TextView) suggestions.getView(0, null, null).findViewById(R.id.default_text)).getText().toString();
		field.setListSelection(0);
		// Selecting row 0 and then calling performCompletion picks it as a tap would, which starts
		// route planning.
		field.performCompletion();
		TestSupport.settle();
		return first;
	}

	/**
	 * Keeps the layers that are instances of type, in the map's own order, so get(0) is the first
	 * of that kind; the list is empty if there are none.
	 */
	private static <T> List<T> layers(FMMap fmMap, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (FMLayer layer : fmMap.getLayers()) {
			if (type.isInstance(layer)) {
				found.add(type.cast(layer));
			}
		}
		return found;
	}

	@Test
	public void routeRunsFromThePickedStartToTheCar() {
		FengNiaoMapAcvtivity map = open("1", "13217650", "3766870");
		FMMap fmMap = ((FMMapView) map.findViewById(R.id.mapview)).getFMMap();
		// Before anything is picked, the mall theme is loaded and group 1, the car's floorId, has
		// the focus.
		assertTrue(fmMap.getThemePath().endsWith("theme_mall01.txt"));
		assertEquals(1, fmMap.getFocusGroupId());
		FMImageLayer b3 = layers(fmMap, FMImageLayer.class).get(0);
		assertEquals(1, b3.getLayerGroupId());
		// The car's marker sits at the x passed to open, within 0.01 map units.
		assertEquals(13217650, b3.getMarkers().get(0).getPosition().x, 0.01);
		Dialog hint = ShadowDialog.getShownDialogs().get(0);
		assertTrue(((TextView) hint.findViewById(R.id.dialog_msg_title)).getText().toString().startsWith("请点击右上角的查询按钮"));

		assertEquals("B2层, 201号车位", pickStart(map, "201"));
		// Picking a start on B2 moves the focus to group 2 and hides the search bar again.
		assertEquals(2, fmMap.getFocusGroupId());
		assertEquals(View.GONE, map.findViewById(R.id.search_title_bar).getVisibility());
		List<FMLineMarker> route = layers(fmMap, FMLineLayer.class).get(0).getMarkers();
		assertEquals(1, route.size());
		List<FMSegment> floors = route.get(0).getSegments();
		// from B2 by stair or lift down to the car on B3
		assertEquals(2, floors.size());
		// Segments follow the travel order, one per floor: the start's group 2 first, then the
		// car's group 1.
		assertEquals(2, floors.get(0).getGroupId());
		assertEquals(1, floors.get(1).getGroupId());
	}

	@Test
	public void leavingStopsWaitingForTheFirstRender() {
		FengNiaoMapAcvtivity map = open("1", "13217650", "3766870");
		map.finish();
		// Once finished, handlerDialog must hold no pending post of runnable.
		assertFalse(map.handlerDialog.hasCallbacks(map.runnable));
	}

	@Test
	public void carWithoutAPositionCannotBeRoutedTo() {
		FengNiaoMapAcvtivity map = open("1", "", "");
		// With empty x and y, the start can still be picked, but planning ends in the failure
		// toast and the line layer keeps no markers.
		assertEquals("B3层, 洗车店", pickStart(map, "洗车"));
		TestSupport.waitForToast("路线规划失败");
		FMMap fmMap = ((FMMapView) map.findViewById(R.id.mapview)).getFMMap();
		assertTrue(layers(fmMap, FMLineLayer.class).get(0).getMarkers().isEmpty());
	}
}
