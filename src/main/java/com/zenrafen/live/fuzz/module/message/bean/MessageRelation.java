/*
 * Two string codes for a relation record's group: say-hi or main.
 */
package com.zenrafen.live.fuzz.module.message.bean;

public class MessageRelation {
    public final static String SAYHI="1";
    public final static String MAIN="2";
}
