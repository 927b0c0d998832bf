/*
 * A WeChat payment callback activity whose behaviour comes entirely from AbsWXPayCallbackActivity.
 */
package com.alritra.shop.wxapi;

import io.dcloud.feature.payment.weixin.AbsWXPayCallbackActivity;

public class WXPayEntryActivity extends AbsWXPayCallbackActivity {
}
