/*
 * Opens one conversation with the contact in XMPPClass.chatJid: shows recent history, then appends
 * incoming messages from that contact and the user's own sent lines as rows in chatLayout. The
 * field initializers read XMPPClass statics when the activity is constructed, so the connection,
 * chat manager and chatJid must be ready before launch. The incoming listener is added in
 * createMessageForm and removed in onDestroy.
 */
package com.drametix.test2smack;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.jivesoftware.smack.AbstractXMPPConnection;
import org.jivesoftware.smack.chat2.Chat;
import org.jivesoftware.smack.chat2.ChatManager;
import org.jivesoftware.smack.chat2.IncomingChatMessageListener;
import org.jivesoftware.smack.packet.Message;
import org.jxmpp.jid.EntityBareJid;

public class ChatActivity extends AppCompatActivity {
    TextView tView;
    LinearLayout chatLayout;

    AbstractXMPPConnection connect = XMPPClass.connection;
    ChatManager chatManager = XMPPClass.chatManager;

    EntityBareJid jid = XMPPClass.chatJid;

    /**
     * The chat is bound once here, so the partner can't change for the life of the activity.
     */
    Chat chat = chatManager.chatWith(jid);
    IncomingChatMessageListener messageListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        tView = findViewById(R.id.testView);
        chatLayout = findViewById(R.id.chatLayout);

        createMessageForm();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        chatManager.removeIncomingListener(messageListener);
    }

    public void sendMessage(View view) throws Exception {
        String text = tView.getText().toString();
        chat.send(text);
        // The own line is drawn only after send returns, so a send that throws adds nothing and
        // keeps the input text.
        addMessage(connect.getUser().asBareJid().toString(), text, false);
        tView.setText("");
    }

    public void createMessageForm() {
        try {
            // Must run before the loop below, which reads XMPPClass.messages; 15 is the count
            // passed for this chat.
            XMPPClass.CreateChatListMessage(XMPPClass.chatJid, 15);
            // Show the last messages of this chat
            for (Message message : XMPPClass.messages) {
                String from = message.getFrom().asBareJid().toString().trim();

                // You have send message
                if (from.equals(XMPPClass.myJid.asEntityBareJidString().trim())) {
                    addMessage(message.getFrom().asBareJid().toString(),
                            message.getBody(),
                            false);
                } else {
                    // You have got message
                    addMessage(message.getFrom().asBareJid().toString(),
                            message.getBody(),
                            true);
                }
            }

            // Registered only after the history is drawn and only if nothing above threw; an
            // exception skips the live listener as well.
            runMessageListener();
        } catch (Exception ignored) {
        }
    }

    public void runMessageListener() {
        messageListener = new IncomingChatMessageListener() {
            public void newIncomingMessage(EntityBareJid from, Message message, Chat chat) {
                if (!from.equals(jid)) return; // a message of another chat
                runOnUiThread(new Runnable() { // Views may only be changed on the UI thread
                    public void run() {
                        addMessage(from.asBareJid().toString(), message.getBody(), true);
                        System.out.println("New message from:" + from + ": " + message.toXML().toString());
                    }
                });
            }
        };
        chatManager.addIncomingListener(messageListener);
    }

    /**
     * A true black draws the sender name in black for received messages, and false draws it green
     * for the user's own. Each row is a default horizontal LinearLayout holding the name, then the
     * body.
     */
    public void addMessage(String from, String body, boolean black) {
        TextView fromName = new TextView(this);
        TextView bodyView = new TextView(this);
        LinearLayout linearLayout = new LinearLayout(this);

        fromName.setText(from + ": ");
        fromName.setTextSize(16);
        fromName.setTypeface(null, Typeface.BOLD);

        if (black) {
            fromName.setTextColor(Color.parseColor("#000000"));
        } else {
            fromName.setTextColor(Color.parseColor("#006000"));
        }

        bodyView.setText(body);
        bodyView.setTextSize(14);
        bodyView.setTextColor(Color.parseColor("#000000"));

        linearLayout.addView(fromName);
        linearLayout.addView(bodyView);
        chatLayout.addView(linearLayout);
    }
}
