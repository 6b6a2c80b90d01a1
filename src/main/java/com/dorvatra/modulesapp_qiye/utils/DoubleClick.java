package com.dorvatra.modulesapp_qiye.utils;

import android.content.Context;
import android.widget.Toast;

import java.util.Timer;
import java.util.TimerTask;

public class DoubleClick {
    private static Boolean isExit = false;

    private int clickCount;
    Timer tExit = null;

    /**
     * Returns false on the first call and starts a 400 ms timer that resets clickCount. A second call
     * before that reset returns true. The reset runs on the Timer's own thread.
     */
    private boolean isdouble_click() {
        boolean doubles;
        if (clickCount < 1) {
            tExit = new Timer();
            tExit.schedule(new TimerTask() {
                @Override
                public void run() {
                    clickCount = 0; // 如果没有第二次点击就把标志位置为初值
                }
            }, 400);
            clickCount++;
            doubles = false;
        } else {
            doubles = true;
        }
        return doubles;
    }

    /**
     * 双击退出功能
     */
    public static Boolean exitBy2Click(Context context) {
        if (!isExit) {
            isExit = true; // 准备退出

            // Remind user click again
            Toast.makeText(context, "再按一次退出程序", Toast.LENGTH_SHORT).show();

            // Arms the exit for 2000 ms. A second call inside that window takes the else branch
            // and shows no toast. The timer's thread ends once it has run.
            Timer tExit = new Timer();
            tExit.schedule(new TimerTask() {
                @Override
                public void run() {
                    isExit = false; // 取消退出
                    tExit.cancel();
                }
            }, 2000); // 如果2秒钟内没有再次按下，则取消退出

        } else {
            isExit = true;
        }
        return isExit;
    }


}
