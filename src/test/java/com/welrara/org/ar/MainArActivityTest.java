/*
 * Tests the main AR screen's links to other screens. setUp resets the app, requires the AR
 * resources to finish loading, then opens the screen and keeps its ArchitectView. The search test
 * opens the search screen on its own and picks a floor. It then polls until the world receives a
 * loadPoisFromJsonData call and checks which shop names that call carries. The other tests tap
 * buttons or fire architectsdk URLs and read the intents started next.
 */
package com.welrara.org.ar;

import android.content.Intent;

import com.welrara.org.R;
import com.welrara.org.TestSupport;
import com.welrara.org.ar.activity.CustomCameraActivity;
import com.welrara.org.ar.base.SamplePoiDetailActivity;
import com.welrara.org.ar.main.MainArActivity;
import com.welrara.org.ar.main.MainArSearchActivity;
import com.welrara.org.ar.service.WKZipService;
import com.welrara.org.pet.PetPackActivity;
import com.wikitude.architect.ArchitectView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The main AR screen on the Wikitude stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MainArActivityTest {

	MainArActivity ar;
	ArchitectView world;

	@Before
	public void setUp() {
		TestSupport.backend();
		TestSupport.freshApp();
		// Loading must end in ISFINISH, or every test here stops in setup.
		assertEquals(WKZipService.VersionCode.ISFINISH, ArTesting.loadResources());
		ar = TestSupport.open(MainArActivity.class, new Intent());
		world = (ArchitectView) ar.findViewById(R.id.architectView);
	}

	@Test
	public void floorPickedInTheSearchShowsItsShopsInTheWorld() {
		// At this point only the main index page has been loaded into the world.
		assertEquals("[ar/main/index.html]", world.loadedUrls.toString());
		TestSupport.click(ar, R.id.ar_search);
		assertNotNull(TestSupport.nextStarted(MainArSearchActivity.class));

		// The search screen is opened directly; picking floor f4 sends that floor's shops to the
		// world and finishes the search.
		MainArSearchActivity search = TestSupport.open(MainArSearchActivity.class, new Intent());
		TestSupport.click(search, R.id.f4);
		// The shops reach the world asynchronously, so the test polls until the world gets its
		// first script call.
		TestSupport.waitUntil("shops shown", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !world.javaScriptCalls.isEmpty();
			}
		});
		assertTrue(search.isFinishing());
		String js = world.javaScriptCalls.get(0);
		assertTrue(js, js.startsWith("World.loadPoisFromJsonData([{"));
		assertTrue(js, js.contains("\"name\":\"小满火锅\"") && js.contains("\"name\":\"星幕影城\""));
		// The shop whose description reads F2-203 in the next test must not appear among the f4
		// shops.
		assertFalse(js, js.contains("简衣"));
	}

	@Test
	public void buttonsAndTheWorldOpenTheOtherScreens() {
		TestSupport.click(ar, R.id.ar_pet);
		assertNotNull(TestSupport.nextStarted(PetPackActivity.class));

		// fireUrl has to report the URL as handled; the URL-encoded title arrives decoded in the
		// detail intent's extras.
		assertTrue(world.fireUrl("architectsdk://markerselected?id=3&title=%E7%AE%80%E8%A1%A3&description=F2-203"));
		Intent poi = TestSupport.nextStarted(SamplePoiDetailActivity.class);
		assertEquals("3", poi.getStringExtra(SamplePoiDetailActivity.EXTRAS_KEY_POI_ID));
		assertEquals("简衣", poi.getStringExtra(SamplePoiDetailActivity.EXTRAS_KEY_POI_TITILE));
		assertEquals("F2-203", poi.getStringExtra(SamplePoiDetailActivity.EXTRAS_KEY_POI_DESCR));
		assertFalse(ar.isFinishing());

		TestSupport.click(ar, R.id.ar_boss);
		// the camera opens (the AR engine's native plugin answers as the stand-in of every run)
		assertFalse(TestSupport.open(CustomCameraActivity.class, TestSupport.nextStarted(CustomCameraActivity.class)).isFinishing());
		// Tapping boss hands over to the camera and finishes the AR screen.
		assertTrue(ar.isFinishing());
	}

	@Test
	public void backLeavesTheArScreen() {
		TestSupport.click(ar, R.id.ar_back);
		assertTrue(ar.isFinishing());
	}
}
