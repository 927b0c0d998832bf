// Stand-in for the Tencent SuperPlayer demo's SuperPlayerView. Nothing is decoded: the view shows the
// model's title and reports the play state (0 idle, 1 playing) and the play mode
// (1 window, 2 full screen, 3 floating window), telling the callback when a mode is entered or left.
package com.tencent.liteav.demo.play;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class SuperPlayerView extends FrameLayout {
    public interface OnSuperPlayerViewCallback {
        void onStartFullScreenPlay();

        void onStopFullScreenPlay();

        void onClickFloatCloseBtn();

        void onClickSmallReturnBtn();

        void onStartFloatWindowPlay();
    }

    private final TextView titleView;
    private OnSuperPlayerViewCallback callback;
    private SuperPlayerModel model;
    private int playState;
    private int playMode = 1;

    public SuperPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        addView(titleView, new LayoutParams(-2, -2, Gravity.CENTER));
    }

    public void playWithModel(SuperPlayerModel model) {
        this.model = model;
        titleView.setText(model.title);
        playState = 1;
        Log.i("SuperPlayerView", "play " + model.url);
    }

    public void setPlayerViewCallback(OnSuperPlayerViewCallback callback) {
        this.callback = callback;
    }

    public int getPlayState() {
        return playState;
    }

    public int getPlayMode() {
        return playMode;
    }

    public void requestPlayMode(int mode) {
        if (mode == playMode || (mode == 3 && !SuperPlayerGlobalConfig.getInstance().enableFloatWindow)) {
            return;
        }
        int old = playMode;
        playMode = mode;
        if (callback != null) {
            if (old == 2) {
                callback.onStopFullScreenPlay();
            }
            if (mode == 2) {
                callback.onStartFullScreenPlay();
            } else if (mode == 3) {
                callback.onStartFloatWindowPlay();
            }
        }
    }

    /** Page lifecycle: the play state stays as it is, so playback goes on when the page comes back. */
    public void onResume() {
        Log.i("SuperPlayerView", "resume");
    }

    public void onPause() {
        Log.i("SuperPlayerView", "pause");
    }

    public void release() {
        Log.i("SuperPlayerView", "release " + (model == null ? null : model.url));
    }

    public void resetPlayer() {
        model = null;
        playState = 0;
        playMode = 1;
        titleView.setText(null);
    }
}
