/*
 * Holds, per entry name, the zip file, compression method, data offset and length found by
 * ExpansionFiles, and opens a stored entry as an AssetFileDescriptor over those bytes.
 */
package com.dormevo;

import android.content.res.AssetFileDescriptor;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipFile;

/**
 * The entries of the app's expansion (OBB) zip files by path, and the zips opened to read them.
 */
public final class ExpansionIndex {
    /**
     * Keyed by entry name; put replaces, so the last zip loaded wins.
     */
    final Map<String, ExpansionEntry> entries = new HashMap<>();
    final Map<File, ZipFile> openZips = new HashMap<>();

    /** One file inside an expansion zip; path is the zip file. */
    public static final class ExpansionEntry {
        final File path;
        final int compressionMethod;
        /**
         * Offset of the first data byte, just past the local header's name and extra fields.
         */
        final long dataOffset;
        /**
         * Compressed size; for a stored entry this is also the data length.
         */
        final long length;

        ExpansionEntry(File path, int compressionMethod, long dataOffset, long length) {
            this.path = path;
            this.compressionMethod = compressionMethod;
            this.dataOffset = dataOffset;
            this.length = length;
        }

        /** For a stored (uncompressed) entry: its bytes inside the zip file. */
        public AssetFileDescriptor getAssetFileDescriptor() throws FileNotFoundException {
            ParcelFileDescriptor file = ParcelFileDescriptor.open(path, ParcelFileDescriptor.MODE_READ_ONLY);
            return new AssetFileDescriptor(file, dataOffset, length);
        }
    }
}
