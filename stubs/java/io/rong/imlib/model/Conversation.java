/* Stand-in for the RongCloud IM SDK (io.rong.imlib.model): conversation kinds. */
package io.rong.imlib.model;

/**
 * Only the conversation kinds the app uses: one-to-one and chat room.
 */
public class Conversation {

    public enum ConversationType {
        PRIVATE(1, "private"),
        CHATROOM(4, "chatroom");

        private final int value;
        private final String name;

        ConversationType(int value, String name) {
            this.value = value;
            this.name = name;
        }

        public int getValue() {
            return value;
        }

        public String getName() {
            return name;
        }
    }
}
