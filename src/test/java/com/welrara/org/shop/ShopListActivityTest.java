package com.welrara.org.shop;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.welrara.backend.MallBackend;
import com.welrara.org.R;
import com.welrara.org.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShopListActivityTest {

	MallBackend backend;

	@Before
	public void setUp() {
		backend = TestSupport.backend();
		TestSupport.login("1");
		TestSupport.freshApp();
	}

	/** The grid of the filter popup, once it shows. */
	private GridView popup() {
		// Waits rather than reads at once. The popup shows only after the tap is handled, and
		// until then the latest popup may be an earlier one that is already closed.
		TestSupport.waitUntil("the filter popup", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				PopupWindow pm = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
				return pm != null && pm.isShowing();
			}
		});
		PopupWindow pm = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// The content view is a FrameLayout whose first child is the grid. Any other popup layout
		// breaks these casts.
		return (GridView) ((FrameLayout) pm.getContentView()).getChildAt(0);
	}

	/**
	 * Taps this item of the showing filter popup. The popup closes when the exit animation of its tiles ends,
	 * which a device runs frame by frame as it draws; the host draws no frames, so the test draws one (binding
	 * the animation to the tiles) and then lets the animation time run out.
	 */
	private void choose(int position) {
		PopupWindow pm = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		GridView grid = popup();
		grid.performItemClick(null, position, position);
		View root = pm.getContentView().getRootView();
		// Drawing once starts the tiles' exit animations. The bitmap takes the root's size, so the
		// root must already be laid out with a non-zero size.
		root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
		// The first getTransformation call starts an animation at this time, 10 s ahead. The
		// second, 10 s after that, lies past any tile animation's end, so the end listeners fire.
		long later = SystemClock.uptimeMillis() + 10000;
		for (int i = 0; i < grid.getChildCount(); i++) {
			Animation animation = grid.getChildAt(i).getAnimation();
			if (animation != null) {
				animation.getTransformation(later, new Transformation());
				animation.getTransformation(later + 10000, new Transformation());
			}
		}
		// Runs what the end listeners posted, which closes the popup.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue("the popup stays open", !pm.isShowing());
	}

	@Test
	public void popupsFilterTheListAndARowOpensTheShop() {
		ShopListActivity a = TestSupport.open(ShopListActivity.class, new Intent());
		// every open shop, the closed one (9) left out
		Rows.waitRows(Rows.list(a), 8);
		assertEquals("全部类型", TestSupport.text(a, R.id.t2));

		TestSupport.click(a, R.id.r1);
		TestSupport.waitForOp(backend, "getStoreFloorSlt", 1);
		// Six floor choices are offered; position 4 gives "F4".
		assertEquals(6, popup().getAdapter().getCount());
		choose(4);
		Rows.waitRows(Rows.list(a), 2);
		assertEquals("F4", TestSupport.text(a, R.id.t1));
		assertEquals(Arrays.asList("小满火锅", "星幕影城"), Rows.texts(Rows.list(a), R.id.shop_name));

		TestSupport.click(a, R.id.r2);
		TestSupport.waitForOp(backend, "getStoreCategorySlt", 1);
		choose(1);
		Rows.waitRows(Rows.list(a), 1);
		assertEquals("餐饮美食", TestSupport.text(a, R.id.t2));
		assertEquals(Collections.singletonList("小满火锅"), Rows.texts(Rows.list(a), R.id.shop_name));
		assertEquals(Collections.singletonList("F4-401"), Rows.texts(Rows.list(a), R.id.shop_position));

		// no new shop on F4 among the food shops: the list empties and says so
		TestSupport.click(a, R.id.r3);
		TestSupport.waitForOp(backend, "getStoreFilterSlt", 1);
		choose(2);
		Rows.waitRows(Rows.list(a), 0);
		assertEquals("新店开业", TestSupport.text(a, R.id.t3));
		assertTrue(a.findViewById(R.id.img_none).isShown());

		// the floor choices are kept: the second opening asks the server nothing
		TestSupport.click(a, R.id.r1);
		TestSupport.settle();
		// The floor list is still fetched only once, so the reopened popup uses the kept choices.
		assertEquals(1, Collections.frequency(backend.opTypes(), "getStoreFloorSlt"));
		choose(0);
		Rows.waitRows(Rows.list(a), 1);
		assertEquals("晨光咖啡", Rows.texts(Rows.list(a), R.id.shop_name).get(0));
		TestSupport.click(a, R.id.r3);
		choose(0);
		Rows.waitRows(Rows.list(a), 2);
		assertEquals(Arrays.asList("小满火锅", "晨光咖啡"), Rows.texts(Rows.list(a), R.id.shop_name));

		// The second row is 晨光咖啡, whose id "2" must reach the detail screen.
		Rows.rows(Rows.list(a)).get(1).performClick();
		Intent shop = TestSupport.nextStarted(ShopDetailActivity.class);
		assertNotNull(shop);
		assertEquals("2", shop.getStringExtra("shopId"));
	}

	@Test
	public void searchFindsShopsAsTheNameIsTyped() {
		ShopSearchListActivity a = TestSupport.open(ShopSearchListActivity.class, new Intent());
		EditText edit = (EditText) a.findViewById(R.id.title_center_edit);
		edit.append("咖");
		edit.append("啡");
		// Each appended character starts its own search, so two letters make two selectStore
		// calls.
		TestSupport.waitForOp(backend, "selectStore", 2);
		Rows.waitRows(Rows.list(a), 1);
		assertEquals(Collections.singletonList("晨光咖啡"), Rows.texts(Rows.list(a), R.id.shop_name));

		edit.setText("书店");
		// the closed bookshop is not found
		Rows.waitRows(Rows.list(a), 0);
		assertTrue(a.findViewById(R.id.img_none).isShown());

		// an emptied box clears the list without asking
		edit.setText("");
		TestSupport.settle();
		// Three calls: two typed letters plus 书店. Clearing the box adds none.
		assertEquals(3, Collections.frequency(backend.opTypes(), "selectStore"));
		assertTrue(!a.findViewById(R.id.img_none).isShown());

		edit.append("影");
		Rows.waitRows(Rows.list(a), 1);
		Rows.rows(Rows.list(a)).get(0).performClick();
		// The search row opens the detail screen with the shop's own id.
		assertEquals("5", TestSupport.nextStarted(ShopDetailActivity.class).getStringExtra("shopId"));
	}
}
