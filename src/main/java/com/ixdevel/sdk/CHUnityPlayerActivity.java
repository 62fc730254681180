/*
 * Connects a Unity activity to the CHPlatform SDK. Public sdk* methods parse JSON strings from the
 * game into SDK parameter objects and call the platform singleton. Results come back
 * asynchronously through the inner SdkListener or special-event listeners, and each is reported to
 * the game through the single UnityCallback stored by sdkInit. Activity lifecycle callbacks are
 * forwarded to the platform after the superclass runs. sdkInit must run before the other calls,
 * because it registers the listener and stores the callback that every later report uses.
 */
package com.ixdevel.sdk;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import com.ixdevel.mwsdk.CHMethod;
import com.ixdevel.mwsdk.CHPlatform;
import com.ixdevel.mwsdk.ChannelInfo;
import com.ixdevel.mwsdk.ISdkEventListener;
import com.ixdevel.mwsdk.ISpecialListener;
import com.ixdevel.mwsdk.InitResult;
import com.ixdevel.mwsdk.LoginResult;
import com.ixdevel.mwsdk.PayParams;
import com.ixdevel.mwsdk.PayResult;
import com.ixdevel.mwsdk.UserExtraData;
import com.ixdevel.mwsdk.utils.LogUtil;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CHUnityPlayerActivity extends UnityPlayerActivity {
    private static final String TAG = "CHUnityPlayerActivity";

    /**
     * The method argument names the operation being answered, such as "init", "login", "pay",
     * "exit", "logout", "entergame", "specialMethod" or "sdkLoadAd". In this file code 200 means
     * success and 201 means failure or cancel, except login, which forwards the SDK error code,
     * and special methods, which forward the reply's code. data is a JSON string or "".
     */
    public interface UnityCallback {
        void onResult(String method, int code, String msg, String data);
    }

    /**
     * Set only in SdkListener.onInitResult from the init outcome. sdkExit reads it to choose
     * between the platform exit and the local confirmation dialog.
     */
    private boolean hasInited = false;
    /**
     * Stored by sdkInit. gdtCallback checks it for null and drops the event if it is missing.
     * Every other reporting path calls it directly, so sdkInit has to have run first.
     */
    private UnityCallback globalCallback;

    /**
     * Only logs. The platform's onCreate is not forwarded here; sdkInit calls it after init
     * instead.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d(TAG, "onCreate");

    }

    private ConcurrentHashMap<String, AdRequestInfo> adRequestMap = new ConcurrentHashMap<>();

    private static class AdRequestInfo {
        private int adType;
        private String posAdId;

        public AdRequestInfo(int adType, String posAdId) {
            this.adType = adType;
            this.posAdId = posAdId;
        }

        public int getAdType() {
            return adType;
        }

        public String getPosAdId() {
            return posAdId;
        }
    }

    /**
     * Reads the ad position from key "adid", which becomes "" if missing. The request id is the
     * current time in milliseconds, so two loads in the same millisecond get the same id. A parse
     * failure is only logged and nothing is reported back.
     */
    public void sdkLoadAd(final String adInfo) {
        LogUtil.d(TAG, "sdkLoadAd", adInfo);
        try {
            JSONObject jsonObject = new JSONObject(adInfo);
            String posAdId = jsonObject.optString("adid");
            String requestId = String.valueOf(System.currentTimeMillis());
            new GDTAD(this).loadAd(posAdId, requestId);
        } catch (Exception e) {
            LogUtil.e(e);
        }
    }

    public void sdkShowAd() {
        LogUtil.d(TAG, "sdkShowAd");
    }

    /**
     * Wraps an ad event as {"adid","eventType","data"} and reports it under the method name
     * "sdkLoadAd" with the given code and msg. requestId is not included in the reported JSON.
     */
    public void gdtCallback(String adType, int code, String msg, String adInfo, String posAdId, String requestId) {
        if (globalCallback != null) {
            JSONObject result = new JSONObject();
            try {
                result.put("adid", posAdId);
                result.put("eventType", adType);
                result.put("data", adInfo);
            } catch (JSONException e) {
                LogUtil.e(e, TAG, "gdtCallback JSONException");
            }
            globalCallback.onResult("sdkLoadAd", code, msg, result.toString());
        }
    }

    /**
     * The listener is registered before init so the init outcome reaches SdkListener.onInitResult.
     * The platform's onCreate is then called with this activity.
     */
    public void sdkInit(UnityCallback unityCallback) {
        LogUtil.d("sdkInit");
        globalCallback = unityCallback;
        CHPlatform.getInstance().setSDKListener(new SdkListener());
        CHPlatform.getInstance().init(this);
        CHPlatform.getInstance().onCreate(this);
    }

    /**
     * 登录
     */
    public void sdkLogin() {
        LogUtil.d("sdkLogin");
        // The outcome arrives later in SdkListener.onLoginResult, not as a return value.
        CHPlatform.getInstance().login(this);
    }


    /**
     * Maps upper-case keys from the game's JSON onto UserExtraData. A missing string key becomes
     * "" and a missing DATA_TYPE becomes 0. The extra field is read from lower-case "extra" here,
     * while sdkPostJsonEvent reads "EXTRA". Fields from setPower onward, apart from extra and VIP
     * level, are fixed literals whatever the input holds. No result is reported back, and a parse
     * failure is only logged.
     */
    public void sdkSetRoleData(String json) {
        LogUtil.d("sdkSetRoleData", json);
        try {
            JSONObject jsonObject = new JSONObject(json);
            UserExtraData userExtraData = new UserExtraData();
            userExtraData.setMoneyNum(0);
            userExtraData.setDataType(jsonObject.optInt("DATA_TYPE"));
            userExtraData.setServerID(jsonObject.optString("SERVER_ID"));
            userExtraData.setServerName(jsonObject.optString("SERVER_NAME"));
            userExtraData.setRoleID(jsonObject.optString("ROLE_ID"));
            userExtraData.setRoleName(jsonObject.optString("ROLE_NAME"));
            userExtraData.setRoleLevel(jsonObject.optString("ROLE_LEVEL"));
            userExtraData.setGameBalance(jsonObject.optString("PRODUCT_BALANCE"));
            userExtraData.setPower("100");
            userExtraData.setExtra(jsonObject.optString("extra"));
            userExtraData.setVipLevel(jsonObject.optString("VIP_LEVEL"));
            userExtraData.setPartyName("无敌联盟");
            userExtraData.setRoleCreateTime("1473141432");
            userExtraData.setPartyId("1100");
            userExtraData.setGameRoleGender("男");
            userExtraData.setGameRolePower("38");
            userExtraData.setPartyRoleId("11");
            userExtraData.setPartyRoleName("帮主");
            userExtraData.setProfessionId("38");
            userExtraData.setProfession("法师");
            userExtraData.setFriendlist("无");
            CHPlatform.getInstance().setRoleInfo(userExtraData);
        } catch (Exception e) {
            LogUtil.e(e, "CHUnityPlayerActivity", "createRoleData");
        }
    }

    /**
     * optInt coerces numeric strings, so {"PRICE":"600"} gives 600, and it gives 0 for a missing
     * or non-numeric value. ROLE_LEVEL is read as an int here but as a string in the role-data
     * methods. The pay outcome arrives later in SdkListener.onPayResult. A parse failure is only
     * logged, so the game then gets no pay callback.
     */
    public void sdkPay(String jsonStr) {
        LogUtil.d("sdkPay", jsonStr);
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            PayParams params = new PayParams();
            params.setProductId(jsonObject.optString("PRODUCT_ID"));
            params.setProductName(jsonObject.optString("PRODUCT_NAME"));
            params.setProductDesc(jsonObject.optString("PRODUCT_DESC"));
            params.setBuyNum(jsonObject.optInt("PRODUCT_BUY_COUNT"));
            params.setBalance(jsonObject.optInt("PRODUCT_BALANCE"));   //角色当前余额
            params.setExtension(jsonObject.optString("PAY_EXTRA"));
            params.setPrice(jsonObject.optInt("PRICE"));
            params.setRatio(jsonObject.optInt("PRODUCT_RADIO"));    //兑换比率 1:RADIO

            params.setServerId(jsonObject.optString("SERVER_ID"));
            params.setServerName(jsonObject.optString("SERVER_NAME"));
            params.setRoleId(jsonObject.optString("ROLE_ID"));
            params.setRoleName(jsonObject.optString("ROLE_NAME"));
            params.setRoleLevel(jsonObject.optInt("ROLE_LEVEL"));

            params.setVip(jsonObject.optString("VIP_LEVEL"));
            params.setPayNotifyUrl(jsonObject.optString("NF_URL"));
            params.setOrderID(jsonObject.optString("ORDER_ID"));
            CHPlatform.getInstance().pay(params);
        } catch (Exception e) {
            LogUtil.e(e, "CHUnityPlayerActivity");
        }
    }

    /**
     * 获取是否支持
     */
    public int isSupported(final String method) {
        LogUtil.d(TAG, "isSupported", method);
        if ("sdkLogout".equals(method)) {
            boolean supportLogOut = CHPlatform.getInstance().isSupportMethod(CHMethod.Logout);
            return supportLogOut ? 1 : 0;
        } else if ("sdkExit".equals(method)) {
            boolean supportExit = CHPlatform.getInstance().isSupportMethod(CHMethod.Exit);
            return supportExit ? 1 : 0;
        }
        return 0;
    }

    /**
     * 注销登录
     */
    public void sdkLogout() {
        LogUtil.d(TAG, "sdkLogout");
        CHPlatform.getInstance().logout();
    }

    /**
     * Sends the fixed text "msssggg" to method "getMsgFromAndroid" on the Unity object
     * "CHGameObject". It does not go through globalCallback.
     */
    public void SendMessageToUnity() {
        LogUtil.d("SendMessageToUnity");
        UnityPlayer.UnitySendMessage("CHGameObject", "getMsgFromAndroid", "msssggg");
    }

    /**
     * Falls back to a local dialog when init has not succeeded or the platform lacks an Exit
     * method. Otherwise the platform shows its own exit flow, and its outcome returns through
     * SdkListener.onResult with code 101.
     */
    public void sdkExit() {
        LogUtil.d("sdkExit");
        //检测是否初始化成功
        //没有初始化调用默认方法
        if (!hasInited || !CHPlatform.getInstance().isSupportMethod(CHMethod.Exit)) {
            //提示游戏实现退出框
            new AlertDialog.Builder(CHPlatform.getInstance().getContext()).setTitle("提示").setMessage("您确定退出游戏吗?")
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            LogUtil.d("CHUnityPlayerActivity", "exit cancel");
                            globalCallback.onResult("exit", 201, "exit cancel", "");
                        }
                    }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                // Confirming reports 200 before stopProgress. Cancelling reports 201 and does
                // nothing else.
                public void onClick(DialogInterface dialog, int which) {
                    LogUtil.d("CHUnityPlayerActivity", "exit ok");
                    globalCallback.onResult("exit", 200, "exit ok", "");
                    CHPlatform.getInstance().stopProgress();
                }
            }).setCancelable(false).create().show();
        } else {
            //SDK内置退出框
            CHPlatform.getInstance().exit(true);
        }
    }

    /**
     * Sends a subset of the role fields from sdkSetRoleData under an event name chosen by the
     * caller. Here extra is read from "EXTRA". Nothing is reported back to the game, and a parse
     * failure is only logged.
     */
    public void sdkPostJsonEvent(String method, String jsonStr) {
        LogUtil.d("sdkPostJsonEvent", method, jsonStr);
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            UserExtraData userExtraData = new UserExtraData();
            userExtraData.setServerID(jsonObject.optString("SERVER_ID"));
            userExtraData.setServerName(jsonObject.optString("SERVER_NAME"));
            userExtraData.setRoleID(jsonObject.optString("ROLE_ID"));
            userExtraData.setRoleName(jsonObject.optString("ROLE_NAME"));
            userExtraData.setRoleLevel(jsonObject.optString("ROLE_LEVEL"));
            userExtraData.setGameBalance(jsonObject.optString("PRODUCT_BALANCE"));
            userExtraData.setExtra(jsonObject.optString("EXTRA"));
            userExtraData.setPower("100");
            userExtraData.setVipLevel(jsonObject.optString("VIP_LEVEL"));
            CHPlatform.getInstance().eventJson(method, userExtraData);
        } catch (Exception e) {
            LogUtil.e(e, "CHUnityPlayerActivity");
        }
    }

    /**
     * 特殊接口
     *
     * @param method
     * @param jsonStr
     */
    public void sdkSpecialMethod(final String method, final String jsonStr) {
        LogUtil.d("sdkSpecialMethod", method, jsonStr);
        JSONObject j = new JSONObject();
        try {
            j.put("function_name", method);
            j.put("params", jsonStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        CHPlatform.getInstance().specialEvent(j.toString(), new ISpecialListener() {
            @Override
            public void onResult(String result) {
                // The reply must be a JSON object. Otherwise the parse throws, the error is
                // logged, and no "specialMethod" callback is sent.
                LogUtil.d(TAG, "sdkSpecialMethod", result);
                try {
                    // A missing or non-numeric "code" is answered as 201.
                    JSONObject jsonObject = new JSONObject(result);
                    String msgStr = jsonObject.optString("msg");
                    if (TextUtils.isEmpty(msgStr)) {
                        msgStr = "";
                    }
                    int code = jsonObject.optInt("code", 201);
                    // The callback data echoes the original request as {"method","param"}. Only
                    // msg and code are taken from the reply body.
                    JSONObject paramsObj = new JSONObject();
                    paramsObj.put("method", method);
                    paramsObj.put("param", jsonStr);
                    // Both branches report the reply's code unchanged. For example, code 500 is
                    // sent as 500, and a missing code is sent as 201.
                    if (code == 200) {
                        globalCallback.onResult("specialMethod", 200, msgStr, paramsObj.toString());
                    } else {
                        globalCallback.onResult("specialMethod", code, msgStr, paramsObj.toString());
                    }
                } catch (Exception e) {
                    LogUtil.e(e, "CHUnityPlayerActivity");
                }
            }
        });
    }

    /**
     * This and the lifecycle overrides below all call super first and then forward to the platform
     * with the same arguments. That keeps the platform's view of the activity state in step with
     * Unity's.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LogUtil.d(TAG, "onConfigurationChanged");
        CHPlatform.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtil.d(TAG, "onNewIntent");
        CHPlatform.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
        LogUtil.d(TAG, "onStart");
        CHPlatform.getInstance().onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        LogUtil.d(TAG, "onRestart");
        CHPlatform.getInstance().onRestart(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.d(TAG, "onResume");
        CHPlatform.getInstance().onResume(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtil.d(TAG, "onStop");
        CHPlatform.getInstance().onStop(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtil.d(TAG, "onPause");
        CHPlatform.getInstance().onPause(this);
    }

    /**
     * super.onDestroy runs before the platform is notified, so the Unity player is already torn
     * down when the platform's onDestroy runs.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.d(TAG, "onDestroy");
        CHPlatform.getInstance().onDestroy(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        LogUtil.d(TAG, "onActivityResult", requestCode, resultCode, intent);
        CHPlatform.getInstance().onActivityResult(this, requestCode, resultCode, intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        LogUtil.d(TAG, "onRequestPermissionsResult", requestCode, permissions, grantResults);
        CHPlatform.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * A non-static inner class, so it can write the outer hasInited and report through the outer
     * globalCallback.
     */
    public class SdkListener implements ISdkEventListener {

        @Override
        public void onResult(int code, int resultcode, String msg) {
            LogUtil.d(TAG, "SdkListener-onResult", code, resultcode, msg);
            // 101: exit event
            if (code == 101) {
                //resultcode为1时，外部退出，SDK退出后的事件都应在这里处理
                if (resultcode == 1) {
                    globalCallback.onResult("exit", 200, "exit ok", "");
                }
                //cancel
                if (resultcode == 0) {
                    globalCallback.onResult("exit", 201, "exit cancel", "");
                }
            }
            // The "entergame" reports reuse the "exit ok" and "exit cancel" message texts.
            if (code == 32) {
                if (resultcode == 1) {
                    globalCallback.onResult("entergame", 200, "exit ok", "");
                }
                //cancel
                if (resultcode == 0) {
                    globalCallback.onResult("entergame", 201, "exit cancel", "");
                }
            }
        }

        @Override
        public void onInitResult(InitResult result) {
            LogUtil.d(TAG, "SdkListener-onInitResult", result);
            ChannelInfo channelInfo = CHPlatform.getInstance().getChannelInfo();
            // This is a lexicographic String comparison, not a numeric one. It only picks which
            // log line is written: a version of "1006010" sorts after "1006009" and logs the
            // supported branch.
            if ("1006009".compareTo(channelInfo.getVersion()) < 0) {
                LogUtil.d(TAG, "SdkListener 支持中间件浏览器");
            } else {
                LogUtil.d(TAG, "SdkListener 不支持中间件浏览器");
            }
            LogUtil.d(TAG, "ChannelInfo:" + channelInfo);
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("authUrl", channelInfo.getAuthUrl());
                jsonObject.put("appId", channelInfo.getAppId());
                jsonObject.put("appKey", channelInfo.getAppKey());
                jsonObject.put("version", channelInfo.getVersion());
                jsonObject.put("sdkVersion", channelInfo.getSdkVersion());
                jsonObject.put("channelId", channelInfo.getChannelId());
                jsonObject.put("channelName", channelInfo.getChannelName());
                jsonObject.put("channelApplyId", channelInfo.getChannelApplyId());
                jsonObject.put("mod", channelInfo.getMod());
                jsonObject.put("batchNumber", channelInfo.getBatchNumber());
                jsonObject.put("isSea", channelInfo.getIsSea());
            } catch (Exception e) {
                LogUtil.e(e, "CHUnityPlayerActivity");
            }
            String channelInfoJson = jsonObject.toString();
            // hasInited is updated before the callback. That way a game that reacts to "init" by
            // calling sdkExit already sees the new state. A null msg is sent as "".
            CHUnityPlayerActivity.this.hasInited = result.success;
            globalCallback.onResult("init", result.success ? 200 : 201, result.msg == null ? "" : result.msg, channelInfoJson);
        }

        @Override
        public void onLoginResult(final LoginResult result) {
            LogUtil.d(TAG, "SdkListener-onLoginResult", result);
            if (result.isSuccess()) {
                ChannelInfo channelInfo = CHPlatform.getInstance().getChannelInfo();
                // A null ChannelInfo or mod 2 is reported as the base package with regType
                // "ixdevel". The early return also keeps the getChannelId call below from running
                // on a null ChannelInfo.
                if (channelInfo == null || channelInfo.getMod() == 2) {
                    LogUtil.d(TAG, "getChannelId", "母包");
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("userId", result.sdkUserId);
                        jsonObject.put("token", result.sdkToken);
                        jsonObject.put("userName", result.sdkUserName);
                        jsonObject.put("regType", "ixdevel");
                        jsonObject.put("extensionJson", result.extensionJson);
                    } catch (Exception e) {
                        LogUtil.e(e, "CHUnityPlayerActivity");
                    }
                    String loginResultJson = jsonObject.toString();
                    globalCallback.onResult("login", result.getErrorCode(), "", loginResultJson);
                    return;
                }
                LogUtil.d(TAG, "getChannelId", channelInfo.getChannelId());
                int channelID = channelInfo.getChannelId();
                // channels 1016 and 1017 query the registration type before reporting
                if (channelID == 1016 || channelID == 1017) {
                    getRegType(result);
                } else {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("userId", result.sdkUserId);
                        jsonObject.put("token", result.sdkToken);
                        jsonObject.put("userName", result.sdkUserName);
                        jsonObject.put("regType", "ixdevel");
                        jsonObject.put("extensionJson", result.extensionJson);
                    } catch (Exception e) {
                        LogUtil.e(e, "CHUnityPlayerActivity");
                    }
                    String loginResultJson = jsonObject.toString();
                    globalCallback.onResult("login", result.getErrorCode(), "", loginResultJson);
                }
            } else {
                // A failure carries the SDK's error code and message, with empty data.
                globalCallback.onResult("login", result.getErrorCode(), result.getErrorMsg(), "");
            }
        }

        /**
         * The "login" callback is held back until the special event answers. If the listener never
         * fires, Unity receives no login result at all. An empty reply falls back to regType
         * "ixdevel".
         */
        private void getRegType(final LoginResult result) {
            // Unlike sdkSpecialMethod, the request has no "params" key, and the reply is not
            // parsed as JSON.
            final String method = "weldeno_getRegType";
            LogUtil.d(TAG, method);

            JSONObject j = new JSONObject();
            try {
                j.put("function_name", method);
            } catch (JSONException e) {
                LogUtil.e(e, "getRegType");
            }
            CHPlatform.getInstance().specialEvent(j.toString(), new ISpecialListener() {
                @Override
                public void onResult(String s) {
                    LogUtil.d(TAG, method, s);
                    // Any non-empty reply becomes the regType verbatim, so a JSON reply would be
                    // placed into regType as a raw string.
                    if (TextUtils.isEmpty(s)) {
                        s = "ixdevel";
                    }
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("userId", result.sdkUserId);
                        jsonObject.put("token", result.sdkToken);
                        jsonObject.put("userName", result.sdkUserName);
                        jsonObject.put("regType", s);
                        jsonObject.put("extensionJson", result.extensionJson);
                    } catch (Exception e) {
                        LogUtil.e(e, "CHUnityPlayerActivity");
                    }
                    String loginResultJson = jsonObject.toString();
                    globalCallback.onResult("login", result.getErrorCode(), "", loginResultJson);
                }
            });
        }

        @Override
        public void onSwitchLogin(LoginResult result) {
            LogUtil.d(TAG, "SdkListener-onSwitchLogin", result);
        }

        @Override
        public void onLogout() {
            LogUtil.d(TAG, "SdkListener-onLogout");
            globalCallback.onResult("logout", 200, "", "");
        }

        @Override
        public void onPayResult(PayResult payResult) {
            LogUtil.d(TAG, "SdkListener-onPayResult", payResult);
            if (payResult.isSuccess()) {
                String cpOrder = payResult.getCpOrder();
                String sdkOrder = payResult.getSdkOrder();
                String extension = payResult.getExtension();
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("cpOrder", cpOrder);
                    jsonObject.put("extension", extension);
                    jsonObject.put("sdkOrder", sdkOrder);
                } catch (Exception e) {
                    LogUtil.e(e, "CHUnityPlayerActivity");
                }
                String payResultJson = jsonObject.toString();
                globalCallback.onResult("pay", 200, "success", payResultJson);
            } else {
                String errorMsg = payResult.getErrorMsg();
                globalCallback.onResult("pay", 201, errorMsg, "");
            }
        }

        @Override
        public void onExit() {
            LogUtil.d(TAG, "SdkListener-onExit");
            CHPlatform.getInstance().stopProgress();
        }
    }

}
