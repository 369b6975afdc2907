/*
 * Copies one payment wall slot from the DormeVo API into flat fields: labels, display position,
 * localized and base-currency prices, SKU, reference code, the first adjustment merchandise's
 * extra, wrapped merchandise and two maps keyed by reference code string. All values are captured
 * once in the constructor, which needs the current DormeVo session to localize prices; the getters
 * then only read this snapshot. Missing optional values are replaced by markers: a null original
 * price, -1 for absent base currency prices and an empty reference code.
 */
package plugin.dormevo.unity;

import com.dormevo.api.InGameItemMerchandise;
import com.dormevo.api.PaymentWallSlot;
import com.dormevo.api.ReferenceCode;
import com.dormevo.api.VirtualCurrencyMerchandise;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class SRPaymentWallSlotWrapper {
	private boolean isDefault;
	private int position;
	private String title;
	private String subTitle;
	private String adjustment;
	private String badge;
	private String extra;
	private String price;
	private String originalPrice;
	/**
	 * Holds -1 when the slot has no base currency price, so callers must treat negative values as
	 * absent.
	 */
	private double baseCurrencyPrice;
	private double baseCurrencyOriginalPrice;
	private String sku;
	private String referenceCode;
	private String adjustmentExtra;
	private String subscriptionTerm;
	private SRMerchandiseWrapper[] merchandise;

	private Map<String, Long> redemptionValue;
	private Map<String, String> baseAmount;

	public SRPaymentWallSlotWrapper(PaymentWallSlot slot) {
		// Stays empty when the slot has no adjustment merchandise of either kind.
		String tempAdjustmentExtra = "";

		// Extra of the first adjustment merchandise; virtual currency takes precedence over in-game items
		if(slot.getAdjustmentVirtualCurrencyMerchandise() != null && slot.getAdjustmentVirtualCurrencyMerchandise().size() > 0){
			VirtualCurrencyMerchandise adjustmentVirtualCurrencyMerchandise = slot.getAdjustmentVirtualCurrencyMerchandise().get(0);
			tempAdjustmentExtra = adjustmentVirtualCurrencyMerchandise.getExtra();
		} else if(slot.getAdjustmentInGameItemMerchandise() != null && slot.getAdjustmentInGameItemMerchandise().size() > 0){
			InGameItemMerchandise adjustmentInGameItemMerchandise = slot.getAdjustmentInGameItemMerchandise().get(0);
			tempAdjustmentExtra = adjustmentInGameItemMerchandise.getExtra();
		}

		this.isDefault = slot.isDefaultSlot();
		this.position = slot.getDisplayPosition();
		this.title = slot.getLabels().getTitle();
		this.subTitle = slot.getLabels().getSubTitle();
		this.adjustment = slot.getLabels().getAdjustment();
		this.badge = slot.getLabels().getBadge();
		this.extra = slot.getExtra();
		// Needs an active DormeVo session; the price is localized from the slot's SKU.
		this.price = com.dormevo.api.DormeVo.getInstance().getCurrentSession().getLocalizedPrice(slot.getMarketCatalogEntry().getSku());
		// Localized only when an original price SKU exists; otherwise null, unlike referenceCode,
		// which falls back to an empty string.
		this.originalPrice = (slot.getOriginalPriceSku() != null) ? com.dormevo.api.DormeVo.getInstance().getCurrentSession().getLocalizedPrice(slot.getOriginalPriceSku()) : null;
		// An absent price becomes -1; otherwise the BigDecimal is narrowed to a double.
		this.baseCurrencyPrice = (slot.getBaseCurrencyPrice() != null) ? slot.getBaseCurrencyPrice().doubleValue() : -1;
		this.baseCurrencyOriginalPrice = (slot.getBaseCurrencyOriginalPrice() != null) ? slot.getBaseCurrencyOriginalPrice().doubleValue() : -1;
		this.sku = slot.getMarketCatalogEntry().getSku();
		this.referenceCode = (slot.getMerchandise().getReferenceCode() != null) ? slot.getMerchandise().getReferenceCode().getValue() : "";
		this.adjustmentExtra = tempAdjustmentExtra;
		// Always set to an empty string by this constructor.
		this.subscriptionTerm = "";
		// Merchandise conversion is delegated to DormeVoPurchase.wrapSlotMerchandise; if that
		// returns null, getMerchandiseCount reports 0.
		this.merchandise = DormeVoPurchase.wrapSlotMerchandise(slot);

		this.redemptionValue = new HashMap<String, Long>();
		this.baseAmount = new HashMap<String, String>();
		// Reference codes are stored by their string value, so two codes with the same value
		// collapse into one entry, the later one winning.
		for(Map.Entry<ReferenceCode, String> entry:slot.getLabels().getBaseAmount().entrySet()){
			this.baseAmount.put(entry.getKey().getValue(), entry.getValue());
		}
		for(Map.Entry<ReferenceCode, BigDecimal> entry:slot.getRedemptionValue().entrySet()){
			// longValue drops any fraction, e.g. a redemption value of 12.7 is stored as 12.
			this.redemptionValue.put(entry.getKey().getValue(), entry.getValue().longValue());
		}
	}

	boolean getDefault() {
		return this.isDefault;
	}

	int getPosition() {
		return this.position;
	}

	String getTitle() {
		return this.title;
	}

	String getSubTitle() {
		return this.subTitle;
	}

	String getAdjustment() {
		return this.adjustment;
	}

	String getBadge() {
		return this.badge;
	}

	String getExtra() {
		return this.extra;
	}

	String getPrice() {
		return this.price;
	}

	String getOriginalPrice() {
		return this.originalPrice;
	}
	
	double getBaseCurrencyPrice() {
		return this.baseCurrencyPrice;
	}
	
	double getBaseCurrencyOriginalPrice() {
		return this.baseCurrencyOriginalPrice;
	}
	
	String getSku() {
		return this.sku;
	}

	String getReferenceCode() {
		return this.referenceCode;
	}

	String getAdjustmentExtra() {
		return this.adjustmentExtra;
	}

	String getSubscriptionTerm() {
		return this.subscriptionTerm;
	}

	SRMerchandiseWrapper[] getMerchandise() {
		return this.merchandise;
	}

	/**
	 * Returns the live map rather than a copy, so changes made by the caller affect this wrapper.
	 */
	public Map<String, Long> getRedemptionValue(){
		return this.redemptionValue;
	}

	public Map<String, String> getBaseAmount(){
		return this.baseAmount;
	}

	/**
	 * Key order follows HashMap iteration and is unspecified, so it need not match the order of
	 * getBaseAmount's source labels.
	 */
	String[] getBaseRefCodes(){
		return this.baseAmount.keySet().toArray(new String[this.baseAmount.size()]);
	}

	String[] getRedemptionRefCodes(){
		return this.redemptionValue.keySet().toArray(new String[this.redemptionValue.size()]);
	}

	/**
	 * Counts the wrapped merchandise, returning 0 when the array is null.
	 */
	int getMerchandiseCount() {
		int size = 0;
		if (merchandise != null) {
			size = merchandise.length;
		}
		return size;
	}

	/**
	 * Merchandise is printed element by element through Arrays.toString, which calls each
	 * SRMerchandiseWrapper.toString and so needs each one's type to be set.
	 */
	@Override
	public String toString() {
		return "SRPaymentWallSlotWrapper{" +
				"isDefault=" + isDefault +
				", position=" + position +
				", title='" + title + '\'' +
				", subTitle='" + subTitle + '\'' +
				", adjustment='" + adjustment + '\'' +
				", badge='" + badge + '\'' +
				", extra='" + extra + '\'' +
				", price='" + price + '\'' +
				", originalPrice='" + originalPrice + '\'' +
				", baseCurrencyPrice=" + baseCurrencyPrice +
				", baseCurrencyOriginalPrice=" + baseCurrencyOriginalPrice +
				", sku='" + sku + '\'' +
				", referenceCode='" + referenceCode + '\'' +
				", adjustmentExtra='" + adjustmentExtra + '\'' +
				", subscriptionTerm='" + subscriptionTerm + '\'' +
				", merchandise=" + ((merchandise == null) ? "null" : Arrays.toString(merchandise)) +
				", redemptionValue=" + redemptionValue +
				", baseAmount=" + baseAmount +
				'}';
	}
}
