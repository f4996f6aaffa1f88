/*
 * Maps the game's click keys to fixed Adjust event tokens and reports each click to the Adjust
 * SDK, with the numeric id attached as a callback parameter. The static entry point reaches the
 * lookup through a lazily created singleton. A key that is not listed maps to an empty string, and
 * then nothing is sent.
 */
package org.cocos2dx.javascript;

import android.util.Log;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;

public class AdjustManager {
    private static final String TAG = "adjust";
    private static AdjustManager mInstance;

    /**
     * The match is exact and case-sensitive, so "Login" falls to the default and yields "", which
     * the caller treats as "do not track". A null key throws from the string switch.
     */
    private String getEventNameByKey(String key) {
        String eventName;
        switch (key) {
            case "login":
                eventName = "7p0j7b";
                break;
            case "click_role": // 角色
                eventName = "bo2usz";
                break;
            case "click_roleTrial_video": // 角色试玩广告
                eventName = "kg8d2o";
                break;
            case "click_revival_video": // 复活广告
                eventName = "nmz0hm";
                break;
            case "click_sign": // 签到界面
                eventName = "b0jdn3";
                break;
            case "click_NormalReward": // 常规奖励视频
                eventName = "dytnla";
                break;
            case "click_timesRreward_video": // 翻倍奖励
                eventName = "sp9s1a";
                break;
            case "click_start": // 开始按钮
                eventName = "5hxn3e";
                break;
            case "click_vehicle": // 点击载具
                eventName = "rej2nd";
                break;
            default:
                eventName = "";
        }
        return eventName;
    }

    /**
     * Lazy singleton with no locking. The instance has no fields, so any instance gives the same
     * lookup.
     */
    public static AdjustManager getInstance() {
        if (mInstance == null) {
            mInstance = new AdjustManager();
        }
        return mInstance;
    }

    public static void onTrackSimpleEventClick(String key, int id) {
        Log.d(TAG, "onTrackSimpleEventClick..  " + key + "  " + id);
        String eventName = getInstance().getEventNameByKey(key);
        Log.d(TAG, "getEventNameByKey..  " + eventName);
        // An empty token means the key was unknown, so no AdjustEvent is built or sent.
        if (!eventName.equals("")) {
            AdjustEvent event = new AdjustEvent(eventName);
            // The id is sent as its decimal text, so 42 becomes "42".
            event.addCallbackParameter("id", "" + id);
            Adjust.trackEvent(event);
        }
    }
}
