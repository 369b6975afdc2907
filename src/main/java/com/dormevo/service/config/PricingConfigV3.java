/*
 * Holds the pricing settings, which are filled in from the config object by field name. The
 * private field names are therefore part of that file format, and renaming one silently drops its
 * setting. getServerUrl looks up a URL per Environment, and switchConfigLocale swaps the package
 * in use for the one keyed by a locale string.
 */
package com.dormevo.service.config;

import com.dormevo.api.PaymentWallPackage;
import com.dormevo.service.Environment;

import java.util.Locale;
import java.util.Map;

/**
 * The settings of assets/default.json (its "V3" or "V2" object), read by field name: program id,
 * environment, the server URL of each environment, the billing-country SKU and the payment-wall
 * package of each locale, of which paymentWallPackage is the one in use.
 */
public class PricingConfigV3 {
    private String programId;
    private Environment environment;
    /**
     * Keyed by Environment; getServerUrl returns null for an environment that has no entry.
     */
    private Map<Environment, String> serverUrls;
    private String billingCountrySku;
    private String defaultLocale;
    private PaymentWallPackage paymentWallPackage;
    private Map<String, PaymentWallPackage> paymentWallPackages;

    public String getProgramId() {
        return programId;
    }

    public Environment getEnvironment() {
        return environment;
    }

    public String getServerUrl(Environment environment) {
        return serverUrls.get(environment);
    }

    public String getBillingCountrySku() {
        return billingCountrySku;
    }

    public String getDefaultLocale() {
        return defaultLocale;
    }

    public PaymentWallPackage getPaymentWallPackage() {
        return paymentWallPackage;
    }

    public Map<String, PaymentWallPackage> getPaymentWallPackages() {
        return paymentWallPackages;
    }

    /** Uses the locale's package; false, keeping the current one, when there is none. */
    public boolean switchConfigLocale(Locale locale) {
        // The key is Locale.toString(), so a locale of en_US looks up "en_US", not "en-US" or
        // "en". A missing map counts as having no package.
        PaymentWallPackage localePackage = paymentWallPackages == null ? null : paymentWallPackages.get(locale.toString());
        if (localePackage == null) return false;
        paymentWallPackage = localePackage;
        return true;
    }
}
