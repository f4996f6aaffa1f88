/*
 * Signs the player into Play Games Services and passes their player ID, a server auth code and a
 * hashed device ID to the JavaScript side. init must run first, because it stores the activity in
 * the static mainActive that every client call uses, and it resets retryTimes. doLogin starts
 * checkLogin, and its result goes to onLoginChecked. An authenticated player is fetched, then
 * requestToken asks for server-side access and sendLoginToJs builds the JSON handed to InfoToJs.
 * An unauthenticated result calls reLogin, which signs in and loops back through checkLogin while
 * retryTimes stays under three.
 */
package org.cocos2dx.javascript;

import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.google.android.gms.games.AuthenticationResult;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.PlayGamesSdk;
import com.google.android.gms.games.Player;

import com.google.android.gms.tasks.Task;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONObject;

public class GooglePlayGamesManager {
    private static final String TAG = "UM.GooglePlayGames";
    private static AppActivity mainActive;
    /**
     * Counts failed authentication checks; only init resets it, so separate doLogin calls share
     * the same retry budget.
     */
    private static int retryTimes = 0;
    private static GooglePlayGamesManager mInstance = null;
    private static String clientServerID_Debug = "YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com";
    private static String clientServerID_Release = "YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com";

    private void requestTokenFromResult(Task<Player> task) {
        // Calling getResult() on a failed task throws, so a failed fetch requests no token.
        if (!task.isSuccessful()) {
            return;
        }
        Player currentPlayer = task.getResult();
        String playerId = currentPlayer.getPlayerId();
        this.requestToken(playerId);
    }

    private void onLoginChecked(Task<AuthenticationResult> task) {
        // Short-circuit evaluation keeps getResult() from being called on a failed task.
        boolean isAuthenticated = (task.isSuccessful() && task.getResult().isAuthenticated());
        Log.d(TAG, "checkLogin  "+task.isSuccessful()+"    "+isAuthenticated);
        if (isAuthenticated) {
            Log.d(TAG,"Continue with Play Games Services");
            PlayGames.getPlayersClient(mainActive).getCurrentPlayer().addOnCompleteListener(result -> {
                this.requestTokenFromResult(result);
            });

        } else {
            Log.d(TAG,"show a login button , Clicking it should call GamesSignInClient.signIn()");
            // Starting from zero after init, the first two failures raise the count to 1 and 2 and
            // each triggers reLogin; the third reaches 3 and stops, so at most two sign-in
            // attempts follow one init.
            retryTimes++;
            if(retryTimes < 3) {
                this.reLogin();
            }
        }
    }

    public static void doLogin()
    {
        GooglePlayGamesManager.getInstance().checkLogin();
    }

    private void sendLoginToJs(String playerId, Task<String> authResult) {
        // A failed server-access request sends nothing to JavaScript and logs nothing.
        if(authResult.isSuccessful()){
            JSONObject obj = new JSONObject();
            String token = authResult.getResult();
            Log.d(TAG,"playerId  "+playerId);
            Log.d(TAG,"serverAuthToken received");
            try {
                obj.put("token",token);
                obj.put("playerId",playerId);
                obj.put("deviceId",this.getUniqueId());
                Log.d(TAG,"sdk.loginGpGamesServer");
                // The JSON object is embedded as the call argument, for example
                // sdk.loginGpGamesServer({"token":...,"playerId":...,"deviceId":...}).
                mainActive.InfoToJs("sdk.loginGpGamesServer("+obj+")");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }




    /**
     * Creates the shared instance on the first call and returns that same object on later calls.
     */
    public static GooglePlayGamesManager getInstance(){
        if (mInstance == null){
            mInstance = new GooglePlayGamesManager();
        }
        return mInstance;
    }

    private String toMD5(String text) throws NoSuchAlgorithmException {
        //获取摘要器 MessageDigest
        MessageDigest digest = MessageDigest.getInstance("MD5");
        //通过摘要器对字符串的二进制字节数组进行hash计算
        byte[] digestBytes = digest.digest(text.getBytes());

        StringBuilder sb = new StringBuilder();
        // Masking each byte with 0xff turns a signed value into 0 to 255, so -1 becomes 255 and
        // prints as "ff".
        for (int i = 0; i < digestBytes.length; i++) {
            //循环每个字符 将计算结果转化为正整数;
            int digestInt = digestBytes[i] & 0xff;
            //将10进制转化为较短的16进制
            String hexString = Integer.toHexString(digestInt);
            //转化结果如果是个位数会省略0,因此判断并补0
            if (hexString.length() < 2) {
                // A value such as 10 prints as "a", so a 0 is prepended to give "0a"; each byte
                // therefore adds two characters, giving 32 hex characters for the 16-byte digest.
                sb.append(0);
            }
            //将循环结果添加到缓冲区
            sb.append(hexString);
        }
        //返回整个结果
        return sb.toString();
    }

    public void checkLogin(){
        PlayGames.getGamesSignInClient(mainActive).isAuthenticated()
                .addOnCompleteListener(task-> this.onLoginChecked(task));
    }

    public String getUniqueId() {
        String androidId = Settings.Secure.getString(
                mainActive.getContentResolver(), Settings.Secure.ANDROID_ID
        );

        String serial=Build.SERIAL;
        // Both identifiers are joined as plain text before hashing.
        String deviceId=androidId+serial;

        try {
            return this.toMD5(deviceId);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            // If MD5 is unavailable, the unhashed concatenation is returned instead.
            return deviceId;
        }
    }


    public void init(AppActivity mainActive){
        Log.d(TAG,"init");
        // Writes the static field, so the activity is shared by every instance and by the static
        // entry points.
        this.mainActive = mainActive;
        PlayGamesSdk.initialize(mainActive);
        retryTimes = 0;
    }

    public void reLogin(){
        // Once sign-in completes, this re-enters onLoginChecked() through checkLogin(), so this
        // loop is bounded only by retryTimes.
        PlayGames.getGamesSignInClient(mainActive).signIn().addOnCompleteListener(task -> this.checkLogin());
    }

    public void requestToken(String playerId){
        String targetID = clientServerID_Release;

        // Passing false asks not to force a new refresh token; the resulting task carries the
        // server auth code that sendLoginToJs forwards.
        PlayGames.getGamesSignInClient(mainActive).requestServerSideAccess(targetID,false).addOnCompleteListener(authResult ->{

            this.sendLoginToJs(playerId,authResult);
        });

    }



}
