// Stand-in for DCloud's io.dcloud.common.util.JSUtil: wrapJsVar turns a plug-in's synchronous result into the JS
// value the page receives (a string literal when pIsString, else the text as a JS expression).
package io.dcloud.common.util;

import org.json.JSONObject;

public class JSUtil {
    public static String wrapJsVar(String value, boolean pIsString) {
        return pIsString ? JSONObject.quote(value) : value;
    }
}
