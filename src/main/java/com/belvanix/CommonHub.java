/*
 * Runs a pick-then-crop flow for a face image and reports the outcome to Lua, alongside a few
 * device and app-info getters. ChooseFace stores a path prefix and size limits in static fields
 * and opens the picker. The activity must forward its results to onActivityResult, which starts
 * the crop after a successful pick. Once cropping succeeds, it downsamples temp.png and writes
 * MyIcon.png. A second ChooseFace before the crop returns replaces the values these callbacks
 * read.
 */
package com.belvanix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.soundcloud.android.crop.Crop;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

import org.cocos2dx.lua.NativeLuaBridge;

public class CommonHub {

    private static final String TAG = "CommonHub";
    /**
     * Lua event id passed to NativeLuaBridge with each crop result.
     */
    static final int SDK_CROPIMG_RESULT = -4986;
    /**
     * Used as a raw string prefix, so it needs a trailing separator to name a directory: "/x/"
     * yields "/x/temp.png" and "/x/MyIcon.png".
     */
    private static String myImgPath;
    /**
     * Bounds handed to the crop screen for the image it writes.
     */
    private static int sIMaxWidth;
    private static int sIMaxHeight;
    /**
     * Bounds for downsampling temp.png before MyIcon.png is saved.
     */
    private static int sICompressWidth;
    private static int sICompressHeight;


    public void init(Context _context) {
    }


    /**
     * The activity must call this from its own onActivityResult. A cancelled pick matches neither
     * branch and silently ends the flow, while crop results are handled for every result code.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == Crop.REQUEST_PICK && resultCode == Activity.RESULT_OK) {
            beginCrop(data.getData());
        } else if (requestCode == Crop.REQUEST_CROP) {
            handleCrop(resultCode, data);
        }
    }

    private static void beginCrop(Uri source) {
        // The crop screen writes here and handleCrop reads the same path back, so both depend on
        // the same myImgPath.
        String tempPath = myImgPath + "temp.png";

        Uri outUri = Uri.fromFile(new File(tempPath));
        Crop.of(source, outUri).withMaxSize(sIMaxWidth, sIMaxHeight).start(JavaHelp.app);
    }

    private static void handleCrop(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // Decodes at a power-of-two sample size, so that neither side exceeds the compress
            // bounds.
            Bitmap bitmap = JavaHelp.getBitmap(myImgPath + "temp.png", sICompressWidth, sICompressHeight);

            File photoFile = new File(myImgPath + "MyIcon.png");
            try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(photoFile))) {
                // PNG is lossless, so the quality argument 30 does not change the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 30, bos);
                bos.flush();
                // Lua is told "success" only once MyIcon.png is written.
                cropResultToLua("success");
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (resultCode == Crop.RESULT_ERROR) {
            JavaHelp.showToast(Crop.getError(data).getMessage());
        }
    }

    /** 设备相关信息 begin **/

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    /**
     * Returns 1000 if the package lookup fails; getAppVerName likewise falls back to "1.0.0".
     */
    public static int getAppVerNum() {
        int verNum = 1000;
        PackageManager pm = JavaHelp.app.getPackageManager();
        try {
            PackageInfo packageInfo = pm.getPackageInfo(JavaHelp.app.getPackageName(),
                    PackageManager.GET_ACTIVITIES);
            verNum = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            verNum = 1000;
            e.printStackTrace();
        }
        return verNum;
    }

    public static String getAppVerName() {
        String verName = "1.0.0";
        PackageManager pm = JavaHelp.app.getPackageManager();
        try {
            PackageInfo packageInfo = pm.getPackageInfo(JavaHelp.app.getPackageName(),
                    PackageManager.GET_ACTIVITIES);
            verName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            verName = "1.0.0";
            e.printStackTrace();
        }
        return verName;
    }

    /**
     * Prefers ANDROID_ID. Only when that is null does it fall back to a random UUID kept in
     * private preferences, so later calls return the same value until app data is cleared. The
     * text "null" marks a missing entry, and commit writes the new value synchronously.
     */
    public static String getUUID() {
        String uuid = android.provider.Settings.Secure.getString(JavaHelp.app.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
        if (uuid == null) {
            SharedPreferences preferences = JavaHelp.app.getSharedPreferences("Java_tuantuan", Context.MODE_PRIVATE);
            uuid = preferences.getString("MYUUID", "null");
            if (uuid.equals("null")) {
                uuid = UUID.randomUUID().toString();
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("MYUUID", uuid);
                editor.commit();
            }
        }
        return uuid;
    }

    /**
     * 结果回调
     */
    static void cropResultToLua(String result) {

        NativeLuaBridge.CallLuaEventListener(SDK_CROPIMG_RESULT, result);
    }

    interface PermissionListener {

        void permissionChange(boolean enable);
    }

    /**
     * Choose face.
     *
     * @param imgPath   the img path
     * @param maxWidth  the largest width that the crop screen writes
     * @param maxHeight the largest height that the crop screen writes
     */
    public static void ChooseFace(String imgPath, int maxWidth, int maxHeight, int compressWidth, int compressHeight) {
        Log.d(TAG, "------->imgPath:" + imgPath + ",sIWidth:" + sIMaxWidth + ",sIHeight:" + sIMaxHeight);
        myImgPath = imgPath;
        sIMaxWidth = maxWidth;
        sIMaxHeight = maxHeight;
        sICompressWidth = compressWidth;
        sICompressHeight = compressHeight;

        // The limits are stored even for a null path; then no picker opens and no crop event
        // follows.
        if (myImgPath == null)
            return;

        Crop.pickImage(JavaHelp.app);
    }
}
