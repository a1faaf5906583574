/* Stand-in for the Zendesk SDK 1.x (com.zendesk.sdk.feedback): a configuration to override. */
package com.zendesk.sdk.feedback;

/**
 * Defaults: no subject, no extra text.
 */
public abstract class BaseZendeskFeedbackConfiguration implements ZendeskFeedbackConfiguration {

    @Override
    public String getRequestSubject() {
        return null;
    }

    @Override
    public String getAdditionalInfo() {
        return null;
    }
}
