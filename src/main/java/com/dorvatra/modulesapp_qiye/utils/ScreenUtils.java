/*
 * Reads the screen width in pixels from the display metrics of the context's resources.
 */
package com.dorvatra.modulesapp_qiye.utils;

import android.content.Context;

public class ScreenUtils {

    /**
     * 屏幕宽度(像素)
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
