/*
 * Stand-in for the Freshchat SDK's FreshchatCallbackStatus (com.freshchat.consumer.sdk), which no
 * registry serves.
 */
package com.freshchat.consumer.sdk;

public enum FreshchatCallbackStatus {
    STATUS_SUCCESS
}
