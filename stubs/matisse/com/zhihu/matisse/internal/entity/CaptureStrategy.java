// Stand-in for Matisse's internal.entity.CaptureStrategy: where a photo taken in the picker would be
// stored. The system gallery picker that this stand-in uses offers no camera, so it is not kept.
package com.zhihu.matisse.internal.entity;

public class CaptureStrategy {
    public CaptureStrategy(boolean isPublic, String authority, String directory) {
    }
}
