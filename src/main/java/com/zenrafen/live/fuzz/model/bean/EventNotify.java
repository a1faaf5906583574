package com.zenrafen.live.fuzz.model.bean;

/**
 * EventBus event: login finished, so the login screens can close.
 */
public class EventNotify {
}
