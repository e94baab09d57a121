package org.cocos2dx.cpp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import appmain.AppActivity;

/**
 * Downloads an update APK into the app's files off the UI thread, then starts the package
 * installer on it through the FileProvider.
 */
public class ApkUpdate {
    private static final String TAG = "ApkUpdate";

    public void ToDownLoadApk(final Context context, final String url) {
        // For a URL ending in /dl/game-2.apk the file is saved as game-2.apk, and the key -1
        // selects the plain start.
        DownLoadApkWithName(context, Uri.parse(url).getLastPathSegment(), -1, url);
    }

    public void InstallApk(Context context, String path) {
        context.startActivity(installIntent(context, path));
    }

    private static Intent installIntent(Context context, String path) {
        // The authority is the package name plus ".provider" and must match the app's declared
        // provider; getUriForFile throws if the path is not under a directory that provider
        // shares.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", new File(path));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // The installer reads the APK through the content Uri, which needs this read grant.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

    /**
     * The installer is started for result with requestKey, so the activity hears when it returns;
     * a negative key starts it plainly.
     */
    public void DownLoadApkWithName(final Context context, final String apkname, final int requestKey, final String url) {
        // Reusing a name overwrites the earlier download, since FileOutputStream truncates the
        // file it opens.
        final File apk = new File(context.getFilesDir(), apkname);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    try (InputStream input = connection.getInputStream();
                         OutputStream output = new FileOutputStream(apk)) {
                        // The try-with-resources closes both streams before the connection is
                        // disconnected.
                        AppActivity.copyStream(input, output);
                    }
                    connection.disconnect();
                } catch (Exception e) {
                    Log.e(TAG, "download failed: " + url, e);
                    // Returning here skips the post below, so no installer is started for a
                    // download that failed part way.
                    return;
                }
                // Activities must be started from the main thread, not from this download thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (requestKey < 0) {
                            InstallApk(context, apk.getPath());
                        } else {
                            ((Activity) context).startActivityForResult(installIntent(context, apk.getPath()), requestKey);
                        }
                    }
                });
            }
        }).start();
    }
}
