/*
 * Connects the Lua scripts of a Cocos2d-x game to Android code in both directions. Lua calls
 * CallNativeFunction with a method name and a JSON object; the name is resolved by reflection to a
 * public static method here that takes a HashMap, and that method's string result goes back to
 * Lua. For the other direction, Lua first registers two function handles through the Bind methods.
 * Native events are then wrapped with an id, turned into JSON and passed to those handles, and
 * events raised off the GL thread are first queued onto it through the activity. All of this
 * shares the activity stored by onCreate, the two handles and a single module manager, so onCreate
 * must run before any method that uses the activity, and binding must happen before events, or the
 * events are dropped.
 */
package org.cocos2dx.lua;

import appmain.AppActivity;

import com.brireVik.FacebookHelper;
import com.torvovio.GeneralModuleManager;
import com.torvovio.ModuleEvent;
import com.google.inapp.FirebaseHelper;
import com.google.inapp.GooglePayUtils;
import com.belvanix.CommonHub;
import com.belvanix.CompilationConfig;
import com.belvanix.JavaHelp;
import com.belvanix.sdk.Appsflyer;

import java.util.HashMap;
import java.util.Vector;

import org.cocos2dx.extension.ShareUtilExtension;
import org.cocos2dx.extension.deviceEX;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.utils.PSNative;

public class NativeLuaBridge {
    /**
     * Singleton fetched once when the class loads. Every method that forwards to a named module
     * goes through this one instance, and so does the listener set in onCreate.
     */
    private static GeneralModuleManager m_pGeneralModule = GeneralModuleManager.getInstance();
    /**
     * Stays null until onCreate runs. Every method that dereferences it, including every
     * runOnGLThread path, needs onCreate to have happened first.
     */
    private static AppActivity sActivity;
    
	/**
	 * Lua function handle that receives every native event. -1 means nothing is bound, and events
	 * are then printed and dropped.
	 */
	private static int m_luaEventListener = -1;
	/**
	 * Handle of the second Lua callback, used for calls that carry a function name instead of an
	 * event id. -1 means unbound.
	 */
	private static int m_callNativeLuaFunc = -1;
	/**
	 * The numbers below are written into the JSON as nEventID, so the Lua side must use the same
	 * values to tell the events apart.
	 */
	private static int EVENT_WIFI_STATE_CHANGE = 2;
	private static int EVENT_BATTERY_CHANGE = 3;
	private static int EVENT_OPEN_PHOTO_RETURN = 4;
	private static int EVENT_SHARE2_WECHAT_RETURN = 5;
    private static int EVENT_WECHAT = 6;
    private static int EVENT_OPENINSTALL = 7;
    private static int EVENT_FACEBOOK = 8;
    private static int EVENT_SHAKE_PHONE = 10;
    private static int EVENT_SDK_EVENT = 12;
    private static int EVENT_FIREBASE_EVENT = 19;
    private static int EVENT_ICON_SELECT_RETURN = 23;
    private static int EVENT_EXCHANGE_SCAN_QR_RETURN = 88;
    /**
     * Copied once from the build configuration at class load. getSDKType hands it to Lua as a
     * decimal string.
     */
    public static final int _compilation_sdktype = CompilationConfig._compilation_sdktype;
    public static final String IMAGE_UNSPECIFIED = "image/*";
    /**
     * Outer id used only by CallLuaEventListener, which puts the caller's real id inside mapParam
     * instead.
     */
    private static int MUST_FIRE_EVENTID = 0;

    /**
     * The activity is stored first, because the listener registered next and the later event paths
     * use it through runOnGLThread.
     */
    public static void onCreate(AppActivity activity) {
       sActivity = activity;
       m_pGeneralModule.setEventListener(new NativeLuaBridge.GeneralModuleEventListener());
       requestFireBaseToken();
    }
    
    /**
     * Lua发生异常，上报bugly日志
     * @param strError
     * @param strStack
     */
    public static void postLuaException(String strError, String strStack) {
        recordException(strError, strStack);
        // The error and stack go to the module under the keys strError and strStack.
        java.util.HashMap<String, Object> params = new java.util.HashMap<>();
        params.put("strError", strError);
        params.put("strStack", strStack);
        // The module manager's string result is discarded, so the caller gets no status back from
        // this method.
        m_pGeneralModule.callModuleFunc("bugly", "postLuaException", params);
    }

	
	/**
	 * Each call replaces the previous handle, so the last binding wins. The method always returns
	 * true.
	 */
	public static boolean BindNativeEventListener(int luaFunc){
		m_luaEventListener = luaFunc;
		return true;
	}
	
	/**
	 * Same replace-on-bind rule as BindNativeEventListener, but for the function-name callback
	 * used by CallNativeLuaFuncReal.
	 */
	public static boolean BindCallNativeLuaFunc(int luaFunc){
		m_callNativeLuaFunc = luaFunc;
		return true;
	}

	/**
	 * Wraps the id and map into one JSON object and passes it as a single string. For example,
	 * BatteryChange(80) ends up as {"nEventID":3,"mapParam":{"strLevel":"80"}}, although the key
	 * order depends on HashMap iteration.
	 */
	public static void CallNativeEventListener(final int nEventID, final java.util.HashMap<String, Object> mapParam) {
		// With no handle bound, the event is not queued for later. It is lost after a console
		// line.
		if (m_luaEventListener == -1) {
			System.out.println("error NativeLuaBridge:CallNativeEventListener() didn't bind EventListener");
			return;
		}

		java.util.HashMap<String, Object> mapData = new java.util.HashMap<String, Object>();
		mapData.put("nEventID", nEventID);
		mapData.put("mapParam", mapParam);

		// A new Gson instance is built for each event. The Integer id is written as a JSON number
		// and the map is written as a nested object.
		com.google.gson.Gson gson = new com.google.gson.Gson();
		String jsonData = gson.toJson(mapData);
		// Runs the Lua function on the calling thread. Callers that run off the GL thread go
		// through runOnGLThread first, as the Call*EventListener methods do.
		Cocos2dxLuaJavaBridge.callLuaFunctionWithString(m_luaEventListener, jsonData);
	}
	
	/**
	 * Mirrors CallNativeEventListener, but puts the caller-chosen string under nFuncID and targets
	 * the second handle. It is reached from GeneralModuleEventListener.CallNativeLuaFunc.
	 */
	public static void CallNativeLuaFuncReal(final String nFuncID, final java.util.HashMap<String, Object> mapParam) {
		if (m_callNativeLuaFunc == -1) {
			System.out.println("error NativeLuaBridge:CallNativeLuaFuncReal() didn't bind EventListener");
			return;
		}

		java.util.HashMap<String, Object> mapData = new java.util.HashMap<String, Object>();
		mapData.put("nFuncID", nFuncID);
		mapData.put("mapParam", mapParam);

		com.google.gson.Gson gson = new com.google.gson.Gson();
		String jsonData = gson.toJson(mapData);
		Cocos2dxLuaJavaBridge.callLuaFunctionWithString(m_callNativeLuaFunc, jsonData);
	}

	
	/**
	 * Single entry point from Lua. strParam must be a JSON object, and strFuncName must exactly
	 * match a public static method below whose only parameter is a HashMap.
	 */
	public static String CallNativeFunction(String strFuncName, String strParam) {

		try {
			com.google.gson.Gson gson = new com.google.gson.Gson();
			// In an untyped map, Gson turns JSON numbers into Double. That is why the handlers
			// cast values to String and parse them, and why Lua must send numbers as strings:
			// {"ctime":"5"} works, but {"ctime":5} fails the cast. A null or empty strParam gives
			// a null map, and the next line then throws.
			java.util.HashMap<String, Object> mapParam = gson.fromJson(strParam, new java.util.HashMap<String, Object>().getClass());
			// Lookup is by the exact parameter type HashMap. Overloaded names such as
			// GetAppVersion or share2weixin therefore always resolve to their HashMap version, and
			// methods with other parameters cannot be reached from here.
			java.lang.reflect.Method method = NativeLuaBridge.class.getMethod(strFuncName, mapParam.getClass());
			// The receiver is null because every target is static. A void target makes invoke
			// return null, so Lua receives null rather than a string.
			return (String) method.invoke(null, mapParam);
		} catch (Exception e) {
			System.out.println("NativeLuaBridge:CallNativeFunction() error !!!!!, strFuncName:" + strFuncName);
			System.out.println("error info is:" + e.getMessage());
			return "-1";
		}
	}
	
	/**
	 * The getters that follow ignore mapParam and read from the stored activity, so they fail
	 * until onCreate has run.
	 */
	public static String getVersion(java.util.HashMap<String, Object> mapParam){
		return sActivity.getSysVersion();
	}


	public static String getMacAddress(java.util.HashMap<String, Object> mapParam) {
		return sActivity.getLocalMacAddress();
	}

	public static String getBiosID(java.util.HashMap<String, Object> mapParam) {
		return sActivity.getAndroidId();
	}

	public static String getCpuID(java.util.HashMap<String, Object> mapParam) {
		return sActivity.getMobileModel();
	}

	public static String getHDID(java.util.HashMap<String, Object> mapParam) {
		return sActivity.getDeviceId_2();
	}

	public static String getMachineName(java.util.HashMap<String, Object> mapParam) {
		return sActivity.getMobileModel();
	}

	public static String getUUID(java.util.HashMap<String, Object> mapParam) {
		return sActivity.getUUID();
	}


    public static String ScanQRCode(java.util.HashMap<String, Object> mapParam) {
        AppActivity.ToShowToast("二维码扫描功能暂不支持");
        return "true";
    }

    public static String ShowToast(java.util.HashMap<String, Object> mapParam) {
        // If strMsg is missing, null is passed straight to the toast call.
        String strMsg = (String)mapParam.get("strMsg");
        AppActivity.ToShowToast(strMsg);
        return "true";
    }

    public static String StartPhoneShake(java.util.HashMap<String, Object> mapParam) {
        // The flag is passed on as the raw string; no parsing happens here.
        String strEnable = (String)mapParam.get("strEnable");
        AppActivity.StartShake(strEnable);
        return "true";
    }

    public static String GetAppVersion(java.util.HashMap<String, Object> mapParam) {
        return AppActivity.GetAppVersion();
    }

    public static String getIsWeChatInstall(java.util.HashMap<String, Object> mapParam) {
        // The whole incoming map is forwarded, and the module's string reply becomes the result
        // Lua sees.
        return m_pGeneralModule.callModuleFunc("wechat", "getIsWeChatInstall", mapParam);
    }

    public static String GetAppPakName(java.util.HashMap<String, Object> mapParam) {
        return AppActivity.getPakName();
    }

    public static String GetOperatorsID(java.util.HashMap<String, Object> mapParam) {
        // The operator id is a long, and it is turned into a decimal string because the dispatcher
        // can only return strings.
        return String.valueOf(AppActivity.GetOperatorsID());
    }

    public static String GetChannel(java.util.HashMap<String, Object> mapParam) {
        return AppActivity.GetChannel();
    }

    public static String GetSDKChannel(java.util.HashMap<String, Object> mapParam) {
        return AppActivity.GetSDKChannel();
    }

    /**
     * Called from native code rather than through the dispatcher. It does not switch threads, so
     * the Lua call happens on the thread that reported the level.
     */
    public static void BatteryChange(int level)
    {
        java.util.HashMap<String, Object> mapParam =new java.util.HashMap<String, Object>();
        mapParam.put("strLevel", String.valueOf(level));
        CallNativeEventListener(EVENT_BATTERY_CHANGE, mapParam);
    }

    /**
     * Both ints are sent as strings, so nType is text despite its prefix. For example, (3, 1)
     * gives strLevel "3" and nType "1" under event id 2.
     */
    public static void WifiStateChange(int strength, int cmd)
    {
        java.util.HashMap<String, Object> mapParam =new java.util.HashMap<String, Object>();
        mapParam.put("strLevel", String.valueOf(strength));
        mapParam.put("nType", String.valueOf(cmd));
        CallNativeEventListener(EVENT_WIFI_STATE_CHANGE, mapParam);
    }

    public static String SetStatistics(java.util.HashMap<String, Object> mapParam) {
        String strEventID = (String)mapParam.get("eventID");
        String strEventName = (String)mapParam.get("eventName");
        return "";
    }

    public static String getSDKType(java.util.HashMap<String, Object> mapParam) {
       return String.valueOf(_compilation_sdktype);
    }

    /**
     * 事件统计
     */
    public static String eventStatistics(java.util.HashMap<String, Object> mapParam) {
        // The map is passed unchanged, so the module function decides which keys matter. The
        // statistics methods below follow the same pattern with different function names.
        return m_pGeneralModule.callModuleFunc("umeng", "onEvent", mapParam);
    }
    
    /**
     * 支付事件的统计
     * @param mapParam
     * @return
     */
    public static String payStatistics(java.util.HashMap<String, Object> mapParam) {
    	return m_pGeneralModule.callModuleFunc("umeng", "pay", mapParam);
    }
    
    /*
       登陆的统计
    */
    public static String loginStatistics(java.util.HashMap<String, Object> mapParam) {
    	return m_pGeneralModule.callModuleFunc("umeng", "login", mapParam);
    }
    
    /**
     * 登出的统计
     * @param mapParam
     * @return
     */
    public static String signoutStatistics(java.util.HashMap<String, Object> mapParam) {
        return m_pGeneralModule.callModuleFunc("umeng", "signout", mapParam);
    }

    public static String setClipBoard(java.util.HashMap<String, Object> mapParam){
        // The text to copy is read from the key strName.
        String strName = (String)mapParam.get("strName");
        deviceEX.setClipBoard(strName);
        return "";
    }


    public static String getClipBoard(java.util.HashMap<String, Object> mapParam){
        return deviceEX.getClipBoard();
    }


    public static String closeGetBattery(java.util.HashMap<String, Object> mapParam) {
        deviceEX.closeGetBattery();
        return "";
    }

    public static String startBatteryState(java.util.HashMap<String, Object> mapParam) {
        deviceEX.startBatteryState();
        return "";
    }

    public static String startGetNetState(java.util.HashMap<String, Object> mapParam){
        // ctime must be a numeric string. If it is missing, Integer.valueOf throws before deviceEX
        // is called, and the dispatcher returns "-1".
        String strtime = (String)mapParam.get("ctime");
        deviceEX.startGetNetState(Integer.valueOf(strtime));
        return "";
    }
    
    public static String closeGetNetState(java.util.HashMap<String, Object> mapParam){
        deviceEX.closeGetNetState();
        return "";
    }

    public static String ChooseFace(java.util.HashMap<String, Object> mapParam){
        // All four size values must parse as integers. If any one fails, CommonHub.ChooseFace is
        // never called.
        String str_imgPath = (String)mapParam.get("imgPath");
        String str_uploadWidth = (String)mapParam.get("uploadWidth");
        String str_uploadHeight = (String)mapParam.get("uploadHeight");
        String str_comPressWidth = (String)mapParam.get("comPressWidth");
        String str_comPressHeight = (String)mapParam.get("comPressHeight");
        CommonHub.ChooseFace(str_imgPath, Integer.valueOf(str_uploadWidth), Integer.valueOf(str_uploadHeight), Integer.valueOf(str_comPressWidth), Integer.valueOf(str_comPressHeight));
        return "true";
    }

   public static String setRequestedOrientation(java.util.HashMap<String, Object> mapParam){
        // The orientation value is parsed from a string and handed over as an int without any
        // range check here.
        JavaHelp.setRequestedOrientation(Integer.valueOf((String)mapParam.get("screen_orientation")));
        return "true";
    }

    /**
     * Reached from native code. String.valueOf turns a null name into the text "null", so Lua
     * always receives a string under picName.
     */
    public static String openPhotoResult(String picName){
        java.util.HashMap<String, Object> mapParam =new java.util.HashMap<String, Object>();
        mapParam.put("picName", String.valueOf(picName));
        CallNativeEventListener(EVENT_OPEN_PHOTO_RETURN, mapParam);
        return "";
    }

    public static void recordException(final String strError, final String strStack)
    {

    }

    /**
     * 获取数据归因
     */
    public static String getAffInfo(java.util.HashMap<String, Object> mapParam)
    {
        // The attribution string is returned exactly as the helper produces it.
        return Appsflyer.getAffInfo();
    }

   /**
     * 请求系统相册选择图片
     */
    public static String ToSelectPhoto(java.util.HashMap<String, Object> mapParam) {
        AppActivity.ToSelectPhoto();
        return "";
    }


    /**
     * 获取操作系统版本
     */
    public static String getOsVer(java.util.HashMap<String, Object> mapParam)
    {
        // Reads the Android release string straight from Build, so it needs no activity and works
        // before onCreate.
        return android.os.Build.VERSION.RELEASE;
    }


    public static String getMoBlieModel(java.util.HashMap<String, Object> mapParam)
    {
        return android.os.Build.MODEL;
    }

    public static String getBrand(java.util.HashMap<String, Object> mapParam)
    {
        return android.os.Build.BRAND;
    }

    public static void setRecordExceptionUserID(String userID)
    {

    }

    public static String buglySetUserId(java.util.HashMap<String, Object> mapParam) {
        // The id is read from strID, but the full map is what the module receives, so it sees
        // strID along with any other keys.
        String userID = (String)mapParam.get("strID");
        setRecordExceptionUserID(userID);
        return m_pGeneralModule.callModuleFunc("bugly", "setUserId", mapParam);
    }

    /**
     * The map is not copied. It is serialized only when the runnable runs on the GL thread, so
     * changes the caller makes after this call can still show up in the event.
     */
    public static void CallSdkEventListener(final java.util.HashMap<String, Object> mapParam)
    {
        sActivity.runOnGLThread( new Runnable() {
            @Override
            public void run() {
                CallNativeEventListener(EVENT_SDK_EVENT, mapParam);
            }
        });
    }

    public static void requestFireBaseToken()
    {

    }

    /**
     * Same GL-thread hand-off and shared-map rule as CallSdkEventListener, using event id 19.
     */
    public static void CallFireBaseEventListener(final java.util.HashMap<String, Object> mapParam)
    {
        sActivity.runOnGLThread( new Runnable() {
            @Override
            public void run() {
                CallNativeEventListener(EVENT_FIREBASE_EVENT, mapParam);
            }
        });
    }

    public static String getOAID(java.util.HashMap<String, Object> mapParam)
    {
        // Returns the activity's string. The getGAID method below is void, so through the
        // dispatcher it yields null.
        return AppActivity.getOAID();
    }
    public static void getGAID(java.util.HashMap<String, Object> mapParam)
    {
        AppActivity.getGAID();
    }

    /**
     * Sends an empty map, which reaches Lua as an empty JSON object under mapParam with event id
     * 10.
     */
    public static void CallShakePhoneEventListener()
    {
        sActivity.runOnGLThread( new Runnable() {
            @Override
            public void run() {
                java.util.HashMap<String, Object> mapParam =new java.util.HashMap<String, Object>();
                CallNativeEventListener(EVENT_SHAKE_PHONE, mapParam);
            }
        });
    }

    /**
     * 调用模块代码
     * @param mapParam
     * @return
     */
    public static String callModuleFunc(java.util.HashMap<String, Object> mapParam) {
        // strModuleName and strFuncName stay in the map that is forwarded, so the target function
        // sees them along with its own arguments.
        String strModuleName = (String)mapParam.get("strModuleName");
        String strFuncName = (String)mapParam.get("strFuncName");
        return m_pGeneralModule.callModuleFunc(strModuleName, strFuncName, mapParam);
    }
    
    public static String isOpenModule(java.util.HashMap<String, Object> mapParam) {
        String strModuleName = (String)mapParam.get("strModuleName");
        // The manager's string answer is passed through unchanged.
        return m_pGeneralModule.isOpenModule(strModuleName);
    }

    /*
    上报Lua报错

    param = {
       msg = msg,
       trace = trace,
    }
    */
    public static void reportLuaError(java.util.HashMap<String, Object> mapParam)
    {
        // The method is void, so Lua gets null back through the dispatcher even after the report
        // is handed over.
        String msg = (String) mapParam.get("msg");
        String trace = (String) mapParam.get("trace");
        AppActivity.reportLuaError(msg,trace);
    }

    /*
    打开系统设置
    */
    public static void openSystemSettings(java.util.HashMap<String, Object> mapParam)
    {
        AppActivity.openSystemSettings();
    }

    public static void InstallUpdateFile(java.util.HashMap<String, Object> mapParam)
    {
        // The install path is read from the key fullapk.
        String fullPath = (String) mapParam.get("fullapk");
        AppActivity.InstallUpdateFile(fullPath);
    }

    /*
    重启app
    */
    public static void restartApp(java.util.HashMap<String, Object> mapParam)
    {
        AppActivity.restartApp();
    }

    public static void hideSplash(java.util.HashMap<String, Object> mapParam){

    }


    public static void luaprint(java.util.HashMap<String, Object> mapParam)
    {
        // The text to log is read from the key log.
        String strLog = (String) mapParam.get("log");
        AppActivity.luaprint(strLog);
    }

    public static String setOrientationLandscape() {
        return "false";
    }

    public static String setOrientation2(java.util.HashMap<String, Object> mapParam) {
        return "false";
    }

    /**
     * 判断是否开启多点触控
     * @return
     */
    public static boolean isMultipleTouchEnabled(java.util.HashMap<String, Object> mapParam) {
        return false;
    }

    public static void setMultipleTouchEnabled(java.util.HashMap<String, Object> mapParam){
    }


    public static String getUriData(java.util.HashMap<String, Object> mapParam)
    {
        return AppActivity.getUriData();
    }

    public static void phoneShakeOnce(java.util.HashMap<String, Object> mapParam)
    {
        // times must be a numeric string. For example, "3" becomes 3, while a missing value throws
        // before the activity is called.
        String strTime =  (String)mapParam.get("times");

        int time = Integer.valueOf(strTime);
        AppActivity.phoneShakeOnce(time);
    }

    public static void captureScreenToFacebook(java.util.HashMap<String, Object> mapParam)
    {
        // The image value comes from imageTb and is passed through as a string.
        String image = (String)mapParam.get("imageTb");
        AppActivity.captureScreenToFacebook(image);
    }

    public static void shareToMessage(java.util.HashMap<String, Object> mapParam)
    {
        // The link is read from httpUrl; the Facebook variant below reads the same key.
        String httpUrl = (String)mapParam.get("httpUrl");
        AppActivity.shareToMessage(httpUrl);
    }

    public static void shareToFacebook(java.util.HashMap<String, Object> mapParam)
    {
        String httpUrl = (String)mapParam.get("httpUrl");
        AppActivity.shareToFacebook(httpUrl);
    }

    /**
     * None of the methods from here on that take no parameters or plain parameters can be reached
     * through CallNativeFunction, because it only looks up a HashMap parameter.
     */
    public static String getInviteFriendData()
    {
        return AppActivity.getInviteFriendData();
    }

    public static void unsubscribeFromTopic(String topic)
    {

    }

    public static void subscribeToTopic(String topic)
    {

    }

    /**
     * The int selector is passed straight to the activity.
     */
    public static String GetSysInfo(int sysEnum)
    {
        return AppActivity.GetSysInfo(sysEnum);
    }

    public static void share2weixin(String info)
    {

    }

    public static String share2weixin(java.util.HashMap<String, Object> mapParam)
    {
        return "true";
    }

    public static String shareTextToWhatsApp(java.util.HashMap<String, Object> mapParam)
    {
        // The text to share is read from msg.
        String msg = (String)mapParam.get("msg");
        AppActivity.shareTextToWhatsApp(msg);
        return "true";
    }

    public static void OpenWeChat()
    {

    }

    public static void StartScanQRCode()
    {
        AppActivity.StartScanQRCode();
    }

    public static String logoutFaceBook()
    {
        AppActivity.logoutFaceBook();
        return "true";
    }

    public static String rateApp()
    {
        AppActivity.rateApp();
        return "true";
    }

    public static String loginFaceBook(java.util.HashMap<String, Object> mapParam)
    {
        // The callback id arrives as a string and is parsed to an int before the activity receives
        // it. A missing id throws before login starts.
        int nCallBackID = Integer.valueOf((String)mapParam.get("nCallBackID"));
        AppActivity.loginFaceBook(nCallBackID);
        return "true";
    }

    public static void ToSelectIcon()
    {
       AppActivity.ToSelectIcon();
    }

    public static void ToSelectPhoto()
    {
       AppActivity.ToSelectPhoto();
    }

    public static String setSeclectPhotoCallback(java.util.HashMap<String, Object> mapParam)
    {
        // Same string-to-int parsing of nCallBackID as in loginFaceBook.
        int nCallBackID = Integer.valueOf((String)mapParam.get("nCallBackID"));
        AppActivity.setSeclectPhotoCallback(nCallBackID);
        return "true";
    }

    public static String SaveImageToGallery(java.util.HashMap<String, Object> mapParam)
    {
        return "true";
    }

    public static void ToShowToast(String msg)
    {
        AppActivity.ToShowToast(msg);
    }

    public static void openWebView(String url)
    {
        AppActivity.openWebView(url);
    }

    public static void StartShake(String strEnable)
    {
        AppActivity.StartShake(strEnable);
    }

    public static String GetAppVersion()
    {
        return AppActivity.GetAppVersion();
    }

    public static void restartApp()
    {
        AppActivity.restartApp();
    }

    public static long GetOperatorsID()
    {
        return AppActivity.GetOperatorsID();
    }

    public static String GetChannel()
    {
        return AppActivity.GetChannel();
    }

    public static void savepath(String path)
    {
        AppActivity.savepath(path);
    }

    public static void InstallUpdateFile(String fullPath)
    {
        AppActivity.InstallUpdateFile(fullPath);
    }

    public static String getPakName()
    {
        return AppActivity.getPakName();
    }

    public static void ToShowVersion(String version)
    {
        AppActivity.ToShowVersion(version);
    }

    public static void ToMonitorBattery()
    {
        AppActivity.ToMonitorBattery();
    }

    public static void ToMonitorWifi()
    {
        AppActivity.ToMonitorWifi();
    }

    public static String GetSDKChannel()
    {
        return "";
    }

    public static void SetStatistics(String eventID, String eventName)
    {

    }

    public static void UserLogin(String userID)
    {

    }

    public static String getIsWeChatInstall()
    {
        return "true";
    }


    public static String shareText(java.util.HashMap<String, Object> mapParam)
    {
        // The values come from pck, cls and text, and are passed in that order.
        String szPck = (String)mapParam.get("pck");
        String szCls = (String)mapParam.get("cls");
        String szTex = (String)mapParam.get("text");
        ShareUtilExtension.shareText(szPck,szCls,szTex);
        return "true";
    }


    public static String shareImage(java.util.HashMap<String, Object> mapParam)
    {
        String szPck = (String)mapParam.get("pck");
        String szCls = (String)mapParam.get("cls");
        String szTex = (String)mapParam.get("text");
        // The image value sits under the key str, not image.
        String szImg = (String)mapParam.get("str");
        ShareUtilExtension.shareImage(szPck, szCls, szTex,szImg);
        return "true";
    }

    public static String shareWebpage(java.util.HashMap<String, Object> mapParam)
    {
        String szPck = (String)mapParam.get("pck");
        String szCls = (String)mapParam.get("cls");
        String szurl = (String)mapParam.get("url");
        String szTitle = (String)mapParam.get("title");
        String szDesc = (String)mapParam.get("desc");
        ShareUtilExtension.shareWebpage(szPck,szCls,szurl,szTitle,szDesc);
        return "true";
    }

    public static String payOneGood(java.util.HashMap<String, Object> mapParam)
    {
        // The "true" only means the call returned without throwing. No purchase outcome is carried
        // back in it.
        String skuStr = (String)mapParam.get("skuStr");
        String userID = (String)mapParam.get("userID");
        String orderNumber = (String)mapParam.get("orderNumber");
        GooglePayUtils.payOneGood(skuStr, userID, orderNumber);
        return "true";
    }

    public static String queryProductInfo(java.util.HashMap<String, Object> mapParam)
    {
        String jsonStr = (String)mapParam.get("jsonStr");
        // The query stays as one JSON string and is not parsed here.
        GooglePayUtils.queryProductInfo(jsonStr);
        return "true";
    }

    public static String makeupPurchases(java.util.HashMap<String, Object> mapParam)
    {
        GooglePayUtils.makeupPurchases();
        return "true";
    }

    public static String consumeOneGood(java.util.HashMap<String, Object> mapParam)
    {
        // The token is read from purchaseToken and handed over unchanged.
        String purchaseToken = (String)mapParam.get("purchaseToken");
        GooglePayUtils.consumeOneGood(purchaseToken);
        return "true";
    }

    public static String getJumpParams(java.util.HashMap<String, Object> mapParam)
    {
        return "false";
    }

    public static String clearJumpParams(java.util.HashMap<String, Object> mapParam)
    {
        return "";
    }

    public static int GetAppInstalled(String game_code)
    {
        // Returns the activity's int as it is; this overload is reached only from outside the
        // dispatcher.
        return AppActivity.GetAppInstalled(game_code);
    }

    public static void ToDownLoadApk(String game_code)
    {
        AppActivity.ToDownLoadApk(game_code);
    }

    public static void DownloadApkWithName(String szUrl,String szName)
    {
        AppActivity.DownloadApkWithName(szName,szUrl);
    }


    public static void ToSelectReegionalism()
    {
        AppActivity.ToSelectReegionalism();
    }

    public static String GetOperatorsSubID(java.util.HashMap<String, Object> mapParam)
    {
        return "false";
    }

    /*
     event report by reportType: 1 Appsflyer, 2 Facebook, 3 Firebase
     */
    public static String trackEventLogin(java.util.HashMap<String, Object> mapParam)
    {
        String reportType = (String)mapParam.get("reportType");
        String eLoginType = (String)mapParam.get("eLoginType");
        String userID = (String)mapParam.get("userID");

        // reportType is parsed again in each branch. A missing or non-numeric value throws before
        // anything is reported. A numeric value outside 1 to 3, such as "4", matches no branch but
        // still returns "true".
        if( Integer.valueOf(reportType) == 1 )
        {
            Appsflyer.trackEventLogin(eLoginType, userID);
        }
        else if( Integer.valueOf(reportType)  == 2 )
        {
            FacebookHelper.trackEventLogin(eLoginType, userID);
        }
        else if( Integer.valueOf(reportType) == 3 )
        {
            FirebaseHelper.trackEventLogin(eLoginType, userID);
        }

        return "true";
    }

    /*
    event report by reportType: 1 Appsflyer, 2 Facebook, 3 Firebase
    */
    public static String trackEventRegister(java.util.HashMap<String, Object> mapParam)
    {
        String reportType = (String)mapParam.get("reportType");
        String eRegisterType = (String)mapParam.get("eRegisterType");
        String userID = (String)mapParam.get("userID");

        if( Integer.valueOf(reportType)  == 1 )
        {
            Appsflyer.trackEventRegister(eRegisterType, userID);
        }
        else if( Integer.valueOf(reportType)  == 2 )
        {
            FacebookHelper.trackEventRegister(eRegisterType, userID);
        }
        else if( Integer.valueOf(reportType)  == 3 )
        {
            FirebaseHelper.trackEventRegister(eRegisterType, userID);
        }

        return "true";
    }

    public static String trackEventOther(java.util.HashMap<String, Object> mapParam)
    {
        String reportType = (String)mapParam.get("reportType");
        String szMain = (String)mapParam.get("szMain");
        String szKey = (String)mapParam.get("szKey");
        String szValue = (String)mapParam.get("szValue");
        String userID = (String)mapParam.get("userID");

        // Uses the same reportType dispatch as trackEventLogin, passing the four strings in the
        // order main, key, value, user.
        if( Integer.valueOf(reportType)  == 1 )
        {
            Appsflyer.trackEventOther(szMain,szKey,szValue,userID);
        }
        else if( Integer.valueOf(reportType)  == 2 )
        {
            FacebookHelper.trackEventOther(szMain,szKey,szValue,userID);
        }
        else if( Integer.valueOf(reportType)  == 3 )
        {
            FirebaseHelper.trackEventOther(szMain,szKey,szValue,userID);
        }

        return "true";
    }

    public static String trackEventBuy(java.util.HashMap<String, Object> mapParam)
    {
        String reportType = (String)mapParam.get("reportType");

        String currency = (String)mapParam.get("currency");
        String revenue = (String)mapParam.get("revenue");
        String goodID = (String)mapParam.get("goodID");
        String orderID = (String)mapParam.get("orderID");
        String receiptID = (String)mapParam.get("receiptID");
        String payType = (String)mapParam.get("payType");

        String goodname = (String)mapParam.get("goodname");
        String num = (String)mapParam.get("num");

        // num is parsed only inside the matching branch. With reportType "4" a missing num goes
        // unnoticed, but with 1 to 3 it throws. revenue stays a string.
        if( Integer.valueOf(reportType)  == 1 )
        {
            Appsflyer.trackEventBuy(currency,revenue,goodID,orderID,receiptID,payType,goodname,Integer.valueOf(num));
        }
        else if( Integer.valueOf(reportType)  == 2 )
        {
            FacebookHelper.trackEventBuy(currency,revenue,goodID,orderID,receiptID,payType,goodname,Integer.valueOf(num));
        }
        else if( Integer.valueOf(reportType)  == 3 )
        {
            FirebaseHelper.trackEventBuy(currency,revenue,goodID,orderID,receiptID,payType,goodname,Integer.valueOf(num));
        }

        return "true";
    }

    public static String createAlert(java.util.HashMap<String, Object> mapParam)
    {
        String title = (String)mapParam.get("title");
        String message = (String)mapParam.get("message");
        Vector<String> vecLabel = new Vector<String>();

        // Labels are read as label_0 up to label_(n-1). For example, nLabelCount "2" reads label_0
        // and label_1, while "0" gives an empty vector.
        Integer nCount = Integer.valueOf((String)mapParam.get("nLabelCount"));
        for(int i = 0;i< nCount;i++)
        {
            // A missing label key adds null to the vector instead of skipping that slot.
            String strLabel = (String)mapParam.get("label_"+i);
            vecLabel.add(strLabel);
        }
        // The listener handle arrives as a string and is parsed to an int for PSNative.
        int nlistener =  Integer.valueOf((String)mapParam.get("listener"));
        PSNative.createAlert(title, message, vecLabel, nlistener);

        return "true";
    }


    /**
     * Moves the scan result onto the GL thread and sends it under dataStr with event id 88.
     */
    public static void CallExchangeScanEventListener(final String dataStr)
    {
        sActivity.runOnGLThread( new Runnable() {
            
            @Override
            public void run() {
                java.util.HashMap<String, Object> mapParam =new java.util.HashMap<String, Object>();
                mapParam.put("dataStr", dataStr);
                CallNativeEventListener(EVENT_EXCHANGE_SCAN_QR_RETURN, mapParam);
            }
        });
    }
    
    /**
     * The real id travels inside the map, while the outer id is always MUST_FIRE_EVENTID. For
     * example, (42, "x") gives {"nEventID":0,"mapParam":{"nEventID":42,"dataStr":"x"}}.
     */
    public static void CallLuaEventListener(final int nEventID, final String dataStr)
    {
        sActivity.runOnGLThread( new Runnable() {
            @Override
            public void run() {
                java.util.HashMap<String, Object> mapParam =new java.util.HashMap<String, Object>();
                mapParam.put("nEventID", nEventID);
                mapParam.put("dataStr", dataStr);
                CallNativeEventListener(MUST_FIRE_EVENTID, mapParam);
            }
        });
    }
    /**
     * Unlike openPhotoResult, picName is stored as it is, so a null name reaches the serializer as
     * null rather than the text "null".
     */
    public static void CBChooseFaceFinish(final String picName)
    {
        sActivity.runOnGLThread( new Runnable() {
            @Override
            public void run() {
                java.util.HashMap<String, Object> mapParam =new java.util.HashMap<String, Object>();
                mapParam.put("picName", picName);
                CallNativeEventListener(EVENT_ICON_SELECT_RETURN, mapParam);
            }
        });
    }

    /**
     * Registered with the module manager in onCreate. It turns module callbacks into Lua events,
     * GL-thread posts and named Lua calls.
     */
    public static class GeneralModuleEventListener implements ModuleEvent {

        @Override
        public void EventListener(String strModuleName, java.util.HashMap<String, Object> mapParam) {
            // The checks are separate ifs, but the names differ, so at most one matches. Names
            // that match none of them produce nothing, and a null name throws on equals.
            if (strModuleName.equals("wechat")) {
                CallNativeEventListener(EVENT_WECHAT, mapParam);
            }
            if(strModuleName.equals("openinstall")) {
                CallNativeEventListener(EVENT_OPENINSTALL, mapParam);
            }
            if(strModuleName.equals("facebook")) {

            }
        }

        @Override
        public void runOnGLThread(Runnable event) {
            // Delegates to the stored activity, so the manager can only post work after onCreate.
            sActivity.runOnGLThread(event);
        }

        @Override
        public void CallNativeLuaFunc(String strFunc, HashMap<String, Object> mapParam) {
            // Goes through CallNativeLuaFuncReal, so the call is dropped if the second Lua handle
            // was never bound.
            CallNativeLuaFuncReal(strFunc, mapParam);
        }
    }
}
