/*
 * Gives callers the current process name through the application class by delegating to
 * MainActivity's static helper.
 */
package com.dorvatra.modulesapp_qiye.base;

import android.app.Application;
import android.content.Context;

import com.dorvatra.modulesapp_qiye.MainActivity;

public class MyApplication extends Application {

    /**
     * 当前进程名
     */
    public static String getCurProcessName(Context context) {
        return MainActivity.getCurProcessName(context);
    }
}
