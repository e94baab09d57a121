/*
 * Base class for the modules that GeneralModuleManager drives. Every lifecycle hook is an empty
 * default, so a subclass overrides only what it needs. callFunc is the entry point that
 * callModuleFunc dispatches to by function name. The static and protected helpers either forward
 * to the manager singleton for the main activity, toasts, the event listener and the GL thread, or
 * read package info and manifest meta-data.
 */
package com.torvovio;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.HashMap;

public class ModuleBase {
	public void applicationOnCreate(Application app){}
	public void onCreate() {}
	public void onResume() {}
	public void onPause() {}
	public void onStop() {}
	public void onRestart() {}
	public void onNewIntent(Intent intent) {}
	public void onActivityResult(int requestCode, int resultCode, Intent data) {}
	
	/**
	 * Default for names a module does not handle; subclasses override this to dispatch on funcName
	 * and return a string result.
	 */
	public String callFunc(String funcName, HashMap<String, Object> funcMap)
	{
		System.out.println("error ModuleBase:callFunc() didn't find the function:" + funcName);
		return "-1";
	}
	
	public void CallNativeLuaFunc(String sMsg, HashMap<String, Object> rMapOut)
	{
		GeneralModuleManager.getInstance().CallNativeLuaFunc(sMsg, rMapOut);
	}
	
	protected PackageInfo getPackageInfo(Context context) {
		PackageInfo pi = null;

		try {
			PackageManager pm = context.getPackageManager();
			pi = pm.getPackageInfo(context.getPackageName(),
					PackageManager.GET_CONFIGURATIONS);

			return pi;
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Reached only after an exception, so the method returns null in that case.
		return pi;
	}
	
	
	protected String GetAppVersion(){
		// Uses the main activity as its context, so GeneralModuleManager.onCreate must have run
		// first.
		PackageInfo pi = getPackageInfo(getMainActivity());
		return pi.versionName;
	}
	
	protected String GetMetaData(String meta)
	{
		try
		{
			ApplicationInfo appInfo = getMainActivity().getPackageManager().getApplicationInfo(getMainActivity().getPackageName(), PackageManager.GET_META_DATA);
			// A key absent from the meta-data yields null from getString, while a lookup failure,
			// including a manifest with no meta-data at all, goes to the catch and yields "".
			return appInfo.metaData.getString(meta);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return "";
	}
	
	/**
	 * Takes the Application directly, so it works in applicationOnCreate before any activity has
	 * been stored.
	 */
	protected String GetMetaData(Application app, String meta)
	{
		try
		{
			ApplicationInfo appInfo = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
			return appInfo.metaData.getString(meta);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return "";
	}
	
	public static Activity getMainActivity() { return GeneralModuleManager.getMainActivity(); }
	
	public static void showToast(final String text) { GeneralModuleManager.showToast(text); }
	
	public static void CallCBEventListener(String sMsg, HashMap<String, Object> rMapOut)
	{
		GeneralModuleManager.getInstance().CallCBEventListener(sMsg, rMapOut);
	}	
	
	public static String GetOperatorsID(){return GeneralModuleManager.GetOperatorsID();}
	/**
	 * Forwards to the listener held by the manager, which decides how the Runnable is scheduled.
	 */
	public static void runOnGLThread(Runnable r){GeneralModuleManager.getInstance().runOnGLThread(r);}
}
