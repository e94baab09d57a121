/*
 * Wires the AppsFlyer SDK into the game and relays attribution data to Lua. init must run before
 * anything else. It stores the activity that GetAFKey and every track method use, builds the dev
 * key from a string resource, registers the conversion listener and starts the SDK. When
 * conversion data arrives, ten fields are flattened into one '#'-separated string, kept for
 * getAffInfo and sent to Lua under event -4988. Each track method logs one named event with a
 * small value map.
 */
package com.belvanix.sdk;

import android.util.Log;

import appmain.AppActivity;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.lucrn.tlokiy.R;

import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lua.NativeLuaBridge;


public class Appsflyer {

    /**
     * Lua event id used by conversionDataToLua.
     */
    static final int CONVERSION_DATA_RESULT = -4988;
    private static final String TAG = "Appsflyer";

    private static AppActivity nAppActivity;
    /**
     * Holds the last flattened conversion string. It stays empty until the first successful
     * conversion callback, and failures leave it unchanged.
     */
    private static String affInfoStr = "";
    private static String AF_DEV_KEY = "";

    public static void init(final AppActivity appActivity) {
        nAppActivity = appActivity;
        AF_DEV_KEY = GetAFKey();

        AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {
            @Override
            public void onConversionDataSuccess(Map<String, Object> conversionData) {
                for (String attrName : conversionData.keySet()) {
                    Log.d(TAG, "attribute: " + attrName + " = " + conversionData.get(attrName));
                }

                // 归因数据以 "#" 拼接后回传给 lua
                // The casts assume these values are Strings; a value of another type throws
                // ClassCastException.
                String af_siteid = (String) conversionData.get("af_siteid");
                String adgroup_id = (String) conversionData.get("adgroup_id");
                // String.valueOf turns a missing flag into the text "null" rather than "", and it
                // accepts a Boolean without a cast.
                String is_first_launch = String.valueOf(conversionData.get("is_first_launch"));
                String campaign_id = (String) conversionData.get("campaign_id");
                String af_status = (String) conversionData.get("af_status");
                String af_sub1 = (String) conversionData.get("af_sub1");
                String af_sub2 = (String) conversionData.get("af_sub2");
                String af_sub3 = (String) conversionData.get("af_sub3");
                String adset_id = (String) conversionData.get("adset_id");
                String campaign = (String) conversionData.get("campaign");

                // Missing string fields become empty, so each still holds its slot and Lua can
                // split by position.
                if (null == af_siteid) {
                    af_siteid = "";
                }
                if (null == adgroup_id) {
                    adgroup_id = "";
                }
                if (null == campaign_id) {
                    campaign_id = "";
                }
                if (null == af_status) {
                    af_status = "";
                }
                if (null == af_sub1) {
                    af_sub1 = "";
                }
                if (null == af_sub2) {
                    af_sub2 = "";
                }
                if (null == af_sub3) {
                    af_sub3 = "";
                }
                if (null == adset_id) {
                    adset_id = "";
                }
                if (null == campaign) {
                    campaign = "";
                }

                // Always 11 parts joined by 10 separators. For example, with is_first_launch true,
                // af_status "Organic" and everything else missing, the result is
                // "converData###true##Organic#####".
                affInfoStr = new StringBuilder().append("converData")
                        .append("#").append(af_siteid)
                        .append("#").append(adgroup_id)
                        .append("#").append(is_first_launch)
                        .append("#").append(campaign_id)
                        .append("#").append(af_status)
                        .append("#").append(af_sub1)
                        .append("#").append(af_sub2)
                        .append("#").append(af_sub3)
                        .append("#").append(adset_id)
                        .append("#").append(campaign)
                        .toString();
                conversionDataToLua(affInfoStr);
            }

            // Failure is only logged: Lua gets no event and getAffInfo keeps its previous value.
            @Override
            public void onConversionDataFail(String errorMessage) {
                Log.d(TAG, "error getting conversion data: " + errorMessage);

            }

            // App-open attribution is only logged and reaches neither Lua nor affInfoStr.
            @Override
            public void onAppOpenAttribution(Map<String, String> conversionData) {
                for (String attrName : conversionData.keySet()) {
                    Log.d(TAG, "attribute: " + attrName + " = " + conversionData.get(attrName));
                }
            }

            @Override
            public void onAttributionFailure(String errorMessage) {
                Log.d(TAG, "error onAttributionFailure : " + errorMessage);
            }
        };

        // 实际的 dev key 由资源字符串中的两段拼接而成
        String dKey = AF_DEV_KEY.substring(6, 17) + AF_DEV_KEY.substring(22, 33);
        // Receives the 22-character key joined above from characters 6 to 16 and 22 to 32 of
        // AF_DEV_KEY. The resource must therefore be at least 33 characters long, or substring
        // throws before the SDK starts. init registers the listener, and start then begins
        // reporting.
        AppsFlyerLib.getInstance().init(dKey, conversionListener, nAppActivity);
        AppsFlyerLib.getInstance().start(nAppActivity);
    }

    /**
     * Needs nAppActivity to be set first. Any exception, such as a missing resource or a null
     * activity, is printed, and an empty key is returned.
     */
    public static String GetAFKey() {
        String afKey = "";
        try {
            afKey = nAppActivity.getString(R.string.AF_KEY);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return afKey;
    }

    public static void trackEventLogin(final String eLoginType, final String inGameUserId)
    {
        Map<String, Object> eventValues_Login = new HashMap<String, Object>();

        eventValues_Login.put("userID", inGameUserId);
        eventValues_Login.put("eLoginType", eLoginType);

        AppsFlyerLib.getInstance().logEvent(nAppActivity, "af_login", eventValues_Login);
    }

    public static void trackEventRegister(final String eRegisterType, final String inGameUserId)
    {
        Map<String, Object> eventValues_Register = new HashMap<String, Object>();
        eventValues_Register.put("af_registration_method", eRegisterType);
        eventValues_Register.put("userID", inGameUserId);
        AppsFlyerLib.getInstance().logEvent(nAppActivity, "af_complete_registration", eventValues_Register);
    }

    /*
     * 购买
     */
    public static void trackEventBuy(final String Currency,
                                     final String Price, final String Itemid, final String OrderId, final String ReceiptId, final String PayType, final String GoodName, int starNum)
    {
        Map<String, Object> eventValues_Buy = new HashMap<String, Object>();
        // Price goes in as the caller's string, unparsed, and starNum becomes af_quantity.
        eventValues_Buy.put("af_revenue", Price);
        //Note: you can specify the currency Id of the revenue, for example:For 5,000 KRW enter “KRW”
        eventValues_Buy.put("af_currency", Currency);
        eventValues_Buy.put("af_quantity", starNum);
        //记录购买道具的ID
        eventValues_Buy.put("af_content_id", Itemid);
        //人民币充值时的订单号或是充值id
        eventValues_Buy.put("order_id", OrderId);
        eventValues_Buy.put("af_receipt_id", ReceiptId);
        //人民币充值时的支付方式名字或是 in-appbilling  ，
        eventValues_Buy.put("payType", PayType);
        eventValues_Buy.put("goodname", GoodName);

        AppsFlyerLib.getInstance().logEvent(nAppActivity, "af_purchase", eventValues_Buy);
    }


    /*
     * 关卡达成
     */
    public static void trackEventAchieved(final int ilevel, final int iscore) {
        Map<String, Object> eventValues_Achieved = new HashMap<String, Object>();
        eventValues_Achieved.put("af_level", ilevel);
        eventValues_Achieved.put("af_score", iscore);

        AppsFlyerLib.getInstance().logEvent(nAppActivity, "af_level_achieved", eventValues_Achieved);
    }

    /**
     * ResultCode is used as the event name and ExtParams is sent as userID. If ResultParamKey is
     * also "userID", the HashMap keeps only ResultParamValue.
     */
    public static void trackEventOther(final String ResultCode, final String ResultParamKey, final String ResultParamValue, final String ExtParams) {
        Map<String, Object> eventValues_Other = new HashMap<String, Object>();
        eventValues_Other.put("userID", ExtParams);
        eventValues_Other.put(ResultParamKey, ResultParamValue);

        AppsFlyerLib.getInstance().logEvent(nAppActivity, ResultCode, eventValues_Other);
    }

    // 结果回调
    static void conversionDataToLua(String affInfoStr) {

        NativeLuaBridge.CallLuaEventListener(CONVERSION_DATA_RESULT, affInfoStr);
    }

    /**
     * Returns the string last sent to Lua, or "" before any conversion data has arrived.
     */
    public static String getAffInfo() {
        return affInfoStr;
    }

}
