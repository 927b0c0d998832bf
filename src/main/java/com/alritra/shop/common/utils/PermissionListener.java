/*
 * Callback for a permission result: granted, or denied with the refused permission names.
 */
package com.alritra.shop.common.utils;

import java.util.List;

public interface PermissionListener {
    void granted();
    void denied(List<String> deniedPermission);
}
