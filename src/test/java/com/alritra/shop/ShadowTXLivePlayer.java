package com.alritra.shop;

import android.content.Context;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * LiteAV's TXLivePlayer (served) ships its decoder as native code for Arm Android only, so under Robolectric
 * startPlay fails with UnsatisfiedLinkError. This shadow takes the player's calls instead: it keeps the view,
 * the stream URL and the listener and plays nothing. Used through @Config(shadows = ShadowTXLivePlayer.class).
 */
@Implements(TXLivePlayer.class)
public class ShadowTXLivePlayer {
    public TXCloudVideoView view;
    public ITXLivePlayListener listener;
    public String url;
    public int playType;
    public boolean playing;

    @Implementation
    protected void __constructor__(Context context) {
    }

    @Implementation
    protected void setPlayerView(TXCloudVideoView view) {
        this.view = view;
    }

    @Implementation
    protected void setRenderMode(int mode) {
    }

    @Implementation
    protected void setPlayListener(ITXLivePlayListener listener) {
        this.listener = listener;
    }

    @Implementation
    protected int startPlay(String url, int type) {
        this.url = url;
        playType = type;
        playing = true;
        return 0;
    }

    @Implementation
    protected int stopPlay(boolean clearLastFrame) {
        playing = false;
        return 0;
    }

    @Implementation
    protected void pause() {
        playing = false;
    }

    @Implementation
    protected void resume() {
        playing = url != null;
    }
}
