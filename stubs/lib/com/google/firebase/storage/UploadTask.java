// Stand-in for Firebase Storage's UploadTask (library not served): copies the file to firebase_storage/<path> beside it at once and reports to the listeners.
package com.google.firebase.storage;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class UploadTask {

    private TaskSnapshot snapshot;
    private Exception error;

    UploadTask(File source, String path) {
        try {
            File target = new File(source.getParentFile(), "firebase_storage/" + path);
            target.getParentFile().mkdirs();
            Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            snapshot = new TaskSnapshot();
        } catch (IOException e) {
            error = e;
        }
    }

    /**
     * Runs the listener at once when the copy worked; Firebase's own task uploads in the
     * background and calls listeners later.
     */
    public UploadTask addOnSuccessListener(OnSuccessListener<? super TaskSnapshot> listener) {
        if (snapshot != null) {
            listener.onSuccess(snapshot);
        }
        return this;
    }

    public UploadTask addOnFailureListener(OnFailureListener listener) {
        if (error != null) {
            listener.onFailure(error);
        }
        return this;
    }

    public class TaskSnapshot {
    }
}
