// Stand-in for DCloud's io.dcloud.common.DHInterface.IWebview: a web app's window, as native code sees it.
package io.dcloud.common.DHInterface;

import android.app.Activity;
import android.content.Context;

public interface IWebview {
    /** Runs the script in the page. */
    void evalJS(String js);

    Activity getActivity();

    Context getContext();

    IApp obtainApp();
}
