package com.tencent.tp;

import com.ixdevel.mwsdk.utils.LogUtil;

/**
 * Reports a status line that could not be written to its verify file. The native library's own
 * reporting is not here, so the line has nowhere to go but the log.
 */
public class Reporter {

    public static void report(String line) {
        LogUtil.e("Reporter", line);
    }
}
