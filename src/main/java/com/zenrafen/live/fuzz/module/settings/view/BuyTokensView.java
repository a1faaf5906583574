/*
 * Callbacks for a token store screen: the product list, alerts, a loading indicator and the token
 * balance.
 */
package com.zenrafen.live.fuzz.module.settings.view;

public interface BuyTokensView extends RefreshView<String> {

    void alert(String result);

    void showLoading();

    void updateTokens(int tokens);
}
