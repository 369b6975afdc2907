/*
 * Bridges the DormeVo payment-wall ad API to Unity callers. It registers ad listeners with the
 * current session's ad provider, caches ads per user id, finds ads by key and SKU, and flattens a
 * slot's merchandise into wrapper arrays. When the provider reports new ads, the adapter listener
 * stores them through updateAdsMap. It then turns each non-null ad into an event on the GL thread
 * and hands the batch to the caller's event listener. The two caches are shared between that
 * callback and the lookup methods, so lookups see whatever the latest update stored.
 */
package plugin.dormevo.unity;

import android.app.Activity;

import com.dormevo.api.BundleMerchandise;
import com.dormevo.api.InGameItemMerchandise;
import com.dormevo.api.Merchandise;
import com.dormevo.api.PaymentWallAd;
import com.dormevo.api.PaymentWallAdListener;
import com.dormevo.api.PaymentWallSlot;
import com.dormevo.api.VirtualCurrencyMerchandise;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DormeVoPurchase {

    private final static String TAG = DormeVoPurchase.class.getName();

    /**
     * Per user id, every non-null ad seen so far, stored twice: under its payment wall key and
     * under its ad key. Entries are added or replaced here but never removed.
     */
    private Map<String, Map<String,PaymentWallAd>> allAdsMap = new HashMap<String,Map<String,PaymentWallAd>>();
    /**
     * Per user id, the most recent map passed to updateAdsMap, replaced whole on each update and
     * keyed as the provider keyed it.
     */
    private Map<String, Map<String,PaymentWallAd>> currentAdsMap = new HashMap<String,Map<String,PaymentWallAd>>();
    /**
     * Maps each caller listener to the one provider listener made for it. Repeat registration then
     * reuses one adapter, and removal can find the same object the provider holds.
     */
    private Map<PaymentWallAdEventListener, PaymentWallAdListener> paymentWallAdListeners;

    private Activity sActivity = null;
    
    /**
     * Captures Unity's current activity once; both listener methods post their provider calls to
     * this activity's UI thread.
     */
    protected DormeVoPurchase()
    {
        if( null == paymentWallAdListeners )
            paymentWallAdListeners = new HashMap<PaymentWallAdEventListener, PaymentWallAdListener>();
        sActivity = UnityPlayer.currentActivity;
    }

    /**
     * Returns -1 without registering when the session has no ad provider, else 0. A 0 only means
     * the request was posted, since requestAdUpdates runs later on the UI thread.
     */
    public int setAdListener( final PaymentWallAdEventListener paymentWallAdEventListener ) {
        SRLog.d( TAG, "setAdListener start" );
        if( null == DormeVo.getInstance().minimalSingleton.getCurrentSession().getPaymentWallAdProvider() ) {
            SRLog.e( TAG, "PaymentWallAdProvider is null" );
            return -1;
        }
        // Only the first call for a given caller listener creates an adapter. Later calls reuse
        // it, which lets removePaymentWallAdListener unregister the same instance.
        if( null == paymentWallAdListeners.get( paymentWallAdEventListener ) ) {
            paymentWallAdListeners.put( paymentWallAdEventListener, new PaymentWallAdListener() {
                public void onCurrentAdChanged( final Map<String, PaymentWallAd> _currentAd ) {
                    // The user id is read when the provider calls back, not at registration, so
                    // ads are filed under whichever session is current at that moment.
                    updatePaymentWallAd( DormeVo.getInstance().minimalSingleton.getCurrentSession().getUserId(), _currentAd,  paymentWallAdEventListener );
                }
            } );
        }
        // Posted on every call, so updates are requested again even when the adapter already
        // existed.
        sActivity.runOnUiThread( new Runnable() {
            public void run() {
                DormeVo.getInstance().minimalSingleton.getCurrentSession().getPaymentWallAdProvider().requestAdUpdates( paymentWallAdListeners.get( paymentWallAdEventListener ) );
            }
        } );
        SRLog.d( TAG, "setAdListener end" );
        return 0;
    }

    /**
     * Only logs when the provider is missing or the caller listener has no adapter.
     */
    public void removePaymentWallAdListener( final PaymentWallAdEventListener paymentWallAdEventListener ) {
        if( null == DormeVo.getInstance().minimalSingleton.getCurrentSession().getPaymentWallAdProvider() ) {
            SRLog.e( TAG, "PaymentWallAdProvider is null" );
            return;
        }
        if( null != paymentWallAdListeners.get( paymentWallAdEventListener ) ) {
            // The adapter is fetched inside the runnable, so the provider is told to drop the
            // object it was given. Only after that is the mapping forgotten, on the same UI
            // thread.
            sActivity.runOnUiThread( new Runnable() {
                public void run() {
                    DormeVo.getInstance().minimalSingleton.getCurrentSession().getPaymentWallAdProvider().removeAdUpdates( paymentWallAdListeners.get( paymentWallAdEventListener ) );
                    paymentWallAdListeners.remove( paymentWallAdEventListener );
                }
            } );
        }
        else
            SRLog.d( TAG, "paymentWallAdListener already removed" );
    }

    /**
     * Flattens one slot into wrappers in a fixed order: the main merchandise first, then the
     * slot's adjustment currencies, then its adjustment game items. A currency or game item yields
     * one BASE wrapper. A bundle yields one BUNDLE header followed by one BASE wrapper per
     * contained entry. Example: a bundle of 2 currencies and 1 item, plus one adjustment currency,
     * gives 5 wrappers: BUNDLE with count 3, three BASE, one ADJUSTMENT.
     */
    protected static SRMerchandiseWrapper[] wrapSlotMerchandise( PaymentWallSlot slot ) {
        ArrayList<SRMerchandiseWrapper> merchandiseList = new ArrayList<SRMerchandiseWrapper>();

        Merchandise baseMerchandise = slot.getMerchandise();
        if( baseMerchandise instanceof VirtualCurrencyMerchandise ) {
            VirtualCurrencyMerchandise vcMerch = (VirtualCurrencyMerchandise)baseMerchandise;
            // Currency wrappers carry the merchandise amount as a long. A missing reference code
            // becomes an empty string, as in every wrapper built here.
            merchandiseList.add( new SRMerchandiseWrapper( vcMerch.getShortName(),
                                                           vcMerch.getReferenceCode() != null ? vcMerch.getReferenceCode().getValue() : "",
                                                           vcMerch.getSku(),
                                                           vcMerch.getAmount().longValue(),
                                                           vcMerch.getExtra(),
                                                           "",
                                                           SRMerchandiseWrapper.MerchandiseType.BASE ) );

        }
        if( baseMerchandise instanceof InGameItemMerchandise ) {
            InGameItemMerchandise ingameItemMerch = (InGameItemMerchandise)baseMerchandise;
            // Game items always count as quantity 1.
            merchandiseList.add( new SRMerchandiseWrapper( ingameItemMerch.getName(),
                                                           ingameItemMerch.getReferenceCode() != null ? ingameItemMerch.getReferenceCode().getValue() : "",
                                                           ingameItemMerch.getSku(),
                                                           1,
                                                           ingameItemMerch.getExtra(),
                                                           "",
                                                           SRMerchandiseWrapper.MerchandiseType.BASE ) );
        }
        if( baseMerchandise instanceof BundleMerchandise ) {
            BundleMerchandise bundleMerch = (BundleMerchandise)baseMerchandise;
            // The header's count is the number of contained entries, not their summed amounts; a
            // null list adds nothing. Example: currencies of 100 and 50 plus one item give 3.
            long bundleCount = 0;
            if( null != bundleMerch.getVirtualCurrencyMerchandise() ) {
                bundleCount += bundleMerch.getVirtualCurrencyMerchandise().size();
            }
            if( null != bundleMerch.getInGameItemMerchandise() ) {
                bundleCount += bundleMerch.getInGameItemMerchandise().size();
            }
            merchandiseList.add( new SRMerchandiseWrapper( bundleMerch.getName(),
                                                           bundleMerch.getReferenceCode() != null ? bundleMerch.getReferenceCode().getValue() : "",
                                                           bundleMerch.getSku(),
                                                           bundleCount,
                                                           bundleMerch.getExtra(),
                                                           "",
                                                           SRMerchandiseWrapper.MerchandiseType.BUNDLE ) );

            // Contained entries follow their header, currencies before items, so a reader can
            // group them under the BUNDLE wrapper.
            if( null != bundleMerch.getVirtualCurrencyMerchandise() ) {
                for( VirtualCurrencyMerchandise eachMerch : bundleMerch.getVirtualCurrencyMerchandise() ) {
                    merchandiseList.add( new SRMerchandiseWrapper( eachMerch.getShortName(),
                                                                   eachMerch.getReferenceCode() != null ? eachMerch.getReferenceCode().getValue() : "",
                                                                   eachMerch.getSku(),
                                                                   eachMerch.getAmount().longValue(),
                                                                   eachMerch.getExtra(),
                                                                   "",
                                                                   SRMerchandiseWrapper.MerchandiseType.BASE ) );
                }
            }

            if( null != bundleMerch.getInGameItemMerchandise() ) {
                for( InGameItemMerchandise eachMerch : bundleMerch.getInGameItemMerchandise() ) {
                    merchandiseList.add( new SRMerchandiseWrapper( eachMerch.getName(),
                                                                   eachMerch.getReferenceCode() != null ? eachMerch.getReferenceCode().getValue() : "",
                                                                   eachMerch.getSku(),
                                                                   1,
                                                                   eachMerch.getExtra(),
                                                                   "",
                                                                   SRMerchandiseWrapper.MerchandiseType.BASE ) );
                }
            }

        }

        // Adjustment entries come from the slot itself rather than its merchandise. They are added
        // whatever the main merchandise type is and are tagged ADJUSTMENT.
        if( null != slot.getAdjustmentVirtualCurrencyMerchandise() ) {
            for( VirtualCurrencyMerchandise eachMerch : slot.getAdjustmentVirtualCurrencyMerchandise() ) {
                merchandiseList.add( new SRMerchandiseWrapper( eachMerch.getShortName(),
                                                               eachMerch.getReferenceCode() != null ? eachMerch.getReferenceCode().getValue() : "",
                                                               eachMerch.getSku(),
                                                               eachMerch.getAmount().longValue(),
                                                               eachMerch.getExtra(),
                                                               "",
                                                               SRMerchandiseWrapper.MerchandiseType.ADJUSTMENT ) );
            }
        }

        if( null != slot.getAdjustmentInGameItemMerchandise() ) {
            for( InGameItemMerchandise eachMerch : slot.getAdjustmentInGameItemMerchandise() ) {
                merchandiseList.add( new SRMerchandiseWrapper( eachMerch.getName(),
                                                               eachMerch.getReferenceCode() != null ? eachMerch.getReferenceCode().getValue() : "",
                                                               eachMerch.getSku(),
                                                               1,
                                                               eachMerch.getExtra(),
                                                               "",
                                                               SRMerchandiseWrapper.MerchandiseType.ADJUSTMENT ) );
            }
        }
        return merchandiseList.toArray( new SRMerchandiseWrapper[merchandiseList.size()] );
    }

    /**
     * Looks first in the user's latest map, then in the user's accumulated map. Only on a miss in
     * both does it query the API's current ads, cache them through updateAdsMap and return the
     * entry for key, which may be null.
     */
    public PaymentWallAd getAdWithKey( final String _userId, String key ) {
        if( currentAdsMap.containsKey( _userId ) && (currentAdsMap.get(_userId).containsKey( key ) ) )
            return currentAdsMap.get(_userId).get( key );
        if( allAdsMap.containsKey(_userId) && allAdsMap.get(_userId).containsKey( key ) )
            return allAdsMap.get(_userId).get( key );
        //not cached; query and update.
        final Map<String,PaymentWallAd> newAdsMap = com.dormevo.api.DormeVo.getInstance().getCurrentAds();
        updateAdsMap(_userId, newAdsMap);
        // The fresh map is searched by the API's own keys, not by the payment wall or ad keys used
        // in allAdsMap.
        return newAdsMap.get( key );
    }
    
    /**
     * Stores adsMap as the user's current map by reference and merges its non-null ads into the
     * user's accumulated map, creating that map on first use.
     */
    public void updateAdsMap( String _userId, Map<String,PaymentWallAd> adsMap ) {
        currentAdsMap.put( _userId, adsMap );
        if( !allAdsMap.containsKey(_userId) )
            allAdsMap.put(_userId, new HashMap<String,PaymentWallAd>());
        for( Map.Entry<String,PaymentWallAd> entry : adsMap.entrySet() ) {
            if( null == entry.getValue() )
                continue;
            // Each ad is indexed under both its payment wall key and its ad key, so lookup by
            // either succeeds. A later ad with the same key replaces the earlier one.
            allAdsMap.get(_userId).put( entry.getValue().getPaymentWallKey(), entry.getValue() );
            allAdsMap.get(_userId).put( entry.getValue().getPaymentWallAdKey(), entry.getValue() );
        }
    }

    /**
     * Prefers the ad found for key when one of its slots sells sku. Otherwise it scans the user's
     * accumulated ads for any ad with a slot of that SKU.
     */
    public PaymentWallAd getAdWithKeyAndSKU( final String _userId, final String key, String sku ) {
        PaymentWallAd bestMatch = null;
        bestMatch = getAdWithKey( _userId, key );
        if( checkAdForSku( bestMatch, sku )  )
            return bestMatch;
        else {
            bestMatch = null;
            if( allAdsMap.containsKey(_userId) ) {
                // An ad whose ad key equals key, ignoring case, is returned at once. Otherwise the
                // last matching ad wins, and HashMap iteration order decides which that is. Each
                // ad sits in the map under two keys, so the same ad can be checked twice.
                for( PaymentWallAd adWithDifferentKey : allAdsMap.get(_userId).values() ) {
                    if( checkAdForSku( adWithDifferentKey, sku ) ) {
                        if( !adWithDifferentKey.getPaymentWallAdKey().equalsIgnoreCase( key ) )
                            bestMatch = adWithDifferentKey;
                        else
                            return adWithDifferentKey;
                    }
                }
                if( bestMatch != null )
                    return bestMatch;
            }
            // Reached only when no ad matched, so null is returned after logging.
            SRLog.e( TAG, "No PaymentWallAd with key " + key + " contains slots with SKU " + sku );
        }
        return bestMatch;
    }
    
    /**
     * True when any slot the API returns for the ad has a catalog SKU equal to sku, ignoring case.
     * A null ad gives false without querying.
     */
    private boolean checkAdForSku( final PaymentWallAd ad, final String sku ) {
        if( null == ad )
            return false;
        PaymentWallSlot[] slotArray = com.dormevo.api.DormeVo.getInstance().getPaymentWallSlots( ad );
        for( PaymentWallSlot slot : slotArray ) {
            if( slot.getMarketCatalogEntry().getSku().equalsIgnoreCase( sku ) )
                return true;
        }
        return false;
    }

    /**
     * Caches the new ads on the calling thread, then builds and dispatches the events on the GL
     * thread.
     */
    private void updatePaymentWallAd( String _userId, final Map<String, PaymentWallAd> someAdMap, final PaymentWallAdEventListener paymentWallAdEventListener  ) {
            updateAdsMap( _userId, someAdMap );
            DormeVo.getInstance().runOnGLThread(new Runnable() {
                public void run() {
                    SRLog.d( TAG, "updatePaymentWallAd start" );
                    ArrayList<SRPaymentWallAdEvent> adEventList = new ArrayList<SRPaymentWallAdEvent>();
                    // Iterates the same map that was cached, so events carry the provider's keys
                    // in that map's iteration order.
                    for( Map.Entry<String, PaymentWallAd> entry : someAdMap.entrySet() ) {
                        String adKey = entry.getKey();
                        PaymentWallAd someAd = entry.getValue();
                        if( someAd != null ) {
                            // A null map key is reported as DEFAULT.
                            if( adKey == null )
                                adKey = "DEFAULT";
                            String paymentWallPackageID = someAd.getPaymentWallPackageId();
                            String paymentWallKey = someAd.getPaymentWallKey();
                            String adKind = someAd.getKind().name();
                            String paymentWallHeading = someAd.getPaymentWallHeading();
                            String shortTitle = someAd.getShortTitle();
                            String longTitle = someAd.getLongTitle();
                            String currencyTitle = someAd.getCurrencyTitle();
                            String callToAction = someAd.getCallToAction();
                            String extra = someAd.getExtra();
                            String urgency = someAd.getUrgency().name();
                            // Each null text field becomes an empty string before the event is
                            // built.
                            if( paymentWallPackageID == null )
                                paymentWallPackageID = "";
                            if( paymentWallKey == null )
                                paymentWallKey = "";
                            if( adKind == null )
                                adKind = "";
                            if( paymentWallHeading == null )
                                paymentWallHeading = "";
                            if( shortTitle == null )
                                shortTitle = "";
                            if( longTitle == null )
                                longTitle = "";
                            if( currencyTitle == null )
                                currencyTitle = "";
                            if( callToAction == null )
                                callToAction = "";
                            if( extra == null )
                                extra = "";
                            if( urgency == null )
                                urgency = "";
                            SRLog.d(TAG, "Dispatching Ad : ID" + paymentWallPackageID +
                                                         " PaymentWallKey: " + paymentWallKey +
                                                         " Key: " + adKey +
                                                         " Kind: " + adKind +
                                                         " paymentWallHeading: " + paymentWallHeading +
                                                         " shortTitle: " + shortTitle +
                                                         " currencyTitle: " + currencyTitle +
                                                         " callToAction: " + callToAction +
                                                         " extra: " + extra +
                                                         " urgency: " + urgency);
                            // Every event carries the fixed type name SCIREV_ON_PAYMENTWALLAD
                            // followed by the ad's fields.
                            adEventList.add( new SRPaymentWallAdEvent( "SCIREV_ON_PAYMENTWALLAD", paymentWallPackageID, paymentWallKey, adKey, adKind, paymentWallHeading, shortTitle, longTitle, currencyTitle, callToAction, extra, urgency ) );
                        }
                        else
                            SRLog.e( TAG, "updatePaymentWallAd got null Ad" );
                    }
                    // One array is dispatched per update, even when every ad was null and the
                    // array is empty.
                    paymentWallAdEventListener.DispatchPaymentWallAdEvent( new SRPaymentWallAdEventArray( adEventList.toArray( new SRPaymentWallAdEvent[adEventList.size()] ) ) );
                    SRLog.d( TAG, "updatePaymentWallAd end" );
                }
            });
    }

}
