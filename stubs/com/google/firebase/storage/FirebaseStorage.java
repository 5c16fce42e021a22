// Stand-in for Firebase Storage: keeps uploaded files in a local folder, for running this app without Google's servers.
package com.google.firebase.storage;

public class FirebaseStorage {

    private static final FirebaseStorage INSTANCE = new FirebaseStorage();

    public static FirebaseStorage getInstance() {
        return INSTANCE;
    }

    /** url is "gs://bucket". */
    public StorageReference getReferenceFromUrl(String url) {
        return new StorageReference(url.replaceFirst("^gs://", ""), "");
    }
}
