/*
 * Foreground service that, on its first start, spawns a thread to attach listeners to XMPPClass's
 * one-to-one chat manager and to every room in listForMessageListenerMuc. Each incoming message
 * becomes a notification that opens ChatsRooms. The static serverIsWorked flag blocks repeated
 * registration while the service lives and is reset in onDestroy. Login through XMPPClass must
 * already have filled chatManager before the service starts.
 */
package com.drametix.test2smack;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import java.util.Locale;

import org.jivesoftware.smack.MessageListener;
import org.jivesoftware.smack.chat2.Chat;
import org.jivesoftware.smack.chat2.IncomingChatMessageListener;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jxmpp.jid.EntityBareJid;
import org.jxmpp.jid.impl.JidCreate;
import org.jxmpp.stringprep.XmppStringprepException;

public class NotificationService extends Service {

    /**
     * Shared with MainActivity.RunService. It becomes true as soon as the listener thread is
     * started and false again only in onDestroy.
     */
    public static boolean serverIsWorked = false;

    NotificationCompat.Builder builder;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            if (!serverIsWorked) {
                // Registration runs off the main thread and any exception from task is only
                // printed. The flag is set either way, so later starts do not retry until the
                // service is destroyed.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            task();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
                serverIsWorked = true;

                builder  = new NotificationCompat.Builder(this, "My channel")
                        .setContentText("Notification server was running!")
                        .setContentTitle("Assist chat")
                        .setSmallIcon(R.mipmap.ic_launcher_round);

                // Each message notification also uses id 1001, so every new message replaces this
                // foreground notification instead of adding another.
                startForeground(1001, builder.build());
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        // Returns the base Service's default restart mode.
        return super.onStartCommand(intent, flags, startId);
    }



    @Override
    public void onCreate() {
        super.onCreate();
        // Channels exist only from API 26. The id "My channel" must match the one both builders
        // use, or those notifications are not shown on newer devices.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("My channel", "My notification",
                    NotificationManager.IMPORTANCE_DEFAULT);

            NotificationManager manager = getSystemService(NotificationManager.class);
            manager.createNotificationChannel(channel);


        }
        System.out.println("Server started!");
    }
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void task() throws Exception {

        // XMPPClass.chatManager is null until XMPP_Connection succeeds; in that case the resulting
        // exception reaches the thread's catch and nothing is registered.
        XMPPClass.chatManager.addIncomingListener(new IncomingChatMessageListener() {
            @Override
            public void newIncomingMessage(EntityBareJid from, Message message, Chat chat) {
                System.out.println("New message from:" + from + ": " + message.getBody());

                try {
                    showNotification(from.asBareJid().toString(), message.getBody());
                }
                catch (Exception ex) {
                    System.out.println(ex.getMessage());
                }
            }
        });

        // Only rooms already in the list when task runs get a listener; rooms added later are not
        // covered.
        for (MultiUserChat muc : XMPPClass.listForMessageListenerMuc) {
            muc.addMessageListener(new MessageListener() {
                @Override
                public void processMessage(Message message) {
                    try {
                        // Stanzas without a body are skipped.
                        if (message.getBody() != null) {
                            showNotification(message.getFrom().toString().split("@")[0].toUpperCase(Locale.ROOT) +
                                    "/" + message.getFrom().getResourceOrEmpty(), message.getBody());
                        }
                    }
                    catch (Exception ex) {
                        System.out.println(ex.getMessage());
                    }
                }
            });
        }
    }

    private void showNotification(String from, String message) {

        try {
            // If the sender string does not parse as a bare JID, the stack trace is printed,
            // chatJid keeps its previous value, and the notification is still shown.
            XMPPClass.chatJid = JidCreate.entityBareFrom(from);
        } catch (XmppStringprepException e) {
            e.printStackTrace();
        }

        Intent resultIntent = new Intent(this, ChatsRooms.class);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        stackBuilder.addNextIntentWithParentStack(resultIntent);
        // FLAG_IMMUTABLE is needed for PendingIntents on API 31 and later. With request code 0 and
        // FLAG_UPDATE_CURRENT a single PendingIntent is reused, so any tapped message opens
        // ChatsRooms with its parent stack.
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);


        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "My channel");
        builder.setContentTitle(from);
        builder.setContentText(message);
        builder.setSmallIcon(R.mipmap.ic_launcher);
        builder.setAutoCancel(true);
        builder.setContentIntent(resultPendingIntent);

       // Posting through startForeground with the same id keeps the service in the foreground
       // while replacing the visible notification.
       startForeground(1001, builder.build());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        serverIsWorked = false;
        System.out.println("Server destroy!");
    }
}
