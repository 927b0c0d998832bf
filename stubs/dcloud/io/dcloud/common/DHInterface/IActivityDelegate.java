// Stand-in for DCloud's io.dcloud.common.DHInterface.IActivityDelegate: the host activity gives its content view.
package io.dcloud.common.DHInterface;

import android.widget.FrameLayout;

public interface IActivityDelegate {
    FrameLayout obtainActivityContentView();
}
