/*
 * Groups string checks, list conversion, HTML wrapping, Base64-to-Bitmap and Bitmap-to-PNG
 * conversion, and EditText input filters. Both filter setters go through addFilter, which appends
 * to the filters the field already has instead of replacing them.
 */
package com.alritra.shop.common.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.InputFilter;
import android.util.Base64;
import android.widget.EditText;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 字符串工具。
 */
public class StringUtils {

    public static boolean isEmpty(String str) {
        // Unlike isBlank, a string made only of spaces counts as not empty here.
        return str == null || str.length() == 0;
    }

    /**
     * null、空串或只有空白字符时为 true
     */
    public static boolean isBlank(CharSequence str) {
        if (str == null) {
            return true;
        }
        for (int i = 0; i < str.length(); i++) {
            if (!Character.isWhitespace(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * 图片地址列表转成 Uri 列表, 顺序不变
     */
    public static List<Uri> convert(List<String> data) {
        List<Uri> list = new ArrayList<>();
        // data must not be null; an empty list gives an empty result.
        for (String d : data) {
            list.add(Uri.parse(d));
        }
        return list;
    }

    /**
     * 商品详情的 HTML 片段包成完整页面, 图片宽度适应屏幕
     */
    public static String getHtmlData(String bodyHTML) {
        String head = "<head>"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> "
                + "<style>img{max-width: 100%; width:100%; height:auto;}*{margin:0px;}</style>"
                + "</head>";
        // bodyHTML is inserted as-is; a null body becomes the text "null" inside the body tag.
        return "<html>" + head + "<body>" + bodyHTML + "</body></html>";
    }

    /**
     * Base64 字符串(可带 "data:image/...;base64," 前缀)转成图片, 失败时返回 null
     */
    public static Bitmap stringToBitmap(String string) {
        try {
            // Everything up to and including the first comma is dropped, so
            // "data:image/png;base64,AAAA" decodes only "AAAA".
            if (string.contains(",")) {
                string = string.substring(string.indexOf(',') + 1);
            }
            byte[] bitmapArray = Base64.decode(string, Base64.DEFAULT);
            // decodeByteArray returns null for bytes that are not an image, and bad Base64 or a
            // null input throws into the catch below, so every failure comes back as null.
            return BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 图片转成字节数组(微信分享的缩略图)
     */
    public static byte[] bmpToByteArray(Bitmap bmp) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 does not change the output.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        return output.toByteArray();
    }

    /**
     * 禁止输入空格
     */
    public static void setEditTextInhibitInputSpace(EditText editText) {
        addFilter(editText, (source, start, end, dest, dstart, dend) ->
                source.toString().contains(" ") ? source.toString().replace(" ", "") : null);
    }

    /**
     * Character class of ASCII and full-width punctuation; letters, digits, whitespace, '-' and
     * '_' are not in it.
     */
    private static final Pattern SPECIAL_CHAR = Pattern.compile("[`~!@#$%^&*()+=|{}':;,\\[\\].<>/?！￥…（）—【】‘；：”“’。，、？\\\\]");

    /**
     * 禁止输入特殊字符
     */
    public static void setEditTextInhibitInputSpeChat(EditText editText) {
        addFilter(editText, (source, start, end, dest, dstart, dend) ->
                SPECIAL_CHAR.matcher(source.toString()).find() ? SPECIAL_CHAR.matcher(source.toString()).replaceAll("") : null);
    }

    private static void addFilter(EditText editText, InputFilter filter) {
        InputFilter[] old = editText.getFilters();
        // Existing filters, such as a length limit, are copied first and the new one goes last, so
        // the earlier filters run first.
        InputFilter[] filters = new InputFilter[old.length + 1];
        System.arraycopy(old, 0, filters, 0, old.length);
        filters[old.length] = filter;
        editText.setFilters(filters);
    }
}
