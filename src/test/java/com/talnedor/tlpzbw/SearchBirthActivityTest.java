package com.talnedor.tlpzbw;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.talnedor.app.datasource.BuddiesHelper;
import com.talnedor.backend.Backend;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 60 over job 53's save path: a birthday saved through BuddiesHelper is found by name on the search screen. */
@RunWith(RobolectricTestRunner.class)
public class SearchBirthActivityTest {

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
	public void savedBirthdayIsFoundAndAnUnknownNameShowsEmpty() throws Exception {
		WalletTest.login("13800000000", "123456");
		BirthdayListActivityTest.addFriend("周小舟", 30, 1993);

		SearchBirthActivity screen = Screens.start(SearchBirthActivity.class);
		EditText input = (EditText) screen.findViewById(R.id.input);
		input.setText("小舟");
		Screens.settle();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.list).getVisibility());
		assertTrue(Screens.texts(screen).toString(), Screens.texts(screen).contains("周小舟"));
		assertEquals(1, ((RecyclerView) screen.findViewById(R.id.list)).getAdapter().getItemCount());

		input.setText("没有这个人");
		Screens.settle();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_empty).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.list).getVisibility());
	}
}
