// Stand-in for Fyber's com.fyber.requesters.request.PricingConfigBuilder (the Fyber SDK is not served
// by any registry; its servers can't be had): the requester that sends a request over a transport
// once it is prepared.
package com.fyber.requesters.request;

import com.fyber.utils.PrimaryTransport;

public class PricingConfigBuilder {
    private final PrimaryTransport mTransport;
    private boolean mPrepared;

    public PricingConfigBuilder(PrimaryTransport transport) {
        mTransport = transport;
    }

    public void prepare() {
        mPrepared = true;
    }
}
