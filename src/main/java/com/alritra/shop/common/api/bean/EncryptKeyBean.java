/*
 * Response wrapper whose data carries only the public key string. DataBean has no setter, so only
 * JSON parsing fills it.
 */
package com.alritra.shop.common.api.bean;

/**
 * 获取加密公钥的返回: data.pub_key 为 Base64 编码的 RSA 公钥。
 */
public class EncryptKeyBean extends BaseResult {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String pub_key;

        public String getPub_key() {
            return pub_key;
        }

    }
}
