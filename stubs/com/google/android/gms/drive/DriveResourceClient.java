package com.google.android.gms.drive;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Stand-in for Drive's resource client (see DriveFile): the user's Drive is a folder on this machine,
 * so a backup written there can be restored.
 */
public class DriveResourceClient {
    private final File folder;

    public DriveResourceClient(File folder) {
        this.folder = folder;
        folder.mkdirs();
    }

    public File getFolder() { return folder; }

    public Task<DriveContents> openFile(DriveFile file, int mode) {
        if (mode == DriveFile.MODE_READ_ONLY && !file.getFile().isFile()) {
            return Tasks.forException(new FileNotFoundException(file.getFile().getPath()));
        }
        return Tasks.forResult(new DriveContents(file, mode));
    }

    public Task<Void> discardContents(DriveContents contents) {
        return Tasks.forResult(null);
    }
}
