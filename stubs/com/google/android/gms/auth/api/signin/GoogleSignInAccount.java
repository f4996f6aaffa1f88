package com.google.android.gms.auth.api.signin;

import android.net.Uri;

/** Stand-in for a signed-in Google account (see GoogleSignIn). */
public class GoogleSignInAccount {
    private final String accountName;
    private final String serverClientId;

    GoogleSignInAccount(String accountName, String serverClientId) {
        this.accountName = accountName;
        this.serverClientId = serverClientId;
    }

    /** The id token: it names the account and the server client id that it is for. */
    public String getIdToken() {
        return serverClientId + ":" + accountName;
    }

    public String getDisplayName() {
        return accountName;
    }

    /** The photo, which the stand-in's accounts don't have. */
    public Uri getPhotoUrl() {
        return null;
    }
}
