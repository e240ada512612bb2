package com.talnedor.tlpzbw;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnedor.api.BirthdayApi;
import com.talnedor.api.ParamRequest;
import com.talnedor.app.entity.Birthday;
import com.talnedor.app.http.RequestManager;
import com.talnedor.app.http.RequestParams;
import com.talnedor.backend.Backend;
import com.talnedor.tlpzbw.service.MainActionService;
import com.talnedor.tlpzbw.api.parser.StringMapParser;
import com.talnedor.tlpzbw.view.PayPsdInputView;
import com.willy.ratingbar.ScaleRatingBar;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A paid master divination (the list of masters, booking, rating the order, a master's ratings), the master's income records. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MasterTest {

	private static Backend backend;

	@BeforeClass
	public static void startBackend() throws Exception {
		backend = Screens.startBackend();
	}

	@AfterClass
	public static void stopBackend() {
		backend.stop();
	}

	@Test
	public void masterDetailShowsTheMaster() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MasterDivinationDetailActivity.class).putExtra("uid", "2001");
		Activity detail = Screens.start(intent);
		List<String> texts = Screens.texts(detail);
		assertTrue(texts.toString(), texts.contains("星野老师"));
	}

	/** "+ 关注" on the master's page follows the master: the page shows "已关注" when it opens again. */
	@Test
	public void followTheMasterFromItsPage() throws Exception {
		TarotGameTest.login();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MasterDivinationDetailActivity.class).putExtra("uid", "2001");
		Screens.click(Screens.start(intent), "+ 关注");
		Activity again = Screens.start(intent);
		assertTrue(Screens.texts(again).toString(), Screens.texts(again).contains("已关注"));
		Screens.click(again, "已关注");
	}

	/** A service chosen on the master's page is ordered with the first coupon, paid from the wallet (the coupon is then used), and leads to the chat about it, where it is ended. */
	@Test
	public void bookAServicePayFromTheWalletAndConsult() throws Exception {
		TarotGameTest.login();
		Activity order = orderFor("事业占卜");
		assertEquals("新人占卜券 -￥5", ((TextView) order.findViewById(R.id.tv_coupon)).getText().toString());
		assertEquals("应付金额:￥44", ((TextView) order.findViewById(R.id.tv_allPrice)).getText().toString());
		Screens.click(order, "钱包支付");
		assertTrue(Screens.texts(order).toString(), Screens.texts(order).contains("余额：¥66.5"));

		order.findViewById(R.id.btn_pay).performClick();
		Screens.settle();
		Intent toPay = Screens.nextStarted(order);
		assertEquals(44.0, toPay.getDoubleExtra("payValue", 0), 0);
		Activity pay = Screens.start(toPay);
		((PayPsdInputView) pay.findViewById(R.id.input_pwd)).setText("123456");
		Screens.settle();
		pay.findViewById(R.id.tv_cancel).performClick();
		shadowOf(order).receiveResult(toPay, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
		Screens.settle();
		assertEquals("星野老师", ((TextView) order.findViewById(R.id.tv_resultName)).getText().toString());
		assertEquals("￥44", ((TextView) order.findViewById(R.id.tv_resultPrice)).getText().toString());
		assertEquals(22.5, WalletTest.wallet().getDouble("balance"), 0);
		// the coupon is used: it is under 已使用 and no longer taken off an order
		Activity coupons = Screens.start(TaskCouponsActivity.class);
		Screens.click(coupons, "已使用");
		List<android.support.v4.app.Fragment> tabs = ReflectionHelpers.getField(coupons, "fragments");
		assertNull(Screens.findByText(tabs.get(0).getView(), "新人占卜券"));
		assertTrue(Screens.findByText(tabs.get(1).getView(), "新人占卜券") != null);
		assertEquals("0张可用", ((TextView) orderFor("塔罗情感解读").findViewById(R.id.tv_coupon)).getText().toString());
		Screens.Answer<ParamRequest> again = new Screens.Answer<>();
		BirthdayApi.createDivinationOrder("", "501", "4001", again);
		Screens.settle();
		assertEquals("2900", again.value.getParam("pay_price"));

		order.findViewById(R.id.btn_consult).performClick();
		Intent chat = Screens.nextStarted(order);
		assertEquals(IMChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("acc2001", chat.getStringExtra("account"));
		assertEquals(((TextView) order.findViewById(R.id.tv_resultOrderId)).getText().toString(), chat.getStringExtra("orderId"));

		// the chat about the paid order shows the service and the way to end it, and takes messages past the daily three
		IMChatActivity consult = Screens.start(chat);
		Screens.settle();
		assertEquals("事业占卜", ((TextView) consult.findViewById(R.id.tv_desc)).getText().toString());
		assertEquals(View.VISIBLE, consult.findViewById(R.id.btn_finishServer).getVisibility());
		EditText input = ImChatTest.input(consult.getWindow().getDecorView());
		for (int i = 1; i <= 4; i++) {
			input.setText("第" + i + "条");
			Screens.click(consult, "发送");
		}
		List<com.netease.nimlib.sdk.msg.model.IMMessage> sent = com.netease.nimlib.sdk.NIMClient.getService(com.netease.nimlib.sdk.msg.MsgService.class).queryMessages("acc2001");
		assertEquals("第4条", sent.get(sent.size() - 1).getContent());

		// 结束并评价 ends the consultation: the rating screen opens, and 我的咨询 lists it under 已完成
		consult.findViewById(R.id.btn_finishServer).performClick();
		Screens.settle();
		Screens.findByText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "结束并评价").performClick();
		Screens.settle();
		assertEquals(MasterEvaluateActivity.class.getName(), Screens.nextStarted(consult).getComponent().getClassName());
		Activity mine = Screens.start(CenterAskOtherActivity.class);
		Screens.click(mine, "已完成");
		assertTrue(Screens.texts(mine).toString(), Screens.texts(mine).contains("事业占卜"));
		MyApplication.getInstance().logoutNim();
	}

	/** The payment stand-in answers unpaid: the order stays open to pay, with its number and a cancel button (阿青's, at full price: she has no coupon). */
	@Test
	public void anOrderLeftUnpaidStaysOpenToPay() throws Exception {
		WalletTest.login("13900000000", "123456");
		Activity order = orderFor("塔罗情感解读");
		order.findViewById(R.id.btn_pay).performClick();
		Screens.settle();
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
		assertFalse(((TextView) order.findViewById(R.id.tv_orderId)).getText().toString().isEmpty());
		assertEquals(View.VISIBLE, order.findViewById(R.id.btn_cancel).getVisibility());
		assertEquals(View.VISIBLE, order.findViewById(R.id.payLayout).getVisibility());
		assertEquals("应付金额:￥29", ((TextView) order.findViewById(R.id.tv_allPrice)).getText().toString());
	}

	/** The list of masters shows the masters from the server; tapping one opens that master's page. */
	@Test
	public void masterListShowsTheMastersAndOpensOne() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MasterListActivity.class).putExtra("title", "塔罗大师");
		Activity list = Screens.start(intent);
		List<String> texts = Screens.texts(list);
		assertTrue(texts.toString(), texts.contains("塔罗大师") && texts.contains("星野老师") && texts.contains("326解答") && texts.contains("3评价"));
		assertTrue(texts.toString(), texts.contains("青禾") && texts.contains("12分钟回复") && texts.contains("￥19"));

		Screens.click(list, "青禾");
		Intent toDetail = Screens.nextStarted(list);
		assertEquals(MasterDivinationDetailActivity.class.getName(), toDetail.getComponent().getClassName());
		assertEquals("2002", toDetail.getStringExtra("uid"));
		assertEquals("master_list", toDetail.getStringExtra("r"));
	}

	/** A finished order is rated from the chat (the intent IMChatActivity builds): scores, a tag and the text reach the order on the server and the master's ratings. */
	@Test
	public void aFinishedOrderIsRatedOnTheServer() throws Exception {
		TarotGameTest.login();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MasterEvaluateActivity.class).putExtra("orderId", "3001");
		Activity evaluate = Screens.start(intent);
		RecyclerView tags = evaluate.findViewById(R.id.gv_words);
		assertEquals(3, tags.getAdapter().getItemCount());
		tags.getChildAt(1).findViewById(R.id.tv_evaluate).performClick();
		((ScaleRatingBar) evaluate.findViewById(R.id.srb_answer_speed)).setRating(4);
		((EditText) evaluate.findViewById(R.id.et_content)).setText("解读很细，回复稍慢");
		evaluate.findViewById(R.id.btn_commit).performClick();
		Screens.settle();
		assertEquals("成功", ShadowToast.getTextOfLatestToast());
		assertTrue(evaluate.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(evaluate).getResultCode());

		// The good rating asks for the overlay permission, then the master's avatar shows over the screen for a moment
		Intent permission = Screens.nextStarted(evaluate);
		assertEquals(PermissionActivity.class.getName(), permission.getComponent().getClassName());
		assertEquals("https://m.app.example/avatar/2001.png", permission.getStringExtra("avatar"));
		ActivityController<PermissionActivity> page = Robolectric.buildActivity(PermissionActivity.class, permission).setup();
		assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Screens.nextStarted(page.get()).getAction());
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		MainActionService service = Robolectric.buildService(MainActionService.class, started).create().get();
		ShadowSettings.setCanDrawOverlays(true);
		page.pause().resume();
		assertTrue(page.get().isFinishing());
		assertTrue(overlay(service) instanceof ImageView);
		Screens.settle();
		assertNull(overlay(service));

		Screens.Answer<ParamRequest> order = new Screens.Answer<>();
		RequestParams params = new RequestParams();
		params.addParam("order_id", "3001");
		RequestManager.getInstance().getWithParams(BirthdayApi.getBaseUrl() + "/tarot/get_divination_order", params, new StringMapParser(), order);
		Screens.settle();
		assertEquals("5.0", order.value.getParam("quality"));
		assertEquals("4.0", order.value.getParam("speed"));
		assertEquals("[\"2\"]", order.value.getParam("chat_markings"));
		assertEquals("解读很细，回复稍慢", order.value.getParam("content"));
		assertEquals("4", order.value.getParam("status"));

		// the rating leads the master's ratings, with its tag and the service bought
		Activity marks = Screens.start(new Intent(RuntimeEnvironment.getApplication(), MasterMarksActivity.class).putExtra("uid", "2001"));
		List<String> texts = Screens.texts(marks);
		assertTrue(texts.toString(), texts.contains("解读很细，回复稍慢") && texts.contains("# 耐心细致") && texts.contains("已购买：塔罗情感解读"));
	}

	/** The view of the window shown over other apps, or null. */
	private static View overlay(Context context) {
		for (View view : ((ShadowWindowManagerImpl) Shadow.extract(context.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
			if (((WindowManager.LayoutParams) view.getLayoutParams()).type == WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY) {
				return view;
			}
		}
		return null;
	}

	/** "查看全部评价" on the master's page follows its link to all of that master's ratings, with the three scores above them. */
	@Test
	public void allRatingsOfAMasterFromItsPage() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MasterDivinationDetailActivity.class).putExtra("uid", "2001");
		Activity detail = Screens.start(intent);
		Screens.click(detail, "查看全部评价");
		Activity marks = Screens.start(Screens.linked(Screens.nextStarted(detail)));
		assertEquals(MasterMarksActivity.class, marks.getClass());
		List<String> texts = Screens.texts(marks);
		assertTrue(texts.toString(), texts.contains("4.8") && texts.contains("5.0") && texts.contains("4.5"));
		assertTrue(texts.toString(), texts.contains("说得很准，心里踏实多了。") && texts.contains("很耐心，分析得很细。") && texts.contains("第一次占卜，体验很好。"));
		assertTrue(texts.toString(), texts.contains("已购买：事业占卜") && texts.contains("阿青"));
		assertFalse(texts.toString(), texts.contains("职场建议很实用。"));
	}

	/** Opens master 2001's page as the list does, picks the service in the service sheet and opens the order screen it starts. */
	private static Activity orderFor(String service) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MasterDivinationDetailActivity.class).putExtra("uid", "2001");
		Activity detail = Screens.start(intent);
		detail.findViewById(R.id.tv_comeon_money).performClick();
		Screens.settle();
		View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		assertTrue("no " + service, clickText(sheet, service));
		Screens.settle();
		assertTrue(clickText(sheet, "购买"));
		Screens.settle();
		Intent toOrder = Screens.nextStarted(detail);
		assertEquals(MasterOrderActivity.class.getName(), toOrder.getComponent().getClassName());
		return Screens.start(toOrder);
	}

	private static boolean clickText(View view, String text) {
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
			while (!view.isClickable() && view.getParent() instanceof View) {
				view = (View) view.getParent();
			}
			return view.performClick();
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			if (clickText(((ViewGroup) view).getChildAt(i), text)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void incomeRecordsForAChosenMonth() throws Exception {
		Activity income = incomeFor(2024, 5);
		assertEquals("29.00", ((TextView) income.findViewById(R.id.tv_income)).getText().toString());
		assertEquals("共2笔，已结算1笔", ((TextView) income.findViewById(R.id.tv_income_count)).getText().toString());
	}

	@Test
	public void aMonthWithoutIncomeShowsTheEmptyState() throws Exception {
		Activity income = incomeFor(2023, 1);
		assertEquals("2023年1月收益明细", ((TextView) income.findViewById(R.id.tv_nothing_date)).getText().toString());
		assertEquals("共0笔，已结算0笔", ((TextView) income.findViewById(R.id.tv_income_count)).getText().toString());
	}

	/** Opens the income screen signed in and picks the month through the date chooser. */
	private static Activity incomeFor(int year, int month) throws Exception {
		TarotGameTest.login();
		Activity income = Screens.start(MasterIncomActivity.class);
		income.findViewById(R.id.tv_action_right).performClick();
		Intent toDates = Screens.nextStarted(income);
		Birthday date = new Birthday();
		date.setYear(year);
		date.setMonth(month);
		ArrayList<Birthday> dates = new ArrayList<>();
		dates.add(date);
		shadowOf(income).receiveResult(toDates, Activity.RESULT_OK, new Intent().putExtra("dates", dates));
		Screens.settle();
		return income;
	}

	/** Opened, the income screen asks for the current month; with no income in it (the records are from 2024) the empty state shows for that month. */
	@Test
	public void openingTheIncomeScreenOnAMonthWithoutIncomeShowsTheEmptyState() throws Exception {
		TarotGameTest.login();
		Activity income = Screens.start(MasterIncomActivity.class);
		java.util.Calendar now = java.util.Calendar.getInstance();
		assertEquals(View.VISIBLE, income.findViewById(R.id.tv_nothing).getVisibility());
		assertEquals(now.get(java.util.Calendar.YEAR) + "年" + (now.get(java.util.Calendar.MONTH) + 1) + "月收益明细",
				((TextView) income.findViewById(R.id.tv_nothing_date)).getText().toString());
	}
}
