package com.zenrafen.live.fuzz.model.bean;

/**
 * EventBus events of the chat's add menu: one class per choice.
 */
public class EventMessageAdd {

    /**
     * Start a call.
     */
    public static class EventCall {
    }

    /**
     * Take a photo.
     */
    public static class EventCamera {
    }

    /**
     * Pick a photo.
     */
    public static class EventPhoto {
    }
}
