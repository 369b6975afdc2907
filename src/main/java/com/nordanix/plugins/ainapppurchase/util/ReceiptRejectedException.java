/*
 * Checked exception that keeps the rejected Receipt for the handler to read back; the message
 * names the receipt's sku, so the receipt must not be null.
 */
package com.nordanix.plugins.ainapppurchase.util;

import com.nordanix.plugins.ainapppurchase.Receipt;

/**
 * A receipt whose signature did not verify.
 */
public class ReceiptRejectedException extends Exception
{
    private final Receipt mReceipt;

    public ReceiptRejectedException(Receipt receipt)
    {
        super("Receipt rejected: " + receipt.sku);
        mReceipt = receipt;
    }

    public Receipt getReceipt()
    {
        return mReceipt;
    }
}
