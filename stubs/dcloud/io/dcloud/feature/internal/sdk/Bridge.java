// Part of the DCloud stand-in (io.dcloud): what the page's plus.bridge.exec reaches. exec calls a plug-in
// feature's public method action(IWebview, JSONArray) by name; the feature's class is looked up by name in
// assets/data/dcloud_properties.xml (<feature name="..." value="class"/>), made once per web app and started with
// onStart. evaluated lists the scripts a web view was handed through evalJS, in order.
package io.dcloud.feature.internal.sdk;

import android.content.Context;
import android.util.Xml;

import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.DHInterface.StandardFeature;

import org.json.JSONArray;
import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Bridge {

    private static final Map<String, StandardFeature> FEATURES = new HashMap<>();

    static synchronized void reset() {
        FEATURES.clear();
    }

    /** Returns the method's result (a JSUtil.wrapJsVar text, or null); the method's own exception is rethrown. */
    public static synchronized String exec(IWebview webview, String feature, String action, JSONArray args) throws Exception {
        StandardFeature f = FEATURES.get(feature);
        if (f == null) {
            String cls = readFeatures(webview.getContext()).get(feature);
            if (cls == null) {
                throw new IllegalArgumentException("feature not registered: " + feature);
            }
            f = (StandardFeature) Class.forName(cls).getDeclaredConstructor().newInstance();
            f.onStart(webview.getContext(), null, new String[0]);
            FEATURES.put(feature, f);
        }
        try {
            Object result = f.getClass().getMethod(action, IWebview.class, JSONArray.class).invoke(f, webview, args);
            return (String) result;
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof Exception) {
                throw (Exception) e.getCause();
            }
            throw (Error) e.getCause();
        }
    }

    public static List<String> evaluated(IWebview webview) {
        synchronized (((WebApp) webview).scripts) {
            return new ArrayList<>(((WebApp) webview).scripts);
        }
    }

    private static Map<String, String> readFeatures(Context context) throws Exception {
        Map<String, String> map = new HashMap<>();
        try (InputStream in = context.getAssets().open("data/dcloud_properties.xml")) {
            XmlPullParser p = Xml.newPullParser();
            p.setInput(in, "UTF-8");
            for (int e = p.getEventType(); e != XmlPullParser.END_DOCUMENT; e = p.next()) {
                if (e == XmlPullParser.START_TAG && "feature".equals(p.getName())) {
                    map.put(p.getAttributeValue(null, "name"), p.getAttributeValue(null, "value"));
                }
            }
        }
        return map;
    }
}
