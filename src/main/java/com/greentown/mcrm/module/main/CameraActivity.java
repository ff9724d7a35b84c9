/*
 * Takes a photo with the default capture intent, saves the returned Bitmap as a JPEG file, and
 * answers the page with that file's path under the image callback ID.
 */
package com.greentown.mcrm.module.main;

import android.content.Intent;
import android.graphics.Bitmap;

import com.example.H5PlusPlugin.PGPlugintest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

//拍照
public class CameraActivity extends PictureActivity {

    @Override
    protected String callbackId() {
        return PGPlugintest.getimgUrlId();
    }

    @Override
    protected String answer(Intent data) throws IOException {
        // Without an output URI the camera returns only a small Bitmap in the data extra; null
        // means no picture, and the base class then reports no result.
        Bitmap picture = data.getParcelableExtra("data");
        if (picture == null) {
            return null;
        }
        File file = newPictureFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        return file.getAbsolutePath();
    }
}
