/*
 * Declares two methods that a WebView can call from page scripts, because each carries
 * @JavascriptInterface; a script can reach them only once an instance has been registered with
 * addJavascriptInterface.
 */
package com.dorvatra.modulesapp_qiye.aliyunvideo;

import android.webkit.JavascriptInterface;

public class NetworkMethod {
    /**
     * JS方法,供JS代码调用
     */
    @JavascriptInterface
    public void showToast(String param) {
    }

    @JavascriptInterface
    public void sub(int a,int b){

    }
}
