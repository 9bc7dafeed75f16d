/*
 * Activity for one group room that takes XMPPClass.activeMuc at construction, draws the last
 * archive page of messages, and then appends live messages through a listener it removes in
 * onDestroy. Sent messages go to the room and are also appended locally in green. XMPP_JoinRoom
 * sets activeMuc, so it must run before this activity is launched.
 */
package com.drametix.test2smack;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.List;

import org.jivesoftware.smack.MessageListener;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.muc.MultiUserChat;

public class Room extends AppCompatActivity {

    public EditText roomMessageET;
    public LinearLayout roomLayout;
    /**
     * Read once in the constructor, so changing XMPPClass.activeMuc later does not affect an open
     * Room.
     */
    public MultiUserChat thisMuc;
    MessageListener messageListener;

    public Room() {
        thisMuc = XMPPClass.activeMuc;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_room);

        roomMessageET = findViewById(R.id.roomMessageView);
        roomLayout = findViewById(R.id.roomLayout);

        // Asks the room's archive for its last page of 10 messages.
        List<Message> messages = XMPPClass.CreateRoomListMessage(10, thisMuc);

        // the archive query returns null when it fails
        if (messages != null) {
            for (Message message : messages) {
                String from = message.getFrom().asBareJid().toString().trim();
                // An archived message whose bare sender JID equals the user's own bare JID gets a
                // green name (black=false); any other gets a black one.
                if (from.equals(XMPPClass.myJid.asEntityBareJidString().trim())) {
                    addMessage(message.getFrom().getResourceOrEmpty().toString(), message.getBody(), false);
                }
                else {
                    addMessage(message.getFrom().getResourceOrEmpty().toString(), message.getBody(), true);
                }
            }
        }
        runMessageListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The room object outlives the activity, so without this the listener would keep adding
        // views to a destroyed layout.
        thisMuc.removeMessageListener(messageListener);
    }

    /**
     * black picks only the sender colour: true gives black, false gives green #006000, and the
     * body is always black. Each message becomes a vertical block of name, then body, appended to
     * roomLayout.
     */
    public void addMessage(String from, String body, boolean black) {
        TextView fromTV = new TextView(this);
        TextView bodyTV = new TextView(this);
        LinearLayout linearLayout = new LinearLayout(this);

        fromTV.setText(from + ": ");
        fromTV.setTextSize(16);
        fromTV.setTypeface(null, Typeface.BOLD);
        if (black) fromTV.setTextColor(Color.parseColor("#000000"));
        else fromTV.setTextColor(Color.parseColor("#006000"));

        bodyTV.setText(body);
        bodyTV.setTextSize(14);
        bodyTV.setTextColor(Color.parseColor("#000000"));

        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.addView(fromTV);
        linearLayout.addView(bodyTV);

        roomLayout.addView(linearLayout);
    }

    public void runMessageListener() {
        messageListener = new MessageListener() {
            @Override
            public void processMessage(Message message) {
                // Room message callbacks arrive off the UI thread, so the view change is posted to
                // it.
                Room.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Null or empty bodies are skipped; live messages always get a black name
                        // taken from the sender's nickname resource.
                        if (message.getBody() != null && !message.getBody().isEmpty())
                            addMessage(message.getFrom().getResourceOrEmpty().toString(), message.getBody(), true);
                    }
                });
            }
        };
        thisMuc.addMessageListener(messageListener);
    }

    public void sendMessage(View v) {
        try {
            String msg = roomMessageET.getText().toString();
            thisMuc.sendMessage(msg);
            // The local copy is labelled with the user's bare JID in green. If sendMessage throws,
            // both this step and clearing the field are skipped, so the text stays for another
            // try.
            addMessage(XMPPClass.myJid.asBareJid().toString(), msg, false);
            roomMessageET.setText("");
        }
        catch (Exception ex) {
            System.out.println(ex.getMessage());
        }
    }
}
