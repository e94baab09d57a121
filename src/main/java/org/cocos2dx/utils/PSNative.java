/*
 * Static helpers that act on the activity stored by init. The permission checks return at once
 * and, when the permission is missing, request it with a request code. The answer to that request
 * comes later through the activity's onRequestPermissionsResult, not through the return value. The
 * device id getters turn a null result, and in several getters a thrown exception, into an empty
 * string through orEmpty. createAlert builds a dialog on the UI thread and reports the clicked
 * button to a Lua function on the GL thread.
 */
package org.cocos2dx.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import androidx.core.app.ActivityCompat;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.net.NetworkInterface;
import java.util.Vector;

import appmain.AppActivity;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

/**
 * Device ids, runtime permissions and native alerts for the Lua side. init must run first.
 */
public class PSNative {
    private static Activity s_activity;

    public static void init(Activity activity) {
        s_activity = activity;
    }

    /**
     * The storage permission: true when granted, else it is requested under
     * REQUEST_WRITE_EXTERNAL_STORAGE and the answer reaches onRequestPermissionsResult.
     */
    public static boolean checkReadPhonePermission() {
        return checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, AppActivity.REQUEST_WRITE_EXTERNAL_STORAGE);
    }

    /**
     * The camera check works the same way under CAMERA_REQUEST_CODE.
     */
    public static boolean checkCameraPermission() {
        return checkPermission(Manifest.permission.CAMERA, AppActivity.CAMERA_REQUEST_CODE);
    }

    private static boolean checkPermission(String permission, int requestCode) {
        if (ActivityCompat.checkSelfPermission(s_activity, permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        // A false return only means the request was made; the caller must wait for the result
        // callback before acting.
        ActivityCompat.requestPermissions(s_activity, new String[]{permission}, requestCode);
        return false;
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getMacAddress() {
        WifiManager wifiManager = (WifiManager) s_activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // A null MAC from the connection info becomes "".
        return orEmpty(wifiManager.getConnectionInfo().getMacAddress());
    }

    /**
     * The hardware address of wlan0, as "aa:bb:cc:dd:ee:ff".
     */
    public static String getMacAddressEx() {
        try {
            // A missing wlan0 interface, or one without a hardware address, gives "", as does any
            // exception thrown during the lookup.
            NetworkInterface wlan = NetworkInterface.getByName("wlan0");
            byte[] mac = wlan == null ? null : wlan.getHardwareAddress();
            if (mac == null) {
                return "";
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : mac) {
                // %02x prints a byte as its unsigned value in two lowercase digits, and the colon
                // goes before every byte but the first; the bytes 0x0a and -1 give "0a:ff".
                sb.append(sb.length() > 0 ? ":" : "").append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidId() {
        return orEmpty(Settings.Secure.getString(s_activity.getContentResolver(), Settings.Secure.ANDROID_ID));
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getDeviceId() {
        try {
            TelephonyManager tm = (TelephonyManager) s_activity.getSystemService(Context.TELEPHONY_SERVICE);
            // Without the phone permission getDeviceId throws SecurityException, which is answered
            // with "".
            return orEmpty(tm.getDeviceId());
        } catch (SecurityException e) {
            return "";
        }
    }

    /**
     * Blocks while the advertising id client answers: call it off the UI thread.
     */
    public static String getOAID() {
        try {
            // Any exception from the advertising id client gives "" instead of reaching the
            // caller.
            return orEmpty(AdvertisingIdClient.getAdvertisingIdInfo(s_activity).getId());
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * One button for each label, up to the three that an alert holds. A click calls the Lua
     * listener with that button's index on the GL thread, then releases the listener.
     */
    public static void createAlert(final String title, final String message, final Vector<String> labels, final int luaListener) {
        s_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog dialog = new AlertDialog.Builder(s_activity).create();
                dialog.setTitle(title);
                dialog.setMessage(message);
                // Label 0 goes on the positive button, label 1 on the neutral and label 2 on the
                // negative.
                int[] buttons = {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEUTRAL, DialogInterface.BUTTON_NEGATIVE};
                for (int i = 0; i < labels.size() && i < buttons.length; i++) {
                    // The loop index is copied into a final local so each listener reports its own
                    // button.
                    final int index = i;
                    dialog.setButton(buttons[i], labels.get(i), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The click arrives on the UI thread, while Lua functions are called
                            // on the GL thread, so the call is queued there.
                            Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
                                @Override
                                public void run() {
                                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaListener, String.valueOf(index));
                                    // After the release the same luaListener handle can't be
                                    // called again, which ties it to one click.
                                    Cocos2dxLuaJavaBridge.releaseLuaFunction(luaListener);
                                }
                            });
                        }
                    });
                }
                dialog.show();
            }
        });
    }

    private static String orEmpty(String value) {
        return value == null ? "" : value;
    }
}
