package com.greentown.mcrm;

//应用配置，部署时替换为正式的值
public class AppConfig {
    //百度鹰眼轨迹服务ID
    private static final long BAIDU_KEY = 200000;
    //微信开放平台AppID
    private static final String WX_SHARE_URL = "wx0000000000000000";

    public static long getBaiduKey() {
        return BAIDU_KEY;
    }

    public static String getWXShareURL() {
        return WX_SHARE_URL;
    }
}
