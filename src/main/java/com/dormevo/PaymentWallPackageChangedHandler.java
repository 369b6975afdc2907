package com.dormevo;

import com.dormevo.api.PaymentWall;
import com.dormevo.api.PaymentWallSlot;
import com.dormevo.messages.event.CurrentPaymentWallPackageChangedEvent;
import com.dormevo.messages.handler.NoopHandler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

/**
 * This class handles the CurrentPaymentWallPackageChangedEvent. It collects the SKUs of the
 * PaymentWalls in the given PaymentWallPackage that are not known yet and passes them on.
 */
public final class PaymentWallPackageChangedHandler extends NoopHandler
{
    private final PurchaseFlowState flowState;

    /**
     * Constructs a PaymentWallPackageChangedHandler object with the provided PurchaseFlowState.
     * @param flowState The PurchaseFlowState associated with this object.
     */
    public PaymentWallPackageChangedHandler(PurchaseFlowState flowState)
    {
        this.flowState = flowState;
    }

    /**
     * Handles a CurrentPaymentWallPackageChangedEvent by determining if any of the SKUs from
     * the PaymentWalls in the PaymentWallPackage are new, and then passing the new ones on.
     * @param msg The CurrentPaymentWallPackageChangedEvent object to be handled.
     */
    @Override
    public void handle(CurrentPaymentWallPackageChangedEvent msg)
    {
        // The payload is the package id. The walls come from the store; an unknown id has none.
        String packageId = msg.getPayload();
        Set<PaymentWall> paymentWalls = SdkContext.getInstance().paymentWallStore.getPackagePaymentWalls(packageId);
        if (paymentWalls == null) paymentWalls = java.util.Collections.emptySet();
        ArrayList<String> skus = new ArrayList<String>();
        Iterator<PaymentWall> iterator = paymentWalls.iterator();
        // knownSkus is updated as each SKU is found, so a SKU repeated across slots or walls, or
        // seen in an earlier event, is passed on only once. For example, slots with A, B, A give
        // [A, B].
        while(iterator.hasNext())
        {
            for(PaymentWallSlot slot : iterator.next().getPaymentWallSlots())
            {
                // A slot may have no original-price SKU, and null ones are skipped.
                if(slot.getOriginalPriceSku() != null && !flowState.knownSkus.contains(slot.getOriginalPriceSku()))
                {
                    flowState.knownSkus.add(slot.getOriginalPriceSku());
                    skus.add(slot.getOriginalPriceSku());
                }
                if(!flowState.knownSkus.contains(slot.getMarketCatalogEntry().getSku()))
                {
                    flowState.knownSkus.add(slot.getMarketCatalogEntry().getSku());
                    skus.add(slot.getMarketCatalogEntry().getSku());
                }
            }
        }
        // prefetchSkuDetails is called only with a non-empty list.
        if(!skus.isEmpty())
        {
            flowState.host.prefetchSkuDetails(skus);
        }
        else
        {
            DiagnosticsLogger.logDebug(SdkContext.TAG, "PaymentWallPackageID: " + packageId + " has no new SKU");
        }
    }
}
