/* Stand-in for the Zendesk SDK 1.x (com.zendesk.sdk.feedback): what a contact request carries. */
package com.zendesk.sdk.feedback;

/**
 * The subject and extra text of a contact request.
 */
public interface ZendeskFeedbackConfiguration {

    String getRequestSubject();

    String getAdditionalInfo();
}
