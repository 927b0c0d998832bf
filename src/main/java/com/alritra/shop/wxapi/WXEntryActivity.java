/*
 * Receives results the WeChat SDK returns to the app and turns them into EventBus events. Share
 * results become ShareMessageEvent, login authorization codes become MessageEvent, and
 * mini-program payment results become WebviewMainEvent. The IWXAPI created in onCreate routes both
 * the launching intent and later ones from onNewIntent to onReq and onResp. A request, or a
 * response of any of the three handled types, finishes the activity; a response of any other type
 * leaves it open.
 */
package com.alritra.shop.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alritra.shop.Constant;
import com.alritra.shop.common.utils.MessageEvent;
import com.alritra.shop.common.utils.ShareMessageEvent;
import com.alritra.shop.common.utils.Tip;
import com.alritra.shop.plugin.WebviewMainEvent;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.dcloud.feature.payment.weixin.AbsWXPayCallbackActivity;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class WXEntryActivity extends AbsWXPayCallbackActivity implements IWXAPIEventHandler {

    private static final String TAG = "WXEntryActivity";
    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, Constant.WECHAT_APPID);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the latest delivery; handleIntent then decodes it
        // and calls onReq or onResp.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // Requests coming from WeChat are not processed; the activity simply closes.
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // 只能接收到分享，授权等消息
        //  share: ShareMessageEvent ,
        //  login: MessageEvent
        //  weixinpay : WebviewMainEvent
        Log.d(TAG,JSON.toJSONString(baseResp));
        // Every error code other than ERR_OK, not just a cancel, is posted with the same
        // "ERR_USER_CANCEL" string.
        if (baseResp.getType() == 2) { // 微信分享
            if (baseResp.errCode != BaseResp.ErrCode.ERR_OK) {
                // 分享未成功
                EventBus.getDefault().post(new ShareMessageEvent("ERR_USER_CANCEL"));
            } else {
                // 分享成功
                EventBus.getDefault().post(new ShareMessageEvent("ERR_OK"));
                Log.d("nimei","微信分享ERR_OK");
            }
            finish();
        } else if (baseResp.getType() == 1) {  //微信第三方登录
            switch (baseResp.errCode) {
                case BaseResp.ErrCode.ERR_OK: // 用户同意授权
                    // 获取授权的 code
                    SendAuth.Resp sendResp = (SendAuth.Resp) baseResp;
                    String code = sendResp.code;
                    EventBus.getDefault().post(new MessageEvent(code));
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL: // 用户取消授权
                    Tip.show("授权取消");
                    break;
                // Denied authorization and other errors only show a toast and post no event, so
                // subscribers waiting for MessageEvent receive nothing.
                default: // 用户拒绝授权或其他错误
                    Tip.show("授权失败");
                    break;
            }
            finish();
        } else if (baseResp.getType() == 19){ //微信小程序支付回调
            WXLaunchMiniProgram.Resp launchMiniProResp = (WXLaunchMiniProgram.Resp) baseResp;
            String extraData =launchMiniProResp.extMsg; //对应小程序组件 <button open-type="launchApp"> 中的 app-parameter 属性
            Log.i("extraData",String.valueOf(extraData));
            // The comparison ignores case, and any other value, including null, counts as failure.
            if("true".equalsIgnoreCase(extraData)){
                // 支付成功
                JSONObject newMap = new JSONObject();
                try {
                    newMap.put("unipay",true);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                EventBus.getDefault().post(new WebviewMainEvent(newMap,"UNIPAY_OK"));
            }else{
                // 支付失败
                JSONObject newMap = new JSONObject();
                try {
                    newMap.put("unipay",false);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                EventBus.getDefault().post(new WebviewMainEvent(newMap,"UNIPAY_OK"));
            }
            finish();
        }
    }

    /**
     * Requires onCreate to have run first, since api is only created there.
     */
    public boolean isWXAppInstalled() {
        return api.isWXAppInstalled();
    }
}
