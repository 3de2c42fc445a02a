package com.google.android.gms.drive;

/** Stand-in for Drive's file metadata (see DriveFile): just the file's title. */
public class MetadataChangeSet {
    private final String title;

    MetadataChangeSet(String title) { this.title = title; }

    public String getTitle() { return title; }

    public static class Builder {
        private String title;

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public MetadataChangeSet build() { return new MetadataChangeSet(title); }
    }
}
