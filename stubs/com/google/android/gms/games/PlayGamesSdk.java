package com.google.android.gms.games;

import android.content.Context;

/**
 * Stand-in for Play Games services, which run inside Google Play services, not here (see
 * PlayGames). Each start of the SDK starts signed out.
 */
public class PlayGamesSdk {
    public static void initialize(Context context) {
        PlayGames.signedInAccountName = null;
    }
}
