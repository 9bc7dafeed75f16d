/*
 * Mutable record of one contact row: name, unread message, bare JID and status, changed in place.
 */
package com.drametix.test2smack;

public class ChatItem {
    public String name;
    public String message;
    public String jid;
    public String status;
}
