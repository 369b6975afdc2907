/*
 * Fetches product details for each payment wall in a set and logs when none or only some came
 * back. Each wall is queried on its own through fetchDetails.
 */
package com.dormevo;

import com.dormevo.api.PaymentWall;
import com.dormevo.api.PaymentWallDetails;
import com.dormevo.messages.payload.UserId;

import java.util.HashSet;
import java.util.Set;

/* package */ final class SkuDetailsTask extends SkuDetailsTaskBase {

    private final Set<PaymentWall> walls;

    SkuDetailsTask(final String packageName, final Set<PaymentWall> _paymentWalls, final BillingContext billingContext, final UserId userId) {
        super(packageName, billingContext, userId);
        walls = _paymentWalls;
    }

    @Override
    public final void run(final BillingService service) {

        final Set<PaymentWallDetails> details = new HashSet<PaymentWallDetails>();
        for (final PaymentWall pw : walls) {

            // A wall whose query fails yields null and is left out of the set.
            final PaymentWallDetails pwDetails = fetchDetails(pw, service);

            if (pwDetails != null) {
                details.add(pwDetails);
            }

        }

        // Compares counts: with three walls and two details found, the partial-result message is
        // logged.
        if (details.isEmpty()) {
            DiagnosticsLogger.logInfo(SdkContext.TAG, "Error occured getting SKU details");
        } else if (details.size() != walls.size()) {
            DiagnosticsLogger.logInfo(SdkContext.TAG, "Error occured getting SKU details. SKUs partially received");
        }
    }

}
