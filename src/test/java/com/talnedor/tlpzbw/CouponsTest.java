package com.talnedor.tlpzbw;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;

import com.talnedor.api.BirthdayApi;
import com.talnedor.api.ParamRequest;
import com.talnedor.backend.Backend;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** An exchange code becomes a coupon, once a user; the coupons screen lists the user's coupons from the server, its tabs turn to the used ones; its sign task opens the daily sign page. */
@RunWith(RobolectricTestRunner.class)
public class CouponsTest {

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
	public void couponsScreenListsTheUnusedCoupon() throws Exception {
		WalletTest.login("13800000000", "123456");
		// an exchange code: an unknown one is refused, a known one becomes the user's coupon
		Activity exchange = Screens.start(ExchangeCouponsActivity.class);
		((EditText) exchange.findViewById(R.id.input)).setText("nosuch1");
		exchange.findViewById(R.id.ok).performClick();
		Screens.settle();
		assertEquals("兑换码无效", ShadowToast.getTextOfLatestToast());
		((EditText) exchange.findViewById(R.id.input)).setText("tarot2027");
		exchange.findViewById(R.id.ok).performClick();
		Screens.settle();
		assertTrue(Screens.texts(exchange).toString(), Screens.texts(exchange).contains("兑换占卜券"));
		// the same code a second time is refused
		((EditText) exchange.findViewById(R.id.input)).setText("tarot2027");
		exchange.findViewById(R.id.ok).performClick();
		Screens.settle();
		assertEquals("已兑换过该兑换码", ShadowToast.getTextOfLatestToast());

		Activity coupons = Screens.start(TaskCouponsActivity.class);
		Screens.show(coupons, "coupons");
		assertTrue(Screens.texts(coupons).toString(), Screens.texts(coupons).contains("新人占卜券"));
		assertTrue(Screens.texts(coupons).toString(), Screens.texts(coupons).contains("兑换占卜券"));
		View used = Screens.findByText(coupons, "已使用");
		assertTrue(used.getWidth() > 0 && used.getHeight() > 0);
		Screens.click(coupons, "已使用");
		assertEquals(1, ((ViewPager) coupons.findViewById(R.id.pager)).getCurrentItem());
		assertTrue(Screens.texts(coupons).containsAll(Arrays.asList("未使用", "已过期")));

		Screens.click(coupons, "去日签");
		assertEquals(TarotSignActivity.class.getName(), Screens.nextStarted(coupons).getComponent().getClassName());

		// the newcomer's coupon is 小满's: 阿青 neither sees it nor has it taken off her order
		WalletTest.login("13900000000", "123456");
		assertFalse(Screens.texts(Screens.start(TaskCouponsActivity.class)).contains("新人占卜券"));
		Screens.Answer<ParamRequest> order = new Screens.Answer<>();
		BirthdayApi.createDivinationOrder("", "501", "4001", order);
		Screens.settle();
		assertEquals("2900", order.value.getParam("pay_price"));
	}

	/** Opened signed out, the coupons screen shows its tabs and a working back button once the user signs in. */
	@Test
	public void couponsOpenedSignedOutWorkAfterSigningIn() throws Exception {
		Activity coupons = Screens.start(TaskCouponsActivity.class);
		android.content.Intent toLogin = Screens.nextStarted(coupons);
		assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
		WalletTest.login("13800000000", "123456");
		org.robolectric.Shadows.shadowOf(coupons).receiveResult(toLogin, Activity.RESULT_OK, null);
		Screens.settle();
		assertTrue(Screens.texts(coupons).toString(), Screens.texts(coupons).containsAll(Arrays.asList("未使用", "已使用", "已过期")));
		coupons.findViewById(R.id.backLayout).performClick();
		assertTrue(coupons.isFinishing());
	}
}
