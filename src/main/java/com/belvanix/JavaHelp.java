/*
 * Static helpers for UI, files and images, most acting on the AppActivity stored by init. init
 * must run first: showToast, showGameExitDialog and jumpAppStore use the activity without a null
 * check, and only setRequestedOrientation guards against it. The toast, store and orientation
 * helpers post their work with runOnUiThread, so any thread may call them. The exit dialog is
 * built on the calling thread instead. inputStreamToFile and getBitmap need no activity.
 */
package com.belvanix;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import appmain.AppActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class JavaHelp {
    public static String TAG = "JavaHelp";
    /**
     * Set by init and shared with CommonHub, which starts the picker and crop screens on it.
     */
    public static AppActivity app;

    public static void init(AppActivity activity) {
        app = activity;
    }

    public static void showToast(final String toastString) {
        app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(app, toastString, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Unlike the posted helpers, this builds the dialog on the calling thread, which therefore
     * needs to be the UI thread. Quit finishes the activity and then ends the whole process with
     * System.exit(0).
     */
    public static void showGameExitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(app);
        builder.setTitle("hint"); //弹框标题
        builder.setMessage("Are you sure you want to quit the game?"); //弹框内容
        builder.setPositiveButton("Quit", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                app.finish();
                System.exit(0);
            }
        });

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Errors are only printed, and both streams are closed. The caller cannot tell whether the
     * copy finished.
     */
    public static void inputStreamToFile(InputStream is, File file) {
        byte[] buffer = new byte[1024];
        // The Java 9 form of try-with-resources closes the passed-in stream as well.
        try (is; FileOutputStream fos = new FileOutputStream(file)) {
            while (true) {
                int index = is.read(buffer);
                if (index == -1) {
                    break;
                } else {
                    // Only the bytes actually read are written, since the last read may fill part
                    // of the buffer: a 2500-byte stream is copied as 1024, 1024 and 452.
                    fos.write(buffer, 0, index);
                    fos.flush();
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 根据路径获取bitmap
     * reqw 要求显示的宽度
     * reqh 要求显示的高度
     */
    public static Bitmap getBitmap(String imgPath, int reqw, int reqh) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imgPath, opts);
        int w = opts.outWidth;
        int h = opts.outHeight;
        int sampleSize = 1;
        // Doubles the sample size until both scaled sides fit. For example, a 1000x800 image with
        // bounds 300x300 goes 1, 2, 4 and decodes at about 250x200. If reading the bounds fails,
        // both sizes are -1 and the sample stays 1.
        while (((w / sampleSize) > reqw || (h / sampleSize) > reqh)) {
            sampleSize *= 2;
        }

        opts.inJustDecodeBounds = false;
        opts.inSampleSize = sampleSize;
        // RGB_565 uses two bytes per pixel and drops alpha.
        opts.inPreferredConfig = Bitmap.Config.RGB_565;
        return BitmapFactory.decodeFile(imgPath, opts);
    }

    /**
     * 跳转app商店
     *
     * @param appPkg    游戏包名
     * @param marketPkg 指定跳转商店的包名如：Google商店 com.android.vending
     */
    public static void jumpAppStore(final String appPkg, final String marketPkg) {
        // Null or empty arguments return without opening anything.
        if (null == appPkg || null == marketPkg || appPkg.isEmpty() || marketPkg.isEmpty()) {
            return;
        }

        app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Uri uri = Uri.parse("market://details?id=" + appPkg);
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    // Restricts the intent to the given store app. If that app is missing,
                    // startActivity throws and the error is only printed.
                    goToMarket.setPackage(marketPkg);
                    goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    app.startActivity(goToMarket);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * 设置屏幕方向
     */
    public static void setRequestedOrientation(final int screen_orientation) {
        Log.e(TAG, "setRequestedOrientation :" + screen_orientation);
        if (null == app) {
            Log.e(TAG, "please setMainActivity before");
            return;
        }
        app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.e(TAG, "setRequestedOrientation exe:" + screen_orientation);
                try {
                    // Takes ActivityInfo.SCREEN_ORIENTATION_* values, and skips the request when
                    // the activity already asks for that orientation.
                    if (app.getRequestedOrientation() != screen_orientation) {
                        app.setRequestedOrientation(screen_orientation);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
