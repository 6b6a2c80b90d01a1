/*
 * Holds what a share shows: link, title, description and icon.
 */
package com.dorvatra.modulesapp_qiye.moudle;

/**
 * 分享内容
 */
public class ShareDataBean {
    private String link;
    private String title;
    private String desc;
    private String icon;

    public String getLink() {
        return link;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getIcon() {
        return icon;
    }
}
