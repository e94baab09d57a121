/*
 * Sends analytics events through a Facebook AppEventsLogger. init stores the activity, builds the
 * shared logger and records an app-activation event. Each track method packs its arguments into a
 * Bundle and logs a named event or a purchase. All of them use the static logger, so init must be
 * called before any track method.
 */
package com.brireVik;

import android.os.Bundle;
import android.util.Log;

import appmain.AppActivity;

import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;

import java.math.BigDecimal;
import java.util.Currency;

public class FacebookHelper {
	public static AppActivity nAppActivity;
	private static int loginCallbackId;
	private static AppEventsLogger logger;
	private static final String TAG = "FacebookHelper";

	public static void init(AppActivity appActivity) {
		nAppActivity = appActivity;
		logger = AppEventsLogger.newLogger(nAppActivity);
		logger.logEvent(AppEventsConstants.EVENT_NAME_ACTIVATED_APP);
	}
    //facebook login event
	public static void trackEventLogin(String eLoginType, String userID) {
		Log.d(TAG,"trackEventLogin：" + userID + ",eLoginType:" + eLoginType);
		Bundle params = new Bundle();
		params.putString("userID", userID);
		params.putString("eLoginType", eLoginType);
		// A custom event name, whereas registration below uses a standard SDK constant.
		logger.logEvent("user_login", params);
	}
	//facebook register event
	public static void trackEventRegister(String eRegisterType, String userID) {
		Log.d(TAG,"trackEventRegister：" + userID + ",eRegisterType:" + eRegisterType);
		Bundle params = new Bundle();
		params.putString("eRegisterType", eRegisterType);
		params.putString("userID", userID);
		// Registration type and user ID travel as custom parameters on the standard event.
		logger.logEvent(AppEventsConstants.EVENT_NAME_COMPLETED_REGISTRATION, params);
	}
	// facebook buy event
	public static void trackEventBuy(String currency, String revenue, String goodID, String orderID, String receiptID,
			String payType, String goodname, int num) {
		Log.d(TAG,"trackEventBuy");
		Log.d(TAG,"Buy revenue：" + revenue + ",num:" + num + ",currency:" + currency + ",goodID:" + goodID
                + ",orderID:" + orderID + ",receiptID:" + receiptID + ",payType:" + payType + ",goodname:" + goodname);
		Bundle params = new Bundle();
		params.putString("price", revenue);
		params.putString("quantity", String.valueOf(num));
		params.putString("good_id", goodID);
		// receiptID appears only in the log line above and is not added to the params.
		params.putString("order_id", String.valueOf(orderID));
		params.putString("payType", payType);
		params.putString("goodname", goodname);
		// revenue must be a whole number: "199" becomes an amount of 199, while "1.99" makes
		// Long.parseLong throw NumberFormatException before anything is logged.
		long price = Long.parseLong(revenue);

		// currency must be an ISO 4217 code such as "USD"; Currency.getInstance throws
		// IllegalArgumentException for an unknown code.
		logger.logPurchase(BigDecimal.valueOf(price), Currency.getInstance(currency), params);
	}

	// facebook other event
	public static void trackEventOther(String eventName, String eventType, String value, String userId) {

		Log.d(TAG,"trackEventOther");
		Bundle params = new Bundle();
		params.putString("userID", userId);
		// eventType is used as the parameter key, so eventType "level" with value "5" logs level=5
		// alongside userID.
		params.putString(eventType, value);

		logger.logEvent(eventName, params);
	}
}
