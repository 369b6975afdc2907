/*
 * Keeps in-memory indexes of packages by id and walls by key, persists each user's installed
 * packages, builds static ads from pricing config and resolves a user's locale. The constructor
 * fills the indexes from all stored packages plus the config package. installPackages updates the
 * indexes, replaces the user's stored rows in one transaction, then hands the set to that user's
 * session ad provider. buildStaticAds fills adWallKeys, so it must run before isStaticAd.
 */
package com.dormevo;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.dormevo.api.PaymentWall;
import com.dormevo.api.PaymentWallAd;
import com.dormevo.api.PaymentWallPackage;
import com.dormevo.messages.helpers.GsonMapper;
import com.dormevo.messages.payload.UserId;
import com.dormevo.service.config.PricingConfigV3;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class PaymentWallStore {
	/**
	 * Locale.US.toString() yields "en_US", which is the key format the locale maps use.
	 */
	public static final String DEFAULT_LOCALE = Locale.US.toString();

	private final SessionRegistry pricingSessions;
	private HashSet<String> adWallKeys;
	final PackageStorage storage;
	/**
	 * buildStaticAds keys its single-package map under DEFAULT_LOCALE, not this field, and uses
	 * this field only in a log message.
	 */
	public final String defaultLocale;
	final PricingConfigV3 pricingConfig;

	private final Map<String, PaymentWallPackage> packagesById;
	private final Map<String, PaymentWall> wallsByKey;

  public PaymentWallStore(SessionRegistry pricingSessions, PackageStorage storage, PricingConfigV3 pricingConfig) {
  	this.pricingSessions = pricingSessions;
  	this.storage = storage;
  	this.pricingConfig = pricingConfig;

  	if (pricingConfig.getDefaultLocale() != null)
  		this.defaultLocale = pricingConfig.getDefaultLocale();
  	else 
  		this.defaultLocale = DEFAULT_LOCALE;

  	Map<String, PaymentWallPackage> packages = storage.readAll();
  	this.packagesById = new ConcurrentHashMap<String, PaymentWallPackage>();

  	packagesById.putAll(packages);
  	// The config package is put after the stored ones, so it wins if a stored package has the same
  	// id.
  	packagesById.put(pricingConfig.getPaymentWallPackage().getPaymentWallPackageId(), pricingConfig.getPaymentWallPackage());
  	
  	// Index the PaymentWalls by their keys
  	this.wallsByKey = new ConcurrentHashMap<String, PaymentWall>();

  	// Config walls are indexed first and stored packages' walls after, so a stored wall replaces a
  	// config wall with the same key.
  	if(pricingConfig.getPaymentWallPackages() != null) {
  	  for (String locale: pricingConfig.getPaymentWallPackages().keySet()) {
  	  	for (PaymentWall paymentWall : pricingConfig.getPaymentWallPackages().get(locale).getPaymentWalls()) {
  	  		wallsByKey.put(paymentWall.getPaymentWallKey(), paymentWall);
  	  	}
  	  }
  	} else {
  		for (PaymentWall paymentWall : pricingConfig.getPaymentWallPackage().getPaymentWalls()) {
  			wallsByKey.put(paymentWall.getPaymentWallKey(), paymentWall);
  		}
  	}

  	for (PaymentWallPackage pwp : packages.values()) {
  		for (PaymentWall paymentWall : pwp.getPaymentWalls()) {
  			wallsByKey.put(paymentWall.getPaymentWallKey(), paymentWall);
  		}
  	}
  }

  /**
   * Returns null for a null id or an unknown id; otherwise returns the package's own wall set.
   */
  public final Set<PaymentWall> getPackagePaymentWalls(String paymentWallPackageId) {
  	Set<PaymentWall> result;
  
  	if (paymentWallPackageId == null) {
  		DiagnosticsLogger.logDebug(SdkContext.TAG, "paymentWallId is null");
  		result = null;
  	} else {
  		PaymentWallPackage pwp = packagesById.get(paymentWallPackageId);
  		if (pwp == null) {
  			DiagnosticsLogger.logWarning(SdkContext.TAG, "No PaymentWallPackage for " + paymentWallPackageId);
  			result = null;
      } else {
  			result = pwp.getPaymentWalls();
      }
  	}

  	return result;
  }

  public final PaymentWall getPaymentWall(String paymentWallKey) {
  	PaymentWall result;
  
  	if (paymentWallKey != null) 
  		result = wallsByKey.get(paymentWallKey);
  	else {
  		DiagnosticsLogger.logError(SdkContext.TAG, "Tried to get PaymentWall for NULL PaymentWallKey");
  		result = null;
  	}

  	return result;
  }

  public final void installPackages(UserId userId, Set<PaymentWallPackage> paymentWallPackages) {
    DiagnosticsLogger.logDebug(SdkContext.TAG, "Installing new PaymentWallPackage...");
    // The session is looked up first; if none exists the packages are still indexed and stored,
    // but no ad provider is updated.
    PricingSessionImpl pricingSession = pricingSessions.findSession(userId);

    // Entries from packages the user had before stay in the indexes; only the database rows are
    // replaced.
    for (PaymentWallPackage pwp : paymentWallPackages) {
      packagesById.put(pwp.getPaymentWallPackageId(), pwp);

      for (PaymentWall paymentWall : pwp.getPaymentWalls()) {
        wallsByKey.put(paymentWall.getPaymentWallKey(), paymentWall);
      }
    }

    SQLiteDatabase db = storage.helper.getWritableDatabase();
    db.beginTransaction();
    try { 
    	String userKey = UserIdKeys.toKey(userId);
    	// Deleting and inserting inside one transaction means the user's rows change together only
    	// once setTransactionSuccessful runs; if an exception escapes, the old rows remain.
    	int rowsRemoved = db.delete("packages", "userId=?", new String[] { userKey });
      DiagnosticsLogger.logDebug(SdkContext.TAG, "Removed " + rowsRemoved + " old pacakges for " + userId);

    	for (PaymentWallPackage pwp : paymentWallPackages) {
        String packageJson;
        try {
        	packageJson = GsonMapper.getInstance().toJson(pwp);
        } catch (JsonIoException e) {
            DiagnosticsLogger.logWarning(SdkContext.TAG, "JsonIOException saving PaymentWallPackage");
            // A package that fails to serialize is left out of the database, while the rest are
            // still committed.
            continue;
        }

    		ContentValues values = new ContentValues();
      	values.put("packageId", pwp.getPaymentWallPackageId());
      	values.put("userId", userKey);
      	values.put("package", packageJson);

      	// If the insert clashes with a table constraint, the existing row is replaced rather than
      	// the insert failing.
      	db.insertWithOnConflict("packages", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    	}

    	db.setTransactionSuccessful();
    } finally {
    	db.endTransaction();
    }

    if (pricingSession != null) {
    	// setPackages makes the provider reselect at once, which can publish a change event and
    	// notify ad listeners.
    	pricingSession.paymentWallAdProvider.setPackages(paymentWallPackages);
    } else {
      DiagnosticsLogger.logInfo(SdkContext.TAG, "installPaymentWallPackages: No PricingSession for userId=" + userId);
    }

    DiagnosticsLogger.logDebug(SdkContext.TAG, "Currently available PaymentWalls: " + wallsByKey.keySet());
  }

  // Store of default ads
  public final HashMap<String, Map<String, PaymentWallAd>> buildStaticAds() {
  	HashMap<String, Map<String, PaymentWallAd>> map = new HashMap<String, Map<String, PaymentWallAd>>();
  	adWallKeys = new HashSet<String>();

  	if (pricingConfig.getPaymentWallPackages() != null) {
        for (String locale: pricingConfig.getPaymentWallPackages().keySet()) {
        	if (!map.containsKey(locale)) {
        		map.put(locale, new ConcurrentHashMap<String,PaymentWallAd>());
        	}

		  	for (PaymentWallAd ad : pricingConfig.getPaymentWallPackages().get(locale).getPaymentWallAds()) 	{
		  		DiagnosticsLogger.logDebug(SdkContext.TAG, "Populating Static ads with key: "+ad.getPaymentWallAdKey()+" for locale: "+locale);
		  		map.get(locale).put(ad.getPaymentWallAdKey(), ad);
          adWallKeys.add(ad.getPaymentWallKey());
		  	}
        }
    } else {
    	map.put(DEFAULT_LOCALE, new ConcurrentHashMap<String,PaymentWallAd>());
  
  		for (PaymentWallAd ad : pricingConfig.getPaymentWallPackage().getPaymentWallAds()) {
        DiagnosticsLogger.logDebug(SdkContext.TAG, "Populating Static ads with key: "+ad.getPaymentWallAdKey()+" for locale: "+defaultLocale);
        map.get(DEFAULT_LOCALE).put(ad.getPaymentWallAdKey(), ad);
        adWallKeys.add(ad.getPaymentWallKey());
      }
    }

    return map;
  }

  /**
   * Prefers the session's UI locale, then the SDK locale tag, then DEFAULT_LOCALE. For example,
   * with no UI locale and no tag the result is "en_US".
   */
  public final String resolveLocale(UserId userId) {
      final String locale;

      PricingSessionImpl session = pricingSessions.findSession(userId);

     if (session.getUiLocale() == null) {
          DiagnosticsLogger.logError(SdkContext.TAG, "PaymentWallAdService retrieved null locale for user:"+userId.getValue());
      }

      if (session.getUiLocale() != null) {
          locale = session.getUiLocale().toString();
      } else if (SdkContext.getInstance().getLocaleTag() != null) {
          locale = SdkContext.getInstance().getLocaleTag();
      } else { // default fallback
          locale = DEFAULT_LOCALE;
      }
      return locale;
  }

  /**
   * Matches on the ad's wall key, not on the ad itself, so any ad for a wall that has a static ad
   * counts as static.
   */
  public final boolean isStaticAd(PaymentWallAd ad ) {
    return adWallKeys.contains(ad.getPaymentWallKey());
  }
}
