/*
 * Keeps one process-wide context for the chat code.
 */
package com.dorvatra.modulesapp_qiye.rongyun;

import android.content.Context;

/**
 * 融云部分使用的应用上下文
 */
public class DemoContext {
    private static Context context;

    public static void init(Context context) {
        // Stores the application context, not the one passed in, so an activity handed to init is
        // not kept alive.
        DemoContext.context = context.getApplicationContext();
    }
}
