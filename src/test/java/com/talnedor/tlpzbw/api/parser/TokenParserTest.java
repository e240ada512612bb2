package com.talnedor.tlpzbw.api.parser;

import com.talnedor.api.RegisterToken;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TokenParserTest {

	@Test
	public void loginTokenCarriesTokenAndUid() throws JSONException {
		RegisterToken token = new TokenParser().parseToken("{\"tok\":\"abc\",\"uid\":42,\"expired_in\":7200}");
		assertEquals("abc", token.getToken());
		assertEquals(42, token.getUid());
	}

	@Test(expected = JSONException.class)
	public void aTokenWithoutItsUidIsRefused() throws JSONException {
		new TokenParser().parseToken("{\"tok\":\"abc\",\"expired_in\":7200}");
	}
}
