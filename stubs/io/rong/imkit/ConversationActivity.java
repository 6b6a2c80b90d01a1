// Stand-in for the RongCloud IM kit's chat screens (not served): one plain screen for the intents
// that RongIM starts. "rong://<package>/conversation/private?targetId=…&title=…" shows the title and
// the other user's name and portrait address as RongIM.getUserInfo gives them;
// "rong://<package>/conversationlist" shows one row a conversation, by its user's name, and a tap
// on a row opens that private chat. No sending and no message history.
package io.rong.imkit;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.util.List;

public class ConversationActivity extends Activity {
    private LinearLayout screen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        screen = new LinearLayout(this);
        screen.setOrientation(LinearLayout.VERTICAL);
        screen.setPadding(32, 32, 32, 32);
        setContentView(screen);
        Uri uri = getIntent().getData();
        if ("/conversationlist".equals(uri.getPath())) {
            addText("会话列表");
            RongIM.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
                @Override
                public void onSuccess(List<Conversation> conversations) {
                    for (Conversation conversation : conversations) {
                        final String targetId = conversation.getTargetId();
                        final String name = nameOf(targetId);
                        addText(name).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                RongIM.getInstance().startPrivateChat(ConversationActivity.this, targetId, name);
                            }
                        });
                    }
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                }
            });
        } else {
            String targetId = uri.getQueryParameter("targetId");
            UserInfo user = RongIM.getUserInfo(targetId);
            addText(uri.getQueryParameter("title"));
            addText(nameOf(targetId));
            addText(user == null ? "" : String.valueOf(user.getPortraitUri()));
        }
    }

    /** The user's name, or the id of a user that nobody has named. */
    private static String nameOf(String targetId) {
        UserInfo user = RongIM.getUserInfo(targetId);
        return user == null ? targetId : user.getName();
    }

    private TextView addText(String text) {
        TextView view = new TextView(this);
        view.setText(text);
        view.setTextSize(18);
        view.setPadding(0, 16, 0, 16);
        screen.addView(view);
        return view;
    }
}
