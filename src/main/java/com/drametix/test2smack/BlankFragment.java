/*
 * Shows the roster as a list of clickable cards and keeps it current. XMPPClass.chatItems is the
 * shared, mutable source, and ALLUserChats is a snapshot used both to detect change and as the
 * unfiltered pool for search. Message and presence listeners only edit items and raise
 * chatItemsChanged. A Timer posts generateChatsList to the Handler every 5 seconds, and it
 * rebuilds the views when the flag is set or the lists differ. Search narrows XMPPClass.chatItems
 * in place, so the next tick draws the filtered list; tapping a card records its JID and opens
 * ChatActivity.
 */
package com.drametix.test2smack;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Timer;
import java.util.TimerTask;

import org.jivesoftware.smack.chat2.Chat;
import org.jivesoftware.smack.chat2.IncomingChatMessageListener;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.roster.RosterListener;
import org.jxmpp.jid.EntityBareJid;
import org.jxmpp.jid.Jid;
import org.jxmpp.jid.impl.JidCreate;

public class BlankFragment extends Fragment {
    LinearLayout linearLayout;

    private View view;
    private EditText searchET;
    /**
     * Filled once in init after the first draw, so its order matches the sorted list. Search
     * always filters from it, which lets a new query widen a narrowed chatItems again.
     */
    private ArrayList<ChatItem> ALLUserChats = new ArrayList<>();
    /**
     * Scratch list for search matches; replaced on every keystroke.
     */
    ArrayList<ChatItem> sortUsers = new ArrayList<>();
    // set when a message, a presence or a tap changes an item that both lists share: their comparison can't see it
    private volatile boolean chatItemsChanged = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_blank, container, false);
        init();
        return view;
    }


    public void init() {

        linearLayout = view.findViewById(R.id.chatsListLayout);
        searchET = view.findViewById(R.id.search_edit_text);
        XMPPClass.GenerateChatList();
        // Order matters here. The first generateChatsList runs while ALLUserChats is still empty,
        // so any non-empty chatItems differs and is drawn. Only then is the snapshot taken, equal
        // to the sorted list, so later ticks redraw only on a real change.
        generateChatsList();
        ALLUserChats.addAll(XMPPClass.chatItems);

        runMessageListener();
    }

    /**
     * Created on the thread that constructs the fragment, normally the main thread, so posted work
     * may touch views; the Timer thread itself never does.
     */
    final Handler handler = new Handler();
    Timer timer = new Timer();
    /**
     * Guards against scheduling the same task twice, which Timer rejects with
     * IllegalStateException.
     */
    private boolean timerScheduled = false;
    TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {
            handler.post(new Runnable() {
                public void run() {
                    // Exceptions from a rebuild are dropped so they don't escape to the main
                    // looper.
                    try {
                        generateChatsList();
                    } catch (Exception ignored) {
                    }
                }
            });
        }
    };

    public void generateChatsList() {
        // Example: while a search shows 2 of 5 contacts, chatItems differs from the 5-item
        // snapshot, so every 5-second tick rebuilds the cards.
        if (chatItemsChanged || !XMPPClass.chatItems.equals(ALLUserChats)) {
            // Cleared before drawing, so a listener that sets it during the rebuild causes another
            // redraw on the next tick instead of being lost.
            chatItemsChanged = false;
            // removeAll chats for generate new ChatLists
            linearLayout.removeAllViews();

            // Sorts the shared list in place, putting "Online" before "Offline". Each item's
            // status must be non-null here and at the "Offline" check below.
            Collections.sort(XMPPClass.chatItems, new StatusComparator());

            for (final ChatItem chatItem : XMPPClass.chatItems) {
                TextView Name = new TextView(view.getContext());
                TextView Status = new TextView(view.getContext());
                TextView NewMessage = new TextView(view.getContext());
                LinearLayout Container = new LinearLayout(view.getContext());

                // Name set
                Name.setTextColor(Color.parseColor("#000000"));
                Name.setTextSize(16);
                // Falls back to the JID when the item has no name.
                if (chatItem.name != null) {
                    Name.setText(chatItem.name);
                } else {
                    Name.setText(chatItem.jid);
                }

                // Message set
                if (chatItem.message != null) {

                    NewMessage.setText("New message: " + chatItem.message);
                    NewMessage.setTextColor(Color.parseColor("#0000ff"));
                } else {
                    NewMessage.setText("No new message");
                }

                // Status set
                if (chatItem.status.equals("Offline")) {
                    Status.setTextColor(Color.parseColor("#a51b0b"));
                } else {
                    Status.setTextColor(Color.parseColor("#006000"));
                }
                Status.setText(chatItem.status);
                Status.setTextSize(12);

                Container.setOrientation(LinearLayout.VERTICAL);

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                // Margins and the fixed 195 px height are raw pixels, so card size varies with
                // screen density; the height overrides the WRAP_CONTENT given above.
                layoutParams.setMargins(55, 15, 55, 15);
                layoutParams.height = 195;
                Container.setLayoutParams(layoutParams);

                GradientDrawable border = new GradientDrawable();
                border.setColor(Color.parseColor("#ffffff"));
                border.setStroke(5, Color.parseColor("#0081FF"));

                Container.setBackgroundDrawable(border);

                // One params object is shared by all three TextViews, giving each 20 px side
                // margins.
                LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                textParams.setMargins(20, 4, 20, 9);
                Name.setLayoutParams(textParams);
                Status.setLayoutParams(textParams);
                NewMessage.setLayoutParams(textParams);

                Container.addView(Name);
                Container.addView(Status);
                Container.addView(NewMessage);

                Container.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        try {

                            // chatJid must be set before startActivity, because ChatActivity reads
                            // it in its field initializers when it is constructed. If the JID
                            // fails to parse, the exception is swallowed, the message stays and no
                            // chat opens.
                            XMPPClass.chatJid = JidCreate.entityBareFrom(chatItem.jid);
                            // Clearing the message and raising the flag makes the next tick redraw
                            // this card as "No new message".
                            chatItem.message = null;
                            chatItemsChanged = true;

                            Intent intent = new Intent(v.getContext(), ChatActivity.class);
                            startActivity(intent);
                        } catch (Exception ignored) {
                        }
                    }
                });

                linearLayout.addView(Container);
            }
        }
        // Called after every draw, but the flag inside schedules the timer only on the first call;
        // the task's first run is immediate (delay 0).
        runTimerSchedule();
    }

    private void runTimerSchedule() {
        if (!timerScheduled) {
            timer.schedule(timerTask, 0, 5000);
            timerScheduled = true;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops further ticks; a cancelled Timer cannot be rescheduled, so this fragment instance
        // won't refresh again.
        timer.cancel();
    }

    public void runMessageListener() {
        // These listeners don't touch views. They update matching items and the flag, and the next
        // timer tick redraws on the main thread.
        XMPPClass.chatManager.addIncomingListener(new IncomingChatMessageListener() {
            public void newIncomingMessage(EntityBareJid from, Message message, Chat chat) {
                System.out.println("New message from:" + from + ": " + message.getBody());

                for (ChatItem chatItem : XMPPClass.chatItems) {
                    // Matches by trimmed bare JID string. Every item with that JID gets the body,
                    // and a message from a JID not in the list changes nothing.
                    if (chatItem.jid.trim().equals(from.asBareJid().toString().trim())) {
                        chatItem.message = message.getBody();
                        chatItemsChanged = true;
                    }
                }
            }
        });
        XMPPClass.roster.addRosterListener(new RosterListener() {

            @Override
            public void entriesAdded(Collection<Jid> addresses) {
                System.out.println(addresses);
            }

            @Override
            public void entriesUpdated(Collection<Jid> addresses) {
                System.out.println(addresses);
            }

            @Override
            public void entriesDeleted(Collection<Jid> addresses) {
                System.out.println(addresses);
            }

            @Override
            public void presenceChanged(Presence presence) {
                for (ChatItem chatItem : XMPPClass.chatItems) {
                    if (chatItem.jid.trim().equals(presence.getFrom().asBareJid().toString().trim())) {
                        // Only the "unavailable" type counts as Offline; any other presence type,
                        // e.g. "available", marks the contact Online.
                        if (presence.getType().toString().trim().equals("unavailable")) {
                            chatItem.status = "Offline";
                        } else {
                            chatItem.status = "Online";
                        }
                        chatItemsChanged = true;
                    }
                }
            }
        });

        // Search Filter Listener (Search String in View Text)
        searchET.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // Very-Very Bad Algorithm, I know
                try {
                    // A fresh list per keystroke, so sortUsers never holds results from an earlier
                    // query.
                    sortUsers = new ArrayList<>();
                    System.out.println(s.toString() + count);
                    // Empty text calls XMPPClass.GenerateChatList instead of filtering the
                    // snapshot.
                    if (s.length() == 0) {
                        XMPPClass.GenerateChatList();
                        sortUsers.clear();
                    } else {
                        for (ChatItem chatItem : ALLUserChats) {
                            // Case-sensitive substring match on the JID only, not the display
                            // name. For example, "ann" keeps a JID containing "ann" but not one
                            // containing only "Ann".
                            if (chatItem.jid.contains(s)) {
                                sortUsers.add(chatItem);
                            }
                        }
                        // Replacing the contents of the shared list, not its reference, lets the
                        // timer's next comparison see the difference and draw only the matches.
                        XMPPClass.chatItems.clear();
                        XMPPClass.chatItems.addAll(sortUsers);
                        sortUsers.clear();
                    }
                } catch (Exception ignored) {
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

        });

    }


}
