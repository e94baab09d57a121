/*
 * Hosts the Cocos2d-x game as an Android activity and gives the Lua side static entry points to
 * platform features: Facebook login and sharing, photo picking and cropping, APK download and
 * install, vibration, battery and Wi-Fi monitoring, device identifiers and an in-app web view.
 * Calls that must touch views are posted as Messages to the static handler or wrapped in
 * runOnUiThread. Results return to the game thread through runOnGLThread, queueEvent or
 * NativeLuaBridge. onActivityResult and onRequestPermissionsResult finish these flows by switching
 * on request codes. Many static methods dereference nAppActivity, set in the constructor, or
 * s_instance, set in onCreate, so an activity must exist first.
 */
package appmain;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import bolts.AppLinks;

import com.ad.AAID;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.MessageDialog;
import com.facebook.share.widget.ShareDialog;
import com.brireVik.FacebookHelper;
import com.torvovio.GeneralModuleManager;
import com.google.inapp.FirebaseHelper;
import com.google.inapp.GooglePayUtils;
import com.lucrn.tlokiy.R;
import com.belvanix.CommonHub;
import com.belvanix.CompilationConfig;
import com.belvanix.JavaHelp;
import com.belvanix.sdk.Appsflyer;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.cocos2dx.cpp.ApkUpdate;
import org.cocos2dx.cpp.Installation;
import org.cocos2dx.cpp.MyUtil;
import org.cocos2dx.extension.ShareUtilExtension;
import org.cocos2dx.extension.deviceEX;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.NativeLuaBridge;
import org.cocos2dx.utils.PSNative;
import org.cocos2dx.utils.PSNetwork;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the permission-result callback so onRequestPermissionsResult below receives grants
 * and denials. The one live instance is reachable through two static fields, nAppActivity and
 * s_instance, which the static bridge methods use in place of a Context argument.
 */
public class AppActivity extends Cocos2dxActivity   implements
        ActivityCompat.OnRequestPermissionsResultCallback {
    /**
     * Created in onCreate and shared by shareToFacebook and captureScreenToFacebook. It stays null
     * until onCreate has run, so those two methods depend on that order.
     */
    private static ShareDialog shareDialog;
    /**
     * Assigned in the constructor, before onCreate, so it is the earliest available reference to
     * the activity and is what getInstance returns.
     */
    public static AppActivity nAppActivity = null;
    /**
     * Lua function id that receives the picked photo's file name from SaveAndReturn, or an empty
     * name when decoding fails. It is set by setSeclectPhotoCallback and is -1 until then.
     */
    public static int nSelectCallback = -1;
    /**
     * Assigned near the end of onCreate, after the SDKs are initialised. showAlertDialog, vibrate,
     * cancelVibrate, openSystemSettings and the Facebook login callback go through this field
     * rather than nAppActivity.
     */
    static private AppActivity s_instance = null;
    public static int ltask = 0;      //lua传来的变量
    /**
     * JSON object text built by urlTojson from the query of the intent's data URI. onCreate sets
     * it for the launch intent and onNewIntent replaces it for later ones. It stays "" when no
     * data URI arrives.
     */
    private static String uriData = "";

    static String hostIPAddress = "0.0.0.0";

    /**
     * CheckNetWork stores its argument here. IsPing alone decides what CheckNetWork returns.
     */
    public static String ServerUrl;
    public static boolean IsPing = true;
    static int LuaFunc = -100;
    private CallbackManager callbackManager;
    private GooglePayUtils mGooglePayUtils;
    /**
     * Obtained once when the class loads. onCreate forwards the activity to it.
     */
    private static GeneralModuleManager m_pGeneralModule = GeneralModuleManager.getInstance();

    /**
     * Cache for getChannel. A non-empty value short-circuits the APK scan; an empty one makes the
     * next call scan again.
     */
    public static String _channel;

    public static final int EXIT_GAME = 0;
    private static final int pushEventID = -10000;

    //新增  应用退出
    public static final int SDKLOGIN = 14;
    /**
     * The SDK codes share the handler's what values with HANDLER_* 1 to 13 and
     * HANDLER_PHOTO_CHOOSE 20. Their values, 14 to 19, keep them distinct so one switch can
     * dispatch all of them.
     */
    public static final int SDKLOGOUT = 15;
    public static final int SDKPAY = 16;
    public static final int SDKPGY = 17;
    public static final int SDKEXIT = 18;
    public static final int SDKRETURN = 19;

    //展示界面
    FrameLayout m_webLayout;
    /**
     * Non-null only while a page opened by openAndroidView is on screen. removeWebView sets it
     * back to null, and onKeyDown uses that null check to decide whether keys belong to the web
     * view.
     */
    WebView m_webView = null;
    LinearLayout topLayout;
    Button backButton;
    ImageView m_imageView;

    //检测电池状态(电量）
    private IntentFilter batteryLevelFilter;
    /**
     * Created at most once by monitorBatteryState. onDestroy unregisters it when it is non-null.
     */
    private BroadcastReceiver batteryLevelRcvr = null;

    //检测wifi状态（信号强度）
    private WifiManager wifiManager = null;
    /**
     * Runs the periodic signal sampling started by monitorWifiState and is cancelled in onDestroy.
     */
    private Timer wifiTimer;

    /**
     * Publishing the instance here, before onCreate, lets onLoadNativeLibraries and early static
     * calls reach the activity through nAppActivity.
     */
    public AppActivity() {
        nAppActivity = this;
    }

    public static AppActivity getInstance() {
        return nAppActivity;
    }

    /**
     * Writes to logcat under the tag saveLog only; nothing is persisted despite the name.
     */
    public static void saveLog(String logstring) {
        Log.d("saveLog", logstring);

    }

    /**
     * Setup order matters here: the web layout, bridges and Facebook callbacks come first, then
     * the deep-link data, the SDKs, s_instance and sharedPreferences. Static methods that use
     * those fields are only usable once this has returned.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        saveLog("==========================FrameLayout=======================");
        // An empty full-screen FrameLayout is laid over the game view. openAndroidView adds its
        // WebView into this container, so the container must exist before any page is opened.
        m_webLayout = new FrameLayout(this);
        addContentView(m_webLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT));

        JavaHelp.init(this);
        NativeLuaBridge.onCreate(this);



        m_pGeneralModule.onCreate(this);
        // One CallbackManager serves both login and share callbacks. onActivityResult forwards
        // every result to it so the Facebook dialogs can deliver to the callbacks registered here.
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult result) {
                        // Joins the token fields with '#', e.g. an application id A, user id U and
                        // token T give "A#U#T". Lua is expected to split on that separator.
                        final String text = result.getAccessToken().getApplicationId() + "#" + result.getAccessToken().getUserId()
                                + "#" + result.getAccessToken().getToken();
                        Log.e("FaceBook", "facebook登录成功==============");
                        Log.e("FaceBook", result.getAccessToken().getApplicationId());
                        Log.e("FaceBook", result.getAccessToken().getUserId());
                        // The callback fires after a login started by loginFaceBook, which is
                        // after onCreate has assigned s_instance. Lua is then called on the GL
                        // thread.
                        s_instance.runOnGLThread(new Runnable() {

                            @Override
                            public void run() {
                                HashMap<String, Object> eventListener = new HashMap<String, Object>();
                                eventListener.put("text4", text);
                                // facebookCbId holds the Lua function id stored by loginFaceBook.
                                // It is passed as a string and the payload sits under the key
                                // "text4".
                                NativeLuaBridge.CallNativeLuaFuncReal(String.valueOf(facebookCbId), eventListener);
                            }
                        });
                    }

                    @Override
                    public void onCancel() {
                        ToShowToast("facebook login failure");
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        ToShowToast("facebook login error");
                        Log.e("FaceBook", "facebook login error: " + exception.getMessage());

                    }
                });

        shareDialog = new ShareDialog(this);
        // Share results are only logged or toasted. Nothing here reports the outcome back to Lua.
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {

            @Override

            public void onSuccess(Sharer.Result result) {

                Log.e("FaceBook", "分享成功");
                ToShowToast("facebook share success");
            }


            @Override

            public void onCancel() {

                Log.e("FaceBook", "取消分享");

            }


            @Override

            public void onError(FacebookException error) {

                Log.e("FaceBook", "分享出错" + error.toString());

            }

        });

        //获取分享参数
        Uri targetUrl = AppLinks.getTargetUrlFromInboundIntent(this, getIntent());
        // An App Links target is only present when the app was opened from such a link.
        if (targetUrl != null) {
            Log.i("Activity", "App Link Target URL: " + targetUrl.toString());
            // Holds the "userid" query value of an App Links target. It is empty when the parameter
            // is absent.
            inviteFriendStr = Objects.toString(targetUrl.getQueryParameter("userid"), "");
        }

        // The plain data URI is handled separately from the App Links target. Its whole query is
        // converted to JSON for getUriData.
        Uri uri = this.getIntent().getData();
        if (uri != null) {
            uriData = urlTojson(uri.getQuery());
            Log.i("SDK", "uriData==:" + uriData);
        }
                AAID.init(this);
                AAID.getAAID();
                Appsflyer.init(this);

                FirebaseHelper.init(this);
                FacebookHelper.init(this);
                // The payment helper is created per activity. onDestroy calls
                // GooglePayUtils.destroy to release it.
                mGooglePayUtils = new GooglePayUtils(this);
                mGooglePayUtils.createGooglePay();
                s_instance = this;
                // The preferences file named "path" backs savepath, which needs this assignment to
                // have happened first.
                sharedPreferences = this.getSharedPreferences("path", Context.MODE_PRIVATE);

                PSNative.init(this);
                PSNetwork.init(this);
                deviceEX.init(this);
                ShareUtilExtension.init(this, R.drawable.icon);

                // Setting the flag with the same value as mask turns on only FLAG_KEEP_SCREEN_ON
                // and leaves the other window flags unchanged.
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,

                        WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

                hostIPAddress = getHostIpAddress();


                // The temporary photo file goes on external storage when it is mounted and
                // otherwise in the app's private files directory. The gallery flows copy into it
                // and the camera flow writes into it through FileProvider.
                if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                    mFileTemp = new File(Environment.getExternalStorageDirectory(), TEMP_PHOTO_FILE_NAME);
                } else {
                    mFileTemp = new File(getFilesDir(), TEMP_PHOTO_FILE_NAME);
                }

    }

    /**
     * Counts only Wi-Fi and Ethernet as connected; mobile data or no active network returns false.
     * TYPE_ETHERNET is read by reflection, so if the field is missing the check falls back to
     * Wi-Fi alone.
     */
    private boolean isNetworkConnected() { // 自定义一个判断网络连接方式的方法

        ConnectivityManager connectivityManager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivityManager != null) {

            // getActiveNetworkInfo may return null when there is no active network. The null test
            // below covers that case.
            @SuppressLint("MissingPermission") NetworkInfo apnNetworkInfo = connectivityManager.getActiveNetworkInfo();
            List<Integer> enumValues = new ArrayList<Integer>();
            enumValues.add(ConnectivityManager.TYPE_WIFI);
            try {
                Field ethernetField = ConnectivityManager.class.getDeclaredField("TYPE_ETHERNET");
                enumValues.add(ethernetField.getInt(null));
            } catch (NoSuchFieldException e) {
                // 不做处理
            } catch (IllegalAccessException e) {
                // A denied reflective read is rethrown unchecked, while a missing field is
                // silently ignored by the catch above.
                throw new RuntimeException(e);
            }

            if (apnNetworkInfo != null && enumValues.contains(apnNetworkInfo.getType())) {
                return true;
            }

        }

        return false;

    }

    @Override
    protected void onLoadNativeLibraries() {
        try {
            // The native library name comes from a string resource, so different builds can load
            // differently named libraries without code changes. nAppActivity is already set
            // because the constructor ran first.
            System.loadLibrary(nAppActivity.getString(R.string.cocoslib_name));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public String getHostIpAddress() {
        WifiManager wifiManager = (WifiManager) this.getSystemService(WIFI_SERVICE);
        int ipAddress = wifiManager.getConnectionInfo().getIpAddress();
        return ((ipAddress & 0xFF)
                + "." + ((ipAddress >>>= 8) & 0xFF)
                + "." + ((ipAddress >>>= 8) & 0xFF)
                + "." + ((ipAddress >>>= 8) & 0xFF));
    }


    /**
     * The dialog is built on the UI thread and its OK click hops to the GL thread before calling
     * Lua with "CLICKED". The Lua function is released after that call.
     */
    public static void showAlertDialog(final String title, final String message, final int luaCallbackFunction) {
        s_instance.runOnUiThread(new Runnable() {
            public void run() {
                AlertDialog dialog = new AlertDialog.Builder(s_instance).create();
                dialog.setTitle(title);
                dialog.setMessage(message);
                dialog.setButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        s_instance.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaCallbackFunction, "CLICKED");
                                // Releasing frees the function reference held on the bridge, so
                                // the same luaCallbackFunction id cannot be invoked again from
                                // Java afterwards.
                                Cocos2dxLuaJavaBridge.releaseLuaFunction(luaCallbackFunction);
                            }
                        });
                    }
                });
                dialog.setIcon(R.drawable.icon);
                dialog.show();
            }
        });
    }

    public static void vibrate(int milliseconds) {
        // Uses s_instance, so calling this before onCreate has assigned it fails.
        Vibrator vibrator = (Vibrator) s_instance.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(milliseconds);
    }

    public static void cancelVibrate() {
        Vibrator vibrator = (Vibrator) s_instance.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.cancel();
    }

    static SharedPreferences sharedPreferences;

    /**
     * commit writes synchronously, so the value is on disk when this returns. sharedPreferences is
     * only assigned in onCreate.
     */
    public static void savepath(String i) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("path", i);
        editor.commit();
        Log.i("path.....................ccccc......lua传的path", i);

    }

    public static void luaprint(String i) {
        Log.i("luaprint..........", i);

    }

    //activiy生命cycle
    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isDownloadApkEnd) {
            isDownloadApkEnd = true;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * A new deep link delivered to the running activity overwrites uriData. getUriData then
     * returns only the latest link's query, never a merge with earlier ones.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Uri uri = intent.getData();
        if (uri != null) {
            uriData = urlTojson(uri.getQuery());
            Log.i("SDK", "uriData==:" + uriData);
        }
    }

    /**
     * what codes for the static handler. HANDLER_PHOTO_CHOOSE, 20, is declared further down.
     */
    private static final int HANDLER_HINT_MSG = 1;
    private static final int HANDLER_IMAGE_CHOOSE = 2;
    private static final int HANDLER_DOWNLOAD_APK = 3;
    private static final int HANDLER_SHOWVERSION = 4;
    public static final int HANDLER_SHOWDIALOG = 5;
    public static final int HANDLER_CANCELDIALOG = 6;
    public static final int HANDLER_WECHATPAY = 7;
    public static final int HANDLER_OPENWEBVIEW = 8;
    public static final int HANDLER_ZHIYIFU = 9;
    public static final int HANDLER_DOWNLOAD_APK_WITH_NAME = 10;
    public static final int HANDLER_INSTALL_APK = 11;
    public static final int HANDLER_YINLIAN = 12;
    public static final int HANDLER_SHARE = 13;


    /**
     * Holds the progress dialog shown for HANDLER_SHOWDIALOG so HANDLER_CANCELDIALOG can dismiss
     * it. It is cleared to null after dismissal.
     */
    public static ProgressDialog dialogTips = null;


    /**
     * Static entry points pack a what code plus an obj string or a Bundle into a Message and post
     * it here. The switch then calls the matching activity or dialog method on the handler's
     * thread. Codes with no case fall to default and are dropped.
     */
    public static Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_OPENWEBVIEW: {
                    String url = (String) msg.obj;
                    nAppActivity.openAndroidView(url);
                    break;
                }
                case HANDLER_IMAGE_CHOOSE:
                    ChooseImageDialog();
                    break;
                case HANDLER_DOWNLOAD_APK:
                    String url = (String) msg.obj;
                    DownLoadApkHint(url);
                    break;
                case HANDLER_HINT_MSG:
                    String hintMessage = (String) msg.obj;
                    nAppActivity.HintMsg(hintMessage);
                    break;
                case HANDLER_SHOWVERSION:
                    String Msg = (String) msg.obj;
                    showversion(Msg);
                    break;
                case HANDLER_SHOWDIALOG:
                    dialogTips = ProgressDialog.show(nAppActivity, "提示", "正在获取预支付订单...");
                    break;
                case HANDLER_CANCELDIALOG:
                    if (dialogTips != null) {
                        dialogTips.dismiss();
                        dialogTips = null;
                    }
                    break;

                case SDKLOGIN: {
                    String loginParams = (String) msg.obj;
                    break;
                }
                case HANDLER_YINLIAN: {
                    String orderId = (String) msg.obj;
                    break;
                }
                case HANDLER_DOWNLOAD_APK_WITH_NAME:
                    // Download-with-name requests travel in the message Bundle rather than obj
                    // because they carry two strings, written by DownloadApkWithName.
                    String apkname = msg.getData().getString("apkname");
                    String apkurl = msg.getData().getString("apkurl");
                    DownLoadApkHint1(apkname, apkurl);
                    break;
                case HANDLER_INSTALL_APK:
                    String apkname1 = (String) msg.obj;
                    InstallApk(apkname1);
                    break;
                // HANDLER_PHOTO_CHOOSE is declared after this handler. As a static final int with
                // a constant initialiser it is still a compile-time constant, so it can serve as a
                // case label.
                case HANDLER_PHOTO_CHOOSE: {
                    openPhoto();
                    break;}
                default:
                    break;
            }
        }
    };

    private static final int HANDLER_PHOTO_CHOOSE = 20;


    /**
     * Backs ToShowToast. It runs from the handler with the string carried in the message.
     */
    private void HintMsg(String msg) {
        Toast toast = Toast.makeText(this.getContext(), msg, Toast.LENGTH_SHORT);
        toast.show();
    }

    private void ShareFriend(String url) {
    }

    /**
     * Queues on the GL surface's event queue so the Lua listener runs on the GL thread. result is
     * one of the SDK_PERMISSION_* codes and permissionType travels as a decimal string.
     */
    private void tipToLua(final int result, final int permissionType) {
        Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
            @Override
            public void run() {
                NativeLuaBridge.CallLuaEventListener(result, Integer.toString(permissionType));
            }
        });
    }

    public static String GetSDKChannel() {
        return "";
    }

    /**
     * A null or empty argument becomes "1" before posting, so the handler never sees an empty
     * login parameter.
     */
    public static void SDKLogin(String msg) {
        Message message = new Message();
        message.what = SDKLOGIN;
        if (msg == null || msg.equals("")) {
            msg = "1";
        }
        message.obj = msg;
        handler.sendMessage(message);
    }

    public static void SDKLogout() {
        Message message = new Message();
        message.what = SDKLOGOUT;
        handler.sendMessage(message);
    }

    public static void SDKPay() {
        Message message = new Message();
        message.what = SDKPAY;
        handler.sendMessage(message);
    }

    public static void SDKExit() {
        Message message = new Message();
        message.what = SDKEXIT;
        handler.sendMessage(message);
    }

    public static void SetStatistics(String eventname, String eventvalue) {
    }

    /**
     * Posts to the handler instead of building the Toast directly, which lets callers on other
     * threads, such as the Facebook callbacks and GL-thread Lua calls, request a toast.
     */
    public static void ToShowToast(String msg) {
        Message message = new Message();
        message.what = HANDLER_HINT_MSG;
        message.obj = msg;
        handler.sendMessage(message);
    }

    /**
     * Only the URL travels in the message. The HANDLER_OPENWEBVIEW case passes it to
     * openAndroidView.
     */
    public static void openWebView(String url) {
        Message message = new Message();
        message.what = HANDLER_OPENWEBVIEW;
        message.obj = url;
        handler.sendMessage(message);
    }

    public static int getSDKType() {
        return CompilationConfig._compilation_sdktype;
    }

    public static void onRecvGeTuiInfo(final String jsonString) {

    }

    public static void UserLogin(String userId) {
        Log.d("userLogin",userId);
    }

    /**
     * 返回支付结果
     */
    public enum PayResult {
        success, fail, cancle, error;
    }

    /**
     * A one-shot PendingIntent for the package's launch intent is scheduled with AlarmManager 200
     * ms ahead. The process then finishes and exits, and the alarm starts the app again.
     */
    public static void restartApp() {
        Intent i = nAppActivity.getPackageManager()
                .getLaunchIntentForPackage(nAppActivity.getPackageName());
        PendingIntent restartIntent = PendingIntent.getActivity(nAppActivity, 0, i,
                PendingIntent.FLAG_ONE_SHOT);
        AlarmManager mgr = (AlarmManager) nAppActivity.getSystemService(Context.ALARM_SERVICE);
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 200, restartIntent);
        nAppActivity.finish();
        System.exit(0);
        android.os.Process.killProcess(0);
    }

    /**
     * 打印错误日志
     */
    public static String getErrorInfoFromException(Exception e) {
        // Renders the full stack trace into a string framed by CRLF line breaks. If that rendering
        // itself throws, a fixed marker string is returned instead.
        try {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            e.printStackTrace(pw);
            return "\r\n" + sw.toString() + "\r\n";
        } catch (Exception e2) {
            return "bad getErrorInfoFromException";
        }
    }

    public static void reportLuaError(String error, String des) {
        Log.e("error", "reportLuaError1");
        final String errorMessage = error;
        nAppActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String szMessage = errorMessage;

            }
        });
    }

    /**
     * Request codes for startActivityForResult. They are matched in onActivityResult and differ
     * from one another and from REQUEST_DOWNLOAD_APK_INDEX_KEY, 10.
     */
    private static final int REQUEST_CODE_GETIMAGE_BYSDCARD = 0;
    private static final int REQUEST_CODE_GETIMAGE_BYCAMERA = 1;
    private static final int REQUEST_CODE_REGIONALISM = 8;
    public static final int CAMERA_REQUEST_CODE = 2;
    private static final int REQUEST_CODE_SCAN_QR = 6;//扫描二维码


    /**
     * Permission request codes are checked only in onRequestPermissionsResult, a separate channel
     * from activity results. REQUEST_READ_PHONE_STATE can therefore share the value 1 with
     * REQUEST_CODE_GETIMAGE_BYCAMERA.
     */
    public static final int REQUEST_READ_PHONE_STATE = 1; //读取设备信息的权限
    public static final int REQUEST_WRITE_EXTERNAL_STORAGE = 3; //读写权限
    private static final int REQUEST_CODE_SELECT_PHOTO = 14;



    private static final int REQUEST_CODE_CLIPIMAGE_BYSDCARD = 4;
    private static final int REQUEST_CODE_CLIPIMAGE_BYCAMERA = 5;
    private static final int REQUEST_CODE_NEW_GETIMAGE_BYSDCARD = 11;
    private static final int REQUEST_CODE_NEW_GETIMAGE_BYCAMERA = 12;
    private static final int REQUEST_CODE_CROP_IMAGE = 13;
    public static final String TEMP_PHOTO_FILE_NAME = "temp.jpg";
    /**
     * The crop intents ask for a 240 by 240 output, which together with aspect 1:1 yields square
     * avatars.
     */
    private static final int CLIP_ASPECT_X = 240;
    private static final int CLIP_ASPECT_Y = 240;
    public static final String IMAGE_UNSPECIFIED = "image/*";
    private static File mFileTemp;



    /**
     * Results reach CommonHub and the Facebook callback manager before the switch, so those
     * components see every request code. The switch below then finishes this activity's own
     * picker, crop, scan and download flows.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        CommonHub.onActivityResult(requestCode, resultCode, data);
        callbackManager.onActivityResult(requestCode, resultCode, data);
        Log.e("onActivityResult  ", "requestCode =" + requestCode + "resultCode==" + resultCode);
        switch (requestCode) {
            case REQUEST_CODE_REGIONALISM://地区
                // Any result other than RESULT_OK leaves this case untouched.
                if (resultCode != RESULT_OK) {
                    break;
                }
                // data is assumed non-null here once the result is RESULT_OK.
                Bundle bundle = data.getExtras();
                Log.i("NekoTest", "The Index is " + bundle.getString("ZipCode") + ",The City is " + bundle.getString("Provice") + bundle.getString("City") + bundle.getString("District"));
                break;
            case REQUEST_CODE_SCAN_QR://二维码
                if (resultCode != RESULT_OK) {
                    break;
                }
                // The scanned text is forwarded to Lua through the exchange-scan listener.
                String scanResult = data.getExtras().getString("result");
                Log.i("NekoTest", "The QR Code is " + scanResult);
                NativeLuaBridge.CallExchangeScanEventListener(scanResult);
                break;
            // Result of the crop launched from the legacy gallery path. Since the crop intent sets
            // return-data, the cropped bitmap arrives in the "data" extra and is saved as the
            // avatar.
            case REQUEST_CODE_CLIPIMAGE_BYSDCARD://SD卡截图
                Log.e("SaveBmpAndReturn  ", "data =" + data);
                if (data != null) {
                    Log.e("SaveBmpAndReturn  ", "data is data");
                    Bitmap photo = data.getParcelableExtra("data");
                    SaveBmpAndReturn(photo);
                }
                break;
            // Result of startPhotoZoom. Both the camera and the new gallery flows end here with
            // the cropped bitmap in the "data" extra.
            case REQUEST_CODE_CLIPIMAGE_BYCAMERA://照相机截图
                if (data != null) {
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        Bitmap head = data.getParcelableExtra("data");
                        SaveBmpAndReturn(head);
                    }
                }
                break;
            // Legacy gallery path: the picked URI is resolved to a file path by MyUtil.getPath and
            // handed to the system crop activity, whose result returns under
            // REQUEST_CODE_CLIPIMAGE_BYSDCARD.
            case REQUEST_CODE_GETIMAGE_BYSDCARD://打开相册
                Log.e("xiangce", "选取图片返回");
                if (data != null) {
                    //得到图片的全路径
                    Uri uri = data.getData();
                    Log.e("xiangce", uri.toString());
                    if (uri != null) {
                        String path = MyUtil.getPath(nAppActivity, uri);

                        File temp = new File(path);
                        Log.e("xiangce", "path=" + path);
                        Intent intent = new Intent("com.android.camera.action.CROP");
                        intent.setDataAndType(Uri.fromFile(temp), "image/*");
                        intent.putExtra("crop", "true");
                        // aspectX aspectY 是宽高的比例
                        intent.putExtra("aspectX", 1);
                        intent.putExtra("aspectY", 1);
                        // outputX,outputY 是剪裁图片的宽高
                        intent.putExtra("outputX", CLIP_ASPECT_X);
                        intent.putExtra("outputY", CLIP_ASPECT_Y);
                        intent.putExtra("return-data", true);
                        startActivityForResult(intent, REQUEST_CODE_CLIPIMAGE_BYSDCARD);
                    }
                }
                break;
            case REQUEST_CODE_GETIMAGE_BYCAMERA://拍照
                // The legacy camera path expects the photo at temp.jpg in the external storage
                // root, whatever location onCreate chose for mFileTemp.
                File temp = new File(Environment.getExternalStorageDirectory() + "/" + TEMP_PHOTO_FILE_NAME);
                Log.i("NekoTest", "startPhotoZoom");
                startPhotoZoom(Uri.fromFile(temp));
                break;
            // A finished download started by DownLoadApkHint1 returns with request code 10. Its
            // entry is removed from apkMap_Info and isDownloadApkEnd is set.
            case REQUEST_DOWNLOAD_APK_INDEX_KEY:
                if (apkMap_Info != null && (apkMap_Info.get(requestCode) != null)) {
                    apkMap_Info.remove(requestCode);
                    isDownloadApkEnd = true;
                }
                break;
            // New gallery path: the picked content is copied into mFileTemp and then cropped. The
            // crop starts even if the copy failed, since the exception is only printed.
            case REQUEST_CODE_NEW_GETIMAGE_BYSDCARD: {
                if (data != null) {
                    try (InputStream inputStream = getContentResolver().openInputStream(data.getData());
                         OutputStream outputStream = new FileOutputStream(mFileTemp)) {
                        copyStream(inputStream, outputStream);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    startCropImage();
                }
                break;
            }
            // The camera already wrote the full image to mFileTemp through the FileProvider URI,
            // so only a successful result needs cropping.
            case REQUEST_CODE_NEW_GETIMAGE_BYCAMERA: {
                if (resultCode != RESULT_OK) {
                    break;
                }

                startCropImage();
                break;
            }
            // Photo selection for nSelectCallback: the picked image is copied into mFileTemp,
            // decoded downscaled toward 720 by 1280, and then saved under a fresh name by
            // SaveAndReturn.
            case REQUEST_CODE_SELECT_PHOTO: {
                Log.i("YZH", " =========== path111: ");
                if (data != null) {
                    Log.i("YZH", " =========== path222: ");
                    try (InputStream inputStream = getContentResolver().openInputStream(data.getData());
                         OutputStream outputStream = new FileOutputStream(mFileTemp)) {
                        copyStream(inputStream, outputStream);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // This first pass only fills outWidth and outHeight and allocates no pixels. The
                    // second decode, with inJustDecodeBounds off, does the real downscaled load.
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(mFileTemp.getPath(), options);
                    options.inSampleSize = calculateInSampleSize(options, 720, 1280);
                    options.inJustDecodeBounds = false;
                    Bitmap newBM = BitmapFactory.decodeFile(mFileTemp.getPath(), options);

                    Log.i("YZH", " =========== path: " + mFileTemp.getPath());

                    // A null bitmap means the copied file could not be decoded. Lua is still
                    // called, with an empty picName, so the caller learns the selection produced
                    // nothing.
                    if (newBM != null) {
                        Log.i("YZH", " =========== path3333: ");
                        SaveAndReturn(newBM);
                    } else {
                        Log.i("YZH", " =========== path4444: ");
                        Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
                            public void run() {
                                HashMap<String, Object> eventListener = new HashMap<String, Object>();
                                eventListener.put("picName", "");
                                NativeLuaBridge.CallNativeLuaFuncReal(String.valueOf(nSelectCallback), eventListener);
                            }
                        });
                    }
                }
                break;
            }

        }
    }

    /**
     * Copies in 1 KB chunks until read returns -1. Neither stream is closed here; the callers open
     * both in try-with-resources.
     */
    public static void copyStream(final InputStream input, final OutputStream output) throws IOException {
        byte[] buffer = new byte[1024];
        int n = 0;
        while ((n = input.read(buffer)) != -1) {
            output.write(buffer, 0, n);
        }
    }

    /**
     * Maps a numeric type from Lua to one device string: 0 MAC, 1 ANDROID_ID, 2 and 5 the device
     * model, 3 getDeviceId_2, 4 OS version, 6 installation id. Any other value returns "".
     */
    public static String GetSysInfo(int typeid) {
        String sysInfoStr = "";
        switch (typeid) {
            case SYSSTATE_MACADDRESS: {
                sysInfoStr = nAppActivity.getLocalMacAddress();
                break;
            }
            case SYSSTATE_BIOSID: {
                sysInfoStr = nAppActivity.getAndroidId();
                break;
            }
            case SYSSTATE_CPUID: {
                sysInfoStr = nAppActivity.getMobileModel();
                break;
            }
            case SYSSTATE_HDID: {
                sysInfoStr = nAppActivity.getDeviceId_2();
                break;
            }
            case SYSSTATE_VERSION: {
                sysInfoStr = nAppActivity.getSysVersion();
                break;
            }
            case SYSSTATE_MODEL: {
                sysInfoStr = nAppActivity.getMobileModel();
                break;
            }
            case SYSSTATE_UUID: {
                sysInfoStr = nAppActivity.getUUID();
                break;
            }
            default:
                break;
        }
        return sysInfoStr;
    }

    //送操作ID
    public static long GetOperatorsID() {
        // Parses the OPERATORSID string resource as an int and widens it to long. A non-numeric or
        // missing value yields 0.
        long mSID;
        try {
            mSID = Integer.parseInt(nAppActivity.getString(R.string.OPERATORSID));
        } catch (Exception e) {
            mSID = 0;
            e.printStackTrace();
        }
        return mSID;
    }

    public static String GetChannel() {
        String mCID = "";
        try {
            // The channel comes from a string resource, unlike getChannel below, which scans the
            // APK's entries.
            mCID = nAppActivity.getString(R.string.UMENG_CHANNEL);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mCID;
    }

    /**
     * Records url in ServerUrl and returns 1 when IsPing is true, otherwise 0. No network access
     * happens here.
     */
    public static long CheckNetWork(String url) {
        ServerUrl = url;
        long netCondition = 1;
        if (IsPing) {
            netCondition = 1;
        } else {
            netCondition = 0;
        }
        return netCondition;
    }

    /**
     * Type codes accepted by GetSysInfo.
     */
    private static final int SYSSTATE_MACADDRESS = 0;
    private static final int SYSSTATE_BIOSID = 1;
    private static final int SYSSTATE_CPUID = 2;
    private static final int SYSSTATE_HDID = 3;
    private static final int SYSSTATE_VERSION = 4;
    private static final int SYSSTATE_MODEL = 5;
    private static final int SYSSTATE_UUID = 6;

    public String getDeviceId_2() {
        // Wraps getDeviceIdUtilsNoPermission, which returns ANDROID_ID or a persisted random UUID.
        return getDeviceIdUtilsNoPermission();
    }

    public String getAndroidId() {
        return Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public String getSerialNumber() {
        String serial = Build.SERIAL;
        Log.i("NekoTest", "SerialNumber is " + serial);
        return serial;
    }

    /**
     * Runs cat on /proc/cpuinfo and returns the first line, trimmed. It returns null when the
     * command produces no output or throws IOException.
     */
    public String getCpuId() {
        String result = null;
        try {
            Process pp = Runtime.getRuntime().exec("cat /proc/cpuinfo");
            InputStreamReader ir = new InputStreamReader(pp.getInputStream());
            LineNumberReader input = new LineNumberReader(ir);
            String str = "";
            while (str != null) {
                str = input.readLine();
                if (str != null) {
                    result = str.trim();
                    break;
                }
            }
            pp.destroy();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return result;
    }

    public String getMac() {
        String result = null;
        try {
            // Returns the first line printed for the wlan0 address file, trimmed, or null when
            // nothing is read.
            Process pp = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address");
            InputStreamReader ir = new InputStreamReader(pp.getInputStream());
            LineNumberReader input = new LineNumberReader(ir);
            String str = "";
            while (str != null) {
                str = input.readLine();
                if (str != null) {
                    str = str.trim();
                    result = str;
                    break;
                }
            }
            pp.destroy();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return result;
    }

    public String getLocalMacAddress() {
        return PSNative.getMacAddress();
    }

    //得到IP地址
    public static String getLocalIpAddress() {

        // Walks every interface and each of its addresses, returning the first non-loopback one in
        // enumeration order, which may be IPv4 or IPv6. It returns null when none exists or
        // enumeration fails.
        try {

            for (Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces(); en.hasMoreElements(); ) {

                NetworkInterface intf = en.nextElement();

                for (Enumeration<InetAddress> enumIpAddr = intf
                        .getInetAddresses(); enumIpAddr.hasMoreElements(); ) {

                    InetAddress inetAddress = enumIpAddr.nextElement();

                    if (!inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress().toString();
                    }
                }

            }

        } catch (SocketException ex) {

            Log.e("WifiPreference IpAddress", ex.toString());

        }

        return null;

    }

    public String getSysVersion() {
        // Combines the release number with the build display id from getSysProperty, e.g. release
        // "10" and id X give "10 X". An unreadable property leaves a trailing space.
        String displayVersion = getSysProperty("ro.build.display.id");
        return android.os.Build.VERSION.RELEASE + " " + displayVersion;
    }

    public String getMobileModel() {
        return Build.MODEL;
    }

    public String getUUID() {
        // Installation.id supplies the identifier reported for SYSSTATE_UUID.
        String strID = Installation.id(this);
        Log.d("NekoTest ", "Installation.id(this) is " + strID + " ");
        return strID;
    }

    public static String getCpuName() {
        // Takes the first line of /proc/cpuinfo and splits it once on a colon followed by
        // whitespace, returning the text after it. For "Processor : X" the result is "X".
        try (FileReader fr = new FileReader("/proc/cpuinfo")) {
            BufferedReader br = new BufferedReader(fr);
            String text = br.readLine();
            String[] array = text.split(":\\s+", 2);
            return array[1];
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getCpuModel() {
        // Scans /proc/cpuinfo line by line for a key containing "Hardware" and returns its value.
        // It returns null when no such line exists.
        try (FileReader fr = new FileReader("/proc/cpuinfo")) {
            BufferedReader br = new BufferedReader(fr);
            String text;
            while ((text = br.readLine()) != null) {
                String[] array = text.split(":\\s+", 2);
                if (array[0].contains("Hardware")) {
                    Log.i("NekoTest", "The CPU is " + array[1]);
                    return array[1];
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getCPUSerial() {
        // The sixteen-zero default is returned when the command fails or no "Serial" line appears
        // within the first 99 lines. For "Serial : 00ab" the text after the first colon is trimmed
        // to "00ab".
        String str = "", strCPU = "", cpuAddress = "0000000000000000";
        try {
            //读取CPU信息
            Process pp = Runtime.getRuntime().exec("cat /proc/cpuinfo");
            InputStreamReader ir = new InputStreamReader(pp.getInputStream());
            LineNumberReader input = new LineNumberReader(ir);
            //查找CPU序列号
            for (int i = 1; i < 100; i++) {
                str = input.readLine();
                if (str != null) {
                    //查找到序列号所在行
                    if (str.indexOf("Serial") > -1) {
                        //提取序列号
                        strCPU = str.substring(str.indexOf(":") + 1,
                                str.length());
                        //去空格
                        cpuAddress = strCPU.trim();
                        break;
                    }
                } else {
                    //文件结尾
                    break;
                }
            }
            pp.destroy();
        } catch (IOException ex) {
            //赋予默认值
            ex.printStackTrace();
        }
        return cpuAddress;
    }

    /**
     * Reads a system property through the hidden SystemProperties.get method by reflection. Any
     * reflective failure prints and returns "".
     */
    public String getSysProperty(final String pro) {
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getDeclaredMethod("get", String.class);
            return (String) get.invoke(null, pro);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return "";
    }

    //跳转扫描二维码
    public static void StartScanQRCode() {
        nAppActivity.scanQRCode();
    }

    /**
     * Posts HANDLER_IMAGE_CHOOSE, which shows ChooseImageDialog with gallery and camera options.
     */
    public static void ToSelectIcon() {
        Message message = new Message();
        message.what = HANDLER_IMAGE_CHOOSE;
        message.obj = "";
        handler.sendMessage(message);
    }

    public static void ToSelectReegionalism() {

    }

    /**
     * Posts HANDLER_PHOTO_CHOOSE, whose handler case calls openPhoto.
     */
    public static void ToSelectPhoto() {
        Message message = new Message();
        message.what = HANDLER_PHOTO_CHOOSE;
        message.obj = "";
        handler.sendMessage(message);
    }

    public void scanQRCode() {

    }

    /**
     * Index 0 opens the gallery under REQUEST_CODE_NEW_GETIMAGE_BYSDCARD and index 1 the camera
     * under REQUEST_CODE_NEW_GETIMAGE_BYCAMERA, each only when the matching PSNative permission
     * check passes. Index 2 has no branch, so choosing it just closes the list.
     */
    public static void ChooseImageDialog() {

        final CharSequence[] items = new CharSequence[3];
        items[0] = "手机相册";
        items[1] = "手机拍照";
        items[2] = "取消";

        AlertDialog alertDialog = new AlertDialog.Builder(getContext()).
                setTitle("选择图片").
                setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            if ( PSNative.checkReadPhonePermission() ) {
                                Log.d("xiangce", "手机选图");
                                Intent intentFromGallery = new Intent(Intent.ACTION_GET_CONTENT);
                                intentFromGallery.setType("image/*");
                                nAppActivity.startActivityForResult(intentFromGallery, REQUEST_CODE_NEW_GETIMAGE_BYSDCARD);
                            }
                        }
                        if (which == 1) {
                            if ( PSNative.checkCameraPermission() ) {
                                Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                Log.i("camera", mFileTemp.getPath());
                                //注意第二个参数：规则为：包名+".provider"
                                Uri pictureUri = FileProvider.getUriForFile(nAppActivity,
                                        nAppActivity.getApplicationContext().getPackageName() + ".provider", mFileTemp);
                                intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, pictureUri);
                                nAppActivity.startActivityForResult(intentFromCapture, REQUEST_CODE_NEW_GETIMAGE_BYCAMERA);
                            }
                        }
                    }
                }).create();
        alertDialog.show();
    }

    /**
     * Crops whatever is currently in mFileTemp, filled by either the gallery copy or the camera.
     */
    private void startCropImage() {
        startPhotoZoom(Uri.fromFile(mFileTemp));
    }

    /**
     * Asks the system crop activity for a square 240 by 240 bitmap returned inline. Its result
     * comes back under REQUEST_CODE_CLIPIMAGE_BYCAMERA, where SaveBmpAndReturn stores it.
     */
    public void startPhotoZoom(Uri uri) {
        System.out.println(uri);
        Log.i("NekoTest", "uri:" + uri);
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX,outputY 是剪裁图片的宽高
        intent.putExtra("outputX", CLIP_ASPECT_X);
        intent.putExtra("outputY", CLIP_ASPECT_Y);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, REQUEST_CODE_CLIPIMAGE_BYCAMERA);
    }

    public void SaveBmpAndReturn(Bitmap photo) {
        Log.e("xiangce", "保存图片");
        // The avatar always goes to the same private file, MyIcon.png, so each save overwrites the
        // last. Lua is told the name only after a successful flush.
        try (FileOutputStream fos = openFileOutput("MyIcon.png", Context.MODE_PRIVATE)) {
            photo.compress(Bitmap.CompressFormat.PNG, 50, fos);
            fos.flush();
            Log.i("xiangce", "已经保存");
            NativeLuaBridge.CBChooseFaceFinish("MyIcon.png");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }


    }

    static boolean pay = false;


    /**
     * The channel is the rest of an APK entry name after "META-INF/channel_", e.g. an entry
     * "META-INF/channel_abc" gives "abc". The first match wins. With no match the result is "",
     * which is not cached, so the next call scans again.
     */
    public static String getChannel(Context context) {
        String sourceDir = context.getApplicationInfo().sourceDir;
        String key = "META-INF/channel_";
        ZipFile zipfile = null;
        String ret = "";
        try {

            if (!TextUtils.isEmpty(_channel)) {
                return _channel;
            }

            //默认放在meta-inf/里， 所以需要再拼接一下
            zipfile = new ZipFile(sourceDir);
            Enumeration<?> entries = zipfile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = ((ZipEntry) entries.nextElement());
                String entryName = entry.getName();
                if (entryName.contains(key)) {
                    ret = entryName.replaceAll(key, "");

                    break;
                }
            }
            _channel = ret;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (zipfile != null) {
                try {
                    zipfile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return ret;
    }

    /**
     * Returns 1 when the package is installed and, as a side effect, launches it if it has a
     * launch intent. It returns 0 when the lookup throws.
     */
    public static int GetAppInstalled(String str) {
        return getIsPackageInstall(nAppActivity, str);
    }

    private static int getIsPackageInstall(Context context, String packageName) {
        int nflag = 0;
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(packageName, 0);
            if (pi != null) {
                Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
                if (null != intent) {
                    context.startActivity(intent);
                }
                nflag = 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return nflag;
    }

    public static void rateApp() {
        // 查看应用市场中该应用的信息接口（即进入应用下载页面）
        nAppActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Builds the store's detail page URI from this package's name and opens it with
                // ACTION_VIEW on the UI thread.
                String GOOGLE_STORE = "https://play.google.com/store/apps/details?id=";
                Uri uri = Uri.parse(GOOGLE_STORE + nAppActivity.getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                nAppActivity.startActivity(goToMarket);
            }
        });
    }

    /**
     * "1" starts a repeating pattern, 300 ms pause then 500 ms vibration, looping from index 0.
     * Any other value cancels it. bShake keeps repeated "1" calls from restarting the pattern and
     * skips cancel when nothing runs.
     */
    public static void StartShake(String msg) {
        Vibrator vibrator;
        try {
            if (msg.equals("1")) {
                if (bShake == false) {
                    bShake = true;
                    vibrator = (Vibrator) nAppActivity.getSystemService(Context.VIBRATOR_SERVICE);
                    long[] pattern = {300, 500}; // 停止 开启
                    vibrator.vibrate(pattern, 0);
                }
            } else {
                if (bShake == true) {
                    bShake = false;
                    vibrator = (Vibrator) nAppActivity.getSystemService(Context.VIBRATOR_SERVICE);
                    vibrator.cancel();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void phoneShakeOnce(int milliseconds) {

        Vibrator vibrator;
        try {
            vibrator = (Vibrator) nAppActivity.getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(milliseconds);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static boolean bShake = false;

    public static String GetAppVersion() {
        return getVersionName(nAppActivity);
    }

    /**
     * Both version helpers read getPackageInfo, which returns null when the lookup fails.
     */
    public static String getVersionName(Context context) {
        return getPackageInfo(context).versionName;
    }

    public static int getVersionCode(Context context) {
        return getPackageInfo(context).versionCode;
    }

    private static PackageInfo getPackageInfo(Context context) {
        PackageInfo pi = null;
        try {
            PackageManager pm = context.getPackageManager();
            pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
            return pi;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pi;
    }

    public static String getPakName() {
        return getAppPkgName(nAppActivity);
    }

    public static String getAppPkgName(Context context) {
        return context.getPackageName();
    }

    /**
     * Maps the request key of each pending named download to its APK name. Entries leave the map
     * when onActivityResult sees key 10.
     */
    private static HashMap<Integer, String> apkMap_Info = new HashMap<Integer, String>();


    /**
     * Posts the raw message to the handler, which hands it to DownLoadApkHint.
     */
    public static void ToDownLoadApk(String msg) {
        Message message = new Message();
        message.what = HANDLER_DOWNLOAD_APK;
        message.obj = msg;
        handler.sendMessage(message);
    }

    /**
     * Install requests also go through the handler, which calls InstallApk.
     */
    public static void InstallUpdateFile(String msg) {
        Message message = new Message();
        message.what = HANDLER_INSTALL_APK;
        message.obj = msg;
        handler.sendMessage(message);
    }

    public static void DownloadApkWithName(String apkname, String apkurl) {
        Message message = new Message();
        Bundle bundle = new Bundle();
        bundle.putString("apkname", apkname);
        bundle.putString("apkurl", apkurl);
        message.what = HANDLER_DOWNLOAD_APK_WITH_NAME;
        message.setData(bundle);
        handler.sendMessage(message);
    }

    public static void ToShowVersion(String msg) {
        Message message = new Message();
        message.what = HANDLER_SHOWVERSION;
        message.obj = msg;
        handler.sendMessage(message);
    }

    public static void DownLoadApkHint(String msg) {
        ApkUpdate downloadApk = new ApkUpdate();
        downloadApk.ToDownLoadApk(getContext(), msg);
    }

    private static boolean isDownloadApkEnd = false;

    public static String fullApkUpdate = null;

    /**
     * Installs right away when the PSNative permission check passes. Otherwise the path waits in
     * fullApkUpdate until REQUEST_WRITE_EXTERNAL_STORAGE is granted in onRequestPermissionsResult.
     */
    public static void InstallApk(String msg) {
        if (PSNative.checkReadPhonePermission()) {
            ApkUpdate installApk = new ApkUpdate();
            installApk.InstallApk(getContext(), msg);
        }else {
            fullApkUpdate = msg;
        }
    }

    private static final int REQUEST_DOWNLOAD_APK_INDEX_KEY = 10;

    public static void DownLoadApkHint1(String apkname, String apkurl) {
        ApkUpdate downloadApk = new ApkUpdate();
        // The key grows with the number of pending entries. With one download still in the map the
        // next one gets 11, and with none it gets 10.
        int requestKey = REQUEST_DOWNLOAD_APK_INDEX_KEY + apkMap_Info.size();
        // Key 10 is also the value REQUEST_DOWNLOAD_APK_INDEX_KEY that onActivityResult switches
        // on.
        apkMap_Info.put(requestKey, apkname);
        isDownloadApkEnd = false;
        downloadApk.DownLoadApkWithName(getContext(), apkname, requestKey, apkurl);
    }

    /**
     * Shows the given version after a fixed prefix, with a single cancel button that just closes
     * the dialog.
     */
    public static void showversion(String msg) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("提示");
        builder.setMessage("当前版本号" + msg);
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();//关闭提示框
            }
        });
        builder.create().show();

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Releases what the Lua side may have started. The deviceEX receiver goes when its flag says
     * registered, the activity's own battery receiver when it exists, and the Wi-Fi timer when it
     * exists. Payments are torn down last.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (deviceEX.isRegister) {
            unregisterReceiver(deviceEX.batteryLevelRcvr);
            deviceEX.isRegister = false;
            deviceEX.batteryLevelRcvr = null;
        }
        // The activity's own battery receiver and Wi-Fi timer end with it; Lua may start them again.
        if (batteryLevelRcvr != null) {
            unregisterReceiver(batteryLevelRcvr);
            bHaveMonitorBattery = false;
        }
        if (wifiTimer != null) {
            wifiTimer.cancel();
            bHaveMonitorWifi = false;
        }
        GooglePayUtils.destroy();
    }

    private static boolean bHaveMonitorBattery = false;

    /**
     * bHaveMonitorBattery makes repeat calls no-ops until onDestroy clears it.
     */
    public static void ToMonitorBattery() {
        if (bHaveMonitorBattery) return;

        bHaveMonitorBattery = true;
        nAppActivity.monitorBatteryState();
    }

    /**
     * Registers for the sticky battery-changed broadcast, and each broadcast reports a percentage
     * to Lua on the GL thread. The null check keeps a second receiver from being registered.
     */
    private void monitorBatteryState() {
        if (batteryLevelRcvr != null) return;

        batteryLevelRcvr = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                final int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                final int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

                int batteryLevel = -1;
                if (level >= 0 && scale > 0) {
                    // Scales the level to percent, e.g. level 3 with scale 5 gives 60. Missing or
                    // invalid extras report 100 rather than a negative value.
                    batteryLevel = (level * 100) / scale;
                } else {
                    batteryLevel = 100;
                }

                final int batteryCapacity = batteryLevel;

                Log.e("SDK", "batteryLevel" + batteryCapacity);
                runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        NativeLuaBridge.BatteryChange(batteryCapacity);
                    }
                });
            }
        };

        batteryLevelFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);

        this.registerReceiver(batteryLevelRcvr, batteryLevelFilter);

    }

    /**
     * Starts Wi-Fi sampling once. onDestroy resets the flag after cancelling the timer.
     */
    public static void ToMonitorWifi() {
        if (bHaveMonitorWifi) return;

        bHaveMonitorWifi = true;
        nAppActivity.monitorWifiState();
    }

    private static boolean bHaveMonitorWifi = false;

    private void monitorWifiState() {
        // Without a WifiManager no timer starts, though ToMonitorWifi has already set
        // bHaveMonitorWifi.
        wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null) return;

        wifiTimer = new Timer();
        // The first sample runs after 1 s and then every 5 s on the Timer's own thread, so each
        // reading is posted to the GL thread before Lua sees it.
        wifiTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Maps the current RSSI onto 100 buckets, giving 0 to 99. It is reported with
                // TYPE_WIFI as the network type.
                final int signalLevel = WifiManager.calculateSignalLevel(wifiManager.getConnectionInfo().getRssi(), 100);

                Log.e("SDK", "nWSig" + signalLevel);
                runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        NativeLuaBridge.WifiStateChange(signalLevel, ConnectivityManager.TYPE_WIFI);
                    }
                });
            }
        }, 1000, 5000);
    }



    /**
     * Replaces any open page with a new JavaScript-enabled, zoomable WebView inside m_webLayout.
     * All view work runs on the UI thread because callers come through the handler.
     */
    public void openAndroidView(final String url) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (m_webView != null) {
                    removeWebView();
                }
                m_webView = new WebView(nAppActivity);
                m_webView.getSettings().setJavaScriptEnabled(true);
                m_webView.getSettings().setSupportZoom(true);
                m_webView.getSettings().setBuiltInZoomControls(true);
                m_webView.loadUrl(url);
                m_webView.requestFocus();

                m_webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String urlString) {
                        Uri uri = Uri.parse(urlString);
                        Log.d("weburl", "uri.getScheme()=" + uri.getScheme());
                        Log.d("weburl", "urlString=" + urlString);
                        // A link whose scheme is "close" lets the page dismiss the overlay. tel:
                        // links are neither loaded nor passed elsewhere, since true is returned.
                        // Every other URL loads in this same view.
                        if ("close".equals(uri.getScheme())) {
                            removeWebView();

                        } else if (urlString.indexOf("tel:") < 0) {
                            view.loadUrl(urlString);
                        }
                        return true;
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        Log.d("weburl", "onPageFinished");
                    }
                });
                // An empty vertical LinearLayout is stacked above the WebView in the frame and is
                // created again on every open.
                topLayout = new LinearLayout(nAppActivity);
                topLayout.setOrientation(LinearLayout.VERTICAL);

                m_webLayout.addView(m_webView);
                m_webLayout.addView(topLayout);

            }
        });
    }

    /**
     * Requires m_webView to be non-null. Callers check this, and nulling it afterwards tells
     * onKeyDown and openAndroidView that no page is showing.
     */
    public void removeWebView() {
        m_webLayout.removeView(m_webView);
        m_webView.destroy();
        m_webView = null;


    }

    /**
     * While a page is shown, Back steps through its history when possible. Any other key, or Back
     * with no history, closes the web view. super.onKeyDown is never called and false is returned
     * in every case.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (m_webView != null) {
            if (m_webView.canGoBack() && keyCode == KeyEvent.KEYCODE_BACK) {
                m_webView.goBack();//返回上一页面
            } else {
                removeWebView();
            }
        }
        return false;
    }





    public static void openSystemSettings() {
        // Opens the system Wi-Fi settings screen through s_instance.
        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        s_instance.startActivity(intent);
    }


    public static void eventStatistics(String eventname, String eventvalue) {
        Log.i("sdk SetStatistics", "eventname=" + eventname);

    }

    public static void payStatistics(int pricenumber, String shopname, int shopnumber, int orderid) {
        Log.i("sdk PayStatistics", "goodname=" + shopname + "price=" + pricenumber);

    }

    public static void loginStatistics(String name) {
        Log.i("sdk LoginStatistics", "username=" + name);
    }

    public static void signoutStatistics() {
        Log.i("sdk SignoutStatistics", "signout");
    }

    public static boolean isAppInstall(Context context, String packageName) {
        // Returns whether the package manager knows the package. NameNotFoundException is printed
        // and treated as not installed.
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageInfo != null;
    }

    public static void getGAID() {
        Log.d("AAID", "------->GAID:" + "001");
        AAID.getAAID();

    }

    private static int facebookCbId = 0;
    private static String inviteFriendStr = "";

    public static void loginFaceBook(final int cbId) {
        Log.e("FaceBook", "调启FaceBook登录");
        // The Lua callback id is stored before login starts so the success callback in onCreate
        // can report to it.
        facebookCbId = cbId;
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // A valid token is logged out and cleared first, so the read-permission request always
        // starts without a current token.
        boolean isLoggedIn = accessToken != null && !accessToken.isExpired();
        if (isLoggedIn) {
            LoginManager.getInstance().logOut();
            AccessToken.setCurrentAccessToken(null);
        }
        LoginManager.getInstance().logInWithReadPermissions(nAppActivity, Arrays.asList("email", "public_profile", "user_friends"));

    }

    public static void logoutFaceBook() {
        Log.e("FaceBook", "调启FaceBook登出");
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // Only a present, unexpired token triggers logOut. Otherwise nothing changes.
        boolean isLoggedIn = accessToken != null && !accessToken.isExpired();
        if (isLoggedIn) {
            LoginManager.getInstance().logOut();
            AccessToken.setCurrentAccessToken(null);
        }
    }


    public static void shareToFacebook(String url) {
        Log.e("FaceBook", "调启FaceBook分享");
        // Link sharing shows only when the dialog can present ShareLinkContent. Otherwise a toast
        // asks the user to install the app.
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            ShareLinkContent content = new ShareLinkContent.Builder()
                    .setContentUrl(Uri.parse(url))
                    .build();
            shareDialog.show(content);
        } else {
            ToShowToast("Please install FaceBook before sharing");
        }

    }

    public static void shareToMessage(String url) {
        Log.e("FaceBook", "调启Message发送信息");
        // Same link content as shareToFacebook, but sent through MessageDialog, which is not bound
        // to the share callbacks registered in onCreate.
        if (MessageDialog.canShow(ShareLinkContent.class)) {
            ShareLinkContent content = new ShareLinkContent.Builder()
                    .setContentUrl(Uri.parse(url))
                    .build();
            MessageDialog.show(nAppActivity, content);
        } else {
            ToShowToast("Please install Messenger before sharing");
        }
    }

    /**
     * Sends msg as plain text to the package named below with an explicit ACTION_SEND on the UI
     * thread. It toasts instead when that package is not installed.
     */
    public static void shareTextToWhatsApp(final String msg) {
        nAppActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isAppInstall(nAppActivity, "com.whatsapp")) {
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    sendIntent.putExtra(android.content.Intent.EXTRA_TEXT, msg);
                    sendIntent.setPackage("com.whatsapp");
                    nAppActivity.startActivity(sendIntent);
                } else {
                    Toast.makeText(nAppActivity, "Need to install WhatsApp", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public static void captureScreenToFacebook(final String jsonString) {
        Log.e("FaceBook", "截图并分享到facebook");
        try {
            // The argument is a JSON array whose first element is the screenshot path. An empty
            // array returns quietly and a missing file shows a toast.
            JSONArray array = new JSONArray(jsonString);
            if (array.length() < 1) {
                return;
            }
            String path = array.getString(0);
            File file = new File(path);
            if (!file.exists()) {
                ToShowToast("Screenshot failed == image file does not exist");
                return;
            }

            Bitmap bitmap = BitmapFactory.decodeFile(path);
            // The decoded screenshot is recompressed to at most about 500 KB before it goes into
            // SharePhotoContent.
            bitmap = compressBitmap(bitmap, 500);

            if (ShareDialog.canShow(SharePhotoContent.class)) {
                SharePhoto photo = new SharePhoto.Builder()
                        .setBitmap(bitmap)
                        .build();
                SharePhotoContent content = new SharePhotoContent.Builder()
                        .addPhoto(photo)
                        .build();
                shareDialog.show(content);
            } else {
                ToShowToast("Please install FaceBook before sharing");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * Re-encodes as JPEG, lowering quality by 10 until the size in whole kilobytes is no more than
     * maxKb. Integer division means 512,999 bytes counts as 500 KB and stops the loop at maxKb
     * 500.
     */
    private static Bitmap compressBitmap(Bitmap image, long maxKb) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        int options = 100;
        while (baos.toByteArray().length / 1024 > maxKb) {  //循环判断如果压缩后图片是否大于maxKb,大于继续压缩
            baos.reset();//重置baos即清空baos
            options -= 10;//每次都减少10
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);//这里压缩options%，把压缩后的数据存放到baos中
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());//把压缩后的数据baos存放到ByteArrayInputStream中
        return BitmapFactory.decodeStream(isBm, null, null);//把ByteArrayInputStream数据生成图片
    }

    public static String getInviteFriendData() {
        // Read-once: returns the userid from the last App Links launch and clears it, so a second
        // call returns "".
        String temp = inviteFriendStr;
        inviteFriendStr = "";
        return temp;
    }

    /**
     * A null query returns the empty string rather than "{}", so getUriData can be "" both when no
     * data URI arrived and when it had no query.
     */
    public String urlTojson(String str) {
        if (str == null) {
            return "";
        }
        String resultUriStr = "";
        try {
            String[] arr = str.split("&");
            for (int i = 0; i < arr.length; i++) {
                int index = arr[i].indexOf("=");
                if (index < 0) continue;
                String k = arr[i].substring(0, index);
                String v = arr[i].substring(index + 1);
                // Produces JSON object text from a query, e.g. "a=1&b=x" gives {"a":"1","b":"x"}.
                // Keys and values are quoted with JSONObject.quote. A pair with no '=' is skipped,
                // so an empty query yields "{}". Duplicate keys are written twice.
                resultUriStr += (resultUriStr.isEmpty() ? "" : ",") + (JSONObject.quote(k) + ":" + JSONObject.quote(v));
            }
        } catch (Exception e) {

        }
        return "{" + resultUriStr + "}";
    }

    /**
     * Returns the JSON built from the most recent deep link's query, as set in onCreate or
     * onNewIntent.
     */
    public static String getUriData() {
        return uriData;
    }

    public static void share2weixin(String jsonString) throws JSONException {

    }

    public static void SDKLoginWX(String jsonString) {
    }

    public void onInitResult(int err) {
    }

    public static String getIsWeChatInstall() {
        return "true";
    }

    protected String getParams(String key) {
        return "-1";
    }

    public static String getLocation() {
        String locationInfo = "0";

        Log.e("SDK", "wechatAuthorizeLocation:  ");
        Log.e("SDK", "Location:  ");
        Toast.makeText(nAppActivity, "Location:  ", Toast.LENGTH_SHORT).show();
        return locationInfo;
    }

    public static void openAliAPP(String jsonString) {

    }

    //选择相册照片
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Picks a sample size from the larger rounded ratio when either side exceeds the target. A
        // 3000 wide by 4000 high image against 720 by 1280 gives height ratio round(3.125)=3 and
        // width ratio round(4.17)=4, so 4. Images within both limits keep 1.
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);

            inSampleSize = heightRatio > widthRatio ? heightRatio : widthRatio;
        }

        return inSampleSize;
    }

    public void SaveAndReturn(Bitmap photo) {
        Log.e("xiangce", "SaveAndReturn");
        Log.i("YZH", " =========== path55555: ");
        // A random UUID name keeps each pick in its own private file, unlike the fixed MyIcon.png
        // of SaveBmpAndReturn. PNG is lossless, so the quality argument does not shrink the
        // output.
        final String picName = UUID.randomUUID() + ".png";
        try (FileOutputStream fos = openFileOutput(picName, Context.MODE_PRIVATE)) {
            photo.compress(Bitmap.CompressFormat.PNG, 20, fos);
            fos.flush();
            Log.i("xiangce", "SaveAndReturn");

            // Lua is called on the GL thread with the new file name, under "picName", only after
            // the write succeeded.
            Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
                public void run() {
                    Log.i("YZH", " =========== path66666: ");
                    HashMap<String, Object> eventListener = new HashMap<String, Object>();
                    eventListener.put("picName", picName);
                    NativeLuaBridge.CallNativeLuaFuncReal(String.valueOf(nSelectCallback), eventListener);
                }
            });

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Must be called before openPhoto so SaveAndReturn reports to the intended Lua function.
     */
    public static void setSeclectPhotoCallback(int nFunc) {
        nSelectCallback = nFunc;
    }

    /**
     * Starts a gallery pick under REQUEST_CODE_SELECT_PHOTO only when the PSNative permission
     * check passes. Otherwise nothing is started here.
     */
    public static void openPhoto() {
        if ( PSNative.checkReadPhonePermission() ) {
            Intent intentFromGallery = new Intent(Intent.ACTION_GET_CONTENT);
            intentFromGallery.setType("image/*");
            nAppActivity.startActivityForResult(intentFromGallery, REQUEST_CODE_SELECT_PHOTO);
        }
    }

    //region 权限相关
    private static final int SDK_PERMISSION_FAIL = -4993; // 授权失败
    /**
     * Result codes sent to Lua through tipToLua: -4993 denied, -4992 granted, -4991 user sent to
     * the settings screen.
     */
    private static final int SDK_PERMISSION_SUCCESS = -4992; // 授权成功
    private static final int SDK_PERMISSION_TO_AUTHORIZE = -4991; // 去获取授权

    /**
     * Set true only when a read-phone-state denial is permanent. The dialog buttons then notify
     * Lua, and camera or storage denials set it back to false.
     */
    public static boolean isReadPhoneState = false;

    /**
     * The loop stops at the first denied permission. If the system will no longer ask, a dialog
     * offers the settings screen; otherwise a toast and a failure code go to Lua. Success is
     * reported only when nothing was denied and the first result is granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean isFinish = true;
        // 允许授权为false
        for (int index = 0; index < grantResults.length; index++) {
            if (grantResults[index] == PackageManager.PERMISSION_DENIED) {
                // A false rationale after denial means the user chose not to be asked again, so
                // only the app's settings page can grant it now.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[index])) {
                    String title = "";
                    switch (requestCode) {
                        case REQUEST_READ_PHONE_STATE:
                            isReadPhoneState = true;
                            title = "获取设备信息权限失败，缺失此权限将无法进行游戏，需到设置页面手动授权[步骤:授权->权限->电话->设备信息]";
                            break;
                        case CAMERA_REQUEST_CODE:
                            isReadPhoneState = false;
                            title = "获取拍摄照片和录制视频权限失败，将导致该功能无法正常使用，需到设置页面手动授权[步骤:授权->权限->相机]";
                            break;
                        case REQUEST_WRITE_EXTERNAL_STORAGE:
                            isReadPhoneState = false;
                            title = "获取存储权限失败，将导致该功能无法正常使用，需到设置页面手动授权[步骤:授权->权限->存储]";
                            break;
                        default:
                            title = "";
                            break;
                    }
                    if (!title.equals("")) {
                        new AlertDialog.Builder(this.getContext()).setCancelable(false).setMessage(title).setPositiveButton("授权", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent mIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                mIntent.setData(Uri.fromParts("package", getApplicationContext().getPackageName(), null));
                                startActivity(mIntent);
                                if (isReadPhoneState) {
                                    // Lua receives permissionType 1 when the user goes to settings
                                    // and 0 when they cancel, not the request code used elsewhere.
                                    tipToLua(SDK_PERMISSION_TO_AUTHORIZE, 1);
                                }
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (isReadPhoneState) {
                                    tipToLua(SDK_PERMISSION_FAIL, 0);
                                }
                            }
                        }).show();
                    }
                } else {
                    switch (requestCode) {
                        case REQUEST_READ_PHONE_STATE:
                            // Denial that can still be asked again reports the request code itself
                            // as permissionType, e.g. "1" for read phone state.
                            tipToLua(SDK_PERMISSION_FAIL, requestCode);
                            break;
                        case CAMERA_REQUEST_CODE:
                            ToShowToast("如需使用拍照功能,请同意开启此权限！");
                            tipToLua(SDK_PERMISSION_FAIL, requestCode);
                            break;
                        case REQUEST_WRITE_EXTERNAL_STORAGE:
                            ToShowToast("如需访问设备上的相片、媒体内容和文件等功能,请同意开启此权限！");
                            tipToLua(SDK_PERMISSION_FAIL, requestCode);
                            break;
                        default:
                            break;
                    }
                }
                isFinish = false;
                break;
            }
        }
        // For example a camera request with grantResults [GRANTED] reaches tipToLua(-4992, 2). An
        // empty grantResults array, as from a cancelled request, reports nothing.
        if (isFinish && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            switch (requestCode) {
                case REQUEST_READ_PHONE_STATE:
                    //弹窗到lua
                    tipToLua(SDK_PERMISSION_SUCCESS, requestCode);
                    break;
                case CAMERA_REQUEST_CODE:
                    //弹窗到lua
                    tipToLua(SDK_PERMISSION_SUCCESS, requestCode);
                    break;
                case REQUEST_WRITE_EXTERNAL_STORAGE:
                    // A storage grant completes an install that InstallApk deferred. fullApkUpdate
                    // is then cleared so the same file is not installed twice.
                    if (fullApkUpdate != null) {
                        ApkUpdate installApk = new ApkUpdate();
                        installApk.InstallApk(getContext(), fullApkUpdate);
                        fullApkUpdate = null;
                    }
                    tipToLua(SDK_PERMISSION_SUCCESS, requestCode);
                    break;
                default:
                    break;
            }
        }
    }

    //endregion

    //region 设备信息获取

    public String getDeviceIdUtilsNoPermission() {
        // Prefers ANDROID_ID. Only when it is null does the code fall back to a random UUID stored
        // in preferences under "app_device_id", created on first use and reused afterwards.
        String deviceId = Settings.Secure.getString(nAppActivity.getContentResolver(), Settings.Secure.ANDROID_ID);
        Log.e("设备标识","ANDROID_ID");
        if (deviceId == null) {

            SharedPreferences configPrefs = nAppActivity.getSharedPreferences("Cocos2dxPrefsFileChen", Context.MODE_PRIVATE);

            deviceId = configPrefs.getString("app_device_id", "");

            if(deviceId.isEmpty()){
                deviceId = UUID.randomUUID().toString();//uuid

                SharedPreferences.Editor editor = configPrefs.edit();
                editor.putString("app_device_id", deviceId);
                // apply writes asynchronously, but the in-memory preferences already hold the new
                // id, so later reads in this process see it.
                editor.apply();
            }
            Log.e("设备标识","UUID");
        }
        Log.e("设备标识",deviceId);
        return deviceId;
    }

    public static String getOAID() {
        // Thin static wrappers so Lua can fetch identifiers straight from PSNative.
        return PSNative.getOAID();
    }

    public static String getAndroidID() {
        return PSNative.getAndroidId();
    }

    public static String getImei() {
        return PSNative.getDeviceId();
    }

    public static String getMacAddressEx() {
        return PSNative.getMacAddressEx();
    }

    //endregion
}
