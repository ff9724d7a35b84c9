/*
 * Decodes a QR code from the camera thumbnail. The default capture intent returns a Bitmap, whose
 * ARGB pixels pass through ZXing's luminance source and hybrid binarizer to QRCodeReader. The
 * decoded text goes to the page under PGPlugintest's scan callback ID.
 */
package com.greentown.mcrm.module.main;

import android.content.Intent;
import android.graphics.Bitmap;

import com.example.H5PlusPlugin.PGPlugintest;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

//扫描二维码
public class QRScanActivity extends PictureActivity {

    @Override
    protected String callbackId() {
        return PGPlugintest.getCallBackId();
    }

    @Override
    protected String answer(Intent data) {
        Bitmap picture = data.getParcelableExtra("data");
        if (picture == null) {
            return null;
        }
        int width = picture.getWidth();
        int height = picture.getHeight();
        int[] pixels = new int[width * height];
        // The stride equals the width, so row y begins at index y * width of the array.
        picture.getPixels(pixels, 0, width, 0, 0, width, height);
        try {
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)))).getText();
        } catch (ReaderException e) {
            return null;
        }
    }
}
