/*
 * Builds the app's OkHttp client for API calls: each create() call gets a fresh client that uses
 * the platform trust store, an IPv4-first DNS resolver and a request interceptor. The interceptor
 * adds the stored token and app-name headers to every request. It adds the city and device query
 * parameters to GET requests only. After the response arrives it records the method, URL and
 * request body as Sentry breadcrumbs, keeping only the account for password logins. printParams
 * turns a request body into text for those breadcrumbs, and ApiDns sorts resolved addresses so
 * IPv4 comes first.
 */
package com.alritra.shop.common.api;

import android.os.Build;
import android.util.Log;

import com.blankj.utilcode.util.SPUtils;
import com.alritra.shop.JiangNanShopApplication;
import com.alritra.shop.common.api.ssl.SSLSocketFactoryImpl;

import com.alritra.shop.common.utils.DevicesUtil;
import com.alritra.shop.common.utils.PreferencesUtils;
import com.alritra.shop.sentry.SentryUtils;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.CipherSuite;
import okhttp3.ConnectionSpec;
import okhttp3.Dns;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.TlsVersion;
import okhttp3.logging.HttpLoggingInterceptor;

import okio.Buffer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * OkHttp封装类
 */
public class BaseOkHttpClient {
    private static OkHttpClient instance;
    /**
     * Every member is static, so the constructor is private and no instance is ever made.
     */
    private BaseOkHttpClient(){

    }

    /**
     * All three timeouts are in seconds and are applied in create().
     */
    public static final int READ_TIMEOUT = 15;
    public static final int CONNECTION_TIMEOUT = 15;
    public static final int WRITE_TIMEOUT = 15;
    private static final String TAG = "BaseOkHttpClient";
    /**
     * Builds a new client on every call with 15-second connect, read and write timeouts.
     * DefaultRequestInterceptor is added before the logging interceptor, so the BASIC-level log
     * shows the request line with the added query parameters. Connection failures are not
     * retried and go straight to the caller.
     */
    public static OkHttpClient create() {

        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        interceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
        X509TrustManager trustManager = platformTrustManager();
        SSLSocketFactory sslFactory = new SSLSocketFactoryImpl(trustManager);


        // ApiDns replaces the system lookup order, and the same trust manager goes to both the
        // custom socket factory and OkHttp so that the two check certificates against one trust
        // store.
        return new OkHttpClient().newBuilder()
                .connectTimeout(CONNECTION_TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(READ_TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(WRITE_TIMEOUT, TimeUnit.SECONDS)
                .retryOnConnectionFailure(false)
                .addInterceptor(new DefaultRequestInterceptor())
                .sslSocketFactory(sslFactory,trustManager)
                .dns(new ApiDns())
                .addInterceptor(interceptor)
                .build();
    }

    /**
     * Passing a null KeyStore to init makes the factory use the device's default CA store. The
     * first X509TrustManager found is returned. A security error, or a factory with no X509
     * manager, ends in IllegalStateException, so create() cannot build a client without one.
     */
    private static X509TrustManager platformTrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        throw new IllegalStateException("No X509TrustManager available");
    }


    /**
     * Starts from MODERN_TLS but narrows it to TLS 1.0 and the five RSA CBC suites listed. Any
     * server handshake that matches none of these fails.
     */
    private static ConnectionSpec getConnectionSpec() {
        ConnectionSpec cs = new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
                .tlsVersions(TlsVersion.TLS_1_0)
                .cipherSuites(CipherSuite.TLS_RSA_WITH_AES_128_CBC_SHA256,
                        CipherSuite.TLS_RSA_WITH_AES_128_CBC_SHA,
                        CipherSuite.TLS_RSA_WITH_AES_256_CBC_SHA256,
                        CipherSuite.TLS_RSA_WITH_AES_256_CBC_SHA,
                        CipherSuite.TLS_RSA_WITH_3DES_EDE_CBC_SHA
                )
                .build();
        return cs;
    }

    /**
     * Reads the credentials again on every request, so a token or city saved after login takes
     * effect without rebuilding the client.
     */
    public static class DefaultRequestInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request originalRequest = chain.request();
            // SPUtils is checked first and PreferencesUtils is only the fallback. The final
            // default is an empty string, so the authorization header is always set, even when it
            // is empty.
            String mToken = SPUtils.getInstance().getString("token", PreferencesUtils.
                    getString(JiangNanShopApplication.getInstance(), "token",""));
            // When neither store holds a city code, the fixed default code here is sent.
            String city_id = SPUtils.getInstance().getString("city_code", PreferencesUtils.
                    getString(JiangNanShopApplication.getInstance(), "city_code","104104101"));
            Request request;
            // Only GET requests get the common query parameters. Other methods keep their URL
            // unchanged and send their values in the body. Both branches replace the two alritra
            // headers and append Connection: close.
            if (originalRequest.method().equals("GET") ){
                // addQueryParameter appends and does not replace. A GET URL that already carries,
                // say, g_version ends up with two g_version parameters. g_uuid is always the
                // literal "android", not a device id.
                HttpUrl.Builder authorizedUrlBuilder = originalRequest.url()
                        .newBuilder()
                        .addQueryParameter("always_send_city", city_id)
                        .addQueryParameter("g_uuid", "android")
                        .addQueryParameter("g_devicetype", "android")
                        .addQueryParameter("g_version", DevicesUtil.getVerName(JiangNanShopApplication.getInstance()));

                            request = originalRequest.newBuilder()
                        .header("x-alritra-appname", "com.alritra.shop")
                        .header("X-alritra-Authorization", mToken)
                        .addHeader("Connection", "close")
                        .method(originalRequest.method(), originalRequest.body())
                            .url(authorizedUrlBuilder.build())
                        .build();
            }else{
                // The non-GET URL builder adds nothing, so the rebuilt URL equals the original
                // one.
                HttpUrl.Builder authorizedUrlBuilder = originalRequest.url()
                        .newBuilder()
                        ;
                request = originalRequest.newBuilder()
                        .header("x-alritra-appname", "com.alritra.shop")
                        .header("X-alritra-Authorization", mToken)
                        .addHeader("Connection", "close")
                        .method(originalRequest.method(), originalRequest.body())
                        .url(authorizedUrlBuilder.build())
                        .build();
            }

            // Breadcrumbs are recorded only after the call returns. If proceed throws, such as on
            // a timeout, nothing below runs and no breadcrumb is left.
            Response response = chain.proceed(request);

            SentryUtils.setBreadcrumb(
                    "request-method:" + request.method() +
                            "\nrequest-url:" + request.url()
            );

            String url = request.url().toString();
            // Matches only when the full URL text ends in this exact suffix, including the
            // trailing "?". A login URL that carries any query value takes the else branch and
            // logs its whole body.
            if(url.endsWith("user/login/pwd?")){
                try {
                    // 创建一个JSON数据
                    JSONObject jsonObject = new JSONObject(printParams(request.body()));

                    // 读取"account"和"password"参数的值
                    String account = jsonObject.getString("account");
                    // The password value is read only so that a body without "password" throws and
                    // skips the breadcrumb. The value itself is discarded.
                    jsonObject.getString("password");

                    // 创建一个Map来保存非密码参数的键值对
                    Map<String, String> resultMap = new HashMap<>();
                    // Only the account goes into the map, so the breadcrumb looks like
                    // {account=...}.
                    resultMap.put("account", account);

                    SentryUtils.setBreadcrumb("request-body：" + resultMap.toString());

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else{
                // For a request with no body, printParams returns "", so the breadcrumb holds just
                // the label.
                SentryUtils.setBreadcrumb("request-body：" + printParams(request.body()));
            }

            // The response is only logged and goes back to the chain untouched.
            Log.d(TAG, "response-code：" + response.code());
            Log.d(TAG, "response-message：" + response.message());
            return response;
        }
    }


    /**
     * 解析参数
     */
    public static String printParams(RequestBody body) {
        // Copies the body into an Okio buffer instead of reading the live stream. A null body, or
        // an IOException while writing, both give "".
        if (body != null) {
            Buffer requestBuffer = new Buffer();
            try {
                body.writeTo(requestBuffer);
                Charset charset = Charset.forName("UTF-8");
                MediaType contentType = body.contentType();
                // StandardCharsets needs API 19 (KITKAT). On older devices UTF-8 from
                // Charset.forName is used even when the content type names another charset. A
                // content type with no charset also falls back to UTF-8.
                if (contentType != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    charset = contentType.charset(StandardCharsets.UTF_8);
                }
                return requestBuffer.readString(charset);
            } catch (IOException e) {
            }
        }
        return "";
    }

    // host解析类
    public static class ApiDns implements Dns {
        /**
         * Returns every address the system resolver gives, reordered so that OkHttp tries IPv4
         * routes before IPv6.
         */
        @Override
        public List<InetAddress> lookup(String hostname) throws UnknownHostException {
            // A null hostname is reported as a lookup failure rather than passed to the system
            // resolver.
            if (hostname == null) throw new UnknownHostException("hostname == null");
            try {
                List<InetAddress> mInetAddressesList = new ArrayList<InetAddress>();
                // 通过系统默认DNS解析
                InetAddress[] mInetAddresses = InetAddress.getAllByName(hostname);
                // ipv4 地址排在前面
                for (InetAddress address : mInetAddresses) {
                    // ipv4
                    if (address instanceof Inet4Address) {
                        // Inserting at index 0 puts IPv4 addresses first but reverses their order.
                        // For a system result [v4a, v6x, v4b] the list becomes [v4b, v4a, v6x].
                        mInetAddressesList.add(0, address);
                    } else {
                        mInetAddressesList.add(address);
                    }
                }
                // 最终返回host 列表
                return mInetAddressesList;
            } catch (NullPointerException e) {
                // A NullPointerException from the system resolver is rethrown as
                // UnknownHostException, with the NPE as its cause, so OkHttp treats it as an
                // ordinary DNS failure.
                UnknownHostException unknownHostException = new UnknownHostException("Broken system behaviour");
                unknownHostException.initCause(e);
                throw unknownHostException;
            }
        }
    }
}
