/*
 * Groups up to six gift entries in fixed, individually named slots, each a Gift holding a
 * description, a cost and a time. The slots are plain fields, and any of them stays null when
 * unset.
 */
package com.zenrafen.live.fuzz.model.bean;

import java.io.Serializable;

public class GiftBean implements Serializable{

    private Gift gift_1;
    private Gift gift_2;
    private Gift gift_3;
    private Gift gift_4;
    private Gift gift_5;
    private Gift gift_6;

    public Gift getGift_1() {
        return gift_1;
    }

    public void setGift_1(Gift gift_1) {
        this.gift_1 = gift_1;
    }

    public Gift getGift_2() {
        return gift_2;
    }

    public void setGift_2(Gift gift_2) {
        this.gift_2 = gift_2;
    }

    public Gift getGift_3() {
        return gift_3;
    }

    public void setGift_3(Gift gift_3) {
        this.gift_3 = gift_3;
    }

    public Gift getGift_4() {
        return gift_4;
    }

    public void setGift_4(Gift gift_4) {
        this.gift_4 = gift_4;
    }

    public Gift getGift_5() {
        return gift_5;
    }

    public void setGift_5(Gift gift_5) {
        this.gift_5 = gift_5;
    }

    public Gift getGift_6() {
        return gift_6;
    }

    public void setGift_6(Gift gift_6) {
        this.gift_6 = gift_6;
    }

    /**
     * Gift is a non-static inner class, so each instance holds a hidden reference to an enclosing
     * GiftBean and must be created as outer.new Gift(). Java serialization of a Gift therefore
     * writes its enclosing GiftBean as well.
     */
    public class Gift implements Serializable{

        private String desc;
        private int cost;
        private int time;

        public int getCost() {
            return cost;
        }

        public void setCost(int cost) {
            this.cost = cost;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public int getTime() {
            return time;
        }

        public void setTime(int time) {
            this.time = time;
        }
    }
}
