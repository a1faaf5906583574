package com.zenrafen.live.fuzz.model.bean;

/**
 * Answer of the security code request; no field is read.
 */
public class SecurityCodeBean {
}
