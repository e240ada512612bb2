package com.talnedor.tlpzbw;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.talnedor.app.entity.MindCard;
import com.talnedor.backend.Backend;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Greeting cards. */
@RunWith(RobolectricTestRunner.class)
public class CardTest {

	private static Backend backend;

	@BeforeClass
	public static void startBackend() throws Exception {
		backend = Screens.startBackend();
	}

	@AfterClass
	public static void stopBackend() {
		backend.stop();
	}

	/** A card from the server is downloaded when tapped, opened with its default wish, and made into a card page on the server. */
	@Test
	public void cardIsDownloadedOpenedAndMade() throws Exception {
		Activity cards = Screens.start(CardActivity.class);
		GridView grid = (GridView) cards.findViewById(R.id.card_grid);
		assertEquals(1, grid.getAdapter().getCount());

		grid.getChildAt(0).findViewById(R.id.item_layout).performClick();
		Screens.settle();
		Intent open = Screens.nextStarted(cards);
		assertEquals(CreateCardActivity.class.getName(), open.getComponent().getClassName());
		assertTrue(new File(open.getStringExtra("front_pic")).length() > 0);

		CreateCardActivity create = Screens.start(open);
		// the window gains focus, as Android reports it once the screen shows
		create.onWindowFocusChanged(true);
		Screens.settle();
		assertTrue(Screens.texts(create).toString(), Screens.texts(create).contains("祝你生日快乐"));
		shadowOf(create).clickMenuItem(0);
		Screens.settle();
		Intent share = Screens.nextStarted(create);
		assertEquals(CardShareActivity.class.getName(), share.getComponent().getClassName());
		assertEquals("祝你生日快乐", share.getStringExtra("text"));
		assertTrue(share.getStringExtra("card"), share.getStringExtra("card").startsWith(backend.getBaseUrl() + "/card/"));
	}

	/** A mind card opened with its earlier wish counts the characters left, as typing does. */
	@Test
	public void mindCardCountsTheCharactersLeftOfItsEarlierWish() throws Exception {
		MindCard card = new MindCard();
		card.setContent("祝你生日快乐");
		WriteMindcardActivity write = Screens.start(new Intent(RuntimeEnvironment.getApplication(), WriteMindcardActivity.class)
				.putExtra("MindCardInfo", card));
		assertEquals("94/100", ((TextView) write.findViewById(R.id.tv_limit)).getText().toString());
	}

	/** Cards that failed to load on opening load when the grid is next laid out, as a scroll to its end does. */
	@Test
	public void cardsThatFailedToLoadLoadOnTheNextScroll() throws Exception {
		System.setProperty("birthday.api.base", "http://127.0.0.1:1");      // the network is down
		Activity cards;
		try {
			cards = Screens.start(CardActivity.class);
		} finally {
			System.setProperty("birthday.api.base", backend.getBaseUrl());
		}
		GridView grid = (GridView) cards.findViewById(R.id.card_grid);
		assertEquals(0, grid.getAdapter().getCount());
		grid.requestLayout();
		Screens.settle();
		assertEquals(1, grid.getAdapter().getCount());
	}
}
