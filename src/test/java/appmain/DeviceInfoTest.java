/*
 * Checks the device and app information returned by Lua bridge calls, NativeLuaBridge.GetSysInfo
 * and AppActivity's static getters. Each test sets values in Robolectric's shadows, such as
 * ANDROID_ID, the Wi-Fi MAC, the telephony device id and the APK zip, and compares the results.
 * Several getters read the same source, so one setting is seen through more than one call.
 */
package appmain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.cocos2dx.lua.NativeLuaBridge;
import org.junit.Test;

public class DeviceInfoTest extends LuaTestBase {
    @Test
    public void bridgeGettersAndSysInfoReadTheDevice() {
        // This one ANDROID_ID is what getBiosID, getHDID, GetSysInfo 1 and 3, and
        // AppActivity.getAndroidID all return.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        assertEquals("a1b2c3", call("getBiosID", "{}"));
        assertEquals("a1b2c3", call("getHDID", "{}"));
        assertEquals(Build.MODEL, call("getCpuID", "{}"));
        assertEquals(Build.MODEL, call("getMachineName", "{}"));
        assertEquals(Build.VERSION.RELEASE, call("getOsVer", "{}"));
        assertEquals(Build.MODEL, call("getMoBlieModel", "{}"));
        assertEquals(Build.BRAND, call("getBrand", "{}"));
        assertEquals(Build.VERSION.RELEASE + " " + Build.DISPLAY, call("getVersion", "{}"));
        assertFalse(call("getOAID", "{}").isEmpty());
        // GetSysInfo indexes 0 to 5 return the same values as the named getters; index 7 gives "".
        assertEquals(call("getMacAddress", "{}"), NativeLuaBridge.GetSysInfo(0));
        assertEquals("a1b2c3", NativeLuaBridge.GetSysInfo(1));
        assertEquals(Build.MODEL, NativeLuaBridge.GetSysInfo(2));
        assertEquals("a1b2c3", NativeLuaBridge.GetSysInfo(3));
        assertEquals(call("getVersion", "{}"), NativeLuaBridge.GetSysInfo(4));
        assertEquals(Build.MODEL, NativeLuaBridge.GetSysInfo(5));
        assertEquals("", NativeLuaBridge.GetSysInfo(7));
        assertEquals("a1b2c3", AppActivity.getAndroidID());
        assertEquals(call("getOAID", "{}"), AppActivity.getOAID());
    }

    @Test
    public void installationIdStaysTheSame() {
        String id = NativeLuaBridge.GetSysInfo(6);
        // 36 characters is the length of a UUID's text form, and repeated calls and getUUID return
        // the same value.
        assertEquals(36, id.length());
        assertEquals(id, NativeLuaBridge.GetSysInfo(6));
        assertEquals(id, call("getUUID", "{}"));
    }

    @Test
    public void deviceIdWithoutAndroidIdIsMadeOnceAndKept() {
        // With ANDROID_ID cleared, a 36-character id is made, and getDeviceId_2 returns the same
        // one afterwards.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, null);
        String id = activity.getDeviceIdUtilsNoPermission();
        assertEquals(36, id.length());
        assertEquals(id, activity.getDeviceId_2());
    }

    @Test
    public void macAddressComesFromTheWifiConnection() {
        WifiManager wifi = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Setting the MAC on the shadowed connection info is enough for both getters to report it.
        shadowOf(wifi.getConnectionInfo()).setMacAddress("0a:1b:2c:3d:4e:5f");
        assertEquals("0a:1b:2c:3d:4e:5f", call("getMacAddress", "{}"));
        assertEquals("0a:1b:2c:3d:4e:5f", NativeLuaBridge.GetSysInfo(0));
    }

    @Test
    public void imeiComesFromTheTelephonyManager() {
        TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setDeviceId("356938035643809");
        assertEquals("356938035643809", AppActivity.getImei());
    }

    @Test
    public void appInfoComesFromTheManifestAndResources() {
        assertEquals("1.0.0", call("GetAppVersion", "{}"));
        assertEquals("com.lucrn.tlokiy", call("GetAppPakName", "{}"));
        assertEquals("1001", call("GetOperatorsID", "{}"));
        assertEquals("google", call("GetChannel", "{}"));
        assertEquals("13", call("getSDKType", "{}"));
        assertEquals("", call("GetSDKChannel", "{}"));
        // CheckNetWork returns 1 for this URL.
        assertEquals(1, AppActivity.CheckNetWork("https://example.com"));
    }

    @Test
    public void channelIsTheMarkerEntryOfTheApk() throws Exception {
        File apk = new File(activity.getFilesDir(), "base.apk");
        activity.getApplicationInfo().sourceDir = apk.getPath();
        // This APK has no META-INF/channel_ entry; _channel is cleared first so that a cached
        // value is not returned.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("classes.dex"));
            zip.putNextEntry(new ZipEntry("META-INF/MANIFEST.MF"));
        }
        AppActivity._channel = null;
        assertEquals("", AppActivity.getChannel(activity));
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            // An entry named META-INF/channel_ followed by a name gives that name as the channel.
            zip.putNextEntry(new ZipEntry("META-INF/channel_huawei"));
        }
        assertEquals("huawei", AppActivity.getChannel(activity));
        // A found channel is kept.
        apk.delete();
        assertEquals("huawei", AppActivity.getChannel(activity));
        // Only clearing _channel makes getChannel read the APK again, which now gives "" because
        // the file is gone.
        AppActivity._channel = null;
        assertEquals("", AppActivity.getChannel(activity));
    }

    @Test
    public void cpuInfoAndIpAddress() {
        assertNotEquals(null, AppActivity.getCpuName());
        assertNotEquals("", AppActivity.getCPUSerial());
        String ip = AppActivity.getLocalIpAddress();
        // getLocalIpAddress may return null, but never a loopback address.
        assertTrue(ip == null || !ip.startsWith("127."));
    }
}
