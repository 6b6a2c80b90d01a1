/*
 * Writes a bitmap as a JPEG at quality 90 into the app's files directory and returns the new
 * file's path.
 */
package com.dorvatra.modulesapp_qiye.aliyunvideo;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class GetImagePath {

    /**
     * 把视频截图存为应用目录下的 jpg 文件，返回文件路径；没有截图时文件为空
     */
    public static String saveBitmap(Context context, Bitmap bitmap) {
        // A later call in the same millisecond gets the same name and overwrites the earlier file.
        File file = new File(context.getFilesDir(), "thumb_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (bitmap != null) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        } catch (IOException e) {
            // The failure is only printed, and the path is still returned.
            e.printStackTrace();
        }
        return file.getPath();
    }
}
