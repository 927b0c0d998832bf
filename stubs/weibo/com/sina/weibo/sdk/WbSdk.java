// Stand-in for the Sina Weibo share SDK's WbSdk: install() only keeps the app's AuthInfo (no Weibo client is reached).
package com.sina.weibo.sdk;

import android.content.Context;
import android.util.Log;

import com.sina.weibo.sdk.auth.AuthInfo;

public class WbSdk {
    private static AuthInfo authInfo;

    public static void install(Context context, AuthInfo info) {
        authInfo = info;
        Log.i("WbSdk", "install " + info);
    }
}
