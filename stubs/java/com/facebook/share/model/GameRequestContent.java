/* Stand-in for the Facebook Android SDK 4.x (com.facebook.share.model): a game request to send. */
package com.facebook.share.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A message and the ids of the friends it goes to, made with the Builder.
 */
public final class GameRequestContent {
    private final String message;
    private final List<String> recipients;

    private GameRequestContent(Builder builder) {
        message = builder.message;
        // A null recipient list becomes an empty list here, and a given list is copied into an
        // unmodifiable one; the SDK's content returns the builder's list as set.
        recipients = builder.recipients == null ? Collections.<String>emptyList()
                : Collections.unmodifiableList(new ArrayList<>(builder.recipients));
    }

    public String getMessage() {
        return message;
    }

    public List<String> getRecipients() {
        return recipients;
    }

    public static final class Builder {
        private String message;
        private List<String> recipients;

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setRecipients(List<String> recipients) {
            this.recipients = recipients;
            return this;
        }

        public GameRequestContent build() {
            return new GameRequestContent(this);
        }
    }
}
