/*
 * Each getter takes a timeout together with its unit, for example 5 and TimeUnit.SECONDS.
 * getException returns the recorded failure, if there is one.
 */
package com.dormevo.api;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * Waits for the payment walls a request makes the server install.
 */
public interface WaitForPaymentWall {
    String getPaymentWallPackageId(int timeout, TimeUnit unit);

    Map<String, PaymentWallAd> getPaymentWallAds(int timeout, TimeUnit unit);

    Set<PaymentWall> getPaymentWalls(int timeout, TimeUnit unit);

    Exception getException();
}
