/*
 * Tests DebugUtil copying the app's private files out to a folder beside the external files
 * directory and back again. Only a UnityAJavaTools built with true does any copying.
 */
package com.velraria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import com.nordanix.plugins.ajavatools.UnityAJavaTools;
import host.UnityHost;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InternalDataBackupTest {
    /**
     * Field initialisers run once per test, since JUnit builds a new instance for each, so every
     * test starts its own host activity.
     */
    private final Activity activity = UnityHost.start();
    private final File save = new File(activity.getFilesDir(), "save.dat");
    /**
     * The copy lands in internal/files beside the external files directory, mirroring the private
     * path of save.dat.
     */
    private final File copy = new File(AppFiles.getExternalFilesDir(activity), "../internal/files/save.dat");

    @Test
    public void debugUtilCopiesThePrivateDataOutAndBack() throws Exception {
        Files.write(save.toPath(), "inning 3".getBytes(StandardCharsets.UTF_8));
        DebugUtil debug = new UnityAJavaTools(true, "Permissions").debugUtil;
        debug.pullInternalData();
        assertEquals("inning 3", new String(Files.readAllBytes(copy.toPath()), StandardCharsets.UTF_8));

        // Changing the copy and then pushing writes it back over the private file.
        Files.write(copy.toPath(), "inning 9".getBytes(StandardCharsets.UTF_8));
        debug.pushInternalData();
        assertEquals("inning 9", new String(Files.readAllBytes(save.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void aReleaseBuildCopiesNothing() throws Exception {
        Files.write(save.toPath(), "inning 3".getBytes(StandardCharsets.UTF_8));
        new UnityAJavaTools(false, "Permissions").debugUtil.pullInternalData();
        assertFalse(copy.exists());
    }
}
