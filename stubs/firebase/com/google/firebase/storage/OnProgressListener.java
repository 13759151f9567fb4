// Stand-in for the Firebase SDK interface com.google.firebase.storage.OnProgressListener
// (firebase-storage), which isn't served by any registry here.
package com.google.firebase.storage;

/**
 * Called with a snapshot as a storage task makes progress.
 */
public interface OnProgressListener<ProgressT> {

    void onProgress(ProgressT snapshot);
}
