/*
 * Feeds hand-built StatusBarNotifications for chat-app packages to
 * NotificationMessageLibInterface.buildMessage and checks the parsed message models. The cases
 * are: sender and text taken from a messaging-style notification; a group chat's sender split out
 * of its text; an ongoing notification flagged as no message; and two tagged chats from one app
 * kept apart. setUp initialises NotificationProxy and gives the context to the library before any
 * buildMessage call.
 */
package com.alterel.cover.data.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.RemoteInput;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.service.notification.StatusBarNotification;

import com.alterel.cover.data.message.model.KAbstractNotificationMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Messages are read out of chat apps' notifications. */
@RunWith(RobolectricTestRunner.class)
public class NotificationMessageLibInterfaceTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        NotificationProxy.onCreate(context);
        NotificationMessageLibInterface.setContext(context);
    }

    private StatusBarNotification post(String pkg, Notification n) {
        return post(pkg, null, n);
    }

    private StatusBarNotification post(String pkg, String tag, Notification n) {
        // Uses a fixed id of 7 with uid, pid and score set to 0, and the package as both package
        // and op package. The third test tells chats apart only by the tag.
        return new StatusBarNotification(pkg, pkg, 7, tag, 0, 0, 0, n, Process.myUserHandle(), System.currentTimeMillis());
    }

    /**
     * A minimal chat notification on channel chat. The title is the sender or chat name, and the
     * text is the message line.
     */
    private Notification.Builder chat(String title, String text) {
        return new Notification.Builder(context, "chat").setSmallIcon(android.R.drawable.sym_def_app_icon)
                .setContentTitle(title).setContentText(text);
    }

    @Test
    public void whatsAppMessageYieldsSenderAndText() {
        // A reply action with a RemoteInput, the message category and a MessagingStyle are added
        // to the notification. FLAG_IMMUTABLE is given because newer API levels require a
        // mutability flag on PendingIntents.
        PendingIntent reply = PendingIntent.getBroadcast(context, 0, new Intent("reply"), PendingIntent.FLAG_IMMUTABLE);
        Notification n = chat("Ann", "hi").setCategory(Notification.CATEGORY_MESSAGE)
                .setStyle(new Notification.MessagingStyle("Me").addMessage("hi", 1000L, "Ann"))
                .addAction(new Notification.Action.Builder(null, "Reply", reply)
                        .addRemoteInput(new RemoteInput.Builder("text").build()).build())
                .build();

        // One message in, one parsed out, with title Ann, content hi, and not marked as a group
        // chat.
        List<KAbstractNotificationMessage> messages = NotificationMessageLibInterface.buildMessage(post("com.whatsapp", n), false);

        assertEquals(1, messages.size());
        assertEquals("Ann", messages.get(0).getTitle());
        assertEquals("hi", messages.get(0).getContent());
        assertFalse(messages.get(0).isGroupChat());
    }

    @Test
    public void groupChatSplitsSenderAndOngoingIsNoMessage() {
        // The group notification here is a plain title and text pair whose text is "Ann: see you".
        // The parser takes the part before ": " as the sender and the rest as the content.
        KAbstractNotificationMessage group = NotificationMessageLibInterface
                .buildMessage(post("org.telegram.messenger", chat("Team", "Ann: see you").build()), false).get(0);
        assertTrue(group.isGroupChat());
        assertEquals("Ann", group.getGroupChatTitle());
        assertEquals("see you", group.getGroupChatContent());

        // An ongoing notification, such as a call, still yields an entry, but that entry is marked
        // as not a message.
        Notification ongoing = chat("Ann", "calling").setOngoing(true).build();
        assertTrue(NotificationMessageLibInterface.buildMessage(post("com.viber.voip", ongoing), false).get(0).isNotMessage());
    }

    @Test
    public void eachWhatsAppChatKeepsItsOwnTitle() {
        // two chats, each with its own tagged notification, send the same line
        Notification carl = chat("Carl", "ok").setStyle(new Notification.MessagingStyle("Me").addMessage("ok", 1000L, "Carl")).build();
        Notification dora = chat("Dora", "ok").setStyle(new Notification.MessagingStyle("Me").addMessage("ok", 2000L, "Dora")).build();

        // Same package and same text, but different tags and senders. Each result must carry its
        // own chat's title.
        List<KAbstractNotificationMessage> fromCarl = NotificationMessageLibInterface.buildMessage(post("com.whatsapp", "carl@s.whatsapp.net", carl), false);
        List<KAbstractNotificationMessage> fromDora = NotificationMessageLibInterface.buildMessage(post("com.whatsapp", "dora@s.whatsapp.net", dora), false);

        assertEquals(1, fromCarl.size());
        assertEquals("Carl", fromCarl.get(0).getTitle());
        assertEquals("ok", fromCarl.get(0).getContent());
        assertEquals(1, fromDora.size());
        assertEquals("Dora", fromDora.get(0).getTitle());
        assertEquals("ok", fromDora.get(0).getContent());
    }
}
