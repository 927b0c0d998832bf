// Stand-in for the Sina Weibo SDK's WeiboMultiMessage: text and picture of one share.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public TextObject textObject;
    public ImageObject imageObject;

    @Override
    public String toString() {
        return "WeiboMultiMessage{text=" + (textObject == null ? null : textObject.text)
                + ", image=" + (imageObject != null && imageObject.bitmap != null) + "}";
    }
}
