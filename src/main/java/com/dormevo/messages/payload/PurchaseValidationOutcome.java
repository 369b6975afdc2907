/*
 * Carries the result of validating one purchase as a serializable value: store identifiers, the
 * paywall slot and product details, the validation outcome, price and exchange-rate data, the raw
 * receipt and signature, and a QA flag. Fields have no setters, so they are filled only by the
 * full constructor or by deserialization; the no-arg constructor leaves every field null, zero or
 * false. Besides plain getters, one derived value counts the 30-day periods that have passed since
 * purchase for subscription products. Identity rests on purchaseId alone, so two outcomes for the
 * same purchase are equal whatever their other fields hold.
 */
package com.dormevo.messages.payload;

import com.dormevo.Logger2;
import com.dormevo.LoggerProvider;
import com.dormevo.api.GooglePlayProductDetails;
import com.dormevo.api.PaymentWallSlot;
import com.dormevo.api.PurchaseId;
import com.dormevo.messages.kinds.MarketKind;
import com.dormevo.messages.kinds.ValidationOutcome;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

public class PurchaseValidationOutcome implements Serializable {
    /**
     * Static, so the logger is shared and is not part of the serialized state.
     */
    private static final Logger2 logger = LoggerProvider.getLogger(PurchaseValidationOutcome.class);

    private PurchaseId purchaseId;
	private String paymentWallId;
	private PaymentWallSlot slot;
	private GooglePlayProductDetails skuDetails;
	private String productId;
	private ValidationOutcome outcome;
	private BigDecimal purchaseFxPerUsd;
	private Long cents;
	private String receiptData;
	private int quantity;
	private String orderId;
	private Date purchasedAtUtc;
	private MarketKind ecosystemKind;
	private BigDecimal ecosystemPrice;
	private String ecosystemCurrency;
	private boolean userIsQA;
	
    private String signature;

	public PurchaseValidationOutcome() {
	}

	public PurchaseValidationOutcome(PurchaseId purchaseId, String paymentWallId, PaymentWallSlot slot, GooglePlayProductDetails skuDetails, String productId, ValidationOutcome outcome, BigDecimal purchaseFxPerUsd, Long cents, String receiptData, int quantity, String orderId, Date purchasedAtUtc, MarketKind ecosystemKind, BigDecimal ecosystemPrice, String ecosystemCurrency, String signature, boolean userIsQA) {
		this.purchaseId = purchaseId;
		this.paymentWallId = paymentWallId;
		this.slot = slot;
		this.skuDetails = skuDetails;
		this.productId = productId;
		this.outcome = outcome;
		this.purchaseFxPerUsd = purchaseFxPerUsd;
		this.cents = cents;
		this.receiptData = receiptData;
		this.quantity = quantity;
		this.orderId = orderId;
		this.purchasedAtUtc = purchasedAtUtc;
		this.ecosystemKind = ecosystemKind;
		this.ecosystemPrice = ecosystemPrice;
		this.ecosystemCurrency = ecosystemCurrency;
		this.userIsQA = userIsQA;
		this.signature = signature;
	}

	public String getReceiptData() {
		return receiptData;
	}

	/**
	 * Returns 0 unless the product details exist and have type "subs". Otherwise it counts whole
	 * 30-day periods between purchasedAtUtc and the current clock, dropping any remainder through
	 * integer division.
	 */
	public Integer getSubscriptionRebillCount() {
		if ( skuDetails!=null && "subs".equals(skuDetails.getType())) {
			if (purchasedAtUtc!=null) {
				Date currentTime = new Date();
				long diffInMillis = currentTime.getTime() - purchasedAtUtc.getTime();
				// Example: a purchase 65 days ago gives 65 * 86,400,000 ms, which divides down to
				// 65 days, and 65 / 30 = 2. A purchase 29 days ago gives 0. A purchase time later
				// than now gives a negative difference, which Java division truncates toward zero.
				long numDays = diffInMillis / 1000L / 60L / 60L / 24L / 30L;
				return Long.valueOf(numDays).intValue();
			} else {
				// A subscription without a purchase time is logged along with its receipt and
				// counts as 0 rebills.
				logger.d( "Subscription purchase type with no purchase time. ReceitData: {}", this.receiptData );

				return 0;
			}
		}
		
		return 0;
	}
	
	public PurchaseId getPurchaseId() {
		return purchaseId;
	}

	public String getPaymentWallId() {
		return paymentWallId;
	}

	public PaymentWallSlot getSlot() {
		return slot;
	}

	public ValidationOutcome getOutcome() {
		return outcome;
	}
	
	public GooglePlayProductDetails getSkuDetails() {
		return skuDetails;
	}

	public BigDecimal getPurchaseFxPerUsd() {
		return purchaseFxPerUsd;
	}

	public Long getCents() {
		return cents;
	}

	public int getQuantity() {
		return quantity;
	}
	public String getOrderId() { return orderId; }
	public Date getPurchasedAtUtc() { return purchasedAtUtc; }
	public MarketKind getEcosystemKind() {
		return ecosystemKind;
	}
	public BigDecimal getEcosystemPrice() {
		return ecosystemPrice;
	}
	public String getEcosystemCurrency() {
		return ecosystemCurrency;
	}
	public boolean isUserIsQA() {
		return userIsQA;
	}

	public String getSignature() {
		return signature;
	}

	public String getProductId() {
		return productId;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		PurchaseValidationOutcome that = (PurchaseValidationOutcome) o;

		// The comparison is null-safe: two null purchaseIds are equal, and one null against one
		// non-null is not.
		return !(purchaseId != null ? !purchaseId.equals(that.purchaseId) : that.purchaseId != null);

	}

	@Override
	public int hashCode() {
		// Hashes only purchaseId, which matches equals; a null id hashes to 0.
		return purchaseId != null ? purchaseId.hashCode() : 0;
	}

	@Override
	public String toString() {
		// Prints only the listed fields. productId, orderId, the purchase time, the store price
		// and currency, the signature and the QA flag do not appear, while receiptData is printed
		// in full.
		return "PurchaseValidationOutcome{" +
				"purchaseId=" + purchaseId +
				", paymentWallId='" + paymentWallId + '\'' +
				", slot=" + slot +
				", skuDetails=" + skuDetails +
				", outcome=" + outcome +
				", purchaseFxPerUsd=" + purchaseFxPerUsd +
				", cents=" + cents +
				", receiptData='" + receiptData + '\'' +
				", quantity=" + quantity +
				'}';
	}
	
	
}
