/*
 * Lists the group-chat rooms from XMPPClass as cards, joined rooms first, and a tap joins a room
 * and opens Room. init draws the cards, then refreshes XMPPClass.listForMessageListenerMuc with
 * the joined rooms and starts NotificationService. The three room passes each make a separate
 * XMPPClass.GenerateRoomList call, so they agree only if that call returns the same rooms each
 * time.
 */
package com.drametix.test2smack;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smackx.muc.MultiUserChat;

public class FragmentRooms extends Fragment {
    LinearLayout mainListRooms;
    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_rooms, container, false);
        init();
        return view;
    }

    public void init() {
        mainListRooms = view.findViewById(R.id.roomsListLayout);
        try {
            // Установка пометки для пользователя, входил ли он в конфу
            GenerateRoomsList();
            // Cleared and refilled rather than reassigned, so the static field keeps the same list
            // object.
            XMPPClass.listForMessageListenerMuc.clear();
            XMPPClass.listForMessageListenerMuc.addAll(listForMessageListener());
            getActivity().startService(new Intent(getActivity(), NotificationService.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Two passes keep the original order within each group; rooms A (joined), B and C (joined)
     * come out as A, C, B.
     */
    public List<MultiUserChat> mySortMethod() throws Exception {
        List<MultiUserChat> sortMuc = new ArrayList<>();

        // Заносим сначала только те чаты к которым у пользователя есть доступ

        for (MultiUserChat sort : XMPPClass.GenerateRoomList()) {
            if (sort.isJoined()) {
                sortMuc.add(sort);
            }
        }
        // Заносим остальные чаты

        for (MultiUserChat sort : XMPPClass.GenerateRoomList()) {
            if (!sort.isJoined()) {
                sortMuc.add(sort);
            }
        }
        return sortMuc;
    }

    /**
     * Returns only rooms joined at the time of the call, in the order GenerateRoomList gives.
     */
    public List<MultiUserChat> listForMessageListener() throws Exception {
        List<MultiUserChat> sortMuc = new ArrayList<>();

        // Заносим только те чаты к которым у пользователя есть доступ

        for (MultiUserChat sort : XMPPClass.GenerateRoomList()) {
            if (sort.isJoined()) {
                sortMuc.add(sort);
            }
        }

        return sortMuc;
    }


    public void GenerateRoomsList() throws Exception {
        for (final MultiUserChat muc : mySortMethod()) {
            LinearLayout Container = new LinearLayout(view.getContext());
            TextView NameRoom = new TextView(view.getContext());
            TextView JIDRoom = new TextView(view.getContext());
            TextView isJoinRoom = new TextView(view.getContext());

            if (muc.isJoined()) {
                // Joined rooms get a blue "Connected" label; the others keep the default text
                // colour.
                isJoinRoom.setText("Connected");
                isJoinRoom.setTextColor(Color.parseColor("#0081FF"));
            } else {
                isJoinRoom.setText("No access");
            }

            Container.setOrientation(LinearLayout.VERTICAL);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.height = 195;

            GradientDrawable border = new GradientDrawable();
            border.setColor(Color.parseColor("#ffffff"));
            border.setStroke(5, Color.parseColor("#0081FF"));

            layoutParams.setMargins(55, 15, 55, 15);

            Container.setPadding(15, 15, 15, 15);
            Container.setLayoutParams(layoutParams);

            Container.setBackgroundDrawable(border);

            NameRoom.setTextColor(Color.parseColor("#000000"));
            // Shows the room JID's local part in upper case, e.g. "team@muc" becomes "TEAM"; the
            // full JID goes on the line below.
            NameRoom.setText(muc.getRoom().toString().split("@")[0].toUpperCase());

            JIDRoom.setText(muc.getRoom().toString());

            Container.addView(NameRoom);
            Container.addView(JIDRoom);
            Container.addView(isJoinRoom);

            Container.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Joins with the user's nickname before starting Room, even for a room marked
                    // "No access"; whether that succeeds is up to XMPPClass.
                    XMPPClass.XMPP_JoinRoom(muc.getRoom().asEntityBareJidString(), XMPPClass.nickname_local);
                    Intent intent = new Intent(v.getContext(), Room.class);
                    startActivity(intent);
                }
            });

            mainListRooms.addView(Container);

        }
    }
}
