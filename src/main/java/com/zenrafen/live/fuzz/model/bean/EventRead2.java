package com.zenrafen.live.fuzz.model.bean;

/**
 * EventBus event: stored messages were marked as read by the other side.
 */
public class EventRead2 {
}
