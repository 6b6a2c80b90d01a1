/*
 * Holds the token reply: a result code plus the chat token and the signed-in user's id, name and
 * portrait.
 */
package com.dorvatra.modulesapp_qiye.moudle;

/**
 * getToken 接口返回的融云 token 和用户信息
 */
public class RyTokenBean {
    private int result;
    private DataBean data;

    public int getResult() {
        return result;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * The payload whose fields the login flow stores as the current user.
     */
    public static class DataBean {
        private String token;
        private String userId;
        private String uportrait;
        private String username;

        public String getToken() {
            return token;
        }

        public String getUserId() {
            return userId;
        }

        public String getUportrait() {
            return uportrait;
        }

        public String getUsername() {
            return username;
        }
    }
}
