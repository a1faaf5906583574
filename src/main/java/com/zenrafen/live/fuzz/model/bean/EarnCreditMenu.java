/*
 * Wraps the earn-credit menu; invite_token reads 0 when the key is absent.
 */
package com.zenrafen.live.fuzz.model.bean;

/**
 * Earn-credit menu: tokens given for an invite.
 */
public class EarnCreditMenu {

    private int invite_token;

    public int getInvite_token() {
        return invite_token;
    }
}
