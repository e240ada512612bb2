package com.talnedor.tlpzbw;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.talnedor.api.BirthdayApi;
import com.talnedor.api.ContactProfile;
import com.talnedor.app.entity.CartItem;
import com.talnedor.app.utils.CommonUtils;
import com.talnedor.backend.Backend;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Browsing and searching goods, placing an order, the order detail and cancelling it, gift cards. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {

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
	public void searchShowsTheServerGoodsThatMatchTheKeyword() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewSearchResultActivity.class)
				.putExtra("style", "cake").putExtra("keyword", "蛋糕").putExtra("cityId", 1);
		Activity search = Screens.start(intent);
		List<String> texts = Screens.texts(search);
		assertTrue(texts.toString(), texts.contains("生日蛋糕"));
		assertFalse(texts.toString(), texts.contains("鲜花礼盒"));
	}

	@Test
	public void choosingAFilterOptionShowsOnlyTheGoodsWithIt() throws Exception {
		Activity search = cakeSearch();
		assertTrue(Screens.texts(search).toString(), Screens.texts(search).contains("生日蛋糕"));
		Screens.click(search, "口味");
		confirmOption("巧克力");
		Screens.settle();
		assertShows(search, "巧克力蛋糕", "生日蛋糕");
	}

	@Test
	public void aFilterConfirmedWhileThePreviousOneIsStillLoadingIsApplied() throws Exception {
		Activity search = cakeSearch();
		Screens.click(search, "口味");
		confirmOption("巧克力");
		// before that page arrives, 奶油 is chosen instead
		Screens.clickable(Screens.findByText(search, "口味")).performClick();
		confirmOption("奶油");
		Screens.settle();
		assertShows(search, "生日蛋糕", "巧克力蛋糕");
	}

	@Test
	public void anotherOptionChosenAfterTappingTheOpenFilterTabAgainReplacesTheFirst() throws Exception {
		Activity search = cakeSearch();
		Screens.click(search, "口味");
		confirmOption("巧克力");
		Screens.settle();
		Screens.click(search, "口味");
		Screens.click(search, "口味");
		confirmOption("奶油");
		Screens.settle();
		assertShows(search, "生日蛋糕", "巧克力蛋糕");
	}

	/** The cake search that a shop link opens. */
	private static Activity cakeSearch() throws Exception {
		CommonUtils.handleUrl(RuntimeEnvironment.getApplication(),
				"interlocution://search?intent=" + URLEncoder.encode("{\"style\":\"cake\",\"cityId\":1}", "utf-8"));
		return Screens.start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	/** Picks an option in the open filter popup and confirms it. */
	private static void confirmOption(String option) {
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		Screens.clickable(Screens.findByText(popup, option)).performClick();
		popup.findViewById(R.id.btn_confirm).performClick();
	}

	private static void assertShows(Activity search, String shown, String gone) {
		List<String> texts = Screens.texts(search);
		assertTrue(texts.toString(), texts.contains(shown));
		assertFalse(texts.toString(), texts.contains(gone));
	}

	@Test
	public void anOrderIsPlacedAndStaysUnpaidWhenThePayChannelAnswersUnpaid() throws Exception {
		WalletTest.login("13800000000", "123456");
		Activity search = Screens.start(new Intent(RuntimeEnvironment.getApplication(), NewSearchResultActivity.class)
				.putExtra("style", "cake").putExtra("keyword", "生日").putExtra("cityId", 1));
		Screens.click(search, "生日蛋糕");
		WeiXinOrderActivity order = Screens.start(Screens.linked(Screens.nextStarted(search)));
		assertTrue(Screens.texts(order).toString(), Screens.texts(order).containsAll(Arrays.asList("￥199.0", "规格：8寸")));
		Screens.click(order, "点击绑定微信");
		// WeChat's answer to the bind request, as WXEntryActivity passes it on
		order.sendBroadcast(new Intent("com.octinn.weixin").putExtra("code", "c1").putExtra("state", "bond"));
		Screens.settle();
		Screens.click(order, "确定");
		Screens.settle();

		Intent next = Screens.nextStarted(order);
		assertEquals(WeixinOrderConfirmActivity.class.getName(), next.getComponent().getClassName());
		WeixinOrderConfirmActivity sent = Screens.start(next);
		List<String> texts = Screens.texts(sent);
		assertTrue(texts.toString(), texts.contains("￥199.0") && texts.contains(" X 1") && texts.contains("已领取0个， 共1个礼品"));

		Screens.click(sent, "去付款");
		StorePayActivity pay = Screens.start(Screens.nextStarted(sent));
		Screens.click(pay, "支付宝");
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
		assertTrue(PayTask.lastOrderInfo, PayTask.lastOrderInfo.contains("order_id=" + next.getStringExtra("orderId") + "&"));
		assertFalse(pay.isFinishing());

		// The wallet row shows the balance and opens the wallet's pay screen for this order
		assertTrue(Screens.texts(pay).toString(), Screens.texts(pay).contains("余额：¥66.5"));
		Screens.click(pay, "钱包支付");
		Intent toWallet = Screens.nextStarted(pay);
		assertEquals(WalletPayActivity.class.getName(), toWallet.getComponent().getClassName());
		assertEquals(next.getStringExtra("orderId"), toWallet.getStringExtra("orderId"));
		assertEquals(199.0, toWallet.getDoubleExtra("payValue", 0), 0);
		ContactProfile placed = fetchOrder(next.getStringExtra("orderId"));
		assertEquals("待付款", placed.getRawJson());
		assertEquals("生日蛋糕", placed.getProfiles().get(0).getTitle());
	}

	@Test
	public void cancellingAnOrderMarksItCancelledOnTheServer() throws Exception {
		WalletTest.login("13800000000", "123456");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderConfirmActivity.class).putExtra("orderId", "9001");
		OrderConfirmActivity detail = Screens.start(intent);
		assertTrue(Screens.texts(detail).toString(), Screens.texts(detail).contains("生日蛋糕"));
		Screens.click(detail, "取消订单");
		Dialog confirm = ShadowDialog.getLatestDialog();
		Screens.findByText(confirm.getWindow().getDecorView(), "确定").performClick();
		Screens.settle();
		assertEquals("此订单已取消。如有退款，将在三个工作日内完成。", ((TextView) detail.findViewById(R.id.titleHint)).getText().toString());

		ContactProfile order = fetchOrder("9001");
		assertEquals("已取消", order.getRawJson());
		assertTrue(order.getSnsItems().isEmpty());
	}

	@Test
	public void giftCardsShowTheServerBalance() throws Exception {
		WalletTest.login("13800000000", "123456");
		Activity host = FragmentLinksTest.open("interlocution://fragment?name=ECardFragment");
		List<String> texts = Screens.texts(host);
		assertTrue(texts.toString(), texts.contains("No.EC20240001"));
		assertTrue(texts.toString(), texts.contains("面值：￥200.0"));
		assertTrue(texts.toString(), texts.contains("150"));
		assertTrue(texts.toString(), texts.contains("蛋糕通用卡"));
		Screens.clickable(Screens.findByText(host, "No.EC20240001")).performClick();
		Activity detail = Screens.start(Screens.nextStarted(host));
		assertTrue(Screens.texts(detail).toString(), Screens.texts(detail).toString().contains("No.EC20240001\n面值：￥200.0"));
	}

	static ContactProfile fetchOrder(String orderId) throws Exception {
		Screens.Answer<ContactProfile> answer = new Screens.Answer<>();
		BirthdayApi.fetchOrder(orderId, 0, answer);
		Screens.settle();
		return answer.value;
	}

	@Test
	public void aSearchLinkWithoutItsIntentParameterOpensTheSearchScreen() throws Exception {
		CommonUtils.handleUrl(RuntimeEnvironment.getApplication(), "interlocution://search?r=home");
		Activity search = Screens.start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertFalse(search.isFinishing());
	}

	/** The order screen opened without an order says so and closes, and asks the server for no order. */
	@Test
	public void anOrderScreenWithoutAnOrderIdSaysSoAndCloses() throws Exception {
		WalletTest.login("13800000000", "123456");
		WeixinOrderConfirmActivity sent = Screens.start(WeixinOrderConfirmActivity.class);
		assertTrue(sent.isFinishing());
		assertEquals("参数错误,没有订单号", ShadowToast.getTextOfLatestToast());
	}

	/** Returning to the gift cards (the page's view built again) lists each card once. */
	@Test
	public void giftCardsAreListedOnceAfterTheViewIsBuiltAgain() throws Exception {
		WalletTest.login("13800000000", "123456");
		FragmentActivity host = (FragmentActivity) FragmentLinksTest.open("interlocution://fragment?name=ECardFragment");
		Fragment cards = FragmentLinksTest.shown(host);
		host.getSupportFragmentManager().beginTransaction().detach(cards).commitNow();
		host.getSupportFragmentManager().beginTransaction().attach(cards).commitNow();
		Screens.settle();
		List<String> texts = Screens.texts(host);
		assertEquals(texts.toString(), 1, Collections.frequency(texts, "No.EC20240001"));
	}

	/** Leaving the invoice page when its invoice list did not come asks first, and 返回 hands back the invoice brought in. */
	@Test
	public void leavingTheInvoicePageWithoutItsListHandsBackTheInvoiceBroughtIn() throws Exception {
		CartItem brought = new CartItem();
		brought.setQuantity(3);
		CompleteInvoiceActivity invoice = Screens.start(new Intent(RuntimeEnvironment.getApplication(), CompleteInvoiceActivity.class)
				.putExtra("item", brought).putExtra("productId", "1").putExtra("unitId", "1"));
		invoice.findViewById(R.id.invoiceType).performClick();
		invoice.onBackPressed();
		Screens.clickable(Screens.findByText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "返回")).performClick();
		assertTrue(invoice.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(invoice).getResultCode());
		assertEquals(3, ((CartItem) shadowOf(invoice).getResultIntent().getSerializableExtra("data")).getQuantity());
	}

	/** A promise-agency link keeps the product's address as sent, its encoded characters included. */
	@Test
	public void aPromiseAgencyLinkKeepsTheProductAddressAsSent() throws Exception {
		String url = "https://shop.example/goods?name=%E8%9B%8B%E7%B3%95";
		PromiseAgencyActivity page = Screens.start(Screens.linked(new Intent(Intent.ACTION_VIEW, Uri.parse("interlocution://promiseagency?intent="
				+ Uri.encode("{\"productName\":\"生日蛋糕\",\"productUrl\":\"" + url + "\"}")))));
		assertEquals("生日蛋糕", page.productName);
		assertEquals(url, page.productUrl);
	}
}
