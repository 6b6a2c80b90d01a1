// Stand-in for the RongCloud IM SDK's client types (not served), and for the IM server's tokens:
// issueToken is what the stand-in portal service hands out for a user, and userOf reads one back.
package io.rong.imlib;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class RongIMClient {
    private static final String TOKEN_PREFIX = "im1.";

    public static String issueToken(String userId) {
        return TOKEN_PREFIX + Base64.getUrlEncoder().encodeToString(userId.getBytes(StandardCharsets.UTF_8));
    }

    /** The user a token was issued for, or null for a token that the stand-in did not issue. */
    public static String userOf(String token) {
        if (token == null || !token.startsWith(TOKEN_PREFIX)) {
            return null;
        }
        try {
            String userId = new String(Base64.getUrlDecoder().decode(token.substring(TOKEN_PREFIX.length())),
                    StandardCharsets.UTF_8);
            return userId.isEmpty() ? null : userId;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public enum ErrorCode {
        NOT_CONNECTED
    }

    public abstract static class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class ConnectCallback extends ResultCallback<String> {
        public abstract void onTokenIncorrect();
    }
}
