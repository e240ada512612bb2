package com.talnedor.app.datasource;

import com.talnedor.api.ApiException;
import com.talnedor.app.entity.AuthToken;
import com.talnedor.app.utils.AppPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The brapi token saved in prefs is handed out again until it expires. */
@RunWith(RobolectricTestRunner.class)
public class TokenCacheTest {

	@Test
	public void aSavedTokenIsReusedUntilItExpires() {
		AppPrefs.saveTokenInfo("t1", System.currentTimeMillis() + 60000, "repo-1");
		final AuthToken[] got = new AuthToken[1];
		TokenManager.getInstance().requestToken(new TokenManager.TokenCallback() {
			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(AuthToken authToken) {
				got[0] = authToken;
			}

			@Override
			public void onError(ApiException e) {
			}
		}, false);
		assertEquals("t1", got[0].getToken());
		assertEquals("repo-1", got[0].getUid());

		AppPrefs.saveTokenInfo("t1", System.currentTimeMillis() - 1000, "repo-1");
		assertFalse(AppPrefs.getTokenInfo().isValid());
	}
}
