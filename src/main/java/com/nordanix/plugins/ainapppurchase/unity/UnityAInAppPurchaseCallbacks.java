/*
 * Forwards in-app purchase callback events to a Unity game object, turning each event into a named
 * UnitySendMessage call with a string payload. Receipts and failures are flattened into
 * pipe-separated fields in a fixed order, and null values are sent as empty strings. Store item
 * descriptions from a query are cached by SKU. After Unity is told which SKUs were requested, it
 * can fetch each description through getItem.
 */
package com.nordanix.plugins.ainapppurchase.unity;

import com.nordanix.plugins.ainapppurchase.AInAppPurchase;
import com.nordanix.plugins.ainapppurchase.ItemDescription;
import com.nordanix.plugins.ainapppurchase.Receipt;
import com.nordanix.plugins.ainapppurchase.ResponseOrigin;
import com.nordanix.plugins.ainapppurchase.util.Common;
import com.nordanix.plugins.ainapppurchase.util.ReceiptRejectedException;
import com.unity3d.player.UnityPlayer;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * An asynchronous event listener for AInAppPurchase. This class sends AInAppPurchase events
 * to a Unity game object via UnitySendMessage.
 *
 */
@SuppressWarnings("unused")
public class UnityAInAppPurchaseCallbacks implements AInAppPurchase.Callbacks
{
    private final Logger         mLog       = LoggerFactory.getLogger(getClass());
    /**
     * Name of the Unity game object that receives every message; the constructor rejects null.
     */
    private final String         mGameObject;
    /**
     * Cache of store item descriptions keyed by SKU. Only onQueryStoreItemsSuccessful fills it and
     * getItem reads it; a later entry for the same SKU replaces the earlier one.
     */
    private final Map<String, ItemDescription> mItems;

    public UnityAInAppPurchaseCallbacks(String gameObject)
    {
		Common.require(gameObject != null, "gameObject == null");
        mGameObject = gameObject;
        
        mItems = Common.createMap();
    }
    
    /**
     * Builds token|sku|developerPayload|data|signature|type|origin, with null fields as empty
     * strings and type and origin as integers. For example, token "t", sku "s", null payload, data
     * "d", signature "g", type 0 and origin ordinal 1 give "t|s||d|g|0|1". Origin is sent as its
     * enum ordinal, so reordering ResponseOrigin changes what Unity receives.
     */
    private static String serializeReceipt(Receipt receipt, ResponseOrigin origin)
    {
        return Common.stringJoin("|", new Serializable[] { receipt.token, receipt.sku, receipt.developerPayload, receipt.data, receipt.signature,
        		Integer.valueOf(receipt.type.toInt()), Integer.valueOf(origin.ordinal()) });
    }
    
    /**
     * Returns null for a SKU that no store query has described yet.
     */
    public ItemDescription getItem(String sku)
    {
    	return mItems.get(sku);
    }

// #region AInAppPurchase.Callbacks
	/* (non-Javadoc)
	 * @see com.nordanix.plugins.ainapppurchase.AInAppPurchase.Callbacks#onConnected()
	 */
	@Override
	public void onConnected()
	{
		sendToUnity("OnInAppPurchaseConnected", null);
	}

	/* (non-Javadoc)
	 * @see com.nordanix.plugins.ainapppurchase.AInAppPurchase.Callbacks#onFailed(java.lang.Throwable)
	 */
	@Override
	public void onFailed(Throwable failure)
	{
		mLog.warn("onFailed", failure);
		// A null failure message reaches Unity as an empty string, because sendToUnity converts
		// null.
		sendToUnity("OnInAppPurchaseFailed", failure.getMessage());
	}

	/* (non-Javadoc)
	 * @see com.nordanix.plugins.ainapppurchase.AInAppPurchase.Callbacks#onPurchaseSuccessful(com.nordanix.plugins.ainapppurchase.Receipt, com.nordanix.plugins.ainapppurchase.ResponseOrigin)
	 */
	@Override
	public void onPurchaseSuccessful(Receipt receipt, ResponseOrigin origin)
	{
        String payload = serializeReceipt(receipt, origin);
		sendToUnity("OnInAppPurchasePurchaseSuccessful", payload);
	}

	/* (non-Javadoc)
	 * @see com.nordanix.plugins.ainapppurchase.AInAppPurchase.Callbacks#onPurchaseCancelled(java.lang.String)
	 */
	@Override
	public void onPurchaseCancelled(String sku)
	{
		sendToUnity("OnInAppPurchasePurchaseCancelled", Common.str(sku));
	}

	/* (non-Javadoc)
	 * @see com.nordanix.plugins.ainapppurchase.AInAppPurchase.Callbacks#onPurchaseFailed(java.lang.Throwable, java.lang.String, java.lang.String, com.nordanix.plugins.ainapppurchase.ResponseOrigin)
	 */
	@Override
	public void onPurchaseFailed(Throwable failure, String token, String sku, ResponseOrigin origin)
	{
		String msg = String.format("onPurchaseFailed '%s', '%s', %s", token, sku, origin);
        mLog.warn(msg, failure);
        // A rejected receipt is reported with the full receipt fields, in the same layout as a
        // successful purchase. Any other failure sends message|token|sku|origin; for example,
        // message "x", null token, sku "a" and origin ordinal 2 give "x||a|2".
        if (failure instanceof ReceiptRejectedException)
        {
        	ReceiptRejectedException e = (ReceiptRejectedException) failure;
        	String payload = serializeReceipt(e.getReceipt(), origin);
        	sendToUnity("OnInAppPurchasePurchaseRejected", payload);
        }
        else
        {
        	String payload = Common.stringJoin("|", new Serializable[] { failure.getMessage(), token, sku, Integer.valueOf(origin.ordinal()) });
        	sendToUnity("OnInAppPurchasePurchaseFailed", payload);
        }
	}

	/* (non-Javadoc)
	 * @see com.nordanix.plugins.ainapppurchase.AInAppPurchase.Callbacks#onQueryOwnedItemsSuccessful(java.util.List, java.util.List)
	 */
	@Override
	public void onQueryOwnedItemsSuccessful(List<Receipt> receipts, List<Throwable> failures)
	{
		// Per-item failures are only logged; Unity hears only about the receipts that were read.
		for (Throwable t : failures)
		{
			mLog.warn("onQueryOwnedItemsSuccessful", t);
		}
		
		// Sends one message per owned receipt, so an empty list sends nothing at all.
		for (Receipt receipt : receipts)
		{
        	String payload = serializeReceipt(receipt, ResponseOrigin.OWNED_ITEMS_QUERY);
			sendToUnity("OnInAppPurchaseQueryOwnedItemsSuccessful", payload);
		}
	}

	/* (non-Javadoc)
	 * @see com.nordanix.plugins.ainapppurchase.AInAppPurchase.Callbacks#onQueryOwnedItemsFailed(java.lang.Throwable)
	 */
	@Override
	public void onQueryOwnedItemsFailed(Throwable error)
	{
        // Only logged; no Unity message is sent for this failure.
        mLog.warn("onQueryOwnedItemsFailed", error);
	}
	
	/* (non-Javadoc)
	 * @see com.nordanix.plugins.ainapppurchase.AInAppPurchase.Callbacks#onQueryStoreItemsSuccessful(java.util.List, java.util.List)
	 */
	@Override
	public void onQueryStoreItemsSuccessful(List<String> requestedSkus, List<ItemDescription> items)
	{
		// The cache is filled before Unity is notified, so the descriptions are in place before
		// the message is sent.
		for (ItemDescription d : items)
		{
			mItems.put(d.sku, d);
		}
		
		// Sends the requested SKUs, not the returned ones, so getItem gives null for a requested
		// SKU that came back without a description. For example, ["a","b"] becomes "a|b".
		String payload = Common.stringJoin("|", requestedSkus);
		sendToUnity("OnInAppPurchaseQueryStoreItemsSuccessful", payload);
	}

	/* (non-Javadoc)
	 * @see com.nordanix.plugins.ainapppurchase.AInAppPurchase.Callbacks#onQueryStoreItemsFailed(java.lang.Throwable)
	 */
	@Override
	public void onQueryStoreItemsFailed(Throwable error)
	{
		mLog.warn("onQueryStoreItemsFailed", error);
		String payload = error.getMessage();
		sendToUnity("OnInAppPurchaseQueryStoreItemsFailed", payload);
	}

	@Override
	public void onUserPromoEligibleUpdated(boolean userPromoEligible)
	{
		// Only traced; this event is not forwarded to Unity.
		mLog.trace("onUserPromoEligibleUpdated({})", userPromoEligible);
	}
// #endregion
	
	private void sendToUnity(String evt, String data)
	{
    	mLog.debug("UnitySendMessage {}: {}", evt, data);
		// Null data is sent as an empty string.
		UnityPlayer.UnitySendMessage(mGameObject, evt, Common.str(data));
	}
}
