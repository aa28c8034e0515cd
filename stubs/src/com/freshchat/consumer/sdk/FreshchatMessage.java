/*
 * Stand-in for the Freshchat SDK's FreshchatMessage (com.freshchat.consumer.sdk), which no
 * registry serves. A message the user sends, with the tag of the topic it goes to.
 */
package com.freshchat.consumer.sdk;

public class FreshchatMessage {
    private String tag;
    private String message;

    public FreshchatMessage setTag(String tag) {
        this.tag = tag;
        return this;
    }

    public FreshchatMessage setMessage(String message) {
        this.message = message;
        return this;
    }

    String getTag() {
        return tag;
    }

    String getMessage() {
        return message;
    }
}
