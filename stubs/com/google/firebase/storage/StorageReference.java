// Stand-in for Firebase Storage: a path in a bucket, stored under <tmpdir>/firebase-storage/<bucket>/<path>.
package com.google.firebase.storage;

import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class StorageReference {

    private final String bucket;
    private final String path;

    StorageReference(String bucket, String path) {
        this.bucket = bucket;
        this.path = path;
    }

    public StorageReference child(String path) {
        return new StorageReference(bucket, this.path.isEmpty() ? path : this.path + "/" + path);
    }

    /** Copies the file at once; the task reports success only if the copy worked. */
    public UploadTask putFile(Uri uri) {
        File stored = new File(System.getProperty("java.io.tmpdir"), "firebase-storage/" + bucket + "/" + path);
        // Reads uri.getPath() as a plain file, so content: Uris fail, unlike Firebase; the copy
        // also blocks the calling thread.
        try (InputStream in = new FileInputStream(uri.getPath())) {
            stored.getParentFile().mkdirs();
            Files.copy(in, stored.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return new UploadTask(stored);
        } catch (IOException e) {
            return new UploadTask(null);
        }
    }
}
