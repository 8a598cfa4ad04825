/*
 * Starts channel payments for store product codes and reports each outcome to Unity's "IAPManager"
 * object as one "code,message" string. A static table turns each product code into the payway
 * index that the channel payment call expects. The latest attempt's payway and code are saved in
 * the "lypay" SharedPreferences before the channel flow begins. restorePurchase reuses the success
 * message without any channel call, and AdUtils uses it for a pending code; `activity` must be set
 * before doPayment runs.
 */
package com.pelvavik.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.pelvavik.channel.common.ChannelPayCallBack;
import com.pelvavik.channel.common.ChannelSdkInterface;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Map;

/**
 * 支付工具类
 *
 */
public class PayUtils {
    public static Activity activity;
    private static final String TAG = "PayUtils";
    /**
     * Filled once in the static block below. Keys are the product codes Unity sends, and values
     * are the payway passed to doChannelPay; several keys share a value.
     */
    private static Map<String, Integer> chargeCodeMap = new HashMap<>();

    static {
        // Indices 0 to 6 each belong to a single cash, race-token or all-races product;
        // IAP_ALL_RACES takes 6 even though it is inserted before 3 to 5.
        chargeCodeMap.put("IAP_CASH_TIER1", 0);
        chargeCodeMap.put("IAP_CASH_TIER2", 1);
        chargeCodeMap.put("IAP_CASH_TIER3", 2);
        chargeCodeMap.put("IAP_ALL_RACES", 6);
        chargeCodeMap.put("IAP_RACE_TOKENS_TIER1", 3);
        chargeCodeMap.put("IAP_RACE_TOKENS_TIER2", 4);
        chargeCodeMap.put("IAP_RACE_TOKENS_INFINITE", 5);

        // Every vehicle code from here on maps to payway 7, so the channel charges them all alike.
        // Unity tells them apart only by the chargeCode echoed back in the result message, and a
        // new vehicle needs its own entry here or doPayment cannot start.
        chargeCodeMap.put("0001_ALPHA_MALE", 7);
        chargeCodeMap.put("0002_SCHWING", 7);
        chargeCodeMap.put("0003_HORNET", 7);
        chargeCodeMap.put("0004_BLOOD_TRUNK", 7);
        chargeCodeMap.put("0005_LITTLE_BISCUIT", 7);
        chargeCodeMap.put("0006_MAJESTY", 7);
        chargeCodeMap.put("0007_ALL_STAR", 7);
        chargeCodeMap.put("0008_GREAT_SCOTT", 7);
        chargeCodeMap.put("0009_SENTINEL", 7);
        chargeCodeMap.put("0010_WHEELS", 7);
        chargeCodeMap.put("0011_BUTTONS", 7);
        chargeCodeMap.put("0012_SPOOKY", 7);
        chargeCodeMap.put("0013_EL_CAPTAIN", 7);
        chargeCodeMap.put("0014_FORMULA", 7);
        chargeCodeMap.put("0015_LOGIS_RX", 7);
        chargeCodeMap.put("0016_ZERO", 7);
        chargeCodeMap.put("0017_TRANQUILITY", 7);
        chargeCodeMap.put("0018_SIX_FEET_UNDER", 7);
        chargeCodeMap.put("0019_DEATH_WHEELS", 7);
        chargeCodeMap.put("0020_THUNDER_PUNCH", 7);
        chargeCodeMap.put("0021_BLACK_CHILL", 7);
        chargeCodeMap.put("0023_LE_CAMILLE", 7);
        chargeCodeMap.put("0024_ANGEL_FACE", 7);
        chargeCodeMap.put("0026_PLAN_B", 7);
        chargeCodeMap.put("0027_TRIPOD", 7);
        chargeCodeMap.put("0029_CELEB", 7);
        chargeCodeMap.put("0030_CRAZY", 7);
        chargeCodeMap.put("0031_DEMON", 7);
        chargeCodeMap.put("0032_PAIN_BARRIER", 7);
        chargeCodeMap.put("0033_PARTY_CAR", 7);
        chargeCodeMap.put("0034_THE_LAW", 7);
        chargeCodeMap.put("0035_BRUTE", 7);
        chargeCodeMap.put("0035_LUNA", 7);
        chargeCodeMap.put("0036_RED_BAND", 7);
        chargeCodeMap.put("0037_RADIOACTIVE", 7);
        chargeCodeMap.put("0038_SPRINKLES", 7);
        chargeCodeMap.put("0038_TINY", 7);
        chargeCodeMap.put("0039_WINGS", 7);
        chargeCodeMap.put("0040_HIGH_ROLLER", 7);
        chargeCodeMap.put("0041_MARTY", 7);
        chargeCodeMap.put("0042_AWIKILU", 7);
        chargeCodeMap.put("0043_DUSTY", 7);
        chargeCodeMap.put("0044_THE_GARDENER", 7);
        chargeCodeMap.put("0045_INTERSTELLAR", 7);
        chargeCodeMap.put("0046_CREAM", 7);
        chargeCodeMap.put("0047_HETRO_RETRO", 7);
        chargeCodeMap.put("0048_GANGSTAR", 7);
        chargeCodeMap.put("0049_ARMOURED_GIDEON", 7);
        chargeCodeMap.put("0050_DRONE", 7);
        chargeCodeMap.put("0051_APPLEZ", 7);
        chargeCodeMap.put("0052_LEVICTUS", 7);
        chargeCodeMap.put("0053_LAZY_ARTIST", 7);
        chargeCodeMap.put("0054_ROCKAFELLA", 7);
        chargeCodeMap.put("0055_BLACK_KNIGHT", 7);
        chargeCodeMap.put("0056_ROTUNDA", 7);
        chargeCodeMap.put("0057_EAGLE", 7);
        chargeCodeMap.put("0058_BUTTLESS", 7);
        chargeCodeMap.put("0059_MEGA_MART", 7);
        chargeCodeMap.put("0060_FLUFFER", 7);
        chargeCodeMap.put("0061_DUBSTER", 7);
        chargeCodeMap.put("0062_MUGSY", 7);
        chargeCodeMap.put("0063_THE_GOBLIN", 7);
        chargeCodeMap.put("0064_SHOTGUN", 7);
        chargeCodeMap.put("0065_RUDE_BOY", 7);
        chargeCodeMap.put("0066_STAR_WING", 7);
        chargeCodeMap.put("0067_PRESTIGE", 7);
        chargeCodeMap.put("0068_SPEED_WARRIOR", 7);
        chargeCodeMap.put("0069_TEE_HEE", 7);
        chargeCodeMap.put("0070_MINIMUM_CAR", 7);
        chargeCodeMap.put("0071_REBEL", 7);
        chargeCodeMap.put("0072_TASER", 7);
        chargeCodeMap.put("0073_THE_RAT", 7);
        chargeCodeMap.put("0074_THE_ROCKET", 7);
        chargeCodeMap.put("0075_ARCHER", 7);
        chargeCodeMap.put("0076_ESS", 7);
        chargeCodeMap.put("0077_SKID_MARK", 7);
        chargeCodeMap.put("0078_HAPPY_CAMPER", 7);
        chargeCodeMap.put("0079_DOG_MCDOGFACE", 7);
        chargeCodeMap.put("0080_RADICAL", 7);
        chargeCodeMap.put("0081_PREMIER", 7);
        chargeCodeMap.put("0082_WHITE_STRIPES", 7);
        chargeCodeMap.put("0083_PISTOLA", 7);
        chargeCodeMap.put("0084_SQUIRTY", 7);
        chargeCodeMap.put("0085_TYRONE", 7);
        chargeCodeMap.put("0086_REDEEMER", 7);
        chargeCodeMap.put("0087_STEVE", 7);
        chargeCodeMap.put("0088_ROUBAIX", 7);
        chargeCodeMap.put("0089_DRIFTER", 7);
        chargeCodeMap.put("0090_MAXIMUM_VAN", 7);
        chargeCodeMap.put("0091_NOISY_CRICKET", 7);
        chargeCodeMap.put("0092_THE_WALKER", 7);
        chargeCodeMap.put("0093_URBANATOR", 7);
        chargeCodeMap.put("0094_BOY_RACER", 7);
        chargeCodeMap.put("0095_SUPA_DUPA", 7);
        chargeCodeMap.put("0096_LOUP", 7);
        chargeCodeMap.put("0097_STARWALKER", 7);
        chargeCodeMap.put("0098_GREEN_CAR", 7);
        chargeCodeMap.put("0099_BOOSTER", 7);
        chargeCodeMap.put("0100_CENTURIAN", 7);
        chargeCodeMap.put("0101_THE_BEAST", 7);
    }

    public static void doPayment(String chargeCode) {
        Log.i(TAG, "doPayment!!!");
        // The lookup result is unboxed to int, so a code that is not in the map throws
        // NullPointerException before anything is saved or charged.
        int payway = chargeCodeMap.get(chargeCode);
        // Writes the payway and code before the channel call; commit writes synchronously and
        // overwrites the previous attempt, so only the latest one is kept.
        SharedPreferences sp = activity.getSharedPreferences("lypay", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("payway", payway);
        editor.putString("chargeCode", chargeCode);
        editor.commit();
        // Each of the three callbacks captures chargeCode, so the message names the product; the
        // message text begins with "Text:".
        ChannelSdkInterface.getInstance(activity).doChannelPay(payway, new ChannelPayCallBack() {
            @Override
            public void paySuccess() {
                successCallback(chargeCode, "Text:支付成功");
            }

            @Override
            public void payFail() {
                failCallback(chargeCode, "Text:支付失败");
            }

            @Override
            public void payCancel() {
                cancelCallback(chargeCode, "Text:支付取消");
            }
        });
    }

    /**
     * The payload is "chargeCode,msg". For example, a successful doPayment("IAP_CASH_TIER1") sends
     * "IAP_CASH_TIER1,Text:支付成功" to successPurchase. None of the mapped codes contains a comma, so
     * the first comma separates code from message.
     */
    public static void successCallback(String chargeCode, String msg) {
        Log.w(TAG, "successCallback: ");
        UnityPlayer.UnitySendMessage("IAPManager", "successPurchase", chargeCode + "," + msg);
    }

    /**
     * Uses the same payload format as successCallback but calls cancelPurchase on IAPManager.
     */
    public static void cancelCallback(String chargeCode, String msg) {
        Log.w(TAG, "cancelCallback: ");
        UnityPlayer.UnitySendMessage("IAPManager", "cancelPurchase", chargeCode + "," + msg);
    }

    /**
     * Uses the same payload format but calls failPurchase on IAPManager.
     */
    public static void failCallback(String chargeCode, String msg) {
        Log.w(TAG, "failCallback: ");
        UnityPlayer.UnitySendMessage("IAPManager", "failPurchase", chargeCode + "," + msg);
    }

    /**
     * Sends the same successPurchase message as a real payment, with only the text differing, so
     * Unity handles it as a completed purchase. AdUtils passes makeupChargeCode and "补单", which
     * gives for example "IAP_CASH_TIER1,补单"; neither the channel nor the saved preferences are
     * touched.
     */
    public static void restorePurchase(String chargeCode, String msg) {
        Log.w(TAG, "restorePurchase: ");
        UnityPlayer.UnitySendMessage("IAPManager", "successPurchase", chargeCode + "," + msg);
    }
}
