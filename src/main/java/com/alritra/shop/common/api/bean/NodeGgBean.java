/*
 * Holds the parsed announcement response: an int code and a nested data object carrying the text.
 * Both classes implement Serializable so the whole object can be serialized, which the outer class
 * needs because it holds a NodeGgData in a field.
 */
package com.alritra.shop.common.api.bean;

import java.io.Serializable;

/**
 * 平台公告(operation-api get.gg): {"code":200,"data":{"content":".."}}; code 为 200 表示成功。
 */
public class NodeGgBean implements Serializable {

    private int code;
    /**
     * Stays null when the response has no data object, so check it before calling getContent.
     */
    private NodeGgData data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public NodeGgData getData() {
        return data;
    }

    public void setData(NodeGgData data) {
        this.data = data;
    }

    public static class NodeGgData implements Serializable {
        //公告内容
        private String content;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}
