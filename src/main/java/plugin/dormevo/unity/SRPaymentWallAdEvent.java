/*
 * Carries one payment wall ad event: the event name, the package and payment wall keys, the ad's
 * key and kind, and its display texts such as heading, short and long titles, currency title, call
 * to action, extra data and urgency. Every value is set once in the constructor and then only read
 * through package-private getters, as there are no setters.
 */
package plugin.dormevo.unity;

public class SRPaymentWallAdEvent {
	private String eventName;
	private String packageId;
	private String paymentWallKey;
	private String key;
	private String kind;
	private String heading;
	private String shortTitle;
	private String longTitle;
	private String currencyTitle;
	private String callToAction;
	private String extra;
	private String urgency;

	/**
	 * Arguments map one-to-one, in order, onto the fields, but the parameter names differ from the
	 * getter names, e.g. adKey is returned by getAdKey and strPaymentWallPackageID by
	 * getPaymentWallPackageID.
	 */
	public SRPaymentWallAdEvent(String event, String strPaymentWallPackageID, String paymentWallKey, String adKey, String strAdKind,
								  String strPaymentWallHeading, String strShortTitle, String strLongTitle, String strCurrencyTitle,
								  String strCallToAction, String strExtra, String strUrgency) {
		this.eventName = event;
		this.packageId = strPaymentWallPackageID;
		this.paymentWallKey = paymentWallKey;
		this.key = adKey;
		this.kind = strAdKind;
		this.heading = strPaymentWallHeading;
		this.shortTitle = strShortTitle;
		this.longTitle = strLongTitle;
		this.currencyTitle = strCurrencyTitle;
		this.callToAction = strCallToAction;
		this.extra = strExtra;
		this.urgency = strUrgency;
	}

	String getEventName() {
		return eventName;
	}

	String getPaymentWallPackageID() {
		return packageId;
	}

	String getPaymentWallKey() {
		return paymentWallKey;
	}

	String getAdKey() {
		return key;
	}

	String getAdKind() {
		return kind;
	}

	String getPaymentWallHeading() {
		return heading;
	}

	String getShortTitle() {
		return shortTitle;
	}

	String getLongTitle() {
		return longTitle;
	}

	String getCurrencyTitle() {
		return currencyTitle;
	}

	String getCallToAction() {
		return callToAction;
	}

	String getExtra() {
		return extra;
	}

	String getUrgency() {
		return urgency;
	}
}
