package com.google.android.gms.games;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

/** Stand-in for Play Games' players client (see PlayGames). */
public class PlayersClient {
    public Task<Player> getCurrentPlayer() {
        if (PlayGames.signedInAccountName == null) {
            return new Task<>(null, new ApiException(ApiException.SIGN_IN_REQUIRED));
        }
        // The task is complete at once in this stub, unlike Play Games, whose task completes
        // later.
        return new Task<>(new Player(PlayGames.signedInAccountName), null);
    }
}
