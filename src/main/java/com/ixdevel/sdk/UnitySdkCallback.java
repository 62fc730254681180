package com.ixdevel.sdk;

/**
 * unity 中用于接收 Android 回调的接口
 */
public interface UnitySdkCallback {
    /**
     * @param actionName 动作名称
     * @param resultCode 结果代码
     * @param message 消息
     * @param data 数据
     */
    void onResult(String actionName, int resultCode, String message, String data);
}
