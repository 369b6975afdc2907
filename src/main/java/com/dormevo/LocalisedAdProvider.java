/*
 * Supplies a user's payment-wall ads per locale by combining ads from the selected package with
 * static ads built from pricing config. The constructor loads the user's stored packages, or falls
 * back to the single config package. start() selects a package, schedules a refresh on every whole
 * minute, and publishes package-changed events. selectPackage publishes an event and rebuilds one
 * locale's ads through updateLocalisedAds whenever the chosen package id changes, then notifies
 * listeners on the scheduler. getCurrentAds looks for the requested locale in localised ads, then
 * static ads, then falls back to the config's default locale.
 */
package com.dormevo;

import android.text.format.DateUtils;

import com.dormevo.api.DiagnosticsEventLevel;
import com.dormevo.api.PaymentWallAd;
import com.dormevo.api.PaymentWallAdListener;
import com.dormevo.api.PaymentWallAdProvider;
import com.dormevo.api.PaymentWallPackage;
import com.dormevo.messages.SRMessageHeader;
import com.dormevo.messages.SRMessageHeaderBuilder;
import com.dormevo.messages.event.builder.CurrentPaymentWallPackageChangedEventBuilder;
import com.dormevo.messages.payload.UserId;
import com.dormevo.service.config.PricingConfigV3;

import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.TimeUnit;

public final class LocalisedAdProvider implements PaymentWallAdProvider {
	private final BillingRequestContext scheduler;
	private final PurchaseFlowState purchaseFlowState;
	private final DateFormats dateFormats;
	private final PricingConfigV3 pricingConfig;
	private final UserId userId;

  /**
   * Maps locale to ad key to ad. It holds entries only for locales that updateLocalisedAds has
   * filled; entries are replaced one locale at a time.
   */
  private volatile Map<String,Map<String, PaymentWallAd>> localisedAds;
	/**
	 * Built once from pricing config in the constructor and never changed afterwards; used as the
	 * fallback and gap filler for localised ads.
	 */
	private final HashMap<String, Map<String, PaymentWallAd>> staticAds;
  private final PaymentWallStore store;

  /**
   * Null until the first updateLocalisedAds call; selectPackage compares against it so that
   * reselecting the same package does nothing.
   */
  private volatile String currentPackageId;
  private final Set<PaymentWallAdListener> listeners;

  /**
   * Replaced by setPackages; selectPackage reads it from both the caller's thread and the refresh
   * task.
   */
  private Set<PaymentWallPackage> packages;
  /**
   * Prevents a second start() call from scheduling another refresh task; the package selection and
   * events still run on every call.
   */
  private boolean started;

	public LocalisedAdProvider(UserId userId, BillingRequestContext scheduler, PaymentWallStore store, PurchaseFlowState purchaseFlowState, DateFormats dateFormats, PricingConfigV3 pricingConfig) {
			this.scheduler = scheduler;
			this.purchaseFlowState = purchaseFlowState;
			this.dateFormats = dateFormats;
			this.pricingConfig = pricingConfig;
			this.userId = userId;

      this.store = store;

			this.localisedAds = new ConcurrentHashMap<String, Map<String, PaymentWallAd>>();
      this.staticAds = store.buildStaticAds();

      this.currentPackageId = null;

      this.listeners = new CopyOnWriteArraySet<PaymentWallAdListener>();

      // An empty result means nothing is stored for this user, so the config package becomes the
      // only candidate and selectPackage always has something to pick.
      Set<PaymentWallPackage> pwp = store.storage.readForUser(userId);
      if (pwp.isEmpty()) {
        DiagnosticsLogger.logDebug(SdkContext.TAG, "Static PaymentWallPackage is being used");
        pwp = Collections.singleton(store.pricingConfig.getPaymentWallPackage());
      }

      this.packages = pwp;
      this.started = false;
 }

	public final void start() {
    DiagnosticsLogger.logDebug(SdkContext.TAG, "PaymentWallAdProvider starting to provide ads");
    selectPackage();

    if (!started) {
      started = true;

      // Run every minute on the minute.
      long interval = DateUtils.MINUTE_IN_MILLIS;
      // Aligns the first run to the next whole minute; for example, if the current time modulo
      // 60000 is 15000 ms, the first run comes after 45000 ms.
      long initialDelay = interval - ((new Date()).getTime() % interval);
      scheduler.scheduleAtFixedRate(new RefreshTask(), initialDelay, interval, TimeUnit.MILLISECONDS);
    }

    // Publishes one event per locale package in config, or one for the single config package; this
    // is in addition to any event selectPackage sent above.
    if(pricingConfig.getPaymentWallPackages() != null) {
        for (String locale: pricingConfig.getPaymentWallPackages().keySet()) {
          sendPackageChanged(pricingConfig.getPaymentWallPackages().get(locale).getPaymentWallPackageId());
        }
    } else {
      sendPackageChanged(pricingConfig.getPaymentWallPackage().getPaymentWallPackageId());
    }

	}

  /**
   * Builds a header carrying this user's id and hands the event to the scheduler for publishing.
   */
  private void sendPackageChanged(String id) {
    SRMessageHeader header = new SRMessageHeaderBuilder().
			withUserId(userId).
			build();

		CurrentPaymentWallPackageChangedEventBuilder event = new CurrentPaymentWallPackageChangedEventBuilder().
        withHeader(header).
        withPayload(id);

		scheduler.publish(event);
  }

	@Override
  public final void requestAdUpdates(final PaymentWallAdListener listener) {
    DiagnosticsLogger.logDebug(SdkContext.TAG, "requesting ad updates");
    // Delivers the current ads asynchronously, preferring localised over static ads for the
    // session locale; the listener receives nothing here if neither map has that locale. Adding
    // the listener afterwards also subscribes it to later change notifications from selectPackage.
    scheduler.post(new Runnable() {
      @Override
      public void run() {
        if (localisedAds.get(store.resolveLocale(userId)) != null) {
          listener.onCurrentAdChanged(localisedAds.get(store.resolveLocale(userId)));
        } else if (staticAds.get(store.resolveLocale(userId)) != null) {
          listener.onCurrentAdChanged(staticAds.get(store.resolveLocale(userId)));
        }         
      }
    });

    listeners.add(listener);
  }

  @Override
  public final void removeAdUpdates(PaymentWallAdListener listener) {
    listeners.remove(listener);
  }

  /**
   * Called when new packages are installed for the user, so selection runs immediately instead of
   * waiting for the next minute tick.
   */
  final void setPackages(Set<PaymentWallPackage> packages) {
    this.packages = packages;
    selectPackage();
  }

  @Override
  public final Map<String, PaymentWallAd> getCurrentAds() {
    DiagnosticsLogger.logDebug(SdkContext.TAG, "getCurrentAds for serviced locale " + store.resolveLocale(userId));
    return getCurrentAds(store.resolveLocale(userId));
  }

  @Override
  public final Map<String, PaymentWallAd> getCurrentAds(String locale) {
    Map<String, PaymentWallAd> currentAds;
    DiagnosticsLogger.logDebug(SdkContext.TAG, "getCurrentAds for locale: "+locale);
    if (localisedAds.containsKey(locale)) {
      DiagnosticsLogger.logDebug(SdkContext.TAG, locale+" found in localisedAdsMaps");
      currentAds = localisedAds.get(locale);
    } else if (staticAds.containsKey(locale)) {
      DiagnosticsLogger.logDebug(SdkContext.TAG, "Payment Wall Ad locale: "+locale+" not found, retrieving static ad");
      DiagnosticsLogger.publishDiagnostic(DiagnosticsEventLevel.DEBUG, "Payment Wall Ad locale: "+locale+" not found, retrieving static ad", true);
      currentAds = staticAds.get(locale);
    } else if (localisedAds.containsKey(pricingConfig.getDefaultLocale())) {
      DiagnosticsLogger.logDebug(SdkContext.TAG, locale+" not present, getting default locale: "+pricingConfig.getDefaultLocale());
      currentAds = localisedAds.get(pricingConfig.getDefaultLocale());
    } else {
      DiagnosticsLogger.logDebug(SdkContext.TAG, locale+" not present, getting static default locale: "+pricingConfig.getDefaultLocale());
      DiagnosticsLogger.publishDiagnostic(DiagnosticsEventLevel.DEBUG, locale+" not present, getting default locale: "+pricingConfig.getDefaultLocale(), true);
      currentAds = staticAds.get(pricingConfig.getDefaultLocale());
    }
    return currentAds;
  }

  private void selectPackage() {
    if (packages == null) {
      DiagnosticsLogger.logDebug(SdkContext.TAG, "No current packages");
      return;
    }

    // The last package of the set is the one selected
    PaymentWallPackage newPaymentWallPackage = null;
    for (PaymentWallPackage pwp : packages) {
      newPaymentWallPackage = pwp;
    }

    if (newPaymentWallPackage == null) {
      DiagnosticsLogger.logWarning(SdkContext.TAG, "newPaymentWallPackage is null");
      return;
    }

    String newPaymentWallPackageId = newPaymentWallPackage.getPaymentWallPackageId();

    // On the first selection there is nothing to compare against, so the event and the ad update
    // always happen; this branch returns before any listener notification.
    if (currentPackageId == null) {
      DiagnosticsLogger.logDebug(SdkContext.TAG, "Select PaymentWall: " +
                "newPaymentWallPackageId=" + newPaymentWallPackageId);
      sendPackageChanged(newPaymentWallPackageId);
      updateLocalisedAds(newPaymentWallPackage);
      return;
    }

    // An unchanged id makes the minute refresh a no-op until setPackages supplies a different set.
    if (newPaymentWallPackageId.equals(currentPackageId)) {
        return;
     }
  
    DiagnosticsLogger.logDebug(SdkContext.TAG, "Selected PaymentWall: " +
              "currentPaymentWallPackageId=" + currentPackageId +
              ", newPaymentWallPackageId=" + newPaymentWallPackageId);
    sendPackageChanged(newPaymentWallPackageId);
    updateLocalisedAds(newPaymentWallPackage);
    // Ads for a package requested for another locale are stored under that locale, but listeners
    // of the current session locale are not notified.
    if (newPaymentWallPackage.getRequestedLocale() != null
        && !store.resolveLocale(userId).equalsIgnoreCase(newPaymentWallPackage.getRequestedLocale())) {
      DiagnosticsLogger.logWarning(SdkContext.TAG, "Got PaymentWallPackage for "+
                                                          "requested locale: " + newPaymentWallPackage.getRequestedLocale() +
                                                          " while current session locale is: " + store.resolveLocale(userId));
      return;
    }
    // Notifies each registered listener on the scheduler with the session locale's localised ads,
    // logging an error instead when that locale has none.
    scheduler.post(new Runnable() {
					@Override
					public void run() {
            for (PaymentWallAdListener listener: listeners) {
              if (localisedAds.get(store.resolveLocale(userId)) != null) {
                    listener.onCurrentAdChanged(localisedAds.get(store.resolveLocale(userId)));
              } else {
                DiagnosticsLogger.logError(SdkContext.TAG, "onCurrentAdChanged found no ads for locale: "+store.resolveLocale(userId));                
              }
            }
          }
      });
  }

  /**
   * Rebuilds ads for a single locale: the package's requested locale, or else the session locale.
   * Other locales' entries are left untouched.
   */
  private void updateLocalisedAds(PaymentWallPackage pwp) {
    DiagnosticsLogger.logDebug(SdkContext.TAG, "new PaymentWallPackage received. Updating ...");
    Map<String,Map<String,PaymentWallAd>> newLocalisedAds = new ConcurrentHashMap<String,Map<String,PaymentWallAd>>();
    String localeToUpdate;
    if (pwp.getRequestedLocale() != null) {
      localeToUpdate = pwp.getRequestedLocale();
    } else {
      localeToUpdate = store.resolveLocale(userId);
    }
    newLocalisedAds.put(localeToUpdate, new ConcurrentHashMap<String,PaymentWallAd>());
    for (PaymentWallAd ad : pwp.getPaymentWallAds()) {
      DiagnosticsLogger.logDebug(SdkContext.TAG, "populateCurrentAds with ad for locale: "+localeToUpdate);
      DiagnosticsLogger.logDebug(SdkContext.TAG, "Populating Localised ads with key: "+ad.getPaymentWallAdKey()+" for locale: "+localeToUpdate);
      // Ads sharing a key overwrite one another, so the one iterated last is kept.
      newLocalisedAds.get(localeToUpdate).put(ad.getPaymentWallAdKey(), ad);
    }
    // check for completeness or fill in with static
    if (staticAds.containsKey(localeToUpdate)) {
      for (String key : staticAds.get(localeToUpdate).keySet()) {
          if (!newLocalisedAds.get(localeToUpdate).containsKey(key)) {
              DiagnosticsLogger.logDebug(SdkContext.TAG, "Missing ad " + key + " for " + localeToUpdate + " retrieving static ad");
              DiagnosticsLogger.publishDiagnostic(DiagnosticsEventLevel.DEBUG, "Missing ad " + key + " for " + localeToUpdate + " retrieving static ad", true);
              newLocalisedAds.get(localeToUpdate).put(key, staticAds.get(localeToUpdate).get(key));
          }
      }
    }
    // The inner map is fully built before it is stored, so readers see either the old or the new
    // map for this locale, never a partly filled one.
    localisedAds.put(localeToUpdate, newLocalisedAds.get(localeToUpdate));
    // The id is recorded only after the ads are in place, so selectPackage compares against the
    // package whose ads are actually stored.
    currentPackageId = pwp.getPaymentWallPackageId();
    DiagnosticsLogger.logDebug(SdkContext.TAG, "Localised Ads Map now has keys: "+localisedAds.get(localeToUpdate).keySet()+
                      "for locale "+localeToUpdate);
  }

	/**
	 * Scheduled by start() once a minute; it only reruns package selection.
	 */
	final class RefreshTask implements Runnable {
    @Override
    public final void run() {
      selectPackage();
    }
	}
}
