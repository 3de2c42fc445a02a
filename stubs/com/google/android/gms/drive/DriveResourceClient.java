package com.google.android.gms.drive;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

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

    /** New contents to be written, kept in a pending file of the folder until createFile names it. */
    public Task<DriveContents> createContents() {
        try {
            File pending = File.createTempFile("contents", ".pending", folder);
            return Tasks.forResult(new DriveContents(new DriveFile(pending), DriveFile.MODE_WRITE_ONLY));
        } catch (IOException e) {
            return Tasks.forException(e);
        }
    }

    /** Files the written contents in the folder under the change set's title. */
    public Task<DriveFile> createFile(MetadataChangeSet changeSet, DriveContents contents) {
        File file = new File(folder, changeSet.getTitle());
        if (!contents.getDriveFile().getFile().renameTo(file)) {
            return Tasks.forException(new IOException("cannot create " + file.getPath()));
        }
        return Tasks.forResult(new DriveFile(file));
    }

    public Task<Void> discardContents(DriveContents contents) {
        return Tasks.forResult(null);
    }
}
