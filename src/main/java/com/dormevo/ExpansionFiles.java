/*
 * Reads each zip's local file headers in order, taking each entry's flags, compressed size and
 * data offset from the file and its compression method from ZipFile. A zip is walked until the
 * signature stops matching or an entry name is unknown to ZipFile.
 */
package com.dormevo;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Indexes expansion zip files by walking their local file headers, so a stored entry can be read
 * in place through a file descriptor. A later zip's entry replaces an earlier one of the same path.
 */
public final class ExpansionFiles {
    private static final int LOCAL_HEADER = 0x04034b50;
    private static final int DATA_DESCRIPTOR = 0x08074b50;

    private ExpansionFiles() {
    }

    public static ExpansionIndex load(String[] zipPaths) throws IOException {
        ExpansionIndex index = new ExpansionIndex();
        for (String path : zipPaths) {
            try (ZipFile zip = new ZipFile(path); RandomAccessFile file = new RandomAccessFile(path, "r")) {
                // A local header is 30 fixed bytes; zip fields are little-endian while
                // RandomAccessFile reads big-endian, hence reverseBytes. The loop ends at the
                // first other signature, such as the central directory.
                while (file.getFilePointer() + 30 <= file.length() && Integer.reverseBytes(file.readInt()) == LOCAL_HEADER) {
                    file.skipBytes(2);
                    int flags = Short.reverseBytes(file.readShort()) & 0xffff;
                    // Skips method, time, date and CRC (2+2+2+4 = 10 bytes) to reach the
                    // compressed size.
                    file.skipBytes(10);
                    long size = Integer.reverseBytes(file.readInt()) & 0xffffffffL;
                    file.skipBytes(4);
                    int nameLength = Short.reverseBytes(file.readShort()) & 0xffff;
                    int extraLength = Short.reverseBytes(file.readShort()) & 0xffff;
                    byte[] name = new byte[nameLength];
                    file.readFully(name);
                    file.skipBytes(extraLength);
                    ZipEntry entry = zip.getEntry(new String(name, "UTF-8"));
                    if (entry == null) break;
                    // Flag bit 3 means the sizes were written after the data, so the central
                    // directory's size from ZipFile is used instead.
                    if ((flags & 8) != 0) size = entry.getCompressedSize();
                    index.entries.put(entry.getName(), new ExpansionIndex.ExpansionEntry(new java.io.File(path), entry.getMethod(), file.getFilePointer(), size));
                    file.seek(file.getFilePointer() + size);
                    if ((flags & 8) != 0) {
                        // A data descriptor may begin with its signature: if it does, 12 bytes
                        // remain (CRC and two sizes); if not, the int just read was the CRC and 8
                        // remain.
                        file.skipBytes(Integer.reverseBytes(file.readInt()) == DATA_DESCRIPTOR ? 12 : 8);
                    }
                }
            }
        }
        return index;
    }
}
