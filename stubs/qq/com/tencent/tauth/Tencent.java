// Stand-in for the QQ Connect SDK's Tencent entry point. There is no QQ client to share through, so
// shareToQQ ends in the listener's onError; no QQ activity is started, so no QQ result ever comes back
// through onActivityResult.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class Tencent {
    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        Log.i("Tencent", "shareToQQ appId=" + appId + " " + params + " (no QQ client)");
        listener.onError(new UiError(-1, "QQ client not available"));
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    public static void handleResultData(Intent data, IUiListener listener) {
        listener.onCancel();
    }
}
