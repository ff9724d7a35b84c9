/*
 * Shows a camera preview and pushes live video to the url extra of the starting intent; onDestroy
 * stops the push and then the preview.
 */
package com.greentown.mcrm.module.main;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.rtmp.TXLivePusher;
import com.tencent.rtmp.ui.TXCloudVideoView;

//直播推流
public class LiveActivity extends Activity {
    private TXLivePusher pusher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TXCloudVideoView preview = new TXCloudVideoView(this);
        setContentView(preview);
        pusher = new TXLivePusher(this);
        pusher.startCameraPreview(preview);
        String url = getIntent().getStringExtra("url");
        // A non-zero return means startPusher refused the URL, so the URL is shown in a toast and
        // the activity closes at once.
        if (pusher.startPusher(url) != 0) {
            Toast.makeText(this, "推流地址无效：" + url, Toast.LENGTH_LONG).show();
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Stopping the push before the preview ends the stream before its camera source; the true
        // argument also clears the last frame.
        pusher.stopPusher();
        pusher.stopCameraPreview(true);
        super.onDestroy();
    }
}
