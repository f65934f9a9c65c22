/*
 * Drives the parking payment flow for PLATE, signed in as user 1. Choosing a plate checks its fee.
 * The fee screen shows the amount, coupons and points, and points, coupons, WeChat and Alipay each
 * reduce or settle what is due. Tests check the screens and the backend's users, cars,
 * plateCoupons and payments rows, and several change those rows while a screen is open to see how
 * the app answers. ParkPayModelInfo's payment state is cleared before each test so that none
 * carries over.
 */
package com.welrara.org.stopcar;

import android.content.Intent;
import android.widget.EditText;

import com.alipay.sdk.app.PayTask;
import com.welrara.backend.MallBackend;
import com.welrara.org.R;
import com.welrara.org.TestSupport;
import com.welrara.org.stopcar.model.ParkPayModelInfo;
import com.welrara.org.stopcar.pay.CarHistoryActivity;
import com.welrara.org.stopcar.pay.ListPayMentActivity;
import com.welrara.org.stopcar.pay.PayMentActivity;
import com.welrara.org.stopcar.pay.PaySuccessActivity;
import com.welrara.org.stopcar.pay.PointActivity;
import com.welrara.org.stopcar.pay.StopCarNumPayChooseActivity;
import com.welrara.org.stopcar.pay.StopCarPayActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The fee, paying it by points, coupon, WeChat or Alipay, the success screen and the history. */
@RunWith(RobolectricTestRunner.class)
public class PayParkingTest {

	static final String PLATE = "苏A12345"; // in for 150 minutes: three hours begun, 15 yuan

	MallBackend backend;

	@Before
	public void setUp() {
		backend = TestSupport.backend();
		TestSupport.login("1");
		// a new run of the app starts with no payment under way
		ParkPayModelInfo.onDestory();
	}

	/** The fee screen for PLATE, kept with its controller so the test can leave it and come back. */
	private ActivityController<StopCarPayActivity> feeScreen() {
		// setup takes the screen through create, start and resume; keeping the controller lets
		// comeBack replay leaving the screen and returning to it.
		ActivityController<StopCarPayActivity> fee = Robolectric.buildActivity(StopCarPayActivity.class,
				new Intent().putExtra("plateNums", PLATE)).setup();
		TestSupport.waitForOp(backend, "getUserById", 1);
		return fee;
	}

	private static void comeBack(ActivityController<StopCarPayActivity> fee) {
		// This is the lifecycle order a screen goes through when a screen on top of it closes;
		// callers then wait for the fee screen's next fetch.
		fee.pause().stop().restart().start().resume();
	}

	@Test
	public void choosingAPlateChecksItsFee() {
		StopCarNumPayChooseActivity choose = TestSupport.open(StopCarNumPayChooseActivity.class, new Intent());
		TestSupport.waitForOp(backend, "getPlateNumsByUser", 1);
		// in for 20 minutes, still free
		Parking.cell(choose, R.id.car_plateNum, "苏A66666").performClick();
		TestSupport.waitForToast("未产生停车费用");
		Parking.cell(choose, R.id.car_plateNum, PLATE).performClick();
		// One fee check is made per tapped plate, and only the charged plate opens the fee screen.
		TestSupport.waitForOp(backend, "getParklotFee", 2);
		assertEquals(PLATE, TestSupport.nextStarted(StopCarPayActivity.class).getStringExtra("plateNums"));
	}

	@Test
	public void theOnlyPlateHasItsFeeCheckedOnOpening() {
		TestSupport.login("2");
		TestSupport.open(StopCarNumPayChooseActivity.class, new Intent());
		TestSupport.waitForOp(backend, "getParklotFee", 1);
		assertEquals("苏B88888", TestSupport.nextStarted(StopCarPayActivity.class).getStringExtra("plateNums"));
	}

	@Test
	public void payingByPointsUntilNothingIsDue() {
		ActivityController<StopCarPayActivity> controller = feeScreen();
		StopCarPayActivity fee = controller.get();
		// The coupon count comes in its own request, after the user fetch that feeScreen waits
		// for.
		TestSupport.waitForOp(backend, "getUseablePlateCouponCount", 1);
		assertEquals(PLATE, TestSupport.text(fee, R.id.platenum));
		assertEquals("¥ 15.0元", TestSupport.text(fee, R.id.total_money));
		assertEquals("还有3张优惠券可用", TestSupport.text(fee, R.id.stopcarpay_coupon));
		assertEquals("拥有1280积分", TestSupport.text(fee, R.id.stopcarpay_point));

		// 3 yuan for 150 points
		TestSupport.click(fee, R.id.stopcarpay_point_layout);
		PointActivity points = TestSupport.open(PointActivity.class, TestSupport.nextStarted(PointActivity.class));
		assertEquals("当前拥有1280积分", TestSupport.text(points, R.id.point_pay_text));
		assertEquals("待支付金额 ¥15元", TestSupport.text(points, R.id.point_pay_text1));
		((EditText) points.findViewById(R.id.etAmount)).setText("3");
		TestSupport.click(points, R.id.point_pay);
		// Points go at 50 to the yuan, so 3 yuan asks for 3 × 50 = 150 points.
		assertEquals("150积分\n可抵扣¥3元", Parking.question());
		Parking.confirm();
		TestSupport.waitForOp(backend, "useCentToPayMoney", 1);
		assertTrue(points.isFinishing());
		// 1280 − 150 = 1130 points are left on the user row.
		assertEquals("1130", Parking.rows(backend, "users", "userId", "1").get(0).get("stageCent"));

		comeBack(controller);
		TestSupport.waitForOp(backend, "getUserById", 2);
		assertFalse(fee.isFinishing());
		assertEquals("拥有1130积分", TestSupport.text(fee, R.id.stopcarpay_point));
		// 15 − 3 = 12 yuan is still due on return.
		assertEquals("¥ 12.0元", TestSupport.text(fee, R.id.total_money));

		// the 12 yuan still due, at once
		TestSupport.click(fee, R.id.stopcarpay_point_layout);
		points = TestSupport.open(PointActivity.class, TestSupport.nextStarted(PointActivity.class));
		assertEquals("待支付金额 ¥12元", TestSupport.text(points, R.id.point_pay_text1));
		// point_all_pay offers the whole 12 yuan, 12 × 50 = 600 points, leaving 1130 − 600 = 530.
		TestSupport.click(points, R.id.point_all_pay);
		assertEquals("600积分\n可抵扣¥12元", Parking.question());
		Parking.confirm();
		TestSupport.waitForOp(backend, "useCentToPayMoney", 2);
		assertEquals("530", Parking.rows(backend, "users", "userId", "1").get(0).get("stageCent"));

		comeBack(controller);
		TestSupport.waitForOp(backend, "getParklotFee", 3);
		// With nothing left due, the fee screen finishes after the third fee check and the success
		// screen is started.
		assertTrue(fee.isFinishing());
		PaySuccessActivity success = TestSupport.open(PaySuccessActivity.class, TestSupport.nextStarted(PaySuccessActivity.class));
		TestSupport.click(success, R.id.look_history);
		assertNotNull(TestSupport.nextStarted(CarHistoryActivity.class));

		// the next check finds nothing to pay
		StopCarNumPayChooseActivity choose = TestSupport.open(StopCarNumPayChooseActivity.class, new Intent());
		TestSupport.waitForOp(backend, "getPlateNumsByUser", 1);
		Parking.cell(choose, R.id.car_plateNum, PLATE).performClick();
		TestSupport.waitForToast("未产生停车费用");
		assertNull(TestSupport.nextStarted(StopCarPayActivity.class));
	}

	@Test
	public void pointScreenCapsTheAmountAndHearsTheServer() {
		// paymoney is in hundredths of a yuan, so 1500 is the 15 yuan due.
		Intent intent = new Intent().putExtra("paymoney", "1500").putExtra("paypoint", "1280").putExtra("plateNums", PLATE);
		PointActivity points = TestSupport.open(PointActivity.class, intent);
		EditText amount = (EditText) points.findViewById(R.id.etAmount);
		// more than the points buy: the field falls back to 1280 / 50 = 25; more than is due: 15
		amount.setText("40");
		assertEquals("25", amount.getText().toString());
		TestSupport.click(points, R.id.point_pay);
		// Capped at the 15 yuan due, the question asks 15 × 50 = 750 points.
		assertEquals("750积分\n可抵扣¥15元", Parking.question());
		// points spent meanwhile on another phone
		Parking.rows(backend, "users", "userId", "1").get(0).put("stageCent", "100");
		Parking.confirm();
		TestSupport.waitForToast("积分不足");
		assertFalse(points.isFinishing());

		TestSupport.freshApp();
		PointActivity none = TestSupport.open(PointActivity.class, intent.putExtra("paypoint", "0"));
		TestSupport.click(none, R.id.point_all_pay);
		TestSupport.waitForToast("没有可以使用的积分");
	}

	@Test
	public void payingByACouponAndTheCouponCodes() {
		StopCarPayActivity fee = feeScreen().get();
		TestSupport.click(fee, R.id.stopcarpay_coupon_layout);
		ListPayMentActivity coupons = TestSupport.open(ListPayMentActivity.class, TestSupport.nextStarted(ListPayMentActivity.class));
		TestSupport.waitForOp(backend, "getPlateCouponByUserIdPlateNum", 1);
		// for the member, for this plate, for this car's parking ticket
		assertEquals(Arrays.asList("5.0元", "1.0h", "3.0元"), Parking.texts(coupons, R.id.item_coupin_money));

		Map<String, String> hour = Parking.rows(backend, "plateCoupons", "couponCode", "PC1002").get(0);
		Parking.cell(coupons, R.id.item_coupin_text, "影城观影免停1小时").performClick();
		TestSupport.settle();
		// The question shows the coupon's name, then the useStart and useEnd of its server row.
		assertEquals("影城观影免停1小时\n" + hour.get("useStart") + "至" + hour.get("useEnd"), Parking.question());
		Parking.confirm();
		TestSupport.waitForToast("优惠券使用成功");
		assertTrue(coupons.isFinishing());
		// The used coupon's state becomes 2, and the car's couponPaid becomes 500, one hour at 5
		// yuan in hundredths of a yuan.
		assertEquals("2", hour.get("state"));
		assertEquals("500", Parking.rows(backend, "cars", "plateNum", PLATE).get(0).get("couponPaid"));

		// what may change while the list is open
		Map<String, String> five = Parking.rows(backend, "plateCoupons", "couponCode", "PC1001").get(0);
		coupons = TestSupport.open(ListPayMentActivity.class, new Intent().putExtra("plateNums", PLATE));
		TestSupport.waitForOp(backend, "getPlateCouponByUserIdPlateNum", 2);
		// Each change below is made to a server row after the list has loaded, so each refusal
		// must come from the server at the moment of use: an end already reached, a coupon in
		// state 2, then a car already paid.
		five.put("useEnd", hour.get("useStart"));
		useFive(coupons, "优惠券已过期");
		five.put("useEnd", hour.get("useEnd"));
		five.put("state", "2");
		useFive(coupons, "优惠券使用失败");
		// isFinishing stays true once set, so this shows that neither of the first two refusals
		// closed the list; only the already-paid answer does.
		assertFalse(coupons.isFinishing());
		five.put("state", "0");
		Parking.rows(backend, "cars", "plateNum", PLATE).get(0).put("paid", "1000");
		useFive(coupons, "车辆已缴费");
		assertTrue(coupons.isFinishing());
	}

	private static void useFive(ListPayMentActivity coupons, String toast) {
		TestSupport.freshApp();
		Parking.cell(coupons, R.id.item_coupin_text, "购物满200停车减5元").performClick();
		TestSupport.settle();
		Parking.confirm();
		TestSupport.waitForToast(toast);
	}

	@Test
	public void weChatPayAsksForWhatIsStillDueAndStopsAtNotInstalled() {
		// 5 yuan of the 15 paid by a coupon already
		Parking.rows(backend, "cars", "plateNum", PLATE).get(0).put("couponPaid", "500");
		// With 500 of the 1500 already covered, the pay screen asks 15 − 5 = 10 yuan, and the
		// order is written with amount 1000.
		StopCarPayActivity fee = feeScreen().get();
		TestSupport.click(fee, R.id.payment_button);
		PayMentActivity pay = TestSupport.open(PayMentActivity.class, TestSupport.nextStarted(PayMentActivity.class));
		TestSupport.waitForOp(backend, "getParklotFee", 2);
		assertEquals(PLATE, TestSupport.text(pay, R.id.payment_datail_platenum));
		assertEquals("确认支付 ¥ 10.0元", TestSupport.text(pay, R.id.payment_button));

		TestSupport.click(pay, R.id.payment_button);
		TestSupport.waitForOp(backend, "addWxOrder", 1);
		TestSupport.waitForToast("请下载微信..");
		Map<String, String> order = backend.table("payments").get(0);
		assertEquals("wx", order.get("channel"));
		assertEquals("1000", order.get("amount"));
		// The order row is written before WeChat is found missing, and it is left in state 0.
		assertEquals("0", order.get("state"));
	}

	@Test
	public void alipaySignsTheOrderAndOnlyAPaidAnswerLeadsToSuccess() {
		StopCarPayActivity fee = feeScreen().get();
		TestSupport.click(fee, R.id.payment_button);
		PayMentActivity pay = TestSupport.open(PayMentActivity.class, TestSupport.nextStarted(PayMentActivity.class));
		TestSupport.waitForOp(backend, "getParklotFee", 2);
		TestSupport.click(pay, R.id.pay_zfb);

		TestSupport.click(pay, R.id.payment_button);
		TestSupport.waitForOp(backend, "addAlipayOrder", 1);
		// the answer of the billing stand-in: the order was signed (an unsigned one never reaches it) but not paid
		TestSupport.waitForToast("取消支付");
		assertEquals("alipay", backend.table("payments").get(0).get("channel"));
		// After the unpaid answer the fee count reaches 4, yet the pay screen stays open and no
		// success screen starts.
		TestSupport.waitForOp(backend, "getParklotFee", 4);
		assertFalse(pay.isFinishing());
		assertNull(TestSupport.nextStarted(PaySuccessActivity.class));

		TestSupport.freshApp();
		// setNextResult sets the answer the next pay call returns; resultStatus 9000 is the answer
		// the app treats as paid, and it closes both the pay and fee screens.
		PayTask.setNextResult("resultStatus={9000};memo={};result={}");
		TestSupport.click(pay, R.id.payment_button);
		TestSupport.waitForOp(backend, "addAlipayOrder", 2);
		TestSupport.waitForToast("支付成功!");
		TestSupport.waitForOp(backend, "getParklotFee", 6);
		assertNotNull(TestSupport.nextStarted(PaySuccessActivity.class));
		assertTrue(pay.isFinishing());
		assertTrue(fee.isFinishing());
	}

	@Test
	public void historyShowsEachKindOfPayment() {
		CarHistoryActivity history = TestSupport.open(CarHistoryActivity.class, new Intent());
		TestSupport.waitForOp(backend, "getOrderList", 1);
		// newest first: by coupon, by points, by money
		assertEquals(Arrays.asList("优惠券优惠", "积分优惠", ""), Parking.texts(history, R.id.coupon_name));
		assertEquals(Arrays.asList("¥5.0元", "¥15.0元", ""), Parking.texts(history, R.id.free_money));
		assertEquals("¥20.00元 - 微信支付", Parking.texts(history, R.id.pay_money).get(2));
		assertEquals(Arrays.asList("苏A66666", PLATE, PLATE), Parking.texts(history, R.id.plateNums));
	}
}
