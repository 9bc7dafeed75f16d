/*
 * Sorts chat items by status in reverse string order, so "Online" comes before "Offline".
 */
package com.drametix.test2smack;

import java.util.Comparator;

class StatusComparator implements Comparator<ChatItem> {
    public int compare(ChatItem item1, ChatItem item2) {
        return (item2.status.compareTo(item1.status));
    }
}
