// Stand-in for DCloud's io.dcloud.common.DHInterface.IApp: a running web app; its root view's main view is the
// web view.
package io.dcloud.common.DHInterface;

import android.view.View;

public interface IApp {

    IWebAppRootView obtainWebAppRootView();

    void setIAppStatusListener(IAppStatusListener listener);

    interface IWebAppRootView {
        View obtainMainView();
    }

    interface IAppStatusListener {
        void onStart();

        boolean onStop();

        void onPause(IApp pausedApp, IApp nextApp);

        String onStoped(boolean isRestart, String appId);
    }
}
