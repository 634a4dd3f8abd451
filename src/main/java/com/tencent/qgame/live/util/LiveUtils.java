package com.tencent.qgame.live.util;

/**
 * Bit-rate adjust strategies: the config numbers them from 1 (0: not set, the push SDK's first
 * strategy), the push SDK from 0.
 */
public class LiveUtils {

    /**
     * The push SDK's strategy for a config value: 1 gives 0, 3 gives 2, 0 or less gives 0.
     */
    public static int getTxCloudAdjustStrategy(int configStrategy) {
        return configStrategy > 0 ? configStrategy - 1 : 0;
    }

    /**
     * The config value of a push SDK strategy, as reported to the server: 0 gives 1.
     */
    public static int getUserConfigAdjustStrategy(int txCloudStrategy) {
        return txCloudStrategy + 1;
    }
}
