/*
 * sequence returns a boxed Long, so callers must allow for null.
 */
package com.dormevo.messages.helpers;

import java.util.Date;

/**
 * Source of the device sequence numbers and timestamps that order outgoing messages.
 */
public interface DailySequenceGenerator {
    Long sequence();

    Date timestamp();
}
