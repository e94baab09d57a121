/*
 * Connects Google Play Billing to a Lua game layer. The constructor stores the activity, and
 * createGooglePay builds a shared BillingClient with this instance as purchase listener and
 * connects it. The static methods called from Lua then query prices, start a purchase, consume a
 * token, resend owned purchases and disconnect. Every result returns asynchronously as a
 * '#'-separated string through iapResultToLua, such as "product#[...]",
 * "verify#<json>#<signature>", "payResp#<skus>#<code>" or "connectRlt#<flag>#<code>". The
 * constructor and createGooglePay must run before any static method, because those use
 * mBillingClient and mAppActivity without null checks.
 */
package com.google.inapp;

import android.util.Log;
import android.widget.Toast;

import appmain.AppActivity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lua.NativeLuaBridge;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GooglePayUtils implements PurchasesUpdatedListener {

    private static final String TAG = "GooglePayUtils";

    /**
     * Static although the constructor sets it, so the most recently constructed instance's
     * activity serves every static method for toasts, the UI thread and the billing flow.
     */
    private static AppActivity mAppActivity;

    /**
     * Created only by createGooglePay; calling a static method before that dereferences null and
     * throws NullPointerException.
     */
    private static BillingClient mBillingClient;

    /**
     * Fixed event id sent with every message, so the Lua listener receives all billing results on
     * one channel.
     */
    static final int GOOGLE_PAY_RESULT = -4989;

    public GooglePayUtils(AppActivity appActivity) {
        Log.e(TAG, "构造函数执行");
        this.mAppActivity = appActivity;
    }


    /**
     * The billing library calls this after a purchase flow ends. On OK, each purchase goes to
     * handlePurchase, which sends purchased ones to Lua for verification. ITEM_ALREADY_OWNED shows
     * a toast and calls makeupPurchases to resend owned purchases. Every path except a null result
     * then reports the code through payRespSendToLua.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {

        Log.e(TAG, "谷歌支付--------订单状态更新");
        if (billingResult == null) {
            Log.e(TAG, "onPurchasesUpdated: null BillingResult");
            // With no result to read, the fixed code 6 is reported in place of a response code.
            payRespSendToLua(purchases, 6);
            return;
        }

        int responseCode = billingResult.getResponseCode();
        if(responseCode == BillingClient.BillingResponseCode.OK){
            Log.e(TAG,"支付成功 马上发货");
            if (purchases != null){
                for (Purchase purchase :purchases){
                    handlePurchase(purchase);
                }
            }
        }else if (responseCode == BillingClient.BillingResponseCode.USER_CANCELED){
            Log.e(TAG,"用户取消支付");
        }else if (responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED){
            Log.e(TAG,"您已经拥有该商品");
            Toast.makeText(mAppActivity, "You have already purchased this product.", Toast.LENGTH_LONG).show();
            // This resends the purchase the player already owns as a verify message, so an item
            // that was never consumed can still be delivered and then consumed.
            makeupPurchases();
        }else {
            Log.e(TAG,"处理其他支付错误码");
            //处理其他支付错误码
        }

        // This also runs for cancel and error codes, but when purchases is null no message reaches
        // Lua.
        payRespSendToLua(purchases,responseCode);
    }

    /**
     * Sends one message per purchase, and getSkus() prints in list form, e.g.
     * "payResp#[gem_pack]#<code>". A null list sends nothing, so Lua gets no notice of such
     * outcomes.
     */
    public void payRespSendToLua(List<Purchase> purchases,int responseCode){
        Log.e(TAG,"支付结果 准备发送给lua");
        if (purchases != null){

            for (Purchase purchase :purchases){
                String dataRet = "payResp" + "#"+purchase.getSkus()+"#"+responseCode;
                iapResultToLua(dataRet);
                Log.e(TAG,"单个发送==="+dataRet);
            }
        }
    }

    /**
     * Pending purchases are enabled, so a purchase can arrive in a non-PURCHASED state;
     * handlePurchase only logs those. The first connection attempt passes true, which allows one
     * reconnect after a disconnect.
     */
    public void createGooglePay() {

        Log.e(TAG, "初始化谷歌支付");

        mBillingClient = BillingClient.newBuilder(mAppActivity)
                .setListener(this)
                .enablePendingPurchases()
                .build();

        if (!mBillingClient.isReady()) {
            connectGooglePay(true);
        }
    }

    /**
     * Starts an asynchronous connection. A successful setup sends nothing to Lua; only failures
     * produce a connectRlt message. The retry passes false, so a second disconnect in a row is not
     * retried.
     */
    private static void connectGooglePay(boolean isConnectAgain) {
        Log.e(TAG, "连接Google Play");
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {

                if (billingResult == null) {
                    Log.e(TAG, "onBillingSetupFinished: null BillingResult");
                    return;
                }

                int responseCode = billingResult.getResponseCode();

                if (responseCode == BillingClient.BillingResponseCode.OK) {
                    Log.e(TAG, "连接Google play OK");
                    return;
                } else if (responseCode == BillingClient.BillingResponseCode.BILLING_UNAVAILABLE) {
                    // Flag 1 marks billing as unavailable on the device, e.g.
                    // "connectRlt#1#<code>"; every other failure carries flag 0.
                    String dataRet = "connectRlt" + "#" + 1 + "#" + billingResult.getResponseCode();
                    iapResultToLua(dataRet);
                } else {
                    String dataRet = "connectRlt" + "#" + 0 + "#" + billingResult.getResponseCode();
                    iapResultToLua(dataRet);
                }
                Log.e(TAG, "连接Google play Res:" + billingResult.getResponseCode());
            }

            @Override
            public void onBillingServiceDisconnected() {
                Log.e(TAG, "连接Google play 断开");
                // isConnectAgain is captured by this listener, so only the connection started from
                // createGooglePay retries once.
                if (isConnectAgain) {
                    connectGooglePay(false);
                }
            }
        });
    }


    /**
     * skulst must be a JSON array of SKU strings, e.g. ["a","b"]; malformed JSON is only logged
     * and nothing is queried. Unlike payOneGood, a client that is not ready just returns without
     * reconnecting, and Lua is not told.
     */
    public static void queryProductInfo(String skulst) {

        Log.e(TAG, "开始查询商品信息===");

        if (!mBillingClient.isReady()) {
            Log.e(TAG, "queryProductInfo: BillingClient is not ready");
            return;
        }

        try {
            JSONArray skulstJson = new JSONArray(skulst);
            int length = skulstJson.length();
            List<String> skuList = new ArrayList<>();
            for (int i = 0; i < length; i++) {
                skuList.add(skulstJson.getString(i));
            }

            SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
            params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
            mBillingClient.querySkuDetailsAsync(params.build(),
                    new SkuDetailsResponseListener() {
                        @Override
                        public void onSkuDetailsResponse(BillingResult billingResult,
                                                         List<SkuDetails> skuDetailsList) {

                            if (billingResult == null) {
                                Log.e(TAG, "onSkuDetailsResponse: null BillingResult");
                                return;
                            }

                            int responseCode = billingResult.getResponseCode();
                            String debugMessage = billingResult.getDebugMessage();
                            switch (responseCode) {
                                case BillingClient.BillingResponseCode.OK:
                                    Log.e(TAG, "查询商品信息返回 OK 发送到lua端");
                                    // Lua gets a product message only for an OK response with a
                                    // non-null list; every other response is only logged.
                                    if (skuDetailsList != null) {
                                        try {
                                            JSONArray skuDetailsListArray = new JSONArray();
                                            for (int i = 0; i < skuDetailsList.size(); i++) {
                                                JSONObject skuitem = new JSONObject();
                                                SkuDetails skuDetails = skuDetailsList.get(i);
                                                skuitem.put("price", skuDetails.getPrice());
                                                skuitem.put("currency", skuDetails.getPriceCurrencyCode());
                                                skuitem.put("productId", skuDetails.getSku());
                                                // Each entry keeps its list index, giving e.g.
                                                // product#[{"price":"$0.99","currency":"USD","productId":"a"}].
                                                skuDetailsListArray.put(i, skuitem);
                                            }
                                            String skuitemStr = skuDetailsListArray.toString();

                                            String dataRet = "product" + "#" + skuitemStr;

                                            iapResultToLua(dataRet);
                                        } catch (Exception e) {
                                            Log.e( TAG,"商品信息传lua错误="+e.getMessage());
                                        }
                                    }
                                    break;
                                case BillingClient.BillingResponseCode.USER_CANCELED:
                                    Log.i(TAG, "onSkuDetailsResponse: " + responseCode + " " + debugMessage);
                                    break;
                                case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
                                case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE:
                                case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
                                case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE:
                                case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
                                case BillingClient.BillingResponseCode.ERROR:
                                    Log.e(TAG, "onSkuDetailsResponse: " + responseCode + " " + debugMessage);
                                    break;
                                default:
                                    Log.w(TAG, "onSkuDetailsResponse: " + responseCode + " " + debugMessage);
                            }

                        }
                    });
        } catch (JSONException e) {
            Log.e(TAG,"queryProductInfo错误="+e.getMessage());
        }

    }

    /**
     * Looks up the details of one SKU, then starts the purchase flow for the matching entry. If
     * the client is not ready, it starts a reconnect and returns without a message to Lua, so the
     * purchase must be requested again.
     */
    public static void payOneGood(String skuId, String userId, String productId) {
        
        Log.e(TAG, "开始购买 一只商品:" + skuId);

        if (!mBillingClient.isReady()) {
            Log.e(TAG, "payOneGood: BillingClient is not ready");
            connectGooglePay(false);
            return;
        }
        List<String> skuList = new ArrayList<>();
        skuList.add(skuId);

        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
        mBillingClient.querySkuDetailsAsync(params.build(),
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult,
                                                     List<SkuDetails> skuDetailsList) {

                        Log.e( TAG,"payOneGood一只商品 返回商品信息OK");

                        if (billingResult == null) {
                            Log.e(TAG, "onSkuDetailsResponse: null BillingResult");
                            return;
                        }

                        int responseCode = billingResult.getResponseCode();
                        String debugMessage = billingResult.getDebugMessage();
                        switch (responseCode) {
                            case BillingClient.BillingResponseCode.OK:
                                if (skuDetailsList != null){
                                    for (SkuDetails skuDetails :skuDetailsList){
                                        // Only an entry whose SKU equals skuId is launched; if
                                        // none matches, nothing happens and Lua is not notified.
                                        if (skuDetails.getSku().equals(skuId)){
                                            launchBillingFlowGoogle(skuDetails,userId,productId);
                                        }
                                    }
                                }
                                break;
                            case BillingClient.BillingResponseCode.USER_CANCELED:
                                Log.i(TAG, "onSkuDetailsResponse: " + responseCode + " " + debugMessage);
                                break;
                            case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
                            case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE:
                            case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
                            case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE:
                            case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
                            case BillingClient.BillingResponseCode.ERROR:
                                Log.e(TAG, "onSkuDetailsResponse: " + responseCode + " " + debugMessage);
                                break;
                            default:
                                Log.w(TAG, "onSkuDetailsResponse: " + responseCode + " " + debugMessage);
                        }
                    }
                });
    }

    private static void launchBillingFlowGoogle(SkuDetails skuDetails, String userId, String productId) {

        final SkuDetails skuDetail = skuDetails;

        mAppActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                        .setSkuDetails(skuDetail)
                        .setObfuscatedAccountId(userId)
                        .setObfuscatedProfileId(productId)
                        .build();
                BillingResult launchResult = mBillingClient.launchBillingFlow(mAppActivity, flowParams);
                if (launchResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    Log.e(TAG, "调起支付界面 成功");
                } else {
                    Log.e(TAG, "调起支付界面 失败");
                    // Only a failed launch shows this toast; the outcome of a launched purchase
                    // arrives later in onPurchasesUpdated.
                    Toast.makeText(mAppActivity, "Payment failed.", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * A purchase is forwarded only in the PURCHASED state, as "verify#<originalJson>#<signature>".
     * Pending purchases are only logged. Nothing here acknowledges or consumes the purchase, so it
     * stays owned until consumeOneGood runs with its token.
     */
    private static void handlePurchase(Purchase purchase) {

        Log.e(TAG, "处理支付成功的订单 服务端即将发货 SKU==" + purchase.getSkus());

        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            String originalJson = purchase.getOriginalJson();
            String signature = purchase.getSignature();

            Log.e(TAG, "OriginalJson:" + purchase.getOriginalJson());
            Log.e(TAG, "Signature:" + purchase.getSignature());

            String dataRet = "verify" + "#"+originalJson+"#"+signature ;
            iapResultToLua(dataRet);

        } else {
            Log.e(TAG, "handlePurchase 订单状态为 PENDING");
        }
       }


    /**
     * Consumes the purchase identified by the token, which releases the in-app item so it can be
     * bought again. The result is only logged and nothing is sent to Lua, so a failed consume goes
     * unnoticed. A client that is not ready returns without reconnecting.
     */
    public static void consumeOneGood(String token) {

        Log.e(TAG,"开始消耗 商品订单");

        if (!mBillingClient.isReady()) {
            Log.e(TAG, "consumeOneGood: BillingClient is not ready");
            return;
        }
        ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(token)
                        .build();

        ConsumeResponseListener listener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {

                if (billingResult == null) {
                    Log.e(TAG, "onConsumeResponse: null BillingResult" );
                    return;
                }

                int responseCode = billingResult.getResponseCode();
                if (responseCode == BillingClient.BillingResponseCode.OK) {
                    Log.e(TAG,"消耗商品订单OK");
                }
            }
        };
        mBillingClient.consumeAsync(consumeParams, listener);
    }

    /**
     * 检查是否存在未发货商品 补单流程
     */
    public static void makeupPurchases() {

        // Called from Lua and also from onPurchasesUpdated when an item is already owned.
        Log.e(TAG, "检查是否存在未发货商品 补单流程");

        // When ready, it queries owned in-app purchases and passes each one to handlePurchase, so
        // every purchase not yet consumed is sent to Lua again as a verify message. When not
        // ready, it starts a reconnect and returns without retrying the query.
        if (mBillingClient.isReady()) {

            mBillingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP,
                    new PurchasesResponseListener() {
                        @Override
                        public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                if (list != null) {
                                    for (Purchase purchase : list) {
                                        // Only the first SKU of each purchase is logged, although
                                        // handlePurchase receives the whole purchase.
                                        Log.e("[GooglePayHub]", "发现未消耗订单=" + purchase.getSkus().get(0));
                                        handlePurchase(purchase);
                                    }
                                }
                            }
                        }
                    });
        } else {
            Log.e("[GooglePayHub]", "supplementaryOrder: BillingClient is not ready");
            connectGooglePay(false);
        }
    }

    /**
     * 释放Play Store资源
     */
    public static void destroy() {
        Log.e(TAG,"断开Google Play连接");
        // The connection ends only while the client is ready, and the static client reference is
        // kept afterwards.
        if (mBillingClient.isReady()) {
            mBillingClient.endConnection();
        }

    }

    /**
     * Every message to Lua goes through this single call with the fixed GOOGLE_PAY_RESULT id; the
     * Lua side tells messages apart by the text before the first '#'.
     */
    static void iapResultToLua(String dataMsg) {
        NativeLuaBridge.CallLuaEventListener(GOOGLE_PAY_RESULT, dataMsg);
    }

}
