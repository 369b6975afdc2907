/*
 * Checks that a payment-wall package is usable before it is installed or used as the default. The
 * package needs at least one wall; each wall needs slots and an in-range default position. Each
 * slot needs a Google Play catalog entry with a SKU, merchandise and labels, and the package needs
 * at least one ad carrying its own package id. The first failed check is logged as an error and
 * the method returns false.
 */
package com.dormevo;

import com.dormevo.api.MarketCatalogEntry;
import com.dormevo.api.PaymentWall;
import com.dormevo.api.PaymentWallAd;
import com.dormevo.api.PaymentWallPackage;
import com.dormevo.api.PaymentWallSlot;
import com.dormevo.messages.kinds.MarketKind;

import java.util.Set;

public final class PackageValidator {
  public static boolean isValid(PaymentWallPackage pwp) {
    if (pwp == null) {
    	DiagnosticsLogger.logError(SdkContext.TAG, "paymentWallPackage is null");
    	return false;
    }

    Set<PaymentWall> paymentWalls = pwp.getPaymentWalls();
    if (paymentWalls == null || paymentWalls.isEmpty()) {
    	DiagnosticsLogger.logError(SdkContext.TAG, "Invalid PaymentWallPackage: No Payment Wall");
    	return false;
    }

    for (PaymentWall pw : paymentWalls) {
		Set<PaymentWallSlot> slots = pw.getPaymentWallSlots();
		// An empty slot set passes this check but then fails the position check, since no position
		// satisfies 0 <= p < 0.
		if (slots == null) {
	    	DiagnosticsLogger.logError(SdkContext.TAG, "Invalid PaymentWall: No slots");
	    	return false;
	    }

		int defaultSlotPosition = pw.getDefaultSlotPosition();
		// Example: with 3 slots the valid default positions are 0, 1 and 2; a position of 3 is
		// rejected.
		if (defaultSlotPosition < 0 || defaultSlotPosition >= slots.size()) {
	    	DiagnosticsLogger.logError(SdkContext.TAG, "Invalid PaymentWall: Invalid default position");
			return false;
		}

		for (PaymentWallSlot slotInfo : slots) {
			MarketCatalogEntry marketCatalogEntry = slotInfo.getMarketCatalogEntry();
	    	if (marketCatalogEntry == null) {
	    		DiagnosticsLogger.logError(SdkContext.TAG, "Invalid PaymentWallSlot: No Market Catalog Entry");
	    		return false;
	    	}

			if (marketCatalogEntry.getMarketKind() != MarketKind.GOOGLE_PLAY) {
	    		DiagnosticsLogger.logError(SdkContext.TAG, "Invalid PaymentWallSlot: Wrong market");
	    		return false;
	    	}

			if (marketCatalogEntry.getSku() == null) {
	    		DiagnosticsLogger.logError(SdkContext.TAG, "Invalid PaymentWallSlot: No SKU");
	    		return false;
	    	}

			if (slotInfo.getMerchandise() == null) {
	    		DiagnosticsLogger.logError(SdkContext.TAG, "Invalid PaymentWallSlot: No Merchandise");
	    		return false;
	    	}

			if (slotInfo.getLabels() == null) {
	    		DiagnosticsLogger.logError(SdkContext.TAG, "Invalid PaymentWallSlot: Not PaymentWallSlotLabels");
	    		return false;
	    	}
		}
    }

    Set<PaymentWallAd> ads = pwp.getPaymentWallAds();
    if (ads == null || ads.isEmpty()) {
    	DiagnosticsLogger.logError(SdkContext.TAG, "Invalid PaymentWall: No Price Advertisement");
    	return false;
    }

    // All ads must claim that they belong to this package
    for (PaymentWallAd ad : ads) {
      // Compares with the ad's id as the receiver of equals, checking every ad against the package
      // id.
      if (!ad.getPaymentWallPackageId().equals(pwp.getPaymentWallPackageId())) {
      	DiagnosticsLogger.logError(SdkContext.TAG, "Invalid Payment Wall: ad paymentWallPackageId doesn't match paymentWallPackageId");
        return false;
      }
    }
 
    return true;
  }
}
