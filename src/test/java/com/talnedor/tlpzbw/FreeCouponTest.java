package com.talnedor.tlpzbw;

import android.content.Intent;
import android.widget.TextView;

import com.talnedor.api.ApiException;
import com.talnedor.api.BirthdayApi;
import com.talnedor.api.ResultCallback;
import com.talnedor.app.entity.Coupon;
import com.talnedor.backend.Backend;
import com.talnedor.tlpzbw.api.parser.CouponList;
import com.talnedor.tlpzbw.service.MainActionService;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Sharing the tarot card and coming back from the share wins the day's free question coupon. */
@RunWith(RobolectricTestRunner.class)
public class FreeCouponTest {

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
	public void comingBackFromATarotShareWinsOneCouponADay() throws Exception {
		WalletTest.login("13800000000", "123456");
		// the service runs from an earlier share, as the app started it then
		ServiceController<MainActionService> service = Robolectric.buildService(MainActionService.class).create();
		try {
			ActivityController<TarotDetailActivity> tarot = Robolectric.buildActivity(TarotDetailActivity.class,
					new Intent(RuntimeEnvironment.getApplication(), TarotDetailActivity.class)).setup();
			Screens.settle();
			Intent won = shareAndComeBack(tarot);
			assertEquals(FreeCouponResultActivity.class.getName(), won.getComponent().getClassName());
			FreeCouponResultActivity result = Screens.start(won);
			String text = ((TextView) result.findViewById(R.id.tv_result)).getText().toString();
			assertTrue(text, text.startsWith("恭喜获得一张提问券"));
			assertEquals(1, freeCoupons());

			// the same day a second share asks for nothing more
			assertNull(shareAndComeBack(tarot));
			assertEquals(1, freeCoupons());
		} finally {
			service.destroy();
		}
	}

	/** Taps share, leaves for the share and comes back; the screen the app then opens, or null. */
	private static Intent shareAndComeBack(ActivityController<TarotDetailActivity> tarot) throws Exception {
		tarot.get().findViewById(R.id.share).performClick();
		Screens.settle();
		while (Screens.nextStarted(tarot.get()) != null) {
			// the storage permission request the share makes
		}
		tarot.pause().stop();
		tarot.start().resume();
		Screens.settle();
		return Screens.nextStarted(tarot.get());
	}

	private static int freeCoupons() throws Exception {
		final List<Coupon> coupons = new ArrayList<>();
		BirthdayApi.fetchCoupons(1, 20, 0, "", new ResultCallback<CouponList>() {
			public void onStart() {
			}

			public void onResult(int code, CouponList list) {
				coupons.addAll(list.getCoupons());
			}

			public void onError(ApiException e) {
				throw new AssertionError(e.getMessage());
			}
		});
		Screens.settle();
		int count = 0;
		for (Coupon coupon : coupons) {
			count += "免费提问券".equals(coupon.getTitle()) ? 1 : 0;
		}
		return count;
	}
}
