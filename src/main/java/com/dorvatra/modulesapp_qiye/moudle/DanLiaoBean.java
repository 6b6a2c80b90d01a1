/*
 * Holds the person on the other side of a one-to-one chat: display name, user id and avatar.
 */
package com.dorvatra.modulesapp_qiye.moudle;

/**
 * 单聊对象
 */
public class DanLiaoBean {
    private String name;
    private String userId;
    private String avatar;

    public String getName() {
        return name;
    }

    public String getUserId() {
        return userId;
    }

    public String getAvatar() {
        return avatar;
    }
}
