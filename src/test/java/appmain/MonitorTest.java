/*
 * Checks the battery and network monitors that Lua starts and stops. Each test fakes the system
 * state through Robolectric shadows, starts a monitor with a bridge call, and reads the data
 * events or listener events that come back. sendBattery delivers a battery-changed broadcast and
 * drains the looper, and connect sets the active network the net-state code sees. The wifi checks
 * wait with waitFor, which polls while running the main looper.
 */
package appmain;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.cocos2dx.lua.NativeLuaBridge;
import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiManager;

public class MonitorTest extends LuaTestBase {
    void sendBattery(int level, int scale) {
        activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, scale));
        idle();
    }

    void connect(int type, int subtype) {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, subtype, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void batteryPercentageReachesLuaUntilClosed() {
        call("startBatteryState", "{}");
        // 45 of 50 reports 90. A negative level and a zero scale both report 100, and nothing sent
        // after closeGetBattery reaches Lua.
        sendBattery(45, 50);
        sendBattery(-1, 100);
        sendBattery(30, 0);
        call("closeGetBattery", "{}");
        sendBattery(10, 100);
        assertEquals(Arrays.asList("90", "100", "100"), data(-4996));
    }

    @Test
    public void monitoredBatteryReachesLua() {
        NativeLuaBridge.ToMonitorBattery();
        sendBattery(7, 10);
        assertEquals(Arrays.asList(Map.of("strLevel", "70")), events(3));
    }

    @Test
    public void wifiBarsReachLuaUntilClosed() throws Exception {
        connect(ConnectivityManager.TYPE_WIFI, 0);
        WifiManager wifi = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Each RSSI gets one start and one close, and the expected bars pair up: 0 and -70 give 4,
        // -71 and -80 give 3, and so on down to -101 and the positive 5, which both give 0.
        int[] rssi = {0, -70, -71, -80, -81, -90, -91, -100, -101, 5};
        for (int i = 0; i < rssi.length; i++) {
            shadowOf(wifi.getConnectionInfo()).setRssi(rssi[i]);
            call("startGetNetState", "{\"ctime\":\"60\"}");
            final int sent = i + 1;
            // The lambda needs an effectively final copy of the index, and waiting for exactly i +
            // 1 results ties each reading to its own RSSI.
            waitFor(() -> data(-4995).size() == sent);
            call("closeGetNetState", "{}");
        }
        assertEquals(Arrays.asList("4", "4", "3", "3", "2", "2", "1", "1", "0", "0"), data(-4995));
        // A ctime given as a JSON number rather than a string makes startGetNetState answer -1.
        assertEquals("-1", call("startGetNetState", "{\"ctime\":60}"));
    }

    @Test
    public void mobileBarsReachLua() {
        connect(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_GPRS);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setNetworkType(TelephonyManager.NETWORK_TYPE_GPRS);
        call("startGetNetState", "{\"ctime\":\"5\"}");
        // Setting a signal strength after the start produces exactly one mobile reading under
        // -4994.
        shadowOf(tm).setSignalStrength(Shadow.newInstanceOf(SignalStrength.class));
        idle();
        List<String> bars = data(-4994);
        assertEquals(1, bars.size());
    }

    @Test
    public void monitoredWifiLevelReachesLua() throws Exception {
        // Robolectric's WifiManager answers this share of the levels.
        ShadowWifiManager.setSignalLevelInPercent(0.5f);
        NativeLuaBridge.ToMonitorWifi();
        waitFor(() -> !events(2).isEmpty());
        // With the shadow at half, the monitor reports a level of 49 and nType 1.
        assertEquals(Map.of("strLevel", "49", "nType", "1"), events(2).get(0));
    }
}
