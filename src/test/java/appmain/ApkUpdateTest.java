/*
 * Serves a fixed byte array from a local HTTP server and drives the NativeLuaBridge download and
 * install calls against the activity from LuaTestBase. The tests check the installer intent, the
 * request code and that the saved file holds the served bytes. Each test gets its own server,
 * created before it and stopped after it.
 */
package appmain;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import org.cocos2dx.lua.NativeLuaBridge;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

public class ApkUpdateTest extends LuaTestBase {
    static final byte[] APK = "PK fake apk bytes".getBytes();
    HttpServer server;
    String url;

    @Before
    public void serveTheApk() throws Exception {
        // Port 0 makes the system pick a free port, which is read back below to build url.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/game-2.apk", exchange -> {
            exchange.sendResponseHeaders(200, APK.length);
            try (OutputStream body = exchange.getResponseBody()) {
                body.write(APK);
            }
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/game-2.apk";
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    IntentForResult installerStarted() throws Exception {
        // The download runs on its own thread, so the test polls until an activity started for
        // result is recorded before taking it.
        waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    void assertInstalls(Intent intent, String apkName) throws Exception {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("application/vnd.android.package-archive", intent.getType());
        // The expected Uri has the provider serving the files directory under /files/, and the
        // file must match the served bytes exactly.
        assertEquals("content://com.lucrn.tlokiy.provider/files/" + apkName, intent.getDataString());
        assertArrayEquals(APK, Files.readAllBytes(new File(activity.getFilesDir(), apkName).toPath()));
    }

    @Test
    public void downloadWithNameStartsTheInstallerForResult() throws Exception {
        NativeLuaBridge.DownloadApkWithName(url, "update.apk");
        IntentForResult installer = installerStarted();
        // The first keyed download gets request code 10.
        assertEquals(10, installer.requestCode);
        assertInstalls(installer.intent, "update.apk");
        // Once the installer returns, the key is free for the next download.
        shadowOf(activity).receiveResult(installer.intent, Activity.RESULT_CANCELED, null);
        // After the result comes back, the same name gets 10 again.
        NativeLuaBridge.DownloadApkWithName(url, "update.apk");
        assertEquals(10, installerStarted().requestCode);
        // The installer for update.apk has not answered yet, so other.apk gets the next code, 11.
        NativeLuaBridge.DownloadApkWithName(url, "other.apk");
        assertEquals(11, installerStarted().requestCode);
    }

    @Test
    public void downloadStartsTheInstaller() throws Exception {
        NativeLuaBridge.ToDownLoadApk(url);
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertInstalls(shadowOf(activity).getNextStartedActivity(), "game-2.apk");
    }

    @Test
    public void installWaitsForTheStoragePermission() throws Exception {
        File apk = new File(activity.getFilesDir(), "ready.apk");
        Files.write(apk.toPath(), APK);
        // The storage permission is not granted yet, so nothing is installed at this point.
        NativeLuaBridge.InstallUpdateFile(apk.getPath());
        idle();
        // The permission request is recorded under REQUEST_WRITE_EXTERNAL_STORAGE and also shows
        // up as a started activity with the request-permissions action.
        assertEquals(AppActivity.REQUEST_WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(activity).getNextStartedActivity().getAction());
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Granting the permission and passing the result to the activity makes it install the file
        // it was holding.
        activity.onRequestPermissionsResult(AppActivity.REQUEST_WRITE_EXTERNAL_STORAGE,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertInstalls(shadowOf(activity).getNextStartedActivity(), "ready.apk");
        idle();
        // After the install, the first entry that data holds under this key is "3".
        assertEquals("3", data(-4992).get(0));
        // Granted again, nothing is left to install.
        activity.onRequestPermissionsResult(AppActivity.REQUEST_WRITE_EXTERNAL_STORAGE,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }
}
