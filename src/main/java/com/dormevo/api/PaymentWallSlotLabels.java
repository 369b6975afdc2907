/*
 * Carries the display strings for one slot: title, subtitle, adjustment text, badge, and base
 * amounts keyed by ReferenceCode. Unlike PaymentWallSlot, equality and hashing here use all five
 * fields.
 */
package com.dormevo.api;

import java.io.Serializable;
import java.util.Map;

public class PaymentWallSlotLabels implements Serializable {
    private String title;
    private String subTitle;
    private String adjustment;
    private String badge;
    private Map<ReferenceCode, String> baseAmount;

    /**
     * Leaves every field null.
     */
    public PaymentWallSlotLabels() {
    }

    public PaymentWallSlotLabels(String title, String subTitle, String adjustment, String badge, Map<ReferenceCode, String> baseAmount) {
        this.title = title;
        this.subTitle = subTitle;
        this.adjustment = adjustment;
        this.badge = badge;
        this.baseAmount = baseAmount;
    }

    public String getTitle() {
        return this.title;
    }

    public String getSubTitle() {
        return this.subTitle;
    }

    public String getAdjustment() {
        return this.adjustment;
    }

    public String getBadge() {
        return this.badge;
    }

    public Map<ReferenceCode, String> getBaseAmount() {
        return this.baseAmount;
    }

    /**
     * Compares fields in order and stops at the first mismatch. Two nulls count as equal, but a
     * null and a non-null do not; baseAmount is compared with the map's own equals.
     */
    @Override
    public boolean equals(final Object o) {
        boolean result = false;
        if (this == o) {
            result = true;
        } else {
            if ((o != null) && (getClass() == o.getClass())) {
                final PaymentWallSlotLabels that = (PaymentWallSlotLabels) o;
                if (this.title != null ? !this.title.equals(that.title) : that.title != null) {
                    result = false;
                } else {
                    if (this.subTitle != null ? !this.subTitle.equals(that.subTitle) : that.subTitle != null) {
                        result = false;
                    } else {
                        if (this.adjustment != null ? !this.adjustment.equals(that.adjustment) : that.adjustment != null) {
                            result = false;
                        } else {
                            if (this.badge != null ? !this.badge.equals(that.badge) : that.badge != null) {
                                result = false;
                            } else {
                                result = this.baseAmount == null ? that.baseAmount == null : this.baseAmount.equals(that.baseAmount);
                            }
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Folds the five field hashes with multiplier 31, counting null as 0. Example: with only title
     * "a" set, the result is 97 * 31^4 = 97 * 923521 = 89581537; with all fields null it is 0.
     */
    @Override
    public int hashCode() {
        int result = this.title != null ? this.title.hashCode() : 0;
        result = (31 * result) + (this.subTitle != null ? this.subTitle.hashCode() : 0);
        result = (31 * result) + (this.adjustment != null ? this.adjustment.hashCode() : 0);
        result = (31 * result) + (this.badge != null ? this.badge.hashCode() : 0);
        result = (31 * result) + (this.baseAmount != null ? this.baseAmount.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "PaymentWallSlotLabels{" + "title='" + this.title + "'" + ", subTitle='" + this.subTitle + "'" + ", adjustment='" + this.adjustment + "'" +
                ", badge='" + this.badge + "'" + ", baseAmount=" + this.baseAmount + '}';
    }
}
