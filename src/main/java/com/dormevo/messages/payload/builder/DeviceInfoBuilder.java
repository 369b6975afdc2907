/*
 * Collects device facts one setter at a time, and build() passes all thirty to the DeviceInfo
 * constructor in parameter order. Setters store values unchanged and return this, so calls chain
 * and a repeated call keeps the last value. Unset strings, enums and the TimeZone reach DeviceInfo
 * as null. Unset numbers arrive as 0 and charging as false, which cannot be told apart from a real
 * zero or false reading.
 */
package com.dormevo.messages.payload.builder;

import com.dormevo.messages.kinds.AndroidScreenSizeKind;
import com.dormevo.messages.kinds.ConnectivityKind;
import com.dormevo.messages.kinds.DeviceWallet;
import com.dormevo.messages.kinds.MarketKind;
import com.dormevo.messages.payload.DeviceInfo;
import java.util.TimeZone;

/**
 * Collects the device facts one by one; build() makes the DeviceInfo.
 */
public class DeviceInfoBuilder {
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
    private DeviceWallet wallet;
    private MarketKind ecosystem;
    private TimeZone timeZone;
    /**
     * Minutes from UTC; negative values are normal, for example UTC-8 is -480.
     */
    private int utcOffsetMinutes;
    private int screenWidthPixels;
    private int screenHeightPixels;
    /**
     * Dots per inch along each axis as floats; width and height above are in pixels.
     */
    private float xDpi;
    private float yDpi;
    private int densityDpi;
    /**
     * Whole megabytes as ints; 64 GB of storage is 65536.
     */
    private int primaryStorageTotalInMB;
    private int primaryStorageFreeInMB;
    private int secondaryStorageTotalInMB;
    private int secondaryStorageFreeInMB;
    private AndroidScreenSizeKind androidScreenSize;
    private String carrierName;
    private String mvnoName;
    private ConnectivityKind connectivity;
    /**
     * No range check is applied to the battery level.
     */
    private int batteryLevel;
    private boolean charging;
    /**
     * Kilobytes rather than megabytes; 2 GB of RAM is 2,097,152.
     */
    private int totalRAMInKB;

    public DeviceInfoBuilder setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
        return this;
    }

    public DeviceInfoBuilder setModel(String model) {
        this.model = model;
        return this;
    }

    public DeviceInfoBuilder setDeviceBrand(String deviceBrand) {
        this.deviceBrand = deviceBrand;
        return this;
    }

    public DeviceInfoBuilder setProduct(String product) {
        this.product = product;
        return this;
    }

    public DeviceInfoBuilder setOsVersion(String osVersion) {
        this.osVersion = osVersion;
        return this;
    }

    public DeviceInfoBuilder setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
        return this;
    }

    public DeviceInfoBuilder setAndroidFingerprint(String androidFingerprint) {
        this.androidFingerprint = androidFingerprint;
        return this;
    }

    public DeviceInfoBuilder setAndroidDevice(String androidDevice) {
        this.androidDevice = androidDevice;
        return this;
    }

    public DeviceInfoBuilder setAndroidBoard(String androidBoard) {
        this.androidBoard = androidBoard;
        return this;
    }

    public DeviceInfoBuilder setAndroidDisplay(String androidDisplay) {
        this.androidDisplay = androidDisplay;
        return this;
    }

    public DeviceInfoBuilder setWallet(DeviceWallet wallet) {
        this.wallet = wallet;
        return this;
    }

    public DeviceInfoBuilder setEcosystem(MarketKind ecosystem) {
        this.ecosystem = ecosystem;
        return this;
    }

    /**
     * The TimeZone is stored as given; utcOffsetMinutes is set separately, and nothing here keeps
     * the two consistent.
     */
    public DeviceInfoBuilder setTimeZone(TimeZone timeZone) {
        this.timeZone = timeZone;
        return this;
    }

    public DeviceInfoBuilder setUtcOffsetMinutes(int utcOffsetMinutes) {
        this.utcOffsetMinutes = utcOffsetMinutes;
        return this;
    }

    public DeviceInfoBuilder setScreenWidthPixels(int screenWidthPixels) {
        this.screenWidthPixels = screenWidthPixels;
        return this;
    }

    public DeviceInfoBuilder setScreenHeightPixels(int screenHeightPixels) {
        this.screenHeightPixels = screenHeightPixels;
        return this;
    }

    public DeviceInfoBuilder setXDpi(float xDpi) {
        this.xDpi = xDpi;
        return this;
    }

    public DeviceInfoBuilder setYDpi(float yDpi) {
        this.yDpi = yDpi;
        return this;
    }

    public DeviceInfoBuilder setDensityDpi(int densityDpi) {
        this.densityDpi = densityDpi;
        return this;
    }

    public DeviceInfoBuilder setPrimaryStorageTotalInMB(int primaryStorageTotalInMB) {
        this.primaryStorageTotalInMB = primaryStorageTotalInMB;
        return this;
    }

    public DeviceInfoBuilder setPrimaryStorageFreeInMB(int primaryStorageFreeInMB) {
        this.primaryStorageFreeInMB = primaryStorageFreeInMB;
        return this;
    }

    public DeviceInfoBuilder setSecondaryStorageTotalInMB(int secondaryStorageTotalInMB) {
        this.secondaryStorageTotalInMB = secondaryStorageTotalInMB;
        return this;
    }

    public DeviceInfoBuilder setSecondaryStorageFreeInMB(int secondaryStorageFreeInMB) {
        this.secondaryStorageFreeInMB = secondaryStorageFreeInMB;
        return this;
    }

    public DeviceInfoBuilder setAndroidScreenSize(AndroidScreenSizeKind androidScreenSize) {
        this.androidScreenSize = androidScreenSize;
        return this;
    }

    public DeviceInfoBuilder setCarrierName(String carrierName) {
        this.carrierName = carrierName;
        return this;
    }

    public DeviceInfoBuilder setMvnoName(String mvnoName) {
        this.mvnoName = mvnoName;
        return this;
    }

    public DeviceInfoBuilder setConnectivity(ConnectivityKind connectivity) {
        this.connectivity = connectivity;
        return this;
    }

    /**
     * Spelled setbatteryLevel with a lowercase b, so callers must use exactly this name.
     */
    public DeviceInfoBuilder setbatteryLevel(int batteryLevel) {
        this.batteryLevel = batteryLevel;
        return this;
    }

    public DeviceInfoBuilder setCharging(boolean charging) {
        this.charging = charging;
        return this;
    }

    public DeviceInfoBuilder setTotalRAMInKB(int totalRAMInKB) {
        this.totalRAMInKB = totalRAMInKB;
        return this;
    }

    /**
     * Arguments follow DeviceInfo's parameter list exactly; swapping two same-typed ints, such as
     * the storage values, would still compile, so check the order when editing.
     */
    public DeviceInfo build() {
        return new DeviceInfo(manufacturer, model, deviceBrand, product, osVersion, sdkVersion, androidFingerprint, androidDevice, androidBoard, androidDisplay, wallet, ecosystem, timeZone, utcOffsetMinutes, screenWidthPixels, screenHeightPixels, xDpi, yDpi, densityDpi, primaryStorageTotalInMB, primaryStorageFreeInMB, secondaryStorageTotalInMB, secondaryStorageFreeInMB, androidScreenSize, carrierName, mvnoName, connectivity, batteryLevel, charging, totalRAMInKB);
    }
}
