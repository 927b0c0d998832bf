/*
 * Loads a splash advert, app update info, a refreshed token and the user profile from remote APIs,
 * running each request on a background scheduler and handing results to the view on the main
 * thread. The advert flow goes from getAdMessage, which checks the display window, stores link
 * JSON and display seconds, into getAdPicture. That method reuses the cached image when the stored
 * hash matches, or downloads it through writeResponseBodyToDisk. The cached advert state lives in
 * four JnSPUtils keys plus one image file in the app's external files directory, and the no-advert
 * and failure paths clear that state. The city code read at construction is sent with the ad,
 * update and profile requests, and unSubscribe detaches the view and context.
 */
package com.alritra.shop.common.presenter.advert;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.blankj.utilcode.util.SPUtils;
import com.alritra.shop.JiangNanShopApplication;
import com.alritra.shop.common.api.JNSubscriber;
import com.alritra.shop.common.api.JavaAPIManager;
import com.alritra.shop.common.api.NodeAPIManager;
import com.alritra.shop.common.api.PhpAPIManager;
import com.alritra.shop.common.api.RxServiceBuilder;
import com.alritra.shop.common.api.bean.NodeAdBean;
import com.alritra.shop.common.api.bean.NodeUpdateAppInfoBean;
import com.alritra.shop.common.api.bean.RefreshTokenBean;
import com.alritra.shop.common.utils.CommonUtils;
import com.alritra.shop.common.utils.DevicesUtil;
import com.alritra.shop.common.utils.JnSPUtils;
import com.alritra.shop.common.utils.PreferencesUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class AdvertPresenter implements AdvertPresenterProtocol.Presenter {
    public static final String TAG = "AdvertPresenter";

    /**
     * Collects the subscriptions made by getAdMessage, getUpdate, getRefreshToken and
     * getUserProfile so unSubscribe can cancel them together; the image download in getAdPicture
     * is not added here.
     */
    private final CompositeSubscription mCompositeSubscription;

    private AdvertPresenterProtocol.View mView;

    private Context mContext;

    /**
     * Overwritten by each request, so it refers only to the most recently started one.
     */
    private Subscription mSubscription;
    /**
     * Read once in the constructor; getUserProfile may later replace an empty value with the
     * default.
     */
    String always_send_city = "";

    public AdvertPresenter(AdvertPresenterProtocol.View view) {
        mView = view;
        mContext = mView.getContextFromView();
        mCompositeSubscription = new CompositeSubscription();
        // Lookup order is SPUtils "city_code" first, then PreferencesUtils "city_code", then the
        // literal default, so an SPUtils value wins over a different stored preference.
        always_send_city = SPUtils.getInstance().getString("city_code", PreferencesUtils.getString(JiangNanShopApplication.getInstance(),
                "city_code", "104104101"));
    }

    @Override
    public void getAdMessage(final Context context) {
        // Sends fixed request values plus the app version name and the city code captured at
        // construction, not re-read here.
        mCompositeSubscription.add(mSubscription = NodeAPIManager.getAd(
                "2001",
                "2",
                "android",
                DevicesUtil.getVerName(context),
                "android",
                always_send_city)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new JNSubscriber<NodeAdBean>(context) {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    protected void _onNext(NodeAdBean adBean) {
                        Log.d("JNSubscriber", "Code:" + adBean.getCode());
                        // Only code 200 can show an advert; 400, any other code and a transport
                        // error all end in the same cache-clearing steps.
                        if (adBean != null && adBean.getCode() == 200) {
                            Log.d("JNSubscriber", "getData:" + adBean.getData().toString());
                            //判断广告在不在有效期时间内
                            Log.d("JNSubscriber", "广告在有效期时间内：" + isInDate(adBean.getData().getStart_time(), adBean.getData().getEnd_time()));
                            // Start and end are parsed as epoch milliseconds and compared with the
                            // current time, both ends inclusive.
                            if (isInDate(adBean.getData().getStart_time(), adBean.getData().getEnd_time())) {
                                // Only the first conf entry is used, and link JSON is stored only
                                // when its type is "url"; otherwise an earlier "adBean" value
                                // stays in place.
                                if (adBean.getData().getConf().get(0).getConfig().getType().equals("url")) {
                                    // For example, id 5, name "A" and url "u" produce
                                    // {"id":5,"name":"A","url":"u"}; values are concatenated as
                                    // they are, with no escaping.
                                    String js = "{\"id\":" + adBean.getData().getId() + ",\"name\":\"" + adBean.getData().getName() + "\",\"url\":\""
                                            + adBean.getData().getConf().get(0).getConfig().getUrl() + "\"}";
                                    Log.d("JNSubscriber", "广告内容链接：" + js);
                                    JnSPUtils.put(mContext, "adBean", js);
                                }
                                //设置广告时间
                                mView.setAdTime(Integer.parseInt(adBean.getData().getShow_time())/1000);
                                // The picture is always saved as alritraAd.jpg, so each new advert
                                // overwrites the previous file.
                                getAdPicture(adBean.getData().getConf().get(0).getFilepath(), "alritraAd.jpg", adBean.getData().getHash());
                            } else {//广告不在有效期内，清除广告缓存
                                // These four keys together form the cached-advert state; removal
                                // errors are swallowed so the image file below is still deleted.
                                try {
                                    JnSPUtils.remove(mContext, "adPictureUrl");
                                    JnSPUtils.remove(mContext, "adPictureAddress");
                                    JnSPUtils.remove(mContext, "adBean");
                                    JnSPUtils.remove(mContext, "hash");
                                } catch (Exception e) {
                                }
                                // Built the same way as the path in writeResponseBodyToDisk, so it
                                // targets the cached image file.
                                File futureStudioIconFile = new File(mContext.getExternalFilesDir(null) + File.separator + "alritraAd.jpg");
                                if (futureStudioIconFile.exists()) {
                                    futureStudioIconFile.delete();
                                }
                            }
                        } else if (adBean.getCode() == 400) {
                            //没有广告数据，清除广告缓存
                            try {
                                JnSPUtils.remove(mContext, "adPictureUrl");
                                JnSPUtils.remove(mContext, "adPictureAddress");
                                JnSPUtils.remove(mContext, "adBean");
                                JnSPUtils.remove(mContext, "hash");
                            } catch (Exception e) {
                            }
                            File futureStudioIconFile = new File(mContext.getExternalFilesDir(null) + File.separator + "alritraAd.jpg");
                            if (futureStudioIconFile.exists()) {
                                futureStudioIconFile.delete();
                            }
                        } else {
                            //没有广告数据，清除广告缓存
                            try {
                                JnSPUtils.remove(mContext, "adPictureUrl");
                                JnSPUtils.remove(mContext, "adPictureAddress");
                                JnSPUtils.remove(mContext, "adBean");
                                JnSPUtils.remove(mContext, "hash");
                            } catch (Exception e) {
                            }
                            File futureStudioIconFile = new File(mContext.getExternalFilesDir(null) + File.separator + "alritraAd.jpg");
                            if (futureStudioIconFile.exists()) {
                                futureStudioIconFile.delete();
                            }
                        }
                    }

                    // A request failure is treated like having no advert: the cache keys and file
                    // are cleared.
                    @Override
                    protected void _onError(String message) {
                        //没有广告数据，清除广告缓存
                        try {
                            JnSPUtils.remove(mContext, "adPictureUrl");
                            JnSPUtils.remove(mContext, "adPictureAddress");
                            JnSPUtils.remove(mContext, "adBean");
                            JnSPUtils.remove(mContext, "hash");
                        } catch (Exception e) {
                        }
                        File futureStudioIconFile = new File(mContext.getExternalFilesDir(null) + File.separator + "alritraAd.jpg");
                        if (futureStudioIconFile.exists()) {
                            futureStudioIconFile.delete();
                        }
                    }
                })
        );
    }

    /**
     * With stored hash "h1" and new hash "h2" the image is downloaded; with "h1" and "h1" but an
     * empty stored address it is also downloaded; only a matching hash plus a non-empty address
     * reuses the local file.
     */
    public void getAdPicture(String fileUrl, String fileName, String hash) {
        //判断图片hash和本地路径是不是与本地缓存的一样，一样的话直接加载本地图片
        if (!(((String) JnSPUtils.get(mContext, "hash", "")).equals(hash)) || JnSPUtils.get(mContext, "adPictureAddress", "") == null
                || ((String) JnSPUtils.get(mContext, "adPictureAddress", "")).equals("")) {
            // A fresh builder is made for each download instead of going through NodeAPIManager's
            // static helpers.
            RxServiceBuilder builder = new RxServiceBuilder();
            // The request, the disk write and the decode inside map run on the new thread; only
            // the result reaches the view on the main thread.
            builder.build(NodeAPIManager.Apis.class)
                    .downLoadFile(fileUrl)
                    .subscribeOn(Schedulers.newThread())
                    .map(new Func1<ResponseBody, Bitmap>() {
                        @Override
                        public Bitmap call(ResponseBody responseBody) {
                            // This check only logs; a null body still goes to
                            // writeResponseBodyToDisk, where calling it throws, and RxJava sends
                            // that exception to onError.
                            if (responseBody != null) {
                                Log.d(TAG, "收到的responseBody不为空！");
                            }
                            // A failed write yields a null Bitmap, which RxJava 1 passes on to
                            // onNext unchanged.
                            if (writeResponseBodyToDisk(responseBody, fileName, fileUrl, hash)) {
                                // decodeFile returns null when the file cannot be decoded, so the
                                // view can still receive null here.
                                Bitmap bitmap = BitmapFactory.decodeFile(mContext.getExternalFilesDir(null) + File.separator + fileName);
                                return bitmap;
                            } else {
                                return null;
                            }
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<Bitmap>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            Log.d(TAG, "onError e =" + e.getLocalizedMessage());
                            // The keys are cleared but the file is left, so the next call finds an
                            // empty address and downloads again.
                            try {
                                JnSPUtils.remove(mContext, "adPictureUrl");
                                JnSPUtils.remove(mContext, "adPictureAddress");
                                JnSPUtils.remove(mContext, "adBean");
                                JnSPUtils.remove(mContext, "hash");
                            } catch (Exception e1) {
                            }
                        }

                        @Override
                        public void onNext(Bitmap bitmap) {
                            // May be null when the write or decode failed.
                            mView.setAdImg(bitmap);
                        }
                    });
        } else {
            // Cache hit: decode from the stored path with no network request.
            getLocalPicture((String) JnSPUtils.get(mContext, "adPictureAddress", ""));
        }
    }

    /**
     * Streams the body into the external files directory under fileName, replacing any existing
     * file, and returns true only after every byte has been written and flushed. The cache keys
     * are updated only on that path, so a failed write never records the new hash, and a later
     * call with the same hash downloads again.
     */
    private boolean writeResponseBodyToDisk(ResponseBody body, String fileName, String fileUrl, String hash) {
        try {
            // 要保存的文件
            File futureStudioIconFile = new File(mContext.getExternalFilesDir(null) + File.separator + fileName);

            InputStream inputStream = null;
            OutputStream outputStream = null;

            try {
                // 4096-byte buffer; each pass writes exactly the number of bytes read, and -1
                // marks the end of the stream.
                byte[] fileReader = new byte[4096];

                body.contentLength();
                long fileSizeDownloaded = 0;

                inputStream = body.byteStream();
                outputStream = new FileOutputStream(futureStudioIconFile);

                while (true) {
                    int read = inputStream.read(fileReader);

                    if (read == -1) {
                        break;
                    }

                    outputStream.write(fileReader, 0, read);

                    fileSizeDownloaded += read;
                }

                outputStream.flush();

                // Written after flush, so the stored hash only ever describes a completely written
                // file.
                JnSPUtils.put(mContext, "adPictureAddress", mContext.getExternalFilesDir(null) + File.separator + fileName);
                JnSPUtils.put(mContext, "adPictureUrl", fileUrl);
                JnSPUtils.put(mContext, "hash", hash);
                return true;
            } catch (IOException e) {
                // The keys keep their old values, which do not match the new hash, so getAdPicture
                // will download again next time.
                return false;
            } finally {
                if (inputStream != null) {
                    inputStream.close();
                }

                if (outputStream != null) {
                    outputStream.close();
                }
            }
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * A missing or unreadable file gives a null bitmap, which is passed straight to the view.
     */
    private void getLocalPicture(String localUrl) {
        Bitmap bitmap = BitmapFactory.decodeFile(localUrl);
        mView.setAdImg(bitmap);
    }

    @Override
    public void getUpdate(Context context) {
        // The version comes from the application instance; the context argument is only given to
        // JNSubscriber.
        String ver = DevicesUtil.getVerName(JiangNanShopApplication.getInstance());
        Log.d(TAG, ver);
        Log.d("apollo-config", "getUpdate");
        mCompositeSubscription.add(mSubscription = NodeAPIManager.getUpdate(
                "android",
                ver,
                "android",
                always_send_city)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new JNSubscriber<NodeUpdateAppInfoBean>(context) {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    protected void _onNext(NodeUpdateAppInfoBean nodeUpdateAppInfoBean) {
                        // Code 200 reports success; any other code passes the server's message to
                        // the failure callback.
                        if (nodeUpdateAppInfoBean.getCode() == 200) {
                            mView.setUpdateInfoSuccess(nodeUpdateAppInfoBean);
                        } else {
                            mView.setUpdateInfoFailed(nodeUpdateAppInfoBean.getMsg());
                        }
                    }

                    @Override
                    protected void _onError(String message) {
                        Log.d("JNSubscriber", message);
                        mView.setUpdateInfoFailed(message);
                    }
                }));
    }

    /**
     * 刷新用户 token
     *
     * @param requestBody
     */
    @Override
    public void getRefreshToken(RequestBody requestBody) {
        // Unlike the other requests, this JNSubscriber is created without a context.
        mCompositeSubscription.add(mSubscription = JavaAPIManager.getRefreshToken(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new JNSubscriber<RefreshTokenBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    protected void _onNext(RefreshTokenBean refreshTokenBean) {
                        mView.setRefreshToken(refreshTokenBean);
                    }

                    @Override
                    protected void _onError(String message) {
                        // Errors are only logged; the view gets no callback on failure.
                        Log.d("JNSubscriber", "getRefreshToken _onError :" + message);
                    }
                }));
    }

    /**
     * 用户详细信息
     *
     * @param g_version
     * @param g_uuid
     * @param g_devicetype
     */
    @Override
    public void getUserProfile(String g_version, String g_uuid, String g_devicetype, String token) {
        //城市编码
        if (always_send_city.length() == 0) {
            // An empty city code is replaced by the default, and the new value stays in the field
            // for later requests from this presenter.
            always_send_city = "104104101";
        } else {
            always_send_city = always_send_city;
        }
        // The response is passed to the view as a raw String, with no bean parsing.
        mCompositeSubscription.add(mSubscription = PhpAPIManager.getUserProfile(
                always_send_city,
                g_version,
                g_uuid,
                g_devicetype)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any error, including a network failure, reaches the view only as its
                        // localized message.
                        mView.setUserProfileError(e.getLocalizedMessage());
                    }

                    @Override
                    public void onNext(String s) {
                        mView.setUserProfile(s);
                    }
                }));
    }

    @Override
    public void subscribe() {
    }


    @Override
    public void unSubscribe() {
        // Nothing else sets mView or mContext after construction, so the presenter cannot be
        // reused once this runs.
        mView = null;
        mContext = null;
        CommonUtils.unSubscribeCompositeSubscription(mCompositeSubscription);
    }

    /**
     * Both bounds are inclusive: with begin "1000" and end "2000", a current time of 2000 gives
     * true and 2001 gives false. A null or non-numeric string makes Long.parseLong throw
     * NumberFormatException.
     */
    public static boolean isInDate(String strDateBegin, String strDateEnd) {
        long tempDate = System.currentTimeMillis();
        long tempDateBegin = Long.parseLong(strDateBegin);
        long tempDateEnd = Long.parseLong(strDateEnd);

        if (tempDate >= tempDateBegin && tempDate <= tempDateEnd) {
            //有效期
            return true;
        } else {
            //非有效期
            return false;
        }
    }
}
