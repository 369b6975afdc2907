/*
 * Holds one slot of a payment wall: its display position, labels, merchandise, adjustment items,
 * base-currency prices and redemption values, all set once in the constructor. Equality is decided
 * by the display position alone, so equals and hashCode ignore every other field.
 */
package com.dormevo.api;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

/**
 * Serializing a slot also serializes the labels, merchandise, lists and maps it holds; writing
 * fails with NotSerializableException if any non-null one is not serializable.
 */
public class PaymentWallSlot implements Serializable {
    private int displayPosition;
    private PaymentWallSlotLabels labels;
    private Merchandise merchandise;
    private boolean defaultSlot;
    private MarketCatalogEntry marketCatalogEntry;
    /**
     * Both adjustment lists are stored and returned as the same references that were passed in, so
     * a change made through a getter is seen by every holder.
     */
    private List<VirtualCurrencyMerchandise> adjustmentVirtualCurrencyMerchandise;
    private List<InGameItemMerchandise> adjustmentInGameItemMerchandise;
    private BigDecimal baseCurrencyPrice;
    private BigDecimal baseCurrencyOriginalPrice;
    private String originalPriceSku;
    private String extra;
    /**
     * Value of this slot for each ReferenceCode; the map is kept exactly as given, and null is
     * allowed.
     */
    private Map<ReferenceCode, BigDecimal> redemptionValue;

    /**
     * Every argument is stored without null checks; marketCatalogEntry is deprecated but still
     * stored and printed.
     */
    public PaymentWallSlot(int displayPosition, PaymentWallSlotLabels labels, Merchandise merchandise, boolean defaultSlot, @Deprecated final MarketCatalogEntry marketCatalogEntry,
                           final List<VirtualCurrencyMerchandise> adjustmentVirtualCurrencyMerchandise,
                           final List<InGameItemMerchandise> adjustmentInGameItemMerchandise,
                           final BigDecimal baseCurrencyPrice, final BigDecimal baseCurrencyOriginalPrice,
                           final String originalPriceSku, final String extra, final Map<ReferenceCode, BigDecimal> redemptionValue) {
        this.displayPosition = displayPosition;
        this.labels = labels;
        this.merchandise = merchandise;
        this.defaultSlot = defaultSlot;
        this.marketCatalogEntry = marketCatalogEntry;
        this.adjustmentVirtualCurrencyMerchandise = adjustmentVirtualCurrencyMerchandise;
        this.adjustmentInGameItemMerchandise = adjustmentInGameItemMerchandise;
        this.baseCurrencyPrice = baseCurrencyPrice;
        this.baseCurrencyOriginalPrice = baseCurrencyOriginalPrice;
        this.originalPriceSku = originalPriceSku;
        this.extra = extra;
        this.redemptionValue = redemptionValue;
    }

    public int getDisplayPosition() {
        return this.displayPosition;
    }

    public PaymentWallSlotLabels getLabels() {
        return this.labels;
    }

    public Merchandise getMerchandise() {
        return this.merchandise;
    }

    public boolean isDefaultSlot() {
        return this.defaultSlot;
    }

    public BigDecimal getBaseCurrencyPrice() {
        return this.baseCurrencyPrice;
    }

    public BigDecimal getBaseCurrencyOriginalPrice() {
        return this.baseCurrencyOriginalPrice;
    }

    @Deprecated
    public MarketCatalogEntry getMarketCatalogEntry() {
        return this.marketCatalogEntry;
    }

    public List<VirtualCurrencyMerchandise> getAdjustmentVirtualCurrencyMerchandise() {
        return this.adjustmentVirtualCurrencyMerchandise;
    }

    public List<InGameItemMerchandise> getAdjustmentInGameItemMerchandise() {
        return adjustmentInGameItemMerchandise;
    }

    public String getOriginalPriceSku() {
        return originalPriceSku;
    }

    public String getExtra() {
        return extra;
    }

    public Map<ReferenceCode, BigDecimal> getRedemptionValue() {
        return redemptionValue;
    }

    /**
     * Two slots are equal when their displayPositions match, even if price or merchandise differ.
     * For example, two slots at position 2 collapse into one entry in a HashSet.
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
                final PaymentWallSlot that = (PaymentWallSlot) o;
                if (this.displayPosition != that.displayPosition) {
                    result = false;
                }
            }
        }
        return result;
    }

    /**
     * Returns the position itself, which keeps it consistent with equals: position 3 hashes to 3.
     */
    @Override
    public int hashCode() {
        return displayPosition;
    }

    /**
     * Prints every field through each object's own toString.
     */
    @Override
    public String toString() {
        return "PaymentWallSlot{" + "displayPosition=" + this.displayPosition + ", labels=" + this.labels + ", merchandise=" + this.merchandise + ", defaultSlot=" + this.defaultSlot +
                ", marketCatalogEntry=" + this.marketCatalogEntry + ", adjustmentVirtualCurrencyMerchandise=" + this.adjustmentVirtualCurrencyMerchandise +
                ", adjustmentInGameItemMerchandise=" + this.adjustmentInGameItemMerchandise +
                ", baseCurrencyPrice=" + this.baseCurrencyPrice + ", baseCurrencyOriginalPrice=" + this.baseCurrencyOriginalPrice +
                ", originalPriceSku='" + this.originalPriceSku + "'" + ", extra='" + this.extra + "', redemptionValue=" + this.redemptionValue +
                '}';
    }
}
