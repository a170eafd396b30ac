/*
 * Gives the game one object for set-up, lifecycle forwarding, device login, role reports, Google
 * Play purchases, Facebook photo sharing and the user center page. Server calls go through post(),
 * which hands an Answer to DoRequestUtil; Answer maps the JSON "result" onto the caller's
 * SDKCallback. Login fills the shared UserInformation, and userParams() then sends its fields with
 * role reports and the user center URL. The user center flow works only if the host activity
 * forwards onActivityResult here.
 */
package com.lanrato.riversdk.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.android.vending.billing.PlayBilling;
import com.facebook.share.PhotoShare;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.ad.ADPlugin;
import com.lanrato.riversdk.core.callback.NetCallback;
import com.lanrato.riversdk.core.callback.SDKCallback;
import com.lanrato.riversdk.core.callback.ShowViewCallback;
import com.lanrato.riversdk.core.config.SDKConfig;
import com.lanrato.riversdk.core.model.DataMap;
import com.lanrato.riversdk.core.model.RequestEntity;
import com.lanrato.riversdk.core.model.SDKInformation;
import com.lanrato.riversdk.core.model.UserInformation;
import com.lanrato.riversdk.core.net.DoRequestUtil;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;
import com.lanrato.riversdk.core.resupply.model.ResupplyPurchaseInfo;
import com.lanrato.riversdk.core.resupply.util.PurchaseFileUtils;
import com.lanrato.riversdk.core.webveiew.WebViewActivity;
import com.lanrato.riversdk.games37.webview.Games37WebviewActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The SDK's entry point for the game: set-up, lifecycle, login, reports, purchase, share and the
 * user center. Every answer comes through the caller's callback on the main thread.
 */
public class RiverSDKApi {

    public static final String TAG = "RiverSDKApi";
    public static final int REQUEST_USER_CENTER = 3701;
    /**
     * Result code of a request that did not reach the server.
     */
    public static final int NET_ERROR = -1;

    /**
     * Fixed for the object's life; every request sends it as ptCode, and the login result reports
     * it as channelId.
     */
    private final String mPtCode;
    /**
     * Set by sqSDKSetSwitchAccountCallback; called when the user logs out from the user center.
     */
    private SDKCallback mSwitchAccountCallback;
    /**
     * Not null only while a user center page started by this object is open; cleared when that
     * page's result arrives.
     */
    private ShowViewCallback mUserCenterCallback;

    /**
     * @param ptCode the channel code sent with every request
     */
    public RiverSDKApi(String ptCode) {
        mPtCode = ptCode;
    }

    public void sqSDKInit(Activity activity, SDKCallback callback) {
        DataMap config = new DataMap();
        config.put("ADWORDS_APP_ID", SDKConfig.ADWORDS_APP_ID);
        config.put("ADWORDS_APP_INSTALL_LABEL", SDKConfig.ADWORDS_APP_INSTALL_LABEL);
        config.put("ADWORDS_APP_INSTALL_VALUE", SDKConfig.ADWORDS_APP_INSTALL_VALUE);
        config.put("APPFLYER_KEY", SDKConfig.APPFLYER_KEY);
        config.put("FACEBOOK_APP_ID", SDKConfig.FACEBOOK_APP_ID);
        // The install URL and productId are added to the base fields, and the ad plugin receives
        // them together with the ad keys.
        Bundle request = baseParams();
        request.putString("url", SDKConfig.SERVER_URL + "/install");
        request.putString("productId", SDKConfig.PRODUCTID);
        ADPlugin.getInstance().initAdSdk(activity, config, request);

        // purchases paid but not yet verified by the server are sent again
        for (ResupplyPurchaseInfo info : PurchaseFileUtils.getAllPurchaseInfo(activity)) {
            resupply(activity, info);
        }
        // Success (1) is reported at once, before any resupply answer arrives, because those
        // requests carry no callback.
        callback.onResult(1, new HashMap<String, String>());
    }

    public void onCreate(Activity activity) {
        ADPlugin.getInstance().onCreate(activity);
    }

    public void onStart(Activity activity) {
        ADPlugin.getInstance().onStart(activity);
    }

    /**
     * No part of the SDK acts on a restart.
     */
    public void onRestart(Activity activity) {
    }

    public void onResume(Activity activity) {
        ADPlugin.getInstance().onResume(activity);
    }

    public void onPause(Activity activity) {
        ADPlugin.getInstance().onPause(activity);
    }

    public void onStop(Activity activity) {
        ADPlugin.getInstance().onStop(activity);
    }

    public void onDestroy(Activity activity) {
        ADPlugin.getInstance().onDestroy(activity);
    }

    /**
     * The user center's answer: a logout there reaches the switch-account callback, then the view
     * callback hears that the page is gone.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Results with other request codes, or results that arrive while no user center is open,
        // are ignored, so the host can forward every result here.
        if (requestCode != REQUEST_USER_CENTER || mUserCenterCallback == null) {
            return;
        }
        // The field is cleared before any callback runs, so a page opened again from inside
        // onViewDismiss keeps its new callback.
        ShowViewCallback callback = mUserCenterCallback;
        mUserCenterCallback = null;
        // Only RESULT_LOGOUT clears the user; any other result code, including a cancel, just
        // dismisses the page.
        if (resultCode == WebViewActivity.RESULT_LOGOUT) {
            UserInformation.getInstance().logout();
            if (mSwitchAccountCallback != null) {
                mSwitchAccountCallback.onResult(1, new HashMap<String, String>());
            }
        }
        callback.onViewDismiss();
    }

    public void sqSDKSetSwitchAccountCallback(SDKCallback callback) {
        mSwitchAccountCallback = callback;
    }

    /**
     * Logs this device in. Success gives userId, sign, timeStamp, device, gameCode, channelId and
     * SID.
     */
    public void sqSDKAutoLogin(Activity activity, final SDKCallback callback) {
        // Read before the request so that the same id is sent and returned in the result;
        // getDevice creates and stores the id on first use.
        final String device = SDKInformation.getInstance().getDevice(activity);
        Bundle params = baseParams();
        params.putString("device", device);
        params.putString("gpid", SDKInformation.getInstance().getGpid());
        // The value is 0 unless the host set it, and it is sent as decimal text, for example "1".
        params.putString("isFirst", String.valueOf(UserInformation.getInstance().getFirstRunFlag()));
        post(activity, "/login", params, true, new Answer(callback) {
            @Override
            void onOk(JSONObject json, Map<String, String> ret) {
                String userId = json.optString("userId");
                String sign = json.optString("sign");
                String timeStamp = json.optString("timeStamp");
                // Stored before the callback runs, because Answer calls onOk before passing ret
                // on, so the game can already make user calls inside onResult.
                UserInformation.getInstance().login(userId, sign, timeStamp);
                ret.put("userId", userId);
                ret.put("sign", sign);
                ret.put("timeStamp", timeStamp);
                ret.put("device", device);
                ret.put("gameCode", SDKConfig.GAMECODE);
                ret.put("channelId", mPtCode);
                ret.put("SID", json.optString("SID"));
            }
        });
    }

    /**
     * Tells the server which server and role the logged-in user entered.
     */
    public void sqSDKReportServerCode(Activity activity, String serverCode, String roleId, String roleName) {
        // Sends the user fields from the last login; before login or after logout these are empty
        // strings.
        Bundle params = userParams();
        params.putString("serverCode", serverCode);
        params.putString("roleId", roleId);
        params.putString("roleName", roleName);
        // No dialog and no callback: the answer is dropped, and a refusal is only logged.
        post(activity, "/role", params, false, new Answer(null));
    }

    /**
     * Opens the user center page; the callback hears when it shows and when it is gone.
     */
    public void sqSDKPresentUserCenterView(Activity activity, ShowViewCallback callback) {
        Uri.Builder url = Uri.parse(SDKConfig.SERVER_URL + "/usercenter").buildUpon();
        Bundle params = userParams();
        // Each user field becomes a query parameter, so the page receives gameCode, ptCode,
        // userId, sign and timeStamp; Uri.Builder encodes the values.
        for (String key : params.keySet()) {
            url.appendQueryParameter(key, params.getString(key));
        }
        Intent intent = new Intent(activity, Games37WebviewActivity.class);
        intent.putExtra(WebViewActivity.URL, url.build().toString());
        // Stored before the activity starts, so onActivityResult can reach it; a second call while
        // a page is open replaces the first callback.
        mUserCenterCallback = callback;
        activity.startActivityForResult(intent, REQUEST_USER_CENTER);
        // onViewShow runs right after the start request, not when the page has drawn.
        callback.onViewShow();
    }

    /**
     * Buys productId through Google Play, then has the server verify the purchase. A paid purchase
     * the server did not accept is kept on file and sent again at the next sqSDKInit.
     */
    public void sqSDKInAppPurchase(final Activity activity, String roleId, String roleName, String roleLevel,
                                   String serverCode, String productId, String orderId, String extArgs,
                                   final SDKCallback callback) {
        final PurchaseInfo purchaseInfo = new PurchaseInfo(roleId, roleName, roleLevel, serverCode,
                productId, orderId, extArgs);
        PlayBilling.purchase(activity, productId, new PlayBilling.PurchaseListener() {
            @Override
            public void onPurchased(String purchaseToken, String signature) {
                // The user id is read when the payment completes, not when the purchase started.
                final ResupplyPurchaseInfo info = new ResupplyPurchaseInfo(
                        UserInformation.getInstance().getUserId(), purchaseInfo, purchaseToken, signature);
                // The loading dialog stays up during verification, and the callback's result code
                // is the server's "result" value.
                post(activity, "/verify", info.toBundle(), true, new Answer(callback) {
                    @Override
                    void onOk(JSONObject json, Map<String, String> ret) {
                        ret.put("productId", purchaseInfo.productId);
                    }

                    @Override
                    void onFail() {
                        // Runs on a server refusal and on a network failure, so the purchase is
                        // saved under a file name built from its token.
                        PurchaseFileUtils.saveDataInFile(activity, info);
                    }
                });
            }

            @Override
            public void onFailed(int code, String msg) {
                // A billing failure passes on Play Billing's own code and message, and no server
                // request is made.
                answer(callback, code, msg);
            }
        });
    }

    /**
     * Has no callback and no dialog; only a result of 1 deletes the file, so a refused or unsent
     * purchase is tried again at the next init.
     */
    private void resupply(final Context context, final ResupplyPurchaseInfo info) {
        post(context, "/verify", info.toBundle(), false, new Answer(null) {
            @Override
            void onOk(JSONObject json, Map<String, String> ret) {
                PurchaseFileUtils.deleteFile(context, info.getFileName());
            }
        });
    }

    /**
     * Shares the photo at imgPath on Facebook.
     */
    public void sqSDKFacebookShare(Activity activity, String achievementId, String serverId, String roleId,
                                   String roleName, String imgPath, final SDKCallback callback) {
        LogHelper.i(TAG, "share " + achievementId + " of role " + roleId + "(" + roleName + ") on " + serverId);
        PhotoShare.share(activity, imgPath, new PhotoShare.Callback() {
            @Override
            public void onSuccess(String postId) {
                answer(callback, 1, "shared " + postId);
            }

            @Override
            public void onError(int code, String msg) {
                answer(callback, code, msg);
            }
        });
    }

    private static void answer(SDKCallback callback, int code, String msg) {
        Map<String, String> ret = new HashMap<>();
        ret.put("msg", msg);
        callback.onResult(code, ret);
    }

    /**
     * Returns a new Bundle on each call, holding gameCode and ptCode, so callers can add their own
     * fields.
     */
    private Bundle baseParams() {
        Bundle params = new Bundle();
        params.putString("gameCode", SDKConfig.GAMECODE);
        params.putString("ptCode", mPtCode);
        return params;
    }

    /**
     * Adds whatever UserInformation currently holds, which is empty strings before login.
     */
    private Bundle userParams() {
        Bundle params = baseParams();
        UserInformation user = UserInformation.getInstance();
        params.putString("userId", user.getUserId());
        params.putString("sign", user.getSign());
        params.putString("timeStamp", user.getTimeStamp());
        return params;
    }

    private static void post(Context context, String path, Bundle params, boolean showLoading, Answer answer) {
        DoRequestUtil.getInstance().doPostRequest(context, SDKConfig.SERVER_URL + path,
                new RequestEntity(params), showLoading, answer);
    }

    /**
     * Turns the server's JSON into a callback answer: result 1 is success, anything else a failure
     * with the server's "msg"; a request that failed on the way answers NET_ERROR.
     */
    private static class Answer implements NetCallback<JSONObject> {

        /**
         * May be null for requests that need no answer; both result paths then skip the callback.
         */
        private final SDKCallback mCallback;

        Answer(SDKCallback callback) {
            mCallback = callback;
        }

        /**
         * Success hook: subclasses fill ret here, and ret is then passed to the callback.
         */
        void onOk(JSONObject json, Map<String, String> ret) {
        }

        /**
         * Failure hook: runs for server refusals and for network errors, before the callback.
         */
        void onFail() {
        }

        @Override
        public void callbackSuccess(JSONObject json) {
            // A missing or non-numeric "result" reads as 0 and counts as a failure. For example,
            // {"result":1} succeeds, and {"result":2,"msg":"x"} answers 2 with msg "x".
            int result = json.optInt("result");
            Map<String, String> ret = new HashMap<>();
            if (result == 1) {
                onOk(json, ret);
            } else {
                LogHelper.w(TAG, "server refused: " + json);
                ret.put("msg", json.optString("msg"));
                onFail();
            }
            if (mCallback != null) {
                mCallback.onResult(result, ret);
            }
        }

        @Override
        public void callbackError(String error) {
            LogHelper.w(TAG, "request failed: " + error);
            onFail();
            if (mCallback != null) {
                // The callback receives NET_ERROR (-1), with the error text under "msg".
                answer(mCallback, NET_ERROR, error);
            }
        }
    }
}
