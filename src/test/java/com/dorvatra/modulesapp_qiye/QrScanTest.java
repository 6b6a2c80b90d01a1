/*
 * Checks the page's scanQrcode call under Robolectric. Without the camera permission it must only
 * request CAMERA; with permissions, scan sets the CaptureActivity.CAMERA_PICTURE system property
 * to a picture's path, makes the call, opens the capture screen and returns its result to the
 * page. The page's last loaded URL then shows what the scan sent back. qrPicture draws either a QR
 * code or a blank white square into a PNG in a temporary folder that JUnit removes after each
 * test.
 */
package com.dorvatra.modulesapp_qiye;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.activity.CaptureActivity;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QrScanTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void withoutTheCameraPermissionScanAsksForItAndOpensNothing() throws Exception {
        Page page = new Page();
        page.call("scanQrcode");
        assertArrayEquals(new String[]{Manifest.permission.CAMERA},
                shadowOf(page.activity).getLastRequestedPermission().requestedPermissions);
        // Drains every intent the page started; each must have no component, so no screen, the
        // scanner included, was opened by class.
        for (Intent started; (started = shadowOf(page.activity).getNextStartedActivity()) != null; ) {
            assertNull(started.getComponent());
        }
    }

    @Test
    public void theScannedTextReachesThePageQuoted() throws Exception {
        Page page = new Page(Page.PERMISSIONS);
        scan(page, qrPicture("job \"42\" 企业", 200));
        // The text arrives as a JavaScript string literal: its inner quotes are escaped with a
        // backslash, and the non-ASCII characters pass through unchanged.
        assertEquals("javascript:qrCodeResult(\"job \\\"42\\\" 企业\")", page.lastUrl());
    }

    @Test
    public void aPictureWithoutACodeSendsNothing() throws Exception {
        Page page = new Page(Page.PERMISSIONS);
        scan(page, qrPicture(null, 200));
        // The last URL is still Page.HOME, so no JavaScript result was loaded after a picture with
        // no code.
        assertEquals(Page.HOME, page.lastUrl());
    }

    private void scan(Page page, File picture) throws Exception {
        // Set before the call, because the capture screen that the call starts is the one that
        // must find this path.
        System.setProperty(CaptureActivity.CAMERA_PICTURE, picture.getPath());
        page.call("scanQrcode");
        CaptureActivity capture = Page.open(page.activity, CaptureActivity.class).get();
        Page.returnResult(page.activity, capture);
    }

    /** A picture of the QR code of text, or a blank one for null. */
    private File qrPicture(String text, int size) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        if (text != null) {
            // The UTF-8 character set hint makes the non-ASCII part of the test text encode as
            // UTF-8 bytes.
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size,
                    java.util.Collections.singletonMap(com.google.zxing.EncodeHintType.CHARACTER_SET, "UTF-8"));
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    // The matrix was asked for size by size, so each cell maps straight to a
                    // pixel; unset cells stay white.
                    if (matrix.get(x, y)) {
                        bitmap.setPixel(x, y, Color.BLACK);
                    }
                }
            }
        }
        File file = folder.newFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the black and white modules are kept exactly; Android ignores
            // the quality of 100 for PNG.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
