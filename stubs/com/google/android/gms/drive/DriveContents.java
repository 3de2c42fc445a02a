/*
 * Streams over the local file behind a DriveFile; the stored mode does not limit either stream.
 */
package com.google.android.gms.drive;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/** Stand-in for Drive's file contents (see DriveFile): streams over the local file. */
public class DriveContents {
    private final DriveFile driveFile;
    private final int mode;

    DriveContents(DriveFile driveFile, int mode) { this.driveFile = driveFile; this.mode = mode; }

    public DriveFile getDriveFile() { return driveFile; }

    public InputStream getInputStream() {
        try {
            return new FileInputStream(driveFile.getFile());
        } catch (FileNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public OutputStream getOutputStream() {
        try {
            return new FileOutputStream(driveFile.getFile());
        } catch (FileNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public int getMode() { return mode; }
}
