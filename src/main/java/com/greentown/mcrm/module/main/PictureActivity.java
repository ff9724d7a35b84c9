/*
 * Base for activities that ask the camera or gallery for a picture and pass the outcome to the
 * page. onCreate launches request(); onActivityResult has the subclass's answer() turn the
 * returned intent into a string and sends it to the page held by PGPlugintest under the subclass's
 * callbackId(). The activity then finishes, so each instance serves one request.
 */
package com.greentown.mcrm.module.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import com.example.H5PlusPlugin.PGPlugintest;

import io.dcloud.common.util.JSUtil;

import java.io.File;
import java.io.IOException;

//向相机或图库要图片，结果回调给页面
public abstract class PictureActivity extends Activity {

    protected Intent request() {
        return new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
    }

    protected abstract String callbackId();

    //给页面的结果，没有时为null
    protected abstract String answer(Intent data) throws IOException;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A restored instance has already launched its request, so the request is launched only on
        // first creation and not again after a configuration change.
        if (savedInstanceState == null) {
            startActivityForResult(request(), 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        String answer = null;
        try {
            // answer() runs only for an OK result that carries data; an IOException counts as no
            // answer. The requestCode is not checked.
            answer = resultCode == RESULT_OK && data != null ? answer(data) : null;
        } catch (IOException e) {
            Log.w("PictureActivity", e);
        }
        if (answer != null) {
            JSUtil.execCallback(PGPlugintest.getWebView(), callbackId(), answer, JSUtil.OK, false);
        } else {
            // An OK result without an answer reports no result, and any other result reports
            // cancelled; both go out with error status and keepCallback false.
            JSUtil.execCallback(PGPlugintest.getWebView(), callbackId(), resultCode == RESULT_OK ? "no result" : "cancelled", JSUtil.ERROR, false);
        }
        finish();
    }

    protected File newPictureFile() {
        // The file goes in the app's own Pictures directory on external storage and is named by
        // the current time in milliseconds.
        return new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), System.currentTimeMillis() + ".jpg");
    }
}
