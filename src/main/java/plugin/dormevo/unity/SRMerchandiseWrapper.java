/*
 * Holds one merchandise entry as a plain value object: name, reference code, SKU, amount, extra
 * data, subscription term and kind. It can be filled either by the full constructor or by the
 * no-argument constructor followed by chained package-private setters, each of which returns the
 * same instance. The kind is exposed both as the enum and as its explicit integer id.
 */
package plugin.dormevo.unity;

public class SRMerchandiseWrapper {
	/**
	 * Kinds of merchandise, each carrying an explicit integer id that getTypeId and toString
	 * expose instead of the enum name.
	 */
	public static enum MerchandiseType {
		BASE(0),
		ADJUSTMENT(1),
		BUNDLE(2);

		private final int ord;

		MerchandiseType(int ord) {
			this.ord = ord;
		}

		public int getOrd() {
			return ord;
		}

	}

	private String name;
	private String referenceCode;
	private String sku;
	private long amount;
	private String extra;
	private String subscriptionTerm;
	private MerchandiseType type;

	public SRMerchandiseWrapper(String name, String referenceCode, String sku, long amount, String extra, String subscriptionTerm, MerchandiseType type) {
		this.name = name;
		this.referenceCode = referenceCode;
		this.sku = sku;
		this.amount = amount;
		this.extra = extra;
		this.subscriptionTerm = subscriptionTerm;
		this.type = type;
	}

	public SRMerchandiseWrapper() {
	}

	/**
	 * Setters return this so calls can be chained, e.g. new
	 * SRMerchandiseWrapper().setName(n).setSku(s).setType(MerchandiseType.BASE).
	 */
	SRMerchandiseWrapper setName(final String name) {
		this.name = name;
		return this;
	}

	SRMerchandiseWrapper setSku(final String sku) {
		this.sku = sku;
		return this;
	}

	SRMerchandiseWrapper setReferenceCode(final String referenceCode) {
		this.referenceCode = referenceCode;
		return this;
	}

	SRMerchandiseWrapper setAmount(final long amount) {
		this.amount = amount;
		return this;
	}

	SRMerchandiseWrapper setExtra(final String extra) {
		this.extra = extra;
		return this;
	}

	SRMerchandiseWrapper setSubscriptionTerm(final String subscriptionTerm) {
		this.subscriptionTerm = subscriptionTerm;
		return this;
	}

	SRMerchandiseWrapper setType(final MerchandiseType type) {
		this.type = type;
		return this;
	}

	String getName() {
		return name;
	}

	String getReferenceCode() {
		return referenceCode;
	}

	String getSku() {
		return sku;
	}

	long getAmount() {
		return amount;
	}

	String getSubscriptionTerm() {
		return subscriptionTerm;
	}

	String getExtra() {
		return extra;
	}

	MerchandiseType getType() {
		return type;
	}

	/**
	 * Returns the numeric id of the kind, e.g. 2 for BUNDLE; type must already be set, and
	 * toString needs it as well.
	 */
	int getTypeId() {
		return type.getOrd();
	}

	@Override
	public String toString() {
		return "SRMerchandiseWrapper{" + "name : " + name + ", ReferenceCode : " + referenceCode
				+ ", SKU : " + sku + ", Amount : " + Long.toString(amount)
				+ ", SubscriptionTerm : " + subscriptionTerm + ", Extra : " + extra
				+ ", Type : " + type.getOrd() + '}';
	}
}
