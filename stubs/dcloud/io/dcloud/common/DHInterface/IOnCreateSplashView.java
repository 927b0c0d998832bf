// Stand-in for DCloud's io.dcloud.common.DHInterface.IOnCreateSplashView: the host's splash, opened when the web
// app starts and closed once its web view is ready.
package io.dcloud.common.DHInterface;

import android.content.Context;

public interface IOnCreateSplashView {
    Object onCreateSplash(Context context);

    void onCloseSplash();
}
