/*
 * Tests that drive the UnityAJavaTools plugin through UnityHost and read what it sends to Unity
 * through the UnityMessages rule. One test replays a script of host commands and checks that
 * exactly one command fails and that each callback carries its expected argument. The other tests
 * write an encrypted properties file into the files dir before constructing UnityAJavaTools, so
 * its startup integrity report also covers an OBB. The report is a JSON string, and its entries
 * are matched against MD5 digests and lengths computed here, and against a CRC32 for each entry
 * inside the OBB zip.
 */
package com.nordanix.plugins.ajavatools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import com.nordanix.plugins.UnityMessages;
import com.velraria.AppFiles;
import host.UnityHost;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UnityAJavaToolsTest {
    /**
     * Collects the messages sent to Unity during each test; count and await read from it.
     */
    @Rule
    public final UnityMessages unity = new UnityMessages();

    @Test
    public void theExampleDoesEachJobFromTheHost() throws Exception {
        UnityHost.start();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Session prints each command's output to out with autoflush on, so the error lines can be
        // filtered once run returns.
        new UnityHost.Session(new PrintStream(out, true)).run(new BufferedReader(new FileReader("examples/tools.txt")));
        List<String> errors = new ArrayList<>();
        for (String line : out.toString().split("\n")) {
            if (line.startsWith("error:")) {
                errors.add(line);
            }
        }
        // Only one line of the script may fail, and it must fail with the signing check's
        // SecurityException; any other error line would make the lists differ.
        assertEquals(Arrays.asList("error: java.lang.SecurityException: The APK is not signed with the app's certificate"), errors);
        assertEquals(1, unity.count("IntegrityReporter OnIntegrityReport "));
        // Pairs of callback and expected argument: even indexes name the Unity object and method,
        // and odd ones give the payload await must return, for example an empty string for
        // OnVolume.
        String[] sent = {"PermissionCallback OnRequestPermissionResult", "android.permission.GET_ACCOUNTS|true",
                "Menu OnAlert", "-2", "Menu OnNotificationPrompt", "-1", "Menu OnChoice", "Tigers", "Menu OnVolume", "",
                "Menu OnWebPage", "back"};
        for (int i = 0; i < sent.length; i += 2) {
            // The callback name doubles as the assertion message, so a failure says which callback
            // was wrong.
            assertEquals(sent[i], sent[i + 1], unity.await(sent[i]));
        }
    }

    /** A later config overrides res/raw/properties, and turns on the OBB, which the report then covers. */
    @Test
    public void startReportsTheChecksumsOfTheApkAndTheConfiguredObb() throws Exception {
        // Registers an external storage directory so getObbDir resolves under it.
        ShadowEnvironment.addExternalDir("sdcard");
        Activity activity = UnityHost.start();
        // The config has to exist before the UnityAJavaTools constructor runs, because that is
        // when the callback name and OBB settings are read.
        writeConfig(new File(activity.getFilesDir(), "properties-1.dat"),
                "OBB_ENABLED=true\nOBB_MAIN_FILENAME=main.1.obb\nAUC_INTEGRITY_CALLBACK=OnChecked\n");
        File obb = new File(activity.getObbDir(), "main.1.obb");
        obb.getParentFile().mkdirs();
        // The OBB is a real zip with one 5-byte entry, so the report can list a CRC for each entry
        // as well as the whole file.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(obb))) {
            zip.putNextEntry(new ZipEntry("data/level1"));
            zip.write("pitch".getBytes(StandardCharsets.UTF_8));
        }

        UnityAJavaTools tools = new UnityAJavaTools(false, "Permissions");
        // The path comes from OBB_MAIN_FILENAME under getObbDir, not from the argument.
        assertEquals(obb.getAbsolutePath(), tools.gameInfo.getObbPath("ignored"));
        // The callback name comes from AUC_INTEGRITY_CALLBACK; the trailing space separates it
        // from the report argument.
        String report = unity.await("IntegrityReporter OnChecked ");

        File apk = AppFiles.getApkFile(activity);
        assertTrue(report, report.contains("\"APK\":[\"" + md5(apk) + "\"," + apk.length() + "]"));
        assertTrue(report, report.contains("\"OBB\":[\"" + md5(obb) + "\"," + obb.length() + "]"));
        CRC32 crc = new CRC32();
        crc.update("pitch".getBytes(StandardCharsets.UTF_8));
        // Entries inside the OBB are keyed "OBB!" plus the entry path, with the slash escaped as
        // the JSON writer emits it. Each carries an unpadded hex CRC32 and the uncompressed size,
        // which is 5 for "pitch".
        assertTrue(report, report.contains("\"OBB!data\\/level1\":[\"" + Long.toHexString(crc.getValue()) + "\",5]"));
    }

    @Test
    public void aMissingObbIsReportedAsAnError() throws Exception {
        ShadowEnvironment.addExternalDir("sdcard");
        Activity activity = UnityHost.start();
        // No gone.obb is written, so opening the configured OBB fails. With no callback set, the
        // default OnIntegrityReport name is used.
        writeConfig(new File(activity.getFilesDir(), "properties-1.dat"), "OBB_ENABLED=true\nOBB_MAIN_FILENAME=gone.obb\n");
        new UnityAJavaTools(false, "Permissions");
        String report = unity.await("IntegrityReporter OnIntegrityReport ");
        // The failure is listed under errors while the APK digest is still reported, so one
        // missing file does not suppress the rest.
        assertTrue(report, report.contains("\"errors\":[\"java.io.FileNotFoundException: "));
        assertTrue(report, report.contains("\"md5\":{\"APK\""));
    }

    /** Encrypts as the game's build does, with PropertiesUtil's placeholder key and IV. */
    private static void writeConfig(File file, String properties) throws Exception {
        // AES in CBC mode with PKCS5 padding and a 16-byte key, so the file holds the properties
        // text padded to a multiple of 16 bytes.
        byte[] iv = {-5, 49, 4, -65, -56, -37, 77, -37, -69, -50, 44, 56, -25, -128, -42, 126};
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(new byte[16], "AES"), new IvParameterSpec(iv));
        Files.write(file.toPath(), cipher.doFinal(properties.getBytes(StandardCharsets.UTF_8)));
    }

    private static String md5(File file) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(Files.readAllBytes(file.toPath()));
        // BigInteger with signum 1 reads the digest as unsigned, and %032x pads it to 32 lowercase
        // hex characters, which is the form the report uses.
        return String.format("%032x", new java.math.BigInteger(1, digest));
    }
}
