/*
 * Writes a small OBB zip with one deflated and one stored entry and indexes it with
 * ExpansionFiles.load. It then checks that each entry records its compression method, and that a
 * stored entry's bytes can be read straight from the file at dataOffset for length bytes.
 */
package com.dormevo;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The expansion (OBB) index DefaultConfigLoader reads default.json through when the assets lack it. */
public class ExpansionFilesTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void storedEntriesAreReadInPlaceAndCompressedOnesMarked() throws Exception {
        byte[] config = "{\"V3\":{\"programId\":\"obb\"}}".getBytes(StandardCharsets.UTF_8);
        File obb = folder.newFile("main.1.com.nordanix.baseball17.obb");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(obb))) {
            // ZipOutputStream deflates by default, which the first assertion expects for this
            // entry.
            zip.putNextEntry(new ZipEntry("assets/readme.txt"));
            zip.write("deflated text".getBytes(StandardCharsets.UTF_8));
            ZipEntry stored = new ZipEntry("assets/default.json");
            // ZipOutputStream rejects a STORED entry unless its size and CRC are set before
            // putNextEntry.
            stored.setMethod(ZipEntry.STORED);
            stored.setSize(config.length);
            CRC32 crc = new CRC32();
            crc.update(config);
            stored.setCrc(crc.getValue());
            zip.putNextEntry(stored);
            zip.write(config);
        }
        ExpansionIndex index = ExpansionFiles.load(new String[] {obb.getPath()});
        assertEquals(ZipEntry.DEFLATED, index.entries.get("assets/readme.txt").compressionMethod);
        // a stored entry is read in place, at its offset in the zip (what getAssetFileDescriptor opens)
        ExpansionIndex.ExpansionEntry entry = index.entries.get("assets/default.json");
        // length is a long; the config here is small enough for an int-sized array.
        byte[] read = new byte[(int) entry.length];
        try (RandomAccessFile file = new RandomAccessFile(entry.path, "r")) {
            file.seek(entry.dataOffset);
            file.readFully(read);
        }
        assertEquals(new String(config, StandardCharsets.UTF_8), new String(read, StandardCharsets.UTF_8));
    }
}
