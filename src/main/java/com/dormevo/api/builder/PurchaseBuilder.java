/*
 * Assembles a Purchase from an id, the merchandise, adjustment lists and platform receipt data,
 * then passes every collected value to the Purchase constructor in build. Receipt fields can be
 * set one by one or taken from an EcosystemReceiptOfPurchase, whose concrete type decides whether
 * the Apple or the Google fields are filled. withPaymentWallSlot overwrites the merchandise and
 * both adjustment lists, so it belongs before any setter whose value must survive. Every method
 * returns the same builder, so calls chain.
 */
package com.dormevo.api.builder;

import com.dormevo.api.InGameItemMerchandise;
import com.dormevo.api.Merchandise;
import com.dormevo.api.PaymentWallSlot;
import com.dormevo.api.Purchase;
import com.dormevo.api.PurchaseId;
import com.dormevo.api.VirtualCurrencyMerchandise;
import com.dormevo.messages.payload.AppleItunesPurchasePayload;
import com.dormevo.messages.payload.EcosystemReceiptOfPurchase;
import com.dormevo.messages.payload.GooglePurchasePayload;

import java.util.ArrayList;
import java.util.List;

public class PurchaseBuilder {
    private PurchaseId purchaseId;
    private Merchandise purchasedMerchandise;
    /**
     * Starts at 0, and the setter ignores null, so build never passes a null quantity.
     */
    private Integer purchasedMerchandiseQty = 0;
    private List<VirtualCurrencyMerchandise> virtualCurrencyAdjustments;
    private List<InGameItemMerchandise> inGameItemAdjustments;
    private String googlePurchase;
    private String googleSignature;
    private String appleReceipt;
    private Integer applePriceTier;

    public PurchaseBuilder setPurchaseId(PurchaseId purchaseId) {
        this.purchaseId = purchaseId;
        return this;
    }

    public PurchaseBuilder setPurchasedMerchandise(Merchandise purchasedMerchandise) {
        this.purchasedMerchandise = purchasedMerchandise;
        return this;
    }

    public PurchaseBuilder setPurchasedMerchandiseQty(Integer purchasedMerchandiseQty) {
        // A null argument keeps the current value (0 or an earlier quantity) instead of clearing
        // it.
        if (purchasedMerchandiseQty != null) {
            this.purchasedMerchandiseQty = purchasedMerchandiseQty;
        }
        return this;
    }

    public PurchaseBuilder setGooglePurchase(String googlePurchase) {
        this.googlePurchase = googlePurchase;
        return this;
    }

    public PurchaseBuilder setVirtualCurrencyAdjustments(List<VirtualCurrencyMerchandise> virtualCurrencyAdjustments) {
        this.virtualCurrencyAdjustments = virtualCurrencyAdjustments;
        return this;
    }

    public PurchaseBuilder setInGameItemAdjustments(List<InGameItemMerchandise> inGameItemAdjustments) {
        this.inGameItemAdjustments = inGameItemAdjustments;
        return this;
    }

    public PurchaseBuilder setGoogleSignature(String googleSignature) {
        this.googleSignature = googleSignature;
        return this;
    }

    public PurchaseBuilder setAppleReceipt(String appleReceipt) {
        this.appleReceipt = appleReceipt;
        return this;
    }

    public PurchaseBuilder withOriginalEcosystemReceiptOfPurchase(EcosystemReceiptOfPurchase originalEcosystemReceiptOfPurchase) {
        // An Apple payload fills only appleReceipt, and a Google payload fills googlePurchase and
        // googleSignature. Fields of the other platform that were set earlier stay as they are.
        if (originalEcosystemReceiptOfPurchase instanceof AppleItunesPurchasePayload) {
            this.appleReceipt = originalEcosystemReceiptOfPurchase.getReceipt();
        } else if (originalEcosystemReceiptOfPurchase instanceof GooglePurchasePayload) {
            this.googlePurchase = originalEcosystemReceiptOfPurchase.getReceipt();
            this.googleSignature = originalEcosystemReceiptOfPurchase.getSignature();
        } else {
            // Any other payload type ends here with an unchecked exception, and so does a null
            // argument, because instanceof is false for null.
            throw new RuntimeException("EcosystemReceiptOfPurchase type unknown");
        }
        return this;
    }

    public PurchaseBuilder setApplePriceTier(Integer applePriceTier) {
        this.applePriceTier = applePriceTier;
        return this;
    }

    /**
     * Populates purchased merchandise, virtual currency adjustments, and in game item adjustments from given payment
     * wall slot.
     * @param paymentWallSlot to use.
     * @return builder.
     */
    public PurchaseBuilder withPaymentWallSlot(PaymentWallSlot paymentWallSlot) {
        if(paymentWallSlot != null) {
            // Fresh lists replace any lists given earlier through the setters, so those values are
            // lost. When the slot has no adjustments, the lists stay empty rather than null.
            virtualCurrencyAdjustments = new ArrayList<>();
            inGameItemAdjustments = new ArrayList<>();

            if (paymentWallSlot.getAdjustmentVirtualCurrencyMerchandise() != null) {
                virtualCurrencyAdjustments.addAll(paymentWallSlot.getAdjustmentVirtualCurrencyMerchandise());
            }
            if (paymentWallSlot.getAdjustmentInGameItemMerchandise() != null) {
                inGameItemAdjustments.addAll(paymentWallSlot.getAdjustmentInGameItemMerchandise());
            }
            // Assigned even when the slot's merchandise is null, which clears a merchandise that
            // was set earlier.
            purchasedMerchandise = paymentWallSlot.getMerchandise();
        }
        return this;
    }

    public Purchase build() {
        // The adjustment lists are null here if neither their setters nor withPaymentWallSlot with
        // a non-null slot was called.
        return new Purchase(purchaseId, purchasedMerchandise, purchasedMerchandiseQty, virtualCurrencyAdjustments,
                inGameItemAdjustments, googlePurchase, googleSignature, appleReceipt, applePriceTier);
    }
}
