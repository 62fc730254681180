/*
 * Fans one download's events out to any number of listeners. After a successful download it asks
 * the manager to show the install tip on the platform's current activity. Each event loops over a
 * copy of the list, so a listener may add or remove listeners while it is being called.
 */
package com.ixdevel.mwsdk.internal.biz.update;

import com.ixdevel.mwsdk.CHPlatform;
import com.ixdevel.mwsdk.internal.biz.download.DownloadListener;
import com.ixdevel.mwsdk.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands the download's events to its listeners; once done, the manager shows the install tip.
 */
public class DownloadCallback implements DownloadListener {
    private GameUpdateManager manager;
    private final List<DownloadListener> listeners = new ArrayList<>();

    public DownloadCallback(GameUpdateManager manager) {
        this.manager = manager;
    }

    public void addListener(DownloadListener listener) {
        // Null listeners are dropped here, so the event loops never meet a null.
        if (listener != null) listeners.add(listener);
    }

    public void removeListener(DownloadListener listener) {
        listeners.remove(listener);
    }

    public void release() {
        listeners.clear();
        manager = null;
    }

    @Override
    public void onProgress(int percent) {
        LogUtil.d("DownloadCallback", "progress", percent + "%");
        for (DownloadListener listener : new ArrayList<>(listeners)) listener.onProgress(percent);
    }

    @Override
    public void onSuccess(String path) {
        for (DownloadListener listener : new ArrayList<>(listeners)) listener.onSuccess(path);
        // After release() the manager is null, so a late success reaches no listener and shows no
        // tip.
        if (manager != null) manager.showInstallTip(CHPlatform.getInstance().getActivity());
    }

    @Override
    public void onFailed(String msg) {
        for (DownloadListener listener : new ArrayList<>(listeners)) listener.onFailed(msg);
    }
}
