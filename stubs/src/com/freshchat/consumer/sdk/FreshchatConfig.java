/*
 * Stand-in for the Freshchat SDK's FreshchatConfig (com.freshchat.consumer.sdk), which no
 * registry serves. The app id and key given to Freshchat.init.
 */
package com.freshchat.consumer.sdk;

public class FreshchatConfig {
    private final String appId;
    private final String appKey;

    public FreshchatConfig(String appId, String appKey) {
        this.appId = appId;
        this.appKey = appKey;
    }

    String getAppId() {
        return appId;
    }

    String getAppKey() {
        return appKey;
    }
}
