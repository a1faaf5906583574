/*
 * Defines message refresh events. The outer class says stored messages changed, and each empty
 * nested class is posted on its own, so subscribers pick the narrower case by type.
 */
package com.zenrafen.live.fuzz.model.bean;

import com.zenrafen.live.fuzz.model.greendaobean.MessageGreen;

/**
 * EventBus event: the stored messages changed. messageGreen is the new message when one arrived,
 * null when the lists should simply reload. The nested classes are narrower refresh events.
 */
public class EventMessRefresh {

    /**
     * Public and mutable, so a subscriber can read or replace it; the no-argument constructor
     * leaves it null.
     */
    public MessageGreen messageGreen;

    public EventMessRefresh() {
    }

    public EventMessRefresh(MessageGreen messageGreen) {
        this.messageGreen = messageGreen;
    }

    /**
     * The unread badge should be recounted.
     */
    public static class BadageRefresh {
    }

    /**
     * The message page should reload from the database.
     */
    public static class LayoutRefresh {
    }

    /**
     * The private call list became empty.
     */
    public static class PrivateCallEmpty {
    }

    /**
     * The say-hi list became empty.
     */
    public static class SayHiEmpty {
    }

    /**
     * The secret list became empty.
     */
    public static class SecretEmpty {
    }
}
