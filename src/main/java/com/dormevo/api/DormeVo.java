/*
 * Exposes one shared object that forwards game events and paywall queries to a single active
 * pricing session. startSession must run first: it settles the UI locale, initialises Pricing and
 * picks a named or default session. Until a session is found, each later method logs an error and
 * returns null, false or nothing. Ad lookups go to the session's ad provider, paywall and purchase
 * calls to its purchase service, balance changes to its wallet and character stats to its profile.
 * The object also tracks which paywall is open, so display, purchase-start and close notifications
 * stay paired by ad key.
 */
package com.dormevo.api;

import android.content.Context;

import com.dormevo.DiagnosticsLogger;
import com.dormevo.SdkContext;

import java.util.Locale;
import java.util.Map;

public class DormeVo {
    /**
     * Created lazily by getInstance; the constructor is private, so this is the only instance.
     */
    private static DormeVo instance;
    /**
     * Key of the paywall last reported as displayed; notifyPaymentWallClosed sets it back to null.
     */
    private String lastDisplayedAdKey;
    /**
     * True from a display notification until the matching close; notifyPurchaseStarted uses it to
     * decide whether to send a display first.
     */
    private boolean flowStarted;
    /**
     * Null until startSession finds a session; every forwarding method checks it first.
     */
    private PricingSession activePricingSession = null;
    /**
     * Built in startSession before the session is chosen, so it is set whenever
     * activePricingSession is non-null.
     */
    private SessionOptions sessionOptions;

    public static DormeVo getInstance() {
        if (DormeVo.instance == null) {
            DormeVo.instance = new DormeVo();
        }
        return DormeVo.instance;
    }

    private DormeVo() {

    }

    /**
     * When the caller gave no UI locale, the device configuration's locale is used, so
     * Pricing.init and later ad requests get one. A null sessionName selects the default session.
     * If no session is found the field becomes null, even after an earlier success, and later
     * calls turn into logged no-ops.
     */
    public void startSession( Context context, String sessionName, ConfigurationBuilder configurationBuilder) {
        sessionOptions = configurationBuilder.build();
        if (sessionOptions.getUiLocale() == null) {
            Locale locale = context.getResources().getConfiguration().locale;
            configurationBuilder.withUiLocale(locale);
            // The options are rebuilt because the first build happened before the locale was added
            // to the builder.
            sessionOptions = configurationBuilder.build();
        }
        Pricing.init(context,sessionOptions.getUiLocale());

        if (sessionName != null) {
            this.activePricingSession = Pricing.getSession(sessionName);
        }
        else {
            this.activePricingSession = Pricing.getSession();
        }

        if (this.activePricingSession == null) {
            DiagnosticsLogger.logError(SdkContext.TAG,"no activePricingSession in startSession");
            return;
        }

        this.activePricingSession.startSession(sessionOptions);

        return;
    }

    /**
     * Only tells Pricing the app is off screen; the session and the paywall-tracking fields are
     * kept, so later calls still reach the same session.
     */
    public void stopSession() {
        Pricing.offScreen(false);
        return;
    }

    public PricingSession getCurrentSession() {
        return activePricingSession;
    }

    /**
     * Returns the provider's ad map keyed by ad key, or null when there is no session. With a
     * locale set, the provider is asked for that locale's toString form, such as en_US; otherwise
     * its no-argument lookup is used.
     */
    public Map<String, PaymentWallAd> getCurrentAds() {
        DiagnosticsLogger.logDebug(SdkContext.TAG,"Getting current ads");
        Map return_ads = null;

        if (this.activePricingSession == null) {
            DiagnosticsLogger.logError(SdkContext.TAG,"no activePricingSession in getCurrentAds");
            return return_ads;
        }

        if (this.sessionOptions.getUiLocale() != null)
        {
            DiagnosticsLogger.logDebug(SdkContext.TAG, "DormeVo requesting ads for locale: "+this.sessionOptions.getUiLocale());
            return_ads = this.activePricingSession.getPaymentWallAdProvider().getCurrentAds(this.sessionOptions.getUiLocale().toString());

        }
        else
        {
            return_ads = this.activePricingSession.getPaymentWallAdProvider().getCurrentAds();
        }

        return return_ads;
    }

    /**
     * Fetches the whole current ad map and picks one entry; it returns null both when there are no
     * ads and when the key is absent, logging which case applied.
     */
    public PaymentWallAd getPaymentWallAd(String adKey) {
        PaymentWallAd return_ad = null;
        DiagnosticsLogger.logDebug(SdkContext.TAG,"Getting Ad with key: "+adKey);
        Map currentAds = this.getCurrentAds();
        if (currentAds != null) {
            if (currentAds.get(adKey) != null) {
                return_ad = (PaymentWallAd) currentAds.get(adKey);
            } else {
                DiagnosticsLogger.logError(SdkContext.TAG,"getPaymentWallAd: adKey "+adKey+" not found");
            }
        } else {
            DiagnosticsLogger.logError(SdkContext.TAG,"getPaymentWallAd: no current ads");
        }
        return return_ad;
    }

    public void setAdListener(PaymentWallAdListener listener)
    {
        if (this.activePricingSession == null) {
            DiagnosticsLogger.logError(SdkContext.TAG,"no activePricingSession in requestAdUpdates");
            return;
        }

        this.activePricingSession.getPaymentWallAdProvider().requestAdUpdates(listener);
    }

    public void removeAdListener(PaymentWallAdListener listener)
    {
        if (this.activePricingSession == null) {
            DiagnosticsLogger.logError(SdkContext.TAG,"no activePricingSession in removeAdUpdates");
            return;
        }

        this.activePricingSession.getPaymentWallAdProvider().removeAdUpdates(listener);
    }

    public PaymentWallSlot[] getPaymentWallSlots(PaymentWallAd ad) {
        if (this.activePricingSession == null) {
            DiagnosticsLogger.logError(SdkContext.TAG,"no activePricingSession in getPaymentWallSlots");
            return null;
        }

        return this.activePricingSession.getPurchaseService().getPaymentWallSlots(ad);
    }
    
    public PaymentWallSlot getPurchasedSlot(String slotKey) {
        if (this.activePricingSession == null) {
            DiagnosticsLogger.logError(SdkContext.TAG,"no activePricingSession in getPurchasedSlot");
            return null;
        }

        return this.activePricingSession.getPurchaseService().getPurchasedSlot(slotKey);
    }

    /**
     * Records the ad as the open flow. If a different ad is already open, that one is closed
     * first, so the service sees a close before the next display. Showing the same key twice sends
     * two displays with no close between them. ad must be non-null because its key is read.
     */
    public void notifyPaymentWallDisplayed(PaymentWallAd ad, String context) {
        if (this.activePricingSession == null) {
            DiagnosticsLogger.logError(SdkContext.TAG,"no activePricingSession in notifyPaymentWallDisplayed");
            return;
        }

        if (flowStarted && !ad.getPaymentWallAdKey().equals(lastDisplayedAdKey)) {
            notifyPaymentWallClosed();
        }

        this.activePricingSession.getPurchaseService().notifyPaymentWallDisplayed(ad, context);
        flowStarted = true;
        lastDisplayedAdKey = ad.getPaymentWallAdKey();
        return;
    }

    /**
     * Makes sure the purchase belongs to an open flow. With no flow it reports a display of ad
     * with context SR_AUTO_CONTEXT; with a flow for another key it closes that flow and then
     * displays ad. Example: after a display of ad A, a call with ad B gives close(A), display(B),
     * then the purchase start for B.
     */
    public SignedPaymentWall notifyPurchaseStarted(String slotKey, PaymentWallAd ad) {
        if (this.activePricingSession == null) {
            DiagnosticsLogger.logError(SdkContext.TAG,"no activePricingSession in notifyPurchaseStarted");
            return null;
        }

        if (!flowStarted) {
            notifyPaymentWallDisplayed(ad, "SR_AUTO_CONTEXT");
            DiagnosticsLogger.publishDiagnostic(
                    DiagnosticsEventLevel.DEBUG,
                    "Called notifyPurchaseStarted without first calling notifyPaymentWallViewed",
                    true);
        } else if (!ad.getPaymentWallAdKey().equals(lastDisplayedAdKey)) {
            // Closing first clears flowStarted, so the display call below does not close a second
            // time.
            notifyPaymentWallClosed();
            notifyPaymentWallDisplayed(ad, "SR_AUTO_CONTEXT");
            DiagnosticsLogger.publishDiagnostic(
                    DiagnosticsEventLevel.DEBUG,
                    "Called notifyPurchaseStarted for different adKey ["+lastDisplayedAdKey+"]" +
                            "than the last paymentWallViewed.",
                    true);
        }

        return this.activePricingSession.getPurchaseService().notifyPurchaseStart(slotKey, ad);
    }

    /**
     * Forwards the result as given and leaves the flow open; notifyPaymentWallClosed must still be
     * called to end it.
     */
    public void notifyPurchaseSucceded(String paymentWallContextToken, String transactionId, long micros, String currencyCode, String receiptData) {
        if (this.activePricingSession == null) {
            DiagnosticsLogger.logError(SdkContext.TAG,"no activePricingSession in notifyPurchaseSucceded");
            return;
        }

        this.activePricingSession.getPurchaseService().notifyPurchaseSuccess(paymentWallContextToken, transactionId, micros, currencyCode, receiptData);
    }

    public void notifyPurchaseAborted(String paymentWallContextToken) {
        if (this.activePricingSession == null) {
            DiagnosticsLogger.logError(SdkContext.TAG,"no activePricingSession in notifyPurchaseAborted");
            return;
        }

        this.activePricingSession.getPurchaseService().notifyPurchaseAborted(paymentWallContextToken);
    }

    /**
     * Resets local tracking after telling the service, so the next display or purchase start
     * begins a new flow.
     */
    public void notifyPaymentWallClosed() {
        if (this.activePricingSession == null) {
            DiagnosticsLogger.logError(SdkContext.TAG,"no activePricingSession in notifyPaymentWallClosed");
            return;
        }

        this.activePricingSession.getPurchaseService().notifyPaymentWallClosed();
        lastDisplayedAdKey = null;
        flowStarted = false;
    }
    
    /**
     * Sets an absolute balance for the currency named by refCode, wrapped in a ReferenceCode; the
     * increase and decrease methods below report relative changes with a reason.
     */
    public void notifyBalance(String refCode, long balance) {
        if (this.activePricingSession == null) {
            DiagnosticsLogger.logError(SdkContext.TAG,"no activePricingSession in notifyBalance with params: "+Long.toString(balance)+refCode);
            return;
        }
        this.activePricingSession.getWallet().setBalance(new ReferenceCode(refCode), balance);
    }
    
    public void notifyBalanceIncrease(String refCode, long amount, BalanceIncreaseReason reason) {
        if (this.activePricingSession == null) {
            DiagnosticsLogger.logError(SdkContext.TAG,"no activePricingSession in notifyBalanceIncrease with params: "+Long.toString(amount)+refCode+" "+reason.toString());
            return;
        }
        this.activePricingSession.getWallet().increase(new ReferenceCode(refCode),amount,reason);
    }
    
    public void notifyBalanceDecrease(String refCode, long amount, BalanceDecreaseReason reason, String context) {
        if (this.activePricingSession == null) {
            DiagnosticsLogger.logError(SdkContext.TAG,"no activePricingSession in notifyBalanceDecrease with params: "+Long.toString(amount)+refCode+" "+reason.toString()+" "+context);
            return;
        }
        this.activePricingSession.getWallet().decrease(new ReferenceCode(refCode),amount,reason,context);
    }

    public void setCharacterLevel(long level) {
        if (this.activePricingSession == null) {
            DiagnosticsLogger.logError(SdkContext.TAG,"no activePricingSession in setCharacterLevel");
            return;
        }
       this.activePricingSession.getCharacterProfile().setLevel(level);
    }

    public void setCharacterLevelString(final String levelString) {
        if (this.activePricingSession == null) {
            DiagnosticsLogger.logError(SdkContext.TAG,"no activePricingSession in setCharacterLevel");
            return;
        }

        this.activePricingSession.getCharacterProfile().setLevelString(levelString);
    }

    public void setCharacterHealth(long health) {
        if (this.activePricingSession == null) {
            DiagnosticsLogger.logError(SdkContext.TAG,"no activePricingSession in setCharacterHealth");
            return;
        }
        this.activePricingSession.getCharacterProfile().setHealth(health);
    }

    public void setCharacterXP(long xp) {
        if (this.activePricingSession == null) {
            DiagnosticsLogger.logError(SdkContext.TAG,"no activePricingSession in setCharacterXP");
            return;
        }
        this.activePricingSession.getCharacterProfile().setXP(xp);
    }

    public PaymentWallSlot getMinimumSlot(PaymentWallAd ad, final String currencyCode, final long minimumAmount) {
        if (this.activePricingSession == null) {
            DiagnosticsLogger.logError(SdkContext.TAG,"no activePricingSession in getMinimumSlot");
            return null;
        }
        
        return this.activePricingSession.getPurchaseService().getMinimumSlot(ad, currencyCode, minimumAmount);
    }

    /**
     * Asks the purchase service to refresh its SKU details; skuDetailsUpdated below reads the
     * service's flag and returns false when there is no session.
     */
    public void updateSkuDetails() {
        if (this.activePricingSession == null) {
            DiagnosticsLogger.logError(SdkContext.TAG,"no activePricingSession in updateSkuDetails");
            return;
        }

        this.activePricingSession.getPurchaseService().updateSkuDetails();
    }

    public boolean skuDetailsUpdated() {
        if (this.activePricingSession == null) {
            DiagnosticsLogger.logError(SdkContext.TAG,"no activePricingSession in skuDetailsUpdated");
            return false;
        }

        return this.activePricingSession.getPurchaseService().skuDetailsUpdated();
    }
}
