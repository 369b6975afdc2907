/*
 * Turns posted OS and SDK version strings into integers. An OS version is matched against a fixed
 * list for its platform by substring search. The first list entry found inside the posted string
 * is encoded by removing its dots and parsing the remaining digits. For Apple, the SDK value goes
 * through the same match-and-encode path; for other markets it is parsed directly as an integer.
 * Any input that cannot be matched or parsed gives 0.
 */
package com.dormevo.messages.cleaner;

import com.dormevo.Logger2;
import com.dormevo.LoggerFactory;
import com.dormevo.messages.kinds.MarketKind;

import java.util.ArrayList;
import java.util.List;

public class DeviceOsAndSdkVersionCleaner {
    private static final Logger2 logger = LoggerFactory.getLogger(DeviceOsAndSdkVersionCleaner.class);

    /**
     * The order of this list matters because the matcher returns the first entry contained in the
     * input. Three-part versions come before their two-part prefixes, so "4.4.2" is not matched as
     * "4.4".
     */
    private static final List<String> androidOsVersions = new ArrayList<String>() {{
        add("7.1.2");
        add("7.1.1");
        add("6.0.1");
        add("5.1.1");
        add("5.0.2");
        add("5.0.1");
        add("4.4.4");
        add("4.4.3");
        add("4.4.2");
        add("4.4.1");
        add("4.3.1");
        add("4.2.2");
        add("4.2.1");
        add("4.1.2");
        add("4.1.1");
        add("4.0.4");
        add("4.0.3");
        add("4.0.2");
        add("4.0.1");
        add("2.3.7");
        add("2.3.6");
        add("2.3.5");
        add("2.3.4");
        add("2.3.3");
        add("2.3.2");
        add("2.3.1");
        add("7.1");
        add("7.0");
        add("4.0");
        add("6.0");
        add("5.1");
        add("5.0");
        add("4.4");
        add("4.3");
        add("4.2");
        add("4.1");
        add("2.3");
    }};

    /**
     * Same ordering rule as the Android list: for example "10.2.1" is listed before "10.2", so the
     * longer version is the one matched.
     */
    private static final List<String> iosOsVersions = new ArrayList<String>() {{
        add("10.2.1");
        add("10.1.1");
        add("10.0.3");
        add("10.0.2");
        add("9.3.5");
        add("9.3.4");
        add("9.3.3");
        add("9.3.2");
        add("9.3.1");
        add("9.3");
        add("9.2.1");
        add("9.0.2");
        add("9.0.1");
        add("8.4.1");
        add("7.0.6");
        add("7.0.5");
        add("7.0.4");
        add("7.0.3");
        add("7.0.2");
        add("10.2");
        add("10.1");
        add("10.0");
        add("9.2");
        add("9.1");
        add("9.0");
        add("8.4");
        add("8.3");
        add("8.2");
        add("8.1");
        add("7.1");
        add("7.0");
    }};

    /**
     * osVersion must not be null, because the matcher calls contains on it. The market decides
     * which version list is searched.
     */
    public static Integer cleanOsVersion(MarketKind marketKind, String osVersion) {
        final Integer fallbackValue = 0;
        String version;
        if (marketKind == MarketKind.APPLE_ITUNES) {
            version = extractSemVerFromString(osVersion, iosOsVersions);
        } else {
            version = extractSemVerFromString(osVersion, androidOsVersions);
        }

        // Example: "iOS 10.2.1" matches "10.2.1" and encodes to 1021; "9.3" encodes to 93. A
        // string that contains no listed version gives 0.
        return version != null ? encodeSemVerAsInteger(version) : fallbackValue;
    }

    public static Integer cleanSDKVersion(MarketKind marketKind, String postedApiVersion) {
        final Integer fallbackValue = 0;
        Integer possibleAndroidApiVersion;
        if (marketKind == MarketKind.APPLE_ITUNES) {
            // A null posted value skips the matcher and falls through to the fallback of 0.
            String iosOsVersion = postedApiVersion != null ? extractSemVerFromString(postedApiVersion, iosOsVersions) : null;
            possibleAndroidApiVersion = iosOsVersion != null ? encodeSemVerAsInteger(iosOsVersion) : fallbackValue;
        } else {
            try {
                // "23" parses to 23. Null, empty or non-numeric text makes parseInt throw; the
                // throw is caught and 0 is returned instead.
                possibleAndroidApiVersion = Integer.parseInt(postedApiVersion);
            } catch (Throwable t) {
                possibleAndroidApiVersion = fallbackValue;
            }
        }
        return possibleAndroidApiVersion;
    }

    private static String extractSemVerFromString(String postedVersionString, List<String> acceptableVersionStrings) {
        for (String acceptableVersionString : acceptableVersionStrings) {
            // Plain substring test, so surrounding text such as a platform name or build suffix
            // does not stop a match.
            if (postedVersionString.contains(acceptableVersionString)) {
                return acceptableVersionString;
            }
        }
        return null;
    }

    private static Integer encodeSemVerAsInteger(String matchingSemVersion) {
        // Example: "4.4.2" becomes "442", which parses to 442.
        return Integer.parseInt(matchingSemVersion.replace(".", ""));
    }
}
