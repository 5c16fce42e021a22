// Stand-in for Firebase Storage: the result of an upload, told to a listener on the main looper.
package com.google.firebase.storage;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;

public class UploadTask {

    public interface OnSuccessListener<T> {
        void onSuccess(T result);
    }

    public class TaskSnapshot {
        public Uri getDownloadUrl() {
            // A file: Uri of the local copy, not an https download URL.
            return Uri.fromFile(stored);
        }
    }

    private final File stored;

    UploadTask(File stored) {
        this.stored = stored;
    }

    public UploadTask addOnSuccessListener(OnSuccessListener<TaskSnapshot> listener) {
        if (stored != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onSuccess(new TaskSnapshot()));
        }
        return this;
    }
}
