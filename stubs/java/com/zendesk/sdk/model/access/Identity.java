/* Stand-in for the Zendesk SDK 1.x (com.zendesk.sdk.model.access): who files support requests. */
package com.zendesk.sdk.model.access;

/**
 * The user support requests are filed for.
 */
public interface Identity {
}
