/*
 * Waits for the server's answer to a payment-wall request and reads parts of it. The constructor
 * sends the request at once. Each getter blocks on the same future for up to the given timeout,
 * then reads the package stored under "default" in the reply. On interruption, failure or timeout
 * a getter logs, records the exception and returns null. It also returns null when the payload or
 * its "default" entry is missing. Once the future has completed, later getters return without
 * waiting.
 */
package com.dormevo;

import com.dormevo.api.DiagnosticsEventLevel;
import com.dormevo.api.PaymentWall;
import com.dormevo.api.PaymentWallAd;
import com.dormevo.api.PaymentWallPackage;
import com.dormevo.api.WaitForPaymentWall;
import com.dormevo.messages.SRMessageBuilder;
import com.dormevo.messages.command.InstallNewPaymentWallsCommand;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public final class PaymentWallWaiter implements WaitForPaymentWall {

    /**
     * Kept so that failure logs can name the request type and print its payload.
     */
    final SRMessageBuilder<?, ?> builder;
    private final Future<InstallNewPaymentWallsCommand> future;
    /**
     * Holds the latest failure from any getter; a later success does not clear it.
     */
    private Exception exception;

    public PaymentWallWaiter(MessageDispatcher dispatcher, SRMessageBuilder<?, ?> builder) {

        this.builder = builder;
        exception = null;
        // The request goes out during construction, so the reply may already be in by the time a
        // getter is called.
        future = ResponseFuture.sendRequest(dispatcher, builder, InstallNewPaymentWallsCommand.class);
    }

    @Override
    public final String getPaymentWallPackageId(final int timeout, final TimeUnit unit) {

        String id = null;
        try {
            // Throws TimeoutException if no reply comes within the timeout; the reply still lands
            // in the future, and a later call can read it.
            final InstallNewPaymentWallsCommand command = future.get(timeout, unit);
            if (null != command.getPayload()) {
                final PaymentWallPackage paymentWallPackage = command.getPayload().get("default");
                if (null != paymentWallPackage) {
                    id = paymentWallPackage.getPaymentWallPackageId();
                }
            }
        } catch (InterruptedException e) {
            exception = e;
            // Each failure log rebuilds the message from the builder only to print its payload.
            DiagnosticsLogger.logWarning(SdkContext.TAG, "WaitForPaymentWall for " + builder.getClass().getSimpleName() + " " + builder.build().getPayload().toString() + " interrupted " + e.getLocalizedMessage());
        } catch (ExecutionException e) {
            exception = e;
            DiagnosticsLogger.logWarning(SdkContext.TAG, "WaitForPaymentWall for " + builder.getClass().getSimpleName() + " " + builder.build().getPayload().toString() + " exception " + e.getLocalizedMessage());
        } catch (TimeoutException e) {
            exception = e;
            // Timeouts are published as a debug diagnostic instead of a warning; with timeout 5
            // and unit SECONDS the text ends "timed out after 5SECONDS".
            DiagnosticsLogger.publishDiagnostic(DiagnosticsEventLevel.DEBUG, "WaitForPaymentWall for " + builder.getClass().getSimpleName() + " " + builder.build().getPayload().toString() + " timed out after " + Integer.toString(timeout) + unit.name(), true);
        }

        return id;
    }

    @Override
    public final Map<String, PaymentWallAd> getPaymentWallAds(final int timeout, final TimeUnit unit) {

        Map<String, PaymentWallAd> result = null;

        try {
            final InstallNewPaymentWallsCommand command = future.get(timeout, unit);
            if (null != command.getPayload()) {
                final PaymentWallPackage paymentWallPackage = command.getPayload().get("default");
                if (null != paymentWallPackage) {
                    // The map is created only once a package is found, so a package with no ads
                    // yields an empty map, while any failure yields null.
                    result = new HashMap<String, PaymentWallAd>();
                    for (PaymentWallAd pwa : paymentWallPackage.getPaymentWallAds()) {
                        // Keyed by ad key; if two ads share a key, the later one in the list wins.
                        result.put(pwa.getPaymentWallAdKey(), pwa);
                    }
                }
            }
        } catch (InterruptedException e) {
            exception = e;
            DiagnosticsLogger.logWarning(SdkContext.TAG, "WaitForPaymentWall for " + builder.getClass().getSimpleName() + " " + builder.build().getPayload().toString() + " interrupted " + e.getLocalizedMessage());
        } catch (ExecutionException e) {
            exception = e;
            DiagnosticsLogger.logWarning(SdkContext.TAG, "WaitForPaymentWall for " + builder.getClass().getSimpleName() + " " + builder.build().getPayload().toString() + " exception " + e.getLocalizedMessage());
        } catch (TimeoutException e) {
            exception = e;
            DiagnosticsLogger.publishDiagnostic(DiagnosticsEventLevel.DEBUG, "WaitForPaymentWall for " + builder.getClass().getSimpleName() + " " + builder.build().getPayload().toString() + " timed out after " + Integer.toString(timeout) + unit.name(), true);
        }

        return result;
    }

    @Override
    public final Set<PaymentWall> getPaymentWalls(final int timeout, final TimeUnit unit) {

        Set<PaymentWall> result = null;
        try {
            final InstallNewPaymentWallsCommand command = future.get(timeout, unit);
            if (null != command.getPayload()) {
                final PaymentWallPackage paymentWallPackage = command.getPayload().get("default");
                if (null != paymentWallPackage) {
                    result = paymentWallPackage.getPaymentWalls();
                }
            }
        } catch (InterruptedException e) {
            exception = e;
            DiagnosticsLogger.logWarning(SdkContext.TAG, "WaitForPaymentWall for " + builder.getClass().getSimpleName() + " " + builder.build().getPayload().toString() + " interrupted " + e.getLocalizedMessage());
        } catch (ExecutionException e) {
            exception = e;
            DiagnosticsLogger.logWarning(SdkContext.TAG, "WaitForPaymentWall for " + builder.getClass().getSimpleName() + " " + builder.build().getPayload().toString() + " exception " + e.getLocalizedMessage());
        } catch (TimeoutException e) {
            exception = e;
            DiagnosticsLogger.publishDiagnostic(DiagnosticsEventLevel.DEBUG, "WaitForPaymentWall for " + builder.getClass().getSimpleName() + " " + builder.build().getPayload().toString() + " timed out after " + Integer.toString(timeout) + unit.name(), true);

        }

        return result;
    }

    @Override
    public final Exception getException() {
        // Null until some getter fails; it explains a null result only when that getter was the
        // most recent to fail.
        return exception;
    }

}
