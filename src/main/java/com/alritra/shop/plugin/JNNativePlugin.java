/*
 * Connects a DCloud web page to native Android features: the runtime calls the public methods with
 * the calling IWebview and a JSONArray of page arguments, and methods that take input read a JSON
 * string from its first element. Lookup methods read device state or stored values and return text
 * built by JSUtil.wrapJsVar. Methods that open screens, clear the login or start payment do their
 * work on a new thread and return null at once. Stored values come from SPUtils first, with
 * PreferencesUtils as the fallback, and logout clears keys in both stores. Payment flows from
 * wxJoinpay into gotoMiniProgram, which launches a WeChat mini program.
 */
package com.alritra.shop.plugin;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.alritra.shop.BuildConfig;
import com.alritra.shop.Constant;
import com.alritra.shop.EChatWebViewActivity;
import com.alritra.shop.JNLiveActivity;
import com.alritra.shop.JNShowingLiveActivity;
import com.alritra.shop.NewAlriTraWebViewActivity;
import com.alritra.shop.common.api.bean.LiveInfoBean;
import com.alritra.shop.common.api.bean.ProductIdBean;
import com.alritra.shop.common.api.bean.UniPayBean;
import com.alritra.shop.common.api.bean.UniPayRcResult;
import com.alritra.shop.common.api.bean.WebBean;
import com.alritra.shop.common.utils.DevicesUtil;
import com.alritra.shop.common.utils.NetUtils;
import com.alritra.shop.common.utils.PreferencesUtils;
import com.alritra.shop.ui.activity.JNLoginActivity;
import com.alritra.shop.ui.activity.JNTakeGuestsOrderActivity;
import com.alritra.shop.ui.activity.JNTakeOrderActivity;
import com.alritra.shop.ui.activity.JNVersionInformationActivity;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.DHInterface.StandardFeature;
import io.dcloud.common.util.JSUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JNNativePlugin extends StandardFeature {

    private static final String TAG = "JNNativePlugin";
    private static Handler handler;
    /**
     * Replaced on every gotoMiniProgram call by a new WeChat API object registered under
     * Constant.WECHAT_APPID; no other method in this class reads it.
     */
    private IWXAPI api;

    /**
     * No start-up work is done here; each method gets what it needs from the IWebview passed to
     * it.
     */
    @Override
    public void onStart(Context pContext, Bundle pSavedInstanceState, String[] pRuntimeArgs) {
    }


    //判断定位服务是否开启
    private String checkGPSIsOpen(IWebview pWebview, JSONArray array) {
        JSONObject jsonObject = new JSONObject();
        Context context = pWebview.getContext();
        boolean isOpen;
        // Only the GPS provider is checked, so a device with just network location switched on
        // reports {"OpenGPS":false}; the answer is always this one-key object.
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        //gps定位
        isOpen = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        try {
            jsonObject.put("OpenGPS", isOpen);
            Log.d(TAG, jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return JSUtil.wrapJsVar(jsonObject.toString(), true);
    }

    public String getDeviceToken(IWebview pWebview, JSONArray array) {
        JSONObject jsonObject = new JSONObject();
        // The SPUtils value wins; the PreferencesUtils value is evaluated first but serves only as
        // the default when SPUtils has no "deviceToken" key.
        String deviceToken = SPUtils.getInstance().getString("deviceToken", (String) PreferencesUtils.getString(pWebview.getContext(), "deviceToken", ""));
        Log.d(TAG, deviceToken);
        // A null or empty token yields a wrapped empty string instead of an object, so the page
        // must handle both {"token":"..."} and an empty result.
        if (deviceToken == null || deviceToken.equals("")) {
            Log.d(TAG, "deviceToke is null");
            return JSUtil.wrapJsVar("", true);
        }
        try {
            jsonObject.put("token", deviceToken);
            Log.d(TAG, jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return JSUtil.wrapJsVar(jsonObject.toString(), true);
    }


    //从推送获取json数据
    public String getPushJson(IWebview pWebview, JSONArray array) throws JSONException {
        //array是传送数据
        JSONObject jsonObject = new JSONObject();
        //mJson是原生reid储存值
        String mJson = SPUtils.getInstance().getString("custom", (String) PreferencesUtils.getString(pWebview.getContext(), "custom", ""));
        Log.d(TAG, "getPushJson is " + mJson);
        // With no stored payload the method returns an empty result and leaves the store
        // untouched.
        if (TextUtils.isEmpty(mJson)) {
            return JSUtil.wrapJsVar("", true);
        }
        try {
            // The stored record must hold a "json" entry; its value is turned into text and parsed
            // again, so both {"json":{"id":5}} and {"json":"{\"id\":5}"} return {"json":{"id":5}}.
            // A missing key or bad JSON is caught here and the page gets {}.
            JSONObject obj = new JSONObject(mJson);
            String mJson2 = obj.get("json").toString();
            Log.d(TAG, "mJson:" + mJson2.toString());
            JSONObject josnObj = new JSONObject(mJson2);
            Log.d(TAG, "json:" + josnObj.toString());
            jsonObject.put("json", josnObj);
            Log.d(TAG, jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        //清空
        SPUtils.getInstance().put("custom", "", true);
        // The SPUtils entry was overwritten with an empty string just before this, synchronously
        // because of the true flag and even after a parse failure, so each payload is handed out
        // once; since the key now exists, the PreferencesUtils default is not used on later reads.
        return JSUtil.wrapJsVar(jsonObject.toString(), true);

    }


    //判断是否安装了微信
    public static boolean isWeixinAvilible(Context context) {
        // 获取packagemanager
        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        // 获取所有已安装程序的包信息
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        // Scans installed packages until the WeChat package name is found; a null list or no match
        // gives false.
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }

        return false;
    }

    //array 代表前端传送过来的数据   array.optString(0)只获得第一个参数的值

    public String launchInfoSurface(final IWebview pWebview, JSONArray array) {
        // The activity is started from a new background thread and the method returns null before
        // it opens, so the page gets no result or error back.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "打开版本信息界面");

                Intent intent = new Intent();
                intent.setClass(pWebview.getContext(), JNVersionInformationActivity.class);
                pWebview.getContext().startActivity(intent);
            }
        }).start();
        return null;
    }

    public String setNativeLogin(final IWebview pWebview, JSONArray array) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "打开原生登录页面");
                Intent intent = new Intent();
                intent.setClass(pWebview.getContext(), JNLoginActivity.class);
                pWebview.getActivity().startActivity(intent);
            }
        }).start();
        return null;
    }

    //web页面跳转
    public String openWebview(final IWebview pWebview, JSONArray array) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "openWebview");
                // The first argument is a JSON string mapped by Gson onto WebBean; the bean and
                // its name must be present for the branch below to work.
                String arrays = array.optString(0);
                Gson gson = new Gson();
                WebBean webBean = gson.fromJson(arrays, WebBean.class);
                Log.d(TAG, arrays.toString());
                // A name of exactly "e-chat" opens EChatWebViewActivity; any other name opens
                // NewAlriTraWebViewActivity, and both receive the same title, url and name extras.
                if (webBean.getName().equals("e-chat")) {
                    Intent intent = new Intent();
                    intent.setClass(pWebview.getContext(), EChatWebViewActivity.class);
                    intent.putExtra("title", webBean.getTitle());
                    intent.putExtra("url", webBean.getUrl());
                    intent.putExtra("name", webBean.getName());
                    pWebview.getActivity().startActivity(intent);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(pWebview.getContext(), NewAlriTraWebViewActivity.class);
                    intent.putExtra("title", webBean.getTitle());
                    intent.putExtra("url", webBean.getUrl());
                    intent.putExtra("name", webBean.getName());
                    pWebview.getActivity().startActivity(intent);
                }
            }
        }).start();
        return null;
    }

    //商品点击
    public String product_detail_click(final IWebview pWebview, JSONArray array) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "product_detail_click");
                Intent intent = new Intent();
                // Unlike product_addcart_click, no login check is made here: the parsed
                // ProductIdBean goes as a Serializable "product_id" extra to
                // JNTakeGuestsOrderActivity.
                String arrays = array.optString(0);
                Gson gson = new Gson();
                Log.d(TAG, arrays.toString());
                intent.setClass(pWebview.getContext(), JNTakeGuestsOrderActivity.class);
                ProductIdBean productIdBean = gson.fromJson(arrays, ProductIdBean.class);
                Bundle bundles = new Bundle();
                bundles.putSerializable("product_id", productIdBean);
                intent.putExtras(bundles);
                pWebview.getActivity().startActivity(intent);
            }
        }).start();
        return null;
    }

    //购物车按钮点击
    public String product_addcart_click(final IWebview pWebview, JSONArray array) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "product_addcart_click");
                String mToken = SPUtils.getInstance().getString("token", (String) PreferencesUtils.getString(pWebview.getContext(), "token", ""));
                // Any non-empty stored token counts as logged in; with no token the login screen
                // opens and the argument is never parsed.
                if (!TextUtils.isEmpty(mToken)) {
                    Log.d(TAG, "product_addcart_click有用户状态");

                    Intent intent = new Intent();
                    String arrays = array.optString(0);
                    Gson gson = new Gson();
                    Log.d(TAG, arrays.toString());
                    intent.setClass(pWebview.getContext(), JNTakeOrderActivity.class);
                    ProductIdBean productIdBean = gson.fromJson(arrays, ProductIdBean.class);
                    Bundle bundles = new Bundle();
                    bundles.putSerializable("product_id", productIdBean);
                    // Only this path adds the "source" extra, set to "plugin", alongside the same
                    // "product_id" bundle that product_detail_click sends.
                    intent.putExtra("source", "plugin");
                    intent.putExtras(bundles);
                    pWebview.getActivity().startActivity(intent);
                } else {
                    Log.d(TAG, "product_addcart_click用户未登录！");
                    Intent intent = new Intent();
                    intent.setClass(pWebview.getContext(), JNLoginActivity.class);
                    pWebview.getContext().startActivity(intent);
                }
            }
        }).start();
        return null;
    }

    public String wxJoinpay(final IWebview pWebview, JSONArray array) {
        //array是传送数据
        Log.d(TAG, "wxJoinpay...");
        // The network check runs on the calling thread; when it fails a toast is shown and nothing
        // is parsed or launched.
        if (!NetUtils.isInternetConnected(pWebview.getActivity())) {
            ToastUtils.showLong("网路连接失败,请稍后再试！");
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String arrays = array.optString(0);
                    Log.d(TAG, arrays.toString());
                    Gson gson = new Gson();
                    // Parsing happens in two stages: Gson maps the argument onto UniPayBean, and
                    // the text in its data.rcResult is parsed again with fastjson into
                    // UniPayRcResult.
                    UniPayBean uniPayBean = gson.fromJson(arrays, UniPayBean.class);
                    Log.d(TAG, com.alibaba.fastjson.JSONObject.toJSONString(uniPayBean.getData().getRcResult()));
                    UniPayRcResult uniPayRcResult = JSON.parseObject(uniPayBean.getData().getRcResult(), UniPayRcResult.class);
                    Log.d(TAG, com.alibaba.fastjson.JSONObject.toJSONString(uniPayRcResult));

                    // The parsed result is serialized back to JSON and appended as-is, so the path
                    // is "/pages/payIndex/payIndex?rc_result=" followed by that JSON text;
                    // original_id becomes the mini program userName below.
                    String path = "/pages/payIndex/payIndex?rc_result="+com.alibaba.fastjson.JSONObject.toJSONString(uniPayRcResult);
                    String userName = uniPayRcResult.getOriginal_id();
                    Log.d(TAG, uniPayRcResult.getOriginal_id());
                    Log.d(TAG, path);
                    gotoMiniProgram(pWebview, path, userName);
                }
            }).start();
        }
        return null;
    }

    private void gotoMiniProgram(IWebview pWebview, String path, String userName) {

        try {
            // A new API object is created and registered on each call, so the app ID is registered
            // with WeChat before every request is sent.
            api = WXAPIFactory.createWXAPI(pWebview.getContext(), Constant.WECHAT_APPID, false);
            api.registerApp(Constant.WECHAT_APPID);

            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.userName = userName; // 填小程序原始id
            req.path = path;

            // 0 正式版，2 体验版
            if (!BuildConfig.BUILD_TYPE.equals("release") && !BuildConfig.BUILD_TYPE.equals("Pre")) {
                // The comparison is case-sensitive: any build type other than exactly "release" or
                // "Pre", such as "debug" or "pre", gets type 2, and only those two get type 0.
                req.miniprogramType = 2;
            } else {
                req.miniprogramType = 0;
            }

            api.sendReq(req);
        } catch (Exception e) {
            // Any exception thrown while creating, registering or sending ends here with a payment
            // error toast and no result sent to the page.
            ToastUtils.showLong("支付异常");
        }
    }


    //退出登录
    public String setNativateLogout(final IWebview pWebview, JSONArray array) {
        // Removal runs on a new thread and the method returns null at once, so a read made right
        // after this call can still find the old token.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "退出登录");
                //Preference
                PreferencesUtils.removeKey(pWebview.getContext(), "token");
                PreferencesUtils.removeKey(pWebview.getContext(), "token_time");
                PreferencesUtils.removeKey(pWebview.getContext(), "token_json");
                PreferencesUtils.removeKey(pWebview.getContext(), "userinfo");
                PreferencesUtils.removeKey(pWebview.getContext(), "account");
                PreferencesUtils.removeKey(pWebview.getContext(), "city_code");
                PreferencesUtils.removeKey(pWebview.getContext(), "site_code");
                PreferencesUtils.removeKey(pWebview.getContext(), "user_type");
                PreferencesUtils.removeKey(pWebview.getContext(), "user_id");
                PreferencesUtils.removeKey(pWebview.getContext(), "order_time");
                PreferencesUtils.removeKey(pWebview.getContext(), "user_name");
                //SharedPreferences
                SPUtils.getInstance().remove("token", true);
                SPUtils.getInstance().remove("token_time", true);
                SPUtils.getInstance().remove("token_json", true);
                SPUtils.getInstance().remove("userinfo", true);
                SPUtils.getInstance().remove("account", true);
                SPUtils.getInstance().remove("city_code", true);
                SPUtils.getInstance().remove("site_code", true);
                SPUtils.getInstance().remove("user_type", true);
                SPUtils.getInstance().remove("user_id", true);
                SPUtils.getInstance().remove("order_time", true);
                SPUtils.getInstance().remove("user_name", true);
                // contacts_mobile is cleared only from SPUtils, not from PreferencesUtils.
                SPUtils.getInstance().remove("contacts_mobile", true);

            }
        }).start();
        return null;
    }

    //获取APP 当前版本名称
    public String getAppVersion(IWebview pWebview, JSONArray array) {
        JSONObject jsonObject = new JSONObject();
        String version = DevicesUtil.getVerName(pWebview.getContext()); //返回版本名称
        Log.d(TAG, version);
        // Same shape as getDeviceToken: {"version":"<name>"} when a version name is found,
        // otherwise a wrapped empty string.
        if (version == null || version.equals("")) {
            Log.d(TAG, "version is null");
            return JSUtil.wrapJsVar("", true);
        }
        try {
            jsonObject.put("version", version);
            Log.d(TAG, jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return JSUtil.wrapJsVar(jsonObject.toString(), true);
    }

    //获取渠道名称
    public String getChannelName(IWebview pWebview, JSONArray array) {
        JSONObject jsonObject = new JSONObject();
        String channelName = DevicesUtil.getChannelName(pWebview.getActivity());
        Log.d(TAG, channelName);
        // Unlike the version and token lookups, a missing channel still returns an object,
        // {"channelName":""}, so the page always receives the same key.
        if (channelName == null || channelName.equals("")) {
            Log.d(TAG, "channelName is null");
            try {
                jsonObject.put("channelName", "");
                Log.d(TAG, jsonObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return JSUtil.wrapJsVar(jsonObject.toString(), true);
        }
        try {
            jsonObject.put("channelName", channelName);
            Log.d(TAG, jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return JSUtil.wrapJsVar(jsonObject.toString(), true);
    }

    //城市id
    public void getCityRegionId(IWebview pWebview, JSONArray array) {
        // Nothing is returned to the page; the argument must be a JSON string with region_id and
        // region_name, e.g. {"region_id":110100,"region_name":"Sample"} stores city_code "110100"
        // and city_name "Sample", in SPUtils only.
        Log.d(TAG, " getCity 城市id===" + array.optString(0));
        try {
            JSONObject jsonObject = new JSONObject(array.optString(0));
            // Both keys are read before either is stored, so if one is missing the JSONException
            // is caught and neither value is written; the + "" turns numeric values into text.
            String always_send_city = jsonObject.get("region_id") + "";
            String region_name = jsonObject.get("region_name") + "";
            Log.d(TAG, "always_send_city:" + always_send_city + "region_name: " + region_name);
            SPUtils.getInstance().put("city_code", always_send_city);
            SPUtils.getInstance().put("city_name", region_name);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //获取高德定位
    public String getAMapLocation(IWebview pWebview, JSONArray array) {
        // The location text from DevicesUtil is wrapped as-is with no empty check, so its format
        // is whatever that helper returns.
        String aMapLocation = DevicesUtil.getAMapLocation(pWebview.getActivity());
        Log.d(TAG, "aMapLocation：" + aMapLocation);
        return JSUtil.wrapJsVar(aMapLocation, true);
    }

    //城市选择
    public void cityChoose(final IWebview pWebview, JSONArray array) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "cityChoose");
                String arrays = array.optString(0);
                Gson gson = new Gson();
                Log.d(TAG, arrays.toString());
            }
        }).start();

    }

    //直播间点击
    public String live_room_click(final IWebview pWebview, JSONArray array) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "live_room_click");
                String mToken = SPUtils.getInstance().getString("token", (String) PreferencesUtils.getString(pWebview.getContext(), "token", ""));
                Intent intent = new Intent();
                String live_info = array.optString(0);
                // An empty first argument starts nothing; otherwise fastjson parses it into
                // LiveInfoBean, which must include liveInfo and its live_base_info_dto for the
                // check below.
                if (!StringUtils.isEmpty(live_info) && live_info != null) {
                    LiveInfoBean liveInfoBean = com.alibaba.fastjson.JSONObject.parseObject(live_info, LiveInfoBean.class);
                    // Only state 7 together with playback_state 2 opens JNShowingLiveActivity;
                    // every other combination opens JNLiveActivity.
                    if (liveInfoBean.getLiveInfo().getLive_base_info_dto().getState() == 7 && liveInfoBean.getLiveInfo().getLive_base_info_dto().getPlayback_state() == 2){
                        intent.setClass(pWebview.getContext(), JNShowingLiveActivity.class);
                    }else {
                        intent.setClass(pWebview.getContext(), JNLiveActivity.class);
                    }
                    Log.d(TAG, live_info.toString());
                    // The raw JSON text, not the parsed bean, is passed on as the "live_info"
                    // extra, so the opened activity receives the page's original string.
                    intent.putExtra("live_info", live_info);
                    pWebview.getActivity().startActivity(intent);
                }
            }
        }).start();
        return null;
    }

}
