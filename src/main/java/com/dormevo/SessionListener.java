/*
 * Receives session start and stop; the start flag marks a resumed session.
 */
package com.dormevo;

import java.util.Date;

public interface SessionListener {
    void onSessionStart(PricingSessionImpl session, boolean resumedSession);
    void onSessionStop(PricingSessionImpl session, Date deviceSequenceTime);
}
