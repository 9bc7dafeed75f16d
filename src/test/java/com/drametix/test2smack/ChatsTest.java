package com.drametix.test2smack;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.jivesoftware.smack.AbstractXMPPConnection;
import org.jivesoftware.smack.chat2.ChatManager;
import org.jivesoftware.smack.packet.Message;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ChatsTest extends AppTest {
    static final String BOB = "Bob | Online | No new message";
    static final String CAROL = "carol@msg.chatserver.example | Offline | No new message";

    @Test
    public void chatsRoomsShowsContactsAndRoomsTabs() throws Exception {
        ChatsRooms screen = openChatsRooms();
        TabLayout tabs = screen.findViewById(R.id.tabs);
        assertEquals(2, tabs.getTabCount());
        assertEquals(screen.getString(R.string.tab_text_1), tabs.getTabAt(0).getText().toString());
        assertEquals(screen.getString(R.string.tab_text_2), tabs.getTabAt(1).getText().toString());
        assertNotNull(screen.findViewById(R.id.chatsListLayout));
        assertNotNull(screen.findViewById(R.id.roomsListLayout));
    }

    @Test
    public void contactsFollowNewMessagesAndPresenceUntilClosed() throws Exception {
        ChatsRooms screen = openChatsRooms();
        LinearLayout list = screen.findViewById(R.id.chatsListLayout);
        assertEquals(Arrays.asList(BOB, CAROL), rows(list));

        send(bob, "alice", "Hi Alice");
        waitFor(() -> rows(list).contains("Bob | Online | New message: Hi Alice"));
        AbstractXMPPConnection carol = connect("carol");
        waitFor(() -> rows(list).contains(CAROL.replace("Offline", "Online")));

        chatsRooms.destroy(); // a closed screen draws its list no more
        list.removeAllViews();
        carol.disconnect();
        Thread.sleep(6000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, list.getChildCount());
    }

    @Test
    public void searchFiltersByJidAndEmptyFieldRestoresTheList() throws Exception {
        ChatsRooms screen = openChatsRooms();
        LinearLayout list = screen.findViewById(R.id.chatsListLayout);
        EditText search = screen.findViewById(R.id.search_edit_text);
        search.setText("carol@");
        waitFor(() -> rows(list).equals(Arrays.asList(CAROL)));
        search.setText("nobody");
        waitFor(() -> rows(list).isEmpty());
        search.setText("");
        waitFor(() -> rows(list).equals(Arrays.asList(BOB, CAROL)));

        AbstractXMPPConnection carol = connect("carol"); // presence changes are followed
        waitFor(() -> rows(list).contains(CAROL.replace("Offline", "Online")));
        carol.disconnect();
    }

    @Test
    public void onlineContactsAreSortedFirst() {
        List<ChatItem> items = new ArrayList<>();
        for (String status : new String[]{"Offline", "Online", "Offline", "Online"}) {
            ChatItem item = new ChatItem();
            item.status = status;
            items.add(item);
        }
        Collections.sort(items, new StatusComparator());
        assertEquals("Online", items.get(1).status);
        assertEquals("Offline", items.get(2).status);
    }

    @Test
    public void chatShowsArchiveReceivesAndSends() throws Exception {
        ChatsRooms screen = openChatsRooms();
        send(bob, "alice", "Earlier message");
        LinearLayout list = screen.findViewById(R.id.chatsListLayout);
        list.getChildAt(rows(list).indexOf(BOB)).performClick();
        Intent open = shadowOf(screen).getNextStartedActivity();
        ActivityController<ChatActivity> opened = Robolectric.buildActivity(ChatActivity.class, open).setup();
        ChatActivity chat = opened.get();
        LinearLayout messages = chat.findViewById(R.id.chatLayout);
        assertTrue(rows(messages).contains("bob@msg.chatserver.example:  | Earlier message"));

        AbstractXMPPConnection carol = connect("carol"); // another contact's message stays out of this chat
        send(carol, "alice", "Carol's message");
        carol.disconnect();
        send(bob, "alice", "Live message");
        waitFor(() -> rows(messages).contains("bob@msg.chatserver.example:  | Live message"));
        assertFalse(rows(messages).contains("carol@msg.chatserver.example:  | Carol's message"));

        List<Message> got = new ArrayList<>();
        ChatManager.getInstanceFor(bob).addIncomingListener((from, message, c) -> got.add(message));
        EditText text = chat.findViewById(R.id.testView);
        text.setText("Reply from Alice");
        chat.findViewById(R.id.btnSendMessage).performClick();
        assertEquals("", text.getText().toString());
        assertTrue(rows(messages).contains("alice@msg.chatserver.example:  | Reply from Alice"));
        waitFor(() -> !got.isEmpty() && got.get(0).getBody().equals("Reply from Alice"));

        int shown = messages.getChildCount(); // a closed chat takes no more messages
        opened.destroy();
        LinearLayout again = Robolectric.buildActivity(ChatActivity.class, open).setup().get().findViewById(R.id.chatLayout);
        send(bob, "alice", "After closing");
        waitFor(() -> rows(again).contains("bob@msg.chatserver.example:  | After closing"));
        assertEquals(shown, messages.getChildCount());
    }
}
