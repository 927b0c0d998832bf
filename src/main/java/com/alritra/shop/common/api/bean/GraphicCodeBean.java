/*
 * Response of the SMS-code request, with one flag in data.
 */
package com.alritra.shop.common.api.bean;

/**
 * 发送短信验证码的返回; data.require_graphic_validation 为 true 时需先校验图形验证码。
 */
public class GraphicCodeBean extends BaseResult {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * A missing field stays false, which means no graphic check.
         */
        private boolean require_graphic_validation;

        public boolean getRequire_graphic_validation() {
            return require_graphic_validation;
        }

        @Override
        public String toString() {
            return "DataBean{require_graphic_validation=" + require_graphic_validation + '}';
        }
    }

    /**
     * Reads code and msg through the getters because those fields are private in BaseResult.
     */
    @Override
    public String toString() {
        return "GraphicCodeBean{" +
                "code=" + getCode() +
                ", msg='" + getMsg() + '\'' +
                ", data=" + data +
                '}';
    }
}
