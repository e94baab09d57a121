/*
 * Writes login, registration, purchase and other game events to the Android log under the tag
 * "FirebaseHelper"; in the code here no event is forwarded anywhere else. init stores the activity
 * in a static field, and the tracking methods can be called in any order.
 */
package com.google.inapp;

import android.util.Log;

import appmain.AppActivity;

public class FirebaseHelper {

    private static final String TAG = "FirebaseHelper";
    private static int loginCallbackId = 0;
    public static AppActivity nAppActivity;

    public static void init(AppActivity context)
    {
        // The activity is stored for the whole process, but none of the tracking methods here read
        // it.
        nAppActivity = context;
    }


    public static void trackEventLogin(String eLoginType,String usrId)
    {


        Log.d(TAG, "trackEventLogin："+usrId+",eLoginType:" + eLoginType);
    }

    public static void trackEventRegister(String eRegisterType,String usrId)
    {
        Log.d(TAG, "trackEventRegister："+usrId+",eRegisterType:" + eRegisterType);

    }

    /**
     * Logs the purchase fields.
     */
    public static void trackEventBuy(String currency,String revenue,String idOfGood,String idOfOrder,String idReceipt,String paytype,String goodname,int count)
    {
        Log.d(TAG, "trackEventBuy");
        Log.d(TAG, "Buy revenue："+revenue+",num:"+count+",currency:"+ currency +",goodID:"+idOfGood+",orderID:"+idOfOrder+",receiptID:"+idReceipt+",payType:"+paytype+",goodname:"+goodname);


    }

    /**
     * Only the event name reaches the log; category, action, label and value are accepted but not
     * written out.
     */
    public static void trackEventOther(String category,String action,String label,String value)
    {
        Log.d(TAG, "trackEventOther");


    }

}
