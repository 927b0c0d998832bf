/*
 * Shares content out of the app: it copies text to the clipboard and sends several images through
 * the system chooser or directly to WeChat's share screen. The instance method needs the stored
 * context and title, while the static helpers take the context per call. Every launch goes through
 * start, which fixes task flags and catches a missing target.
 */
package com.alritra.shop.common.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 转发分享：复制文案、多图分享到微信或系统分享
 */
public class JNShareUtils {

    private final Context mContext;
    /**
     * Used only as the chooser title in setUri.
     */
    private final String mTitle;

    public JNShareUtils(Context context, String title) {
        mContext = context;
        mTitle = title;
    }

    /**
     * 设置要分享的图片并打开系统分享
     */
    public void setUri(Uri[] uris) {
        // uris must not be null, since Arrays.asList in imagesIntent would throw on it.
        Intent intent = imagesIntent(uris);
        start(mContext, Intent.createChooser(intent, mTitle));
    }

    /**
     * 复制文案到剪贴板
     */
    public static void requestCopy(Context context, String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip replaces whatever the clipboard held before.
        cm.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    /**
     * 多张图片直接分享给微信好友
     */
    public static void shareWXSomeImg(Context context, Uri[] uris) {
        Intent intent = imagesIntent(uris);
        // An explicit component skips the chooser. If that app or screen is absent, startActivity
        // throws ActivityNotFoundException, which start turns into a message.
        intent.setComponent(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI"));
        start(context, intent);
    }

    private static Intent imagesIntent(Uri[] uris) {
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("image/*");
        // EXTRA_STREAM for ACTION_SEND_MULTIPLE must be an ArrayList, hence the copy from the
        // array.
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, new ArrayList<>(Arrays.asList(uris)));
        return intent;
    }

    private static void start(Context context, Intent intent) {
        // Starting an activity from a non-Activity context without NEW_TASK throws, so the flag is
        // added only then.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // The same message is shown for any unresolved intent, including the chooser in
            // setUri.
            Tip.show("未安装微信");
        }
    }
}
