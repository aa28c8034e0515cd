/*
 * Stand-in for the Freshchat SDK's UnreadCountCallback (com.freshchat.consumer.sdk), which no
 * registry serves.
 */
package com.freshchat.consumer.sdk;

public interface UnreadCountCallback {
    void onResult(FreshchatCallbackStatus status, int unreadCount);
}
