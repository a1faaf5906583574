/* Stand-in for the Facebook Android SDK 4.x (com.facebook.share): the share result. */
package com.facebook.share;

/**
 * What a share dialog reports.
 */
public interface Sharer {

    class Result {
        private final String postId;

        public Result(String postId) {
            this.postId = postId;
        }

        public String getPostId() {
            return postId;
        }
    }
}
