/*
 * Bridges the plugin's IPeltabex interface to the Peltabex SDK. The constructor obtains the
 * application context from the activity getter, creates the SDK context that all later calls use,
 * sets SDK log levels and parses the configured custom user attributes. show opens one billboard
 * per placement and keeps it in mBillboards until the billboard detaches or pause destroys every
 * open one. BillboardHandlerImpl forwards purchases and rewards from billboards to the callbacks.
 * The tracking methods turn purchases, event attributes and typed user attributes into SDK calls.
 */
package com.nordanix.plugins.gluupsight;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.nordanix.plugins.gluupsight.util.Common;
import com.nordanix.plugins.gluupsight.util.log.YLogger;
import com.nordanix.plugins.gluupsight.util.log.YLoggerFactory;
import com.nordanix.plugins.gluupsight.util.log.YLoggers;
import com.peltabex.android.Peltabex;
import com.peltabex.android.PeltabexContext;
import com.peltabex.android.PeltabexException;
import com.peltabex.android.analytics.PeltabexGooglePlayHelper;
import com.peltabex.android.analytics.event.PeltabexCustomEvent;
import com.peltabex.android.analytics.event.milestone.PeltabexMilestoneEvent;
import com.peltabex.android.analytics.provider.PeltabexSessionContext;
import com.peltabex.android.analytics.provider.PeltabexUserAttributes;
import com.peltabex.android.googlepushservices.PeltabexGooglePushServices;
import com.peltabex.android.logger.PeltabexLogger;
import com.peltabex.android.marketing.PeltabexBillboard;
import com.peltabex.android.marketing.PeltabexBillboardHandlers;
import com.peltabex.android.marketing.PeltabexContentHint;
import com.peltabex.android.marketing.PeltabexData;
import com.peltabex.android.marketing.PeltabexPurchase;
import com.peltabex.android.marketing.PeltabexReward;

import java.util.ArrayList;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.Callable;

/**
 * Peltabex API.
 */
public class GluPeltabex implements IPeltabex {
    private final YLogger mLog = YLoggerFactory.getLogger(getClass());

    private final Callable<Activity> mActivityGetter;
    private final com.nordanix.plugins.gluupsight.IPeltabex.Callbacks mCallbacks;
    private final Context mContext;
    private final PeltabexContext mPeltabex;
    /**
     * Open billboards by placement name; an entry blocks showing the same placement again until it
     * is removed.
     */
    private final Map<String, PeltabexBillboard> mBillboards;
    /**
     * Custom user attributes declared by configuration, each with its declared type and last
     * accepted value; setCustomUserAttributes sends only these keys.
     */
    private final Map<String, CustomAttributeValue> mCustomUserAttributes;

    /**
     * Ctor.
     * 
     * @param activityGetter Activity Getter.
     * @param callbacks Callbacks.
     * @param customUserAttributes Custom user attribute definitions.
     */
    public GluPeltabex(Callable<Activity> activityGetter, IPeltabex.Callbacks callbacks, String customUserAttributes) {
        YLoggers.ctor(mLog, activityGetter, callbacks);

        Common.require(activityGetter != null, "activityGetter can't be null.");
        Common.require(callbacks != null, "callbacks can't be null.");

        mActivityGetter = activityGetter;
        // The activity is used only to reach its application context, from which the SDK context
        // is created.
        mContext = Common.call(mActivityGetter).getApplicationContext();
        mPeltabex = Peltabex.createContext(mContext);

        EnumSet<PeltabexLogger.Level> logLevels;
        // Peltabex's own logging is widened to all levels only when this plugin's debug logging is
        // on; otherwise only errors.
        if (mLog.isDebugEnabled()) {
            logLevels = EnumSet.allOf(PeltabexLogger.Level.class);
        } else {
            logLevels = EnumSet.of(PeltabexLogger.Level.ERROR);
        }
        mPeltabex.getLogger().setLogLevel("Peltabex", logLevels);

        mCallbacks = callbacks;
        mBillboards = new HashMap<String, PeltabexBillboard>();

        mCustomUserAttributes = createCustomUserAttributes(customUserAttributes);
    }

    /** {@inheritDoc} */
    @Override
    public void init() {
        // init, destroy and resume only log the call; pause is the lifecycle method that releases
        // billboards.
        YLoggers.method(mLog);
    }

    @Override
    public void destroy() {
        YLoggers.method(mLog);
    }

    /** {@inheritDoc} */
    @Override
    public void resume() {
        YLoggers.method(mLog);
    }

    /** {@inheritDoc} */
    @Override
    public void pause() {
        YLoggers.method(mLog);

        // Keys are copied first because entries are removed in the loop below, and removing while
        // iterating the map's own key set would throw ConcurrentModificationException.
        List<String> keys = new ArrayList<String>();
        for (String s : mBillboards.keySet()) {
            keys.add(s);
        }
        if (mBillboards != null) {
            for (String key : keys) {
                // Each open billboard is destroyed and forgotten, so the next show for that
                // placement creates a new one.
                mBillboards.get(key).destroy();
                mBillboards.remove(key);
            }
        }
    }

    @Override
    public boolean isEnabled() {
        // Always true; DummyGluPeltabex returns false.
        return true;
    }

    @Override
    public void registerWithGCM() {
        YLoggers.method(mLog);

        // The registration outcome is only logged; nothing is reported to the callbacks.
        PeltabexGooglePushServices.OnRegisterListener listener = new PeltabexGooglePushServices.OnRegisterListener() {

            @Override
            public void onSuccess(String s) {
                mLog.d("PeltabexGooglePushServices", "register", "onSuccess", "s", s);
            }

            @Override
            public void onFailure(PeltabexException ex) {
                mLog.e("PeltabexGooglePushServices", "register", "onFailure", "e", ex);
            }
        };
        PeltabexGooglePushServices.register(mPeltabex, listener);
    }

    @Override
    public void deregisterWithGCM() {
        YLoggers.method(mLog);

        // As with registration, the result is only logged.
        PeltabexGooglePushServices.OnUnregisterListener onUnregisterListener = new PeltabexGooglePushServices.OnUnregisterListener() {

            @Override
            public void onSuccess() {
                mLog.d("PeltabexGooglePushServices", "unregister", "onSuccess");
            }

            @Override
            public void onFailure(PeltabexException ex) {
                mLog.e("PeltabexGooglePushServices", "unregister", "onFailure", "e", ex);
            }
        };
        PeltabexGooglePushServices.unregister(mPeltabex, onUnregisterListener);

    }

    @Override
    public void show(@Nullable String placement) {
        YLoggers.method(mLog, placement);

        // Null or empty placements are ignored, as is a placement whose billboard is still open.
        if (!TextUtils.isEmpty(placement) && (mBillboards != null)
                && !mBillboards.containsKey(placement)) {
            // A milestone event named after the placement is recorded before the billboard is
            // created.
            PeltabexMilestoneEvent.createBuilder(placement).record(mPeltabex);

            // The getter is called on every show, so each billboard handler gets whatever activity
            // the getter returns at that time.
            BillboardHandlerImpl bbh = new BillboardHandlerImpl(Common.call(mActivityGetter));
            PeltabexBillboard billboard = PeltabexBillboard.create(mPeltabex, placement, bbh);
            // Stored under the placement until pause destroys it or the handler's onDetach removes
            // the entry for its attach scope.
            mBillboards.put(placement, billboard);
        }
    }

    @Override
    public void trackPurchase(int quantity, String currency, double price, double totalPrice, String product,
            String data, String signature) {
        // The SDK helper takes the purchase as an Intent, so the raw purchase data and signature
        // are wrapped in one carrying the extras of a Google Play in-app billing result.
        Intent intent = new Intent();
        intent.putExtra("RESPONSE_CODE", 0); // Success code with Google Play
        intent.putExtra("INAPP_PURCHASE_DATA", data);
        intent.putExtra("INAPP_DATA_SIGNATURE", signature);
        try {
            PeltabexGooglePlayHelper.trackPurchase(mPeltabex, quantity, currency, price, totalPrice, product,
                    intent, null);
        } catch (PeltabexException ex) {
            // tracking failures are ignored
        }
    }

    @Override
    public void setCustomEventAttributes(Map<String, String> eventAttributes) {
        // All pairs go into a single custom event named add_custom_attrs, recorded once after the
        // loop; an empty map still records the event with no attributes.
        PeltabexCustomEvent.Builder eventBuilder = PeltabexCustomEvent.createBuilder("add_custom_attrs");
        Iterator<Entry<String, String>> iter = eventAttributes.entrySet().iterator();
        while (iter.hasNext()) {
            Entry<String, String> attribute = iter.next();
            eventBuilder.put(attribute.getKey(), attribute.getValue());
        }
        eventBuilder.record(mPeltabex);
    }

    @Override
    public void setCustomUserAttributes(Map<String, String> customUserAttributes) {
        // One session context is created per call and shared by every attribute put below.
        PeltabexSessionContext peltabexSessionContext = new PeltabexSessionContext(mPeltabex);
        Iterator<String> iter = customUserAttributes.keySet().iterator();
        while (iter.hasNext()) {
            String attributeKey = iter.next();
            // only add attributes that were defined at config
            if (mCustomUserAttributes.containsKey(attributeKey)) {
                CustomAttributeValue savedAttribute = mCustomUserAttributes.get(attributeKey);
                // The type was fixed by the configured declaration, so the incoming string is
                // parsed by it, not by its content.
                Class type = savedAttribute.type;
                try {
                    if (type == String.class) {
                        // The accepted value replaces the one kept in mCustomUserAttributes before
                        // it is sent.
                        savedAttribute.value = customUserAttributes.get(attributeKey);
                        PeltabexUserAttributes.put(peltabexSessionContext, attributeKey,
                                (String) savedAttribute.value);
                    } else if (type == Boolean.TYPE) {
                        // parseBoolean never throws: anything but a case-insensitive true, such as
                        // yes, gives false.
                        savedAttribute.value = Boolean.parseBoolean(customUserAttributes.get(attributeKey));
                        PeltabexUserAttributes.put(peltabexSessionContext, attributeKey,
                                (boolean) savedAttribute.value);
                    } else if (type == Integer.TYPE) {
                        // For a key declared as score;integer;1, an incoming 5 is stored and sent
                        // as int 5, while abc throws NumberFormatException, a subclass of
                        // IllegalArgumentException, so the saved value stays 1 and nothing is sent
                        // for that key.
                        savedAttribute.value = Integer.parseInt(customUserAttributes.get(attributeKey));
                        PeltabexUserAttributes.put(peltabexSessionContext, attributeKey,
                                (int) savedAttribute.value);
                    } else if (type == Float.TYPE) {
                        savedAttribute.value = Float.parseFloat(customUserAttributes.get(attributeKey));
                        PeltabexUserAttributes.put(peltabexSessionContext, attributeKey,
                                (float) savedAttribute.value);
                    } else if (type == Date.class) {
                        // Date(String) can throw IllegalArgumentException, which is caught
                        // below.
                        savedAttribute.value = new Date(customUserAttributes.get(attributeKey));
                        PeltabexUserAttributes.put(peltabexSessionContext, attributeKey,
                                (Date) savedAttribute.value);
                    }
                } catch (IllegalArgumentException ex) {

                }
            }
        }
    }

    /**
     * Parses the configuration string into typed attribute definitions; a null or empty string
     * gives an empty map.
     */
    public Map<String, CustomAttributeValue> createCustomUserAttributes(String customUserAttributes) {
        Map<String, CustomAttributeValue> customAttributes = new HashMap<String, CustomAttributeValue>();
        if (!TextUtils.isEmpty(customUserAttributes)) {
            // config entries of the form name;type;value, separated by '|'
            String[] attributes = customUserAttributes.split("\\|");
            for (String s : attributes) {
                // The -1 limit keeps trailing empty fields, so name;string; yields an empty string
                // value instead of a shorter array.
                String[] attr = s.split(";", -1);
                String attrName = attr[0];
                String typeName = attr[1];
                String attrValue = attr[2];

                // Unrecognised type names add no entry. For vip;boolean;true|score;float;1.5 the
                // map gets vip as boolean true and score as float 1.5.
                if (typeName.equals("string")) {
                    customAttributes.put(attrName, new CustomAttributeValue(attrValue));
                }
                if (typeName.equals("boolean")) {
                    customAttributes.put(attrName, new CustomAttributeValue(Boolean.parseBoolean(attrValue)));
                }
                // The numeric and datetime types are guarded, so a bad value skips just that entry.
                try {
                    if (typeName.equals("datetime")) {
                        customAttributes.put(attrName, new CustomAttributeValue(new Date(attrValue)));
                    }
                    if (typeName.equals("integer")) {
                        customAttributes.put(attrName, new CustomAttributeValue(Integer.parseInt(attrValue)));
                    }
                    if (typeName.equals("float")) {
                        customAttributes.put(attrName, new CustomAttributeValue(Float.parseFloat(attrValue)));
                    }
                } catch (IllegalArgumentException ex) {

                }
            }
        }
        return customAttributes;
    }

    /**
     * Declared type and latest value of one custom user attribute. Boolean, int and float use the
     * primitive class objects, which setCustomUserAttributes compares by identity, and values are
     * held boxed.
     */
    private class CustomAttributeValue {
        public Class type;
        public Object value;

        public CustomAttributeValue(String value) {
            this.type = String.class;
            this.value = value;
        }

        public CustomAttributeValue(boolean value) {
            this.type = Boolean.TYPE;
            this.value = value;
        }

        public CustomAttributeValue(int value) {
            this.type = Integer.TYPE;
            this.value = value;
        }

        public CustomAttributeValue(float value) {
            this.type = Float.TYPE;
            this.value = value;
        }

        public CustomAttributeValue(Date date) {
            this.type = Date.class;
            this.value = date;
        }
    }

    /**
     * We use the default impl pretty closely. Doing it this way to avoid having to completely implement everything.
     */
    private class BillboardHandlerImpl extends PeltabexBillboardHandlers.DefaultHandler {
        /**
         * Scope received in onAttach, kept so onDetach can remove that billboard's entry from
         * mBillboards.
         */
        private String scope;

        /**
         * Ctor.
         * 
         * @param activity Activity.
         */
        public BillboardHandlerImpl(Activity activity) {
            super(activity);
        }

        @Override
        public PeltabexBillboard.AttachParameters onAttach(String scope, PeltabexContentHint hint) {
            this.scope = scope;
            return super.onAttach(scope, hint);
        }

        @Override
        public void onData(PeltabexData data) {
            super.onData(data);
        }

        @Override
        public void onNextView() {
            super.onNextView();
        }

        @Override
        public void onDetach() {
            // If onAttach never ran, scope is null and no entry is removed.
            if (this.scope != null) {
                mBillboards.remove(this.scope);
            }
            super.onDetach();
        }

        @Override
        public void onPurchases(List<PeltabexPurchase> purchases) {
            // The default handling runs first; then each purchased product name is passed to
            // onCustomAction, one call per purchase.
            super.onPurchases(purchases);

            if (purchases == null) {
                mLog.d("BillboardHandlerImpl", "onPurchases", "purchases", "null");
            } else {
                for (PeltabexPurchase purchase : purchases) {
                    String product = purchase.getProduct();
                    mLog.d("BillboardHandlerImpl", "onPurchases", "PURCHASE", "product", product);
                    mCallbacks.onCustomAction(product);
                }
            }
        }

        @Override
        public void onRewards(List<PeltabexReward> rewards) {
            super.onRewards(rewards);

            if (rewards == null) {
                mLog.d("BillboardHandlerImpl", "rewards", "rewards", "null");
            } else {
                for (PeltabexReward reward : rewards) {
                    String product = reward.getProduct();
                    int quantity = reward.getQuantity();

                    // Rewards with zero or negative quantity are skipped; the rest reach the
                    // callbacks as a SimpleReward tagged peltabex with their quantity and product.
                    if (reward.getQuantity() > 0) {
                        mLog.d("BillboardHandlerImpl", "onRewards", "REWARD", "product", product,
                                "quantity", quantity);
                        mCallbacks.onRewardReceived(new SimpleReward("peltabex", quantity, product));
                    }
                }
            }
        }
    }

}
