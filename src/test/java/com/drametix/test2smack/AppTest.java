package com.drametix.test2smack;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.jivesoftware.smack.AbstractXMPPConnection;
import org.jivesoftware.smack.chat2.ChatManager;
import org.jivesoftware.smack.roster.Roster;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.ping.PingManager;
import org.junit.After;
import org.jxmpp.jid.EntityBareJid;
import org.jxmpp.jid.impl.JidCreate;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** What the tests share: the user's sign-in, other users' own connections, waiting for the server. */
abstract class AppTest {
    static final String DOMAIN = "msg.chatserver.example";

    /** Starts the app, types the login and password and taps Connect. */
    MainActivity signIn(String login, String password) {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        ((EditText) main.findViewById(R.id.ETEmail)).setText(login);
        ((EditText) main.findViewById(R.id.ETPassword)).setText(password);
        main.findViewById(R.id.BtnConnect).performClick();
        return main;
    }

    /** bob's own connection: a contact of alice's named "Bob", online. */
    static AbstractXMPPConnection bob;

    static EntityBareJid jid(String user) {
        return JidCreate.entityBareFromOrThrowUnchecked(user + "@" + DOMAIN);
    }

    /** Makes bob (named "Bob", online) and carol (no name, offline) alice's contacts, subscribed both ways. */
    static void makeContacts() throws Exception {
        if (bob != null) return;
        bob = connect("bob");
        AbstractXMPPConnection alice = connect("alice"), carol = connect("carol");
        for (AbstractXMPPConnection c : List.of(alice, bob, carol)) {
            Roster.getInstanceFor(c).setSubscriptionMode(Roster.SubscriptionMode.accept_all);
        }
        Roster roster = Roster.getInstanceFor(alice);
        roster.createItemAndRequestSubscription(jid("bob"), "Bob", null);
        roster.createItemAndRequestSubscription(jid("carol"), null, null);
        Roster.getInstanceFor(bob).createItemAndRequestSubscription(jid("alice"), null, null);
        Roster.getInstanceFor(carol).createItemAndRequestSubscription(jid("alice"), null, null);
        waitFor(() -> roster.iAmSubscribedTo(jid("bob")) && roster.isSubscribedToMyPresence(jid("bob"))
                && roster.iAmSubscribedTo(jid("carol")) && roster.isSubscribedToMyPresence(jid("carol")));
        alice.disconnect();
        carol.disconnect();
    }

    /** Sends a chat message from another user's own connection, once the server has handled it. */
    static void send(AbstractXMPPConnection from, String to, String text) throws Exception {
        ChatManager.getInstanceFor(from).chatWith(jid(to)).send(text);
        PingManager.getInstanceFor(from).pingMyServer();
    }

    /** The screen that openChatsRooms opened, to close it. */
    ActivityController<ChatsRooms> chatsRooms;

    /** Signs alice in and opens the screen that Connect starts, once her roster and bob's presence are in. */
    ChatsRooms openChatsRooms() throws Exception {
        makeContacts();
        MainActivity main = signIn("alice", "secret");
        waitFor(() -> XMPPClass.roster.isLoaded() && XMPPClass.roster.getPresence(jid("bob")).isAvailable());
        chatsRooms = Robolectric.buildActivity(ChatsRooms.class, shadowOf(main).getNextStartedActivity()).setup();
        return chatsRooms.get();
    }

    /** The texts of each row of a list, a row's texts joined by " | ". */
    static List<String> rows(ViewGroup list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) list.getChildAt(i);
            List<String> texts = new ArrayList<>();
            for (int j = 0; j < row.getChildCount(); j++) texts.add(((TextView) row.getChildAt(j)).getText().toString());
            rows.add(String.join(" | ", texts));
        }
        return rows;
    }

    /** Another user's own Smack connection to the local server. */
    static AbstractXMPPConnection connect(String user) throws Exception {
        AbstractXMPPConnection connection = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
                .setXmppDomain(DOMAIN).setHost(System.getProperty("xmpp.host")).build());
        connection.connect().login(user, "secret");
        return connection;
    }

    /** Runs the main thread's queue until the condition holds, for at most 15 seconds. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 15000; !condition.getAsBoolean(); Thread.sleep(100)) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @After
    public void signOut() {
        if (XMPPClass.connection != null) XMPPClass.connection.disconnect();
    }
}
