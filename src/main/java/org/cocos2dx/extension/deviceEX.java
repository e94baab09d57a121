/*
 * Provides static device helpers for the Cocos2d-x game: clipboard read and write, connection
 * type, Wi-Fi and cellular signal bars, battery percent, and QR-code PNG output. init must run
 * first, because the service lookups and UI-thread posts go through the stored activity. Wi-Fi
 * bars, cellular bars and battery percent are each pushed to Lua through
 * NativeLuaBridge.CallLuaEventListener with its own negative event ID. startGetNetState and
 * closeGetNetState use GetNetworkType to pick between the Wi-Fi timer and the telephony listener.
 * Static flags and cached objects stop repeated start calls from scheduling or registering twice.
 */
package org.cocos2dx.extension;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lua.NativeLuaBridge;

public class deviceEX {

    	
	/**
	 * Activity given to init; used as the Context for system services and to post work onto the UI
	 * thread.
	 */
	private static Cocos2dxActivity s_instance = null;
	/**
	 * ARGB colors for set and unset QR modules.
	 */
	private static final int BLACK = 0xff000000;
	private static final int WHITE = 0xffffffff;
	
	public static void init(Cocos2dxActivity s_instance){		
        deviceEX.s_instance = s_instance;
    }
	
	
	/**
	 * Blank or whitespace-only text is ignored; the copy is posted to the UI thread and done only
	 * above Honeycomb.
	 */
	public static void setClipBoard(final String strName){	
		if(strName.trim().equals("")){return;}		
		s_instance.runOnUiThread(new Runnable() {
            @SuppressLint("NewApi")
			@Override
            public void run() {
				if( Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB){
					ClipboardManager clipboardManager = (ClipboardManager)s_instance.getSystemService(Context.CLIPBOARD_SERVICE);
					ClipData mClipData = ClipData.newPlainText("label", strName );
					clipboardManager.setPrimaryClip(mClipData);
				}
            }
		});	
	}
	
	/**
	 * Last clipboard text read; when the first clip item has no text, the previous value is
	 * returned unchanged.
	 */
	public static String tempStr = "";
	/**
	 * Runs on the calling thread and returns "" when the clipboard service or the clip is missing.
	 */
	public static String getClipBoard(){	
		ClipboardManager clipboardManager = (ClipboardManager)s_instance.getSystemService(Context.CLIPBOARD_SERVICE);
		if(clipboardManager == null){Log.i("cp","clipboardManager==null");tempStr = "";return tempStr;}
		ClipData clipData = clipboardManager.getPrimaryClip();
		// empty clipboard
		if(clipData == null){tempStr = "";return tempStr;}
		// Only the first clip item is read.
		ClipData.Item item = clipData.getItemAt(0);
		if(item!=null && item.getText()!=null) {tempStr = item.getText().toString();}
		return tempStr;	
		
	}
	
	
	/**
	 * Last computed Wi-Fi bars, 0 to 4; starts at 4.
	 */
	private static int wifiLevel = 4; 
	/**
	 * IDs passed to the Lua listener so it can tell cellular, Wi-Fi and battery reports apart.
	 */
	private static final int netStateEventID = -4994;
	private static final int wifiStateEventID = -4995;
	private static final int batteryEventID = -4996;

	private static WifiManager wifiManager = null;  
	private static WifiInfo wifiInfo = null;
	private static TimerTask task = null;
	private static Timer timer = null;  
	/**
	 * True while polling counts as started; stops startGetWifiState from scheduling the task twice
	 * and closeGetWiFiState from cancelling when nothing runs.
	 */
	private static boolean isStartTime = false;


	
	/**
	 * Drops both timer and task so the next start builds fresh ones, since a cancelled Timer
	 * cannot schedule again.
	 */
	public  static synchronized void closeGetWiFiState(){
		if (isStartTime ) {
			if(timer!=null){timer.cancel();timer = null;}
			if(task!=null){task.cancel();task = null;}
			isStartTime = false;
		}
	}
	
	/**
	 * t is the period in seconds and the first run is immediate; t of 0 skips scheduling but still
	 * sets isStartTime, so later starts do nothing until closeGetWiFiState.
	 */
	public static synchronized void startGetWifiState(int t){
		if(wifiManager == null){
			wifiManager = (WifiManager) s_instance.getApplicationContext()
			        .getSystemService(Context.WIFI_SERVICE);
		}
		if (timer == null) {
			timer = new Timer();
		}
		if (task == null) {
			task = new TimerTask() { 			    
			    @Override  
			    public void run() {  
			    	if(wifiManager!=null){
						wifiInfo = wifiManager.getConnectionInfo();
			    		int level = wifiInfo.getRssi(); 
				        Log.e("sdk", "LEVEL: " + level);
				        
				         // RSSI to bars: 0 to -70 gives 4, down to -80 gives 3, to -90 gives 2, to
				         // -100 gives 1, anything else (positive values too) gives 0; e.g. -75
				         // gives 3.
				         if(level<=0&&level>=-70){
				        	 wifiLevel = 4;
				         }else if(level<-70&&level>=-80){
				        	 wifiLevel = 3;
				         }else if(level<-80&&level>=-90){
				        	 wifiLevel = 2;
				         }else if(level<-90&&level>=-100){
				        	 wifiLevel = 1;
				         }else{
				        	 wifiLevel = 0;
				         }
				         // Once the connection is no longer Wi-Fi, the task stops the polling
				         // itself instead of reporting.
				         if(deviceEX.GetNetworkType()!="WIFI"){
				        	 closeGetWiFiState();
				        	 return;
				        }
				        NativeLuaBridge.CallLuaEventListener(wifiStateEventID,Integer.toString(wifiLevel));
			    	}
			    }  
			};  
		}
		if(!isStartTime){
			if(timer!= null&&task != null&&t!=0){
				timer.schedule(task, 0, t*1000); 
			}
			isStartTime = true;
		}
	}

	/**
	 * isRegister keeps the same receiver from being registered twice.
	 */
	public static BroadcastReceiver batteryLevelRcvr = null;
	private static IntentFilter batteryLevelFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED); 
	private static Intent intent = null;  
	private static int batteryLevel = 100; 
	public static boolean isRegister = false; 
	public static int Powerlevel = 0;
	public static int Powerscale = 0;  
	
	
	/**
	 * Unregisters only when registered, then drops the receiver so the next start creates a new
	 * one.
	 */
	public  static void closeGetBattery(){
		if (batteryLevelRcvr != null&&isRegister) {
			s_instance.unregisterReceiver(batteryLevelRcvr);  
			batteryLevelRcvr = null;
			isRegister = false;
		}
	}
	
	/**
	 * ACTION_BATTERY_CHANGED is sticky, so registering usually delivers the current level to Lua
	 * right away.
	 */
	public static void startBatteryState(){
		if (batteryLevelRcvr == null) {  
			batteryLevelRcvr = new BroadcastReceiver() {  
				public void onReceive(Context context, Intent intent){   
					int rawlevel = intent.getIntExtra("level", -1); 
					int scale = intent.getIntExtra("scale", -1);   
					// Percent uses integer division, e.g. level 45 of scale 50 gives 90; missing
					// or invalid extras report 100.
					if (rawlevel >= 0 && scale > 0){   
						batteryLevel  = (rawlevel * 100) / scale;   
					}else{   
						batteryLevel  = 100;   
					}
					NativeLuaBridge.CallLuaEventListener(batteryEventID,Integer.toString(batteryLevel));   
					}  
			};  
		}
		if(!isRegister){
			s_instance.registerReceiver(batteryLevelRcvr, batteryLevelFilter);    
			isRegister = true;
		}
	}
	
	private static TelephonyManager tm;
	private static PhoneStateListener signalListener = null;
	private static int signalLevel = 0;
	//获取当前数据网络的信号强度
	public static void getCurrentNetDBM(final Context context) {
		// The TelephonyManager and listener are created once, from the first context passed in,
		// and reused across start and close.
		if (tm == null) {
			tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		}
		if (signalListener == null) {
			signalListener = new PhoneStateListener() {
				@Override
				public void onSignalStrengthsChanged(SignalStrength signalStrength) {
					super.onSignalStrengthsChanged(signalStrength);
					String[] values = signalStrength.toString().split(" ");
					
					// Without READ_PHONE_STATE the update is dropped and no event is sent.
					if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
		                return;
		            }

					// The dBm source depends on network type: LTE reads getDbm by reflection (0 if
					// that fails), the listed 3G types branch on the SIM operator code, and
					// anything else converts GSM ASU.
					if (tm.getNetworkType() == TelephonyManager.NETWORK_TYPE_LTE) { //4G网络
							// 通过反射调用getDbm获取
							try {
								signalLevel = ((Integer) signalStrength.getClass().getMethod("getDbm").invoke(signalStrength));
							} catch (Exception e) {
								signalLevel = 0;
							}
					} else if (tm.getNetworkType() == TelephonyManager.NETWORK_TYPE_EHRPD  // 3G网络
							|| tm.getNetworkType() == TelephonyManager.NETWORK_TYPE_EVDO_0
							|| tm.getNetworkType() == TelephonyManager.NETWORK_TYPE_EVDO_A
							|| tm.getNetworkType() == TelephonyManager.NETWORK_TYPE_EVDO_B
							|| tm.getNetworkType() == TelephonyManager.NETWORK_TYPE_HSPA
							|| tm.getNetworkType() == TelephonyManager.NETWORK_TYPE_HSPAP
							|| tm.getNetworkType() == TelephonyManager.NETWORK_TYPE_HSDPA
							|| tm.getNetworkType() == TelephonyManager.NETWORK_TYPE_HSUPA
							|| tm.getNetworkType() == TelephonyManager.NETWORK_TYPE_UMTS) {
						// A null operator leaves signalLevel as it was after the previous
						// callback.
						String operator = tm.getSimOperator();
						if (operator != null) {
							if (operator.equals("46000") || operator.equals("46002")) { // 中国移动
								// This operator group reports 0, which the bar mapping below turns
								// into 4.
								signalLevel = 0;
							} else if (operator.equals("46001") || operator.equals("46006") || operator.equals("46009")) { // 中国联通
								// 将获取的SignalStrength转换成dbm
								try {
									// ASU to dBm is 2*ASU - 113, e.g. ASU 20 gives -73; if this
									// throws, signalLevel keeps its previous value.
									signalLevel = signalStrength.getGsmSignalStrength() * 2 - 113;
								} catch (Exception e) {
								}
							} else if (operator.equals("46003") || operator.equals("46005") || operator.equals("46011")) { // 中国电信
								// 将获取的SignalStrength转换成dbm
								signalLevel = signalStrength.getEvdoDbm();
							} else {
								signalLevel = signalStrength.getGsmSignalStrength() * 2 - 113;
							}
						}
					} else { // 2G网络
						// 将获取的SignalStrength转换成dbm
						signalLevel = signalStrength.getGsmSignalStrength() * 2 - 113;
					}
					// dBm to bars, overwriting signalLevel: -97 and above gives 4, down to -105
					// gives 3, to -110 gives 2, to -120 gives 1, below that 0; e.g. -100 gives 3.
					if(signalLevel>=-97){
		        		signalLevel = 4;
		        	}else if(signalLevel<-97&&signalLevel>=-105){
		        		signalLevel = 3;
		        	}else if(signalLevel<-105&&signalLevel>=-110){
		        		signalLevel = 2;
		        	}else if(signalLevel<-110&&signalLevel>=-120){
		        		signalLevel = 1;
		        	}else{
		        		signalLevel = 0;
		        	}
					
					// Reports only while on mobile data; on Wi-Fi or with no connection the
					// listener unregisters itself.
					if((deviceEX.GetNetworkType()!="WIFI")&&(deviceEX.GetNetworkType()!="")){
						NativeLuaBridge.CallLuaEventListener(netStateEventID,Integer.toString(signalLevel));
					}else{
						closeNetStateListener();
					}
				}
				@Override
				public void onServiceStateChanged(ServiceState serviceState) {  
					super.onServiceStateChanged(serviceState);   
					switch (serviceState.getState()) {    
					case ServiceState.STATE_EMERGENCY_ONLY:    
						break;   
					case ServiceState.STATE_IN_SERVICE:    
						break;   
					case ServiceState.STATE_OUT_OF_SERVICE:  
						break;   
					case ServiceState.STATE_POWER_OFF:   
						break;  
					}
				}
			};
		}
		// Subscribes to signal strengths only; startGetNetState posts this call to the UI thread,
		// whose Looper then carries the listener's callbacks.
		if (tm != null && signalListener != null) {
			tm.listen(signalListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
		}
	}   
	/**
	 * Unsubscribes with LISTEN_NONE on the UI thread and keeps the listener object for reuse.
	 */
	public static void closeNetStateListener() {
		s_instance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (signalListener != null) {
					if (tm != null) {
						tm.listen(signalListener, PhoneStateListener.LISTEN_NONE);
					}
				}
			}
		});
	}
	// 判断当前网络类型
	public static String GetNetworkType() {  
		// Returns "WIFI", "2G", "3G", "4G", the raw subtype name for other mobile subtypes, or ""
		// when there is no connected active network or it is neither Wi-Fi nor mobile.
		String strNetworkType = "";   
		ConnectivityManager connectivityManager = (ConnectivityManager) s_instance. getSystemService (Context.CONNECTIVITY_SERVICE);   
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();   
		if (networkInfo != null && networkInfo.isConnected()) {   
			if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {    
				strNetworkType = "WIFI";   
			} else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {    
				String _strSubTypeName = networkInfo.getSubtypeName();    
				int networkType = networkInfo.getSubtype();    
				switch (networkType) {   
				case TelephonyManager.NETWORK_TYPE_GPRS:    
				case TelephonyManager.NETWORK_TYPE_EDGE:    
				case TelephonyManager.NETWORK_TYPE_CDMA:    
				case TelephonyManager.NETWORK_TYPE_1xRTT:
				case TelephonyManager.NETWORK_TYPE_IDEN:    
				strNetworkType = "2G";    
				break;    
				case TelephonyManager.NETWORK_TYPE_LTE:     // 4G 数据网络
				strNetworkType = "4G";
				break;     
				case TelephonyManager.NETWORK_TYPE_EHRPD:
				case TelephonyManager.NETWORK_TYPE_EVDO_0:    
				case TelephonyManager.NETWORK_TYPE_EVDO_A:    
				case TelephonyManager.NETWORK_TYPE_EVDO_B:    
				case TelephonyManager.NETWORK_TYPE_HSPA:    
				case TelephonyManager.NETWORK_TYPE_HSPAP:    
				case TelephonyManager.NETWORK_TYPE_HSDPA:
				case TelephonyManager.NETWORK_TYPE_HSUPA:
				case TelephonyManager.NETWORK_TYPE_UMTS:    
				strNetworkType = "3G";     
				break;    
				default:     
				// Subtypes not listed above are matched by name before falling back to the name
				// itself.
				if (_strSubTypeName.equalsIgnoreCase("TD-SCDMA")
				|| _strSubTypeName.equalsIgnoreCase("WCDMA")     
				|| _strSubTypeName.equalsIgnoreCase("CDMA2000")) {     
					strNetworkType = "3G";    
				} else {     
					strNetworkType = _strSubTypeName;    
				}     
				break;   
				}   
			}
		}  
		return strNetworkType; 
	} 
	private static String netType = null;
	/**
	 * Starts exactly one monitor for the current connection: Wi-Fi polling every t seconds, the
	 * telephony listener for mobile data, or nothing when disconnected.
	 */
	public static void startGetNetState(final int t){
		netType = GetNetworkType();
		if(netType=="WIFI"){
			startGetWifiState(t);
		}else if(netType!=""){
			s_instance.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					getCurrentNetDBM(s_instance);
				}    
			});	
		}
	}

	/**
	 * Stops only the monitor that matches the current connection type; if the type has changed
	 * since start, the other monitor runs until it stops itself.
	 */
	public static void closeGetNetState(){
		netType = GetNetworkType();
		if(netType=="WIFI"){
			closeGetWiFiState();
		}else if(netType!=""){
			closeNetStateListener();
		}
    }
	
	
	/**
	 * Always returns 1.
	 */
	public static int getOpeninstall (){
		return 1;
	}	
	
	/**
	 * Encodes url as a UTF-8 QR code of width by width; the actual size is read back from the
	 * BitMatrix, and encoding errors propagate as WriterException.
	 */
	public static boolean createQRCode(String url, int width, String path)throws WriterException{

		Hashtable<EncodeHintType, String> phints = new Hashtable<EncodeHintType, String>();  
		phints.put(EncodeHintType.CHARACTER_SET, "utf-8");  
		BitMatrix bitMatrix = new MultiFormatWriter().encode(url,BarcodeFormat.QR_CODE, width, width, phints);
		int height = bitMatrix.getHeight();
		int width2 = bitMatrix.getWidth();
		// Row-major pixel buffer indexed y*width2+x, matching the stride passed to setPixels.
		int[] pixels = new int[width2 * height];
		for(int y = 0;y<height;y++){
			for(int x = 0;x<width2;x++){
				if(bitMatrix.get(x, y)){
					pixels[y*width2+x] = BLACK;
				}else{
					pixels[y*width2+x] = WHITE;
				}
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(width2, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width2, 0, 0, width2, height);

		return saveBitmap(bitmap,path);
	}
	
	/**
	 * Writes path/qrCode.png, replacing any existing file; returns true only if compress and flush
	 * finish, while IO errors are printed and give false.
	 */
	public static boolean saveBitmap(Bitmap bitmap,String path){
	    File file = new File(path,"qrCode.png");
	    if(file.exists()){
	            file.delete();
	    }
	    try (FileOutputStream out = new FileOutputStream(file)){
	            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
	            out.flush();
	            return true;
	    }catch (FileNotFoundException e){
	            e.printStackTrace();
	    }catch (IOException e){
	            e.printStackTrace();
	    }
	    return false;
	}	
	
	
	
	
	
	
}
