/* Stand-in for the RongCloud IM SDK (io.rong.imlib.model): the base of every message body. */
package io.rong.imlib.model;

/**
 * The body of a message; TextMessage is the only kind the app sends.
 */
public abstract class MessageContent {
}
