package com.google.android.gms.auth.api.signin;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

/**
 * Stand-in for Google sign-in, which runs inside Google Play services, not here. The device's
 * Google accounts are Android's accounts of type "com.google", picked with Android's account
 * picker; the service remembers the account signed in until sign-out.
 */
public class GoogleSignIn {
    static final String ACCOUNT_TYPE = "com.google";
    static String signedInAccountName;
    private static GoogleSignInOptions lastOptions;

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        lastOptions = options;
        return new GoogleSignInClient(activity, options);
    }

    /** Reads the account that the picker answered; none fails with SIGN_IN_CANCELLED. */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String accountName = data == null ? null : data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
        if (accountName == null) {
            return new Task<>(null, new ApiException(ApiException.SIGN_IN_CANCELLED));
        }
        signedInAccountName = accountName;
        return new Task<>(new GoogleSignInAccount(accountName, lastOptions.serverClientId), null);
    }
}
