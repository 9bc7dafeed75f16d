package com.drametix.test2smack;

import java.util.Comparator;

class StatusComparator implements Comparator<ChatItem> {
    public int compare(ChatItem fish1, ChatItem fish2) {
        return (fish2.status.compareTo(fish1.status));
    }
}
