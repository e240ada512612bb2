package com.talnedor.tlpzbw;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.talnedor.api.BirthdayApi;
import com.talnedor.app.entity.PageResult;
import com.talnedor.api.OrderCommentList;
import com.talnedor.app.utils.CommonUtils;
import com.talnedor.backend.Backend;
import com.talnedor.tlpzbw.view.ColoredRatingBar;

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
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A shipped order shows its courier and tracking steps, is confirmed as received and then reviewed. */
@RunWith(RobolectricTestRunner.class)
public class OrderReviewTest {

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
	public void aReceivedOrderIsReviewedOnTheServer() throws Exception {
		WalletTest.login("13800000000", "123456");
		OrderConfirmActivity detail = openOrder("9002");
		List<String> texts = Screens.texts(detail);
		assertTrue(texts.toString(), texts.contains("顺丰速运") && texts.contains("SF1234567890"));
		assertTrue(texts.toString(), texts.contains("￥199.0") && texts.contains("售价：￥199.0 x1") && !texts.contains("￥0"));

		// 联系客服: the order's menu leaves a message, which the order then shows
		shadowOf(detail).clickMenuItem(0);
		Screens.findByText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "给客服留言").performClick();
		View leave = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		if (ImChatTest.input(leave) == null) {
			// after 20:30 a notice comes first
			Screens.findByText(leave, "留言").performClick();
			leave = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		}
		ImChatTest.input(leave).setText("请下午送到");
		Screens.findByText(leave, "确定").performClick();
		Screens.settle();
		assertEquals("留言成功", ShadowToast.getTextOfLatestToast());
		assertTrue(Screens.texts(detail).toString(), Screens.texts(detail).containsAll(Arrays.asList("我的留言", "请下午送到")));

		Screens.click(detail, "确认收货");
		Screens.findByText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
		Screens.settle();
		assertEquals("订单已确认", ShadowToast.getTextOfLatestToast());
		assertEquals("已完成", ShopTest.fetchOrder("9002").getRawJson());

		Intent next = Screens.nextStarted(detail);
		assertEquals(OrderEvaluteActivity.class.getName(), next.getComponent().getClassName());
		OrderEvaluteActivity review = Screens.start(next);
		assertEquals("商品与描述相符", ((TextView) review.findViewById(R.id.descTv)).getText().toString());
		assertEquals(View.GONE, review.findViewById(R.id.serviceLayout).getVisibility());
		((ColoredRatingBar) review.findViewById(R.id.descRating)).setRating(5);
		((ColoredRatingBar) review.findViewById(R.id.shippingRating)).setRating(4);
		((EditText) review.findViewById(R.id.input)).setText("蛋糕很新鲜，送到时包装完好，家人都很喜欢");
		review.findViewById(R.id.confirm).performClick();
		Screens.settle();
		assertEquals("感谢您的评价", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(review).getResultCode());

		PageResult comment = (PageResult) comments("9002").getComments().get(0);
		assertEquals("蛋糕很新鲜，送到时包装完好，家人都很喜欢", comment.getContent());
		assertEquals(5, comment.getDescScore(), 0);
		assertEquals(4, comment.getShippingScore(), 0);
		assertEquals("已评价", ShopTest.fetchOrder("9002").getRawJson());
	}

	@Test
	public void aShippedOrderShowsItsTrackingSteps() throws Exception {
		WalletTest.login("13800000000", "123456");
		Activity progress = Screens.start(new Intent(RuntimeEnvironment.getApplication(), LogisticActivity.class).putExtra("orderId", "9002"));
		List<String> texts = Screens.texts(progress);
		assertTrue(texts.toString(), texts.contains("已发货") && texts.contains("顺丰速运 SF1234567890 运输中"));
	}

	@Test
	public void aShortOrUnratedReviewIsNotSent() throws Exception {
		WalletTest.login("13800000000", "123456");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderEvaluteActivity.class)
				.putExtra("orderId", "9001").putExtra("itemId", 7001).putExtra("name", "生日蛋糕");
		OrderEvaluteActivity review = Screens.start(intent);
		((EditText) review.findViewById(R.id.input)).setText("很好吃");
		review.findViewById(R.id.confirm).performClick();
		Screens.settle();
		assertEquals("为了让其他用户可以参考您的建议，评论必须大于15个字哦", ShadowToast.getTextOfLatestToast());

		((EditText) review.findViewById(R.id.input)).setText("蛋糕很新鲜，送到时包装完好，家人都很喜欢");
		((ColoredRatingBar) review.findViewById(R.id.descRating)).setRating(5);
		review.findViewById(R.id.confirm).performClick();
		Screens.settle();
		assertEquals("您还有未评分的项目", ShadowToast.getTextOfLatestToast());
		assertFalse(review.isFinishing());
		assertNull(comments("9001").getComments());
	}

	/** Opens the order through its link, as a server message or web page does. */
	private static OrderConfirmActivity openOrder(String orderId) throws Exception {
		CommonUtils.handleUrl(RuntimeEnvironment.getApplication(),
				"interlocution://orderconfirm?intent=" + URLEncoder.encode("{\"orderId\":\"" + orderId + "\"}", "utf-8"));
		return Screens.start(Screens.linked(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()));
	}

	private static OrderCommentList comments(String orderId) throws Exception {
		Screens.Answer<OrderCommentList> answer = new Screens.Answer<>();
		BirthdayApi.getOrderComments(orderId, answer);
		Screens.settle();
		return answer.value;
	}
}
