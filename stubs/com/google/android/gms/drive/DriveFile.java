package com.google.android.gms.drive;

import java.io.File;

/**
 * Stand-in for the Google Drive Android API (a sign-in bound Google service, not served by Maven
 * Central): a Drive file is a file in the folder on this machine that DriveResourceClient keeps.
 */
public class DriveFile {
    public static final int MODE_READ_ONLY = 268435456;
    public static final int MODE_WRITE_ONLY = 536870912;

    private final File file;

    public DriveFile(File file) { this.file = file; }

    public File getFile() { return file; }
}
