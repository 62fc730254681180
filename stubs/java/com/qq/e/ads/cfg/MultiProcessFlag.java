package com.qq.e.ads.cfg;

/**
 * Stand-in for the GDT ad SDK, which is not here: whether the SDK runs in several processes; kept only.
 */
public class MultiProcessFlag {
    private static boolean multiProcess;

    public static void setMultiProcess(boolean multiProcess) {
        MultiProcessFlag.multiProcess = multiProcess;
    }
}
