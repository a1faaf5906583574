/* Stand-in for the Facebook Android SDK 4.x (com.facebook.share.model): a link to share. */
package com.facebook.share.model;

import android.net.Uri;

/**
 * A link to share, made with the Builder.
 */
public final class ShareLinkContent {
    /**
     * Only the link is kept; the SDK's content also carries a title, a description and an image
     * URL.
     */
    private final Uri contentUrl;

    private ShareLinkContent(Builder builder) {
        contentUrl = builder.contentUrl;
    }

    public Uri getContentUrl() {
        return contentUrl;
    }

    public static final class Builder {
        private Uri contentUrl;

        public Builder setContentUrl(Uri contentUrl) {
            this.contentUrl = contentUrl;
            return this;
        }

        public ShareLinkContent build() {
            return new ShareLinkContent(this);
        }
    }
}
