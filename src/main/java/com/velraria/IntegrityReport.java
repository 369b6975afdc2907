/*
 * Plain holders for checksum output. PlatformUtil.checkIntegrity fills one list of entries and one
 * list of errors and passes both in a single result.
 */
package com.velraria;

import java.util.Collection;

/**
 * The checksums of the game's files, as PlatformUtil.checkIntegrity reports them.
 */
public class IntegrityReport {
    /**
     * One checksum: of a whole archive (path null), or of one file in it (path is the entry name).
     */
    public static class FileEntry {
        public final String archiveType;
        public final String path;
        public final String algorithm;
        public final String checksum;
        /**
         * Size in bytes: the file length for a whole archive, or the zip entry's uncompressed size
         * for a file inside it.
         */
        public final long size;

        public FileEntry(String archiveType, String path, String algorithm, String checksum, long size) {
            this.archiveType = archiveType;
            this.path = path;
            this.algorithm = algorithm;
            this.checksum = checksum;
            this.size = size;
        }
    }

    public static class IntegrityResult {
        public final Iterable<FileEntry> entries;
        /**
         * A failing archive adds its exception here while the other archive's entries still
         * arrive, so one result can carry both entries and errors.
         */
        public final Collection<Throwable> errors;

        public IntegrityResult(Iterable<FileEntry> entries, Collection<Throwable> errors) {
            this.entries = entries;
            this.errors = errors;
        }
    }
}
