/*
 * Holds fixed deployment values: getBaiduKey returns the trace service ID and getWXShareURL
 * returns the WeChat app ID, not a URL.
 */
package com.greentown.mcrm;

//应用配置，部署时替换为正式的值
public class AppConfig {
    //百度鹰眼轨迹服务ID
    private static final long TRACE_SERVICE_ID = 200000;
    //微信开放平台AppID
    private static final String WX_APP_ID = "wx0000000000000000";

    public static long getBaiduKey() {
        return TRACE_SERVICE_ID;
    }

    public static String getWXShareURL() {
        return WX_APP_ID;
    }
}
