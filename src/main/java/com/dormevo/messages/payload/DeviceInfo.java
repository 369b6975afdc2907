/*
 * Holds one snapshot of the device a session runs on, as a serializable value: identity strings,
 * store, time zone, screen, storage, network, battery and memory. The constructor sets every field
 * once and takes all thirty values in field order. DeviceInfoBuilder.build passes them by
 * position, so adding or reordering a field means changing both classes together. Nothing is
 * validated, so nulls and zeros are stored as given.
 */
package com.dormevo.messages.payload;

import com.dormevo.messages.kinds.AndroidScreenSizeKind;
import com.dormevo.messages.kinds.ConnectivityKind;
import com.dormevo.messages.kinds.DeviceWallet;
import com.dormevo.messages.kinds.MarketKind;

import java.io.Serializable;
import java.util.TimeZone;

/**
 * The device a session runs on, as DeviceInfoScraper reads it.
 */
public class DeviceInfo implements Serializable {
    private String manufacturer;
    private String model;
    private String deviceBrand;
    private String product;
    private String osVersion;
    private String sdkVersion;
    private String androidFingerprint;
    private String androidDevice;
    private String androidBoard;
    private String androidDisplay;
    /**
     * wallet and ecosystem are separate enums; ecosystem is a MarketKind, the same type purchases
     * use to name their store.
     */
    private DeviceWallet wallet;
    private MarketKind ecosystem;
    private TimeZone timeZone;
    /**
     * Offset from UTC in whole minutes, kept beside timeZone but not derived from it here; for
     * example, UTC+5:30 is 330 and UTC-8 is -480.
     */
    private int utcOffsetMinutes;
    private int screenWidthPixels;
    private int screenHeightPixels;
    /**
     * xDpi and yDpi are per-axis floats, while densityDpi below is a single int.
     */
    private float xDpi;
    private float yDpi;
    private int densityDpi;
    /**
     * Storage sizes are whole megabytes held in ints; 64 GB of storage is 65536.
     */
    private int primaryStorageTotalInMB;
    private int primaryStorageFreeInMB;
    private int secondaryStorageTotalInMB;
    private int secondaryStorageFreeInMB;
    /**
     * A categorical screen size, kept separately from the raw pixel and dpi fields.
     */
    private AndroidScreenSizeKind androidScreenSize;
    private String carrierName;
    private String mvnoName;
    private ConnectivityKind connectivity;
    /**
     * Stored as passed, with no range check.
     */
    private int batteryLevel;
    private boolean charging;
    /**
     * Memory is in kilobytes, unlike storage in megabytes; 4 GB of RAM is 4,194,304 KB, well
     * within int range.
     */
    private int totalRAMInKB;

    /**
     * Arguments map one-to-one onto fields in declaration order; several adjacent parameters share
     * a type, so a swapped pair would still compile.
     */
    public DeviceInfo(String manufacturer, String model, String deviceBrand, String product, String osVersion,
                      String sdkVersion, String androidFingerprint, String androidDevice, String androidBoard, String androidDisplay,
                      DeviceWallet wallet, MarketKind ecosystem, TimeZone timeZone, int utcOffsetMinutes, int screenWidthPixels,
                      int screenHeightPixels, float xDpi, float yDpi, int densityDpi, int primaryStorageTotalInMB,
                      int primaryStorageFreeInMB, int secondaryStorageTotalInMB, int secondaryStorageFreeInMB, AndroidScreenSizeKind androidScreenSize, String carrierName,
                      String mvnoName, ConnectivityKind connectivity, int batteryLevel, boolean charging, int totalRAMInKB) {
        this.manufacturer = manufacturer;
        this.model = model;
        this.deviceBrand = deviceBrand;
        this.product = product;
        this.osVersion = osVersion;
        this.sdkVersion = sdkVersion;
        this.androidFingerprint = androidFingerprint;
        this.androidDevice = androidDevice;
        this.androidBoard = androidBoard;
        this.androidDisplay = androidDisplay;
        this.wallet = wallet;
        this.ecosystem = ecosystem;
        this.timeZone = timeZone;
        this.utcOffsetMinutes = utcOffsetMinutes;
        this.screenWidthPixels = screenWidthPixels;
        this.screenHeightPixels = screenHeightPixels;
        this.xDpi = xDpi;
        this.yDpi = yDpi;
        this.densityDpi = densityDpi;
        this.primaryStorageTotalInMB = primaryStorageTotalInMB;
        this.primaryStorageFreeInMB = primaryStorageFreeInMB;
        this.secondaryStorageTotalInMB = secondaryStorageTotalInMB;
        this.secondaryStorageFreeInMB = secondaryStorageFreeInMB;
        this.androidScreenSize = androidScreenSize;
        this.carrierName = carrierName;
        this.mvnoName = mvnoName;
        this.connectivity = connectivity;
        this.batteryLevel = batteryLevel;
        this.charging = charging;
        this.totalRAMInKB = totalRAMInKB;
    }
}
