/*
 * Connects Google Sign-In on Android to the game's JavaScript layer through one shared instance
 * from getInstance. init must run first to store the activity, and onCreate then builds a sign-in
 * client that requests an ID token and email. An account can arrive two ways: from signIn, whose
 * result the host activity must pass to onActivityResult, or from signInSilently. Both paths go
 * through onConnected, which sends the token, a hashed device ID, the display name and the photo
 * URL to JS. Sign-out and failed attempts only clear the cached account.
 */
package org.cocos2dx.javascript;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONObject;

public class GoogleLoginManager {
    private static String clientServerID_Debug = "YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com";
    private static String clientServerID_Release = "YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com";
    /**
     * Ties the launched sign-in activity's result back to onActivityResult, which ignores any
     * other request code.
     */
    private static final int RC_SIGN_IN = 9001;
    public GoogleSignInClient mGoogleSignInClient;
    /**
     * Static and set only by init; intents, settings lookups and task listeners all depend on it,
     * so calling them before init fails.
     */
    private static AppActivity mainActive;
    /**
     * Last account passed to onConnected; null after sign-out or a failed attempt, which is what
     * isSignedIn checks.
     */
    GoogleSignInAccount mSignedInAccount = null;
    private static GoogleLoginManager mInstance;

    private static final String TAG = "UM.LoginManager";

    public static GoogleLoginManager getInstance() {
        if (mInstance == null) {
            mInstance = new GoogleLoginManager();
        }
        return mInstance;
    }

    public static void logOut() {
        getInstance().signOut();
    }

    private void onAccountChanged(GoogleSignInAccount googleSignInAccount) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", googleSignInAccount.getIdToken());
            jsonObject.put("deviceId", getUniqueId());
            jsonObject.put("nick", googleSignInAccount.getDisplayName());
            jsonObject.put("head", googleSignInAccount.getPhotoUrl());
            // The JSON text is concatenated into a JS call, e.g.
            // sdk.loginServer({"token":"...","deviceId":"...",...}).
            mainActive.InfoToJs("sdk.loginServer(" + jsonObject + ")");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void onConnected(GoogleSignInAccount googleSignInAccount) {
        // Reference comparison, so a new account object for the same user is reported to JS again,
        // while the same object is reported once.
        if (mSignedInAccount != googleSignInAccount) {
            mSignedInAccount = googleSignInAccount;
            onAccountChanged(googleSignInAccount);
        }
    }

    private void onDisconnected() {
        mSignedInAccount = null;
    }

    public static void signIn() {
        Log.d(TAG, "signIn().....");
        getInstance().startSignInIntent();
    }

    private void startSignInIntent() {
        Intent intent = mGoogleSignInClient.getSignInIntent();
        mainActive.startActivityForResult(intent, RC_SIGN_IN);
    }

    private String toMD5(String text) throws NoSuchAlgorithmException {
        MessageDigest messageDigest = MessageDigest.getInstance("MD5");

        byte[] digestBytes = messageDigest.digest(text.getBytes());

        StringBuilder md5StrBuff = new StringBuilder();
        for (int i = 0; i < digestBytes.length; i++) {
            // Pads single-digit bytes, e.g. 0x0a becomes "0a" rather than "a", so the 16 digest
            // bytes always give 32 hex characters.
            if (Integer.toHexString(0xFF & digestBytes[i]).length() == 1) {
                md5StrBuff.append("0").append(Integer.toHexString(0xFF & digestBytes[i]));
            } else {
                md5StrBuff.append(Integer.toHexString(0xFF & digestBytes[i]));
            }
        }

        return md5StrBuff.toString();
    }

    public String getUniqueId() {
        // Android ID and hardware serial are joined and then hashed; if MD5 is unavailable, the
        // unhashed joined string is returned.
        String deviceId = Settings.Secure.getString(mainActive.getContentResolver(), Settings.Secure.ANDROID_ID)
                + Build.SERIAL;

        try {
            deviceId = toMD5(deviceId);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return deviceId;
    }

    public void init(AppActivity activity) {
        Log.d(TAG, "init");
        mainActive = activity;
    }

    public boolean isSignedIn() {
        return mSignedInAccount != null;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult()...." + requestCode);
        if (requestCode == RC_SIGN_IN) {
            // A failed or cancelled sign-in surfaces as an ApiException from getResult and clears
            // the cached account.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                GoogleSignInAccount account = task.getResult(ApiException.class);
                onConnected(account);
            } catch (ApiException e) {
                onDisconnected();
            }
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        String server_client_id = clientServerID_Release;
        // Requesting an ID token with the server client ID is what lets onAccountChanged read a
        // token from the account.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(server_client_id)
                .requestEmail()
                .build();
        // Uses mainActive, so init must have been called before onCreate.
        mGoogleSignInClient = GoogleSignIn.getClient(mainActive, gso);
    }

    public void onResume() {
    }

    public void onStop() {
    }

    public void signInSilently() {
        // The listener is scoped to the activity, so it is dropped if the activity stops before
        // the task completes.
        mGoogleSignInClient.silentSignIn().addOnCompleteListener(mainActive, new OnCompleteListener<GoogleSignInAccount>() {
            @Override
            public void onComplete(Task<GoogleSignInAccount> task) {
                if (task.isSuccessful()) {
                    onConnected(task.getResult());
                } else {
                    onDisconnected();
                }
            }
        });
    }

    /**
     * Local state is cleared whatever the task outcome.
     */
    public void signOut() {
        // Only mSignedInAccount is reset here; nothing is sent to the JS side on sign-out.
        mGoogleSignInClient.signOut().addOnCompleteListener(mainActive, new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                onDisconnected();
            }
        });
    }
}
