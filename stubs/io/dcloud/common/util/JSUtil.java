// Stand-in for the 5+ runtime's bridge helpers.
package io.dcloud.common.util;

import io.dcloud.common.DHInterface.IWebview;

import org.json.JSONObject;

public class JSUtil {
    public static final int OK = 1;
    public static final int ERROR = 2;

    public static void execCallback(IWebview webview, String callbackId, Object message, int status, boolean keepCallback) {
        String value = message instanceof String ? JSONObject.quote((String) message) : String.valueOf(message);
        webview.evalJS("window.__JSUtil__.execCallback(" + JSONObject.quote(callbackId) + "," + value + "," + status + "," + keepCallback + ");");
    }

    public static String wrapJsVar(JSONObject value) {
        return String.valueOf(value);
    }

    public static String wrapJsVar(String value, boolean isString) {
        return isString ? JSONObject.quote(value) : value;
    }
}
