/*
 * Downloads a list of image URLs one after another on a background thread into the public Pictures
 * directory. Each file is announced to the media scanner as soon as it is saved. When every
 * download succeeds, onFinish receives the local paths in the same order as the URLs. The first
 * failure ends the loop and calls onFailed instead. Both callbacks are posted to the main-thread
 * Handler.
 */
package com.alritra.shop.common.api;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 依次下载图片到相册目录，全部完成后按原顺序回调本地路径；任一张失败则回调 onFailed。
 * 回调在主线程。
 */
public class OkHttpDownFile {

    private final Context mContext;
    private final List<String> mUrls;
    private final DownloadStateListener mListener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public OkHttpDownFile(Context context, List<String> urls, DownloadStateListener listener) {
        mContext = context;
        // The URL list is copied, so later changes to the caller's list do not affect a running
        // download.
        mUrls = new ArrayList<>(urls);
        mListener = listener;
    }

    public void startDownload() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                OkHttpClient client = new OkHttpClient();
                File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                dir.mkdirs();
                final List<String> pathList = new ArrayList<>();
                try {
                    for (int i = 0; i < mUrls.size(); i++) {
                        // The name combines the current milliseconds with the index, for example
                        // goods_<millis>_2.jpg for the third URL. The index keeps names distinct
                        // within the same millisecond.
                        File file = new File(dir, "goods_" + System.currentTimeMillis() + "_" + i + ".jpg");
                        try (Response response = client.newCall(new Request.Builder().url(mUrls.get(i)).build()).execute()) {
                            // A non-2xx status or a missing body throws, which fails the whole
                            // batch. Files already saved stay on disk.
                            if (!response.isSuccessful() || response.body() == null) {
                                throw new IOException("下载失败：" + response.code());
                            }
                            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                                byte[] buf = new byte[8192];
                                int len;
                                // Copies the body to the file in 8 KB chunks until read returns
                                // -1.
                                while ((len = in.read(buf)) != -1) {
                                    out.write(buf, 0, len);
                                }
                            }
                        }
                        // A path is added only after its file is fully written, so pathList
                        // follows the order of mUrls.
                        pathList.add(file.getAbsolutePath());
                        //通知相册刷新
                        mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                    }
                } catch (Exception e) {
                    // Any exception ends the loop, including an invalid URL rejected by
                    // Request.Builder.url. Only onFailed is posted, never onFinish.
                    e.printStackTrace();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mListener.onFailed();
                        }
                    });
                    return;
                }
                // An empty URL list reaches this point straight away, and onFinish gets an empty
                // list.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mListener.onFinish(pathList);
                    }
                });
            }
        }).start();
    }

    public interface DownloadStateListener {
        void onFinish(List<String> pathList);

        void onFailed();
    }
}
