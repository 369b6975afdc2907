/*
 * Builds one device description per scrape call and stores it in ScrapeData.deviceInfo. Values are
 * fed in sequence into a single DeviceInfoBuilder and build() is called only at the end. The
 * sources are Build constants, the default time zone, the default display, /proc/meminfo, StatFs
 * on the data and external storage paths, the Configuration's screen layout bits,
 * TelephonyManager, the active network and the sticky battery broadcast. Only the connectivity
 * block and the meminfo read catch exceptions; a throw from any other step leaves data.deviceInfo
 * as it was.
 */
package com.dormevo;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;

import com.dormevo.messages.kinds.AndroidScreenSizeKind;
import com.dormevo.messages.kinds.ConnectivityKind;
import com.dormevo.messages.kinds.DeviceWallet;
import com.dormevo.messages.kinds.MarketKind;
import com.dormevo.messages.payload.builder.DeviceInfoBuilder;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Date;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Obtain device related information,
 * like Make, Model, OS Version, OS SDK Version, Amount of RAM in kilobytes
 */
final class DeviceInfoScraper implements Scraper {

    /**
     * Supplies the display and the Configuration; telephony, connectivity and battery are looked
     * up through context instead.
     */
    private SystemServices services;
    /**
     * Wallet and ecosystem are passed into every built result unchanged.
     */
    private DeviceWallet wallet;
    private MarketKind ecosystem;
    private final Context context;

    /**
     * Pattern that brings back values from meminfo
     * Example:
     * MemTotal:         501404 kB
     */
    private Pattern memTotalPattern;

    public DeviceInfoScraper(SystemServices services, DeviceWallet wallet, MarketKind ecosystem, Context context) {
        this.services = services;
        this.wallet = wallet;
        this.ecosystem = ecosystem;
        this.context = context;

        //instantiate pattern for picking out values we're interested in from /proc/meminfo
        memTotalPattern = Pattern.compile("MemTotal:\\s+(\\d+)\\s+(\\w+)");
    }

    @Override
    public final void scrape(ScrapeData data) {

        // A new builder per call, so nothing from an earlier scrape carries over.
        DeviceInfoBuilder builder = new DeviceInfoBuilder();

        //-Data available via the Build class-

        builder.setManufacturer(Build.MANUFACTURER);

        builder.setModel(Build.MODEL);
        builder.setDeviceBrand(Build.BRAND);
        builder.setProduct(Build.PRODUCT);
        builder.setOsVersion(Build.VERSION.RELEASE);
        // The SDK level is stored as decimal text, e.g. 30 becomes "30".
        builder.setSdkVersion(Integer.toString(Build.VERSION.SDK_INT));

        //some other ways to fingerprint device
        builder.setAndroidFingerprint(Build.FINGERPRINT);
        builder.setAndroidDevice(Build.DEVICE);
        builder.setAndroidBoard(Build.BOARD);
        builder.setAndroidDisplay(Build.DISPLAY);

        //Device wallet
        builder.setWallet(wallet);

        //ecosystem
        builder.setEcosystem(ecosystem);

        //-timezone--

        //getOffset() takes milliseconds since epoch and will calculate
        //offset from utc. divide by 1000 and 60 to get minutes.
        final TimeZone tz = TimeZone.getDefault();
        final Date now = new Date();
        // Passing the current instant makes the offset include any daylight-saving shift in effect
        // now, so the same zone can give different values across the year.
        final int timezoneUtcOffsetMillis = tz.getOffset(now.getTime());
        // Integer division truncates toward zero: UTC-3:30 is -12600000 ms, then -12600 s, then
        // -210 minutes; UTC+5:45 gives 345.
        final int timezoneUtcOffsetMinutes = timezoneUtcOffsetMillis / 1000 / 60;
        builder.setTimeZone(tz);
        builder.setUtcOffsetMinutes(timezoneUtcOffsetMinutes);

        //-screen size--
        Display display = services.getWindowManager().getDefaultDisplay();

        // The deprecated size getters return pixels; the warning is suppressed per variable rather
        // than for the whole method.
        @SuppressWarnings("deprecation") int width = display.getWidth();
        @SuppressWarnings("deprecation") int height = display.getHeight();
        builder.setScreenWidthPixels(width);
        builder.setScreenHeightPixels(height);

        //-screen density in DPI--

        DisplayMetrics metrics = new DisplayMetrics();
        // Fills metrics in place: xdpi and ydpi are the physical densities as floats, while
        // densityDpi is the bucketed density such as 160 or 480.
        display.getMetrics(metrics);

        builder.setXDpi(metrics.xdpi);
        builder.setYDpi(metrics.ydpi);
        builder.setDensityDpi(metrics.densityDpi);

        //--total RAM--
        scrapeTotalRam(builder);

        //-main storage
        File dataDirectory = Environment.getDataDirectory();

        // Statistics are taken from the data partition at this moment.
        StatFs dataStats = new StatFs(dataDirectory.getPath());

        // Total counts every block, while free counts only blocks available to apps, so blocks
        // reserved by the file system show in neither free nor used.
        builder.setPrimaryStorageTotalInMB(totalStorageMB(dataStats));
        builder.setPrimaryStorageFreeInMB(freeStorageMB(dataStats));

        // -secondary storage- (usually sd card)

        File secondaryDirectory = Environment.getExternalStorageDirectory();

        // Same two measures, taken for the external storage directory that Environment reports.
        StatFs secondaryDirStats = new StatFs(secondaryDirectory.getPath());

        builder.setSecondaryStorageTotalInMB(totalStorageMB(secondaryDirStats));
        builder.setSecondaryStorageFreeInMB(freeStorageMB(secondaryDirStats));

        // The mask keeps only the size bits of screenLayout, so other layout bits set in the same
        // int do not affect which case matches.
        int screenSize = services.getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;

        AndroidScreenSizeKind screenSizeKind = AndroidScreenSizeKind.UNDEFINED;

        switch(screenSize) {
            case Configuration.SCREENLAYOUT_SIZE_SMALL:
                screenSizeKind = AndroidScreenSizeKind.SMALL;
                break;
            case Configuration.SCREENLAYOUT_SIZE_NORMAL:
                screenSizeKind = AndroidScreenSizeKind.NORMAL;
                break;
            case Configuration.SCREENLAYOUT_SIZE_LARGE:
                screenSizeKind = AndroidScreenSizeKind.LARGE;
                break;
            case Configuration.SCREENLAYOUT_SIZE_XLARGE:
                screenSizeKind = AndroidScreenSizeKind.XLARGE;
                break;
            // Any other size value, including SCREENLAYOUT_SIZE_UNDEFINED, keeps UNDEFINED.
            default:
                break;
        }
        builder.setAndroidScreenSize(screenSizeKind);

        // -- telephony --
        TelephonyManager telephonyManager =
                (TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE);
        // The network operator is the name of the network currently registered, while the SIM
        // operator is the name stored on the SIM; the two can differ, for instance while roaming.
        String carrierName = telephonyManager.getNetworkOperatorName();
        String mvnoName = telephonyManager.getSimOperatorName();
        builder.setCarrierName(carrierName);
        builder.setMvnoName(mvnoName);

        // -- connectivity --
        try {
            ConnectivityManager connectivityManager =
                    (ConnectivityManager) this.context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // Null when no default network is active, which leaves UNKNOWN.
            NetworkInfo info = connectivityManager.getActiveNetworkInfo();
            ConnectivityKind connectivity = ConnectivityKind.UNKNOWN;

            // A network that exists but is not connected stays UNKNOWN, as does any type other
            // than Wi-Fi or mobile.
            if (info != null && info.isConnected()) {
                int type = info.getType();
                if (type == ConnectivityManager.TYPE_WIFI) {
                    connectivity = ConnectivityKind.WIFI;
                } else if (type == ConnectivityManager.TYPE_MOBILE) {
                    int mobileSubtype = info.getSubtype();
                    // Maps each listed mobile subtype one to one onto a ConnectivityKind; any
                    // subtype not listed reaches default.
                    switch (mobileSubtype) {
                        case TelephonyManager.NETWORK_TYPE_1xRTT:
                            connectivity = ConnectivityKind.MOBILE_1xRTT;
                            break;
                        case TelephonyManager.NETWORK_TYPE_CDMA:
                            connectivity = ConnectivityKind.MOBILE_CDMA;
                            break;
                        case TelephonyManager.NETWORK_TYPE_EDGE:
                            connectivity = ConnectivityKind.MOBILE_EDGE;
                            break;
                        case TelephonyManager.NETWORK_TYPE_EHRPD:
                            connectivity = ConnectivityKind.MOBILE_EHRPD;
                            break;
                        case TelephonyManager.NETWORK_TYPE_EVDO_0:
                            connectivity = ConnectivityKind.MOBILE_EVDO0;
                            break;
                        case TelephonyManager.NETWORK_TYPE_EVDO_A:
                            connectivity = ConnectivityKind.MOBILE_EVDOA;
                            break;
                        case TelephonyManager.NETWORK_TYPE_EVDO_B:
                            connectivity = ConnectivityKind.MOBILE_EVDOB;
                            break;
                        case TelephonyManager.NETWORK_TYPE_GPRS:
                            connectivity = ConnectivityKind.MOBILE_GPRS;
                            break;
                        case TelephonyManager.NETWORK_TYPE_HSDPA:
                            connectivity = ConnectivityKind.MOBILE_HSDPA;
                            break;
                        case TelephonyManager.NETWORK_TYPE_HSPA:
                            connectivity = ConnectivityKind.MOBILE_HSPA;
                            break;
                        case TelephonyManager.NETWORK_TYPE_HSPAP:
                            connectivity = ConnectivityKind.MOBILE_HSPAP;
                            break;
                        case TelephonyManager.NETWORK_TYPE_HSUPA:
                            connectivity = ConnectivityKind.MOBILE_HSUPA;
                            break;
                        case TelephonyManager.NETWORK_TYPE_IDEN:
                            connectivity = ConnectivityKind.MOBILE_IDEN;
                            break;
                        case TelephonyManager.NETWORK_TYPE_LTE:
                            connectivity = ConnectivityKind.MOBILE_LTE;
                            break;
                        case TelephonyManager.NETWORK_TYPE_UMTS:
                            connectivity = ConnectivityKind.MOBILE_UMTS;
                            break;
                        // default sits directly above the UNKNOWN case so both share one body.
                        default:
                        case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                            connectivity = ConnectivityKind.UNKNOWN;
                            break;
                    }
                }
            }
            // Set only if nothing above threw; on a SecurityException, e.g. when the network state
            // permission is not held, nothing is set on the builder and the error is only logged.
            builder.setConnectivity(connectivity);
        } catch (SecurityException ex) {
            DiagnosticsLogger.logDebug(SdkContext.TAG,
                    "scrapeConnectivity security exception " + ex.getMessage());
        } catch (Exception ex) {
            DiagnosticsLogger.logDebug(SdkContext.TAG,
                    "scrapeConnectivity caught error: " + ex.getMessage());
        }

        // -- battery and charging state --
        Intent batteryIntent =
                context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // Registering a null receiver returns the last sticky battery broadcast without
        // subscribing to later ones; -1 stands for a missing extra.
        int status = batteryIntent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        // Anything other than DISCHARGING counts as charging, so FULL, NOT_CHARGING, UNKNOWN and a
        // missing status of -1 all report true.
        boolean isCharging = (status != BatteryManager.BATTERY_STATUS_DISCHARGING);
        // The raw level is stored as read, without dividing by EXTRA_SCALE; a missing extra gives
        // -1.
        int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);

        builder.setbatteryLevel(level);
        builder.setCharging(isCharging);

        DiagnosticsLogger.logDebug(SdkContext.TAG, "Device Information changed");

        // Assigned only after every step has run, so deviceInfo is replaced whole or not at all.
        data.deviceInfo = builder.build();
    }

    /**
     * scrape Total RAM {Amount of ram as the system sees it}
     *
     * This information isn't part of the Android SDK and as such we'll have to read it out
     * using a file stream from /proc/meminfo
     * @param builder - our DeviceInfoBuilder
     */
    private void scrapeTotalRam(DeviceInfoBuilder builder) {
        //-Available RAM (according to the system)-
        //proc/meminfo

        BufferedReader r = null;
        try {
            // Reads only as far as the first MemTotal line, so the small 1024-character buffer is
            // enough.
            r = new BufferedReader(new InputStreamReader(
                    new FileInputStream(new File("/proc/meminfo"))), 1024);
            String line = null;
            Matcher memTotalMatcher = null;

            String memTotalLine = null;
            while ((line = r.readLine()) != null) {
                if (line != null && line.startsWith("MemTotal")) {
                    memTotalLine = line;
                    break;
                }
            }

            // A file without MemTotal returns before the builder is touched, leaving total RAM
            // unset.
            if (memTotalLine == null) {
                DiagnosticsLogger.logDebug(SdkContext.TAG, "No MemTotal");
                return;
            }

            // The pattern captures the number and the unit, e.g. "MemTotal:   501404 kB" gives
            // 501404 and kB.
            memTotalMatcher = memTotalPattern.matcher(memTotalLine);

            if (!memTotalMatcher.find()) {
                DiagnosticsLogger.logDebug(SdkContext.TAG,
                        "memTotalMatcher did not match: " + memTotalLine);
            } else if (memTotalMatcher.groupCount() != 2) {
                DiagnosticsLogger.logDebug(SdkContext.TAG,
                        "memTotalMatcher number of groups: " + memTotalLine);

            } else {
                int value = Integer.parseInt(memTotalMatcher.group(1));
                String unit = memTotalMatcher.group(2);
                // kB is kept as is; mb multiplies by 1024 and gb by 1048576, so 2 gB becomes
                // 2097152 KB. Case is ignored, and any other unit returns without setting a value.
                if (unit.equalsIgnoreCase("mb")) {
                    value *= (1024);
                } else if (unit.equalsIgnoreCase("gb")) {
                    value *= (1024 * 1024);
                } else if (!unit.equalsIgnoreCase("kb")) {
                    DiagnosticsLogger.logDebug(SdkContext.TAG,
                            "Unexpected memory unit: " + unit);
                    return;
                }
                builder.setTotalRAMInKB(value);

            }

        } catch (IOException e1) {
            // Only I/O errors are caught here; total RAM stays unset in that case.
            DiagnosticsLogger.logDebugTagged(SdkContext.TAG, "IOException reading /proc/meminfo");
        }
    }

    /**
     * given StatFs, returns total storage on
     * associated device in megabytes
     */
    private static int totalStorageMB(StatFs stats) {
        // Total capacity is all blocks times the block size, converted by bytesToMegabytes.
        return bytesToMegabytes(stats.getBlockCount(), stats.getBlockSize());
    }

    /**
     * given StatFs, return the megabytes that are actually freed up
     * to applications
     */
    private static int freeStorageMB(StatFs stats) {
        return bytesToMegabytes(stats.getAvailableBlocks(), stats.getBlockSize());
    }

    /**
     * Given a number of blocks and the block size in bytes, convert to integer of megabytes
     */
    private static int bytesToMegabytes(long blockCount, long bytesPerBlock) {
        // Multiplies in long before dividing, so large partitions do not overflow the product. For
        // example, 1000000 blocks of 4096 bytes is 4096000000 bytes, which truncates to 3906 MB.
        // The cast to int then holds up to about two million gigabytes.
        return (int) (blockCount * bytesPerBlock / 1024L / 1024L);
    }
}
