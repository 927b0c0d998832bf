// Stand-in for PictureSelector 2.x's LocalMedia: one picked file. This stand-in neither compresses nor
// crops, so the compressed and cropped paths stay null.
package com.luck.picture.lib.entity;

public class LocalMedia {
    private String path;
    private String compressPath;
    private String cutPath;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getCompressPath() {
        return compressPath;
    }

    public String getCutPath() {
        return cutPath;
    }
}
