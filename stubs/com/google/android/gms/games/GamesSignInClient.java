package com.google.android.gms.games;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

import java.util.UUID;

/** Stand-in for Play Games' sign-in client (see PlayGames). */
public class GamesSignInClient {
    private final Activity activity;

    GamesSignInClient(Activity activity) {
        this.activity = activity;
    }

    public Task<AuthenticationResult> isAuthenticated() {
        return new Task<>(new AuthenticationResult(PlayGames.signedInAccountName != null), null);
    }

    /**
     * Signs in with the device's Google account, once the main thread is free, as the sign-in
     * screen would; with none the player stays signed out.
     */
    public Task<AuthenticationResult> signIn() {
        Task<AuthenticationResult> task = new Task<>();
        new Handler(Looper.getMainLooper()).post(() -> {
            Account[] accounts = AccountManager.get(activity).getAccountsByType(PlayGames.ACCOUNT_TYPE);
            if (accounts.length > 0) {
                PlayGames.signedInAccountName = accounts[0].name;
            }
            task.complete(new AuthenticationResult(PlayGames.signedInAccountName != null), null);
        });
        return task;
    }

    /** A fresh one-time code for the server client id, while signed in. */
    public Task<String> requestServerSideAccess(String serverClientId, boolean forceRefreshToken) {
        if (PlayGames.signedInAccountName == null) {
            return new Task<>(null, new ApiException(ApiException.SIGN_IN_REQUIRED));
        }
        return new Task<>(serverClientId + ":" + UUID.randomUUID(), null);
    }
}
