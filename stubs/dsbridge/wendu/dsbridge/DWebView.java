// Stand-in for DSBridge's DWebView (X5 flavour): an X5 WebView whose addJavascriptObject exposes an
// object's @JavascriptInterface methods to the page under a namespace. The page calls
//   window._dsbridge.call("namespace.method", JSON.stringify({data: arg, _dscbstub: "callbackName"}))
// A method taking (Object) answers with its return value; one taking (Object, CompletionHandler)
// answers later through the handler, which calls the page's window[callbackName](value).
package wendu.dsbridge;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;

import com.tencent.smtt.sdk.WebView;

import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class DWebView extends WebView {
    private final Map<String, Object> objects = new HashMap<>();

    public DWebView(Context context) {
        this(context, null);
    }

    public DWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addJavascriptInterface(new Bridge(), "_dsbridge");
    }

    public void addJavascriptObject(Object object, String namespace) {
        objects.put(namespace == null ? "" : namespace, object);
    }

    private class Bridge {
        @JavascriptInterface
        public String call(String name, String argJson) throws Exception {
            int dot = name.lastIndexOf('.');
            Object target = objects.get(dot < 0 ? "" : name.substring(0, dot));
            String methodName = name.substring(dot + 1);
            JSONObject args = new JSONObject(argJson == null ? "{}" : argJson);
            final Object data = args.opt("data");
            final String callback = args.optString("_dscbstub", null);
            if (target == null) {
                return null;
            }
            for (Method m : target.getClass().getMethods()) {
                if (!m.getName().equals(methodName) || !m.isAnnotationPresent(JavascriptInterface.class)) {
                    continue;
                }
                if (m.getParameterTypes().length == 2) {
                    m.invoke(target, data, new CompletionHandler<Object>() {
                        @Override
                        public void complete(final Object value) {
                            if (callback != null) {
                                post(() -> evaluateJavascript(callback + "(" + toJs(value) + ")", null));
                            }
                        }
                    });
                    return null;
                }
                if (m.getParameterTypes().length == 1) {
                    return toJs(m.invoke(target, data));
                }
            }
            return null;
        }
    }

    private static String toJs(Object value) {
        return value instanceof String ? JSONObject.quote((String) value) : String.valueOf(JSONObject.wrap(value));
    }
}
