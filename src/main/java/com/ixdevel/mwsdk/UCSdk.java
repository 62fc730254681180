/*
 * Connects the game to the UCGameSdk: it registers one event receiver, initializes the SDK, logs
 * users in and out, takes payments, exits and reports role data, and passes each outcome to the
 * shared SdkEventManager as InitResult, LoginResult, PayResult, logout or exit calls. The calls
 * must come in order: init registers the receiver that forwards SDK events, and only then does
 * finishPermission start SDK initialization. Login is two steps. The SDK returns a sid, and the
 * server endpoint uc/getAccountId turns it into the accountId that is reported. Payment is also
 * two steps. The server signs the order at uc/productSign, then the SDK pay screen opens, and its
 * result is decided when the pay screen closes. The fields lastSid, createOrderSucc and mOrderID
 * carry state between the public calls and the receiver callbacks.
 */
package com.ixdevel.mwsdk;

import android.app.Activity;
import android.text.TextUtils;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.open.OrderInfo;
import cn.gundam.sdk.shell.open.ParamInfo;
import cn.gundam.sdk.shell.open.UCOrientation;
import cn.uc.gamesdk.UCGameSdk;

import com.ixdevel.mwsdk.internal.LoadingDialog;
import com.ixdevel.mwsdk.internal.SDKParams;
import com.ixdevel.mwsdk.internal.SdkEventManager;
import com.ixdevel.mwsdk.internal.biz.InternalConfig;
import com.ixdevel.mwsdk.internal.biz.http.HttpClient;
import com.ixdevel.mwsdk.internal.biz.http.IRequestListener;
import com.ixdevel.mwsdk.internal.biz.http.Params;
import com.ixdevel.mwsdk.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UCSdk {

    private static final String TAG = "UCSDK";
    /**
     * Created lazily by getInstance and then reused, so every caller shares the receiver and flag
     * state held here.
     */
    private static UCSdk instance;
    private SdkEventManager manager;
    private SDKParams sdkParams;

    /**
     * Both values are read once, at the first getInstance call, so CHPlatform and InternalConfig
     * must already be set up by then.
     */
    private UCSdk() {
        manager = CHPlatform.getInstance().getSdkEventManager();
        sdkParams = InternalConfig.getInstance().getSDKParams();
    }

    public static UCSdk getInstance() {
        if (instance == null) {
            instance = new UCSdk();
        }
        return instance;
    }

    /**
     * Kept so that onExitSucc can unregister the same receiver object that init registered.
     */
    private SDKEventReceiver sdkEventReceiver;

    // 订单创建成功标记，支付界面关闭时据此判断支付结果
    private boolean createOrderSucc;

    /**
     * The game's order id from the most recent doRealPay, reported as the cp order when
     * onPayUserExit reports a success.
     */
    private String mOrderID;

    /**
     * 注册SDK事件回调，初始化、登录、支付、注销、退出等结果均在此接收
     */
    public void init(Activity activity) {
        LogUtil.d(TAG, "init", activity);
        // This only registers the receiver; the SDK itself is started later in finishPermission.
        // Each @Subscribe method is chosen by its event code, and a call on init replaces the
        // stored receiver reference.
        UCGameSdk.defaultSdk().registerSDKEventReceiver(
                sdkEventReceiver = new SDKEventReceiver() {

                    @Subscribe(event = 1)
                    private void onInitSucc() {
                        LogUtil.d(TAG, "onInitSucc");
                        // Only success is set; msg is left at its default.
                        InitResult initResult = new InitResult();
                        initResult.success = true;
                        manager.onInitResult(initResult);
                    }

                    @Subscribe(event = 2)
                    private void onInitFailed(String message) {
                        LogUtil.d(TAG, "onInitFailed", message);
                        InitResult initResult = new InitResult();
                        initResult.success = false;
                        initResult.msg = message;
                        manager.onInitResult(initResult);
                    }

                    /**
                     * 登录成功
                     * 用登录返回的sid向服务器获取accountId，完成登录流程。
                     */
                    @Subscribe(event = 4)
                    private void onLoginSucc(String sid) {
                        LogUtil.d(TAG, "onLoginSucc");
                        // No login result is sent here; it is sent later from the asynchronous
                        // accountId request.
                        getAccoutIdAfterLogin(sid);
                    }

                    /**
                     * 登录失败
                     * 提示登录失败
                     */
                    @Subscribe(event = 5)
                    private void onLoginFailed(String s) {
                        LogUtil.e(TAG, "onLoginFailed", s);
                        // Failure code is 0 and carries the SDK's message text.
                        LoginResult loginResult = LoginResult.createFaileResult(0, s);
                        manager.onLoginResult(loginResult);
                    }

                    /**
                     * 创建订单成功回调；
                     * 记录订单创建成功
                     */
                    @Subscribe(event = 7)
                    private void onCreateOrderSucc(OrderInfo orderInfo) {
                        LogUtil.d(TAG, "onCreateOrderSucc", getOrderStr(orderInfo));
                        // Read by onPayUserExit to decide the payment outcome; doRealPay clears it
                        // before each pay.
                        createOrderSucc = true;
                    }

                    /**
                     * 支付期间用户退出支付中心回调
                     * 订单已创建则回调支付成功，否则回调支付失败
                     */
                    @Subscribe(event = 8)
                    private void onPayUserExit(OrderInfo orderInfo) {
                        LogUtil.d(TAG, "onPayUserExit", getOrderStr(orderInfo));
                        // For example, if the order was created and the screen then closed, the
                        // result is success with the SDK order id plus mOrderID; if no order was
                        // created, the result is failure code 0 "pay finished"; if orderInfo is
                        // null, it is failure code -1 "pay failed".
                        if (orderInfo != null) {
                            if (createOrderSucc) {
                                // Cleared so that a later exit with no new order cannot report a
                                // second success.
                                createOrderSucc = false;
                                PayResult payResult = PayResult.createSuccessResult();
                                payResult.setSdkOrder(orderInfo.getOrderId());
                                payResult.setCpOrder(mOrderID);
                                manager.onPayResult(payResult);
                            } else {
                                PayResult payResult = PayResult.createFaileResult(0, "pay finished");
                                manager.onPayResult(payResult);
                            }
                        } else {
                            PayResult payResult = PayResult.createFaileResult(-1, "pay failed");
                            manager.onPayResult(payResult);
                        }
                    }

                    /**
                     * 注销成功
                     * 清除lastSid并通知注销
                     */

                    @Subscribe(event = 13)
                    private void onLogoutSucc() {
                        LogUtil.d(TAG, "onLogoutSucc");
                        // With lastSid null, the next login() opens the SDK login screen instead
                        // of reusing a sid.
                        lastSid = null;
                        manager.onLogout();
                    }

                    /**
                     * 注销失败
                     * 继续游戏，暂不响应注销操作
                     */

                    @Subscribe(event = 14)
                    private void onLogoutFailed() {
                        LogUtil.e(TAG, "onLogoutFailed");
                    }

                    /**
                     * 退出 SDK 成功
                     * 退出SDK，注销SDKEventReceiver
                     */

                    @Subscribe(event = 15)
                    private void onExitSucc() {
                        LogUtil.d(TAG, "onExitSucc");
                        // Unregistered before the field is nulled, because the call needs the
                        // registered reference.
                        UCGameSdk.defaultSdk().unregisterSDKEventReceiver(sdkEventReceiver);
                        manager.onExit();
                        sdkEventReceiver = null;
                    }

                    /**
                     * 退出 SDK 取消退出
                     * 继续游戏，暂不响应SDK退出
                     */

                    @Subscribe(event = 16)
                    private void onExitCanceled() {
                        LogUtil.e(TAG, "onExitCanceled");
                    }

                    // Only the sid is stored here; login() later sees a non-empty lastSid and
                    // resolves it through getAccoutIdAfterSwitch.
                    @Subscribe(event = 23)
                    private void onAccountSwitchRequest(String sid) {
                        LogUtil.d(TAG, "onAccountSwitchRequest");
                        // 记下新账号的sid，下次登录用它重新获取accountId
                        lastSid = sid;
                        //游戏返回到登录界面，引导用户重新登录
                        manager.onLogout();
                    }
                });
    }

    /**
     * Builds log text only. For orderId A1 and amount 6 the text begins
     * 'orderId':'A1''orderAmount':'6', with no separators between entries.
     */
    private String getOrderStr(OrderInfo orderInfo) {
        if (orderInfo != null) {
            return String.format("'orderId':'%s'", orderInfo.getOrderId()) +
                    String.format("'orderAmount':'%s'", orderInfo.getOrderAmount()) +
                    String.format("'payWay':'%s'", orderInfo.getPayWay()) +
                    String.format("'payWayName':'%s'", orderInfo.getPayWayName());
        }
        // A null order logs as an empty string, so the callbacks can log before they check for
        // null.
        return "";
    }

    public void finishPermission() {
        LogUtil.d(TAG, "finishPermission");
        try {
            // Any exception from initSdk is turned into a failed InitResult with msg "error";
            // success arrives later through the receiver.
            UCGameSdk.defaultSdk().initSdk(CHPlatform.getInstance().getActivity(), createUCParams());
        } catch (Exception e) {
            LogUtil.e(e, TAG, "finishPermission");
            InitResult initResult = new InitResult();
            initResult.success = false;
            initResult.msg = "error";
            manager.onInitResult(initResult);
        }
    }

    private cn.gundam.sdk.shell.param.SDKParams createUCParams() {
        ParamInfo paramInfo = new ParamInfo();
        // The game id comes from the uc_appid config entry, read as an int.
        paramInfo.setGameId(sdkParams.getInt("uc_appid"));
        // An orientation of exactly 1 selects portrait; any other value, including 0, selects
        // landscape.
        if (sdkParams.getInt("orientation") == 1)
            paramInfo.setOrientation(UCOrientation.PORTRAIT);
        else
            paramInfo.setOrientation(UCOrientation.LANDSCAPE);

        // This local variable hides the sdkParams field, so the field reads above must stay before
        // this line.
        cn.gundam.sdk.shell.param.SDKParams sdkParams = new cn.gundam.sdk.shell.param.SDKParams();
        sdkParams.put("gameParams", paramInfo);
        //游戏已自行申请过权限
        sdkParams.put("game_had_request_permission", true);

        return sdkParams;
    }

    /**
     * Resolves the login sid on the server; only a non-empty accountId produces a success, and
     * sdkUserId is set to it.
     */
    private void getAccoutIdAfterLogin(String sid) {
        Params params = new Params();
        params.setUrl("uc/getAccountId");
        params.setKV("sid", sid);
        HttpClient.postGetJson(params, new IRequestListener<JSONObject>() {

            @Override
            public void success(JSONObject json) {
                LogUtil.d(TAG, "getAccoutIdAfterLogin success", json);
                // A null body, or a missing accountId (optString gives an empty string), goes
                // through failed(0, ...) so that it reports the same way as a network failure.
                if (json != null) {
                    String accountId = json.optString("accountId");
                    if (!TextUtils.isEmpty(accountId)) {
                        LoginResult loginResult = LoginResult.createSuccessResult();
                        loginResult.sdkUserId = accountId;
                        manager.onLoginResult(loginResult);
                        return;
                    }
                }
                failed(0, "获取accountId失败");
            }

            @Override
            public void failed(int errorCode, String msg) {
                LogUtil.e(TAG, "getAccoutId failed", errorCode, msg);
                // The server error code and message are passed through unchanged.
                LoginResult loginResult = LoginResult.createFaileResult(errorCode, msg);
                manager.onLoginResult(loginResult);
            }
        });
    }

    /**
     * Used when login() finds a stored sid after an account switch; on success it both reports the
     * login and tells the SDK the switch result.
     */
    private void getAccoutIdAfterSwitch(String sid) {
        Params params = new Params();
        params.setUrl("uc/getAccountId");
        params.setKV("sid", sid);
        HttpClient.postGetJson(params, new IRequestListener<JSONObject>() {

            @Override
            public void success(JSONObject json) {
                LogUtil.d(TAG, "getAccoutIdAfterSwitch success", json);
                if (json != null) {
                    String accountId = json.optString("accountId");
                    if (!TextUtils.isEmpty(accountId)) {
                        // lastSid is cleared only on success, so after a failure the next login()
                        // tries the same sid again.
                        lastSid = null;
                        LoginResult loginResult = LoginResult.createSuccessResult();
                        loginResult.sdkUserId = accountId;
                        manager.onLoginResult(loginResult);

                        cn.gundam.sdk.shell.param.SDKParams sdkParams = new cn.gundam.sdk.shell.param.SDKParams();
                        sdkParams.put("sid", sid);
                        sdkParams.put("success", true);
                        sdkParams.put("account_id", accountId);
                        // Exceptions here are ignored; the login result has already been sent to
                        // the manager.
                        try {
                            UCGameSdk.defaultSdk().switchAccountCallback(CHPlatform.getInstance().getActivity(), sdkParams);
                        } catch (AliNotInitException | AliLackActivityException e) {
                        }

                        return;
                    }
                }
                failed(0, "获取accountId失败");
            }

            @Override
            public void failed(int errorCode, String msg) {
                // Only a log entry is written; no LoginResult is sent, and lastSid stays set.
                LogUtil.e(TAG, "getAccoutIdAfterSwitch failed", errorCode, msg);
            }
        });
    }

    /**
     * SDK 登录接口：
     * lastSid 为空时拉起SDK登录，否则用 lastSid 重新获取 accountId
     */
    private String lastSid;

    /**
     * If lastSid is empty or null, the SDK login screen opens; otherwise the stored switch sid is
     * resolved without any UI.
     */
    public void login() {
        LogUtil.d(TAG, "login");
        if (TextUtils.isEmpty(lastSid)) {
            try {
                // The result comes back through the receiver's login events, not through this
                // call; exceptions are only logged.
                UCGameSdk.defaultSdk().login(CHPlatform.getInstance().getContext(), null);
            } catch (Exception e) {
                LogUtil.e(e, TAG, "login");
            }
        } else {
            getAccoutIdAfterSwitch(lastSid);
        }
    }

    /**
     * SDK 支付：
     * 调用SDK的支付接口之前需要先在服务器签名验证成功后，才能拉取SDK的pay支付接口
     */
    public void pay(final PayParams payParams) {
        LogUtil.d(TAG, "pay", payParams);
        // The dialog is stopped on both paths: before doRealPay once a sign arrives, or in failed.
        LoadingDialog.start(CHPlatform.getInstance().getActivity());
        // The stored user id is sent to the signing request and also to the SDK pay call, so both
        // use the same account.
        final String accountId = InternalConfig.getInstance().getUserId();
        Params params = new Params();
        params.setUrl("uc/productSign");
        params.setKV("amount", payParams.getPrice());
        params.setKV("cpOrderId", payParams.getOrderID());
        params.setKV("accountId", accountId);
        params.setKV("ext", payParams.getExtension());
        HttpClient.postGetJson(params, new IRequestListener<JSONObject>() {

            @Override
            public void success(JSONObject json) {
                LogUtil.d(TAG, "pay productSign", json);
                if (json != null) {
                    String sign = json.optString("sign");
                    if (!TextUtils.isEmpty(sign)) {
                        LoadingDialog.stop();
                        doRealPay(payParams, sign, accountId);
                        return;
                    }
                }
                // A response that has no sign is reported as failure code 0.
                failed(0, "获取签名信息失败");
            }

            @Override
            public void failed(int errorCode, String msg) {
                LogUtil.e(TAG, "pay productSign failed", errorCode, msg);
                LoadingDialog.stop();
                PayResult payResult = PayResult.createFaileResult(errorCode, msg);
                // The cp order id is attached so the game can match the failure to its order.
                payResult.setCpOrder(payParams.getOrderID());
                manager.onPayResult(payResult);
            }
        });
    }

    /**
     * 此处拉起SDK的充值界面，充值成功充值失败在SDKEventReceiver的handler里面回调
     */
    private void doRealPay(PayParams payParams, String sign, String accountId) {
        Map<String, String> map = new HashMap<String, String>();
        // Every value here is a String. For example, price 6 becomes "6" below, while the sign is
        // added on its own after the copy.
        map.put("callbackInfo", payParams.getExtension());
        map.put("notifyUrl", "https://notify.example/uc/ucNotify");
        map.put("amount", String.valueOf(payParams.getPrice()));
        // Stored before the SDK opens so that onPayUserExit can attach it to a success.
        mOrderID = payParams.getOrderID();
        map.put("cpOrderId", mOrderID);
        map.put("accountId", accountId);
        map.put("signType", "MD5");

        LogUtil.d(TAG, "doRealPay:" + payParams.getPrice() + "," + payParams.getOrderID() + "," + accountId + "," + payParams.getExtension());

        cn.gundam.sdk.shell.param.SDKParams sdkParams = new cn.gundam.sdk.shell.param.SDKParams();

        Map<String, Object> mapCast = new HashMap<String, Object>();
        mapCast.putAll(map);

        sdkParams.putAll(mapCast);

        sdkParams.put("sign", sign);

        LogUtil.d(TAG, "sdkParams : " + sdkParams.toString());

        // Cleared before each pay so that an order created in an earlier payment cannot mark this
        // one as successful.
        createOrderSucc = false;
        try {
            UCGameSdk.defaultSdk().pay(CHPlatform.getInstance().getActivity(), sdkParams);
        } catch (Exception e) {
            LogUtil.e(TAG, e, "pay error");
            // A failure thrown from the pay call is reported as -1 "error", with no cp order id
            // attached.
            PayResult payResult = PayResult.createFaileResult(-1, "error");
            manager.onPayResult(payResult);
        }
    }

    /**
     * SDK 退出：当需要SDK退出时调用该接口
     */
    public void exit() {
        LogUtil.d(TAG, "exit");
        try {
            // The outcome arrives later as onExitSucc or onExitCanceled; an exception here is only
            // logged.
            UCGameSdk.defaultSdk().exit(CHPlatform.getInstance().getActivity(), null);
        } catch (Exception e) {
            LogUtil.e(TAG, "exit");
        }
    }

    /*
     * SDK 退出登录
     *
     * 场景流程时序
     * 1.CP调用Logout接口
     * 2.SDK如需要登出，会调用CP的onLogoutSucc/onLogoutFailed回调
     */
    public void logout() {
        LogUtil.d(TAG, "logout");
        try {
            // Uses the context rather than the activity; the outcome arrives as onLogoutSucc or
            // onLogoutFailed.
            UCGameSdk.defaultSdk().logout(CHPlatform.getInstance().getContext(), null);
        } catch (Exception e) {
            LogUtil.e(e, TAG, "logout");
        }
    }

    /**
     * SDK 上报角色信息：
     * 游戏进入游戏服务器，更新游戏角色信息之后，调用该接口，上传游戏角色相关数据
     */
    public void setRoleInfo(UserExtraData extraData) {
        LogUtil.d(TAG, "setRoleInfo", extraData);
        cn.gundam.sdk.shell.param.SDKParams data = new cn.gundam.sdk.shell.param.SDKParams();

        //角色id
        data.put("roleId", extraData.getRoleID());
        //角色名称
        data.put("roleName", extraData.getRoleName());
        //角色等级
        data.put("roleLevel", (long) extraData.getRoleLevel());
        //角色创建时间，取当前unix时间戳
        data.put("roleCTime", System.currentTimeMillis() / 1000);
        //服务器id
        data.put("zoneId", extraData.getServerID());
        //服务器名称
        data.put("zoneName", extraData.getServerName());

        try {
            UCGameSdk.defaultSdk().submitRoleData(CHPlatform.getInstance().getContext(), data);
        } catch (Exception e) {
            LogUtil.e(e, TAG, "setRoleInfo");
        }
    }
}
