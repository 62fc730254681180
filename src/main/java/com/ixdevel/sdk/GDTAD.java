/*
 * Loads a rewarded video ad for each request and, once it is loaded and valid, shows it straight
 * away. Every ad event is passed to the activity's gdtCallback together with the position id and
 * request id the caller supplied, so the receiver can match results to requests. loadAd builds a
 * new listener and a new ad object on each call, so overlapping requests keep separate ids. The
 * static onAppCreate sets single-process mode, initializes the ad SDK with the application, and
 * then starts it, logging whether the start succeeded or failed.
 */
package com.ixdevel.sdk;

import com.ixdevel.mwsdk.CHPlatform;
import com.ixdevel.mwsdk.utils.LogUtil;
import com.qq.e.ads.cfg.MultiProcessFlag;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.listeners.NegativeFeedbackListener;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;

import java.util.Map;

import org.json.JSONObject;

public class GDTAD {
    private static final String TAG = "_GDT_";
    CHUnityPlayerActivity activity;

    public GDTAD(CHUnityPlayerActivity activity) {
        this.activity = activity;
    }
    
    /**
     * Single exit point for results: method names the ad event, resultCode is 200 or 500 for load
     * results or the SDK's own error code, and the last two ids echo what loadAd was given.
     */
    private void callback(String method,int resultCode,String message,String data,String posAdId,String requestId) {
        activity.gdtCallback(method,resultCode,message,data,posAdId,requestId);
    }

    public void loadAd(String posAdId, String requestId){
        // The listener is built first because the ad constructor takes it; setAD then gives it the
        // ad object, so onADLoad can read and show that same ad.
        InnerRewardVideoADListener videoADListener = new InnerRewardVideoADListener(posAdId,requestId);
        RewardVideoAD rewardVideoAD = new RewardVideoAD(CHPlatform.getInstance().getActivity(), posAdId,videoADListener,false);
        videoADListener.setAD(rewardVideoAD);
        rewardVideoAD.setNegativeFeedbackListener(new NegativeFeedbackListener() {
            @Override
            public void onComplainSuccess() {
                LogUtil.d(TAG,"setNegativeFeedbackListener onComplainSuccess");
            }
        });
        // Loading does not return a result here; each outcome, including the automatic show,
        // arrives later through the listener's callbacks.
        rewardVideoAD.loadAD();
    }

    public void showAd(){

    }

    /**
     * Inner (non-static) class so it can reach the outer callback and activity; one instance holds
     * the ids of a single load request.
     */
    private class InnerRewardVideoADListener implements RewardVideoADListener{

        RewardVideoAD rewardVideoAD;
        String requestId;
        String posAdId;

        public InnerRewardVideoADListener(String posAdId, String requestId) {
            this.requestId = requestId;
            this.posAdId = posAdId;
        }

        public void setAD(RewardVideoAD rewardVideoAD){
            this.rewardVideoAD = rewardVideoAD;
        }

        /**
         * Events with no payload send an empty string as data rather than null.
         */
        private void internalCallback(String method,int resultCode,String message) {
            internalCallback(method,resultCode,message,"");
        }

        private void internalCallback(String method,int resultCode,String message,String data) {
            callback(method,resultCode,message,data,posAdId,requestId);
        }

        //广告加载成功回调，该回调表明广告准备就绪，可以调用 showAD() 展示广告
        @Override
        public void onADLoad() {
            LogUtil.d(TAG,"onADLoad",rewardVideoAD.isValid());
            if (rewardVideoAD != null) {
                // Only the video type logs the video duration; the page type logs the same eCPM
                // and extra-info fields without it.
                if (rewardVideoAD.getRewardAdType() == RewardVideoAD.REWARD_TYPE_VIDEO) {
                    LogUtil.d(TAG,"eCPMLevel = " + rewardVideoAD.getECPMLevel() + ", ECPM: " + rewardVideoAD.getECPM()
                            + " ,video duration = " + rewardVideoAD.getVideoDuration()
                            + ", testExtraInfo:" + rewardVideoAD.getExtraInfo().get("mp")
                            + ", request_id:" + rewardVideoAD.getExtraInfo().get("request_id"));
                } else if (rewardVideoAD.getRewardAdType() == RewardVideoAD.REWARD_TYPE_PAGE) {
                    LogUtil.d(TAG,"eCPMLevel = " + rewardVideoAD.getECPMLevel() + ", ECPM: " + rewardVideoAD.getECPM()
                            + ", testExtraInfo:" + rewardVideoAD.getExtraInfo().get("mp")
                            + ", request_id:" + rewardVideoAD.getExtraInfo().get("request_id"));
                }
            }
            // A valid ad is reported with 200 before the finishing check, so the receiver can get
            // onADLoad 200 even when showAD is then skipped; an invalid ad is reported with 500
            // and is not shown.
            if (rewardVideoAD.isValid()) {
                internalCallback("onADLoad",200,"广告加载成功");
                // 展示广告
                if (activity.isFinishing()) {
                    LogUtil.e(TAG,"Activity 关闭");
                    return;
                }
                rewardVideoAD.showAD();
            } else {
                internalCallback("onADLoad",500,"广告加载成功但无效");
            }
        }

        //视频素材缓存成功回调
        @Override
        public void onVideoCached() {
            LogUtil.d(TAG,"onVideoCached");
            internalCallback("onVideoCached",200,"视频素材缓存成功");
        }

        //广告展示回调
        @Override
        public void onADShow() {
            LogUtil.d(TAG,"onADShow");
            internalCallback("onADShow",200,"广告展示成功");
        }

        //广告曝光回调
        @Override
        public void onADExpose() {
            LogUtil.d(TAG,"onADExpose");
            internalCallback("onADExpose",200,"广告曝光");
        }

        @Override
        public void onReward(Map<String, Object> map) {
            LogUtil.d(TAG,"onReward");
            // The reward map is serialized to a JSON object string and sent as data, e.g. a map
            // with key "k" and value 1 becomes {"k":1}.
            internalCallback("onReward",200,"激励视频广告激励发放",new JSONObject(map).toString());
        }
        //广告点击回调
        @Override
        public void onADClick() {
            LogUtil.d(TAG,"onADClick");
            internalCallback("onADClick",200,"广告被点击");
        }
        //视频播放完毕回调
        @Override
        public void onVideoComplete() {
            LogUtil.d(TAG,"onVideoComplete");
            internalCallback("onVideoComplete",200,"视频播放完毕");
        }

        //广告被关闭回调，该回调表明用户已经关闭广告
        @Override
        public void onADClose() {
            LogUtil.d(TAG,"onADClose");
            internalCallback("onADClose",200,"广告被关闭");
        }

        // 广告错误回调
        @Override
        public void onError(AdError error) {
            LogUtil.d(TAG,"onError",error.getErrorCode(),error.getErrorMsg());
            // The SDK error code is passed on as resultCode unchanged, so receivers cannot assume
            // that only 200 or 500 will arrive.
            internalCallback("onError",error.getErrorCode(),"广告加载或展示过程中出错:" + error.getErrorMsg());
        }
    }

    public static void onAppCreate() {
        // 不以多进程方式使用 SDK
        MultiProcessFlag.setMultiProcess(false);
        // Two-phase setup: initWithoutStart registers the app id with the application context, and
        // start then launches the SDK, reporting the outcome asynchronously through the listener.
        GDTAdSdk.initWithoutStart(CHPlatform.getInstance().getApplication(), "YOUR_GDT_APP_ID");
        GDTAdSdk.start(new GDTAdSdk.OnStartListener() {
            @Override
            public void onStartSuccess() {
                // 初始化启动成功
                LogUtil.d(TAG,"GDTAdSdk onStartSuccess");
            }
            @Override
            public void onStartFailed(Exception e) {
                // 初始化启动失败
                LogUtil.e(e,TAG,"GDTAdSdk onStartFailed");
            }
        });
    }

}
