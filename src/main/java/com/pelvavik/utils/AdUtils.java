/*
 * Bridges the Unity game to the channel SDK for ads, the exit dialog and a one-time purchase
 * restore. Unity calls these static methods, and results go back through UnitySendMessage to the
 * "IAPManager" or "SupersonicEvents" objects. `activity` must be set before any call, because
 * every SDK call goes through ChannelSdkInterface.getInstance(activity). The methods share static
 * flags: `isexit` tracks a pending exit dialog, `isLoaded` limits the restore to once per process,
 * and `isCloseAd` is refreshed from the channel before each ad request.
 */
package com.pelvavik.utils;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.pelvavik.channel.common.ChannelAdCallBack;
import com.pelvavik.channel.common.ChannelSdkInterface;
import com.pelvavik.channel.common.ExistCallBack;
import com.unity3d.player.UnityPlayer;

/**
 * 广告工具类
 *
 */
public class AdUtils {
    /**
     * Must be assigned before any method that reaches ChannelSdkInterface.getInstance, since it is
     * passed straight to it.
     */
    public static Activity activity;
    /**
     * When non-empty, the next qualifying screen transition reports this code to Unity as a
     * successful purchase through PayUtils.restorePurchase.
     */
    public static String makeupChargeCode;

    /**
     * Queries the channel on every call with no caching and returns true when the returned string
     * is a suffix of "1". This is the same test that checkRemovedAd uses to set isCloseAd.
     */
    public static boolean getIsRemoveAd(){
       String isRemovedAd = ChannelSdkInterface.getInstance(activity).getIsRemoveAd();
        Log.i(TAG, "isRemovedAd:"+ isRemovedAd);
        return "1".endsWith(isRemovedAd);
    }

    private static final String TAG = "AdUtils";

    /**
     * True while the channel exit dialog is pending; either dialog callback clears it, and so does
     * any screen transition.
     */
    private static boolean isexit = false;
    private static final String OPTIONS_SCREEN = "Options Screen";
    private static final String STORE_SCREEN = "Store Screen";
    private static final String GARAGE_SCREEN = "Garage Screen";
    private static final String HOME_SCREEN = "Home Screen";
    private static final String RACE_SCREEN = "Race Select";
    private static final String RACE_FINISH_SCREEN = "Race Finish Screen";
    private static final String PAUSE_SCREEN = "Pause Screen";
    private static final String VEHICLE_GRID_SCREEN = "Vehicle Grid Screen";

    /**
     * Calls toggle the dialog. The first call sets the flag and opens the dialog; a second call
     * while the flag is still true only resets it and returns; a third call opens a new dialog.
     */
    public static void quitGame() {
        Log.i(TAG, "quitGame!!!");

        if (isexit) {
            isexit = false;
            return;
        }

        isexit = true;
        // The result arrives later through ExistCallBack. Each branch clears the flag before
        // notifying Unity, so a later quit request opens a fresh dialog.
        ChannelSdkInterface.getInstance(activity).exit(new ExistCallBack() {
            @Override
            public void exit() {
                isexit = false;
                AdUtils.quitGametSuccess();
            }

            @Override
            public void cancel() {
                isexit = false;
                AdUtils.quitGametCancel();
            }
        });
    }

    /**
     * Invokes quitGame on the Unity object IAPManager; the string argument is only display text.
     */
    public static void quitGametSuccess(){
        Log.w(TAG, "quitGametSuccess");
        UnityPlayer.UnitySendMessage("IAPManager", "quitGame", "退出游戏");
    }
    public static void quitGametCancel(){
        Log.w(TAG, "quitGametCancel");
        UnityPlayer.UnitySendMessage("IAPManager", "quitGametCancel", "取消退出游戏");
    }

    public static void pauseGame() {
        Log.i(TAG, "pauseGame!!!");
    }

    /**
     * Passes type 3 to the channel, and finishSession passes -3, both unchanged. The callbacks are
     * empty, so neither outcome is reported to Unity.
     */
    public static void startSession(){
        Log.w(TAG, "startSession");
        ChannelSdkInterface.getInstance(activity).showAD(new ChannelAdCallBack() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onFailed() {

            }
        }, 3);
    }
    public static void finishSession(){
        Log.w(TAG, "finishSession");
        ChannelSdkInterface.getInstance(activity).showAD(new ChannelAdCallBack() {
            @Override
            public void onSuccess() {

            }
            @Override
            public void onFailed() {

            }
        }, -3);
    }

    /**
     * The checks run in sequence rather than as alternatives, so a store, race, garage or options
     * screen can both trigger the restore and show an interstitial. For example, "Race Finish
     * Screen" only reaches autoVideo, and an unknown name only resets isexit.
     */
    public static void loadInterstitialAdBetweenScreens(String screenName) {
        Log.w(TAG, "loadInterstitialAdBetweenScreens " + screenName);
        // Any screen change abandons a pending quit, so the next quitGame call opens a new dialog.
        isexit = false;
        // The restore fires at most once per process, and only on one of four screens while a code
        // is set. VEHICLE_GRID_SCREEN shows an interstitial but never triggers the restore.
        if (!isLoaded) {
            if (!TextUtils.isEmpty(makeupChargeCode)
                    && (STORE_SCREEN.equals(screenName) || RACE_SCREEN.equals(screenName)
                    || GARAGE_SCREEN.equals(screenName) || OPTIONS_SCREEN.equals(screenName))) {

                Log.i("TAG", "补单！！！！");
                PayUtils.restorePurchase(makeupChargeCode, "补单");

                isLoaded = true;
            }
        }

        if (STORE_SCREEN.equals(screenName)
                || RACE_SCREEN.equals(screenName)
                || GARAGE_SCREEN.equals(screenName)
                || OPTIONS_SCREEN.equals(screenName)
                || VEHICLE_GRID_SCREEN.equals(screenName)) {
            loadInterstitialAd();
        }

        if (RACE_FINISH_SCREEN.equals(screenName)){
            autoVideo();
        }
        if (PAUSE_SCREEN.equals(screenName)){
            ChannelSdkInterface.getInstance(activity).pauseGame();
        }

    }

    /**
     * When the channel reports 0, Unity immediately gets a reward error and no ad is shown. Any
     * other value plays a reward video whose outcome goes to SupersonicEvents.
     */
    private static void autoVideo(){
        int isAutoVideo = ChannelSdkInterface.getInstance(activity).getIsAutoVideo();
        if (isAutoVideo == 0){
            RewardVideoResultError("");
        }else {
            loadRewardVideoAd();
        }
    }

    /**
     * Shows no ad; it reports success with an empty code to whichever Unity object the caller
     * names.
     */
    public static void loadRewardVideoAdFinishSession(String targetObject){
        Log.w(TAG, "loadRewardVideoAdFinishSession");
        RewardVideoResultFinishSession(targetObject,"");
    }

    public static void RewardVideoResultFinishSession(String targetObject, String code) {
        Log.w(TAG, "RewardVideoResultSuccess");
        UnityPlayer.UnitySendMessage(targetObject, "RewardVideoResultSuccess", code);
    }

    /**
     * checkRemovedAd runs first so the decision uses the channel's current value. Type 1 is
     * requested only when removeads is not 1 and isCloseAd is false, and its callbacks are
     * ignored.
     */
    public static void loadInterstitialAd() {
        Log.i(TAG, "loadInterstitialAd!!!");
        checkRemovedAd();
        if (removeads != 1 && !isCloseAd) {
            ChannelSdkInterface.getInstance(activity).showAD(new ChannelAdCallBack() {
                @Override
                public void onSuccess() {
                }
                @Override
                public void onFailed() {
                }
            }, 1);
        }
    }

    /**
     * removeads is compared with 1 in both ad paths. isLoaded guards the restore, and isCloseAd is
     * written only by checkRemovedAd.
     */
    private static int removeads = 0;
    private static boolean isLoaded = false;
    private static boolean isCloseAd = false;

    /**
     * The checks are ordered: closed ads give an immediate error, removeads equal to 1 gives
     * success without an ad, and otherwise a type 2 ad is shown with its callbacks forwarded to
     * Unity.
     */
    public static void loadRewardVideoAd() {
        Log.w(TAG, "loadRewardVideoAd!!!");
        checkRemovedAd();
        if (isCloseAd) {
            RewardVideoResultError("");
            return;
        }

        if (removeads == 1) {
            RewardVideoResultSuccess("");
            return;
        } else {
            ChannelSdkInterface.getInstance(activity).showAD(new ChannelAdCallBack() {
                @Override
                public void onSuccess() {
                    Log.w(TAG, "loadRewardVideoAd onSuccess");
                    RewardVideoResultSuccess("");
                }
                @Override
                public void onFailed() {
                    Log.w(TAG, "loadRewardVideoAd onFailed");
                    RewardVideoResultError("");
                }
            }, 2);
        }

    }

    /**
     * Both result methods target the Unity object SupersonicEvents, whereas
     * RewardVideoResultFinishSession targets an object chosen by the caller.
     */
    public static void RewardVideoResultSuccess(String code) {
        Log.w(TAG, "RewardVideoResultSuccess");
        UnityPlayer.UnitySendMessage("SupersonicEvents", "RewardVideoResultSuccess", code);
    }

    public static void RewardVideoResultError(String code) {
        Log.w(TAG, "RewardVideoResultError");
        UnityPlayer.UnitySendMessage("SupersonicEvents", "RewardVideoResultError", code);
    }

    /**
     * Sets isCloseAd to true when the channel string is a suffix of "1" and false otherwise. It
     * runs at the start of each interstitial and reward request so the flag never carries a stale
     * value.
     */
    private static void checkRemovedAd() {
        String isRemovedAd = ChannelSdkInterface.getInstance(activity).getIsRemoveAd();

        if ("1".endsWith(isRemovedAd)) {
            isCloseAd = true;
        } else {
            isCloseAd = false;
        }
    }


}
