package com.drametix.test2smack;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.MultiUserChatManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.jxmpp.jid.impl.JidCreate;
import org.jxmpp.jid.parts.Resourcepart;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class RoomsTest extends AppTest {
    static final String LOBBY = "LOBBY | lobby@conference.msg.chatserver.example | Connected";
    static final String SECRET = "SECRET | secret@conference.msg.chatserver.example | No access";

    /** bob's own rooms: the open "lobby", with one archived message, and the members-only "secret". */
    static MultiUserChat room(String name) throws Exception {
        makeContacts();
        MultiUserChat muc = MultiUserChatManager.getInstanceFor(bob)
                .getMultiUserChat(JidCreate.entityBareFrom(name + "@conference." + DOMAIN));
        if (!muc.isJoined()) {
            MultiUserChat.MucCreateConfigFormHandle created = muc.createOrJoin(Resourcepart.from("Bob"));
            if (name.equals("secret")) created.getConfigFormManager().makeMembersOnly().submitConfigurationForm();
            else created.makeInstant();
            if (name.equals("lobby")) muc.sendMessage("Welcome to the lobby");
        }
        return muc;
    }

    /** The room itself says something, as a server's notice: from the room's address, with no nickname. */
    static void notice(String name, String text) throws Exception {
        String room = "prosody.hosts['conference." + DOMAIN + "'].modules.muc.get_room_from_jid('" + name + "@conference." + DOMAIN + "')";
        new ProcessBuilder("prosodyctl", "--config", new File("server/work/prosody.cfg.lua").getAbsolutePath(), "shell", "> local r = " + room
                + "; r:broadcast_message(require('util.stanza').message({type = 'groupchat', from = r.jid}):tag('body'):text('" + text + "'))")
                .inheritIO().start().waitFor();
    }

    ChatsRooms openRooms() throws Exception {
        room("lobby");
        room("secret");
        return openChatsRooms();
    }

    static String text(Notification notification, String key) {
        return String.valueOf(notification.extras.getCharSequence(key));
    }

    @Test
    public void roomsListShowsJoinedRoomsFirstAndStartsNotifications() throws Exception {
        ChatsRooms screen = openRooms();
        assertEquals(Arrays.asList(LOBBY, SECRET), rows(screen.findViewById(R.id.roomsListLayout)));
        Intent service = shadowOf(screen).getNextStartedService();
        assertEquals(NotificationService.class.getName(), service.getComponent().getClassName());
        assertEquals(1, XMPPClass.listForMessageListenerMuc.size());
        assertEquals(room("lobby").getRoom(), XMPPClass.listForMessageListenerMuc.get(0).getRoom());
    }

    @Test
    public void roomShowsArchiveReceivesAndSends() throws Exception {
        ChatsRooms screen = openRooms();
        LinearLayout list = screen.findViewById(R.id.roomsListLayout);
        list.getChildAt(rows(list).indexOf(LOBBY)).performClick();
        Intent open = shadowOf(screen).getNextStartedActivity();
        ActivityController<Room> opened = Robolectric.buildActivity(Room.class, open).setup();
        Room room = opened.get();
        LinearLayout messages = room.findViewById(R.id.roomLayout);
        assertTrue(rows(messages).contains("Bob:  | Welcome to the lobby"));

        room("lobby").sendMessage("Live in the lobby");
        waitFor(() -> rows(messages).contains("Bob:  | Live in the lobby"));
        notice("lobby", "Room notice");
        waitFor(() -> rows(messages).contains(":  | Room notice"));

        List<Message> got = new ArrayList<>();
        room("lobby").addMessageListener(got::add);
        EditText text = room.findViewById(R.id.roomMessageView);
        text.setText("Alice is here");
        room.findViewById(R.id.btnSendMessage).performClick();
        assertEquals("", text.getText().toString());
        waitFor(() -> got.stream().anyMatch(m -> "Alice is here".equals(m.getBody())
                && m.getFrom().getResourceOrEmpty().toString().equals(XMPPClass.nickname_local)));

        waitFor(() -> rows(messages).contains(XMPPClass.nickname_local + ":  | Alice is here")); // the room's echo
        int shown = messages.getChildCount(); // a closed room takes no more messages; opened again, the notice is in its archive
        opened.destroy();
        LinearLayout again = Robolectric.buildActivity(Room.class, open).setup().get().findViewById(R.id.roomLayout);
        assertTrue(rows(again).contains(":  | Room notice"));
        room("lobby").sendMessage("After closing");
        waitFor(() -> rows(again).contains("Bob:  | After closing"));
        assertEquals(shown, messages.getChildCount());
    }

    @Test
    public void notificationsFollowNewMessagesUntilStopped() throws Exception {
        ChatsRooms screen = openRooms();
        Intent start = shadowOf(screen).getNextStartedService();
        ServiceController<NotificationService> service = Robolectric.buildService(NotificationService.class, start).create().startCommand(0, 1);
        assertEquals("Notification server was running!",
                text(shadowOf(service.get()).getLastForegroundNotification(), Notification.EXTRA_TEXT));
        Thread.sleep(1000); // the service adds its listeners on its own thread

        send(bob, "alice", "Ping from Bob");
        waitFor(() -> text(shadowOf(service.get()).getLastForegroundNotification(), Notification.EXTRA_TITLE)
                .equals("bob@msg.chatserver.example"));
        Notification chat = shadowOf(service.get()).getLastForegroundNotification();
        assertEquals("Ping from Bob", text(chat, Notification.EXTRA_TEXT));
        assertEquals(ChatsRooms.class.getName(), shadowOf(chat.contentIntent).getSavedIntent().getComponent().getClassName());

        room("lobby").sendMessage("Room news");
        waitFor(() -> text(shadowOf(service.get()).getLastForegroundNotification(), Notification.EXTRA_TITLE).equals("LOBBY/Bob"));
        Notification news = shadowOf(service.get()).getLastForegroundNotification();
        assertEquals("Room news", text(news, Notification.EXTRA_TEXT));

        // a room message without a body (a new subject) makes no notification
        List<Message> seen = new ArrayList<>();
        XMPPClass.listForMessageListenerMuc.get(0).addMessageListener(seen::add);
        room("lobby").changeSubject("New subject");
        waitFor(() -> !seen.isEmpty());
        assertSame(news, shadowOf(service.get()).getLastForegroundNotification());
        notice("lobby", "Room notice"); // the room's own message has no nickname
        waitFor(() -> text(shadowOf(service.get()).getLastForegroundNotification(), Notification.EXTRA_TEXT).equals("Room notice"));

        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        ViewGroup buttons = (ViewGroup) main.findViewById(R.id.BtnConnect).getParent();
        for (int i = 0; i < buttons.getChildCount(); i++) {
            if (((TextView) buttons.getChildAt(i)).getText().toString().equals("Stop notifications")) buttons.getChildAt(i).performClick();
        }
        assertEquals(NotificationService.class.getName(), shadowOf(main).getNextStoppedService().getComponent().getClassName());
        service.destroy();

        ServiceController<NotificationService> again = Robolectric.buildService(NotificationService.class, start).create().startCommand(0, 2);
        assertEquals("Notification server was running!",
                text(shadowOf(again.get()).getLastForegroundNotification(), Notification.EXTRA_TEXT));
        again.destroy();
    }
}
