/*
 * Gives access to one user's ad provider, purchase service, wallet and profiles, and drives the
 * session through start, pause, resume and stop.
 */
package com.dormevo.api;

import java.util.Locale;

/**
 * One user's pricing session.
 */
public interface PricingSession {
    PaymentWallAdProvider getPaymentWallAdProvider();

    PurchaseService getPurchaseService();

    Wallet getWallet();

    String getUserId();

    void startSession(SessionOptions options);

    /**
     * Shorthand forms of startSession that take only the new-user flag, with or without a UI
     * locale. SessionOptions carries every setting.
     */
    void startSession(boolean newUser);

    void startSession(boolean newUser, Locale uiLocale);

    void stopSession();

    void pauseSession(boolean exit);

    void resumeSession();

    CharacterProfile getCharacterProfile();

    UserProfile getUserProfile();

    Locale getUiLocale();

    String getLocalizedPrice(String productId);

    <T> void sendMessage(String key, T value);
}
