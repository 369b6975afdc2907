/*
 * Checks the JSON form of payment-wall packages by parsing a sample package, writing it back, and
 * inspecting both the object graph and the written text. The second test covers the typeref field
 * that chooses a Merchandise subtype in both directions, and the errors for labels or classes the
 * mapper does not know.
 */
package com.dormevo.messages.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dormevo.JsonMapper;
import com.dormevo.JsonParseExceptionWrapper;
import com.dormevo.api.BundleMerchandise;
import com.dormevo.api.Merchandise;
import com.dormevo.api.PaymentWallPackage;
import com.dormevo.api.PaymentWallSlot;
import com.dormevo.api.ReferenceCode;
import com.dormevo.api.VirtualCurrencyMerchandise;
import java.math.BigDecimal;
import org.junit.Test;

/** The SDK's storage and wire format: packages as the server and default.json give them. */
public class WireFormatTest {
    private static final JsonMapper MAPPER = GsonMapper.getInstance();

    /**
     * Written with single quotes for readability; the test swaps them for double quotes, so no
     * value here may contain an apostrophe.
     */
    static final String PACKAGE = "{'paymentWallPackageId':'pkg1','requestedLocale':'en_US',"
        + "'paymentWalls':[{'paymentWallId':'w1','paymentWallKey':'default','defaultSlotPosition':1,'paymentWallSlots':[{"
        + "'displayPosition':1,'defaultSlot':true,'marketCatalogEntry':{'marketKind':'GOOGLE_PLAY','sku':'gems_100'},"
        + "'labels':{'title':'100 gems','baseAmount':{'gems':'100'}},'redemptionValue':{'gems':2.5},"
        + "'merchandise':{'typeref':'bundle','referenceCode':'starter','name':'Starter',"
        + "'virtualCurrencyMerchandise':[{'typeref':'virtualCurrency','referenceCode':'gems','shortName':'Gems','amount':100}]},"
        + "'adjustmentVirtualCurrencyMerchandise':[{'typeref':'virtualCurrency','referenceCode':'coins','amount':5}]}]}],"
        + "'paymentWallAds':[{'paymentWallPackageId':'pkg1','paymentWallKey':'default','paymentWallAdKey':'ad1','kind':'SALE',"
        + "'urgency':'HIGH','conditions':[{'typeref':'time-window','startTime':'10:00','endTime':'12:00','utcTime':true}]}]}";

    @Test
    public void packageRoundTripsWithReferenceCodeKeysMerchandiseListsAndTimeWindows() {
        PaymentWallPackage read = MAPPER.fromJson(PACKAGE.replace('\'', '"'), PaymentWallPackage.class);
        String written = MAPPER.toJson(read);
        // Writing, reading and writing again must give the same text, so the written form is
        // stable after one pass.
        assertEquals(written, MAPPER.toJson(MAPPER.fromJson(written, PaymentWallPackage.class)));

        PaymentWallSlot slot = read.getPaymentWalls().iterator().next().getPaymentWallSlots().iterator().next();
        // Map keys are read as ReferenceCode values and redemption numbers as BigDecimal. 2.5
        // matches only BigDecimal("2.5") because BigDecimal.equals also compares scale.
        assertEquals(new BigDecimal("2.5"), slot.getRedemptionValue().get(new ReferenceCode("gems")));
        assertEquals("100", slot.getLabels().getBaseAmount().get(new ReferenceCode("gems")));
        assertEquals(Long.valueOf(5), slot.getAdjustmentVirtualCurrencyMerchandise().get(0).getAmount());
        // The cast holds because the typeref "bundle" made the slot's merchandise a
        // BundleMerchandise, whose nested list keeps its typed elements.
        VirtualCurrencyMerchandise inBundle = ((BundleMerchandise) slot.getMerchandise()).getVirtualCurrencyMerchandise().get(0);
        assertEquals("gems", inBundle.getReferenceCode().getValue());
        // map keys as bare values; list elements and conditions carry their subtype label
        assertTrue(written, written.contains("\"redemptionValue\":{\"gems\":2.5}"));
        assertTrue(written, written.contains("\"adjustmentVirtualCurrencyMerchandise\":[{\"typeref\":\"virtualCurrency\""));
        assertTrue(written, written.contains("\"conditions\":[{\"typeref\":\"time-window\",\"startTime\":\"10:00\""));
    }

    @Test
    public void typerefPicksTheSubtypeAndAnUnregisteredOneIsRefused() {
        Merchandise item = MAPPER.fromJson("{\"typeref\":\"inGameItem\",\"name\":\"Sword\"}", Merchandise.class);
        assertEquals("InGameItemMerchandise", item.getClass().getSimpleName());
        // The subtype label is written first, and unset fields appear as explicit nulls in this
        // fixed order.
        assertEquals("{\"typeref\":\"inGameItem\",\"name\":\"Sword\",\"referenceCode\":null,\"sku\":null,\"extra\":null}",
            MAPPER.toJson(item, Merchandise.class));
        try {
            MAPPER.fromJson("{\"typeref\":\"subscription\",\"name\":\"VIP\"}", Merchandise.class);
            fail("an unknown label was read");
        } catch (JsonParseExceptionWrapper expected) {
        }
        try {
            // An anonymous subclass has no registered label, so writing it fails with the same
            // exception type as reading an unknown label.
            MAPPER.toJson(new Merchandise() {}, Merchandise.class);
            fail("an unregistered subtype was written");
        } catch (JsonParseExceptionWrapper expected) {
        }
    }
}
