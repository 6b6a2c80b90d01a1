// Stand-in for the RongCloud IM kit (not served): the IM server and its chat screens. connect
// answers onSuccess with the user that a token of the stand-in portal service was issued for, else
// onTokenIncorrect. startPrivateChat and startConversationList start the intents
// "rong://<package>/conversation/private" and ".../conversationlist", which ConversationActivity
// shows. A run delivers an incoming message with receiveMessage; it opens or
// updates that conversation and calls the unread-count listener when its type is watched; a new
// listener hears the count of what came before it.
// Answers come on the main thread.
package io.rong.imkit;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RongIM {
    private static final RongIM instance = new RongIM();
    private static final Handler main = new Handler(Looper.getMainLooper());
    private static final Map<String, UserInfo> userInfoCache = new HashMap<>();
    private static final Map<String, Conversation> conversations = new LinkedHashMap<>();
    private static UserInfoProvider userInfoProvider;
    private static boolean cacheUserInfo;
    private static String userId;
    private static int unreadCount;
    private static OnReceiveUnreadCountChangedListener unreadListener;
    private static List<Conversation.ConversationType> unreadTypes = new ArrayList<>();

    public static RongIM getInstance() {
        return instance;
    }

    public static void init(Context context) {
    }

    public static void connect(String token, final RongIMClient.ConnectCallback callback) {
        final String user = RongIMClient.userOf(token);
        main.post(new Runnable() {
            @Override
            public void run() {
                if (user == null) {
                    callback.onTokenIncorrect();
                    return;
                }
                if (!user.equals(userId)) {
                    conversations.clear();
                    unreadCount = 0;
                }
                userId = user;
                callback.onSuccess(user);
            }
        });
    }

    public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
        userInfoProvider = provider;
        cacheUserInfo = isCacheUserInfo;
    }

    /** The name and portrait that the chat screens show for a user. */
    public static UserInfo getUserInfo(String id) {
        UserInfo info = userInfoCache.get(id);
        if (info == null && userInfoProvider != null) {
            info = userInfoProvider.getUserInfo(id);
            if (info != null && cacheUserInfo) {
                userInfoCache.put(id, info);
            }
        }
        return info;
    }

    /** Delivers a private message from another user to the connected user. */
    public static void receiveMessage(final String fromUserId) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (userId == null) {
                    return;
                }
                conversation(fromUserId);
                unreadCount++;
                tellUnreadCount();
            }
        });
    }

    private static void conversation(String targetId) {
        if (!conversations.containsKey(targetId)) {
            conversations.put(targetId, new Conversation(targetId));
        }
    }

    public void refreshUserInfoCache(UserInfo userInfo) {
        userInfoCache.put(userInfo.getUserId(), userInfo);
    }

    public void startPrivateChat(Context context, String targetId, String title) {
        conversation(targetId);
        Uri uri = Uri.parse("rong://" + context.getPackageName() + "/conversation/private").buildUpon()
                .appendQueryParameter("targetId", targetId).appendQueryParameter("title", title).build();
        context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    public void startConversationList(Context context, Map<String, Boolean> supportedConversation) {
        Uri.Builder uri = Uri.parse("rong://" + context.getPackageName() + "/conversationlist").buildUpon();
        for (Map.Entry<String, Boolean> type : supportedConversation.entrySet()) {
            uri.appendQueryParameter(type.getKey(), String.valueOf(type.getValue()));
        }
        context.startActivity(new Intent(Intent.ACTION_VIEW, uri.build()));
    }

    public void getConversationList(final RongIMClient.ResultCallback<List<Conversation>> callback) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (userId == null) {
                    callback.onError(RongIMClient.ErrorCode.NOT_CONNECTED);
                } else {
                    callback.onSuccess(new ArrayList<>(conversations.values()));
                }
            }
        });
    }

    public void setOnReceiveUnreadCountChangedListener(OnReceiveUnreadCountChangedListener listener,
                                                       Conversation.ConversationType... types) {
        unreadListener = listener;
        unreadTypes = Arrays.asList(types);
        tellUnreadCount();
    }

    /** Tells the listener the unread count, when it watches private chats and there is one. */
    private static void tellUnreadCount() {
        if (unreadListener != null && unreadCount > 0 && unreadTypes.contains(Conversation.ConversationType.PRIVATE)) {
            unreadListener.onMessageIncreased(unreadCount);
        }
    }

    public interface UserInfoProvider {
        UserInfo getUserInfo(String userId);
    }

    public interface OnReceiveUnreadCountChangedListener {
        void onMessageIncreased(int count);
    }
}
