/*
 * Builds a Retrofit service proxy whose JSON bodies are parsed by Gson, optionally a
 * caller-supplied Gson, and whose calls return RxJava Observables. The setters return the same
 * builder for chaining and must be called before build, which reads the current endpoint and Gson.
 */
package com.alritra.shop.common.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alritra.shop.JiangNanShopApplication;
import com.alritra.shop.common.utils.NetworkUtil;
import com.alritra.shop.common.utils.Tip;
import com.google.gson.Gson;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RxServiceBuilder {
    private static final String TAG = RxServiceBuilder.class.getSimpleName();
    public static final String PROD_END_POINT = "";
    /**
     * Default base URL. Retrofit requires a base URL that ends in a slash, so any value given to
     * setEndPoint needs one too, or build throws.
     */
    private String mEndPoint = "https://operation-api.shop.example/api/v2/app/";
    private Gson mGson;

    public RxServiceBuilder setEndPoint(String endPoint) {
        mEndPoint = endPoint;
        return this;
    }

    public RxServiceBuilder setAdapterGson(Gson gson) {
        this.mGson = gson;
        return this;
    }


    public <T> T build(Class<? extends T> cls) {
        Context context = JiangNanShopApplication.getInstance();
        // The network check only warns: with no connection a tip is posted to the main thread, but
        // the service is still created and its requests fail on their own.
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
        Retrofit retrofit = null;
        // Without a custom Gson, the converter uses a default Gson instance.
        if (mGson == null) {
            retrofit = new Retrofit.Builder().client(BaseOkHttpClient.create())
                    .baseUrl(mEndPoint)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build();
        } else {
            retrofit = new Retrofit.Builder().client(BaseOkHttpClient.create())
                    .baseUrl(mEndPoint)
                    .addConverterFactory(GsonConverterFactory.create(mGson))
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build();
        }
        return retrofit.create(cls);
    }
}
