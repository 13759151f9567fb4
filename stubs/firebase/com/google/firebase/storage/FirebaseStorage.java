// Stand-in for the Firebase SDK class com.google.firebase.storage.FirebaseStorage
// (firebase-storage), which isn't served by any registry here. Only the members the app calls
// exist.
package com.google.firebase.storage;

import java.io.File;

/**
 * One shared instance, as in the SDK. The bucket is a folder on this machine:
 * {java.io.tmpdir}/firebase-storage, and an object at path "a/b.jpg" is the file a/b.jpg in it.
 */
public class FirebaseStorage {

    private static FirebaseStorage instance;

    private final File root;

    private FirebaseStorage(File root) {
        this.root = root;
    }

    public static synchronized FirebaseStorage getInstance() {
        if (instance == null) {
            instance = new FirebaseStorage(new File(System.getProperty("java.io.tmpdir"), "firebase-storage"));
        }
        return instance;
    }

    /** The root of the bucket. */
    public StorageReference getReference() {
        return new StorageReference(root);
    }
}
