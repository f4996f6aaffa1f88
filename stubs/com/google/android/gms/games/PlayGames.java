package com.google.android.gms.games;

import android.app.Activity;

/**
 * Stand-in for Play Games services, which run inside Google Play services, not here. The player
 * signs in with the device's Google account, an Android account of type "com.google".
 */
public class PlayGames {
    static final String ACCOUNT_TYPE = "com.google";
    /** The account that the player signed in with since PlayGamesSdk.initialize, or null. */
    static String signedInAccountName;

    public static GamesSignInClient getGamesSignInClient(Activity activity) {
        return new GamesSignInClient(activity);
    }

    public static PlayersClient getPlayersClient(Activity activity) {
        return new PlayersClient();
    }
}
