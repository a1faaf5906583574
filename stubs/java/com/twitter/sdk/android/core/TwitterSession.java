/* Stand-in for the Twitter Kit 2.x (com.twitter.sdk.android.core): a signed-in Twitter user. */
package com.twitter.sdk.android.core;

/**
 * A signed-in Twitter user's session. The stand-in has no Twitter sign-in, so nothing makes one.
 */
public class TwitterSession {
}
