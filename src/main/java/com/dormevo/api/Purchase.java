/*
 * Records one purchase: its id, the merchandise and quantity bought, currency and item
 * adjustments, and store receipt data in the google and apple fields. Every field is set once in
 * the constructor and only read afterwards. Equality depends only on the purchase id.
 */
package com.dormevo.api;

import java.io.Serializable;
import java.util.List;

public class Purchase implements Serializable {
    private PurchaseId purchaseId;
    private Merchandise purchasedMerchandise;
    /**
     * Boxed, like applePriceTier, so the value may be null; unboxing a null getter result throws
     * NullPointerException.
     */
    private Integer purchasedMerchandiseQty;
    private List<VirtualCurrencyMerchandise> virtualCurrencyAdjustments;
    private List<InGameItemMerchandise> inGameItemAdjustments;
    /**
     * The store fields are plain strings, kept exactly as passed in.
     */
    private String googlePurchase;
    private String googleSignature;
    private String appleReceipt;
    private Integer applePriceTier;

    public Purchase(PurchaseId purchaseId, Merchandise purchasedMerchandise, Integer purchasedMerchandiseQty, List<VirtualCurrencyMerchandise> virtualCurrencyAdjustments, List<InGameItemMerchandise> inGameItemAdjustments, String googlePurchase, String googleSignature, String appleReceipt, Integer applePriceTier) {
        this.purchaseId = purchaseId;
        this.purchasedMerchandise = purchasedMerchandise;
        this.purchasedMerchandiseQty = purchasedMerchandiseQty;
        this.virtualCurrencyAdjustments = virtualCurrencyAdjustments;
        this.inGameItemAdjustments = inGameItemAdjustments;
        this.googlePurchase = googlePurchase;
        this.googleSignature = googleSignature;
        this.appleReceipt = appleReceipt;
        this.applePriceTier = applePriceTier;
    }

    public PurchaseId getPurchaseId() {
        return this.purchaseId;
    }

    public Merchandise getPurchasedMerchandise() {
        return this.purchasedMerchandise;
    }

    public Integer getPurchasedMerchandiseQty() {
        return this.purchasedMerchandiseQty;
    }

    public List<VirtualCurrencyMerchandise> getVirtualCurrencyMerchandiseAdjustments() {
        return this.virtualCurrencyAdjustments;
    }

    public List<InGameItemMerchandise> getInGameItemMerchandiseAdjustments() {
        return this.inGameItemAdjustments;
    }

    public String getGooglePurchase() {
        return this.googlePurchase;
    }

    public String getGoogleSignature() {
        return this.googleSignature;
    }

    public String getAppleReceipt() {
        return this.appleReceipt;
    }

    public Integer getApplePriceTier() {
        return this.applePriceTier;
    }

    /**
     * Two purchases with the same purchaseId are equal whatever else they hold, and two with null
     * ids are equal to each other.
     */
    @Override
    public boolean equals(final Object o) {
        boolean result = true;
        if (this == o) {
            result = true;
        } else {
            if ((o == null) || (getClass() != o.getClass())) {
                result = false;
            } else {
                final Purchase purchase = (Purchase) o;
                if (this.purchaseId != null ? !this.purchaseId.equals(purchase.purchaseId) : purchase.purchaseId != null) {
                    result = false;
                }
            }
        }
        return result;

    }

    /**
     * Matches equals: the id's hash, or 0 when the id is null.
     */
    @Override
    public int hashCode() {
        return this.purchaseId != null ? this.purchaseId.hashCode() : 0;
    }

    /**
     * Lists the id, merchandise, both adjustment lists and the three receipt strings; the quantity
     * and applePriceTier are left out.
     */
    @Override
    public String toString() {
        return "Purchase{" + "purchaseId=" + this.purchaseId + ", purchasedMerchandise=" + this.purchasedMerchandise +
                ", virtualCurrencyAdjustments=" + this.virtualCurrencyAdjustments + ", inGameItemAdjustments=" + this.inGameItemAdjustments +
                ", googlePurchase='" + this.googlePurchase + "'" + ", googleSignature='" + this.googleSignature + "'" + ", appleReceipt='" + this.appleReceipt + "'" +
                '}';
    }
}
