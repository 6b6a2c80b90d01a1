// Stand-in for the QR scanning screen of a zxing-based library (not served). The camera is a device:
// the stand-in's camera frame is the picture file that the system property "qrcode.camera.picture"
// names. It decodes the QR code in that picture with zxing's core and finishes with RESULT_OK and
// the text as "qr_scan_result"; a picture without a code, or none, finishes with RESULT_CANCELED.
package com.google.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.ReaderException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

public class CaptureActivity extends Activity {
    public static final String CAMERA_PICTURE = "qrcode.camera.picture";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String picture = System.getProperty(CAMERA_PICTURE);
        Bitmap frame = picture == null ? null : BitmapFactory.decodeFile(picture);
        setResult(RESULT_CANCELED);
        if (frame != null) {
            int[] pixels = new int[frame.getWidth() * frame.getHeight()];
            frame.getPixels(pixels, 0, frame.getWidth(), 0, 0, frame.getWidth(), frame.getHeight());
            BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(frame.getWidth(), frame.getHeight(), pixels)));
            try {
                String text = new QRCodeReader().decode(bitmap).getText();
                setResult(RESULT_OK, new Intent().putExtra("qr_scan_result", text));
            } catch (ReaderException e) {
                // no code in the frame
            }
        }
        finish();
    }
}
