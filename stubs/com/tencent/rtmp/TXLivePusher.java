// Stand-in for the Tencent LiteAV SDK's live pusher: its engine is a device, so this only logs what it pushes.
package com.tencent.rtmp;

import android.content.Context;
import android.util.Log;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXLivePusher {
    private String url;

    public TXLivePusher(Context context) {
    }

    public void startCameraPreview(TXCloudVideoView view) {
    }

    public int startPusher(String url) {
        if (url == null || !url.startsWith("rtmp://")) {
            return -1;
        }
        this.url = url;
        Log.i("TXLivePusher", "pushing to " + url);
        return 0;
    }

    public void stopPusher() {
        if (url != null) {
            Log.i("TXLivePusher", "stopped pushing to " + url);
            url = null;
        }
    }

    public void stopCameraPreview(boolean isNeedClearLastImg) {
    }
}
