// Stand-in for DCloud's io.dcloud.common.DHInterface.IWebviewStateListener: pType -1 = the web view is ready
// (pArgs is its IWebview).
package io.dcloud.common.DHInterface;

public interface IWebviewStateListener {
    Object onCallBack(int pType, Object pArgs);
}
