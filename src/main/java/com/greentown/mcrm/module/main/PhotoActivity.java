/*
 * Lets the user pick an image from the gallery, copies it into a new picture file, and answers
 * with that file's path under the image callback ID.
 */
package com.greentown.mcrm.module.main;

import android.content.Intent;
import android.provider.MediaStore;

import com.example.H5PlusPlugin.PGPlugintest;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

//从图库选图
public class PhotoActivity extends PictureActivity {

    @Override
    protected Intent request() {
        // Replaces the base class's camera intent with a pick from the external images collection.
        return new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
    }

    @Override
    protected String callbackId() {
        return PGPlugintest.getimgUrlId();
    }

    @Override
    protected String answer(Intent data) throws IOException {
        if (data.getData() == null) {
            return null;
        }
        File file = newPictureFile();
        try (InputStream in = getContentResolver().openInputStream(data.getData())) {
            // Copies the raw bytes, so the file keeps the picked image's format despite its .jpg
            // name; Files.copy throws if the file already exists, and the base class logs that and
            // reports no result.
            Files.copy(in, file.toPath());
        }
        return file.getAbsolutePath();
    }
}
