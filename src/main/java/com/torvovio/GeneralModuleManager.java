/*
 * Singleton that owns the named modules built by ModuleConfig.newModules, passes application and
 * activity lifecycle callbacks on to each of them, and routes calls to a module by name. onCreate
 * stores the main activity in a static field that getMainActivity, showToast and GetOperatorsID
 * read later, so they rely on onCreate having run. Results bound for script code go through the
 * listener set by setEventListener. CallCBEventListener, CallNativeLuaFunc and runOnGLThread all
 * dereference it, so it must be set before modules use them.
 */
package com.torvovio;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.ryg.chapter_2.generalmodule.R;

import java.util.HashMap;

public class GeneralModuleManager {
	/**
	 * Built eagerly when the class loads, so the module map exists before any caller reaches
	 * getInstance.
	 */
	private static GeneralModuleManager m_pInstance = new GeneralModuleManager();
	private static Activity m_pActivity;
	private HashMap<String, ModuleBase> m_mapModule = null;
	private ModuleEvent m_pEventListener = null;
	
	/**
	 * Message codes for mHandler; only HANDLER_SHOWTOAST is acted on there.
	 */
	public static final int HANDLER_SHOWTOAST = 6;
	public static final int HANDLER_WECHATPAY = 7;
	
	public static GeneralModuleManager getInstance(){return m_pInstance;}
	
	public void setEventListener(ModuleEvent pEvent) { m_pEventListener = pEvent; }
	
	private GeneralModuleManager()
	{ // 初始化所有的module
		m_mapModule = ModuleConfig.newModules();
	}
	
	public void applicationOnCreate(Application app) {
		// 调用所有模块的applicationOnCreate
		for (ModuleBase pModule : m_mapModule.values()) {
			pModule.applicationOnCreate(app);
		}
	}	
	
	public void onCreate(Activity rMainActivity)
	{
		// Stored before the modules' onCreate runs, so they can already reach it through
		// getMainActivity.
		m_pActivity = rMainActivity;
		
		// 调用所有模块的onCreate
		for (ModuleBase pModule : m_mapModule.values()) {
			pModule.onCreate();
		}
	}	
	
	public void onResume()
	{
		for (ModuleBase pModule : m_mapModule.values()) {
			pModule.onResume();
		}
	}
	
	public void onPause()
	{
		for (ModuleBase pModule : m_mapModule.values()) {
			pModule.onPause();
		}
	}
	
	public void onStop()
	{
		for (ModuleBase pModule : m_mapModule.values()) {
			pModule.onStop();
		}		
	}
	
	public void onRestart()
	{
		for (ModuleBase pModule : m_mapModule.values()) {
			pModule.onRestart();
		}
	}
	
	public void onNewIntent(Intent rIntent)
	{
		for (ModuleBase pModule : m_mapModule.values()) {
			pModule.onNewIntent(rIntent);
		}
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		for (ModuleBase pModule : m_mapModule.values()) {
			pModule.onActivityResult(requestCode, resultCode, data);
		}
	}

	public void CallCBEventListener(String sMsg, HashMap<String, Object> rMapOut)
	{
		m_pEventListener.EventListener(sMsg, rMapOut);
	}	
	
	public void CallNativeLuaFunc(String sMsg, HashMap<String, Object> rMapOut)
	{
		m_pEventListener.CallNativeLuaFunc(sMsg, rMapOut);
	}
	
	public void runOnGLThread(Runnable r){m_pEventListener.runOnGLThread(r);}
	
	public static Activity getMainActivity() { return m_pActivity; }
	
		
	public static void showToast(final String text)
	{
		Message msg = new Message();
		msg.what = HANDLER_SHOWTOAST;
		msg.obj = text;
		// Posting lets showToast be called from any thread; the toast is shown on the handler's
		// thread.
		mHandler.sendMessage(msg);
	}
	
	/**
	 * The no-argument Handler binds to the Looper of the thread that loads this class, which is
	 * where messages are handled.
	 */
	private static Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if(msg.what==HANDLER_SHOWTOAST){
				Toast.makeText(m_pActivity, (String)(msg.obj),Toast.LENGTH_SHORT).show();
			}
		};
	};
	
    public String callModuleFunc(String sModuleName, String sFuncName, HashMap<String, Object> rMapIn) {
    	ModuleBase rModuleObj = m_mapModule.get(sModuleName);  
    	
    	if (rModuleObj == null) {
    		System.out.println("error GeneralModuleManager:callModuleFunc() didn't find the module:" + sModuleName);
    		// The same "-1" that ModuleBase.callFunc returns for an unknown function name.
    		return "-1";
    	}
    	
    	return rModuleObj.callFunc(sFuncName, rMapIn);
    }
    
    /**
     * Reports whether the name is in the map, as the string "true" or "false".
     */
    public String isOpenModule(String sModuleName){
    	ModuleBase rModuleObj = m_mapModule.get(sModuleName);
    	if (rModuleObj != null) {
    		return "true";
    	} else {
    		return "false";
    	}
    }
	
    public static String GetOperatorsID()
	{
		// Fallback returned when the resource lookup throws, for example when m_pActivity is still
		// null before onCreate.
		String sRet = "0";
		try
		{
			sRet = m_pActivity.getString(R.string.OPERATORSID);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return sRet;
	}
}
