/*
 * Supplies auth tokens to the Android account framework; getAuthToken is the one callback that
 * does real work, while addAccount returns an empty Bundle and the rest return null. A token comes
 * from AccountManager's token cache, or, failing that, is built from the account name joined to
 * the account's stored password.
 */
package com.talnedor.tlpzbw.service;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

public class AccountAuthenticator extends AbstractAccountAuthenticator {
    private final Context context;
    /**
     * Obtained once in the constructor and used by getAuthToken for both the token cache lookup
     * and the password lookup.
     */
    private AccountManager accountManager;

    public AccountAuthenticator(Context context) {
        super(context);
        this.context = context;
        accountManager = AccountManager.get(context);
    }

    @Override
    public Bundle addAccount(AccountAuthenticatorResponse response, String s, String s1,
                             String[] strings, Bundle bundle){
        // An empty Bundle carries no intent and no account data, so the framework gets nothing to
        // show or add.
        return new Bundle();
    }
    @Override
    public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account, String s, Bundle bundle) {
        // p first serves as the auth token type passed to peekAuthToken, then is reused to hold
        // the stored password.
        String p = "";
        String t = accountManager.peekAuthToken(account, p);
        // With no cached token, the token becomes name plus password: account "amy" with password
        // "x1" gives "amyx1". A null password leaves t empty.
        if (TextUtils.isEmpty(t)) {
            p = accountManager.getPassword(account);
            if (p != null) {
                t = account.name + p;
            }
        }
        Bundle b = new Bundle();
        // The three keys are set only for a non-empty token; otherwise the caller receives an
        // empty Bundle.
        if (!TextUtils.isEmpty(t)) {
            b.putString(AccountManager.KEY_ACCOUNT_NAME, account.name);
            b.putString(AccountManager.KEY_ACCOUNT_TYPE, account.type);
            b.putString(AccountManager.KEY_AUTHTOKEN, t);
        }
        return b;
    }

    @Override
    public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account, Bundle bundle) {
        return null;
    }

    @Override
    public Bundle editProperties(AccountAuthenticatorResponse response, String s) {

        return null;
    }

    @Override
    public String getAuthTokenLabel(String s) {
        return null;
    }

    @Override
    public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account, String[] strings) {
        return null;
    }

    @Override
    public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account, String s, Bundle bundle) {
        return null;
    }
}
