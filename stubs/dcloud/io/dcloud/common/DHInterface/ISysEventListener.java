// Stand-in for DCloud's io.dcloud.common.DHInterface.ISysEventListener: the system events the host forwards.
package io.dcloud.common.DHInterface;

public interface ISysEventListener {

    enum SysEventType {
        onActivityResult, onCreateOptionMenu, onKeyDown, onKeyUp, onKeyLongPress
    }
}
