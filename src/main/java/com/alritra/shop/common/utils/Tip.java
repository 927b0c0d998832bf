/*
 * Shows centered short or long toast messages from any thread, taking either a string resource or
 * text. Every show call first passes the text to match, which drops messages containing certain
 * exception or network phrases and returns false for them. Accepted messages go to runOnUiThread,
 * which runs at once on the main thread or posts to a main-looper handler. There one shared Toast
 * is created on first use and then updated and shown again for later messages.
 */
package com.alritra.shop.common.utils;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.StringRes;
import android.view.Gravity;
import android.widget.Toast;

import com.alritra.shop.JiangNanShopApplication;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Tip {
    /**
     * Bound to the main looper so posted runnables always execute on the UI thread, whichever
     * thread calls show.
     */
    private static Handler mHandler = new Handler(Looper.getMainLooper());

    public static boolean show(@StringRes int msgResId) {
        return show(msgResId, false);
    }

    public static boolean show(@StringRes int msgResId, boolean timeLong) {
        return show(JiangNanShopApplication.getInstance().getString(msgResId), timeLong);
    }

    public static boolean show(final CharSequence msg) {
        return show(msg, false);
    }

    /**
     * Single shared Toast, touched only inside runnables on the main thread, so a new message
     * replaces the current text instead of queuing another toast.
     */
    private static Toast mToast;

    private static boolean match(String text) {
        //过滤不应展示给用户的异常信息
        Pattern pattern = Pattern.compile("(io.cloud.common.DHInterface|ICore|null objectreference|dispatch|Attempt to invoke interface method|Attempt|HTTP|java.security.cert.CertPathValidatorException)");
        // find succeeds on any substring hit, case-sensitively, e.g. "HTTP 500" is filtered
        // through the HTTP alternative while "http 500" is shown.
        Matcher matcher = pattern.matcher(text);
        if (matcher.find()) {
            //输出找到了的字符或字符串
            System.out.println("匹配到了："+matcher.group(1));
            return true;
        } else {
            System.out.println("没有匹配到");
            return false;
        }
    }

    /**
     * 弹框形式提示信息。
     *
     * @param timeLong 显示时长。true表示长时间显示，默认为false；
     * @return 信息被过滤时返回false
     */
    public static boolean show(final CharSequence msg, final boolean timeLong) {
        // Filtered text is never shown, and false tells the caller it was dropped.
        if (match(msg.toString())){
            return false;
        }
        return runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int time = timeLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
                // The first call creates the Toast with the application context; later calls reset
                // duration and gravity before swapping the text so each message keeps its own
                // length setting.
                if (mToast == null) {
                    mToast = Toast.makeText(JiangNanShopApplication.getInstance(), msg, time);
                    mToast.setDuration(time);
                    mToast.setGravity(Gravity.CENTER, 0, 0);
                } else {
                    mToast.setDuration(time);
                    mToast.setGravity(Gravity.CENTER, 0, 0);
                    mToast.setText(msg);
                }
                mToast.show();
            }
        });
    }

    /**
     * 在主线程执行任务。
     */
    private static boolean runOnUiThread(Runnable runnable) {
        // On the main thread the runnable runs synchronously, so the toast is shown before show
        // returns; otherwise it is queued and shown later.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            runnable.run();
        } else {
            mHandler.post(runnable);
        }
        // Returns true in both branches, so accepted messages always yield true.
        return true;
    }
}
