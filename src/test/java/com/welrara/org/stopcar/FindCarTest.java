/*
 * Covers the member's plate list and the screens it opens. Tapping a plate looks up the car and
 * opens its detail, and the detail opens the indoor map with the car's place. Plates are added
 * through a province and letter grid and deleted on their own screen or by long press. A
 * wheel-based lookup screen and the bind screen are driven too. Each test signs in as user 1 and
 * checks both what the screens show and the rows the backend holds afterwards.
 */
package com.welrara.org.stopcar;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.NumberPicker;

import com.welrara.backend.MallBackend;
import com.welrara.org.R;
import com.welrara.org.TestSupport;
import com.welrara.org.fengmap.FengNiaoMapAcvtivity;
import com.welrara.org.stopcar.model.ParkModel;
import com.welrara.org.stopcar.pay.StopCarNumPayDeleteActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The member's plates, adding and deleting them, finding the car, its detail and the way to it. */
@RunWith(RobolectricTestRunner.class)
public class FindCarTest {

	MallBackend backend;

	@Before
	public void setUp() {
		backend = TestSupport.backend();
		TestSupport.login("1");
	}

	@Test
	public void tappingAPlateShowsWhereTheCarIsAndTheWayToIt() {
		CarLookForActivitySecond plates = TestSupport.open(CarLookForActivitySecond.class, new Intent());
		TestSupport.waitForOp(backend, "getPlateNumsByUser", 1);
		// User 1 owns three plates, listed in this order.
		assertEquals(Arrays.asList("苏A12345", "苏A66666", "苏A00001"), Parking.texts(plates, R.id.car_plateNum));

		Parking.cell(plates, R.id.car_plateNum, "苏A12345").performClick();
		TestSupport.waitForOp(backend, "getCarLocInfo", 1);
		Intent found = TestSupport.nextStarted(ParkCarDetailActivity.class);
		ParkCarDetailActivity detail = TestSupport.open(ParkCarDetailActivity.class, found);
		// The first cars row belongs to 苏A12345, so its inTime and x are what the detail and the
		// route must show.
		Map<String, String> car = backend.table("cars").get(0);
		assertEquals("苏A12345", TestSupport.text(detail, R.id.car_num));
		assertEquals("A-018", TestSupport.text(detail, R.id.parking_carplace));
		assertEquals("B3-A区", TestSupport.text(detail, R.id.parking_carplaceground));
		assertEquals(car.get("inTime"), TestSupport.text(detail, R.id.parking_intime));
		// 150 minutes is this car's stay, the same stay the pay tests charge 15 yuan for.
		assertEquals("150分钟", TestSupport.text(detail, R.id.parking_staytime));

		TestSupport.click(detail, R.id.add_car);
		// The route screen gets the car's place as a serialized ParkModel under the parkModel
		// extra.
		ParkModel route = (ParkModel) TestSupport.nextStarted(FengNiaoMapAcvtivity.class).getSerializableExtra("parkModel");
		assertEquals(car.get("x"), route.getX());
		assertEquals("1", route.getFloorId());

		// a plate whose car is not in the car park
		Parking.cell(plates, R.id.car_plateNum, "苏A00001").performClick();
		TestSupport.waitForToast("没有查询到此车的停车信息");
		// When the lookup finds no car for the plate, only the toast answers and no detail screen
		// is started.
		assertNull(TestSupport.nextStarted(ParkCarDetailActivity.class));
	}

	@Test
	public void theOnlyPlateIsLookedUpOnOpening() {
		// User 2 has a single plate, which the screen looks up without a tap and passes on as
		// carNum.
		TestSupport.login("2");
		TestSupport.open(CarLookForActivitySecond.class, new Intent());
		TestSupport.waitForOp(backend, "getCarLocInfo", 1);
		assertEquals("苏B88888", TestSupport.nextStarted(ParkCarDetailActivity.class).getStringExtra("carNum"));
	}

	@Test
	public void addingAPlateByProvinceAndLetterAndItsRefusals() {
		CarLookForActivitySecond plates = TestSupport.open(CarLookForActivitySecond.class, new Intent());
		TestSupport.waitForOp(backend, "getPlateNumsByUser", 1);
		plates.btnAdd.performClick();
		Intent request = TestSupport.nextStarted(AddCarActivity.class);

		AddCarActivity add = TestSupport.open(AddCarActivity.class, request);
		TestSupport.click(add, R.id.car_num_lin);
		// The province and letter grid lives in the popup the plate row opens; one province pick
		// and then one letter pick fill the field and close the popup.
		GridView grid = (GridView) add.PopWindow.getContentView().findViewById(R.id.gridview);
		pick(grid, 13); // 浙
		pick(grid, 1); // B
		assertEquals("浙 B", TestSupport.text(add, R.id.addcar_text1));
		assertFalse(add.PopWindow.isShowing());

		((EditText) add.findViewById(R.id.acccar_text_2)).setText("123");
		// Three characters after province and letter are refused as incomplete.
		TestSupport.click(add, R.id.btn);
		TestSupport.waitForToast("请输入完整车牌号！");
		TestSupport.freshApp();
		((EditText) add.findViewById(R.id.acccar_text_2)).setText("1234-");
		// Five characters containing a dash are refused as not a valid plate.
		TestSupport.click(add, R.id.btn);
		TestSupport.waitForToast("请输入正确车牌号");
		TestSupport.freshApp();
		((EditText) add.findViewById(R.id.acccar_text_2)).setText("12a45");
		TestSupport.click(add, R.id.btn);
		TestSupport.waitForToast("添加成功");
		assertTrue(add.isFinishing());
		// The lower-case letter is stored upper-cased, so the server holds 浙B12A45.
		assertEquals(1, Parking.count(backend, "plates", "plateNum", "浙B12A45"));

		// The result goes through Parking.delivered, so the list screen reads copied extras as on
		// a device; the new plate is appended last.
		shadowOf(plates).receiveResult(request, shadowOf(add).getResultCode(), Parking.delivered(shadowOf(add).getResultIntent()));
		assertEquals(Arrays.asList("苏A12345", "苏A66666", "苏A00001", "浙B12A45"), Parking.texts(plates, R.id.car_plateNum));

		// the same plate again
		TestSupport.freshApp();
		// The same request opens the add screen again; a refused plate leaves the screen open.
		AddCarActivity again = TestSupport.open(AddCarActivity.class, request);
		((EditText) again.findViewById(R.id.acccar_text_2)).setText("12345");
		TestSupport.click(again, R.id.btn);
		TestSupport.waitForToast("车牌号已经添加过");
		assertFalse(again.isFinishing());
	}

	private static void pick(GridView grid, int position) {
		// performItemClick needs a view, so the adapter builds the cell at that position fresh;
		// idling then runs what the click posted.
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, 0);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void deletingPlatesOnTheDeleteScreenAndByLongPress() {
		CarLookForActivitySecond plates = TestSupport.open(CarLookForActivitySecond.class, new Intent());
		TestSupport.waitForOp(backend, "getPlateNumsByUser", 1);
		plates.btnDel.performClick();
		Intent request = TestSupport.nextStarted(StopCarNumPayDeleteActivity.class);

		// The delete screen gets the plate list through the request's extras, copied as on a
		// device.
		StopCarNumPayDeleteActivity delete = TestSupport.open(StopCarNumPayDeleteActivity.class, Parking.delivered(request));
		Parking.cell(delete, R.id.car_plateNum, "苏A00001").performClick();
		// A tap asks before deleting; the question puts the action and the plate on two lines.
		assertEquals("删除车牌号\n苏A00001", Parking.question());
		Parking.confirm();
		TestSupport.waitForToast("车牌号删除成功");
		assertEquals(Arrays.asList("苏A12345", "苏A66666"), Parking.texts(delete, R.id.car_plateNum));
		// Only two of user 1's plate rows remain on the server.
		assertEquals(2, Parking.count(backend, "plates", "userId", "1"));

		// Finishing the delete screen yields the result that the list screen then receives.
		delete.finish();
		shadowOf(plates).receiveResult(request, shadowOf(delete).getResultCode(), Parking.delivered(shadowOf(delete).getResultIntent()));
		assertEquals(Arrays.asList("苏A12345", "苏A66666"), Parking.texts(plates, R.id.car_plateNum));

		// a plate already deleted on another phone
		TestSupport.freshApp();
		// The row is removed only on the server, so the list still shows the plate and the
		// long-press delete gets a not-found toast.
		backend.table("plates").removeAll(Parking.rows(backend, "plates", "plateNum", "苏A66666"));
		Parking.cell(plates, R.id.car_plateNum, "苏A66666").performLongClick();
		Parking.confirm();
		TestSupport.waitForToast("车牌号不存在");
	}

	@Test
	public void lookingForACarByTheWheelPlate() {
		CarLookForActivity look = TestSupport.open(CarLookForActivity.class, new Intent());
		// Searching before any plate is chosen is refused with a toast.
		TestSupport.click(look, R.id.btn);
		TestSupport.waitForToast("请输入车牌号");

		choosePlate(look, 12, 0, "12345"); // 苏 A
		assertEquals("苏A12345", TestSupport.text(look, R.id.car_num));
		TestSupport.click(look, R.id.btn);
		TestSupport.waitForOp(backend, "getCarLocInfo", 1);
		assertEquals("苏A12345", TestSupport.nextStarted(ParkCarDetailActivity.class).getStringExtra("carNum"));

		TestSupport.freshApp();
		// 苏A88888 has no car in the car park.
		choosePlate(look, 12, 0, "88888");
		TestSupport.click(look, R.id.btn);
		TestSupport.waitForToast("没有查询到此车的停车信息");
	}

	/** Opens the CAR wheel, turns its province and letter wheels, types the rest and presses 确定. */
	private static void choosePlate(CarLookForActivity look, int province, int letter, String rest) {
		TestSupport.click(look, R.id.car_num_lin);
		View decor = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		List<NumberPicker> wheels = new ArrayList<NumberPicker>();
		collect(decor, wheels);
		// The first picker found is taken as the province wheel and the second as the letter
		// wheel, by their order in the dialog's view tree.
		wheels.get(0).setValue(province);
		wheels.get(1).setValue(letter);
		look.wheelDialogNum.editText.setText(rest);
		decor.findViewById(android.R.id.button1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void collect(View view, List<NumberPicker> wheels) {
		// The tree is walked depth-first, so pickers come out in layout order; a picker's own
		// children are not searched.
		if (view instanceof NumberPicker) {
			wheels.add((NumberPicker) view);
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), wheels);
			}
		}
	}

	@Test
	public void bindScreenListsPlatesAndDeletesByLongPress() {
		BindCarNumberActivity bind = TestSupport.open(BindCarNumberActivity.class, new Intent());
		TestSupport.waitForOp(backend, "getPlateNumsByUser", 1);
		assertEquals(Arrays.asList("苏A12345", "苏A66666", "苏A00001"), Parking.texts(bind, R.id.default_text));

		Parking.cell(bind, R.id.default_text, "苏A66666").performLongClick();
		Parking.confirm();
		// A second plate fetch shows the list was reloaded after the delete, and the reloaded list
		// lacks 苏A66666.
		TestSupport.waitForOp(backend, "getPlateNumsByUser", 2);
		TestSupport.waitForToast("车牌号删除成功");
		assertEquals(Arrays.asList("苏A12345", "苏A00001"), Parking.texts(bind, R.id.default_text));
	}
}
