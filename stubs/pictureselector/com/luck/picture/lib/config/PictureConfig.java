// Stand-in for PictureSelector 2.x's PictureConfig: request code, selection mode and media type values.
package com.luck.picture.lib.config;

public class PictureConfig {
    public static final int TYPE_IMAGE = 1;
    public static final int MULTIPLE = 2;
    public static final int CHOOSE_REQUEST = 188;
}
