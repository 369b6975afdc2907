/*
 * Computes a device tier in one static call. A CPU tier is capped first by a screen tier, then by
 * a GL tier when the version is known, and the result is clamped to zero.
 */
package com.velraria;

import android.graphics.Point;

/**
 * Rates a device as a plain tier: 0 low, 1 medium, 2 high. Each of CPU count, screen pixels and
 * OpenGL ES version gives a tier and the weakest one decides.
 */
public class DeviceQualityCalculator {
    public static class DeviceQuality {
        public final int qualityLevel;
        /** True when the GL version was known, false when the tier rests on CPU and screen only. */
        public final boolean qualityFlag;

        public DeviceQuality(int qualityLevel, boolean qualityFlag) {
            this.qualityLevel = qualityLevel;
            this.qualityFlag = qualityFlag;
        }
    }

    /**
     * @param glEsVersion 1 to 3, 0 when no config renders OpenGL ES, negative when EGL failed
     */
    public static DeviceQuality evaluate(String deviceModel, String deviceManufacturer, int cpuCount,
            Point screenSize, int glEsVersion) {
        // Long math keeps the product from overflowing int. For example, 1920x1080 gives 2,073,600
        // pixels, exactly enough for tier 2.
        long pixels = (long) screenSize.x * screenSize.y;
        // For example, 8 CPUs give 2, 2 or 3 CPUs give 1, and a single CPU gives 0.
        int level = cpuCount >= 4 ? 2 : cpuCount >= 2 ? 1 : 0;
        level = Math.min(level, pixels >= 1920 * 1080 ? 2 : pixels >= 1280 * 720 ? 1 : 0);
        boolean glKnown = glEsVersion >= 0;
        if (glKnown) {
            // GL 3 or higher allows 2, GL 2 caps at 1, GL 1 at 0 and GL 0 at -1. For example, 8
            // CPUs, 1280x720 and GL 2 end at min(2, 1, 1) = 1.
            level = Math.min(level, glEsVersion >= 3 ? 2 : glEsVersion - 1);
        }
        // The clamp turns the -1 from GL 0 into tier 0. A negative GL value skips the GL cap and
        // reports the flag as false.
        return new DeviceQuality(Math.max(level, 0), glKnown);
    }
}
