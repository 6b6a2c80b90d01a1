/*
 * Copies the "AliyunDemo" asset tree, file by file, into a folder of the same name in the cache
 * directory.
 */
package com.dorvatra.modulesapp_qiye.aliyunvideo;

import android.content.Context;
import android.content.res.AssetManager;

import com.aliyun.common.utils.StorageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Utils {

    /**
     * 把 assets 中的 AliyunDemo 目录(滤镜等)复制到缓存目录下的 AliyunDemo
     */
    public static void copyAll(Context context) {
        // Runs the full copy on every call and overwrites files already there.
        File target = new File(StorageUtils.getCacheDirectory(context), "AliyunDemo");
        copy(context.getAssets(), "AliyunDemo", target);
    }

    private static void copy(AssetManager assets, String path, File target) {
        try {
            String[] children = assets.list(path);
            // An asset path that lists no children is treated as a file and copied. For example,
            // "AliyunDemo/a/b" becomes cache/AliyunDemo/a/b.
            if (children == null || children.length == 0) {
                target.getParentFile().mkdirs();
                InputStream in = assets.open(path);
                OutputStream out = new FileOutputStream(target);
                byte[] buffer = new byte[1024];
                int length;
                // read returns -1 at the end of the stream, so the loop stops there.
                while ((length = in.read(buffer)) > 0) {
                    out.write(buffer, 0, length);
                }
                out.close();
                in.close();
                return;
            }
            // Each child has its own try, so a failed file stops only its own copy and the
            // siblings go on.
            for (String child : children) {
                copy(assets, path + "/" + child, new File(target, child));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
