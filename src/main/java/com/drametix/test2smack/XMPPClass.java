/*
 * Static holder for one XMPP session shared by every screen and by NotificationService.
 * XMPP_Connection must succeed first, because it fills connection, chatManager, roster and
 * manager, which the other methods read. The remaining methods join rooms, load pages from the
 * message archive, collect and join the hosted rooms, and turn the roster into ChatItem rows.
 * Results land in the public static fields, so callers read state such as activeMuc, messages or
 * chatItems after the call.
 */
package com.drametix.test2smack;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.AbstractXMPPConnection;
import org.jivesoftware.smack.chat2.ChatManager;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.roster.Roster;
import org.jivesoftware.smack.roster.RosterEntry;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.mam.MamManager;
import org.jivesoftware.smackx.muc.HostedRoom;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.MultiUserChatManager;
import org.jxmpp.jid.DomainBareJid;
import org.jxmpp.jid.EntityBareJid;
import org.jxmpp.jid.impl.JidCreate;
import org.jxmpp.jid.parts.Resourcepart;

public class XMPPClass {
    public static AbstractXMPPConnection connection;
    public static Roster roster;
    public static ChatManager chatManager;
    public static EntityBareJid myJid;
    /**
     * Rebuilt from scratch by each GenerateChatList call.
     */
    public static ArrayList<ChatItem> chatItems = new ArrayList<ChatItem>();
    public static List<MultiUserChat> listMuc = new ArrayList<>();
    public static EntityBareJid chatJid;
    /**
     * GenerateRoomList uses this nickname when it joins each room.
     */
    public static String nickname_local  = "Test Room User";
    /**
     * Filled by CreateChatListMessage; a failed query leaves the previous list in place.
     */
    public static List<Message> messages;
    public static MultiUserChat activeMuc;
    public static MultiUserChatManager manager;

    public static List<MultiUserChat> listForMessageListenerMuc = new ArrayList<>();

    /**
     * room_name must be a full bare room JID. On any failure the message is printed and activeMuc
     * keeps its old value, because it is assigned only after the join.
     */
    public static void XMPP_JoinRoom(String room_name, String nickname) {

        try {
            EntityBareJid JIDRoom = JidCreate.entityBareFrom(room_name);

            MultiUserChat muc = manager.getMultiUserChat(JIDRoom);

            Resourcepart nick = Resourcepart.from(nickname);

            // Joining only when not yet joined lets a room already joined by GenerateRoomList be
            // reused.
            if (!muc.isJoined()) {
                muc.join(nick);
            }

            activeMuc = muc;
        }
        catch (Exception ex) {
            System.out.println(ex.getMessage());
        }
    }

    public static boolean XMPP_Connection(String login, String password) throws Exception {
        try {
            // The login is used as the local part of the fixed server domain, so the user types
            // only the name before the @.
            myJid = JidCreate.entityBareFrom(login + "@msg.chatserver.example");

            XMPPTCPConnectionConfiguration config = XMPPTCPConnectionConfiguration.builder()
                    .setXmppDomain("msg.chatserver.example")
                    .setHost(System.getProperty("xmpp.host", "203.0.113.10"))
                    .build();

            connection = new XMPPTCPConnection(config);
            // connect must come before login. connection is already replaced at this point, so
            // after a failure it refers to the new, unusable object and the method returns false.
            connection.connect();
            connection.login(login, password);
            chatManager = ChatManager.getInstanceFor(connection);
            roster = Roster.getInstanceFor(connection);
            manager = MultiUserChatManager.getInstanceFor(connection);
            return true;
        } catch (Exception ex) {
            System.out.println(ex.getMessage());
            return false;
        }
    }

    public static void CreateChatListMessage(EntityBareJid jid, int message_count) {
        try {


            // Fetches the last page of at most message_count archived messages exchanged with jid.
            // Any error is swallowed and leaves messages unchanged.
            MamManager mamManager = MamManager.getInstanceFor(connection);
            MamManager.MamQueryArgs mamQueryArgs = MamManager.MamQueryArgs.builder()
                .limitResultsToJid(jid)
                .setResultPageSizeTo(message_count)
                .queryLastPage()
                .build();
            MamManager.MamQuery mamQuery = mamManager.queryArchive(mamQueryArgs);

            messages = mamQuery.getMessages();
        } catch (Exception ex) {
        }
    }

    public static List<Message> CreateRoomListMessage(int message_count, MultiUserChat muc_conn) {
        try {
            // Queries the room's own archive rather than the user's. It returns null on any
            // failure, which Room checks before drawing.
            MamManager mamManager = MamManager.getInstanceFor(muc_conn);
            MamManager.MamQueryArgs mamQueryArgs = MamManager.MamQueryArgs.builder()
                    .setResultPageSizeTo(message_count)
                    .queryLastPage()
                    .build();
            MamManager.MamQuery mamQuery = mamManager.queryArchive(mamQueryArgs);
            return mamQuery.getMessages();
        } catch (Exception ex) {
            return null;
        }
    }



    /**
     * Walks each MUC service domain, adds each hosted room to the shared listMuc and joins it as
     * nickname_local. A room is added before the join, so it stays in the list even if the join
     * fails. Errors while listing domains or rooms propagate to the caller.
     */
    public static List<MultiUserChat> GenerateRoomList() throws Exception {

        List<DomainBareJid> domains = manager.getMucServiceDomains();
        for (DomainBareJid domain : domains) {
            Map<EntityBareJid, HostedRoom> map = manager.getRoomsHostedBy(domain);

            listMuc.clear();

            for(EntityBareJid ent : map.keySet())
            {
                try {
                    MultiUserChat muc = manager.getMultiUserChat(ent);
                    listMuc.add(muc);

                    Resourcepart nick = Resourcepart.from(nickname_local);

                    if (!muc.isJoined()) {
                        muc.join(nick);
                    }
                }
                catch (Exception ex) {
                    System.out.println(ex);
                }
            }
        }
        return listMuc;
    }


    public static void GenerateChatList() {
        // Needs the roster set by XMPP_Connection.
        Collection<RosterEntry> entries = roster.getEntries();

        chatItems.clear();

        for (RosterEntry entry : entries) {

            Presence presence = roster.getPresence(entry.getJid());
            ChatItem chatItem = new ChatItem();

            // jid comes from the sender of the roster's presence for the entry, reduced to a bare
            // JID.
            chatItem.jid = presence.getFrom().asBareJid().toString().trim();

            if (entry.getName() != null) chatItem.name = entry.getName().trim();
            else chatItem.name = null;

            // Only a presence type of "unavailable" counts as Offline; every other type maps to
            // Online. message starts as null for each row.
            if (presence.getType().toString().trim().equals("unavailable")) chatItem.status = "Offline";
            else chatItem.status = "Online";

            chatItem.message = null;

            chatItems.add(chatItem);
        }
    }
}
