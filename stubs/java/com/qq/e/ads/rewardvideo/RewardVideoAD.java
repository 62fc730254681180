package com.qq.e.ads.rewardvideo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.qq.e.comm.listeners.NegativeFeedbackListener;
import com.qq.e.comm.util.AdError;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the GDT ad SDK, which is not here: a reward video that plays nothing. On the main thread, loadAD answers onADLoad for an ad
 * id, or onError for an empty one; showAD plays show, expose, reward, video complete and close.
 */
public class RewardVideoAD {
    public static final int REWARD_TYPE_VIDEO = 0;
    public static final int REWARD_TYPE_PAGE = 1;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String posId;
    private final RewardVideoADListener listener;
    private final Map<String, Object> extraInfo = new HashMap<>();
    private boolean loaded;

    /**
     * Context and volumeOn are ignored here, while the real SDK uses them to load and play a
     * video.
     */
    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener, boolean volumeOn) {
        this.posId = posId;
        this.listener = listener;
    }

    /**
     * The listener is dropped, so no negative-feedback event ever reaches it, unlike in the real
     * SDK.
     */
    public void setNegativeFeedbackListener(NegativeFeedbackListener listener) {
    }

    public void loadAD() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(posId)) {
                    listener.onError(new AdError(4001, "ad id is empty"));
                    return;
                }
                loaded = true;
                extraInfo.put("request_id", String.valueOf(System.nanoTime()));
                listener.onADLoad();
            }
        });
    }

    public boolean isValid() {
        return loaded;
    }

    public int getRewardAdType() {
        return REWARD_TYPE_VIDEO;
    }

    public String getECPMLevel() {
        return "";
    }

    /**
     * Always -1 here, whereas the real SDK reports the loaded ad's eCPM.
     */
    public int getECPM() {
        return -1;
    }

    public int getVideoDuration() {
        return 0;
    }

    public Map<String, Object> getExtraInfo() {
        return extraInfo;
    }

    public void showAD() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onADShow();
                listener.onADExpose();
                Map<String, Object> reward = new HashMap<>();
                reward.put("transId", posId + "-" + extraInfo.get("request_id"));
                listener.onReward(reward);
                listener.onVideoComplete();
                listener.onADClose();
            }
        });
    }
}
