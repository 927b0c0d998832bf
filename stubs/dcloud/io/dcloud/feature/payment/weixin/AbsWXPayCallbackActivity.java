// Stand-in for DCloud's io.dcloud.feature.payment.weixin.AbsWXPayCallbackActivity: the activity WeChat opens
// with a payment result. Plain stand-in: it keeps the activity and hands no result on.
package io.dcloud.feature.payment.weixin;

import android.app.Activity;

public class AbsWXPayCallbackActivity extends Activity {
}
