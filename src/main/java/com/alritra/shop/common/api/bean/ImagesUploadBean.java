/*
 * Upload response that does not extend BaseResult and maps only data.
 */
package com.alritra.shop.common.api.bean;

import java.util.List;

/**
 * 图片上传（images.upload）返回结果，由 fastjson 解析；data 中每项为一张已保存图片的路径
 */
public class ImagesUploadBean {

    /**
     * Null when the response has no data array.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {

        private String path;

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }
    }
}
