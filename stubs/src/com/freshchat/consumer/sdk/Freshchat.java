/*
 * Stand-in for the Freshchat SDK's Freshchat (com.freshchat.consumer.sdk), which no registry
 * serves. It talks to no server: it keeps the user, the restore id and the conversation's
 * messages in SharedPreferences. Messages the user sends are stored as read; messages that come
 * in through handleFcmMessage are stored unread and notified, and the unread count is the number
 * of those not yet seen in the conversation screen. Changes are announced with the SDK's
 * broadcast actions.
 */
package com.freshchat.consumer.sdk;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Each public entry point reads or writes the preferences file directly, so state outlives
 * instances and restarts. Broadcasts go through LocalBroadcastManager and also as a system
 * broadcast limited to the app's package. Every pushed message reuses one notification id, so it
 * replaces the previous notification rather than stacking.
 */
public class Freshchat {
    public static final String FRESHCHAT_USER_RESTORE_ID_GENERATED = "com.freshchat.consumer.sdk.UserRestoreIdGenerated";
    public static final String FRESHCHAT_UNREAD_MESSAGE_COUNT_CHANGED = "com.freshchat.consumer.sdk.MessageCountChanged";

    private static final String PREFS = "freshchat_standin";
    private static final String KEY_USER = "user";
    private static final String KEY_MESSAGES = "messages";
    private static final String KEY_PUSH_TOKEN = "push_token";
    private static final String CHANNEL_ID = "freshchat_messages";
    private static Freshchat instance;

    private final Context context;
    private final SharedPreferences prefs;
    private final Gson gson = new Gson();
    private FreshchatConfig config;
    private FreshchatNotificationConfig notificationConfig = new FreshchatNotificationConfig();

    /** One message of the conversation. */
    static final class Message {
        final String tag;
        final String text;
        final boolean incoming;
        final long time;
        boolean read;

        Message(String tag, String text, boolean incoming, boolean read) {
            this.tag = tag;
            this.text = text;
            this.incoming = incoming;
            this.read = read;
            this.time = System.currentTimeMillis();
        }
    }

    private Freshchat(Context context) {
        this.context = context.getApplicationContext();
        this.prefs = this.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static synchronized Freshchat getInstance(Context context) {
        // One per application: a host that starts a new application (each test does) gets a new one
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new Freshchat(context);
        }
        return instance;
    }

    public void init(FreshchatConfig config) {
        // The config is kept but never read here; unlike the SDK, the app id and key reach no
        // server.
        this.config = config;
    }

    public FreshchatUser getUser() {
        String json = prefs.getString(KEY_USER, null);
        return json == null ? new FreshchatUser() : gson.fromJson(json, FreshchatUser.class);
    }

    public void setUser(FreshchatUser user) {
        FreshchatUser stored = getUser();
        // The ids belong to identifyUser; a user read before it was called must not clear them.
        user.setExternalId(stored.getExternalId());
        user.setRestoreId(stored.getRestoreId());
        saveUser(user);
    }

    private void saveUser(FreshchatUser user) {
        prefs.edit().putString(KEY_USER, gson.toJson(user)).apply();
    }

    public FreshchatNotificationConfig getNotificationConfig() {
        return notificationConfig;
    }

    public void setNotificationConfig(FreshchatNotificationConfig notificationConfig) {
        this.notificationConfig = notificationConfig;
    }

    public void setPushRegistrationToken(String token) {
        // The token is only stored and never registered anywhere, so no push arrives except what
        // the app passes to handleFcmMessage.
        prefs.edit().putString(KEY_PUSH_TOKEN, token).apply();
    }

    /**
     * Ties the conversation to externalId. A given restoreId is taken over; without one a new
     * restore id is made and FRESHCHAT_USER_RESTORE_ID_GENERATED is broadcast.
     */
    public void identifyUser(String externalId, String restoreId) {
        FreshchatUser user = getUser();
        user.setExternalId(externalId);
        boolean generated = false;
        if (restoreId != null && !restoreId.isEmpty()) {
            user.setRestoreId(restoreId);
        } else if (user.getRestoreId() == null || user.getRestoreId().isEmpty()) {
            user.setRestoreId(UUID.randomUUID().toString());
            generated = true;
        }
        saveUser(user);
        if (generated) {
            broadcast(FRESHCHAT_USER_RESTORE_ID_GENERATED);
        }
    }

    public void getUnreadCountAsync(UnreadCountCallback callback) {
        final int count = unreadCount();
        // The count is taken on the calling thread and always reported as STATUS_SUCCESS; this
        // stub has no failure status.
        new Handler(Looper.getMainLooper()).post(
                () -> callback.onResult(FreshchatCallbackStatus.STATUS_SUCCESS, count));
    }

    private int unreadCount() {
        int count = 0;
        for (Message m : loadMessages()) {
            if (m.incoming && !m.read) {
                count++;
            }
        }
        return count;
    }

    /** The conversation, oldest first. */
    List<Message> getMessages() {
        return loadMessages();
    }

    private List<Message> loadMessages() {
        String json = prefs.getString(KEY_MESSAGES, null);
        if (json == null) {
            return new ArrayList<>();
        }
        return gson.fromJson(json, new TypeToken<ArrayList<Message>>() {
        }.getType());
    }

    private void saveMessages(List<Message> messages) {
        prefs.edit().putString(KEY_MESSAGES, gson.toJson(messages)).apply();
    }

    private void addMessage(Message message) {
        List<Message> messages = loadMessages();
        messages.add(message);
        saveMessages(messages);
    }

    /** Marks every incoming message read; called when the conversation is shown. */
    void markAllRead() {
        List<Message> messages = loadMessages();
        boolean changed = false;
        for (Message m : messages) {
            if (m.incoming && !m.read) {
                m.read = true;
                changed = true;
            }
        }
        if (changed) {
            saveMessages(messages);
            broadcast(FRESHCHAT_UNREAD_MESSAGE_COUNT_CHANGED);
        }
    }

    private void broadcast(String action) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(action));
        context.sendBroadcast(new Intent(action).setPackage(context.getPackageName()));
    }

    public static boolean isFreshchatNotification(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        return data != null && "freshchat_user".equals(data.get("source"));
    }

    /** Stores the pushed agent message as unread and posts a notification that opens the conversation. */
    public static void handleFcmMessage(Context context, RemoteMessage remoteMessage) {
        if (!isFreshchatNotification(remoteMessage)) {
            return;
        }
        Freshchat freshchat = getInstance(context);
        Map<String, String> data = remoteMessage.getData();
        String text = data.get("body");
        if (text == null && remoteMessage.getNotification() != null) {
            text = remoteMessage.getNotification().getBody();
        }
        if (text == null) {
            text = "";
        }
        freshchat.addMessage(new Message(data.get("tag"), text, true, false));
        freshchat.postNotification(data.get("title"), text);
        freshchat.broadcast(FRESHCHAT_UNREAD_MESSAGE_COUNT_CHANGED);
    }

    private void postNotification(String title, String text) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm == null) {
            return;
        }
        FreshchatNotificationConfig nc = notificationConfig;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "Messages",
                    nc.getPriority() > 0 ? NotificationManager.IMPORTANCE_HIGH : NotificationManager.IMPORTANCE_DEFAULT);
            if (!nc.isNotificationSoundEnabled()) {
                channel.setSound(null, null);
            } else if (nc.getNotificationSound() != null) {
                channel.setSound(nc.getNotificationSound(), Notification.AUDIO_ATTRIBUTES_DEFAULT);
            }
            nm.createNotificationChannel(channel);
        }
        Intent open = new Intent(context, ConversationDetailActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pending = PendingIntent.getActivity(context, 0, open,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new Notification.Builder(context, CHANNEL_ID)
                : new Notification.Builder(context);
        builder.setContentTitle(title != null ? title : context.getApplicationInfo().loadLabel(context.getPackageManager()))
                .setContentText(text)
                .setSmallIcon(nc.getSmallIcon() != 0 ? nc.getSmallIcon() : context.getApplicationInfo().icon)
                .setContentIntent(pending)
                .setAutoCancel(true)
                .setPriority(nc.getPriority());
        if (nc.getLargeIcon() != 0) {
            builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), nc.getLargeIcon()));
        }
        if (nc.isNotificationSoundEnabled() && nc.getNotificationSound() != null) {
            builder.setSound(nc.getNotificationSound());
        }
        nm.notify(CHANNEL_ID.hashCode(), builder.build());
    }

    public static void sendMessage(Context context, FreshchatMessage message) {
        // Only appends the message to the local conversation, already marked read; unlike the SDK,
        // nothing is delivered to an agent.
        getInstance(context).addMessage(new Message(message.getTag(), message.getMessage(), false, true));
    }

    public static void showConversations(Context context) {
        Intent intent = new Intent(context, ConversationDetailActivity.class);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Forgets the user, the restore id and the conversation. */
    public static void resetUser(Context context) {
        Freshchat freshchat = getInstance(context);
        freshchat.prefs.edit().remove(KEY_USER).remove(KEY_MESSAGES).apply();
        freshchat.broadcast(FRESHCHAT_UNREAD_MESSAGE_COUNT_CHANGED);
    }
}
