// Stand-in for the Firebase SDK class com.google.firebase.storage.StorageReference
// (firebase-storage), which isn't served by any registry here. Only the members the app calls
// exist.
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * A path in the bucket kept by FirebaseStorage. putBytes really stores the bytes in the file for
 * that path, and getDownloadUrl gives a file: Uri that opens them.
 */
public class StorageReference {

    private final File root;
    private final String path;

    StorageReference(File root, String path) {
        this.root = root;
        this.path = path;
    }

    /**
     * As in the SDK, slashes are normalised ("a//b/" under "x" is "x/a/b") and an empty path
     * throws IllegalArgumentException. A path that would leave the bucket folder ("..") throws too.
     */
    public StorageReference child(String pathString) {
        if (pathString == null || pathString.isEmpty()) {
            throw new IllegalArgumentException("childName cannot be null or empty");
        }
        StringBuilder joined = new StringBuilder(path);
        for (String segment : pathString.split("/")) {
            if (segment.isEmpty()) {
                continue;
            }
            if (segment.equals(".") || segment.equals("..")) {
                throw new IllegalArgumentException("Invalid path segment: " + segment);
            }
            if (joined.length() > 0) {
                joined.append('/');
            }
            joined.append(segment);
        }
        return new StorageReference(root, joined.toString());
    }

    /**
     * Writes the bytes now (replacing any earlier object at this path) and returns an UploadTask
     * that has already succeeded, or failed with the IOException. Its listeners still run on the
     * main thread.
     */
    public UploadTask putBytes(byte[] bytes) {
        if (bytes == null) {
            throw new IllegalArgumentException("bytes cannot be null");
        }
        try {
            if (path.isEmpty()) {
                throw new IOException("Cannot upload to the root reference");
            }
            File target = file();
            File folder = target.getParentFile();
            if (!folder.isDirectory() && !folder.mkdirs()) {
                throw new IOException("Cannot create " + folder);
            }
            // Written to a temporary file first, so a reader never sees half an object.
            File temp = new File(folder, "." + target.getName() + ".part");
            try (FileOutputStream out = new FileOutputStream(temp)) {
                out.write(bytes);
            }
            if (!temp.renameTo(target)) {
                temp.delete();
                throw new IOException("Cannot write " + target);
            }
            long size = bytes.length;
            return new UploadTask(Tasks.forResult(new UploadTask.TaskSnapshot(size, size)));
        } catch (IOException e) {
            return new UploadTask(Tasks.<UploadTask.TaskSnapshot>forException(e));
        }
    }

    /** Fails with FileNotFoundException when nothing has been stored at this path. */
    public Task<Uri> getDownloadUrl() {
        File target = file();
        if (path.isEmpty() || !target.isFile()) {
            return Tasks.forException(new FileNotFoundException("Object does not exist at location: " + path));
        }
        return Tasks.forResult(Uri.fromFile(target));
    }

    private File file() {
        return path.isEmpty() ? root : new File(root, path);
    }
}
