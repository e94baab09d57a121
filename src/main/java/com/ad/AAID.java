/*
 * Fetches the device's advertising ID from Google Play services on a background thread and passes
 * it to the Lua side under the event code GAID_RESULT. init must run first, because tryAAID reads
 * the stored activity's application context. getAAID starts an AsyncTask whose worker calls
 * tryAAID, which both forwards and returns the ID, so the post-execute step only logs it.
 */
package com.ad;

import android.os.AsyncTask;
import android.util.Log;

import appmain.AppActivity;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;

import org.cocos2dx.lua.NativeLuaBridge;

public class AAID {
	private static AppActivity mAppActivity;
	/**
	 * Event code under which the ID result is delivered to Lua listeners.
	 */
	static final int GAID_RESULT = -4987;
	
	public static void init(AppActivity nAppActivity){
		mAppActivity = nAppActivity;
	}
	
	public static String tryAAID() {
		// Stays "" when any caught exception occurs or no info comes back, so Lua is still called,
		// just with an empty value.
		String gaid = "";
		AdvertisingIdClient.Info adInfo = null;
		 try {
			 // This call blocks on Play services, which is why getAAID runs it inside an AsyncTask
			 // rather than on the main thread.
			 adInfo = AdvertisingIdClient.getAdvertisingIdInfo(mAppActivity.getApplicationContext());
		 } catch (IOException e) {
		  // Unrecoverable error connecting to Google Play services (e.g.,
		  // the old version of the service doesn't support getting AdvertisingId).
		 } catch (GooglePlayServicesNotAvailableException e) {
			  // Google Play services is not available entirely.
		 } catch (GooglePlayServicesRepairableException e) {
			 e.printStackTrace();
		 }
		 if (adInfo != null){
			 try {
				 gaid = adInfo.getId();
			 } catch (NullPointerException e) {
				 e.printStackTrace();
			 }
		 }
		 
		 Log.d("AAID","------->GAID:" + gaid);
		 // Called from the worker thread when reached through getAAID.
		 gaidResultToLua(gaid);
		 return gaid;
	}
	
	public static void getAAID(){
		Log.d("AAID","------->GAID:00x");
		new AsyncTask<Void, Void, String>() {
		  @Override
		  protected String doInBackground(Void... params) {
		   return tryAAID();
		  }

		  @Override
		  protected void onPostExecute(String token) {
		    Log.i("AAID", "1AAID Access token retrieved:" + token);
		  }
		 }.execute();
	 }
	
	static void gaidResultToLua(String gaid){
		NativeLuaBridge.CallLuaEventListener(GAID_RESULT, gaid);
	}
}
