/*
 * Robolectric tests that drive PGPlugintest's page-facing methods through an IWebview that records
 * every evaluated script, and then compare those scripts with the exact callback text the JSUtil
 * stub writes. Asynchronous work is awaited by idling the main looper. Activities the plugin
 * starts are read back from the page's shadow, and for picture requests they are run and given a
 * result by hand. A call-log provider, a geocoder shadow, telephony call states, a registered
 * content stream and an installed WeChat package give the plugin the data each test expects.
 */
package com.example.H5PlusPlugin;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.*;
import android.content.pm.*;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.*;
import android.location.*;
import android.net.Uri;
import android.os.*;
import android.provider.CallLog;
import android.telephony.TelephonyManager;

import com.google.zxing.*;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.greentown.mcrm.module.main.*;
import com.tencent.mm.opensdk.modelmsg.*;

import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.util.JSUtil;

import java.io.*;
import java.time.Duration;
import java.util.*;
import java.util.function.*;

import org.json.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class PGPlugintestTest {
    /**
     * Holds every script passed to evalJS, in order; assertions read the whole list or its last
     * entry.
     */
    private final List<String> scripts = new ArrayList<>();
    private final Activity page = Robolectric.buildActivity(Activity.class).setup().get();
    private final PGPlugintest plugin = new PGPlugintest();
    /**
     * Sends the plugin's context, activity and scripts to the Robolectric page, so started
     * activities, toasts and permissions can be checked on the page's shadows.
     */
    private final IWebview webview = new IWebview() {
        public Context getContext() { return page; }
        public Activity getActivity() { return page; }
        public void evalJS(String script) { scripts.add(script); }
    };

    /**
     * Wraps the values in a JSONArray as a page call would; a nested args(...) stays a JSONArray
     * element, and List.of throws on a null value.
     */
    private static JSONArray args(Object... values) {
        return new JSONArray(List.of(values));
    }

    /**
     * Rebuilds the exact script the JSUtil stub emits, so the message must already be JSON text: a
     * string result is passed with its quotes, and a number such as 42 is passed bare. The status
     * is JSUtil.OK or JSUtil.ERROR.
     */
    private static String callback(String callbackId, String message, int status) {
        return "window.__JSUtil__.execCallback(\"" + callbackId + "\"," + message + "," + status + ",false);";
    }

    /**
     * Throws IndexOutOfBoundsException when nothing has been evaluated, so tests of asynchronous
     * work wait before calling it.
     */
    private String last() {
        return scripts.get(scripts.size() - 1);
    }

    /**
     * Polls up to 100 times, sleeping 50 ms and then running posted main-looper tasks, which gives
     * background threads about five seconds. On timeout it returns quietly, and the next assertion
     * reports the failure.
     */
    private void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Writes a solid red 40 by 30 PNG into the cache directory, overwriting the same file on each
     * call.
     */
    private File imageFile() throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        File file = new File(page.getCacheDir(), "image.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void echoFunctions() throws Exception {
        // Four plain values after the callback ID come back as one JSON array.
        plugin.PluginTestFunction(webview, args("cb", "a", "b", "c", "d"));
        assertEquals(callback("cb", "[\"a\",\"b\",\"c\",\"d\"]", JSUtil.OK), last());
        // An array argument comes back joined with hyphens; a non-array in its place must give the
        // error status, which is 2 in the stub.
        plugin.PluginTestFunctionArrayArgu(webview, args("cb", args("a", "b", "c", "d")));
        assertEquals(callback("cb", "\"a-b-c-d\"", JSUtil.OK), last());
        plugin.PluginTestFunctionArrayArgu(webview, args("cb", "not an array"));
        assertTrue(last(), last().endsWith(",2,false);"));
        // The sync variants return their value directly and evaluate no script: the array becomes
        // an object keyed RetArgu1 to RetArgu4, and the joined string is returned already quoted.
        assertEquals("{\"RetArgu1\":\"a\",\"RetArgu2\":\"b\",\"RetArgu3\":\"c\",\"RetArgu4\":\"d\"}",
                plugin.PluginTestFunctionSyncArrayArgu(webview, args(args("a", "b", "c", "d"))));
        assertEquals("\"a-b-c-d\"", plugin.PluginTestFunctionSync(webview, args("a", "b", "c", "d")));
    }

    @Test
    public void alertShowsToast() {
        plugin.alert(webview, args("x"));
        // The expected toast text is fixed and does not come from the x argument.
        assertEquals("bbbbbbbbbbbbbb", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cameraAndMicrophoneMustBothBeGranted() {
        // With only CAMERA granted the answer must be the string false; granting RECORD_AUDIO as
        // well turns it into the string true, not a boolean.
        shadowOf(page.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        plugin.testCaremaAndMicrophone(webview, args("cb"));
        assertEquals(callback("cb", "\"false\"", JSUtil.OK), last());
        shadowOf(page.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        plugin.testCaremaAndMicrophone(webview, args("cb"));
        assertEquals(callback("cb", "\"true\"", JSUtil.OK), last());
    }

    @Test
    public void callEndsWithTrueOnce() {
        plugin.callObserverOne(webview, args("cb", "10086"));
        // callObserverOne must dial the number with ACTION_CALL as well as watch the call state.
        Intent call = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL + " tel:10086", call.getAction() + " " + call.getDataString());
        ShadowTelephonyManager tm = shadowOf(page.getSystemService(TelephonyManager.class));
        // An idle state before the line has gone off hook must not report anything.
        tm.setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertTrue(scripts.isEmpty());
        tm.setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        tm.setCallState(TelephonyManager.CALL_STATE_IDLE);
        // A second off-hook and idle pair must not add another callback, so only the first end of
        // a call is reported.
        tm.setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        tm.setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertEquals(List.of(callback("cb", "\"true\"", JSUtil.OK)), scripts);
    }

    //最近一次呼出10086的通话42秒
    public static class CallLogProvider extends ContentProvider {
        /**
         * An in-memory database created for each provider instance; its columns use the
         * CallLog.Calls names number, type, duration and date.
         */
        private final SQLiteDatabase db = SQLiteDatabase.create(null);

        public boolean onCreate() {
            db.execSQL("create table calls (number text, type integer, duration integer, date integer)");
            // Type 2 is CallLog.Calls.OUTGOING_TYPE and type 1 is INCOMING_TYPE. Among the
            // outgoing rows for 10086 the latest date is 3, which gives 42, while the newer
            // incoming row at date 4 and the other number at date 5 would give 99 or 55 if the
            // type or number filter were dropped.
            db.execSQL("insert into calls values ('10086', 2, 30, 1), ('10086', 2, 42, 3), ('10086', 2, 7, 2), ('10086', 1, 99, 4), ('10010', 2, 55, 5)");
            return true;
        }

        /**
         * Passes the plugin's projection, selection and sort order straight to SQLite and ignores
         * the URI, so the plugin's own query decides which row comes first.
         */
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return db.query("calls", projection, selection, selectionArgs, null, null, sortOrder);
        }

        /**
         * Writes are accepted but change nothing.
         */
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public String getType(Uri uri) { return null; }
        public int delete(Uri uri, String selection, String[] selectionArgs) { return 0; }
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) { return 0; }
    }

    @Test
    public void callTimeIsLatestOutgoingCallToTheNumber() {
        // Registering under CallLog.AUTHORITY sends the plugin's call-log query to this provider.
        Robolectric.setupContentProvider(CallLogProvider.class, CallLog.AUTHORITY);
        plugin.getCallTime(webview, args("cb", "10086"));
        plugin.getCallTime(webview, args("cb", "95588"));
        // The duration comes back as a bare number; a number with no outgoing rows gets an error
        // string instead.
        assertEquals(List.of(callback("cb", "42", JSUtil.OK), callback("cb", "\"no outgoing call\"", JSUtil.ERROR)), scripts);
    }

    @Test
    public void savePhotoWritesJpegToDcim() throws Exception {
        // The photo goes to public external storage, so the storage state is set to mounted first.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        plugin.savePhoto(webview, args("cb", imageFile().getPath()));
        // savePhoto answers from background work, so the test waits for a script before reading
        // it.
        idleUntil(() -> !scripts.isEmpty());
        assertEquals(callback("cb", "\"true\"", JSUtil.OK), last());
        // Only the width is checked, so this confirms that the first listed file decodes to the
        // 40-pixel-wide source, not which format it was saved in.
        File[] saved = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).listFiles();
        assertEquals(40, BitmapFactory.decodeFile(saved[0].getPath()).getWidth());
    }

    @Test
    public void getUserSetsMd5Alias() {
        // getUser hands an alias to the JPush stub, which stores it in the jpush preferences; the
        // test reads it back from there.
        plugin.getUser(webview, args("13900000000"));
        assertEquals("46eec3f33e3d86a40c914a591922f420",
                page.getSharedPreferences("jpush", Context.MODE_PRIVATE).getString("alias", null));
    }

    @Implements(Geocoder.class)
    public static class HangzhouGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.CHINA);
            // The expected address later lacks this leading country name, so getLocation is
            // expected to strip it.
            address.setAddressLine(0, "中国浙江省杭州市西湖区文三路90号");
            return List.of(address);
        }
    }

    @Test
    @Config(shadows = HangzhouGeocoder.class)
    public void locationIsSentOnceAtTheFirstFix() {
        // Two requests must still produce only one callback.
        plugin.getLocation(webview, args("cb"));
        plugin.getLocation(webview, args("cb"));
        // No fix is known yet, so the location stub reports an empty location, which must not be
        // sent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(scripts.isEmpty());
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.28);
        fix.setLongitude(120.12);
        // The fix reaches the plugin only because the location stub repeats its report, which it
        // does only with a scan span of at least 1000 ms, and it reads the GPS provider only when
        // openGps is set.
        shadowOf(page.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        String location = "{\"address\":\"浙江省杭州市西湖区文三路90号\",\"lat\":\"30.28\",\"lon\":\"120.12\"}";
        // The location object goes to the page as a quoted JSON string, with latitude and
        // longitude as strings.
        assertEquals(List.of(callback("cb", JSONObject.quote(location), JSUtil.OK)), scripts);
    }

    @Test
    public void trackStartsGatheringAndStopsTraceAfterGathering() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream system = System.out;
        // The plugin's trace listener prints its reports to System.out, so the output is captured
        // here and restored afterwards.
        System.setOut(new PrintStream(out, true));
        plugin.startTrack(webview, args("car-01"));
        plugin.stopTrack(webview, args());
        // A fresh plugin with an empty entity name makes the trace stub fail startTrace with
        // status 1.
        new PGPlugintest().startTrack(webview, args(""));
        System.setOut(system);
        // Runs of underscores become single spaces, so the numbers in each report can be matched
        // as separate words.
        String reports = out.toString().replaceAll("_+", " ");
        // The first plugin's reports must appear in this order, followed by the second plugin's
        // error code 1; the next assertion forbids any report containing 4 after that error.
        assertTrue(reports, reports.matches("(?s).* 4 0 .* 开启采集 .* 5 0 .* 3 0 .*错误码：1.*"));
        assertFalse(reports, reports.matches("(?s).*错误码：1.* 4 .*"));
    }

    /**
     * Checks that an activity of the given type was started, runs it with the same intent so that
     * its onCreate launches its own request, then returns the given result for that request and
     * expects the activity to finish.
     */
    private void answer(Class<? extends Activity> type, int resultCode, Intent data) {
        Intent started = shadowOf(page).getNextStartedActivity();
        assertEquals(type.getName(), started.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(type, started).setup().get();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, resultCode, data);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void qrScanDecodesTheCodeInThePicture() throws Exception {
        // The picture must arrive as a Bitmap in the data extra, as a camera thumbnail would, so
        // the code is drawn into one.
        BitMatrix matrix = new QRCodeWriter().encode("ROOM-12", BarcodeFormat.QR_CODE, 200, 200);
        Bitmap code = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        // Index i maps to x = i % 200 and y = i / 200; for example, i = 201 gives pixel (1, 1).
        for (int i = 0; i < 200 * 200; i++) {
            code.setPixel(i % 200, i / 200, matrix.get(i % 200, i / 200) ? Color.BLACK : Color.WHITE);
        }
        plugin.getQrCode(webview, args("qr"));
        answer(QRScanActivity.class, Activity.RESULT_OK, new Intent().putExtra("data", code));
        assertEquals(callback("qr", "\"ROOM-12\"", JSUtil.OK), last());
        // An all-white picture holds no code, so decoding fails and the error callback says no
        // result.
        code.eraseColor(Color.WHITE);
        plugin.getQrCode(webview, args("qr"));
        answer(QRScanActivity.class, Activity.RESULT_OK, new Intent().putExtra("data", code));
        assertEquals(callback("qr", "\"no result\"", JSUtil.ERROR), last());
    }

    private int calledBackPixel() throws Exception {
        // The second comma-separated field of the callback script is the quoted file path, which
        // is parsed as JSON to remove the quotes; (20, 15) is the centre of the 40 by 30 pictures.
        String path = new JSONArray("[" + last().split(",")[1] + "]").getString(0);
        return BitmapFactory.decodeFile(path).getPixel(20, 15);
    }

    @Test
    public void cameraAndGalleryPicturesAreCalledBackAsFiles() throws Exception {
        Bitmap taken = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        taken.eraseColor(Color.BLACK);
        plugin.openCamera(webview, args("img"));
        answer(CameraActivity.class, Activity.RESULT_OK, new Intent().putExtra("data", taken));
        // A solid black picture comes through the JPEG save unchanged at its centre pixel.
        assertEquals(Color.BLACK, calledBackPixel());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // PhotoActivity reads the pick through the content resolver, so the picked URI is bound to
        // the red PNG's bytes; those bytes are copied unchanged into a .jpg-named file, and
        // BitmapFactory still decodes it by its content.
        shadowOf(page.getContentResolver()).registerInputStream(picked, new FileInputStream(imageFile()));
        plugin.openPhoto(webview, args("img"));
        answer(PhotoActivity.class, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(Color.RED, calledBackPixel());
        plugin.openPhoto(webview, args("img"));
        // A cancelled pick with no data must report cancelled rather than no result.
        answer(PhotoActivity.class, Activity.RESULT_CANCELED, null);
        assertEquals(callback("img", "\"cancelled\"", JSUtil.ERROR), last());
    }

    @Test
    public void livePushesToTheUrlUntilDestroyed() {
        plugin.testLivePush(webview, args("rtmp://127.0.0.1/live/test"));
        // setup runs onCreate, where the pusher stub logs the start, and destroy runs onDestroy,
        // where it logs the stop.
        ActivityController<LiveActivity> live = Robolectric.buildActivity(LiveActivity.class, shadowOf(page).getNextStartedActivity()).setup();
        live.destroy();
        List<String> logs = ShadowLog.getLogsForTag("TXLivePusher").stream().map(log -> log.msg).toList();
        assertTrue(logs.toString(), logs.containsAll(List.of("pushing to rtmp://127.0.0.1/live/test",
                "stopped pushing to rtmp://127.0.0.1/live/test")));
        // The pusher stub rejects an empty URL, so the activity shows the empty URL in a toast and
        // finishes during setup.
        plugin.testLivePush(webview, args(""));
        assertTrue(Robolectric.buildActivity(LiveActivity.class, shadowOf(page).getNextStartedActivity()).setup().get().isFinishing());
        assertEquals("推流地址无效：", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareSendsImageToWeChat() throws Exception {
        // Reads the SDK's private WX_APP_SIGNATURE so that the installed com.tencent.mm package
        // carries the signature the SDK checks and the share can reach WeChat.
        java.lang.reflect.Field signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        signature.setAccessible(true);
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.signatures = new Signature[] {new Signature((String) signature.get(null))};
        shadowOf(page.getPackageManager()).installPackage(weChat);
        plugin.shareWithImg(webview, args("cb", "1", imageFile().getPath()));
        Intent[] sent = new Intent[1];
        // The request is started from the application's context, possibly after background work,
        // so the test polls the application's shadow.
        idleUntil(() -> (sent[0] = shadowOf(page.getApplication()).getNextStartedActivity()) != null);
        assertEquals("com.tencent.mm", sent[0].getComponent().getPackageName());
        // The request is rebuilt from the intent's extras; the shared item must be an image
        // object, and the content extra must name the app ID.
        SendMessageToWX.Req req = new SendMessageToWX.Req(sent[0].getExtras());
        assertEquals("weixin://sendreq?appid=wx0000000000000000", sent[0].getStringExtra("_mmessage_content"));
        assertTrue(req.message.mediaObject instanceof WXImageObject);
    }
}
