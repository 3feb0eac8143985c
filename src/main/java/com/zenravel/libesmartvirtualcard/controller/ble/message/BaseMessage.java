/*
 * Holds the raw payload and the Reader2 it arrived from for each message; the chained constructors
 * set both before any subclass constructor parses the payload.
 */
package com.zenravel.libesmartvirtualcard.controller.ble.message;

import com.zenravel.libesmartvirtualcard.model.Reader2;

public abstract class BaseMessage implements Executable{
    boolean ready=true;
    byte[] payload;

    /**
     * the reader which was communicating with
     */
    Reader2 reader;

    public BaseMessage(){
    }

    public BaseMessage(byte[] payload){
        this();
        this.payload=payload;
    }

    public BaseMessage(byte[] payload,Reader2 comm){
        this(payload);
        this.reader=comm;
    }
}
