/*
 * Answers a page's close call through DSBridge by copying name and type from the JSON message into
 * the reply, then posts a WebviewEvent carrying the raw message and "close" on the default
 * EventBus.
 */
package com.alritra.shop.plugin;

import android.content.Context;
import android.webkit.JavascriptInterface;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import wendu.dsbridge.CompletionHandler;

public class JsApi {
    public Context mContext;

    public JsApi(Context context){
        mContext = context;
    }

    @JavascriptInterface
    public void close(Object msg,CompletionHandler handler){
        JSONObject map = new JSONObject();
        try {
            JSONObject pMsg = new JSONObject(msg.toString());
            map.put("name",pMsg.get("name"));
            map.put("type",pMsg.get("type"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The reply is sent even when parsing fails, holding whichever keys were copied before the
        // error.
        handler.complete(map);
        EventBus.getDefault().post(new WebviewEvent(msg,"close"));
    }



}
