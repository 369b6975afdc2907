/*
 * Runs the example script examples/device-info.txt through a UnityHost session and checks the
 * printed output line by line. The first four lines are the device's manufacturer, model, build id
 * and SDK level, each prefixed "=> ". The fifth is an error for a method the class lacks, which
 * shows the session reports the failure and keeps reading instead of stopping.
 */
package com.nordanix.DeviceInfo;

import static org.junit.Assert.assertEquals;

import android.os.Build;
import host.UnityHost;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileReader;
import java.io.PrintStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AndroidDeviceInfoTest {
    @Test
    public void hostRunsTheExampleAndGoesOnPastAMissingMethod() throws Exception {
        UnityHost.start();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new UnityHost.Session(new PrintStream(bytes, true))
                .run(new BufferedReader(new FileReader("examples/device-info.txt")));
        String[] lines = bytes.toString().split("\n");
        assertEquals("=> " + Build.MANUFACTURER, lines[0]);
        assertEquals("=> " + Build.MODEL, lines[1]);
        assertEquals("=> " + Build.ID, lines[2]);
        assertEquals("=> " + Build.VERSION.SDK_INT, lines[3]);
        assertEquals("error: java.lang.NoSuchMethodException: getDeviceColour taking []", lines[4]);
    }
}
