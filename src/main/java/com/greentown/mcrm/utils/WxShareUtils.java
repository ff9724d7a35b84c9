/*
 * Shares a web page link to WeChat: it registers the app ID with the SDK, wraps the URL, title,
 * description and an 80 by 80 thumbnail in a message, and sends that message to Moments or to a
 * chat, depending on shareType.
 */
package com.greentown.mcrm.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.example.H5PlusPlugin.PGPlugintest;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

//微信分享
public class WxShareUtils {
    //shareType为"1"时分享到朋友圈
    public static void shareWeb(Context context, String appId, String webUrl, String title, String description, Bitmap bitmap, String shareType) {
        // The third argument tells the SDK to check the installed WeChat's signature before it
        // talks to WeChat.
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
        api.registerApp(appId);
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = webUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = description;
        // The thumbnail is scaled to 80 by 80 with filtering before it is turned into bytes,
        // whatever the size of the source bitmap.
        msg.thumbData = PGPlugintest.bmpToByteArray(Bitmap.createScaledBitmap(bitmap, 80, 80, true), true);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The millisecond suffix makes each transaction tag distinct, so WeChat's reply can be
        // matched to this request.
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = msg;
        // Any value other than "1", null included, sends the link to a chat, because equals is
        // called on the literal.
        req.scene = "1".equals(shareType) ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }
}
