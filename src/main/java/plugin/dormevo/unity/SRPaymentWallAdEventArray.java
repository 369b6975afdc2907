/*
 * Wraps an array of ad events so that a listener can receive them together.
 */
package plugin.dormevo.unity;

public class SRPaymentWallAdEventArray {
	private final SRPaymentWallAdEvent[] adEventArray;

	public SRPaymentWallAdEventArray(SRPaymentWallAdEvent[] adEventArray) {
		this.adEventArray = adEventArray;
	}

	public SRPaymentWallAdEvent[] getAdEventArray() {
		return adEventArray;
	}
}
