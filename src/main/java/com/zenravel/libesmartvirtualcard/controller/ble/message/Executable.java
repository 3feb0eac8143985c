package com.zenravel.libesmartvirtualcard.controller.ble.message;

/**
 *
 * interface for messages that can be executed
 */
public interface Executable {
    /**
     * executes the message
     */
    boolean execute();
}
