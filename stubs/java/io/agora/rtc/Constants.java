/* Stand-in for the Agora RTC SDK (io.agora.rtc): the constants the app names, with the SDK's values. */
package io.agora.rtc;

/**
 * Channel profiles, client roles, offline reasons and error codes.
 */
public class Constants {
    public static final int CHANNEL_PROFILE_COMMUNICATION = 0;
    public static final int CHANNEL_PROFILE_LIVE_BROADCASTING = 1;

    public static final int CLIENT_ROLE_BROADCASTER = 1;
    public static final int CLIENT_ROLE_AUDIENCE = 2;

    public static final int USER_OFFLINE_QUIT = 0;
    public static final int USER_OFFLINE_DROPPED = 1;

    public static final int ERR_JOIN_CHANNEL_REJECTED = 17;
    public static final int ERR_TOKEN_EXPIRED = 109;
}
