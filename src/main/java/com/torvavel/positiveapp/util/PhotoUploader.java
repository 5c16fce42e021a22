/*
 * Uploads a local image to Firebase Storage under a per-user, time-stamped name and returns that
 * storage path at once. It reports the download URL through the listener after the upload
 * succeeds.
 */
package com.torvavel.positiveapp.util;

import android.content.Context;
import android.net.Uri;

import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

public class PhotoUploader {


    public interface Listener {

        void onImageUploadComplete(String url);
    }


    public static String uploadPhoto(Context mContext, Uri filePath, Listener listener) {
        FirebaseStorage storage = FirebaseStorage.getInstance();
        StorageReference storageRef = storage.getReferenceFromUrl("gs://YOUR_STORAGE_BUCKET.appspot.com");
        String timeStamp = Long.toString(System.currentTimeMillis()); //In miliseconds
        // For user id "u1" at 1700000000000 ms, the name is "u1_1700000000000.jpg".
        String saveFileName = Utils.getString(mContext, "user_id") + "_" + timeStamp + ".jpg";
        String childPath = "user_profile_pic/" + saveFileName;
        storageRef.child(childPath)
                .putFile(filePath)
                .addOnSuccessListener(taskSnapshot -> {
                    @SuppressWarnings("VisibleForTests") Uri downloadUrl = taskSnapshot.getDownloadUrl();
                    // Called only from the success handler, so a failed upload never reaches the
                    // listener.
                    listener.onImageUploadComplete(downloadUrl.toString());
                });
        // Returned before the upload finishes.
        return childPath;
    }
}
