// Stand-in for the Tencent SuperPlayer demo's SuperPlayerGlobalConfig: the player's global settings.
package com.tencent.liteav.demo.play;

public class SuperPlayerGlobalConfig {
    private static final SuperPlayerGlobalConfig INSTANCE = new SuperPlayerGlobalConfig();

    /**
     * False until set here; the SuperPlayer demo starts it true.
     */
    public boolean enableFloatWindow;
    public TXRect floatViewRect;
    public int maxCacheItem;
    public boolean enableHWAcceleration;
    public int renderMode;

    public static SuperPlayerGlobalConfig getInstance() {
        return INSTANCE;
    }

    public static class TXRect {
        public int x;
        public int y;
        public int width;
        public int height;
    }
}
