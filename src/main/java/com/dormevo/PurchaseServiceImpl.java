package com.dormevo;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;

import com.dormevo.api.GooglePlayProductDetails;
import com.dormevo.api.GooglePlayPurchase;
import com.dormevo.api.PaymentWall;
import com.dormevo.api.PaymentWallAd;
import com.dormevo.api.PaymentWallSlot;
import com.dormevo.api.PurchaseId;
import com.dormevo.api.PurchaseService;
import com.dormevo.api.SignedPaymentWall;
import com.dormevo.messages.MessageLifecycleId;
import com.dormevo.messages.SRMessageHeader;
import com.dormevo.messages.SRMessageHeaderBuilder;
import com.dormevo.messages.command.builder.ValidateGooglePlayPurchaseCommandBuilder;
import com.dormevo.messages.event.builder.EcosystemPaymentMethodViewedEventBuilder;
import com.dormevo.messages.event.builder.PaymentWallClosedEventBuilder;
import com.dormevo.messages.event.builder.PaymentWallViewedEventBuilder;
import com.dormevo.messages.helpers.GsonMapper;
import com.dormevo.messages.payload.EcosystemPaymentMethodViewInfo;
import com.dormevo.messages.payload.GooglePurchasePayload;
import com.dormevo.messages.payload.PaymentWallCloseInfo;
import com.dormevo.messages.payload.PaymentWallViewInfo;
import com.dormevo.messages.payload.UserId;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * One user's purchase funnel: the slots of an ad's wall, the wall shown and closed, a purchase
 * started (kept in the purchases table) and its Play Store receipt sent to the server for
 * validation. Currency is only credited when the server validates it (PurchaseValidatedHandler).
 */
public final class PurchaseServiceImpl implements PurchaseService {
    private final Handler handler;
    final PurchaseFlowState flowState;
    private final UserId userId;
    private final PurchaseStore store;
    private PaymentWallAd displayedAd;
    private String displayedContext;

    PurchaseServiceImpl(Handler handler, PurchaseFlowState flowState, UserId userId) {
        this.handler = handler;
        this.flowState = flowState;
        this.userId = userId;
        this.store = new PurchaseStore(flowState.helper);
    }

    private static PaymentWall wall(PaymentWallAd ad) {
        return ad == null ? null : SdkContext.getInstance().paymentWallStore.getPaymentWall(ad.getPaymentWallKey());
    }

    /** The wall's slots in display order; none for an unknown ad. */
    @Override
    public PaymentWallSlot[] getPaymentWallSlots(PaymentWallAd ad) {
        PaymentWall wall = wall(ad);
        List<PaymentWallSlot> slots = new ArrayList<>();
        if (wall != null) slots.addAll(wall.getPaymentWallSlots());
        slots.sort(Comparator.comparingInt(PaymentWallSlot::getDisplayPosition));
        return slots.toArray(new PaymentWallSlot[0]);
    }

    @Override
    public PaymentWallSlot getPurchasedSlot(String sku) {
        PurchaseDetails details = store.getPurchase(sku);
        return details == null ? null : details.slot;
    }

    @Override
    public void notifyPaymentWallDisplayed(PaymentWallAd ad, String context) {
        PaymentWall wall = wall(ad);
        displayedAd = ad;
        displayedContext = context;
        flowState.dispatcher.dispatch(new PaymentWallViewedEventBuilder().withHeader(header(null))
                .withPayload(new PaymentWallViewInfo(ad.getPaymentWallPackageId(), ad.getPaymentWallKey(), context, wall == null ? null : wall.getPaymentWallId())));
    }

    @Override
    public void notifyPaymentWallClosed() {
        if (displayedAd == null) return;
        PaymentWall wall = wall(displayedAd);
        flowState.dispatcher.dispatch(new PaymentWallClosedEventBuilder().withHeader(header(null))
                .withPayload(new PaymentWallCloseInfo(displayedAd.getPaymentWallPackageId(), displayedAd.getPaymentWallKey(),
                        wall == null ? null : wall.getPaymentWallId(), displayedContext)));
        displayedAd = null;
        displayedContext = null;
    }

    /** Keeps the purchase in the purchases table and returns the wall's signed offer. */
    @Override
    public SignedPaymentWall notifyPurchaseStart(String sku, PaymentWallAd ad) {
        PaymentWall wall = wall(ad);
        PaymentWallSlot slot = null;
        if (wall != null) {
            for (PaymentWallSlot each : wall.getPaymentWallSlots()) {
                if (each.getMarketCatalogEntry().getSku().equals(sku)) slot = each;
            }
        }
        if (slot == null) {
            DiagnosticsLogger.logError(SdkContext.TAG, "notifyPurchaseStart: no slot with sku " + sku);
            return null;
        }
        String context = ad.getPaymentWallAdKey().equals(displayedAd == null ? null : displayedAd.getPaymentWallAdKey()) ? displayedContext : null;
        MessageLifecycleId flowId = new MessageLifecycleId(UUID.randomUUID().toString());
        GooglePlayProductDetails details = flowState.skuDetailsBySku.get(sku);
        ContentValues values = new ContentValues();
        values.put("sku", sku);
        values.put("flowId", GsonMapper.getInstance().toJson(flowId));
        values.put("paymentWallPackageId", ad.getPaymentWallPackageId());
        values.put("paymentWallKey", ad.getPaymentWallKey());
        values.put("paymentWallId", wall.getPaymentWallId());
        values.put("paymentWallContext", context);
        values.put("slot", GsonMapper.getInstance().toJson(slot));
        values.put("details", details == null ? null : GsonMapper.getInstance().toJson(details));
        flowState.helper.getWritableDatabase().insertWithOnConflict("purchases", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        flowState.serviceState = PurchaseFlowState.ServiceState.VALIDATE_READY;
        flowState.dispatcher.dispatch(new EcosystemPaymentMethodViewedEventBuilder().withHeader(header(flowId))
                .withPayload(new EcosystemPaymentMethodViewInfo(ad.getPaymentWallPackageId(), ad.getPaymentWallKey(), context, wall.getPaymentWallId(), slot)));
        return new SignedPaymentWall(wall.getSignedJson(), wall.getSignature());
    }

    /**
     * The arguments come in the plug-in's order. The receipt goes to the server; the flow waits
     * in VALIDATING for its answer about this purchase id.
     */
    @Override
    public void notifyPurchaseSuccess(final String sku, final String currencyCode, final long micros, final String purchaseData, final String signature) {
        flowState.dispatcher.post(() -> {
            GooglePlayPurchase purchase;
            try {
                purchase = GooglePlayJsonParser.parsePurchase(purchaseData, signature);
            } catch (JSONException | NullPointerException e) {
                DiagnosticsLogger.logError(SdkContext.TAG, "notifyPurchaseSuccess: unreadable purchase data for sku " + sku);
                return;
            }
            PurchaseDetails started = store.getPurchase(sku);
            GooglePlayProductDetails details = started != null && started.details != null ? started.details
                    : new GooglePlayProductDetails(sku, "inapp", null, null, null, currencyCode, micros);
            PurchaseId purchaseId = new PurchaseId(purchase.getOrderId());
            flowState.manager.pendingPurchases.put(purchaseId, purchase);
            flowState.purchaseId = purchaseId;
            flowState.retryCount = 0;
            flowState.serviceState = PurchaseFlowState.ServiceState.VALIDATING;
            GooglePurchasePayload payload = started == null
                    ? new GooglePurchasePayload(null, null, null, null, details, null, purchaseData, signature, purchase.getPurchaseTime())
                    : new GooglePurchasePayload(started.paymentWallPackageId, started.paymentWallKey, started.paymentWallId,
                    started.paymentWallContext, details, started.slot, purchaseData, signature, purchase.getPurchaseTime());
            flowState.dispatcher.dispatch(new ValidateGooglePlayPurchaseCommandBuilder()
                    .withHeader(header(started == null ? null : started.flowId)).withPayload(payload));
        });
    }

    @Override
    public void notifyPurchaseAborted(String sku) {
        store.removePurchase(sku);
        flowState.purchaseId = null;
        flowState.serviceState = PurchaseFlowState.ServiceState.PURCHASE_READY;
    }

    /** The cheapest slot priced in the currency at no less than the amount, from the fetched prices. */
    @Override
    public PaymentWallSlot getMinimumSlot(PaymentWallAd ad, String currencyCode, long minimumAmount) {
        PaymentWallSlot best = null;
        long bestMicros = Long.MAX_VALUE;
        for (PaymentWallSlot slot : getPaymentWallSlots(ad)) {
            GooglePlayProductDetails details = flowState.skuDetailsBySku.get(slot.getMarketCatalogEntry().getSku());
            if (details != null && details.getPriceCurrencyCode().equals(currencyCode)
                    && details.getPriceAmountMicros() >= minimumAmount && details.getPriceAmountMicros() < bestMicros) {
                best = slot;
                bestMicros = details.getPriceAmountMicros();
            }
        }
        return best;
    }

    @Override
    public void updateSkuDetails() {
        Set<PaymentWall> walls = SdkContext.getInstance().getConfig().getPaymentWallPackage().getPaymentWalls();
        BillingServiceConnection connection = new BillingServiceConnection(new BillingServiceBinder(flowState.host.context), flowState.dispatcher);
        connection.runTask(new SkuDetailsTask(flowState.host.context.getPackageName(), walls, new BillingContext(flowState, connection), userId));
    }

    @Override
    public boolean skuDetailsUpdated() {
        return !flowState.skuDetailsBySku.isEmpty();
    }

    private SRMessageHeader header(MessageLifecycleId flowId) {
        return new SRMessageHeaderBuilder().withUserId(userId).withLifecycleId(flowId).build();
    }
}
