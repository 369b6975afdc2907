/*
 * Classifies a device into a DeviceKind form factor. For the Apple iTunes market it looks up the
 * product string in a fixed table of Apple model identifiers. For every other market it works out
 * the physical screen diagonal in inches from pixel counts and DPI and places it in a size band.
 * getFormFactor is the only public entry point; it returns null when needed inputs are missing or
 * the model is not in the table. The table is built once when the class loads and is only read
 * after that.
 */
package com.dormevo.messages.cleaner;

import com.dormevo.Logger2;
import com.dormevo.LoggerFactory;
import com.dormevo.messages.kinds.DeviceKind;
import com.dormevo.messages.kinds.MarketKind;

import java.util.HashMap;
import java.util.Map;

public class DeviceFormFactorCleaner {
    private static final Logger2 logger = LoggerFactory.getLogger(DeviceFormFactorCleaner.class);
    /**
     * Filled by the instance initializer of an anonymous HashMap subclass. A key that is put more
     * than once, such as "iPad1,1" or "iPod4,1", keeps the value from its last put, which here is
     * the same kind each time. Keys must match exactly, so "iPhone7,1" and "iPhone7,1*" are two
     * separate entries.
     */
    private static final Map<String, DeviceKind> appleModelIdToDeviceKind =
            new HashMap<String, DeviceKind>() {
                {
                    put("iPad1,1", DeviceKind.TABLET);
                    put("iPad1,1", DeviceKind.TABLET);
                    put("iPad2,1", DeviceKind.TABLET);
                    put("iPad2,2", DeviceKind.TABLET);
                    put("iPad2,3", DeviceKind.TABLET);
                    put("iPad2,4", DeviceKind.TABLET);
                    put("iPad3,1", DeviceKind.TABLET);
                    put("iPad3,3", DeviceKind.TABLET);
                    put("iPad3,2", DeviceKind.TABLET);
                    put("iPad3,4", DeviceKind.TABLET);
                    put("iPad3,5", DeviceKind.TABLET);
                    put("iPad3,6", DeviceKind.TABLET);
                    put("iPad2,5", DeviceKind.MINI);
                    put("iPad2,6", DeviceKind.MINI);
                    put("iPad2,7", DeviceKind.MINI);
                    put("iPad4,1", DeviceKind.TABLET);
                    put("iPad4,2", DeviceKind.TABLET);
                    put("iPad4,3", DeviceKind.TABLET);
                    put("iPad4,4", DeviceKind.MINI);
                    put("iPad4,5", DeviceKind.MINI);
                    put("iPad4,6", DeviceKind.MINI);
                    put("iPad5,3", DeviceKind.TABLET);
                    put("iPad5,4", DeviceKind.TABLET);
                    put("iPad4,7", DeviceKind.MINI);
                    put("iPad4,8", DeviceKind.MINI);
                    put("iPhone1,1", DeviceKind.PHONE);
                    put("iPhone1,2", DeviceKind.PHONE);
                    put("iPhone2,1", DeviceKind.PHONE);
                    put("iPhone1,2*", DeviceKind.PHONE);
                    put("iPhone2,1*", DeviceKind.PHONE);
                    put("iPhone3,1", DeviceKind.PHONE);
                    put("iPhone3,3", DeviceKind.PHONE);
                    put("iPhone4,1", DeviceKind.PHONE);
                    put("iPhone4,1*", DeviceKind.PHONE);
                    put("iPhone5,1", DeviceKind.PHONE);
                    put("iPhone5,2", DeviceKind.PHONE);
                    put("iPhone5,3", DeviceKind.PHONE);
                    put("iPhone5,4", DeviceKind.PHONE);
                    put("iPhone6,1", DeviceKind.PHONE);
                    put("iPhone6,2", DeviceKind.PHONE);
                    put("iPhone7,2", DeviceKind.PHONE);
                    put("iPhone7,2*", DeviceKind.PHONE);
                    put("iPhone7,1", DeviceKind.PHABLET);
                    put("iPhone7,1*", DeviceKind.PHABLET);
                    put("iPhone8,1", DeviceKind.PHONE);
                    put("iPhone8,2", DeviceKind.PHABLET);
                    put("iPhone8,4", DeviceKind.PHONE);
                    put("iPhone9,1", DeviceKind.PHONE);
                    put("iPhone9,2", DeviceKind.PHABLET);
                    put("iPhone9,3", DeviceKind.PHONE);
                    put("iPhone9,4", DeviceKind.PHABLET);
                    put("iPod1,1", DeviceKind.PHONE);
                    put("iPod2,1", DeviceKind.PHONE);
                    put("iPod2,1", DeviceKind.PHONE);
                    put("iPod3,1", DeviceKind.PHONE);
                    put("iPod4,1", DeviceKind.PHONE);
                    put("iPod4,1", DeviceKind.PHONE);
                    put("iPod4,1", DeviceKind.PHONE);
                    put("iPod5,1", DeviceKind.PHONE);
                    put("iPod5,1", DeviceKind.PHONE);
                    put("iPod5,1", DeviceKind.PHONE);
                    put("iPod7,1", DeviceKind.PHONE);
                }};

    public static DeviceKind getFormFactor(MarketKind market,
                                           String product,
                                           Integer widthPixels,
                                           Integer heightPixels,
                                           Double physicalScreenWidthDpi,
                                           Double physicalScreenHeightDpi) {
        DeviceKind formFactor = null;
        // Only APPLE_ITUNES uses the model table. Any other market, including a null market, takes
        // the screen-size path.
        if (market == MarketKind.APPLE_ITUNES) {
            if (product != null) {
                formFactor = deviceKindForIosDevices(product);
            } else {
                logger.warn("Cannot generate device formfactor, product field not set for apple device");
            }
        } else {
            if (widthPixels != null && heightPixels != null
                    && physicalScreenWidthDpi != null
                    && physicalScreenHeightDpi != null) {
                // The pixel Integers are unboxed and widened to double for the helper, so the
                // inches calculation uses floating-point division, not integer division.
                formFactor = deviceKindForAndroidDevices(widthPixels.intValue(), heightPixels.intValue(), physicalScreenWidthDpi, physicalScreenHeightDpi);
            } else {
                logger.warn("Cannot generate device formfactor, some fields null for android device");
            }
        }

        // Callers must handle null. It comes back when inputs are missing (after a warning is
        // logged) and also, with no warning, when an Apple product is not a key in the table.
        return formFactor;
    }

    /**
     * Classifies the device by the diagonal of its screen in inches.
     */
    private static DeviceKind deviceKindForAndroidDevices(double widthPixels, double heightPixels, double physicalScreenWidthDpi,
                                                   double physicalScreenHeightDpi) {
        // Example: 1080 x 1920 pixels at 441 DPI on both axes gives 2.449 by 4.354 inches. The
        // diagonal is sqrt(5.998 + 18.957), about 4.99, which falls in PHONE. 1536 x 2048 at 264
        // DPI gives 5.818 by 7.758 inches, a diagonal of about 9.70, which is TABLET.
        double physicalScreenWidthInches = widthPixels / physicalScreenWidthDpi;
        double physicalScreenHeightInches = heightPixels / physicalScreenHeightDpi;
        double physicalScreenDiagonalInches = Math.sqrt((physicalScreenWidthInches * physicalScreenWidthInches) + (physicalScreenHeightInches * physicalScreenHeightInches));
        // Bands are tested from largest to smallest, and each lower bound is inclusive: exactly
        // 7.0 is MINI and exactly 5.5 is PHABLET. A zero DPI with nonzero pixels gives an infinite
        // diagonal, which is TABLET. A NaN result fails every comparison and ends up as PHONE.
        return physicalScreenDiagonalInches >= 8.56 ? DeviceKind.TABLET :
                physicalScreenDiagonalInches >= 7.0 ? DeviceKind.MINI :
                        physicalScreenDiagonalInches >= 5.5 ? DeviceKind.PHABLET :
                                DeviceKind.PHONE;
    }

    private static DeviceKind deviceKindForIosDevices(String model) {
        // Exact, case-sensitive key lookup; any model string that is not a key gives null.
        return appleModelIdToDeviceKind.get(model);
    }

}
