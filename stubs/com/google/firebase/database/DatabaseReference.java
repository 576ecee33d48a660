package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Map;
import java.util.Scanner;
import java.util.UUID;

/**
 * Stand-in for the Firebase Realtime Database, which is not served: a path in one JSON tree kept
 * in database.json, in the folder that the system property firebase.dir names (default the temp
 * folder).
 */
public class DatabaseReference {
    private final String path;

    DatabaseReference(String path) {
        this.path = path;
    }

    public DatabaseReference child(String pathString) {
        return new DatabaseReference(path.isEmpty() ? pathString : path + "/" + pathString);
    }

    public DatabaseReference push() {
        // Keys here are random UUIDs, so they do not sort by creation time the way Firebase push
        // keys do.
        return child(UUID.randomUUID().toString());
    }

    public String getKey() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public DatabaseReference getRef() {
        return this;
    }

    /**
     * Merges the map into the node at this path.
     */
    public Task<Void> updateChildren(Map<String, Object> update) {
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        File file = new File(System.getProperty("firebase.dir", System.getProperty("java.io.tmpdir")), "database.json");
        try {
            synchronized (DatabaseReference.class) {
                JSONObject root = new JSONObject();
                if (file.exists()) {
                    Scanner scanner = new Scanner(file, "UTF-8").useDelimiter("\\A");
                    root = new JSONObject(scanner.next());
                    scanner.close();
                }
                JSONObject node = root;
                for (String name : path.split("/")) {
                    if (name.isEmpty())
                        continue;
                    if (node.optJSONObject(name) == null)
                        node.put(name, new JSONObject());
                    node = node.getJSONObject(name);
                }
                // Each key is stored as one literal name, whereas Firebase's updateChildren reads
                // a key containing slashes as a deeper path.
                for (Map.Entry<String, Object> entry : update.entrySet())
                    node.put(entry.getKey(), entry.getValue());
                file.getParentFile().mkdirs();
                Writer writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
                writer.write(root.toString());
                writer.close();
            }
            source.setResult(null);
        } catch (IOException | JSONException e) {
            source.setException(e);
        }
        return source.getTask();
    }
}
