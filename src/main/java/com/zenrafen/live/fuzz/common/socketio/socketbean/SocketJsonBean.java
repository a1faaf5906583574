package com.zenrafen.live.fuzz.common.socketio.socketbean;

/**
 * A socket message parsed from JSON; no field is read.
 */
public class SocketJsonBean {
}
