/* Stand-in for the Twitter Kit 2.x (com.twitter.sdk.android.tweetcomposer): builds a plain share intent. */
package com.twitter.sdk.android.tweetcomposer;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.net.URL;

/**
 * Composes a tweet as a plain ACTION_SEND intent (text and link, and the image as a stream) for whatever
 * app takes it.
 */
public class TweetComposer {

    public static class Builder {
        private String text;
        private URL url;
        private Uri imageUri;

        public Builder(Context context) {
            if (context == null) {
                throw new IllegalArgumentException("Context must not be null.");
            }
        }

        public Builder text(String text) {
            this.text = text;
            return this;
        }

        public Builder url(URL url) {
            this.url = url;
            return this;
        }

        public Builder image(Uri imageUri) {
            this.imageUri = imageUri;
            return this;
        }

        /**
         * Text and link go into a single EXTRA_TEXT, joined by one space, where the SDK sends them
         * to the Twitter app or its web tweet page.
         */
        public Intent createIntent() {
            StringBuilder body = new StringBuilder();
            if (text != null) {
                body.append(text);
            }
            if (url != null) {
                body.append(body.length() > 0 ? " " : "").append(url);
            }
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_TEXT, body.toString());
            if (imageUri != null) {
                intent.putExtra(Intent.EXTRA_STREAM, imageUri);
                intent.setType("image/jpeg");
            } else {
                intent.setType("text/plain");
            }
            return intent;
        }
    }
}
