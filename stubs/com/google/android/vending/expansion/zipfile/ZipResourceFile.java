/*
 * Stand-in for the APK expansion zip library: reads an OBB zip through java.util.zip.ZipFile.
 */
package com.google.android.vending.expansion.zipfile;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipResourceFile {

    public static final class ZipEntryRO {
        public final String mFileName;
        public final long mUncompressedLength;

        ZipEntryRO(ZipEntry entry) {
            mFileName = entry.getName();
            mUncompressedLength = entry.getSize();
        }
    }

    private final ZipFile mZipFile;

    /**
     * This stub opens only the one zip it is given, whereas the library's ZipResourceFile can also
     * take patch zips through addPatchFile.
     */
    public ZipResourceFile(String zipFileName) throws IOException {
        mZipFile = new ZipFile(zipFileName);
    }

    public ZipEntryRO[] getAllEntries() {
        List<ZipEntryRO> entries = new ArrayList<>();
        Enumeration<? extends ZipEntry> e = mZipFile.entries();
        while (e.hasMoreElements()) {
            entries.add(new ZipEntryRO(e.nextElement()));
        }
        return entries.toArray(new ZipEntryRO[0]);
    }

    /**
     * null when the zip has no such entry.
     */
    public InputStream getInputStream(String assetPath) throws IOException {
        ZipEntry entry = mZipFile.getEntry(assetPath);
        return entry == null ? null : mZipFile.getInputStream(entry);
    }
}
