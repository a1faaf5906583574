/* Stand-in for the Zendesk SDK 1.x (com.zendesk.sdk.network.impl): the SDK's settings, no Zendesk servers. */
package com.zendesk.sdk.network.impl;

import android.content.Context;

import com.zendesk.sdk.model.access.Identity;

/**
 * The user support requests are filed for.
 */
public enum ZendeskConfig {
    INSTANCE;

    private Identity identity;

    /**
     * Nothing to set up: the stand-in has no Zendesk account to reach.
     */
    public void init(Context context, String zendeskUrl, String applicationId, String oauthClientId) {
    }

    public void setIdentity(Identity identity) {
        this.identity = identity;
    }

    public Identity getIdentity() {
        return identity;
    }
}
