package com.google.android.gms.auth.api.signin;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

/** Stand-in for Google sign-in's client (see GoogleSignIn). */
public class GoogleSignInClient {
    private final Activity activity;
    private final GoogleSignInOptions options;

    GoogleSignInClient(Activity activity, GoogleSignInOptions options) {
        this.activity = activity;
        this.options = options;
    }

    /** The sign-in intent: Android's picker of the device's Google accounts. */
    public Intent getSignInIntent() {
        return AccountManager.newChooseAccountIntent(null, null,
                new String[]{GoogleSignIn.ACCOUNT_TYPE}, null, null, null, null);
    }

    /** Silent sign-in: a new account object while the remembered account is still on the device. */
    public Task<GoogleSignInAccount> silentSignIn() {
        for (Account account : AccountManager.get(activity).getAccountsByType(GoogleSignIn.ACCOUNT_TYPE)) {
            if (account.name.equals(GoogleSignIn.signedInAccountName)) {
                return new Task<>(new GoogleSignInAccount(account.name, options.serverClientId), null);
            }
        }
        return new Task<>(null, new ApiException(ApiException.SIGN_IN_REQUIRED));
    }

    /** Sign-out: the service forgets the account. */
    public Task<Void> signOut() {
        GoogleSignIn.signedInAccountName = null;
        return new Task<>(null, null);
    }
}
