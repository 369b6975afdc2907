/*
 * Tests DeviceQualityCalculator.evaluate directly, rating a device from its CPU count, screen size
 * and GL version into a level and a flag.
 */
package com.velraria;

import static org.junit.Assert.assertEquals;

import android.graphics.Point;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeviceQualityCalculatorTest {
    private static String rate(int cpus, int width, int height, int gl) {
        DeviceQualityCalculator.DeviceQuality q = DeviceQualityCalculator.evaluate("m", "g", cpus, new Point(width, height), gl);
        return q.qualityLevel + "," + q.qualityFlag;
    }

    @Test
    public void theWeakestOfCpuScreenAndGlDecides() {
        // The top case of 8 CPUs, 1920x1080 and GL 3 gives level 2, and lowering any one input
        // alone lowers the level. 2 CPUs, 1280x720 or GL 2 give 1, while 1 CPU, 800x480 or GL 0
        // give 0.
        assertEquals("2,true", rate(8, 1920, 1080, 3));
        assertEquals("1,true", rate(2, 1920, 1080, 3));
        assertEquals("0,true", rate(1, 1920, 1080, 3));
        assertEquals("1,true", rate(8, 1280, 720, 3));
        assertEquals("0,true", rate(8, 800, 480, 3));
        assertEquals("1,true", rate(8, 1920, 1080, 2));
        assertEquals("0,true", rate(8, 1920, 1080, 0));
    }
}
