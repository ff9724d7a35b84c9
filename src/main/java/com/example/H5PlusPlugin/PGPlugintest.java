/*
 * Exposes device features to JavaScript in a DCloud web view: each public method taking an
 * IWebview and a JSONArray reads its arguments by position and either returns a wrapped JS value
 * at once or answers later through JSUtil.execCallback. Camera, gallery, QR and live methods put
 * the web view and an id into static fields and start a separate activity, which can read them
 * back through the static getters. Location, photo saving, image sharing and call tracking share
 * pgCallBackID and pgiWebview, so a later call of any of them replaces the target of a reply that
 * is still pending. Trace collection is a chain of calls: startTrack starts the service, its start
 * callback begins gathering, and stopTrack ends gathering, whose callback then stops the service.
 */
package com.example.H5PlusPlugin;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.CallLog;
import android.provider.MediaStore;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.trace.LBSTraceClient;
import com.baidu.trace.Trace;
import com.baidu.trace.model.OnTraceListener;
import com.baidu.trace.model.PushMessage;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.greentown.mcrm.AppConfig;
import com.greentown.mcrm.module.main.CameraActivity;
import com.greentown.mcrm.module.main.LiveActivity;
import com.greentown.mcrm.module.main.PhotoActivity;
import com.greentown.mcrm.module.main.QRScanActivity;
import com.greentown.mcrm.utils.WxShareUtils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.DHInterface.StandardFeature;
import io.dcloud.common.util.JSUtil;
import io.dcloud.common.util.Md5Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PGPlugintest extends StandardFeature {

    /**
     * Id from openCamera or openPhoto, kept static so the started activity can reach it through
     * getimgUrlId; the later of the two calls overwrites it.
     */
    private static String imgUrlId;
    /**
     * Static so activities started by getQrCode, openCamera, openPhoto or testLivePush can reach
     * it through getWebView; it holds whichever web view called one of them last.
     */
    private static IWebview webView ;
    /**
     * Callback id written by getLocation, savePhoto, shareWithImg, callObserverOne and
     * getCallTime; if one of them runs while another's asynchronous answer is pending, that answer
     * goes to the newer id.
     */
    private String pgCallBackID ;
    private IWebview pgiWebview ;
    private String telNumber ;
    private TelephonyManager tm;
    private MyPhoneListener myPhoneListener;
    /**
     * Millisecond timestamps written by MyPhoneListener; callTime ends up as the off-hook-to-idle
     * duration in whole seconds.
     */
    private long firstCallTime,testCallTime,callTime;
    /**
     * Used as the scene of every image share request and not changed anywhere in this class.
     */
    private int mTargetScene=SendMessageToWX.Req.WXSceneSession;

    //获取百度定位的参数
    private double latitude;
    private double longitude;
    private String address;

    /**
     * Read once when the plugin object is built and given to each new Trace together with
     * entityName.
     */
    long serviceId = AppConfig.getBaiduKey();
    boolean isNeedObjectStorage = false;
    /**
     * Passed to setInterval in startTrack as the gathering and packing intervals.
     */
    int gatherInterval=5;
    int packInterval=30;
    Trace mTrace;
    LBSTraceClient mTraceClient;
    String entityName;

//百度地图定位
    public LocationClient mLocationClient = null;
    /**
     * One listener instance is registered on every LocationClient that BaiduLocation creates; it
     * writes the plugin's latitude, longitude and address fields.
     */
    private MyLocationListener myListener = new MyLocationListener();

    //注册别名
    public void getUser(IWebview webview,JSONArray array){
        // setAlias receives the lowercase MD5 hex of argument 0 rather than the raw value, so the
        // same input always maps to the same alias; the result callback only logs.
        String alias = array.optString(0);
        Log.i("msg","注册别名 : "+ Md5Utils.md5(alias).toLowerCase());
        Context context =  webview.getContext();
        JPushInterface.setAlias(context, Md5Utils.md5(alias).toLowerCase(), new TagAliasCallback() {

            @Override
            public void gotResult(int i, String s, Set<String> set) {
                Log.i("msg","成功 : "+ s);
            }
        });
    }
//返回webView对象
    public static IWebview getWebView(){
        // Null until getQrCode, openCamera, openPhoto or testLivePush has run.
        return webView;
    }

    private static String callBackId;

    //返回callbackID
    public static String getCallBackId(){
        return callBackId;
    }

    //获取二维码
    public void getQrCode(IWebview webView,JSONArray array){
        // Both values are stored before the scanner starts, so they are already set when the
        // activity runs.
        this.webView = webView;
        callBackId = array.optString(0);
        Intent i = new Intent(webView.getContext(), QRScanActivity.class);
        webView.getContext().startActivity(i);
    }


    //返回imgUrlId
    public static String getimgUrlId(){
        return imgUrlId;
    }

    //调用相机
    public void openCamera(IWebview webView,JSONArray array){
        this.webView = webView;
        // openPhoto writes the same field, so whichever of the two ran last decides the id.
        imgUrlId = array.optString(0);
        Intent i = new Intent(webView.getContext(), CameraActivity.class);
        webView.getContext().startActivity(i);
    }

    //调用图库
    public void openPhoto(IWebview webView,JSONArray array){
        this.webView = webView;
        imgUrlId = array.optString(0);
        Intent i = new Intent(webView.getContext(), PhotoActivity.class);
        webView.getContext().startActivity(i);
    }

    //直播
    public void testLivePush(IWebview webView,JSONArray array){
        this.webView = webView;
        // Unlike the other launchers, this one passes its value to the activity as the "url"
        // intent extra.
        String url = array.optString(0);
        Intent i = new Intent(webView.getContext(), LiveActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("url",url);
        i.putExtras(bundle);
        webView.getContext().startActivity(i);
    }

    @Override
    public void onStart(Context context, Bundle bundle, String[] args) {
    }

    /**
     * Sends the string "true" only when both camera and record-audio permissions are already
     * granted, otherwise "false"; both use OK status, so script must test the string. Nothing is
     * requested here.
     */
    public void testCaremaAndMicrophone(IWebview webview, JSONArray array){
        String callbackId = array.optString(0);
        //通过CAMERA权限
        if(ContextCompat.checkSelfPermission(webview.getActivity().getApplication(), Manifest.permission.CAMERA)== PackageManager.PERMISSION_GRANTED
            //通过MICROPHONE权限
                &&ContextCompat.checkSelfPermission(webview.getActivity().getApplication(), Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED ){
            //已经获取权限，调用JSUitl.execCallback() 方法往JS发送数据.
            JSUtil.execCallback(webview,callbackId,"true" ,JSUtil.OK,false);
        }else{
            JSUtil.execCallback(webview,callbackId,"false" ,JSUtil.OK,false);
        }
    }

    /**
     * Echoes arguments 1 to 4 back as a four-element array; absent indexes come back as empty
     * strings because optString defaults to "".
     */
    public void PluginTestFunction(IWebview webview, JSONArray array){
        String callbackId = array.optString(0);
        JSONArray ret = new JSONArray();
        ret.put(array.optString(1));
        ret.put(array.optString(2));
        ret.put(array.optString(3));
        ret.put(array.optString(4));
        JSUtil.execCallback(webview,callbackId,ret,JSUtil.OK,false);
    }

    /**
     * Argument 1 must be a JSON array string with at least four elements, joined with hyphens,
     * e.g. ["a","b","c","d"] gives "a-b-c-d". A parse error or a shorter array sends the exception
     * message with ERROR status and returns before the success reply.
     */
    public void PluginTestFunctionArrayArgu(IWebview webview, JSONArray array){
        String callbackId = array.optString(0);
        String ret = null;
        try {
            JSONArray argu = new JSONArray(array.optString(1));
            ret = argu.getString(0)+"-"+argu.getString(1)+"-"+argu.getString(2)+"-"+argu.getString(3);
        } catch (JSONException e) {
            e.printStackTrace();
            JSUtil.execCallback(webview,callbackId,e.getMessage(),JSUtil.ERROR,false);
            return;
        }
        JSUtil.execCallback(webview,callbackId,ret,JSUtil.OK,false);
    }

    /**
     * Synchronous: the result goes straight back as the return value. The first four elements of
     * the array at index 0 become RetArgu1 to RetArgu4; if getString throws, retJSONObj stays null
     * and null is what gets wrapped.
     */
    public String PluginTestFunctionSyncArrayArgu(IWebview webview, JSONArray array){
        JSONObject retJSONObj = null;
        try {
            JSONArray argu = array.optJSONArray(0);
            String argu1 = argu.getString(0);
            String argu2 = argu.getString(1);
            String argu3 = argu.getString(2);
            String argu4 = argu.getString(3);
            retJSONObj = new JSONObject();
            retJSONObj.putOpt("RetArgu1", argu1);
            retJSONObj.putOpt("RetArgu2", argu2);
            retJSONObj.putOpt("RetArgu3", argu3);
            retJSONObj.putOpt("RetArgu4", argu4);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return JSUtil.wrapJsVar(retJSONObj);
    }

    public String PluginTestFunctionSync(IWebview webview, JSONArray array){
        // Joins the first four arguments with hyphens, e.g. a, b, c, d gives "a-b-c-d"; with only
        // x supplied the result is "x---".
        return JSUtil.wrapJsVar(array.optString(0)+"-"+array.optString(1)+"-"+array.optString(2)+"-"+array.optString(3), true);
    }

    /**
     * Shows a fixed text in a long toast and sends no callback.
     */
    public void alert(IWebview webview, JSONArray array){
        array.optString(0);
        Toast.makeText(webview.getActivity().getBaseContext(), "bbbbbbbbbbbbbb", Toast.LENGTH_LONG).show();
    }

//定位信息
    private void BaiduLocation() {
        // The old client is stopped before being replaced, otherwise its 1000 ms updates would
        // keep reaching the shared listener.
        if (mLocationClient != null) {
            mLocationClient.stop();
        }
        // Relies on pgiWebview, which getLocation sets before calling this.
        mLocationClient = new LocationClient(pgiWebview.getActivity().getApplicationContext());     //声明LocationClient类
        mLocationClient.registerLocationListener(myListener);    //注册监听函数
        LocationClientOption option = new LocationClientOption();
        option.setIsNeedAddress(true);
//设置需要地址信息
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
//设置定位模式为高精度
        option.setCoorType("bd09ll");
//设置返回经纬度坐标类型为百度经纬度坐标
        option.setScanSpan(1000);
//设置发起定位请求的间隔，单位ms
        option.setOpenGps(true);
//设置使用gps
        option.setLocationNotify(true);
//设置当GPS有效时按照1S/1次频率输出GPS结果
        option.setIgnoreKillProcess(false);
        option.SetIgnoreCacheException(false);
        option.setWifiCacheTimeOut(5*60*1000);
//WiFi缓存有效期5分钟，首次启动定位时若超出有效期，会先重新扫描WiFi，然后定位
        option.setEnableSimulateGps(false);
//不使用GPS仿真结果
        mLocationClient.setLocOption(option);
        // Results arrive in MyLocationListener; requests repeat every 1000 ms until a fix with an
        // address stops the client.
        mLocationClient.start();
    }

    /**
     * Turns the first fix that carries an address into a JSON reply for the pending getLocation
     * callback.
     */
    class MyLocationListener extends BDAbstractLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location){
//此处的BDLocation为定位结果信息类，通过它的各种get方法可获取定位相关的结果
            latitude = location.getLatitude();    //获取纬度信息
            longitude = location.getLongitude();    //获取经度信息
            address = location.getAddrStr();    //获取详细地址信息
            // Fixes without an address are dropped and the client keeps running, so script hears
            // only from a fix that has one.
            if(!TextUtils.isEmpty(address)){
                JSONObject jsonObject = new JSONObject();
                try {
                    // The country name is removed wherever it appears in the address string.
                    address = address.replace("中国","");
                    jsonObject.put("address",address);
                    // Coordinates go out as strings made by concatenation, e.g. 30.25 becomes
                    // "30.25".
                    jsonObject.put("lat",latitude+"");
                    jsonObject.put("lon",longitude+"");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Stopping right after the reply means each getLocation produces at most one
                // answer.
                JSUtil.execCallback(pgiWebview,pgCallBackID,jsonObject.toString(),JSUtil.OK,false);
                // 停止定位服务
                mLocationClient.stop();
            }
        }
    }


    //获取定位信息
    public void getLocation(IWebview webview,JSONArray array){
        pgCallBackID = array.optString(0);
        pgiWebview = webview;
        BaiduLocation();
    }

    //开启采集
    public void startTrack(IWebview webview, JSONArray array){
        // Argument 0 names the tracked entity; any earlier trace is stopped before the client is
        // replaced.
        entityName = array.optString(0);
        System.out.println("______entityName________"+entityName);
        if (mTraceClient != null) {
            mTraceClient.stopTrace(mTrace, mTraceListener);
        }
        mTraceClient = new LBSTraceClient(webview.getActivity().getApplicationContext());
        mTraceClient.setInterval(gatherInterval, packInterval);
        mTrace = new Trace(serviceId, entityName, isNeedObjectStorage);
        // Gathering is not started here; onStartTraceCallback starts it once the service reports
        // status 0.
        mTraceClient.startTrace(mTrace, mTraceListener);
    }
    /**
     * Shared by every trace and gathering start or stop; its callbacks carry the sequence forward
     * from one step to the next.
     */
    OnTraceListener mTraceListener = new OnTraceListener() {
        @Override
        public void onBindServiceCallback(int status, String message) {
        }
        //开启轨迹服务回调接口（status : 消息编码，message : 消息内容）
        public void onStartTraceCallback(int status, String message) {
            // Status 0 is success; any other code is only printed and gathering never begins.
            if (0 == status) {
                mTraceClient.startGather(mTraceListener);
                System.out.println("_____开启采集______");
            } else {
                System.out.println("___________错误码："+status+"错误信息："+message);
            }
        }
        //停止轨迹服务回调接口（status : 消息编码，message : 消息内容）
        public void onStopTraceCallback(int status, String message) {System.out.println("_______3_________"+status+"________________"+message);
        }
        //开启采集回调接口（status : 消息编码，message : 消息内容）
        public void onStartGatherCallback(int status, String message) {System.out.println("________4________"+status+"________________"+message);
        }
        //停止采集回调接口（status : 消息编码，message : 消息内容）
        public void onStopGatherCallback(int status, String message) {System.out.println("________5________"+status+"________________"+message);
            // Only a successful stop of gathering goes on to stop the trace service, finishing
            // what stopTrack began.
            if (0 == status) {
                mTraceClient.stopTrace(mTrace, mTraceListener);
            } else {
                System.out.println("___________错误码："+status+"错误信息："+message);
            }
        }
        //推送回调接口（messageType : 消息类型，pushMessage : 消息内容）
        @Override
        public void onPushCallback(byte messageType, PushMessage pushMessage) {
            System.out.println("_______6_________"+messageType+"________________"+pushMessage.getMessage());
        }
        @Override
        public void onInitBOSCallback(int status, String message) {
        }
    };

    //停止采集
    public void stopTrack(IWebview webview, JSONArray array){
        // Stops gathering only; the trace is stopped later in onStopGatherCallback. Requires
        // startTrack to have run, since mTraceClient is created there.
        mTraceClient.stopGather(mTraceListener);
    }

    //保存图片
    public void savePhoto(IWebview webview,JSONArray array){
        // Argument 0 is the callback id and argument 1 the image URL; the reply is sent later by
        // saveImageToGallery.
        pgCallBackID = array.optString(0);
        pgiWebview = webview;
        String url = array.optString(1);

        Glide.with(pgiWebview.getActivity().getApplicationContext()).asBitmap().load(url)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        // With a null bitmap nothing is saved and no reply is sent.
                        if (resource != null) {
                            saveImageToGallery(resource);

                        }
                    }
                });
    }

    /**
     * Writes the bitmap as a quality-100 JPEG into the public DCIM directory, inserts it into the
     * media store, then asks for a media scan. Script gets "false" if writing fails, otherwise
     * "true", both with OK status; without mounted storage it returns with no reply.
     */
    public void saveImageToGallery( Bitmap bmp) {
        // 首先保存图片
        //判断是否支持sd卡
        if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
            return;
        }

        File appDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsoluteFile();
        if(!appDir.exists()){
            appDir.mkdir();
        }
        // Named by the current time in milliseconds plus ".jpg".
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(appDir, fileName);

        // try-with-resources closes the stream on success and on failure.
        try (FileOutputStream fos = new FileOutputStream(file)) {
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
        } catch (FileNotFoundException e) {
            JSUtil.execCallback(pgiWebview,pgCallBackID,"false",JSUtil.OK,false);
            e.printStackTrace();
            return;
        } catch (IOException e) {
            JSUtil.execCallback(pgiWebview,pgCallBackID,"false",JSUtil.OK,false);
            e.printStackTrace();
            return;
        }
// 其次把文件插入到系统图库
        try {
            // A failure here is only printed; the file already exists, so the method still scans
            // it and reports "true".
            MediaStore.Images.Media.insertImage(pgiWebview.getActivity().getApplication().getContentResolver(),
                    file.getAbsolutePath(), fileName, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // 最后通知图库更新
        galleryAddPic(file.getAbsolutePath());
        JSUtil.execCallback(pgiWebview,pgCallBackID,"true",JSUtil.OK,false);
    }

    private void galleryAddPic(String path) {
        // Asks the media scanner to index the new file through its file URI.
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File f = new File(path);
        Uri contentUri = Uri.fromFile(f);
        mediaScanIntent.setData(contentUri);
        pgiWebview.getActivity().getApplication().sendBroadcast(mediaScanIntent);
    }

    //微信分享
    public void shareWithImg(IWebview webview, JSONArray array) {
        // Argument 1 is the share type and argument 2 the image URL; the callback id is stored,
        // but this path sends no reply.
        pgCallBackID = array.optString(0);
        pgiWebview = webview;
        final String shareType = array.optString(1);
        String url = array.optString(2);
        Glide.with(pgiWebview.getActivity().getApplicationContext()).asBitmap().load(url)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        if (resource != null) {
                            shareToWXAction(resource,shareType);
                        }
                    }
                });
    }

    private void shareAc(Bitmap resource, String shareType) {
        WxShareUtils.shareWeb(pgiWebview.getActivity().getApplicationContext(), "你的appId","网页url","网页标题","网页描述",
                resource, shareType);
    }

    private void shareToWXAction(Bitmap resource, String shareType) {
        final IWXAPI api = WXAPIFactory.createWXAPI(pgiWebview.getActivity().getApplicationContext(), AppConfig.getWXShareURL(), true);
        WXImageObject imgObj = new WXImageObject(resource);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;
        // The 200 x 200 thumbnail must be made first because resource is recycled on the next line
        // and cannot be read afterwards.
        Bitmap thumbBmp = Bitmap.createScaledBitmap(resource, 200, 200, true);
        resource.recycle();
        // Passing true recycles the thumbnail once it has been encoded.
        msg.thumbData = bmpToByteArray(thumbBmp, true); // 设置缩略图

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Unique per call, e.g. "img" followed by the current millisecond count.
        req.transaction = buildTransaction("img");
        req.message = msg;
        req.scene = mTargetScene;

        api.sendReq(req);
    }

    private String buildTransaction(final String type) {
        // A null type yields the bare millisecond count.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * PNG is lossless, so the quality value 100 changes nothing. With needRecycle true the caller
     * must not touch bmp afterwards.
     */
    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }

        byte[] result = output.toByteArray();
        try {
            // Closing a ByteArrayOutputStream has no effect; the catch only satisfies the declared
            // exception.
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    ///拨打电话
    public void callObserverOne(IWebview pgiWebview, JSONArray array){
        // Places the call directly with ACTION_CALL, which needs the CALL_PHONE permission, then
        // watches call state; script gets "true" when the call goes off-hook and then back to
        // idle.
        pgCallBackID = array.optString(0);
        this.pgiWebview = pgiWebview;
        telNumber = array.optString(1);
        Intent intent = new Intent(Intent.ACTION_CALL);
        intent.setData(Uri.parse("tel:" + telNumber));
        this.pgiWebview.getActivity().startActivity(intent);
        tm = (TelephonyManager) pgiWebview.getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        // A listener left over from an earlier call is unregistered first so only the new one
        // reports.
        if (myPhoneListener != null) {
            tm.listen(myPhoneListener, PhoneStateListener.LISTEN_NONE);
        }
        myPhoneListener = new MyPhoneListener();
        tm.listen(myPhoneListener,PhoneStateListener.LISTEN_CALL_STATE);
    }
    /**
     * Set on off-hook and cleared after reporting, so an idle state seen before the call connects
     * sends nothing.
     */
    private boolean isCall = false;//是否打电话了
    //创建电话状态监听器类
    class MyPhoneListener extends PhoneStateListener {
        //电话状态改变时回调该方法，state为电话状态，incomingNumber是来电号码
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE://idle 空闲
                    // Only idle after off-hook counts: off-hook at 10000 ms and idle at 75500 ms
                    // give (75500 - 10000) / 1000 = 65 s by integer division.
                    if (isCall) {//打电话状态且电话挂断
                        callTime = System.currentTimeMillis() - firstCallTime;
                        callTime = callTime / 1000;//毫秒级改成秒级
                        JSUtil.execCallback(pgiWebview,pgCallBackID,"true",JSUtil.OK,false);
                        isCall = false;
                        // The listener removes itself so later state changes do not answer this
                        // callback again.
                        tm.listen(myPhoneListener, PhoneStateListener.LISTEN_NONE);//停止电话监听服务
                    }
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK://offhook 通话中
                    isCall = true;
                    firstCallTime = System.currentTimeMillis();
                    break;
                case TelephonyManager.CALL_STATE_RINGING://ringing 响铃中
                    testCallTime = System.currentTimeMillis();
                    break;
                default:
                    break;
            }
        }
    }

    //获取通话时长
    public void getCallTime(IWebview pgiWebview, JSONArray array){
        // Reads the call log, which needs READ_CALL_LOG, for outgoing calls to exactly the given
        // number, newest first, and reports the most recent duration in seconds.
        System.out.println("______进来了_______"+array);
        pgCallBackID = array.optString(0);
        this.pgiWebview = pgiWebview;
        telNumber = array.optString(1);
        ContentResolver r = pgiWebview.getActivity().getContentResolver();
        Cursor c = r.query(CallLog.Calls.CONTENT_URI,new String[]{CallLog.Calls.NUMBER,CallLog.Calls.TYPE,CallLog.Calls.DURATION,},CallLog.Calls.NUMBER+"=? and "+CallLog.Calls.TYPE+"= ?", new String[]{telNumber,CallLog.Calls.OUTGOING_TYPE+""},CallLog.Calls.DATE +" DESC");
        // On an empty cursor this leaves it after the last row, so the loop body never runs.
        c.moveToFirst();
        int sum = 0;
        // sum ends the loop after one row, so only the newest record is reported; it stays 0 when
        // nothing matched, which selects the ERROR reply below.
        while (c.isAfterLast() == false && (sum < 1)) {
            //只取最近一次呼出记录
            long duration = c.getLong(c.getColumnIndex(CallLog.Calls.DURATION));
            JSUtil.execCallback(this.pgiWebview,pgCallBackID,duration,JSUtil.OK,false);
            System.out.println("_______execCallback_______________"+duration);
            c.moveToNext();
            sum++;
        }
        c.close();
        if (sum == 0) {
            JSUtil.execCallback(this.pgiWebview,pgCallBackID,"no outgoing call",JSUtil.ERROR,false);
        }


    }




}
