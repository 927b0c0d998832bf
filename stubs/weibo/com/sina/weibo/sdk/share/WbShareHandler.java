// Stand-in for the Sina Weibo SDK's WbShareHandler. There is no Weibo client to share through, so
// shareMessage answers at once the way a client returns a result: a new intent (SINGLE_TOP) to the
// sharing activity, carrying "failed"; doResultIntent hands that result to the WbShareCallback.
package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class WbShareHandler {
    private static final String RESULT = "wb_share_failed";
    private final Activity activity;

    public WbShareHandler(Activity activity) {
        this.activity = activity;
    }

    public void registerApp() {
        Log.i("WbShareHandler", "registerApp " + activity.getPackageName());
    }

    public void shareMessage(WeiboMultiMessage message, boolean onlyClient) {
        Log.i("WbShareHandler", "shareMessage " + message + " (no Weibo client)");
        activity.startActivity(new Intent(activity, activity.getClass())
                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP).putExtra(RESULT, true));
    }

    public void doResultIntent(Intent intent, WbShareCallback callback) {
        if (intent != null && intent.getBooleanExtra(RESULT, false)) {
            callback.onWbShareFail();
        }
    }
}
