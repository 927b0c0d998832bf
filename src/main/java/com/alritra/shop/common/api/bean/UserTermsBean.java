/*
 * Holds the document response with its own code and msg, since the class does not extend
 * BaseResult.
 */
package com.alritra.shop.common.api.bean;

/**
 * 运营接口 get.doc 的返回(code 200 成功): data 为文档标题、内容(HTML)和确认按钮文字。
 */
public class UserTermsBean {

    /**
     * Success is 200 here, so don't apply BaseResult's success check to this bean.
     */
    private int code;
    private String msg;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * Each field is null when the response omits it, so check content before loading the HTML.
     */
    public static class DataBean {
        private String title;
        private String content;
        private String confirm_text;

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getConfirm_text() {
            return confirm_text;
        }
    }
}
