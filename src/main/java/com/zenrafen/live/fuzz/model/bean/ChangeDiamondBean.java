/*
 * Carries one diamond balance; there is no constructor argument or setter, so only parsing sets
 * diamond.
 */
package com.zenrafen.live.fuzz.model.bean;

/**
 * Diamond balance, read from the "diamonds" object of a CommonBean and posted on the
 * EventBus so screens showing the balance refresh.
 */
public class ChangeDiamondBean {

    private int diamond;

    public int getDiamond() {
        return diamond;
    }
}
