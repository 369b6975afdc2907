/*
 * Lets code read a header from any implementing type through getHeader alone.
 */
package com.dormevo.messages;

/**
 * Anything that carries a message header.
 */
public interface WithSRMessageHeader {
    SRMessageHeader getHeader();
}
