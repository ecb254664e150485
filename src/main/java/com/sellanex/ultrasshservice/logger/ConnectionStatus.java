/*
 * Levels sent with each state change; MSYSTATES.isTunnelActive treats the first two as an active
 * tunnel.
 */
package com.sellanex.ultrasshservice.logger;

/**
 * Levels of the tunnel's state.
 */
public enum ConnectionStatus {
    LEVEL_CONNECTING,
    LEVEL_CONNECTED,
    LEVEL_NOTCONNECTED,
    LEVEL_WAITING_FOR_USER_INPUT
}
