/*
 * Carries the chat login a page hands over: a token and a device string.
 */
package com.dorvatra.modulesapp_qiye.moudle;

/**
 * 页面传来的融云登录信息
 */
public class RongYunBean {
    private String token;
    private String device;

    public String getToken() {
        return token;
    }

    public String getDevice() {
        return device;
    }
}
