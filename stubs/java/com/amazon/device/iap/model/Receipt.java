// Stand-in for Amazon In-App Purchasing API v2 (Amazon's SDK and Appstore can't be had here).
package com.amazon.device.iap.model;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Date;

public final class Receipt {
    private final String mReceiptId;
    private final String mSku;
    private final ProductType mProductType;
    private final Date mPurchaseDate;
    private final boolean mCanceled;

    public Receipt(String receiptId, String sku, ProductType productType, Date purchaseDate, boolean canceled) {
        mReceiptId = receiptId;
        mSku = sku;
        mProductType = productType;
        mPurchaseDate = purchaseDate;
        mCanceled = canceled;
    }

    public String getReceiptId() {
        return mReceiptId;
    }

    public String getSku() {
        return mSku;
    }

    public ProductType getProductType() {
        return mProductType;
    }

    /**
     * In this stub, the canceled flag is passed in by whoever builds the receipt; Amazon's Receipt
     * derives isCanceled from whether the receipt has a cancel date.
     */
    public boolean isCanceled() {
        return mCanceled;
    }

    public JSONObject toJSON() {
        try {
            return new JSONObject().put("receiptId", mReceiptId).put("sku", mSku).put("itemType", mProductType)
                    .put("purchaseDate", mPurchaseDate.getTime()).put("canceled", mCanceled);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
