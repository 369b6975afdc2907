/*
 * Callback contract for receiving a whole batch of payment wall ad events in one call.
 */
package plugin.dormevo.unity;

public interface PaymentWallAdEventListener {
    public abstract void DispatchPaymentWallAdEvent(SRPaymentWallAdEventArray srPaymentWallAdEventArray);
}
