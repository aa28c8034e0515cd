/*
 * Stand-in for the Freshchat SDK's FreshchatNotificationConfig (com.freshchat.consumer.sdk),
 * which no registry serves. How Freshchat.handleFcmMessage posts its notification.
 */
package com.freshchat.consumer.sdk;

import android.net.Uri;

/**
 * Holds icon, priority and sound settings read by Freshchat.postNotification; a zero small icon
 * falls back to the app icon.
 */
public class FreshchatNotificationConfig {
    private int smallIcon;
    private int largeIcon;
    private int priority;
    private boolean notificationSoundEnabled;
    private Uri notificationSound;

    public int getSmallIcon() {
        return smallIcon;
    }

    public void setSmallIcon(int smallIcon) {
        this.smallIcon = smallIcon;
    }

    public int getLargeIcon() {
        return largeIcon;
    }

    public void setLargeIcon(int largeIcon) {
        this.largeIcon = largeIcon;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public boolean isNotificationSoundEnabled() {
        return notificationSoundEnabled;
    }

    public void setNotificationSoundEnabled(boolean notificationSoundEnabled) {
        this.notificationSoundEnabled = notificationSoundEnabled;
    }

    public Uri getNotificationSound() {
        return notificationSound;
    }

    public void setNotificationSound(Uri notificationSound) {
        this.notificationSound = notificationSound;
    }
}
