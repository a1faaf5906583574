package com.zenrafen.live.fuzz.model.bean;

/**
 * Answer of the rate and earn-credit calls; no field is read.
 */
public class EarnCreditBean {
}
