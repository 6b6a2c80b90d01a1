/*
 * Holds a conversation user list reply: a numeric result code and one entry per user.
 */
package com.dorvatra.modulesapp_qiye.moudle;

import java.util.List;

/**
 * 会话用户列表
 */
public class RyListBean {
    private int result;
    private List<DataBean> data;

    public int getResult() {
        return result;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One conversation partner: the chat target id, a display name and a portrait.
     */
    public static class DataBean {
        private String targetId;
        private String name;
        private String portrait;

        public String getTargetId() {
            return targetId;
        }

        public String getName() {
            return name;
        }

        public String getPortrait() {
            return portrait;
        }
    }
}
