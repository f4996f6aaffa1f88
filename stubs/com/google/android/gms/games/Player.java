package com.google.android.gms.games;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/** Stand-in for a Play Games player (see PlayGames). */
public class Player {
    private final String accountName;

    Player(String accountName) {
        this.accountName = accountName;
    }

    /** The same id each time for the same account. */
    public String getPlayerId() {
        return UUID.nameUUIDFromBytes(accountName.getBytes(StandardCharsets.UTF_8)).toString();
    }
}
