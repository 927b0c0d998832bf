/*
 * Follows the same flow as RxServiceBuilder, but the service it builds returns response bodies as
 * plain Strings through the scalars converter. It has no Gson option, and only the endpoint can be
 * changed before build.
 */
package com.alritra.shop.common.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alritra.shop.JiangNanShopApplication;
import com.alritra.shop.common.utils.NetworkUtil;
import com.alritra.shop.common.utils.Tip;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class RxServiceToStringBuilder {
    private static final String TAG = RxServiceToStringBuilder.class.getSimpleName();

    public static final String PROD_END_POINT = "";
    private String mEndPoint = "https://operation-api.shop.example/api/v2/app/";

    public RxServiceToStringBuilder setEndPoint(String endPoint) {
        mEndPoint = endPoint;
        return this;
    }

    public <T> T build(Class<? extends T> cls) {
        Context context = JiangNanShopApplication.getInstance();
        // As in RxServiceBuilder, a missing connection only triggers a tip on the main thread, and
        // build still returns the service.
        boolean hasNet = NetworkUtil.isNetworkAvailable(context);
        Log.d(TAG, "NetworkUtil.isNetworkAvailable(context) = " + hasNet);
        if (!hasNet) {
            // The tip has to be shown on the main thread
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Log.e(TAG, "no network in RxServiceBuilder~");
                    Tip.show("目前没有网络，请检查网络连接状态");
                }
            });
        }

        Log.d(TAG, "RxServiceBuilder getService cls = " + cls.getName());
        // Scalar conversion fits methods declared with a String result, such as
        // Apis.getProductData and getUserProfile; Retrofit picks a converter for each method when
        // that method is first called.
        Retrofit retrofit = new Retrofit.Builder().client(BaseOkHttpClient.create())
                .baseUrl(mEndPoint)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
        return retrofit.create(cls);
    }
}
