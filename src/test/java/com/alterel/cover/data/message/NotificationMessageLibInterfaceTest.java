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

/** AL-17: messages are read out of chat apps' notifications. */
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
        return new StatusBarNotification(pkg, pkg, 7, null, 0, 0, 0, n, Process.myUserHandle(), System.currentTimeMillis());
    }

    private Notification.Builder chat(String title, String text) {
        return new Notification.Builder(context, "chat").setSmallIcon(android.R.drawable.sym_def_app_icon)
                .setContentTitle(title).setContentText(text);
    }

    @Test
    public void whatsAppMessageYieldsSenderAndText() {
        PendingIntent reply = PendingIntent.getBroadcast(context, 0, new Intent("reply"), PendingIntent.FLAG_IMMUTABLE);
        Notification n = chat("Ann", "hi").setCategory(Notification.CATEGORY_MESSAGE)
                .setStyle(new Notification.MessagingStyle("Me").addMessage("hi", 1000L, "Ann"))
                .addAction(new Notification.Action.Builder(null, "Reply", reply)
                        .addRemoteInput(new RemoteInput.Builder("text").build()).build())
                .build();

        List<KAbstractNotificationMessage> messages = NotificationMessageLibInterface.buildMessage(post("com.whatsapp", n), false);

        assertEquals(1, messages.size());
        assertEquals("Ann", messages.get(0).getTitle());
        assertEquals("hi", messages.get(0).getContent());
        assertFalse(messages.get(0).isGroupChat());
    }

    @Test
    public void groupChatSplitsSenderAndOngoingIsNoMessage() {
        KAbstractNotificationMessage group = NotificationMessageLibInterface
                .buildMessage(post("org.telegram.messenger", chat("Team", "Ann: see you").build()), false).get(0);
        assertTrue(group.isGroupChat());
        assertEquals("Ann", group.getGroupChatTitle());
        assertEquals("see you", group.getGroupChatContent());

        Notification ongoing = chat("Ann", "calling").setOngoing(true).build();
        assertTrue(NotificationMessageLibInterface.buildMessage(post("com.viber.voip", ongoing), false).get(0).isNotMessage());
    }
}
