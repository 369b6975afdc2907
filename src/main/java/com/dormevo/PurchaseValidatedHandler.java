/*
 * Handles a validated purchase. It deserializes the purchase JSON from the event, drops the
 * purchase from the pending map, and credits the user's wallet with the virtual currency it
 * grants, dispatching the resulting events. It then writes a row to the undelivered table and
 * posts a PurchaseValidatedRunnable to the manager's executor. The wallet and database work happen
 * here whatever the flow state is; only the posted runnable checks it.
 */
package com.dormevo;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.dormevo.api.BundleMerchandise;
import com.dormevo.api.Purchase;
import com.dormevo.api.PurchaseId;
import com.dormevo.api.VirtualCurrencyMerchandise;
import com.dormevo.api.WalletIncreaseReason;
import com.dormevo.messages.event.CurrencyIncreaseCompletedEvent;
import com.dormevo.messages.event.PurchaseValidatedEvent;
import com.dormevo.messages.handler.NoopHandler;
import com.dormevo.messages.helpers.GsonMapper;
import com.dormevo.messages.payload.UserId;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Purchase validated handler
 */
public final class PurchaseValidatedHandler extends NoopHandler {

  private final PurchaseManager manager;

  /**
     * Store the context necessary to provide correct handling on receiving the event
     * 
     * @param manager
     *
     */
  public PurchaseValidatedHandler(PurchaseManager manager) {
    this.manager = manager;
  }

  @Override
  public void handle(PurchaseValidatedEvent event) {
    PurchaseManager manager = this.manager;
    try {
      String purchaseData = event.getPayload().getPurchaseData();
      String signature = event.getPayload().getSignature();
      // The purchase data is read with the platform default charset.
      InputStreamReader reader =
        new InputStreamReader(new ByteArrayInputStream(purchaseData.getBytes()));
      Purchase purchase = GsonMapper.getInstance().fromJson(reader, Purchase.class);
      reader.close();
      UserId userId = event.getHeader().getUserId();
      DiagnosticsLogger.logDebug(SdkContext.TAG,
        "Purchase Validated purchaseId=" + purchase.toString());
      // Removing an id that is not pending changes nothing.
      manager.pendingPurchases.remove(purchase.getPurchaseId());

      /* Collect every virtual currency merchandise granted by this purchase */
      List<VirtualCurrencyMerchandise> currencyMerchandise =
        new ArrayList<VirtualCurrencyMerchandise>();
      if (purchase.getVirtualCurrencyMerchandiseAdjustments() != null) {
        currencyMerchandise.addAll(purchase.getVirtualCurrencyMerchandiseAdjustments());
      }
      // Null adjustments are skipped, and merchandise that is neither currency nor a bundle adds
      // nothing, so the list passed to increaseCurrency may be empty.
      if (purchase.getPurchasedMerchandise() instanceof VirtualCurrencyMerchandise) {
        currencyMerchandise.add((VirtualCurrencyMerchandise) purchase.getPurchasedMerchandise());
      } else if (purchase.getPurchasedMerchandise() instanceof BundleMerchandise) {
        currencyMerchandise.addAll(
          ((BundleMerchandise) purchase.getPurchasedMerchandise()).getVirtualCurrencyMerchandise());
      }
      // Each event returned by increaseCurrency is dispatched through the same Session, in the
      // order returned.
      for (CurrencyIncreaseCompletedEvent increaseEvent : manager.walletUpdater.increaseCurrency(
        userId, currencyMerchandise, WalletIncreaseReason.PURCHASE, event)) {
        manager.walletUpdater.dispatch(increaseEvent);
      }

      /* Persist the purchase as undelivered */
      DatabaseHelperHolder database = manager.database;
      // Keeps the raw purchase data and signature together with the parsed purchase in one
      // serialized record.
      UndeliveredPurchase undelivered = new UndeliveredPurchase(purchase, purchaseData, signature);
      try {
        PurchaseId purchaseId = undelivered.purchase.getPurchaseId();
        String purchaseIdJson = GsonMapper.getInstance().toJson(purchaseId);
        String userIdJson = GsonMapper.getInstance().toJson(userId);
        String purchaseJson = GsonMapper.getInstance().toJson(undelivered);
        // The row holds the purchase id, the user id and the whole undelivered record, each as
        // Gson JSON text.
        SQLiteDatabase writableDatabase = database.helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("purchaseId", purchaseIdJson);
        values.put("userId", userIdJson);
        values.put("purchase", purchaseJson);
        writableDatabase.insert("undelivered", null, values);
      } catch (JsonSerializationException e) {
        // A serialization failure only skips the row; the wallet credit above stands, and the
        // runnable below is still posted.
        DiagnosticsLogger.logWarning(SdkContext.TAG, "persistPurchase JSonIOException");
      }

      // State changes are left to the runnable on the executor, which ignores the purchase unless
      // the flow is validating this same purchase id.
      manager.executor.post(
        new PurchaseValidatedRunnable(manager, purchase, userId, purchaseData, signature));
    } catch (IOException e) {
      // An IOException anywhere in this block ends handling here, so any step after the throw
      // (credit, row or posted runnable) does not happen.
      DiagnosticsLogger.logWarning(SdkContext.TAG, "Failed to Deserialize Purchase data");
    }
  }

}
