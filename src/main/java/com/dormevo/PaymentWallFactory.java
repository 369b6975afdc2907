/*
 * Builds the payment-wall store and its message handler. The store is created only after the
 * config's default package passes validation; otherwise a RuntimeException stops setup. Every
 * handler shares one validator instance.
 */
package com.dormevo;

import android.database.sqlite.SQLiteOpenHelper;

import com.dormevo.messages.handler.MessageHandler;
import com.dormevo.service.config.PricingConfigV3;

public final class PaymentWallFactory {
	private static final PackageValidator validator = new PackageValidator();

	public static PaymentWallStore createStore(SessionRegistry pricingSessions, SQLiteOpenHelper dbHelper, PricingConfigV3 pricingConfig) {
		if (!PackageValidator.isValid(pricingConfig.getPaymentWallPackage()))
			throw new RuntimeException("Invalid PaymentWallPacakge in default.json");

		PackageStorage storage = new PackageStorage(dbHelper);

		return new PaymentWallStore(pricingSessions, storage, pricingConfig);
	}

	public static MessageHandler createMessageHandler(PaymentWallStore store) {
		return new InstallPaymentWallsHandler(validator, store);
	}
}
